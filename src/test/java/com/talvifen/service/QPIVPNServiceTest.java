/*
 * Tests the VPN setting screen and QPIVPNService under Robolectric. The first test fills the
 * screen's two fields one at a time and presses the right-hand button after each. With only the
 * user name filled, nothing is saved under VPN_USER_NAME and no service starts. With both filled,
 * both values are saved, QPIVPNService is started and the screen finishes. The second test creates
 * the service and calls its callbacks directly, with no stored credentials.
 */
package com.talvifen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.talvifen.ui.QPIVpnSettingActivity;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import torbetro.yongsheng.com.R;

/** The enterprise VPN setting screen and service, opened from their intents. */
@RunWith(RobolectricTestRunner.class)
public class QPIVPNServiceTest {
    /**
     * This is Robolectric's application for the current test; its shadow records the services
     * started through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theSettingNeedsBothFieldsAndThenStartsTheVpn() {
        // The screen's base asks whether the app manages all files, which needs shared storage.
        ShadowEnvironment.addExternalDir("sdcard");
        QPIVpnSettingActivity setting = Robolectric.buildActivity(QPIVpnSettingActivity.class).setup().get();
        ((EditText) setting.findViewById(R.id.etVpnUserName)).setText("vpn-user");
        setting.findViewById(R.id.btnRight).performClick();
        // The empty default comes back, so the user name was not saved while the password was
        // still empty.
        assertEquals("", MySPUtilsName.getSP("VPN_USER_NAME", ""));
        assertNull(shadowOf(app).getNextStartedService());

        ((EditText) setting.findViewById(R.id.etVpnPassword)).setText("secret");
        setting.findViewById(R.id.btnRight).performClick();
        assertEquals("vpn-user", MySPUtilsName.getSP("VPN_USER_NAME", ""));
        assertEquals("secret", MySPUtilsName.getSP("VPN_USER_PASSWORD", ""));
        // getNextStartedService takes the intent off Robolectric's record, so a second call would
        // not return it again.
        Intent vpn = shadowOf(app).getNextStartedService();
        assertEquals(QPIVPNService.class.getName(), vpn.getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void withoutCredentialsTheServiceStaysIdle() {
        // create() alone runs onCreate, and onStartCommand is then called by hand so its return
        // value can be checked.
        QPIVPNService vpn = Robolectric.buildService(QPIVPNService.class).create().get();
        // START_STICKY is expected even though no VPN user name or password has been saved.
        assertEquals(android.app.Service.START_STICKY, vpn.onStartCommand(new Intent(app, QPIVPNService.class), 0, 1));
        assertTrue(vpn.onBind(new Intent()) instanceof QPIVPNService.LocalBinder);
    }
}
