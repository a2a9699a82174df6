// Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform), not served by any
// registry. There is no face model behind it: initialize answers initFailure, and the detector
// answers each camera frame with DetectRemindCodeNoFaceDetected, so liveness never completes and
// the app's own timeout and retry paths run.
package com.baidu.idl.face.platform;

import android.content.Context;
import android.graphics.Rect;

import com.baidu.idl.face.platform.listener.IInitCallback;

import java.util.List;

public class FaceSDKManager {
    /** The error code of initialize: no face SDK in this build. */
    public static final int NOT_AVAILABLE = -1;
    static final String NO_FACE = "face detection not available";

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceConfig faceConfig = new FaceConfig();

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        if (callback != null) {
            callback.initFailure(NOT_AVAILABLE, NO_FACE);
        }
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        if (config != null) {
            this.faceConfig = config;
        }
    }

    public ILivenessStrategy getLivenessStrategyModule(ILivenessViewCallback viewCallback) {
        return new NoFaceStrategy();
    }

    private static class NoFaceStrategy implements ILivenessStrategy {
        private ILivenessStrategyCallback callback;

        @Override
        public void setPreviewDegree(int degree) {
        }

        @Override
        public void setLivenessStrategySoundEnable(boolean enable) {
        }

        @Override
        public void setLivenessStrategyConfig(List<LivenessTypeEnum> livenessList, Rect previewRect,
                                              Rect detectRect, ILivenessStrategyCallback callback) {
            this.callback = callback;
        }

        @Override
        public void livenessStrategy(byte[] imageData) {
            if (callback != null) {
                callback.onLivenessCompletion(FaceStatusNewEnum.DetectRemindCodeNoFaceDetected, NO_FACE,
                        null, null, 0);
            }
        }

        @Override
        public void reset() {
        }
    }
}
