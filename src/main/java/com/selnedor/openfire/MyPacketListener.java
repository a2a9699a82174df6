/*
 * Reacts to packets from the connection: headline messages set the login flag, and normal messages
 * with an update notice store the server version and broadcast whether it differs from the
 * installed one. Subscribe and unsubscribe presences, and roster-set IQs whose subscription is
 * both or remove, become tasks numbered -1 to -4. runTask passes a fresh instance holding the bare
 * jid and user part to MyAsyncTask with the flag, and doTaskInBackground dispatches on that flag
 * to answer the subscription or update the contact and new-friend tables and broadcast UI
 * refreshes.
 */
package com.selnedor.openfire;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.talvifen.util.PublicFunctions;
import com.selnedor.model.Contact;
import com.selnedor.model.MessageListItem;
import com.selnedor.model.NewFriend;
import com.selnedor.openfire.util.ConnectManager;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;
import com.selnedor.utility.MyAsyncTask;
import com.selnedor.utility.MyAsyncTaskInterface;
import com.selnedor.utility.ParseTool;
import com.selnedor.utility.PublicFunction;
import com.selnedor.utility.SQLiteManage;
import com.selnedor.utility.TimeRender;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

/**
 * packet的监听器
 *
 */
public class MyPacketListener implements PacketListener, MyAsyncTaskInterface {
	/**
	 * The account selects the database that every table read and write opens; runTask copies it
	 * into each task instance.
	 */
	private String myAccount;
	private Context context;
	/**
	 * Both fields stay empty on the listener registered with the connection; runTask sets them
	 * only on the copies it creates, and the task methods read them there.
	 */
	private String from = "";
	private String jid = "";

	public MyPacketListener(Context context, String account) {
		this.context = context;
		this.myAccount = account;
	}

	@Override
	public void processPacket(Packet packet) {
		Log.i("接收到Packet");
		if (packet instanceof Message) {
			Message message = (Message) packet;

			// A delayed-delivery extension marks a message that was stored offline; its stamp
			// attribute is pulled from the extension XML and handed to TimeRender.
			PacketExtension packetExtension = message.getExtension("x",
					"jabber:x:delay");
			if (packetExtension != null) {
				String xml = packetExtension.toXML().toString();
				ParseTool parseTool = new ParseTool();
				String xDate = parseTool.getTimeFromXml(xml, "stamp");
				TimeRender.getCompleteOffLineTime(xDate);
			}

			if (Message.Type.headline.equals(message.getType())) {
				// 服务器发送的在线状态
				Log.i("Message:" + message.toXML());
				// The login flag is changed only while PNBaseActivity reports it is waiting for
				// this receipt; any other body, including a null one, sets it to true.
				if (PNBaseActivity.getIfGetReceipt()) {
					if ("goOnlineSuccess".equals(message.getBody())) {// 表示在线状态，不用去登陆了
						Log.i("收到online");
						PNBaseActivity.setIfToLogin(false);
					} else {
						PNBaseActivity.setIfToLogin(true);
					}
				}

			} else if (Message.Type.normal.equals(message.getType())) {// 版本更新通知


                Log.i("message:" + message.toXML());

				// 判断是否有版本更新通知
                if (PublicFunctions.encodeMessageToString(message, "updatenotice") != null
						&& !PublicFunction.isStringNullOrEmpty(PublicFunctions.encodeMessageToString(
								message, "updatenotice").toString().trim())) {
                	String updatenotice = PublicFunctions.encodeMessageToString(
							message, "updatenotice").toString().trim();

					String updateapkurl = null;
					if (PublicFunctions.encodeMessageToString(message, "androidUrl") != null
							&& !PublicFunction.isStringNullOrEmpty(PublicFunctions.encodeMessageToString(
									message, "androidUrl").toString().trim())) {
                        updateapkurl = PublicFunctions.encodeMessageToString(
								message, "androidUrl").toString().trim();
					}

					ParseTool parseTool = new ParseTool();
					// Any mismatch counts as a new version, higher or lower: with a server version
					// of 12 and an installed version of 13, has_new_version is still set to true.
					int version_int = parseTool
							.getAndroidVersionAndApkUrl(updatenotice).getInt("version");
					int currentVersion=PublicFunction.getCurrentVersion(context);
					Log.i("version_int:" + version_int);
					Log.i("currentVersion:" + currentVersion);
					Log.i("url:" + updateapkurl);
					
					// This is stored before the comparison, so the preference always holds the
					// server's latest number, whether or not it differs.
					PublicFunction.setPrefInt(context, "system_version_on_service", version_int);
					
					// 版本不一样 的
					if (version_int != currentVersion) {
							PublicFunction.setPrefBoolean(context, "has_new_version", true);
							
							Intent intent = new Intent();
							intent.setAction("torbetro.yongsheng.com.com.notice.ui.has.new.version.unread");
							intent.putExtra("url", updateapkurl);
							
							// 发送 intent 广播给 系统界面，用于更新提示
							context.sendBroadcast(intent);
						
					} else {
						
							PublicFunction.setPrefBoolean(context, "has_new_version", false);
						
						
						Intent intent = new Intent();
						intent.setAction("torbetro.yongsheng.com.com.notice.ui.dismiss.new.version");
						intent.putExtra("url", updateapkurl);
						
						// 发送 intent 广播给 系统界面，用于更新提示
						context.sendBroadcast(intent);
						
						
					}
                }

            }
		} else if (packet instanceof Presence) {
			Presence presence = (Presence) packet;
			// Only subscribe and unsubscribe are acted on; other presence types such as available
			// fall through with no effect.
			if (presence.getType().equals(Presence.Type.subscribe)
					|| presence.getType().equals(Presence.Type.unsubscribe)) {
				// These locals shadow the fields of the same name, so this listener's fields stay
				// untouched. For example, alice@host/phone gives jid alice@host and from alice.
				String jid = presence.getFrom();
				int i = jid.indexOf("/");
				if (i != -1) {
					jid = jid.substring(0, i);
				}
				int j = jid.indexOf("@");
				String from = jid.substring(0, j);

				if (presence.getType().equals(Presence.Type.subscribe)) {// 请求添加我为好友
					runTask(jid, from, -1);
				} else if (presence.getType().equals(Presence.Type.unsubscribe)) {// 取消订阅
					runTask(jid, from, -2);
				}
			}

		} else if (packet instanceof IQ) {
			IQ iQ = (IQ) packet;
			String status = "";
			String real_jid = "";
			String xml = iQ.toXML().toString();

			// Roster pushes arrive as IQ set. ParseTool reads the subscription and jid attributes
			// from the IQ's XML text, and only both or remove lead to a task.
			if (iQ.getType().equals(IQ.Type.SET)) {
				ParseTool parseTool = new ParseTool();
				status = parseTool.getSubscriptionOfIQ(xml, "subscription");
				if ("both".equals(status) || "remove".equals(status)) {
					real_jid = parseTool.getSubscriptionOfIQ(xml, "jid");
					int i = real_jid.indexOf("/");

					if (i != -1) {
						real_jid = real_jid.substring(0, i);
					}

					String jid = real_jid;

					int j = real_jid.indexOf("@");
					String from = real_jid.substring(0, j);

					if ("both".equals(status)) {// 好友通过你的请求
						runTask(jid, from, -3);
					} else if ("remove".equals(status)) {// 对方删除了你，或者拒绝
						runTask(jid, from, -4);
					}
				}
			}
		}
	}

	/**
	 * Each task gets a new instance, so it carries its own jid and from instead of writing into
	 * the registered listener's fields. The flag is boxed as the single Integer argument.
	 */
	private void runTask(String taskJid, String taskFrom, int flag) {
		MyPacketListener task = new MyPacketListener(context, myAccount);
		task.jid = taskJid;
		task.from = taskFrom;
		new MyAsyncTask(task).execute(new Integer[] { Integer.valueOf(flag) });
	}

	// 添加对方为好友后
	private void doAfterBoth() {
		// Both lookups are keyed by the user part in from, not by the full jid.
		SQLiteManage db = new SQLiteManage(context, myAccount);
		boolean isNewFriendExist = db.isNewFriendExist(from);
		boolean isContactExist = db.isFriendExist(from);
		Log.i("对方已经成功添加我为好友");
		// An existing contact only has its status switched to both. Otherwise a contact is built
		// from the vCard, with the nickname falling back to from when the vCard or nickname is
		// missing, and filed under Friends.
		if (isContactExist) {
			Log.i("把好友状态改变为both");
			ContentValues values = new ContentValues();
			values.put("friend_status", "both");
			db.updateContact(values, from);
		} else {// 插入好友表
			VCard vCard = PublicFunction.getVCard(from);

			Contact friend = new Contact();
			friend.setContact_name(from);
			String name = "";
			if (vCard != null) {
				name = vCard.getNickName();
			}
			if (PublicFunction.isStringNullOrEmpty(name)) {
				name = from;
			}
			friend.setUser_nick(name);
			friend.setFriend_status("both");
			friend.setGroup_name("Friends");
			String path = PublicFunction.getAvatarPathOfVCard(from, vCard);
			friend.setHead_iamge_local_path(path);
			db.insertContact(friend);
			Log.i("用户" + from + "已插入朋友表");
		}
		// The contact-list refresh is broadcast in either branch.
		Intent intent = new Intent();
		intent.setAction("torbetro.yongsheng.com.com.notice.ui.contact");
		context.sendBroadcast(intent);

		// Status 3 marks a pending request as added, as distinct from 0, which marks a request
		// still awaiting confirmation.
		if (isNewFriendExist) {
			Log.i("把新朋友表的好友状态改变为3，已添加");
			ContentValues values = new ContentValues();
			values.put("friend_status", 3);
			db.updateNewFriendsWithName(values, from);
		}
	}

	// 对方删除了我或者拒绝我的好友请求后
	private void doAfterRemove() {
		// The contact row and the new-friend row are each deleted only if present. The contact
		// refresh is broadcast only when a contact row was removed.
		SQLiteManage db = new SQLiteManage(context, myAccount);
		boolean isNewFriendExist = db.isNewFriendExist(from);
		boolean isContactExist = db.isFriendExist(from);
		if (isContactExist) {
			Log.i("对方删除了我或者拒绝我的好友请求,把好友移除");
			Contact f = new Contact();
			f.setContact_name(from);
			db.deleteContact(f);
			Intent intent = new Intent();
			intent.setAction("torbetro.yongsheng.com.com.notice.ui.contact");
			context.sendBroadcast(intent);
		}

		if (isNewFriendExist) {
			Log.i("对方删除了我或者拒绝我的好友请求,把新朋友表的好友移除");
			NewFriend nf = new NewFriend();
			nf.setFriends_name(from);
			db.deleteNewFriend(nf);
		}
	}

	//插入多人聊天消息到数据库
	private void insertMulMesToDB(String from, String msg, String type,
			String contactName, String date) {
		// A null date is replaced by the current time from TimeRender. user_to and contact_name
		// both get contactName, so the record is filed under the group rather than the sender.
		SQLiteManage db = new SQLiteManage(context, myAccount);
		MessageListItem msgListItem = new MessageListItem();
		// 如果系统给了时间就用系统给的时间
		if (date != null) {
			msgListItem.setDate(date);
		} else {
			date = TimeRender.getCompleteDate();
			msgListItem.setDate(date);
		}
		msgListItem.setUser_from(from);
		msgListItem.setUser_to(contactName);
		msgListItem.setMsg(msg);
		msgListItem.setMsgType(type);
		msgListItem.setContact_name(contactName);// 联系人名字为群组名字
		db.insertChatRecord(msgListItem);
	}

	@Override
	public void doTaskInBackground(Integer flag) {
		// The database is opened and the new-friend lookup is made before the flag is examined,
		// although only the -1 branch uses that result.
		SQLiteManage db = new SQLiteManage(context, myAccount);
		boolean isNewFriendExist = db.isNewFriendExist(from);
		db.isFriendExist(from);
		// Flags -1 and -2 come from presences and -3 and -4 from roster IQs; any other value does
		// nothing.
		if (flag.intValue() == -1) {// 表示对方请求添加你为好友
			if (ConnectManager.getConnection() != null) {
				RosterEntry rosterEntry = ConnectManager.getConnection()
						.getRoster().getEntry(jid);
				// If the requester is already in the roster with subscription to or none, the
				// request is accepted at once with subscribed and nothing is stored. With no
				// connection, or with any other roster state, it is recorded as a pending new
				// friend.
				if (rosterEntry != null
						&& (rosterEntry.getType() == RosterPacket.ItemType.to || rosterEntry
								.getType() == RosterPacket.ItemType.none)) {
					// 我在你好友列表 或者 我删除了你的好友
					Presence subscription = new Presence(
							Presence.Type.subscribed);// <presence/>
					subscription.setTo(jid);
					Log.i("花名册已经有" + jid + "了");
					try {
						ConnectManager.getConnection().sendPacket(subscription);// 同意订阅，直接成为好友
					} catch (SmackException.NotConnectedException e) {
						e.printStackTrace();
					}
					// Returning here skips the new-friend insert and broadcast, even when sending
					// failed with NotConnectedException.
					return;
				}

			}

			VCard vCard = PublicFunction.getVCard(from);
			// A repeated request from the same user resets the existing row to status 0 instead of
			// inserting a second one. In both cases the new-friend broadcast is sent.
			if (!isNewFriendExist) {
				NewFriend f = new NewFriend();
				f.setFriends_name(from);
				String name = "";
				if (vCard != null) {
					name = vCard.getNickName();
				} else {
					name = from;
				}
				f.setNick_name(name);
				String path = PublicFunction.getAvatarPathOfVCard(from, vCard);
				f.setHead_iamge_local_path(path);
				Log.i(from + "请求加我为好友");
				f.setFriend_status(0);// 为0则表示等待确认

				db.insertNewFriend(f);
				Log.i("用户" + from + "已插入新朋友表，等到通过验证");
			} else {
				ContentValues values = new ContentValues();
				values.put("friend_status", 0);
				db.updateNewFriendsWithName(values, from);
			}
			Intent i = new Intent();
			i.setAction("torbetro.yongsheng.com.com.notice.ui.add.new.friend");
			context.sendBroadcast(i);
		} else if (flag.intValue() == -2) {// 对方取消订阅
			if (ConnectManager.getConnection() != null) {/*
														 * .unsubscribed被订阅者在接收到此类型消息时，
														 * 代表被订阅者应该删除（或不允许）订阅。
														 * 其返回结果一般有三种： 1.从好友列表中，把对方删除掉
														 * Android单向好友
														 * 2.Android与对方双向好友，互相删除，回到从未加过的状态
														 * 3.拒绝此人的加好友请求
														 */
				Presence subscription = new Presence(Presence.Type.unsubscribed);
				// The reply goes to the bare jid. Flag -2 changes no local table, and nothing is
				// sent when there is no connection.
				subscription.setTo(jid);
				try {
					ConnectManager.getConnection().sendPacket(subscription);
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
				}
			}
		} else if (flag.intValue() == -3) { // 好友通过你的请求
			// 收到朋友接受添加的请求，修改自己新朋友表的状态
			doAfterBoth();
		} else if (flag.intValue() == -4) {// 对方删除了你，或者拒绝你
			doAfterRemove();
		}
	}

	/**
	 * Nothing is done with the result; all the work happens in doTaskInBackground.
	 */
	@Override
	public void doTaskInMainThread(Integer result) {
		
	}

}
