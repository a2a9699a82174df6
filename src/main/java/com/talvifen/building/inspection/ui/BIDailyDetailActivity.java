/*
 * Shows one delivery journal entry, chosen by the logId intent extra, as read-only styled text.
 * initView sets up the title and text view and then calls loadDaily. loadDaily shows a progress
 * dialog and posts logId to the server on a background task. It keeps the errorCode and content
 * fields of the JSON reply and, once the task finishes, renders the content with each tab-indented
 * line given a hidden two-character indent. Nothing is shown when the request fails or errorCode
 * is not "1".
 */
package com.talvifen.building.inspection.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.threadmanage.RxJavaPreCall;
import com.selnedor.utility.ParseTool;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class BIDailyDetailActivity extends BaseActivity {

    private Context mContext;

    private String logId;

    private TextView mTvDaily;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_detail);
        logId = getIntent().getStringExtra("logId");
        initView();
    }

    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }

    private void initView() {
        // mContext must be set before loadDaily runs, because preTask uses it to build the
        // progress dialog.
        mContext = this;
        TextView mTvTitle = findViewById(R.id.tvTitle);
        mTvTitle.setText(R.string.delivery_daily);
        View mBtnRight = findViewById(R.id.btnRight);
        mBtnRight.setVisibility(View.GONE);
        mTvDaily = findViewById(R.id.tv_daily);
        loadDaily();
    }

    private void loadDaily() {
        new RxJavaPreCall<Object>() {
            private ProgressDialog mProgressDialog;

            // runTask writes these on the background thread and finishTask reads them. Both stay
            // null after an exception or an empty reply, so the "1".equals(flag) check below then
            // skips rendering.
            private String flag, content;

            @Override
            public void preTask() {
                mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
            }

            @Override
            public Object runTask() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("logId", logId);
                ParseTool parseTool = new ParseTool();
                try {
                    String result = parseTool.getUrlDataOfPost("https://api.crm.example/mkf/rest/questionTaskReportInfo/getProjectDeliveryJournalLogById", params, -1);
                    if (!PublicFunctions.isStringNullOrEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        flag = jsonObject.getString("errorCode");
                        content = jsonObject.getString("content");
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void finishTask(Object o) {
                // The dialog is only dismissed while the activity is not finishing, since the
                // dialog's window belongs to it.
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                if ("1".equals(flag)) {
                    List<Integer> indexOf = new ArrayList<>();
                    int pos = 0;
                    // This doubles the line break before each tab-indented line, so a blank line
                    // still separates paragraphs after the marker swap below. For example,
                    // "a\n\tb" becomes "a\n\n\tb".
                    content = content.replaceAll("\n\t", "\n\n\t");
                    // Records the start offset of every "\n\t" pair in the widened text. pos += 2
                    // steps past each pair, and the loop stops at the first miss. In "a\n\n\tb"
                    // the only pair starts at offset 2.
                    for (int i = 0; i < content.length(); i++) {
                        pos = content.indexOf("\n\t", pos);
                        if (pos == -1) {
                            break;
                        }
                        indexOf.add(pos);
                        pos += 2;
                    }
                    // The replacement is exactly two characters, the same length as "\n\t", so the
                    // recorded offsets still point at each marker. "a\n\n\tb" stays five
                    // characters long, with the marker at offsets 2 and 3.
                    content = content.replaceAll("\n\t", "缩进");
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
                    for (int i = 0; i < indexOf.size(); i++) {
                        // Colour 0 is fully transparent ARGB, so each marker takes up space in the
                        // layout but is not drawn, which indents the paragraph.
                        ForegroundColorSpan span = new ForegroundColorSpan(0);
                        int start = indexOf.get(i);
                        spannableStringBuilder.setSpan(span, start, start + 2,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    mTvDaily.setText(spannableStringBuilder);
                }

            }
        }.start();
    }
}
