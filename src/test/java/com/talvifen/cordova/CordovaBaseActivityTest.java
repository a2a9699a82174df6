package com.talvifen.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvifen.util.PublicFunctions;

import org.apache.cordova.ExposedJsApi;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CordovaBaseActivityTest {

    /**
     * Reads the response stream to its end and decodes it as UTF-8; used only on URLs the
     * container is expected to serve, since a null response would throw here.
     */
    private static String read(WebResourceResponse response) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = response.getData()) {
            byte[] buf = new byte[4096];
            // Ends when read returns 0 or -1.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A local H5 package page: the web view asks the container for each URL it loads. */
    @Test
    public void loadsTheLocalPackageAndItsScriptsAndHandsOutsideLinksToOtherApps() throws Exception {
        // Placed under the app's file directory at 10007/index.html, the path the ebeifile URL
        // below refers to.
        File page = new File(PublicFunctions.getAppFile(RuntimeEnvironment.getApplication()), "10007/index.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<html>inspection</html>".getBytes(StandardCharsets.UTF_8));

        H5Page h5 = new H5Page("ebeifile://10007/index.html");
        WebView view = (WebView) h5.activity.getWebView().getView();
        assertEquals("ebeifile://10007/index.html", shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();

        assertEquals("<html>inspection</html>", read(client.shouldInterceptRequest(view, "ebeifile://10007/index.html")));
        assertTrue(read(client.shouldInterceptRequest(view, "ebeiapp://cordova.js")).contains("cordova"));
        // Each plugin script is recognised by the quoted service name it registers.
        assertTrue(read(client.shouldInterceptRequest(view, "ebeiapp://ebeiplugins.js")).contains("'EbeiPlugins'"));
        assertTrue(read(client.shouldInterceptRequest(view, "ebeiapp://EBCDVHttpRequest.js")).contains("'EBCDVHttpRequest'"));
        // the npm plugins too: their scripts, prepared as cordova.js loads them, and their native side
        assertTrue(read(client.shouldInterceptRequest(view, "ebeiapp://SQLitePlugin.js"))
                .startsWith("cordova.define('cordova-sqlite-storage.SQLitePlugin'"));
        // A direct call to the native Device plugin, which the bridge test below also relies on.
        assertTrue(h5.call("Device", "getDeviceInfo").ok());

        // Each outside URL gets null, so the web view is served nothing, and the activity starts a
        // viewer intent with that URL as its data. The URL is the assertion text so a failure
        // names it.
        for (String url : new String[]{"https://docs.example/manual.pdf?v=2", "weixin://dl/business",
                "alipays://platformapi/startapp", "tel://10086"}) {
            assertNull(client.shouldInterceptRequest(view, url));
            Intent viewer = shadowOf(h5.activity).getNextStartedActivity();
            assertEquals(url, Intent.ACTION_VIEW + " " + url, viewer.getAction() + " " + viewer.getDataString());
        }
    }

    /** Pages from the phone, by file:// and by the container's ebeifile://, call the plugins as cordova.js does. */
    @Test
    public void pagesFromThePhoneReachThePluginsThroughTheBridge() throws Exception {
        String file = "file://" + PublicFunctions.getAppFile(RuntimeEnvironment.getApplication()) + "/10007/index.html";
        for (String url : new String[]{file, "ebeifile://10007/index.html"}) {
            H5Page h5 = new H5Page(url);
            WebView view = (WebView) h5.activity.getWebView().getView();
            JsPromptResult init = new JsPromptResult(result -> { });
            // gap_init:3 is the prompt text cordova.js sends to set up the bridge; the answer must
            // be digits, the secret every later exec call passes back.
            shadowOf(view).getWebChromeClient().onJsPrompt(view, url, "", "gap_init:3", init);
            assertTrue(url + " refused", init.getStringResult().matches("\\d+"));
            ExposedJsApi cordovaNative = (ExposedJsApi) shadowOf(view).getJavascriptInterface("_cordovaNative");
            String answer = cordovaNative.exec(Integer.parseInt(init.getStringResult()), "Device", "getDeviceInfo", "Device1", "[]");
            // The reply must carry the callback id Device1 and a JSON payload with a version
            // field.
            assertTrue(answer, answer.contains("S01 Device1 {\"version\""));
            // Tears the activity down before the next URL's page is built.
            h5.controller.pause().stop().destroy();
        }
    }
}
