/*
 * Provides one process-wide entry point for starting video calls on the HRTCEngine. init() stores
 * the Application and builds the encoder layer list. getEngine() then creates the engine on first
 * use, with that context and one shared event adapter to which handlers are added and from which
 * they are removed. The goRtc methods refuse to start while rtcPushBean marks a call, ask for
 * permissions, and only then record the push and open the call screen; reset() clears the mark.
 * jumpLiveActivity configures the engine and opens a screen with room and user extras.
 */
package com.talvifen.rtc;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.talvifen.util.IPubBack;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.huawei.rtc.HRTCEngine;
import com.huawei.rtc.models.HRTCEngineConfig;
import com.huawei.rtc.models.HRTCUserInfo;
import com.huawei.rtc.models.HRTCVideoEncParam;
import com.huawei.rtc.utils.HRTCEnums;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.util.ArrayList;
import java.util.UUID;

public class RtcClient {
    private static String TAG = RtcClient.class.getSimpleName();
    private static String Hint = "楼宇对讲来电";

    private Application application;
    private String appId;
    private HRTCEngine mHwRtcEngine;
    /**
     * Created together with the client, so handlers can be registered before the engine exists; it
     * is the callback object handed to HRTCEngine.create.
     */
    private RtcEventCallbackAdapter mHwHandler = new RtcEventCallbackAdapter();
    private ArrayList<HRTCVideoEncParam> mEncParamsList;
    /**
     * Non-null while a call is being set up or is in progress; both goRtc methods refuse to start
     * another until reset() or setRtcPushBean(null) clears it.
     */
    private RtcPushBean rtcPushBean = null;
    /**
     * Must be set before goRtcJoinerMainActivity or goRtcMainActivity, which only log and return
     * while it is null.
     */
    public Activity mActivity = null;

    /**
     * Holder idiom: the JVM creates instance when getInstance() first touches RtcClientHolder, so
     * construction is lazy and happens once.
     */
    private static class RtcClientHolder {
        private static RtcClient instance = new RtcClient();
    }

    private static RtcClient getInstance() {
        return RtcClientHolder.instance;
    }

    public static RtcClient getService() {
        return getInstance();
    }

    public RtcPushBean getRtcPushBean() {
        return rtcPushBean;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setRtcPushBean(RtcPushBean rtcPushBean) {
        this.rtcPushBean = rtcPushBean;
    }


    /**
     * Must run before getEngine() or jumpLiveActivity, since the engine is built with this context
     * and jumpLiveActivity passes the encoder list built here.
     */
    public void init(Application application) {
        this.application = application;
        initRtcParams();
    }

    public void reset() {
        rtcPushBean = null;
    }

    /**
     * Created at most once; later calls return the same engine, so a later change to application
     * has no effect on it.
     */
    public HRTCEngine getEngine() {
        if (mHwRtcEngine == null) {
            appId = RtcConstants.RTC_DEFAULT_APP_ID;

            HRTCEngineConfig config = new HRTCEngineConfig();
            config.setAppId(appId);
            config.setContext(application);
            config.setCountryCode("");
            config.setLogEnable(true);
            config.setLogLevel(HRTCEngineConfig.HRTCLogLevel.HRTC_LOG_LEVEL_DEBUG);
            config.setLogPath(getLogPath());
            config.setLogSize(10240);

            mHwRtcEngine = HRTCEngine.create(config, mHwHandler);
        }
        return mHwRtcEngine;
    }

    /**
     * Four layers from lowest to highest resolution, 160x90 up to 1280x720, all passed together to
     * setVideoEncoderConfig along with DEFAULT_BITRATE.
     */
    private void initRtcParams() {
        mEncParamsList = new ArrayList<>();
        // 90p
        mEncParamsList.add(new HRTCVideoEncParam(HRTCEnums.HRTCStreamType.HRTC_STREAM_TYPE_LD, 160, 90, 24
                , 15, 270, 64, false));
        // 180p
        mEncParamsList.add(new HRTCVideoEncParam(HRTCEnums.HRTCStreamType.HRTC_STREAM_TYPE_SD, 320, 180, 24
                , 15, 600, 80, false));
        // 360p
        mEncParamsList.add(new HRTCVideoEncParam(HRTCEnums.HRTCStreamType.HRTC_STREAM_TYPE_HD, 640, 360, 24
                , 15, 1700, 200, false));
        // 720p
        mEncParamsList.add(new HRTCVideoEncParam(HRTCEnums.HRTCStreamType.HRTC_STREAM_TYPE_FHD, 1280, 720, 24
                , 15, 4000, 500, false));
    }

    private String getLogPath() {
        // Falls back to an empty path when init() has not run yet.
        return application != null ? application.getExternalFilesDir("rtcLog").getAbsolutePath() : "";
    }

    public void registerEventHandler(RtcEventHandler handler) {
        mHwHandler.addHandler(handler);
    }

    public void removeEventHandler(RtcEventHandler handler) {
        mHwHandler.removeHandler(handler);
    }


    /**
     * 跳转到参与者界面
     */
    public void goRtcJoinerMainActivity(final RtcPushBean bean) {
        // Checks run in order: first no activity yet, then a call already recorded. Either case
        // only logs, with no feedback to the user.
        if (mActivity == null) {
            NetWorkLogUtil.logE("初始化中");
            return;
        }
        if (rtcPushBean != null) {
            NetWorkLogUtil.logE("通话中");
            return;
        }
        //手机应用权限判断
        final Intent intent = new Intent(mActivity, RtcJoinerMainActivity.class);
        RtcUtils.getPermission(mActivity, new IPubBack.backParams<Boolean>() {
            @Override
            public void back(Boolean aBoolean) {
                // rtcPushBean is set only after permission is granted, so a refusal leaves the
                // client free for the next incoming call.
                if (aBoolean) {
                    rtcPushBean = bean;
                    mActivity.startActivity(intent);
                } else {
                    ToastUtils.showToast("请授予权限");
                }
            }
        });
    }

    /**
     * 跳转到主持人界面
     */
    public void goRtcMainActivity(final RtcPushBean bean) {
        if (mActivity == null) {
            NetWorkLogUtil.logE("初始化中");
            return;
        }
        if (rtcPushBean != null) {
            NetWorkLogUtil.logE("通话中");
            return;
        }
        final Intent intent = new Intent(mActivity, RtcMainActivity.class);
        //手机应用权限判断
        RtcUtils.getPermission(mActivity, new IPubBack.backParams<Boolean>() {
            @Override
            public void back(Boolean aBoolean) {
                if (aBoolean) {
                    rtcPushBean = bean;
                    mActivity.startActivity(intent);
                } else {
                    ToastUtils.showToast("请授予权限");
                }
            }
        });
    }

    /**
     * Unlike the goRtc methods, this neither checks nor sets rtcPushBean, and it uses the activity
     * passed in rather than mActivity.
     */
    public void jumpLiveActivity(final Activity activity, String roomId, boolean isCreator) {
        NetWorkLogUtil.logE(TAG, "jumpLiveActivity roomId : " + roomId
                + ", isCreator : " + isCreator);

        HRTCEngine engine = getEngine();
        int encParamRet = engine.setVideoEncoderConfig(RtcConstants.DEFAULT_BITRATE, mEncParamsList);
        NetWorkLogUtil.logE(TAG, "jumpLiveActivity encParamRet: " + encParamRet);

        engine.updateLocalRenderMode(HRTCEnums.HRTCVideoDisplayMode.HRTC_VIDEO_DISPLAY_MODE_HIDDEN,
                HRTCEnums.HRTCVideoMirrorType.HRTC_VIDEO_MIRROR_TYPE_DISABLE);

        HRTCEnums.HRTCOrientationMode orientationMode = HRTCEnums.HRTCOrientationMode.HRTC_ORIENTATION_MODE_LANDSCAPE;
        if (isCreator) {
            orientationMode = HRTCEnums.HRTCOrientationMode.HRTC_ORIENTATION_MODE_PORTRAIT;
        }

        // A creator gets the JOINER role and opens RtcMainActivity; anyone else is a PLAYER and
        // opens RtcJoinerMainActivity.
        HRTCUserInfo.HRTCRoleType role = HRTCUserInfo.HRTCRoleType.HRTC_ROLE_TYPE_PLAYER;
        if (isCreator) {
            role = HRTCUserInfo.HRTCRoleType.HRTC_ROLE_TYPE_JOINER;
        }

        engine.setDefaultSpeakerModel(HRTCEnums.HRTCSpeakerModel.HRTC_SPEAKER_MODE_SPEAKER);

        String userName = MySPUtilsName.getSP(RtcConstants.RTC_PREF_USER_NAME, "");
        String userId = MySPUtilsName.getSP(RtcConstants.RTC_PREF_USER_ID, "");
        // With no stored user id, an id is made from a random UUID's hash, so a hash of -12345
        // gives the id "-12345". It may be negative, and the name becomes the guest label.
        if (TextUtils.isEmpty(userId)) {
            userId = String.valueOf(UUID.randomUUID().hashCode());
            userName = "游客";
        }
        final Intent intent;
        if (isCreator) {
            intent = new Intent(activity, RtcMainActivity.class);

        } else {
            intent = new Intent(activity, RtcJoinerMainActivity.class);
        }
        // The role travels as its enum ordinal, so the reading side must map it back with the same
        // HRTCRoleType order.
        intent.putExtra(RtcConstants.KEY_ROLE, role.ordinal());
        intent.putExtra(RtcConstants.KEY_ROOM_ID, roomId);
        intent.putExtra(RtcConstants.KEY_USER_ID, userId);
        intent.putExtra(RtcConstants.KEY_USER_NAME, userName);

        //手机应用权限判断
        RtcUtils.getPermission(activity, new IPubBack.backParams<Boolean>() {
            @Override
            public void back(Boolean aBoolean) {
                if (aBoolean) {
                    activity.startActivity(intent);
                } else {
                    ToastUtils.showToast("请授予权限");
                }
            }
        });

    }
}
