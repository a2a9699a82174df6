package com.talvifen.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvifen.util.PublicFunctions;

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

    private static String read(WebResourceResponse response) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = response.getData()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A local H5 package page: the web view asks the container for each URL it loads. */
    @Test
    public void loadsTheLocalPackageAndItsScriptsAndHandsOutsideLinksToOtherApps() throws Exception {
        File page = new File(PublicFunctions.getAppFile(RuntimeEnvironment.getApplication()), "10007/index.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<html>inspection</html>".getBytes(StandardCharsets.UTF_8));

        H5Page h5 = new H5Page("ebeifile://10007/index.html");
        WebView view = (WebView) h5.activity.getWebView().getView();
        assertEquals("ebeifile://10007/index.html", shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();

        assertEquals("<html>inspection</html>", read(client.shouldInterceptRequest(view, "ebeifile://10007/index.html")));
        assertTrue(read(client.shouldInterceptRequest(view, "ebeiapp://cordova.js")).contains("cordova"));
        assertTrue(read(client.shouldInterceptRequest(view, "ebeiapp://ebeiplugins.js")).contains("'EbeiPlugins'"));
        // the npm plugins too: their scripts, prepared as cordova.js loads them, and their native side
        assertTrue(read(client.shouldInterceptRequest(view, "ebeiapp://SQLitePlugin.js"))
                .startsWith("cordova.define('cordova-sqlite-storage.SQLitePlugin'"));
        assertTrue(h5.call("Device", "getDeviceInfo").ok());

        for (String url : new String[]{"https://docs.example/manual.pdf?v=2", "weixin://dl/business",
                "alipays://platformapi/startapp", "tel://10086"}) {
            assertNull(client.shouldInterceptRequest(view, url));
            Intent viewer = shadowOf(h5.activity).getNextStartedActivity();
            assertEquals(url, Intent.ACTION_VIEW + " " + url, viewer.getAction() + " " + viewer.getDataString());
        }
    }
}
