/*
 * Collects the string keys under which app settings are persisted through the MySPUtilsName
 * preference helper. Each constant is only a key, and the code that reads and writes it decides
 * what type is stored under it. Two uses appear alongside: TXT_SIZE_SET holds an int read by
 * AutoSizeUtils, and H5_AUTO_UPDATA_LIST holds a list of AppVersionBean written and read by
 * H5AppClient.
 */
package com.talvifen.application.app;

/**
 * APP参数保存的标签
 */
public class AppSpTag {
    public static final String APP_AD_SWITCH = "app_ad_switch";//ad开关是否开启
    public static final String APP_BG_TIME = "app_bg_time";
    public static final String APP_BG_TIME_PS = "app_bg_time_ps";
    public static final String APP_UPDATE_DIALOG_SHOW = "app_update_dialog_isshow";
    /**
     * Unlike most keys here, these two values are upper case. Stored keys match by exact string,
     * so changing a value's spelling or case leaves data saved under the old key unreachable.
     */
    public static final String SESSION_ID = "SESSION_ID";
    public static final String COOKIES = "COOKIES";
    public static final String AD_DRAW_DAY = "ad_draw_day";//抽检时间天
    public static final String AD_DRAW_TIMES = "ad_draw_times";//抽检次数
    public static final String AD_DRAW_DAY_TIMES = "ad_draw_day_times";//天抽检记录次数
    public static final String AD_DRAW_DAY_DETAILS_TIMES = "ad_draw_day_details_times";//天抽检比例
    public static final String AD_IS_SHOW = "ad_is_show";
    public static final String AD_IS_NOTICE_SHOW = "ad_is_notice_show";//广告是否通知展示出来
    public static final String AD_SP_TIME = "ad_sp_time";
    public static final String AD_HOT_SP_TIME = "ad_hot_sp_time";
    public static final String AD_HOT_SHOW_TIME = "ad_hot_show_time";
    public static final String AD_HOT_TIME = "ad_hot_time";//热更新广告时间
    public static final String HOT_SP_TIME = "hot_sp_time";
    public static final String APP_AD_ID = "app_ad_id";
    public static final String BAIDU_AD_ID = "baidu_ad_id";
    public static final String APP_ANDROID_ID = "app_android_id";//上报无感
    public static final String ANDROID_TT = "android_tt";
    public static final String ANDROID_PAGE_TT = "android_page_tt";
    public static final String APP_AD_REMARK = "app_ad_remark";//上报
    public static final String APP_HOT_AD_ID = "app_hot_ad_id";//热更新
    public static final String HOT_ANDROID_TT = "hot_android_tt";//热更新ad
    public static final String APP_HOT_AD_REMARK = "app_hot_ad_remark";//热更新
    public static final String LAUNCHSHOWAD = "launchShowAd";//是否弹窗广告
    public static final String Banner_APP_AD_ID = "banner_app_ad_id";
    public static final String TYPE_PLATFORM = "type_platform";//推送类别
    public static final String APP_WATER_ADDRESS_POWER = "app_water_address_power";
    public static final String APP_HW_AD_ISSHOW = "app_hw_ad_isshow";//华为是否不弹窗
    public static final String MESSAGE_AND_SOUND_SEPARATED = "Message_and_sound_separated";//消息和铃声分离
    public static final String APP_UPDATE_STATE = "app_update_state";
    public static final String Banner_AD_IS_SHOW = "banner_ad_is_show";
    /**
     * Holds an int level that AutoSizeUtils reads with default 1. Levels 0, 1 and 2 pick
     * progressively smaller design sizes, and any other value falls back to the level-0 size.
     */
    public static final String TXT_SIZE_SET = "txt_size_set";
    public static final String ISAPPINITWORKERNOTICE = "isAppInitWorkerNotice";//用来记录是否启动过启动新任务或工作圈的通知
    public static final String ISAPPFIRSTGETNOTICE = "isAppFirstGetNotice";//用来记录是否是第一次启动新任务或工作圈的通知
    /**
     * Stores the whole list of AppVersionBean entries, kept to one entry per appId by
     * H5AppClient.saveDownAppH5Info, which rewrites the full list on each save.
     */
    public static final String H5_AUTO_UPDATA_LIST = "h5_auto_updata_list";
    public static final String H5_UPDATA_TAG = "h5_updata_tag";
    public static final String USER_FX = "User_Fx";
    public static final String USER_ONLINE_NOTICE_STATE = "user_online_notice_state";//用状态存
    public static final String USER_CUSTOMER_PERMISSION = "user_customer_permission";//客户权限
    public static final String HOME_MSG_COUNT = "home_msg_count";//消息数量
    public static final String SHOW_MSG_COUNT = "show_msg_count";//展示的消息数量



}
