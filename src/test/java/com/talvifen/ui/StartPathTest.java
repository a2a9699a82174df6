package com.talvifen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.stubserver.StubServer;
import com.talvifen.ui.main.HomeMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import torbetro.yongsheng.com.R;

/**
 * The start path through the real screens, against the business server stand-in: the launcher
 * shows the consent dialog; once agreed, the app goes on to the login screen; a wrong password
 * stays there with the app's message, the right one reaches the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private static final long WAIT_MILLIS = 20000;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void consentThenPasswordLoginReachesHomeAndAWrongPasswordStaysOnLogin() {
        Application app = RuntimeEnvironment.getApplication();
        AppHost host = new AppHost();
        host.moveTo(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the user reads the terms (AntiShake, static in this JVM, ignores a tap on the same
        // button within a second of the last, even one by another test)
        host.run(() -> false, 1100);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();

        Activity login = host.moveTo(started(host, LoginMainActivity.class));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) login.findViewById(R.id.tablayout)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        View account = login.findViewById(R.id.view_login_account);
        assertEquals(View.VISIBLE, account.getVisibility());
        ((CheckBox) account.findViewById(R.id.cbPolicyTip)).setChecked(true);
        ((EditText) account.findViewById(R.id.edit_phone)).setText("zhanggong");

        ((EditText) account.findViewById(R.id.edit_password)).setText("wrong");
        account.findViewById(R.id.btn_login).performClick();
        assertTrue(host.run(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), WAIT_MILLIS));
        assertNull(host.awaitStart(0));
        assertFalse(login.isFinishing());

        // the user types the password again
        host.run(() -> false, 1100);
        ((EditText) account.findViewById(R.id.edit_password)).setText("Qpi@2024");
        account.findViewById(R.id.btn_login).performClick();
        Activity home = host.moveTo(started(host, HomeMainActivity.class));
        assertTrue(login.isDestroyed());
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertFalse(home.isFinishing());
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.rv_home_tab)).getChildCount());
    }

    private static Intent started(AppHost host, Class<? extends Activity> expected) {
        Intent intent = host.awaitStart(WAIT_MILLIS);
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
