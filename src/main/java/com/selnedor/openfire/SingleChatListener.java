/*
 * Receives one-to-one XMPP chat messages through Smack and turns each one into local chat-list
 * rows, content-provider records and app broadcasts. chatCreated attaches a listener to each new
 * chat. That listener cuts the sender's JID down to the part before '@' and uses the
 * jabber:x:delay stamp as the message time when one is present. It then routes by Jive property,
 * or by the MessageType value, to one handler per kind. The handlers share the SQLiteManage field
 * bound to myAccount and a MessageListItem already filled with sender, recipient, date and head
 * icon. Voice files download on a worker thread, which then posts to the handler field; the
 * handler sends a server request through LoadTask, whose callbacks only log the reply.
 */
package com.selnedor.openfire;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.sp.MySPUtilsName;
import com.selnedor.model.CloseTaskApprove;
import com.selnedor.model.LeaveApprove;
import com.selnedor.model.MessageListItem;
import com.selnedor.model.Task;
import com.selnedor.openfire.util.ConnectManager;
import com.selnedor.utility.LoadTask;
import com.selnedor.utility.LoadTaskListener;
import com.selnedor.utility.Log;
import com.selnedor.utility.ParseTool;
import com.selnedor.utility.PropertyNoticeApi;
import com.selnedor.utility.PublicFunction;
import com.selnedor.utility.SQLiteManage;
import com.selnedor.utility.TimeRender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * Implements ChatManagerListener so that Smack calls chatCreated for each chat. It also implements
 * LoadTaskListener so that the file request sent from the handler field reports back to
 * loadTaskSuccess or loadTaskFail on this same object.
 */
public class SingleChatListener implements ChatManagerListener, LoadTaskListener{

	public static final String ACTION = "com.ebei.service.PushService"; // 动作字符串
	/**
	 * Intent extra keys. SEND_FROM carries the sender's local name in the broadcasts sent here,
	 * and SEND_CUSTOM_JSON_STR carries the custom-menu payload.
	 */
	public static final String SEND_FROM = "send_from";
	public static final String SEND_JSON_ARRAY = "send_json_array";
	public static final String SEND_CUSTOM_JSON_STR = "send_custom_json_str";
	public static final String SEND_RICH_MEDIA_JSON_STR = "send_rich_media_json_str";
	/**
	 * Set from PublicFunction.getPackageName after each broadcast of an ordinary message. If that
	 * call throws, the exception is logged and the field keeps its earlier value.
	 */
	private String packageName = null;

	/**
	 * Name of the signed-in account. It opens SQLiteManage and is written as user_to on the chat
	 * rows built here, so the rows are filed under this account.
	 */
	private String myAccount = null;
	private Context context = null;
	/**
	 * Shared by all handlers. The non-menu branch of chatCreated and insertToDB both replace it
	 * with a new instance for the same account before they write, so every handler called after
	 * that uses the newer instance.
	 */
	private SQLiteManage sqliteManage = null;

	/**
	 * Binds the listener to one account. The SQLiteManage opened here serves the custom-menu
	 * branch until the first non-menu message replaces the field.
	 */
	public SingleChatListener(Context context, String accountStr) {
		this.context = context;
		this.myAccount = accountStr;
		sqliteManage = new SQLiteManage(context, accountStr);
	}

	/**
	 * Smack calls this once per chat. The boolean, which tells whether the chat was created
	 * locally, is not read, so chats started from either side get the same message listener.
	 */
	@Override
	public void chatCreated(final Chat chat, boolean arg1) {

		// Every message of this chat passes through this listener. It keeps no state of its own
		// and works only through the fields of the enclosing object.
		chat.addMessageListener(new MessageListener() { // 聊天的监听消息

					@Override
					public void processMessage(Chat chat, org.jivesoftware.smack.packet.Message message) {
						// Only messages of Type.chat go any further. Messages of any other type
						// return here with no row written and no broadcast sent.
						if (!org.jivesoftware.smack.packet.Message.Type.chat.equals(message.getType())) {
							return;
						}

						// 截取特定的用户名
						final String friendName = message.getFrom();
						// The sender's local name is the text before '@'. For a From value of
						// ops@server/mobile, user_from becomes ops. A From value without '@' makes
						// indexOf return -1, and substring(0, -1) then throws
						// StringIndexOutOfBoundsException.
						int beginIndex = 0;
						int endIndex = friendName.indexOf("@");
						// Stays null for live messages. Each handler treats null as "use the
						// current date".
						String completeOffLineTime = null;
						// A message the server stored while the user was offline carries this
						// delay extension. Its stamp attribute holds the time the message was
						// originally sent.
						PacketExtension ex = message
								.getExtension("x", "jabber:x:delay");

						// The stamp is read out of the extension's XML and reformatted by
						// TimeRender. Offline messages therefore keep their send time rather than
						// their arrival time.
						if (ex != null) {
							completeOffLineTime = TimeRender
									.getCompleteOffLineTime(new ParseTool()
											.getTimeFromXml(ex.toXML().toString(),
													"stamp"));
						}

						String user_from = message.getFrom().substring(
								beginIndex, endIndex);
						Log.i("普通聊天监听器收到发送过来的消息");
						Log.i("message.getBody():"
								+ PublicFunctions.encodeMessage(message
										.getBody()) + " message.getFrom():"
								+ message.getFrom());
						Log.i("消息类型：message.getType()" + message.getType());
						Log.i("message.toXML():" + message.toXML());

						// A requestmenu property marks a custom-menu payload. Each sender keeps a
						// single menu row, which is updated in place, and such a message never
						// reaches the handlers in the branch below.
						if (JivePropertiesManager.getProperty(message,
								"requestmenu") != null) {
							// Clears the same ConnectManager flag that handleRichmedia clears,
							// before the menu payload is stored.
							ConnectManager.setWeakUpPublicAccount(false);

							String customJsonStr = PublicFunctions
									.encodeMessageToString(message,
											"requestmenu").toString()
									.trim();

							// The offline stamp is used when there is one; otherwise the current
							// date is used.
							String customMsgTime = completeOffLineTime;

							if (customMsgTime == null) {
								customMsgTime = TimeRender
										.getCompleteDate();
							}

							String flag = "custom_menu"; // 自定义菜单消息标记
							// Selects this sender's existing menu row. sqlEscapeString wraps the
							// name in quotes and doubles any quote inside it, so a name a'b
							// becomes 'a''b' and cannot break the statement.
							String selection =
									"chat_content_type"
											+ "= '" + flag + "' "
											+ " and "
											+ "chat_from"
											+ "= " + DatabaseUtils.sqlEscapeString(user_from);

							int id = sqliteManage.getChatMessageId(user_from, selection);

							// -1 means this sender has no menu row yet, so a new row is inserted
							// and marked read. Otherwise only the content and time of the existing
							// row change, which keeps one menu row per sender.
							if (id == -1) {
								MessageListItem item = new MessageListItem();
								item.setContact_name(user_from);
								item.setUser_from(user_from);
								item.setUser_to(myAccount);
								item.setDate(customMsgTime);
								item.setMsg(customJsonStr);
								item.setMsgType(flag);
								item.setFlag("flag_read");
								sqliteManage.insertChatRecord(item); // 插入这条记录
							} else {
								ContentValues values = new ContentValues();
								values.put("chat_content", customJsonStr);
								values.put("chat_content_time", customMsgTime);
								sqliteManage.updateChatRecord(values, id);
							}

							// The menu broadcast carries only the sender and the raw payload.
							// Unlike the broadcast for ordinary messages, it carries no
							// MessageListItem.
							Intent intent = new Intent("torbetro.yongsheng.com.com.notice.ui.chatmessage.menu");
							intent.putExtra(SEND_FROM, user_from);
							intent.putExtra(SEND_CUSTOM_JSON_STR, customJsonStr);
							context.sendBroadcast(intent);

							Log.i("发送CUSTOM广播");
						} else if (!"headline".equals(message.getType())
								&& JivePropertiesManager.getProperty(message, "join_room") == null
								) {
							// This branch is reached when the message has no requestmenu property
							// and no join_room property. A new SQLiteManage replaces the field
							// here, so each handler below writes through a fresh instance for
							// myAccount.
							sqliteManage = new SQLiteManage(context, myAccount);

							// The item starts with sender, recipient, head icon and date. Each
							// handler below fills in the text, message type and read flag, and
							// some handlers also override the contact name, the date or the
							// sender.
							MessageListItem item = new MessageListItem();
							item.setContact_name(user_from);
							item.setUser_from(user_from);
							item.setUser_to(myAccount);

							// The head icon stored locally for this sender is copied onto the
							// item, so the chat list shows it without another lookup.
							item.setHeadIcon(sqliteManage.getHeadIcon(user_from));
							if (completeOffLineTime == null) {
								Log.i("时间为空，非离线消息");
							}
							if (completeOffLineTime != null) {
								item.setDate(completeOffLineTime);
							} else {
								item.setDate(TimeRender.getCompleteDate());
							}

							// Properties are tested in this order and the first match wins:
							// richmedia, maintain, Task, voice, MessageType, then plain text. A
							// message with both Task and MessageType therefore goes to handleTask,
							// which reads MessageType itself.
							if (JivePropertiesManager.getProperty(message, "richmedia") != null) {
								handleRichmedia(message, item, completeOffLineTime);
							} else if (JivePropertiesManager.getProperty(message, "maintain") != null) {
								handleMaintain(message, item);
							} else if (JivePropertiesManager.getProperty(message, "Task") != null) {
								handleTask(message, item, completeOffLineTime);
							} else if (JivePropertiesManager.getProperty(message, "voice") != null) {// 针对离线语音文件的处理

								// The voice property holds a file URL. The local path is the
								// storage route plus the URL's last path segment, so a/b/123.amr
								// is saved as route + 123.amr.
								String urlStr = PublicFunctions.encodeMessageToString(message,"voice").toString().trim();
								Log.i("收到消息，有人发语音文件给我");
								String filename = PublicFunction.getRoute() + urlToFilename(urlStr);
								int beginIndex1 = 0;
								int endIndex1 = message.getFrom().indexOf("@");
								String user_from1 = message.getFrom().substring(beginIndex1, endIndex1);
								// The download runs on its own thread, which keeps network reads
								// off this listener. The voice row is inserted later by that
								// thread through insertToDB. The chatmessage broadcast at the end
								// of this branch still goes out now, with an item that has no
								// message text.
								FileDownloadThread downLoadThread = new FileDownloadThread(urlStr, user_from1, filename, completeOffLineTime);
								downLoadThread.start();
							} else if (JivePropertiesManager.getProperty(message,"MessageType") != null) {// 信息表新增数据
								// MessageType selects a business handler. A value not listed here
								// stores nothing, but the chatmessage broadcast at the end of the
								// branch still goes out.
								String mesType = PublicFunctions
										.encodeMessageToString(message,
												"MessageType");
								Log.i("信息表新增数据", "MessageType为：" + mesType);
								if ("vacation".equals(mesType)) {// 收到消息，放在消息队列中
									handleVacation(message, item);
								} else if ("leaveRequest".equals(mesType)) {// 收到消息，放在消息队列中
									// Only the status column of the matching leave-request row
									// changes. The body is then stored as an unread normal
									// message.
									String leaveId = PublicFunctions
											.encodeMessageToString(message,
													"recordId");
									String status = PublicFunctions
											.encodeMessageToString(message,
													"status");

									ContentValues values = new ContentValues();
									values.put("leaveRequestStatus",
											status);

									// The id is bound as a selection argument. String.valueOf
									// turns a null leaveId into the text "null", which matches no
									// real id.
									String where = "leaveRequestId=?";
									context.getContentResolver()
											.update(QPIPhoneProvider.LEAVE_REQUEST_URI,
													values, where, new String[] { String.valueOf(leaveId) });

									if (completeOffLineTime != null) {
										item.setDate(completeOffLineTime);
									} else {
										item.setDate(TimeRender.getCompleteDate());
									}
									item.setMsg(message.getBody());
									item.setMsgType("normal_message");
									item.setFlag("flag_unread");
									sqliteManage.insertChatRecord(item);// 插入这条信息
								} else if ("qpitaskclose".equals(mesType)) {// 收到消息，放在消息队列中
									handleQpiTaskClose(message, item);
								} else if ("acquireMaintainTask".equals(mesType)) {// 收到消息，放在消息队列中
									handleAcquireMaintainTask(message, item, user_from);
								} else if ("maintain".equals(mesType)) {// 收到消息，放在消息队列中
									handleMaintain(message, item);
								} else if ("crmFeedBackTask".equals(mesType)
										|| "crmFeedBackPress".equals(mesType)) {// 收到消息，放在消息队列中
									handleCrmFeedBackTask(message, item);
								} else if ("taskproblem".equals(mesType)) {// 收到数据表数据更新推送
									handleTaskProblem(message, item);
								} else if ("devicePatrolTask".equals(mesType)) {
									//推送消息指派巡检任务推送
									String taskId = PublicFunctions
											.encodeMessageToString(message,
													"taskId");
									// Builds the JSON text of the inspection-task chat row: task
									// id, the fixed type inspect_task_message, CC name, urge text
									// and body. A JSONException is only logged, and the keys
									// already put stay in the object.
									JSONObject object = new JSONObject();
									try {
										object.put("taskId", taskId);
										object.put("messageType", "inspect_task_message"); //新的message type值
										object.put("carbonCopyPerson", PublicFunctions
												.encodeMessageToString(message,
														"pressOrderCCName"));
										object.put("urgeOrderContent", PublicFunctions
												.encodeMessageToString(message,
														"pressOrderDetail"));
										object.put("body", PublicFunctions.encodeMessage(message
												.getBody()));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// The row is listed under the inspection title from resources
									// instead of under the sender's name.
									String name=context.getString(R.string.equip_index_title_text);
									item.setContact_name(name);
									item.setMsg(object.toString());
									item.setMsgType("inspect_task_message"); //新的message type值
									item.setFlag("flag_unread");
									sqliteManage.insertChatRecord(item);// 插入这条信息

									//抓取具体任务执行情况
									handleInspectTaskMsg(message, item);

									// Sent only after both the chat row and the inspect-task row
									// are written, so a receiver can read both.
									Intent intent = new Intent("torbetro.yongsheng.com.new_inspect_task_action");
									context.sendBroadcast(intent);
								}  else if ("devicePatrolGrabTask".equals(mesType)) {
									//推送消息设备巡检抢单功能推送
									handleDevicePatrolGrabTask(message, item);
								} else if ("readingMessage".equals(mesType)) {// 收到数据表数据更新推送
									handleReadingMessage(message, item, completeOffLineTime);
								} else if ("warningRecord".equals(mesType)) {
									// A warning push is stored as an unread warning_record_message
									// row whose text is the message body.
									Log.i("受到一条预警消息："+user_from+"  "+myAccount);
									item.setMsg(PublicFunctions.encodeMessage(message.getBody()));
									item.setMsgType("warning_record_message");
									item.setFlag("flag_unread");
									sqliteManage.insertChatRecord(item);// 插入这条信息
								} else if ("devicePatrolFinishTask".equals(mesType)) {
									//管线工单抢单推送
									handleDevicePatrolFinishTaskMsg(message);
								}
							} else { // 普通聊天消息
								// Plain text with no known property. It is stored as an unread
								// normal_message row whose text is the encoded body.
								Log.i("friendName myName = "+user_from+"  "+myAccount);
								if (completeOffLineTime == null) {
									Log.i("时间为空，非离线消息");
								}
								if (completeOffLineTime != null) {
									item.setDate(completeOffLineTime);
								} else {
									item.setDate(TimeRender.getCompleteDate());
								}
								// Messages from this one fixed account are listed under the
								// feedback-handling title instead of the account name. Only the
								// contact name changes; the sender column still holds the account.
								if("ebkehu".equals(user_from)){
									String feedbackOrder = context.getString(R.string.deal_with_feedback);
									item.setContact_name(feedbackOrder);
								}
								item.setMsg(PublicFunctions
										.encodeMessage(message.getBody()));
								item.setMsgType("normal_message");
								item.setFlag("flag_unread");
								sqliteManage.insertChatRecord(item);// 插入这条信息
							}

							// Every message that gets through this branch ends with this
							// broadcast, whatever handler ran, unless that handler threw. It
							// carries the sender and the item as built. For voice messages and for
							// MessageType values that are not listed, the item has no message
							// text.
							Intent intent = new Intent(
									"torbetro.yongsheng.com.com.notice.ui.chatmessage");
							intent.putExtra(SEND_FROM, user_from);
							intent.putExtra("message", item);
							context.sendBroadcast(intent);
							Log.i("1");
							// Any exception from getPackageName is logged and swallowed, so the
							// broadcast above has already gone out either way.
							try {
								packageName = PublicFunction
										.getPackageName(context);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				});
	}

	/**
	 * Returns true when fullEndDate is already in the past. Both sides are yyyy-MM-dd HH:mm:ss
	 * strings, whose fields are zero-padded and run from year down to second, so text order
	 * matches time order: on the same day, 08:00:00 sorts before 09:30:00. Null or empty input
	 * returns false, and so does a failure to format the current time.
	 */
	private boolean timeCompare(String fullEndDate){

		if(PublicFunctions.isStringNullOrEmpty(fullEndDate)){
			return false;
		}
		String currTime = PublicFunctions.milMillis2String(System.currentTimeMillis()
				, "yyyy-MM-dd HH:mm:ss");
		if(PublicFunctions.isStringNullOrEmpty(currTime)) {
			return false;
		}
		if (fullEndDate.compareTo(currTime) < 0) {
			return true;
		}
		return false;
	}

	/**
	 * 管线巡检任务抢单，其它人云集抢完该单后，本人同样接收到该消息，保证本地数据库的任务最新状态
	 * @param message
	 */
	private void handleDevicePatrolFinishTaskMsg(org.jivesoftware.smack.packet.Message message){
		// Reads the JSON held in the BodyType property. A push whose taskId is empty or missing
		// returns without changing anything.
		String jsonStr = PublicFunctions.encodeMessageToString(message, "BodyType");
		Log.i(jsonStr);
		try {
			JSONObject msgObj = new JSONObject(jsonStr);
			String taskId = msgObj.optString("taskId");
			String handleTime = msgObj.optString("sumitTime");
			String currName = msgObj.optString("userName");
			msgObj.optString("userId");

			if(PublicFunctions.isStringNullOrEmpty(taskId)){
				return;
			}

			// Marks the task with state 1 and sync flag 1, and records the handling time and
			// handler name taken from the push.
			ContentValues values = new ContentValues();
			values.put("taskState", "1");
			values.put("isSyncStatus", "1");
			values.put("handleTime", handleTime);
			values.put("currName", currName);

			// The match is on taskId alone, so the rows of every user who holds this task are
			// updated together.
			String where =  "taskId=? ";
			String[] selectArgs = new String[]{taskId};
			context.getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI,
					values, where, selectArgs);


		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 管线巡检抢单功能
	 * @param message
	 * @param item
	 */
	private void handleDevicePatrolGrabTask(org.jivesoftware.smack.packet.Message message, MessageListItem item){
		// A grab offer whose fullEndDate has passed is dropped before anything is stored. A
		// missing or empty fullEndDate counts as not expired, so the offer goes on.
		String fullEndDate = PublicFunctions
				.encodeMessageToString(message, "fullEndDate");
		if (timeCompare(fullEndDate)) {
			return;
		}

		String taskId = PublicFunctions
				.encodeMessageToString(message, "taskId");
		// The JSON text of the rush row copies the push fields under the same names, except that
		// rank is stored as inspectRank and systemName as system.
		JSONObject object = new JSONObject();
		try {
			object.put("taskId", taskId);
			object.put("messageType", "inspect_task_rush_message");
			object.put("body",
					PublicFunctions.encodeMessage(message.getBody()));
			object.put("endTime", PublicFunctions.encodeMessageToString(
					message, "endTime"));
			object.put("fullEndDate", PublicFunctions.encodeMessageToString(
					message, "fullEndDate"));
			object.put("intervalType", PublicFunctions.encodeMessageToString(
					message, "intervalType"));
			object.put("intervalNum", PublicFunctions.encodeMessageToString(
					message, "intervalNum"));
			object.put("ruleName", PublicFunctions.encodeMessageToString(
					message, "ruleName"));
			object.put("locationName", PublicFunctions.encodeMessageToString(
					message, "locationName"));
			object.put("projectName", PublicFunctions.encodeMessageToString(
					message, "projectName"));
			object.put("inspectRank", PublicFunctions.encodeMessageToString(
					message, "rank"));
			object.put("system", PublicFunctions.encodeMessageToString(
					message, "systemName"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The row is listed under the rush title from resources instead of under the sender's
		// name.
		String name=context.getString(R.string.equipment_rush_title);
		item.setContact_name(name);
		item.setMsg(object.toString());
		item.setMsgType("inspect_task_rush_message"); //新的message type值
		item.setFlag("flag_unread");
		sqliteManage.insertChatRecord(item);// 插入这条信息

		//抓取具体任务执行情况
		handleInspectTaskMsg(message, item);
	}

	/**
	 * 巡检推送消息由普通短信文本转换为任务推送消息，需插入到task表中，供后续处理
	 * @param message
	 */
	private void handleInspectTaskMsg(org.jivesoftware.smack.packet.Message message,MessageListItem item){
		// Upserts one inspect-task row for this push. The existence check compares the userId
		// column with the pushed userId (held in currId here). The row that is written takes
		// userId from the stored login id and keeps the pushed id in currId.
		String currId = PublicFunctions.encodeMessageToString(message, "userId");
		String taskId = PublicFunctions.encodeMessageToString(message,"taskId");
		ContentValues values = new ContentValues();
		values.put("taskId", taskId);
		values.put("userId", MySPUtilsName.getSP("userId",""));
		values.put("currId", currId);
		values.put("currName",
				PublicFunctions.encodeMessageToString(message,"userName"));
		values.put("taskType",
				PublicFunctions.encodeMessageToString(message,"taskType"));
		values.put("taskState",
				PublicFunctions.encodeMessageToString(message,"taskState"));
		values.put("startTime",
				PublicFunctions.encodeMessageToString(message,"startTime"));
		values.put("endTime",
				PublicFunctions.encodeMessageToString(message,"endTime"));
		values.put("fullStartDate",
				PublicFunctions.encodeMessageToString(message,"fullStartDate"));
		values.put("fullEndDate",
				PublicFunctions.encodeMessageToString(message,"fullEndDate"));
		values.put("inspectRank",
				PublicFunctions.encodeMessageToString(message,"rank"));
		values.put("intervalType",
				PublicFunctions.encodeMessageToString(message,"intervalType"));
		values.put("intervalNum",
				PublicFunctions.encodeMessageToString(message,"intervalNum"));
		values.put("ruleName",
				PublicFunctions.encodeMessageToString(message,"ruleName"));

		values.put("sampleRate",
				PublicFunctions.encodeMessageToString(message,"sampleRate"));
		values.put("cycle",
				PublicFunctions.encodeMessageToString(message,"cycle"));
		values.put("handleTime",
				PublicFunctions.encodeMessageToString(message,"handleTime"));
		values.put("standardLeveId",
				PublicFunctions.encodeMessageToString(message,"standardLeveId"));
		values.put("ownerId",
				PublicFunctions.encodeMessageToString(message,"ownerId"));
		values.put("sourId",
				PublicFunctions.encodeMessageToString(message,"sourId"));
		values.put("deviceId",
				PublicFunctions.encodeMessageToString(message,"deviceIds"));
		values.put("locationId",
				PublicFunctions.encodeMessageToString(message,"locationId"));
		values.put("locationName",
				PublicFunctions.encodeMessageToString(message,"locationName"));
		values.put("projectId",
				PublicFunctions.encodeMessageToString(message,"projectId"));
		values.put("projectName",
				PublicFunctions.encodeMessageToString(message,"projectName"));
		values.put("taskCategory",
				PublicFunctions.encodeMessageToString(message,"taskGategory"));
		// Rows written by this path always get task_source 1.
		values.put("task_source",1);

		String where =  "taskId=? and userId=?";
		String[] selectArgs = new String[]{taskId,currId};
		// Any row at all counts as existing. moveToFirst returns false on an empty cursor, and a
		// null cursor also leads to an insert.
		Cursor cursor = context.getContentResolver().query(QPIPhoneProvider.INSPECT_TASK_URI,
				null, where, selectArgs, null);
		boolean isExist = false;
		if(cursor != null){
			isExist = cursor.moveToFirst();
			cursor.close();
		}
		if(!isExist)
			context.getContentResolver().insert(QPIPhoneProvider.INSPECT_TASK_URI, values);
		else
			context.getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, values, where, selectArgs);
	}

	/**
	 * Stores one unread chat row from the given sender, using offLineDate as its date when
	 * present. The voice download thread calls it, so it runs off the listener and also replaces
	 * the shared sqliteManage field.
	 */
	private void insertToDB(String user_from, String msg, String msgType,
							String offLineDate) {
		sqliteManage = new SQLiteManage(context, myAccount);
		MessageListItem item = new MessageListItem();
		item.setContact_name(user_from);

		if (offLineDate == null) {
			Log.i("时间为空，非离线消息");
		}
		if (offLineDate != null) {
			item.setDate(offLineDate);
		} else {
			item.setDate(TimeRender.getCompleteDate());
		}
		item.setUser_from(user_from);
		item.setUser_to(myAccount);
		item.setMsg(msg);
		item.setFlag("flag_unread");
		item.setMsgType(msgType);

		sqliteManage.insertChatRecord(item);// 插入这条信息
	}

	/**
	 * Carries what the voice row needs once the download finishes: source URL, sender, target path
	 * and offline stamp. Being an inner class, it reaches the outer context, the handler and the
	 * helper methods.
	 */
	private class FileDownloadThread extends Thread {

		private String url = null;
		private String user_from = null;
		private String filename = null;
		private String offLineDate = null;

		public FileDownloadThread(String url, String user_from,
								  String filename, String offLineDate) {
			super();
			this.url = url;
			this.user_from = user_from;
			this.filename = filename;
			this.offLineDate = offLineDate;
		}

		@Override
		public void run() {
			super.run();
			try {
				// Opens the remote stream on this worker thread. file_put_contents reads it
				// through to the end.
				InputStream inputStream = new URL(url).openStream();
				// The path is built from url the same way chatCreated builds it, so both give the
				// route plus the last path segment.
				String filename = PublicFunction.getRoute()
						+ urlToFilename(url);
				// file_put_contents catches its own errors and removes a partly written file, so
				// a failed write skips the record and broadcast below, as does a bad URL or a
				// failure to open the stream.
				if (!file_put_contents(filename, inputStream).exists()) {
					return;
				}

				// The row's message text is the local file path and its type is voice_message, so
				// the chat list can play the file from disk.
				insertToDB(user_from, filename, "voice_message",
						offLineDate);

				// Tells listeners that a new unread message exists. The row is already in the
				// database when this goes out.
				Intent intent = new Intent();
				intent.setAction("torbetro.yongsheng.com.com.notice.ui.new.message");
				context.sendBroadcast(intent);
				Log.i("发送未读新消息广播");

				Log.i("语音消息插到数据库");

				// Hands the bare file name to the handler, so the server request starts on the
				// handler's looper thread rather than on this worker. what = 1 is the only case
				// the handler acts on.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = (urlToFilename(url));
				msg.sendToTarget();

			} catch (MalformedURLException e) {
				Log.i("离线语音文件下载失败了");
				e.printStackTrace();
			} catch (IOException e) {
				Log.i("离线语音文件下载失败了");
				e.printStackTrace();
			}
		}
	};

	/**
	 * Returns the text after the last '/': a/b/v1.amr gives v1.amr. split drops trailing empty
	 * strings, so a/b/ gives b, and an empty string gives the empty string. Null input returns
	 * null.
	 */
	private String urlToFilename(String url) {
		if (url == null) {
			return null;
		}

		// The number of pieces after the split; the last piece sits at index position - 1.
		int position = url.split("/").length;

		return url.split("/")[position - 1];
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds this listener, and that thread must have a looper. For what = 1 it posts the
	 * file name to the upload-and-download endpoint through LoadTask. The reply comes back to
	 * loadTaskSuccess or loadTaskFail.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String msg1 = (String) msg.obj;
				// 删除语音文件
				String url = PropertyNoticeApi.UPLOAD_AND_DOWNLOAD_FILE;
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", "3");
				map.put("filename", msg1);
				map.put("source", "pn-file");
				// The request code 8 is passed on to LoadTask; the two callbacks below do not read
				// it.
				LoadTask loadTask = new LoadTask(url, map, SingleChatListener.this, 8);
				loadTask.execute();
			}
		}
	};

	/**
	 * Copies the stream in 4 KiB chunks and replaces any existing file with the same name. When
	 * the copy fails the file is deleted, so callers can check exists() on the returned File.
	 */
	public File file_put_contents(String filename, InputStream inputStream) {
		File file = new File(filename);

		OutputStream outputStream = null;

		try {
			outputStream = new FileOutputStream(file);
			int readBytes = -1;

			byte[] buffer = new byte[4 * 1024];

			// read returns -1 at the end of the stream. Each chunk writes only readBytes bytes, so
			// a short last read, say 1000 of 4096, adds no stale bytes from the buffer.
			while ((readBytes = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, readBytes);
			}
			outputStream.flush();
			Log.i("离线语音文件成功下载到本地");
		} catch (Exception e) {
			Log.i("离线语音文件下载失败了");
			e.printStackTrace();
			file.delete();
		} finally {
			try {
				// If FileOutputStream could not be opened, outputStream is still null here. close
				// then throws NullPointerException, which this catch logs.
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * Only logs the server's reply. Nothing is removed locally here, so the downloaded voice file
	 * stays on disk either way.
	 */
	@Override
	public void loadTaskSuccess(String result, int statusCodes) {

		Log.i("删除文件response = " + result);
	}

	@Override
	public void loadTaskFail(String result, int statusCodes) {
		Log.i("删除文件response = " + result);
	}

	// 收到隐患任务数据及相应的附件
	private void handleTaskProblem(org.jivesoftware.smack.packet.Message message, MessageListItem item) {
		// The login account from preferences goes onto the detail and attachment rows. The task
		// row instead takes its userAccount from inspectorAccount in the push.
		String userAccount = MySPUtilsName.getSP("userAccount", "");

		// The body is one JSON task. The task row is upserted by serverTaskId, each rectification
		// detail by serverTaskDetailId, and each file by fileId, and then new_problem_task_action
		// is broadcast. getString throws for a missing key, which stops the rest, including the
		// broadcast; rows already written stay in place.
		String jsonStr = PublicFunctions.encodeMessage(message.getBody());

		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String serverTaskId = jsonObject.optString("taskId");

			ContentValues taskValues = new ContentValues();
			taskValues.put("status", jsonObject.optString("status"));
			taskValues.put("inspector", jsonObject.optString("inspector"));
			taskValues.put("qpiId", jsonObject.optString("qpiId"));
			taskValues.put("domain", jsonObject.optString("domain"));
			taskValues.put("category", jsonObject.optString("category"));
			taskValues.put("startTime", jsonObject.optString("startTime"));
			taskValues.put("endTime", jsonObject.optString("endTime"));
			taskValues.put("submitTime", jsonObject.optString("submitTime"));
			taskValues.put("project", jsonObject.optString("project"));
			taskValues.put("score", jsonObject.optString("score"));
			taskValues.put("frequece", jsonObject.optString("frequency"));
			taskValues.put("originaluserAccount",jsonObject.optString("userAccount"));
			taskValues.put("checkerAccount",jsonObject.optString("checkerAccount"));
			taskValues.put("checkerName", jsonObject.optString("checkerName"));
			taskValues.put("sync", "1");
			taskValues.put("userAccount", jsonObject.optString("inspectorAccount"));
			taskValues.put("serverTaskId", serverTaskId);
			taskValues.put("taskCompanyScore", jsonObject.optString("evalScore"));
			taskValues.put("taskCompanyTaskId",jsonObject.optString("ruleId"));
			taskValues.put("taskPositionId",jsonObject.optString("positionId"));
			taskValues.put("biApartmentId",jsonObject.optString("apartmentId"));  //所属部门

			// taskDevicePatrAddrIds is written only when the push has a non-empty value, so an
			// update keeps the stored route when the push sends an empty one.
			String taskPatrolRouteId = jsonObject.getString("taskDevicePatrAddrIds");
			if(!PublicFunctions.isStringNullOrEmpty(taskPatrolRouteId)){
				taskValues.put("taskDevicePatrAddrIds",taskPatrolRouteId);
			}
			String maintianTaskId = jsonObject.getString("maintainTaskId");
			// A blank maintenance task id is stored as an empty string.
			maintianTaskId = PublicFunctions.isStringNullOrEmpty(maintianTaskId) ? "" : maintianTaskId;
			taskValues.put("taskMaintainTaskId", maintianTaskId);

			String taskStatus = jsonObject.getString("maintainTaskState");
			taskValues.put("taskMaintainTaskStatus",taskStatus );
			String accountList = jsonObject.getString("flowPath");
			taskValues.put("taskFollowUpAccountList",accountList );
			String isClosed = jsonObject.getString("isClosed");
			// A blank close status is stored as "0".
			isClosed = PublicFunctions.isStringNullOrEmpty(isClosed) ? "0" : isClosed;
			taskValues.put("taskCloseStatus",isClosed);

			String endFlag = jsonObject.getString("endFlag");
			endFlag = endFlag == null ? "" : endFlag;
			taskValues.put("taskTimeOutStatus", endFlag);

			// initFlag maps to taskFrom codes: sysGeneration gives 0, terGeneration 1,
			// quaGeneration 2, disGeneration 3, patrolGeneration 4 and crmGeneration 6. Any other
			// value stores an empty string.
			String initFlag = jsonObject.getString("initFlag");
			String  taskFrom = "";
			if("sysGeneration".equals(initFlag)){
				taskFrom = "0";
			}else if("terGeneration".equals(initFlag)){
				taskFrom = "1";
			} else if("quaGeneration".equals(initFlag)){
				taskFrom = "2";
			} else if("disGeneration".equals(initFlag)){
				taskFrom = "3";
			} else if("patrolGeneration".equals(initFlag)){
				taskFrom = "4";
			}else if("crmGeneration".equals(initFlag)){
				taskFrom = "6";
			}
			taskValues.put("taskFrom", taskFrom);
			taskValues.put("isProblem","1");

			// checkedFlag is "1" when inspectorAccount equals checkerName and "2" otherwise.
			if(!jsonObject.getString("inspectorAccount").equals(jsonObject.getString("checkerName"))){
				taskValues.put("checkedFlag","2");
			}else {
				taskValues.put("checkedFlag","1");
			}

			if(taskFrom == "1"){
				taskValues.put("taskCoverageRate", 0.0);
			}else {
				taskValues.put("taskCoverageRate", jsonObject.getString("spaceCoverRate"));
			}
			taskValues.put("taskInterval", jsonObject.getString("interval"));
			taskValues.put("taskPatrolDeadline", jsonObject.getString("taskPatrolDeadline"));
			taskValues.put("isCheckPointMustRecord", jsonObject.getString("hasMustRecord"));
			taskValues.put("taskDetailDeadLine", jsonObject.getString("deadLine"));

			String where = "serverTaskId=?";
			String[] selectionArgs = new String[] { serverTaskId };
			boolean isExist = false;
			// A one-column query is enough to learn whether the task row exists; the insert or
			// update follows from it.
			Cursor taskCursor = context.getContentResolver().query(
					QPIPhoneProvider.TASK_URI,
					new String[] { "serverTaskId" }, where,
					selectionArgs, null);

			if(taskCursor != null) {
				isExist = taskCursor.moveToFirst();
				taskCursor.close();
			}
			if (!isExist) {
				context.getContentResolver().insert(QPIPhoneProvider.TASK_URI,
						taskValues);
			} else {
				context.getContentResolver().update(QPIPhoneProvider.TASK_URI,
						taskValues,
						"serverTaskId=?",
						selectionArgs);
			}

			// Only a push that has taskWarning adds a chat row. It is listed under the
			// dispatched-task title, holds the warning text and the server task id, and is
			// announced with NEW_DISTRIBUTION_TASK_ACTION.
			if(jsonObject.has("taskWarning") ){
				String warningData = jsonObject.getString("taskWarning");
				item.setContact_name(context.getString(R.string.paifa_task_message));
				item.setTaskId(serverTaskId);
				item.setMsg(warningData);
				item.setMsgType("paifa_task_message");
				item.setFlag("flag_unread");
				sqliteManage.insertChatRecord(item);// 插入这条信息
				context.sendBroadcast(new Intent("torbetro.yongsheng.com.NEW_DISTRIBUTION_TASK_ACTION"));
			}

			// rectListData is a JSON array encoded inside a string, so it is parsed separately.
			// Each entry becomes one task-detail row.
			String rectifyObject = jsonObject.getString("rectListData");
			JSONArray rectifyArray = new JSONArray(rectifyObject);
			for (int rectifyCount = 0; rectifyCount < rectifyArray.length(); rectifyCount++) {
				JSONObject rectifyObj = rectifyArray.getJSONObject(rectifyCount);
				String serverTaskDetailId = rectifyObj.getString("detailId");
				String detailFileId = rectifyObj.getString("fileId");

				ContentValues taskDetailValues = new ContentValues();
				taskDetailValues.put("serverTaskId",
						rectifyObj.getString("taskId"));
				taskDetailValues.put("serverTaskDetailId", serverTaskDetailId);
				taskDetailValues.put("submitTime",
						rectifyObj.getString("submitTime"));
				taskDetailValues.put("checkerAccount",
						rectifyObj.getString("checkerAccount"));
				taskDetailValues.put("checkerName",
						rectifyObj.getString("checkerName"));
				taskDetailValues.put("checkType",
						rectifyObj.getString("checkType"));
				taskDetailValues.put("record", rectifyObj.getString("record"));
				taskDetailValues.put("taskDeadline",
						rectifyObj.getString("deadline"));
				taskDetailValues.put("attachments",
						rectifyObj.getString("attachments"));
				taskDetailValues.put("conclusion",
						rectifyObj.getString("conclusion"));
				taskDetailValues.put("opinion",
						rectifyObj.getString("opinion"));
				taskDetailValues.put("toPunishScore",
						rectifyObj.getString("toPunishScore"));
				taskDetailValues.put("reCheckerAccount",
						rectifyObj.getString("reCheckerAccount"));
				taskDetailValues.put("reCheckerAccountName",
						rectifyObj.getString("reCheckerName"));
				taskDetailValues.put("punishAccountName",
						rectifyObj.getString("toPunishUserName"));
				taskDetailValues.put("userAccount", userAccount);
				taskDetailValues.put("sync", "1");
				taskDetailValues.put("problemTypeId",
						rectifyObj.getString("quesSortId"));
				taskDetailValues.put("problemTypeName",
						rectifyObj.getString("quesSortName"));
				taskDetailValues.put("reviewedUserIds",
						rectifyObj.getString("checkedUserIds"));
				taskDetailValues.put("reviewedUserNames",
						rectifyObj.getString("checkedUserNames"));
				taskDetailValues.put("taskDetailSubTaskId",
						rectifyObj.getString("subTaskId"));
				taskDetailValues.put("fileId", detailFileId);

				String isFirstRect = rectifyObj.getString("isFirstRect");
				// A blank first-rectification flag is stored as "0".
				isFirstRect = PublicFunctions.isStringNullOrEmpty(isFirstRect) ? "0" : isFirstRect;
				taskDetailValues.put("taskDetailIsFirst", isFirstRect);
				taskDetailValues.put("scanTimeAddress", rectifyObj.getString("scanTimeAddress"));

				taskDetailValues.put("patrolDeadLine", rectifyObj.getString("secuDisTime"));

				where = "serverTaskDetailId=?";
				selectionArgs = new String[] { serverTaskDetailId };

				String[] columns = new String[] { "serverTaskDetailId" };
				isExist = false;
				Cursor cursor = context.getContentResolver().query(
						QPIPhoneProvider.TASK_DETAIL_URI, columns, where,
						selectionArgs, null);
				if (cursor != null) {
					isExist = cursor.moveToFirst();
					cursor.close();
				}
				if (!isExist) {
					context.getContentResolver().insert(
							QPIPhoneProvider.TASK_DETAIL_URI, taskDetailValues);
				} else {
					context.getContentResolver().update(
							QPIPhoneProvider.TASK_DETAIL_URI, taskDetailValues,
							where, selectionArgs);
				}

				// qpiFiles is another JSON array held in a string. Each entry becomes one
				// attachment row, linked to its detail through rectId.
				String fileUrl = rectifyObj.getString("qpiFiles");
				JSONArray fileArray = new JSONArray(fileUrl);
				for (int count = 0; count < fileArray.length(); count++) {
					JSONObject fileObj = fileArray.getJSONObject(count);

					String fileAttachmentId = fileObj.getString("fileId");
					ContentValues attachmentValues = new ContentValues();
					attachmentValues.put("serverTaskDetailId", fileObj.getString("rectId"));
					attachmentValues.put("userAccount", userAccount);
					attachmentValues.put("status", "1");
					attachmentValues.put("type", fileObj.getString("fileType"));
					attachmentValues.put("unloadFlag", "1");

					String modifyFlag = fileObj.getString("modify");
					// Only "1" counts as modified; any other value stores "0".
					modifyFlag = "1".equals(modifyFlag) ? "1" : "0";
					attachmentValues.put("doModified",modifyFlag);
					attachmentValues.put("attachmentType",
							"QPI_ATTACHMENT");
					where = "fileId=?";
					selectionArgs = new String[] { fileAttachmentId };
					isExist = false;
					columns = new String[] { "serverTaskDetailId" };
					Cursor fileCursor = context.getContentResolver().query(
							QPIPhoneProvider.TASK_ATTACHMENTS_URI, columns,
							where, selectionArgs, null);
					if (fileCursor != null) {
						isExist = fileCursor.moveToFirst();
						fileCursor.close();
					}
					// fileId is put only on insert. An update matches on fileId, so the stored
					// value is already that id.
					if (!isExist) {
						attachmentValues.put("fileId",
								fileAttachmentId);
						context.getContentResolver().insert(
								QPIPhoneProvider.TASK_ATTACHMENTS_URI,
								attachmentValues);
					} else {
						context.getContentResolver().update(
								QPIPhoneProvider.TASK_ATTACHMENTS_URI,
								attachmentValues,
								"fileId=?",
								selectionArgs);
					}
				}
			}

			// Sent once, after the task, all details and all attachments have been written.
			context.sendBroadcast(new Intent("torbetro.yongsheng.com.new_problem_task_action"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Has two paths. MessageType xmhecha stores a task_message row whose text is a JSON summary of
	 * the check. Anything else parses the body into Task objects and acts only on patrolTask
	 * entries: it keeps one task-list chat row that tracks the latest task, and upserts each task.
	 */
	private void handleTask(org.jivesoftware.smack.packet.Message message, MessageListItem item, String offLineDate) {
		String mesType = PublicFunctions.encodeMessageToString(message,"MessageType");
		if ("xmhecha".equals(mesType)) {
			JSONObject object = new JSONObject();
			try {
				object.put("messageType", mesType);
				object.put("taskId", PublicFunctions
						.encodeMessageToString(message, "taskId"));
				object.put("bodyType", PublicFunctions
						.encodeMessageToString(message, "BodyType"));
				object.put("remark", PublicFunctions
						.encodeMessageToString(message, "remark"));
				object.put("reason", PublicFunctions
						.encodeMessageToString(message, "reason"));
				object.put("checkUser", PublicFunctions
						.encodeMessageToString(message, "checkUser"));
				object.put("checkTime", PublicFunctions
						.encodeMessageToString(message, "checkTime"));
				object.put("body",
						PublicFunctions.encodeMessage(message.getBody()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			item.setMsg(object.toString());
			item.setMsgType("task_message"); // 任务消息
			item.setFlag("flag_unread");
			sqliteManage.insertChatRecord(item); // 插入这条信息
		}
		else {
			String jsonStr = PublicFunctions.encodeMessage(message
					.getBody());
			Log.i("PatrolTask jsonStr:" + jsonStr);
			ParseTool tool = new ParseTool();

			// A null entry in the parsed list ends the whole method, so the tasks after it are not
			// stored.
			for (Task task : tool.getTask(jsonStr)) {
				if (task == null) {
					return;
				}

				// Each incoming task gets status 0 before it is stored, so an update overwrites
				// whatever status the task had locally.
				task.setTask_status(0);
				String task_type = task.getTask_type();

				if (offLineDate == null) {
					Log.i("时间为空，非离线消息");
				}
				if (offLineDate != null) {
					item.setDate(offLineDate);
				} else {
					item.setDate(TimeRender.getCompleteDate());
				}

				if ("patrolTask".equals(task_type)) {
					// getTaskMessageId returns -1 when there is no task-list row. In that case one
					// is inserted and marked read; otherwise the existing row takes this task's
					// area name and execution time.
					int taskMessageId = sqliteManage.getTaskMessageId();
					if (taskMessageId != -1) {
						ContentValues values = new ContentValues();
						values.put("chat_content_time",
								TimeRender.getCompleteTime(task
										.getExec_time()));
						values.put("chat_content",
								task.getArea_name());
						sqliteManage.updateChatRecord(values, taskMessageId);
					} else {
						item.setContact_name(QPIApplication.context
								.getString(R.string.task_list));
						item.setDate(TimeRender.getCompleteTime(task
								.getExec_time()));
						item.setMsg(task.getArea_name());
						item.setMsgType("task_message"); // 任务消息
						item.setFlag("flag_read");
						sqliteManage.insertChatRecord(item); // 插入这条信息
					}

					String taskId = task.getTask_id();
					// Upsert by task id, so a repeated push updates the stored task instead of
					// adding a copy.
					if (!sqliteManage.isTaskExistByTaskId(taskId)) {
						sqliteManage.insertTask(task);
					} else {
						sqliteManage.updateTask(task);
					}

					// Sent once for each patrolTask entry, so a body with three patrol tasks sends
					// three broadcasts.
					Intent intent = new Intent(
							"torbetro.yongsheng.com.recieve_task");
					context.sendBroadcast(intent);
				}
			}
		}
	}

	/**
	 * QPi审批关闭任务
	 */
	private void handleQpiTaskClose(org.jivesoftware.smack.packet.Message message, MessageListItem item){
		// Upserts a close-task approval keyed by taskId. It then stores the task id as an unread
		// closetask_message row under the approval title and broadcasts the approval action.
		String taskId = PublicFunctions.encodeMessageToString(message,"taskId");
		String recordId = PublicFunctions.encodeMessageToString(message,"closeRecordId");
		String repUrl = PublicFunctions.encodeMessageToString(message,"repUrl");
		String userName = PublicFunctions.encodeMessageToString(message,"userName");
		String closeReason  = PublicFunctions.encodeMessageToString(message,"reason");
		CloseTaskApprove closeTaskApprove = new CloseTaskApprove();
		closeTaskApprove.setCloseTaskId(taskId);
		closeTaskApprove.setCloseTaskRecordId(recordId);
		closeTaskApprove.setCloseTaskPersonName(userName);
		closeTaskApprove.setCloseTaskRepurl(repUrl);
		closeTaskApprove.setCloseTaskCause(closeReason);
		// Every push sets approval status 1, so an update puts an existing record back to 1.
		closeTaskApprove.setApproveStatus(1);

		if (!sqliteManage.isCloseTaskApproveExistByCloseTaskId(taskId)) {
			sqliteManage.insertCloseTaskApprove(closeTaskApprove);
		} else {
			sqliteManage.updateCloseTaskApprove(closeTaskApprove);
		}

		item.setContact_name(QPIApplication.context.getString(R.string.task_approve));
		item.setMsg(taskId);
		item.setMsgType("closetask_message"); // 任务消息
		item.setFlag("flag_unread");
		sqliteManage.insertChatRecord(item); // 插入这条信息
		Intent intent = new Intent("torbetro.yongsheng.com.recieve_closetask_approve");
		context.sendBroadcast(intent);
	}

	/**
	 * The body must parse to a LeaveApprove; if it does not, nothing is stored or broadcast. The
	 * chat row, whose text is the vacationId, is written before the approval record.
	 */
	private void handleVacation(org.jivesoftware.smack.packet.Message message, MessageListItem item) {
		String jsonStr = PublicFunctions.encodeMessage(message
				.getBody());
		Log.i("Approve jsonStr:" + jsonStr);
		ParseTool tool = new ParseTool();

		LeaveApprove leaveApprove = tool.getLeaveApproveObj(jsonStr);
		if (leaveApprove == null) {
			return;
		}
		String approveId = PublicFunctions.encodeMessageToString(
				message, "vacationId");

		item.setContact_name(QPIApplication.context
				.getString(R.string.leave_approve));
		item.setMsg(approveId);
		item.setMsgType("leave_message");
		item.setFlag("flag_unread");
		sqliteManage.insertChatRecord(item); // 插入这条信息

		leaveApprove.setApproveId(approveId);
		leaveApprove.setApproveStatus(1);
		leaveApprove.setApproveRepUrl(PublicFunctions
				.encodeMessageToString(message, "repUrl"));

		// Upsert keyed by the vacationId; the record gets status 1 and the pushed repUrl.
		if (!sqliteManage.isApproveExistByApproveId(approveId)) {
			sqliteManage.insertApprove(leaveApprove);
		} else {
			sqliteManage.updateApprove(leaveApprove);
		}

		Intent intent = new Intent("torbetro.yongsheng.com.recieve_leave_approve");
		context.sendBroadcast(intent);
	}

	//报修工单推送
	private void handleMaintain(org.jivesoftware.smack.packet.Message message, MessageListItem item) {

		// Handles repair-order pushes. It counts new orders in state 5, stores the body as chat
		// text when asked to, and upserts the order and its record for the signed-in user. If the
		// order now belongs to someone else, the local row is deleted instead.
		String receiptState = PublicFunctions
				.encodeMessageToString(message, "receiptState");

		// State "5" raises the stored counter, for example from 2 to 3, and sets the new-order
		// flag. The pre-increment saves the raised value.
		if ("5".equals(receiptState)) { //收到未接的工单
			int maintainNum = MySPUtilsName.getSP(QPIConstants.MAINTAIN_TASK_NUM, 0);

			MySPUtilsName.saveSP(QPIConstants.MAINTAIN_TASK_NUM, ++maintainNum);
			MySPUtilsName.saveSP(QPIConstants.NEW_MAINTAN_TASK, true);
		}

		String isInsertMsg = PublicFunctions
				.encodeMessageToString(message, "isInsertMsg");
		if ("1".equals(isInsertMsg)) { //判断是否需要保存文本消息推送
			item.setMsg(PublicFunctions.encodeMessage(message.getBody()));
			item.setMsgType("normal_message");
			item.setFlag("flag_unread");
			sqliteManage.insertChatRecord(item); // 插入这条信息
		}

		String currUserId = MySPUtilsName.getSP("userId","");
		String repairOrderId = PublicFunctions
				.encodeMessageToString(message, "taskId");
		String repairRecordId = PublicFunctions
				.encodeMessageToString(message, "repairRecordId");
		String currId = PublicFunctions.encodeMessageToString(message, "currid");

		boolean isSave = false;
		// When a user is signed in and the pushed currid differs from that user, the order's row
		// for this user is deleted and the upserts below are skipped. An empty stored user id goes
		// to the upsert path.
		if (!PublicFunctions.isStringNullOrEmpty(currUserId)
				&& !currUserId.equals(currId)) {

			String where = "repairOrderId=? AND "
					+ "currUserId=?";
			String[] selectionArgs = new String[] { repairOrderId, currUserId };
			context.getContentResolver().delete(QPIPhoneProvider.REPAIR_ORDER_URI, where,
					selectionArgs);

			isSave = true;
		}

		if (!isSave) {
			ContentValues repairOrderValues = new ContentValues();
			repairOrderValues.put("repairOrderId",
					repairOrderId);
			repairOrderValues.put("repairOrderCode",
					PublicFunctions.encodeMessageToString(message, "receiptsCode"));
			repairOrderValues.put("cateId",
					PublicFunctions.encodeMessageToString(message, "cateId"));
			repairOrderValues.put("cateName",
					PublicFunctions.encodeMessageToString(message, "cateName"));
			repairOrderValues.put("categoryId", PublicFunctions
					.encodeMessageToString(message, "categoryId"));
			repairOrderValues.put("categoryName",
					PublicFunctions.encodeMessageToString(message, "categoryName"));
			repairOrderValues.put("location",
					PublicFunctions.encodeMessageToString(message, "location"));
			repairOrderValues.put("receiptState",
					PublicFunctions.encodeMessageToString(message, "receiptState"));
			repairOrderValues.put("definitionName",
					PublicFunctions.encodeMessageToString(message, "receiptStateName"));
			repairOrderValues.put("version", "");
			repairOrderValues.put("projectId",
					PublicFunctions.encodeMessageToString(message, "projectId"));
			repairOrderValues.put("projectName",
					PublicFunctions.encodeMessageToString(message, "projectName"));
			repairOrderValues.put("currId", PublicFunctions
					.encodeMessageToString(message, "currid"));
			repairOrderValues.put("sourId", PublicFunctions
					.encodeMessageToString(message, "sourid"));
			repairOrderValues.put("sourName",
					PublicFunctions.encodeMessageToString(message, "sourName"));
			// status 0 and doHasRecordUpload 0 are written on both insert and update.
			repairOrderValues.put("status", 0);
			repairOrderValues.put("submitDate", PublicFunctions
					.encodeMessageToString(message, "submitDate"));
			repairOrderValues.put("modifyTime", PublicFunctions
					.encodeMessageToString(message, "operateDate"));
			repairOrderValues.put("taskDesc",
					PublicFunctions.encodeMessageToString(message, "taskDesc"));
			repairOrderValues.put("finder",
					PublicFunctions.encodeMessageToString(message, "finder"));
			repairOrderValues.put("conPhone",
					PublicFunctions.encodeMessageToString(message, "conPhone"));
			repairOrderValues.put("departId",
					PublicFunctions.encodeMessageToString(message, "departId"));
			repairOrderValues.put("departName",
					PublicFunctions.encodeMessageToString(message, "departName"));
			repairOrderValues.put("buildLocation",
					PublicFunctions.encodeMessageToString(message, "buildLocation"));
			repairOrderValues.put("deviceId",
					PublicFunctions.encodeMessageToString(message, "deviceId"));
			repairOrderValues.put("verificationId", PublicFunctions
					.encodeMessageToString(message, "verificationId"));
			repairOrderValues.put("doHasRecordUpload", 0);
			repairOrderValues.put("currUserId", currUserId);
			repairOrderValues.put("ownerId", PublicFunctions
					.encodeMessageToString(message, "ownerid"));
			repairOrderValues.put("ownerName",
					PublicFunctions.encodeMessageToString(message, "ownerName"));
			repairOrderValues.put("orderSource", PublicFunctions
					.encodeMessageToString(message, "orderSource"));
			repairOrderValues.put("checkedFlag", "2");

			String where = "repairOrderId=? and currUserId=?";
			String[] selectionArgs = new String[] { repairOrderId, currUserId };
			String[] columns = null;

			boolean isExist = false;
			Cursor cursor = context.getContentResolver().query(
					QPIPhoneProvider.REPAIR_ORDER_URI, columns, where,
					selectionArgs, null);
			if (cursor != null) {
				isExist = cursor.moveToFirst();

				cursor.close();
			}
			if (!isExist) {
				context.getContentResolver().insert(
						QPIPhoneProvider.REPAIR_ORDER_URI, repairOrderValues);
			} else {
				// For an order that already exists, receiptState "0" leaves the stored row as it
				// is. A new order is inserted whatever its state.
				if(!"0".equals(receiptState))
					context.getContentResolver().update(
							QPIPhoneProvider.REPAIR_ORDER_URI, repairOrderValues,
							where, selectionArgs);
			}

			// The record row links the order to the action taken. It is keyed by repairRecordId
			// and the signed-in user.
			ContentValues repairRecordValues = new ContentValues();
			repairRecordValues.put("repairOrderId",
					repairOrderId);
			repairRecordValues.put("repairRecordId",
					repairRecordId);
			repairRecordValues.put("userId",
					PublicFunctions.encodeMessageToString(message, "ownerid"));
			repairRecordValues.put("userName",
					PublicFunctions.encodeMessageToString(message, "ownerName"));
			repairRecordValues.put("followId",
					PublicFunctions.encodeMessageToString(message, "currid"));
			repairRecordValues.put("followName",
					PublicFunctions.encodeMessageToString(message, "currName"));
			repairRecordValues.put("currUserId", currUserId);
			repairRecordValues.put("receiptState",
					PublicFunctions.encodeMessageToString(message, "receiptState"));
			repairRecordValues.put("actionId",
					PublicFunctions.encodeMessageToString(message, "actionId"));
			repairRecordValues.put("actionName",
					PublicFunctions.encodeMessageToString(message, "actionName"));
			repairRecordValues.put("submitDate",
					PublicFunctions.encodeMessageToString(message, "submitDate"));
			repairRecordValues.put("recordDesc",
					PublicFunctions.encodeMessageToString(message, "recordDesc"));
			repairRecordValues.put("status", 0);

			String where1 = "repairRecordId=? and "
					+ "currUserId=?";
			String[] selectionArgs1 = new String[] { repairRecordId, currUserId };
			boolean isExist1 = false;
			Cursor cursor1 = context.getContentResolver().query(
					QPIPhoneProvider.REPAIR_RECORD_URI, columns, where1,
					selectionArgs1, null);
			if (cursor1 != null) {
				isExist1 = cursor1.moveToFirst();

				cursor1.close();
			}
			// New records get empty or "0" defaults for the columns the push does not send;
			// updates leave those columns as stored.
			if (!isExist1) {
				repairRecordValues.put("attachments", "0");
				repairRecordValues.put("secondCateId", "");
				repairRecordValues.put("secondCateName", "");
				repairRecordValues.put("thirdCateId", "");
				repairRecordValues.put("thirdCateName", "");
				repairRecordValues.put("moreCateIds", "");
				repairRecordValues.put("cateNumber", "");
				repairRecordValues.put("helpUserIds", "");
				repairRecordValues.put("satisfaction", "");
				repairRecordValues.put("guidance", "");
				repairRecordValues.put("isTimeoutComplete",
						"");
				repairRecordValues.put("extendInfo", "");
				context.getContentResolver().insert(QPIPhoneProvider.REPAIR_RECORD_URI, repairRecordValues);
			} else {
				// The same state rule as for the order: state "0" never updates an existing
				// record.
				if(!"0".equals(receiptState))
					context.getContentResolver().update(
							QPIPhoneProvider.REPAIR_RECORD_URI, repairRecordValues,
							where1, selectionArgs1);
			}
		}

		// Sent on every path, including the deletion path, with the pushed receiptState.
		Intent intent = new Intent("torbetro.yongsheng.com.new_maintain_task_action");
		intent.putExtra("receiptState",receiptState);
		context.sendBroadcast(intent);

	}

	// 抢单推送
	private void handleAcquireMaintainTask(org.jivesoftware.smack.packet.Message message, MessageListItem item, String friendName){
		// Grab-order push. It stores an order_rush_message row through insertOrUpdateChatRecord,
		// then upserts the order and its record as handleMaintain does, but with no ownership
		// check and no state filter.
		String serverId = PublicFunctions.encodeMessageToString(message, "receiptsId");
		JSONObject obj = new JSONObject();
		try {
			obj.put("taskId", serverId);
			String body = context.getString(R.string.order_rush_remind);
			obj.put("subActionName", body);
			obj.put("body",
					PublicFunctions.encodeMessage(message.getBody()));
			obj.put("categoryName",
					PublicFunctions.encodeMessageToString(message, "categoryName"));
			obj.put("projectName",
					PublicFunctions.encodeMessageToString(message, "projectName"));
			obj.put("taskDesc",
					PublicFunctions.encodeMessageToString(message, "taskDesc"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		item.setTaskId(PublicFunctions.encodeMessageToString(message, "receiptsId"));
		// The fixed sender orderRush replaces the real one, so all rush rows share a single
		// sender. friendName keeps the real sender for the broadcast.
		item.setUser_from("orderRush");
		String orderRush = context.getString(R.string.order_rush_title);
		item.setContact_name(orderRush);
		item.setMsg(obj.toString());
		item.setMsgType("order_rush_message");
		item.setFlag("flag_unread");
		sqliteManage.insertOrUpdateChatRecord(item);

		String currUserId = MySPUtilsName.getSP("userId","");
		String repairOrderId = PublicFunctions
				.encodeMessageToString(message, "receiptsId");
		String repairRecordId = PublicFunctions
				.encodeMessageToString(message, "repairRecordId");

		ContentValues repairOrderValues = new ContentValues();
		repairOrderValues.put("repairOrderId",
				repairOrderId);
		repairOrderValues.put("repairOrderCode",
				PublicFunctions.encodeMessageToString(message, "receiptsCode"));
		repairOrderValues.put("cateId",
				PublicFunctions.encodeMessageToString(message, "cateId"));
		repairOrderValues.put("cateName",
				PublicFunctions.encodeMessageToString(message, "cateName"));
		repairOrderValues.put("categoryId",
				PublicFunctions.encodeMessageToString(message, "categoryId"));
		repairOrderValues.put("categoryName",
				PublicFunctions.encodeMessageToString(message, "categoryName"));
		repairOrderValues.put("location",
				PublicFunctions.encodeMessageToString(message, "location"));
		repairOrderValues.put("receiptState",
				PublicFunctions.encodeMessageToString(message, "receiptState"));
		repairOrderValues.put("definitionName",
				PublicFunctions.encodeMessageToString(message, "receiptStateName"));
		repairOrderValues.put("version", "");
		repairOrderValues.put("projectId",
				PublicFunctions.encodeMessageToString(message, "projectId"));
		repairOrderValues.put("projectName",
				PublicFunctions.encodeMessageToString(message, "projectName"));
		repairOrderValues.put("currId",
				PublicFunctions.encodeMessageToString(message, "currid"));
		repairOrderValues.put("sourId",
				PublicFunctions.encodeMessageToString(message, "sourid"));
		repairOrderValues.put("sourName",
				PublicFunctions.encodeMessageToString(message, "sourName"));
		repairOrderValues.put("submitDate",
				PublicFunctions.encodeMessageToString(message, "submitDate"));
		repairOrderValues.put("modifyTime",
				PublicFunctions.encodeMessageToString(message, "operateDate"));
		repairOrderValues.put("taskDesc",
				PublicFunctions.encodeMessageToString(message, "taskDesc"));
		repairOrderValues.put("finder",
				PublicFunctions.encodeMessageToString(message, "finder"));
		repairOrderValues.put("conPhone",
				PublicFunctions.encodeMessageToString(message, "conPhone"));
		repairOrderValues.put("departId",
				PublicFunctions.encodeMessageToString(message, "departId"));
		repairOrderValues.put("departName",
				PublicFunctions.encodeMessageToString(message, "departName"));
		repairOrderValues.put("buildLocation",
				PublicFunctions.encodeMessageToString(message, "buildLocation"));
		repairOrderValues.put("deviceId",
				PublicFunctions.encodeMessageToString(message, "deviceId"));
		repairOrderValues.put("verificationId",
				PublicFunctions.encodeMessageToString(message, "verificationId"));
		repairOrderValues.put("doHasRecordUpload", 0);
		repairOrderValues.put("currUserId", currUserId);
		repairOrderValues.put("ownerId",
				PublicFunctions.encodeMessageToString(message, "ownerid"));
		repairOrderValues.put("ownerName",
				PublicFunctions.encodeMessageToString(message, "ownerName"));
		repairOrderValues.put("orderSource",
				PublicFunctions.encodeMessageToString(message, "orderSource"));
		repairOrderValues.put("checkedFlag", "2");

		// Order rows are keyed by order id and the signed-in user; an empty stored user id simply
		// takes part in the match.
		String where = "repairOrderId=? and currUserId=?";
		String[] selectionArgs = new String[] { repairOrderId, currUserId };
		String[] columns = null;

		boolean isExist = false;
		Cursor cursor = context.getContentResolver().query(
				QPIPhoneProvider.REPAIR_ORDER_URI, columns, where,
				selectionArgs, null);
		if (cursor != null) {
			isExist = cursor.moveToFirst();

			cursor.close();
		}
		if (!isExist) {
			// status 6 is written only on insert, so an update leaves the stored status unchanged.
			repairOrderValues.put("status", 6);
			context.getContentResolver().insert(
					QPIPhoneProvider.REPAIR_ORDER_URI, repairOrderValues);
		} else {
			context.getContentResolver().update(
					QPIPhoneProvider.REPAIR_ORDER_URI, repairOrderValues,
					where, selectionArgs);
		}

		ContentValues repairRecordValues = new ContentValues();
		repairRecordValues.put("repairOrderId",
				repairOrderId);
		repairRecordValues.put("repairRecordId",
				repairRecordId);
		repairRecordValues.put("userId",
				PublicFunctions.encodeMessageToString(message, "ownerid"));
		repairRecordValues.put("userName",
				PublicFunctions.encodeMessageToString(message, "ownerName"));
		repairRecordValues.put("followId",
				PublicFunctions.encodeMessageToString(message, "currid"));
		repairRecordValues.put("followName",
				PublicFunctions.encodeMessageToString(message, "currName"));
		repairRecordValues.put("currUserId", currUserId);
		repairRecordValues.put("receiptState",
				PublicFunctions.encodeMessageToString(message, "receiptState"));
		repairRecordValues.put("actionId",
				PublicFunctions.encodeMessageToString(message, "actionId"));
		repairRecordValues.put("actionName",
				PublicFunctions.encodeMessageToString(message, "actionName"));
		repairRecordValues.put("submitDate",
				PublicFunctions.encodeMessageToString(message, "submitDate"));
		repairRecordValues.put("recordDesc",
				PublicFunctions.encodeMessageToString(message, "recordDesc"));

		String where1 = "repairRecordId=? and "
				+ "currUserId=?";
		String[] selectionArgs1 = new String[] { repairRecordId, currUserId };
		boolean isExist1 = false;
		Cursor cursor1 = context.getContentResolver().query(
				QPIPhoneProvider.REPAIR_RECORD_URI, columns, where1,
				selectionArgs1, null);
		if (cursor1 != null) {
			isExist1 = cursor1.moveToFirst();

			cursor1.close();
		}
		// New records get empty or "0" defaults for the columns the push does not send; updates
		// keep those columns.
		if (!isExist1) {
			repairRecordValues.put("attachments", "0");
			repairRecordValues.put("secondCateId", "");
			repairRecordValues.put("secondCateName", "");
			repairRecordValues.put("thirdCateId", "");
			repairRecordValues.put("thirdCateName", "");
			repairRecordValues.put("moreCateIds", "");
			repairRecordValues.put("cateNumber", "");
			repairRecordValues.put("helpUserIds", "");
			repairRecordValues.put("satisfaction", "");
			repairRecordValues.put("guidance", "");
			repairRecordValues.put("isTimeoutComplete",
					"");
			repairRecordValues.put("extendInfo", "");
			repairOrderValues.put("status", 6);
			context.getContentResolver().insert(QPIPhoneProvider.REPAIR_RECORD_URI, repairRecordValues);
		} else {
			context.getContentResolver().update(
					QPIPhoneProvider.REPAIR_RECORD_URI, repairRecordValues,
					where1, selectionArgs1);
		}
		// The broadcast carries the real sender and the item that has just been stored.
		Intent orderRushIntent = new Intent("torbetro.yongsheng.com.new_order_rush_action");
		orderRushIntent.putExtra(SEND_FROM, friendName);
		orderRushIntent.putExtra("message", item);
		context.sendBroadcast(orderRushIntent);
	}

	//处理客户反馈订单推送
	private void handleCrmFeedBackTask(org.jivesoftware.smack.packet.Message message, MessageListItem item){
		// Customer-feedback pushes. The method builds a JSON payload and deletes the older chat
		// row for the same order number found in the body. It then inserts the new row, upserts
		// the feedback order by order id and signed-in user, and broadcasts the removed row's
		// content.
		String messageType = PublicFunctions.encodeMessageToString(message,"MessageType");
		String currUserId = MySPUtilsName.getSP("userId","");
		String feedbackOrderId = PublicFunctions.encodeMessageToString(message, "recordId");
		JSONObject object = new JSONObject();
		try {
			object.put("feedbackOrderId", feedbackOrderId);
			object.put("messageType", messageType);
			object.put("messageName",
					PublicFunctions.encodeMessageToString(message, "messageName"));
			object.put("carbonCopyPerson", PublicFunctions
					.encodeMessageToString(message, "pressOrderCCName"));
			object.put("urgeOrderContent", PublicFunctions
					.encodeMessageToString(message, "pressOrderDetail"));
			object.put("body",
					PublicFunctions.encodeMessage(message.getBody()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String feedbackOrder = context.getString(R.string.deal_with_feedback);
		item.setContact_name(feedbackOrder);
		item.setMsg(object.toString());
		item.setMsgType("feedback_deal_message");
		item.setFlag("flag_unread");
		String removeItem = null;
		try {
			// The body is read back from the JSON just built. The order number is the text after
			// the first full-width colon up to the next newline: "No：F100\nmore" gives F100. A
			// body without that colon makes jsonArray[1] throw ArrayIndexOutOfBoundsException,
			// which this catch does not handle.
			JSONObject objectData = new JSONObject(item.getMsg());
			String jsonStr = objectData.getString("body");

			String[] jsonArray = jsonStr.split("：");
			String[] jsonNumber = jsonArray[1].split("\n");
			// Returns the id of the chat row that holds this order number, or null when there is
			// none.
			String  chatId = sqliteManage.selectChatMessage(jsonNumber[0]);
			if(chatId != null){
				removeItem = sqliteManage.selectMessage(chatId);
				sqliteManage.deleteChatMessage(chatId);  // 删除对应的离线消息
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The new row is inserted after the old one has been removed, so the list keeps one row
		// per feedback order number.
		sqliteManage.insertChatRecord(item); // 插入这条信息

		ContentValues values = new ContentValues();
		values.put("feedbackOrderId", feedbackOrderId);
		values.put("feedbackOrderCode",
				PublicFunctions.encodeMessageToString(message, "recordNum"));
		values.put("feedbackClassifyId",
				PublicFunctions.encodeMessageToString(message, "questionType"));
		values.put("feedbackClassifyName",
				PublicFunctions.encodeMessageToString(message, "questionTypeName"));
		values.put("taskDesc",
				PublicFunctions.encodeMessageToString(message, "recordDesc"));
		values.put("emergencyLevelId", PublicFunctions
				.encodeMessageToString(message, "emergencyLevel"));
		values.put("emergencyLevelName",
				PublicFunctions.encodeMessageToString(message, "emergencyLevelName"));
		values.put("submitDate", PublicFunctions
				.encodeMessageToString(message, "operateDate"));
		values.put("submitterName", PublicFunctions
				.encodeMessageToString(message, "operator"));
		values.put("customerName",
				PublicFunctions.encodeMessageToString(message, "customerName"));
		values.put("contactPhone",
				PublicFunctions.encodeMessageToString(message, "contactNumber"));
		values.put("projectId",
				PublicFunctions.encodeMessageToString(message, "projectId"));
		values.put("projectName",
				PublicFunctions.encodeMessageToString(message, "projectName"));
		values.put("buildingId",
				PublicFunctions.encodeMessageToString(message, "buildingId"));
		values.put("location",
				PublicFunctions.encodeMessageToString(message, "location"));
		values.put("currId", PublicFunctions
				.encodeMessageToString(message, "currid"));
		values.put("currName",
				PublicFunctions.encodeMessageToString(message, "currName"));
		values.put("ownerId", PublicFunctions
				.encodeMessageToString(message, "ownerid"));
		values.put("ownerName",
				PublicFunctions.encodeMessageToString(message, "ownerName"));
		values.put("currUserId", currUserId);
		values.put("processLimited", PublicFunctions
				.encodeMessageToString(message, "processLimitName"));
		values.put("appointmentMode", PublicFunctions
				.encodeMessageToString(message, "appointmentName"));
		values.put("appointmentDate", PublicFunctions
				.encodeMessageToString(message, "appointmentDate"));
		values.put("feedbackType", PublicFunctions
				.encodeMessageToString(message, "typeReportName"));
		values.put("taskType", PublicFunctions
				.encodeMessageToString(message, "type"));
		values.put("canOrder", PublicFunctions
				.encodeMessageToString(message, "takeOrder"));
		values.put("state", PublicFunctions
				.encodeMessageToString(message, "state"));
		values.put("repairOrderId", PublicFunctions
				.encodeMessageToString(message, "mtainTaskId"));
		values.put("regulator", PublicFunctions
				.encodeMessageToString(message, "adminNames"));
		values.put("version", "");
		values.put("doUpload", 0);
		values.put("doHasRecordUpload", 0);

		// Feedback orders are keyed by order id and signed-in user, so each user keeps a separate
		// copy of the same order.
		String where = "feedbackOrderId=? and "
				+ "currUserId=?";
		String[] selectionArgs = new String[] { feedbackOrderId, currUserId };

		boolean isExist = false;
		Cursor cursor = context.getContentResolver().query(
				QPIPhoneProvider.FEEDBACK_ORDER_URI, null, where,
				selectionArgs, null);
		if (cursor != null) {
			isExist = cursor.moveToFirst();

			cursor.close();
		}
		if (!isExist) {
			context.getContentResolver().insert(QPIPhoneProvider.FEEDBACK_ORDER_URI, values);
		} else {
			context.getContentResolver().update(QPIPhoneProvider.FEEDBACK_ORDER_URI,
					values, where, selectionArgs);
		}
		Intent intent = new Intent("torbetro.yongsheng.com.recieve_feedback_deal");
		// removeItem is null when no older row was found or the body could not be parsed.
		intent.putExtra("removeItem", removeItem);
		context.sendBroadcast(intent);
	}
	
	/** 处理已读推送消息 */
	private void handleReadingMessage(org.jivesoftware.smack.packet.Message message, MessageListItem item,
			String offLineDate){
		// The body JSON must have type, taskId and readingDate, or the JSONException stops the
		// method. Only the type hecha is acted on: the task gets readTime and checkedFlag "1", its
		// inspector is looked up to word the chat text, and a refresh broadcast goes out.
		String jsonStr = PublicFunctions.encodeMessage(message.getBody());
		try {
			JSONObject obj = new JSONObject(jsonStr);
			String type = obj.getString("type");
			String serverTaskId = obj.getString("taskId");
			String readingDate = obj.getString("readingDate");
			if ("hecha".equals(type)) {
				//更新库中服务器taskId为特定的task
				ContentResolver resolver = context.getContentResolver();
				ContentValues values = new ContentValues();
				values.put("readTime", readingDate);
				values.put("checkedFlag", "1");
				String where = "serverTaskId = ?";
				String[] selectionArgs = new String[] { serverTaskId };
				resolver.update(QPIPhoneProvider.TASK_URI,
						values, where, selectionArgs);
				// The inspector is read after the update and is used only to word the chat text.
				String inspector = null;
				Cursor cursor = resolver.query(QPIPhoneProvider.TASK_URI,
								new String[] { "inspector" }, where, selectionArgs, null);
				if(cursor != null && cursor.getCount() > 0 ){
					cursor.moveToFirst();
					inspector = cursor.getString(cursor
									.getColumnIndex("inspector"));
				}
				if (cursor != null) {
					cursor.close();
				}
				Intent intent = new Intent("torbetro.yongsheng.com.REFRESH DATA ACTION");
				context.sendBroadcast(intent);
				
				if (offLineDate != null) {
					item.setDate(offLineDate);
				} else {
					item.setDate(TimeRender.getCompleteDate());
				}
				// Without an inspector name the generic text is used; with one, the name begins
				// the sentence.
				item.setMsg(PublicFunctions.isStringNullOrEmpty(inspector) ? "您有一条问题跟踪被阅读"
						: inspector + "阅读了您指派给他的问题跟踪。");
				item.setMsgType("normal_message");
				item.setFlag("flag_unread");
				sqliteManage.insertChatRecord(item);// 插入这条信息
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The rich-media payload is XML held in the richmedia property. MsgType text stores its
	 * Content element as an unread normal message, and news stores the whole payload as a
	 * rich_media_message row with no read flag set. An empty payload, a missing MsgType or any
	 * other type stores nothing.
	 */
	private void handleRichmedia(org.jivesoftware.smack.packet.Message message, MessageListItem item, String offLineDate){
		// Clears the same ConnectManager flag that the custom-menu branch clears.
		ConnectManager.setWeakUpPublicAccount(false);
		String jsonStr = PublicFunctions
				.encodeMessageToString(message, "richmedia").toString()
				.trim();
		Log.i("jsonStr===========" + jsonStr);
		// An empty payload stores nothing, though the caller's chatmessage broadcast still goes
		// out.
		if ("".equals(jsonStr)) {
			return;
		}
		if (jsonStr == "") {
			return;
		}
		ParseTool tool = new ParseTool();
		String msgType = tool.getMesTypeFromXml(jsonStr, "MsgType"); // 解析图文消息
		if (msgType == null) {
			return;
		}
		if ("text".equals(msgType)) {
			if (offLineDate == null) {
				Log.i("时间为空，非离线消息");
			}
			if (offLineDate != null) {
				item.setDate(offLineDate);
			} else {
				item.setDate(TimeRender.getCompleteDate());
			}
			item.setMsg(tool.getMesTypeFromXml(jsonStr, "Content"));
			item.setMsgType("normal_message");
			item.setFlag("flag_unread");
			sqliteManage.insertChatRecord(item);// 插入这条信息
		} else if ("news".equals(msgType)) {
			if (offLineDate == null) {
				Log.i("时间为空，非离线消息");
			}
			if (offLineDate != null) {
				item.setDate(offLineDate);
			} else {
				item.setDate(TimeRender.getCompleteDate());
			}
			item.setMsg(jsonStr);
			item.setMsgType("rich_media_message");

			sqliteManage.insertChatRecord(item);// 插入这条信息
		}
	}
}
