/*
 * Holds the string codes used in user-action logging. Each M_ value is matched by
 * UserActionLog.out and stored as the moduleName of a log row.
 */
package com.talvifen.useraction;

public class LogModule {

    public static final String M_Project = "XMHC";
    public static final String M_Company = "ZXHC";
    public static final String M_Maintain = "WXGL";
    public static final String M_Equpment = "SBXJ";
    public static final String M_EqupmentR = "SBLR";
    public static final String M_Safe = "AFXL";
    public static final String M_Notice = "XXTZ";
    public static final String M_Attachment = "ATTH";
    public static final String M_HTTP = "HTTP";

    public static final String M_Inspect= "INSPECT";

    /**
     * UserActionLog stores whatever subModule string it receives, unchecked, as subModuleName.
     */
    public static final String S_Action = "Action";// 动作
    public static final String S_Storage = "Storage"; // 数据存储
    public static final String S_Sync = "Sync";// 数据同步

}
