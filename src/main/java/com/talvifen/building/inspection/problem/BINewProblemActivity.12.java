package com.talvifen.building.inspection.problem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.model.BIAccountabilityUnit;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemType;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.receiver.ProblemReceiver;
import com.talvifen.model.DataHolder;
import com.talvifen.model.QpiUser;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.ui.customviews.dialog.CommonAlertDialog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class BINewProblemActivity extends BaseFlingActivity {
    private Context mContext;
    private BIProblem mProblem, mSeparateProblem;
    private BIProblemType mProblemType;
    private List<BIProblemType> mProblemTypeList;
    private ArrayList<BIAccountabilityUnit> mOtherBuilders;
    private String mLocationY, mLocationX;
    private QpiUser mFollowUser;
    private ProblemTaskUtil mProblemTaskUtil;

    private String actionMode;
    private String editMode;
    private String async = "0";
    private String status = "1";
    private String statusNewProblem = "1";

    private CommonDetailItemView mProblemTypeItemView = null;
    private CommonDetailItemView mRoomPartItemView = null;
    private CommonDetailItemView mAccountabilityUnitItemView = null;
    private CommonDetailItemView mAccountabilityUnitOtherItemView = null;
    private CommonDetailItemView mEmergencyDegreeItemView = null;
    private CommonDetailItemView mProblemTypeDescItemView = null;
    private CommonDetailItemView mPositionItemView = null;
    private EditText etDescription = null;
    private CommonDetailItemView mAddressItemView;
    private CommonDetailItemView mAcceptorItemView;
    private CommonDetailItemView mAppointTimeItemView;
    private CommonDetailItemView mComplaintLevelItemView;
    private CommonDetailItemView mConNameItemView;
    private CommonDetailItemView mFollowUserItemView;
    private CommonDetailItemView mPhoneItemView;
    private CommonDetailItemView mTaskSourceItemView;

    private AttachmentAdapter mAttachmentAdapter;
    private ArrayList<DataHolder> mAttachmentsDataHolder;
    private DataHolder btnAddAttachmentHolder;
    private ArrayList<String> attachments = null;

    private boolean isSubmit;
    private boolean isChange;

    private String problemCategoryChangeTo;
    private String problemLibraryId = null;
    private String accountabilityUnitId = null;
    private String emergencyDegreeId = null;
    private String acceptorUserId = null;
    private String apartmentId;
    private String address;

    private ProgressDialog mProgressDialog = null;

    /**
     * Runs on the UI thread once a problem submission has completed. It resets the form and either
     * stays on this screen or returns a result to the caller.
     */
    private class SubmitNewProblem extends AsyncTask<Void, Void, Boolean> {
        private boolean isNewSameRoom;//是否新增同一个房间下的问题
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            PublicFunctions.dismissDialog(mProgressDialog);
            // This is set whether the submission succeeded or failed.
            isSubmit = true;
            if(result){
                isChange = true;
                // The apartment list is asked to refresh after every successful save, including
                // temporary saves.
                sendBroadcast(new Intent("torbetro.yongsheng.com.REQUEST_REFRESH_APARTMENT_ACTION"));
                // Auto-sync is only triggered for real submissions. It is skipped for temporary
                // saves, for screens opened from the web action, and when auto-sync is turned off.
                if(!QPIConstants.TEMP_NOT_SYNC.equals(async)
                        && !"torbetro.yongsheng.com.ACTION_FROM_WEB".equals(actionMode)) {
                    if(PublicFunctions.checkIsAutoSync(mContext)){
                        Intent intent = new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_OPERATE");
                        intent.putExtra("CLASS_NAME", ProblemReceiver.class.getName());
                        intent.putExtra("PROBLEM", mProblem);
                        PublicFunctions.sendBroadcast(mContext, intent);
                    }
                }
                // The form is reset so another problem can be entered for the same room. Fields
                // that belong to the room, such as contact and acceptor, are left as they are.
                etDescription.setText("");
                problemLibraryId = null;
                accountabilityUnitId = null;
                mProblemTypeItemView.setValue("");
                mProblemTypeDescItemView.setValue("");
                mRoomPartItemView.setValue("");
                mAccountabilityUnitItemView.setValue("");
                // The existing list is cleared rather than replaced, so other holders of this
                // reference see it empty.
                if (mOtherBuilders == null) {
                    mOtherBuilders = new ArrayList<>();
                } else {
                    mOtherBuilders.clear();
                }
                mAccountabilityUnitOtherItemView.setValue("");
                mLocationX = "";
                mLocationY = "";
                mPositionItemView.setValue(R.string.position_unmark);
                mAppointTimeItemView.setValue("");
                if(attachments != null) {
                    // Removing the list from itself empties it in place.
                    attachments.removeAll(attachments);
                }
                if(mAttachmentsDataHolder != null) {
                    // After clearing, the add-attachment holder is put back so the add button is
                    // again the only item.
                    mAttachmentsDataHolder.removeAll(mAttachmentsDataHolder);
                    mAttachmentsDataHolder.add(btnAddAttachmentHolder);
                }
                mAttachmentAdapter.notifyDataSetChanged();
                // keep the mode of this submission for the toast below
                String submittedAsync = async;
                async = "0";
                // The status goes back to the new-problem value so the next entry in this screen
                // starts fresh.
                status = statusNewProblem;
                if(QPIConstants.TEMP_NOT_SYNC.equals(submittedAsync)) {
                    ToastUtils.showToast(R.string.save_temp_successfully);
                }else{
                    ToastUtils.showToast(R.string.submit_successfully);
                }
                // In separate-edit mode, a dialog replaces the usual finish. One button clears
                // mProblem and keeps the screen open, and the other finishes. The return stops the
                // isNewSameRoom branch below from also running.
                if ("problemSeparateEdit".equals(editMode)) {
                    PublicFunctions.showAlertDialog(PublicFunctions.getCommonAlertDialog(mContext,
                            getString(R.string.tips),
                            getString(R.string.separate_submit_successfully),
                            new CommonAlertDialog.OnBtnClickListener() {
                                @Override
                                public void onClick(View v, CommonAlertDialog dialog) {
                                    mProblem = null;
                                    PublicFunctions.dismissDialog(dialog);
                                }
                            }, new CommonAlertDialog.OnBtnClickListener() {
                                @Override
                                public void onClick(View v, CommonAlertDialog dialog) {
                                    PublicFunctions.dismissDialog(dialog);
                                    doFinish();
                                }
                            }, "", ""));
                    return;
                }
                // When adding another problem in the same room, the screen stays open and mProblem
                // is cleared so the next submit creates a new record. Otherwise the result is
                // returned and the screen closes.
                if(isNewSameRoom){
                    mProblem = null;
                }else {
                    doFinish();
                }

            }else{
                ToastUtils.showToast(R.string.submit_failed);
            }
        }

        private void doFinish(){
            Intent intent = new Intent();
            // In room-edit mode the caller gets mSeparateProblem back, not the problem that was
            // just submitted.
            if("problemRoomEdit".equals(editMode)) {
                mProblem = mSeparateProblem;
            }
            intent.putExtra("PROBLEM",mProblem);
            setResult(RESULT_OK, intent);
            finish();
        }

        /**
         * 获取编辑信息
         */
        private String getEditRoomDesc() {
            StringBuilder builder = new StringBuilder();
            // Category changes are recorded only when a new category was chosen and it differs
            // from the stored one. The categories are shown by name, not by id.
            if (!PublicFunctions.isStringNullOrEmpty(problemCategoryChangeTo)
                    && !problemCategoryChangeTo.equals(mProblem.getProblemCategory())) {
                builder.append("任务类型由 ");
                builder.append(mProblemTaskUtil.getProblemCategoryName(mProblem.getProblemCategory()));
                builder.append(" 修改为：");
                builder.append(mProblemTaskUtil.getProblemCategoryName(problemCategoryChangeTo));
                builder.append(" ");
            }
            if (!mComplaintLevelItemView.getValue().equals(mProblem.getComplaintLevel())) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getString(R.string.x_change_from_y_to_z,
                        getString(R.string.complaint_level),
                        mProblem.getComplaintLevel(),
                        mComplaintLevelItemView.getValue()));
            }
            if (!mTaskSourceItemView.getValue().equals(mProblem.getTaskSource())) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getString(R.string.x_change_from_y_to_z,
                        getString(R.string.request_source),
                        mProblem.getTaskSource(),
                        mTaskSourceItemView.getValue()));
            }
            // Room changes are detected by apartment id but logged with the old house location and
            // the new address text.
            if (!PublicFunctions.getDefaultIfEmpty(apartmentId)
                    .equals(mProblem.getApartmentId())) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getString(R.string.x_change_from_y_to_z,
                        getString(R.string.room),
                        mProblem.getHouseLocation(),
                        address));
            }
            // The old type name comes from mProblemType's list and the new one from
            // mProblemTypeList, so both must be set whenever the ids differ.
            if (!PublicFunctions.getDefaultIfEmpty(mProblem.getProblemTypeId())
                    .equals(problemLibraryId)) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getString(R.string.x_change_from_y_to_z,
                        getString(R.string.problem_type_without_point),
                        PublicFunctions.getProblemTypeNameWithDescription(mProblemType.getProblemTypeList()),
                        PublicFunctions.getProblemTypeNameWithDescription(mProblemTypeList)));
            }
            // The main and other accountability units are compared only while that field is shown.
            // When it is hidden, changes to them are never logged.
            if(mAccountabilityUnitItemView.getVisibility() == View.VISIBLE) {
                if (!PublicFunctions.getDefaultIfEmpty(mProblem.getAccountabilityUnitId())
                        .equals(accountabilityUnitId)) {
                    if (builder.length() > 0) {
                        builder.append(" ");
                    }
                    builder.append(getString(R.string.x_change_from_y_to_z,
                            getString(R.string.accountability_unit_without_point),
                            mProblem.getAccountabilityUnitName(),
                            mAccountabilityUnitItemView.getValue()));
                }

                // The stored other-builders value is a JSON array of objects with builderId and
                // builderName. For example,
                // [{"builderId":"a","builderName":"X"},{"builderId":"b","builderName":"Y"}] gives
                // oldUnit "X,Y" and builderIds [a,b]. If the JSON fails to parse, oldUnit stays
                // "", while builderIds keeps whatever was read before the error.
                List<String> builderIds = new ArrayList<>();
                String oldUnit = "";
                if (!PublicFunctions.isStringNullOrEmpty(mProblem.getOtherBuilders())) {
                    try {
                        StringBuilder builderNameStr = new StringBuilder();
                        JSONArray array = new JSONArray(mProblem.getOtherBuilders());
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            if(i > 0) {
                                builderNameStr.append(",");
                            }
                            builderNameStr.append(obj.getString("builderName"));
                            BIAccountabilityUnit unit = new BIAccountabilityUnit();
                            unit.setBuilderId(obj.getString("builderId"));
                            unit.setBuilderName(obj.getString("builderName"));
                            builderIds.add(unit.getBuilderId());
                        }
                        oldUnit = builderNameStr.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A null selection is treated as an empty list, so it matches a problem that has
                // no stored other builders.
                if(mOtherBuilders == null) {
                    mOtherBuilders = new ArrayList<>();
                }
                // Order is ignored. The lists count as unchanged when they are the same size and
                // every currently chosen id appears among the stored ids, so [a,b] and [b,a]
                // compare equal.
                boolean otherUnitSame = builderIds.size() == mOtherBuilders.size();
                if(otherUnitSame) {
                    for(int i = 0; i < mOtherBuilders.size(); i++) {
                        if(!builderIds.contains(mOtherBuilders.get(i).getBuilderId())) {
                            otherUnitSame = false;
                            break;
                        }
                    }
                }
                if(!otherUnitSame) {
                    if (builder.length() > 0) {
                        builder.append(" ");
                    }
                    builder.append(getString(R.string.x_change_from_y_to_z,
                            getString(R.string.accountability_unit_other_without_point),
                            oldUnit,
                            mAccountabilityUnitOtherItemView.getValue()));
                }
            }
            if (!PublicFunctions.getDefaultIfEmpty(mProblem.getEmergencyDegreeId())
                    .equals(emergencyDegreeId)) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getString(R.string.x_change_from_y_to_z,
                        getString(R.string.emergency_degree),
                        mProblem.getEmergencyDegreeName(),
                        mEmergencyDegreeItemView.getValue()));
            }
            if (!PublicFunctions.getDefaultIfEmpty(mProblem.getContactName())
                    .equals(mConNameItemView.getValue())) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getString(R.string.x_change_from_y_to_z,
                        getString(R.string.owner_name_to_without_point),
                        mProblem.getContactName(),
                        mConNameItemView.getValue()));
            }
            if (!PublicFunctions.getDefaultIfEmpty(mProblem.getContactPhone())
                    .equals(mPhoneItemView.getValue())) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getString(R.string.x_change_from_y_to_z,
                        getString(R.string.owner_phone_to_without_point),
                        mProblem.getContactPhone(),
                        mPhoneItemView.getValue()));
            }
            if (!PublicFunctions.getDefaultIfEmpty(mProblem.getContactAddress())
                    .equals(mAddressItemView.getValue())) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getString(R.string.x_change_from_y_to_z,
                        getString(R.string.owner_address_to_without_point),
                        mProblem.getContactAddress(),
                        mAddressItemView.getValue()));
            }
            // The appointment time is compared only while its field is visible.
            if (mAppointTimeItemView.getVisibility() == View.VISIBLE && !PublicFunctions.getDefaultIfEmpty(mProblem.getAppointTime())
                    .equals(mAppointTimeItemView.getValue())) {

                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getString(R.string.x_change_from_y_to_z,
                        getString(R.string.appointment_time),
                        mProblem.getAppointTime(),
                        mAppointTimeItemView.getValue()));
            }
            if (!PublicFunctions.getDefaultIfEmpty(mProblem.getOriUserId())
                    .equals(acceptorUserId)) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getString(R.string.x_change_from_y_to_z,
                        getString(R.string.all_acceptor),
                        mProblem.getOriUserName(),
                        mAcceptorItemView.getValue()));
            }
            if (!PublicFunctions.getDefaultIfEmpty(mProblem.getFollowUserId())
                    .equals(mFollowUser == null ? null : mFollowUser.getUserid())) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getString(R.string.x_change_from_y_to_z,
                        getString(R.string.follow_user),
                        mProblem.getFollowUserName(),
                        mFollowUserItemView.getValue()));
            }
            // The description is not compared with anything. Whenever it is non-empty, it is
            // appended as an explanation.
            if (!PublicFunctions.isStringNullOrEmpty(etDescription.getText().toString())) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(getString(R.string.explain_with_point));
                builder.append(etDescription.getText().toString());
            }
            return builder.toString();
        }
    }
}
