/*
 * Shows QPICameraFragment full-screen and forwards gestures from the activity to it. onCreate
 * first checks that the sd card is available and closes with a toast when it is not. It then adds
 * the fragment unless the FragmentManager already restored one. Each touch event that reaches the
 * activity goes to both a tap detector and a pinch detector, which call the fragment's
 * onSingleTapUp and onScale.
 */
package com.talvifen.camera;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvifen.activitys.EbeiBaseActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;

import torbetro.yongsheng.com.R;

/**
 * 照片
 */
public class QPICameraActivity extends EbeiBaseActivity {
    // 手势识别
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Returning false leaves each event unhandled, so the detector keeps accumulating and
     * getScaleFactor stays relative to the start of the pinch rather than to the previous event.
     */
    private ScaleGestureDetector.SimpleOnScaleGestureListener mScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mCameraFragment.onScale(detector);
            return false;
        }
    };
    private QPICameraFragment mCameraFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A null bundle is replaced so the flags have somewhere to go. They are written before
        // super.onCreate so EbeiBaseActivity.onCreate receives them.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putBoolean("IS_FIT_STATUS_BAR", false);
        savedInstanceState.putBoolean("isNeedPermission", false);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!PublicFunctions.isSdcardAvailable()) {
            ToastUtils.showToast(R.string.sdcard_error);
            finish();
            return;
        }
        setContentView(R.layout.activity_qpi_media);
        findViewById(R.id.view_bottom).setVisibility(View.GONE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        mCameraFragment = (QPICameraFragment) fragmentManager.findFragmentById(R.id.media_container);
        if (mCameraFragment == null) {
            mCameraFragment = new QPICameraFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.media_container, mCameraFragment);
            transaction.commit();
        }

        mGestureDetector = new GestureDetector(this, new MyOnGestureListener());
        mScaleGestureDetector = new ScaleGestureDetector(this, mScaleGestureListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a tap and a pinch are tracked from the same stream.
        // Returning true marks the event consumed.
        mGestureDetector.onTouchEvent(event);
        mScaleGestureDetector.onTouchEvent(event);
        return true;
    }

    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            mCameraFragment.onSingleTapUp(e);
            return false;
        }
    }

}
