package com.talvifen.building.inspection.problem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.HouseTypeCoordinate;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.attachment.DowloadListener;
import com.talvifen.building.inspection.util.attachment.DownloadFileByUUID;
import com.talvifen.model.DataHolder;
import com.talvifen.model.QpiUser;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;

import torbetro.yongsheng.com.R;

/**
 * Screen for a new inspection problem; all of its inputs arrive as intent extras read in onCreate,
 * each one left null, false or 0 when absent.
 */
public class BINewProblemActivity extends BaseFlingActivity {

	private BITask task;
	private String taskId;
	private Context mContext;
	private String problemId;
	private ArrayList<String> attachments;
	private ArrayList<String> oldAttachments;
	private String apartmentId;
	private BIApartment apartment;
	private BITask apartmentTask;// 每个房子对应的巡检任务

	private ProgressDialog mProgressDialog = null;
	
	private String roomTypeId; 
	private String houseTypeId; 
	private String houseTypeImageId; 
	private HouseTypeCoordinate roomTypeCoordinate; 
	private String mAction;
	private String mLocationX;
	private String mLocationY;
	private int publicAreaType = 0;
	
	private boolean IsCreateProblem = false;
	private boolean IsCreateCrm = false;
	private boolean IsCreateComplaint = false;
	private boolean IsCreateConsult = false;
	
	private String mUserId;
	private String mUserName;

	private ProblemTaskUtil mProblemTaskUtil;

	private BIProblem mProblem;
	private String editMode;
	private String actionMode;
	private QpiUser mFollowUser;

	private QpiUser directorUser;
	private String vacantState;

	private String mUserAccount;

	private BIProblem mSeparateProblem;// 拆分问题

	/**
	 * Posts a message carrying mWhat to mHandler once a second until stopThread is called. An
	 * interrupt does not end the loop; only the flag does.
	 */
	private class ClockThread extends Thread {

		private boolean mFlag = true;
		private int mWhat;

		public ClockThread(int what) {
			mWhat = what;
		}

		public void setWhat(int what) {
			mWhat = what;
		}

		@Override
		public void run() {
			// The flag is checked only between ticks, so after stopThread at most one more message
			// can still be posted.
			while (mFlag) {
				try {

					Message msg = new Message();
					msg.what = mWhat;
					mHandler.sendMessage(msg);
					Thread.sleep(1000);// 暂停执行
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public void stopThread() {
			mFlag = false;
		}
	};
	private ClockThread mClockThread = new ClockThread(0);

	/**
	 * A Thread object can be started only once. A running clock is therefore told to stop and is
	 * replaced by a fresh one, so that only one thread keeps posting ticks.
	 */
	private void updateDateLine() {
		if (!mClockThread.isAlive()) {
			mClockThread.start();
		} else {
			if (mClockThread != null) {
				mClockThread.stopThread();
				mClockThread = new ClockThread(0);
				mClockThread.start();
			}
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DataHolder dataHolder = (DataHolder) v.getTag();
			if (null != dataHolder) {
				// 277: the attachment is still on the server and has to be downloaded first
				if (dataHolder.pathType != 277) {
					mProgressDialog = PublicFunctions.showProgressDialog(BINewProblemActivity.this,
							R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, true, false,
							mProgressDialog);
					String filePath = dataHolder.mediaFile.getPath();
					PublicFunctions.doOpenFile(filePath, BINewProblemActivity.this, mProgressDialog);
				} else if (dataHolder.pathType == 277) {
					mProgressDialog = PublicFunctions.showProgressDialog(BINewProblemActivity.this,
							R.string.please_wait_for_a_sec, R.string.download_in_progress, true, false,
							mProgressDialog);
					DowloadListener dowloadListener = new DowloadListener() {

						@Override
						public void onDownloadComplete() {
							// The dialog is dismissed only when the download finishes. No download
							// path here closes it otherwise.
							mProgressDialog.dismiss();
						}
					};
					DownloadFileByUUID downloadFileThread = new DownloadFileByUUID(BINewProblemActivity.this);
					downloadFileThread.setListener(dowloadListener);
					downloadFileThread.execute(dataHolder.fileId);
				}
			}
			// The click is tracked for every view, including ones without a DataHolder tag.
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};

	private String problemCategory = "1";
	private String mQpiTaskId;
	private String address;
	private String problemCategoryChangeTo;

	/**
	 * Stops the clock so that it no longer posts ticks to mHandler after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mClockThread!=null) {
			mClockThread.stopThread();
			mClockThread = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_problem);

		mContext = this;
		mUserId = MySPUtilsName.getSP("userId", "");
		mUserName = MySPUtilsName.getSP("userName", "");
		mUserAccount = MySPUtilsName.getSP("userAccount", "");

		ArrayList<String> tempAttachments = null;
		attachments = new ArrayList<String>();
		oldAttachments = new ArrayList<String>();
		mProblemTaskUtil = new ProblemTaskUtil(mContext);

		Intent intent = getIntent();
		if (null != intent) {
			mAction = intent.getAction();
			roomTypeId = intent.getStringExtra("roomTypeId");
			roomTypeCoordinate = (HouseTypeCoordinate) intent.getSerializableExtra("roomTypeCoordinate");
			taskId = intent.getStringExtra("taskId");
			mQpiTaskId = intent.getStringExtra("qpiTaskId");
			apartmentId = intent.getStringExtra("APARTMENT ID");
			apartment = (BIApartment) intent.getSerializableExtra("APARTMENT");
			address = intent.getStringExtra("APARTMENT ADDRESS");
			// This overwrites the default "1". A missing extra leaves problemCategory null.
			problemCategory = intent.getStringExtra("PROBLEM_CATEGORY");
			problemCategoryChangeTo = intent.getStringExtra("problemCategoryChangeTo");
			publicAreaType = intent.getIntExtra("PUBLIC_AREA_TYPE", 0);
			mLocationX = intent.getStringExtra("locationX");
			mLocationY = intent.getStringExtra("locationY");
			houseTypeId = intent.getStringExtra("houseTypeId");
			houseTypeImageId = intent.getStringExtra("houseTypeImageId");
			problemId = intent.getStringExtra("PROBLEM ID");
			IsCreateCrm = intent.getBooleanExtra("ISCREATECRM", false);
			IsCreateComplaint = intent.getBooleanExtra("ISCREATECOMPLAINT", false);
			IsCreateConsult = intent.getBooleanExtra("ISCREATE_CONSULT", false);
			IsCreateProblem = intent.getBooleanExtra("ISCREATE_PROBLEM", false);
			editMode = intent.getStringExtra("editMode");
			actionMode = intent.getStringExtra("actionMode");
			mProblem = (BIProblem) intent.getSerializableExtra("PROBLEM");
			apartmentTask = (BITask) intent.getSerializableExtra("apartmentTask");
			directorUser = (QpiUser) intent.getSerializableExtra("directorUser");
			vacantState = intent.getStringExtra("vacantState");
			mSeparateProblem = (BIProblem) intent.getSerializableExtra("separateProblem");
			tempAttachments = (ArrayList<String>) intent.getSerializableExtra("TEMP_TASK_ATTACHMENT_EXTRA_NAME");
		}
		// An empty apartment stands in when none was passed, so later code can use it without a
		// null check.
		if (null == apartment) {
			apartment = new BIApartment();
		}
		task = new BITask();
		task.setTaskId(taskId);
		task.initWithId();
		mFollowUser = new QpiUser();
		setupViews();
		// Files carried over from an earlier screen are re-attached only if they still exist on
		// disk. This runs after setupViews because the attachment layout needs the views.
		if (null != tempAttachments) {
			for (String attachment : tempAttachments) {
				File tempFile = new File(attachment);
				if (tempFile.exists()) {
					setupAttachmentLayout(tempFile);
				}
			}
		}

	}
}
