/*
 * Shows the system screen-capture consent dialog and passes the outcome to HRTCScreenShareManager.
 * On API 29 and later, when the app also targets 29 or later, the grant code and data go to
 * HRTCScreenShareService as a foreground service instead of being turned into a projection here.
 * Otherwise the activity builds the MediaProjection itself. A launch error, a refusal, an
 * exception or destruction before any result each report null to the manager. mHasResult stops
 * onDestroy from reporting null after a result has been handled.
 */
package com.huawei.allplatform.screencapture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.huawei.allplatform.utils.logger.Logger;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class HRTCScreenShareAssistantActivity extends Activity {
    private static final String TAG = "ScreenShareActivity";
    private MediaProjectionManager mMediaProjectionManager;
    /**
     * Matched in onActivityResult; results carrying any other request code are ignored and leave
     * mHasResult false.
     */
    private static final int PERMISSION_CODE = 100;

    /**
     * Set only after a result for PERMISSION_CODE has been handled; onDestroy reads it.
     */
    private volatile boolean mHasResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mHasResult = false;

        mMediaProjectionManager = (MediaProjectionManager) getApplicationContext()
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        final Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
        try {
            startActivityForResult(captureIntent, PERMISSION_CODE);
        } catch (Exception ex) {
            Logger.e(TAG, "onCreate: " + ex.toString());
            Logger.i(TAG, "setMediaProjection: null");
            // The manager gets null and the activity closes. Because mHasResult stays false here,
            // onDestroy reports null a second time.
            HRTCScreenShareManager.getInstance().setMediaProjection(null);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERMISSION_CODE) {
            try {
                if (resultCode == RESULT_OK) {
                    // On these versions the service receives resultCode under "code" and the
                    // result Intent under "data". The manager is not called from this branch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                            getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
                        Logger.i(TAG, "onActivityResult: satrt HRTCScreenShareService");
                        Intent serviceIntent = new Intent(getApplicationContext(), HRTCScreenShareService.class);
                        serviceIntent.putExtra("code", resultCode);
                        serviceIntent.putExtra("data", data);
                        startForegroundService(serviceIntent);
                    } else {
                        Logger.i(TAG, "setMediaProjection: get data");
                        HRTCScreenShareManager.getInstance().setMediaProjection(
                                mMediaProjectionManager.getMediaProjection(resultCode, data));
                    }
                } else {
                    // Any result other than RESULT_OK, such as the user cancelling the dialog,
                    // means no projection.
                    Logger.i(TAG, "setMediaProjection: null");
                    HRTCScreenShareManager.getInstance().setMediaProjection(null);
                }
            } catch (Exception ex) {
                Logger.e(TAG, "onActivityResult: " + ex.toString());
                Logger.i(TAG, "setMediaProjection: null");
                HRTCScreenShareManager.getInstance().setMediaProjection(null);
            }
            // Set after every handled outcome, exceptions included, so that onDestroy adds no
            // extra null.
            mHasResult = true;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        Logger.i(TAG, "onDestroy: " + mHasResult);
        // Covers the activity ending without a matching result, for example being destroyed while
        // the dialog is still open.
        if (!mHasResult) {
            Logger.i(TAG, "setMediaProjection: null");
            HRTCScreenShareManager.getInstance().setMediaProjection(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only forwards the new intent to the analytics helper; no capture logic runs here.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
