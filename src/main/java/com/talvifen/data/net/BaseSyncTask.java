/*
 * Lets a sync task be cancelled by a broadcast. initReceiver registers an inner receiver for the
 * SYNC_THREAD_INTERRUPT action; when that action arrives, the receiver sets shouldStop and calls
 * syncStop on every registered listener. Listeners are added without duplicates, and
 * syncStopAttach is forwarded to them too, while run is left empty.
 */
package com.talvifen.data.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.ArrayList;

public class BaseSyncTask extends SyncInterface implements Runnable {

	/**
	 * Created lazily by addSyncListener and null until the first listener is added, so every
	 * reader checks it for null first.
	 */
	protected ArrayList<SyncStopInterface> syncInterfaces = null;
	
	protected SyncInterruptReceiver syncInterruptReceiver = null;
	/**
	 * Set only by the receiver and never reset in this class; the task's work is expected to poll
	 * it and end early.
	 */
	protected boolean shouldStop = false;
	
	@Override
	public void run() {
	}
	
	/**
	 * Must be called before an interrupt broadcast can reach this task, since nothing else
	 * registers the receiver.
	 */
	protected void initReceiver(Context context) {
		IntentFilter syncInterruptFilter = new IntentFilter(
				"SYNC_THREAD_INTERRUPT");
		syncInterruptReceiver = new SyncInterruptReceiver();
		context.registerReceiver(syncInterruptReceiver, syncInterruptFilter);
	}

	public class SyncInterruptReceiver extends BroadcastReceiver {

		protected SyncInterruptReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			// The action check ignores any other intent delivered to this receiver, so only the
			// interrupt action sets the flag and notifies listeners.
			if ("SYNC_THREAD_INTERRUPT".equals(intent.getAction())) {
				shouldStop = true;
				if (syncInterfaces != null) {
					for (SyncStopInterface syncInterface : syncInterfaces) {
						syncInterface.syncStop();
					}
				}
			}
		}

	}
	
	protected void addSyncListener(SyncStopInterface syncInterface) {
		if (syncInterfaces == null) {
			syncInterfaces = new ArrayList<SyncStopInterface>();
		}
		if (!syncInterfaces.contains(syncInterface)) {
			syncInterfaces.add(syncInterface);
		}
	}

	protected void removeSyncListener(SyncStopInterface syncInterface) {
		if (syncInterfaces != null && syncInterfaces.size() > 0) {
			syncInterfaces.remove(syncInterface);
		}
	}

	@Override
	public void syncStopAttach() {
		if (syncInterfaces == null) {
			return;
		}
		for (SyncStopInterface syncInterface : syncInterfaces) {
			syncInterface.syncStopAttach();
		}
	}
}
