package com.talvifen.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.stubserver.StubServer;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A page's HTTP requests made natively through EBCDVHttpRequest, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EBCDVHttpRequestTest {

    @BeforeClass
    public static void routes() {
        StubServer.start();
        // Echoes what arrived: the method, the parameters and the page's header.
        StubServer.route("*", "/h5proxy/echo", exchange -> {
            Map<String, String> params = StubServer.params(exchange);
            params.put("method", exchange.getRequestMethod());
            params.put("token", String.valueOf(exchange.getRequestHeaders().getFirst("token")));
            StubServer.json(exchange, params);
        });
    }

    @Test
    public void getAndPostAnswerWithTheResponseBody() throws Exception {
        H5Page page = new H5Page("https://h5.example/home");

        H5Page.Answer get = page.call("EBCDVHttpRequest", "get", "https://api.example/h5proxy/echo",
                "{\"projectId\":\"p 1\"}", "{\"token\":\"tok-1\"}").await();
        assertTrue(get.ok());
        JSONObject echoed = new JSONObject(get.message());
        assertEquals("GET", echoed.getString("method"));
        assertEquals("p 1", echoed.getString("projectId"));
        assertEquals("tok-1", echoed.getString("token"));

        H5Page.Answer post = page.call("EBCDVHttpRequest", "post", "https://api.example/h5proxy/echo",
                "{\"quesTaskId\":\"q-1\"}", "{}", "JSON").await();
        echoed = new JSONObject(post.message());
        assertEquals("POST", echoed.getString("method"));
        assertEquals("q-1", echoed.getString("quesTaskId"));
    }

    @Test
    public void failuresAnswerAnErrorWithTheCodeOrTheReason() throws Exception {
        H5Page page = new H5Page("https://h5.example/home");

        // A host that can't be reached: the page gets the reason with resultCode -1.
        H5Page.Answer unreachable = page.call("EBCDVHttpRequest", "get", "https://unknown-host.invalid/list", "", "").await();
        assertEquals(PluginResult.Status.ERROR.ordinal(), unreachable.last().getStatus());
        assertEquals("-1", new JSONObject(unreachable.message()).getString("resultCode"));

        // A request type other than form or JSON is refused before anything is sent.
        H5Page.Answer xml = page.call("EBCDVHttpRequest", "post", "https://api.example/h5proxy/echo", "{}", "{}", "XML").await();
        assertEquals(PluginResult.Status.ERROR.ordinal(), xml.last().getStatus());

        // post needs its request type: a page that leaves it out gets an error at once.
        H5Page.Answer short3 = page.call("EBCDVHttpRequest", "post", "https://api.example/h5proxy/echo", "{}", "{}");
        assertEquals(PluginResult.Status.ERROR.ordinal(), short3.last().getStatus());
    }
}
