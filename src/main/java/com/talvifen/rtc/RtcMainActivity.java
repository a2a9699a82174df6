/*
 * One-to-one voice call screen built on RtcLiveBaseActivity. It shows the other party's ID and
 * nickname from RtcClient's push bean and waits for the call to connect. When the local join
 * succeeds, the local user ID goes into mJoinerMap and the microphone is unmuted; the first remote
 * joiner brings the map to two entries, which marks the call connected and starts the on-screen
 * timer. If either tracked user goes offline the screen closes, and startTimeCallIn gives up after
 * a fixed wait unless the call connects first.
 */
package com.talvifen.rtc;

import android.text.TextUtils;
import android.view.View;

import com.talvifen.base.mvvm.model.BaseMVVMModel;
import com.talvifen.base.mvvm.model.ErrorResult;
import com.talvifen.base.mvvm.model.PageResult;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.threadmanage.RxJavaTimerCall;
import com.leaf.library.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;
import torbetro.yongsheng.com.databinding.ActivityRtcMainBinding;

public class RtcMainActivity extends RtcLiveBaseActivity<ActivityRtcMainBinding> implements View.OnClickListener {
    private int mTimeCallIn = 0;
    private RxJavaTimerCall rxJavaTimerCallIn;
    private boolean isCall = false;


    @Override
    protected void initView() {

    }

    @Override
    protected void initTitleView() {
        StatusBarUtil.setGradientColor(mActivity, viewDataBinding.reyAll);
        viewDataBinding.lineBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rtc_main;
    }

    @Override
    protected void getBundleArgs() {

    }

    @Override
    protected void destroyData() {

    }

    @Override
    protected void initModel() {

    }

    @Override
    protected void initCommonView() {
        // tvAddress shows the other party's atcUserId from the push bean.
        viewDataBinding.tvAddress.setText(RtcClient.getService().getRtcPushBean().getAtcUserId());
        viewDataBinding.tvName.setText(RtcClient.getService().getRtcPushBean().getAtcUserNick());
        viewDataBinding.tvTime.setText("等待接通中...");
        // startJoin has an empty body in this class, so this call does not join a room.
        startJoin();
    }

    @Override
    protected void initUniqueViews() {

    }

    @Override
    protected void initListener() {
        viewDataBinding.viewClose.setOnClickListener(this);
        viewDataBinding.viewMik.setOnClickListener(this);
        viewDataBinding.viewVoice.setOnClickListener(this);
    }

    @Override
    protected void startJoin() {

    }

    @Override
    protected void startPublish() {

    }

    @Override
    protected void startPlay() {

    }

    @Override
    public void onClick(View v) {
        // Close ends the call, and the mic and voice buttons delegate to the base toggles, which
        // keep their state in each view's activated flag. Every click is then reported to the
        // analytics helper.
        switch (v.getId()) {
            case R.id.view_close:
                finish();
                break;
            case R.id.view_mik://麦克风
                onMuteAudioClicked(viewDataBinding.viewMik);
                break;
            case R.id.view_voice://扬声器
                onAudioRouteClicked(viewDataBinding.viewVoice);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onFailResult(BaseMVVMModel model, ErrorResult errorResult) {

    }

    @Override
    public void onSuccessResult(BaseMVVMModel model, Object data, String info, PageResult... pageResults) {

    }

    public void startTimeCallIn() {
        if (rxJavaTimerCallIn != null) {
            return;
        }
        mTimeCallIn = 0;
        rxJavaTimerCallIn = new RxJavaTimerCall() {
            @Override
            public void doTask() {
                // isCall becomes true once both parties are present, and the wait timer then stops
                // itself on its next tick.
                if (isCall) {
                    rxJavaTimerCallIn.stop();
                    return;
                }
                // Ticks 1 to 45 raise the counter from 0 to 45, and the 46th tick reaches this
                // branch, which tells the user nobody answered and closes the screen.
                if (mTimeCallIn == 45) {//最长等待45秒
                    ToastUtils.showToast("对方暂时无人监听，请稍后再拨");
                    finish();
                    rxJavaTimerCallIn.stop();
                    return;
                }
                mTimeCallIn++;
            }
        };
        rxJavaTimerCallIn.setmTime(1).start();
    }

    /*--rtc-----*/

    /**
     * 进入房间成功
     *
     * @param roomId roomId
     * @param userId userId
     */
    @Override
    public void onJoinRoomSuccess(String roomId, String userId) {
        super.onJoinRoomSuccess(roomId, userId);
        // The stored value is the user ID itself, so it is non-empty and onUserOffline counts the
        // local user as a party.
        mJoinerMap.put(userId, userId);
        // Earpiece output with the microphone unmuted.
        setVoMic(false);
    }

    /**
     * 远端进入房间
     *
     * @param roomId   roomId
     * @param userId   userId
     * @param nickname nickname
     */
    @Override
    public void onUserJoined(String roomId, String userId, String nickname) {
        super.onUserJoined(roomId, userId, nickname);
        // Entries are added only while fewer than two are present. With the local entry already
        // stored, the first remote joiner brings the count to two, which sets isCall and starts
        // the call timer, and later joiners are ignored. The timer starts only here, so this
        // relies on the local entry having been stored first.
        if (mJoinerMap.size() < 2) {
            mJoinerMap.put(userId, nickname);
            if (mJoinerMap.size() == 2) {
                isCall = true;
                startTimeFx(viewDataBinding.tvTime);
            }
        }
    }

    /**
     * 远端用户离开房间
     *
     * @param roomId roomId
     * @param userId 参与会议者Id
     * @param reason reason
     */
    @Override
    public void onUserOffline(String roomId, String userId, int reason) {
        super.onUserOffline(roomId, userId, reason);
        // 有连接 有一方挂断 结束通话
        String s = mJoinerMap.get(userId);
        // Only users stored with a non-empty value count, so other users leaving is ignored; a
        // tracked user leaving ends the call.
        if (!TextUtils.isEmpty(s)) {
            finish();
        }
    }


}
