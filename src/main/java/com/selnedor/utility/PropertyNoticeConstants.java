/*
 * Collects shared constants: auto-login switches, request ids that LoadTask uses for routing, an
 * avatar storage path, string tags and keys, broadcast action strings, status codes and cap types.
 * All except AVATAR_ALBUM_PATH are static final primitives or strings with constant initializers.
 * Java inlines such constants into the classes that read them, so changing a value means
 * recompiling those classes too. AVATAR_ALBUM_PATH is built when the class loads, from the
 * external storage directory plus a path ending in a slash, so file names can be appended straight
 * to it.
 */
package com.selnedor.utility;

import android.os.Environment;

public class PropertyNoticeConstants {

	/*********************************
	 * 配置文件
	 */
	
	/**是否关闭自动登录功能 */
	public static final boolean CLOSE_AUTO_LOGIN = false;

	/**是否开启自动登录 */
	public static final boolean OPEN_AUTO_LOGIN = true;
	
	/**********************************************
	 * 常量
	 */

    /**上传文件 请求标志*/
    public static final int UPLOAD_FILE = 7;
    /**删除文件 请求标志*/
    public static final int DELETE_FILE = 8;

	/**********************************************
     * 文件保存位置 路径
     */
    public static final String AVATAR_ALBUM_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/property-notice/friends_avatar/";

	/**服务名称*/
	public static final String SERVICE_NAME = "service_name";

	/**
	 * The tags from here to MULTI_GROUP_NAME all hold different values, so one cannot be mistaken
	 * for another where they share a channel.
	 */
	public static final String LOGIN_RESULT = "login_result";
	public static final String LOGIN = "login";
	/**退出登录*/
	public static final String LOGOUT = "logout";
	public static final String ERROR = "error";
	public static final String HAS_NEW_VERSION = "has_new_version";
	public static final String SYSTEM_VERSION_ON_SERVICE = "system_version_on_service";
	public static final String SEND_MESSAGE = "send_message";
	public static final String CONFIG_ROOM = "config_room";
	public static final String CREAT_ROOM_SUCCESS = "creat_room_success";
	public static final String ROOM_EXIST = "room_exist";
	public static final String ROOM_MEMBER = "room_member";
	public static final String ROOM_FEW_MEMBER = "room_few_member";
	public static final String JOIN_ROOM = "join_room";
	public static final String ADD_MEMBER = "add_member";
	public static final String MULTI_GROUP_NAME = "multi_group_name";

	/**
	 * 是否重新登陆
	 */
	public static final String DO_RELOGIN = "do_relogin";

	/**
	 * Two more tags in the same style, each distinct from those above.
	 */
	public static final String DO_RECONNECTION = "do_reconnection";
	public static final String IS_CONFLICT = "is_conflict";

	/**创建群组是否成功*/
	public static final String CREAT_ROOM_FAIL = "creat_room_fail";
	/**没有网络*/
	public static final String NO_NETWORK = "no_network";
	/**添加联系人*/
	public static final String ADD_TO_CONTACTS = "add_to_contacts";
	/**服务*/
	public static final String TAG_SERVICE = "serviceTag";
	/**通讯录*/
	public static final String TAG_CONTACT = "contactTag";
	/**群组*/
	public static final String TAG_FRIENDS = "friendsTag";
	/**我的*/
	public static final String TAG_MINE = "mineTag";

	/**
	 * The login and logout states are the strings "0" and "1", not ints, so they must be compared
	 * as strings; success and fail are a separate pair of words.
	 */
	public static final String LOGIN_STATE = "0";
	public static final String LOGOUT_STATE = "1";
	public static final String LOGIN_STATE_SUCCESS = "success";
	public static final String LOGIN_STATE_FAIL = "fail";
	/**用户ID*/
	public static final String SHARED_PRE_USER_ID_KEY = "user_id";
	/**登陆状态*/
	public static final String SHARED_PRE_STATE_LOGIN_KEY = "login_state";
	/** 用户UUID*/
	public static final String SHARED_PRE_UUID_KEY = "UUID";
	/**用户渠道类型*/
	public static final String SHARED_PRE_CHANNEL_ID_KEY = "channel_id";
	/**用户渠道样式*/
	public static final String SHARED_PRE_CHANNEL_STYLE = "channel_style";
	/**最后登录账号*/
	public static final String SHARED_PRE_LAST_ACCOUNT_KEY = "last_account";
	/**
	 * Its value differs from LOGIN_STATE_FAIL, so a wrong-authorization outcome can be told apart
	 * from a plain failure.
	 */
	public static final String LOGIN_AUTHORIZED_WRONG = "authorized_wrong";
	
	
	/************************************************
	 * BroadCast Receiver Action
	 */
	
	/** 刷新菜单 */
	public static final String CHAT_CUSTOM_MENU_RECEIVER_ACTION=
			"torbetro.yongsheng.com.com.notice.ui.chatmessage.menu";
	
	/** 聊天界面跳转 */
	public static final String CHAT_ACTIVITY_RECEIVER_ACTION = 
			"torbetro.yongsheng.com.com.notice.ui.chatmessage";

	/** 聊天界面跳转 */
	public static final String MUL_CHAT_RECEIVER_ACTION = 
			"torbetro.yongsheng.com.com.notice.ui.mulchatmessage";

	/**
	 * Like every action in this section, a broadcast only reaches receivers whose filter names
	 * this exact string.
	 */
	public static final String CHAT_ACTIVITY_READ_ACTION = 
			"torbetro.yongsheng.com.com.notice.ui.readmessage";

	/** 清空聊天界面 */
	public static final String CHAT_ACTIVITY_CLEAR_ACTION = 
			"torbetro.yongsheng.com.com.notice.ui.clearmessage";

	/** 更新通讯录联系人 */
	public static final String REFRESH_CONTACT_ACTIVITY_RECEIVER_ACTION = 
			"torbetro.yongsheng.com.com.notice.ui.contact";

	/** 有新公众号或用户加入 */
    public static final String ADD_NEW_FRIEND_RECEIVER_ACTION =
    		"torbetro.yongsheng.com.com.notice.ui.add.new.friend";

    /** 公众号或用户取消关注 */
    public static final String DISMISS_NEW_FRIEND_RECEIVER_ACTION =
    		"torbetro.yongsheng.com.com.notice.ui.dismiss.new.friend";
    
    /**
     * This string is a prefix of the two actions that follow, but actions match only as whole
     * strings, so each of them needs its own filter entry.
     */
    public static final String HAS_NEW_VERSION_RECEIVER_ACTION =
			"torbetro.yongsheng.com.com.notice.ui.has.new.version";

	/** 有新版本 */
	public static final String HAS_NEW_VERSION_WITHOUT_VOICE_RECEIVER_ACTION =
			"torbetro.yongsheng.com.com.notice.ui.has.new.version.without_voice";

	/** 有新版本 */
	public static final String HAS_NEW_VERSION_UNREAD_RECEIVER_ACTION =
			"torbetro.yongsheng.com.com.notice.ui.has.new.version.unread";
	
    /** 无新版本 */
    public static final String DISMISS_NEW_VERSION_RECEIVER_ACTION =
    		"torbetro.yongsheng.com.com.notice.ui.dismiss.new.version";

    /** 文件在线查看 */
    public static final String CHAT_FILE_ONLINE_RECEIVER_ACTION =
    		"torbetro.yongsheng.com.com.notice.ui.file.online";
    
    /**
     * Another action under the same prefix as the others in this section.
     */
    public static final String NEW_MESSAGE_TIPS_RECEIVER_ACTION =
    		"torbetro.yongsheng.com.com.notice.ui.new.message";
    
    /**
     * The cap values 1 to 6 are all different but do not follow name order (TOP_CAP 1, BOTTOM_CAP
     * 2, NO_CAP 3, TOP_AND_BOTTOM 4), so compare against the names rather than assuming an order.
     */
    public static final int BOTTOM_CAP = 2;

    public static final int TOP_CAP = 1;
    
    public static final int TOP_AND_BOTTOM = 4;

    public static final int NO_CAP = 3;
    
    public static final int SINGLE_TOP_CAP = 5;
    
    public static final int SINGLE_BOTTOM_CAP = 6;
	
	/**本条对话已经读取**/
	public static final int PENDING_TASK_READ = 1;
	/**本条对话尚未读取**/
	public static final int PENDING_TASK_UNREAD = 0;

	/**本条对话已经完成并同步**/
	public static final int DONE_TASK_SYNC = 3;
	/**本条对话已经完成尚未同步**/
	public static final int DONE_TASK_NOT_SYNC = 2;
	
	public static final int PAGE_SIZE_12 = 100;

	/**
	 * This key holds the same text as its constant name.
	 */
	public static final String VERSION_UPATAE_STATUS_KEY="VERSION_UPATAE_STATUS_KEY";
	

	public static final String IS_MYSELF = "is_myself";

	public static final String RICH_MEDIA_KEY = "richmedia";

	/**
	 * The request keys from here on are all distinct strings.
	 */
	public static final String REQ_TASKCLOSEAPPROVE_KEY = "qpitaskclose";

	/** 请求菜单标记 */
	public static final String REQ_MENU_KEY = "menukey";

	/** 请求自定义菜单标记 */
	public static final String REQ_CUSTOM_MENU = "requestmenu";

	/** 请求请假审请标记 */
	public static final String REQ_LEAVE_REQUEST_KEY = "leaveRequest";

	/** 请求请假审请标记 */
	public static final String REQ_VACATION_KEY = "vacation";

	/** 语音标记 */
	public static final String REQ_VOICE_KEY = "voice";
    
	/**
	 * 公众号推送消息 MESSAGE_TYPE
	 */
	/** 公众号公告 */
	public static final String HEADLINE_MESSAGE_TYPE = "headline";
	/** 有新任务 */
	public static final String RECIEVE_TASK = "torbetro.yongsheng.com.recieve_task";
	/** 有请假请求审批 */
	public static final String RECIEVE_LEAVE_APPROVE = "torbetro.yongsheng.com.recieve_leave_approve";
	/** 有任务或反馈关闭审批 */
	public static final String RECIEVE_CLOSETASK_APPROVE = "torbetro.yongsheng.com.recieve_closetask_approve";
	/** 有任务反馈 */
	public static final String RECIEVE_FEEDBACK_DEAL = "torbetro.yongsheng.com.recieve_feedback_deal";
	/**可用状态*/
	public static final String AVAILABLE = "available";
	/**离线状态*/
	public static final String OFFLINE = "offline";
	/**在线状态*/
	public static final String ONLINE = "online";
	/**连接异常状态*/
	public static final String CONNECTION_EXCEPTION = "connection_exception";
	
	/**
	 * Like the other app-level strings here, it carries the app package prefix before its own
	 * suffix.
	 */
	public static final String LOAD_VCARD_DONE = "torbetro.yongsheng.com.load_vcard_done";
	
	public static final String LOAD_PUBLIC_ACCOUNT_VCARD_DONE="torbetro.yongsheng.com.load_public_account_vcard_done";
	
	public static final String AVATER_CHANGE = "torbetro.yongsheng.com.avater_change";
	
	public static final String REFRESH_PERMISSION="torbetro.yongsheng.com.refresh_permission";
	
	public static final String TO_LOGIN_ERROR_CLOSE = "torbetro.yongsheng.com.to_login_error_close";
	
	public static final String TO_LOGIN_WHIHOUT_RECEIPT="torbetro.yongsheng.com.to_login_without_receipt";

	/**
	 * The ports are kept as strings so they can be joined into URLs without conversion.
	 */
	public static final String PORT_9090="9090";
	public static final String PORT_8080="8080";
	public static final String PORT_5093="5903";

	/** 地区id参数 */
	public static final String AREA_ID_EXTRA_KEY = "torbetro.yongsheng.com.AREA_ID_EXTRA_KEY";
	/**任务id参数*/
	public static final String TASK_ID_EXTRA_KEY = "torbetro.yongsheng.com.TASK_EXTRA_KEY";
	/**封装任务对象参数与其他activity交互*/
	public static final String TASK_EXTRA_KEY = "TASK_EXTRA_KEY";

	/** 添加服务 */
	public static final String ADD_TO_SERVICE = "to_add_service";
	/** 删除服务 */
	public static final String TO_DELETE_SERVICE = "to_delete_service";

	/**
	 * Both keys end in "_pn" and differ from every SHARED_PRE key above, such as "last_account",
	 * so the two sets cannot collide.
	 */
	public static final String SHARED_PRE_ACCOUNT_KEY = "account_pn";
	public static final String SHARED_PRE_PASSWORD_KEY = "password_pn";

}
