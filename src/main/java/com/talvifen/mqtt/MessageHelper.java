package com.talvifen.mqtt;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.BIDownloadBaseTask;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.data.net.BasicDataDownloadTool;
import com.talvifen.model.QpiUser;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.receiver.NotificationClickReceiver;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.StringUtils;
import com.talvifen.util.permission.PermissionUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.util.threadmanage.TPCall;
import com.talvifen.util.threadmanage.ThreadPoolManager;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.model.LeaveApprove;
import com.selnedor.model.MessageListItem;
import com.selnedor.utility.Log;
import com.selnedor.utility.ParseTool;
import com.selnedor.utility.SQLiteManage;
import com.selnedor.utility.TimeRender;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * Turns incoming push payloads into chat records and broadcasts. Server-side refresh commands are
 * handled here too, and those are never stored.
 */
public class MessageHelper {
	public static final String SEND_FROM = "send_from";
	
	public static MessageHelper mMqttMessageHelper;
	private SQLiteManage sqliteManage = null;
	private Context mContext;
	private String userAccount = "";
	private long lastTime;
	private ProblemTaskUtil mProblemTaskUtil;

	private MessageHelper(Context context) {
		this.mContext = context;
		sqliteManage = SQLiteManage.getInstance(mContext);
		userAccount = MySPUtilsName.getSP("userAccount", "");
	}

	/**
	 * Unsynchronized lazy singleton. The context and "userAccount" captured on the first call stay
	 * in use until stopMessage() clears the instance; contexts passed on later calls are ignored.
	 */
	public static MessageHelper getInstance(Context context) {
		if (mMqttMessageHelper == null) {
			mMqttMessageHelper = new MessageHelper(context);
		}
		return mMqttMessageHelper;
	}

	/**
	 * Clearing the instance makes the next getInstance() re-read the stored account and take a new
	 * context.
	 */
	public static void stopMessage() {
		mMqttMessageHelper = null;
	}

	public ProblemTaskUtil getProblemTaskUtil() {
		if (mProblemTaskUtil == null) {
			mProblemTaskUtil = new ProblemTaskUtil(mContext);
		}
		return mProblemTaskUtil;
	}

	/**
	 * Every exception is caught and printed. Text that is not JSON still makes a record and its
	 * broadcast, with no sender, type or content.
	 */
	public void receiveMessage(String message) {
		try {
			NetWorkLogUtil.logE("MessageHelper","message:"+message);
			String time = PublicFunctions.encodeMessageToString(message, "time");
			String from = PublicFunctions.encodeMessageToString(message, "from");
			MessageListItem messageItem = new MessageListItem();
			messageItem.setContact_name(from);
			messageItem.setUser_from(from);
			messageItem.setUser_to(userAccount);
			// A message without "time" is dated with the current time.
			if (time != null) {
				messageItem.setDate(time);
			} else {
				messageItem.setDate(TimeRender.getCompleteDate());
			}
			handleMessage(message, messageItem);
			// These three types are commands, not chat messages. They return early, so they never
			// reach the chat table, the broadcasts or the homepage count refresh.
			if ("122".equals(messageItem.getMsgType())) {
				ThreadPoolManager.getInstance().enqueue(new TPCall() {
					@Override
					public void runTask() {
						String userId = MySPUtilsName.getSP("userId", "");
						BasicDataDownloadTool tool = new BasicDataDownloadTool(mContext, null);
						tool.getPermission(userId);
					}
				});
				return;
			}else if ("165".equals(messageItem.getMsgType())) {
				ThreadPoolManager.getInstance().enqueue(new TPCall() {
					@Override
					public void runTask() {
						String userId = MySPUtilsName.getSP("userId", "");
						BasicDataDownloadTool tool = new BasicDataDownloadTool(mContext, null);
						tool.updateUsers();
					}
				});
				return;
			}else if ("SERVER_TYPE_OPERATE".equals(messageItem.getMsgType())) {//工单分类
				NetWorkLogUtil.logE("收到工单分类的推送通知");
				ThreadPoolManager.getInstance().enqueue(new TPCall() {
					@Override
					public void runTask() {
						String userId = MySPUtilsName.getSP("userId", "");
						// The flag is cleared before the download is queued, so the base data is
						// fetched again instead of being treated as already downloaded.
						MySPUtilsName.saveSP("isDownloadBaseData_" + userId, false);
						BIDownloadBaseTask downloadBaseTask = new BIDownloadBaseTask(mContext,null);
						QPIThreadPool.HTTP_THREAD_POOL.execute(downloadBaseTask);
						new BISync(mContext,null).uploadOperate("基础信息","更新基础数据");
					}
				});
				return;
			}
			// The record is stored before the broadcasts go out, so it is already in the table
			// when any receiver handles them.
			sqliteManage.insertChatRecord(messageItem);
			// Type "9096" also notifies the H5 page, on top of the chat broadcast below.
			if ("9096".equals(messageItem.getMsgType())) {
				Intent h5Intent = new Intent("torbetro.yongsheng.com.ACTION_H5_NOTIFICATION_LOADJS");
				h5Intent.putExtra("notificationName",
						"receivedPopupMessage");
				mContext.sendBroadcast(h5Intent);
			}
			Intent intent = new Intent("torbetro.yongsheng.com.com.notice.ui.chatmessage");
			intent.putExtra(SEND_FROM, from);
			intent.putExtra("message", messageItem);
			// 通知已收到消息
			mContext.sendBroadcast(intent);
			// The homepage count refresh is throttled. Integer division means the gap must reach
			// 6000 ms: 5999 ms gives 5 and is skipped, 6000 ms gives 6 and refreshes. Messages
			// skipped inside the window get no later catch-up refresh.
			long currentTime = System.currentTimeMillis();
			if (lastTime == 0 || (currentTime - lastTime) / 1000 > 5) {
				lastTime = currentTime;//更新主界面数据
				getProblemTaskUtil().updateHomepageCount();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replays a pending call stored under "callParams_<userId>"; nothing happens if none is
	 * stored. With SYSTEM_ALERT_WINDOW granted, the click broadcast goes out at once. Without it,
	 * the room state is fetched first and the call may be dropped.
	 */
	public static void checkIfNeedCall(final Context context) {
		String userId = MySPUtilsName.getSP("userId", "");
		final String callParam = MySPUtilsName.getSP("callParams_" + userId,"");
		if (PublicFunctions.isStringNullOrEmpty(callParam)) {
			return;
		}
		final Bundle pushMsg = StringUtils.convertJSONToBundle(callParam);
		if (!PermissionUtils.isGranted(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
			new RxJavaCall<Object>() {
				private String callResults;
				private String roomState;
				private QpiUser initiatorUser;
				private QpiUser recipientUser;

				/**
				 * 处理具体业务逻辑，在子线程中执行
				 */
				@Override
				public Object runTask() {
					try {
						// A missing "roomId" is sent as 0. The bundle holds the push's values as text.
						String mRoomId = pushMsg.getString("roomId", "0");
						Map<String, String> param = new HashMap<String, String>();
						param.put("roomId", mRoomId);
						String url = "https://api.example/community/tmallSpiritInfo/getRoom";
						String results = HttpUtil.getUrlDataByJsonResult(url, param);
						// An empty response, a missing "data" object or an exception leaves all
						// fields null. None of the checks in finishTask then match, and the
						// broadcast is still sent.
						if (!PublicFunctions.isStringNullOrEmpty(results)) {
							JSONObject jsonObject = new JSONObject(results);
							jsonObject = jsonObject.optJSONObject("data");
							if (jsonObject != null) {
								roomState = jsonObject.optString("roomState");
								callResults = jsonObject.optString("callResults");
								initiatorUser = new QpiUser();
								initiatorUser.setUserName(jsonObject.optString("initiatorUserName"));
								initiatorUser.setUserAccount(jsonObject.optString("initiatorUser"));
								initiatorUser.setUserRole(jsonObject.optString("initiatorUserType"));
								initiatorUser.setUserSig(jsonObject.optString("userSig"));
								recipientUser = new QpiUser();
								recipientUser.setUserName(jsonObject.optString("recipientUserName"));
								recipientUser.setUserAccount(jsonObject.optString("recipientUser"));
								recipientUser.setUserRole(jsonObject.optString("recipientUserType"));
								recipientUser.setIcon(jsonObject.optString("viaUrl"));
								recipientUser.setUserSig(jsonObject.optString("recipientUserSig"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				/**
				 * 业务逻辑处理结束后在主线程中回调
				 *
				 * @param object 子线程业务逻辑处理结果
				 */
				@Override
				public void finishTask(Object object) {
					// Specific "callResults" and "roomState" values suppress the call broadcast.
					if ("-1".equals(callResults)) {
						return;
					}
					if ("4".equals(callResults)) {
						return;
					}
					if ("2".equals(roomState)) {
						return;
					}
					if ("3".equals(roomState)) {
						return;
					}
					// The stored params are read again because they may have been cleared while
					// the request ran. The bundle sent is still the one parsed before the request.
					String userId = MySPUtilsName.getSP("userId", "");
					String callParam = MySPUtilsName.getSP("callParams_" + userId,"");
					if (PublicFunctions.isStringNullOrEmpty(callParam)) {
						return;
					}
					Intent callIntent = new Intent("torbetro.yongsheng.com.ACTION_NOTIFI_CLICK");
					callIntent.putExtra("CLASS_NAME", NotificationClickReceiver.class.getName());
					callIntent.putExtra("pushMsg", pushMsg);
					PublicFunctions.sendBroadcast(context, callIntent);
				}
			}.start();
			return;
		}
		Intent resultIntent = new Intent("torbetro.yongsheng.com.ACTION_NOTIFI_CLICK");
		resultIntent.putExtra("CLASS_NAME", NotificationClickReceiver.class.getName());
		resultIntent.putExtra("pushMsg", pushMsg);
		PublicFunctions.sendBroadcast(context, resultIntent);
	}

	/**
	 * Fields are nested: message → messageBody → content/pushParams → type/textType/functionId.
	 * When "content" is empty, the whole body becomes the text. When "type" is absent, msgType is
	 * whatever the parser returns, so none of the command checks in receiveMessage match and the
	 * message is stored.
	 */
	private void handleMessage(String message, MessageListItem messageItem) {
		String messageBody = PublicFunctions.encodeMessageToString(message, "messageBody");
		String content = PublicFunctions.encodeMessageToString(messageBody, "content");
		String pushParams = PublicFunctions.encodeMessageToString(messageBody, "pushParams");
		String type = PublicFunctions.encodeMessageToString(pushParams, "type");
		String textType = PublicFunctions.encodeMessageToString(pushParams, "textType");

		if (PublicFunctions.isStringNullOrEmpty(content)) {
			messageItem.setMsg(messageBody);
		} else {
			messageItem.setMsg(content);
		}
		messageItem.setTaskId(PublicFunctions.encodeMessageToString(pushParams, "functionId"));
		// "json" in the body takes precedence; the raw pushParams string is the fallback.
		messageItem.setUrlParam(PublicFunctions.encodeMessageToString(messageBody, "json"));
		if (PublicFunctions.isStringNullOrEmpty(messageItem.getUrlParam())) {
			messageItem.setUrlParam(pushParams);
		}
		messageItem.setMsgType(type);
		messageItem.setTextType(textType);
		messageItem.setTitle(PublicFunctions.encodeMessageToString(message, "title"));
		messageItem.setFlag("flag_unread");
	}

	/**
	 * Only type "hecha" is handled. A missing or non-object "messageBody" throws JSONException,
	 * which is caught, and nothing is stored.
	 */
	private void handleReadingMessage(String message, MessageListItem messageItem, String offLineDate) {

		try {
			String messageBody = new JSONObject(message).getJSONObject("messageBody").toString();

			JSONObject jsonObject = new JSONObject(messageBody);
			String type = jsonObject.optString("type");

			String taskId = jsonObject.optString("taskId");
			String readingDate = jsonObject.optString("readingDate");
			if (("hecha").equals(type)) {
				ContentResolver cr = mContext.getContentResolver();
				ContentValues values = new ContentValues();
				values.put("readTime", readingDate);
				values.put("checkedFlag", "1");

				StringBuilder where = new StringBuilder();
				where.append("serverTaskId").append(" = ?");
				String[] whereArgs = new String[]{taskId};
				// Every task row with this server id is marked checked and given the read time.
				cr.update(QPIPhoneProvider.TASK_URI, values, where.toString(), whereArgs);

				String inspector = null;
				Cursor cursor = cr.query(QPIPhoneProvider.TASK_URI, new String[]{"inspector"}
						, where.toString(), whereArgs, null);
				// The inspector name is taken from the first matching row. With no row, or an
				// empty name, the generic text is used.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					inspector = cursor.getString(cursor.getColumnIndex("inspector"));
				}
				if (cursor != null) {
					cursor.close();
				}
				Intent intent = new Intent("torbetro.yongsheng.com.REFRESH DATA ACTION");
				mContext.sendBroadcast(intent);

				// A given offline date overrides the message date; otherwise the current time is
				// used.
				if (offLineDate != null) {
					messageItem.setDate(offLineDate);
				} else {
					messageItem.setDate(TimeRender.getCompleteDate());
				}
				messageItem.setMsg(PublicFunctions.isStringNullOrEmpty(inspector) ? "您有一条问题跟踪被阅读"
						: inspector + "阅读了您指派给他的问题跟踪。");
				messageItem.setMsgType("normal_message");
				messageItem.setFlag("flag_unread");
				sqliteManage.insertChatRecord(messageItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns without storing anything when the body does not parse into a LeaveApprove. The chat
	 * text is the vacation id itself.
	 */
	private void handleVacation(String message, MessageListItem messageItem) {
		String messageBody = PublicFunctions.encodeMessageToString(message, "messageBody");
		Log.i("Approve messageBody:" + messageBody);
		ParseTool parseTool = new ParseTool();
		LeaveApprove leaveApprove = parseTool.getLeaveApproveObj(messageBody);
		if (leaveApprove == null) {
			return;
		}
		String recordId = PublicFunctions.encodeMessageToString(messageBody, "vacationId");
		messageItem.setContact_name(QPIApplication.context.getString(R.string.leave_approve));
		messageItem.setMsg(recordId);
		messageItem.setMsgType("leave_message");
		messageItem.setFlag("flag_unread");
		sqliteManage.insertChatRecord(messageItem);

		leaveApprove.setApproveId(recordId);
		leaveApprove.setApproveStatus(1);
		leaveApprove.setApproveRepUrl(PublicFunctions.encodeMessageToString(messageBody, "repUrl"));

		// Insert-or-update keyed by the vacation id keeps a single approval row per id. The chat
		// record above is still inserted on every push.
		if (!sqliteManage.isApproveExistByApproveId(recordId)) {
			sqliteManage.insertApprove(leaveApprove);
		} else {
			sqliteManage.updateApprove(leaveApprove);
		}

		Intent intent = new Intent("torbetro.yongsheng.com.recieve_leave_approve");
		mContext.sendBroadcast(intent);
	}

	private void handleVacationResult(String message, MessageListItem messageItem) {
		String messageBody = PublicFunctions.encodeMessageToString(message, "messageBody");
		Log.i("Approve result messageBody:" + messageBody);

		// Updates the status of the leave request row with this "recordId". The chat text comes
		// from the body's "content".
		String leaveRequestId = PublicFunctions.encodeMessageToString(messageBody, "recordId");
		String status = PublicFunctions.encodeMessageToString(messageBody, "status");

		ContentValues values = new ContentValues();
		values.put("leaveRequestStatus", status);
		String selection = "leaveRequestId" + "=?";
		mContext.getContentResolver().update(QPIPhoneProvider.LEAVE_REQUEST_URI, values, selection,
				new String[]{String.valueOf(leaveRequestId)});

		messageItem.setMsg(PublicFunctions.encodeMessageToString(messageBody, "content"));
		messageItem.setMsgType("normal_message");
		messageItem.setFlag("flag_unread");
		sqliteManage.insertChatRecord(messageItem);
	}

	/**
	 * 处理预警记录消息
	 *
	 * @param message
	 * @param messageItem
	 */
	private void handleWarningMessage(String message, MessageListItem messageItem) {
		Log.i("受到一条预警消息：" + messageItem.getContact_name() + "  " + userAccount);
		String messageBody = PublicFunctions.encodeMessageToString(message, "messageBody");
		String content = PublicFunctions.encodeMessageToString(messageBody, "content");

		messageItem.setMsg(content);
		messageItem.setMsgType("warning_record_message");
		messageItem.setFlag("flag_unread");
		sqliteManage.insertChatRecord(messageItem);
	}

	/**
	 * Maps the server message type to a local msgType; unknown types are stored unchanged. Note
	 * the lowercase "taskid" key here.
	 */
	private void handLandMessage(String message, MessageListItem messageItem, String messageType) {
		// The "ebkehu" sender is shown under a localized display name instead of the raw account.
		if ("ebkehu".equals(messageItem.getContact_name())) {
			messageItem.setContact_name(mContext.getString(R.string.deal_with_feedback));
		}

		String messageBody = PublicFunctions.encodeMessageToString(message, "messageBody");
		String content = PublicFunctions.encodeMessageToString(messageBody, "content");

		if (PublicFunctions.isStringNullOrEmpty(content)) {
			messageItem.setMsg(messageBody);
		} else {
			messageItem.setMsg(content);
		}
		messageItem.setTaskId(PublicFunctions.encodeMessageToString(messageBody, "taskid"));
		messageItem.setProjectCategory(PublicFunctions.encodeMessageToString(messageBody, "biProblemCategory"));
		messageItem.setUrlParam(PublicFunctions.encodeMessageToString(messageBody, "json"));


		if ("crmtask".equals(messageType)) {
			messageItem.setMsgType("land_crm_task_message");
		} else if ("crmtaskrepair".equals(messageType)) {
			messageItem.setMsgType("land_crm_task_repair_message");
		} else if ("crmclose".equals(messageType)) {
			messageItem.setMsgType("land_crm_close_task_message");
		} else if ("crmpause".equals(messageType)) {
			messageItem.setMsgType("land_crm_pause_task_message");
		} else if ("problemclose".equals(messageType)) {
			messageItem.setMsgType("land_problem_close_message");
		} else if ("problempause".equals(messageType)) {
			messageItem.setMsgType("land_problem_pause_message");
		} else if ("crmUnReplyCustoms".equals(messageType)) {
			messageItem.setMsgType("land_crm_unreply_notice_message");
		} else if ("messageForWarningReport".equals(messageType)) {
			messageItem.setMsgType("land_warning_report_message");
			// For both warning report types, the whole body replaces the task id read above.
			messageItem.setTaskId(messageBody);
		} else if ("msgForWarningReport".equals(messageType)) {
			messageItem.setMsgType("land_warning_report_statement_message");
			messageItem.setTaskId(messageBody);
		} else if ("approveResult".equals(messageType)) {
			messageItem.setMsgType("land_approve_result_message");
		} else if ("checkAppoint".equals(messageType)) {
			messageItem.setMsgType("land_check_appoint_message");
		} else if ("pushProjectDeliveryJournal".equals(messageType)) {
			messageItem.setMsgType("land_delivery_daily_message");
		} else if ("dispathHouse".equals(messageType) || "processFinished".equals(messageType)
				|| "ownerSigned".equals(messageType)) {
			// This default stays only for "dispathHouse"; the other two types override it just
			// below.
			messageItem.setMsgType("land_dispatch_room_message");

			if ("processFinished".equals(messageType)) {
				messageItem.setMsgType("land_delivery_process_message");
			} else if ("ownerSigned".equals(messageType)) {
				messageItem.setMsgType("land_delivery_sign_message");
			}

			String checkTaskId = PublicFunctions.encodeMessageToString(messageBody, "checkTaskId");
			String houseId = PublicFunctions.encodeMessageToString(messageBody, "houseInfoId");
			// The task id becomes a JSON pair of check task and house. If building it fails, the
			// task id is an empty string.
			String jsonStr = "";
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("taskId", checkTaskId);
				jsonObject.put("roomId", houseId);
				jsonStr = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			messageItem.setTaskId(jsonStr);
		} else if ("userRegistApply".equals(messageType)) {
			messageItem.setMsgType("land_regist_apply_message");
		} else if ("roomInspectionCompleted".equals(messageType)) {
			messageItem.setMsgType("land_delivery_finish_message");
			String checkTaskId = PublicFunctions.encodeMessageToString(messageBody, "checkTaskId");
			String houseId = PublicFunctions.encodeMessageToString(messageBody, "houseInfoId");
			String jsonStr = "";
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("taskId", checkTaskId);
				jsonObject.put("roomId", houseId);
				jsonStr = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			messageItem.setTaskId(jsonStr);
		} else if ("problemabnormityclose".equals(messageType)) {
			messageItem.setMsgType("land_unnormal_close_message");
		} else if ("abnormalEndApproval".equals(messageType)) {
			messageItem.setMsgType("land_approve_abnormal_message");
		} else if ("compensateRegist".equals(messageType)) {
			messageItem.setMsgType("land_approve_compensate_message");
		} else if ("collectiveAppeal".equals(messageType)) {
			messageItem.setMsgType("land_approve_collective_appeal_message");
		} else {
			messageItem.setMsgType(messageType);
		}
		messageItem.setFlag("flag_unread");
		sqliteManage.insertChatRecord(messageItem);
	}

	private void handleNormalMessage(String message, MessageListItem messageItem) {
		if ("ebkehu".equals(messageItem.getContact_name())) {
			messageItem.setContact_name(mContext.getString(R.string.deal_with_feedback));
		}
		// Uses the top-level "messageType", defaulting to "normal_message" when it is absent or
		// empty.
		String messageType = PublicFunctions.encodeMessageToString(message, "messageType");
		if (PublicFunctions.isStringNullOrEmpty(messageType)) {
			messageType = "normal_message";
		}
		String messageBody = PublicFunctions.encodeMessageToString(message, "messageBody");
		String content = PublicFunctions.encodeMessageToString(messageBody, "content");

		if (PublicFunctions.isStringNullOrEmpty(content)) {
			messageItem.setMsg(messageBody);
		} else {
			messageItem.setMsg(content);
		}
		messageItem.setMsgType(messageType);
		messageItem.setFlag("flag_unread");
		sqliteManage.insertChatRecord(messageItem);
	}
}
