package com.talvifen.building.inspection.problem;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.model.BIAccountabilityUnit;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemType;
import com.talvifen.building.inspection.model.BIReplyTime;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.model.DataHolder;
import com.talvifen.model.ProjectConfig;
import com.talvifen.model.QpiUser;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for creating or editing a problem. It loads the record and dictionary lists in the
 * background, then fills the views.
 */
public class BINewProblemActivity extends BaseFlingActivity {

    private String editMode;
    private String houseTypeId;
    private String secondparentId;

    private Context mContext;
    private ArrayList<DataHolder> mAttachmentsDataHolder;
    private AttachmentAdapter mAttachmentAdapter;
    private DataHolder btnAddAttachmentHolder;

    // 报事报修
    private BIProblem mProblem;
    // 报事报修内容
    private EditText etDescription = null;
    private String actionMode;
    private BITask task;
    private BIApartment apartment;
    /**
     * problemCategory starts as "1" until a loaded problem replaces it.
     */
    private String problemId, taskId, problemCategory = "1";
    private String apartmentId;

    private String houseTypeImageId;
    private String mUserId, mUserName, mUserAccount;

    private QpiUser mFollowUser;

    private CommonDetailItemView mAcceptorItemView, mFollowUserItemView, mNameItemView, mConNameItemView, mPhoneItemView, mAddressItemView,
            mDateLineItemView, mRepairTypeItemView, mConsultTypeItemView, mResponsibilitySideItemView,
            mTaskSourceItemView, mResponsibilityDepartItemView, mComplaintLevelItemView, mEndTimeItemView,
            mHouseItemView, mAppointTimeItemView, mRoomOrientationItemView, mPositionItemView;

    private BIReplyTime replyTime = new BIReplyTime();


    private String problemLibraryId = null, accountabilityUnitId = null, emergencyDegreeId = null, acceptorUserId = null, acceptorUserAccount = null;
    // 业主信息
    private QpiUser mOwnerUser = new QpiUser();
    private BIProblemType mProblemType;
    private CommonDetailItemView mProblemTypeItemView = null, mRoomTypeItemView = null, mRoomPartItemView = null,
            mFloorItemView = null, mAccountabilityUnitItemView = null, mAccountabilityUnitOtherItemView = null,
            mEmergencyDegreeItemView = null, mProblemTypeDescItemView = null;

    private String roomTypeId, roomPartId;
    private boolean isPositionRelateRoomType;
    private ArrayList<BIAccountabilityUnit> mOtherBuilders;

    private String mLocationX, mLocationY;
    private ProblemTaskUtil mProblemTaskUtil;
    private String floorName = "";
    private String roomOrientation = "";
    private String repairType = "";
    private String consultType = "";
    private String responsibilitySide = "";

    /**
     * Minute-precision format for appointment times, fixed to Locale.CHINA.
     */
    private SimpleDateFormat sdfTimeWithoutSecond = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    private ArrayList<String> attachments = null, oldAttachments = null;


    private String status = "1";

    private boolean IsCreateCrm = false;

    private boolean IsComplaintMode = false;// 是否是投诉模式

    private String problemCategoryChangeTo;

    private List<BIProblemType> mProblemTypeList;

    // 房屋装修状况
    private String houseRenovation = null;

    // 后台读取问题及字典数据，然后填充表单
    private class LoadProblemTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog = null;
        private BIProblem problem;
        private Cursor attachmentCursor;

        private List<String> taskSourceList = new ArrayList<>();
        private List<String> responsibilityDepartList = new ArrayList<>();
        private List<String> complaintLevelList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            progressDialog = PublicFunctions.showProgressDialog(mContext, torbetro.yongsheng.com.R.string.please_wait_for_a_sec,
                    torbetro.yongsheng.com.R.string.please_wait_for_a_sec, false, false, progressDialog);
        }

        @Override
        protected Void doInBackground(Void... params) {
            ContentResolver resolver = mContext.getContentResolver();
            List<ProjectConfig> taskSourcePros = mProblemTaskUtil.getDictList(QPITableCollumns.SETTING_TASK_SOURCE);
            for (ProjectConfig taskSourcePro : taskSourcePros) {
                // The WeChat entry is left out of the task source choices.
                if (getString(torbetro.yongsheng.com.R.string.wechat).equals(taskSourcePro.getDetailName())) {
                    continue;
                }
                taskSourceList.add(taskSourcePro.getDetailName());
            }
            List<ProjectConfig> responsibilityDepartPros = mProblemTaskUtil.getDictList(QPITableCollumns.SETTING_RESPONSIBILITY_DEPART);
            for (ProjectConfig responsibilityDepartPro : responsibilityDepartPros) {
                responsibilityDepartList.add(responsibilityDepartPro.getDetailName());
            }
            List<ProjectConfig> complaintLevelPros = mProblemTaskUtil.getDictList(QPITableCollumns.SETTING_COMPLAINT_LEVEL);
            for (ProjectConfig complaintLevelPro : complaintLevelPros) {
                complaintLevelList.add(complaintLevelPro.getDetailName());
            }

            replyTime = replyTime.initData();
            // The web path reuses the problem already held in mProblem and runs no queries, so no
            // attachments are loaded.
            if ("torbetro.yongsheng.com.ACTION_FROM_WEB".equals(actionMode)) {
                new BISync(mContext, null);
                problem = mProblem;
            } else {
                // Only the first row that matches both the current user and the problem id is
                // read.
                String where = "bi_problem.biProblemUserId=?"
                        + " AND " + "biProblemId=?";
                String biDetailId = null;
                Cursor cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, where,
                        new String[]{String.valueOf(mUserId), String.valueOf(problemId)}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        problem = new BIProblem();
                        problem.initWithCursor(cursor);
                        problem.initAllInfoWithId();
                    }
                    cursor.close();
                }
                // The detail id comes from the first detail row of the problem. Attachments are
                // looked up by that id and by the current user.
                if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
                    where = "biProblemId=?";
                    cursor = resolver.query(QPIPhoneProvider.BI_DETAIL_URI, null, where,
                            new String[]{problemId}, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            biDetailId = cursor.getString(cursor.getColumnIndex("biDetailId"));
                        }
                        cursor.close();
                    }
                }
                if (!PublicFunctions.isStringNullOrEmpty(biDetailId)) {
                    where = "biDetailId=?"
                            + " AND " + "attachmentUserId=?";
                    // This cursor is opened on the worker thread and read and closed later in
                    // onPostExecute. It stays null when no detail row exists, or on the web path.
                    attachmentCursor = resolver.query(QPIPhoneProvider.BI_ATTACHMENT_URI, null, where,
                            new String[]{biDetailId, String.valueOf(mUserId)}, null);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            mProblem = problem;
            // An empty value or "1" maps to the estate side and "3" maps to the property side. Any
            // other code leaves responsibilitySide as it was, which is "" the first time.
            String side = PublicFunctions.getDefaultIfEmpty(problem.getResponsibilitySide());
            if (PublicFunctions.isStringNullOrEmpty(side)) {
                responsibilitySide = getString(torbetro.yongsheng.com.R.string.responsibility_side_estate);
            } else if ("1".equals(side)) {
                responsibilitySide = getString(torbetro.yongsheng.com.R.string.responsibility_side_estate);
            } else if ("3".equals(side)) {
                responsibilitySide = getString(torbetro.yongsheng.com.R.string.responsibility_side_property);
            }
            updateViewWithType();
            // Only problems still marked as not synced get the editable bottom view.
            if (QPIConstants.TEMP_NOT_SYNC.equals(problem.getIsSync())) {
                initBottomView(true);
            } else {
                initBottomView(false);
            }
            initRightButton();

            BIAccountabilityUnit accountabilityUnit = problem.getUnit();

            mProblemType = problem.getProblemType();
            mProblemTypeList = problem.getProblemTypeList();
            taskId = problem.getTaskId();
            problemCategory = problem.getProblemCategory();
            apartmentId = problem.getApartmentId();
            apartment = problem.getApartment();
            houseTypeId = apartment.getHouseTypeId();
            houseTypeImageId = problem.getHouseTypeImageId();
            mLocationX = problem.getLocationX();
            mLocationY = problem.getLocationY();
            // The position counts as tied to the room type whenever an X coordinate is stored.
            isPositionRelateRoomType = !PublicFunctions.isStringNullOrEmpty(mLocationX);
            houseRenovation = problem.getHouseRenovation();
            roomTypeId = problem.getRoomTypeId();
            roomPartId = problem.getRoomPartId();
            emergencyDegreeId = problem.getEmergencyDegreeId();
            accountabilityUnitId = accountabilityUnit.getBuilderId();
            problemLibraryId = mProblemType.getProblemLibraryId();
            status = problem.getStatus();

            // Editing from the room view starts with an empty description.
            if ("problemRoomEdit".equals(editMode)) {
                etDescription.setText("");
            } else {
                etDescription.setText(PublicFunctions.getDefaultIfEmpty(problem.getDescription()));
            }
            mRoomTypeItemView.setValue(problem.getRoomTypeName());
            mRoomPartItemView.setValue(accountabilityUnit.getRoomPartName());
            BIProblemType.ProblemTypeMode problemTypeMode = IsComplaintMode
                    ? BIProblemType.ProblemTypeMode.COMPLAIN
                    : BIProblemType.ProblemTypeMode.REPAIR;
            mProblemTypeItemView.setValue(mProblemType.getProblemTypeName(mProblemTypeList, problemTypeMode));
            mProblemTypeDescItemView.setValue(mProblemType.getProblemTypeDesc(mProblemTypeList, problemTypeMode));
            // If the category is switched to a different, non-empty value, the old type no longer
            // applies, so its name and description are blanked. mProblem already refers to the
            // loaded problem here.
            if ("problemRoomEdit".equals(editMode)
                    && !PublicFunctions.isStringNullOrEmpty(problemCategoryChangeTo)
                    && !problemCategoryChangeTo.equals(mProblem.getProblemCategory())) {
                mProblemTypeItemView.setValue("");
                mProblemTypeDescItemView.setValue("");
            }
            // The second parent id is still taken from the loaded type, even when the type views
            // were just blanked.
            secondparentId = mProblemType.getProblemTypeSecondParentId(mProblemTypeList);

            mAccountabilityUnitItemView.setValue(accountabilityUnit.getBuilderName());
            mEmergencyDegreeItemView.setValue(problem.getEmergencyDegreeName());
            mEndTimeItemView.setValue(getString(torbetro.yongsheng.com.R.string.inspect_day, problem.getLimitedDay()));

            // The house view falls back to the house location when the contact address is empty.
            // The address view below still shows the raw contact address.
            String contactAddress = PublicFunctions.getDefaultIfEmpty(mProblem.getContactAddress());
            if (PublicFunctions.isStringNullOrEmpty(contactAddress)) {
                contactAddress = mProblem.getHouseLocation();
            }
            mHouseItemView.setValue(PublicFunctions.getDefaultIfEmpty(contactAddress));

            mOwnerUser = new QpiUser();
            mOwnerUser.setUserid(problem.getOwnerUserId());
            mOwnerUser.setUserName(problem.getOwnerUserName());
            mOwnerUser.setConPhone(problem.getOwnerUserPhone());
            mNameItemView.setValue(problem.getOwnerUserName());
            mConNameItemView.setValue(problem.getContactName());
            mPhoneItemView.setValue(problem.getContactPhone());
            mAddressItemView.setValue(problem.getContactAddress());
            mDateLineItemView.setValue(problem.getReplyCustomerDeadLine());
            updateDateLine();
            acceptorUserId = problem.getOriUserId();
            acceptorUserAccount = problem.getOriUserAccount();
            // When the problem has no original user, the current user becomes the acceptor.
            if (PublicFunctions.isStringNullOrEmpty(acceptorUserId)) {
                acceptorUserId = mUserId;
                acceptorUserAccount = mUserAccount;
                mAcceptorItemView.setValue(mUserName);
            } else {
                mAcceptorItemView.setValue(problem.getOriUserName());
            }
            mFollowUser.setUserid(problem.getFollowUserId());
            mFollowUser.setUserName(problem.getFollowUserName());
            mFollowUser.setUserAccount(problem.getFollowUserAccount());
            // The follow user is taken from the task only when the problem names none.
            if (PublicFunctions.isStringNullOrEmpty(mFollowUser.getUserid())) {
                initFollowUser(task);
            }
            mFollowUserItemView.setValue(mFollowUser.getUserName());

            floorName = PublicFunctions.getDefaultIfEmpty(problem.getRoomFloor());
            mFloorItemView.setItemsGridSelect(floorName);
            //房间朝向
            roomOrientation = PublicFunctions.getDefaultIfEmpty(problem.getRoomOrientation());
            mRoomOrientationItemView.setItemsGridSelect(roomOrientation);
            //预约时间
            if (!PublicFunctions.isStringNullOrEmpty(problem.getAppointTime())) {
                String appointTime = sdfTimeWithoutSecond.format(new Date(PublicFunctions.getTimeMillis(problem.getAppointTime())));
                mAppointTimeItemView.setValue(appointTime);
                mAppointTimeItemView.setTag(problem.getAppointTime());
            }
            //维修方式
            repairType = "1".equals(mProblem.getPublicFlag()) ? getString(torbetro.yongsheng.com.R.string.repair_type_public)
                    : getString(torbetro.yongsheng.com.R.string.repair_type_indoor);
            if (IsCreateCrm) {
                mRepairTypeItemView.setItemsGridSelect(repairType);
            }
            // The consult type is only set while its view is shown. A close date means a consult
            // without follow-up.
            if (mConsultTypeItemView.getVisibility() == View.VISIBLE) {
                consultType = getString(torbetro.yongsheng.com.R.string.inspect_consulate);
                if (!PublicFunctions.isStringNullOrEmpty(mProblem.getCloseDate())) {
                    consultType = getString(torbetro.yongsheng.com.R.string.inspect_consult_without_follow);
                }
                mConsultTypeItemView.setItemsGridSelect(consultType);
            }
            mTaskSourceItemView.setValue(PublicFunctions.getDefaultIfEmpty(problem.getTaskSource()));// 任务来源
            // The option lists are attached to the views as their tags.
            mTaskSourceItemView.setTag(taskSourceList);
            mResponsibilityDepartItemView.setValue(PublicFunctions.getDefaultIfEmpty(problem.getResponsibilityDepart()));// 责任部门
            mResponsibilityDepartItemView.setTag(responsibilityDepartList);
            mResponsibilitySideItemView.setItemsGridSelect(responsibilitySide);// 责任方
            mComplaintLevelItemView.setValue(PublicFunctions.getDefaultIfEmpty(problem.getComplaintLevel()));// 投诉等级
            mComplaintLevelItemView.setTag(complaintLevelList);

            // otherBuilders is a JSON array of objects with builderId and builderName. For two
            // builders named A and B, the joined text is "A,B". If parsing fails partway, the
            // builders added so far stay in the list and the text view is not updated.
            if (!PublicFunctions.isStringNullOrEmpty(problem.getOtherBuilders())) {
                JSONArray jsonArray = null;
                try {
                    StringBuilder otherBuilderBuffer = new StringBuilder();
                    jsonArray = new JSONArray(problem.getOtherBuilders());
                    JSONObject jsonObject;
                    if (mOtherBuilders == null) {
                        mOtherBuilders = new ArrayList<BIAccountabilityUnit>();
                    } else {
                        mOtherBuilders.clear();
                    }
                    BIAccountabilityUnit otherBuilder;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        if (i > 0) {
                            otherBuilderBuffer.append(",");
                        }
                        otherBuilderBuffer.append(jsonObject.getString("builderName"));
                        otherBuilder = new BIAccountabilityUnit();
                        otherBuilder.setBuilderId(jsonObject.getString("builderId"));
                        otherBuilder.setBuilderName(jsonObject.getString("builderName"));
                        mOtherBuilders.add(otherBuilder);
                    }
                    mAccountabilityUnitOtherItemView.setValue(otherBuilderBuffer.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The house image loads in both cases. Only the position label differs.
            if (PublicFunctions.isStringNullOrEmpty(problem.getLocationX())) {
                mPositionItemView.setValue(torbetro.yongsheng.com.R.string.position_unmark);
                //加载户型图
                loadHouseImage();
            } else {
                mPositionItemView.setValue(torbetro.yongsheng.com.R.string.position_mark);
                //加载户型图
                loadHouseImage();

            }

            // The first updateViewWithType call runs before problemCategory and the other fields
            // are copied from the loaded problem, so it still sees the old values. This second
            // call refreshes the views with the loaded ones.
            updateViewWithType();

            // In problemRoomEdit mode the attachment grid and both attachment lists are left as
            // they are.
            if ("problemRoomEdit".equals(editMode)) {
                return;
            }
            // 附件
            if (attachmentCursor != null) {
                PublicFunctions.setAttachmentGridView(attachmentCursor, null, mAttachmentAdapter, gvListener, mAttachmentsDataHolder, btnAddAttachmentHolder);
                attachmentCursor.close();
            }
            oldAttachments.clear();
            // Stops one entry short of the end, so the last holder in the list is never recorded.
            // With one holder or none, nothing is added. Each path that is kept goes into both
            // oldAttachments and attachments.
            for (int i = 0; i < mAttachmentsDataHolder.size() - 1; i++) {
                String pathName = mAttachmentsDataHolder.get(i).mediaFile.getPath();
                oldAttachments.add(pathName);
                attachments.add(pathName);
            }
        }
    }

}
