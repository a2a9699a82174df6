/*
 * Encrypts and decrypts strings with a symmetric cipher whose key, IV, key algorithm and
 * transformation names come from the native EbeiSDK library through EbeiJNISDKBase. getInstance
 * creates one object, and its constructor fills the static fields that encrypt and decrypt read on
 * every call. Ciphertext is carried as Base64 text, and ClientTokenUtil.handleResultIfNeed calls
 * decrypt on response bodies marked as encrypted.
 */
package com.talvifen.net;

import android.util.Base64;

import com.talvifen.sdk.EbeiJNISDKBase;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESOperator {
    public static final String METHOD_KEY = "YOUR_SIGN_KEY";

    private static AESOperator instance;
    /**
     * 加密用的Key
     */
    private static String sKey = "";
    /**
     * 偏移量
     */
    private static String ivParameter = "";
    /**
     * 指定加密的算法、工作模式和填充方式
     */
    private static String sKeyCipher = "";
    /**
     * 密钥算法
     */
    private static String sKeySpec = "";

    static {
        // Runs during class initialization, so the native library is loaded before any constructor
        // reaches EbeiJNISDKBase.
        System.loadLibrary("EbeiSDK");
    }

    private AESOperator() {
        EbeiJNISDKBase ebeiJNISDKBase = new EbeiJNISDKBase();
        sKey = ebeiJNISDKBase.getKey();
        ivParameter = ebeiJNISDKBase.getParameter();
        sKeySpec = ebeiJNISDKBase.getKeySpec();
        sKeyCipher = ebeiJNISDKBase.getKeyCipher();
    }

    /**
     * Builds the object only on the first call and returns it afterwards, so the native values are
     * read once.
     */
    public static AESOperator getInstance() {
        if (instance == null) {
            instance = new AESOperator();
        }
        return instance;
    }

    /**
     * 加密
     *
     * @param sSrc 需要加密的字符
     * @return 加密成功后的密文，失败时为空字符串
     */
    public String encrypt(String sSrc) {
        // Stays empty if any step below throws, which is how a caller sees a failed encryption.
        String str = "";
        try {
            Cipher cipher = Cipher.getInstance(sKeyCipher);
            byte[] raw = sKey.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, sKeySpec);
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));
            // Base64.DEFAULT wraps lines, so the returned text can contain newline characters.
            str = new String(Base64.encode(encrypted, Base64.DEFAULT));// 此处使用BASE64做转码。
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 解密
     *
     * @param sSrc 需要解密的字符
     * @return 解密成功后的源字符，失败时为null
     */
    public String decrypt(String sSrc) {
        try {
            byte[] raw = sKey.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, sKeySpec);
            Cipher cipher = Cipher.getInstance(sKeyCipher);
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // Malformed Base64 throws here and is caught by the outer handler, which gives null.
            byte[] encrypted1 = Base64.decode(sSrc, Base64.DEFAULT);//先用base64解码
            // The inner block catches cipher failures such as a wrong key or bad padding; both
            // paths end in null and never in a partial string.
            try {
                byte[] original = cipher.doFinal(encrypted1);
                return new String(original, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
