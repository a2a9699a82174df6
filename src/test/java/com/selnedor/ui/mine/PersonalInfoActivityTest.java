/*
 * Robolectric tests of PersonalInfoActivity and the screens it opens: resetting the avatar to the
 * default, choosing a position through ChoosePositionActivity, and changing the password in
 * ChangePasswordActivity, covering both its local checks and the server's reply. setUp starts
 * StubServer, adds one staff member with a single position and signs in as that account, so the
 * position and password asserts see that user. row and find search the view tree for a
 * CommonDetailItemView by title, and clickText searches it for a view by text. submit fills the
 * three password fields and presses the title's right button. idle pumps the main looper until a
 * condition holds, or fails after about thirty seconds.
 */
package com.selnedor.ui.mine;

import com.talvifen.testing.Taps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.stubserver.StubServer;
import com.selnedor.StubLogin;
import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.ui.ChoosePositionActivity;
import com.talvifen.model.QPIPosition;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.LaunchActivity;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import torbetro.yongsheng.com.R;

/** Personal info, opened from the user centre: the avatar back to the default, the position and the password. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {
    private PersonalInfoActivity activity;

    /**
     * Account of the user added in setUp; the second test signs in with the default login instead.
     */
    private static final String ACCOUNT = "wanggong";

    /** A user of the stand-in of their own (the password changes), as the data file holds them. */
    @Before
    public void setUp() {
        // The server must be running before the user is added and the login is sent.
        StubServer.start();
        // Staff id 10011 is the userId queried after the password change; the one postInfo entry's
        // routePathName is what the organisation row shows first.
        StubServer.addUser("{\"staffId\":10011,\"staffName\":\"王工\",\"businessAccountDomain\":\"" + ACCOUNT
                + "\",\"password\":\"" + StubLogin.PASSWORD + "\",\"mobileNumber\":\"13800000011\",\"enabledStatus\":1,"
                + "\"postInfo\":[{\"postId\":\"P100\",\"postName\":\"工程师\",\"routePathName\":\"示例物业/工程部\"}]}");
        StubLogin.login(ACCOUNT, StubLogin.PASSWORD);
        // Built after the login so it shows the signed-in user.
        activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
    }

    @Test
    public void avatarPositionAndPasswordAreChanged() {
        TextView title = activity.findViewById(R.id.view_title).findViewById(R.id.tvTitle);
        assertEquals(activity.getString(R.string.personal_info), title.getText().toString());
        assertEquals("王工", row("姓名").getValue());
        assertEquals("示例物业/工程部", row("所属组织").getValue());

        // avatar: the sheet's "default" entry, confirmed, takes the server's default picture
        clickText(activity.getWindow().getDecorView(), null);
        // The sheet's entry is searched for in the dialog's window, because it is not in the
        // activity's view tree.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.str_icon_defult));
        Taps.tap(ShadowDialog.getLatestDialog().findViewById(com.galtevik.scan.R.id.btn_save));
        // Waits until the in-memory user's icon is the server's default path; idle fails with
        // "timed out" otherwise.
        idle(() -> "app/head_yxl.png".equals(QPIApplication.getQpiUser().getIcon()));

        // position: the chosen one is kept for this user and the H5 pages are told
        row("所属组织").performClick();
        // The chooser is started for a result, so the test hands the result back itself through
        // receiveResult.
        ShadowActivity.IntentForResult choose = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChoosePositionActivity.class.getName(), choose.intent.getComponent().getClassName());
        QPIPosition position = new QPIPosition();
        position.setPostName("主管");
        position.setRoutePathName("示例物业/客服部");
        // The result must carry the QPIPosition under the "position" extra.
        shadowOf(activity).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtra("position", position));
        assertEquals("示例物业/客服部", row("所属组织").getValue());
        assertEquals("示例物业/客服部", QPIApplication.getQpiUser().getDefaultPosition().getRoutePathName());
        // The H5 pages are told through a broadcast whose notificationName extra is
        // "onpositionchange".
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(
                i -> "onpositionchange".equals(i.getStringExtra("notificationName"))));
        // Finishing after a position change leaves RESULT_OK for the screen that opened this one.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // password: the row opens the change screen, which sends the old and new password
        row(activity.getString(R.string.modify_password)).performClick();
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The change screen is built from the very intent the row started.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, open).setup().get();
        submit(change, StubLogin.PASSWORD, "Newpass88", "Newpass88");
        // On success the change screen finishes, so its finishing is the wait condition.
        idle(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Newpass88", MySPUtilsName.getSP("password", ""));
        // The new password must be stored both in shared preferences and in the users table row
        // for userId 10011.
        try (Cursor user = change.getContentResolver().query(QPIPhoneProvider.USERS_URI, new String[]{"password"},
                "userId='10011'", null, null)) {
            assertTrue(user.moveToFirst());
            assertEquals("Newpass88", user.getString(0));
        }
        // Signs in again with the new password, which the server now holds.
        StubLogin.login(ACCOUNT, "Newpass88");
    }

    /** The data file's user has two positions; a restart reads the kept session back from the phone. */
    @Test
    public void positionsOfAKeptSessionAreListedAndPickedAfterARestart() {
        // Default login, User_Fx set, and LaunchActivity run until it starts its next screen, so
        // the session is read back from the phone as after a restart.
        StubLogin.login();
        MySPUtilsName.saveSP("User_Fx", true);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        idle(() -> shadowOf(launch).peekNextStartedActivity() != null);
        activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals("示例物业/工程部", row("所属组织").getValue());

        row("所属组织").performClick();
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        ChoosePositionActivity choose = positions(open);
        ListView list = choose.findViewById(R.id.listView);
        // getChildCount counts laid-out rows, which is why positions() makes the chooser visible;
        // the two rows are the two positions of this login's user.
        assertEquals(2, list.getChildCount());
        // Tapping the second row sets the result and finishes the chooser.
        Taps.tap(list.getChildAt(1));
        assertTrue(choose.isFinishing());
        // The chooser's own result intent is handed back to the personal info screen.
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("示例物业/客服部", row("所属组织").getValue());

        // listed again, the mark is on the picked position
        list = positions(open).findViewById(R.id.listView);
        // tvArrow is hidden on the first row and shown on the picked second row.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tvArrow).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tvArrow).getVisibility());
    }

    /** 岗位列表 as the 所属组织 row opens it, its rows laid out. */
    private static ChoosePositionActivity positions(Intent open) {
        // visible() attaches the window so the list lays out its rows, and idling runs any layout
        // that was posted.
        ChoosePositionActivity choose = Robolectric.buildActivity(ChoosePositionActivity.class, open).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return choose;
    }

    @Test
    public void aPasswordChangeIsCheckedBeforeAndBySending() {
        // Built without an intent; only the local checks and the server's reply matter here.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // An empty old password is rejected before anything else.
        submit(change, "", "Newpass88", "Newpass88");
        assertEquals(change.getString(R.string.old_password_not_null), ShadowToast.getTextOfLatestToast());
        // Neither the all-digit eight-character password nor the three-character one passes the
        // validity check.
        submit(change, StubLogin.PASSWORD, "12345678", "12345678");
        assertEquals(change.getString(R.string.password_not_valid), ShadowToast.getTextOfLatestToast());
        submit(change, StubLogin.PASSWORD, "Ab1", "Ab1");
        assertEquals(change.getString(R.string.password_not_valid), ShadowToast.getTextOfLatestToast());
        // The two new entries differ by one character, which gives the mismatch message.
        submit(change, StubLogin.PASSWORD, "Newpass88", "Newpass89");
        assertEquals(change.getString(R.string.password_inconsitent), ShadowToast.getTextOfLatestToast());

        // "wrong" passes every local check, so this attempt reaches the server; its rejection
        // leaves the screen open and the stored password unchanged.
        submit(change, "wrong", "Newpass88", "Newpass88");
        idle(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        assertEquals(StubLogin.PASSWORD, MySPUtilsName.getSP("password", ""));
    }

    /**
     * The same activity is reused across calls; each call overwrites all three fields before
     * clicking, so earlier values never carry over.
     */
    private static void submit(ChangePasswordActivity change, String old, String first, String second) {
        ((CommonDetailItemView) change.findViewById(R.id.cdtvPassword)).setValue(old);
        ((CommonDetailItemView) change.findViewById(R.id.cdtvNewPassword)).setValue(first);
        ((CommonDetailItemView) change.findViewById(R.id.cdtvConfirmPassword)).setValue(second);
        change.findViewById(R.id.btnTextRight).performClick();
    }

    /** The personal info row with this title. */
    private CommonDetailItemView row(String title) {
        // Searches the whole decor view, so rows inside scroll or container views are found too.
        CommonDetailItemView found = find(activity.getWindow().getDecorView(), title);
        if (found == null) {
            throw new AssertionError("no row " + title);
        }
        return found;
    }

    /**
     * Depth-first in child order, returning the first CommonDetailItemView whose title text equals
     * the title exactly; null when none matches.
     */
    private static CommonDetailItemView find(View view, String title) {
        if (view instanceof CommonDetailItemView
                && title.equals(((CommonDetailItemView) view).getTitleText().getText().toString())) {
            return (CommonDetailItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CommonDetailItemView found = find(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing this text, or with null the avatar row. */
    private static boolean clickText(View view, String text) {
        if (text == null ? view instanceof com.talvifen.ui.customviews.MeIconItemView
                : view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            (text == null ? view.findViewById(R.id.view_content) : view).performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks the condition before each round; 3000 rounds with 10 ms sleeps give about thirty
     * seconds, after which the final assert fails with "timed out".
     */
    private static void idle(java.util.function.BooleanSupplier until) {
        for (int i = 0; i < 3000 && !until.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", until.getAsBoolean());
    }
}
