/*
 * Collects a new user's name, phone, password and a reason, and submits them to a registration
 * endpoint together with the device MAC address, a task id and a job id. On creation it reads the
 * task id and a directorUser from the intent. It also fetches a job dictionary in the background
 * to preselect the inspection job. A plan row opens a task chooser whose result replaces the task
 * id. Submission checks the form in order on the UI thread and sends a GET inside an RxJavaCall.
 * It ends with either a blocking success dialog that closes the screen or a toast.
 */
package com.talvifen.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.building.inspection.task.BIChooseTaskActivity;
import com.talvifen.model.QpiUser;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.ui.customviews.RectangleBottomView;
import com.talvifen.ui.customviews.TitleItem;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.selnedor.utility.ParseTool;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class RegisterDeviceActivity extends BaseActivity {

    private Context mContext;
    /**
     * Form rows; the account, name, phone and password rows get transparent edit backgrounds in
     * initView, while the plan and job rows act as click targets.
     */
    private CommonDetailItemView mJobDetailItemView,mNameDetailItemView, mPhoneDetailItemView, mPasswordDetailItemView, mPasswordConfirmDetailItemView,mAccountDetailItemView,mPlanDetailItemView;
    /**
     * mTaskId starts from the intent extra and is overwritten by a chosen BITask; mJobId stays
     * null until loadJob finds the inspection job, and is sent as operateJobId either way.
     */
    private String mTaskId,mRegisterAccount,mJobId;
    private EditText mReasonEdit;
    /**
     * Never null after onCreate: a blank QpiUser replaces a missing extra, so the submit request
     * can read its account without a null check.
     */
    private QpiUser directorUser;
    /**
     * Guards against double submission: set at the start of onBtnRightClicked and cleared on every
     * validation failure and again in the request's finishTask.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_device);
        Intent intent = getIntent();
        if (intent != null) {
            mTaskId = intent.getStringExtra("taskId");
            directorUser = (QpiUser) intent.getSerializableExtra("directorUser");
        }
        if (directorUser == null) {
            directorUser = new QpiUser();
        }
        // initView must run first because it assigns mContext, which loadJob uses to show its
        // progress dialog.
        initView();
        loadJob();
    }

    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }


    @Override
    public void onBtnRightClicked(View view) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Checks run in this order and stop at the first failure, each showing a toast that names
        // the field and resetting isLoading so the user can retry.
        if (PublicFunctions.isStringNullOrEmpty(mNameDetailItemView.getEditValue())) {
            ToastUtils.showToast(getString(R.string.full_name) + getString(R.string.not_null));
            isLoading = false;
            return;
        }
        if (PublicFunctions.isStringNullOrEmpty(mPhoneDetailItemView.getEditValue())) {
            ToastUtils.showToast(getString(R.string.telephone_account) + getString(R.string.not_null));
            isLoading = false;
            return;
        }
        if (!PublicFunctions.isPhoneNum(mPhoneDetailItemView.getEditValue())) {
            ToastUtils.showToast(R.string.telephont_not_correct);
            isLoading = false;
            return;
        }
        if (PublicFunctions.isStringNullOrEmpty(mPasswordDetailItemView.getEditValue())) {
            ToastUtils.showToast(getString(R.string.password) + getString(R.string.not_null));
            isLoading = false;
            return;
        }
        // Rejects passwords under six characters, such as "abc12" with length 5, and any value
        // PublicFunctions.isNumberStr accepts; the confirmation is compared only after this.
        if (mPasswordDetailItemView.getEditValue().length() < 6 || PublicFunctions.isNumberStr(mPasswordDetailItemView.getEditValue())) {
            ToastUtils.showToast(getString(R.string.password_not_valid));
            isLoading = false;
            return;
        }
        if (PublicFunctions.isStringNullOrEmpty(mPasswordConfirmDetailItemView.getEditValue())) {
            ToastUtils.showToast(getString(R.string.password_confirm) + getString(R.string.not_null));
            isLoading = false;
            return;
        }
        if (!mPasswordDetailItemView.getEditValue().equals(mPasswordConfirmDetailItemView.getEditValue())) {
            ToastUtils.showToast(getString(R.string.password_inconsitent));
            isLoading = false;
            return;
        }
        if (PublicFunctions.isStringNullOrEmpty(mReasonEdit.getText().toString())) {
            ToastUtils.showToast(getString(R.string.register_reason) + getString(R.string.not_null));
            isLoading = false;
            return;
        }
        // Shown only after every check passes, so a failed validation never leaves a dialog open.
        final ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, null, getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaCall<Object>() {
            // flag and msg are written by runTask on the worker and read by finishTask; if the
            // call throws or returns an empty body, both stay null.
            private String msg;
            private String flag;
            @Override
            public Object runTask() {
                Map<String, String> params = new HashMap<>();
                // userAccount comes from directorUser, so without the extra it is whatever a new
                // QpiUser holds.
                params.put("userAccount", directorUser.getUserAccount());
                params.put("userName", mNameDetailItemView.getEditValue());
                params.put("password", mPasswordDetailItemView.getEditValue());
                params.put("telephone", mPhoneDetailItemView.getEditValue());
                params.put("reason", mReasonEdit.getText().toString());
                params.put("mac", PublicFunctions.getLocalMacAddress(mContext));
                // taskId is the intent value or the last chooser pick; operateJobId is null when
                // loadJob has not matched a job.
                params.put("taskId", mTaskId);
                params.put("operateJobId",mJobId );
                try {
                    String urlString = "https://api.example/mkf/rest/syncTaskInfo/saveUserMacAddr";
                    // A non-empty body is parsed as JSON and only its result and msg fields are
                    // kept.
                    String result = new ParseTool().getUrlDataOfGet(urlString, params, false);
                    if (!PublicFunctions.isStringNullOrEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        this.flag = jsonObject.optString("result");
                        this.msg = jsonObject.optString("msg");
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
            public void finishTask(Object result) {
                // Skips dismissing once the activity is finishing.
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                // Only a result of "1" counts as success; any other value, including null from a
                // failed call, falls through to the toast branch.
                if("1".equals(flag)) {
                    // Not cancelable, so the user must press OK, which dismisses the dialog and
                    // then finishes the activity.
                    new AlertDialog.Builder(mContext).setCancelable(false).setTitle(R.string.submit_successfully).setMessage(R.string.please_wait_for_audit).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                            SensorsDataAutoTrackHelper.trackDialog(dialog,which);
                        }
                    }).show();
                } else {
                    // Prefers the server's msg; an empty or missing msg shows the generic
                    // submit_fail text.
                    if (!PublicFunctions.isStringNullOrEmpty(msg)) {
                        ToastUtils.showToast(msg);
                    } else {
                        ToastUtils.showToast(R.string.submit_fail);
                    }
                }
                // Cleared on both outcomes so another submit is accepted.
                isLoading = false;
            }
        }.start();
    }

    private void initView() {

        mContext = RegisterDeviceActivity.this;
        ((TextView)findViewById(R.id.tvTitle)).setText(R.string.register_device);
        Button btnRight = findViewById(R.id.btnRight);
        btnRight.setText(R.string.submit);
        // The title-bar button stays in the layout but hidden; the bottom bar's submit item below
        // performs its click instead.
        btnRight.setVisibility(View.INVISIBLE);
        TitleItem titleItem = new TitleItem();
        titleItem.setName(getString(R.string.submit));
        titleItem.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnRight.performClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        ViewGroup viewRoot = findViewById(R.id.view_root);
        RectangleBottomView rectangleBottomView = new RectangleBottomView(this);
        rectangleBottomView.setSelectMode(false);
        // A single-item, non-selecting bottom bar holding just the submit action, appended to
        // view_root at full width.
        rectangleBottomView.initButton(Arrays.asList(titleItem));
        viewRoot.addView(rectangleBottomView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mAccountDetailItemView = findViewById(R.id.view_account);
        mAccountDetailItemView.setEditBackgroundResource(android.R.color.transparent);
        mPlanDetailItemView = findViewById(R.id.view_pici);
        mJobDetailItemView = findViewById(R.id.view_job);
        mNameDetailItemView = findViewById(R.id.view_name);
        mNameDetailItemView.setEditBackgroundResource(android.R.color.transparent);
        mPhoneDetailItemView = findViewById(R.id.view_phone);
        mPhoneDetailItemView.setEditBackgroundResource(android.R.color.transparent);
        mPhoneDetailItemView.setEditForTelephoneType();
        mPasswordDetailItemView = findViewById(R.id.view_password);
        mPasswordDetailItemView.setEditBackgroundResource(android.R.color.transparent);
        mPasswordDetailItemView.setEditInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPasswordConfirmDetailItemView = findViewById(R.id.view_password_confirm);
        mPasswordConfirmDetailItemView.setEditBackgroundResource(android.R.color.transparent);
        mPasswordConfirmDetailItemView.setEditInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mReasonEdit = findViewById(R.id.etReason);
        mPhoneDetailItemView.setEditValue(mRegisterAccount);
        mPlanDetailItemView.setViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a plan needs an account: an empty account row shows a prompt, and the
                // click is still tracked before returning.
                if (PublicFunctions.isStringNullOrEmpty(mAccountDetailItemView.getEditValue())) {
                    ToastUtils.showToast(getString(R.string.options_with_item, getString(R.string.supervisor_account)));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Intent intent = new Intent(mContext, BIChooseTaskActivity.class);
                intent.putExtra("userAccount", mAccountDetailItemView.getEditValue());
                // Request code 1 is matched in onActivityResult to apply the chosen task.
                startActivityForResult(intent, 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mJobDetailItemView.setViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the job row reruns the dictionary fetch rather than opening a list, and
                // re-applies the inspection job if it is found.
                loadJob();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void loadJob(){
        final ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaCall<Object>() {
            // These three are filled on the worker thread in runTask and read in finishTask.
            private BaseHttpResult httpResult = new BaseHttpResult();

            private List<OptionItem> jobs = new ArrayList<>();
            private List<String> jobNames = new ArrayList<>();

            @Override
            public Object runTask() {
                try {
                    Map<String, String> params = new HashMap<>();
                    // Requests the deliveryUserJob dictionary by POST; each data entry becomes an
                    // OptionItem built from detailId, detailName and detailCode.
                    params.put("dictCode","deliveryUserJob");
                    String urlString = "https://api.example/mkf/rest/dictDetailInfo/getDictDetail";
                    String result = new ParseTool().getUrlDataOfPost(urlString, params);
                    if (!PublicFunctions.isStringNullOrEmpty(result)) {
                        httpResult.initWithJson(result);
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray dataArray = jsonObject.optJSONArray("data");
                        if (dataArray != null) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject itemJsonObject = dataArray.optJSONObject(i);
                                OptionItem item = new OptionItem();

                                item.setId(itemJsonObject.optString("detailId"));
                                item.setName(itemJsonObject.optString("detailName"));
                                item.setCode(itemJsonObject.optString("detailCode"));
                                jobs.add(item);
                                jobNames.add(item.getName());
                            }
                        }
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void finishTask(Object result) {
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                // Needs a 200 result code from BaseHttpResult and at least one job; otherwise the
                // job row and mJobId keep their previous values.
                if (!"200".equals(httpResult.getResultCode()) || jobNames.size() <= 0) {
                    return;
                }
                // Takes the first item coded jobInspection: entries coded jobDelivery and then
                // jobInspection with id 7 set mJobId to 7 and show that item's name, and no match
                // changes nothing.
                for (int i = 0; i < jobs.size(); i++) {
                    OptionItem item = jobs.get(i);
                    if ("jobInspection".equals(item.getCode())) {
                        mJobDetailItemView.setTextValue(item.getName());
                        mJobId = item.getId();
                        return;
                    }
                }
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only the plan chooser's request code 1 with RESULT_OK and data; a result without
        // a task extra is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            final BITask task = (BITask) data.getSerializableExtra("task");
            if (task == null) return;
            mTaskId = task.getTaskId();
            mPlanDetailItemView.setTextValue(task.getTaskName());
        }
    }
}
