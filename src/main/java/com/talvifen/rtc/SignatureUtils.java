package com.talvifen.rtc;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes the room authorization locally: HMAC-SHA256, keyed with the app key, over
 * appId:roomId:userId:ctime, as lower-case hex. A server should make it instead.
 */
public class SignatureUtils {

    /**
     * Returns "" when the digest cannot be made.
     */
    public static String getLocal(String appId, String roomId, String userId, long ctime, String appKey) {
        String content = appId + ":" + roomId + ":" + userId + ":" + ctime;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appKey.getBytes(Charset.forName("UTF-8")), "HmacSHA256"));
            byte[] digest = mac.doFinal(content.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
