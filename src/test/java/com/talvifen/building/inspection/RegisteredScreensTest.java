/*
 * Opens inspection and distribution screens straight from intents under Robolectric, with the user
 * signed in offline by BITestData before each test. Each screen must open without finishing.
 * Further tests drive single screens: the old home's tab switching, and the web report's
 * JavaScript share called from another thread. Others cover the rank and daily-report modes chosen
 * by intent action, and the distribution screen's pending count, done list and batch close. The
 * last test tears the distribution screen down while its background loads still run. Results of
 * background work are awaited with BITestData.waitFor, which runs the main looper until a
 * condition holds.
 */
package com.talvifen.building.inspection;

import static com.talvifen.building.inspection.BITestData.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.problem.BIPersonProblemActivity;
import com.talvifen.building.inspection.problem.BIProblemAreaActivity;
import com.talvifen.building.inspection.problem.BIProblemListWebActivity;
import com.talvifen.building.inspection.problem.BIProblemProjectStageActivity;
import com.talvifen.building.inspection.problem.BIProblemRoomFragment;
import com.talvifen.building.inspection.problem.BIProblemWarningReportActivity;
import com.talvifen.building.inspection.problem.BlProblemPhotoActivity;
import com.talvifen.building.inspection.setting.feedback.QuestionFeedbackActivity;
import com.talvifen.building.inspection.task.BIChooseRoomByDispatchUserActivity;
import com.talvifen.building.inspection.task.BIChooseTaskActivity;
import com.talvifen.building.inspection.task.BIDispachRoomActivity;
import com.talvifen.building.inspection.task.BIDispachTaskActivity;
import com.talvifen.building.inspection.task.BIPerformanceReportActivity;
import com.talvifen.building.inspection.task.BIServiceSuperviseActivity;
import com.talvifen.building.inspection.task.BISporadicRoomActivity;
import com.talvifen.building.inspection.task.BIStaffManageActivity;
import com.talvifen.building.inspection.task.BITaskFragment;
import com.talvifen.building.inspection.task.BITaskOverviewActivity;
import com.talvifen.building.inspection.task.BIWebReportActivity;
import com.talvifen.building.inspection.ui.BIAboutActivity;
import com.talvifen.building.inspection.ui.BIAuthorizeApplyActivity;
import com.talvifen.building.inspection.ui.BIAuthorizeCommonActivity;
import com.talvifen.building.inspection.ui.BIDailyDetailActivity;
import com.talvifen.building.inspection.ui.BILoadRoomOrProblemActivity;
import com.talvifen.building.inspection.ui.BIReportFragment;
import com.talvifen.building.inspection.ui.ChooseAreaOrProjectActivity;
import com.talvifen.building.inspection.ui.HomepageActivity;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.testing.Taps;
import com.talvifen.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.verification.distribution.activity.LandReviewActivity;
import com.talvifen.verification.distribution.activity.QPIPaiFaMainActivity;
import com.talvifen.verification.review.activitys.QPIReviewMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

import torbetro.yongsheng.com.R;

/** Screens that nothing in the app opens any more are registered and open from their intent. */
@RunWith(RobolectricTestRunner.class)
public class RegisteredScreensTest {

    @Before
    public void setUp() {
        // signIn also removes the active network, so screens that sync when online do not reach
        // the server in these tests.
        BITestData.signIn();
    }

    @Test
    public void theOldHomeShowsItsThreeTabs() {
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        Class<?>[] tabs = {BITaskFragment.class, BIProblemRoomFragment.class, BIReportFragment.class};
        int[] names = {R.string.main_tag_task, R.string.main_tag_problem, R.string.main_tag_report};
        // tabs and names line up by index: each label is tapped, and the main container must then
        // hold the fragment class of that tab.
        for (int i = 0; i < tabs.length; i++) {
            // BITestData.tap finds the text under the indicator and climbs to the nearest
            // clickable parent, so it taps the tab itself, not its label.
            tap(home.findViewById(R.id.indicator), home.getString(names[i]));
            // The fragment switch is committed on the main looper, so the looper is idled before
            // the container is read.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.main_container);
            assertEquals(tabs[i], shown.getClass());
        }
    }

    @Test
    public void eachOpensFromItsIntent() {
        // Each class is opened with a bare explicit intent and no extras; a screen passes if it
        // has a content view and did not call finish during setup.
        Class<?>[] screens = {BIDispachTaskActivity.class, BIDispachRoomActivity.class,
                BIChooseRoomByDispatchUserActivity.class, BISporadicRoomActivity.class, BIStaffManageActivity.class,
                BIPerformanceReportActivity.class, BIProblemListWebActivity.class, BIServiceSuperviseActivity.class,
                BIPersonProblemActivity.class, BIProblemProjectStageActivity.class, BIProblemAreaActivity.class,
                BIProblemWarningReportActivity.class, BITaskOverviewActivity.class, BIWebReportActivity.class,
                BIAuthorizeCommonActivity.class,
                BIAuthorizeApplyActivity.class, ChooseAreaOrProjectActivity.class, BIDailyDetailActivity.class,
                BILoadRoomOrProblemActivity.class, BIAboutActivity.class, BIChooseTaskActivity.class,
                BlProblemPhotoActivity.class, QuestionFeedbackActivity.class, QPIPaiFaMainActivity.class,
                QPIReviewMainActivity.class, LandReviewActivity.class};
        for (Class<?> screen : screens) {
            // The cast is unchecked because the array holds Class<?> while buildActivity needs an
            // Activity class.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen,
                    new Intent(QPIApplication.getContext(), screen)).setup().get();
            // The class name is the assertion message, so a failure names the screen that broke.
            assertNotNull(screen.getName(), activity.findViewById(android.R.id.content));
            assertFalse(screen.getName(), activity.isFinishing());
        }
    }

    /** The ranking page's share, which the page calls on the WebView's bridge thread, offers the share choices. */
    @Test
    public void theRankingPagesShareOffersItsChoices() throws Exception {
        BIWebReportActivity web = Robolectric.buildActivity(BIWebReportActivity.class, new Intent(QPIApplication.getContext(),
                BIWebReportActivity.class).putExtra(BIWebReportActivity.WEB_VIEW_URL, "https://h5.example/rank")).setup().get();
        // The bridge object is fetched by the name it was registered under on the WebView; its
        // method is then found by reflection because its class is not visible here.
        Object bridge = shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("Android");
        Method share = bridge.getClass().getMethod("shareDialyByApp", String.class, String.class);
        share.setAccessible(true);
        // The call runs on a new thread, as a WebView bridge call does; get waits for it and
        // rethrows any exception the method threw.
        FutureTask<Object> call = new FutureTask<>(() -> share.invoke(bridge, "Rank", "https://h5.example/rank"));
        new Thread(call).start();
        call.get();
        // Work the call posted to the main thread runs here, so any dialog it shows exists before
        // it is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The rank screen opened for delivery problems names that category in its header. */
    @Test
    public void theRankScreenOpensForDeliveryProblems() {
        // PROBLEM_CATEGORY 3 is the delivery category whose name the header must show; the action
        // selects the rank page.
        Intent intent = new Intent(QPIApplication.getContext(), BIWebReportActivity.class).setAction("mobileReportRank")
                .putExtra("PROBLEM_CATEGORY", "3").putExtra("quesType", "1").putExtra("queryTime", "1");
        BIWebReportActivity rank = Robolectric.buildActivity(BIWebReportActivity.class, intent).setup().get();
        // The category text is found by position: view_top's first child, that child's first group
        // and that group's first TextView, so any change to the header layout breaks this lookup.
        ViewGroup header = (ViewGroup) ((ViewGroup) rank.findViewById(R.id.view_top)).getChildAt(0);
        TextView category = (TextView) ((ViewGroup) header.getChildAt(0)).getChildAt(0);
        assertEquals(rank.getString(R.string.inspect_delivery), category.getText().toString());
    }

    /** The project daily report, picked for another date, loads that date's page with the signed-in token. */
    @Test
    public void theDailyReportOfAPickedDateCarriesTheToken() {
        // The token saved here is what the loaded url must end with.
        MySPUtilsName.saveSP("client_token", "tk1");
        BIWebReportActivity daily = Robolectric.buildActivity(BIWebReportActivity.class, new Intent(QPIApplication.getContext(),
                BIWebReportActivity.class).setAction("projectDaily")).setup().get();
        // Tapping the title opens a date dialog, and its positive button picks the date that the
        // reloaded page uses.
        Taps.tap(daily.findViewById(R.id.title_layout));
        Taps.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        String url = shadowOf((WebView) daily.findViewById(R.id.webview)).getLastLoadedUrl();
        // The url is the assertion message, so a failure shows what was loaded.
        assertTrue(url, url.contains("journalDate=") && url.endsWith("&token=tk1"));
    }

    /** The distribution screen counts the pending tasks of a user whose name has an apostrophe. */
    @Test
    public void distributionCountsTheTasksOfANameWithAnApostrophe() {
        // The name with an apostrophe goes both into preferences and into the task row, so any
        // query built from it must still find that row.
        MySPUtilsName.saveSP("userName", "O'Neil");
        BITestData.insert(QPIPhoneProvider.TASK_URI, "userAccount", BITestData.ACCOUNT, "inspector", "O'Neil",
                "taskCloseStatus", "0", "status", "1");
        QPIPaiFaMainActivity screen = Robolectric.buildActivity(QPIPaiFaMainActivity.class).setup().get();
        TextView pending = screen.findViewById(R.id.tv_pending_corrective);
        // The count is filled in by background work, and the label ends with "(1)" once the one
        // pending task is counted.
        BITestData.waitFor(() -> pending.getText().toString().endsWith("(1)"));
    }

    /** The distribution screen's done tasks open on their complaint list. */
    @Test
    public void distributionOpensItsDoneTasks() {
        QPIPaiFaMainActivity screen = Robolectric.buildActivity(QPIPaiFaMainActivity.class).setup().get();
        // performClick runs the listener at once; idling the main looper then runs anything it
        // posted before the radio button is checked.
        screen.findViewById(R.id.problem_done_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((RadioButton) screen.findViewById(R.id.btnComplaint)).isChecked());
    }

    /** A repair problem chosen, let go with back and chosen again goes to the batch close once. */
    @Test
    public void distributionClosesAProblemChosenAgainOnce() {
        // A status-3 problem is inserted, then given this user as biOriUserId and maintainFlag 1
        // so it appears in this user's repair list.
        BITestData.problem("P1", "3");
        ContentValues values = new ContentValues();
        values.put("biOriUserId", BITestData.USER_ID);
        values.put("maintainFlag", "1");
        QPIApplication.getContext().getContentResolver().update(QPIPhoneProvider.BI_PROBLEM_URI, values, "biProblemId='P1'", null);
        QPIPaiFaMainActivity screen = Robolectric.buildActivity(QPIPaiFaMainActivity.class).setup().get();
        RadioButton repair = screen.findViewById(R.id.btnRepairTask);
        BITestData.waitFor(() -> repair.getText().toString().endsWith("(1)"));
        repair.performClick();
        // getRefreshableView gives the ListView inside the pull-to-refresh wrapper; row 0 is built
        // from the adapter directly rather than taken from laid-out children.
        ListView list = ((PullToRefreshSwipeMenuListView) screen.findViewById(R.id.listView)).getRefreshableView();
        View row = list.getAdapter().getView(0, null, list);
        // The same row is long-pressed, released with back and long-pressed again before
        // btnTextMid starts the batch close; the started intent's closedProblems must hold one
        // problem.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        screen.onBackPressed();
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        screen.findViewById(R.id.btnTextMid).performClick();
        assertEquals(1, ((List<?>) shadowOf(screen).getNextStartedActivity().getSerializableExtra("closedProblems")).size());
    }

    /** Leaving the distribution screen before its first refresh and list load are done. */
    @Test
    public void distributionLeftWhileItsListLoads() {
        ActivityController<QPIPaiFaMainActivity> controller = Robolectric.buildActivity(QPIPaiFaMainActivity.class).setup();
        // The header is the list's first child, taken before destroy so it can still be read
        // afterwards.
        TextView header = (TextView) ((ViewGroup) controller.get().findViewById(R.id.listView)).getChildAt(0);
        // The screen is destroyed at once, before the main looper or the UI pool has finished the
        // refresh and the list load it starts.
        controller.pause().stop().destroy();
        // Cast to ThreadPoolExecutor to read its task counts; completed equal to total means no
        // task is queued or running any more.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) QPIThreadPool.UI_THREAD_POOL;
        // the refresh has run and its list load, started from it, has ended
        BITestData.waitFor(() -> header.getText().length() > 0 && header.getVisibility() == View.GONE
                && pool.getCompletedTaskCount() == pool.getTaskCount());
        // A last looper run delivers whatever the finished tasks posted for the destroyed screen;
        // the test passes if that throws nothing and the activity is still destroyed.
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isDestroyed());
    }
}
