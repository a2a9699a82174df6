/*
 * Handles the screen side of an incoming intercom call as one shared instance. show wakes the
 * screen and sets the keyguard aside. After the overlay, microphone and camera permissions are
 * granted, it opens a floating window at the top of the screen with three tap areas: the blank
 * area, hang-up and answer. If the app is in the background, taps bring its task to the front,
 * retrying every second; otherwise they start the wait or call activity. cancelCall and dismiss
 * undo this by restoring the keyguard and closing the window. setActivity must run before show,
 * and SipOpenDoorUtils stores the SIP account bean here.
 */
package com.talvifen.opendoor.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvifen.application.QPIApplication;
import com.talvifen.opendoor.OpenDoorCallActivity;
import com.talvifen.opendoor.OpenDoorWaitActivity;
import com.talvifen.opendoor.bean.SipOpenDoorBean;
import com.talvifen.util.IPubBack;
import com.talvifen.util.permission.client.XPermissionClient;
import com.talvifen.util.threadmanage.RxJavaRunMainCall;
import com.talvifen.util.threadmanage.RxJavaTimerCall;
import com.talvifen.util.threadmanage.RxJavaTimerNumCall;
import com.hjq.toast.ToastClient;
import com.hjq.xtoast.XToast;
import com.network.retrofit.utils.NetWorkLogUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import torbetro.yongsheng.com.R;

public class OpenDoorSuspensionWindowClient {
    /**
     * Prefix used in the click log messages of the floating window.
     */
    private static String Hint = "楼宇对讲来电";
    private static String TAG = OpenDoorSuspensionWindowClient.class.getSimpleName();
    /**
     * Created and started only once, by initSDK.
     */
    private RxJavaTimerCall rxJavaTimerCall;
    /**
     * Used to request permissions and to start the call screens; show stops after waking the
     * device while this is null.
     */
    private Activity mActivity;
    /**
     * The current floating window. It is replaced on each granted show and closed by dismiss.
     */
    private XToast xToast;
    /**
     * The countdown from startCallInTimeout; only one runs at a time.
     */
    private RxJavaTimerNumCall callInTime;
    /**
     * The retry subscription from setTopApp. While it is non-null, further setTopApp calls do not
     * start a second loop.
     */
    private Disposable disposable;
    private SipOpenDoorBean sipOpenDoorBean;
    /**
     * Created once by wakeUpAndUnlock and reused, so cancelCall re-enables the same lock that was
     * disabled.
     */
    private KeyguardManager.KeyguardLock keyguardLock;


    public SipOpenDoorBean getSipOpenDoorBean() {
        return sipOpenDoorBean;
    }

    public void setSipOpenDoorBean(SipOpenDoorBean sipOpenDoorBean) {
        this.sipOpenDoorBean = sipOpenDoorBean;
    }
    public enum OpenDoorType {
        PULL_TALK, TALK_PHONE, CLOSE_PHONE
    }

    /**
     * Holder idiom: the instance is created when the holder class is first loaded, and class
     * initialization makes that happen once even across threads.
     */
    private static OpenDoorSuspensionWindowClient getInstance() {
        return OpenDoorSuspensionWindowClientHolder.instance;
    }

    private static class OpenDoorSuspensionWindowClientHolder {
        private static OpenDoorSuspensionWindowClient instance = new OpenDoorSuspensionWindowClient();
    }

    public static OpenDoorSuspensionWindowClient getService() {
        return getInstance();
    }


    /**
     * Returns this so calls can chain, as in setActivity(activity).initSDK().
     */
    public OpenDoorSuspensionWindowClient setActivity(Activity mActivity) {
        this.mActivity = mActivity;
        return this;
    }

    /**
     * Returns this for chaining. Later calls keep the timer that is already running, and any
     * exception is printed rather than thrown to the caller.
     */
    public OpenDoorSuspensionWindowClient initSDK() {
        try {
            if (rxJavaTimerCall == null) {
                rxJavaTimerCall = new RxJavaTimerCall() {
                    @Override
                    public void doTask() {

                    }
                };
                rxJavaTimerCall.setmTime(1).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public void offLine() {
    }

    private void addRingListen() {
    }


    private void register(final IPubBack.iBack isOk) {
        try{

        // Without an account bean from SipOpenDoorUtils, the method logs and returns before doing
        // anything else.
        if (sipOpenDoorBean == null) {
            NetWorkLogUtil.logE(TAG + "未在本地获得sip账号信息");
            return;
        }

        }catch (Exception e){e.printStackTrace();}
    }

    public void setOpenVoice() {

    }

    private void initCall() {
        register(new IPubBack.iBack() {
            @Override
            public void back() {

            }
        });
    }

    public void openDoor(char... args) {

    }

    public void initVideo() {

    }

    public void acceptCall() {

    }

    public void cancelCall() {
        // The call is over, so the lock screen that wakeUpAndUnlock put aside comes back.
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
    }

    private void startCallInTimeout() {
        NetWorkLogUtil.logE("拉起呼入时长60秒监听");
        // Any earlier countdown is stopped before a new one replaces it, so two countdowns never
        // finish and hang up the same call.
        if (callInTime != null) {
            callInTime.stop();
        }
        callInTime = new RxJavaTimerNumCall() {
            @Override
            public void doTaskTime(Long timerNum) {
            }

            @Override
            public void doTaskFinish() {
                NetWorkLogUtil.logE("计时完毕，关闭呼入时长60秒监听");

                // Clearing the field means a later closeCallIn finds nothing to stop.
                callInTime.stop();
                callInTime = null;
                // When the count runs out, the call ends as if hang-up were tapped: the keyguard
                // is restored and the window closed.
                cancelCall();
                dismiss();
            }
        };
        callInTime.setmSum(40);
        callInTime.start();
    }

    public void closeCallIn() {
        NetWorkLogUtil.logE("关闭呼入时长60秒监听");
        // Stops the countdown but keeps the reference; a later startCallInTimeout stops it again
        // harmlessly before replacing it.
        if (callInTime != null) {
            callInTime.stop();
        }
    }

    public void show() {
        // Runs before the activity check, so the screen wakes and the keyguard is set aside even
        // when no window can be shown.
        wakeUpAndUnlock();
        // Closes a window left from an earlier show, so only one call window is visible.
        if (xToast != null && xToast.isShow()) {
            xToast.cancel();
        }

        if (mActivity == null) {
            return;
        }

        new XPermissionClient(mActivity).setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_suspension_title_2))
                .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_suspension_title_2))
                .setShowPermissionDialogTopTips(true).getAppPermission(new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, new XPermissionClient.PermissionBack() {
            @Override
            public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... permissionLis) {
                if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                    // Built on the application context, so the window does not depend on the
                    // lifetime of mActivity.
                    xToast = new XToast<>(QPIApplication.getApplication());
                    xToast.setContentView(R.layout.layout_notifica_call_push)
                            .setGravity(Gravity.TOP)
                            .setYOffset(0)
                            .setOnClickListener(R.id.lineBg, new XToast.OnClickListener<RelativeLayout>() {
                                @Override
                                public void onClick(XToast<?> xToast, RelativeLayout view) {
                                    NetWorkLogUtil.logE(TAG + Hint + "空白处，被点击了");
                                    // In the background, a tap only brings the app forward and the
                                    // window stays open. In the foreground, it opens the wait
                                    // screen and closes the window.
                                    if (isBackground(QPIApplication.getApplication())) {
                                        pullAppBackground(QPIApplication.getApplication());
                                    } else {
                                        mActivity.startActivity(new Intent(mActivity, OpenDoorWaitActivity.class));
                                        dismiss();
                                    }
                                }
                            })
                            .setOnClickListener(R.id.line_cancel, new XToast.OnClickListener<LinearLayout>() {
                                @Override
                                public void onClick(XToast<?> toast, LinearLayout view) {
                                    NetWorkLogUtil.logE(TAG + Hint + "挂断");
                                    cancelCall();
                                    dismiss();
                                }
                            })
                            .setOnClickListener(R.id.line_call, new XToast.OnClickListener<LinearLayout>() {
                                @Override
                                public void onClick(XToast<?> toast, LinearLayout view) {
                                    NetWorkLogUtil.logE(TAG + Hint + "接听");
                                    if (isBackground(QPIApplication.getApplication())) {
                                        pullAppBackground(QPIApplication.getApplication());
                                    } else {
                                        // Answering opens the call screen; the window closes only
                                        // on this foreground branch.
                                        mActivity.startActivity(new Intent(mActivity, OpenDoorCallActivity.class));
                                        dismiss();
                                    }
                                }
                            })
                            .show();
                } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                    // After a permanent denial, the user is offered the system settings page,
                    // because the permission prompt can no longer appear.
                    XPermissionClient.startAppPermissionSetDialog("悬浮窗、相机、录音权限", QPIApplication.getApplication().getString(R.string.str_suspension_title_2), mActivity, new IPubBack.iBack() {
                        @Override
                        public void back() {
                            ToastClient.getClient().show("请重新尝试");
                        }
                    });
                }
            }

            @Override
            public void pre() {

            }
        });
    }

    public void dismiss() {
        try {
            // The window is cancelled inside RxJavaRunMainCall's finishTask, and xToast is read
            // when that task runs, not when dismiss is called.
            new RxJavaRunMainCall() {
                @Override
                public void finishTask() {
                    if (xToast != null) {
                        xToast.cancel();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断app是否处于后台状态
     * true 为后台
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                Log.i(context.getPackageName(), "此appimportace ="
                        + appProcess.importance
                        + ",context.getClass().getName()=" + context.getClass().getName());
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.getPackageName(), "处于后台" + appProcess.processName);
                    return true;
                } else {
                    Log.i(context.getPackageName(), "处于前台" + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    public void pullAppFx(Context context) {
        // Acts only when the app is in the background; in the foreground nothing happens.
        if (isBackground(context)) {
            NetWorkLogUtil.logE(TAG + "处于后台 拉起APP");
            pullAppBackground(context);
        }
    }

    public void pullAppBackground(Context activity) {
        setTopApp(activity);
    }

    /**
     * Looks through up to 100 running tasks for the first whose top activity belongs to this
     * package, moves it to the front, then starts the retry loop.
     */
    public void setTopApp(final Context context) {
        NetWorkLogUtil.logE(TAG + "APP在后台  拉起APP");
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = myManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo i : runningTaskInfos) {
            if (i.topActivity.getPackageName().equals(context.getPackageName())) {
                myManager.moveTaskToFront(i.id, 0);//可以将自己的应用程序放在最上面
                // 每秒检查一次，仍在后台则再次移到前台
                if (disposable == null) {
                    // intervalRange(1, 100, 0, 1, SECONDS) ticks at once and then every second,
                    // for 100 ticks in all, so there are at most 100 checks over about 99 seconds.
                    disposable = Observable.intervalRange(1, 100, 0, 1, TimeUnit.SECONDS)
                            .subscribe(aLong -> {
                                // Once the app is in the foreground, the loop disposes itself and
                                // clears the field, so a later setTopApp can start a new loop.
                                if (!isBackground(context)) {
                                    NetWorkLogUtil.logE(TAG, "moveTaskToFront success");
                                    if (disposable != null) {
                                        disposable.dispose();
                                    }
                                    disposable = null;
                                } else {
                                    NetWorkLogUtil.logE(TAG, "moveTaskToFront start");
                                    myManager.moveTaskToFront(i.id, 0);
                                }
                            });
                }
                // Stops after the first matching task; any later task of this package is not
                // moved.
                break;
            }
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    private void wakeUpAndUnlock() {
        PowerManager pm = (PowerManager) QPIApplication.getApplication().getSystemService(Context.POWER_SERVICE);
        boolean screenOn = pm.isScreenOn();
        if (!screenOn) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time; the lock is released
            // right after, and the 10000 ms timeout is only an upper bound.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wl.acquire(10000); // 点亮屏幕
            wl.release(); // 任务结束后释放
        }
        KeyguardManager km = (KeyguardManager) QPIApplication.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardLock == null) {
            keyguardLock = km.newKeyguardLock("unLock");
        }
        keyguardLock.reenableKeyguard();
        keyguardLock.disableKeyguard();

    }
}
