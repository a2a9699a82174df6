/*
 * Drives one login request through the app's HTTP client against the server started by StubServer,
 * then checks what the network monitor recorded and what it shows. The test clears NetworkTool's
 * shared data pool and waits for the login callback. It finds the recorded feed by its URL suffix
 * and matches that feed to its trace by request id to check the call-start and call-end stages.
 * Last, it builds NetRequestActivity and confirms that the first list row shows the same feed.
 */
package com.network.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.stubserver.StubServer;
import com.network.monitor.bean.NetworkFeedBean;
import com.network.monitor.bean.NetworkTraceBean;
import com.network.monitor.utils.NetworkTool;
import com.talvifen.model.QpiUser;
import com.talvifen.net.http.LoginNet;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The debug network monitor: the app's monitored client records each call, and the monitor screen lists it. */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {

    /**
     * Runs once before any test in the class, so the server is listening before the login request
     * goes out.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void aCallOfTheAppIsRecordedWithItsStagesAndListed() throws Exception {
        // NetworkTool is a shared singleton, so clearing it first keeps feeds from earlier
        // requests in the same process out of the search below.
        NetworkTool.getInstance().clearDataPool();
        // A one-element array lets the callback lambda set a flag that the test thread then reads.
        boolean[] answered = new boolean[1];
        LoginNet.loginForPw(RuntimeEnvironment.getApplication(), "zhanggong", "wrong", new QpiUser(), code -> answered[0] = true);
        // Polls up to 3000 times with 10 ms sleeps, about 30 s, idling the main looper each round
        // so callbacks posted to it can run.
        for (int i = 0; i < 3000 && !answered[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(answered[0]);

        NetworkFeedBean feed = null;
        // If several recorded feeds end with the login path, the last one iterated is kept.
        for (NetworkFeedBean bean : NetworkTool.getInstance().getNetworkFeedMap().values()) {
            if (bean.getCURL().endsWith("/auth/login/padLogin")) {
                feed = bean;
            }
        }
        assertNotNull(feed);
        assertEquals("POST", feed.getMethod());
        assertEquals(200, feed.getStatus());
        assertTrue(feed.getContentType().startsWith("application/json"));
        assertTrue(feed.getSize() > 0);
        Map<String, Long> stages = null;
        // The feed and its trace are linked only by id: the trace's id equals the feed's request
        // id.
        for (NetworkTraceBean trace : NetworkTool.getInstance().getNetworkTraceList()) {
            if (trace.getId().equals(feed.getRequestId())) {
                stages = trace.getNetworkEventsMap();
            }
        }
        assertTrue(stages.containsKey(NetworkTraceBean.CALL_START));
        // The stage values are compared as times, so the call's end may not come before its start.
        assertTrue(stages.get(NetworkTraceBean.CALL_END) >= stages.get(NetworkTraceBean.CALL_START));

        NetRequestActivity screen = Robolectric.buildActivity(NetRequestActivity.class).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Measuring and laying out at a fixed 1080 by 4000 size makes the RecyclerView create and
        // bind its rows, so getChildAt(0) returns a row for the checks below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View row = list.getChildAt(0);
        // The pool was cleared before the login, so row 0 is expected to be the login feed, with
        // its URL and status label.
        assertEquals(feed.getUrl(), ((TextView) row.findViewById(R.id.tv_network_feed_url)).getText().toString());
        assertEquals("Status: 200", ((TextView) row.findViewById(R.id.tv_feed_status)).getText().toString());
    }
}
