package com.talvifen.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

/**
 * Taps a control as a person would. The app's buttons ignore a second tap on the same control id
 * within a second (AntiShake, which keeps its clock across tests), so taps are a second apart.
 */
public final class Taps {

    private static long last;

    private Taps() {
    }

    public static void tap(View view) {
        long wait = last + 1100 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        last = System.currentTimeMillis();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
