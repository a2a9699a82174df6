/*
 * Settings screen for the inspection app. It reacts to row taps by opening other screens, running
 * background jobs or changing stored login and style preferences. Background work goes through
 * anonymous RxJavaCall or RxJavaPreCall objects: runTask does the work and finishTask reacts to
 * the result, and RxJavaPreCall also shows the shared loading popup in preTask. The
 * has_new_version preference and the mTvTips hint are kept in step by onResume, the version-check
 * flows and MainReceiver. MainReceiver is registered in setupViews and removed in onDestroy.
 * Several flows end by broadcasting the exit action, which this screen's own receiver also
 * handles.
 */
package com.talvifen.building.inspection.ui;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.AppPermissionChangeListenUtils;
import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppCheckVersionUtils;
import com.talvifen.building.inspection.model.TaskButton;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.setting.feedback.QuestionSubmitActivity;
import com.talvifen.building.inspection.task.AllSyncMessageReceivedListener;
import com.talvifen.building.inspection.util.BIDownloadBaseTask;
import com.talvifen.building.inspection.util.BIUploadTool;
import com.talvifen.building.inspection.util.ClearDataTask;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.building.inspection.util.sundry.BISundryTool;
import com.talvifen.data.cache.DeleteCacheTask;
import com.talvifen.data.net.DownloadFileThread;
import com.talvifen.dialog.DialogComm;
import com.talvifen.dialog.DialogTextSize;
import com.talvifen.dialog.H5TestClient;
import com.talvifen.model.QpiUser;
import com.talvifen.model.device.VersionInfo;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.LoginMainActivity;
import com.talvifen.ui.QPIAboutActivity;
import com.talvifen.ui.QPISyncManagerActivity;
import com.talvifen.ui.customviews.ProgressRateDialog;
import com.talvifen.ui.customviews.dialog.CommonAlertDialog;
import com.talvifen.ui.set.SettingAdActivity;
import com.talvifen.ui.set.SettingNoticeActivity;
import com.talvifen.ui.util.StartAppUtils;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SettingUtils;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.SystemUtils;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.permission.PermissionUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.sundry.QpiSyncSundryTool;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.util.threadmanage.RxJavaPreCall;
import com.talvifen.util.threadmanage.TPCall;
import com.talvifen.util.threadmanage.ThreadPoolManager;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.openfire.util.ConnectManager;
import com.selnedor.ui.mine.PersonalInfoActivity;
import com.selnedor.utility.LoadTaskListener;
import com.selnedor.utility.Log;
import com.selnedor.utility.ParseTool;
import com.selnedor.utility.PublicFunction;
import com.zennevo.PopLoading;
import com.melvirex.xiaomi.PushUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.xmlpull.v1.XmlPullParserException;

import torbetro.yongsheng.com.R;

/**
 * 设置界面
 */
public class BISettingActivity extends BaseFlingActivity implements SyncMessageDistribution.OnSyncMessageReceivedListener,View.OnClickListener,LoadTaskListener{

	/**
	 * Created in onCreate; onResume asks it whether a newer version exists.
	 */
	private QpiSyncSundryTool qpiSyncSundryTool;
	/**
	 * Request code that loadTaskSuccess and loadTaskFail match before they handle a result.
	 */
	private static final int CHECK_VERSION=1;
	/**
	 * One popup field shared by the cancel-authorization, version-check, logout and exit flows.
	 * Each flow overwrites it in preTask and dismisses it when it finishes, so two such flows
	 * running at once would point at the same field.
	 */
	private PopLoading mProgressDialog = null;
	/**
	 * Built in onCreate with this activity passed twice; the cancel-authorization flow calls it.
	 */
	private BISundryTool biSundryTool = null;
	/**
	 * deleteUnlockFile compares this against a lowercased path, so it must stay lowercase to match
	 * anything.
	 */
	private final String UNLOCK = "unlock";
	
	/**
	 * New-version hint. onResume, MainReceiver, the version-check task and loadTaskSuccess all
	 * show or hide it.
	 */
	private TextView mTvTips = null;
	/**
	 * Hidden here and never made visible again in this class.
	 */
	private View mVersionArrow = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_inspect);
		setupViews();
		// Both tools must exist before onResume, which Android calls after onCreate and which
		// reads qpiSyncSundryTool.
		biSundryTool = new BISundryTool(this, this);
		qpiSyncSundryTool = new QpiSyncSundryTool(this, null);
	}

	private void setupViews() {
		TextView titleView = findViewById(R.id.tvTitle);
		titleView.setText(R.string.setting);
		setTitle(titleView.getText().toString());
		mTvTips = findViewById(R.id.tv_tips);
		mVersionArrow = findViewById(R.id.iv_version_arrow);
		mVersionArrow.setVisibility(View.GONE);
		
		// Registered for four actions here and unregistered in onDestroy; the two calls must stay
		// paired.
		mReceiver = new MainReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("torbetro.yongsheng.com.com.notice.ui.has.new.version.unread");
		filter.addAction("torbetro.yongsheng.com.com.notice.ui.dismiss.new.version");
		filter.addAction("torbetro.yongsheng.com.com.notice.ui.has.new.version.without_voice");
		filter.addAction("torbetro.yongsheng.com.EXIT_APP_ACTION");
		registerReceiver(mReceiver, filter);
		findViewById(R.id.view_sync_close_problem).setOnClickListener(this);
		findViewById(R.id.user_restart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAppRestartClick();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// The order-taking settings row is shown only when the task permission list contains this
		// key; otherwise it keeps its layout visibility.
		if(TaskButton.isContainsPermission("task_orderTaking")){
            findViewById(R.id.receiveSettingLayout).setVisibility(View.VISIBLE);
        }
		// The style defaults to APP_STYLE_OLD when unset; only the tab style hides the user-info
		// row. onAppStyleClicked flips the same key.
		String appStyle=MySPUtilsName.getSP("APP_STYLE","APP_STYLE_OLD");
		if ("APP_STYLE_TAB".equals(appStyle)){
			findViewById(R.id.view_userInfo).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the hint reflects the latest check. The
		// without_voice broadcast also reaches this screen's own receiver, which repeats the same
		// preference write and visibility change.
		if (qpiSyncSundryTool.hasNewVersion()) {
			mTvTips.setVisibility(View.VISIBLE);
			PublicFunction.setPrefBoolean(BISettingActivity.this, "has_new_version", true);
			Intent intent = new Intent();
			intent.setAction("torbetro.yongsheng.com.com.notice.ui.has.new.version.without_voice");
			sendBroadcast(intent);
		} else {
			PublicFunction.setPrefBoolean(BISettingActivity.this, "has_new_version", false);
			mTvTips.setVisibility(View.GONE);
		}
	}
	public void onBtnFirstClicked(View v) {
		// Closes the screen through the overridden exit, which also calls finish.
		exit();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in setupViews.
		unregisterReceiver(mReceiver);
	}

	public void onLoadProblemLayoutClicked(View v) {
		startActivity(new Intent(this, BIChooseCategoryActivity.class));
    }
	
    public void onClearDataLayoutClicked(View v) {
    	// Asks for confirmation first. On confirm it rebuilds a minimal QpiUser from the stored id
    	// and account and starts both delete tasks on the shared pool. They can run concurrently,
    	// so neither may rely on the other finishing first.
    	PublicFunctions.showAlertDialog(PublicFunctions.getCommonAlertDialog(this, "", getString(R.string.data_will_be_deleted), new CommonAlertDialog.OnBtnClickListener() {
            @Override
            public void onClick(View v, CommonAlertDialog dialog) {
            	String userId = MySPUtilsName.getSP("userId", "");
            	String userAccount = MySPUtilsName.getSP("userAccount", "");
            	QpiUser user = new QpiUser();
            	user.setUserid(userId);
            	user.setUserAccount(userAccount);
            	new DeleteCacheTask(BISettingActivity.this, user).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				new ClearDataTask(BISettingActivity.this, user).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Skips the dismiss once the activity is finishing.
                if (!isFinishing()) {
                	PublicFunctions.dismissDialog(dialog);
                }
            }
        }, null, null, null));
    }

    public void onRefreshUserInfoClicked(View v) {
    	// Clears the per-user downloaded flag so the base-data task downloads again. With userId
    	// "42" the key becomes isDownloadBaseData_42, and with no stored id it is just
    	// isDownloadBaseData_.
    	MySPUtilsName.saveSP("isDownloadBaseData_"+MySPUtilsName.getSP("userId", ""), false);
    	AllSyncMessageReceivedListener messageReceivedListener = new AllSyncMessageReceivedListener(this, new AllSyncMessageReceivedListener.OnSyncListener() {
			@Override
			public void finished() {
				ToastUtils.showToast(R.string.sync_complete);
			}
		});
    	BIDownloadBaseTask task = new BIDownloadBaseTask(this, messageReceivedListener);
    	// Runs on the HTTP pool; the listener shows the sync-complete toast when it reports
    	// finished.
    	QPIThreadPool.HTTP_THREAD_POOL.execute(task);
    }

    public void onSyncManagerClicked(View v) {
    	startActivity(new Intent(this, QPISyncManagerActivity.class));
    }
    
    public void onCancelAuthorizationLayoutClicked(View v) {
    	// The loading popup covers the call to biSundryTool and is dismissed afterwards, unless
    	// the screen is finishing.
    	new RxJavaPreCall<Object>(){
			@Override
			public void preTask() {
				mProgressDialog = PublicFunctions.showLoadingPop(BISettingActivity.this);
			}

			@Override
			public Object runTask() {
				biSundryTool.cancelAuthorization();
				return null;
			}

			@Override
			public void finishTask(Object result) {
				if (!isFinishing()) {
					PublicFunctions.dismissDialog(mProgressDialog);
				}
			}
		}.start();
    }
    
    public void onCheckNewVersionClicked(View v) {
        // The second argument is passed as true to the shared app version checker.
        AppCheckVersionUtils.checkAppVersion(this, true);
    }
    
    public void onAboutLayoutClicked(View v) {
    	startActivity(new Intent(this, QPIAboutActivity.class));
    }
    
    public void onFeedbackLayoutClicked(View v) {
    	startActivity(new Intent(this, QuestionSubmitActivity.class));
    }
    
    public void onUserAccountClicked(View v) {
        startActivity(new Intent(this, PersonalInfoActivity.class));
    }
    
    /**
     * Guards against a second check starting while one is running; finishTask sets it back to
     * false.
     */
    private boolean isDoCheckH5 = false;
    private void checkVersion() {
    	if (isDoCheckH5) {
    		return;
    	}
    	NetWorkLogUtil.logE("checkH5Version");
    	isDoCheckH5 = true;
        // Network is tested after the guard is set.
        if (!PublicFunction.isNetworkAvailableNoShow(this)) {
            ToastUtils.showToast(R.string.has_not_connect_to_network);
            return;
        }
    	new RxJavaPreCall<Object>() {
    		// Per-run state of the check: the app result, the H5 result that finishTask inspects,
    		// a queue of H5 apps that have updates, and the queue's starting length used for
    		// progress.
    		private VersionInfo versionInfo;
    		private VersionInfo versionInfoH5;
    		private List<VersionInfo> list = new ArrayList<VersionInfo>();
    		private int size;
            @Override
            public void preTask() {
                mProgressDialog = PublicFunctions.showLoadingPop(BISettingActivity.this);
            }

            // Checks every H5 app in turn and queues those that report a new version. If any are
            // queued, it starts downloading the first; the rest follow one by one from loadH5's
            // callback.
            private void chechH5Version() {
				ProblemTaskUtil task = new ProblemTaskUtil(BISettingActivity.this);
				List<String> h5AppList = task.getH5AppList();
				for(int i = 0; i < h5AppList.size(); i++) {
					VersionInfo checkH5Version = task.checkH5Version(h5AppList.get(i));
					if (checkH5Version.isHasNewVersion()) {
						list.add(checkH5Version);
					}
					// When no app has an update, the last app's result is kept. For example, with
					// three apps and none new, versionInfoH5 holds the third app's result.
					if (i == h5AppList.size() - 1 && list.size() == 0) {
						versionInfoH5 = checkH5Version;
					}
				}
				size = list.size();
				if (size > 0) {
					loadH5(list.get(0));
				}
			}

    		// Downloads one H5 package. Its progress callback drives the queue: 0 marks a start,
    		// 200 marks completion, and any other value is progress within the current item.
    		private void loadH5(VersionInfo versionInfo) {
    			new ProblemTaskUtil(BISettingActivity.this).loadH5Version(versionInfo, new DownloadFileThread.LoadListener() {
					@Override
					public void onLoadProgress(float progress) {
						// For the first item (queue still full), what 0 makes the handler swap the
						// loading popup for a progress dialog. Later items send the percent
						// already done as the message code. For example, size 4 with 2 left sends
						// 50, while the handler acts only on codes 0, 1 and 2.
						if (progress == 0) {
    						if (list.size() == size) {
    							mVersionHandler.sendEmptyMessage(0);
    						} else {
    							mVersionHandler.sendEmptyMessage((size - list.size()) * 100 / size);
    						}
    					} else if (progress == 200){
    						// One item left means the last download just finished, so what 2
    						// closes the dialog. Otherwise the head is removed and the next
    						// package starts.
    						if (list.size() == 1) {
    							mVersionHandler.sendEmptyMessage(2);
    						} else {
    							if (list.size() > 0) {
        							list.remove(0);
        						}
        						VersionInfo info = list.get(0);
        						loadH5(info);
    						}
    					} else {
    						Message message = Message.obtain();
    						message.what = 1;
    						// Overall percent is whole items done plus this item's share. For
    						// example, size 4, 3 left and progress 50 give 1*100/4 + 50/4 = 25 +
    						// 12.5 = 37.5. The float term makes the sum a Float, which the handler
    						// casts back.
    						message.obj = (size - list.size()) * 100 / size + progress / size;
    						mVersionHandler.sendMessage(message);
    					}
					}
					@Override
					public void onLoad(String result) {
					}
				});
    			// Set once loadH5 has started an H5 download, so a later finishTask sees an H5
    			// result that has a new version.
    			versionInfoH5 = versionInfo;
    		}

            @Override
            public Object runTask() {
            	// The app version is checked first; H5 packages are checked only when the app
            	// itself has no update.
            	versionInfo = new QpiSyncSundryTool(BISettingActivity.this, null).checkVersion();
            	if(!versionInfo.isHasNewVersion()) {
            		chechH5Version();
            	}
                return null;
            }

            @Override
            public void finishTask(Object result) {
            	// Clears the guard and stores the server version number. With no app update it
            	// clears the new-version state and toasts that the version is latest. It then
            	// sends the dismiss broadcast only when no H5 update was found. With an app update
            	// it shows the version dialog instead.
            	isDoCheckH5 = false;
                PublicFunctions.dismissDialog(mProgressDialog);
                int version = versionInfo.getVersion();
                String versionName = versionInfo.getVersionName();
                PublicFunction.setPrefInt(BISettingActivity.this,"system_version_on_service",
                        version);
                if (!versionInfo.isHasNewVersion()) {
                	PublicFunction.setPrefBoolean(BISettingActivity.this,"has_new_version",
                            false);
                    mTvTips.setVisibility(View.GONE);
                    ToastUtils.showToast(getString(R.string.current_version_is_latest));
                    if (versionInfoH5.isHasNewVersion()) {
                    	return;
                    }
                    Intent intent = new Intent();
                    intent.setAction("torbetro.yongsheng.com.com.notice.ui.dismiss.new.version");
                    intent.putExtra("url", versionInfo.getUrl());
					sendBroadcast(intent);
                } else {
                    final VersionCheckDialog checkDialog = new VersionCheckDialog(BISettingActivity.this, versionInfo);
                    checkDialog.setDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// If the dialog closes without its load action, H5 packages are still
							// checked in the background.
							if (!checkDialog.isLoadClick()) {
                                ThreadPoolManager.getInstance().enqueue(new TPCall() {
                                    @Override
                                    public void runTask() {
										chechH5Version();
                                    }
                                });
							}
						}
					});
                	checkDialog.show();
                }
            }
    		
    	}.start();
    }
    
    /**
     * Created and registered in setupViews.
     */
    private MainReceiver mReceiver = null;
    private class MainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            // The unread and without_voice actions have the same effect here. Dismiss clears the
            // flag and hint, and the exit action closes this screen, including when this screen
            // sent that action itself.
            if ("torbetro.yongsheng.com.com.notice.ui.has.new.version.unread".equals(action)
                    || "torbetro.yongsheng.com.com.notice.ui.has.new.version.without_voice".equals(action)) {
                PublicFunction.setPrefBoolean(context,"has_new_version",true);
                mTvTips.setVisibility(View.VISIBLE);
            } else if ("torbetro.yongsheng.com.com.notice.ui.dismiss.new.version".equals(action)){
                PublicFunction.setPrefBoolean(context,"has_new_version",false);
                mTvTips.setVisibility(View.GONE);
            } else if ("torbetro.yongsheng.com.EXIT_APP_ACTION".equals(action)){
                finish();
            }
        }
    }
    
    public void onBackupLayoutClicked(View v) {
    	// backupDatabase runs in runTask; finishTask only picks the toast.
    	new RxJavaCall<Boolean>() {
			@Override
			public Boolean runTask() {
				return backupDatabase();
			}

			@Override
			public void finishTask(Boolean result) {
				if(result) {
					ToastUtils.showToast(R.string.data_backup_success);
				} else {
					ToastUtils.showToast(R.string.data_backup_failure);
				}
			}
    	}.start();
    }
    
    /**
     * Zips the main database into the app file directory as data_<MMddHHmm>_<versionName>.zip. It
     * returns true only when the archive was written, and false when the package name or the
     * database is missing or any exception occurs.
     */
    private boolean backupDatabase() {
    	String fileDir = QPIConstants.getFileDir();
		File file = new File(fileDir);
		if (!file.isDirectory()) {
			file.mkdirs();
		}
		// The pattern gives an eight-digit month-day-hour-minute stamp. Two backups in the same
		// minute share one name, and the older file is deleted below.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmm", Locale.CHINA);
		Date date = new Date();
		String formatDate = format.format(date);
		String fileName = "data_" + formatDate + "_"
				+ SystemUtils.getPackageInfo(this).getVersionName() + ".zip";
		String zipPath = fileDir + "/" + fileName;
		ZipFile zipFile = null;
		try {
			String currentPackName = null;
			try {
				PackageInfo info = getPackageManager()
						.getPackageInfo(getPackageName(), 0);
				currentPackName = info.packageName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (PublicFunctions.isStringNullOrEmpty(currentPackName)) {
				return false;
			}
			File sourcePath = new File(zipPath);
			// Only qpiDB.db is archived. The per-account database that the import restores is not
			// included.
			File dbFiles = new File("/data/data/" + currentPackName + "/databases/qpiDB.db");
			// Removes an earlier archive with the same name before a new one is created at that
			// path.
			if (sourcePath.exists()) {
				sourcePath.delete();
			}
			if (dbFiles.exists()) {
				zipFile = new ZipFile(sourcePath);
				zipFile.setFileNameCharset("UTF-8");
				ZipParameters parameters = new ZipParameters();
				parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
				parameters
						.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
				// Entries are AES-256 encrypted with the password set below, so the archive opens
				// only with that password.
				parameters.setEncryptFiles(true);
				parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
				parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
				parameters.setPassword("ZIP_PASSWORD_PLACEHOLDER");
				zipFile.createZipFile(dbFiles, parameters);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return false;
    }
    
    public void onImportLayoutClicked(View v) {
    	// Restores databases from plain files in the app file directory, not from the zip backup.
    	// finishTask then forces a logout whatever the outcome.
    	new RxJavaCall<Boolean>() {
			@Override
			public Boolean runTask() {
				File searchPath = new File(QPIConstants.getFileDir());
				if (!searchPath.exists()) {
					// Creates the directory if needed; a new empty directory then fails the
					// qpiDB.db check just below.
					searchPath.mkdir();
				}
				File file = null;
				file = new File(QPIConstants.getFileDir() + "/qpiDB.db");
				if (!file.exists()) {
					return false;
				}
				try {
					String currentPackName = null;
					try {
						PackageInfo info = getPackageManager().getPackageInfo(
								getPackageName(), 0);
						currentPackName = info.packageName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					if (PublicFunctions.isStringNullOrEmpty(currentPackName)) {
						return false;
					}
					File dbFiles = new File("/data/data/" + currentPackName
							+ "/databases/qpiDB.db");
					try {
						if (file.exists()) {
							if (dbFiles.exists()) {
								dbFiles.delete();
							}
							// The target is deleted and recreated so the copy starts from an empty
							// file.
							dbFiles.createNewFile();
							InputStream in = new FileInputStream(file);
							byte[] buf = new byte[in.available()];
							in.read(buf);
							in.close();
							FileOutputStream out = new FileOutputStream(dbFiles);
							out.write(buf);
							out.close();
							String account = MySPUtilsName.getSP(
									"userAccount", "");
							// The per-account database is a file named after the stored
							// userAccount. It is copied only if such a file exists beside
							// qpiDB.db.
							File file2 = new File(QPIConstants.getFileDir() + "/" + account);
							if (file2.exists()) {
								File dbFiles2 = new File("/data/data/" + currentPackName
										+ "/databases/" + account);
								if (dbFiles2.exists()) {
									dbFiles2.delete();
								}
								dbFiles2.createNewFile();
								InputStream in2 = new FileInputStream(file2);
								byte[] buf2 = new byte[in2.available()];
								in2.read(buf2);
								in2.close();
								FileOutputStream out2 = new FileOutputStream(dbFiles2);
								out2.write(buf2);
								out2.close();
							}
							// Returns true once the main database is copied, whether or not an
							// account file was found.
							return true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			public void finishTask(Boolean result) {
				// The remaining steps run on success and on failure alike. They mark the stored
				// user as logged out and turn off auto-login. They then broadcast the exit action
				// so other screens close, and open the login screen with isLogout set.
				if (result) {
					ToastUtils.showToast("导入成功");
				} else {
					ToastUtils.showToast("导入失败");
				}
				ContentValues values = new ContentValues();
				values.put("loginStatus", "0");
				String where = "userId=?";
				getContentResolver().update(QPIPhoneProvider.USERS_URI, values,
						where, new String[] { MySPUtilsName.getSP("userId", "") });
				
				MySPUtilsName.saveSP("autoLoginStatus", false);
				Intent exitIntent = new Intent("torbetro.yongsheng.com.EXIT_APP_ACTION");
				sendBroadcast(exitIntent);
				Intent intent = new Intent(BISettingActivity.this,
						LoginMainActivity.class);
				intent.putExtra("isLogout", true);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
    	}.start();
    }
    
    public void onAppRestartClick() {
        // The cancel callback is empty; only the agree callback restarts the app through the
        // application object.
        new  DialogComm(this).setTitle("此操作将重启APP").hintContent()
                .setCancelText("取消").setOkText("去重启").setCancel(new IPubBack.iBack() {
            @Override
            public void back() {
            }
        }).setAgreeBack(new IPubBack.iBack() {
            @Override
            public void back() {
                AppPermissionChangeListenUtils.reStartApp(QPIApplication.getQPIApplication());
            }
        }).show();
    }
    
    public void onLogoutLayoutClicked(View v) {
    	SettingUtils.unRegisterUser(this);
	}

	@Override
	public void logout() {
		new RxJavaPreCall<Object>(){
			@Override
			public void preTask() {
				mProgressDialog = PublicFunctions.showLoadingPop(BISettingActivity.this);
			}

			@Override
			public Object runTask() {
				// 删除解锁文件
				deleteUnlockFile();
				PushUtils.stopPushService(BISettingActivity.this);
				ConnectManager.closeAutoLogin();
				ContentValues values = new ContentValues();
				values.put("loginStatus", "0");
				String where = "userId=?";
				getContentResolver().update(QPIPhoneProvider.USERS_URI, values, where,
						new String[] { MySPUtilsName.getSP("userId", "") });
				MySPUtilsName.saveSP("autoLoginStatus", false);
				//退出并且切换状态
				MySPUtilsName.saveSP("isLoginOffline", true);
				return null;
			}

			@Override
			public void finishTask(Object result) {
				if (!isFinishing()) {
					PublicFunctions.dismissDialog(mProgressDialog);
				}
				// Queued on the pool rather than awaited, so the login screen opens without
				// waiting for this request.
				ThreadPoolManager.getInstance().enqueue(new TPCall() {
					@Override
					public void runTask() {
						// 更新账号状态为退出账号
						ConnectManager.sendMyStateUrl("1");
					}
				});
				Intent exitIntent = new Intent("torbetro.yongsheng.com.EXIT_APP_ACTION");
				sendBroadcast(exitIntent);
				Intent intent = new Intent(BISettingActivity.this,
						LoginMainActivity.class);
				intent.putExtra("isLogout", true);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		}.start();
	}
    
    @Override
    public void exit() {
		// Runs the base class exit, then finishes this activity directly.
		super.exit();
        super.finish();
    }
    
    public void onExitLayoutClicked(View v) {
    	// Leaves the app without a full logout. It removes unlock files, asks sync threads to stop
    	// and drops the stored userId and password, then sets a result for the caller and exits.
    	new RxJavaPreCall<Object>(){
			@Override
			public void preTask() {
				mProgressDialog = PublicFunctions.showLoadingPop(BISettingActivity.this);
			}

			@Override
			public Object runTask() {
				// 删除解锁文件
				deleteUnlockFile();
				sendBroadcast(new Intent("SYNC_THREAD_INTERRUPT"));
				MySPUtilsName.reMove("userId");
				MySPUtilsName.reMove("password");
				return null;
			}

			@Override
			public void finishTask(Object result) {
				if (!isFinishing()) {
					PublicFunctions.dismissDialog(mProgressDialog);
				}
				// The result must be set before exit, because exit finishes the activity.
				setResult(874);
				exit();
			}
		}.start();
    }

	@Override
	public void onClick(View v) {
		// Only the sync-closed-problems row uses this listener; every click is then passed to the
		// tracking helper.
		switch (v.getId()) {
            case R.id.view_sync_close_problem:
                onSyncCloseProblemClick();
                break;
        }
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * 同步关闭问题（只更新本地所有关闭问题）
	 */
	private void onSyncCloseProblemClick() {
		// Local dialog that shadows the shared mProgressDialog field, so the field is left
		// untouched.
		final ProgressRateDialog mProgressDialog = new ProgressRateDialog(this);
		mProgressDialog.setButtonVisible(false);
		mProgressDialog.setTitle(R.string.sync_close_problem);
		String text = getString(R.string.download_current_progress, "0%");
		mProgressDialog.setMessage(text);
		mProgressDialog.show();
        new RxJavaCall<Object>() {
            private boolean isSuccess = false;

            @Override
            public Object runTask() {
				BISync sync = new BISync(BISettingActivity.this, new SyncMessageDistribution.OnSyncMessageReceivedListener() {
					@Override
					public void handleMessage(int what, String str, Object obj) {
						if (!PublicFunctions.isStringNullOrEmpty(str)) {
							// Progress arrives as strings ending in %, for example "45%". The sign
							// is cut off and 45 is passed to setProgress; other strings are
							// ignored.
							if (str.contains("%")) {
								String text = getString(R.string.download_current_progress, str);
								mProgressDialog.setMessage(text);
								mProgressDialog.setProgress(Integer.valueOf(str.substring(0, str.length() - 1)));
							}
						}
					}
				});
				// Local changes are uploaded first. If the upload fails, loading closed problems
				// is skipped and the failure toast is shown.
				isSuccess = new BIUploadTool(BISettingActivity.this, null).doUpload();
				if (!isSuccess) {
					return null;
				}
				isSuccess = sync.loadProblemClosedInLocal();
				return null;
            }

            @Override
            public void finishTask(Object result) {
                if (!isFinishing()) {
                    mProgressDialog.dismiss();
                }
                if (isSuccess) {
                	ToastUtils.showToast(R.string.update_succeeded);
                } else {
                	ToastUtils.showToast(R.string.update_failed);
                }
            }
        }.start();
	}
	
	/**
	 * 跳转到系统的应用设置页面
	 */
	public void goSystemSet(View view){
		// Opens the system settings page for this app.
		PermissionUtils.launchAppDetailsSettings();
	}
    
    /**
     * 页面风格
     */
    public void onAppStyleClicked(View v) {
    	// After confirmation it broadcasts the exit action so open screens close. It then flips
    	// the stored style between APP_STYLE_OLD and APP_STYLE_TAB and restarts the main screen.
    	// For example, an unset style counts as OLD and becomes TAB.
    	PublicFunctions.showAlertDialog(PublicFunctions.getCommonAlertDialog(this,
                getString(R.string.tips), getString(R.string.tip_switch_app_style),
                new CommonAlertDialog.OnBtnClickListener() {

                    @Override
                    public void onClick(View v, CommonAlertDialog dialog) {
                        PublicFunctions.dismissDialog(dialog);
                        String appStyle=MySPUtilsName.getSP("APP_STYLE","APP_STYLE_OLD");
                        Intent exitIntent = new Intent("torbetro.yongsheng.com.EXIT_APP_ACTION");
                        sendBroadcast(exitIntent);
						if ("APP_STYLE_TAB".equals(appStyle)){
							MySPUtilsName.saveSP("APP_STYLE", "APP_STYLE_OLD");
							Intent intent = StartAppUtils.getStartMainIntent(BISettingActivity.this);
							startActivity(intent);
						}else{
							MySPUtilsName.saveSP("APP_STYLE", "APP_STYLE_TAB");
							Intent intent = StartAppUtils.getStartMainIntent(BISettingActivity.this);
							startActivity(intent);
						}
                    }
                }, null, null, null));
	}

	/**
	 * 字体设置
	 */
	public void showTextSizeSet(View view){
		// initView must run before show so the dialog has its views.
		DialogTextSize dialogTextSize=new DialogTextSize();
		dialogTextSize.initView(BISettingActivity.this);
		dialogTextSize.show();
	}

	/**
	 * h5测试
	 */

	public void onH5TestClicked(View view){
		H5TestClient.getData().show(this);
	}
	
	public void onAgreementClicked(View v) {
		// isClearCache asks the web view to clear its cache for this page; the title comes from a
		// string resource.
		Bundle bundle = new Bundle();
		bundle.putString("titleName", getString(R.string.agreement_protocol));
		bundle.putBoolean("isClearCache", true);
		new ProblemTaskUtil(this).skipToCordovaView(null, "https://portal.example/h5/static/agreement.html", bundle);
	}

	public void onPolicyClicked(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("titleName", getString(R.string.privacy_and_protocol));
		bundle.putBoolean("isClearCache", true);
		new ProblemTaskUtil(this).skipToCordovaView(null, "https://portal.example/h5/static/protocol.html", bundle);
	}
    
    public void onReceiveSettingLayoutClicked(View v) {
    	Bundle bundle = new Bundle();
    	bundle.putString("titleName", getString(R.string.receive_setting));
    	// Passes a page key instead of a full URL.
    	new ProblemTaskUtil(this).skipToCordovaView(null, "orderTaking", bundle);
    }
	//====================== 热更方法
	public void onHotfixLayoutClicked(View v) {
	}

	public void onPushSettingLayoutClicked(View v) {
		startActivity(new Intent(this, SettingNoticeActivity.class));
	}

	public void onAdSettingLayoutClicked(View v) {
		startActivity(new Intent(this, SettingAdActivity.class));
	}

	public void onFaceClicked(View view) {
		NetWorkLogUtil.logE("人脸隐私协议点击");
		Bundle bundle = new Bundle();
		bundle.putString("defaultTitle", "人脸隐私协议");
		// Uses a different skipToCordovaView overload, which takes defaultTitle and a trailing
		// true flag.
		new ProblemTaskUtil(this).skipToCordovaView("https://portal.example/h5/static/face.html", bundle, true);
	}

	@Override
	public void handleMessage(int what, String str, Object obj) {
		switch (what) {
			case 3862:
				ToastUtils.showToast(R.string.latest_version);
				break;
			case 3863:
				ToastUtils.showToast(R.string.cancel_authorization_successfully);
				setResult(873);
				finish();
				break;
			case 3864:
				ToastUtils.showToast(R.string.cancel_authorization_failed);
				break;
			case 3865:
				ToastUtils.showToast(R.string.cancel_authorization_server_failed);
				break;
			case 33:
				PublicFunctions.checkNetwork(this);
				break;
			case 51:
				// The done toast appears whenever obj is non-null, even if the path is empty and
				// nothing is opened.
				if (obj != null) {
					String filePath = (String) obj;
					if (!PublicFunctions.isStringNullOrEmpty(filePath)) {
						PublicFunctions.doOpenOrigialFile(filePath, this);
					}
					ToastUtils.showToast(R.string.done_updating);
				}
				break;
		}
	}
	
	/**
	 * Deletes the download directory and then any plain file in the app file directory whose
	 * lowercased full path contains "unlock". Subdirectories are not searched. A missing app
	 * directory ends the method after the first delete.
	 */
	private void deleteUnlockFile() {
		String dirName = QPIConstants.FILE_DOWNLOAD_DIR;
		File dirFile = new File(dirName);
		PublicFunctions.deleteFile(dirFile);
		String dirNameQpi = QPIConstants.getFileDir();
		File dirFileQpi = new File(dirNameQpi);
		if (!dirFileQpi.exists()) {
			return;
		}
		File[] files = dirFileQpi.listFiles();
		for (File file : files) {
			if (file.isFile() && file.getPath().toLowerCase().contains(UNLOCK)) {
				file.delete();
			}
		}
	}

	/********************************* 更新信息 ************************************/
	private Handler mVersionHandler = new Handler(new Handler.Callback() {
		// Kept between messages, so code 1 has no effect until code 0 has created the dialog.
		private CommonAlertDialog dialog;
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				PublicFunctions.dismissDialog(mProgressDialog);
				dialog = PublicFunctions.getLoadProgressDialog(BISettingActivity.this);
				PublicFunctions.showAlertDialog(dialog);
			} else if (msg.what == 1) {
				if(msg.obj!=null && dialog!=null){
					String text=""+ ((int)((Float)msg.obj).floatValue());
					dialog.setLoadProgress(text);
				}
			} else if (msg.what == 2) {
				PublicFunctions.dismissDialog(dialog);
				PublicFunctions.showCenterToast(BISettingActivity.this, getString(R.string.update_succeeded));
			}
			return false;
		}
	});

	//点击更新，更新到服务器上的系统版本
	private Runnable updateSystem = new Runnable() {
		@Override
		public void run() {
			QpiSyncSundryTool qpiSyncSundryTool = new QpiSyncSundryTool(BISettingActivity.this, null);
			try {
				String filePath = qpiSyncSundryTool.updateSystemVersion();
				Message msg = new Message();
				msg.what = 51;
				msg.obj = filePath;
				qpiUiHandler.sendMessage(msg);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			qpiUiHandler.sendEmptyMessage(52);
		}
	};

	/**
	 * Code 0 reports the latest version and -1 a failed check; both first dismiss the popup if it
	 * is showing. Code 33 reports an unreachable server, 51 opens the downloaded file, and 52
	 * dismisses the popup and reports the update finished.
	 */
	private Handler qpiUiHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					ToastUtils.showToast(R.string.current_version_is_latest);
					break;
				case -1:
					if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					ToastUtils.showToast(R.string.chect_version_fail);
					break;
				case 33:
					ToastUtils.showToast(R.string.cannot_connect_to_the_server);
					break;
				case 51:
					String filePath = "";
					if (msg.obj != null) {
						filePath = (String) msg.obj;
					}
					if (filePath != null && !PublicFunctions.isStringNullOrEmpty(filePath)) {
						PublicFunctions.doOpenFile(filePath, BISettingActivity.this);
					}
					break;
				case 52:
					if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					ToastUtils.showToast(R.string.update_finished);
					break;
			}
			return false;
		}
	});


	//点击更新
	@Override
	public void loadTaskSuccess(String result, int requestCode) {
		// Stores the server version, then compares it with the installed version. Version 0 only
		// sends a dismiss broadcast without a url. A server version at or below local clears the
		// flag and hint, broadcasts dismiss with the url and toasts latest. A newer one, say 120
		// against 118, gets no further handling here.
		if (CHECK_VERSION == requestCode) {
			mProgressDialog.dismiss();
			ParseTool parseTool = new ParseTool();
			Bundle versionAndApkUrl = parseTool.getAndroidVersionAndApkUrl(result);
			int version = versionAndApkUrl.getInt("version");
			String androidUrl = versionAndApkUrl.getString("androidUrl");
			int currentVersion = 0;
			currentVersion = PublicFunction.getCurrentVersion(this);
			PublicFunction.setPrefInt(this,"system_version_on_service",
					version);
			Log.i("服务器版本：" + version);
			Log.i("本地版本：" + currentVersion);
			if (version == 0) {
				Intent intent = new Intent();
				intent.setAction("torbetro.yongsheng.com.com.notice.ui.dismiss.new.version");
				sendBroadcast(intent);
				return;
			}
			if (version <= currentVersion) {
				PublicFunction.setPrefBoolean(this,"has_new_version",
						false);
				mTvTips.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.setAction("torbetro.yongsheng.com.com.notice.ui.dismiss.new.version");
				intent.putExtra("url", androidUrl);
				sendBroadcast(intent);
				ToastUtils.showToast(getString(R.string.current_version_is_latest));
			}
		}
	}

	@Override
	public void loadTaskFail(String result, int requestCode) {
		// Only the popup is dismissed on failure; the version state is left as it was.
		if (CHECK_VERSION == requestCode) {
			mProgressDialog.dismiss();
		}
	}
}
