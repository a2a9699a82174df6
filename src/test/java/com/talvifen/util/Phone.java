package com.talvifen.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.talvifen.cordova.H5Page;
import com.talvifen.dialog.utlis.click.AntiShake;
import com.talvifen.dialog.utlis.click.LimitQueue;
import butterknife.internal.DebouncingOnClickListener;

import org.apache.cordova.PluginResult;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The device for a test, and the user's finger and patience on it.
 */
public class Phone {
    /**
     * External storage present, and the app's folders worked out afresh for this test's data
     * directory. Robolectric keeps static fields from one test to the next, so the app's file folder
     * and the FileProvider's cached roots would still name the previous test's directory; a phone's
     * process does not outlive its data directory.
     */
    public static void ready() {
        ShadowEnvironment.addExternalDir("sdcard");
        QPIConstants.FILE_DIR = "";
        Map<?, ?> roots = ReflectionHelpers.getStaticField(FileProvider.class, "sCache");
        roots.clear();
        forgetTaps();
    }

    /**
     * Forgets the taps made so far, as if a second had passed: AntiShake drops a tap on a view id
     * tapped less than a second before (by the wall clock), and its record outlives each test;
     * Butter Knife's listeners wait for the main looper after each click; ToastStrClient holds back
     * a repeated toast text for three seconds.
     */
    public static void forgetTaps() {
        ReflectionHelpers.setStaticField(AntiShake.class, "queue", new LimitQueue<>(20));
        // Butter Knife's click listeners are off until the main looper re-enables them after a
        // click; a test that ends before that leaves them off for the next one.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // and a toast's text is not shown again within three seconds of the last
        ReflectionHelpers.setField(ToastStrClient.getClient(), "strToastList", new java.util.HashMap<String, Long>());
    }

    /** The page's answer, once its background work is done (half a minute at most). */
    public static PluginResult answer(H5Page.Answer call) throws InterruptedException {
        for (int i = 0; i < 3000 && call.results.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return call.last();
    }

    /** The screen that the activity goes on to start (half a minute at most). */
    public static Intent nextScreen(Activity activity) throws InterruptedException {
        for (int i = 0; i < 3000 && Shadows.shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the view showing the text, as a finger on it would (its nearest clickable parent). */
    public static void tapText(View root, String text) {
        View view = withText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
