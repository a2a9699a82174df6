/*
 * Runs the callee side of a landscape RTC call: it rings, waits for the user to answer and then
 * picks which remote party to talk to. Tapping the talk view stops the ring and joins the room,
 * and onJoinRoomSuccess then starts a one-tick join timer. onUserJoined fills mJoinerMap while a
 * short collection window is open. When the window closes, compareJoin moves qualifying joiners
 * into mJoinerCallingMap and either starts the call or closes the screen. The isCall flag, shared
 * by both timers and the join callbacks, marks that a call is live and makes later joiners and the
 * unanswered timeout stand down.
 */
package com.talvifen.rtc;

import android.text.TextUtils;
import android.view.View;

import com.talvifen.base.mvvm.model.BaseMVVMModel;
import com.talvifen.base.mvvm.model.ErrorResult;
import com.talvifen.base.mvvm.model.PageResult;
import com.talvifen.util.IPubBack;
import com.talvifen.util.TimeUtils;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.threadmanage.RxJavaTimerCall;
import com.talvifen.util.sp.MySPUtilsName;
import com.leaf.library.StatusBarUtil;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import torbetro.yongsheng.com.R;
import torbetro.yongsheng.com.databinding.ActivityRtcLandscapeMainBinding;

public class RtcJoinerMainActivity extends RtcLiveBaseActivity<ActivityRtcLandscapeMainBinding> implements View.OnClickListener {

    /**
     * Ticks counted by the unanswered-call timer, checked against 60 before each increment.
     */
    private int mTimeCallIn = 0;
    /**
     * Set only by startJoin; once true, the call-in timer stops and new joiners are ignored.
     */
    private boolean isCall = false;
    private RxJavaTimerCall rxCallingText, rxJavaTimerCallIn, rxJoin;
    private RtcCallRingClient rtcCallRingClient;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rtc_landscape_main;
    }

    @Override
    protected void initModel() {

    }

    @Override
    protected void initTitleView() {
        StatusBarUtil.setGradientColor(mActivity, viewDataBinding.reyAll);
        viewDataBinding.lineBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    protected void initView() {
        // The call kept for a replay (RtcUtils.pushRtcActivity) has reached its screen.
        MySPUtilsName.reMove("callParams_" + MySPUtilsName.getSP("userId", ""));
        // When the ring client calls back through setPhoneCall, the screen closes.
        rtcCallRingClient = new RtcCallRingClient(mActivity);
        rtcCallRingClient.play();
        rtcCallRingClient.setPhoneCall(new IPubBack.iBack() {
            @Override
            public void back() {
                finish();
            }
        });
    }

    @Override
    protected void initUniqueViews() {

    }

    @Override
    protected void getBundleArgs() {

    }

    @Override
    public void onSuccessResult(BaseMVVMModel baseViewModel, Object successResult, String cmd, PageResult... pageResult) {

    }

    @Override
    public void onFailResult(BaseMVVMModel baseViewModel, ErrorResult errorResult) {

    }


    @Override
    protected void destroyData() {
        // Each timer is created only on its own path, so any of them may still be null here.
        if (rxJavaTimerCallIn != null) {
            rxJavaTimerCallIn.stop();
        }
        if (rxJoin != null) {
            rxJoin.stop();
        }
        if (rxCallingText != null) {
            rxCallingText.stop();
        }
        if (rtcCallRingClient != null) {
            rtcCallRingClient.destroy();
        }
    }

    @Override
    protected void initCommonView() {
        viewDataBinding.tvAddress.setText(RtcClient.getService().getRtcPushBean().getAtcUserId());
        viewDataBinding.tvNikeP.setVisibility(View.VISIBLE);
        viewDataBinding.tvName.setText(RtcClient.getService().getRtcPushBean().getAtcUserNick());
        // Starts the unanswered timeout as soon as the caller's id and nickname are shown.
        startTimeCallIn();
    }

    @Override
    protected void startPublish() {

    }

    @Override
    protected void startPlay() {

    }

    @Override
    protected void initListener() {
        viewDataBinding.viewClose.setOnClickListener(this);
        viewDataBinding.viewTalk.setOnClickListener(this);
        viewDataBinding.viewMik.setOnClickListener(this);
        viewDataBinding.viewVoice.setOnClickListener(this);
    }

    @Override
    protected void startJoin() {
        // Neither map is cleared by startJoin; compareJoin clears mJoinerMap just before calling
        // it.
        NetWorkLogUtil.logE("joinMapSize:" + mJoinerMap.size() + "  mJoinerCallingMapSize:" + mJoinerCallingMap.size());
        if (rxCallingText != null) {
            // Ends the connecting-dots animation so it stops writing to tvTime, the same view the
            // call display now uses.
            rxCallingText.stop();
        }
        isCall = true;
        startTimeFx(viewDataBinding.tvTime);
        setVoMic(false);
        viewDataBinding.lineAccept.setVisibility(View.GONE);
        viewDataBinding.lineMik.setVisibility(View.VISIBLE);
        viewDataBinding.lineVoice.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_close://取消
                finish();
                break;
            case R.id.view_mik:
                onMuteAudioClicked(viewDataBinding.viewMik);
                break;
            case R.id.view_talk:
                // Disabled first so a second tap cannot join the room twice; joining then leads to
                // onJoinRoomSuccess and the join timer.
                viewDataBinding.viewTalk.setEnabled(false);
                if (rtcCallRingClient != null) {
                    rtcCallRingClient.destroy();
                }
                joinRoom();
                callingText();
                break;
            case R.id.view_voice:
                onAudioRouteClicked(viewDataBinding.viewVoice);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void callingText() {
        viewDataBinding.tvTime.setText("接通中.");
        rxCallingText = new RxJavaTimerCall() {
            @Override
            public void doTask() {
                String s = viewDataBinding.tvTime.getText().toString();
                // Longest pattern is tested first because a label with three dots also contains
                // two and one. The dots cycle 1→2→3→1 on each tick.
                if (s.contains("...")) {
                    viewDataBinding.tvTime.setText("接通中.");
                } else if (s.contains("..")) {
                    viewDataBinding.tvTime.setText("接通中...");
                } else if (s.contains(".")) {
                    viewDataBinding.tvTime.setText("接通中..");
                }
            }
        };
        rxCallingText.start();

    }

    /**
     * 60S后未接通则结束，退出
     */
    public void startTimeCallIn() {
        // A timer that already exists is reused as is. It is not set back to null after stopping,
        // so a later call does nothing.
        if (rxJavaTimerCallIn != null) {
            return;
        }
        mTimeCallIn = 0;
        (rxJavaTimerCallIn = new RxJavaTimerCall() {
            @Override
            public void doTask() {
                if (isCall) {
                    rxJavaTimerCallIn.stop();
                    return;
                }
                // The check runs before the increment, so ticks 1–60 raise the count to 60 and
                // tick 61 closes the screen. The timer sets no unit here, unlike rxJoin.
                if (mTimeCallIn == 60) {
                    finish();
                    rxJavaTimerCallIn.stop();
                    return;
                }
                mTimeCallIn++;
            }
        }).setmTime(1).start();
    }

    /**
     * Ticks since the join timer started.
     */
    private int mJoinTime = 0;
    /**
     * Ticks since the first remote user joined; it only grows while isJoinOver is true.
     */
    private int mJoinInTime = 0;
    /**
     * True while the collection window after the first joiner is open.
     */
    private boolean isJoinOver = false;

    /**
     * 根据时间点，判断哪一个用户才有权限重新连接
     */
    public void startTimeJoin() {
        if (rxJoin != null) {
            return;
        }
        mJoinTime = 0;
        mJoinInTime = 0;
        isJoinOver = false;
        NetWorkLogUtil.logE(TAG, "Join:Start");
        (rxJoin = new RxJavaTimerCall() {
            @Override
            public void doTask() {
                if (isJoinOver) {
                    mJoinInTime++;
                }
                mJoinTime++;
                // If nobody has joined after 10 seconds, the caller is treated as gone. A first
                // joiner at any point before that resets nothing but prevents this branch, because
                // mJoinInTime becomes nonzero.
                if (mJoinInTime == 0 && mJoinTime >= 10) {//超过10秒，默认用户已经挂断了
                    ToastUtils.showToast("通话结束，用户已挂断");
                    rxJoin.stop();
                    finish();
                    return;
                }
                // Example: a user joins between ticks 3 and 4, so ticks 4 and 5 raise mJoinInTime
                // to 2, and the comparison runs at tick 5. Closing the window first stops
                // onUserJoined from adding more users.
                if (mJoinInTime >= 2) {//用户进入了2秒钟以后，判断当前用户是否有权利连接
                    isJoinOver = false;
                    compareJoin();
                    rxJoin.stop();
                }
            }
        }).setmTime(1).setTimeUnit(TimeUnit.SECONDS).start();
    }

    @Override
    public void onJoinRoomSuccess(String roomId, String userId) {
        super.onJoinRoomSuccess(roomId, userId);
        startTimeJoin();
    }

    @Override
    public void onUserJoined(String roomId, String userId, String userName) {
        super.onUserJoined(roomId, userId, userName);
        if (isCall) {
            NetWorkLogUtil.logE("通话中，不管后面的加入者了");
            return;
        }
        // The first joiner opens the window; later joiners are recorded only while it remains
        // open.
        if (mJoinerMap.size() == 0) {
            isJoinOver = true;
            mJoinerMap.put(userId, userName);
        } else {
            if (isJoinOver) {//首个用户进入后的两秒内，加入的用户一并记录
                mJoinerMap.put(userId, userName);
            }
        }
    }

    @Override
    public void onUserOffline(String roomId, String userId, int reason) {
        super.onUserOffline(roomId, userId, reason);
        // If a party already chosen for the call leaves, the call ends.
        if (mJoinerCallingMap.size() != 0) {
            if (!TextUtils.isEmpty(mJoinerCallingMap.get(userId))) {
                ToastUtils.showToast("通话结束，用户已挂断");
                finish();
            }
        }
        if (mJoinerMap.size() != 0) {
            // An entry stored with an empty name is treated as absent, so it is neither removed
            // here nor ends the call above.
            if (!TextUtils.isEmpty(mJoinerMap.get(userId))) {
                mJoinerMap.remove(userId);
            }
        }
    }

    private void compareJoin() {
        NetWorkLogUtil.logE("Join mLocalUserName:" + mLocalUserName);
        for (Map.Entry<String, String> entry : mJoinerMap.entrySet()) {
            // Keeps each collected joiner whose stored name passes TimeUtils.dateCompareStr
            // against mLocalUserName.
            if (TimeUtils.dateCompareStr(entry.getValue(), mLocalUserName)) {
                NetWorkLogUtil.logE("mJoinerCallingMap:Name:" + entry.getKey() + "  Key:" + entry.getValue());
                mJoinerCallingMap.put(entry.getKey(), entry.getValue());
            }
        }
        // Exactly one kept joiner means a one-to-one call. Two or more are reported as busy, and
        // none as hung up; both of those cases close the screen.
        if (mJoinerCallingMap.size() > 1) {//多个用户，提示用户忙，请稍后再试
            ToastUtils.showToast("用户忙，请稍后再试");
            finish();
        } else if (mJoinerCallingMap.size() == 1) {//个人接听
            mJoinerMap.clear();
            startJoin();
        } else {
            ToastUtils.showToast("通话结束，用户已挂断");
            finish();
        }
    }

}
