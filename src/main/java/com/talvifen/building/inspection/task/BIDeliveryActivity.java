/*
 * Records the handover of one apartment to its owner: contact details, meter readings, key count,
 * escort, remark, five star ratings, a handover status and a signature image. The intent action
 * picks the mode: "view" shows a stored record read-only, "edit" reopens it, and any other action
 * starts a new record with contacts taken from the local apartment table. loadDelivery fills
 * shared fields (deliveryId, isNeedAttach, isHaveattachment, mSignPath, mProjectConfigs) in
 * runTask and lays out the screen in finishTask. submitDelivery writes the form to the local
 * content provider and queues a server sync when a network is present. In meter-reading mode most
 * rows are hidden and the submit button saves only the readings and key count.
 */
package com.talvifen.building.inspection.task;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import java.io.InputStream;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.exception.ServerException;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.attachment.BIAttachmentSyncTool;
import com.talvifen.building.inspection.util.attachment.DowloadListener;
import com.talvifen.building.inspection.util.attachment.DownloadFileByUUID;
import com.talvifen.building.inspection.util.attachment.UploadFileByUUID;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.model.DataHolder;
import com.talvifen.model.OrderRespondType;
import com.talvifen.model.ProjectConfig;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.sign.SignActivity;
import com.talvifen.ui.customviews.dialog.DialogUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.util.threadmanage.RxJavaPreCall;
import com.talvifen.util.threadmanage.TPCall;
import com.talvifen.util.threadmanage.ThreadPoolManager;
import com.selnedor.utility.ParseTool;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import torbetro.yongsheng.com.R;

/**
 * 交付记录单界面
 */
public class BIDeliveryActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Key of the delivery record and of its attachment rows (biDetailId); taken from the stored
	 * delivery when one exists, otherwise a new UUID is made in loadDelivery's finishTask or in
	 * submitDelivery.
	 */
	private String deliveryId;
	/**
	 * Record shown by loadDelivery; submitDelivery reads its checkFinishedDate, so loadDelivery
	 * must have finished before a submit.
	 */
	private BITaskApartmentInfo deliveryInfo;
	private Context mContext;
	private String mUserId;
	private String mUserName;
	private String mUserAccount;
	private View mBtnSign;
	private TextView mSubmitView;
	private RadioButton mRbsmoothly;
	private RadioButton mRbaccept;
	private RadioButton mRbrefuse;
	/**
	 * True once an attachment row keyed by deliveryId is found; when set, the submit click skips
	 * the signing step and submitDelivery neither replaces the attachment row nor uploads
	 * attachments.
	 */
	boolean isHaveattachment = false;
	private EditText mEtName;
	private EditText mEtTelephone;
	private EditText mEtElectricGauge;
	private EditText mEtWaterGauge;
	private EditText mEtGasGauge;
	private EditText mEtPressureRecord;
	private EditText mEtkeyPair;
	private EditText mEEntourage;
	private EditText mEtRemark;
	private TextView mTvDeliveryData;
	private TextView mTvCheckUser;
	private RatingBar mRbProjectQuality;
	private RatingBar mRbPlanDesign;
	private RatingBar mRbOfficialDelivery;
	private RatingBar mRbSceneService;
	private RatingBar mRbScenePackage;
	/**
	 * Request codes that onActivityResult uses to tell a signature result from a result of the
	 * edit screen.
	 */
	private static final int REQUEST_SIGN = 1;
	private static final int REQUEST_EDIT = 2;
	private LinearLayout mCustomerSignatureLayout;
	/**
	 * Non-null here also makes submitDelivery store attachmentFlag "1".
	 */
	private String mSignPath;// 最终返回给后台的路径
	/**
	 * Path returned by SignActivity; only used to decode the picture for display, while mSignPath
	 * points to the locked copy made from it.
	 */
	private String mSignUnLockPath;
	private ProblemTaskUtil mProblemTaskUtil;
	Button btnRight;
	private TextView mRefuseReasonText;
	private RadioGroup mRgDeliveryStatus;
	private View mViewDeliveryData;
	private View mRefuseReasonView;
	private View mRefuseReasonArrowView;
	/**
	 * Date format for the delivery date label, e.g. a day five of month three is shown as
	 * yyyy-03-05.
	 */
	private SimpleDateFormat formatyMd = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINA);
	/**
	 * Filled from the intent in onCreate; taskId and apartmentId select the task-apartment row
	 * that every save and lookup uses.
	 */
	private String taskId = null;
	private String apartmentId = null;
	private String refuseReasonId;
	private boolean isNeedAttach;
	private BIApartment apartment = null;
	/**
	 * Compared as text: "view", "edit", or anything else for a new record.
	 */
	private String mAction;
	/**
	 * The default is replaced whenever an intent is present, with null if that extra is missing.
	 */
	private String problemCategory = "1";
	/**
	 * Both flags are computed only outside "view" mode; in "edit" mode they pick the preselected
	 * status in loadDelivery.
	 */
	private boolean isdeliveryCanCheck;
	private boolean isDelivery;
	/**
	 * Set when an edit screen opened from here reports RESULT_OK; finish then passes RESULT_OK on.
	 */
	private boolean isChange;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Holds "1" smooth, "2" accepted with defects or "3" refused, as mapped in the submit click.
	 */
	private String deliveryStatus = " ";
	private LinearLayout viewSign;
	private TextView mtvDeliveryStatus;

	/**
	 * Cleared by loadDelivery when the user is not project manager; in "view" mode it decides
	 * whether the edit button shows.
	 */
	boolean isCanEdit = true;

	/**
	 * Delivery-record config rows of the project; refilled by each loadDelivery and read by
	 * isContainsCode to show or hide gauge rows.
	 */
	private List<ProjectConfig> mProjectConfigs = new ArrayList<ProjectConfig>();

	private boolean isMeterReading;

	/**
	 * Reads mode, ids and the meter-reading switch from the intent before building the views,
	 * since initView branches on all of them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery);
		Intent intent = getIntent();
		if (intent != null) {
			mAction = intent.getAction();
			taskId = intent.getStringExtra("taskId");
			apartmentId = intent
					.getStringExtra("APARTMENT ID");
			apartment = (BIApartment) intent
					.getSerializableExtra("APARTMENT");
			problemCategory = intent
					.getStringExtra("PROBLEM_CATEGORY");
			isMeterReading = intent.getBooleanExtra("isMeterReading", false);
		}
		// Without a serialized apartment one is built from the id alone, so later code always has
		// a non-null apartment.
		if (apartment == null) {
			apartment = new BIApartment();
			apartment.setApartmentId(apartmentId);
			apartment.initWithId();
		}
		initView();
	}

	@Override
	public void onBtnBackClicked(View target) {
		finish();
	}

	/**
	 * Opens this screen again in "edit" mode for the same task and apartment; a RESULT_OK from it
	 * makes onActivityResult reload the record.
	 */
	@Override
	public void onBtnRightClicked(View target) {
		Intent intent = new Intent(mContext, BIDeliveryActivity.class);
		intent.putExtra("taskId", taskId);
		intent.putExtra("PROBLEM_CATEGORY", problemCategory);
		intent.putExtra("APARTMENT ID", apartmentId);
		intent.setAction("edit");
		startActivityForResult(intent, REQUEST_EDIT);
	}

	/**
	 * The caller gets RESULT_OK only after an edit made from here succeeded; otherwise the result
	 * is left as it is.
	 */
	@Override
	public void finish() {
		if (isChange) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	/**
	 * Binds the views and applies the mode: "view" locks inputs and detaches click handlers, the
	 * other modes wire clicks and look up the editability flags. It ends by starting loadDelivery,
	 * preceded by loadDefaultData for a new record; both run as tasks, so field values arrive
	 * after this method returns.
	 */
	private void initView() {
		mContext = this;
		// Values come from stored preferences with an empty string as default.
		mUserId = MySPUtilsName.getSP("userId", "");
		mUserName = MySPUtilsName.getSP("userName", "");
		mUserAccount = MySPUtilsName.getSP("userAccount", "");
		TextView mTvTitle = findViewById(R.id.tvTitle);
		mTvTitle.setText(R.string.delivery_now);
		if(isMeterReading){
			mTvTitle.setText(R.string.meter_reading);
		}
		mEtName = findViewById(R.id.etName);
		mEtTelephone = findViewById(R.id.etTelephone);
		mEtElectricGauge = findViewById(R.id.etElectricGauge);
		mEtWaterGauge = findViewById(R.id.etWaterGauge);
		mEtGasGauge = findViewById(R.id.etGasGauge);
		mEtPressureRecord = findViewById(R.id.etPressureRecord);
		mEtkeyPair = findViewById(R.id.etkeyPair);
		mEEntourage = findViewById(R.id.etEntourage);
		mEtRemark = findViewById(R.id.etRemark);
		mTvDeliveryData = findViewById(R.id.tvDeliveryData);
		mTvCheckUser = findViewById(R.id.tvCheckUser);
		mBtnSign = findViewById(R.id.btn_sign);
		mCustomerSignatureLayout = findViewById(R.id.customerSignatureLayout);
		viewSign = findViewById(R.id.viewSign);
		mRbProjectQuality = findViewById(R.id.rbProjectQuality);
		mRbPlanDesign = findViewById(R.id.rbPlanDesign);
		mRbOfficialDelivery = findViewById(R.id.rbOfficialDelivery);
		mRgDeliveryStatus = findViewById(R.id.rgdeliveryStatus);
		mtvDeliveryStatus = findViewById(R.id.tvDeliveryStatus);
		mRbSceneService = findViewById(R.id.rbSceneService);
		mRbScenePackage = findViewById(R.id.rbScenePackage);
		mSubmitView = findViewById(R.id.view_submit);

		// The tag keeps the last real date, so picking refuse (which blanks the text) and then
		// another status can put the date back.
		mTvDeliveryData.setText(formatyMd.format(new Date()));
		mTvDeliveryData.setTag(mTvDeliveryData.getText().toString());
		mSubmitView.setOnClickListener(this);

		findViewById(R.id.viewSatisfaction).setVisibility(View.GONE);

		mRbsmoothly = findViewById(R.id.rbtnsmoothly);
		mRbaccept = findViewById(R.id.rbtnaccept);
		mRbrefuse = findViewById(R.id.rbtrefuse);

		mRefuseReasonView = findViewById(R.id.viewRefuseReason);
		mRefuseReasonText = findViewById(R.id.tvRefuseReason);
		mRefuseReasonArrowView = findViewById(R.id.ivRefuseReason);
		mViewDeliveryData = findViewById(R.id.viewDeliveryData);

		// Refuse blanks the date and shows the reason row only while the refuse button itself is
		// visible; any other status restores the date from the tag, or today when the tag is
		// empty, and hides the reason row.
		mRgDeliveryStatus
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == mRbrefuse.getId()) {
							mTvDeliveryData.setText("");
							if (mRbrefuse.getVisibility() == View.VISIBLE) {
								mRefuseReasonView.setVisibility(View.VISIBLE);
							} else {
								mRefuseReasonView.setVisibility(View.GONE);
							}
						} else {
							String dataString = "";
							if (mTvDeliveryData.getTag() != null) {
								dataString = mTvDeliveryData.getTag()
										.toString();
							}
							if (PublicFunctions
									.isStringNullOrEmpty(dataString)) {
								dataString = formatyMd.format(new Date());
							}
							mTvDeliveryData.setText(dataString);
							mTvDeliveryData.setTag(mTvDeliveryData.getText()
									.toString());
							mRefuseReasonView.setVisibility(View.GONE);
						}
						SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
					}
				});

		mProblemTaskUtil = new ProblemTaskUtil(this);
		initSatisfactionView();

		// Edit button, status row, date row and signature row start hidden; loadDelivery shows the
		// ones the mode needs.
		btnRight = findViewById(R.id.btnRight);
		btnRight.setVisibility(View.INVISIBLE);
		findViewById(R.id.viewdeliveryStatus).setVisibility(View.GONE);
		findViewById(R.id.viewDeliveryData).setVisibility(View.GONE);
		viewSign.setVisibility(View.GONE);
		if ("view".equals(mAction)) {
			mTvTitle.setText(R.string.delivery_record);
			mSubmitView.setVisibility(View.GONE);
			btnRight.setText(R.string.edit);
			setViewMode();
			// In view mode the reason row is not clickable and its arrow is hidden.
			mRefuseReasonView.setOnClickListener(null);
			mRefuseReasonArrowView.setVisibility(View.INVISIBLE);
		} else {
			mBtnSign.setOnClickListener(this);
			mCustomerSignatureLayout.setOnClickListener(this);
			findViewById(R.id.viewDeliveryData).setOnClickListener(this);
			mRefuseReasonView.setOnClickListener(this);
			mRefuseReasonArrowView.setVisibility(View.VISIBLE);
			// The flags are looked up with a record that carries only the task and apartment ids.
			BITaskApartmentInfo taskInfo = new BITaskApartmentInfo();

			taskInfo.setTaskId(taskId);
			taskInfo.setApartmentId(apartmentId);
			// 判断房屋和交付是否可编辑
			isdeliveryCanCheck = mProblemTaskUtil
					.getIsdeliveryCanCheck(taskInfo);
			isDelivery = mProblemTaskUtil.getIsHasDeliveried(taskInfo);
			// A new or edited record starts at "smooth"; in edit mode loadDelivery later overrides
			// this from isDelivery and isdeliveryCanCheck.
			mRbsmoothly.setChecked(true);

		}
		// Initial reason row visibility follows the same rule as the status listener.
		if (mRbrefuse.getVisibility() == View.VISIBLE
				&& mRbrefuse.isChecked()) {
			mRefuseReasonView.setVisibility(View.VISIBLE);
		} else {
			mRefuseReasonView.setVisibility(View.GONE);
		}
		updateView();
		// Every child of view_content but the last is hidden; with 10 children, indices 0 to 8 are
		// hidden.
		if (isMeterReading) {
			LinearLayout linearLayout = findViewById(R.id.view_content);
			for (int index = 0; index < linearLayout.getChildCount() - 1; index++) {
				linearLayout.getChildAt(index).setVisibility(View.GONE);
			}
		}
		findViewById(R.id.viewCheckUser).setVisibility(View.GONE);
		// Both branches load the stored record; a new record first loads apartment contacts, which
		// loadDelivery may then replace.
		if ("view".equals(mAction)
				|| "edit".equals(mAction)) {

			loadDelivery();
		} else {
			loadDefaultData();
			loadDelivery();
		}
	}
	/**
	 * 获取当前房屋未关闭的问题单数量
	 */
	private int getRoomProblemCount() {
		List<String> selectionArgs = new ArrayList<String>();
		String selection = "bi_problem.biProblemUserId=? ";
		selectionArgs.add(mUserId);
		selection += " AND taskId = ?";
		selectionArgs.add(PublicFunctions.getDefaultIfEmpty(taskId));
		if (!PublicFunctions.isStringNullOrEmpty(apartmentId)) {
			selection += " AND biProblemApartmentId = ?";
			selectionArgs.add(apartmentId);
		}
		selection += " AND (biCloseStatus<>'2' or biCloseStatus is null)";
		Cursor cursor = getContentResolver().query(
				QPIPhoneProvider.BI_PROBLEM_URI, null, selection,
				selectionArgs.toArray(new String[selectionArgs.size()]), null);
		int problemCount = 0;
		if (cursor != null) {
			problemCount = cursor.getCount();
			cursor.close();
		}
		cursor = null;
		return problemCount;
	}

	/**
	 * Gives each rating bar the height of the star image so the stars fit; the decoded bitmap
	 * serves only to read that height and is recycled at the end.
	 */
	private void initSatisfactionView() {
		Bitmap imgHorizontal = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_star);
		int imgHeight = imgHorizontal.getHeight();
		mRbProjectQuality.setMinimumHeight(imgHeight);
		mRbPlanDesign.setMinimumHeight(imgHeight);
		mRbOfficialDelivery.setMinimumHeight(imgHeight);
		mRbSceneService.setMinimumHeight(imgHeight);
		mRbScenePackage.setMinimumHeight(imgHeight);

		LinearLayout.LayoutParams mRbProjectQualityParam = (LinearLayout.LayoutParams) mRbProjectQuality
				.getLayoutParams();
		mRbProjectQualityParam.height = imgHeight;
		mRbProjectQuality.setLayoutParams(mRbProjectQualityParam);

		LinearLayout.LayoutParams mRbPlanDesignParam = (LinearLayout.LayoutParams) mRbPlanDesign
				.getLayoutParams();
		mRbPlanDesignParam.height = imgHeight;
		mRbPlanDesign.setLayoutParams(mRbPlanDesignParam);

		LinearLayout.LayoutParams mRbOfficialDeliveryParam = (LinearLayout.LayoutParams) mRbOfficialDelivery
				.getLayoutParams();
		mRbOfficialDeliveryParam.height = imgHeight;
		mRbOfficialDelivery.setLayoutParams(mRbOfficialDeliveryParam);

		LinearLayout.LayoutParams mRbSceneServiceParam = (LinearLayout.LayoutParams) mRbSceneService
				.getLayoutParams();
		mRbSceneServiceParam.height = imgHeight;
		mRbSceneService.setLayoutParams(mRbSceneServiceParam);

		LinearLayout.LayoutParams mRbScenePackageParam = (LinearLayout.LayoutParams) mRbScenePackage
				.getLayoutParams();
		mRbScenePackageParam.height = imgHeight;
		mRbScenePackage.setLayoutParams(mRbScenePackageParam);
		imgHorizontal.recycle();
		imgHorizontal = null;
		System.gc();
	}

	/**
	 * Read-only state for "view" mode: text inputs and status buttons are disabled, ratings become
	 * indicators and the sign button is removed.
	 */
	private void setViewMode() {
		mEtName.setEnabled(false);
		mEtTelephone.setEnabled(false);
		mEtElectricGauge.setEnabled(false);
		mEtWaterGauge.setEnabled(false);
		mEtGasGauge.setEnabled(false);
		mEtPressureRecord.setEnabled(false);
		mEtkeyPair.setEnabled(false);
		mEEntourage.setEnabled(false);
		mEtRemark.setEnabled(false);
		mBtnSign.setVisibility(View.GONE);
		mRbProjectQuality.setIsIndicator(true);
		mRbPlanDesign.setIsIndicator(true);
		mRbOfficialDelivery.setIsIndicator(true);

		mRbSceneService.setIsIndicator(true);
		mRbScenePackage.setIsIndicator(true);

		mRbsmoothly.setEnabled(false);
		mRbaccept.setEnabled(false);
		mRbrefuse.setEnabled(false);
	}

	/**
	 * Gives each row title a minimum width equal to the measured width of the delivery-date label
	 * at the detail text size, so inputs line up. It walks all children of view_content but the
	 * last and skips the child at count minus 4 (status and date, per its comment); with 10
	 * children index 6 is skipped.
	 */
	private void updateView() {
		TextView textView = new TextView(mContext);
		textView.setText(R.string.delivery_data_with_point);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.qpi_detail_textsize));
		// A zero spec is UNSPECIFIED, so the measured width is the text's natural width.
		textView.measure(0, 0);
		int minWidth = textView.getMeasuredWidth();
		LinearLayout linearLayout = findViewById(R.id.view_content);
		for (int index = 0; index < linearLayout.getChildCount() - 1; index++) {
			if (index != linearLayout.getChildCount() - 4) {// 交付状态和交付日期特殊处理
				LinearLayout itemLayout = (LinearLayout) linearLayout
						.getChildAt(index);
				View secondChild;
				View child = itemLayout.getChildAt(0);
				// Rows whose first child is an ImageView keep the title inside their second child;
				// the others keep it inside their first.
				if (child instanceof ImageView) {// 新版
					secondChild = ((LinearLayout) itemLayout.getChildAt(1))
							.getChildAt(0);
				} else {// 老版
					secondChild = ((LinearLayout) itemLayout.getChildAt(0))
							.getChildAt(0);
				}
				TextView titleTextView = (TextView) secondChild;
				titleTextView.setMinWidth(minWidth);
			}
		}
	}

	/**
	 * Replaces the signature area with one clickable image tagged with data, so listener can open
	 * or download the file. The picture is decoded from mSignUnLockPath; if the path is empty or
	 * decoding fails, the inflated button is shown without a picture.
	 */
	private void initSignView(DataHolder data) {
		mBtnSign.setVisibility(View.GONE);
		mCustomerSignatureLayout.setVisibility(View.VISIBLE);
		LayoutInflater inflater = this.getLayoutInflater();
		ImageView imageView = (ImageView) inflater.inflate(
				R.layout.sign_attach_button, null);
		Bitmap imgBitmap = null;
		if (!PublicFunctions.isStringNullOrEmpty(mSignUnLockPath)) {
			imgBitmap = BitmapFactory.decodeFile(mSignUnLockPath);
		}
		if (imgBitmap != null) {
			imageView.measure(0, 0);
			int imgHeight = imageView.getMeasuredHeight();
			// Width keeps the bitmap's aspect ratio at the view's measured height: a 600x200
			// bitmap at height 60 gives width 180.
			int imgWidth = (imgBitmap.getWidth() * imgHeight)
					/ imgBitmap.getHeight();
			imageView.setLayoutParams(new LinearLayout.LayoutParams(imgWidth,
					imgHeight));
			// A transparent foreground lets the signature drawn as background show through.
			imageView.setImageResource(client.R.color.transparent);
			imageView.setBackgroundDrawable(new BitmapDrawable(imgBitmap));
		}
		mCustomerSignatureLayout.removeAllViews();
		mCustomerSignatureLayout.addView(imageView);
		imageView.setTag(data);
		imageView.setClickable(true);
		imageView.setOnClickListener(listener);
	}

	/**
	 * Handles the form's clicks; each path ends at the tracking call at the bottom, and the early
	 * returns make that call themselves before leaving.
	 */
	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
		// Tapping the signature area signs again just like the sign button; SignActivity gets the
		// apartment, a task holding id and category, and a watermark text, and answers as
		// REQUEST_SIGN.
		case R.id.customerSignatureLayout:
		case R.id.btn_sign:// 签字确认按钮
			BITask task = new BITask();
			task.setTaskId(taskId);
			task.setProblemCategory(problemCategory);
			intent = new Intent(mContext, SignActivity.class);
			intent.putExtra("isShowProblem", true);
			intent.putExtra("APARTMENT", apartment);
			intent.putExtra("task", task);
			intent.putExtra("watermarkText",getString(R.string.delivery_operate_confirm));
			startActivityForResult(intent, REQUEST_SIGN);
			break;
		case R.id.viewDeliveryData:// 交付日期
			// No date can be picked while refuse is selected, matching the blank date set by the
			// status listener.
			if (mRbrefuse.isChecked()) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// The picker opens on today; Calendar.MONTH is zero-based, which is the form the date
			// picker takes.
			Calendar cal = Calendar.getInstance();
			PublicFunctions.showDatePickerDialogCancelable(mContext,
					dateListener, cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
			break;
		case R.id.viewRefuseReason:// 拒收原因
			// Reasons come only from the server, so without a network the user just gets a toast.
			if (PublicFunctions.isNetworkAvailable(this) == false) {
				ToastUtils.showToast(R.string.no_network);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// preTask shows a non-cancelable progress dialog, runTask loads the reason list,
			// finishTask closes the dialog and offers the names in a list dialog.
			new RxJavaPreCall<Object>() {
				private List<OrderRespondType> reasons = new ArrayList<OrderRespondType>();
				private ProgressDialog progressDialog = null;

				@Override
				public void preTask() {
progressDialog=PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec,
												R.string.please_wait_for_a_sec,false, false, progressDialog);
				}

				@Override
				public Object runTask() {
					Map<String, String> params = new HashMap<String, String>();
					// The dictionary is chosen by the code receiveRefuseReason.
					params.put(
							"dictCode",
							"receiveRefuseReason");
					try {
						XMLParseTool xmlParseTool = new XMLParseTool();
						String urlBasic = "https://backend.example/mkf/sync_SyncCommonData_getDictDetailInfoTI.do";
						InputStream respond = xmlParseTool.submitToServer(
								urlBasic, params, true);
						List<OrderRespondType> requestReasons = xmlParseTool
								.getRespondTypeResult(respond);
						// A null or empty answer and request errors both leave reasons empty, and
						// finishTask then closes without a dialog.
						if (requestReasons != null && requestReasons.size() > 0) {
							reasons.addAll(requestReasons);
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				public void finishTask(Object taskResult) {
					progressDialog.dismiss();
					if (reasons.size() == 0) {
						return;
					}
					int size = reasons.size();
					String[] items = new String[size];
					for (int i = 0; i < size; i++) {
						items[i] = reasons.get(i).getName();
					}
					DialogUtil
							.showListDialog(
									mContext,
									(BIDeliveryActivity.this
											.getString(R.string.options) + BIDeliveryActivity.this
											.getString(R.string.refuse_delivery_reason)),
									items, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The picked entry's id goes to refuseReasonId and its
											// name to the reason label; which is an index into
											// reasons.
											refuseReasonId = reasons.get(which)
													.getId();
											mRefuseReasonText
													.setText(reasons.get(
															which).getName());
											SensorsDataAutoTrackHelper.trackDialog(dialog, which);
										}
									});
				}
			}.start();
			break;
		case R.id.view_submit:
			// Meter-reading mode saves only gauge, pressure and key values into the task-apartment
			// row of this user, task and apartment, then closes; the break skips every record
			// check below.
			if(isMeterReading){
				final ProgressDialog progressDialog = PublicFunctions
						.showProgressDialog(mContext, R.string.please_wait_for_a_sec,
								R.string.please_wait_for_a_sec, false, false, null);
				new RxJavaCall<Object>() {			
					@Override
					public Object runTask() {
						ContentValues deliveryValue = new ContentValues();
						deliveryValue.put(
								"electricGauge", mEtElectricGauge
										.getText().toString());
						deliveryValue.put(
								"waterGauge", mEtWaterGauge.getText()
										.toString());
						deliveryValue.put(
								"gasGauge", mEtGasGauge.getText()
										.toString());
						deliveryValue.put(
								"pressureRecord", mEtPressureRecord
										.getText().toString());
						deliveryValue.put("keyPair", mEtkeyPair
								.getText().toString());
						String selection = "userId=? AND taskId=? AND biApartmentId=?";
						String[] selectionArgs = new String[] { mUserId,
								PublicFunctions.getDefaultIfEmpty(taskId),
								String.valueOf(apartmentId) };
						getContentResolver().update(
								QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI,
								deliveryValue, selection, selectionArgs);
						return null;
					}
		
					@Override
					public void finishTask(Object taskResult) {
						// The dialog is only dismissed while the activity is not finishing.
						if (!BIDeliveryActivity.this.isFinishing()) {
							progressDialog.dismiss();
						}
						ToastUtils.showToast(R.string.submit_successfully);
						BIDeliveryActivity.this.finish();
					}
				}.start();
				break;
			}
			// When the button does not read "submit" it is the manager's toggle labelled
			// wechat_view_open or wechat_view_close by loadDelivery.
			if (!getString(R.string.submit).equals(mSubmitView.getText().toString())) {
				new RxJavaPreCall<Object>() {
					private String flag;
					private boolean isSuccess = false;
					private String msg;
					private ProgressDialog progressDialog = null;

					@Override
					public void preTask() {
progressDialog=PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec,
												R.string.please_wait_for_a_sec,false, false, progressDialog);
						// Flag "1" asks the server to open, "0" to close; the choice follows the
						// label shown at the time of the tap.
						flag = "0";
						if (getString(R.string.wechat_view_open)
								.equals(mSubmitView.getText().toString())) {
							flag = "1";
						}
					}

					@Override
					public Object runTask() {
						ContentResolver cr = mContext.getContentResolver();
						ParseTool parseTool = new ParseTool();
						Map<String, String> maps = new HashMap<String, String>();
						maps.put("infoId", apartmentId);
						maps.put("userId", mUserId);
						maps.put("openWeChatFlag", flag);
						try {
							String result = parseTool
									.getUrlDataOfPost(
											"https://backend.example/mkf/rest/houseInfo/openOrCancelWeChatDeliveryReceipt",
											maps, -1);
							if (!PublicFunctions.isStringNullOrEmpty(result)) {
								JSONObject obj = new JSONObject(result);
								// Only code "1" counts as success, and only then is the flag
								// stored on the local apartment row; the server's msg is kept
								// either way. Request errors leave isSuccess false and msg null,
								// so nothing is shown.
								if ("1".equals(obj.optString("code"))) {
									isSuccess = true;
									String where = "biApartmentUserId=? AND biApartmentId=?";
									String[] whereArgs = new String[] { mUserId,
											String.valueOf(apartmentId) };
									ContentValues values = new ContentValues();
									values.put(
											"openWeChatFlag",
											flag);
									cr.update(QPIPhoneProvider.BI_APARTMENT_URI,
											values, where, whereArgs);
								}
								msg = obj.optString("msg");
							}
						} catch (IllegalStateException e) {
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
					public void finishTask(Object taskResult) {
						if (!BIDeliveryActivity.this.isFinishing()) {
							progressDialog.dismiss();
						}
						if (!PublicFunctions.isStringNullOrEmpty(msg)) {
							ToastUtils.showToast(msg);
						}
						// On success the label flips, so the next tap sends the opposite flag.
						if (isSuccess) {
							if (getString(R.string.wechat_view_open)
									.equals(mSubmitView.getText().toString())) {
								mSubmitView
										.setText(R.string.wechat_view_close);
							} else {
								mSubmitView.setText(R.string.wechat_view_open);
							}
						}
					}
				}.start();
			} else {
				// Maps the checked button to a status; with none checked deliveryStatus keeps its
				// previous value.
				if (mRbsmoothly.isChecked()) {
					deliveryStatus = "1";
				} else if (mRbaccept.isChecked()) {
					deliveryStatus = "2";
				} else if (mRbrefuse.isChecked()) {
					deliveryStatus = "3";
				}
				
				// Escort is required before anything is saved or signed.
				if (PublicFunctions.isStringNullOrEmpty(mEEntourage.getText()
						.toString())) {
					ToastUtils.showToast(getString(R.string.entourage)
							+ getString(R.string.not_null));
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				// A project that demands an owner signature, with no stored attachment yet, sends
				// the user to sign first; onActivityResult then saves the signature and calls
				// submitDelivery.
				if (isNeedAttach && !isHaveattachment) {
					BITask task1 = new BITask();
					task1.setTaskId(taskId);
					task1.setProblemCategory(problemCategory);
					intent = new Intent(mContext, SignActivity.class);
					intent.putExtra("isShowProblem", true);
					intent.putExtra("APARTMENT", apartment);
					intent.putExtra("task", task1);
					intent.putExtra("watermarkText",getString(R.string.delivery_operate_confirm));
					startActivityForResult(intent, REQUEST_SIGN);
				} else {
					submitDelivery();
				}
			}
			
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Signature results are saved and submitted at once; edit results reload the record and mark
	 * the screen changed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_SIGN:// 电子签名
			if (resultCode == RESULT_OK && data != null) {
				// A missing path extra leaves everything unchanged and submits nothing.
				mSignUnLockPath = data.getStringExtra("path");
				if (mSignUnLockPath != null) {
					// 把未加水印的电子签名隐藏
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyyMMdd_HHmmss", Locale.CHINA);
					Date date = new Date();
					String dateString = sdf.format(date);
					// The copy is named yyyyMMdd_HHmmss plus "_lock.jpg_lock" in the app's file
					// directory.
					String filePath = QPIConstants.getFileDir() + "/"
							+ dateString + "_lock.jpg_lock";
					File unLockImage = PublicFunctions.getLockFile(
							mSignUnLockPath, filePath);
					// The copy's path, not the returned one, is what submitDelivery stores as the
					// attachment.
					mSignPath = unLockImage.getPath();
					DataHolder data1 = new DataHolder();
					data1.mediaFile = unLockImage;
					data1.pathType = 275;
					initSignView(data1);
					viewSign.setVisibility(View.VISIBLE);
					// Signing submits straight away; no second tap on submit is needed.
					submitDelivery();
				}
			}
			break;
		case REQUEST_EDIT://编辑
			if (resultCode == RESULT_OK) {
				isChange = true;
				loadDelivery();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the signature on tap: pathType 277 marks a tag with no usable file, so the file is
	 * downloaded by fileId and LoadAttachmentList then redraws the image; any other pathType opens
	 * mediaFile directly.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DataHolder data = (DataHolder) v.getTag();
			if (data != null) {
				if (data.pathType != 277) {
					File localFile = data.mediaFile;
					mProgressDialog = PublicFunctions.showProgressDialog(
							mContext, R.string.please_wait_for_a_sec,
							R.string.please_wait_for_a_sec, true, false,
							mProgressDialog);
					PublicFunctions.doOpenFile(localFile.getPath(), mContext,
							mProgressDialog);
				} else if (data.pathType == 277) {
					mProgressDialog = PublicFunctions
							.showProgressDialog(mContext,
									R.string.please_wait_for_a_sec,
									R.string.download_in_progress, true, false,
									mProgressDialog);
					DowloadListener downloadListener = new DowloadListener() {
						@Override
						public void onDownloadComplete() {
							mProgressDialog.dismiss();
							new LoadAttachmentList()
									.execute(new String[] { deliveryId });
						}
					};
					DownloadFileByUUID downloadFileByUUID = new DownloadFileByUUID(
							mContext);
					downloadFileByUUID.setListener(downloadListener);
					downloadFileByUUID.execute(new String[] { data.fileId });
				}
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};
	/**
	 * Reloads the signature tag for a delivery id: doInBackground queries the attachment rows
	 * keyed by biDetailId, and onPostExecute rebuilds the image from the first row and closes the
	 * cursor.
	 */
	private class LoadAttachmentList extends
			AsyncTask<String, Void, Cursor> {
		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			if (cursor != null && cursor.moveToFirst()) {
				QPIAttachmentBean attachmentItem = new QPIAttachmentBean();
				attachmentItem.initWithCursor(cursor);
				String remotePath = attachmentItem.getSavePath();
				// mSignPath is overwritten with the row's local path, which is null when the row
				// has none.
				mSignPath = cursor.getString(cursor
						.getColumnIndex("localPath"));
				DataHolder data1 = new DataHolder();
				// Local path wins (275), then the saved remote path (276); with neither the tag
				// gets 277, which makes the next tap download again.
				if (!PublicFunctions.isStringNullOrEmpty(mSignPath)) {
					data1.mediaFile = new File(mSignPath);
					data1.pathType = 275;
				} else if (!PublicFunctions.isStringNullOrEmpty(remotePath)) {
					data1.mediaFile = new File(remotePath);
					data1.pathType = 276;
				} else {
					data1.pathType = 277;
				}
				if (data1.pathType != 0) {
					initSignView(data1);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		@Override
		protected Cursor doInBackground(String... params) {
			// With no id passed the result is null and onPostExecute does nothing.
			if (params != null && params.length > 0) {
				String selection = "biDetailId=?";
				return getContentResolver().query(
						QPIPhoneProvider.BI_ATTACHMENT_URI, null, selection,
						new String[] { String.valueOf(params[0]) }, null);
			} else {
				return null;
			}
		}
	}

	/**
	 * For a new record, fills name and phone from this user's apartment row and puts "0" hints on
	 * the numeric fields. The inner apartment field hides the activity's own, so the activity's
	 * apartment object is not changed.
	 */
	private void loadDefaultData() {
		new RxJavaPreCall<Object>() {
			private ProgressDialog progressDialog = null;
			private BIApartment apartment;

			@Override
			public void preTask() {
				progressDialog = PublicFunctions.showProgressDialog(mContext,
						R.string.please_wait_for_a_sec,
						R.string.please_wait_for_a_sec, false, false,
						progressDialog);
			}

			@Override
			public Object runTask() {
				ContentResolver contentResolver = mContext
						.getContentResolver();
				String selection = "biApartmentUserId=? AND biApartmentId=?";
				String[] selectionArgs = new String[] { mUserId,
						String.valueOf(apartmentId) };
				apartment = new BIApartment();
				apartment.setApartmentId(apartmentId);
				Cursor cursor = contentResolver.query(
						QPIPhoneProvider.BI_APARTMENT_URI, null, selection,
						selectionArgs, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						apartment.setContactName(cursor.getString(cursor
								.getColumnIndex("contactName")));
						apartment
								.setContactPhone(cursor.getString(cursor
										.getColumnIndex("contactPhone")));
					}
					cursor.close();
				}
				cursor = null;
				return null;
			}

			@Override
			public void finishTask(Object taskResult) {
				progressDialog.dismiss();
				// A missing contact value is passed through getDefaultIfEmpty before display.
				mEtName.setText(PublicFunctions.getDefaultIfEmpty(apartment
						.getContactName()));
				mEtTelephone.setText(PublicFunctions.getDefaultIfEmpty(apartment
						.getContactPhone()));
				mEtElectricGauge.setHint("0");
				mEtWaterGauge.setHint("0");
				mEtGasGauge.setHint("0");
				mEtPressureRecord.setHint("0");
				mEtkeyPair.setHint("0");
				// The escort hint is a single space; loadDelivery sets the escort text itself.
				mEEntourage.setHint(" ");
			}
		}.start();
	}

	/**
	 * Gathers the record and settings in runTask and applies them in finishTask. runTask decides
	 * isNeedAttach from the project's "ownersign" setting, refills mProjectConfigs, finds an
	 * existing delivery and its signature attachment, and checks whether the user manages the
	 * project. finishTask shows gauge rows by config code, fills the inputs with stored values or
	 * fallbacks, and in view or edit mode sets buttons, status, ratings and the signature image.
	 */
	private void loadDelivery() {
		new RxJavaPreCall<Object>() {
			private ProgressDialog progressDialog = null;
		private BITaskApartmentInfo biDelivery;
			private boolean isManager = false;
			private String attachId;
		private String fileId;
			private String savePath;
			private String openWeChatFlag;

			@Override
			public void preTask() {
				progressDialog = PublicFunctions.showProgressDialog(mContext,
						R.string.please_wait_for_a_sec,
						R.string.please_wait_for_a_sec, false, false,
						progressDialog);
			}

			@Override
			public Object runTask() {
				biDelivery = new BITaskApartmentInfo();
				ContentResolver resolver = mContext.getContentResolver();
				// Reset on every load, so a setting removed since the last load no longer forces
				// signing.
				isNeedAttach = false;
				String selection = "userId=? AND projectId=? AND "
						+ QPITableCollumns.CN_DICT_DETAIL_CODE
						+ "='ownersign' AND "
						+ QPITableCollumns.CN_DICT_DETAIL_TYPE + "='"
						+ QPITableCollumns.PROJECT_CONFIG_SETTING + "'";
				String[] configArgs = new String[] { mUserId,
						String.valueOf(apartment.getProjectId()) };
				Cursor pCursor = getContentResolver().query(
						QPIPhoneProvider.BI_PROJECT_CONFIG_URI, null,
						selection, configArgs, null);
				if (pCursor != null) {
					// Any matching row at all makes signing mandatory; the row contents are not
					// read.
					if (pCursor.getCount() > 0) {
						isNeedAttach = true;
					}
					pCursor.close();
				}
				pCursor = null;
				// Cleared before refilling so a reload after editing does not add duplicate rows.
				mProjectConfigs.clear();
				selection = "userId=? AND projectId=? AND "
						+ QPITableCollumns.CN_DICT_DETAIL_TYPE + "='"
						+ QPITableCollumns.PROJECT_CONFIG_DELIVERY_RECORD + "'";
				pCursor = getContentResolver().query(
						QPIPhoneProvider.BI_PROJECT_CONFIG_URI, null,
						selection, configArgs, null);
				if (pCursor != null) {
					pCursor.moveToPosition(-1);
					while (pCursor.moveToNext()) {
						ProjectConfig pConfig = new ProjectConfig();
						pConfig.initWithCursor(pCursor);
						mProjectConfigs.add(pConfig);
					}
					pCursor.close();
				}
				BITaskApartmentInfo task = new BITaskApartmentInfo();
				task.setApartmentId(apartmentId);
				// getDeliveryInfo fills the passed record in place; only its apartment id is set
				// beforehand.
				mProblemTaskUtil.getDeliveryInfo(task);

				if (!PublicFunctions.isStringNullOrEmpty(task.getDeliveryId())) {
					deliveryId = task.getDeliveryId();
					// A new record that already has a delivery stops here: deliveryId is kept,
					// biDelivery stays empty, and the attachment and manager lookups are skipped,
					// leaving isCanEdit true.
					if (!"view".equals(mAction)
							&& !"edit".equals(mAction)) {
						return null;
					}
					biDelivery = task;
				}
				// Signature lookup: the first attachment row keyed by this delivery id supplies
				// the saved path, local path, row id and fileId.
				if (!PublicFunctions.isStringNullOrEmpty(deliveryId)) {
					selection = "biDetailId=?";
					String[] attachmentArgs = new String[] { deliveryId };
					Cursor attachmentCursor = resolver.query(QPIPhoneProvider.BI_ATTACHMENT_URI, null, selection, attachmentArgs, null);
					if (attachmentCursor != null) {
						if (attachmentCursor.moveToFirst()) {
							isHaveattachment = true;
							savePath = attachmentCursor.getString(attachmentCursor.getColumnIndex("savePath"));
							mSignPath = attachmentCursor.getString(attachmentCursor.getColumnIndex("localPath"));
							attachId = attachmentCursor.getString(attachmentCursor.getColumnIndex("ID"));
							fileId = attachmentCursor.getString(attachmentCursor.getColumnIndex("fileId"));
						}
						attachmentCursor.close();
					}
					// Nothing stored locally: attachments for this id are pulled from the server
					// once and the same query is repeated; failures are only logged and leave
					// isHaveattachment false.
					if (!isHaveattachment) {
						BISync sync = new BISync(mContext, null);
						try {
							List<String> taskDetailIdList = new ArrayList<String>();
							taskDetailIdList.add(deliveryId);
							sync.loadAttachmentsFromServer(taskDetailIdList, mUserId, "BI_DELIVERY_ATTACHMENT", problemCategory);
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (ServerException e) {
							e.printStackTrace();
						}
						attachmentCursor = resolver.query(QPIPhoneProvider.BI_ATTACHMENT_URI, null, selection, attachmentArgs, null);
						if (attachmentCursor != null) {
							if (attachmentCursor.moveToFirst()) {
								isHaveattachment = true;
								savePath = attachmentCursor.getString(attachmentCursor.getColumnIndex("savePath"));
								mSignPath = attachmentCursor.getString(attachmentCursor.getColumnIndex("localPath"));
								attachId = attachmentCursor.getString(attachmentCursor.getColumnIndex("ID"));
								fileId = attachmentCursor.getString(attachmentCursor.getColumnIndex("fileId"));
							}
							attachmentCursor.close();
						}
					}
				} else {
					// Without a delivery id the task-apartment row is used; sorted by
					// deliveryStatus as text, moveToLast takes the highest, e.g. "3" over "1".
					String where = "userId=? AND taskId=? AND biApartmentId=?";
					String[] whereArgs = new String[] { mUserId,
							PublicFunctions.getDefaultIfEmpty(taskId),
							String.valueOf(apartmentId) };
					Cursor cursor = resolver
							.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI,
									null,
									where,
									whereArgs,
									"deliveryStatus");
					if (cursor != null) {
						if (cursor.moveToLast()) {
							deliveryId = cursor
									.getString(cursor
											.getColumnIndex("deliveryId"));
							biDelivery.initWithCursor(cursor);
						}
						cursor.close();
					}
					cursor = null;
				}
				// Managers also read the apartment's openWeChatFlag, which labels the toggle
				// button in view mode.
				String projectId = apartment == null ? "" : apartment.getProjectId();
				isManager = mProblemTaskUtil.getIsProjectManager(projectId);
				if (isManager) {
					String Where = "biApartmentUserId=? AND biApartmentId=?";
					String[] whereArgs = new String[] { mUserId, String.valueOf(apartmentId) };
					Cursor mCursor = resolver.query(QPIPhoneProvider.BI_APARTMENT_URI, null, Where, whereArgs, null);
					if (mCursor != null) {
						if (mCursor.moveToNext()) {
							openWeChatFlag = mCursor.getString(mCursor.getColumnIndex("openWeChatFlag"));
						}
						mCursor.close();
					}
					mCursor = null;
				}
				if (!isManager) {
					isCanEdit = false;
				}
				return null;
			}

			// Runs after runTask, so every field set there is ready when the layout is applied.
			@Override
			public void finishTask(Object taskResult) {
				progressDialog.dismiss();
				deliveryInfo = biDelivery;
				// A record still without an id gets a fresh UUID, so attachment rows written later
				// share one key.
				if (PublicFunctions.isStringNullOrEmpty(deliveryId)) {
					deliveryId = PublicFunctions.getUUID();
					biDelivery.setDeliveryId(deliveryId);
				}
				// Each gauge row is shown only when a delivery-record config row carries its code.
				if(isContainsCode("waterFeter")){
					findViewById(R.id.viewWaterGauge).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.viewWaterGauge).setVisibility(View.GONE);
				}
				if(isContainsCode("electricFeter")){
					findViewById(R.id.viewElectricGauge).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.viewElectricGauge).setVisibility(View.GONE);
				}
				if(isContainsCode("gasFeter")){
					findViewById(R.id.viewGasGauge).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.viewGasGauge).setVisibility(View.GONE);
				}
				if(isContainsCode("pressureRecord")){
					findViewById(R.id.viewPressureRecord).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.viewPressureRecord).setVisibility(View.GONE);
				}
				
				// An empty escort defaults to the current user's name.
				if(PublicFunctions.isStringNullOrEmpty(biDelivery.getEntourage())){
					mEEntourage.setText(mUserName);
				}else{
					mEEntourage.setText(PublicFunctions.getDefaultIfEmpty(biDelivery.getEntourage()));
				}
				// Name and phone fall back to the apartment's contact when the record has none.
				if(PublicFunctions.isStringNullOrEmpty(biDelivery.getContactName())){
					mEtName.setText(PublicFunctions.getDefaultIfEmpty(apartment.getContactName()));
				}else{
					mEtName.setText(PublicFunctions.getDefaultIfEmpty(biDelivery.getContactName()));
				}
				if(PublicFunctions.isStringNullOrEmpty(biDelivery.getContactPhone())){
					mEtTelephone.setText(PublicFunctions.getDefaultIfEmpty(apartment.getContactPhone()));
				}else{
					mEtTelephone.setText(PublicFunctions.getDefaultIfEmpty(biDelivery.getContactPhone()));
				}
				mEtElectricGauge.setText(PublicFunctions.getDefaultIfEmpty(biDelivery.getElectricGauge()));
				mEtWaterGauge.setText(PublicFunctions.getDefaultIfEmpty(biDelivery.getWaterGauge()));
				mEtGasGauge.setText(PublicFunctions.getDefaultIfEmpty(biDelivery.getGasGauge()));
				mEtPressureRecord.setText(PublicFunctions.getDefaultIfEmpty(biDelivery.getPressureRecord()));
				mEtkeyPair.setText(PublicFunctions.getDefaultIfEmpty(biDelivery.getKeyPair()));
				
				if ("view".equals(mAction)
						|| "edit".equals(mAction)) {
					
					// Only "view" shows the edit button, and only for managers; the edit screen
					// itself keeps it hidden.
					if(!"edit".equals(mAction)){
						if(isCanEdit){
							btnRight.setText(R.string.edit);
							btnRight.setVisibility(View.VISIBLE);
						}else{
							btnRight.setVisibility(View.INVISIBLE);
						}
					}
					if (isMeterReading) {
						btnRight.setVisibility(View.INVISIBLE);
					}
					// Meter-reading keeps a plain submit button and no edit button in both modes.
					if(isMeterReading){
						mSubmitView.setText(R.string.submit);
						mSubmitView.setVisibility(View.VISIBLE);
					}else if ("view".equals(mAction)) {
						// The toggle reads "close" when the flag is "1" and "open" otherwise,
						// including a null flag.
						if (isManager) {
							if ("1".equals(openWeChatFlag)) {
								mSubmitView.setText(R.string.wechat_view_close);
							} else {
								mSubmitView.setText(R.string.wechat_view_open);
							}
							mSubmitView.setVisibility(View.VISIBLE);
						} else {
							mSubmitView.setVisibility(View.GONE);
						}
						mRgDeliveryStatus.setVisibility(View.GONE);
						mtvDeliveryStatus.setVisibility(View.VISIBLE);
						// A refused record ("3") shows no signature row.
						if("3".equals(deliveryInfo.getDeliveryStatus())){
							viewSign.setVisibility(View.GONE);
						}else{
							viewSign.setVisibility(View.VISIBLE);
						}
					} else {
						mSubmitView.setText(R.string.submit);
						mSubmitView.setVisibility(View.VISIBLE);
						mRgDeliveryStatus.setVisibility(View.VISIBLE);
						mtvDeliveryStatus.setVisibility(View.GONE);
					}
					// In view mode stored contact and escort values are shown even when empty,
					// replacing the fallbacks set above.
					if ("view".equals(mAction)){
						mEtName.setText(PublicFunctions.getDefaultIfEmpty(biDelivery.getContactName()));
						mEtTelephone.setText(PublicFunctions.getDefaultIfEmpty(biDelivery.getContactPhone()));
					}
					if ("view".equals(mAction)){
						mEEntourage.setText(PublicFunctions.getDefaultIfEmpty(biDelivery.getEntourage()));
					}
					mEtRemark.setText(PublicFunctions.getDefaultIfEmpty(biDelivery.getRemark()));
					// Setting the tag keeps the stored date for the status listener to restore.
					mTvDeliveryData.setText(PublicFunctions.getDefaultIfEmpty(biDelivery.getDeliveryDate()));
					mTvDeliveryData.setTag(mTvDeliveryData.getText().toString());
					mTvCheckUser.setText(PublicFunctions.getDefaultIfEmpty(biDelivery.getCheckUserName()));
					float mRate;
					// Empty ratings show as 0 stars; others are parsed as floats, e.g. "4" becomes
					// 4.0.
					mRate = PublicFunctions.isStringNullOrEmpty(biDelivery
							.getSatisProjectQuality()) ? 0F : Float
							.valueOf(biDelivery.getSatisProjectQuality());
					mRbProjectQuality.setRating(mRate);
					mRate = PublicFunctions.isStringNullOrEmpty(biDelivery.getSatisPlanDesign()) ? 0F
							: Float.valueOf(biDelivery.getSatisPlanDesign());
					mRbPlanDesign.setRating(mRate);
					mRate = PublicFunctions.isStringNullOrEmpty(biDelivery
							.getSatisOfficialDelivery()) ? 0F : Float
							.valueOf(biDelivery.getSatisOfficialDelivery());
					mRbOfficialDelivery.setRating(mRate);
					mRate = PublicFunctions.isStringNullOrEmpty(biDelivery.getSatisSceneService()) ? 0F
							: Float.valueOf(biDelivery.getSatisSceneService());
					mRbSceneService.setRating(mRate);
					mRate = PublicFunctions.isStringNullOrEmpty(biDelivery.getSatisScenePackage()) ? 0F
							: Float.valueOf(biDelivery.getSatisScenePackage());
					mRbScenePackage.setRating(mRate);
					String deliveryStatus = biDelivery.getDeliveryStatus();
					if ("1".equals(deliveryStatus)) {// 顺利
						mtvDeliveryStatus.setText(mRbsmoothly.getText()
								.toString());
						mRbsmoothly.setChecked(true);
					} else if ("2".equals(deliveryStatus)) {// 带缺陷接收
						mtvDeliveryStatus.setText(mRbaccept.getText().toString());
						mRbaccept.setChecked(true);
					} else if ("3".equals(deliveryStatus)) {// 拒收
						mtvDeliveryStatus.setText(mRbrefuse.getText().toString());
						mRbrefuse.setChecked(true);
					}
					// Refuse reason id and name are shown as stored, without a new server request.
					refuseReasonId = biDelivery.getRefuseReasonId();

					mRefuseReasonText.setText(biDelivery.getRefuseReasonName());
					// In edit mode the stored status is replaced: smooth when the apartment is
					// delivered and may be checked, otherwise accepted with defects.
					if ("edit".equals(mAction)) {
						if (isDelivery && isdeliveryCanCheck) {
							mRbsmoothly.setChecked(true);
						} else {
							mRbaccept.setChecked(true);
						}
					}
					// No attachment id means no signature image; the return only leaves this
					// callback.
					if (PublicFunctions.isStringNullOrEmpty(attachId)) {
						return;
					} else {
						DataHolder data1 = new DataHolder();
						// The attachment row id is kept as a number on the tag.
						data1.attachId = Integer.valueOf(attachId);
						data1.fileId = fileId;
						// Same order as LoadAttachmentList: local path, then saved path, then 277
						// for a download on tap.
						if (!PublicFunctions.isStringNullOrEmpty(mSignPath)) {
							data1.mediaFile = new File(mSignPath);
							data1.pathType = 275;
						} else if (!PublicFunctions.isStringNullOrEmpty(savePath)) {
							data1.mediaFile = new File(savePath);
							data1.pathType = 276;
						} else {
							data1.pathType = 277;
						}
						if (data1.pathType != 0) {
							initSignView(data1);
						}
					}
				}
			}
		}.start();
	}
	/**
	 * 检查项目配置
	 * 
	 * @param code
	 */
	private boolean isContainsCode(String code) {
		// True when any delivery-record config row's detail code, trimmed, equals code exactly;
		// false for an empty list, as before the first loadDelivery finishes.
		for (ProjectConfig pConfig : mProjectConfigs) {
			if (pConfig.getDetailCode().trim().equals(code)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Saves the form into the task-apartment row and, for a first signature, an attachment row,
	 * then closes with RESULT_OK. Only the name is checked here; the escort check sits in the
	 * submit click.
	 */
	private void submitDelivery() {
		if (PublicFunctions.isStringNullOrEmpty(mEtName.getText().toString())) {
			ToastUtils.showToast(getString(R.string.name)
					+ getString(R.string.not_null));
			return;
		}
		deliveryStatus = "";
		mTvDeliveryData.setText("");
		new RxJavaPreCall<Object>() {
			ProgressDialog progressDialog = null;
			@Override
			public void preTask() {
			progressDialog=PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec,
												R.string.please_wait_for_a_sec,false, false, progressDialog);
			}

			@Override
			public Object runTask() {
				ContentResolver contentResolver = mContext.getContentResolver();
				// Keeps the attachment key and the saved row in step when no id has been assigned
				// yet.
				if (PublicFunctions.isStringNullOrEmpty(deliveryId)) {
					deliveryId = PublicFunctions.getUUID();
				}
				// The finish date is now as yyyy-MM-dd HH:mm:ss unless the loaded record already
				// has one, which is kept.
				String date = PublicFunctions.milMillis2String(
						System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
				String deliveryTime = deliveryInfo.getCheckFinishedDate();
				if (!PublicFunctions.isStringNullOrEmpty(deliveryTime)) {
					date = deliveryTime;
				}
				ContentValues deliveryValue = new ContentValues();
				deliveryValue.put("taskId",
						PublicFunctions.getDefaultIfEmpty(taskId));
				deliveryValue.put(
						"biApartmentId",
						apartmentId);
				deliveryValue.put("biProblemCategory", problemCategory);
				deliveryValue.put("contactName", mEtName.getText().toString());
				deliveryValue.put("contactPhone", mEtTelephone.getText().toString());
				deliveryValue.put("electricGauge", mEtElectricGauge.getText().toString());
				deliveryValue.put("waterGauge", mEtWaterGauge.getText().toString());
				deliveryValue.put("gasGauge", mEtGasGauge.getText().toString());
				deliveryValue.put("pressureRecord", mEtPressureRecord.getText().toString());
				deliveryValue.put("keyPair", mEtkeyPair.getText().toString());
				deliveryValue.put("entourage", mEEntourage.getText().toString());				
				deliveryValue.put("remark", mEtRemark.getText().toString());
				// Ratings are stored as whole numbers: Math.round turns 3.5 stars into 4 and 2.0
				// into 2.
				deliveryValue.put("satisProjectQuality", Integer.valueOf(Math.round(mRbProjectQuality.getRating())));
				deliveryValue.put("satisPlanDesign", Integer.valueOf(Math.round(mRbPlanDesign.getRating())));
				deliveryValue.put("satisOfficialDelivery", Integer.valueOf(Math.round(mRbOfficialDelivery.getRating())));
				deliveryValue.put("satisSceneService", Integer.valueOf(Math.round(mRbSceneService.getRating())));
				deliveryValue.put("satisScenePackage", Integer.valueOf(Math.round(mRbScenePackage.getRating())));
				deliveryValue.put("checkFinishedDate", date);
				deliveryValue.put("userId", mUserId);
				deliveryValue.put("deliveryId", deliveryId);
				if (mSignPath != null) {
					deliveryValue.put("attachmentFlag", "1");
				} else {
					deliveryValue.put("attachmentFlag", "0");
				}
				deliveryValue.put("apartmentSync", "0");
				String where = "userId=? AND taskId=? AND biApartmentId=?";
				String[] whereArgs = new String[] { mUserId,
						PublicFunctions.getDefaultIfEmpty(taskId), String.valueOf(apartmentId) };
				// This is an update only; if no row matches user, task and apartment, nothing is
				// written.
				contentResolver.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, deliveryValue, where, whereArgs);
				// Only a first signature creates an attachment row: older rows for this account
				// and delivery are deleted, then one with a random fileId, the locked local path,
				// an empty net path and status "0" is saved.
				if (!isHaveattachment && mSignPath != null) {
					String selection = "userAccount=? AND " 
					+ "biDetailId=?";
					String[] selectionArgs = new String[] { mUserAccount, deliveryId };
					contentResolver.delete(QPIPhoneProvider.BI_ATTACHMENT_URI, selection, selectionArgs);
					String fileId = PublicFunctions.getRandomUUID();	
					QPIAttachmentBean attachmentItem = new QPIAttachmentBean();
					attachmentItem.setFileId(fileId);
					attachmentItem.setServerTaskDetailId(deliveryId);
					attachmentItem.setType("1");
					attachmentItem.setLocalPath(mSignPath);
					attachmentItem.setNetPath("");
					attachmentItem.setAttachmentType("BI_DELIVERY_ATTACHMENT");
					attachmentItem.setProblemCategory(problemCategory);
					attachmentItem.setStatus("0");
					attachmentItem.saveAttachment();
				}
				// Without a network the save stays local. With one, the apartment row and, for a
				// first signature, the pending delivery attachments are sent on a pooled thread
				// that this task does not wait for, so the screen can close before the upload
				// ends.
				if (PublicFunctions.isNetworkAvailable(mContext)) {
					ThreadPoolManager.getInstance().enqueue(new TPCall() {
						@Override
						public void runTask() {
							BISync sync = new BISync(mContext, null);
							sync.submitAparmentToServer(mUserId, taskId,apartmentId);
							if (!isHaveattachment) {
								UploadFileByUUID uploadFileByUUID = new UploadFileByUUID(mContext, null);
								BIAttachmentSyncTool attachmentSyncTool = new BIAttachmentSyncTool(mContext, null, uploadFileByUUID);
								attachmentSyncTool.submitAttachmentToServer(mUserId, "BI_DELIVERY_ATTACHMENT");
							}
						}
					});
				}
				return null;
			}

			@Override
			public void finishTask(Object taskResult) {
				// Closing with RESULT_OK lets the caller refresh after any save.
				progressDialog.dismiss();
				BIDeliveryActivity.this.setResult(RESULT_OK);
				BIDeliveryActivity.this.finish();
			}
		}.start();
	}
	/**
	 * 判断当前房屋是否可以验收
	 * @return Boolean
	 */
	private boolean getIsRoomCanCheck() {
		BITaskApartmentInfo task = new BITaskApartmentInfo();
		task.setTaskId(taskId);
		task.setApartmentId(apartmentId);
		return mProblemTaskUtil.getIsRoomCanCheck(task);
	}
	
	/**
	 * Builds an unpadded date and lets parse and format pad it: a picked day five of zero-based
	 * month 2 gives yyyy-3-5, shown as yyyy-03-05. A parse failure is only logged and leaves the
	 * label unchanged.
	 */
	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String dateString = String
					.format("%1$d-%2$d-%3$d", year, monthOfYear + 1, dayOfMonth);
			try {
				Date dateFrom = formatyMd.parse(dateString);
				mTvDeliveryData.setText(formatyMd.format(dateFrom));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	};
}
