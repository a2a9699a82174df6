package com.talvifen.sdk;

/**
 * The bridge to the app's native library (libEbeiSDK, loaded by AESOperator), which holds the
 * key, IV, key spec and cipher names of the request encryption.
 */
public class EbeiJNISDKBase {

    public native String getKey();

    public native String getParameter();

    public native String getKeySpec();

    public native String getKeyCipher();
}
