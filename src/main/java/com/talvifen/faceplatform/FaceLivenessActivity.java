/*
 * Runs a face liveness check on the front camera and returns the best captured face image to the
 * caller. onCreate builds the views and asks for camera and storage permissions. Only after a
 * grant does startPreview open the camera and feed each preview frame through onPreviewFrame into
 * the SDK's liveness strategy. The strategy reports back through onLivenessCompletion, which
 * updates the tips and, on success, picks the highest-scored image, crops it, sets the activity
 * result and finishes. isGranted gates starting and stopping the camera, mILivenessStrategy is
 * rebuilt after every stop, and mIsCompletion shuts out frames and callbacks once a check has
 * passed.
 */
package com.talvifen.faceplatform;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.ILivenessStrategy;
import com.baidu.idl.face.platform.ILivenessStrategyCallback;
import com.baidu.idl.face.platform.ILivenessViewCallback;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.model.FaceExtInfo;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceSDKResSettings;
import com.baidu.idl.face.platform.ui.utils.CameraPreviewUtils;
import com.baidu.idl.face.platform.ui.utils.CameraUtils;
import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.baidu.idl.face.platform.ui.utils.VolumeUtils;
import com.baidu.idl.face.platform.ui.widget.FaceDetectRoundView;
import com.baidu.idl.face.platform.utils.APIUtils;
import com.baidu.idl.face.platform.utils.Base64Utils;
import com.talvifen.activitys.BaseActivity;
import com.talvifen.client.FaceClient;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.util.FaceLiveUtils;
import com.talvifen.util.FaceUtils;
import com.talvifen.util.ImageUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.permission.DialogHelper;
import com.talvifen.util.permission.PermissionUtils;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.utility.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torbetro.yongsheng.com.R;

public class FaceLivenessActivity extends BaseActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback, Camera.ErrorCallback, VolumeUtils.VolumeCallback,
        ILivenessStrategyCallback, ILivenessViewCallback {

    public static final String TAG = FaceLivenessActivity.class.getSimpleName();

    protected View mRootView;

    /**
     * 屏幕宽度
     */
    protected int mDisplayWidth = 0;

    /**
     * 屏幕高度
     */
    protected int mDisplayHeight = 0;

    /**
     * 预览宽度
     */
    protected int mSurfaceWidth = 0;

    /**
     * 预览高度
     */
    protected int mSurfaceHeight = 0;

    protected LinearLayout mImageLayout;

    protected Camera mCamera;

    protected Camera.Parameters mCameraParam;

    protected SurfaceHolder mSurfaceHolder;

    /**
     * Preview bounds handed to the strategy when it is created; startPreview fills it with width
     * and height swapped.
     */
    private Rect mPreviewRect = new Rect();

    /**
     * Chosen preview width; the value from FaceUtils.doStartPreview replaces the best-size guess
     * when that call returns a point.
     */
    protected int mPreviewWidth;

    protected int mPreviewHight;

    /**
     * Set true only in onGranted and false on any denial; startPreview and stopPreview do nothing
     * while it is false.
     */
    private boolean isGranted;

    /**
     * Orientation from displayOrientation, kept so a strategy created later in onPreviewFrame gets
     * the same degree as the camera.
     */
    protected int mPreviewDegree;

    /**
     * Index picked by open(); displayOrientation reads it, so it must be set before the
     * orientation is computed.
     */
    protected int mCameraId;

    protected SurfaceView mSurfaceView;

    protected ImageView mSuccessView;

    protected FaceDetectRoundView mFaceDetectRoundView;

    protected TextView mTipsTopView;

    protected TextView mTipsBottomView;

    protected FrameLayout mFrameLayout;

    protected Drawable mTipsIcon;

    protected BroadcastReceiver mVolumeReceiver;

    /**
     * Created lazily on the first preview frame and set to null in stopPreview, so each restart
     * gets a fresh strategy with the current degree, sound and rects.
     */
    protected ILivenessStrategy mILivenessStrategy;

    /**
     * 配置类
     */
    protected FaceConfig mFaceConfig;

    /**
     * 是否开启声音
     */
    protected volatile boolean mIsEnableSound = false;

    /**
     * 图片信息
     */
    protected HashMap<String, String> mBase64ImageMap = new HashMap<>();
    private CommonTitleBar titleBar;

    protected boolean mIsCreateSurface = false;
    /**
     * 活体检测是否完成
     */
    protected boolean mIsCompletion = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A null bundle is replaced so the flag below can always be written before the base class
        // receives it in super.onCreate.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putBoolean("isNeedPermission",false);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_face_detect);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mDisplayWidth = displayMetrics.widthPixels;
        mDisplayHeight = displayMetrics.heightPixels;

        // Runs before the config is read on the next lines, so mFaceConfig reflects what it
        // applied.
        FaceUtil.setFaceConfig();
        FaceSDKResSettings.initializeResId();
        mFaceConfig = FaceSDKManager.getInstance().getFaceConfig();

        AudioManager am = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        // Sound is on only if the music stream is audible and the config allows it; at volume 0 it
        // is off whatever the config says.
        mIsEnableSound = am.getStreamVolume(AudioManager.STREAM_MUSIC) > 0 ? mFaceConfig.isSound() : false;

        mRootView = findViewById(R.id.liveness_root_layout);
        mFrameLayout = mRootView.findViewById(R.id.liveness_surface_layout);

        // The SurfaceView is built in code and given this activity as holder callback, so
        // surfaceChanged can start the preview once the surface has a size.
        mSurfaceView = new SurfaceView(this);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setSizeFromLayout();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mFrameLayout.addView(mSurfaceView);

        mFaceDetectRoundView = mRootView.findViewById(R.id.liveness_face_round);

        mTipsTopView = mRootView.findViewById(R.id.liveness_top_tips);
        mSuccessView = mRootView.findViewById(R.id.liveness_success_image);
        mImageLayout = mRootView.findViewById(R.id.liveness_result_image_layout);

        if (mBase64ImageMap != null) {
            mBase64ImageMap.clear();
        }
        titleBar = findViewById(R.id.view_title);
        titleBar.setTitle(getString(R.string.face_detect));
        // The camera is not touched here; preview waits for the permission grant.
        doPermission();
    }

    private void doPermission() {

        // Asks for the camera and storage groups; the rationale dialog's cancel button closes the
        // page instead of asking.
        PermissionUtils.permission("android.permission-group.CAMERA",
                "android.permission-group.STORAGE")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(PermissionUtils shouldRequest, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest1) {
                        DialogHelper.showRationaleDialog(shouldRequest,shouldRequest1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FaceLivenessActivity.this.finish();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    // Set when the user cancels the settings dialog, so its dismiss listener does
                    // not ask again after the page is closing.
                    private boolean isCancel;
                    @Override
                    public void onGranted(List<String> permissionsGranted) {

                        Log.d("onGranted:" + permissionsGranted.toString());
                        isGranted = true;
                        // Calls onResume directly so the preview starts now that isGranted is
                        // true; the earlier lifecycle onResume returned early in startPreview.
                        onResume();

                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        Log.d("onDenied:permissionsDeniedForever = " + permissionsDeniedForever.toString() + ", permissionsDenied = " + permissionsDenied);
                        // 永久拒绝时弹出设置框，用户取消则关闭页面
                        if (!permissionsDeniedForever.isEmpty()) {
                            List<String> list = new ArrayList<>();
                            list.addAll(permissionsDeniedForever);
                            list.addAll(permissionsDenied);
                            DialogHelper.showOpenAppSettingDialog(list, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    isGranted = false;
                                    if (isCancel) {
                                        return;
                                    }
                                    doPermission();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isCancel = true;
                                    FaceLivenessActivity.this.finish();
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            });
                            return;
                        }
                        // Only temporary denials: ask again at once, repeating until the user
                        // grants or denies for good.
                        isGranted = false;
                        doPermission();
                    }
                })
                .request();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Volume keys then drive the music stream, which is the stream volumeChanged checks.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mVolumeReceiver = VolumeUtils.registerVolumeReceiver(this, this);
        if (mTipsTopView != null) {
            mTipsTopView.setText(R.string.detect_face_in);
        }
        // Returns early until permission is granted.
        startPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPreview();
    }

    @Override
    public void onStop() {
        // The strategy is reset before the receiver is dropped and the camera released;
        // stopPreview copes with a camera already released in onPause.
        if (mILivenessStrategy != null) {
            mILivenessStrategy.reset();
        }

        VolumeUtils.unRegisterVolumeReceiver(this, mVolumeReceiver);
        mVolumeReceiver = null;
        super.onStop();
        stopPreview();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void volumeChanged() {
        try {
            AudioManager am = (AudioManager) getSystemService(
                    Context.AUDIO_SERVICE);
            if (am != null) {
                // Here sound follows the volume alone, not the config's sound switch used in
                // onCreate, and the live strategy is told at once.
                mIsEnableSound = am.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
                if (mILivenessStrategy != null) {
                    mILivenessStrategy.setLivenessStrategySoundEnable(mIsEnableSound);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new camera instance. Opens the front camera if there is one, otherwise the first camera.
     *
     * @return a new camera instance.
     */
    private Camera open() {
        Camera camera;
        int numCameras = Camera.getNumberOfCameras();
        // With no camera at all the caller gets null and startPreview stops.
        if (numCameras == 0) {
            return null;
        }
        int index = 0;
        // Stops at the first front-facing camera; if none is found index ends equal to numCameras
        // and camera 0 is used. With cameras [back, front], index ends at 1.
        while (index < numCameras) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(index, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                break;
            }
            index++;
        }
        if (index < numCameras) {
            camera = Camera.open(index);
            mCameraId = index;
        } else {
            camera = Camera.open(0);
            mCameraId = 0;
        }
        return camera;
    }

    /**
     * 开启摄像头预览
     */
    protected void startPreview() {
        if(!isGranted){
            return;
        }
        // stopPreview removes this callback, so it is added again on every start.
        if (mSurfaceView != null && mSurfaceView.getHolder() != null) {
            mSurfaceHolder = mSurfaceView.getHolder();
            mSurfaceHolder.addCallback(this);
        }

        // Only opens a camera when none is held; open failures are swallowed and caught by the
        // null check below.
        if (mCamera == null) {
            try {
                mCamera = open();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mCamera == null) {
            return;
        }

        // Parameters are read once and reused on later starts.
        if (mCameraParam == null) {
            mCameraParam = mCamera.getParameters();
        }

        mCameraParam.setPictureFormat(ImageFormat.JPEG);

        // Computed after open() so mCameraId names the camera actually in use; the same degree
        // goes to the display, the JPEG rotation setting and the strategy.
        int displayOrientation = displayOrientation(this);
        mCamera.setDisplayOrientation(displayOrientation);
        mCameraParam.set("rotation", displayOrientation);
        mPreviewDegree = displayOrientation;

        Point point = new Point(mDisplayWidth, mDisplayHeight);

        // The best supported preview size for the screen is a first guess, overridden by
        // doStartPreview when it returns a point.
        point = CameraPreviewUtils.getBestPreview(mCameraParam, point);
        mPreviewWidth = point.x;
        mPreviewHight = point.y;
        if (mILivenessStrategy != null) {
            mILivenessStrategy.setPreviewDegree(displayOrientation);
        }

        point = FaceUtils.doStartPreview(this, mSurfaceView, mCamera, mCameraParam);
        if (point != null) {
            mPreviewWidth = point.x;
            mPreviewHight = point.y;
        }

        // Width and height are swapped for the strategy's bounds; a 640x480 preview gives the rect
        // 0,0,480,640.
        mPreviewRect.set(0, 0, mPreviewHight, mPreviewWidth);

        mCameraParam.setPreviewSize(mPreviewWidth, mPreviewHight);
        mCamera.setParameters(mCameraParam);

        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
            // Any running preview is stopped before callbacks are set and preview started, since
            // this method is reached from both onResume and surfaceChanged.
            mCamera.stopPreview();
            mCamera.setErrorCallback(this);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (RuntimeException e) {
            e.printStackTrace();
            CameraUtils.releaseCamera(mCamera);
            mCamera = null;
        } catch (Exception e) {
            e.printStackTrace();
            CameraUtils.releaseCamera(mCamera);
            mCamera = null;
        }

        // The preview view takes 75% of each screen dimension, centred: a 1080x2340 screen gives
        // 810x1755.
        int mSurfaceViewWidth = (int) (mDisplayWidth * 0.75f);
        int mSurfaceViewHeight = (int) (mDisplayHeight * 0.75f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mSurfaceViewWidth,
                mSurfaceViewHeight,
                Gravity.CENTER);
        mSurfaceView.setLayoutParams(params);
    }

    /**
     * 关闭预览
     */
    protected void stopPreview() {
        // Without a grant the camera was never opened here, so there is nothing to release.
        if(!isGranted){
            return;
        }
        if (mCamera != null) {
            try {
                // Callbacks are cleared before stopping so no frame or error arrives during
                // release; finally releases the camera even if stopping throws.
                mCamera.setErrorCallback(null);
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                CameraUtils.releaseCamera(mCamera);
                mCamera = null;
            }
        }

        if (mSurfaceHolder != null) {
            mSurfaceHolder.removeCallback(this);
        }
        // Dropping the strategy makes the next frame build a new one with fresh settings.
        if (mILivenessStrategy != null) {
            mILivenessStrategy = null;
        }
    }

    private int displayOrientation(Context context) {
        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = systemService.getDefaultDisplay().getRotation();
        // Screen rotation mapped to degrees; an unknown value stays 0.
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // Used only when the Gingerbread check fails; otherwise the camera's mounting orientation
        // decides.
        int result = (0 - degrees + 360) % 360;
        if (APIUtils.hasGingerbread()) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(mCameraId, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Front camera: add rotation to mounting angle, then mirror. Mounting 270 at
                // rotation 0 gives 270, mirrored to 90.
                result = (cameraInfo.orientation + degrees) % 360;
                result = (360 - result) % 360;
            } else {
                // Back camera: subtract rotation from mounting angle. Mounting 90 at rotation 90
                // gives 0.
                result = (cameraInfo.orientation - degrees + 360) % 360;
            }

        }
        return result;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        mIsCreateSurface = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;

        // The size is kept even when there is no surface; preview restarts only when one exists.
        if (surfaceHolder.getSurface() == null) {
            return;
        }
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        mIsCreateSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames after a passed check are ignored so the strategy cannot report again.
        if (mIsCompletion) {
            return;
        }
        // Built on the first frame, when preview sizes and degree are known; the detect rect is
        // the cut-out of the round view in preview coordinates.
        if (mILivenessStrategy == null) {
            mILivenessStrategy = FaceSDKManager.getInstance().getLivenessStrategyModule(this);
            mILivenessStrategy.setPreviewDegree(mPreviewDegree);
            mILivenessStrategy.setLivenessStrategySoundEnable(mIsEnableSound);
            // 获取镂空区域坐标
            Rect rect = FaceDetectRoundView.getPreviewDetectRect(mDisplayWidth, mPreviewHight, mPreviewWidth);
            // 传入活体动作列表、预览区域和检测区域
            mILivenessStrategy.setLivenessStrategyConfig(mFaceConfig.getLivenessTypeList(), mPreviewRect, rect, this);
        }
        mILivenessStrategy.livenessStrategy(data);
        // Each frame moves the overlay 40dp below the bottom of the face circle, or 40dp from the
        // top before the circle exists. At density 3 with bottom 900 the margin is 1020px.
        final View livenessView = findViewById(R.id.liveness_surface_overlay_layout);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) livenessView.getLayoutParams();
        float px = PublicFunctions.dp2px(this, 40.0F);
        layoutParams.topMargin = (int) (mFaceDetectRoundView.getFaceRoundRect() != null
                ? px + mFaceDetectRoundView.getFaceRoundRect().bottom : px);
        livenessView.setLayoutParams(layoutParams);


    }

    /**
     * 刷新UI
     *
     * @param status       当前检测状态
     * @param message      提示的消息
     * @param currentIndex 这个人脸检测过的次数
     */
    private void onRefreshView(FaceStatusNewEnum status, String message, int currentIndex) {
        // 可根据不同易错状态，实现不同的动画
        switch (status) {
            // 正常
            case OK:
                // 活体动作完成
            case FaceLivenessActionComplete: {
                // Success states show the tick icon and clear the secondary text.
                onRefreshTipsView(false, message);
                mFaceDetectRoundView.setTipSecondText("");
                onRefreshSuccessView(true);
            }
            break;
            // 没有检测到人脸
            case DetectRemindCodeNoFaceDetected: {
                onRefreshTipsView(false, message);
                mFaceDetectRoundView.setTipSecondText("");
                onRefreshSuccessView(false);
            }
            break;
            // 太靠左了
            case DetectRemindCodeYawOutofLeftRange:
                // 太靠右了
            case DetectRemindCodeYawOutofRightRange:
                // 太靠上了
            case DetectRemindCodePitchOutofUpRange:
                // 太靠下了
            case DetectRemindCodePitchOutofDownRange: {
                // Out-of-range poses use the warning style, whose top text is fixed, so the
                // message is repeated as the round view's secondary text.
                onRefreshTipsView(true, message);
                mFaceDetectRoundView.setTipSecondText(message);
                onRefreshSuccessView(false);
            }
            break;
            // 睁眼
            case FaceLivenessActionTypeLiveEye:
                // 张嘴
            case FaceLivenessActionTypeLiveMouth:
                // 抬头
            case FaceLivenessActionTypeLivePitchUp:
                // 低头
            case FaceLivenessActionTypeLivePitchDown:
                // 左摇头
            case FaceLivenessActionTypeLiveYawLeft:
                // 右摇头
            case FaceLivenessActionTypeLiveYawRight:
                // 摇头
            case FaceLivenessActionTypeLiveYaw: {
                // Action prompts show the message as plain tips without the tick.
                onRefreshTipsView(false, message);
                mFaceDetectRoundView.setTipSecondText("");
                onRefreshSuccessView(false);
            }
            break;
            default: {
                onRefreshTipsView(false, message);
                mFaceDetectRoundView.setTipSecondText("");
                onRefreshSuccessView(false);
            }
        }
    }

    @Override
    public void onError(int i, Camera camera) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void setCurrentLiveType(LivenessTypeEnum liveType) {

    }

    @Override
    public void animStop() {

    }

    @Override
    public void viewReset() {
        // Resets the progress display to 0 of 1.
        mFaceDetectRoundView.setProcessCount(0, 1);
    }

    @Override
    public void setFaceInfo(FaceExtInfo faceExtInfo) {
    }

    private void onRefreshTipsView(boolean result, String tips) {
        if (result) {
            // The warning icon is loaded once and scaled to 70% of its minimum size.
            if (mTipsIcon == null) {
                mTipsIcon = getResources().getDrawable(R.drawable.ic_warning);
                mTipsIcon.setBounds(0, 0, (int) (mTipsIcon.getMinimumWidth() * 0.7F),
                        (int) (mTipsIcon.getMinimumHeight() * 0.7F));
                mTipsTopView.setCompoundDrawablePadding(15);
            }
            mTipsTopView.setBackgroundResource(R.drawable.bg_tips);
            // The warning branch ignores tips and always shows the fixed standard-position text.
            mTipsTopView.setText(R.string.detect_standard);
            mTipsTopView.setCompoundDrawables(mTipsIcon, null, null, null);
        } else {
            mTipsTopView.setBackgroundResource(R.drawable.bg_tips_no);
            mTipsTopView.setCompoundDrawables(null, null, null, null);
            // An empty message keeps whatever text was shown before.
            if (!TextUtils.isEmpty(tips)) {
                mTipsTopView.setText(tips);
            }

        }
    }

    private void onRefreshSuccessView(boolean result) {
        // The tag marks that the icon was placed, so positioning runs once and later calls only
        // toggle visibility.
        if (mSuccessView.getTag() == null) {
            // 定位成功图标
            Rect rect = mFaceDetectRoundView.getFaceRoundRect();

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    mSuccessView.getLayoutParams();
            // Centres the icon on the circle's bottom edge: centre x 540, bottom 900 and a 100x100
            // icon give margins 490 and 850.
            layoutParams.setMargins(rect.centerX() - mSuccessView.getWidth() / 2,
                    rect.bottom - mSuccessView.getHeight() / 2,
                    0, 0);
            mSuccessView.setLayoutParams(layoutParams);

            mSuccessView.setTag("setlayout");
        }
        mSuccessView.setVisibility(result ? View.VISIBLE : View.INVISIBLE);
    }

    private Intent getResultIntent(int status, String msg) {
        Intent intent = new Intent();
        // Status 0 puts the image under faceImage; any other status puts the text under errorMsg.
        if (status == 0) {
            intent.putExtra("faceImage", msg);
        } else {
            intent.putExtra("errorMsg", msg);
        }
        return intent;
    }

    private static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64Utils.decode(base64Data, 2);
        // Returns whatever BitmapFactory decodes from the Base64 bytes.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, com.baidu.idl.face.platform.model.ImageInfo> base64ImageCropMap,
                                     HashMap<String, com.baidu.idl.face.platform.model.ImageInfo> base64ImageSrcMap,
                                     int currentLivenessCount) {
        // 活体检测已完成，直接返回
        if (mIsCompletion) {
            return;
        }
        //currentLivenessCount 这个人脸检测过的次数
        onRefreshView(status, message, currentLivenessCount);
        if (status == FaceStatusNewEnum.OK) {
            mIsCompletion = true;
        }

        // After the line above, mIsCompletion is true for every OK, so this branch runs exactly
        // when status is OK.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            NetWorkLogUtil.logE(TAG, "识别成功");
            mIsCompletion = true;
            getBestImage(base64ImageCropMap, base64ImageSrcMap);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            // A timeout only logs; the page stays open and no result is set.
            Log.e("识别超时", "这里显示超时UI和弹窗");
        }
    }

    private void getBestImage(HashMap<String, com.baidu.idl.face.platform.model.ImageInfo> base64ImageCropMap,
                              HashMap<String, com.baidu.idl.face.platform.model.ImageInfo> base64ImageSrcMap) {
        // 抠图，即根据人脸部分抠出来的
        String bmpStr1 = "";
        // 原图，即全部图片
        String bmpStr2 = "";
        // 获取抠图最佳值
        if (base64ImageCropMap != null && base64ImageCropMap.size() > 0) {
            ArrayList<Map.Entry<String, com.baidu.idl.face.platform.model.ImageInfo>> bestCropMap = new ArrayList<Map.Entry<String, com.baidu.idl.face.platform.model.ImageInfo>>(base64ImageCropMap.entrySet());
            // Sorts entries by the third underscore-separated part of the key as a float, highest
            // first: keys x_y_0.92 and x_y_0.85 put 0.92 first. A key with fewer than three parts
            // throws.
            Collections.sort(bestCropMap, new Comparator<Map.Entry<String, com.baidu.idl.face.platform.model.ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, com.baidu.idl.face.platform.model.ImageInfo> o1, Map.Entry<String, com.baidu.idl.face.platform.model.ImageInfo> o2) {
                    String f1 = o1.getKey().split("_")[2];
                    String f2 = o2.getKey().split("_")[2];
                    return Float.valueOf(f2).compareTo(Float.valueOf(f1));
                }
            });
            bmpStr1 = bestCropMap.get(0).getValue().getBase64();
        }

        // 获取原图最佳值
        if (base64ImageSrcMap != null && base64ImageSrcMap.size() > 0) {
            ArrayList<Map.Entry<String, com.baidu.idl.face.platform.model.ImageInfo>> bestSrcMap = new ArrayList<Map.Entry<String, com.baidu.idl.face.platform.model.ImageInfo>>(base64ImageSrcMap.entrySet());
            // Same descending score order for the full source images.
            Collections.sort(bestSrcMap, new Comparator<Map.Entry<String, com.baidu.idl.face.platform.model.ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, com.baidu.idl.face.platform.model.ImageInfo> o1, Map.Entry<String, com.baidu.idl.face.platform.model.ImageInfo> o2) {
                    String f1 = o1.getKey().split("_")[2];
                    String f2 = o2.getKey().split("_")[2];
                    return Float.valueOf(f2).compareTo(Float.valueOf(f1));
                }
            });
            bmpStr2 = bestSrcMap.get(0).getValue().getBase64();
        }

        android.util.Log.e("bmpStr1 截图 最佳图片", "empty=" + FaceLiveUtils.isStringNullOrEmpty(bmpStr1));
        android.util.Log.e("bmpStr2 原图 最佳图片", "empty=" + FaceLiveUtils.isStringNullOrEmpty(bmpStr2));
        // bmpStr2为原图，bmpStr1为抠图，优先使用原图
        String bmpStr = "";

        // The full source image is preferred; the cropped face is used only when no source image
        // exists.
        if (FaceLiveUtils.isStringNullOrEmpty(bmpStr2)) {//bmpStr2为空
            // With both empty, no result is set and the page stays open.
            if (FaceLiveUtils.isStringNullOrEmpty(bmpStr1)) {
                //bmpStr1和 bmpStr2均为空，直接返回
                return;
            } else {

                bmpStr = transImage(bmpStr1);
            }
        } else {
            bmpStr = transImage(bmpStr2);
        }
        // The processed image is written to faceImage.jpg in the app folder before the empty
        // check, so an empty string is also passed to the save.
        ImageUtil.saveBase64Bitmap(FaceLivenessActivity.this, FaceLiveUtils.getAppFile(FaceLivenessActivity.this) + "/faceImage.jpg", bmpStr);

        // On success the image is stored in IntentUtils, returned under faceImage and FaceClient
        // is told the check finished before closing.
        if (!FaceLiveUtils.isStringNullOrEmpty(bmpStr)) {
            IntentUtils.getInstance().setBitmap(bmpStr);
            setResult(Activity.RESULT_OK, getResultIntent(0, bmpStr));
            FaceClient.getService().setFaceLiveFinishBack();
            finish();
        } else {
            //弹窗提示，重新去拍照
            ToastUtils.showToast("头像处理数据为空,需重新识别");
            // Failure also returns RESULT_OK, with errorMsg instead of faceImage, so callers must
            // check the extras.
            IntentUtils.getInstance().setBitmap(null);
            FaceClient.getService().setFaceLiveFinishBack();
            setResult(Activity.RESULT_OK, getResultIntent(-1, "处理图片失败"));
            finish();
        }
    }

    /**
     * 将Base64图片保存到文件，压缩到最大720*720，
     * 上下裁掉共40%的高度后再压缩质量，返回Base64结果；出错时返回空字符串
     *
     * @param faceImage 图片的Base64数据
     * @return
     */
    private String transImage(String faceImage) {
        String bmpStr = "";
        try {
            // A millisecond timestamp keeps each temporary file name distinct.
            String scanBase = FaceLiveUtils.getAppFile(this) + "/" + System.currentTimeMillis() + "_scanBase.jpg";
            FaceLiveUtils.saveBase64Data(FaceLivenessActivity.this, faceImage, scanBase);
            // The image is read back from the file, limited to 720 by 720.
            Bitmap bitmap = FaceLiveUtils.compressImageFromFile(scanBase, 720, 720);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Removes 40% of the height, half from the top and half from the bottom: height 720
            // gives offset 288, top 144 and new height 432.
            int cropOffset = height * 4 / 10;

            int left = 0;
            int top = cropOffset / 2;

            Bitmap target = Bitmap.createBitmap(bitmap, left, top, width, height - cropOffset);
            // The cropped bitmap is re-encoded and turned back into Base64 for the result.
            Bitmap rotate = FaceLiveUtils.compressImageQuality(target, 140);

            bmpStr = FaceLiveUtils.convertBitmapToByteBase64(rotate);
        } catch (Exception e) {
            // Any failure, including a null bitmap from the file, shows a toast and returns the
            // empty string, which getBestImage treats as a failed image.
            e.printStackTrace();
            ToastUtils.showToast("头像处理出错");
            Log.e("transImage", e.toString());
        }

        return bmpStr;
    }

}
