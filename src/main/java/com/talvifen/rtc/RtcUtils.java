package com.talvifen.rtc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.talvifen.application.QPIApplication;
import com.talvifen.util.IPubBack;
import com.talvifen.util.permission.client.XPermissionClient;
import com.talvifen.util.sp.MySPUtilsName;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Helpers of the intercom call: the camera and microphone check before a call screen opens, the
 * local user of a room, and the way from an RTC push to the call screen.
 */
public class RtcUtils {
    /**
     * Asks for the camera and the microphone; back gets true only when both are granted.
     */
    public static void getPermission(Activity activity, final IPubBack.backParams<Boolean> back) {
        new XPermissionClient(activity)
                .getAppPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                        new XPermissionClient.PermissionBack() {
                            @Override
                            public void pre() {

                            }

                            @Override
                            public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... deniedPermissionArr) {
                                if (back != null) {
                                    back.back(permissionStatus == XPermissionClient.PermissionStatus.Granted);
                                }
                            }
                        });
    }

    /**
     * A room user id that is new on every join: the current time in milliseconds.
     */
    public static String getUserIdByTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * The logged-in user's name, shown to the other side of the call.
     */
    public static String getUserName() {
        return MySPUtilsName.getSP("userName", "");
    }

    /**
     * Opens the joiner call screen for an intercom call push, on the given activity or else on the
     * app's top activity. While the app has no activity, the call is kept under
     * "callParams_<userId>" for MessageHelper.checkIfNeedCall, which replays it when the app comes
     * back to the front, until the call screen opens.
     */
    public static void pushRtcActivity(Context context, RtcPushBean rtcPushBean) {
        Activity activity = context instanceof Activity ? (Activity) context : QPIApplication.getTopActivity();
        if (activity == null) {
            JsonObject call = new Gson().toJsonTree(rtcPushBean).getAsJsonObject();
            call.addProperty("type", "rtc_message");
            String roomId = rtcPushBean.getAtcHouseId();
            // checkIfNeedCall reads the room as a number
            if (roomId != null && roomId.matches("\\d{1,9}")) {
                call.addProperty("roomId", Integer.parseInt(roomId));
            }
            MySPUtilsName.saveSP("callParams_" + MySPUtilsName.getSP("userId", ""), call.toString());
            return;
        }
        RtcClient.getService().setmActivity(activity);
        RtcClient.getService().goRtcJoinerMainActivity(rtcPushBean);
    }
}
