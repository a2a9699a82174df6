/*
 * Static strings read by PushHelper: the push SDK app key, channel and message secret, and the id,
 * key and secret pairs passed to the vendor channel registrations.
 */
package com.melvirex.umeng;

public class PushConstants {
    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";//友盟Appkey
    public static final String CHANNEL = "Umeng";
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    public static final String OPPO_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_SECRET = "YOUR_OPPO_APP_SECRET";
    public static final String MI_ID = "YOUR_MI_APP_ID";
    public static final String MI_KEY = "YOUR_MI_APP_KEY";

}
