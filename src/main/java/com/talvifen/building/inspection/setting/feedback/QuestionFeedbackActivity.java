/*
 * Lets the user pick a feedback type from fixed layouts and hands the chosen localized label back
 * to the caller in the "feedbackType" extra with RESULT_OK.
 */
package com.talvifen.building.inspection.setting.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;

import torbetro.yongsheng.com.R;

public class QuestionFeedbackActivity extends BaseFlingActivity {
	private TextView mTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_feedback_inspect);
		setupViews();
	}

	private void setupViews() {
		mTextView = findViewById(R.id.tvTitle);
		mTextView.setText(R.string.type_of_feedback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}
	
	public void onLayoutClicked(View view) {
		// Each known layout id maps to one string resource. Any other view leaves the label empty,
		// but the result is still returned and the screen closed.
		String function = "";
		switch (view.getId()) {
		case R.id.softwareLayout:
			function = getString(R.string.software_quit);
			break;
		case R.id.photoLayout:
			function = getString(R.string.photo_fail);
			break;
		case R.id.examineLayout:
			function = getString(R.string.examine_fail);
			break;
		case R.id.sycLayout:
			function = getString(R.string.syn_fail);
			break;
		case R.id.signUpLayout:
			function = getString(R.string.sign_up_fail);
			break;
		case R.id.dataLayout:
			function = getString(R.string.wrong_data);
			break;
		case R.id.opinionLayout:
			function = getString(R.string.opinion_inprovement);
			break;

		default:
			break;
		}
		Intent intent = new Intent();
		intent.putExtra("feedbackType",function);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 1 closes this screen too. Other codes and
		// canceled results leave it open.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
            case 1:
                finish();
                break;
		}

	}
}
