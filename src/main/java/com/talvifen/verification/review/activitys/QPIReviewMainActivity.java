/*
 * Serves as a review menu screen: each of five rows on the layout either opens the QR scanner or
 * opens an in-app web page for the signed-in user. onCreate reads the stored userId once, and
 * every web page URL built later is suffixed with it. The scan row uses startActivityForResult
 * with request code 12, and onActivityResult matches that same code to turn a scanned code into a
 * web page. Every click, matched or not, is reported to the analytics helper at the end of
 * onClick.
 */
package com.talvifen.verification.review.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.ui.WebViewAutoActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.view.ioc.AbIocView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;

public class QPIReviewMainActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    /**
     * Each row is bound by view id, and its click is routed to onClick through the annotation's
     * click attribute.
     */
    @AbIocView(id = R.id.ll_scan_qrcode, click = "onClick")
    private LinearLayout ll_scan_qrcode;
    @AbIocView(id = R.id.ll_work_track, click = "onClick")
    private LinearLayout ll_work_track;
    @AbIocView(id = R.id.ll_verification_records, click = "onClick")
    private LinearLayout ll_verification_records;
    @AbIocView(id = R.id.ll_problems_processing, click = "onClick")
    private LinearLayout ll_problems_processing;
    @AbIocView(id = R.id.ll_problems_closed, click = "onClick")
    private LinearLayout ll_problems_closed;
    @AbIocView(id = R.id.tvTitle)
    private TextView tvTitle;

    /**
     * Read once in onCreate from shared preferences, defaulting to an empty string, so a later
     * change to the stored value is not seen until the activity is recreated.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_main);
        mContext = this;
        userId = MySPUtilsName.getSP("userId", "");
        tvTitle.setText(R.string.review);
    }

    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Request code 12 must match the case in onActivityResult, or the scan result will be
            // ignored.
            case R.id.ll_scan_qrcode:
                intent = new Intent(mContext, CaptureActivity.class);
                startActivityForResult(intent, 12);
                break;
            case R.id.ll_work_track:
                intent = new Intent(mContext, WebViewAutoActivity.class);
                intent.putExtra("WEB_VIEW_TITLE", PublicFunctions.getResourceString(mContext, R.string.review_work_track));
                intent.putExtra("WEB_VIEW_URL", "https://crm2api.member-portal.example/mkf//page/ebei/mobile/verification/userList.html?userId="
                        + userId);
                startActivity(intent);
                break;
            case R.id.ll_verification_records:
                intent = new Intent(mContext, WebViewAutoActivity.class);
                intent.putExtra("WEB_VIEW_TITLE", PublicFunctions.getResourceString(mContext, R.string.review_verification_records));
                intent.putExtra("WEB_VIEW_URL", "https://crm2api.member-portal.example/mkf//page/ebei/mobile/verification/rectificationList.html?userId="
                        + userId);
                startActivity(intent);
                break;
            // The processing and closed rows open the same problem list page and differ only in
            // problemCloseFlag, 0 here and 1 below.
            case R.id.ll_problems_processing:
                intent = new Intent(mContext, WebViewAutoActivity.class);
                intent.putExtra("WEB_VIEW_TITLE", PublicFunctions.getResourceString(mContext, R.string.review_problem_processing));
                intent.putExtra("WEB_VIEW_URL", "https://crm2api.member-portal.example/mkf//page/ebei/mobile/verification/problemList.html?userId="
                        + userId + "&problemCloseFlag=0");
                startActivity(intent);
                break;
            case R.id.ll_problems_closed:
                intent = new Intent(mContext, WebViewAutoActivity.class);
                intent.putExtra("WEB_VIEW_TITLE", PublicFunctions.getResourceString(mContext, R.string.review_problems_closed));
                intent.putExtra("WEB_VIEW_URL", "https://crm2api.member-portal.example/mkf//page/ebei/mobile/verification/problemList.html?userId="
                        + userId + "&problemCloseFlag=1");
                startActivity(intent);
                break;
        }
        // Runs after the switch, so clicks on ids with no case are tracked too.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed scans are dropped without a message; only a successful result is
        // parsed.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12:
                    Bundle b = data.getExtras();
                    String result = b.getString(QPIConstants.BAN_CODE_RESULT);
                    // A scan without "@" is rejected with a toast; otherwise everything before the
                    // last "@" is kept, so "A1@B2@C3" gives devicePartrolCode "A1@B2".
                    if (!PublicFunctions.isStringNullOrEmpty(result) && result.contains("@")) {
                        int index = result.lastIndexOf("@");
                        String devicePartrolCode = result;
                        if (index != -1) {
                            devicePartrolCode = result.substring(0, index);
                        }
                        Intent intent = new Intent(mContext, WebViewAutoActivity.class);
                        intent.putExtra("WEB_VIEW_TITLE", PublicFunctions.getResourceString(mContext, R.string.review_scan_qrcode));
                        intent.putExtra("WEB_VIEW_URL", "https://crm2api.member-portal.example/mkf//page/ebei/mobile/verification/LocationRectificationList.html?userId="
                                + userId + "&devicePartrolCode=" + devicePartrolCode);
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(R.string.qr_code_parse_failure);
                    }
                    break;
            }
        }
    }
}
