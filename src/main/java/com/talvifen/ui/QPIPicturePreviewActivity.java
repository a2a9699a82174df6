/*
 * Shows a captured picture in a HandWrite view so the user can draw on it, then returns a result
 * code and the picture path to the caller. setupViews reads the path and extras from the launching
 * intent, wires the buttons to one click listener, and starts an orientation listener that turns
 * the buttons to match how the device is held. Confirm and next go through done, which saves the
 * drawn bitmap and appends its path to a separator-joined list in shared preferences. Recapture
 * and back delete the file at the current path instead.
 */
package com.talvifen.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvifen.activitys.EbeiBaseActivity;
import com.talvifen.building.inspection.ui.customviews.HandWrite;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;

import torbetro.yongsheng.com.R;

/**
 * A simple preview of camera picture.
 */
public class QPIPicturePreviewActivity extends EbeiBaseActivity {
    public final static String TAG = "QPIPicturePreviewActivity";
    public static final String FILE_PATH_SEPARATOR = ";";
    /**
     * Result codes returned to the caller alongside RESULT_OK and RESULT_CANCELED so it can tell
     * "take another" and "retake this one" apart.
     */
    public static final int RESULT_NEXT = 281;
    public static final int RESULT_RECAPURE = 282;

    private static final int IMAGE_QUALITY = 80;

    private String picPath = null;

    private HandWrite handWrite = null;
    private boolean saveresult = false;

    private ImageView start;
    private ImageView clear;
    private ImageView delete;
    private View use;
    private TextView useCount;
    /**
     * True when the latest sensor reading falls in a portrait band; compared with mScreenProtrait
     * so button rotation is only reapplied when the band changes.
     */
    private boolean mCurrentOrient = false;
    private boolean mScreenProtrait = true;

    private String mRepairOrderCode;
    private String mLocationName;
    private OrientationEventListener mOrientationEventListener;
    /**
     * Sensor angle, in degrees, recorded the last time the buttons were rotated; the landscape
     * branch measures against it.
     */
    private int mLastRotation;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case client.R.id.start:
                    // Both save buttons are disabled before saving so a second tap cannot start
                    // another save; done enables them again only when saving fails.
                    start.setEnabled(false);
                    use.setEnabled(false);
                    onBtnNextClicked(v);
                    break;
                case R.id.exit:
                    onBtnRecaptureClicked(v);
                    break;
                case R.id.view_use:
                    start.setEnabled(false);
                    use.setEnabled(false);
                    onBtnConfirmClicked(v);
                    break;
                case R.id.ivDelete:
                    onClearClick(v);
                    break;
                default:
                    break;
            }
            // Every click is reported to the analytics helper after handling, including ids that
            // fall to the default case.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        // The flag is written before super.onCreate so the base activity gets it in the bundle it
        // is passed; a null bundle is replaced first so the put cannot fail.
        savedInstanceState.putBoolean("IS_FIT_STATUS_BAR", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview_a);

        setupViews();
    }


    private void setupViews() {
        Intent intent = getIntent();
        if (null != intent) {
            picPath = intent
                    .getStringExtra("bitmap path extra");
            mRepairOrderCode = intent.getStringExtra("repairOrderCode");
            mLocationName = intent.getStringExtra("locationName");
            // Without a picture path there is nothing to preview, so the activity ends with
            // RESULT_CANCELED and skips the rest of the view setup.
            if (!PublicFunctions.isStringNullOrEmpty(picPath)) {
                handWrite = findViewById(R.id.handwrite);
                handWrite.setBitmapPath(picPath);
                handWrite
                        .setOnModifyListener(new HandWrite.OnModifyListener() {
                            @Override
                            public void onModify() {
                                Log.i(TAG, "setOnModifyListener : onModify()");
                                // The clear button is shown only while the drawing has changes and
                                // hidden again once it is cleared.
                                clear.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onClear() {
                                Log.i(TAG, "setOnModifyListener : onClear()");
                                clear.setVisibility(View.INVISIBLE);
                            }
                        });
            } else {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        start = findViewById(client.R.id.start);
        clear = findViewById(R.id.ivDelete);
        delete = findViewById(R.id.exit);
        use = findViewById(R.id.view_use);
        useCount = findViewById(R.id.use_count);
        start.setEnabled(true);
        use.setEnabled(true);
        start.setImageResource(R.drawable.camera_recapture_selector);
        clear.setImageResource(R.drawable.camera_clear_selector);
        delete.setImageResource(R.drawable.camera_delete_selector);

		/*使用占位视图测量出的尺寸作为use的大小*/
        View usetTemp = findViewById(R.id.use);
        // A measure spec of 0 is UNSPECIFIED, so the placeholder measures to its natural size, and
        // that size is copied onto the use view's layout params.
        usetTemp.measure(0, 0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) use.getLayoutParams();
        layoutParams.width = usetTemp.getMeasuredWidth();
        layoutParams.height = usetTemp.getMeasuredHeight();
        use.setLayoutParams(layoutParams);

        clear.setVisibility(View.INVISIBLE);
        use.setVisibility(View.VISIBLE);
        useCount.setVisibility(View.VISIBLE);
        findViewById(R.id.ivSetting).setVisibility(View.GONE);
        findViewById(R.id.ivFlashSetting).setVisibility(View.GONE);

        start.setOnClickListener(mOnClickListener);
        clear.setOnClickListener(mOnClickListener);
        use.setOnClickListener(mOnClickListener);
        delete.setOnClickListener(mOnClickListener);
        mOrientationEventListener = new MyOrientationEventListener(this);
        mOrientationEventListener.enable();
        // The badge shows the picture being previewed plus those already saved, as counted by
        // getPictureCount.
        useCount.setText(getPictureCount() + "");
    }

    class MyOrientationEventListener extends OrientationEventListener {
        public MyOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            //大致区分横竖屏即可
            if (orientation >= 0 && orientation <= 45 || orientation >= 315 || orientation >= 135 && orientation <= 225) {
                mCurrentOrient = true;
                if (mCurrentOrient != mScreenProtrait) {
                    mScreenProtrait = mCurrentOrient;
                    Log.i(TAG, "竖屏");
                    PublicFunctions.setRotation(start, 0);
                    PublicFunctions.setRotation(clear, 0);
                    PublicFunctions.setRotation(delete, 0);
                    PublicFunctions.setRotation(use, 0);
                    mLastRotation = orientation;
                }
            } else if (orientation > 45 && orientation < 135 || orientation > 225 && orientation < 315) {
                mCurrentOrient = false;
                //横屏时根据与上次角度的差值判断是否需要旋转90或270度
                int diffRotate = Math.abs(mLastRotation - orientation);
                if (diffRotate <= 90 && mCurrentOrient == mScreenProtrait) {
                    return;
                }
                mScreenProtrait = mCurrentOrient;
                Log.i(TAG, "横屏");
                int rotateAngle = 90;
                // Readings from 46 to 134 use 270, readings from 226 to 314 use 90, so the buttons
                // stay upright in either landscape direction.
                if (orientation < 135) {
                    rotateAngle = 270;
                }
                PublicFunctions.setRotation(start, rotateAngle);
                PublicFunctions.setRotation(clear, rotateAngle);
                PublicFunctions.setRotation(delete, rotateAngle);
                PublicFunctions.setRotation(use, rotateAngle);
                mLastRotation = orientation;
            }
        }
    }

    @Override
    public void onBtnBackClicked(View view) {
        done(RESULT_CANCELED);
    }

    public void onBtnConfirmClicked(View view) {
        done(RESULT_OK);
    }

    public void onBtnNextClicked(View view) {
        done(RESULT_NEXT);
    }

    public void onBtnRecaptureClicked(View view) {
        done(RESULT_RECAPURE);
    }

    public void onBtnCancelClicked(View view) {
        done(RESULT_CANCELED);
    }

    public void onClearClick(View view) {
        handWrite.clear();
        clear.setVisibility(View.INVISIBLE);
    }

    private void done(int result) {
        // Only confirm and next keep the picture; every other code deletes the file at picPath
        // before the result is sent.
        if (RESULT_OK == result || RESULT_NEXT == result) {
            String savedPath = handWrite.saveBitmap();
            // An empty path from saveBitmap means the save failed: the buttons are enabled again
            // and the activity stays open so the user can retry.
            if (PublicFunctions.isStringNullOrEmpty(savedPath)) {
                start.setEnabled(true);
                use.setEnabled(true);
                return;
            }
            picPath = savedPath;

            String photosPath = MySPUtilsName.getSP("PHOTOS_KEY", "");
            if (!PublicFunctions.isStringNullOrEmpty(photosPath)) {
                // Example: a stored "a.jpg" plus a new "b.jpg" becomes "a.jpg;b.jpg".
                photosPath = photosPath + FILE_PATH_SEPARATOR + picPath;
            } else {
                photosPath = picPath;
            }
            MySPUtilsName.saveSP("PHOTOS_KEY", photosPath);

        } else {
            File file = new File(picPath);
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        Intent data = new Intent();
        // The caller gets picPath in every case: the saved bitmap's path after confirm or next,
        // otherwise the path whose file was just removed.
        data.putExtra("bitmap path extra", picPath);
        setResult(result, data);
        finish();
    }

    /**
     * 获取拍照数量
     */
    private int getPictureCount() {
        // Starts at 1 for the picture on screen and adds one per stored path. Example:
        // "a.jpg;b.jpg" splits into 2, giving 3; a single stored path with no separator gives 2;
        // nothing stored gives 1.
        int ret = 1;
        String photosPath = MySPUtilsName.getSP("PHOTOS_KEY", "");
        if (!PublicFunctions.isStringNullOrEmpty(photosPath)) {
            if (photosPath.contains(FILE_PATH_SEPARATOR)) {
                ret += (photosPath.split(FILE_PATH_SEPARATOR)).length;
            } else {
                ret++;
            }
        }
        return ret;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disabling the listener stops its sensor callbacks once the activity is gone.
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key returns false without reaching super.onKeyDown, so the base activity's
            // back handling is skipped for this key.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
