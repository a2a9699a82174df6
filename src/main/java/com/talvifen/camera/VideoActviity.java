/*
 * Shows one VideoFragment in a full-screen, portrait, screen-kept-on window, reusing the media
 * layout with its bottom view hidden and no mode switching. The same two keys go into the bundle
 * before the base onCreate, which is why a missing bundle is replaced first.
 */
package com.talvifen.camera;

import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.talvifen.activitys.EbeiBaseActivity;

import torbetro.yongsheng.com.R;

public class VideoActviity extends EbeiBaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putBoolean("IS_FIT_STATUS_BAR",false);
        savedInstanceState.putBoolean("isNeedPermission",false);

		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		window.setFormat(PixelFormat.TRANSLUCENT);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_qpi_media);
				
		View bottomView = findViewById(R.id.view_bottom);
		bottomView.setVisibility(View.GONE);
		
		// The fragment is added only when the container is empty, so one the fragment manager
		// already holds is not doubled.
		if (getSupportFragmentManager().findFragmentById(R.id.media_container) == null) {
			VideoFragment fragment = new VideoFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.media_container, fragment);
			transaction.commit();
		}


	}
	
	
}
