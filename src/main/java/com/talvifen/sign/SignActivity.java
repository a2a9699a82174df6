/*
 * Shows a signature screen in which a sketch pad view collects strokes, the Clear button wipes
 * them, and Submit saves a snapshot of the pad as a bitmap before finishing. The saved path goes
 * back both as the activity result and through the static signImagePath event. Intent extras
 * decide whether a banner counting the problems recorded for the current apartment and task is
 * shown. Its link opens the problem list, and a later RESULT_OK result with request code 1 reloads
 * the count. findView must run before loadProblemCount, because it looks up the banner view that
 * finishTask writes to.
 */
package com.talvifen.sign;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppLiveEvent;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.util.BitmapUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.Calendar;

import torbetro.yongsheng.com.R;

public class SignActivity extends BaseActivity implements View.OnClickListener, ISketchPadCallback {
    private TextView mTvTitle;
    private Button mBtnTextRight;
    private SketchPadView m_sketchPad = null;
    public static int color = Color.BLUE;
    /**
     * Static, so observers outside this activity receive the saved signature path on submit
     * without reading the result intent.
     */
    public static AppLiveEvent<String> signImagePath = new AppLiveEvent<>();
    private String mWatermarkText;
    private FrameLayout mLine;
    private TextView mTopText;
    private BITask mTask;
    private BIApartment mApartment;
    /**
     * Comes from the "isShowProblem" extra and defaults to false; when false the banner is hidden
     * and no problem query runs.
     */
    private boolean isShowProblem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign);
        Intent intent = getIntent();
        if (null != intent) {
            isShowProblem = intent.getBooleanExtra("isShowProblem",false);
            mTask = (BITask) intent.getSerializableExtra("task");
            mApartment = (BIApartment) intent.getSerializableExtra("APARTMENT");
            mWatermarkText = intent.getStringExtra("watermarkText");
        }
        findView();
        // The banner's text is emptied first, so it shows nothing until finishTask supplies the
        // count.
        if (isShowProblem) {
            mTopText.setText("");
            loadProblemCount();
        } else {
            mTopText.setVisibility(View.GONE);
        }
    }

    /**
     * Needs mTask and mApartment from the intent extras; runTask performs the query and finishTask
     * then builds the banner from the count left in the anonymous class's field.
     */
    private void loadProblemCount() {
        new RxJavaCall<Object>() {
            // Kept as a field because runTask returns null; it starts at 0, so a null cursor
            // yields a banner reading 0 problems.
            private int mProblemCount = 0;
            @Override
            public Object runTask() {
                BIProblem mBIProblem = new BIProblem();
                mBIProblem.setApartmentId(mApartment.getApartmentId());
                mBIProblem.setProblemCategory(mTask.getProblemCategory());
                // 单引号转义，避免拼接进查询语句时破坏 SQL
                String mQuery = new ProblemTaskUtil(SignActivity.this).getProblemQuery(mBIProblem) + " AND taskId = '"
                        + PublicFunctions.getDefaultIfEmpty(mTask.getTaskId()).replace("'", "''") + "'";
                // Only the row count is used, so no projection is requested; with the quote
                // doubling above, a task id of a'b becomes the literal 'a''b' in the selection.
                Cursor cursor = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_URI, null, mQuery, null, null);
                if (null != cursor) {
                    mProblemCount = cursor.getCount();
                    cursor.close();
                }
                return null;
            }

            @Override
            public void finishTask(Object result) {
                String str = "当前房间总共录入"+mProblemCount+"条问题，请点击此处进行查看";
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);

                // "点击" always occurs in str, so index is never -1; the span runs from index to
                // index + 4, covering "点击此处" and leaving the rest plain.
                int index = str.indexOf("点击");
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {//设置链接文字的颜色
                        ds.setColor(getResources().getColor(R.color.task_list_top_bg));
                        ds.setUnderlineText(true);//显示下划线
                    }

                    @Override
                    public void onClick(View widget) {//这里的内容是点击文字后的处理
                        // Opens the problem list filtered by room, task and category, e.g.
                        // roomId=R1, taskId=T9, category 2 gives
                        // internalInspectionList?roomId=R1&taskId=T9&biProblemCategory=2.
                        new ProblemTaskUtil(SignActivity.this).skipToCordovaView(String.format
                                ("internalInspectionList?roomId=%s&taskId=%s&biProblemCategory=%s", mApartment.getApartmentId(),
                                        mTask.getTaskId(), mTask.getProblemCategory()));

                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }
                }, index, index + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//SPAN_EXCLUSIVE_EXCLUSIVE：前后都不包括
                // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan
                // and the link would do nothing.
                mTopText.setMovementMethod(LinkMovementMethod.getInstance());
                mTopText.setText(spannableStringBuilder);
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-queries on return so the banner reflects problems added while the other screen was
        // open.
        if (requestCode == 1 && resultCode == RESULT_OK){
            loadProblemCount();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findView() {
        mTvTitle = findViewById(R.id.tvTitle);
        if (null != mTvTitle) {
            mTvTitle.setText(R.string.sign);
        }
        Button btnRight = findViewById(R.id.btnRight);
        btnRight.setText(R.string.clear);
        btnRight.setOnClickListener(this);
        // The cast requires the title bar button's parent to be a LinearLayout; any other parent
        // would throw ClassCastException here.
        LinearLayout.LayoutParams lpbtnRight = (LinearLayout.LayoutParams) btnRight.getLayoutParams();
        lpbtnRight.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lpbtnRight.height = PublicFunctions.dp2px(this, 25);
        lpbtnRight.rightMargin = PublicFunctions.dp2px(this, 10);
        btnRight.setLayoutParams(lpbtnRight);
        btnRight.setPadding(PublicFunctions.dp2px(this, 16), 0, PublicFunctions.dp2px(this, 16), 0);
        btnRight.setGravity(Gravity.CENTER);
        btnRight.setTextColor(getResources().getColor(R.color.ebei_home_common_blue));
        btnRight.setBackgroundResource(R.drawable.sign_corner_blue_bg);

        // Styled like the clear button, but with a 15dp right margin and a white background, and
        // shown explicitly since the layout may hide it.
        mBtnTextRight = findViewById(R.id.btnTextRight);
        mBtnTextRight.setVisibility(View.VISIBLE);
        mBtnTextRight.setText(R.string.submit);
        mBtnTextRight.setOnClickListener(this);
        LinearLayout.LayoutParams lpbtnTextRight = (LinearLayout.LayoutParams) mBtnTextRight.getLayoutParams();
        lpbtnTextRight.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lpbtnTextRight.height = PublicFunctions.dp2px(this, 25);
        lpbtnTextRight.rightMargin = PublicFunctions.dp2px(this, 15);
        mBtnTextRight.setLayoutParams(lpbtnTextRight);
        mBtnTextRight.setPadding(PublicFunctions.dp2px(this, 16), 0, PublicFunctions.dp2px(this, 16), 0);
        mBtnTextRight.setGravity(Gravity.CENTER);
        mBtnTextRight.setTextColor(getResources().getColor(R.color.ebei_home_common_blue));
        mBtnTextRight.setBackgroundResource(R.drawable.corner_white_2_bg);
        CommonTitleBar commonToolBar = findViewById(R.id.title_bar);
        commonToolBar.setTitleCenter();

        m_sketchPad = findViewById(R.id.sketchpad);
        m_sketchPad.setCallback(this);
        // The watermark is only applied when the extra is non-empty, so the pad keeps its own
        // default otherwise.
        if (!PublicFunctions.isStringNullOrEmpty(mWatermarkText)) {
            m_sketchPad.setWatermarkText(mWatermarkText);
        }
        mLine = findViewById(R.id.line);
        mTopText = findViewById(R.id.sign_commit_confirm);
    }

    @Override
    public void onBtnBackClicked(View v) {
        // Cancelling sets no "path" extra and posts nothing to signImagePath, unlike submit.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRight:
                m_sketchPad.cleanAll();
                m_sketchPad.cleanDrawingCache();
                break;

            case R.id.btnTextRight:
                // The snapshot is read before cleanDrawingCache, so the saved bitmap holds the
                // drawn strokes; the same path is then put in the result intent under "path" and
                // posted to signImagePath.
                m_sketchPad.setEnabled(false);
                Bitmap bitmap = m_sketchPad.getCanvasSnapshot();
                m_sketchPad.cleanDrawingCache();
                String path = BitmapUtil.saveBitmapToSdCard(bitmap);
                Intent intent = new Intent();
                intent.putExtra("path", path);
                setResult(RESULT_OK, intent);
                signImagePath.postValue(path);
                finish();
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Replaces the layout's pad with a fresh one inside mLine, so mLine must already be set by
     * findView; the new pad gets this activity as callback and bmp as its background.
     */
    public void initPaint(Bitmap bmp) {
        m_sketchPad = new SketchPadView(this, null);
        m_sketchPad.setCallback(this);
        mLine.removeAllViews();
        mLine.addView(m_sketchPad);
        m_sketchPad.setBkBitmap(bmp);
    }

    /**
     * ISketchPadCallback hooks; touches and pad teardown need no handling on this screen.
     */
    public void onTouchDown(SketchPadView view, MotionEvent event) {

    }

    public void onTouchUp(SketchPadView view, MotionEvent event) {

    }

    public void onDestroy(SketchPadView view) {

    }

    public void showToast(String text) {
        ToastUtils.showToast(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, once the screen is going away and no further snapshot will
        // be saved.
        BitmapUtil.setFree();
    }

    public String getStrokeFilePath() {
        // Builds the directory under the app's external files area and creates it if missing, so a
        // later write to the returned full path finds its folder.
        String strPath = QPIApplication.getApplication().getExternalFilesDir("").getPath() + "/DCIM/sketchpad/";
        String strFullPath = strPath + getStrokeFileName();
        File fp = new File(strPath);
        if (!fp.exists()) {
            fp.mkdirs();
        }
        return strFullPath;
    }

    public String getStrokeFileName() {
        Calendar ca = Calendar.getInstance();
        int nYear = ca.get(Calendar.YEAR);
        int nMonth = ca.get(Calendar.MONTH);
        int nDay = ca.get(Calendar.DATE);
        int nHour = ca.get(Calendar.HOUR);
        int nMinute = ca.get(Calendar.MINUTE);
        int nSecond = ca.get(Calendar.SECOND);
        // Calendar.MONTH is zero-based and HOUR is 12-hour, so 13:05:09 in the third month yields
        // month 02 and time 010509; the year prints all four digits despite %02d.
        String strFileName = String.format("%02d%02d%02d%02d%02d%02d.png", nYear, nMonth, nDay, nHour, nMinute, nSecond);
        return strFileName;
    }
}
