// Stand-in for Umeng share (com.umeng.socialize.media), not served by any registry: the activity
// that the DingTalk app calls back after a share. Sharing is not available in this build, so it
// closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class DingCallBack extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
