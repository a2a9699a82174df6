/*
 * Robolectric tests for the settings screen BISettingActivity. Each test signs a user in through
 * BITestData, builds a fresh activity and taps a row by view id. It then checks the result: the
 * intent started, the provider rows left, the preferences cleared or kept, or the toast and result
 * code the screen ends with. Tests that reach the network start StubServer first, and any effect
 * that arrives asynchronously is polled with waitFor instead of being asserted at once. Where a
 * row opens a confirmation dialog, the test clicks btn_ok on the latest dialog, so that dialog
 * must be the last one shown.
 */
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
import com.selnedor.StubLogin;
import com.talvifen.model.QpiUser;
import com.talvifen.net.http.LoginNet;
import com.talvifen.util.PublicFunctions;

import java.util.HashMap;
import java.util.Map;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class BISettingActivityTest {

    /**
     * Rebuilt by setUp before every test, after the sign-in, so each test starts with a new
     * screen.
     */
    private BISettingActivity activity;

    @Before
    public void setUp() {
        // Sign in before the build so the activity is created with a signed-in user already in
        // place.
        BITestData.signIn();
        activity = Robolectric.buildActivity(BISettingActivity.class).setup().get();
    }

    /**
     * Clicks the view with the given id and returns the next queued intent the activity started,
     * or null when the queue is empty; callers dereference it only for rows expected to open a
     * screen.
     */
    private Intent click(int id) {
        Phone.forgetTaps();
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns from the queue, so each click reads
        // its own intent only if every earlier intent was consumed.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreens() {
        // rows and screens are parallel arrays: rows[i] must open screens[i], so a new row needs
        // its screen added at the same index.
        int[] rows = {R.id.loadProblemLayout, R.id.syncManagerLayout, R.id.aboutLayout, R.id.feedbackLayout,
                R.id.view_userInfo, R.id.pushSettingLayout, R.id.adSettingLayout};
        Class<?>[] screens = {BIChooseCategoryActivity.class, QPISyncManagerActivity.class, QPIAboutActivity.class,
                QuestionSubmitActivity.class, PersonalInfoActivity.class, SettingNoticeActivity.class,
                SettingAdActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), click(rows[i]).getComponent().getClassName());
        }
        // The policy row opens the Cordova host screen and passes the page's address in the url
        // extra rather than opening a screen of its own.
        Intent policy = click(R.id.policyLayout);
        assertEquals(CordovaBaseActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("https://portal.example/h5/static/protocol.html", policy.getStringExtra("url"));
        // The receive-setting row shows only with the order-taking permission.
        assertEquals(View.GONE, activity.findViewById(R.id.receiveSettingLayout).getVisibility());
    }

    /** "Check new version" without a newer release tells the user the app is up to date. */
    @Test
    public void checkingWithoutANewerVersionSaysTheAppIsUpToDate() {
        // The version check goes over the network, so the server must be running before the tap.
        StubServer.start();
        click(R.id.checkNewVersionLayout);
        // The answer arrives asynchronously, so the test polls for the toast text instead of
        // reading it at once.
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void clearDataDeletesTheUsersInspectionRows() {
        // Seeds rows of three kinds: the signed-in user's task from BITestData.task(), another
        // user's task t9 that must survive, and one problem of the signed-in user.
        BITestData.task();
        insert(QPIPhoneProvider.BI_TASK_URI, "taskId", "t9", "userId", "other");
        insert(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId", "x1", "biProblemUserId", BITestData.USER_ID);
        // The download flag is stored true so its reset can be seen; the check below reads it with
        // default true, so it passes only once false is actually stored.
        MySPUtilsName.saveSP("isDownloadBaseData_" + BITestData.USER_ID, true);

        click(R.id.clearDataLayout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        // Deletion finishes asynchronously, so the test waits for the problem table to empty
        // before counting tasks.
        waitFor(() -> count(QPIPhoneProvider.BI_PROBLEM_URI, null) == 0);
        assertEquals(0, count(QPIPhoneProvider.BI_TASK_URI, "userId=?", BITestData.USER_ID));
        // Another user's task t9 must remain, which shows the clearing is limited to the signed-in
        // user.
        assertEquals(1, count(QPIPhoneProvider.BI_TASK_URI, "userId=?", "other"));
        waitFor(() -> !MySPUtilsName.getSP("isDownloadBaseData_" + BITestData.USER_ID, true));
        // Both tasks end in this test: the data's says so, the cache's (it runs beside it and
        // deletes tables that the next test fills) resets the sync reminder last.
        waitFor(() -> activity.getString(R.string.clear_data_done).equals(ShadowToast.getTextOfLatestToast())
                && MySPUtilsName.isContain("LAST_SYNC_REMIND_TIME"));
    }

    @Test
    public void importWithoutABackupSignsTheUserOut() {
        // A users row with loginStatus 1 gives the sign-out a value to turn into 0, which is
        // asserted below.
        insert(QPIPhoneProvider.USERS_URI, "userId", BITestData.USER_ID, "loginStatus", "1");
        click(R.id.importLayout);
        waitFor(() -> activity.isFinishing());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isLogout", false));
        assertEquals(1, count(QPIPhoneProvider.USERS_URI, "userId=? AND loginStatus='0'", BITestData.USER_ID));
        // Read with default true, so false here means autoLoginStatus was stored as false.
        assertFalse(MySPUtilsName.getSP("autoLoginStatus", true));
        // Searches every intent broadcast by the application for the exit action.
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "torbetro.yongsheng.com.EXIT_APP_ACTION".equals(i.getAction())));
    }

    @Test
    public void exitForgetsTheCredentialsAndAnswers874() {
        // A stored password is seeded so its removal by exit can be checked.
        MySPUtilsName.saveSP("password", "secret");
        click(R.id.exitLayout);
        waitFor(() -> activity.isFinishing());
        assertFalse(MySPUtilsName.isContain("userId"));
        assertFalse(MySPUtilsName.isContain("password"));
        // The caller must receive result code 874.
        assertEquals(874, shadowOf(activity).getResultCode());
    }

    /** Logout deregisters the account (enabledStatus 0) on the stand-in, then signs the user out. */
    @Test
    public void logoutDeregistersAndSignsTheUserOut() {
        StubServer.start();
        // The account is added with enabledStatus 1, so the logout has an enabled account to
        // deregister.
        StubServer.addUser("{\"staffId\":10041,\"businessAccountDomain\":\"leaver\",\"password\":\"Leave@2024\",\"enabledStatus\":1,"
                + "\"staffName\":\"Leaver\",\"postInfo\":[{\"postId\":\"P100\",\"postName\":\"工程师\"}]}");
        // Logging in as the added account gives the session the refused case below lacks, so this
        // deregistration is accepted.
        StubLogin.login("leaver", "Leave@2024");
        BITestData.online();
        click(R.id.logoutLayout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> activity.isFinishing());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isLogout", false));
        // The userId compared here is the added account's staffId, 10041, stored as text.
        assertEquals(1, count(QPIPhoneProvider.USERS_URI, "userId='10041' AND loginStatus='0'"));
        assertTrue(MySPUtilsName.getSP("isLoginOffline", false));

        // A login of the deregistered account asks to enable it again; declined, there is no login.
        Object[] answer = new Object[1];
        // A new QPIAboutActivity is built only to hand loginForPw a live activity, because the
        // settings screen is finishing; the one-element array lets the callback lambda store its
        // code.
        LoginNet.loginForPw(Robolectric.buildActivity(QPIAboutActivity.class).setup().get(), "leaver", "Leave@2024",
                new QpiUser(), code -> answer[0] = code);
        // The null check comes first because the latest dialog may still be another one while the
        // login request is in flight.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null
                && activity.getString(R.string.account_register_remind).equals(((android.widget.TextView)
                ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // Declining must still reach the callback with some code; the test ends when one arrives.
        waitFor(() -> answer[0] != null);
    }

    /** A deregistration the stand-in refuses (no valid token) keeps the user signed in. */
    @Test
    public void aRefusedDeregistrationKeepsTheUserSignedIn() {
        StubServer.start();
        BITestData.online();
        // loginStatus 1 is seeded so the assertion below can show the row unchanged after the
        // refusal.
        insert(QPIPhoneProvider.USERS_URI, "userId", BITestData.USER_ID, "loginStatus", "1");
        click(R.id.logoutLayout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "用户认证失败".equals(ShadowToast.getTextOfLatestToast()));
        // The screen must stay open when the server refuses.
        assertFalse(activity.isFinishing());
        assertEquals(1, count(QPIPhoneProvider.USERS_URI, "userId=? AND loginStatus='1'", BITestData.USER_ID));
    }

    @Test
    public void cancellingTheAuthorizationReleasesTheDevice() throws Exception {
        StubServer.start();
        BITestData.online();
        // the device holds ban code B1, as the authorization screen applies for it
        Map<String, String> apply = new HashMap<>();
        // The device is registered on the server under its MAC address with ban code B1, and the
        // same code is stored locally, so cancelling has something to release on both sides.
        apply.put("macAddr", PublicFunctions.getLocalMacAddress(activity));
        apply.put("banCode", "B1");
        // The response is closed at once; only the registration it makes on the server matters to
        // the test.
        PublicFunctions.submitToServer("https://crm-api.example/mkf/sync_SyncDevice_uploadDeviceTI.do", apply).close();
        MySPUtilsName.saveSP("banCode", "B1");
        click(R.id.cancelAuthorizationLayout);
        waitFor(() -> activity.isFinishing());
        assertFalse(MySPUtilsName.isContain("banCode"));
        // The caller must receive result code 873 after cancelling.
        assertEquals(873, shadowOf(activity).getResultCode());
    }

    @Test
    public void syncingClosedProblemsClosesThoseTheServerClosed() {
        // The data file's problem P2001-3, open on the phone, was closed on the server.
        String userId = BITestData.logIn();
        // The problem is seeded open (status 1) and already synced, tied to task T2001-1 and
        // category 2, so the sync has a local row to update.
        insert(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId", "P2001-3", "taskId", "T2001-1", "biProblemUserId", userId,
                "biProblemCategory", "2", "biProblemStatus", "1", "biProblemSync", "1");
        click(R.id.view_sync_close_problem);
        waitFor(() -> activity.getString(R.string.update_succeeded).equals(ShadowToast.getTextOfLatestToast()));
        // Status 4, with biOriUserName taken from the server's data, shows the local row was
        // rewritten from the server.
        assertEquals(1, count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId='P2001-3' AND biProblemStatus='4' AND biOriUserName='张工'"));
        // Its records come with it: the closing one, named as the record shows it.
        assertEquals(1, count(QPIPhoneProvider.BI_DETAIL_URI, "biProblemId='P2001-3' AND biDetailRecord='复查合格，关闭' AND recordType='关单'"));
    }

    @Test
    public void appStyleSwitchesBetweenTheTwoStyles() {
        // One tap and a confirmation must store the tab style and start some screen afterwards.
        click(R.id.appStyleLayout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("APP_STYLE_TAB", MySPUtilsName.getSP("APP_STYLE", ""));
        assertTrue(shadowOf(activity).getNextStartedActivity() != null);
    }
}
