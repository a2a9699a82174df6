/*
 * Robolectric tests that sign in with StubLogin, build UserManageActivity, and drive its header
 * and list rows. They check which activity each row starts, which toast an upload or base-data
 * sync ends on, and what the content provider and shared preferences hold afterwards. clickRow
 * finds a row by the name on its Module item, clicks it and returns the next started intent. idle
 * pumps the main looper between short sleeps so work from background threads can post back and
 * run. syncEnded waits until the sync-complete or sync-failed toast is the latest one. setUp must
 * run first, since every helper reads the activity and list it fills.
 */
package com.selnedor.ui.homepage;

import com.talvifen.testing.Taps;
import static com.talvifen.building.inspection.BITestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.selnedor.StubLogin;
import com.selnedor.ui.mine.PersonalInfoActivity;
import com.talvifen.building.inspection.setting.feedback.QuestionSubmitActivity;
import com.talvifen.building.inspection.ui.BISettingActivity;
import com.talvifen.cordova.CordovaBaseActivity;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.LoginMainActivity;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import torbetro.yongsheng.com.R;

/** The user centre, opened as the app tab's floating icon opens it: header and rows. */
@RunWith(RobolectricTestRunner.class)
public class UserManageFragmentTest {
    private UserManageActivity activity;
    /**
     * The module list; its adapter items are Module objects, matched by name in clickRow.
     */
    private ListView rows;

    @Before
    public void setUp() {
        // Signing in comes before building the activity so the header has a user to show; the
        // header asserts below expect this login's name, post and account.
        StubLogin.login();
        activity = Robolectric.buildActivity(UserManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserManageActivity.class)).setup().get();
        // Runs work posted during setup before the list is looked up.
        idle();
        rows = activity.findViewById(R.id.listView);
    }

    @Test
    public void headerAndRowsOpenWhatTheyName() {
        assertEquals("张工 | 工程师", text(R.id.tv_username));
        assertEquals("工程", text(R.id.tv_position));
        assertEquals(activity.getString(R.string.account) + "：zhanggong", text(R.id.tv_userAccount));

        // getNextStartedActivity takes each intent off the queue, so each assert sees only the
        // intent from its own click.
        assertEquals(BISettingActivity.class.getName(), clickRow(R.string.setting).getComponent().getClassName());
        assertEquals(QuestionSubmitActivity.class.getName(),
                clickRow(R.string.question_feedback).getComponent().getClassName());
        Intent offline = clickRow(R.string.offline_list);
        assertEquals(CordovaBaseActivity.class.getName(), offline.getComponent().getClassName());
        // The url is also the assert message, so a failure shows the url that was sent.
        assertTrue(offline.getStringExtra("url"), offline.getStringExtra("url").contains("offlineList"));

        // The user info area starts its screen for a result, so it is read with
        // getNextStartedActivityForResult rather than through clickRow.
        activity.findViewById(R.id.view_userinfo).performClick();
        assertEquals(PersonalInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Upload with nothing left to send: done once the network is up.
        networkUp();
        // The network is marked validated first; waitFor then polls until the upload-success toast
        // is the latest.
        clickRow(R.string.upload_offline);
        waitFor(() -> activity.getString(R.string.upload_successfully).equals(ShadowToast.getTextOfLatestToast()));

        // Update base data downloads it again from the start, though it was there: its
        // emergency degrees come down.
        MySPUtilsName.saveSP("isDownloadBaseData_10001", true);
        clickRow(R.string.update_info_base);
        // syncEnded also ends on the failure toast, so the stored base info and the three
        // emergency-degree rows are what decide this step.
        syncEnded();
        assertFalse(MySPUtilsName.getSP("data_manage_base_info", "").isEmpty());
        try (Cursor c = activity.getContentResolver().query(QPIPhoneProvider.BI_EMERGENCY_DEGREE_URI, null, null, null, null)) {
            assertEquals(3, c.getCount());
        }
    }

    /** The base data download on the pool, then the upload and the closed problems' sync, have ended. */
    private void syncEnded() {
        waitFor(() -> activity.getString(R.string.sync_complete).equals(ShadowToast.getTextOfLatestToast())
                || activity.getString(R.string.sync_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void clearCacheAsksFirstThenEmptiesTheUsersLocalData() {
        // A problem row owned by user 10001 and marked "0" for biProblemSync, so the cache clear
        // has local data to remove.
        ContentValues problem = new ContentValues();
        problem.put("biProblemUserId", "10001");
        problem.put("biProblemSync", "0");
        activity.getContentResolver().insert(QPIPhoneProvider.BI_PROBLEM_URI, problem);

        clickRow(R.string.clear_cache);
        // Nothing is cleared until the dialog's ok button is tapped.
        Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // cleared on a background thread, then the base data is downloaded again
        syncEnded();
        try (Cursor c = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_URI, null,
                "biProblemUserId='10001'", null, null)) {
            assertEquals(0, c.getCount());
        }
        // getBroadcastIntents holds every broadcast sent during this test; the clear must have
        // sent this action.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "torbetro.yongsheng.com.com.notice.ui.clearmessage".equals(i.getAction())));
    }

    @Test
    public void logoutAsksFirstThenEndsTheSession() {
        activity.findViewById(R.id.view_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming and then idling lets the logout run before its results are checked.
        Taps.tap(confirm.findViewById(R.id.btn_ok));
        idle();
        assertEquals(LoginMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The defaults true and "x" make a missing key fail these asserts, so both values must
        // really have been written.
        assertFalse(MySPUtilsName.getSP("autoLoginStatus", true));
        assertEquals("", MySPUtilsName.getSP("client_token", "x"));
    }

    /**
     * Walks the adapter rather than the laid-out children, so rows off screen are found too; an
     * unknown name fails with its text, and a row that starts nothing returns null.
     */
    private Intent clickRow(int text) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (activity.getString(text).equals(((com.talvifen.model.Module) rows.getAdapter().getItem(i)).getName())) {
                shadowOf(rows).performItemClick(i);
                idle();
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + activity.getString(text));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Gives the active network the validated capability through the shadow, so code that reads the
     * active network's capabilities sees it as validated.
     */
    private static void networkUp() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    /**
     * 25 rounds of idling with a 20 ms sleep each, about half a second, give background threads
     * time to post back; no condition is checked, so slower work needs waitFor instead.
     */
    private static void idle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
