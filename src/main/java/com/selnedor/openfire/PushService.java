/*
 * Background service that, once an XMPP connection exists, attaches chat, file-transfer, packet
 * and roster listeners to it and keeps the session active. onCreate reads the account from
 * preferences and opens that account's SQLite store. It also schedules an hourly alarm broadcast
 * and registers a per-minute time-tick receiver that pings the server; onDestroy removes the
 * receiver, the alarm and the listeners. Incoming files are saved, and when the name carries a
 * numeric tag they are also stored as voice messages. On first login the roster is copied into the
 * contact table and vCards fill in nicknames and avatars on a worker pool; later presence updates
 * refresh changed avatars.
 */
package com.selnedor.openfire;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;

import com.talvifen.application.QPIApplication;
import com.talvifen.service.BaseService;
import com.talvifen.util.threadmanage.TPCall;
import com.talvifen.util.threadmanage.ThreadPoolManager;
import com.selnedor.model.Contact;
import com.selnedor.model.MessageListItem;
import com.selnedor.openfire.util.ConnectManager;
import com.selnedor.utility.Log;
import com.selnedor.utility.ParseTool;
import com.selnedor.utility.PublicFunction;
import com.selnedor.utility.SQLiteManage;
import com.selnedor.utility.TimeRender;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

public class PushService extends BaseService {

	public static final String SEND_FROM = "send_from";
	public static final String SEND_CUSTOM_JSON_STR = "send_custom_json_str";
	public static final String SEND_RICH_MEDIA_JSON_STR = "send_rich_media_json_str";

	public static final String SEND_JSON_ARRAY = "send_json_array";

	private static final String TAG = "ServiceDemo";
	public static final String ACTION = "com.ebei.service.PushService";

	/**
	 * Broadcast fired by the repeating alarm. The account extra is added in onCreate before the
	 * PendingIntent wraps it; the constant can be used here before its declaration because it is a
	 * compile-time constant.
	 */
	private Intent mAlarmIntent = new Intent(TIMING_CHECK_TASKS_ALARM);
	private AlarmManager mAlarmManager;
	private PendingIntent mPAlarmIntent;

	private AutoLoginReceiver mAutoLoginReceiver;

	private static final String TIMING_CHECK_TASKS_ALARM = "com.selnedor.ui.CHECK_TASKS";
	/**
	 * 1 × 60 × 60 × 1000 = 3,600,000 ms. It is used both as the delay before the first alarm and
	 * as the repeat period.
	 */
	private static final long HEARTBEAT_INTERVAL = 1 * 60 * 60 * 1000; // 1小时

	private String mAccount;

	private ChatManager mChatManager;
	private FileTransferManager mFileTransferManager;
	private Roster mRoster;
	
	public MyPacketListener mMyPacketListener;
	public MultiInvitationListener mMultiInvitationListener;
	public MultiMessageFilter mMultiMessageFilter;
	
	private SingleChatListener mSingleChatListener;
	private FileTransferListener mFileTransferListener;
	private SQLiteManage mSQLiteManage;
	private XMPPHelper mXmppHelper;

	/**
	 * Last request and target file seen by the transfer listener; each new request overwrites
	 * both.
	 */
	private FileTransferRequest mFileTransferRequest;
	private File mFile;
	private String mPackageName;

	@Override
	public void onCreate() {
		Log.i(PushService.TAG, "ServiceDemo onCreate");
		// The account read here is reused by the database, the alarm extra, the chat listener and
		// every stored message, so it stays fixed for the service's lifetime.
		mAccount = PublicFunction.getPrefString(QPIApplication.context, "account_pn", "");
		mSQLiteManage = new SQLiteManage(this, mAccount);
		mXmppHelper = XMPPHelper.getInstance();

		mAlarmIntent.putExtra("account", mAccount);
		mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The tracking helper is notified before and after getBroadcast. FLAG_UPDATE_CURRENT
		// replaces the extras of an existing matching PendingIntent, so the current account is
		// carried.
		PushAutoTrackHelper.hookIntentGetBroadcast(this, 0, mAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, mAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PushAutoTrackHelper.hookPendingIntentGetBroadcast(broadcast, this, 0, mAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mPAlarmIntent = broadcast;

		Log.i("注册闹钟广播！");
		long firstime = SystemClock.elapsedRealtime();
		firstime += HEARTBEAT_INTERVAL;// heart interval
		// Inexact repeating on ELAPSED_REALTIME lets the system batch the alarm and does not wake
		// the device; the first delivery comes one hour from now.
		mAlarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, firstime, HEARTBEAT_INTERVAL, mPAlarmIntent);
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		mAutoLoginReceiver = new AutoLoginReceiver();
		// ACTION_TIME_TICK arrives once a minute and is delivered only to receivers registered in
		// code, so this registration drives the ping. It has to be unregistered in onDestroy.
		registerReceiver(mAutoLoginReceiver, filter);

		mSingleChatListener = new SingleChatListener(this, mAccount);
		mFileTransferListener = new FileTransferListener() {
			@Override
			public void fileTransferRequest(FileTransferRequest request) {

				// Only the last path segment of the sender's name is kept, so directory parts are
				// dropped. An empty name, "." or ".." returns before the request is accepted.
				String fileName = new File(request.getFileName()).getName();
				if (fileName.length() == 0 || ".".equals(fileName) || "..".equals(fileName)) {
					Log.i("接收文件名无效：" + request.getFileName());
					return;
				}
				String newPath = PublicFunction.getRoute() + fileName;
				mFileTransferRequest = request;
				final FileTransferRequest fileRequest = request;
				Log.i("接收文件路径：" + newPath);

				final String from = request.getRequestor();
				// Bare user name before "@", used as both the sender and the contact name of the
				// stored message.
				final String from_str = from.substring(0, from.indexOf("@"));
				Log.i("from=" + from);

				final File file = new File(newPath);
				mFile = file;
				final Long _starttime = System.currentTimeMillis();
				// Accepting starts the transfer and recieveFile writes in the background, so
				// completion is detected by the timer below, not by this call returning.
				final IncomingFileTransfer	infiletransfer = fileRequest.accept();
				try {
					infiletransfer.recieveFile(file);
				} catch (SmackException e) {
					e.printStackTrace();
				}
				final Timer timer = new Timer();
				// Polls every 10 ms after a 10 ms delay; each final state cancels the timer so
				// polling stops.
				timer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						Log.i("FileTransfer.getStatus():" + infiletransfer.getStatus());

						FileTransfer.Status s = infiletransfer.getStatus();
						// Treated as finished when the bytes written reach the announced size or
						// the status reports complete, whichever is seen first.
						if (infiletransfer.getAmountWritten() >= fileRequest.getFileSize()|| infiletransfer.getStatus() == FileTransfer.Status.complete) {
							String s_name = PublicFunction.getRoute() + file.getName();
							String name = file.getName();
							// For "a&123.amr", start=1 and end=5 give "123", which parses, so the
							// file becomes a voice message. For "note.txt", start=-1 and end=4
							// give "note"; parseInt throws and the file stays on disk without a
							// chat record.
							int start = name.indexOf("&");
							int end = name.indexOf(".", start + 1);
							String str_index = end > start ? name.substring(start + 1, end) : "";
							try {
								// 文件名中“&”与“.”之间为数字时才作为语音消息处理
								Integer.parseInt(str_index);
								MessageListItem msgBean = new MessageListItem();

								msgBean.setDate(TimeRender.getCompleteDate());
								msgBean.setMsg(s_name);
								msgBean.setUser_to(mAccount);
								msgBean.setUser_from(from_str);
								msgBean.setContact_name(from_str);
								msgBean.setFlag("flag_unread");
								msgBean.setMsgType("voice_message");

								// Stored as an unread voice message whose text is the local file
								// path.
								mSQLiteManage.insertChatRecord(msgBean);
								Log.i("语音文件插入数据库");

								Log.i("准备发送广播");
								Intent intent = new Intent("acme.messenger.app.com.notice.ui.file.online");
								intent.putExtra("filename", file.getName());
								intent.putExtra("message",msgBean);
								// The broadcast carries both the file name and the message bean,
								// so receivers get the record without reading the database.
								sendBroadcast(intent);

								mPackageName = PublicFunction.getPackageName(PushService.this);
								// A notice is raised only when the returned package name is
								// non-null and differs from the UI package string.
								if (mPackageName != null && !"com.selnedor.ui".equals(mPackageName)) {
									PublicFunction.sendCustomNotice(from_str, PushService.this,mAccount);
								}
							} catch (NumberFormatException ne) {
								ne.printStackTrace();
							}
							timer.cancel();

						} else if(infiletransfer.getStatus() == FileTransfer.Status.error||infiletransfer.getStatus() == FileTransfer.Status.cancelled  ||infiletransfer.getStatus() == FileTransfer.Status.refused) {
							// Error, cancelled or refused status ends polling without storing
							// anything.
							timer.cancel();

						}else {
							Long endTime = System.currentTimeMillis();
							Log.i("_starttime:" + String.valueOf(_starttime));
							Log.i("_endtime:" + endTime);
							Log.i("_endtime - _starttime:" + (endTime - _starttime));
							// While the transfer is still in progress, polling stops once 60,000
							// ms have passed since the request; only the timer is cancelled here.
							if (endTime - _starttime >= (1 * 60 * 1000)) {
								timer.cancel();
								Log.i("超过时间，中断接收");
							}
						}
					}
				}, 10, 10);

			}
		};

		// Listeners are attached only if a connection exists when the service is created.
		// Otherwise these fields stay null, and the null checks in onDestroy skip removal.
		if (ConnectManager.getConnection() != null) {
			mChatManager = ChatManager.getInstanceFor(ConnectManager
					.getConnection());
			mFileTransferManager = new FileTransferManager(ConnectManager.getConnection());
			mMultiInvitationListener = new MultiInvitationListener();
			mMyPacketListener = new MyPacketListener(QPIApplication.context, mAccount);
			mMultiMessageFilter = new MultiMessageFilter(this);
			mChatManager.addChatListener(mSingleChatListener);
			mFileTransferManager.addFileTransferListener(mFileTransferListener);
			Log.i("添加邀请监听");
			// Manual mode leaves incoming subscription requests to the application instead of
			// accepting or rejecting them automatically.
			Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
			// The filter decides which packets reach the packet listener.
			ConnectManager.getConnection().addPacketListener(mMyPacketListener, mMultiMessageFilter);
			Log.i("新建 MyPacketListener");

			mRoster = ConnectManager.getConnection().getRoster();
			mRoster.addRosterListener(new RosterListener() {
				@Override
				public void entriesAdded(Collection<String> addresses) {
					Log.i("entriesAdded isFirstLogin:"+QPIApplication.isFirstLogin);
					// On first login the contact table is rebuilt: cleared, one row per added
					// entry, then vCards filled in asynchronously. Additions after first login are
					// not stored here.
					if (QPIApplication.isFirstLogin){
						mSQLiteManage.clearTable("contact_table");
						for (final String address : addresses) {
							RosterEntry user = mRoster.getEntry(address);
							Contact contact = new Contact();
							String account = user.getUser();
							contact.setContact_name(account.substring(0,account.indexOf("@")));
							// Only the first roster group of the entry is kept.
							contact.setGroup_name(getGroup(user.getGroups()));
							String type = user.getType().toString();
							contact.setFriend_status(type);
							Log.i("**************好友:"+account+"---type:"+type+"********************");
							mSQLiteManage.insertContact(contact);
						}
						// loadVCards clears isFirstLogin when it finishes, and that is what lets
						// presenceChanged below act.
						loadVCards(addresses);
					}
				}
				@Override
				public void entriesDeleted(Collection<String> addresses) {
				}

				@Override
				public void entriesUpdated(Collection<String> addresses) {
				}

				@Override
				public void presenceChanged(final Presence presence) {
					Log.i("presenceChanged isFirstLogin:"+QPIApplication.isFirstLogin);
					// Presence is ignored until loadVCards has cleared the first-login flag.
					if (!QPIApplication.isFirstLogin){
						Log.i("--presence.toXML()--"+presence.toXML());
						// The vcard-temp:x:update extension carries the photo hash, which is
						// compared with the hash stored in the contact row.
						PacketExtension photoUpdate = presence.getExtension("x", "vcard-temp:x:update");
						ParseTool parseTool = new ParseTool();
						if (photoUpdate!=null){
							final String photo  = parseTool.getMesTypeFromXml(photoUpdate.toXML().toString(),"photo");
							Log.i("--photo--"+photo);
							/**
							 *更新联系人头像
							 */
							String fromjid = presence.getFrom();
							final String from = fromjid.substring(0,fromjid.indexOf("@"));
							String hash = mSQLiteManage.getContactHash(from);
							Log.i("hash"+hash);
							// A missing hash triggers a refresh, as does any difference. The new
							// hash is saved in the signature column, so an unchanged photo matches
							// next time.
							if (photo == null || !photo.equals(hash)) {
								Log.i("头像改变，更新好友头像");
								// The vCard fetch is network I/O, so it runs on the pool instead
								// of the listener thread.
								ThreadPoolManager.getInstance().enqueue(new TPCall(){

									@Override
									public void runTask() {
										VCard vCard = PublicFunction.getVCard(from);
										String path = PublicFunction.getAvatarPathOfVCard(from,vCard);

										ContentValues values = new ContentValues();
										values.put("head_iamge_local_path",path);
										values.put("signature",photo);
										mSQLiteManage.updateContact(values,from);
										Intent intent = new Intent();
										intent.setAction("acme.messenger.app.avater_change");
										sendBroadcast(intent);
									}
								});
							}
						}
					}
				}
			});
			Log.i("监听建立时间："+new Date(System.currentTimeMillis()));
		}
		super.onCreate();
	}

	/**
	 * Returns the first group's name, or an empty string when the entry has no groups. With
	 * several groups, iteration order decides which one is used.
	 */
	private String getGroup(Collection<RosterGroup> groups) {
		for(RosterGroup group:groups)
			return group.getName();
		return "";
	}

	/**
	 * 读取VCards
	 *
	 * @param addresses
	 */
	private void loadVCards(final Collection<String> addresses) {

		// All lookups run in one pool task, in address order. Only afterwards is the first-login
		// flag cleared and the load-done broadcast sent.
		ThreadPoolManager.getInstance().enqueue(new TPCall() {
			@Override
			public void runTask() {
				for (final String address:addresses){
					RosterEntry user = mRoster.getEntry(address);
					ContentValues values = new ContentValues();

					String jid = user.getUser();
					String username = jid.substring(0,jid.indexOf("@"));
					VCard vcard = PublicFunction.getVCard(username);
					String nickname = "";
					// A null vCard or an empty nickname falls back to the bare user name.
					if (vcard != null)
						nickname = vcard.getNickName();
					if (PublicFunction.isStringNullOrEmpty(nickname)) {
						nickname = username;
					}
					String path = PublicFunction.getAvatarPathOfVCard(username, vcard);
					Log.i("username:"+username);
					Log.i("nickname:"+nickname);
					Log.i("path:"+path);
					values.put("user_nick",nickname);

					// The avatar path is written only when non-empty, so an existing stored path
					// is kept when the lookup yields none.
					if (!PublicFunction.isStringNullOrEmpty(path)) {
						values.put("head_iamge_local_path",path);
					}
					mSQLiteManage.updateContact(values,username);
				}
				QPIApplication.isFirstLogin = false;
				Intent intent1 = new Intent();
				intent1.setAction("acme.messenger.app.load_vcard_done");
				sendBroadcast(intent1);
			}
		});

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses bindings; the service is only used through starting.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.v(PushService.TAG, "ServiceDemo onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("ServiceDemo onStartCommand");
		String action = null;
		if (intent != null) {
			action = intent.getAction();
		}
		// With START_NOT_STICKY, a service killed by the system is not recreated until it is
		// started again.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.i("ServiceDemo onDestroy");
		// Null only if onCreate did not reach the registration. Unregistering a receiver that was
		// never registered would throw IllegalArgumentException.
		if (mAutoLoginReceiver != null) {
			unregisterReceiver(mAutoLoginReceiver);
			Log.i("AutoLoginReceiver unregisterReceiver");
		}
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Cancels the hourly alarm through the same PendingIntent that onCreate scheduled.
		alarmManager.cancel(mPAlarmIntent);
		if (ConnectManager.getConnection() != null) {
			if (mMyPacketListener != null) {
				ConnectManager.getConnection().removePacketListener(mMyPacketListener);
			}
			if (mChatManager != null) {
				mChatManager.removeChatListener(mSingleChatListener);
			}
			if (mFileTransferManager != null) {
				mFileTransferManager.removeFileTransferListener(mFileTransferListener);
			}
		}
		super.onDestroy();
	}

	private class PushRunnable implements Runnable {
		@Override
		public synchronized void run() {
		}
	}

	/**
	 * Handles the per-minute time tick. When the network is up and the connection is live, it
	 * sends an XMPP ping on a pool thread, so the server sees traffic every minute.
	 */
	public class AutoLoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

			// A null intent yields a null action, which matches no branch.
			String action = intent == null ? null : intent.getAction();
			// 当前系统时间的广播的接收
			if (Intent.ACTION_TIME_TICK.equals(action)) {
				Log.i("TIME :isServiceRunning");
				// Without network no ping is sent this minute; the next tick tries again.
				if(!PublicFunction.isNetworkAvailableNoShow(QPIApplication.context)){
					return;
				}
				ThreadPoolManager.getInstance().enqueue(new TPCall() {
					@Override
					public void runTask() {
						/**
						 * 检测是否连接
						 */
						if (ConnectManager.mXMPPConnection == null
								|| !ConnectManager.mXMPPConnection.isConnected()) {
							return;
						}
						Log.i("发送ping");
						Ping ping = new Ping();
						try {
							// If the connection drops between the check and the send, the
							// exception is only logged.
							ConnectManager.mXMPPConnection.sendPacket(ping);
						} catch (SmackException.NotConnectedException e) {
							e.printStackTrace();
						}

					}
				});

			}

		}
	}
}
