/*
 * Queues message strings taken from the "messageStr" extra of start intents and passes them one by
 * one to MessageHelper.receiveMessage on a background thread. onStartCommand fetches the helper,
 * then handleMessage appends to the shared list under the MessageThread.class lock and either
 * flags the running MessageThread or starts a new one. The thread empties the list in arrival
 * order while holding that same lock, and calls startMessageThread again after finishing if it was
 * flagged. A null intent, as on a sticky restart, queues nothing.
 */
package com.talvifen.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.talvifen.mqtt.MessageHelper;
import com.selnedor.utility.Log;

import java.util.ArrayList;
import java.util.List;

public class MessageService extends BaseService {

	private Context mContext;
	private List<String> mMessageStrs = new ArrayList<String>();
	private MessageThread mMessageThread;
	
	private MessageHelper mMessageHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("MessageService onCreate");
		mContext = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mMessageHelper = MessageHelper.getInstance(this);
		if(null != intent){
			handleMessage(intent.getStringExtra("messageStr"));
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void handleMessage(final String messageStr){
		synchronized (MessageThread.class) {
			mMessageStrs.add(messageStr);
		}
		startMessageThread();
	}

	private void startMessageThread(){
		// While a thread is still draining, only its flag is set; the thread reads the flag after
		// its loop ends and then starts another pass.
		if(null != mMessageThread && mMessageThread.isRunning()){
			mMessageThread.setHasMore(true);
		}else{
			mMessageThread = new MessageThread();
			mMessageThread.start();
		}
	}
	
	private class MessageThread extends Thread{
		private boolean isRunning = false;
		private boolean isHasMore = false;
		
		public boolean isRunning(){
			return isRunning;
		}
		
		public void setHasMore(boolean isHasMore){
			this.isHasMore = isHasMore;
		}
		
		public void run() {
			isRunning = true;
			do{
				handleMessage();
			}while(mMessageStrs.size() > 0);
			isRunning = false;
			Log.i("message thread is running finished");
			if(isHasMore){
				startMessageThread();
			}
		}
		
		private void handleMessage(){
			synchronized (MessageThread.class) {
				while(mMessageStrs.size() > 0){
					String messageStr = mMessageStrs.remove(0);
					mMessageHelper.receiveMessage(messageStr);
				}
			}
		}
	}
	
	@Override
	public boolean stopService(Intent name) {
		Log.i("MessageService stopService");
		return super.stopService(name);
	}

}
