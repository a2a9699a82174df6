/*
 * Plays a looping ring tone from a raw resource and keeps it quiet while the phone handles a
 * regular call. play() registers a phone-state receiver on the activity once, then starts or
 * resumes one shared MediaPlayer and sets isPlay through a callback. The receiver pauses the tone
 * on RINGING and OFFHOOK, fires the phoneCall callback on OFFHOOK, and calls play() again on IDLE
 * while isPlay holds. destroy() stops the tone and unregisters the receiver, so it belongs after
 * play() and before the activity goes away.
 */
package com.talvifen.rtc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.talvifen.application.QPIApplication;
import com.talvifen.util.IPubBack;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.IOException;

import torbetro.yongsheng.com.R;

public class RtcCallRingClient {
    private String TAG = RtcCallRingClient.class.getSimpleName();
    private Activity activity;
    private BroadcastReceiver telephonyReceiver;
    private MediaPlayer mediaPlayer;
    private boolean isPlay = false;
    /**
     * Run when a regular call goes off-hook, after the tone has been paused; it may stay null.
     */
    private IPubBack.iBack phoneCall;

    public RtcCallRingClient(Activity activity) {
        this.activity = activity;
    }

    public void setPhoneCall(IPubBack.iBack phoneCall) {
        this.phoneCall = phoneCall;
    }

    /**
     * Reuses an existing player by calling start(), which resumes one left paused by pause(). Only
     * when no player exists is a new one built, prepared synchronously and set to loop. The
     * callback gets true once playback starts and false when the resource cannot be loaded.
     */
    private void play(int resId ,IPubBack.backParams<Boolean> isSuccess) {
        try {
            if (mediaPlayer !=null){
                mediaPlayer.start();
                if (isSuccess!=null){
                    isSuccess.back(true);
                }
                return;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Builds an android.resource URI from the package name and the numeric resource id, so the
        // id must belong to this app's resources.
        Uri uri = Uri.parse("android.resource://torbetro.yongsheng.com/" + resId);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(QPIApplication.getQPIApplication(), uri);
            mediaPlayer.prepare();
            mediaPlayer.setLooping(true);//设置循环播放
            mediaPlayer.start();
            if (isSuccess!=null){
                isSuccess.back(true);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (isSuccess!=null){
                isSuccess.back(false);
            }
        }
    }

    /**
     * Can be called again: the receiver is registered only once, and an existing player is resumed
     * rather than rebuilt. Any exception is only printed.
     */
    public void play() {
        try {
            initTelephonyReceiver();
            play(R.raw.rtc_ring, new IPubBack.backParams<Boolean>() {
                @Override
                public void back(Boolean aBoolean) {
                    isPlay = true;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void pause() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void stop() {
        try {
            // Only a playing player is stopped, released and dropped; a paused one is kept, while
            // isPlay is cleared either way.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            isPlay =false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulling the receiver after unregistering lets a later play() register a fresh one and keeps
     * a second destroy() from unregistering twice.
     */
    public void destroy() {
     stop();
     if (telephonyReceiver != null) {
         activity.unregisterReceiver(telephonyReceiver);
         telephonyReceiver = null;
     }
    }

    private void initTelephonyReceiver() {
        if (telephonyReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            telephonyReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
                    // The literal matches the value of ACTION_PHONE_STATE_CHANGED, the only action
                    // the filter admits.
                    if (intent != null && intent.getAction().equals("android.intent.action.PHONE_STATE")) {
                        if (intent.hasExtra("state")) {
                            String state = intent.getStringExtra("state");
                            //第一个分支代表来电
                            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                                NetWorkLogUtil.logE(TAG, "Telephone RINGING");
                                // isPlay guards each pause, so phone events change nothing unless
                                // the tone has been started.
                                if (isPlay){
                                    pause();
                                }
                            }
                            //接通电话
                            else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                                NetWorkLogUtil.logE(TAG, "Telephone OFFHOOK");
                                if (isPlay){
                                    pause();
                                }
                                if (phoneCall != null) {
                                    phoneCall.back();
                                }
                            }
                            //挂断电话
                            else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                                NetWorkLogUtil.logE(TAG, "Telephone IDLE");
                                if (isPlay){
                                    // Re-enters play(), which finds the receiver already
                                    // registered and resumes the paused player instead of creating
                                    // another.
                                    play();
                                }
                            }
                        }
                    }
                }
            };
            activity.registerReceiver(telephonyReceiver, filter);
        }
    }
}
