package com.huawei.allplatform.screencapture;

import android.media.projection.MediaProjection;

import com.huawei.allplatform.deviceaudio.HRTCShareAudioManager;
import com.huawei.allplatform.utils.logger.Logger;

/**
 * Process-wide receiver of the screen-capture projection that HRTCScreenShareAssistantActivity or
 * HRTCScreenShareService obtains. A granted projection is handed on to the device audio share.
 */
public class HRTCScreenShareManager {
    private static final String TAG = "ScreenShareManager";

    private volatile static HRTCScreenShareManager instance;

    private HRTCScreenShareManager() {
    }

    public static HRTCScreenShareManager getInstance() {
        if (instance == null) {
            synchronized (HRTCScreenShareManager.class) {
                if (instance == null) {
                    instance = new HRTCScreenShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * null means the user refused or the request failed; the share then has no projection.
     */
    public void setMediaProjection(MediaProjection mediaProjection) {
        Logger.i(TAG, "setMediaProjection: " + (mediaProjection != null));
        if (mediaProjection != null) {
            HRTCShareAudioManager.getInstance().setMediaProjection(mediaProjection);
        }
    }
}
