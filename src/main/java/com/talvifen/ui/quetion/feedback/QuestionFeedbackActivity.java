/*
 * Shows a menu of feedback categories and opens the submit screen for the one tapped. A tap maps
 * the view id to a localized label and starts QuestionSubmitActivity with it under "feedbackType",
 * using request code 1. When that screen returns RESULT_OK for request code 1, this screen
 * finishes too, so the user goes back past both.
 */
package com.talvifen.ui.quetion.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selnedor.ui.PNBaseActivity;

import torbetro.yongsheng.com.R;

/**
 * @description 反馈类型选择界面
 * 
 */
public class QuestionFeedbackActivity extends PNBaseActivity {

    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_feedback);
        setupViews();
    }

    private void setupViews() {
        mTextView= findViewById(R.id.tvTitle);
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

    /**
     * The clicked view's id picks the label; the same handler serves every category layout.
     */
    public void onLayoutClicked(View v) {
        String feedbackType;
        switch (v.getId()) {
        case R.id.signUpLayout:
            feedbackType = getString(R.string.sign_up_fail);
            break;
        case R.id.photoLayout:
            feedbackType = getString(R.string.photo_fail);
            break;
        case R.id.examineLayout:
            feedbackType = getString(R.string.examine_fail);
            break;
        case R.id.sycLayout:
            feedbackType = getString(R.string.syn_fail);
            break;
        case R.id.dataLayout:
            feedbackType = getString(R.string.wrong_data);
            break;
        case R.id.softwareLayout:
            feedbackType = getString(R.string.software_quit);
            break;
        case R.id.opinionLayout:
            feedbackType = getString(R.string.opinion_inprovement);
            break;
        default:
            // Any other view id sends an empty feedbackType string.
            feedbackType = "";
            break;
        }
        Intent intent = new Intent(this, QuestionSubmitActivity.class);
        intent.putExtra("feedbackType", feedbackType);
        // Request code 1 must match the case handled in onActivityResult, or this screen will not
        // close after a submit.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any other result leaves this screen open so another category can be chosen.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
        case 1:
            // Closing here after a successful submit returns the user past this chooser as well.
            finish();
            break;
        }
    }
}
