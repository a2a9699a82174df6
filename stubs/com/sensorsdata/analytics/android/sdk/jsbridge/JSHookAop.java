// Stand-in for the Sensors Analytics SDK (com.sensorsdata.analytics.android), not served by any
// registry: the hook called before a WebView loads a URL. The code loads the URL itself right
// after, so the hook does nothing.
package com.sensorsdata.analytics.android.sdk.jsbridge;

import android.view.View;

public class JSHookAop {

    public static void loadUrl(View webView, String url) {
    }
}
