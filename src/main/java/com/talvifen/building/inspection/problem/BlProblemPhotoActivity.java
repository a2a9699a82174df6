/*
 * Shows a photo whose file path comes in the "photo" extra, decoded at reduced size. The download
 * button copies that file to the same path with "_unlock" removed, then broadcasts a media-scan
 * request for the copy.
 */
package com.talvifen.building.inspection.problem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;

import torbetro.yongsheng.com.R;

/**
 * 展示大图的Activity
 * 
 */

public class BlProblemPhotoActivity extends BaseActivity {

	String photo ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem_photo);
		((TextView)findViewById(R.id.tvTitle)).setText(R.string.view_picture );
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		TextView btnTextRight = findViewById(R.id.btnTextRight);
		btnTextRight.setVisibility(View.VISIBLE);
        btnTextRight.setText(R.string.download);
		btnTextRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String decryptPathDir = photo;
				// For example, "/x/a_unlock.jpg" is copied to "/x/a.jpg"; a path without "_unlock"
				// gives a destination equal to the source.
				String dstPath = decryptPathDir.replace("_unlock", "");
                if (PublicFunctions.copyFile(photo, dstPath)) {
					File file = new File(dstPath);
					// The media-scan broadcast makes the copied file show up in gallery apps.
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(file);
					intent.setData(uri);
					sendBroadcast(intent);

					ToastUtils.showToast(getString(R.string.picture_has_saved_to_path_x,dstPath));
				}else{
					ToastUtils.showToast(R.string.save_failure);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// The path is set after the listener is created; the listener reads the field only when
		// tapped.
		photo = getIntent().getStringExtra("photo");
		ImageView jpgview = findViewById(R.id.jpgview);
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// inSampleSize 2 halves width and height, so a 4000×3000 image decodes as 2000×1500, a
		// quarter of the memory.
		opts.inSampleSize = 2;
		Bitmap bitmap = BitmapFactory.decodeFile(photo, opts);
		
		jpgview.setImageBitmap(bitmap);
	}

	@Override
	public void onBtnBackClicked(View view) {
		finish();
	}
	
}
