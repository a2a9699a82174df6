/*
 * Holds the server endpoints the app calls as public static strings. Every one except
 * CHECK_VERSION_MANUALLY is non-final, so other code can reassign it at runtime, and later readers
 * then see the new value.
 */
package com.selnedor.utility;

/**
 * API配置地址、接口封装
 */
public class PropertyNoticeApi {
    /**
     * All endpoints except the version check use plain http on port 9090.
     * WAKE_UP_PUBLIC_ACCOUNT_URL ends in an open query parameter and TAKE_CUSTOM_MENU in a
     * question mark, so callers must append the account or the query string.
     */
    public static String LOGIN_AND_LOGOUT = "http://api.property.example:9090/plugins/chatlogs/loginstatus";

    /**
     * 用户搜索接口
     */
    public static String SEARCH_USER_URL = "http://api.property.example:9090/plugins/queryusers/queryservlet";
    
    /**
     * 公众号搜索接口
     */
    public static String SEARCH_PUBLIC_ACCOUNT_URL = "http://api.property.example:9090/plugins/selectusers/servlet";
    
    /**
     * 唤醒公众号接口
     */
    public static String WAKE_UP_PUBLIC_ACCOUNT_URL = "http://api.property.example:9090/yixin/page/ebei/openfire_Openfire_openfireNotifyWakeUp.do?userAccount=";

    /**
     * 获取自定义菜单
     */
    public static String TAKE_CUSTOM_MENU = "http://api.property.example:9090/plugins/menuoperate/menuqueryservlet?";

    /**
     * 上传下载文件
     */
    public static String UPLOAD_AND_DOWNLOAD_FILE = "http://api.property.example:9090/yixin/FileUploadAndDownloadServlet";
    
    /**
     * 手动版本检查
     */
    public static final String CHECK_VERSION_MANUALLY = "https://api.property.example/filemanager/ProductVersionServlet?method=selectVersionInfo";
    
    /**
     * 拉取公众号列表
     */
    public static String LOAD_PUBLIC_ACCOUNT = "http://api.property.example:9090/plugins/publicaccountlist/publicaccountservlet";
}
