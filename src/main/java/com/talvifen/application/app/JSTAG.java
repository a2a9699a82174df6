/*
 * Defines command-name strings as public static final constants, with no state and no methods.
 * Each constant pairs a Java identifier with the exact text that a caller compares against.
 * Because these are compile-time constants, Java copies the values into every class that reads
 * them, so changing a value means recompiling those classes as well.
 */
package com.talvifen.application.app;

public class JSTAG {
    /**
     * String comparisons are case-sensitive, so each value must keep its exact spelling and
     * capitalisation, whatever the constant's name suggests.
     */
    public static final String GETPERMISSIONPOWER = "getPermissionPower";
    public static final String UPLOAD_NEW_ATTACHMENT = "uploadNewAttachment";

    public static final String Login_Out = "loginOutCommand";
    public static final String SHAREWWKLINK = "shareWWKLink";//微信分享

    public static final String PREVIEWVIDEOANDIMAGEFILE = "previewVideoAndImageFile";//图片预览

    public static final String FACE_LIVE_IN = "faceLiveIn";//人脸录入

    /**
     * This carries the same trailing note as FACE_LIVE_IN but holds a different value, so the two
     * commands stay distinct.
     */
    public static final String GET_FACE_INFO = "getFaceInfo";//人脸录入

    public static final String CHANGETASKNUM = "changeTaskNum";//通知H5更新工单数据

    public static final String PLAY_MUSIC_COMMAND = "playMusicCommand";//播放音频文件

    public static final String TAKECAMERAPHOTO = "takeCameraPhoto";//WEB请求app拍照功能获取图片

    public static final String TAKEWATERPHOTO = "takeWaterPhoto";//拍照返回加水印的照片

    public static final String UPLOADPATROLRECORDJS = "uploadPatrolRecordJS";//开始上传每条巡检记录的共有的惟一的标识
    public static final String QUERYSINGLEPROBLEMTYPELIST = "querySingleProblemTypeList";//web主动查询问题类型

    public static final String CHECK_H5_APPID_INFO = "checkH5AppIdInfo";

    public static final String GETH5_APPID_INFO = "getH5AppIdInfo";

    public static final String H5_UPDATE_TIPS = "h5UpdateTips";

    public static final String WEBREQUESTAD = "webRequestAd";//原生广告(有背孜)，web请求

    /**
     * The value ends in a lower-case "ad", unlike the "Ad" in WEBREQUESTAD's value, and that exact
     * text is what any comparison sees.
     */
    public static final String WEBDETAILSREQUESTAD = "webDetailsRequestad";

    public static final String PAGESHOWBEIZIAD = "pageShowBeiZiAd";


    /**
     * This value is all lower case after "details", while PAGESHOWBEIZIAD's value keeps its
     * capitals.
     */
    public static final String DETAILSSHOWBEIZIAD = "detailsShowbeiziad";


    public static final String LJTABLEPOPUP = "lJTablePopup";//展示网络问题弹窗


    public static final String CLOSE_ADVERTISINGBOUNCED = "closeAdvertisingBounced";//关闭广告弹框


    public static final String SHOW_ADVERTISINGBOUNCED = "showAdvertisingBounced";//展示广告弹框

    public static final String CLOSE_MUSIC_FLOW_POPUP = "closeMusicFlowPopup";//关闭音频弹框


    public static final String SHOW_MUSIC_FLOW_POPUP = "showMusicFlowPopup";//展示音频弹框


    public static final String DELETE_ADVERTISINGBOUNCEDDATA = "deleteAdvertisingBouncedData";//删除广告弹框数据

    public static final String SEARCH_ADVERTISINGBOUNCEDDATA = "searchAdvertisingBouncedData";//查询广告弹框数据

    /**
     * Unlike the other values, this one starts with an upper-case letter.
     */
    public static final String LJSTORAGE = "LJStorage";//缓存字典数据


    public static final String DELETEOFFLINEPATROLLIST = "deleteOfflinePatrolList";//删除离线巡检记录

    public static final String OFFLINEPATROLLIST = "offlinePatrolList";//查询离线巡检数据

    public static final String DELETELINEORDERLIST = "deletelineOrderList";//删除离线工单数据

    public static final String OFF_LINE_ORDER_LIST = "offlineOrderList";//查询离线工单数据


    /**
     * The constant's name is spelled differently from its value, so callers must reference the
     * name exactly as written here.
     */
    public static final String SAVE_METE_RREADING_DATA_NEW = "saveMeterReadingDataNew";//保存离线抄表记录
    //一键拨打接口
    public static final String SHARE_DING = "shareDDing";

    public static final String GET_LOCAL_PROBLEM_INFO_BYID = "getLocalProblemInfoById";

    public static final String SYNC_LOCAL_PROBLEM_INFO_BYID = "syncLocalProblemInfoById";

    public static final String GET_LOCAL_PROBLEM_DETAIL_BYID_STATUS = "getLocalProblemDetailByIdStatus";

    public static final String IMMERSE_STATUSBAR_COLOR = "immerseStatusBarColor";

    public static final String IMMERSE_STATUSBAR_VIEW = "immerseStatusBarView";

    public static final String CHECK_APP_PERMISSION = "checkAppPermission";

    public static final String ALIPAYAUTHORIZATIONSMALLAPP = "alipayAuthorizationSMallApp";
}
