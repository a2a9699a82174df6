// Stand-in for the Kuaishou ad SDK's ad web page (com.kwad.sdk.api.proxy.app), not served by any
// registry. The app only names the class (to give it an AutoSize design size).
package com.kwad.sdk.api.proxy.app;

import android.app.Activity;

public class AdWebViewActivity extends Activity {
}
