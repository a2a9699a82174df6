/*
 * Shows one inspection problem and the actions allowed on it. The problem row comes from the
 * content provider, or from the server when the activity is launched with the web action.
 * LoadProblem may first push and re-download the row through BISync when a refresh is wanted and
 * the network is up. It then calls initProblem to fill the header and chains LoadProblemDetail to
 * rebuild the record timeline, whose onPostExecute runs initOpers to work out the operation
 * buttons. Button taps go through doOperateSkip to ProblemTaskUtil, and most child-activity
 * results come back through onActivityResult into loadProblem. Shared mutable state (mProblem,
 * mTask, problemId, progressDialog, isChange) ties these steps together, and finish returns
 * RESULT_OK whenever isChange was set.
 */
package com.talvifen.building.inspection.problem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.adapter.ProblemAdapter;
import com.talvifen.building.inspection.model.BIAccountabilityUnit;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemDetail;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BlOwenInfo;
import com.talvifen.building.inspection.model.OperateItem;
import com.talvifen.building.inspection.model.ReviewItem;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.receiver.ProblemReceiver;
import com.talvifen.building.inspection.task.AllSyncMessageReceivedListener;
import com.talvifen.building.inspection.task.BIChooseRoomActivity;
import com.talvifen.building.inspection.task.BIModelFigureActivity;
import com.talvifen.building.inspection.ui.BILoadTaskActivity;
import com.talvifen.building.inspection.ui.customviews.BIProblemRecordLayout;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.model.ProjectConfig;
import com.talvifen.model.Service;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.pulltorefresh.PullToRefreshView;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.customviews.CommonAlertDialogFragment;
import com.talvifen.ui.customviews.CommonProblemDetailItemView;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.dialog.DialogUtil;
import com.talvifen.util.ActionSheetDialog;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.view.ioc.AbIocView;
import com.selnedor.utility.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class BIProblemDetailActivity extends BaseFlingActivity implements
		View.OnClickListener {

	/**
	 * Request code shared by the copy-problem room chooser and onInspectSelected; the
	 * MODIFY_PROBLEM_ROOM branch of onActivityResult expects "taskId" and "room" extras in the
	 * result and rewrites the problem's task and apartment from them.
	 */
	private static final int MODIFY_PROBLEM_ROOM = 546;
	/**
	 * REQUEST_CAMERA results are forwarded to handlePhotograph, REQUEST_OPERATE marks an approval
	 * as done, and REQUEST_HOUSE_TYPE_ACTIVITY returns a room that is applied through
	 * modifyRoomInfo only when its apartment id differs from the current one.
	 */
	private static final int REQUEST_CAMERA = 0x00000001;
	private static final int REQUEST_OPERATE = 0x00000002;
	private static final int REQUEST_HOUSE_TYPE_ACTIVITY = 0x00000003;

	private Context mContext;
	/**
	 * Every CommonProblemDetailItemView below is bound by id through the AbIocView injection;
	 * initProblem fills their values and initWithLength pads their titles so the values line up in
	 * one column.
	 */
	@AbIocView(id = R.id.problemTypeItemView)
	private CommonProblemDetailItemView problemTypeItemView;
	@AbIocView(id = R.id.personItemView)
	private CommonProblemDetailItemView personItemView;
	@AbIocView(id = R.id.followUserItemView)
	private CommonProblemDetailItemView followUserItemView;
	@AbIocView(id = R.id.descriptionItemView)
	private CommonProblemDetailItemView descriptionItemView;
	@AbIocView(id = R.id.responsibilityDepartItemView)
	private CommonProblemDetailItemView responsibilityDepartItemView;
	@AbIocView(id = R.id.taskCodeItemView)
	private CommonProblemDetailItemView taskCodeItemView;
	@AbIocView(id = R.id.taskCodeOldItemView)
	private CommonProblemDetailItemView taskCodeOldItemView;
	@AbIocView(id = R.id.endTimeItemView)
	private CommonProblemDetailItemView endTimeItemView;
	@AbIocView(id = R.id.appointTimeItemView)
	private CommonProblemDetailItemView appointTimeItemView;
	@AbIocView(id = R.id.replyCustomerDeadlineItemView)
	private CommonProblemDetailItemView replyCustomerDeadlineItemView;
	@AbIocView(id = R.id.accountabilityUnitItemView)
	private CommonProblemDetailItemView accountabilityUnitItemView;
	@AbIocView(id = R.id.accountabilityUnitOtherItemView)
	private CommonProblemDetailItemView accountabilityUnitOtherItemView;
	@AbIocView(id = R.id.tvTaskSource)
	private TextView taskSourceItemView;
	
	@AbIocView(id = R.id.tvProblemStatus)
	private TextView tvProblemStatus;
	@AbIocView(id = R.id.tvProblemType)
	private TextView tvProblemType;
	@AbIocView(id = R.id.tvReplyCustomerDeadline)
	private TextView tvReplyCustomerDeadline;
	/**
	 * click = "onClick" routes taps on these injected views into the onClick switch below; views
	 * bound without a click attribute, such as btnSelectOwner and tvOwnerPhone, get their listener
	 * later in initProblem.
	 */
	@AbIocView(id = R.id.btn_editRoom, click = "onClick")
	private View mBtnEditRoom;
	@AbIocView(id = R.id.btn_editResponsibilityDepart, click = "onClick")
	private View mBtnEditResponsibilityDepart;
	@AbIocView(id = R.id.btn_call_record, click = "onClick")
	private View mCallRecordView;
	@AbIocView(id = R.id.btn_selectOwner)
	private View btnSelectOwner;
	/**
	 * Its tag holds the contact phone string set by initProblem; onClick splits that tag into one
	 * or more numbers to dial.
	 */
	@AbIocView(id = R.id.tvOwnerPhone)
	private View tvOwnerPhone;
	@AbIocView(id = R.id.tvResponsibilitySide)
	private TextView tvResponsibilitySide;
	
	@AbIocView(id = R.id.tvComplaintLevel)
	private TextView tvComplaintLevel;

	/**
	 * Shows the problem location followed by " | " and the contact name when one is known.
	 */
	@AbIocView(id = R.id.tvLocation)
	private TextView addressDegreeItemView;

	/**
	 * Visibility is decided in initOpers from review, status, close, pause, refusal,
	 * responsibility side and sync flags.
	 */
	@AbIocView(id = R.id.btn_edit, click = "onClick")
	private View mBtnEdit;

	@AbIocView(id = R.id.tvEmergencyDegree)
	private TextView emergencyDegreeItemView;

	/**
	 * Container for the bottom operation bar; ProblemTaskUtil.initBottomView fills it from the
	 * list built in initOpers, and it stays GONE while that list is empty.
	 */
	@AbIocView(id = R.id.llOpers)
	private LinearLayout mLlOper;
	@AbIocView(id = R.id.tvOper1, click = "onClick")
	private TextView mTvOper1;
	@AbIocView(id = R.id.tvOper2, click = "onClick")
	private TextView mTvOper2;
	@AbIocView(id = R.id.tvOper3, click = "onClick")
	private TextView mTvOper3;
	@AbIocView(id = R.id.tvOper4, click = "onClick")
	private TextView mTvOper4;
	@AbIocView(id = R.id.tvOper5, click = "onClick")
	private TextView mTvOper5;
	@AbIocView(id = R.id.tvOper6, click = "onClick")
	private TextView mTvOper6;
	/**
	 * Popup for the title-bar overflow menu; mMenuItems is rebuilt by every initProblem call, and
	 * onMoreClicked turns it into the popup's rows.
	 */
	private PopupWindow popupWindow;
	private List<String> mMenuItems = new ArrayList<String>();
	private ListView mListView;
	private View topView;
	/** Intent 中带的动作 */
	private String mAction;
	/**
	 * Loaded by id in onCreate and loaded again by LoadProblem or LoadProblemFromWeb when the
	 * intent carried no task id, so it is complete only after one of those background loads has
	 * run.
	 */
	private BITask mTask;
	private BIProblem mProblem;
	private ReviewItem mReview;
	private Button mRightButton;

	/**
	 * Set whenever data may have changed (sync, approval, edit, room change); finish reports
	 * RESULT_OK when it is true so the caller can refresh its list.
	 */
	private boolean isChange;
	/**
	 * Overwritten in onCreate by the PROBLEM_CATEGORY extra, which may leave it null;
	 * LoadProblemFromWeb fills it from the loaded problem when it is empty.
	 */
	private String problemCategory = "1";
	private String problemId = null;
	private String taskId;
	private String mUserId;
	private String mUserName;
	/**
	 * Forces a server sync in LoadProblem regardless of status; set from the intent or by the
	 * Refresh menu item, and nothing in this class sets it back to false.
	 */
	private boolean IS_REFRSEH = false;
	/**
	 * One dialog field shared by LoadProblem, LoadProblemDetail, LoadProblemFromWeb and
	 * modifyRoomInfo; each passes the current instance back to showProgressDialog and dismisses it
	 * in its own post step.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Holds one BIProblemRecordLayout per record, each tagged with its problem detail id; the
	 * broadcast receiver, updateView and updateViewBg all walk these children by that layout.
	 */
	private LinearLayout problem_detail_layout = null;
	private View bottomBar = null;
	private View topLayout = null;
	private View titleBar = null;

	private PullToRefreshView mPullToRefreshView;

	/**
	 * Full ordered operation list from initOpers; only the first two, plus a "more" entry, become
	 * buttons when there are more than three, and the "more" action sheet lists the rest from
	 * index 2.
	 */
	private List<OperateItem> operateNames = new ArrayList<OperateItem>();
	/**
	 * 业务类
	 */
	private ProblemTaskUtil mProblemTaskUtil;

	/**
	 * Registered in onCreate and unregistered in onDestroy; it reloads the problem after an upload
	 * finishes and refreshes the attachment strip of one record when told to.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent); 
			if (intent != null) {
				String action = intent.getAction();
				// 上传结束广播
				if ("torbetro.yongsheng.com.UPLOAD_COMPLETE".equals(action)) {
					// Only open problems are reloaded; closed, paused or abnormally closed ones
					// keep what is on screen.
					if (!"1".equals(mProblem.getCloseStatus())
							&& !"1".equals(mProblem.getPauseStatus())
							&& !"1".equals(mProblem.getUnnormalCloseStatus())) {
						RxJavaCall<Object> call = new RxJavaCall<Object>() {

							@Override
							public Object runTask() {
								// Problem rows are stored per user, so every lookup filters on
								// both the problem id and the logged-in user id.
								String selection = "biProblemId=? AND "
										+ "biProblemUserId=?";
								String[] selectionArgs = new String[] {
										String.valueOf(problemId),
										String.valueOf(mUserId) };
								Cursor unusedCursor = getContentResolver().query(
										QPIPhoneProvider.BI_PROBLEM_URI, null,
										selection, selectionArgs, null);
								if (unusedCursor != null) {
									unusedCursor.close();
								}
								Cursor cursor = getContentResolver().query(
										QPIPhoneProvider.BI_PROBLEM_URI, null,
										selection, selectionArgs, null);
								if (cursor != null) {
									// If several rows match, moveToLast makes the last one win; a
									// cursor with no rows leaves mProblem unchanged.
									if (cursor.moveToLast()) {
										mProblem.initWithCursor(cursor);
										mProblem.initAllInfoWithId();
									}
									cursor.close();
								}
								return null;
							}

							@Override
							public void finishTask(Object obj) {
								// An empty status means no row was found, so redrawing is skipped
								// to avoid filling the views from an empty model.
								if (!PublicFunctions
										.isStringNullOrEmpty(mProblem
												.getStatus())) {
									initProblem();
								}
							}
						};
						call.start();
					}
				} else if ("updateRecordView".equals(action)) {
					// The attachment names the record it belongs to by server detail id; the loop
					// finds the child whose tag (set in LoadProblemDetail and LoadProblemFromWeb)
					// matches and refreshes only that first match.
					QPIAttachmentBean attachment = (QPIAttachmentBean) intent
							.getSerializableExtra("attachment");
					if (attachment != null) {
						for (int i = 0; i < problem_detail_layout
								.getChildCount(); i++) {
							BIProblemRecordLayout recordLayout = (BIProblemRecordLayout) problem_detail_layout
									.getChildAt(i);
							// getDefaultIfEmpty guards a record layout that has no tag before its
							// value is compared with the attachment's id.
							if (PublicFunctions.getDefaultIfEmpty(
									(String) recordLayout.getTag()).equals(
									attachment.getServerTaskDetailId())) {
								recordLayout.updateAttachment();
								break;
							}
						}
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The receiver is registered before setupViews and loadProblem so an upload-complete
		// broadcast during the first load is not missed; mProblem is made non-null first because
		// the receiver reads it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem_detail);

		mContext = BIProblemDetailActivity.this;
		// User id and name come from shared preferences; the user id scopes every provider query
		// in this class.
		mUserId = MySPUtilsName.getSP("userId", "");
		mUserName = MySPUtilsName.getSP("userName", "");

		Intent intent = getIntent();
		if (intent != null) {
			mAction = intent.getAction();
			taskId = intent.getStringExtra("taskId");
			problemCategory = intent
					.getStringExtra("PROBLEM_CATEGORY");
			// The extra key "PROBLEM ID" (with a space) is the same key this class uses when it
			// opens other detail screens, so both sides must keep it identical.
			problemId = intent.getStringExtra("PROBLEM ID");
			location = intent.getStringExtra("location");
			IS_REFRSEH = intent.getBooleanExtra(
					"PF_IS_REFRESH_KEY", IS_REFRSEH);
			mProblem = (BIProblem) intent
					.getSerializableExtra("PROBLEM");
			mReview = (ReviewItem) intent.getSerializableExtra("review");
		}
		// Falls back to an empty model so later getters can be called before anything is loaded.
		if (mProblem == null) {
			mProblem = new BIProblem();
		}

		mProblemTaskUtil = new ProblemTaskUtil(this);

		mTask = new BITask();
		mTask.setTaskId(taskId);
		mTask.initWithId();

		// The listener is created without a sync interface; LoadProblem attaches a fresh BISync to
		// it each time it decides to sync, and dismisses its dialog afterwards.
		syncListener = new AllSyncMessageReceivedListener(mContext, null);

		// 注册监听
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("torbetro.yongsheng.com.UPLOAD_COMPLETE");
		intentFilter.addAction("updateRecordView");
		registerReceiver(mBroadcastReceiver, intentFilter);
		setupViews();
		loadProblem();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the countdown timer stops calculateTime from posting messages to mHandler
		// once the activity is gone.
		super.onDestroy();
		if (countTimer != null) {
			countTimer.cancel();
			countTimer = null;
		}
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Prepares static views only; the right button stays INVISIBLE until initProblem knows which
	 * menu entries exist.
	 */
	private void setupViews() {
		((TextView) findViewById(R.id.tvTitle))
				.setText(R.string.problem_detail_title);
		
		topView = findViewById(R.id.view_title);
		CommonTitleBar commonTitleBar = findViewById(R.id.view_title);
		commonTitleBar.setBottomDividerVisible(false);
		
		problem_detail_layout = findViewById(R.id.problem_detail_layout);
		bottomBar = findViewById(R.id.bottom_layout);
		topLayout = findViewById(R.id.topLayout);
		titleBar = findViewById(R.id.titleBar);
		mRightButton = findViewById(R.id.btnRight);
		mRightButton.setOnClickListener(this);
		mRightButton.setVisibility(View.INVISIBLE);
		
		// The right button wraps its content but keeps at least the icon size, so it can show
		// either an icon or a text label such as the position entry.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRightButton.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		mRightButton.setLayoutParams(layoutParams);
		mRightButton.setMinWidth((int)getResources().getDimension(R.dimen.title_bar_image_size));

		// The operation bar and two of its buttons start hidden; initOpers shows the bar only when
		// at least one operation applies.
		mTvOper3.setVisibility(View.GONE);
		mTvOper4.setVisibility(View.GONE);
		mLlOper.setVisibility(View.GONE);

		mPullToRefreshView = findViewById(R.id.PullToRefreshView);
		mPullToRefreshView.setHeadViewBackground(ContextCompat.getColor(QPIApplication.getQPIApplication(), R.color.color_15));
		// A pull-down waits 300 ms and then acts exactly like the Refresh menu item, which sets
		// IS_REFRSEH and reloads; the header is closed by onHeaderRefreshComplete in
		// LoadProblemDetail or LoadProblemFromWeb.
		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						mPullToRefreshView.postDelayed(new Runnable() {
							@Override
							public void run() {
								onBtnRightClicked(getString(R.string.refresh));
							}
						}, 300);
					}
				});
	}

	private AllSyncMessageReceivedListener syncListener;
	/**
	 * Passed as the OPERATE_TYPE extra when a camera result is forwarded in handlePhotograph.
	 */
	private BINewProblemDetailActivity.OperateType mOperateType;
	/**
	 * Starts as the "location" extra and is replaced in initProblem by the contact address or
	 * house location; the room-change branch of onActivityResult uses it as the old room in its
	 * change message.
	 */
	private String location;

	/**
	 * The default load allows a network sync; returns from child activities call
	 * loadProblem(false) to read local data only.
	 */
	private void loadProblem() {
		loadProblem(true);
	}

	/**
	 * With the web action the problem and its records come only from the server and isRefresh is
	 * not used; otherwise the local path runs and may sync first.
	 */
	private void loadProblem(boolean isRefresh) {
		if ("torbetro.yongsheng.com.ACTION_FROM_WEB".equals(mAction)) {
			new LoadProblemFromWeb().execute();
		} else {
			LoadProblem loadProblem = new LoadProblem();
			loadProblem.setIsRefresh(isRefresh);
			loadProblem.execute();
		}

	}

	/**
	 * Reads the local problem row, decides whether to sync with the server, re-reads after a sync,
	 * resolves the task, marks new problems and links the related task's server id; onPostExecute
	 * redraws and chains LoadProblemDetail.
	 */
	private class LoadProblem extends AsyncTask<Void, Void, Cursor> {

		/**
		 * False when reloading after a child activity returns, which keeps the load offline.
		 */
		private boolean isRefresh = true;

		public void setIsRefresh(boolean argIsRefresh) {
			this.isRefresh = argIsRefresh;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = PublicFunctions.showProgressDialog(
					BIProblemDetailActivity.this,
					R.string.please_wait_for_a_sec,
					R.string.please_wait_for_a_sec, false, false,
					progressDialog);
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			// 加载信息
			String selection = "biProblemId=? AND "
					+ "biProblemUserId=?";
			String[] selectionArgs = new String[] {
					String.valueOf(problemId), String.valueOf(mUserId) };
			Cursor unusedCursor = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_URI, null,
					selection, selectionArgs, null);
			if (unusedCursor != null) {
				unusedCursor.close();
			}
			Cursor cursor = getContentResolver().query(
					QPIPhoneProvider.BI_PROBLEM_URI, null, selection, selectionArgs,
					null);

			if (cursor != null) {
				if (cursor.moveToLast()) {
					mProblem.initWithCursor(cursor);
					mProblem.initAllInfoWithId();
				}
				cursor.close();
			}

			// hasDetail tells whether any record rows exist locally; it is only checked for
			// problems that have an id and are not temporary unsynced entries, and an absence of
			// records forces a sync.
			boolean hasDetail = false;
			if (!PublicFunctions.isStringNullOrEmpty(mProblem.getProblemId())
					&& !QPIConstants.TEMP_NOT_SYNC.equals(mProblem.getIsSync())) {
				String detailSelection = "biProblemId=? AND "
						+ "userId=?";
				Cursor detailCursor = getContentResolver().query(
						QPIPhoneProvider.BI_DETAIL_URI, null, detailSelection,
						new String[] { mProblem.getProblemId(),
								String.valueOf(mUserId) }, null);
				if (detailCursor != null) {
					if (detailCursor.getCount() > 0) {
						hasDetail = true;
					}
					detailCursor.close();
				}
			}

			String status = mProblem.getStatus();

			// A sync happens only when refreshing online and one of these holds: empty status,
			// status "3", closed, paused, abnormally closed, no local records, or a forced
			// refresh. Example: status "2", open, with records and no forced refresh reads local
			// data only, while the same problem with status "3" is synced.
			boolean isSyncData = false;
			if (isRefresh) {
				if (PublicFunctions.isNetworkAvailable(mContext)) {
					if (PublicFunctions.isStringNullOrEmpty(status)
							|| "3".equals(status)
							|| "1".equals(mProblem
									.getCloseStatus())
							|| "1".equals(mProblem
									.getPauseStatus())
							|| "1".equals(mProblem
									.getUnnormalCloseStatus()) || !hasDetail
							|| IS_REFRSEH) {
						// Marks a change so finish returns RESULT_OK, since the server copy may
						// differ from what the caller showed.
						isChange = true;
						BISync biSync = new BISync(
								BIProblemDetailActivity.this, syncListener);

						syncListener.setSyncInterface(biSync);
						// loadProblemInfo runs only when submitProblemInfo returns true, so
						// pending local edits are pushed before the server copy is downloaded.
						if (biSync.submitProblemInfo(problemId)) {
							biSync.loadProblemInfo(problemId,
									mProblem.getProblemCategory());
						}
						isSyncData = true;
					}
				}
			}

			// After a sync the row is read again so mProblem reflects whatever the sync stored in
			// the provider.
			if (isSyncData) {
				// 加载信息
				cursor = getContentResolver().query(
						QPIPhoneProvider.BI_PROBLEM_URI, null, selection, selectionArgs,
						null);
				if (cursor != null) {
					if (cursor.moveToLast()) {
						mProblem.initWithCursor(cursor);
						mProblem.initAllInfoWithId();
					}
					cursor.close();
				}
			}

			// When the intent carried no task id, the task is taken from the loaded problem and
			// mTask is loaded again with it.
			if (PublicFunctions.isStringNullOrEmpty(taskId)) {
				taskId = mProblem.getTaskId();
				mTask.setTaskId(taskId);
				mTask.initWithId();
			}

			// isNew becomes "1" only for an unsynced problem ("0") that has exactly one record
			// row, the one written when it was created.
			mProblem.isNew = "0";
			// 判断是否是新添加的
			if ("0".equals(mProblem.getIsSync())) {
				String detailSelection = "biProblemId=? AND " + "userId=?";
				Cursor detailCursor = getContentResolver().query(
						QPIPhoneProvider.BI_DETAIL_URI, null, detailSelection,
						new String[] { String.valueOf(problemId),
								String.valueOf(mUserId) }, null);
				if (detailCursor != null) {
					if (detailCursor.getCount() == 1) {
						mProblem.isNew = "1";
					}
					detailCursor.close();
				}
			}
			
			// 查询该问题所在任务的serverId，给本地数据也加上该serverId
			StringBuffer reSelection = new StringBuffer();
			// Looks for a task from source 3 or 6 of the current account whose stored problem id
			// list contains this problem's id as a substring; the first match's serverTaskId
			// becomes the problem's qpiTaskId.
			reSelection.append("( taskFrom ='3' OR taskFrom = '6' ) ")
					.append(" AND (taskInspectProblemIds like ?)")
					.append(" AND userAccount = ?");
			String[] reSelectionArgs = new String[] {
					"%" + mProblem.getProblemId() + "%",
					String.valueOf(MySPUtilsName.getSP("userAccount", "")) };
			
			cursor = getContentResolver().query(QPIPhoneProvider.TASK_URI, null, 
					reSelection.toString(), reSelectionArgs, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					mProblem.setQpiTaskId(cursor.getString(cursor.getColumnIndex("serverTaskId")));
				}
				cursor.close();
			}
			return null;
		}

		/**
		 * Dialogs are dismissed only while the activity is alive; the views are filled only when a
		 * status was loaded, and then LoadProblemDetail rebuilds the records and calls initOpers
		 * at its end.
		 */
		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			if (!isFinishing()) {
				syncListener.dismissDialog();
				PublicFunctions.dismissDialog(progressDialog);
			}

			// A forced refresh while offline tells the user the sync was not possible, although
			// local data is still shown.
			if (IS_REFRSEH) {
				if (!PublicFunctions
						.isNetworkAvailable(mContext)) {
					ToastUtils.showToast(R.string.no_network);
				}
			}

			// 更新页面
			if (!PublicFunctions.isStringNullOrEmpty(mProblem.getStatus())) {
				initProblem();
				new LoadProblemDetail().execute();
			}
		}

		/**
		 * Parses the submit time, adds a fixed offset in milliseconds, and shows the resulting
		 * deadline in the top banner; the banner is hidden again after 20 seconds even when the
		 * time could not be parsed.
		 */
		private void setupTopLayout(final String submitTime) {
			Date submitDate = PublicFunctions.stringToDate(submitTime,
					"yyyy-MM-dd HH:mm:ss");
			if (submitDate != null) {
				long time = submitDate.getTime()
						+ 1382400000L;
				String timeLimitHint = String.format(PublicFunctions
						.getResourceString(BIProblemDetailActivity.this,
								R.string.time_out_message),
						PublicFunctions.milMillis2String(time,
								"yyyy-MM-dd HH:mm:ss"));

				TextView tvHint = topLayout.findViewById(R.id.tvTop);
				tvHint.setText(timeLimitHint);
				topLayout.setVisibility(View.VISIBLE);
			}
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					topLayout.setVisibility(View.GONE);
				}
			}, 20000);
		}

	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		super.onPanelClosed(featureId, menu);
	}

	/**
	 * Builds the overflow popup from mMenuItems, anchored to the title bar near the right edge,
	 * dims the window while it is open, and restores full opacity on dismiss.
	 */
	public void onMoreClicked() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		LayoutInflater mLayoutInflater = getLayoutInflater();
		ViewGroup contentView = (ViewGroup) mLayoutInflater.inflate(
				R.layout.view_pop_bg, null);

		View viewArrow = contentView.findViewById(R.id.view_arrow);
		// The arrow is measured so its right margin centres it under the right title button: (icon
		// size - arrow width) / 2, for example (48 - 16) / 2 = 16 px.
		viewArrow.measure(0, 0);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewArrow
				.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.rightMargin =  (int)(getResources()
				.getDimension(R.dimen.title_bar_image_size) - viewArrow.getMeasuredWidth()) / 2;
		viewArrow.setLayoutParams(layoutParams);
		
		mListView = contentView.findViewById(R.id.listView);
		final int textSize = (int) getResources().getDimension(
				R.dimen.homepage_common_textsize);
		BaseAdapter mAdapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows reuse convertView when the list recycles one; each row is still restyled,
				// with padding of 20 dp horizontally and 5 dp vertically.
				if (convertView == null) {
					convertView = mLayoutInflater.inflate(
							R.layout.textview, null);
				}
				// tv
				TextView textView = convertView.findViewById(R.id.tv);
				textView.setText(mMenuItems.get(position));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView
						.getLayoutParams();
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				textView.setLayoutParams(layoutParams);
				int vPadding = PublicFunctions.dp2px(BIProblemDetailActivity.this, 5);
				int hPadding = PublicFunctions.dp2px(BIProblemDetailActivity.this, 20);
				textView.setPadding(hPadding, vPadding, hPadding, vPadding);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(getResources().getColor(
						R.color.common_grey));
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return mMenuItems.get(position);
			}

			@Override
			public int getCount() {
				return mMenuItems.size();
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The popup is dismissed and released before the action runs, so the action can
				// open its own UI, including a new popup.
				popupWindow.dismiss();
				popupWindow = null;
				String mf = mMenuItems.get(position);
				onBtnRightClicked(mf);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		// The popup size is worked out by hand: contentView is measured without limits, and one
		// sample row is measured with the longest label.
		contentView.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		View view = mLayoutInflater.inflate(R.layout.textview,
				null);
		TextView textView = view.findViewById(R.id.tv);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		int vPadding = PublicFunctions.dp2px(BIProblemDetailActivity.this, 5);
		int hPadding = PublicFunctions.dp2px(BIProblemDetailActivity.this, 20);
		textView.setPadding(hPadding, vPadding, hPadding, vPadding);

		String strText = "";
		// The longest label by character count sets the popup width. Example: "Refresh" and
		// "Related problems" give the width of "Related problems".
		for (int i = 0; i < mMenuItems.size(); i++) {
			String str = mMenuItems.get(i);
			if (str.length() > strText.length()) {
				strText = str;
			}
		}
		textView.setText(strText);
		view.measure(0, 0);
		final int width = view.getMeasuredWidth();
		// Height = measured content height + one row height for each item beyond the first.
		// Example: content 120 px, row 40 px, 3 items gives 120 + 40 * 2 = 200 px.
		final int height = contentView.getMeasuredHeight() + view.getMeasuredHeight()
				* (mMenuItems.size() - 1);

		// Left offset pushes the popup to the screen's right edge with a 5 dp gap. Example: screen
		// 1080 px, popup 300 px, 5 dp = 15 px gives 765 px.
		int paddingLeft = PublicFunctions.getScreenSize(this).width
				- width - PublicFunctions.dp2px(this, 5);
		popupWindow = PublicFunctions.showPopupWindowWithView(contentView, topView,
				width, height, Gravity.TOP | Gravity.LEFT, paddingLeft, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Dispatches on the shown label, so each label must match its string resource exactly; "more"
	 * is the literal tag initProblem puts on the right button when several entries exist.
	 */
	private void onBtnRightClicked(String operateName) {
		if (getString(R.string.refresh).equals(operateName)) {
			IS_REFRSEH = true;
			loadProblem();
		} else if (getString(R.string.position_without_point).equals(
				operateName)) {
			onPositionClicked();
		} else if (getString(R.string.relative_problem).equals(
				operateName)) {
			mProblemTaskUtil.skipToHouseRecord(BIProblemDetailActivity.this,
					mProblem.getApartment());
		} else if ("more".equals(operateName)) {
			onMoreClicked();
		} else if (getString(R.string.copy_problem).equals(operateName)) {
			// Copying opens the room chooser in multi-select mode with the whole problem and task;
			// the result comes back under MODIFY_PROBLEM_ROOM.
			Intent intent = new Intent(this, BIChooseRoomActivity.class);
			intent.setAction("copyProblem");
			intent.putExtra("PROBLEM_CATEGORY",
					mProblem.getProblemCategory());
			intent.putExtra("taskId", mProblem.getTaskId());
			intent.putExtra("task", mTask);
			intent.putExtra("PROBLEM", mProblem);
			intent.putExtra("building", mProblem.getApartment());
			intent.putExtra("isChooseRoomMulti", true);
			startActivityForResult(intent, MODIFY_PROBLEM_ROOM);
		} else if (getString(R.string.customer_impression).equals(operateName)) {
			// Customer impression is loaded for the single owner recorded on the problem.
			BlOwenInfo blOwenInfo = new BlOwenInfo();
			blOwenInfo.setInfoId(mProblem.getOwnerUserId());
			blOwenInfo.setOwnerName(mProblem.getOwnerUserName());
			mProblemTaskUtil.doLoadImpression(this, Arrays.asList(blOwenInfo));
		}
	}

	/**
	 * 隐藏或显示操作栏 并加载操作按钮
	 */
	private void initOpers() {

		// Called at the end of every detail load; it decides the edit button, the room-edit
		// button, the ordered operation list and the bottom bar from the current mProblem.
		String status = mProblem.getStatus();
		String giveOut = mProblem.isGiveOut();
		String pauseStatus = mProblem.getPauseStatus();
		String closeStatus = mProblem.getCloseStatus();

		// 底部操作栏隐藏
		mBtnEdit.setVisibility(View.GONE);
		// Buttons are reset to a known state before being recomputed, so a previous call's
		// visibility never carries over.
		mTvOper1.setVisibility(View.VISIBLE);
		mTvOper2.setVisibility(View.VISIBLE);
		mTvOper3.setVisibility(View.VISIBLE);
		mTvOper4.setVisibility(View.VISIBLE);
		mTvOper5.setVisibility(View.GONE);
		mTvOper6.setVisibility(View.GONE);
		mTvOper5.setText(R.string.plan_to_confirm);
		mTvOper6.setText(R.string.distribution);

		boolean isShowEdit = false;
		// Edit is offered only when there is no review, status is not "3" or "4", close and pause
		// status are "0" or empty, the problem is not abnormally closed or refused, its
		// responsibility side is not "3", and it is synced. Example: no review, status "1", close
		// null, pause "0" and no other flags gives a visible edit button.
		isShowEdit = (mReview == null);
		// 状态为 4、3 时：没有编辑
		isShowEdit = isShowEdit
				&& (!"4".equals(status))
				&& (!"3".equals(status));
		// 问题已关闭：没有编辑
		isShowEdit = isShowEdit
				&& ("0".equals(closeStatus) || PublicFunctions
						.isStringNullOrEmpty(closeStatus));
		// 问题已暂停：没有编辑
		isShowEdit = isShowEdit
				&& ("0".equals(pauseStatus) || PublicFunctions
						.isStringNullOrEmpty(pauseStatus));

		isShowEdit = isShowEdit
				&& (!"1".equals(mProblem
						.getUnnormalCloseStatus()));

		//拒绝接受客服转单任务
		isShowEdit = isShowEdit && (!"1".equals(mProblem.getRefuseStaffFlag()));

		isShowEdit = isShowEdit
                && (!"3".equals(mProblem.getResponsibilitySide()));

        isShowEdit = isShowEdit && !QPIConstants.TEMP_NOT_SYNC.equals(mProblem.getIsSync());

		mBtnEdit.setVisibility(isShowEdit ? View.VISIBLE : View.GONE);

		// The list is rebuilt from scratch on every call.
		operateNames.clear();
		boolean isComplainMode = mProblem.getIsComplainMode();
		boolean isDailyMode = mProblem.getIsDailyMode();
		// Category "3" and daily-mode problems may be handled directly; for status "1" with
		// giveOut "1" and for status "2", no handling actions are added without this.
		boolean isZhujian = "3".equals(mProblem.getProblemCategory());
		boolean canHandle = isZhujian || isDailyMode;
		boolean headquarters_400 = getString(R.string.headquarters_400).equals(
				mProblem.getTaskSource());

		// For category "3" only, the submit time and current time are cut to their first ten
		// characters (the yyyy-MM-dd part) and compared.
		boolean dateNow = false;
		if (isZhujian) {
			String submitTime = PublicFunctions.getDefaultIfEmpty(mProblem
					.getSubmitTime());
			if (submitTime.length() > 9) {
				submitTime = submitTime.substring(0, 10);
			}
			// 今天提交的问题
			String currentTime = PublicFunctions.getCurrentTime();
			if (currentTime.length() > 9) {
				currentTime = currentTime.substring(0, 10);
			}
			dateNow = currentTime.equals(submitTime);
		}

		// 可修改房间的状态
		boolean isNeedAddRoom = "-1"
						.equals(mProblem.getStatus())
				|| "0"
						.equals(mProblem.getStatus())
				|| ("1"
						.equals(mProblem.getStatus()) && "1"
						.equals(mProblem.isGiveOut()));

		// The room can be changed only for status "-1" or "0", or status "1" with giveOut "1", and
		// only when not in daily mode, not closed, paused or abnormally closed, and the
		// responsibility side is not "3".
		isNeedAddRoom = isNeedAddRoom && !isDailyMode
				&& ("0".equals(closeStatus) || PublicFunctions.isStringNullOrEmpty(closeStatus))
				&& ("0".equals(pauseStatus) || PublicFunctions.isStringNullOrEmpty(pauseStatus))
				&& !"1".equals(mProblem.getUnnormalCloseStatus());

		isNeedAddRoom = isNeedAddRoom && !"3".equals(mProblem.getResponsibilitySide());

		mBtnEditRoom.setVisibility(!isNeedAddRoom ? View.GONE : View.VISIBLE);

		// Splitting needs a problem that is not itself split from another (no original id, or the
		// original id is its own) and whose task source equals one fixed literal.
		boolean canSeparate = (PublicFunctions.isStringNullOrEmpty(mProblem.getSeparateOriProblemId()) || mProblem.getSeparateOriProblemId().equals(mProblem.getProblemId()))
				&& "微信".equals(mProblem.getTaskSource());
		// Temporary unsynced problems offer only edit and delete; otherwise an open, unpaused
		// problem gets a list that depends on status, and a paused one gets a cancel or resume
		// action.
		if (QPIConstants.TEMP_NOT_SYNC.equals(mProblem.getIsSync())) {
			operateNames.add(new OperateItem(getString(R.string.edit)));
			operateNames.add(new OperateItem(getString(R.string.delete)));
		} else if (PublicFunctions.isStringNullOrEmpty(closeStatus) || "0".equals(closeStatus)) {
			if (PublicFunctions.isStringNullOrEmpty(pauseStatus) || "0".equals(pauseStatus)) {
				if ("-1".equals(status)) {
					operateNames.add(new OperateItem(getString(R.string.contact_customer)));
					if (!isComplainMode) {
						operateNames.add(new OperateItem(getString(R.string.send_order_text)));
						if (canSeparate) {
							operateNames.add(new OperateItem(getString(R.string.order_separate)));
						}
					}
					operateNames.add(new OperateItem(getString(R.string.distribution)));
					if (isComplainMode) {
						operateNames.add(new OperateItem(getString(R.string.cooperate_deal)));
					}
					operateNames.add(new OperateItem(getString(R.string.dispatch_to_property)));
					operateNames.add(new OperateItem(getString(R.string.closed_abnormal)));
				} else if ("0".equals(status)) {

					operateNames.add(new OperateItem(getString(R.string.send_order_text)));
					if (canSeparate) {
						operateNames.add(new OperateItem(getString(R.string.order_separate)));
					}
					operateNames.add(new OperateItem(getString(R.string.distribution)));
					operateNames.add(new OperateItem(getString(R.string.dispatch_to_property)));
					operateNames.add(new OperateItem(getString(R.string.closed_abnormal)));
					operateNames.add(new OperateItem(getString(R.string.invalid_feedback)));

				} else if ("1".equals(status) && !"1".equals(giveOut)) {

					operateNames.add(new OperateItem(getString(R.string.plan_to_confirm)));
					operateNames.add(new OperateItem(getString(R.string.distribution)));
					operateNames.add(new OperateItem(getString(R.string.pause)));
					operateNames.add(new OperateItem(getString(R.string.invalid_feedback)));
				} else if ("1".equals(status) && "1".equals(giveOut)) {
					if (canHandle) {
						if (isComplainMode) {
							operateNames.add(new OperateItem(getString(R.string.plan_to_confirm)));
							operateNames.add(new OperateItem(getString(R.string.deal_finish)));
							
							operateNames.add(new OperateItem(getString(R.string.distribution)));
							operateNames.add(new OperateItem(getString(R.string.cooperate_deal)));
							operateNames.add(new OperateItem(getString(R.string.closed)));
						} else {
							operateNames.add(new OperateItem(getString(R.string.plan_to_confirm)));
							operateNames.add(new OperateItem(getString(R.string.close_order)));
							operateNames.add(new OperateItem(getString(R.string.rectification_finish)));
							operateNames.add(new OperateItem(getString(R.string.distribution)));
							operateNames.add(new OperateItem(getString(R.string.pause)));
						}
						operateNames.add(new OperateItem(getString(R.string.invalid_feedback)));
					}
				} else if ("2".equals(status)) {
					if (canHandle) {
						operateNames.add(new OperateItem(getString(R.string.plan_to_confirm)));
						operateNames.add(new OperateItem(getString(R.string.close_order)));
						operateNames.add(new OperateItem(getString(R.string.distribution)));
						operateNames.add(new OperateItem(getString(R.string.close)));
						operateNames.add(new OperateItem(getString(R.string.append)));
					}
				} else if ("3".equals(status)) {
					operateNames.add(new OperateItem(getString(R.string.plan_to_confirm)));
					operateNames.add(new OperateItem(getString(R.string.close)));
					operateNames.add(new OperateItem(getString(R.string.distribution)));
					if (!isComplainMode) {
						operateNames.add(new OperateItem(getString(R.string.append)));
					}
				} else if ("4".equals(status)) {
					if (!isComplainMode) {
						operateNames.add(new OperateItem(getString(R.string.problem_repair)));
					}
					operateNames.add(new OperateItem(getString(R.string.task_reset)));
				}

				// Public problems always get close except at status "4"; the contains check relies
				// on OperateItem.equals so close is not added twice.
				if (!"4".equals(status) && "1".equals(mProblem.getPublicFlag()) && !operateNames.contains(new OperateItem(getString(R.string.close)))) {
					operateNames.add(new OperateItem(getString(R.string.close)));
				}

				// When this problem is the original of a split (its own id equals the original
				// id), everything but the split action is removed, walking from the end so
				// removals do not shift unvisited indices. Example: [contact, split, distribution]
				// becomes [split].
				if (PublicFunctions.getDefaultIfEmpty(mProblem.getProblemId()).equals(mProblem.getSeparateOriProblemId())) {
					int lastIndex = operateNames.size() - 1;
					for (int i = lastIndex; i > -1; i--) {
						if (!getString(R.string.order_separate).equals(operateNames.get(i).getOperateName())) {
							operateNames.remove(i);
						}
					}
				}
			} else {
				// Pause status "1" with no pause deadline offers cancelling the interruption, with
				// a deadline cancelling the pause; status "2" offers resume.
				if ("1".equals(pauseStatus)) {
					if (PublicFunctions.isStringNullOrEmpty(mProblem.getPauseDeadline())) {
						operateNames.add(new OperateItem(getString(R.string.interrupt_cancel)));
					} else {
						operateNames.add(new OperateItem(getString(R.string.pause_cancel)));
					}
				} else if ("2".equals(pauseStatus)) {
					operateNames.add(new OperateItem(getString(R.string.resume)));
				}
			}
		}

		// Synced problems are filtered further: pause is dropped when the end time has passed (a
		// string comparison, which orders times correctly when both use the same format), and the
		// list is cleared for abnormal close, refusal, responsibility side "3", or daily-mode
		// problems where the user is neither originator nor follower.
		if (!QPIConstants.TEMP_NOT_SYNC.equals(mProblem.getIsSync())) {
			if (operateNames.contains(new OperateItem(getString(R.string.pause))) && !PublicFunctions.isStringNullOrEmpty(mProblem.getEndTime()) && PublicFunctions.getCurrentTime().compareTo(mProblem.getEndTime()) > 0) {
				operateNames.remove(new OperateItem(getString(R.string.pause)));
			}

			String unnormalCloseStatus = PublicFunctions.getDefaultIfEmpty(mProblem.getUnnormalCloseStatus());
			if (!"".equals(unnormalCloseStatus) && !"0".equals(unnormalCloseStatus)) {
				operateNames.clear();
			}

			// 拒绝接受客服转单任务，清空操作按钮
			if ("1".equals(mProblem.getRefuseStaffFlag())) {
				operateNames.clear();
			}
			
			if ("3".equals(mProblem.getResponsibilitySide())) {
                operateNames.clear();
            }

			if (isDailyMode
					&& (!PublicFunctions.getDefaultIfEmpty(mUserId)
							.equals(mProblem.getOriUserId()))
					&& !PublicFunctions.getDefaultIfEmpty(mUserId).equals(
							mProblem.getFollowUserId())) {
				operateNames.clear();
			} else {
				// append_record goes just before the split action, or at the end when there is
				// none. Example: [send, split, distribution] becomes [send, append_record, split,
				// distribution].
				int index = operateNames.indexOf(new OperateItem(
						getString(R.string.order_separate)));
				if (index == -1) {
					index = operateNames.size();
				}
				operateNames.add(index, new OperateItem(
						getString(R.string.append_record)));
			}

		}

		// When opened from the web with a review, the list is replaced by agree and refuse, and
		// only for a manager reviewing a pending pause, close or abnormal close.
		if ("torbetro.yongsheng.com.ACTION_FROM_WEB".equals(mAction)
				&& mReview != null) {
			// 如果是审批,显示同意或拒绝
			operateNames.clear();
			if ("true".equals(mReview.getManagerFlag())
					&& ("1".equals(mProblem
							.getPauseStatus())
							|| "1".equals(mProblem
									.getCloseStatus()) || "1"
								.equals(mProblem.getUnnormalCloseStatus()))) {

				operateNames.add(new OperateItem(getString(R.string.agree)));
				operateNames.add(new OperateItem(getString(R.string.refuse)));
			}
		}

		// More than three operations show the first two plus "more". Example: five operations give
		// [op0, op1, more], and "more" later lists op2 to op4; three or fewer are shown as they
		// are.
		if (operateNames.size() == 0) {
			mLlOper.setVisibility(View.GONE);
		} else {
			mLlOper.setVisibility(View.VISIBLE);

			if (operateNames.size() > 3) {
				List<OperateItem> showOperNames = new ArrayList<OperateItem>();
				for (int i = 0; i < 2; i++) {
					showOperNames.add(operateNames.get(i));
				}
				showOperNames.add(new OperateItem(getString(R.string.more)));
				initOperateButtons(showOperNames);
			} else {
				initOperateButtons(operateNames);
			}
		}

		// 不显示责任单位
		if ("6".equals(problemCategory)
				|| "9".equals(mProblem.getProblemCategory())) {
			// Category "6" is checked on the problemCategory field from the intent, while "9" is
			// checked on the loaded problem.
			accountabilityUnitItemView.setVisibility(View.GONE);
			accountabilityUnitOtherItemView.setVisibility(View.GONE);
		}
		
		// The call-record button is shown only when the problem has a call id to fetch a recording
		// for.
		if (PublicFunctions.isStringNullOrEmpty(mProblem.getCallId())) {
			mCallRecordView.setVisibility(View.GONE);
		} else {
			mCallRecordView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置操作是否可见
	 * 
	 * @param operateName
	 *            当前操作名称
	 * @param isVisible
	 *            是否是可见的
	 */
	private void setOperIsVisible(String operateName, boolean isVisible) {
		// Changes only the first of the six fixed buttons whose current text equals operateName;
		// no change is made when none matches.
		if (mTvOper1.getText().toString().equals(operateName)) {
			mTvOper1.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		} else if (mTvOper2.getText().toString().equals(operateName)) {
			mTvOper2.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		} else if (mTvOper3.getText().toString().equals(operateName)) {
			mTvOper3.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		} else if (mTvOper4.getText().toString().equals(operateName)) {
			mTvOper4.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		} else if (mTvOper5.getText().toString().equals(operateName)) {
			mTvOper5.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		} else if (mTvOper6.getText().toString().equals(operateName)) {
			mTvOper6.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}

	}

	/**
	 * 修改操作文字
	 * 
	 * @param operateName
	 *            操作名称
	 * @param newName
	 *            新名称
	 */
	private void setOperText(String operateName, String newName) {
		// The renamed button keeps the original operation name in its tag, and doOperateSkip
		// prefers a non-empty tag, so tapping it still runs the original operation.
		if (mTvOper1.getText().toString().equals(operateName)) {
			mTvOper1.setText(newName);
			mTvOper1.setTag(operateName);
		} else if (mTvOper2.getText().toString().equals(operateName)) {
			mTvOper2.setText(newName);
			mTvOper2.setTag(operateName);
		} else if (mTvOper3.getText().toString().equals(operateName)) {
			mTvOper3.setText(newName);
			mTvOper3.setTag(operateName);
		} else if (mTvOper4.getText().toString().equals(operateName)) {
			mTvOper4.setText(newName);
			mTvOper4.setTag(operateName);
		} else if (mTvOper5.getText().toString().equals(operateName)) {
			mTvOper5.setText(newName);
			mTvOper5.setTag(operateName);
		} else if (mTvOper6.getText().toString().equals(operateName)) {
			mTvOper6.setText(newName);
			mTvOper6.setTag(operateName);
		}
	}

	/**
	 * 添加操作文字
	 * 
	 * @param operateName
	 *            操作名称
	 * @param newName
	 *            新名称
	 */
	private void addOperText(String operateName, String newName) {
		// Collects the labels of visible fixed buttons in order and inserts newName right after
		// operateName, or at the front when it is absent. Example: visible [A, B, C] with
		// operateName B gives [A, B, newName, C].
		List<String> operates = new ArrayList<String>();
		if (mTvOper1.getVisibility() == View.VISIBLE) {
			operates.add(mTvOper1.getText().toString());
		}
		if (mTvOper2.getVisibility() == View.VISIBLE) {
			operates.add(mTvOper2.getText().toString());
		}
		if (mTvOper3.getVisibility() == View.VISIBLE) {
			operates.add(mTvOper3.getText().toString());
		}
		if (mTvOper4.getVisibility() == View.VISIBLE) {
			operates.add(mTvOper4.getText().toString());
		}
		if (mTvOper5.getVisibility() == View.VISIBLE) {
			operates.add(mTvOper5.getText().toString());
		}
		if (mTvOper6.getVisibility() == View.VISIBLE) {
			operates.add(mTvOper6.getText().toString());
		}

		int index = operates.indexOf(operateName);
		if (index == -1) {
			index = 0;
		} else {
			index++;
		}
		operates.add(index, newName);

	}

	/**
	 * 生成底部操作按钮
	 * 
	 * @param operates
	 */
	private void initOperateButtons(List<OperateItem> operates) {
		// Each item gets a click listener that calls doOperateSkip with the item's own name,
		// captured as a final copy for the listener.
		for (int i = 0; i < operates.size(); i++) {
			OperateItem operateItem = operates.get(i);
			final String name = operateItem.getOperateName();
			operateItem.setClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					doOperateSkip(view, name);
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
			// The icon is chosen by comparing the name with each operation label; several
			// operations share one icon, such as send order and dispatch to property.
			if (getString(R.string.edit).equals(name)) {
				operateItem.setImageId(R.drawable.icon_tip_edit);
			} else if (getString(R.string.delete).equals(name)) {
				operateItem.setImageId(R.drawable.icon_tip_delete);
			} else if (getString(R.string.contact_customer).equals(name)) {

				operateItem.setImageId(R.drawable.icon_tip_contact_customer);
			} else if (getString(R.string.send_order_text).equals(name)
					|| getString(R.string.dispatch_to_property).equals(name)) {
				operateItem.setImageId(R.drawable.icon_tip_dispatch);
			} else if (getString(R.string.distribution).equals(name)) {
				operateItem.setImageId(R.drawable.icon_tip_distribution);
			} else if (getString(R.string.pause).equals(name)) {
				operateItem.setImageId(R.drawable.icon_tip_pause);
			} else if (getString(R.string.closed_abnormal).equals(name)) {
				operateItem.setImageId(R.drawable.icon_tip_close_invalid);
			} else if (getString(R.string.closed).equals(name)
					|| getString(R.string.quick_close).equals(name)) {
				operateItem.setImageId(R.drawable.icon_tip_close);
			} else if (getString(R.string.close).equals(name)) {
				operateItem.setImageId(R.drawable.icon_tip_close_owner);
			} else if (getString(R.string.close_order).equals(name)
					|| getString(R.string.deal_finish).equals(name)) {
				operateItem.setImageId(R.drawable.icon_tip_deal_finish);
			} else if (getString(R.string.invalid_feedback).equals(name)) {

				operateItem.setImageId(R.drawable.icon_tip_close_invalid_feedback);
			} else if (getString(R.string.rectification_finish).equals(name)) {
				operateItem.setImageId(R.drawable.icon_tip_repair_finish);
			} else if (getString(R.string.plan_to_confirm).equals(name)) {
				operateItem.setImageId(R.drawable.icon_tip_plan_to_confirm);
			} else if (getString(R.string.append).equals(name)
					|| getString(R.string.task_reset).equals(name)
					|| getString(R.string.problem_repair).equals(name)) {
				operateItem.setImageId(R.drawable.icon_tip_problem_repair);
			} else if (getString(R.string.refuse_order).equals(name)) {
				operateItem.setImageId(R.drawable.icon_tip_refuse_order);
			} else if (getString(R.string.agree).equals(name)) {
				operateItem.setImageId(R.drawable.icon_tip_agree);
			} else if (getString(R.string.refuse).equals(name)) {
				operateItem.setImageId(R.drawable.icon_tip_refuse);
			}  else if (getString(R.string.more).equals(name)) {
				operateItem.setImageId(R.drawable.icon_tip_more);
			}
			operateItem.setImageId(-1);
		}
		// ProblemTaskUtil renders the prepared items into the bottom bar.
		mProblemTaskUtil.initBottomView(mLlOper, operates);
	}

	/**
	 * Gives every visible row title the same minimum width, measured from one sample label at the
	 * detail text size, so values start in one column.
	 */
	private void updateView() {
		// 更新view宽度
		TextView textView = new TextView(this);
		textView.setText(R.string.delivery_data_with_point);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.qpi_detail_textsize));
		textView.measure(0, 0);

		int width = textView.getMeasuredWidth();
		LinearLayout llLayout = findViewById(R.id.view_content);
		// The last child of view_content is left out of the loop, and so is the last child of each
		// record layout further down.
		for (int i = 0; i < llLayout.getChildCount() - 1; i++) {
			LinearLayout layout = (LinearLayout) llLayout.getChildAt(i);
			if (layout.getVisibility() == View.VISIBLE) {
				if (problem_detail_layout == layout) {
					for (int j = 0; j < problem_detail_layout.getChildCount(); j++) {
						LinearLayout recordLayout = (LinearLayout) problem_detail_layout
								.getChildAt(j);
						for (int k = 0; k < recordLayout.getChildCount() - 1; k++) {
							LinearLayout recordItemLayout = (LinearLayout) recordLayout
									.getChildAt(k);
							if (recordItemLayout.getVisibility() == View.VISIBLE) {
								// A record row may start with an icon; in that case the title
								// block is the second child, otherwise the first.
								LinearLayout childLayout = (LinearLayout) (recordItemLayout
										.getChildAt(0) instanceof ImageView ? recordItemLayout
										.getChildAt(1)
										: recordItemLayout.getChildAt(0));
								TextView tvChild = (TextView) childLayout
										.getChildAt(0);
								tvChild.setMinWidth(width);
								tvChild.setMinLines(1);
							}
						}
					}
				} else {
					LinearLayout childLayout = null;
					if (layout.getChildAt(0) instanceof LinearLayout) {
						childLayout = (LinearLayout) layout.getChildAt(0);
					} else if (layout.getChildAt(1) instanceof LinearLayout) {
						childLayout = (LinearLayout) layout.getChildAt(1);
					} else {
						continue;
					}
					TextView tvChild = (TextView) childLayout.getChildAt(0);
					tvChild.setMinWidth(width);
				}
			}
		}
	}

	/**
	 * 更新view背景
	 */
	private void updateViewBg() {
		// 更新view背景
		int index = 0;
		LinearLayout llLayout = findViewById(R.id.view_content);
		for (int i = 0; i < llLayout.getChildCount(); i++) {
			View layout = llLayout.getChildAt(i);
			if (layout.getVisibility() == View.VISIBLE) {
				index++;
				if (problem_detail_layout == layout) {
					for (int j = 0; j < problem_detail_layout.getChildCount(); j++) {
						LinearLayout recordLayout = (LinearLayout) problem_detail_layout
								.getChildAt(j);
						for (int k = 0; k < recordLayout.getChildCount(); k++) {
							View recordItemLayout = recordLayout.getChildAt(k);
							if ((index + k) % 2 == 0) {
								recordItemLayout
										.setBackgroundColor(getResources()
												.getColor(R.color.white));
							} else {
								recordItemLayout
										.setBackgroundColor(getResources()
												.getColor(R.color.bg_color));
							}
						}
					}
				} else {
					if (index % 2 == 0) {
						layout.setBackgroundColor(getResources().getColor(
								R.color.white));
					} else {
						layout.setBackgroundColor(getResources().getColor(
								R.color.bg_color));
					}
				}
			}
		}
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	@Override
	public void finish() {
		// RESULT_OK must be set before super.finish so the caller receives it.
		if (isChange) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	public void onInspectSelected(String categoryName) {
		// Opens the task loader in choose-room mode; the chosen room comes back under
		// MODIFY_PROBLEM_ROOM.
		Intent intent = new Intent(this, BILoadTaskActivity.class);
		intent.putExtra("PROBLEM_CATEGORY", categoryName);
		intent.putExtra("isChooseRoom", true);
		startActivityForResult(intent, MODIFY_PROBLEM_ROOM);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRight:
			// The right button's tag holds either the single menu label or "more", as set in
			// initProblem.
			onBtnRightClicked(v.getTag().toString());
			break;
		// Asks the server for the call recording by call id; status "10200" maps to result code
		// "200" and anything else to "500", and the URL is taken from the first element of
		// data.data in the reply.
		case R.id.btn_call_record: {
			final ProgressDialog mProgressDialog = PublicFunctions
					.showProgressDialog(mContext, -1,
							R.string.please_wait_for_a_sec, true, false, null);
			RxJavaCall<Object> task = new RxJavaCall<Object>() {
				private BaseHttpResult httpResult = new BaseHttpResult();
				private String callUrl;

				@Override
				public Object runTask() {
					Map<String, String> params = new HashMap<>();
					params.put("recordId", mProblem.getCallId());
					InputStream inputStream = null;
					try {
						inputStream = HttpUtil
								.submitToServer(
										"https://backend.example/mkf/rest/crmCallRecordInfo/getRecordFileById",
										params);
						if (inputStream != null) {

							String result = new String(
									JsonUtils.readInputStream(inputStream),
									"UTF-8");
							if (!PublicFunctions.isStringNullOrEmpty(result)) {
								JSONObject jObject = new JSONObject(result);
								httpResult.setResultCode("10200"
										.equals(jObject.optString("status")) ? "200"
										: "500");
								httpResult
										.setResultDesc(jObject.optString("msg"));
								jObject = jObject.optJSONObject("data");
								if (jObject != null) {
									JSONArray jArray = jObject
											.optJSONArray("data");
									if (jArray != null && jArray.length() > 0) {
										callUrl = jArray.optJSONObject(0)
												.optString("url");
									}
								}
							}

							inputStream.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				public void finishTask(Object result) {
					PublicFunctions.dismissDialog(mProgressDialog);
					// Any non-"200" result only shows the server message; a "200" reply without a
					// URL shows a cannot-get-record message instead of opening a file.
					if (!"200".equals(httpResult.getResultCode())) {
						ToastUtils.showToast(httpResult.getResultDesc());
						return;
					}
					if (!PublicFunctions.isStringNullOrEmpty(callUrl)) {
						PublicFunctions.doOpenFile(callUrl, mContext);
					} else {
						ToastUtils.showToast(R.string.cannot_get_call_record);
					}
				}
			};
			task.start();
			break;
		}
		// Online, the problem is pushed and re-downloaded before the editor opens so it starts
		// from server data; offline it opens with local data.
		case R.id.btn_edit:
			if (PublicFunctions.isNetworkAvailable(mContext)) {
				final ProgressDialog mProgressDialog = PublicFunctions
						.showProgressDialog(mContext, -1,
								R.string.please_wait_for_a_sec, true, false,
								null);
				RxJavaCall<Object> task = new RxJavaCall<Object>() {
					@Override
					public Object runTask() {
						BISync biSync = new BISync(mContext, null);
						if (biSync.submitProblemInfo(mProblem.getProblemId())) {
							biSync.loadProblemInfo(mProblem.getProblemId(),
									mProblem.getProblemCategory());
						}
						return null;
					}

					@Override
					public void finishTask(Object result) {
						PublicFunctions.dismissDialog(mProgressDialog);
						showDialog(true);
					}
				};
				task.start();
			} else {
				showDialog(true);
			}
			break;
		case R.id.tvOwnerPhone:
			// The tag may hold several numbers separated by commas or, failing that, semicolons.
			// Example: "a,b" offers a choice of a or b, while a single value is dialed directly.
			String numbersStr = PublicFunctions.getDefaultIfEmpty((String) tvOwnerPhone.getTag());
			final List<String> numbers = new ArrayList<>();
			String[] numbersTmp;
			if (numbersStr.contains(",")) {
				numbersTmp = numbersStr.split(",");
			} else if (numbersStr.contains(";")) {
				numbersTmp = numbersStr.split(";");
			} else {
				numbersTmp = new String[] { numbersStr };
			}
			for (String number : numbersTmp) {
				numbers.add(number);
			}
			
			if (numbers.size() == 1) {
				PublicFunctions.doCallInDial(mContext, numbers.get(0));
			} else if (numbers.size() > 1) {
				final CommonAlertDialogFragment dialogFragment = PublicFunctions.getCommonDialog(
						mContext, "请选择联系电话", "", null,
								null, getString(R.string.cancel), getString(R.string.cancel));
				dialogFragment.setStyle(CommonAlertDialogFragment.DialogStyle.LIST);
				dialogFragment.setCancelButtonVisible(false);
				dialogFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						PublicFunctions.dismissDialog(dialogFragment);
						String number = numbers.get(position);
						if (!PublicFunctions.isStringNullOrEmpty(number)) {
							PublicFunctions.doCallInDial(mContext, number);
						}
						SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					}
				});
				dialogFragment.setList(numbers);
				PublicFunctions.showCommonDialog(mContext, dialogFragment);
			}
			break;
		// Fetches the co-residents of the problem's apartment; a null result means the request
		// failed and a network-specific message is shown, and an empty list shows that the room
		// has no co-residents.
		case R.id.btn_selectOwner: // 选择同住人一键电话
			final ProgressDialog dialog = PublicFunctions.showProgressDialog(mContext, -1,
					R.string.please_wait_for_a_sec, true, false, null);
			RxJavaCall<Object> rxJavaCall = new RxJavaCall<Object>() {
				private List<BlOwenInfo> owenInfos;

				@Override
				public Object runTask() {
					BISync biSync = new BISync(mContext, null);
					owenInfos = biSync.getHourseOwenInfo(mProblem.getApartmentId());
					return null;
				}

				@Override
				public void finishTask(Object result) {
					PublicFunctions.dismissDialog(dialog);
					if (owenInfos == null) {
						if (!PublicFunctions.isNetworkAvailable(mContext)) {
							ToastUtils.showToast(R.string.no_network);
						} else {
							ToastUtils.showToast(R.string.ebei_network_load_failure);
						}
						return;
					}

					if (owenInfos.size() > 0) {
						List<String> owenText = new ArrayList<String>();
						for (BlOwenInfo owenInfo : owenInfos) {
							String name = PublicFunctions
									.getDefaultIfEmpty(owenInfo.getOwnerName());
							// The space separator is added only after a non-empty name, so an
							// entry with no name shows just the phone.
							if (name.length() > 0) {
								name += " ";
							}
							String phone = PublicFunctions
									.getDefaultIfEmpty(owenInfo.getOwnerPhone());
							owenText.add(name + phone);
						}

						final CommonAlertDialogFragment dialogFragment = PublicFunctions
								.getCommonDialog(mContext, "请选择联系人", "", null,
										null, getString(R.string.cancel), getString(R.string.cancel));
						dialogFragment.setStyle(CommonAlertDialogFragment.DialogStyle.LIST);
						dialogFragment.setCancelButtonVisible(false);
						dialogFragment
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										PublicFunctions
												.dismissDialog(dialogFragment);

										BlOwenInfo owenInfo = owenInfos
												.get(position);
										if (!PublicFunctions
												.isStringNullOrEmpty(owenInfo
														.getOwnerPhone())) {
											PublicFunctions
													.doCallInDial(
															mContext,
															owenInfo.getOwnerPhone());
										}
										SensorsDataAutoTrackHelper.trackListView(parent, view, position);
									}
								});
						dialogFragment.setList(owenText);
						PublicFunctions.showCommonDialog(mContext,
								dialogFragment);
					} else {
						ToastUtils.showToast("该房间没有同住人");
					}
				}
			};
			rxJavaCall.start();
			break;
		// Opens project and room selection; the chosen room returns under
		// REQUEST_HOUSE_TYPE_ACTIVITY.
		case R.id.btn_editRoom: {
			Intent intent = new Intent();
			intent.putExtra("isChooseRoom", true);
			ProblemTaskUtil.selectProject(
					(Activity) mContext, intent, REQUEST_HOUSE_TYPE_ACTIVITY);
		}
			break;
		case R.id.btn_editResponsibilityDepart: {
			final ProgressDialog progressDialog = PublicFunctions
					.showProgressDialog(mContext, -1,
							R.string.please_wait_for_a_sec, true, false, null);
			RxJavaCall<Object> task = new RxJavaCall<Object>() {
				private List<String> responsibilityDepartList = new ArrayList<String>();

				@Override
				public Object runTask() {
					// In complaint mode every configured responsibility department is offered;
					// otherwise only the project-quality entry, so an empty list means the
					// settings dictionary holds no usable entry.
					boolean isComplainMode = mProblemTaskUtil
							.getIsComplainMode(mProblem.getProblemCategory());
					for (ProjectConfig config : mProblemTaskUtil
							.getDictList(QPITableCollumns.SETTING_RESPONSIBILITY_DEPART)) {
						if (isComplainMode
								|| mContext.getString(R.string.project_quality)
										.equals(config.getDetailName())) {
							responsibilityDepartList.add(config.getDetailName());
						}
					}
					return null;
				}

				@Override
				public void finishTask(Object result) {
					PublicFunctions.dismissDialog(progressDialog);
					if (responsibilityDepartList == null
							|| responsibilityDepartList.size() == 0) {
						ToastUtils.showToast(R.string.basic_not_sync);
						return;
					}

					DialogUtil.showListDialog(
							mContext,
							getString(
									R.string.options_with_item,
									getString(R.string.responsibility_depart)),
							responsibilityDepartList,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
                                        DialogInterface dialog,
                                        int which) {
									changeResponsibilityDepart(responsibilityDepartList
											.get(which));
									SensorsDataAutoTrackHelper.trackDialog(dialog, which);
								}
							});

				}
			};
			task.start();
		}
			break;
		// The fixed buttons pass their current text; doOperateSkip swaps in the tag when
		// setOperText has renamed a button.
		case R.id.tvOper1:
			doOperateSkip(mTvOper1, mTvOper1.getText().toString());
			break;
		case R.id.tvOper2:
			doOperateSkip(mTvOper2, mTvOper2.getText().toString());
			break;
		case R.id.tvOper3:
			doOperateSkip(mTvOper3, mTvOper3.getText().toString());
			break;
		case R.id.tvOper4:
			doOperateSkip(mTvOper4, mTvOper4.getText().toString());
			break;
		case R.id.tvOper5:
			doOperateSkip(mTvOper5, mTvOper5.getText().toString());
			break;
		case R.id.tvOper6:
			doOperateSkip(mTvOper6, mTvOper6.getText().toString());
			break;
		default:
			break;
		}
		// The analytics helper records every click, whichever branch ran.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Writes the chosen department to the model and the provider row and sets biProblemSync to
	 * "0"; web-opened problems are submitted straight away, others are broadcast to
	 * ProblemReceiver when auto-sync is on.
	 */
	private void changeResponsibilityDepart(final String name) {
		final ProgressDialog progressDialog = PublicFunctions
				.showProgressDialog(mContext, -1,
						R.string.please_wait_for_a_sec, true, false, null);
		RxJavaCall<Object> task = new RxJavaCall<Object>() {
			private List<String> responsibilityDepartList = new ArrayList<String>();

			@Override
			public Object runTask() {
				mProblem.setResponsibilityDepart(name);
				String selection = "biProblemId=? AND "
						+ "biProblemUserId=?";
				// 更新数据库
				ContentValues contentValues = new ContentValues();
				contentValues.put("responsibilityDepart", name);
				contentValues.put("biProblemSync", "0");
				mContext.getContentResolver().update(
						QPIPhoneProvider.BI_PROBLEM_URI, contentValues,
						selection, new String[] { String.valueOf(problemId),
								String.valueOf(mUserId) });

				if ("torbetro.yongsheng.com.ACTION_FROM_WEB".equals(mAction)) {
					BISync biSync = new BISync(QPIApplication.context, null);
					biSync.submitProblem(mProblem);
				}

				return null;
			}

			@Override
			public void finishTask(Object result) {
				PublicFunctions.dismissDialog(progressDialog);
				responsibilityDepartItemView.setTextValue(name);
				if (!"torbetro.yongsheng.com.ACTION_FROM_WEB".equals(mAction)) {
					if (PublicFunctions.checkIsAutoSync(mContext)) {
						Intent intent = new Intent(
								"torbetro.yongsheng.com.ACTION_PROBLEM_OPERATE");
						intent.putExtra("CLASS_NAME",
								ProblemReceiver.class.getName());
						intent.putExtra("PROBLEM", mProblem);
						PublicFunctions.sendBroadcast(mContext, intent);
					}
				}
			}
		};
		task.start();
	}

	private void doOperateSkip(final View view, String operateName) {
		// In web review mode only agree and refuse do anything; both open the operation screen
		// with the review's record id, and any other name returns without action.
		if ("torbetro.yongsheng.com.ACTION_FROM_WEB".equals(mAction) && mReview != null) {
			if (getString(R.string.agree).equals(operateName)) {
				Intent intent = new Intent(mContext,
                        BINewProblemDetailActivity.class);
				intent.putExtra("OPERATE_TYPE",
						BINewProblemDetailActivity.OperateType.APPROVE_OK);
				intent.setAction("torbetro.yongsheng.com.ACTION_FROM_WEB");
				intent.putExtra("PROBLEM ID", mReview.getRecordId());
				intent.putExtra("review", mReview);
				startActivityForResult(intent, REQUEST_OPERATE);
			} else if (getString(R.string.refuse).equals(operateName)) {
				Intent intent = new Intent(mContext,
                        BINewProblemDetailActivity.class);
				intent.putExtra("OPERATE_TYPE",
						BINewProblemDetailActivity.OperateType.APPROVE_REFUSE);
				intent.setAction("torbetro.yongsheng.com.ACTION_FROM_WEB");
				intent.putExtra("PROBLEM ID", mReview.getRecordId());
				intent.putExtra("review", mReview);
				startActivityForResult(intent, REQUEST_OPERATE);
			}
			return;
		}

		// For non-public problems most operations need both a problem type and a responsibility
		// department. The listed operations are exempt; when both are missing a combined prompt is
		// shown, otherwise a prompt for the one that is missing.
		if (!"1".equals(mProblem.getPublicFlag())) {
			if (!mContext.getString(R.string.edit).equals(operateName)
					&& !mContext.getString(R.string.delete).equals(operateName)
					&& !mContext.getString(R.string.more).equals(operateName)
					&& !mContext.getString(R.string.order_separate).equals(operateName)
					&& !mContext.getString(R.string.task_distribution).equals(operateName)
					&& !mContext.getString(R.string.contact_customer).equals(operateName)
					&& !mContext.getString(R.string.dispatch_to_property).equals(operateName)
					&& !mContext.getString(R.string.closed_abnormal).equals(operateName)) {
				if (PublicFunctions.isStringNullOrEmpty(mProblem
						.getProblemTypeId())
						&& PublicFunctions.isStringNullOrEmpty(mProblem
								.getResponsibilityDepart())) {
					ToastUtils
							.showToast(R.string.please_select_problem_type_and_responsibility_depart);
					return;
				} else if (PublicFunctions.isStringNullOrEmpty(mProblem
						.getResponsibilityDepart())) {
					ToastUtils
							.showToast(R.string.please_select_responsibility_depart);
					return;
				} else if (PublicFunctions.isStringNullOrEmpty(mProblem
						.getProblemTypeId())) {
					ToastUtils
							.showToast(R.string.please_select_problem_type2);
					return;
				}
			}
		}
		// Pause needs fresh server state: it syncs, reloads the problem and records synchronously
		// by calling LoadProblemDetail's methods directly, and redraws, which reruns initOpers. It
		// proceeds only if pause is still in the recomputed list, and otherwise reports that the
		// problem cannot be extended.
		boolean isPause = getString(R.string.pause).equals(operateName);
		if (isPause) {
			if (!PublicFunctions.isNetworkAvailable(mContext)) {
				ToastUtils.showToast(R.string.no_network);
				return;
			}
			final ProgressDialog mProgressDialog = PublicFunctions
					.showProgressDialog(mContext, -1,
							R.string.please_wait_for_a_sec, true, false, null);
			final String operateNameF = operateName;
			RxJavaCall<Object> task = new RxJavaCall<Object>() {
				private LoadProblemDetail loadProblemDetail = new LoadProblemDetail();

				@Override
				public Object runTask() {
					BISync biSync = new BISync(BIProblemDetailActivity.this,
							null);
					if (biSync.submitProblemInfo(problemId)) {
						biSync.loadProblemInfo(problemId,
								mProblem.getProblemCategory());
					}
					mProblem.initAllInfoById();
					if (!PublicFunctions
							.isStringNullOrEmpty(mProblem.getProblemId())) {
						return loadProblemDetail.doInBackground();
					}
					return null;
				}

				@Override
				public void finishTask(Object result) {
					if (!isFinishing()) {
						mProgressDialog.dismiss();
					}
					if (!PublicFunctions
							.isStringNullOrEmpty(mProblem.getStatus())) {
						initProblem();
						loadProblemDetail.onPostExecute(null);
					}
					
					if (operateNames.contains(new OperateItem(getString(R.string.pause)))) {
						// 继续后续操作
						mProblemTaskUtil.doOperateSkip(operateNameF, mTask, mProblem, mAction);
					} else {
						ToastUtils.showToast("该问题无法延期");
					}
				}
			};
			task.start();
			return;
		}

		// After rectification is finished the page reloads and marks a change; after delete it
		// closes with RESULT_OK, because the problem no longer exists.
		if (getString(R.string.rectification_finish).equals(operateName)) {
			mProblemTaskUtil
					.setOnOperateFinishListener(new ProblemAdapter.OnOperateFinishListener() {

						@Override
						public void onFinished() {
							isChange = true;
							loadProblem();
						}
					});
		}

		if (getString(R.string.delete).equals(operateName)) {
			mProblemTaskUtil
					.setOnOperateFinishListener(new ProblemAdapter.OnOperateFinishListener() {

						@Override
						public void onFinished() {
							setResult(RESULT_OK);
							finish();
						}
					});
		}

		// A non-empty tag holds the original operation name when a button was relabelled, so it
		// takes precedence over the shown text.
		if (view.getTag() != null
				&& !PublicFunctions.isStringNullOrEmpty(view.getTag()
						.toString())) {
			operateName = view.getTag().toString();
		}

		// "more" opens an action sheet of the operations that did not fit, starting at index 2 to
		// match the two shown buttons; each choice re-enters this method.
		if (getString(R.string.more).equals(operateName)) {
			ActionSheetDialog dialog = new ActionSheetDialog(mContext)
					.builder().setTitle(getString(R.string.options))
					.setCancelable(true);
			for (int i = 2; i < operateNames.size(); i++) {
				final String name = operateNames.get(i).getOperateName();
				dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								doOperateSkip(view, name);
							}
						});
			}
			dialog.show();
			return;
		}
		
		// 继续后续操作
		mProblemTaskUtil.doOperateSkip(operateName, mTask, mProblem, mAction);
	}

	/**
	 * Sends the approval decision for the review record, using the endpoint ProblemTaskUtil picks
	 * for the review's category. On "200" the manager flag is cleared so initOpers stops offering
	 * agree and refuse, and the page reloads.
	 */
	private void operateApprove(final String flag) {
		new QPIAsyncTask<Void, Void>() {

			private ProgressDialog mProgressDialog;
			private BaseHttpResult httpResult = new BaseHttpResult();

			@Override
			protected void onPreExecute() {
				mProgressDialog = PublicFunctions.showProgressDialog(
						mContext, -1,
						R.string.please_wait_for_a_sec, true, false,
						mProgressDialog);
			}

			@Override
			protected Void doInBackground(Void... params) {
				Map<String, String> biap = new HashMap<String, String>();
				biap.put("userId", mUserId);
				biap.put("quesTaskId", mReview.getRecordId());
				biap.put("Flag", flag);
				InputStream inputStream = null;
				try {
					// A temporary problem carrying only the review's category is enough for
					// getProblemUrl to pick the endpoint.
					BIProblem problem = new BIProblem();
					problem.setProblemCategory(mReview.getCategory());
					inputStream = HttpUtil
							.submitToServer(
									mProblemTaskUtil
											.getProblemUrl(
													problem,
													"https://backend.example/mkf/rest/syncTaskInfo/agreeOrReject"),
									biap);
					if (inputStream != null) {
						try {
							String result = new String(
									JsonUtils.readInputStream(inputStream),
									"UTF-8");
							httpResult.initWithJson(result);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (inputStream != null) {
						inputStream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (!isFinishing()) {
					mProgressDialog.dismiss();
				}

				// Failures only show the server's description; the review and the page are left
				// unchanged.
				if (!"200".equals(httpResult.getResultCode())) {
					ToastUtils.showToast(httpResult.getResultDesc());
					return;
				}

				isChange = true;
				mReview.setManagerFlag("false");
				loadProblem();
			}
		}.execute();
	}

	/**
	 * 问题位置定位
	 */
	private void onPositionClicked() {
		// Opens the model figure viewer at the problem's position; its RESULT_OK comes back under
		// 2450 and reloads without syncing.
		Intent intent = new Intent(this, BIModelFigureActivity.class);
		intent.setAction("viewModelFigure");
		intent.putExtra("taskId", mProblem.getTaskId());
		intent.putExtra("PROBLEM_CATEGORY",
				mProblem.getProblemCategory());
		intent.putExtra("APARTMENT ID",
				mProblem.getApartmentId());
		intent.putExtra("APARTMENT_IS_FlAG",
				mProblem.getApartmentId());
		intent.putExtra(
				"APARTMENT ADDRESS",
				PublicFunctions.getAddress(mProblem
						.getApartment()));
		intent.putExtra("houseTypeImageId",
				mProblem.getHouseTypeImageId());
		intent.putExtra("PROBLEM ID", mProblem.getProblemId());
		intent.putExtra("APARTMENT", mProblem.getApartment());
		startActivityForResult(intent, 2450);
	}

	private void initProblem() {
		// Fills the header views from mProblem, rebuilds the overflow menu and right button, and
		// starts or stops the reply countdown; it is called after every load and before initOpers.
		boolean isComplainMode = mProblemTaskUtil
				.getIsComplainMode(mProblem.getProblemCategory());
		String problemCategory = mProblem.getProblemCategory();
		// 不显示责任单位
		if ("6".equals(mProblem
				.getProblemCategory())
				|| "9".equals(mProblem
						.getProblemCategory())) {
			accountabilityUnitOtherItemView.setVisibility(View.GONE);
			accountabilityUnitItemView.setVisibility(View.GONE);
		} else {
			accountabilityUnitOtherItemView.setVisibility(View.VISIBLE);
			accountabilityUnitItemView.setVisibility(View.VISIBLE);
		}

		String problemTypeName = PublicFunctions.getDefaultIfEmpty(
				mProblem.getProblemTypeNameDisplay(),
				mContext.getString(R.string.nothing));
		// Header text is "roomType-problemType-description" with defaults for missing parts.
		// Example: no room type, type "Leak", no description gives "<other>-Leak-<nothing>".
		String dispalyName = PublicFunctions.getDefaultIfEmpty(mProblem
				.getRoomTypeName(), mContext.getString(R.string.other))
				+ "-" + problemTypeName;

		String description = PublicFunctions.getDefaultIfEmpty(
				mProblem.getDescription(), mContext.getString(R.string.nothing));
		dispalyName += ("-" + description);
		tvProblemType.setText(dispalyName);
		
		String s = PublicFunctions.getDefaultIfEmpty(mProblem.getOriUserName(), "");
				
		// Assumes the submit time is non-null and at least ten characters long, since only its
		// date part is shown.
		personItemView.setTextValue(s + "（"
				+ mProblem.getSubmitTime().substring(0, 10) + "）");
		initWithLength(personItemView, 5);
		followUserItemView.setTextValue(PublicFunctions.getDefaultIfEmpty(
				mProblem.getFollowUserName(), ""));
		initWithLength(followUserItemView, 5);
		String remindTime = "";
		// remindTime is computed only when there is an end time; the deadline label further down
		// depends on it.
		if (!PublicFunctions.isStringNullOrEmpty(mProblem.getEndTime())) {
			remindTime = PublicFunctions
					.calculateDeadlineTimeDiff(mProblem);
			String day = getString(R.string.inspect_day,
					mProblem.getLimitedDay());
			endTimeItemView.setTextValue(PublicFunctions
					.getDisplayFullTime(mProblem.getEndTime())
					+ "（" + day + "）");
		}
		initWithLength(endTimeItemView, 5);
		// The end-time row is hidden for categories "1", "2" and "4", for responsibility side "3",
		// and for public problems.
		if ("2".equals(mProblem
				.getProblemCategory())
				|| "1".equals(mProblem
						.getProblemCategory())
				|| "4".equals(mProblem
						.getProblemCategory())
				|| "3"
						.equals(mProblem.getResponsibilitySide())
				|| "1".equals(mProblem.getPublicFlag())) {
			endTimeItemView.setVisibility(View.GONE);
		} else {
			endTimeItemView.setVisibility(View.VISIBLE);
		}

		if (!PublicFunctions.isStringNullOrEmpty(mProblem.getAppointTime())) {
			appointTimeItemView.setTextValue(mProblem.getAppointTime());
			appointTimeItemView.setVisibility(View.VISIBLE);
		} else {
			appointTimeItemView.setVisibility(View.GONE);
		}
		initWithLength(appointTimeItemView, 5);

		String linkName = mProblem.getContactName();
		String linkPhone = mProblem.getContactPhone();
		BIApartment apartment = mProblem.getApartment();
		// Without a contact name on the problem, the apartment's contact name and phone are used;
		// the phone ends up in tvOwnerPhone's tag for dialing.
		if (PublicFunctions.isStringNullOrEmpty(linkName)) {
			linkName = PublicFunctions.getDefaultIfEmpty(apartment.getContactName());
			linkPhone = PublicFunctions.getDefaultIfEmpty(apartment.getContactPhone());
		}
		tvOwnerPhone.setTag(linkPhone);
		tvOwnerPhone.setOnClickListener(this);

		descriptionItemView.setTextValue(PublicFunctions
				.getDefaultIfEmpty(mProblem.getDescription()));
		initWithLength(descriptionItemView, 5);

		btnSelectOwner.setOnClickListener(this);

		BIAccountabilityUnit unit = mProblem.getUnit();
		accountabilityUnitItemView.setTextValue(unit.getBuilderName());
		initWithLength(accountabilityUnitItemView, 5);

		problemTypeName = mProblem.getProblemTypeNameDisplay();
		problemTypeItemView.setTextValue(problemTypeName);
		initWithLength(problemTypeItemView, 5);

		String status = mProblem.getStatus();
		String pauseStatus = mProblem.getPauseStatus();
		String closeStatus = mProblem.getCloseStatus();
		String giveout = mProblem.isGiveOut();
		
		// 检查当前账号是否为负责人
		String checkNo = mProblem.getCheckUserId();
		String userId = MySPUtilsName.getSP("userId", "");
		// The bottom bar is hidden when a check user is set and is not the current user; with no
		// check user it keeps its current visibility.
		if (checkNo != null && !checkNo.equals(userId)) {
			bottomBar.setVisibility(View.GONE);
		}
		topLayout.setVisibility(View.GONE);

		tvProblemStatus.setText(PublicFunctions.getStatusName(this,
				mProblem));
		// Position is offered in the menu only when a house type image and both coordinates exist.
		boolean isShowLocation = !PublicFunctions
				.isStringNullOrEmpty(mProblem.getHouseTypeImageId())
				&& (!PublicFunctions.isStringNullOrEmpty(mProblem
						.getLocationX()))
				&& (!PublicFunctions.isStringNullOrEmpty(mProblem
						.getLocationY()));
		// The contact address is preferred over the house location for both the label and the
		// room-change message.
		location = PublicFunctions.getDefaultIfEmpty(mProblem
				.getContactAddress());
		if (PublicFunctions.isStringNullOrEmpty(location)) {
			location = mProblem.getHouseLocation();
		}
		String tvLocation = location;
		if (!PublicFunctions.isStringNullOrEmpty(linkName)) {
			tvLocation += " | " + linkName;
		}
		addressDegreeItemView.setText(tvLocation);

		// Refresh is always the first entry; a review view shows only refresh.
		mMenuItems.clear();
		mMenuItems.add(getString(R.string.refresh));
		if (isShowLocation) {
			mMenuItems.add(getString(R.string.position_without_point));
		}
		if (!PublicFunctions.isStringNullOrEmpty(mProblem.getApartmentId())) {
			mMenuItems.add(getString(R.string.relative_problem));
		}

		// 同步完成后加入复制问题功能
        if (("2".equals(problemCategory)
						   || "4".equals(problemCategory))
        		&& !QPIConstants.TEMP_NOT_SYNC.equals(mProblem.getIsSync())) {
            // Copying is offered only for categories "2" and "4" once the problem is synced.
            mMenuItems.add(getString(R.string.copy_problem));
        }

        if (mProblem.getIsDailyMode() && !PublicFunctions.isStringNullOrEmpty(mProblem.getOwnerUserId())) {
			mMenuItems.add(getString(R.string.customer_impression));
		}
		
		if (mReview != null) {
			mMenuItems.clear();
			mMenuItems.add(getString(R.string.refresh));
		}

		if (mMenuItems.size() == 0) {
			mRightButton.setVisibility(View.INVISIBLE);
		} else {
			mRightButton.setVisibility(View.VISIBLE);
			// Several entries show the more icon with tag "more"; a single entry shows its own
			// icon or text, and its label becomes the tag that onClick passes on.
			if (mMenuItems.size() > 1) {
				mRightButton.setText("");
				mRightButton
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								getResources()
										.getDrawable(R.drawable.btn_more), null);
				mRightButton.setTag("more");
			} else {
				String title = mMenuItems.get(0);
				if (getString(R.string.refresh).equals(title)) {
					mRightButton.setText("");
					mRightButton.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(R.drawable.btn_sync_bg),
							null);
				}  else if (getString(R.string.position_without_point).equals(
						title)) {
					mRightButton.setText(R.string.position_without_point);
					mRightButton.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									R.drawable.transparent), null);
				} else if (getString(R.string.relative_problem).equals(
						title)) {
					mRightButton.setText(R.string.relative_problem);
					mRightButton.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									R.drawable.transparent), null);
				}
				mRightButton.setTag(mMenuItems.get(0));
			}
		}

		emergencyDegreeItemView.setText(mProblem.getEmergencyDegreeName());

		if (!PublicFunctions.isStringNullOrEmpty(mProblem.getTaskSource())) {
			taskSourceItemView.setText(mProblem.getTaskSource());
			taskSourceItemView.setVisibility(View.VISIBLE);
		} else {
			taskSourceItemView.setVisibility(View.GONE);
		}

		if (!PublicFunctions.isStringNullOrEmpty(mProblem
				.getResponsibilityDepart())) {
			responsibilityDepartItemView.setTextValue(mProblem
					.getResponsibilityDepart());
		}
		initWithLength(responsibilityDepartItemView, 5);
		// The responsibility department row is shown only in complaint mode as ProblemTaskUtil
		// decides it for this category.
		if (isComplainMode) {
			findViewById(R.id.view_responsibilityDepart).setVisibility(
					View.VISIBLE);
		} else {
			findViewById(R.id.view_responsibilityDepart).setVisibility(
					View.GONE);
		}

		// Emergency degree is hidden for categories "1" and "2" and for the general level; the
		// very-urgent level gets one colour pair and every other level another.
		if ("2".equals(problemCategory)
				|| "1".equals(problemCategory)) {
			emergencyDegreeItemView.setVisibility(View.GONE);
		} else {
			emergencyDegreeItemView.setVisibility(View.VISIBLE);
			if (getString(R.string.emergency_degree_general).equals(
					mProblem.getEmergencyDegreeName())) {
				emergencyDegreeItemView.setVisibility(View.GONE);
			} else if (getString(R.string.emergency_degree_urgent_very).equals(
					mProblem.getEmergencyDegreeName())) {
				emergencyDegreeItemView.setTextColor(Color
						.parseColor("#E02020"));
				emergencyDegreeItemView.setBackgroundColor(Color
						.parseColor("#0fE02020"));
			} else {
				emergencyDegreeItemView.setTextColor(Color
						.parseColor("#F7B500"));
				emergencyDegreeItemView.setBackgroundColor(Color
						.parseColor("#0fF7B500"));
			}
		}

		// otherBuilders is a JSON array of objects, and their builderName values are joined with
		// commas. Example: [{"builderName":"A"},{"builderName":"B"}] gives "A,B"; a parse error
		// leaves the value empty.
		String builderNames = "";
		if (!PublicFunctions.isStringNullOrEmpty(mProblem.getOtherBuilders())) {
			try {
				StringBuilder builder = new StringBuilder();
				JSONArray jsonArray = new JSONArray(
						mProblem.getOtherBuilders());

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject builderObject = jsonArray.getJSONObject(i);
					if (i > 0) {
						builder.append(",");
					}
					builder.append(builderObject
							.getString("builderName"));
				}
				builderNames = builder.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		accountabilityUnitOtherItemView.setTextValue(builderNames);
		initWithLength(accountabilityUnitOtherItemView, 5);

		// Status "-1" restarts the countdown to the reply deadline: the old timer and any pending
		// update message are dropped before setTime creates a new timer.
		if ("-1".equals(status)) {
			if (countTimer != null) {
				countTimer.cancel();
				countTimer = null;
			}
			mHandler.removeMessages(1);
			setTime(mProblem.getReplyCustomerDeadLine());
		} else if ("2".equals(pauseStatus)
				|| "4".equals(status)
				|| PublicFunctions.isStringNullOrEmpty(mProblem.getEndTime())
                || "3".equals(mProblem.getResponsibilitySide())
                || "1".equals(mProblem.getPublicFlag())
				|| "2".equals(mProblem.getProblemCategory())
				|| "1".equals(mProblem.getProblemCategory())
				|| "4".equals(mProblem.getProblemCategory())) {
			tvReplyCustomerDeadline.setVisibility(View.GONE);
		} else {
			// Otherwise the label shows remindTime up to and including the first hour-unit marker;
			// text containing the remaining marker is grey, anything else is red.
			tvReplyCustomerDeadline.setVisibility(View.VISIBLE);
			String dst = mContext.getString(R.string.unit_hour_all, "");
			tvReplyCustomerDeadline.setText(remindTime.substring(0, remindTime.indexOf(dst) + dst.length()));
			if (remindTime.contains(mContext.getString(R.string.surplus,""))) {
				tvReplyCustomerDeadline.setTextColor(mContext.getResources().getColor(R.color.ebei_text_common_grey));
			} else {
				tvReplyCustomerDeadline.setTextColor(Color.parseColor("#E60013"));
			}
		}
		// The reply deadline row is shown only in daily mode.
		if (mProblem.getIsDailyMode()) {
			replyCustomerDeadlineItemView.setVisibility(View.VISIBLE);
		} else {
			replyCustomerDeadlineItemView.setVisibility(View.GONE);
		}
		replyCustomerDeadlineItemView.setTextValue(mProblem
				.getReplyCustomerDeadLine());
		initWithLength(replyCustomerDeadlineItemView, 5);

		// 显示任务编号
		taskCodeItemView.setTextValue(mProblem
				.getQuesTaskCode());
		initWithLength(taskCodeItemView, 5);

		taskCodeOldItemView.setTextValue(mProblem
				.getSeparateOriProblemCode());
		initWithLength(taskCodeOldItemView, 5);

		// A problem split from another shows the original's code underlined and clickable, opening
		// a new detail page for the original id.
		if (!PublicFunctions.isStringNullOrEmpty(mProblem.getSeparateOriProblemId())
				&& !mProblem.getSeparateOriProblemId().equals(mProblem.getProblemId())) {
			TextView separateOriProblemCode = taskCodeOldItemView.getTextView();
			String text = separateOriProblemCode.getText().toString();
			SpannableString spannableString = new SpannableString(text);
			// The span starts after the last full-width space, which initWithLength uses to pad
			// titles, so only the value part is styled.
			int startIndex = text.lastIndexOf("　") + 1;
			spannableString.setSpan(new UnderlineSpan(), startIndex, text.length(), 0);
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_blue)), startIndex,
					text.length(), 0);
			separateOriProblemCode.setText(spannableString);
			separateOriProblemCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, BIProblemDetailActivity.class);
					intent.putExtra("PROBLEM ID", mProblem.getSeparateOriProblemId());
					intent.putExtra("PROBLEM_CATEGORY", mProblem.getProblemCategory());
					startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			taskCodeOldItemView.setVisibility(View.VISIBLE);
		} else {
			taskCodeOldItemView.setVisibility(View.GONE);
		}

		// The level's colour pair is chosen by which of four marker characters it contains; a
		// level containing none keeps whatever colours the view already had.
		String complaintLevel = mProblem.getComplaintLevel();
		if (!PublicFunctions.isStringNullOrEmpty(complaintLevel)) {
			tvComplaintLevel.setText(complaintLevel);

			if (complaintLevel.contains("一")) {
				tvComplaintLevel.setTextColor(Color.parseColor("#E02020"));
				tvComplaintLevel.setBackgroundColor(Color.parseColor("#0fE02020"));
			} else if (complaintLevel.contains("二")) {
				tvComplaintLevel.setTextColor(Color.parseColor("#FA6400"));
				tvComplaintLevel.setBackgroundColor(Color.parseColor("#0fFA6400"));
			} else if (complaintLevel.contains("三")) {
				tvComplaintLevel.setTextColor(Color.parseColor("#F7B500"));
				tvComplaintLevel.setBackgroundColor(Color.parseColor("#0fF7B500"));
			} else if (complaintLevel.contains("四")) {
				tvComplaintLevel.setTextColor(Color.parseColor("#2761FF"));
				tvComplaintLevel.setBackgroundColor(Color.parseColor("#0f2761FF"));
			}
			tvComplaintLevel.setVisibility(View.VISIBLE);
		} else {
			tvComplaintLevel.setVisibility(View.GONE);
		}

		tvResponsibilitySide.setText(mProblem.getResponsibilitySideName());
	}

	public void onBottomLayoutClicked(View view) {
		// Opens the operation screen for this problem; its RESULT_OK comes back under 2455 and
		// reloads without syncing.
		Intent intent = new Intent(this,
                BINewProblemDetailActivity.class);
		intent.putExtra("PROBLEM_CATEGORY", problemCategory);
		intent.putExtra("PROBLEM ID", problemId);
		intent.putExtra("PROBLEM", mProblem);
		startActivityForResult(intent, 2455);
	}

	private void handlePhotograph(final Intent data) {
		// Reads the captured media paths; only when there is at least one does it open the
		// operation screen with a copy of the launching intent, the paths and isFromCamera set.
		RxJavaCall<Boolean> call = new RxJavaCall<Boolean>() {
			private ArrayList<String> attachments = new ArrayList<String>();

			@Override
			public Boolean runTask() {
				if (data != null) {
					attachments = PublicFunctions
							.getMediaPathsFromIntent(data);
				}
				if (attachments != null && attachments.size() > 0) {
					return true;
				}
				return false;
			}

			@Override
			public void finishTask(Boolean result) {
				if (result) {
					Intent intent = PublicFunctions.getIntentFromClone(getIntent());
					intent.setClass(BIProblemDetailActivity.this,
                            BINewProblemDetailActivity.class);
					intent.putExtra("PROBLEM ID", problemId);
					intent.putExtra("OPERATE_TYPE", mOperateType);
					intent.putExtra("isFromCamera", true);
					intent.putExtra(
							"TEMP_TASK_ATTACHMENT_EXTRA_NAME",
							attachments);
					intent.putExtra("PROBLEM", mProblem);
					startActivityForResult(intent, 2455);
				}
			}
		};
		call.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; cancelled child activities leave the page
		// unchanged.
		if (Activity.RESULT_OK == resultCode) {
			if (2455 == requestCode
					|| 2451 == requestCode
					|| 2450 == requestCode) {
				// 2451 (editing) may return without data, which is ignored; 2455 and 2450 read the
				// result's data, so those screens must return an intent.
				if (2451 == requestCode && data == null) {
					return;
				}
				isChange = true;
				BIProblem problem = (BIProblem) data
						.getSerializableExtra("PROBLEM");
				loadProblem(false);
				
			} else if (requestCode == REQUEST_CAMERA) {
				handlePhotograph(data);
			} else if (requestCode == 2454) {
				Service selectService = (Service) data
						.getSerializableExtra("Service");
				if (selectService != null
						&& !PublicFunctions.isStringNullOrEmpty(selectService
								.getServiceId())) {
					isChange = true;
					loadProblem();
				}
			} else if (requestCode == MODIFY_PROBLEM_ROOM) {
				if (data != null) {
					String toTaskId = data.getStringExtra("taskId");
					BIApartment apartment = (BIApartment) data
							.getSerializableExtra("room");

					// Builds the room-change description from the old location and the new address
					// before the problem's task and apartment are rewritten, then records the move
					// on both the new and the old room.
					String getOldRoom = "房间由"+location+"更改为"+PublicFunctions.getAddress(apartment);

					String oldTaskId = mProblem.getTaskId();
					String oldApartmentId = mProblem.getApartmentId();

					mProblem.setTaskId(toTaskId);
					mProblem.setHouseLocation(PublicFunctions
							.getAddress(apartment));
					mProblem.setApartmentId(apartment.getApartmentId());

					mProblem.operateProblemRoom(getOldRoom);
					mProblem.operateoldRoom(oldTaskId, oldApartmentId);
					loadProblem();
				}
			} else if (requestCode == REQUEST_OPERATE) {
				// Returning from approval clears the manager flag so agree and refuse are no
				// longer offered, then reloads.
				isChange = true;
				mReview.setManagerFlag("false");
				loadProblem();
			} else if (requestCode == REQUEST_HOUSE_TYPE_ACTIVITY) {
				BIApartment apartment = (BIApartment) data
						.getSerializableExtra("room");
				if (apartment == null) {
					return;
				}
				String oldId = mProblem.getApartmentId();
				// The room is changed only when the apartment id actually differs, or when the
				// problem had none.
				if (oldId == null || !oldId.equals(apartment.getApartmentId())) {
					modifyRoomInfo(data);
				}
			}
		}
	}

	/**
	 * 跳转到问题编辑页面
	 */
	private void showDialog(boolean isEdit) {

		// Categories "6" and "9" skip the editor and run the confirm operation through
		// ProblemTaskUtil; others open the problem editor in room-edit mode with a copy of the
		// launching intent, and its result returns under 2451.
		if ("6".equals(mProblem.getProblemCategory())
				|| "9".equals(mProblem.getProblemCategory())) {
			mProblemTaskUtil.doOperateSkip(getString(R.string.ok), mTask, mProblem, mAction);
		} else {
			boolean isComplainMode = mProblem.getIsComplainMode();
			boolean isDailyMode = mProblem.getIsDailyMode();

			Intent intent = PublicFunctions.getIntentFromClone(getIntent());
			intent.setClass(this,
                    BINewProblemActivity.class);
			intent.setAction("edit");
			intent.putExtra("editMode",
					"problemRoomEdit");
			intent.putExtra("actionMode", mAction);
			intent.putExtra("taskId",
					mProblem.getTaskId());
			intent.putExtra("APARTMENT ADDRESS",
					PublicFunctions.getAddress(mProblem
									.getApartment()));
			intent.putExtra("APARTMENT", mProblem.getApartment());
			intent.putExtra("PROBLEM ID",
					mProblem.getProblemId());
			intent.putExtra("PROBLEM_CATEGORY",
					mProblem.getProblemCategory());
			intent.putExtra("PROBLEM", mProblem);
			startActivityForResult(intent, 2451);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}

	}

	/**
	 * The room is read from the result in onPreExecute, ProblemTaskUtil applies it to a
	 * one-element list of problems in the background on the HTTP thread pool, and the page then
	 * broadcasts when auto-sync is on and reloads.
	 */
	private void modifyRoomInfo(final Intent data) {
		new QPIAsyncTask<Void, Boolean>() {

			private BIApartment apartment;
			private String apartmentId;

			@Override
			protected void onPreExecute() {
				progressDialog = PublicFunctions.showProgressDialog(mContext,
						R.string.please_wait_for_a_sec,
						R.string.please_wait_for_a_sec, false, false,
						progressDialog);
				apartment = (BIApartment) data.getSerializableExtra("room");
				apartmentId = apartment
						.getApartmentId();
			}

			@Override
			protected Boolean doInBackground(Void... arg0) {
				ArrayList<BIProblem> problem = new ArrayList<BIProblem>();
				problem.add(mProblem);
				mProblemTaskUtil.modifyRoomInfo(problem, apartment, mTask);
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				PublicFunctions.dismissDialog(progressDialog);
				ToastUtils.showToast(R.string.operate_success);
				if (PublicFunctions.checkIsAutoSync(mContext)) {
					Intent intent = new Intent(
							"torbetro.yongsheng.com.ACTION_PROBLEM_OPERATE");
					intent.putExtra("CLASS_NAME",
							ProblemReceiver.class.getName());
					intent.putExtra("PROBLEM", mProblem);
					PublicFunctions.sendBroadcast(mContext, intent);
				}
				isChange = true;
				loadProblem();
			}
		}.execute(QPIThreadPool.HTTP_THREAD_POOL);

	}

	/**
	 * Pads a title so its value starts at column `length` and cuts it there. Example: "AB：xyz" has
	 * colon index 2, so startIndex is 3; two full-width spaces are inserted, and taking 5
	 * characters leaves "AB：" followed by two spaces. A title without "：" is left unchanged.
	 */
	public void initWithLength(CommonProblemDetailItemView itemView, int length) {
		String title = itemView.getTitle();
		int startIndex = title.indexOf("：") + 1;
		if (startIndex <= 0) {
			return;
		}
		int endIndex = length;
		if (startIndex < endIndex) {
			String space = "：";
			for (int i2 = 0; i2 < endIndex - startIndex; i2++) {
				space += "　";
			}
			title = title.replaceFirst("：", space);
		} else {
			endIndex = startIndex;
		}
		if (itemView instanceof CommonProblemDetailItemView) {
			itemView.setTitle(title.substring(0, endIndex));
		} else {
			itemView.setTitle(title);
		}
	}

	/**
	 * One timer instance per activity; its stored deadline string can be replaced without
	 * rescheduling.
	 */
	CountTimer countTimer;
	// 设置倒计时的控件
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i("BIProblemDetailActivit", "setTime handleMessage");
			if (msg.what == 1) {
				if ("-1"
						.equals(mProblem.getStatus())) {

					Bundle bundle = msg.getData();
					tvReplyCustomerDeadline.setText(bundle.getString("text"));
					tvReplyCustomerDeadline.setTextColor(bundle.getInt("color"));
				}
			}
		}
	};

	class CountTimer extends Timer {
		private String time;

		public CountTimer(String time) {
			setTime(time);
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getTime() {
			return time;
		}
	}

	/**
	 * Turns the deadline into display text and a colour: a remaining time is normal-coloured, an
	 * overdue one red. A zero-day segment is removed by replacing the prefix formatted with "0"
	 * days by the prefix formatted with an empty argument.
	 */
	private void calculateTime() {
		Message msg = Message.obtain();
		msg.what = 1;
		Bundle data = new Bundle();
		String dt = "";
		String remindTime = PublicFunctions
				.calculateDeadlineTimeDiff(countTimer.getTime());
		if (remindTime.contains(mContext.getString(R.string.surplus,""))) {
			data.putInt("color", mContext.getResources().getColor(
					R.color.item_front_color));
			dt = remindTime.replace(
					mContext.getString(R.string.surplus,
							mContext.getString(R.string.inspect_day, "0")),
					mContext.getString(R.string.surplus, ""));
		} else {
			data.putInt("color", mContext.getResources().getColor(
					R.color.ebei_overdue_red));
			dt = remindTime.replace(
					mContext.getString(R.string.extend,
							mContext.getString(R.string.inspect_day, "0")),
					mContext.getString(R.string.extend, ""));
		}
		data.putString("text", mContext.getString(R.string.owner_end_date_line_short) + dt);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	/**
	 * An empty time stops the countdown; an existing timer just takes the new time and redraws
	 * once; otherwise a timer is created and scheduled every 1000 ms from delay 0, which also
	 * gives an immediate tick after the direct first calculation.
	 */
	public void setTime(final String time) {
		if (PublicFunctions.isStringNullOrEmpty(time)) {
			if (countTimer != null) {
				countTimer.cancel();
				countTimer = null;
			}
			return;
		}
		if (countTimer != null) {
			countTimer.setTime(time);
			calculateTime();
		} else {
			countTimer = new CountTimer(time);
			calculateTime();
			countTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					calculateTime();
				}
			}, 0, 1000);
		}
	}

	/**
	 * 加载问题记录
	 */
	private class LoadProblemDetail extends AsyncTask<Void, Void, Cursor> {

		/**
		 * Reads this problem's records in ascending submit time, moves creation records to the
		 * front, then reverses the list. Example: t1 new, then t2, t3 gives [t1, t2, t3] reversed
		 * to [t3, t2, t1]; if t2 is the creation record, [t2, t1, t3] becomes [t3, t1, t2].
		 */
		private LayoutInflater inflater = null;
		private List<BIProblemDetail> problemDetails = new ArrayList<BIProblemDetail>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = PublicFunctions.showProgressDialog(
					BIProblemDetailActivity.this,
					R.string.please_wait_for_a_sec,
					R.string.please_wait_for_a_sec, false, false,
					progressDialog);
		}

		@Override
		protected Cursor doInBackground(Void... p) {
			String selection = "biProblemId=?"
					+ " AND " + "userId=?";
			Cursor cursor = getContentResolver().query(
					QPIPhoneProvider.BI_DETAIL_URI, null, selection,
					new String[] { String.valueOf(problemId),
							String.valueOf(mUserId) },
					"biDetailSubmitTime ASC");

			if (cursor != null) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					BIProblemDetail detail = new BIProblemDetail();
					detail.initWithCursor(cursor);
					if (getString(R.string.new_task).equals(
							detail.getRecordType())
							|| getString(R.string.new_problem).equals(
									detail.getRecordType())) {
						problemDetails.add(0, detail);
					} else {
						problemDetails.add(detail);
					}
				}
				cursor.close();
			}
			Collections.reverse(problemDetails);
			return null;
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			if (inflater == null) {
				inflater = getLayoutInflater();
			}
			problem_detail_layout.removeAllViews();
			int size = problemDetails.size();
			for (int i = 0; i < size; i++) {
				BIProblemDetail problemDetail = problemDetails.get(i);
				BIProblemRecordLayout problemRecordLayout = (BIProblemRecordLayout) inflater
						.inflate(R.layout.problem_record_layout, null);
				problemRecordLayout.setPositon(i);
				problemRecordLayout.setTotalCount(size);
				problemRecordLayout.setupLayout(problemDetail);
				problemRecordLayout.setTag(problemDetail.getProblemDetailId());
				/* 将数据加入到问题描述框 */
				problem_detail_layout.addView(problemRecordLayout);
			}
			if (!isFinishing()) {
				PublicFunctions.dismissDialog(progressDialog);
			}
			mPullToRefreshView.onHeaderRefreshComplete();
			initOpers();
		}
	}

	/***************************** 外网 第一次加载数据 *****************************/
	private class LoadProblemFromWeb extends AsyncTask<Void, Void, Cursor> {

		/**
		 * Server-side load used for the web action: records and their attachments are fetched
		 * together, and attachments are grouped by the server detail id they belong to.
		 */
		private List<BIProblemDetail> mProblemDetails = new ArrayList<BIProblemDetail>();
		private Map<String, List<QPIAttachmentBean>> mProblemAttachmentsMap = new HashMap<String, List<QPIAttachmentBean>>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 初始化对话框
			progressDialog = PublicFunctions.showProgressDialog(
					BIProblemDetailActivity.this,
					R.string.please_wait_for_a_sec,
					R.string.please_wait_for_a_sec, false, false,
					progressDialog);
		}

		@Override
		protected Cursor doInBackground(Void... p) {

			// 加载信息
			BISync biSync = new BISync(BIProblemDetailActivity.this, null);
			// mProblem is replaced by the first server result; with no result the existing model
			// is kept and only reloaded by id.
			List<BIProblem> problems = biSync.loadProblemWithIdFromWeb(
					problemId, problemCategory);
			if (problems != null && problems.size() > 0) {
				mProblem = problems.get(0);
			}
			mProblem.initAllInfoWithId();

			if (PublicFunctions.isStringNullOrEmpty(problemCategory)) {
				problemCategory = mProblem.getProblemCategory();
			}
			// 加载task信息
			if (PublicFunctions.isStringNullOrEmpty(taskId)) {
				taskId = mProblem.getTaskId();
				mTask.setTaskId(taskId);
				mTask.initWithId();
			}

			// 加载问题详情
			List<BIProblemDetail> fromWebProblemDetails = biSync
					.loadProblemDetailFromWeb(problemId, problemCategory);

			if (fromWebProblemDetails != null
					&& fromWebProblemDetails.size() > 0) {
				mProblemDetails.addAll(fromWebProblemDetails);
			}
			// Creation records sort last and all others by submit time, newest first. Example: new
			// (t1), t2, t3 orders as [t3, t2, t1-new]; a null submit time on t1 is replaced by a
			// default before comparing.
			Collections.sort(mProblemDetails, new Comparator<BIProblemDetail>() {

				@Override
				public int compare(BIProblemDetail t1, BIProblemDetail t2) {
					if (getString(R.string.new_task).equals(t1.getRecordType())
							|| getString(R.string.new_problem).equals(
									t1.getRecordType())) {
						return 1;
					}

					if (getString(R.string.new_task).equals(t2.getRecordType())
							|| getString(R.string.new_problem).equals(
									t2.getRecordType())) {
						return -1;
					}
					return -PublicFunctions.getDefaultIfEmpty(
							t1.getSubmitTime()).compareTo(t2.getSubmitTime());
				}
			});

			// 加载附件
			List<String> detailIds = new ArrayList<String>();
			for (BIProblemDetail problemDetail : mProblemDetails) {
				detailIds.add(problemDetail.getProblemDetailId());
			}

			List<QPIAttachmentBean> fromWebAttachments = biSync
					.loadAttachmentsFromWeb(detailIds, mUserId,
							"BI_ATTACHMENT", problemCategory);

			if (fromWebAttachments != null && fromWebAttachments.size() > 0) {
				// A local attachment with the same file id replaces the server copy when it
				// already knows its server detail id; either way it is grouped under that detail
				// id.
				for (QPIAttachmentBean attachment : fromWebAttachments) {
					QPIAttachmentBean realQPIAttachmentBean = new QPIAttachmentBean();
					realQPIAttachmentBean.setFileId(attachment.getFileId());
					realQPIAttachmentBean.initWithId();
					if (!PublicFunctions.isStringNullOrEmpty(realQPIAttachmentBean
							.getServerTaskDetailId())) {
						attachment = realQPIAttachmentBean;
					}

					List<QPIAttachmentBean> attachments = mProblemAttachmentsMap
							.get(attachment.getServerTaskDetailId());
					if (attachments == null) {
						attachments = new ArrayList<QPIAttachmentBean>();
						mProblemAttachmentsMap.put(
								attachment.getServerTaskDetailId(),
								attachments);
					}
					attachments.add(attachment);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			if (!PublicFunctions
					.isNetworkAvailable(mContext)) {
				ToastUtils.showToast(R.string.no_network);
			}

			// 更新页面
			if (!PublicFunctions.isStringNullOrEmpty(mProblem.getStatus())) {
				initProblem();

				problem_detail_layout.removeAllViews();
				for (int i = 0; i < mProblemDetails.size(); i++) {
					BIProblemDetail problemDetail = mProblemDetails.get(i);
					BIProblemRecordLayout problemRecordLayout = (BIProblemRecordLayout) getLayoutInflater()
							.inflate(R.layout.problem_record_layout, null);
					problemRecordLayout.setAction(mAction);

					List<QPIAttachmentBean> attachments = mProblemAttachmentsMap
							.get(problemDetail.getProblemDetailId());
					if (attachments == null) {
						attachments = new ArrayList<QPIAttachmentBean>();
					}

					problemRecordLayout.setAttachment(attachments);
					problemRecordLayout.setPositon(i);
					problemRecordLayout.setTotalCount(mProblemDetails.size());
					problemRecordLayout.setupLayout(problemDetail);
					problemRecordLayout.setTag(problemDetail
							.getProblemDetailId());
					/* 将数据加入到问题描述框 */
					problem_detail_layout.addView(problemRecordLayout);
				}
			}

			if (!isFinishing()) {
				PublicFunctions.dismissDialog(progressDialog);
			}
			mPullToRefreshView.onHeaderRefreshComplete();
			initOpers();
		}
	}

}
