/*
 * Shows a progress notification for a version download and stops itself when the download
 * completes or is cancelled. Each start command posts a message to mHandler: what 0 starts or
 * continues polling, and what -1, sent for an intent with action "stop", ends it. On each message
 * the handler reads the shared static VersionCheckDialog.loading_process and redraws the
 * notification only when the value has grown. It then queues a thread-pool task that posts the
 * next message, so polling repeats until progress passes 99 or a stop arrives, after which the
 * stopped flag turns every later message into a no-op.
 */
package com.selnedor.ui.mine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.talvifen.building.inspection.ui.VersionCheckDialog;
import com.talvifen.service.BaseService;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.threadmanage.TPCall;
import com.talvifen.util.threadmanage.ThreadPoolManager;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import torbetro.yongsheng.com.R;

public class VersionService extends BaseService{

	/**
	 * Progress seen at the previous poll; the notification is redrawn only when loading_process
	 * exceeds it.
	 */
	private int old_process = 0;
	private NotificationManager notificationMrg;
	private boolean isFirstStart = false;
	private boolean stopped = false;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		isFirstStart = true;
		notificationMrg=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if(intent !=null && "stop".equals(intent.getAction()))
		{
			//如果用户选择取消，并且把notification冲掉了(选择查看的情况下)
			mHandler.sendEmptyMessage(-1);
			return super.onStartCommand(intent, flags, startId);
		}
		mHandler.sendEmptyMessage(0);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Built in a field initializer, this Handler is bound to the Looper of the thread that
	 * constructs the service.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			 if(stopped)
			 {
				 return false;
			 }
			 if(VersionCheckDialog.loading_process > 99 || msg.what == -1)
			    {
				 //apk下载完成
				 	stopped = true;
				 	// Id 2 is the id displayNotificationMessage posts under, so this removes the
				 	// progress display before the service stops.
				 	notificationMrg.cancel(2);
			    	//彻底销毁Service
			    	stopSelf();
			    	return false;
			    }
				if(VersionCheckDialog.loading_process>old_process)
				{
					displayNotificationMessage(VersionCheckDialog.loading_process);
				}
				ThreadPoolManager.getInstance().enqueue(new TPCall() {

					@Override
					public void runTask() {
						isFirstStart = false;
						Message message = mHandler.obtainMessage();
						mHandler.sendMessage(message);
					}
				});
				old_process = VersionCheckDialog.loading_process;
			return false;
		}
	});
	
	private boolean isFirst = true;
	 
	 private void displayNotificationMessage(int process){
		 
		 	Intent notificationIntent = new Intent(this, getClass());
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PushAutoTrackHelper.hookIntentGetActivity(this, 0, notificationIntent, 0);
			PendingIntent contentItent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			PushAutoTrackHelper.hookPendingIntentGetActivity(contentItent, this, 0, notificationIntent ,0);
			
			RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_version);
			views.setTextViewText(R.id.n_title, 
							"升级提示");
			views.setTextViewText(R.id.n_text, "当前进度：" + process + "% ");
			// The bar maximum is 100, so process is treated as a percentage: 40 fills 40 of 100
			// and the text shows 40 followed by a percent sign.
			views.setProgressBar(R.id.n_progress, 100, process,false);
			
			Notification notification = PublicFunctions.getNotification("版本更新", "", isFirst, contentItent, 2, null).build();
			// Below Android O, sound and vibration are added only to the first notification
			// because isFirst is cleared right after; later updates silently replace id 2.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				if(isFirst){
					// 首次通知时有声音和震动提示
					notification.defaults |= Notification.DEFAULT_SOUND;
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
			}
			isFirst = false;
			notification.contentView = views;
			notification.contentIntent = contentItent;
			// 发送通知
			
			notificationMrg.notify(2, notification);

			PushAutoTrackHelper.onNotify(notificationMrg, 2, notification);

			}
}
