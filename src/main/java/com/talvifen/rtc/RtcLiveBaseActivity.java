/*
 * Base screen for a real-time audio call built on the HRTC engine, which subclasses complete with
 * their own views and listeners. onCreate runs a fixed order: initRoot fetches the shared engine
 * from RtcClient and registers this activity for its callbacks, then data, views and listeners are
 * set up through abstract hooks. joinRoom enters the room named by the RtcPushBean that RtcClient
 * holds. Engine callbacks mostly log, while errors, failed joins and a failed connection close the
 * screen. Click handlers toggle camera, microphone and speaker and keep each button's activated
 * flag in step with the engine, and onDestroy leaves the room and unregisters.
 */
package com.talvifen.rtc;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.talvifen.base.mvc.view.BaseMVCActivity;
import com.talvifen.base.mvvm.model.IBaseModelListener;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.TimeUtils;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.threadmanage.RxJavaRunMainCall;
import com.talvifen.util.threadmanage.RxJavaTimerCall;
import com.huawei.rtc.HRTCEngine;
import com.huawei.rtc.models.HRTCAudioFrame;
import com.huawei.rtc.models.HRTCJoinParam;
import com.huawei.rtc.models.HRTCLocalAudioStats;
import com.huawei.rtc.models.HRTCLocalVideoStats;
import com.huawei.rtc.models.HRTCRemoteAudioStats;
import com.huawei.rtc.models.HRTCRemoteVideoStats;
import com.huawei.rtc.models.HRTCStatsInfo;
import com.huawei.rtc.models.HRTCUserInfo;
import com.huawei.rtc.models.HRTCVideoFrame;
import com.huawei.rtc.utils.HRTCEnums;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.zennevo.PopLoading;

import java.util.HashMap;
import java.util.List;

public abstract class RtcLiveBaseActivity<Vs extends ViewDataBinding> extends BaseMVCActivity<Vs> implements IBaseModelListener, RtcEventHandler {
    /**
     * Shared with subclasses, which key it by user ID; RtcMainActivity uses its size to tell when
     * both call parties are present.
     */
    public HashMap<String, String> mJoinerMap = new HashMap<>();//房间内的人员
    public HashMap<String, String> mJoinerCallingMap = new HashMap<>();// 被邀请 响铃的人员
    protected HRTCEngine mHwRtcEngine;
    protected String mLocalUserId;
    protected String mLocalUserName;
    /**
     * Elapsed call seconds shown by startTimeFx; it is incremented only by the timer task and
     * reset only when the timer starts.
     */
    private int mTime = 0;//计时
    /**
     * Created once by startTimeFx and never set back to null, so the call timer can run at most
     * once per activity instance; it is stopped in onDestroy.
     */
    private RxJavaTimerCall rxJavaTimerFx;
    private PopLoading mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initRoot must come first because it assigns mHwRtcEngine and registers callbacks, and
        // the later hooks may already use the engine; RtcMainActivity.initCommonView calls
        // startJoin from this sequence.
        initRoot();
        initData();
        initCommonView();
        initUniqueViews();
        initListener();
    }

    protected void initRoot() {
        TAG = this.getClass().getSimpleName();
        // The window flag keeps the display awake for as long as the call screen is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        mHwRtcEngine = RtcClient.getService().getEngine();
        NetWorkLogUtil.logE(TAG, "registerEventHandler: before!");
        // From here on RtcClient delivers engine events to this activity; onDestroy removes the
        // registration so a finished screen stops receiving them.
        RtcClient.getService().registerEventHandler(this);
        NetWorkLogUtil.logE(TAG, "registerEventHandler: after!");
    }

    /**
     * 数据
     */
    protected void initData() {
        // Clearing runs before initCommonView, so user entries added later by join callbacks start
        // from an empty map.
        mJoinerMap.clear();
    }

    /**
     * 初始化视图---公用
     */
    protected abstract void initCommonView();

    /**
     * 初始化视图---独立
     */
    protected abstract void initUniqueViews();

    /**
     * 初始化监听--公有
     */
    protected abstract void initListener();

    /**
     * 加入房间
     */
    protected abstract void startJoin();

    /**
     * 开启推流服务
     */
    protected abstract void startPublish();

    /**
     * 开启拉流服务
     */
    protected abstract void startPlay();

    //------------------------------加入房间--------------------------------

    /**
     * 加入房间，参数随机生成
     */
    public void joinRoom() {
        // The auth time is the current Unix time in seconds plus 3600, one hour ahead; the same
        // value goes to the signature and to setCtime so the two agree.
        long ctime = System.currentTimeMillis() / 1000 + 3600;
        // The user ID from RtcUtils.getUserIdByTime is kept in mLocalUserId for logging and later
        // callbacks.
        mLocalUserId = RtcUtils.getUserIdByTime();
        mLocalUserName = RtcUtils.getUserName();
        //  签名需要服务器生成
        String local = SignatureUtils.getLocal("YOUR_APP_ID", RtcClient.getService().getRtcPushBean().getAtcHouseId(), mLocalUserId, ctime, "YOUR_APP_KEY");

        // The role is an ordinary joiner, and only audio is subscribed automatically, which suits
        // a voice call.
        HRTCJoinParam param = new HRTCJoinParam();
        param.setUserId(mLocalUserId);//参会ID
        param.setUserName(mLocalUserName);//参会名称
        param.setRole(HRTCJoinParam.HRTCRoleType.HRTC_ROLE_TYPE_JOINER);//参会人员角色
        param.setRoomId(RtcClient.getService().getRtcPushBean().getAtcHouseId());//房间号
        param.setAuthorization(local);//鉴权码--此处生存在本地，简化过程。
        param.setCtime(ctime);//鉴权时间
        param.setOptionalInfo("");//可选项
        param.setAutoSubscribeAudio(true);//自动订阅音频
        param.setAutoSubscribeVideo(false);//自动订阅视频
        // The engine returns 0 when it accepts the join request; actual entry into the room is
        // reported later through onJoinRoomSuccess or onJoinRoomFailure.
        int joinRoom = mHwRtcEngine.joinRoom(param);
        // Earpiece output and an unmuted microphone are set before the return code is checked, so
        // they are applied even when the join is rejected.
        mHwRtcEngine.setDefaultSpeakerModel(HRTCEnums.HRTCSpeakerModel.HRTC_SPEAKER_MODE_EARPIECE);//设置声音为听筒
        mHwRtcEngine.muteLocalAudio(false);
        // A non-zero code means the request was rejected: the user sees a toast and the screen
        // closes.
        if (joinRoom != 0) {
            ToastUtils.showToast("通讯连接失败");
            NetWorkLogUtil.logE(TAG, "join room failed, input violation! errorCode:" + joinRoom);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: leave the room, stop the call timer, stop receiving engine events, reset
        // the shared service, and only then run the base class teardown.
        if (mHwRtcEngine != null) {
            mHwRtcEngine.leaveRoom();
        }
        if (rxJavaTimerFx != null) {
            rxJavaTimerFx.stop();
        }
        RtcClient.getService().removeEventHandler(this);
        RtcClient.getService().reset();
        super.onDestroy();
    }

    @Override
    public void onError(int errCode, final String msg) {
        NetWorkLogUtil.logE(TAG, "onError code:" + errCode + ", msg:" + msg);
        // The checks are posted to the UI thread; two listed codes close the screen, a third is
        // only logged, and any other code has no effect beyond the log line above.
        runOnUiThread(() -> {
            if ((90000019 == errCode || 90000026 == errCode)) {
                NetWorkLogUtil.logE(TAG, "call leave room");
                finish();
            }
            if ((90000017 == errCode)) {
                NetWorkLogUtil.logE(TAG, "角色改变失败");
            }
        });
    }

    @Override
    public void onJoinRoomSuccess(String roomId, String userId) {
        NetWorkLogUtil.logE(TAG, "onJoinRoomSuccess roomId:" + roomId + ", userId:" + userId + ", userName: " + mLocalUserName);
    }

    @Override
    public void onJoinRoomFailure(int errCode, final String msg) {
        NetWorkLogUtil.logE(TAG, "onJoinRoomFailure[" + errCode + "]: " + msg);
        // Any join failure closes the screen; the code and message are only logged.
        finish();
    }

    @Override
    public void onLeaveRoom(HRTCEnums.HRTCLeaveReason reason, HRTCStatsInfo statsInfo) {
        NetWorkLogUtil.logE(TAG, " onLeaveRoom, reason:" + reason);
    }

    @Override
    public void onUserJoined(String roomId, String userId, String name) {
        NetWorkLogUtil.logE(TAG, "onUserJoined roomId:" + roomId + ", userId:" + userId + ", nickname:" + name);
    }

    @Override
    public void onUserOffline(String roomId, String userId, int reason) {
        NetWorkLogUtil.logE(TAG, "onUserOffline roomId:" + roomId + ", userId:" + userId + ", reason:" + reason);
    }

    @Override
    public void onConnectionStateChange(HRTCEnums.HRTCConnStateTypes connState, HRTCEnums.HRTCConnChangeReason changeReason, String description) {
        NetWorkLogUtil.logE(TAG, "onConnectionStateChange var1" + connState + "var2:" + changeReason + "var3:" + description);
        runOnUiThread(() -> {
            // Only the HRTC_CONN_FAILED state closes the screen, on the UI thread; every other
            // state is just logged.
            if (HRTCEnums.HRTCConnStateTypes.HRTC_CONN_FAILED == connState) {
                finish();
            }
        });
    }


    @Override
    public void onUserSubStreamAvailable(String roomId, String userId, boolean available) {

    }

    @Override
    public void onUserRoleChanged(HRTCUserInfo.HRTCRoleType oldRole, HRTCUserInfo.HRTCRoleType newRole) {
        NetWorkLogUtil.logE(TAG, "onUserRoleChanged roleType: " + oldRole + "roleType1:" + newRole);
    }

    @Override
    public void onAudioRouteChanged(HRTCEnums.HRTCAudioRoute audioRoute) {
        NetWorkLogUtil.logE(TAG, "onAudioRouteChanged: " + audioRoute);
        // The route is only logged here; the speaker button's activated flag changes only through
        // onAudioRouteClicked.
        if (audioRoute == HRTCEnums.HRTCAudioRoute.HRTC_AUDIO_ROUTE_SPEAKER) {
            NetWorkLogUtil.logE("扬声器状态");
        } else {
            NetWorkLogUtil.logE("蓝牙、听筒、耳麦");
        }
    }

    @Override
    public void onVideoStats(List<HRTCLocalVideoStats> localStats, List<HRTCRemoteVideoStats> remoteStats) {
        NetWorkLogUtil.logE(TAG, "onVideoStats localStats.size" + localStats.size() + " remoteStats.size()" + remoteStats.size());
    }

    @Override
    public void onAudioStats(List<HRTCLocalAudioStats> localStats, List<HRTCRemoteAudioStats> remoteStats) {

    }

    @Override
    public void onSubStreamStats(List<HRTCLocalVideoStats> localStats, List<HRTCRemoteVideoStats> remoteStats) {

    }

    @Override
    public void onWarning(int warnCode, String msg) {

    }

    @Override
    public void onRenderVideoFrame(String roomId, String userId, HRTCVideoFrame frame) {
        NetWorkLogUtil.logE(TAG, "onRenderVideoFrame demo    " + roomId + "   " + userId + "   " + frame);
    }

    @Override
    public void onPlaybackAudioFrame(HRTCAudioFrame frame) {
        NetWorkLogUtil.logE(TAG, "onPlaybackAudioFrame: demo " + frame.getFrameType() + " " + frame.getBytesPerSample() + " " + frame.getChannels() + " " + frame.getSampleRate() + " " + frame.getSamplesPerSec());
    }

    /*-----------------------------------------------------*/

    /**
     * 关闭摄像头
     */
    public void onMuteVideoClicked(final View view) {
        NetWorkLogUtil.logE(TAG, "onMuteVideoClicked !");
        // The button's activated flag means video is on: an inactive button enables video and then
        // becomes active. The flag flips only when the engine returns 0; otherwise a toast is
        // shown and the flag stays as it was, so button and engine remain in step.
        new RxJavaRunMainCall() {
            @Override
            public void finishTask() {
                int enableLocalVideo = mHwRtcEngine.enableLocalVideo(!view.isActivated());
                if (enableLocalVideo == 0) {
                    view.setActivated(!view.isActivated());
                } else {
                    ToastUtils.showToast("摄像头异常，请重试");
                    NetWorkLogUtil.logE(RtcLiveBaseActivity.this.TAG, "onMuteVideoClicked failed: CODE:" + enableLocalVideo);
                }
            }
        }.start();
    }

    /**
     * 麦克风静音
     */
    public void onMuteAudioClicked(final View view) {
        NetWorkLogUtil.logE(TAG, "onMuteAudioClicked !" + view.isActivated());
        new RxJavaRunMainCall() {
            @Override
            public void finishTask() {
                // Here activated means the microphone is muted, so an inactive button requests
                // mute true. As with video, the flag flips only on a 0 result.
                int muteLocalAudio = mHwRtcEngine.muteLocalAudio(!view.isActivated());
                NetWorkLogUtil.logE(RtcLiveBaseActivity.this.TAG, "onMuteAudioClicked !" + muteLocalAudio + "  boolean:" + !view.isActivated());
                if (muteLocalAudio == 0) {
                    view.setActivated(!view.isActivated());
                } else {
                    ToastUtils.showToast("麦克风异常，请重试");
                    NetWorkLogUtil.logE(RtcLiveBaseActivity.this.TAG, "onMuteAudioClicked failed: CODE:" + muteLocalAudio);
                }
            }
        }.start();
    }

    public void setVoMic() {
        new RxJavaRunMainCall() {
            @Override
            public void finishTask() {
                // Earpiece output with the microphone muted; no button state is changed.
                mHwRtcEngine.setSpeakerModel(HRTCEnums.HRTCSpeakerModel.HRTC_SPEAKER_MODE_EARPIECE);
                mHwRtcEngine.muteLocalAudio(true);
            }
        }.start();
    }

    public void setVoMic(boolean isShow) {
        new RxJavaRunMainCall() {
            @Override
            public void finishTask() {
                mHwRtcEngine.setSpeakerModel(HRTCEnums.HRTCSpeakerModel.HRTC_SPEAKER_MODE_EARPIECE);
                // The argument goes straight to muteLocalAudio, so false unmutes and true mutes;
                // output is always set to the earpiece.
                mHwRtcEngine.muteLocalAudio(isShow);
            }
        }.start();
    }

    /**
     * 扬声器和听筒
     */
    public void onAudioRouteClicked(final View view) {
        NetWorkLogUtil.logE(TAG, "onAudioRouteClicked !");
        new RxJavaRunMainCall() {
            @Override
            public void finishTask() {
                // Activated means speaker output: an active button switches back to the earpiece
                // and an inactive one to the speaker. The flag flips whatever the engine returns,
                // because the result of setSpeakerModel is not checked.
                if (view.isActivated()) {
                    mHwRtcEngine.setSpeakerModel(HRTCEnums.HRTCSpeakerModel.HRTC_SPEAKER_MODE_EARPIECE);
                } else {
                    mHwRtcEngine.setSpeakerModel(HRTCEnums.HRTCSpeakerModel.HRTC_SPEAKER_MODE_SPEAKER);
                }
                view.setActivated(!view.isActivated());
            }
        }.start();
    }

    /**
     * 开始计时
     */
    public void startTimeFx(final TextView textView) {
        // A second call while the timer exists is ignored, so there is only ever one timer and one
        // count.
        if (rxJavaTimerFx != null) {
            return;
        }
        mTime = 0;
        // The text is set once straight away so the view shows zero time before the first tick.
        new RxJavaRunMainCall() {
            @Override
            public void finishTask() {
                setTextTime(textView);
            }
        }.start();
        rxJavaTimerFx = new RxJavaTimerCall() {
            @Override
            public void doTask() {
                RtcLiveBaseActivity.this.mTime++;
                setTextTime(textView);
            }
        };
        // setmTime(1) sets the tick interval, and each tick adds one to mTime and redraws; after
        // three ticks the view shows TimeUtils.secToTime(3).
        rxJavaTimerFx.setmTime(1).start();
    }

    /**
     * 设置计时时间
     */
    private void setTextTime(TextView textView) {
        textView.setText(TimeUtils.secToTime(mTime));
    }

    /**
     * Creates the loading popup on first use and returns that same instance afterwards.
     */
    private PopLoading showLoadingDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = PublicFunctions.showLoadingPop(mActivity);
        }
        return mProgressDialog;
    }

    private void dismissLoading() {
        // The popup is dismissed but kept, so the next showLoadingDialog call reuses it.
        if (mProgressDialog != null) {
            PublicFunctions.dismissDialog(mProgressDialog);
        }
    }
}
