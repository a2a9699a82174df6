package com.talvifen.building.inspection.ui;

import com.talvifen.util.Phone;
import static com.talvifen.building.inspection.BITestData.count;
import static com.talvifen.building.inspection.BITestData.insert;
import static com.talvifen.building.inspection.BITestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.talvifen.building.inspection.BITestData;
import com.talvifen.building.inspection.setting.feedback.QuestionSubmitActivity;
import com.talvifen.cordova.CordovaBaseActivity;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.LoginMainActivity;
import com.talvifen.ui.QPIAboutActivity;
import com.talvifen.ui.QPISyncManagerActivity;
import com.talvifen.ui.set.SettingAdActivity;
import com.talvifen.ui.set.SettingNoticeActivity;
import com.talvifen.util.sp.MySPUtilsName;
import com.selnedor.ui.mine.PersonalInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.stubserver.StubServer;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class BISettingActivityTest {

    private BISettingActivity activity;

    @Before
    public void setUp() {
        BITestData.signIn();
        activity = Robolectric.buildActivity(BISettingActivity.class).setup().get();
    }

    private Intent click(int id) {
        Phone.forgetTaps();
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreens() {
        int[] rows = {R.id.loadProblemLayout, R.id.syncManagerLayout, R.id.aboutLayout, R.id.feedbackLayout,
                R.id.view_userInfo, R.id.pushSettingLayout, R.id.adSettingLayout};
        Class<?>[] screens = {BIChooseCategoryActivity.class, QPISyncManagerActivity.class, QPIAboutActivity.class,
                QuestionSubmitActivity.class, PersonalInfoActivity.class, SettingNoticeActivity.class,
                SettingAdActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), click(rows[i]).getComponent().getClassName());
        }
        Intent policy = click(R.id.policyLayout);
        assertEquals(CordovaBaseActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("https://portal.example/h5/static/protocol.html", policy.getStringExtra("url"));
        // The receive-setting row shows only with the order-taking permission.
        assertEquals(View.GONE, activity.findViewById(R.id.receiveSettingLayout).getVisibility());
    }

    @Test
    public void clearDataDeletesTheUsersInspectionRows() {
        BITestData.task();
        insert(QPIPhoneProvider.BI_TASK_URI, "taskId", "t9", "userId", "other");
        insert(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId", "x1", "biProblemUserId", BITestData.USER_ID);
        MySPUtilsName.saveSP("isDownloadBaseData_" + BITestData.USER_ID, true);

        click(R.id.clearDataLayout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        waitFor(() -> count(QPIPhoneProvider.BI_PROBLEM_URI, null) == 0);
        assertEquals(0, count(QPIPhoneProvider.BI_TASK_URI, "userId=?", BITestData.USER_ID));
        assertEquals(1, count(QPIPhoneProvider.BI_TASK_URI, "userId=?", "other"));
        waitFor(() -> !(Boolean) MySPUtilsName.getSP("isDownloadBaseData_" + BITestData.USER_ID, true));
    }

    @Test
    public void importWithoutABackupSignsTheUserOut() {
        insert(QPIPhoneProvider.USERS_URI, "userId", BITestData.USER_ID, "loginStatus", "1");
        click(R.id.importLayout);
        waitFor(() -> activity.isFinishing());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isLogout", false));
        assertEquals(1, count(QPIPhoneProvider.USERS_URI, "userId=? AND loginStatus='0'", BITestData.USER_ID));
        assertFalse((Boolean) MySPUtilsName.getSP("autoLoginStatus", true));
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "torbetro.yongsheng.com.EXIT_APP_ACTION".equals(i.getAction())));
    }

    @Test
    public void exitForgetsTheCredentialsAndAnswers874() {
        MySPUtilsName.saveSP("password", "secret");
        click(R.id.exitLayout);
        waitFor(() -> activity.isFinishing());
        assertFalse(MySPUtilsName.isContain("userId"));
        assertFalse(MySPUtilsName.isContain("password"));
        assertEquals(874, shadowOf(activity).getResultCode());
    }

    /** Logout deregisters the account (enabledStatus 0) on the server, then signs the user out. */
    private java.util.List<java.util.Map<String, String>> logoutAnswering(int status) {
        java.util.List<java.util.Map<String, String>> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        StubServer.start();
        StubServer.route("POST", "/auth/login/updateEnabledStatus", exchange -> {
            asked.add(StubServer.params(exchange));
            StubServer.json(exchange, StubServer.result(status, status == 200 ? "success" : "refused", null));
        });
        BITestData.online();
        insert(QPIPhoneProvider.USERS_URI, "userId", BITestData.USER_ID, "loginStatus", "1");
        click(R.id.logoutLayout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> asked.size() == 1);
        return asked;
    }

    @Test
    public void logoutDeregistersAndSignsTheUserOut() {
        java.util.Map<String, String> sent = logoutAnswering(200).get(0);
        assertEquals("0", sent.get("enabledStatus"));
        assertEquals(BITestData.USER_ID, sent.get("staffId"));
        waitFor(() -> activity.isFinishing());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isLogout", false));
        assertEquals(1, count(QPIPhoneProvider.USERS_URI, "userId=? AND loginStatus='0'", BITestData.USER_ID));
        assertTrue((Boolean) MySPUtilsName.getSP("isLoginOffline", false));
    }

    @Test
    public void aRefusedDeregistrationKeepsTheUserSignedIn() {
        logoutAnswering(500);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.account_unregister_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(1, count(QPIPhoneProvider.USERS_URI, "userId=? AND loginStatus='1'", BITestData.USER_ID));
    }

    @Test
    public void cancellingTheAuthorizationReleasesTheDevice() {
        java.util.List<String> released = new java.util.concurrent.CopyOnWriteArrayList<>();
        StubServer.start();
        StubServer.route("GET", "/mkf/sync_SyncDevice_relieveDeviceTI.do", exchange -> {
            released.add(StubServer.params(exchange).get("banCode"));
            StubServer.send(exchange, 200, "text/xml", "<result><flagresult>0</flagresult></result>".getBytes("UTF-8"));
        });
        BITestData.online();
        MySPUtilsName.saveSP("banCode", "B1");
        click(R.id.cancelAuthorizationLayout);
        waitFor(() -> activity.isFinishing());
        assertEquals("[B1]", released.toString());
        assertFalse(MySPUtilsName.isContain("banCode"));
        assertEquals(873, shadowOf(activity).getResultCode());
    }

    @Test
    public void syncingClosedProblemsClosesThoseTheServerClosed() {
        // The data file's problem P2001-3, open on the phone, was closed on the server.
        String userId = BITestData.logIn();
        insert(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId", "P2001-3", "taskId", "T2001-1", "biProblemUserId", userId,
                "biProblemCategory", "2", "biProblemStatus", "1", "biProblemSync", "1");
        click(R.id.view_sync_close_problem);
        waitFor(() -> activity.getString(R.string.update_succeeded).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId='P2001-3' AND biProblemStatus='4'"));
        // Its records come with it: the closing one.
        assertEquals(1, count(QPIPhoneProvider.BI_DETAIL_URI, "biProblemId='P2001-3' AND biDetailRecord='复查合格，关闭'"));
    }

    @Test
    public void appStyleSwitchesBetweenTheTwoStyles() {
        click(R.id.appStyleLayout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("APP_STYLE_TAB", MySPUtilsName.getSP("APP_STYLE", ""));
        assertTrue(shadowOf(activity).getNextStartedActivity() != null);
    }
}
