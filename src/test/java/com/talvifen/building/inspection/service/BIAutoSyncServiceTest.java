/*
 * Exercises the auto-sync service under Robolectric without a server. The broadcast helper sends
 * an intent and drains the main looper, so any registered receivers have run before the
 * assertions. The boot test checks that the service is started once and is not started again while
 * the activity manager reports it running. The other test starts the service, then checks the
 * preference flags written on power connect and disconnect, and the interrupt broadcast sent when
 * the Wi-Fi supplicant connection is lost.
 */
package com.talvifen.building.inspection.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.talvifen.building.inspection.BITestData;
import com.talvifen.building.inspection.receiver.BatteryChangedBroadcastReceiver;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Boot-time auto-sync: the boot receiver starts the service, whose receivers follow power and Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class BIAutoSyncServiceTest {

    private Application app;

    @Before
    public void setUp() {
        // Each test runs with a signed-in user before the application reference is taken.
        BITestData.signIn();
        app = RuntimeEnvironment.getApplication();
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Robolectric delivers broadcasts through the main looper, so without idling it no
        // receiver would have run by the time the next line checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootStartsTheServiceOnceOnly() {
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // getNextStartedService consumes the recorded start, so the later assertNull sees only
        // starts made after this point.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BIAutoSyncService.class.getName(), started.getComponent().getClassName());

        // Already running: a second boot broadcast leaves it alone.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BIAutoSyncService.class);
        // Faking the running-services list is how the second boot broadcast finds the service
        // already running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void whileRunningChargingTurnsAutoSyncOnAndLosingWifiInterruptsTheSync() {
        // Creating and starting the service is what puts its receivers in place for the broadcasts
        // below.
        Robolectric.buildService(BIAutoSyncService.class).create().startCommand(0, 1);

        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(MySPUtilsName.getSP(BatteryChangedBroadcastReceiver.SHOULD_AUTO_SYNC, false));
        // The default of -1 comes back when nothing is stored, so any value of 0 or more shows
        // that charging wrote a minute.
        assertTrue(MySPUtilsName.getSP("AUTO_SYNC_MINUTE", -1) >= 0);
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // Reading with a default of true makes the check fail if the key were simply absent, so
        // disconnect must have written false.
        assertFalse(MySPUtilsName.getSP(BatteryChangedBroadcastReceiver.SHOULD_AUTO_SYNC, true));

        Intent wifiLost = new Intent(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        // A connected extra of false is what marks this change as a loss of connection.
        wifiLost.putExtra("connected", false);
        broadcast(wifiLost);
        // All broadcasts sent so far are searched, not just the latest, so other broadcasts sent
        // after the interrupt do not hide it.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "SYNC_THREAD_INTERRUPT".equals(i.getAction())));
    }
}
