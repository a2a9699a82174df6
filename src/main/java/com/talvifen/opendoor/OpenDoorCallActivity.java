/*
 * Shows a door call while it connects: init, run from initTitleView, asks the
 * OpenDoorSuspensionWindowClient service to set up video, starts a repeating timer that animates
 * "接通中" dots in tvWait, then accepts the call. Pressing view_close or destroying the activity
 * cancels the call through the same service, and onDestroy stops whichever timers exist. onResume
 * reapplies the marquee settings on the hint text.
 */
package com.talvifen.opendoor;

import android.text.TextUtils;
import android.view.View;

import com.talvifen.base.mvvm.view.BaseMVVMActivity;
import com.talvifen.opendoor.utils.OpenDoorSuspensionWindowClient;
import com.talvifen.opendoor.viewmodel.OpenDoorCallViewModel;
import com.talvifen.util.TimeUtils;
import com.talvifen.util.threadmanage.RxJavaRunMainCall;
import com.talvifen.util.threadmanage.RxJavaTimerCall;
import com.leaf.library.StatusBarUtil;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;
import torbetro.yongsheng.com.databinding.ActivityOpenDoorCallBinding;

public class OpenDoorCallActivity extends BaseMVVMActivity<ActivityOpenDoorCallBinding, OpenDoorCallViewModel> {
    private RxJavaTimerCall rxJavaTimerFx;
    private RxJavaTimerCall rxJavaTimerCall;
    private int mTime = 0;
    private boolean isInitVideo = false;
    @Override
    protected void initTitleView() {
        StatusBarUtil.setGradientColor(mActivity, viewDataBinding.reyAll);
        init();
    }

    @Override
    protected void getBundleArgs() {

    }

    @Override
    protected int getBindingVariable() {
        return 0;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_open_door_call;
    }

    @Override
    protected OpenDoorCallViewModel getViewModel() {
        return null;
    }

    @Override
    protected void initView() {
        viewDataBinding.viewClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_close){
            NetWorkLogUtil.logE("挂断");
            OpenDoorSuspensionWindowClient.getService().cancelCall();
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here covers every way the screen can end, not only the close button, which
        // has already cancelled once before finishing.
        OpenDoorSuspensionWindowClient.getService().cancelCall();
        destoryTimer();
    }

    /**
     * Each timer is stopped only if it was created; rxJavaTimerFx stays null until startTimeFx
     * runs, so the checks avoid a NullPointerException.
     */
    private void destoryTimer() {
       if (rxJavaTimerFx != null){
           rxJavaTimerFx.stop();
       }
        if (rxJavaTimerCall != null){
            rxJavaTimerCall.stop();
        }
    }

    private void init() {
        viewDataBinding.marqueeView.setText(getString(R.string.txt_door_call_hint));
        viewDataBinding.tvName.setText("呼叫正在接通");
        //初始化视频
        OpenDoorSuspensionWindowClient.getService().initVideo();
        rxJavaTimerCall = new RxJavaTimerCall() {
            @Override
            public void doTask() {
                // Advances the dots only from the three exact strings, one step per tick: "接通中."
                // to "接通中.." to "接通中..." and back; any other text in tvWait is left unchanged, so
                // the cycle needs tvWait to start on one of them.
                String s =  viewDataBinding.tvWait.getText().toString();
                if (s.equals("接通中.")){
                    viewDataBinding.tvWait.setText("接通中..");
                }else if (s.equals("接通中..")){
                    viewDataBinding.tvWait.setText("接通中...");
                }else if (s.equals("接通中...")){
                    viewDataBinding.tvWait.setText("接通中.");
                }
            }
        };
        rxJavaTimerCall.setmTime(1).start();
        // The call is accepted on the service only after the video setup and the connecting
        // animation have been started.
        OpenDoorSuspensionWindowClient.getService().acceptCall();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        setMarqueeText();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //接通
    private void acceptCall(boolean isOpenVideo) {
        if (rxJavaTimerCall != null){
            rxJavaTimerCall.stop();
        }
        if (rxJavaTimerFx == null) {
            //开启定时器
            startTimeFx();
        }
        NetWorkLogUtil.logE("callOpen","callOpen"+isOpenVideo);
        if (isOpenVideo) {
            NetWorkLogUtil.logE("callOpen","开启视频");
            new RxJavaRunMainCall() {
                @Override
                public void finishTask() {

                }
            }.start();
        } else {
            viewDataBinding.videoSurface.setVisibility(View.GONE);
        }
    }

    private void startTimeFx() {
        // Resetting the counter and writing it at once puts the starting time in tvWait before the
        // first tick arrives.
        mTime = 0;
        setTextTime();
        rxJavaTimerFx = new RxJavaTimerCall() {
            @Override
            public void doTask() {
                // mTime counts timer ticks and is passed to TimeUtils.secToTime as seconds.
                mTime++;
                setTextTime();
            }
        };
        rxJavaTimerFx.setmTime(1).start();
    }

    private void setTextTime() {
        String time = TimeUtils.secToTime(mTime);
        viewDataBinding.tvWait.setText(time);
    }


    @Override
    public void onChanged(Object o) {

    }

    /**
     * A TextView scrolls as a marquee only when it is single-line, selected and focusable; -1
     * makes it repeat without limit. Running this from onResume reapplies the settings each time
     * the screen returns to the front.
     */
    private void setMarqueeText() {
        viewDataBinding.marqueeView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        viewDataBinding.marqueeView.setSingleLine(true);
        viewDataBinding.marqueeView.setSelected(true);
        viewDataBinding.marqueeView.setFocusable(true);
        viewDataBinding.marqueeView.setMarqueeRepeatLimit(-1);
        viewDataBinding.marqueeView.setFocusableInTouchMode(true);
    }
}
