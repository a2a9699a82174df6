/*
 * Holds face-capture state for the whole process in a lazily created singleton: display flags read
 * by FaceCameraActivity, the last full and cropped face bitmaps, and the result callback. Callers
 * configure it through chained setters. startActivity then clears old bitmaps and opens the camera
 * screen. After a capture, the activity stores both bitmaps and calls takeFacePhotoResult, while
 * doFaceState carries the FINISH and RESET signals back to the activity.
 */
package client.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import client.PhotoLiveEvent;

public class FaceClient {
    /**
     * This field is static and shared by every observer. setFaceState publishes here with
     * postValue, and the activity also calls setFaceState from its capture thread.
     */
    public static PhotoLiveEvent<FaceState> doFaceState = new PhotoLiveEvent<>();

    private boolean isShowResult = false;
    private boolean isBtnBlue = false;
    private boolean isShowRotate = false;
    private Bitmap bitmapCropFace;
    private Bitmap bitmapFace;

    private TakeFaceResult takeFaceResult;

    private static class InstanceHolder {
        /**
         * The nested holder class is initialized on the first getInstance call, so the single
         * instance is created lazily under the JVM's class-initialization locking.
         */
        private static FaceClient instance = new FaceClient();
    }

    private static FaceClient getInstance() {
        return InstanceHolder.instance;
    }

    public static FaceClient getClient() {
        return FaceClient.getInstance();
    }

    /**
     * Resets only the three display flags; the bitmaps and the result callback are kept.
     */
    public FaceClient setDefault() {
        isShowResult = false;
        isBtnBlue = false;
        isShowRotate = false;
        return this;
    }

    public FaceClient startActivity(Activity activity) {
        clear();
        // 启动相机
        Intent intent = new Intent(activity, FaceCameraActivity.class);
        activity.startActivity(intent);
        return this;
    }


    public void clear() {
        bitmapCropFace = null;
        bitmapFace = null;
    }


    public FaceClient setBtnBlue(boolean btnBlue) {
        isBtnBlue = btnBlue;
        return this;
    }

    public boolean isBtnBlue() {
        return isBtnBlue;
    }

    public FaceClient setFaceState(FaceState faceState) {
        FaceClient.doFaceState.postValue(faceState);
        return this;
    }

    public enum FaceState {
        TYPE_FINISH,
        TYPE_RESET,
    }


    public void takeFacePhotoResult(Activity activity) {
        if (takeFaceResult != null) {
            // Only the cropped bitmap is passed on; the full image stays reachable through
            // getBitmapFace. When no callback is set, nothing happens.
            takeFaceResult.resultFace(activity, bitmapCropFace);

        }

    }


    public interface TakeFaceResult {
        void resultFace(Activity activity, Bitmap cropFace);
    }

    public FaceClient setTakeFaceResult(TakeFaceResult takeFaceResult) {
        this.takeFaceResult = takeFaceResult;
        return this;
    }

    public boolean isShowResult() {
        return isShowResult;
    }

    public FaceClient setShowResult(boolean showResult) {
        isShowResult = showResult;
        return this;
    }

    public Bitmap getBitmapFace() {
        return bitmapFace;
    }

    public Bitmap getBitmapCropFace() {
        return bitmapCropFace;
    }

    public FaceClient setBitmapFace(Bitmap bitmapFace) {
        this.bitmapFace = bitmapFace;
        return this;
    }

    public FaceClient setBitmapCropFace(Bitmap bitmapCropFace) {
        this.bitmapCropFace = bitmapCropFace;
        return this;
    }

    public boolean isShowRotate() {
        return isShowRotate;
    }

    public FaceClient setShowRotate(boolean showRotate) {
        isShowRotate = showRotate;
        return this;
    }
}
