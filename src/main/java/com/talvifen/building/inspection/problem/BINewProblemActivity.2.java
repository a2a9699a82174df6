package com.talvifen.building.inspection.problem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.model.BIAccountabilityUnit;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIEmergencyDegree;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BlOwenInfo;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.task.BIModelFigureActivity;
import com.talvifen.feedback.ui.CRMCategoryActivity;
import com.talvifen.model.QpiUser;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.ui.customviews.dialog.DialogUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import torbetro.yongsheng.com.R;

/**
 * 新建问题页面
 */
public class BINewProblemActivity extends BaseFlingActivity{
    private String address;
    private Context mContext;
    private BIApartment apartment;
    private String apartmentId;
    private QpiUser directorUser;
    private BIProblem mProblem;
    private String houseTypeImageId;
    private String houseRenovation = null;
    private CommonDetailItemView mHouseItemView;
    /**
     * Starts as an empty user and is replaced whenever an owner is picked or restored from the
     * cache.
     */
    private QpiUser mOwnerUser = new QpiUser();
    /**
     * These three flags are forwarded unchanged to the project selector.
     */
    private boolean IsCreateCrm = false;
    private boolean IsCreateComplaint = false;
    private boolean IsCreateConsult = false;
    /**
     * When true, the problem type comes from the CRM category picker and the type description
     * cannot be chosen.
     */
    private boolean IsComplaintMode = false;
    private QpiUser mFollowUser;
    private String mLocationX;
    private String mLocationY;
    private String roomTypeId;
    private String taskId;
    ArrayList<BlOwenInfo> owenInfos = new ArrayList<>();
    /**
     * Sent as PROBLEM_CATEGORY to the position picker. It starts as "1".
     */
    private String problemCategory = "1";
    private EditText etDescription = null;
    private String accountabilityUnitId = null;
    private String emergencyDegreeId = null;
    private CommonDetailItemView mProblemTypeItemView = null;
    private CommonDetailItemView mRoomTypeItemView = null;
    private CommonDetailItemView mRoomPartItemView = null;
    private CommonDetailItemView mAccountabilityUnitItemView = null;
    private CommonDetailItemView mAccountabilityUnitOtherItemView = null;
    private CommonDetailItemView mEmergencyDegreeItemView = null;
    private CommonDetailItemView mProblemTypeDescItemView = null;
    /**
     * Stays "0" until submit sets it to QPIConstants.TEMP_NOT_SYNC.
     */
    private String async = "0";
    private ProgressDialog mProgressDialog = null;
    private CommonDetailItemView mPositionItemView = null;
    private CommonDetailItemView mTaskSourceItemView;
    private CommonDetailItemView mResponsibilityDepartItemView;
    private CommonDetailItemView mFollowUserItemView;
    private CommonDetailItemView mNameItemView;
    private CommonDetailItemView mConNameItemView;
    private CommonDetailItemView mPhoneItemView;
    private CommonDetailItemView mAddressItemView;
    private CommonDetailItemView mComplaintLevelItemView;
    private ArrayList<BIAccountabilityUnit> mOtherBuilders;
    private String mUserId;
    /**
     * One listener serves all item views. Each picker uses its own request code (409, 404, 405,
     * 406, 408, 288, 289, 290), so these codes must stay distinct.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if(v == mHouseItemView){
                Intent intent = new Intent();
                intent.putExtra("ISCREATECRM", IsCreateCrm);
                intent.putExtra("ISCREATECOMPLAINT", IsCreateComplaint);
                intent.putExtra("ISCREATE_CONSULT", IsCreateConsult);
                ProblemTaskUtil.selectProject(BINewProblemActivity.this, intent, 409);
            }else if(v == mRoomTypeItemView){
                // A room type can be chosen only after an apartment is selected.
                if(PublicFunctions.isStringNullOrEmpty(apartmentId)){
                    ToastUtils.showToast(getString(R.string.apartment) + getString(R.string.not_null));
                }else{
                    Intent intent = new Intent(mContext, BIChooseRoomTypeActivity.class);
                    intent.putExtra("chooseType", BIChooseRoomInfoActivity.ChooseType.ROOM_TYPE);
                    // apartmentId can be set while apartment is still null. A placeholder keeps
                    // the APARTMENT extra non-null, and houseRenovation fills in only a missing
                    // renovation value.
                    if(apartment == null){
                        apartment = new BIApartment();
                    }
                    if(apartment.getRenovation() == null){
                        apartment.setRenovation(houseRenovation);
                    }
                    intent.putExtra("APARTMENT", apartment);
                    startActivityForResult(intent, 404);
                }
            }else if(v == mRoomPartItemView){
                // A room part needs a chosen room type. The type's displayed name is passed along
                // with its id.
                if(PublicFunctions.isStringNullOrEmpty(roomTypeId)){
                    ToastUtils.showToast(getString(R.string.function) + getString(R.string.not_null));
                }else{
                    Intent intent = new Intent(mContext, ChooseRoomTypeActivity.class);
                    intent.putExtra("roomTypeId", roomTypeId);
                    intent.putExtra("roomTypeName", mRoomTypeItemView.getValue());
                    intent.putExtra("chooseType", BIChooseRoomInfoActivity.ChooseType.ALL);
                    intent.putExtra("APARTMENT", apartment);
                    startActivityForResult(intent, 405);
                }
            }else if(v == mProblemTypeItemView){
                if(IsComplaintMode){
                    Intent intent = new Intent(BINewProblemActivity.this, CRMCategoryActivity.class);
                    // In consult mode the category list is requested with "9", otherwise with "6".
                    // Only one category can be picked.
                    intent.putExtra("PROBLEM_CATEGORY", IsCreateConsult ? "9" : "6");
                    intent.putExtra("isSelectedOnly", true);
                    startActivityForResult(intent, 288);
                }else{
                    onProblemTypeLayoutClicked(null);
                }
            }else if(v == mProblemTypeDescItemView){
                if(IsComplaintMode){
                    // 投诉模式下不可选择
                }else{
                    onProblemTypeDescLayoutClicked(null);
                }
            }else if(v == mAccountabilityUnitItemView){
                onAccountabilityUnitLayoutClicked(null);
            }else if(v == mAccountabilityUnitOtherItemView) {
                Intent intent = new Intent(mContext, BIAccountabilityUnitOtherActivity.class);
                intent.putExtra("projectId", getProjectId());
                intent.putExtra("builderId", accountabilityUnitId);
                intent.putExtra("builders", mOtherBuilders);
                intent.putExtra("APARTMENT", apartment);
                startActivityForResult(intent, 406);
            }else if(v == mEmergencyDegreeItemView){
                // Each tap creates a new task with its own lists, so the emergency degrees are
                // reloaded off the UI thread every time. The dialog opens only after loading
                // finishes.
                new RxJavaCall<Object>() {
                    private List<BIEmergencyDegree> emergencyDegrees = new ArrayList<>();
                    private List<String> list = new ArrayList<>();

                    @Override
                    public Object runTask() {
                        emergencyDegrees = BIEmergencyDegree.getEmergencyList();
                        for(int i = 0; i < emergencyDegrees.size(); i++){
                            list.add(emergencyDegrees.get(i).getEmergencyDegreeName());
                        }
                        return null;
                    }

                    @Override
                    public void finishTask(Object object) {
                        DialogUtil.showListDialog(mContext, getString(R.string.options_with_item, getString(R.string.emergency_degree)), list, new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // "which" indexes emergencyDegrees directly, because list was
                                // filled from it in the same order.
                                BIEmergencyDegree emergencyDegree = emergencyDegrees.get(which);
                                if(emergencyDegree != null){
                                    emergencyDegreeId = emergencyDegree.getEmergencyDegreeId();
                                    mEmergencyDegreeItemView.setValue(emergencyDegree.getEmergencyDegreeName());
                                    // A different emergency degree can change the deadline, so it
                                    // is recomputed on every valid pick.
                                    updateDateLine();
                                }
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });
                    }
                }.start();
            }else if(v.getId() == R.id.view_position){
                Intent intent = new Intent(mContext, BIModelFigureActivity.class);
                intent.setAction("getPosition");
                intent.putExtra("APARTMENT ADDRESS", address);
                intent.putExtra("taskId", taskId);
                intent.putExtra("PROBLEM_CATEGORY", problemCategory);
                intent.putExtra("APARTMENT ID", apartmentId);
                intent.putExtra("APARTMENT_POSITION_X", mLocationX);
                intent.putExtra("APARTMENT_POSITION_Y", mLocationY);
                intent.putExtra("APARTMENT", apartment);
                intent.putExtra("APARTMENT_IS_FlAG", mPositionItemView.getValue());
                intent.putExtra("houseTypeImageId", houseTypeImageId);
                startActivityForResult(intent, 408);
            }else if(v.getId() == R.id.btnTextMid){
                // 提交问题
                async = QPIConstants.TEMP_NOT_SYNC;
                String description = etDescription.getText().toString();
                // Runs on the shared thread pool, so it does not wait behind other AsyncTasks
                // queued on the default serial executor.
                new SubmitNewProblem(description).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else if(v.getId() == R.id.btnTextRight){
                onBtnRightClicked(null);
            }else if(v.getId() == R.id.view_name){
                // 多个业主时弹窗选择
                if(owenInfos != null && owenInfos.size() >= 2){
                    String[] items = new String[owenInfos.size()];
                    for(int i = 0; i< owenInfos.size(); i++){
                        items[i] = owenInfos.get(i).getOwnerName();
                    }
                    DialogUtil.showListDialog(mContext,"", items,new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BlOwenInfo item = owenInfos.get(which);
                            // A new QpiUser replaces the old one instead of updating it, so no
                            // fields from the previous owner carry over.
                            mOwnerUser = new QpiUser();
                            mOwnerUser.setUserid(item.getInfoId());
                            mOwnerUser.setUserName(item.getOwnerName());
                            mOwnerUser.setConPhone(item.getOwnerPhone());
                            mNameItemView.setValue(mOwnerUser.getUserName());
                            mConNameItemView.setValue(item.getOwnerName());
                            mPhoneItemView.setValue(item.getOwnerPhone());
                            mAddressItemView.setValue(PublicFunctions.getAddress(apartment));
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                }
            }else if(v.getId() == R.id.view_acceptor){
                if(PublicFunctions.isStringNullOrEmpty(apartmentId)){
                    ToastUtils.showToast(getString(R.string.apartment) + getString(R.string.not_null));
                }else{
                    Intent intent = new Intent(mContext, BIChoosePersonActivity.class);
                    String projectId = getProjectId();
                    // Falls back to the problem's own project id only when getProjectId() is empty
                    // and a problem exists. Otherwise the empty value is passed on.
                    intent.putExtra("QPI_PROJECT_ID_EXTRA", (PublicFunctions.isStringNullOrEmpty(projectId) && mProblem != null) ? mProblem.getProjectId() : projectId);
                    intent.putExtra("APARTMENT", apartment);
                    intent.putExtra("TITLE_NAME", getString(R.string.all_acceptor));
                    startActivityForResult(intent, 289);
                }
            }else if(v.getId() == R.id.view_follow_user){
                if(PublicFunctions.isStringNullOrEmpty(apartmentId)){
                    ToastUtils.showToast(getString(R.string.apartment) + getString(R.string.not_null));
                }else{
                    Intent intent = new Intent(mContext, BIChoosePersonActivity.class);
                    String projectId = getProjectId();
                    intent.putExtra("QPI_PROJECT_ID_EXTRA", (PublicFunctions.isStringNullOrEmpty(projectId) && mProblem != null) ? mProblem.getProjectId() : projectId);
                    intent.putExtra("APARTMENT", apartment);
                    intent.putExtra("TITLE_NAME", getString(R.string.follow_user));
                    startActivityForResult(intent, 290);
                }
            }else if(v.getId() == R.id.view_task_source){
                // The tag holds the option list. Null or empty means base data has not been synced
                // yet, and the user gets a toast instead of a dialog.
                final List<String> list = (List<String>) mTaskSourceItemView.getTag();
                if(list != null && list.size() != 0){
                    DialogUtil.showListDialog(mContext, getString(R.string.options_with_item, getString(R.string.request_source)), list, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mTaskSourceItemView.setValue(list.get(which));
                            // Compares against the localized resource text, so the option strings
                            // in the tag list must match R.string.property_self_check exactly.
                            if(getString(R.string.property_self_check).equals(mTaskSourceItemView.getValue())) {
                                // The last owner entered is cached per signed-in user under
                                // "ownerInfoLast_" plus mUserId. If the JSON is malformed, the
                                // exception comes from the constructor, so mOwnerUser and the
                                // views stay unchanged.
                                String userInfoJson = MySPUtilsName.getSP("ownerInfoLast_"+mUserId,"");
                                if(!PublicFunctions.isStringNullOrEmpty(userInfoJson)){
                                    try {
                                        JSONObject jsonObject = new JSONObject(userInfoJson);
                                        String userId = jsonObject.optString("userId");
                                        String userName = jsonObject.optString("userName");
                                        String userPhone = jsonObject.optString("userPhone");
                                        String userAddress = jsonObject.optString("userAddress");
                                        // The owner is taken from the cache only when it has a
                                        // name. The name view is set only when there is also a
                                        // userId, while contact, phone and address are always set
                                        // from the cache.
                                        if(!PublicFunctions.isStringNullOrEmpty(userName)){
                                            mOwnerUser = new QpiUser();
                                            mOwnerUser.setUserid(userId);
                                            mOwnerUser.setUserName(userName);
                                            mOwnerUser.setConPhone(userPhone);
                                            mOwnerUser.setAddress(userAddress);
                                            if(!PublicFunctions.isStringNullOrEmpty(userId)){
                                                mNameItemView.setValue(mOwnerUser.getUserName());
                                            }
                                            mConNameItemView.setValue(mOwnerUser.getUserName());
                                            mPhoneItemView.setValue(mOwnerUser.getConPhone());
                                            mAddressItemView.setValue(mOwnerUser.getAddress());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The end time is recomputed for every source pick, not only for
                            // self-check.
                            updateEndTime();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                }else{
                    ToastUtils.showToast(R.string.basic_not_sync);
                }
            }else if(v.getId() == R.id.view_responsibility_depart){
                final List<String> list = (List<String>) mResponsibilityDepartItemView.getTag();
                if(list != null && list.size() != 0){
                    DialogUtil.showListDialog(mContext, getString(R.string.options_with_item, getString(R.string.responsibility_depart)), list, new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            mResponsibilityDepartItemView.setValue(list.get(which));
                            // The progress dialog is shown and dismissed only while the activity
                            // is not finishing.
                            if(!isFinishing()){
                                mProgressDialog = PublicFunctions.showProgressDialog(BINewProblemActivity.this,
                                        R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec,
                                        false, false, mProgressDialog);
                            }
                            // 后台获取跟进人后刷新显示
                            new RxJavaCall<Object>() {
                                @Override
                                public Object runTask() {
                                    // Cleared first so that an empty follow-user list leaves no
                                    // director from an earlier department choice. Only the first
                                    // user in the list becomes the director.
                                    directorUser = null;
                                    List<QpiUser> users = getFollowUserList(apartment);
                                    if(users.size() > 0){
                                        directorUser = users.get(0);
                                    }
                                    return null;
                                }

                                @Override
                                public void finishTask(Object object) {
                                    if(!isFinishing()){
                                        PublicFunctions.dismissDialog(mProgressDialog);
                                    }
                                    // Runs on the UI thread after the lookup. The follow user is
                                    // rebuilt from the new directorUser before its name is shown.
                                    initFollowUser(null);
                                    mFollowUserItemView.setValue(mFollowUser.getUserName());
                                }
                            }.start();
                            // Tracked as soon as the item is picked, not when the background
                            // lookup finishes.
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                }else{
                    ToastUtils.showToast(R.string.basic_not_sync);
                }
            }else if(v.getId() == R.id.view_complaint_level){
                final List<String> list = (List<String>) mComplaintLevelItemView.getTag();
                if(list != null && list.size() != 0){
                    DialogUtil.showListDialog(mContext, getString(R.string.options_with_item, getString(R.string.complaint_level)), list, new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mComplaintLevelItemView.setValue(list.get(which));
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                }else{
                    ToastUtils.showToast(R.string.basic_not_sync);
                }
            }
            // Every click is tracked, including taps that only show a toast or do nothing.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
}
