/*
 * Holds one message, filled either from a database cursor through initWithCursor or field by field
 * through the setters. getCategory sorts the message type into one of five categories, or none,
 * and both the displayed name and the icon are chosen from that result. The item is Serializable
 * and travels whole in the "message" extra of onMsgClick; toJson turns it into the JSON handed to
 * the page.
 */
package com.selnedor.model;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.rtc.RtcPushBean;
import com.talvifen.rtc.RtcUtils;
import com.talvifen.ui.util.StartAppUtils;
import com.selnedor.utility.PublicFunction;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

import torbetro.yongsheng.com.R;

/**
 * 消息实体类，对应 NOTICE.db 的 chat_record_table（群聊时 multi_chat_record_table）的一行，
 * 以及公众号图文消息的一条。
 */
public class MessageListItem implements Serializable {

	/**
	 * The whole item is written into an Intent extra, so keeping this value fixed keeps items
	 * readable across builds whose fields are the same.
	 */
	private static final long serialVersionUID = 1L;

	/** 消息id（chat_id） */
	private int msg_id;
	/** 发送方 */
	private String user_from;
	/** 接收方 */
	private String user_to;
	/** 消息内容 */
	private String msg;
	/** 消息时间 */
	private String date;
	/** 已读标记：flag_read / flag_unread */
	private String flag;
	/** 消息类型（chat_content_type） */
	private String msgType;
	/** 联系人名称 */
	private String contact_name;
	/** 任务id */
	private String taskId;
	/** url拼接参数（JSON） */
	private String urlParam;
	/** 文件或者链接 */
	private String textType;
	/** BI统计项目分类（biProblemCategory） */
	private String projectCategory;
	/** 群聊房间 */
	private String roomJid;
	/** 联系人头像本地路径 */
	private String headIcon;
	/** 标题 */
	private String title;
	/** 图文描述 */
	private String description;
	/** 图文图片地址 */
	private String picUrl;
	/** 图文链接 */
	private String url;
	/** 图文圆角位置：1 首条，2 末条，3 中间，5 单条，6 单条的链接行 */
	private int roundState;

	/**
	 * 从消息表的当前行读取各列。最近消息查询把归并后的类型放在别名列 messageType 中，有此列时优先使用。
	 */
	public void initWithCursor(Cursor cursor) {
		// The cursor must already point at a row. A column that the query does not select leaves
		// its field as null, or 0 for msg_id, so the same method serves both tables and narrower
		// queries.
		msg_id = getInt(cursor, "chat_id");
		user_to = getString(cursor, "chat_to");
		user_from = getString(cursor, "chat_from");
		msg = getString(cursor, "chat_content");
		date = getString(cursor, "chat_content_time");
		flag = getString(cursor, "flag");
		msgType = cursor.getColumnIndex("messageType") >= 0 ? getString(cursor, "messageType")
				: getString(cursor, "chat_content_type");
		contact_name = getString(cursor, "contact_name");
		taskId = getString(cursor, "task_id");
		urlParam = getString(cursor, "urlParam");
		textType = getString(cursor, "textType");
		projectCategory = getString(cursor, "biProblemCategory");
		roomJid = getString(cursor, "room_jid");
	}

	/**
	 * getColumnIndex returns -1 for an absent column, and that case is turned into null instead of
	 * being passed on to getString.
	 */
	private static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? null : cursor.getString(index);
	}

	private static int getInt(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? 0 : cursor.getInt(index);
	}

	/** 消息分类：任务 */
	private static final int CATEGORY_TASK = 1;
	/** 消息分类：预警 */
	private static final int CATEGORY_WARNING = 2;
	/** 消息分类：审批 */
	private static final int CATEGORY_APPROVE = 3;
	/** 消息分类：交付 */
	private static final int CATEGORY_DELIVERY = 4;
	/** 消息分类：请假 */
	private static final int CATEGORY_LEAVE = 5;

	/**
	 * The checks run in order and the first match wins. "closetask_message" contains "task" but
	 * counts as approve, because that check comes first; "land_warn_x" counts as a warning before
	 * the land_ task rule is reached. A null or unmatched type gives 0.
	 */
	private int getCategory() {
		String type = msgType == null ? "" : msgType;
		if ("leave_message".equals(type)) {
			return CATEGORY_LEAVE;
		}
		// Both spellings are listed because contains is case-sensitive.
		if (type.contains("warn") || type.contains("Warn")) {
			return CATEGORY_WARNING;
		}
		if (type.startsWith("land_approve") || "land_regist_apply_message".equals(type)
				|| "land_unnormal_close_message".equals(type) || "closetask_message".equals(type)) {
			return CATEGORY_APPROVE;
		}
		if (type.startsWith("land_delivery") || "land_dispatch_room_message".equals(type)
				|| "land_check_appoint_message".equals(type)) {
			return CATEGORY_DELIVERY;
		}
		if (type.startsWith("land_") || type.contains("task") || type.contains("Task")
				|| "problemsuspend".equals(type) || "onlineProcess".equals(type)
				|| "maintain_message".equals(type) || "order_rush_message".equals(type)
				|| "remind_message".equals(type)) {
			return CATEGORY_TASK;
		}
		return 0;
	}

	/**
	 * 消息列表中显示的分类名称。无固定分类的消息显示联系人名称，联系人也为空时显示“系统消息”。
	 */
	public String getMessageCategoryName() {
		// Strings are read through the application-wide context, so this works when no Activity is
		// passed in.
		Context context = QPIApplication.context;
		switch (getCategory()) {
		case CATEGORY_TASK:
			return context.getString(R.string.msg_category_task);
		case CATEGORY_WARNING:
			return context.getString(R.string.msg_category_warning);
		case CATEGORY_APPROVE:
			return context.getString(R.string.msg_category_approve);
		case CATEGORY_DELIVERY:
			return context.getString(R.string.msg_category_delivery);
		case CATEGORY_LEAVE:
			// Leave messages use the leave_approve string, not one of the msg_category strings.
			return context.getString(R.string.leave_approve);
		default:
			// For example, a type that matches no rule and has contact_name "Li" shows "Li".
			return PublicFunction.isStringNullOrEmpty(contact_name)
					? context.getString(R.string.msg_category_system) : contact_name;
		}
	}

	/**
	 * 消息列表中显示的分类图标。
	 */
	public int getMessageResId() {
		switch (getCategory()) {
		case CATEGORY_TASK:
			return R.drawable.icon_msg_task;
		case CATEGORY_WARNING:
			return R.drawable.icon_msg_warning;
		case CATEGORY_APPROVE:
		// Leave messages share the approve icon but keep their own name, because
		// getMessageCategoryName handles the two cases separately.
		case CATEGORY_LEAVE:
			return R.drawable.icon_msg_approve;
		case CATEGORY_DELIVERY:
			return R.drawable.icon_msg_delivery;
		default:
			return R.drawable.icon_msg_system;
		}
	}

	/**
	 * 交给H5页面的消息内容（did_click_message 事件的 detail）。
	 */
	public JSONObject toJson() {
		try {
			// A JSONException is caught, so callers always get an object back, though it may be
			// empty.
			return new JSONObject(AppSetUtils.getGsonStr(this));
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}

	/**
	 * 点击消息（消息列表或通知栏推送）：重新打开首页，由首页把消息交给任务页（HomePageUrlFragment 的
	 * extra "message"），任务页加载后以 did_click_message 事件处理。context 可以不是 Activity。
	 * CLEAR_TOP 而不带 SINGLE_TOP，首页会被关闭后重建，任务页因此重新加载。
	 * 对讲来电（rtc_message，urlParam 为来电内容）与其推送一样打开通话界面（RtcUtils.pushRtcActivity）。
	 */
	public void onMsgClick(Context context) {
		if ("rtc_message".equals(msgType)) {
			// For intercom calls, urlParam holds the call as JSON; it is turned into an
			// RtcPushBean, and no main screen is opened.
			RtcUtils.pushRtcActivity(context, AppSetUtils.transGson(urlParam, RtcPushBean.class));
			return;
		}
		Intent intent = StartAppUtils.getStartMainIntent(context);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The item is passed as a Serializable, so every field it gains must be Serializable too.
		intent.putExtra("message", this);
		context.startActivity(intent);
	}

	/**
	 * ChatActivity passes this id to updateChatTable when it marks a single message as read.
	 */
	public int getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(int msg_id) {
		this.msg_id = msg_id;
	}

	public String getUser_from() {
		return user_from;
	}

	public void setUser_from(String user_from) {
		this.user_from = user_from;
	}

	public String getUser_to() {
		return user_to;
	}

	public void setUser_to(String user_to) {
		this.user_to = user_to;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getUrlParam() {
		return urlParam;
	}

	public void setUrlParam(String urlParam) {
		this.urlParam = urlParam;
	}

	public String getTextType() {
		return textType;
	}

	public void setTextType(String textType) {
		this.textType = textType;
	}

	public String getProjectCategory() {
		return projectCategory;
	}

	public void setProjectCategory(String projectCategory) {
		this.projectCategory = projectCategory;
	}

	public String getRoomJid() {
		return roomJid;
	}

	public void setRoomJid(String roomJid) {
		this.roomJid = roomJid;
	}

	/**
	 * In this class, headIcon, title, description, picUrl, url and roundState have setters only;
	 * the Serializable extra written by onMsgClick still carries them.
	 */
	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setRoundState(int roundState) {
		this.roundState = roundState;
	}
}
