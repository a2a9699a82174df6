package com.talvifen.building.inspection.problem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.model.BIAccountabilityUnit;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblemType;
import com.talvifen.building.inspection.model.HouseTypeCoordinate;
import com.talvifen.building.inspection.ui.BIStatusSelectionActivity;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.ui.customviews.dialog.CommonAlertDialog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.util.threadmanage.RxJavaPreCall;
import java.util.ArrayList;
import java.util.List;
import torbetro.yongsheng.com.R;

public class BINewProblemActivity extends BaseFlingActivity {

    private static final int REQUEST_CODE_STATUS_SELECTED = 2322;
    private static final int REQUEST_CODE_ROOM_TYPE_SELECTED = 405;
    private static final int REQUEST_CODE_ACCOUNTABILITY_SELECTED = 402;

    /**
     * 请求来源
     */
    private CommonDetailItemView mTaskSourceItemView;
    private CommonDetailItemView mResponsibilityDepartItemView;
    private CommonDetailItemView mComplaintLevelItemView;
    private CommonDetailItemView mAppointTimeItemView;
    private CommonDetailItemView mNameItemView;
    private CommonDetailItemView mConNameItemView;
    private CommonDetailItemView mHouseItemView;

    private String responsibilitySide = "";
    private EditText etDescription = null;
    private String problemLibraryId = null;// 问题点id
    private String accountabilityUnitId = null;// 责任单位id

    private String apartmentId;
    private String editMode;
    private String roomTypeId;// 功能户型Id
    private String roomPartId;// 部位Id
    private String secondparentId;
    private String mLocationX;
    private String mLocationY;
    private String houseTypeImageId;// 标为坐标Id(自定义功能户型图片Id)
    private ArrayList<BIAccountabilityUnit> mOtherBuilders;

    private CommonDetailItemView mProblemTypeItemView = null;// 问题类型

    private CommonDetailItemView mRoomTypeItemView = null;// 功能户型

    private CommonDetailItemView mRoomPartItemView = null;// 部位

    private CommonDetailItemView mAccountabilityUnitItemView = null;// 责任单位

    private CommonDetailItemView mAccountabilityUnitOtherItemView = null;// 责任单位联动

    private CommonDetailItemView mPhoneItemView;

    private CommonDetailItemView mProblemTypeDescItemView = null;// 问题点

    private CommonDetailItemView mPositionItemView = null;// 标记

    private ArrayList<String> attachments = null;// 保存照片、语音路径

    private ArrayList<String> oldAttachments = null;// 保存原始照片、语音路径记录

    private Context mContext;
    private String mUserId;// 当前用户Id
    private BIApartment apartment;
    private String problemId;
    private boolean isSubmit;
    private boolean isChange;
    private BIProblemType mProblemType;
    private boolean IsComplaintMode = false;// 是否投诉模式
    private String houseRenovation = null;

    private boolean isPositionRelateRoomType;// 标为坐标和功能户型是否存在关联关系

    /**
     * Looks up the name of mroomTypeId for the current user and apartment renovation, then applies
     * it and any position extras from data. The query runs in runTask and the fields are changed
     * only in finishTask.
     */
    private void loadRoomTypeData(final String mroomTypeId, final Intent data) {
        new RxJavaPreCall<String>() {
            private ProgressDialog progressDialog = null;
            String roomType = "";

            @Override
            public void preTask() {
                progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec,
                        R.string.please_wait_for_a_sec, false, false, progressDialog);
            }

            @Override
            public String runTask() {
                // The query below filters on apartmentRenovation, so a missing apartment or
                // renovation is filled from houseRenovation first.
                if (apartment == null) {
                    apartment = new BIApartment();
                }
                if (apartment.getRenovation() == null) {
                    apartment.setRenovation(houseRenovation);
                }
                String houseSelection = "userId='" + mUserId + "' AND apartmentRenovation='"
                        + apartment.getRenovation() + "' AND state IS NOT '0'";
                houseSelection += " AND roomTypeId='" + mroomTypeId + "'";
                Cursor cur = getContentResolver()
                        .query(QPIPhoneProvider.BI_HOUSE_CHECK_URI, null,
                                houseSelection, null, null);
                if (cur != null) {
                    // If several rows match, the name from the last row is used.
                    if (cur.moveToLast()) {
                        roomType = cur.getString(cur.getColumnIndex("roomTypeName"));
                    }
                    cur.close();
                }
                // With no name in the table, the result stays empty and the coordinate extra is
                // not read. The coordinate name can only replace a name the table already gave.
                if (PublicFunctions.isStringNullOrEmpty(roomType)) {
                    return roomType;
                }
                HouseTypeCoordinate houseTypeCoordinate = (HouseTypeCoordinate) data.getSerializableExtra("roomTypeCoordinate");
                if (houseTypeCoordinate != null) {
                    String roomTypeName = houseTypeCoordinate.getRoomTypeName();
                    if (!PublicFunctions.isStringNullOrEmpty(roomTypeName))
                        roomType = roomTypeName;
                }
                return roomType;
            }

            @Override
            public void finishTask(final String result) {
                progressDialog.dismiss();
                // A dialog asks first only when a name was found and a different room type is
                // already chosen. Choosing "no" leaves every field and the earlier coordinates as
                // they were.
                if (!PublicFunctions.isStringNullOrEmpty(result) && !PublicFunctions.isStringNullOrEmpty(roomTypeId) && !roomTypeId.equals(mroomTypeId)) {
                    PublicFunctions.showAlertDialog(PublicFunctions.getCommonAlertDialog(mContext, null, getString(R.string.from_location_to_newproblem),
                            new CommonAlertDialog.OnBtnClickListener() {
                                @Override
                                public void onClick(View v, CommonAlertDialog m) {
                                    PublicFunctions.dismissDialog(m);
                                    // roomType holds the same value as result, which is read here
                                    // from inside the listener.
                                    mRoomTypeItemView.setValue(roomType);
                                    roomTypeId = mroomTypeId;
                                    // Part, problem type, problem point and accountability units
                                    // were picked under the old room type, so accepting the new
                                    // one clears them all.
                                    roomPartId = "";
                                    mRoomPartItemView.setValue("");
                                    problemLibraryId = "";
                                    secondparentId = "";
                                    mProblemTypeItemView.setValue("");
                                    mProblemTypeDescItemView.setValue("");
                                    accountabilityUnitId = "";
                                    mAccountabilityUnitItemView.setValue("");
                                    // The list is cleared rather than replaced when it exists, so
                                    // any other holder of the same list sees it empty.
                                    if (mOtherBuilders == null) {
                                        mOtherBuilders = new ArrayList<>();
                                    } else {
                                        mOtherBuilders.clear();
                                    }
                                    mAccountabilityUnitOtherItemView.setValue("");
                                    if (data != null) {
                                        mLocationX = data.getStringExtra("locationX");
                                        mLocationY = data.getStringExtra("locationY");
                                        houseTypeImageId = data.getStringExtra("houseTypeImageId");
                                    }
                                    mPositionItemView.setValue(R.string.position_mark);
                                    // This flag marks that the room type came from a position
                                    // mark, which the branch at 183 relies on.
                                    isPositionRelateRoomType = true;
                                }
                            }, null, getString(R.string.yes), getString(R.string.no)));
                } else {
                    // Without a conflicting room type, the coordinates from data are taken as they
                    // are.
                    if (data != null) {
                        mLocationX = data.getStringExtra("locationX");
                        mLocationY = data.getStringExtra("locationY");
                        houseTypeImageId = data.getStringExtra("houseTypeImageId");
                    }
                    // The position label changes only when an X value exists. The Y value and
                    // image id are not checked.
                    if (!PublicFunctions.isStringNullOrEmpty(mLocationX)) {
                        mPositionItemView.setValue(R.string.position_mark);
                    }
                    // The room type is adopted only when both the id and its name are non-empty.
                    if (!PublicFunctions.isStringNullOrEmpty(mroomTypeId) && !PublicFunctions.isStringNullOrEmpty(result)) {
                        roomTypeId = mroomTypeId;
                        mRoomTypeItemView.setValue(roomType);
                        isPositionRelateRoomType = true;
                    } else {
                        // A room type set earlier by a position mark is overwritten with
                        // mroomTypeId and its possibly empty name. One chosen some other way is
                        // kept. In both cases the link to the position ends.
                        if (!(PublicFunctions.isStringNullOrEmpty(roomTypeId)) && isPositionRelateRoomType) {
                            roomTypeId = mroomTypeId;
                            mRoomTypeItemView.setValue(roomType);
                        }
                        isPositionRelateRoomType = false;
                    }
                }
            }
        }.start();
    }


    /**
     * 功能：toolBar系统按钮监听，继承去重父类方法
     */
    @Override
    public void onBackPressed() {
        // System back goes through the same path as the toolbar back button, so it also asks
        // before throwing away entered data.
        onBtnBackClicked(null);
    }

    @Override
    public void onBtnBackClicked(View v) {
        onBtnFirstClicked(v);
    }

    @Override
    public void onBtnRightClicked(View v) {
        // Only the problemSeparateEdit mode needs the network before submitting. The other modes
        // go on without it.
        if ("problemSeparateEdit".equals(editMode) && !PublicFunctions.isNetworkAvailable(mContext)) {
            ToastUtils.showToast(R.string.no_network);
            return;
        }
        if (IsComplaintMode) {
            onSubmiComplainttLayoutClicked(v);
        } else {
            onSubmitLayoutClicked(v);
        }
    }

    /**
     * 功能：提交投诉单
     */
    public void onSubmiComplainttLayoutClicked(View v) {
        // When the responsibility side is the property, the problem point is not required (see
        // 239).
        boolean isPropery = getString(R.string.responsibility_side_property).equals(responsibilitySide);
        // 提交时验证有效性
        if (PublicFunctions.isStringNullOrEmpty(mTaskSourceItemView.getValue())) {
            ToastUtils.showToast(getString(R.string.request_source) + getString(R.string.not_null));
            return;
        } else if (PublicFunctions.isStringNullOrEmpty(mResponsibilityDepartItemView.getValue())) {
            ToastUtils.showToast(getString(R.string.responsibility_depart) + getString(R.string.not_null));
            return;
        } else if (mComplaintLevelItemView.getVisibility() == View.VISIBLE && PublicFunctions.isStringNullOrEmpty(mComplaintLevelItemView.getValue())) {
            ToastUtils.showToast(getString(R.string.complaint_level) + getString(R.string.not_null));
            return;
        } else if (PublicFunctions.isStringNullOrEmpty(apartmentId)) {// 业户户号为空
            ToastUtils.showToast(getString(R.string.apartment) + getString(R.string.not_null));
            return;
        } else if (!isPropery && PublicFunctions.isStringNullOrEmpty(problemLibraryId)) {// 业户问题点为空
            ToastUtils.showToast(getString(R.string.problem_type_without_point) + getString(R.string.not_null));
            return;
        } else if (mConNameItemView.getVisibility() == View.VISIBLE && PublicFunctions.isStringNullOrEmpty(mConNameItemView.getValue())) {
            ToastUtils.showToast(getString(R.string.device_contact_person) + getString(R.string.not_null));
            return;
        } else if (mPhoneItemView.getVisibility() == View.VISIBLE) {
            if (PublicFunctions.isStringNullOrEmpty(mPhoneItemView.getValue())) {
                ToastUtils.showToast(getString(R.string.contact_number) + getString(R.string.not_null));
                return;
            } else if (!PublicFunctions.isPhoneNum(mPhoneItemView.getValue())) {
                ToastUtils.showToast(R.string.telephont_not_correct);
                return;
            }
        }
        String description = etDescription.getText().toString();
        // A problem type ending in either "other" string, or a problem point containing one, needs
        // a written description.
        if ((mProblemTypeItemView.getValue().endsWith(getString(R.string.other)) || mProblemTypeItemView.getValue().endsWith(getString(R.string.other2))
                || mProblemTypeDescItemView.getValue().contains(getString(R.string.other)) || mProblemTypeDescItemView.getValue().contains(getString(R.string.other2)))
                && PublicFunctions.isStringNullOrEmpty(description)) {
            ToastUtils.showToast(getString(R.string.problem_detail_without_point) + getString(R.string.not_null));
            return;
        }

        // The button's tag picks the "new in same room" variant of the submit.
        boolean same = getString(R.string.problem_new_same_room).equals(v.getTag());
        SubmitNewProblem task = new SubmitNewProblem(description);
        task.setNewSameRoom(same);
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting behind them on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * 功能：选择问题类型
     */
    public void onProblemTypeLayoutClicked(View v) {
        if (PublicFunctions.isStringNullOrEmpty(roomTypeId)) {
            ToastUtils.showToast(getString(R.string.apartment) + getString(R.string.not_null));
            return;
        } else if (PublicFunctions.isStringNullOrEmpty(roomTypeId)) {
            ToastUtils.showToast(getString(R.string.function) + getString(R.string.not_null));
            return;
        }

        // This opens the same chooser as the problem point, with ChooseType.ALL, and its result
        // returns under REQUEST_CODE_ROOM_TYPE_SELECTED.
        Intent intent = new Intent(mContext, ChooseRoomTypeActivity.class);
        intent.putExtra("roomTypeId", roomTypeId);
        intent.putExtra("roomTypeName", mRoomTypeItemView.getValue());
        intent.putExtra("roomPartId", roomPartId);
        intent.putExtra("MAPARTMENT", secondparentId);
        intent.putExtra("chooseType", BIChooseRoomInfoActivity.ChooseType.ALL);
        intent.putExtra("APARTMENT", apartment);
        startActivityForResult(intent,
                REQUEST_CODE_ROOM_TYPE_SELECTED);

    }

    /**
     * The problem point needs, in this order: an apartment, a room type, a part, and a problem
     * type with a library id.
     */
    public void onProblemTypeDescLayoutClicked(View v) {
        if (PublicFunctions.isStringNullOrEmpty(apartmentId)) {
            ToastUtils.showToast(getString(R.string.apartment) + getString(R.string.not_null));
            return;
        } else if (PublicFunctions.isStringNullOrEmpty(roomTypeId)) {// 判断功能户型是否为空
            ToastUtils.showToast(getString(R.string.function) + getString(R.string.not_null));
            return;
        } else if (PublicFunctions.isStringNullOrEmpty(roomPartId)) {// 判断部位是否为空
            ToastUtils.showToast(getString(R.string.part) + getString(R.string.not_null));
            return;
        } else if (mProblemType == null || PublicFunctions.isStringNullOrEmpty(mProblemType.getProblemLibraryId())) {// 判断是否有预设问题
            ToastUtils.showToast(getString(R.string.problem_type_without_point)
                    + getString(R.string.not_null));
            return;
        }

        Intent intent = new Intent(mContext, ChooseRoomTypeActivity.class);
        intent.putExtra("roomTypeId", roomTypeId);
        intent.putExtra("roomTypeName", mRoomTypeItemView.getValue());
        intent.putExtra("roomPartId", roomPartId);
        intent.putExtra("MAPARTMENT", secondparentId);
        intent.putExtra("chooseType", BIChooseRoomInfoActivity.ChooseType.ALL);
        intent.putExtra("APARTMENT", apartment);
        startActivityForResult(intent,
                REQUEST_CODE_ROOM_TYPE_SELECTED);
    }

    /**
     * 功能：选择责任单位
     */
    public void onAccountabilityUnitLayoutClicked(View v) {
        // The chooser gets the project id and the apartment so it can list units for them.
        Intent intent = new Intent(this, BIAccountabilityUnitActivity.class);
        intent.putExtra("projectId", getProjectId());
        intent.putExtra("APARTMENT", apartment);
        startActivityForResult(intent, REQUEST_CODE_ACCOUNTABILITY_SELECTED);
    }

    /**
     * 功能：责任状态进入
     */
    public void onStatusLayoutClicked(View v) {
        Intent intent = new Intent(this, BIStatusSelectionActivity.class);
        startActivityForResult(intent, REQUEST_CODE_STATUS_SELECTED);
    }

    /**
     * 功能：返回监听
     */
    public void onBtnFirstClicked(View v) {
        // The screen closes without asking only when every field below is empty and there are no
        // attachments. Otherwise a confirmation dialog is shown.
        if ((PublicFunctions.isStringNullOrEmpty(accountabilityUnitId))// 责任单位为空
                && (PublicFunctions.isStringNullOrEmpty(etDescription.getText().toString()))//描述
                && PublicFunctions.isStringNullOrEmpty(mLocationX)// x坐标
                && PublicFunctions.isStringNullOrEmpty(mLocationY)// y坐标
                && PublicFunctions.isStringNullOrEmpty(mHouseItemView.getValue()) // 楼号
                && PublicFunctions.isStringNullOrEmpty(problemLibraryId)// 问题点id
                && PublicFunctions.isStringNullOrEmpty(apartmentId)//业户ID户号
                && PublicFunctions.isStringNullOrEmpty(mAccountabilityUnitOtherItemView.getValue())//责任单位分配项
                && PublicFunctions.isStringNullOrEmpty(mNameItemView.getValue())
                && PublicFunctions.isStringNullOrEmpty(mPhoneItemView.getValue())
                && PublicFunctions.isStringNullOrEmpty(mAppointTimeItemView.getValue())
                && (attachments == null || (attachments.size() <= 0))) {//照片
            // 无任何填写内容时直接退出
            if (attachments != null && attachments.size() > 0) {
                // Runs in the background. Files are deleted only when the problem was not
                // submitted. When editing an existing problem (problemId set), paths also in
                // oldAttachments are skipped, so the files the problem already had stay on disk.
                RxJavaCall rxJavaCall = new RxJavaCall() {
                    @Override
                    public Object runTask() {
                        if (!isSubmit) {
                            if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
                                List<String> toRemove = new ArrayList<>();
                                for (String str : attachments) {
                                    if (oldAttachments.contains(str)) {
                                        toRemove.add(str);
                                    }
                                }
                                attachments.removeAll(toRemove);
                            }
                            for (String path : attachments) {
                                PublicFunctions.deleteFile(path);
                            }
                        }
                        return null;
                    }

                    @Override
                    public void finishTask(Object obj) {
                        // Clears the list once the deletions are done, so the same paths are not
                        // handled twice.
                        attachments.removeAll(attachments);
                    }
                };
                rxJavaCall.start();
            }
            Intent intent = null;
            // The result intent is non-null only when isChange is set, so the caller can tell a
            // change apart by whether data is null.
            if (isChange) {
                intent = new Intent();
            }
            setResult(RESULT_OK, intent);
            finish();
            // This is sent after finish so that screens listening for this action close as well.
            sendBroadcast(new Intent("torbetro.yongsheng.com.CLOSE MAIN NEW PROBLEM ACTION"));
            return;
        }
        // The confirm button repeats the cleanup and exit above. The dialog has no explicit cancel
        // handler.
        final String string = getString(R.string.main_tag_problem_isnot);
        PublicFunctions.showAlertDialog(PublicFunctions
                .getCommonAlertDialog(mContext, null, string, new CommonAlertDialog.OnBtnClickListener() {
                    @Override
                    public void onClick(View v, CommonAlertDialog m) {
                        PublicFunctions.dismissDialog(m);
                        if (attachments != null
                                && attachments.size() > 0) {
                            RxJavaCall rxJavaCall = new RxJavaCall() {
                                @Override
                                public Object runTask() {
                                    if (!isSubmit) {
                                        if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
                                            List<String> toRemove = new ArrayList<>();
                                            for (String str : attachments) {
                                                if (oldAttachments.contains(str)) {
                                                    toRemove.add(str);
                                                }
                                            }
                                            attachments.removeAll(toRemove);
                                        }
                                        for (String path : attachments) {
                                            PublicFunctions.deleteFile(path);
                                        }
                                    }
                                    return null;
                                }

                                @Override
                                public void finishTask(Object obj) {
                                    attachments.removeAll(attachments);
                                }
                            };
                            rxJavaCall.start();
                        }
                        Intent intent = null;
                        if (isChange) {
                            intent = new Intent();
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                        sendBroadcast(new Intent("torbetro.yongsheng.com.CLOSE MAIN NEW PROBLEM ACTION"));
                    }
                }, null, null, null));
    }

}
