package com.talvifen.building.inspection.problem;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.model.BIAccountabilityUnit;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemType;
import com.talvifen.building.inspection.model.BIReplyTime;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.model.ProjectConfig;
import com.talvifen.model.QpiUser;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.threadmanage.RxJavaPreCall;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class BINewProblemActivity extends BaseFlingActivity {

    private Context mContext;
    private CommonDetailItemView mAddressItemView;
    private CommonDetailItemView mConNameItemView;
    private CommonDetailItemView mTaskSourceItemView;
    private CommonDetailItemView mHouseItemView;
    private CommonDetailItemView mFollowUserItemView;
    private CommonDetailItemView mResponsibilityDepartItemView;
    private CommonDetailItemView mPositionItemView = null;
    private CommonDetailItemView mEmergencyDegreeItemView = null;
    private CommonDetailItemView mComplaintLevelItemView;
    private CommonDetailItemView mAcceptorItemView;
    private CommonDetailItemView mPhoneItemView;
    private CommonDetailItemView mNameItemView;


    private String editMode;
    private BITask task;
    private BIProblem mSeparateProblem;
    private String mUserId, mUserName, mUserAccount;
    private String mLocationX;
    private QpiUser directorUser;
    private BIApartment apartment;
    private String apartmentId;
    private String problemCategory = "1";
    private String houseTypeId;
    private String consultType = "";
    private List<BIProblemType> mProblemTypeList;
    private String problemLibraryId = null;
    private String accountabilityUnitId = null;
    private String emergencyDegreeId = null;
    private String acceptorUserId = null;
    private String acceptorUserAccount = null;
    private QpiUser mOwnerUser = new QpiUser();
    private CommonDetailItemView mAccountabilityUnitItemView = null;
    private CommonDetailItemView mAccountabilityUnitOtherItemView = null;
    private ArrayList<BIAccountabilityUnit> mOtherBuilders;
    private boolean IsCreateCrm = false;
    private boolean IsCreateComplaint = false;
    private boolean IsCreateConsult = false;
    private boolean IsComplaintMode = false;
    private BIReplyTime replyTime = new BIReplyTime();
    private QpiUser mFollowUser;
    private ProblemTaskUtil mProblemTaskUtil;

    private void updateView() {
        CommonDetailItemView sampleItem = new CommonDetailItemView(mContext);
        sampleItem.setTitle(mEmergencyDegreeItemView.getTitleText().getText().toString());
        TextView title = sampleItem.getTitleText();
        // All item titles get the measured width of the emergency degree title, used as both
        // minimum and maximum, so the value columns line up.
        int titleWidth = (int) Math.ceil(PublicFunctions.getTextWidth(title.getPaint(),
                title.getText().toString()));
        LinearLayout linearLayout = findViewById(R.id.view_items);
        // Only direct children that are CommonDetailItemView are adjusted; every such child must
        // contain tv_title, tv_value and et_value.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            ViewGroup view = (ViewGroup) linearLayout.getChildAt(i);
            if (view instanceof CommonDetailItemView) {
                CommonDetailItemView itemView = (CommonDetailItemView) view;
                TextView titleText = itemView.findViewById(com.beizi.ad.R.id.tv_title);
                titleText.setMinWidth(titleWidth);
                titleText.setMaxWidth(titleWidth);
                TextView valueText = itemView.findViewById(R.id.tv_value);
                valueText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                EditText editText = itemView.findViewById(R.id.et_value);
                editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        }
    }

    /**
     * 获得项目信息
     *
     * @return 项目ID
     */
    private String getProjectId() {
        // Returns null until an apartment has been chosen.
        if (apartment == null) {
            return null;
        }
        return apartment.getProjectId();
    }

    /**
     * 获得问题分类
     *
     * @return problemCategory
     */
    private String getProblemCategory() {
        // Creation flags override the stored category in a fixed order: CRM gives "5", complaint
        // gives "6", consult gives "9". The first flag that is set wins, and the field itself is
        // not changed.
        String problemCategory = this.problemCategory;
        if (IsCreateCrm) {
            problemCategory = "5";
        } else if (IsCreateComplaint) {
            problemCategory = "6";
        } else if (IsCreateConsult) {
            problemCategory = "9";
        }
        return problemCategory;
    }

    /**
     * 添加问题时初始化默认数据
     */
    private void loadDefaultData() {
        new RxJavaPreCall<Object>() {

            private ProgressDialog progressDialog = null;

            private OptionItem emergency;
            private List<String> taskSourceList = new ArrayList<>();
            private List<String> responsibilityDepartList = new ArrayList<>();
            private List<String> complaintLevelList = new ArrayList<>();

            @Override
            public void preTask() {
                progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec
                        , R.string.please_wait_for_a_sec, false, false, progressDialog);
            }

            @Override
            public Object runTask() {
                ContentResolver resolver = mContext.getContentResolver();
                // Takes the first emergency degree whose name contains the "general" label. If
                // none matches, emergency stays null and no default degree is set.
                String selectDegree = "emergencyDegreeName LIKE '%"
                        + getString(R.string.emergency_degree_general) + "%'";
                Cursor cursor = resolver.query(QPIPhoneProvider.BI_EMERGENCY_DEGREE_URI, null, selectDegree, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        emergency = new OptionItem();
                        emergency.setId(cursor.getString(cursor.getColumnIndex("emergencyDegreeId")));
                        emergency.setName(cursor.getString(cursor.getColumnIndex("emergencyDegreeName")));
                    }
                    cursor.close();
                }
                // Picks the follow user before the views are filled. In separate-edit mode,
                // finishTask may override it from the problem.
                initFollowUser(task);
                //任务来源
                List<ProjectConfig> taskSourceOptions = mProblemTaskUtil.getDictList(QPITableCollumns.SETTING_TASK_SOURCE);
                for (ProjectConfig config : taskSourceOptions) {
                    // The WeChat source is kept out of the selectable list. It appears only as the
                    // fixed, non-clickable value in separate-edit mode.
                    if (getString(R.string.wechat).equals(config.getDetailName())) {
                        continue;
                    }
                    taskSourceList.add(config.getDetailName());
                }
                //责任部门
                List<ProjectConfig> responsibilityDepartOptions = mProblemTaskUtil.getDictList(QPITableCollumns.SETTING_RESPONSIBILITY_DEPART);
                for (ProjectConfig config : responsibilityDepartOptions) {
                    responsibilityDepartList.add(config.getDetailName());
                }
                //投诉级别
                List<ProjectConfig> complaintLevelOptions = mProblemTaskUtil.getDictList(QPITableCollumns.SETTING_COMPLAINT_LEVEL);
                for (ProjectConfig config : complaintLevelOptions) {
                    complaintLevelList.add(config.getDetailName());
                }
                //回复时限初始化
                replyTime = replyTime.initData();
                return null;
            }

            @Override
            public void finishTask(Object o) {
                progressDialog.dismiss();
                if ("problemSeparateEdit".equals(editMode)) {
                    mTaskSourceItemView.setItemStyle(CommonDetailItemView.ItemStyle.DEFAULT);
                    mTaskSourceItemView.setOnClickListener(null);
                    mTaskSourceItemView.setValue(getString(R.string.wechat));
                } else {
                    mTaskSourceItemView.setValue(getString(R.string.incoming_telegram));
                    mTaskSourceItemView.setTag(taskSourceList);
                }
                // The tag holds the list offered for selection. Outside complaint mode there is no
                // list, and the department is fixed to project quality.
                if (IsComplaintMode) {
                    mResponsibilityDepartItemView.setTag(responsibilityDepartList);
                } else {
                    mResponsibilityDepartItemView.setValue(getString(R.string.project_quality));
                }
                mComplaintLevelItemView.setTag(complaintLevelList);
                // The deadline is recalculated only when a default degree was found, because
                // updateDateLine works from emergencyDegreeId.
                if (emergency != null) {
                    emergencyDegreeId = emergency.getId();
                    mEmergencyDegreeItemView.setValue(emergency.getName());
                    updateDateLine();
                }
                if (!PublicFunctions.isStringNullOrEmpty(mLocationX)) {
                    mPositionItemView.setValue(R.string.position_mark);
                } else {
                    mPositionItemView.setValue(R.string.position_unmark);
                    // The house image is loaded only when no position has been marked.
                    loadHouseImage();
                }
                updateEndTime();
                if ("problemSeparateEdit".equals(editMode)) {
                    problemCategory = mSeparateProblem.getProblemCategory();
                    apartmentId = mSeparateProblem.getApartmentId();
                    apartment = mSeparateProblem.getApartment();
                    // Separate-edit mode requires the problem to carry an apartment; its house
                    // type and id replace the current selection.
                    houseTypeId = apartment.getHouseTypeId();
                    String address = PublicFunctions.getDefaultIfEmpty(mSeparateProblem.getContactAddress());
                    // Uses the contact address and falls back to the house location when the
                    // address is empty.
                    address = PublicFunctions.isStringNullOrEmpty(address) ? mSeparateProblem.getHouseLocation() : address;
                    String contactAddress = PublicFunctions.getDefaultIfEmpty(address);
                    mHouseItemView.setValue(contactAddress);
                    mOwnerUser = new QpiUser();
                    mOwnerUser.setUserid(mSeparateProblem.getOwnerUserId());
                    mOwnerUser.setUserName(mSeparateProblem.getOwnerUserName());
                    mOwnerUser.setConPhone(mSeparateProblem.getOwnerUserPhone());
                    mNameItemView.setValue(mSeparateProblem.getOwnerUserName());
                    // Shows the contact name when the problem has no owner name.
                    if (PublicFunctions.isStringNullOrEmpty(mNameItemView.getValue())) {
                        mNameItemView.setValue(mSeparateProblem.getContactName());
                    }
                    mConNameItemView.setValue(mSeparateProblem.getContactName());
                    mPhoneItemView.setValue(mSeparateProblem.getContactPhone());
                    mAddressItemView.setValue(mSeparateProblem.getContactAddress());
                    acceptorUserId = mSeparateProblem.getOriUserId();
                    acceptorUserAccount = mSeparateProblem.getOriUserAccount();
                    String acceptor = "";
                    // The acceptor defaults to the current user when the problem has no original
                    // user.
                    if (PublicFunctions.isStringNullOrEmpty(acceptorUserId)) {
                        acceptorUserId = mUserId;
                        acceptorUserAccount = mUserAccount;
                        acceptor = mUserName;
                    } else {
                        acceptor = mSeparateProblem.getOriUserName();
                    }
                    mAcceptorItemView.setValue(acceptor);
                    // These setters write into the existing mFollowUser, which may be the
                    // directorUser instance. When the problem has no follow user id, the follow
                    // user is worked out again from the task instead.
                    mFollowUser.setUserid(mSeparateProblem.getFollowUserId());
                    mFollowUser.setUserName(mSeparateProblem.getFollowUserName());
                    mFollowUser.setUserAccount(mSeparateProblem.getFollowUserAccount());
                    if (PublicFunctions.isStringNullOrEmpty(mFollowUser.getUserid())) {
                        //如果问题中没有跟进人则使用任务中的跟进人
                        initFollowUser(task);
                    }
                    mFollowUserItemView.setValue(mFollowUser.getUserName());
                } else {
                    // New problems always take the current user as the acceptor.
                    acceptorUserId = mUserId;
                    acceptorUserAccount = mUserAccount;
                    mAcceptorItemView.setValue(mUserName);
                    mFollowUserItemView.setValue(mFollowUser.getUserName());
                }
            }
        }.start();
    }

    /**
     * 获取跟进人
     */
    private void initFollowUser(BITask task) {
        boolean isFollowUser = false;
        if (task != null) {
            // A maintain assistant on the apartment takes precedence over the task's building
            // list. The whole block needs apartment to be non-null whenever task is non-null.
            if (PublicFunctions.isStringNullOrEmpty(apartment.getMaintainAssistantId())) {
                String pidInfo = task.getBuildingList();
                JSONArray jau = null;
                try {
                    jau = new JSONArray(pidInfo);
                    // 最后一个匹配楼栋的负责人生效
                    for (int i = 0; i < jau.length(); i++) {
                        JSONObject obj = jau.getJSONObject(i);
                        if (PublicFunctions.getDefaultIfEmpty(obj.optString("buildingId")).equals(apartment.getBuildingId())) {
                            String directorId = obj.optString("directorId");
                            if (!PublicFunctions.isStringNullOrEmpty(directorId)) {
                                isFollowUser = true;
                                mFollowUser.setUserid(directorId);
                                mFollowUser.setUserName(obj.optString("directorName"));
                                mFollowUser.setUserAccount(obj.optString("directorAccount"));
                            }
                        }
                    }

                } catch (Exception e) {
                    // 楼栋信息解析失败时保留已取得的跟进人
                }
            } else {
                mFollowUser.setUserid(apartment.getMaintainAssistantId());
                mFollowUser.setUserName(apartment.getMaintainAssistantName());
                mFollowUser.setUserAccount(apartment.getMaintainAssistantAccount());
            }
        }

        // isFollowUser is set only by a building director match. A follow user taken from the
        // apartment's maintain assistant is therefore still replaced by directorUser when
        // directorUser has an id.
        if (!isFollowUser && directorUser != null && !PublicFunctions.isStringNullOrEmpty(directorUser.getUserid())) {
            // Assigns the same instance rather than a copy. Later setters on mFollowUser, such as
            // the consult override below or the separate-edit fields, also change directorUser.
            mFollowUser = directorUser;
        }

        // The last fallback is the current user, so the follow user always has an id after this
        // method.
        if (PublicFunctions.isStringNullOrEmpty(mFollowUser.getUserid())) {
            mFollowUser.setUserid(mUserId);
            mFollowUser.setUserName(mUserName);
            mFollowUser.setUserAccount(mUserAccount);
        }

        //咨询类型为无需跟进时，跟进人为当前用户
        if (IsCreateConsult) {
            // The consult override runs last and replaces any follow user chosen above.
            if (getString(R.string.inspect_consult_without_follow).equals(consultType)) {
                mFollowUser.setUserid(mUserId);
                mFollowUser.setUserName(mUserName);
                mFollowUser.setUserAccount(mUserAccount);
            }
        }
    }

    /**
     * 加载默认责任单位
     */
    private void loadDefaultUnit() {
        new RxJavaPreCall<Object>() {

            private ProgressDialog progressDialog;
            private String accountabilityUnitName;

            @Override
            public void preTask() {
                progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec
                        , R.string.please_wait_for_a_sec, false, false, progressDialog);
            }

            @Override
            public Object runTask() {
                // Reset before the lookups so a unit from an earlier problem type is not shown
                // when nothing matches now.
                accountabilityUnitId = "";
                accountabilityUnitName = "";
                if (mOtherBuilders == null) {
                    mOtherBuilders = new ArrayList<>();
                }
                // Cleared on every run. Each run then adds at most one unit: either one from the
                // scan, which breaks after adding, or one from the fallback.
                mOtherBuilders.clear();
                List<BIProblemType> problemTypeList = mProblemTypeList;
                ContentResolver resolver = mContext.getContentResolver();

                List<String> relatedGuidsList = new ArrayList<>();
                List<BIAccountabilityUnit> unitList = new ArrayList<>();
                String selectConstructScope = "userId='" + mUserId + "' AND " +
                        "projectId='" + getProjectId() +
                        "' AND biApartmentBuildingGuid" +
                        " LIKE '%" + apartment.getBuildingId() + "%'";
                Cursor cursor = resolver.query(QPIPhoneProvider.BI_CONSTRUCT_SCOPE_URI, null, selectConstructScope, null, null);
                if (cursor != null) {
                    // Rewinds the cursor to before the first row so that moveToNext visits every
                    // row.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        relatedGuidsList.add(cursor.getString(cursor.getColumnIndex("relatedGuids")));
                        String builderId = cursor.getString(cursor.getColumnIndex("biAccountabilityUnitId"));
                        String builderName = cursor.getString(cursor.getColumnIndex("biAccountabilityUnitName"));
                        BIAccountabilityUnit unit = new BIAccountabilityUnit();
                        unit.setBuilderId(builderId);
                        unit.setBuilderName(builderName);
                        String isThirdUnit = cursor.getString(cursor.getColumnIndex("isThirdUnit"));
                        unit.setIsThirdUnit(isThirdUnit);
                        unitList.add(unit);
                    }
                    cursor.close();
                }
                boolean IsLoadUnit = false;
                BIAccountabilityUnit thridBuilder = null;
                BIProblemType problemType;
                String problemTypeId;

                // Walks the problem types from the last entry back toward the start and stops at
                // the first type that yields a unit, so later types take priority; index 0 is
                // never examined because the loop condition is i > 0.
                for (int i = problemTypeList.size() - 1; i > 0; i--) {
                    problemType = problemTypeList.get(i);
                    problemTypeId = problemType.getProblemLibraryId();
                    for (int j = 0; j < relatedGuidsList.size(); j++) {
                        // relatedGuidsList and unitList are filled from the same cursor row, so
                        // index j in one always refers to the unit at index j in the other. The
                        // match is a substring test on the stored guid text.
                        if (relatedGuidsList.get(j).contains(problemTypeId)) {
                            BIAccountabilityUnit otherBuilder = unitList.get(j);
                            String isThirdUnit = otherBuilder.getIsThirdUnit();
                            // A third-party unit is only remembered while the scan goes on, so
                            // that any non-third-party unit for the same type wins. If several
                            // third-party units match, the last one seen is kept.
                            if ("1".equals(isThirdUnit)) {
                                thridBuilder = otherBuilder;
                                continue;
                            }
                            accountabilityUnitId = otherBuilder.getBuilderId();
                            accountabilityUnitName = otherBuilder.getBuilderName();
                            mOtherBuilders.add(otherBuilder);
                            IsLoadUnit = true;
                            break;
                        }
                    }
                    // A third-party unit is used only when no regular unit matched this type. Once
                    // it is taken, IsLoadUnit ends the outer loop, so thridBuilder never carries
                    // over to another type.
                    if (PublicFunctions.isStringNullOrEmpty(accountabilityUnitId)) {
                        if (thridBuilder != null) {
                            accountabilityUnitId = thridBuilder.getBuilderId();
                            accountabilityUnitName = thridBuilder.getBuilderName();
                            mOtherBuilders.add(thridBuilder);
                            IsLoadUnit = true;
                        }
                    }
                    if (IsLoadUnit) {
                        break;
                    }
                }
                // Falls back to the unit lookup by project, apartment and problem library id when
                // no construct scope matched, and takes only the first result. With no result, the
                // id and name stay empty.
                if (!IsLoadUnit) {
                    BIProblem problem = new BIProblem();
                    problem.setProjectId(getProjectId());
                    problem.setApartmentId(apartmentId);
                    problem.setProblemTypeId(problemLibraryId);
                    List<BIAccountabilityUnit> resultList = mProblemTaskUtil.doLoadUnit(problem);
                    if (resultList.size() > 0) {
                        BIAccountabilityUnit unit = resultList.get(0);
                        accountabilityUnitId = unit.getBuilderId();
                        accountabilityUnitName = unit.getBuilderName();
                        mOtherBuilders.add(unit);
                    }
                }
                return null;
            }

            @Override
            public void finishTask(Object o) {
                progressDialog.dismiss();
                mAccountabilityUnitItemView.setValue(PublicFunctions.getDefaultIfEmpty(accountabilityUnitName));
                // The second unit view always mirrors the main unit's value.
                mAccountabilityUnitOtherItemView.setValue(mAccountabilityUnitItemView.getValue());
            }
        }.start();
    }


}
