/*
 * Finishes the given activity once five minutes pass with no call to onActivity. Each call
 * restarts the countdown on the main looper, and shutdown cancels it.
 */
package com.talvifen.camera.scan.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 一段时间（5 分钟）没有扫到任何东西就关闭扫码页，省电
 */
public final class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        // A single Runnable instance is kept so that removeCallbacks can match and cancel exactly
        // the task posted earlier.
        this.finishTask = activity::finish;
        onActivity();
    }

    public void onActivity() {
        // Removing before posting keeps only one pending finish, so repeated calls do not stack
        // up.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finishTask);
    }
}
