package com.talvifen.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.talvifen.util.Phone;

/**
 * Taps a control as a person would. The app's buttons ignore a second tap on the same control id
 * within a second (AntiShake, which keeps its record across tests), so each tap comes as if a
 * second had passed since the last.
 */
public final class Taps {

    private Taps() {
    }

    public static void tap(View view) {
        Phone.forgetTaps();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
