/*
 * Waiting screen for an incoming door call: initView labels the caller, starts a repeating timer
 * that animates dots in tvWait and listens on the close and talk views. Close cancels the call
 * through the OpenDoorSuspensionWindowClient service and finishes; talk opens OpenDoorCallActivity
 * and finishes. The timer is stopped on any click and again in onDestroy, and the back key is
 * blocked.
 */
package com.talvifen.opendoor;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.talvifen.base.mvvm.view.BaseMVVMActivity;
import com.talvifen.opendoor.utils.OpenDoorSuspensionWindowClient;
import com.talvifen.opendoor.viewmodel.OpenDoorWaitViewModel;
import com.talvifen.util.threadmanage.RxJavaTimerCall;
import com.leaf.library.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;
import torbetro.yongsheng.com.databinding.ActivityOpenDoorWaitBinding;

//等待接听界面
public class OpenDoorWaitActivity extends BaseMVVMActivity<ActivityOpenDoorWaitBinding, OpenDoorWaitViewModel> {
    private RxJavaTimerCall rxJavaTimerCall;

    @Override
    protected void getBundleArgs() {

    }

    @Override
    protected int getBindingVariable() {
        return 0;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_open_door_wait;
    }

    @Override
    protected OpenDoorWaitViewModel getViewModel() {
        return null;
    }

    @Override
    protected void initTitleView() {
        StatusBarUtil.setGradientColor(mActivity, viewDataBinding.reyAll);
    }

    @Override
    protected void initView() {
        viewDataBinding.viewClose.setOnClickListener(this);
        viewDataBinding.viewTalk.setOnClickListener(this);
        viewDataBinding.tvName.setText("业主来电");
        rxJavaTimerCall = new RxJavaTimerCall() {
            @Override
            public void doTask() {
                // Same dot animation as the call screen: ".", "..", "..." rotate each tick, and
                // text outside those three stays as it is.
                String s =  viewDataBinding.tvWait.getText().toString();
                if (s.equals(".")){
                    viewDataBinding.tvWait.setText("..");
                }else if (s.equals("..")){
                    viewDataBinding.tvWait.setText("...");
                }else if (s.equals("...")){
                    viewDataBinding.tvWait.setText(".");
                }
            }
        };
        rxJavaTimerCall.setmTime(1).start();
        init();
    }

    @Override
    public void onClick(View v) {
        // Stopping the timer first means it no longer updates tvWait, whichever view was pressed,
        // before finish tears the screen down.
        destoryTimer();
        switch (v.getId()) {
            case R.id.view_close:
                OpenDoorSuspensionWindowClient.getService().cancelCall();
                finish();
                break;
            case R.id.view_talk:
                // OpenDoorCallActivity accepts the call itself, so this screen only hands over and
                // finishes.
                startActivity(new Intent(this, OpenDoorCallActivity.class));
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key with true keeps the user from leaving without choosing to hang up
        // or answer; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return true;//禁止返回
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onChanged(Object o) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destoryTimer();
    }

    private void destoryTimer() {
        if (rxJavaTimerCall != null){
            rxJavaTimerCall.stop();
        }
        if (rxJavaTimerCall != null){
            rxJavaTimerCall.stop();
        }
    }
    private void init() {

    }
}
