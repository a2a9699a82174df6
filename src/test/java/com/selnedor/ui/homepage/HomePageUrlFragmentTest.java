/*
 * Opens HomeMainActivity as a signed-in user and drives its title-bar upload button and its tab
 * bar. The first test clicks upload with no network and expects the no-network toast. It then
 * marks the active network validated through the Robolectric connectivity shadow and clicks again
 * to get the success toast. Last, it switches to the second tab and taps that tab's last content
 * child to reach UserManageActivity. The second test seeds one unsynced problem through the
 * content provider and waits for the badge and a toast to report it.
 */
package com.selnedor.ui.homepage;

import static com.talvifen.building.inspection.BITestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.stubserver.StubServer;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.main.HomeMainActivity;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * The home screen's H5 tabs: the task tab's title bar has the upload button with the count still
 * to upload; the app tab's floating icon opens the user centre.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageUrlFragmentTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        MySPUtilsName.saveSP("userAccount", "zhanggong");
        // userId must match biProblemUserId below for the seeded problem to count as this user's.
        MySPUtilsName.saveSP("userId", "9001");
    }

    @Test
    public void taskTabUploadsAndAppTabOpensTheUserCentre() {
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        idle();
        // With nothing pending, the button's text views hold only the label and no count.
        assertEquals(Arrays.asList(home.getString(R.string.upload_offline)), texts(uploadButton(home)));

        // The upload ends with a success toast only when the network is up (it runs on a pool
        // thread, and then checks the network).
        uploadButton(home).performClick();
        // Before networkUp is called the app treats the network as down, so the first upload ends
        // with the no-network toast.
        waitFor(() -> home.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
        networkUp();
        uploadButton(home).performClick();
        waitFor(() -> home.getString(R.string.upload_successfully).equals(ShadowToast.getTextOfLatestToast()));

        RecyclerView tabs = home.findViewById(R.id.rv_home_tab);
        tabs.getChildAt(1).performClick();
        idle();
        RelativeLayout content = home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView()
                .findViewById(R.id.view_content);
        // The floating icon is the last child of view_content.
        content.getChildAt(content.getChildCount() - 1).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UserManageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theBadgeCountsProblemsStillToUpload() {
        ContentValues problem = new ContentValues();
        problem.put("biProblemUserId", "9001");
        // A sync flag of 0 marks the problem as not yet uploaded.
        problem.put("biProblemSync", "0");
        RuntimeEnvironment.getApplication().getContentResolver().insert(QPIPhoneProvider.BI_PROBLEM_URI, problem);
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        idle();
        // counted on a background thread
        waitFor(() -> Arrays.asList(home.getString(R.string.upload_offline), "1").equals(texts(uploadButton(home))));
        // The same count also appears in a toast built from has_problem_not_upload.
        assertEquals(home.getString(R.string.has_problem_not_upload, 1), ShadowToast.getTextOfLatestToast());
    }

    private static void networkUp() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // A validated capability on the active network is what lets the second upload reach the
        // success toast.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    private static View uploadButton(HomeMainActivity home) {
        View root = home.getSupportFragmentManager().findFragmentByTag("home_tab_0").getView();
        ViewGroup left = root.findViewById(R.id.titleBar).findViewById(R.id.left_button_layout);
        // The upload button is the first child of the left button layout in the task tab's title
        // bar.
        return left.getChildAt(0);
    }

    /**
     * Collects the text of every TextView under view, depth first in child order, so a label
     * followed by a badge gives [label, count].
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static void idle() {
        // 50 rounds of 20 ms, about one second, for the home screen and its tab fragments to
        // settle.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
