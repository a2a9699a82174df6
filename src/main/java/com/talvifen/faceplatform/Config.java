/*
 * Static, non-final strings for the face SDK; FaceUtil.initSDK passes licenseID and
 * licenseFileName to FaceSDKManager.initialize.
 */
package com.talvifen.faceplatform;

/**
 * 请自行配置apikey
 */
public class Config {

    public static String groupID = "替换为你的人脸组groupID";
    // 授权 License ID
    public static String licenseID = "your-license-id";
    // 授权文件名
    public static String licenseFileName = "idl-license.face-android";

    public static String apiKey = "替换为你的apiKey(ak)";
    public static String secretKey = "替换为你的secretKey(sk)";

}
