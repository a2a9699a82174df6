package com.talvifen.application;

import static com.talvifen.testing.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.stubserver.StubServer;
import com.talvifen.ui.LaunchActivity;
import com.talvifen.ui.main.HomeMainActivity;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class GetAppNoticeUtilsTest {

    private static final String STAFF = "notice-staff";

    /** The notice server holds a restart notice for one staff member only. */
    @BeforeClass
    public static void noticeServer() {
        StubServer.route("POST", "/gray/notice/addNoticeRecord", exchange -> {
            Map<String, Object> notice = new LinkedHashMap<>();
            boolean forStaff = STAFF.equals(StubServer.params(exchange).get("userId"));
            if (forStaff) {
                notice.put("id", "N1");
                notice.put("title", "通知");
                notice.put("content", "新版本已发布，请重启应用");
                notice.put("noticeType", 1);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("sendFlag", forStaff);
            data.put("notice", forStaff ? notice : null);
            StubServer.json(exchange, StubServer.result(200, "success", data));
        });
    }

    /** Home asks once for a notice; a restart notice restarts the app from the launch screen. */
    @Test
    public void homeShowsTheNoticeAndRestarts() throws Exception {
        MySPUtilsName.saveSP("userId", STAFF);
        Activity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        Dialog dialog = null;
        for (int i = 0; i < 500 && (dialog = ShadowDialog.getLatestDialog()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("新版本已发布，请重启应用", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        tap(dialog.findViewById(R.id.btn_ok));

        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("isLogout", false));
        assertTrue(home.isFinishing());
    }
}
