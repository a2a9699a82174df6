/*
 * Lets a user record one step of a unit's delivery process for an inspection task, choosing one of
 * three submit paths by the code of the delivery-confirm item carried in the launching intent. For
 * one fixed code the screen offers a delivery status, a delivery date and, on refusal, a refuse
 * reason loaded from the server. Submitting writes the status to two local content-provider
 * tables, pushes the unit to the server when online, then finishes or runs the same confirm
 * request the default path uses. For "qdsh" an appointment is posted first, and the confirm
 * request follows only on a successful reply. Task, apartment, confirm item, user id and the
 * checked radio button are shared fields read by the background tasks.
 */
package com.talvifen.building.inspection.task;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import java.io.InputStream;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.model.DeliveryConfirmItem;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.model.OrderRespondType;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.dialog.DialogUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.util.threadmanage.RxJavaPreCall;
import com.selnedor.utility.ParseTool;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * Handles clicks on the date, refuse-reason and status rows itself; the title-bar submit button
 * goes through onBtnRightClicked instead.
 */
public class BIDeliveryConfirmHandleActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private ProgressDialog mProgressDialog;

    private BITask mTask;
    private BIApartment mApartment;

    private EditText mEtRemark;
    private EditText mEtWindow;
    private View mViewDeliveryStatus;
    private RadioGroup mRgDeliveryStatus;
    private TextView mtvDeliveryStatus;
    private View mIvDeliveryStatus;
    private RadioButton mRbsmoothly;
    private RadioButton mRbaccept;
    private RadioButton mRbrefuse;
    private View mViewDeliveryData;
    private TextView mTvDeliveryData;
    private View mRefuseReasonView;
    private TextView mRefuseReasonText;
    /**
     * Used both to show today's date and to normalise dates picked in the date dialog.
     */
    private SimpleDateFormat formatyMd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Set to "1", "2" or "3" in submitDelivery from whichever radio button is checked; if none is
     * checked it keeps its previous value.
     */
    private String deliveryStatus = " ";
    /**
     * Labels offered by the status list dialog; filled only in the fixed-code path, and matched
     * against the radio buttons' texts when one is chosen.
     */
    private List<String> deliveryStatusList = new ArrayList<>();
    private ProblemTaskUtil mProblemTaskUtil;
    private boolean isDelivery, isdeliveryCanCheck;
    private DeliveryConfirmItem mDeliveryConfirm;
    /**
     * Id of the refuse reason picked from the server list; cleared in submitDelivery when refusal
     * is not selected, and stored locally only for a refusal.
     */
    private String refuseReasonId;


    private String mUserId, mUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_confirm_handle);
        initView();
    }

    private void initView() {
        mContext = this;
        // Both values default to "" when absent; the user id scopes the local updates and is sent
        // with the confirm request.
        mUserId = MySPUtilsName.getSP("userId", "");
        mUserName = MySPUtilsName.getSP("userName", "");
        mProblemTaskUtil = new ProblemTaskUtil(this);
        Intent intent = getIntent();
        if (intent != null) {
            // mDeliveryConfirm is dereferenced right after this block and again on submit, so the
            // launching intent must carry "deliveryConfirm".
            mApartment = (BIApartment) intent.getSerializableExtra("APARTMENT");
            mTask = (BITask) intent.getSerializableExtra("task");
            mDeliveryConfirm = (DeliveryConfirmItem) intent.getSerializableExtra("deliveryConfirm");
        }
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.handle);

        Button btnRight = findViewById(R.id.btnRight);
        btnRight.setText(R.string.submit);

        mEtRemark = findViewById(R.id.etTaskDesc);
        mEtRemark.setHint(getString(R.string.please_write_with_item, getString(R.string.delivery_remark)));

        mEtWindow = findViewById(R.id.etWindowNo);

        mViewDeliveryStatus = findViewById(R.id.viewdeliveryStatus);

        mRgDeliveryStatus = findViewById(R.id.rgdeliveryStatus);

        mtvDeliveryStatus = findViewById(R.id.tvDeliveryStatus);
        mIvDeliveryStatus = findViewById(R.id.ivDeliveryStatus);
        mRbsmoothly = findViewById(R.id.rbtnsmoothly);
        mRbaccept = findViewById(R.id.rbtnaccept);
        mRbrefuse = findViewById(R.id.rbtrefuse);

        mRefuseReasonView = findViewById(R.id.viewRefuseReason);

        mRefuseReasonText = findViewById(R.id.tvRefuseReason);

        mViewDeliveryData = findViewById(R.id.viewDeliveryData);

        mTvDeliveryData = findViewById(R.id.tvDeliveryData);

        // Refusal clears the date and hides the date row, showing the reason row only while the
        // refuse button is visible; any other choice restores a date and hides the reason row.
        mRgDeliveryStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == mRbrefuse.getId()) {
                    mTvDeliveryData.setText("");

                    if (mRbrefuse.getVisibility() == View.VISIBLE) {
                        mRefuseReasonView.setVisibility(View.VISIBLE);
                    } else {
                        mRefuseReasonView.setVisibility(View.GONE);
                    }

                    mViewDeliveryData.setVisibility(View.GONE);
                } else {
                    String strTagDeliveryData = "";
                    // The tag holds the date set in initView or last restored here; onDateSet
                    // changes only the text, so a picked date is not what this branch brings back
                    // after switching away from refusal.
                    if (mTvDeliveryData.getTag() != null) {
                        strTagDeliveryData = mTvDeliveryData.getTag().toString();
                    }
                    // With no stored date, today's date is used, so a non-refuse selection always
                    // shows some date.
                    if (PublicFunctions.isStringNullOrEmpty(strTagDeliveryData)) {
                        strTagDeliveryData = formatyMd.format(new Date());
                    }
                    mTvDeliveryData.setText(strTagDeliveryData);
                    mTvDeliveryData.setTag(mTvDeliveryData.getText().toString());

                    mRefuseReasonView.setVisibility(View.GONE);
                    mViewDeliveryData.setVisibility(View.VISIBLE);
                }
                // Reports the selection to the analytics helper after the UI is updated.
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });

        // Only for this code are the date, reason and status rows made clickable and the status
        // defaulted to a smooth delivery.
        if ("asdfdgfdsfgsdfgswerqwer".equals(mDeliveryConfirm.getCode())) {
            mTvDeliveryData.setText(formatyMd.format(new Date()));
            mTvDeliveryData.setTag(mTvDeliveryData.getText().toString());

            findViewById(R.id.viewDeliveryData).setOnClickListener(this);
            mRefuseReasonView.setOnClickListener(this);
            mViewDeliveryStatus.setOnClickListener(this);

            //查询交付信息
            BITaskApartmentInfo taskApartmentInfo = new BITaskApartmentInfo();
            taskApartmentInfo.setTaskId(mTask.getTaskId());
            taskApartmentInfo.setApartmentId(mApartment.getApartmentId());
            // Both flags come from local data for the current task and apartment.
            isdeliveryCanCheck = mProblemTaskUtil.getIsdeliveryCanCheck(taskApartmentInfo);
            isDelivery = mProblemTaskUtil.getIsHasDeliveried(taskApartmentInfo);

            // The radio group stays hidden; the status row's list dialog checks its buttons
            // instead, so submitDelivery can still read isChecked.
            mRgDeliveryStatus.setVisibility(View.GONE);

            // Only two labels are offered here, so the accept button is never checked through this
            // dialog.
            deliveryStatusList.add(getString(R.string.delivery_smoothly));
            deliveryStatusList.add(getString(R.string.delivery_refuse));

            mtvDeliveryStatus.setText(getString(R.string.delivery_smoothly));
            // The listener is already registered, so this call fires it: the date row shows
            // today's date and the reason row is hidden.
            mRbsmoothly.setChecked(true);

            // Right after checking the smooth button, refuse is unchecked, so this ends with the
            // reason row hidden.
            if (mRbrefuse.getVisibility() == View.VISIBLE && mRbrefuse.isChecked()) {
                mRefuseReasonView.setVisibility(View.VISIBLE);
            } else {
                mRefuseReasonView.setVisibility(View.GONE);
            }
        } else {
            // Other codes use only the remark and window fields.
            mViewDeliveryStatus.setVisibility(View.GONE);
            mViewDeliveryData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBtnRightClicked(View v) {
        // The fixed code saves the status locally first; "qdsh" posts an appointment; anything
        // else sends the confirm request directly.
        if ("asdfdgfdsfgsdfgswerqwer".equals(mDeliveryConfirm.getCode())) {
            submitDelivery();
        } else if ("qdsh".equals(mDeliveryConfirm.getCode())) {
            deliveryAppoint();
        } else {
            doConfirm();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewDeliveryData:
                // While refusal is selected the date cannot be changed; the picker always opens on
                // today's date.
                if (!mRbrefuse.isChecked()) {
                    Calendar calendar = Calendar.getInstance();
                    PublicFunctions.showDatePickerDialogCancelable(mContext, dateListener,
                            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                }
                break;

            case R.id.viewRefuseReason:
                // The reasons come from the server, so without network only a toast is shown.
                if (!PublicFunctions.isNetworkAvailable(BIDeliveryConfirmHandleActivity.this)) {
                    ToastUtils.showToast(R.string.no_network);
                } else {
                    new RxJavaPreCall<Object>() {
                        private ProgressDialog progressDialog = null;
                        // Filled on the worker thread in runTask and read on completion; a new
                        // list is created for each click.
                        private List<OrderRespondType> reasons = new ArrayList<OrderRespondType>();

                        @Override
                        public void preTask() {
                            progressDialog = PublicFunctions.showProgressDialog(mContext,
                                    R.string.please_wait_for_a_sec,
                                    R.string.please_wait_for_a_sec,
                                    false, false, progressDialog);
                        }

                        @Override
                        public Object runTask() {
                            Map<String, String> map = new HashMap<String, String>();
                            // Asks the dictionary service for the entries of the refuse-reason
                            // dictionary.
                            map.put("dictCode", "receiveRefuseReason");
                            try {
                                XMLParseTool mParseTool = new XMLParseTool();
                                String getReasonUrl = "https://api.delivery.example/mkf/sync_SyncCommonData_getDictDetailInfoTI.do";
                                // A thrown IllegalStateException or IOException is only printed,
                                // leaving reasons empty.
                                InputStream strResult = mParseTool.submitToServer(getReasonUrl, map, true);
                                List<OrderRespondType> reasonList = mParseTool.getRespondTypeResult(strResult);
                                if (reasonList != null && reasonList.size() > 0) {
                                    reasons.addAll(reasonList);
                                }
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            return null;
                        }

                        @Override
                        public void finishTask(Object result) {
                            progressDialog.dismiss();
                            // With no reasons, the progress dialog closes and no list or message
                            // is shown.
                            if (reasons.size() == 0) {
                                return;
                            }
                            int length = reasons.size();
                            String[] titles = new String[length];
                            // Titles are built in the same order as reasons, so the clicked index
                            // maps back to the matching reason.
                            for (int i = 0; i < length; i++) {
                                titles[i] = reasons.get(i).getName();
                            }
                            String str = getString(R.string.options) + getString(R.string.refuse_delivery_reason);
                            DialogUtil.showListDialog(mContext, str, titles, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Both the id used on save and the shown name come from the
                                    // same entry.
                                    refuseReasonId = reasons.get(which).getId();
                                    mRefuseReasonText.setText(reasons.get(which).getName());
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            });
                        }
                    }.start();
                }
                break;

            case R.id.viewdeliveryStatus:
                String strTitle = getString(R.string.options_with_item, getString(R.string.delivery_state));
                DialogUtil.showListDialog(mContext, strTitle, deliveryStatusList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen label is mapped to a radio button by comparing texts; a label
                        // matching none of the three checks nothing, and deliveryStatus then keeps
                        // its previous value.
                        String selectStr = deliveryStatusList.get(which);
                        mtvDeliveryStatus.setText(selectStr);

                        if (mRbsmoothly.getText().toString().equals(selectStr)) {
                            mRbsmoothly.setChecked(true);
                        } else if (mRbaccept.getText().toString().equals(selectStr)) {
                            mRbaccept.setChecked(true);
                        } else if (mRbrefuse.getText().toString().equals(selectStr)) {
                            mRbrefuse.setChecked(true);
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
                break;

            default:
                break;
        }

        // Every click is tracked, including ones that open nothing.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The month from the picker is zero-based, so year Y, month 0, day 7 gives "Y-1-7",
            // which the parse and format round trip turns into "Y-01-07".
            String date = String.format("%1$d-%2$d-%3$d", year, month + 1, day);
            try {
                Date d = formatyMd.parse(date);
                mTvDeliveryData.setText(formatyMd.format(d));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    private void doConfirm() {
        // With window "3" and remark "ok" the text becomes "3" + the window_no string + "ok"; an
        // empty window field adds nothing.
        String remark = "";
        if (!PublicFunctions.isStringNullOrEmpty(mEtWindow.getText().toString())) {
            remark += mEtWindow.getText().toString() + getString(R.string.window_no);
        }
        remark += mEtRemark.getText().toString();

        // A dialog still showing, as when called from submitDelivery or deliveryAppoint, is reused
        // rather than stacked.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = PublicFunctions.showProgressDialog(mContext, "",
                    getString(R.string.please_wait_for_a_sec), true, false, null);
        }

        final String finalRemark = remark;
        new RxJavaCall<Object>() {
            // Left as constructed when the request throws or returns empty, so finishTask then
            // reads whatever the unfilled object reports.
            private BaseHttpResult httpResult = new BaseHttpResult();

            @Override
            public Object runTask() {
                try {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("houseInfoId", mApartment.getApartmentId());
                    params.put("projectId", mApartment.getProjectId());
                    params.put("userId", mUserId);
                    params.put("checkTaskId", mTask.getTaskId());
                    params.put("deliveryProcessId", mDeliveryConfirm.getId());
                    params.put("remark", finalRemark);
                    // The raw window number is sent separately as well as inside the combined
                    // remark.
                    params.put("windowNum", mEtWindow.getText().toString());

                    String operateDeliveryProcessUrl = "https://api.delivery.example/mkf/rest/questionTaskReportInfo/operateDeliveryProcess";
                    ParseTool parseTool = new ParseTool();
                    String resultStr = parseTool.getUrlDataOfPost(operateDeliveryProcessUrl, params);
                    if (!PublicFunctions.isStringNullOrEmpty(resultStr)) {
                        httpResult.initWithJson(resultStr);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void finishTask(Object result) {
                // The dialog is dismissed only while the activity is alive.
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                String code = httpResult.getResultCode();
                // Only result code "200" closes the screen with RESULT_OK; any other code shows
                // the server's description and keeps the screen open for a retry.
                if ("200".equals(code)) {
                    ToastUtils.showToast(R.string.operate_success);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showToast(httpResult.getResultDesc());
                }
            }
        }.start();

    }

    private void submitDelivery() {
        // Smooth, accept and refuse map to "1", "2" and "3".
        if (mRbsmoothly.isChecked()) {
            deliveryStatus = "1";
        } else if (mRbaccept.isChecked()) {
            deliveryStatus = "2";
        } else if (mRbrefuse.isChecked()) {
            deliveryStatus = "3";
        }

        if (mRbrefuse.isChecked()) {
            // A refusal needs a chosen reason, checked by its shown name; other statuses wipe any
            // earlier reason so it is not saved.
            if (PublicFunctions.isStringNullOrEmpty(mRefuseReasonText.getText().toString())) {
                ToastUtils.showToast(getString(R.string.refuse_delivery_reason) + getString(R.string.not_null));
                return;
            }
        } else {
            refuseReasonId = "";
            mRefuseReasonText.setText("");
        }

        //交付状态不能为空
        if (PublicFunctions.isStringNullOrEmpty(deliveryStatus)) {
            ToastUtils.showToast(getString(R.string.delivery_state) + getString(R.string.not_null));
            return;
        }

        new RxJavaPreCall<Object>() {

            @Override
            public void preTask() {
                // Passes the current dialog in, so the same one can later be reused by doConfirm.
                mProgressDialog = PublicFunctions.showProgressDialog(mContext,
                        R.string.please_wait_for_a_sec,
                        R.string.please_wait_for_a_sec,
                        false, false, mProgressDialog);
            }

            @Override
            public Object runTask() {
                ContentResolver cr = mContext.getContentResolver();
                String taskId = mTask.getTaskId();
                String apartmentId = mApartment.getApartmentId();
                // For a smooth delivery the room is also marked passed, but only when the room can
                // still be checked.
                if ("1".equals(deliveryStatus)) {
                    //如果选择的是顺利验收就进行改变房屋的状态
                    BITaskApartmentInfo taskApartmentInfo = new BITaskApartmentInfo();
                    taskApartmentInfo.setTaskId(taskId);
                    taskApartmentInfo.setApartmentId(apartmentId);
                    if (mProblemTaskUtil.getIsRoomCanCheck(taskApartmentInfo)) {
                        mProblemTaskUtil.setRoomStatusWithPass(taskApartmentInfo);
                    }
                }

                //查询交付信息
                BITaskApartmentInfo taskApartmentInfo = new BITaskApartmentInfo();
                taskApartmentInfo.setTaskId(taskId);
                taskApartmentInfo.setApartmentId(apartmentId);
                // Loads the stored delivery info into taskApartmentInfo, so the contact fields
                // below are filled from the apartment only where the stored ones are empty.
                mProblemTaskUtil.getDeliveryTaskInfo(taskApartmentInfo);

                //更新交付信息
                ContentValues cvTaskApartmentInfo = new ContentValues();
                cvTaskApartmentInfo.put("taskId", PublicFunctions.getDefaultIfEmpty(taskId));
                cvTaskApartmentInfo.put("biApartmentId", apartmentId);
                cvTaskApartmentInfo.put("deliveryStatus", deliveryStatus);
                // For a refusal the date text was cleared by the radio listener, so an empty date
                // is stored.
                cvTaskApartmentInfo.put("deliveryDate", mTvDeliveryData.getText().toString());
                if (PublicFunctions.isStringNullOrEmpty(taskApartmentInfo.getContactName())) {
                    cvTaskApartmentInfo.put("contactName", mApartment.getContactName());
                }
                if (PublicFunctions.isStringNullOrEmpty(taskApartmentInfo.getContactPhone())) {
                    cvTaskApartmentInfo.put("contactPhone", mApartment.getContactPhone());
                }
                if (mRbrefuse.isChecked()) {
                    cvTaskApartmentInfo.put("refuseReasonId", refuseReasonId);
                    cvTaskApartmentInfo.put("refuseReasonName", mRefuseReasonText.getText().toString());
                }
                cvTaskApartmentInfo.put("apartmentSync", "0");//更新为未同步状态
                // The row is matched by user, task and apartment together.
                String whereTaskApartmentInfo = "userId='" + mUserId + "'" +
                        " AND taskId='" + PublicFunctions.getDefaultIfEmpty(taskId) + "'" +
                        " AND biApartmentId='" + apartmentId + "'";
                cr.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, cvTaskApartmentInfo, whereTaskApartmentInfo, null);

                //更新房屋表交付状态的值
                String whereApartment = "biApartmentId='" + apartmentId + "'"
                        + " AND "
                        + "biApartmentUserId='" + mUserId + "'";
                ContentValues cvApartment = new ContentValues();
                // The apartment table uses its own scale: status "1" gives "2", "2" gives "3", "3"
                // keeps "1", and any other value gives "0".
                String mDeliveryState = "1";
                if ("1".equals(deliveryStatus)) {
                    mDeliveryState = "2";
                } else if ("2".equals(deliveryStatus)) {
                    mDeliveryState = "3";
                } else if (!"3".equals(deliveryStatus)) {
                    mDeliveryState = "0";
                }
                cvApartment.put("deliverState", mDeliveryState);
                cr.update(QPIPhoneProvider.BI_APARTMENT_URI, cvApartment, whereApartment, null);

                // Offline, the change stays only in the local tables.
                if (PublicFunctions.isNetworkAvailable(mContext)) {
                    BISync biSync = new BISync(mContext, null);
                    //提交房屋信息到服务器
                    biSync.submitAparmentToServer(mUserId, taskId, apartmentId);
                }

                return null;
            }

            @Override
            public void finishTask(Object result) {
                // For id "-2" the flow ends here with RESULT_OK; any other id keeps the dialog up
                // and goes on to doConfirm, which reuses and later dismisses it.
                if ("-2".equals(mDeliveryConfirm.getId())) {
                    if (!isFinishing()) {
                        PublicFunctions.dismissDialog(mProgressDialog);
                    }
                }
                if ("-2".equals(mDeliveryConfirm.getId())) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    doConfirm();
                }
            }
        }.start();

    }

    private void deliveryAppoint() {
        mProgressDialog = PublicFunctions.showProgressDialog(mContext, "",
                getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaCall<Object>() {
            private String submitResult;
            @Override
            public Object runTask() {
                // A fresh id is generated for every attempt, so a retry sends a new delivery id.
                String deliveryId = PublicFunctions.getUUID();
                BISync biSync = new BISync(mContext, null);
                BITaskApartmentInfo apartmentInfo = new BITaskApartmentInfo();
                apartmentInfo.setTaskId(mTask.getTaskId());
                apartmentInfo.setProblemCategory(mTask.getProblemCategory());
                apartmentInfo.setApartmentId(mApartment.getApartmentId());
                apartmentInfo.setDeliveryId(deliveryId);
                // The raw reply is kept for finishTask; an empty reply skips parsing and ends as a
                // failure.
                submitResult = biSync.deliveryAppointToServer(apartmentInfo);
                return null;
            }

            @Override
            public void finishTask(Object result) {
                boolean isSignInResult = false;
                String submitMsg = "";
                // The network check only adds a toast; the reply from runTask is still handled
                // below.
                if (!PublicFunctions.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(R.string.no_network);
                }

                if (!PublicFunctions.isStringNullOrEmpty(submitResult)) {
                    String buildingId = "";
                    try {
                        JSONObject tJson = new JSONObject(submitResult);
                        // For a reply like {"buildingId":"-2","msg":"x"} the toast shows "x"; with
                        // no msg the sign_in_fail string is shown.
                        buildingId = tJson.optString("buildingId");
                        tJson.optString("checkUserName");
                        submitMsg = tJson.optString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        buildingId = "-1";
                    }

                    // Only a buildingId of "-1" or "-2" counts as a failure. Any other value
                    // counts as success. A response that is not valid JSON is treated as "-1".
                    if ("-1".equals(buildingId) || "-2".equals(buildingId)) {
                        isSignInResult = false;
                        if (PublicFunctions.isStringNullOrEmpty(submitMsg)) {
                            submitMsg = getString(R.string.sign_in_fail);
                        }
                        ToastUtils.showToast(submitMsg);
                    } else {
                        isSignInResult = true;
                        doConfirm();
                    }
                }
                // On success the dialog is left open because doConfirm reuses it and dismisses it
                // when its request ends.
                if (!isSignInResult && !isFinishing()) {
                    mProgressDialog.dismiss();
                }
            }
        }.start();


    }
}
