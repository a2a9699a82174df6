/*
 * Shows an about screen with the about title and the installed package's version name, and makes
 * the first button visible so it can close the screen.
 */
package com.talvifen.building.inspection.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.util.SystemUtils;

import torbetro.yongsheng.com.R;

public class BIAboutActivity extends BaseFlingActivity {
	private TextView tvTitle = null;
	private TextView tvVersion = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setupViews();
	}

	private void setupViews() {
		tvTitle = findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.about);
		
		tvVersion = findViewById(R.id.tvVersion);
		tvVersion.setText(SystemUtils.getPackageInfo(this).getVersionName());
		
		((Button) findViewById(R.id.btnFirst)).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Closes the screen without setting a result.
	 */
	public void onBtnFirstClicked(View view) {
		this.finish();
	}
}
