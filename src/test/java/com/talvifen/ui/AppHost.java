package com.talvifen.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part of Android, for the start command (StartApp) and the start path's test. It
 * creates and resumes an activity from an intent; when the app starts the next one, the current
 * one is paused, the next is created and resumed, and the one before is stopped (destroyed when it
 * finished), as Android does. Meanwhile the main looper runs and its clock follows real time, so
 * that the app's worker threads (network answers) and delayed posts come through.
 */
final class AppHost {

    private ActivityController<? extends Activity> current;

    AppHost() {
        // online: the active network has passed validation (the server stand-in answers)
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        Network network = connectivity.getActiveNetwork();
        NetworkCapabilities capabilities = new NetworkCapabilities(connectivity.getNetworkCapabilities(network));
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
    }

    /** Leaves the current activity for the one that the intent names. */
    Activity moveTo(Intent intent) {
        ActivityController<? extends Activity> previous = current;
        if (previous != null) {
            previous.pause();
        }
        current = Robolectric.buildActivity(activityClass(intent), intent).setup();
        if (previous != null) {
            previous.stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
        run(() -> true, 0);
        return current.get();
    }

    /** Runs the looper until the app starts an activity; that intent, or null when none came within millis. */
    Intent awaitStart(long millis) {
        Intent[] started = new Intent[1];
        run(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
        return started[0];
    }

    /** Runs the main looper, the clock following real time, until done or millis have passed; whether done. */
    boolean run(BooleanSupplier done, long millis) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.nanoTime() + millis * 1_000_000L;
        long last = System.nanoTime();
        while (true) {
            main.idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (last > end) {
                return false;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            long now = System.nanoTime();
            main.idleFor(Duration.ofNanos(now - last));
            last = now;
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalStateException("no activity handles " + intent);
            }
            name = info.activityInfo.name;
        }
        try {
            return (Class<? extends Activity>) Class.forName(name, true, AppHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
