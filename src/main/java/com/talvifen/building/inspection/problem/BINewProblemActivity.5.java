package com.talvifen.building.inspection.problem;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemType;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.model.DataHolder;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.ui.customviews.CommonDetailListView;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.RectangleBottomView;
import com.talvifen.ui.customviews.TitleItem;
import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class BINewProblemActivity extends BaseFlingActivity {

    private String problemCategory = "1";
    private String floorName = "";
    private String repairType = "";
    private String consultType = "";
    private String responsibilitySide = "";
    private BIProblem mProblem;
    private BIProblem mSeparateProblem;
    private BIProblemType mProblemType;
    private BIApartment apartment;

    private ProblemTaskUtil mProblemTaskUtil;

    private TextView tvTitle;
    private LinearLayout bottomView;
    private Button mBtnTextMid;

    private String mAction;
    private String apartmentId;
    private String problemId;
    private String editMode;
    private CommonTitleBar commonTitleBar;

    private String address;
    private String problemCategoryChangeTo;

    private GridView gvRecordAttachment;
    private AttachmentAdapter mAttachmentAdapter;
    private ArrayList<DataHolder> mAttachmentsDataHolder;

    private Context mContext;

    private CommonDetailItemView mDateLineItemView;
    private CommonDetailItemView mHouseItemView;
    private CommonDetailItemView mNameItemView;
    private CommonDetailItemView mConNameItemView;
    private CommonDetailItemView mPhoneItemView;
    private CommonDetailItemView mAddressItemView;
    private CommonDetailItemView mRepairTypeItemView;
    private CommonDetailItemView mConsultTypeItemView;
    private CommonDetailItemView mTaskSourceItemView;
    private CommonDetailItemView mProblemTypeItemView = null;
    private CommonDetailItemView mRoomTypeItemView = null;
    private CommonDetailItemView mRoomPartItemView = null;
    private CommonDetailItemView mFloorItemView = null;
    private CommonDetailItemView mAppointTimeItemView;
    private CommonDetailItemView mEndTimeItemView;
    private CommonDetailItemView mResponsibilityDepartItemView;
    private CommonDetailItemView mResponsibilitySideItemView;
    private CommonDetailItemView mAccountabilityUnitItemView = null;
    private CommonDetailItemView mAccountabilityUnitOtherItemView = null;
    private CommonDetailItemView mProblemTypeDescItemView = null;
    private CommonDetailItemView mAcceptorItemView;
    private CommonDetailItemView mFollowUserItemView;
    private CommonDetailItemView mComplaintLevelItemView;

    private ArrayList<String> attachments = null;
    private String status = "1";
    private String statusNewProblem = "1";

    private boolean IsCreateCrm = false;
    private boolean IsCreateComplaint = false;
    private boolean IsCreateConsult = false;
    private boolean IsComplaintMode = false;

    /**
     * Separate-edit never offers temporary save, whatever the caller passes.
     */
    private void initBottomView(boolean isTempSave) {
        if ("problemSeparateEdit".equals(editMode)) {
            isTempSave = false;
        }
        List<TitleItem> titleItems = new ArrayList<>();
        TitleItem titleItem;

        titleItem = new TitleItem();
        titleItem.setTitleType(TitleItem.TitleType.TEXT);
        titleItem.setName(getString(R.string.submit));
        titleItem.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBtnRightClicked(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        titleItems.add(titleItem);

        if (isTempSave) {
            titleItem = new TitleItem();
            titleItem.setTitleType(TitleItem.TitleType.TEXT);
            titleItem.setName(getString(R.string.save_temp));
            titleItem.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Temporary save reuses the click handling of mBtnTextMid.
                    mBtnTextMid.performClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            titleItems.add(titleItem);
        }

        // Offered only while creating (no problemId), outside separate-edit, and in CRM, complaint
        // or consult mode.
        if(PublicFunctions.isStringNullOrEmpty(problemId) && !"problemSeparateEdit".equals(editMode) && (IsCreateCrm||IsComplaintMode )){
            titleItem = new TitleItem();
            titleItem.setTitleType(TitleItem.TitleType.TEXT);
            titleItem.setName(getString(R.string.problem_new_same_room));
            titleItem.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set before the shared handler runs, so it can tell this button
                    // from plain submit.
                    v.setTag(getString(R.string.problem_new_same_room));
                    onBtnRightClicked(v);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            titleItems.add(titleItem);
        }

        RectangleBottomView rectangleBottomView = new RectangleBottomView(mContext);
        rectangleBottomView.setSelectMode(false);
        rectangleBottomView.initButton(titleItems);
        PublicFunctions.dp2px(mContext, 10.0F);
        // Clearing first keeps repeated calls from stacking bottom bars.
        bottomView.removeAllViews();
        bottomView.addView(rectangleBottomView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds the title-bar popup once: a non-null tag on the title bar marks it as already built,
     * and nothing is added without an apartment id.
     */
    private void initRightButton(){
        if(apartment == null || PublicFunctions.isStringNullOrEmpty(apartment.getApartmentId())){
            return;
        }
        if(commonTitleBar.getTag() != null){
            return;
        }
        List<TitleItem> items = new ArrayList<>();
        TitleItem titleItem = new TitleItem();
        titleItem.setTitleType(TitleItem.TitleType.TEXT);
        titleItem.setName(getString(R.string.history_repair));
        items.add(titleItem);

        titleItem = new TitleItem();
        titleItem.setTitleType(TitleItem.TitleType.TEXT);
        titleItem.setName(getString(R.string.customer_impression));
        items.add(titleItem);
        commonTitleBar.setTag(items);

        commonTitleBar.initRightViewWithPop(items, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu entries carry their TitleItem as the view tag and are matched by localized
                // name; an untagged view is only tracked.
                TitleItem titleItem = (TitleItem) v.getTag();
                if(titleItem == null){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if(mContext.getString(R.string.history_repair).equals(titleItem.getName())){
                    mProblemTaskUtil.skipToHouseRecord((Activity) mContext, apartment);
                }else if(mContext.getString(R.string.customer_impression).equals(titleItem.getName())){
                    mProblemTaskUtil.doLoadImpression((Activity) mContext, apartment);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Sets the mode flags from the problem's category and then derives the title and the
     * visibility of every detail row. Later steps override earlier ones, so the order of the
     * blocks below is significant.
     */
    private void updateViewWithType(){

        BIProblem problem = mProblem;
        // Separate-edit reads from mSeparateProblem instead of mProblem.
        if("problemSeparateEdit".equals(editMode)){
            problem = mSeparateProblem;
        }

        if (problem != null) {
            problemCategory = problem.getProblemCategory();
            // A pending category change takes precedence over the stored category.
            if(!PublicFunctions.isStringNullOrEmpty(problemCategoryChangeTo)){
                problemCategory = problemCategoryChangeTo;
            }

            // CRM
            if(!"5".equals(problem.getProblemCategoryCreate())
                    && !"5".equals(problemCategory)) {
                if("6".equals(problemCategory)) {
                    IsCreateCrm = false;
                    IsCreateComplaint = true;
                    IsCreateConsult = false;
                }else if("9".equals(problemCategory)) {
                    IsCreateCrm = false;
                    IsCreateComplaint = false;
                    IsCreateConsult = true;
                }else{
                    // This reads the flags left by the previous call, so the order of calls
                    // matters: in separate-edit a category other than 5, 6 or 9 becomes CRM only
                    // if the last pass set neither complaint nor consult; otherwise all three
                    // flags are cleared.
                    if("problemSeparateEdit".equals(editMode) && !IsCreateComplaint && !IsCreateConsult) {
                        IsCreateCrm = true;
                        IsCreateComplaint = false;
                        IsCreateConsult = false;
                    }else{
                        IsCreateCrm = false;
                        IsCreateComplaint = false;
                        IsCreateConsult = false;
                    }
                }
            } else {
                IsCreateCrm = true;
                IsCreateComplaint = false;
                IsCreateConsult = false;
            }

            apartment = problem.getApartment();
            apartmentId = problem.getApartmentId();
            address = PublicFunctions.getAddress(apartment);
        }

        if (PublicFunctions.isStringNullOrEmpty(address)) {
            tvTitle.setText(R.string.to_order);
        } else {
            tvTitle.setText(address);
        }
        // Later setText calls win, in this order: address or to_order, then CRM, complaint,
        // consult, separate-edit, and room-edit last.
        if (IsCreateCrm) {
            tvTitle.setText(R.string.create_crm);
        }
        if (IsCreateComplaint) {
            tvTitle.setText(R.string.create_complaint);
        }
        if (IsCreateConsult) {
            tvTitle.setText(R.string.create_consult);
        }
        if ("problemSeparateEdit".equals(editMode)) {
            tvTitle.setText(R.string.order_separate);
        }
        if ("problemRoomEdit".equals(editMode)) {
            tvTitle.setText(R.string.edit_problem);
        }


        final View title_layout = findViewById(com.bytedance.tools.R.id.title_layout);
        // Each call registers a new listener. It detaches itself only once a non-zero width is
        // measured, so the text is refitted on every layout until then.
        title_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int titleLayoutWidth = title_layout.getMeasuredWidth();
                if (titleLayoutWidth != 0) {
                    title_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                int titleLayoutHeight = title_layout.getMeasuredHeight();
                PublicFunctions.setTextFitView(tvTitle, titleLayoutWidth, titleLayoutHeight);
            }
        });

        // This must be set after the three flags above; consult counts as complaint mode here.
        IsComplaintMode = IsCreateComplaint || IsCreateConsult;
        if(IsCreateCrm || IsComplaintMode) {
            // A new problem, or an edit with no editMode, starts with status -1 in CRM and
            // complaint modes.
            if(PublicFunctions.isStringNullOrEmpty(problemId) || ("edit".equals(mAction) && PublicFunctions.isStringNullOrEmpty(editMode))) {
                statusNewProblem = "-1";
                status = "-1";
            }
        }

        // Consult without follow-up forces status 4 in every mode, overriding the -1 above.
        if(getString(R.string.inspect_consult_without_follow).equals(consultType)){
            status = "4";
        }

        // View Type
        if(IsCreateCrm || IsComplaintMode) {
            mDateLineItemView.setVisibility(View.VISIBLE);
            // Without an apartment id there is no owner data to show, so the contact rows stay
            // hidden.
            if(PublicFunctions.isStringNullOrEmpty(apartmentId)){
                mNameItemView.setVisibility(View.GONE);
                mConNameItemView.setVisibility(View.GONE);
                mPhoneItemView.setVisibility(View.GONE);
                mAddressItemView.setVisibility(View.GONE);
            }else{
                mNameItemView.setVisibility(View.VISIBLE);
                mConNameItemView.setVisibility(View.VISIBLE);
                mPhoneItemView.setVisibility(View.VISIBLE);
                mAddressItemView.setVisibility(View.VISIBLE);
            }
            mAcceptorItemView.setVisibility(View.VISIBLE);
            mFollowUserItemView.setVisibility(View.VISIBLE);
        }else{
            mDateLineItemView.setVisibility(View.GONE);
            mNameItemView.setVisibility(View.GONE);
            mConNameItemView.setVisibility(View.GONE);
            mPhoneItemView.setVisibility(View.GONE);
            mAddressItemView.setVisibility(View.GONE);
            mAcceptorItemView.setVisibility(View.GONE);
            mFollowUserItemView.setVisibility(View.GONE);
        }

        // The emergency view is hidden only for categories 1 and 2.
        if("2".equals(problemCategory) || "1".equals(problemCategory)){
            findViewById(R.id.view_emergency).setVisibility(View.GONE);
        }else{
            findViewById(R.id.view_emergency).setVisibility(View.VISIBLE);
        }

        mHouseItemView.setVisibility(View.GONE);
        mRoomTypeItemView.setVisibility(View.VISIBLE);
        mRoomPartItemView.setVisibility(View.VISIBLE);
        mAccountabilityUnitOtherItemView.setVisibility(View.VISIBLE);
        mAccountabilityUnitItemView.setVisibility(View.VISIBLE);
        mAppointTimeItemView.setVisibility(View.GONE);
        if(IsCreateCrm){
            mHouseItemView.setVisibility(View.VISIBLE);
            mAppointTimeItemView.setVisibility(View.VISIBLE);
            mComplaintLevelItemView.setVisibility(View.GONE);
        }else if(IsComplaintMode){
            mHouseItemView.setVisibility(View.VISIBLE);
            mRoomTypeItemView.setVisibility(View.GONE);
            mRoomPartItemView.setVisibility(View.GONE);
            mAccountabilityUnitOtherItemView.setVisibility(View.GONE);
            mAccountabilityUnitItemView.setVisibility(View.GONE);
            if(IsCreateComplaint){
                mComplaintLevelItemView.setVisibility(View.VISIBLE);
            }else{
                mComplaintLevelItemView.setVisibility(View.GONE);
            }
        }
        if(IsComplaintMode) {
            mFloorItemView.setVisibility(View.GONE);
        }else{
            initFloorView();
        }
        mProblemTypeItemView.setVisibility(View.VISIBLE);
        mProblemTypeDescItemView.setVisibility(View.VISIBLE);
        if(IsCreateCrm || IsComplaintMode) {
            if(IsCreateCrm){
                mRepairTypeItemView.setVisibility(View.VISIBLE);
            }else{
                mRepairTypeItemView.setVisibility(View.GONE);
            }

            mTaskSourceItemView.setVisibility(View.VISIBLE);
            if(IsComplaintMode){
                mResponsibilityDepartItemView.setVisibility(View.VISIBLE);
            }else{
                mResponsibilityDepartItemView.setVisibility(View.GONE);
            }

            if(PublicFunctions.isStringNullOrEmpty(problemId) || ("edit".equals(mAction) && PublicFunctions.isStringNullOrEmpty(editMode))) {
                mResponsibilitySideItemView.setVisibility(View.VISIBLE);
                // When responsibility lies with the property side, the problem-detail, time and
                // staff rows are all hidden.
                if (getString(R.string.responsibility_side_property).equals(responsibilitySide)) {
                    mRoomTypeItemView.setVisibility(View.GONE);
                    mRoomPartItemView.setVisibility(View.GONE);
                    mProblemTypeItemView.setVisibility(View.GONE);
                    mProblemTypeDescItemView.setVisibility(View.GONE);
                    mAccountabilityUnitOtherItemView.setVisibility(View.GONE);
                    mAccountabilityUnitItemView.setVisibility(View.GONE);
                    mEndTimeItemView.setVisibility(View.GONE);
                    mAppointTimeItemView.setVisibility(View.GONE);
                    mDateLineItemView.setVisibility(View.GONE);
                    mAcceptorItemView.setVisibility(View.GONE);
                    mFollowUserItemView.setVisibility(View.GONE);
                }
            } else {
                mResponsibilitySideItemView.setVisibility(View.GONE);
            }

        }else{
            mRepairTypeItemView.setVisibility(View.GONE);
            mTaskSourceItemView.setVisibility(View.GONE);
            mResponsibilityDepartItemView.setVisibility(View.GONE);
            mResponsibilitySideItemView.setVisibility(View.GONE);
        }

        // A public repair has no room or appointment. The address row shows the task location
        // instead of the owner address.
        if(getString(R.string.repair_type_public).equals(repairType)){
            mRoomTypeItemView.setVisibility(View.GONE);
            mAppointTimeItemView.setVisibility(View.GONE);
            mAddressItemView.setTitle(R.string.repair_task_location_without_point);
            mAddressItemView.setVisibility(View.VISIBLE);
        }else{
            mAddressItemView.setTitle(R.string.owner_address_to_without_point);
        }
        // This is always hidden at this point, whatever the branches above chose.
        mResponsibilitySideItemView.setVisibility(View.GONE);
        // The visibility computed above is kept in the tag before the row is hidden, so it can be
        // read back later.
        mDateLineItemView.setTag(mDateLineItemView.getVisibility());
        mDateLineItemView.setVisibility(View.GONE);

        if(IsCreateConsult){
            if(PublicFunctions.isStringNullOrEmpty(problemId) || ("edit".equals(mAction) && PublicFunctions.isStringNullOrEmpty(editMode))) {
                mConsultTypeItemView.setVisibility(View.VISIBLE);
            }else {
                mConsultTypeItemView.setVisibility(View.GONE);
            }
        }else{
            mConsultTypeItemView.setVisibility(View.GONE);
        }
        if(IsComplaintMode) {
            mProblemTypeDescItemView.setItemStyle(CommonDetailItemView.ItemStyle.DEFAULT);
        }else{
            mProblemTypeDescItemView.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
        }
        if(IsComplaintMode || IsCreateCrm || "3".equals(problemCategory)){
            mEndTimeItemView.setVisibility(View.VISIBLE);
            if(mResponsibilitySideItemView.getVisibility() == View.VISIBLE && getString(R.string.responsibility_side_property).equals(responsibilitySide)){
                mEndTimeItemView.setVisibility(View.GONE);
            }
        }else{
            mEndTimeItemView.setVisibility(View.GONE);
        }

        // Without a problem library id, or for a public repair, the dependent rows are hidden.
        // Complaint mode still keeps the problem type row.
        if(mProblemType == null || PublicFunctions.isStringNullOrEmpty(mProblemType.getProblemLibraryId())
                || getString(R.string.repair_type_public).equals(repairType)){
            if(!IsComplaintMode){
                mProblemTypeItemView.setVisibility(View.GONE);
            }
            mProblemTypeDescItemView.setVisibility(View.GONE);
            mEndTimeItemView.setVisibility(View.GONE);
            mRoomPartItemView.setVisibility(View.GONE);
            mAccountabilityUnitOtherItemView.setVisibility(View.GONE);
            mAccountabilityUnitItemView.setVisibility(View.GONE);
        }

        // These two rows end up hidden in every mode, overriding all earlier settings.
        mProblemTypeDescItemView.setVisibility(View.GONE);

        mRoomPartItemView.setVisibility(View.GONE);

        // Called last so the list picks up all visibility changes above.
        CommonDetailListView commonDetailListView = findViewById(R.id.view_items);
        commonDetailListView.updateView();
    }

    /**
     * A building counts as cottage-style if its property contains the localized cottage text or
     * "LOFT" in any case. A null apartment or property counts as not cottage.
     */
    private void initFloorView(){
        boolean isCottage = apartment != null && apartment.getBuildingProperty() != null
                && (apartment.getBuildingProperty().contains(getString(R.string.cottage)) || apartment.getBuildingProperty().toUpperCase().contains("LOFT"));
        if(isCottage){
            mFloorItemView.setVisibility(View.VISIBLE);
        }else{
            mFloorItemView.setVisibility(View.GONE);
            // Clearing the name keeps a hidden floor from being submitted.
            floorName = "";
        }
    }

    private void setupAttachmentLayout(File mediaFile) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DataHolder dataHolder = new DataHolder();
        final String filePath = mediaFile.getPath();
        // Path media type 2 maps to holder type 273, 3 to 274, and 272 stays 272. Any other code
        // is stored unchanged.
        int type = PublicFunctions.parseMediaTypeByPath(filePath);
        // Media type codes from the path are mapped to the holder's attachment types.
        switch (type) {
            case 2:
                inflater.inflate(R.layout.video_attach_button, null);
                dataHolder.type = 273;
                break;
            case 3:
                inflater.inflate(R.layout.audio_attach_button, null);
                dataHolder.type = 274;
                break;
            case 272:
                // Images whose path contains "self_modified_" get the modified-image layout.
                if(mediaFile.getPath().contains("self_modified_")){
                    inflater.inflate(R.layout.image_attach_modified_button_downloaded, null);
                }else{
                    inflater.inflate(R.layout.image_attach_button, null);
                }
                dataHolder.type = 272;
                break;
            default:
                inflater.inflate(R.layout.audio_attach_button, null);
                dataHolder.type = type;
                break;
        }
        // attachments starts as null, so it must be assigned before this runs or the add throws.
        attachments.add(filePath);

        dataHolder.mediaFile = mediaFile;
        if (mAttachmentsDataHolder == null) {
            mAttachmentsDataHolder = new ArrayList<>();
        }
        // Without a grid the holder is simply appended.
        if (gvRecordAttachment == null) {
            mAttachmentsDataHolder.add(dataHolder);
        } else {
            // With a grid present, the new item goes before the current last entry, which stays
            // last; e.g. with 3 holders it is inserted at index 2 and the old index 2 moves to 3.
            // An empty list inserts at 0.
            mAttachmentsDataHolder.add(mAttachmentsDataHolder.size() == 0 ? 0 : mAttachmentsDataHolder.size() - 1, dataHolder);
        }
        if (mAttachmentAdapter != null) {
            mAttachmentAdapter.notifyDataSetChanged();
        }
    }
}
