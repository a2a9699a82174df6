package com.talvifen.building.inspection.problem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.model.DataHolder;
import com.talvifen.model.QpiUser;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.dialog.CommonAlertDialog;
import com.talvifen.ui.customviews.selectview.CircleRoundTitleView;
import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * 新建问题Activity
 */
public class BINewProblemActivity extends BaseFlingActivity {
    private Context mContext;
    
    private CommonTitleBar commonTitleBar;
    private TextView tvTitle;
    private LinearLayout bottomView;
    private Button mBtnTextMid;
    
    /** 附件*/
    private ArrayList<DataHolder> mAttachmentsDataHolder;
    private DataHolder btnAddAttachmentHolder;
    private AttachmentAdapter mAttachmentAdapter;
    private GridView gvRecordAttachment;

    private String problemId;
    private String roomTypeId;

    private CommonDetailItemView mRepairTypeItemView;
    private CommonDetailItemView mHouseItemView;
    private CommonDetailItemView mFollowUserItemView;
    private CommonDetailItemView mTaskSourceItemView;
    private CommonDetailItemView mResponsibilityDepartItemView;
    private CommonDetailItemView mComplaintLevelItemView;
    private CommonDetailItemView mResponsibilitySideItemView;
    /**
     * Starts as an empty string, not null, so later string use cannot throw before the user picks
     * a floor.
     */
    private String floorName = "";
    private CommonDetailItemView mRoomOrientationItemView;
    private String roomOrientation = "";

    private String repairType = "";
    private String consultType = "";
    private String responsibilitySide = "";

    private EditText etDescription = null;
    private CommonDetailItemView mProblemTypeItemView = null;
    private CommonDetailItemView mRoomTypeItemView = null;
    private CommonDetailItemView mRoomPartItemView = null;
    private CommonDetailItemView mFloorItemView = null;
    private CommonDetailItemView mAccountabilityUnitItemView = null;
    private CommonDetailItemView mAccountabilityUnitOtherItemView = null;
    private CommonDetailItemView mEmergencyDegreeItemView = null;
    private CommonDetailItemView mProblemTypeDescItemView = null;
    private CommonDetailItemView mPositionItemView = null;
    private CommonDetailItemView mNameItemView;
    private CommonDetailItemView mConNameItemView;
    private CommonDetailItemView mPhoneItemView;
    private CommonDetailItemView mAddressItemView;
    private CommonDetailItemView mDateLineItemView;
    private CommonDetailItemView mAppointTimeItemView;
    private CommonDetailItemView mAcceptorItemView;
    private CommonDetailItemView mEndTimeItemView;
    private CommonDetailItemView mConsultTypeItemView;
    /**
     * "1" is the normal status. Choosing the consult type without follow-up switches it to "4",
     * and switching back restores statusNewProblem.
     */
    private String status = "1";
    private String statusNewProblem = "1";

    private QpiUser mFollowUser;

    /**
     * Finds and wires every view of the new or edit problem form, picks the default choices and
     * then starts loading. It must run before anything reads the item-view fields, since they are
     * all assigned here.
     */
    private void setupViews() {
        findViewById(R.id.btnRight).setVisibility(View.GONE);
        findViewById(R.id.right_button_layout).setVisibility(View.VISIBLE);
        Button btnRight = (Button) findViewById(R.id.btnTextRight);
        btnRight.setText(R.string.submit);
        // The submit button starts hidden but already has its listener, so showing it later is
        // enough to make it work.
        btnRight.setVisibility(View.GONE);
        btnRight.setOnClickListener(mOnClickListener);
        commonTitleBar = (CommonTitleBar) findViewById(R.id.view_title);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // 底部
        bottomView = (LinearLayout) findViewById(R.id.view_bottom);
        mBtnTextMid = (Button) findViewById(R.id.btnTextMid);
        mBtnTextMid.setText(R.string.save_temp);
        mBtnTextMid.setOnClickListener(mOnClickListener);
        mBtnTextMid.setVisibility(View.GONE);
        etDescription = (EditText) this.findViewById(R.id.etTaskDesc);
        etDescription.setHint(R.string.problem_detail_description_hint);
        
        mRepairTypeItemView = (CommonDetailItemView) this.findViewById(R.id.view_repair_type);
        mConsultTypeItemView = (CommonDetailItemView) this
                .findViewById(R.id.view_consult_type);
        mHouseItemView = (CommonDetailItemView) this.findViewById(R.id.view_house);
        mRoomTypeItemView = (CommonDetailItemView) this
                .findViewById(R.id.view_room);
        mRoomPartItemView = (CommonDetailItemView) this
                .findViewById(R.id.view_part);
        mProblemTypeItemView = (CommonDetailItemView) this.findViewById(R.id.view_problem_type);
        mProblemTypeDescItemView = (CommonDetailItemView) this.findViewById(R.id.view_problem_type_desc);
        mAccountabilityUnitOtherItemView = (CommonDetailItemView) this.findViewById(R.id.view_accountability_unit_other);
        mAccountabilityUnitItemView = (CommonDetailItemView) this.findViewById(R.id.view_accountability_unit);
        mEmergencyDegreeItemView = (CommonDetailItemView) this.findViewById(R.id.view_emergency);
        mEndTimeItemView = (CommonDetailItemView) this.findViewById(R.id.view_endtime);
        mPositionItemView = (CommonDetailItemView) this.findViewById(R.id.view_position);
        mFloorItemView = (CommonDetailItemView) this.findViewById(R.id.view_floor);
        mNameItemView = (CommonDetailItemView) this.findViewById(R.id.view_name);
        mConNameItemView = (CommonDetailItemView) this.findViewById(R.id.view_conname);
        mPhoneItemView = (CommonDetailItemView) this.findViewById(R.id.view_phone);
        mPhoneItemView.setEditForTelephoneType();
        mAddressItemView = (CommonDetailItemView) this.findViewById(R.id.view_address);
        mDateLineItemView = (CommonDetailItemView) this.findViewById(R.id.viewdateline);
        mDateLineItemView.setItemStyle(CommonDetailItemView.ItemStyle.DEFAULT);
        mAcceptorItemView = (CommonDetailItemView) this.findViewById(R.id.view_acceptor);
        mFollowUserItemView = (CommonDetailItemView) this.findViewById(R.id.view_follow_user);
        
        mHouseItemView.setOnClickListener(mOnClickListener);
        mRoomTypeItemView.setOnClickListener(mOnClickListener);
        mRoomPartItemView.setOnClickListener(mOnClickListener);
        mProblemTypeItemView.setOnClickListener(mOnClickListener);
        mProblemTypeDescItemView.setOnClickListener(mOnClickListener);
        mAccountabilityUnitItemView.setOnClickListener(mOnClickListener);
        mAccountabilityUnitOtherItemView.setOnClickListener(mOnClickListener);
        mEmergencyDegreeItemView.setOnClickListener(mOnClickListener);
        mPositionItemView.setOnClickListener(mOnClickListener);
        mFloorItemView.setOnClickListener(mOnClickListener);
        mNameItemView.setOnClickListener(mOnClickListener);
        mAcceptorItemView.setOnClickListener(mOnClickListener);
        mFollowUserItemView.setOnClickListener(mOnClickListener);
        
        mAttachmentsDataHolder = new ArrayList<DataHolder>();
        btnAddAttachmentHolder = new DataHolder();
        // The list always starts with this one holder, which the adapter shows as the
        // add-attachment button. Real attachments are added next to it, so the grid is never
        // empty.
        btnAddAttachmentHolder.type = 288;
        btnAddAttachmentHolder.pathType = 289;
        mAttachmentsDataHolder.add(btnAddAttachmentHolder);
        mAttachmentAdapter = new AttachmentAdapter(mAttachmentsDataHolder, this);
        gvRecordAttachment = (GridView) this
                .findViewById(R.id.gv_task_record_attachment);
        mAttachmentAdapter.setGridView(gvRecordAttachment);
        gvRecordAttachment.setAdapter(mAttachmentAdapter);
        gvRecordAttachment.setOnItemClickListener(gvListener);
        gvRecordAttachment.setOnItemLongClickListener(gvLongListener);
        
        // The floor grid offers exactly four fixed choices, and floorName keeps the one picked.
        List<String> floorNumbers = Arrays.asList(getString(R.string.floor_one),
                getString(R.string.floor_two), getString(R.string.floor_three), getString(R.string.floor_four));
        mFloorItemView.setItemStyle(CommonDetailItemView.ItemStyle.ITEMS_GRID);
        mFloorItemView.setItemsGrid(floorNumbers);
        mFloorItemView.setOnItemSelectListener(new CommonDetailItemView.OnItemSelectListener() {
            @Override
            public void onItemSelect(String itemContent) {
                floorName = itemContent;
            }
        });
        List<String> roomOrientations = Arrays.asList(getString(R.string.east),
                getString(R.string.west), getString(R.string.south), getString(R.string.north));
        mRoomOrientationItemView = (CommonDetailItemView) this.findViewById(R.id.view_orientation);
        mRoomOrientationItemView.setItemStyle(CommonDetailItemView.ItemStyle.ITEMS_GRID);
        mRoomOrientationItemView.setItemsGrid(roomOrientations);
        mRoomOrientationItemView.setOnItemSelectListener(new CommonDetailItemView.OnItemSelectListener() {
            @Override
            public void onItemSelect(String itemContent) {
                roomOrientation = itemContent;
            }
        });
        // The orientation grid is built here but hidden. A choice made in it is still kept in
        // roomOrientation.
        mRoomOrientationItemView.setVisibility(View.GONE);

        mAppointTimeItemView = (CommonDetailItemView) this.findViewById(R.id.view_appoint_time);
        mAppointTimeItemView.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
        mAppointTimeItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicFunctions.showTimePickerDialog(mContext,
                        new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) { //选中事件回调
                                String currentTime = PublicFunctions.getCurrentTime();
                                String selectTime = PublicFunctions.getTime(date.getTime(), null);
                                // The visible value keeps only the first 16 characters of the
                                // picked time, while the tag at line 205 keeps the full string.
                                // This assumes getTime returns at least 16 characters, or
                                // substring throws.
                                String selectTime2 = selectTime.substring(0, 16);
                                // This compares strings, not dates. It orders times correctly only
                                // while getCurrentTime and getTime return the same fixed-width,
                                // most-significant-first format.
                                if(selectTime.compareTo(currentTime) < 0) {
                                    showToast(getString(R.string.time_cannot_earlier_than_now, ""));
                                } else {
                                    // A time earlier than now is refused with a toast, and the
                                    // previous value and tag stay unchanged.
                                    mAppointTimeItemView.setValue(selectTime2);
                                    mAppointTimeItemView.setTag(selectTime);
                                    updateEndTime();
                                }
                            }
                        }
                );
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        final List<String> repairTypes = Arrays.asList(
                getString(R.string.repair_type_indoor), getString(R.string.repair_type_public));
        // The first option is the default, set before setItemsGridSelect so the preselected circle
        // matches the field.
        repairType = repairTypes.get(0);
        mRepairTypeItemView.setItemStyle(CommonDetailItemView.ItemStyle.ITEMS_CIRCLE);
        mRepairTypeItemView.setItemsCircle(repairTypes, new CircleRoundTitleView.OnOperateListener() {
            @Override
            public void onClick(int pos) {
                String repairTypeSelect = repairTypes.get(pos);
                // Acts only when the selection really changes, so tapping the current choice does
                // not rebuild the floor view or the type-dependent layout.
                if (!repairType.equals(repairTypeSelect)) {
                    repairType = repairTypeSelect;
                    initFloorView();
                    updateViewWithType();
                }
            }
        });
        mRepairTypeItemView.setItemsGridSelect(repairType);

        final List<String> consultTypes = Arrays.asList(
                getString(R.string.inspect_consulate), getString(R.string.inspect_consult_without_follow));
        consultType = consultTypes.get(0);
        mConsultTypeItemView.setItemStyle(CommonDetailItemView.ItemStyle.ITEMS_CIRCLE);
        mConsultTypeItemView.setItemsCircle(consultTypes, new CircleRoundTitleView.OnOperateListener() {
            @Override
            public void onClick(int pos) {
                String consultTypeSelect = consultTypes.get(pos);
                if (!consultType.equals(consultTypeSelect)) {
                    consultType = consultTypeSelect;
                    // Follow-up is not needed here, so status becomes "4" and the follow user is
                    // reset. The next line reads mFollowUser, so initFollowUser(null) must leave
                    // it non-null.
                    if(getString(R.string.inspect_consult_without_follow).equals(consultType)) {
                        status = "4";
                        initFollowUser(null);
                        mFollowUserItemView.setValue(mFollowUser.getUserName());
                    } else {
                        // The follow user chosen above is not cleared when switching back. Only
                        // the status is restored.
                        status = statusNewProblem;
                    }
                }
            }
        });
        mConsultTypeItemView.setItemsGridSelect(consultType);

        mTaskSourceItemView = (CommonDetailItemView) findViewById(R.id.view_task_source);
        mTaskSourceItemView.setOnClickListener(mOnClickListener);

        mResponsibilityDepartItemView = (CommonDetailItemView) findViewById(R.id.view_responsibility_depart);
        mResponsibilityDepartItemView.setOnClickListener(mOnClickListener);

        final List<String> responsibilitySides = Arrays.asList(
                getString(R.string.responsibility_side_estate), getString(R.string.responsibility_side_property));
        mResponsibilitySideItemView = (CommonDetailItemView) findViewById(R.id.view_responsibility_side);
        mResponsibilitySideItemView.setItemStyle(CommonDetailItemView.ItemStyle.ITEMS_GRID);
        mResponsibilitySideItemView.setItemGridTextColorList(getResources().getColorStateList(R.color.text_white_select_blue));
        mResponsibilitySideItemView.setItemGridTextBgResId(R.drawable.corner_grey_stroke_select_blue);
        mResponsibilitySideItemView.setItemsGrid(responsibilitySides);
        // Assigned before setItemsGridSelect so the listener below sees the default as the current
        // value and skips an unneeded update.
        responsibilitySide = responsibilitySides.get(0);
        mResponsibilitySideItemView.setItemsGridSelect(responsibilitySide);
        mResponsibilitySideItemView.setOnItemSelectListener(new CommonDetailItemView.OnItemSelectListener() {
            @Override
            public void onItemSelect(String itemContent) {
                // Only a real change of side triggers updateViewWithType.
                if(!responsibilitySide.equals(itemContent)) {
                    responsibilitySide = itemContent;
                    updateViewWithType();
                }
            }
        });

        mComplaintLevelItemView = (CommonDetailItemView) findViewById(R.id.view_complaint_level);
        TextView btnComplaintLevel = mComplaintLevelItemView.getRightButton();
        btnComplaintLevel.setBackgroundResource(client.R.color.transparent);
        Drawable drawableTips = getResources().getDrawable(R.drawable.icon_item_tips);
        btnComplaintLevel.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableTips, null);
        btnComplaintLevel.setVisibility(View.VISIBLE);
        mComplaintLevelItemView.setRightButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = getString(R.string.complaint_level_tip_msg);
                CommonAlertDialog alertDialog = PublicFunctions.getCommonAlertDialog(
                        mContext, getString(R.string.complaint_level_tip_title), null,
                        new CommonAlertDialog.OnBtnClickListener() {
                            @Override
                            public void onClick(View v, CommonAlertDialog alertDialog) {
                                PublicFunctions.dismissDialog(alertDialog);
                            }
                        }, null, getString(R.string.complaint_level_tip_btn), null);
                // The tip dialog has a single acknowledge button.
                alertDialog.setCancelButtonVisible(false);
                TextView tvMsg = alertDialog.getMessageText();
                tvMsg.setGravity(Gravity.LEFT);
                tvMsg.setTextColor(getResources().getColor(R.color.ebei_text_common_light));
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(msg);
                ForegroundColorSpan foregroundColorSpan0 = new ForegroundColorSpan(getResources().getColor(R.color.ebei_text_common_dark));
                // Darkens the first two characters of the message.
                spannableStringBuilder.setSpan(foregroundColorSpan0, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.ebei_text_common_dark));
                // Each level label is found by text, and its first two characters (the label
                // without the full-width colon) are darkened. If the message resource lacks a
                // label, indexOf returns -1 and setSpan throws, so translations must keep these
                // exact markers.
                int index1 = msg.indexOf("二级：");
                spannableStringBuilder.setSpan(foregroundColorSpan, index1, index1 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.ebei_text_common_dark));
                int index2 = msg.indexOf("三级：");
                spannableStringBuilder.setSpan(foregroundColorSpan1, index2, index2 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.ebei_text_common_dark));
                int index3 = msg.indexOf("四级：");
                spannableStringBuilder.setSpan(foregroundColorSpan2, index3, index3 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvMsg.setText(spannableStringBuilder);
                PublicFunctions.showAlertDialog(alertDialog);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The row itself and its tip icon have separate listeners. The icon only shows the
        // explanation.
        mComplaintLevelItemView.setOnClickListener(mOnClickListener);

        // Runs after all views exist and the repair type and responsibility side defaults are set,
        // because the layout depends on both.
        updateViewWithType();
        updateView();

        // A non-empty problemId means an existing problem is being edited. It loads on the thread
        // pool instead of the default serial executor, so it is not held up by other AsyncTasks.
        if (!PublicFunctions.isStringNullOrEmpty(problemId)) {// 修改问题
            new LoadProblemTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // A new problem gets the bottom buttons, default values and house image right away.
            // Room type data is loaded only when a roomTypeId was passed in.
            initBottomView(true);
            loadDefaultData();
            loadHouseImage();
            if (!PublicFunctions.isStringNullOrEmpty(roomTypeId)) {
                loadRoomTypeData(roomTypeId, getIntent());
            }
        }
    }
}
