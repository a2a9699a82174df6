/*
 * Exercises the home screen's bottom tabs. Tab fragments are found in the support fragment manager
 * by tags home_tab_0 to home_tab_2, and a click on a tab row's line_all view switches which one is
 * visible. One test passes a message in the launch intent and checks that the task tab holds it.
 * It then drives the badge through the Cordova plugin and switches to the messages tab. The other
 * test checks that each H5 tab loads a bundled HTML page that references cordova.js and shows the
 * tab's name.
 */
package com.talvifen.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selnedor.model.MessageListItem;
import com.selnedor.ui.MessageListFragment;
import com.selnedor.ui.homepage.HomePageUrlFragment;
import com.talvifen.cordova.CordovaBaseFragment;
import com.talvifen.cordova.EbeiPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class HomeMainActivityTest {

    @Test
    public void tabsBadgeAndTappedMessage() throws Exception {
        MessageListItem message = new MessageListItem();
        // Id 7 is the value the reflective read below expects to find.
        message.setMsg_id(7);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeMainActivity.class);
        intent.putExtra("message", message);
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, intent).setup().get();

        Fragment task = home.getSupportFragmentManager().findFragmentByTag("home_tab_0");
        assertTrue(task instanceof HomePageUrlFragment);
        assertTrue(task.isVisible());
        // The task page keeps the message to send it to the H5 page once that has loaded.
        java.lang.reflect.Field kept = HomePageUrlFragment.class.getDeclaredField("message");
        kept.setAccessible(true);
        assertEquals(7, ((MessageListItem) kept.get(task)).getMsg_id());

        // A new plugin instance with no reference to this activity still sets the first tab's
        // badge to 12 once the main looper idles.
        new EbeiPlugins().changeTaskNum("12", null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tabs = home.findViewById(R.id.rv_home_tab);
        TextView count = tabs.getChildAt(0).findViewById(R.id.tv_count);
        assertEquals("12", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());

        // Row 2 is the messages tab; the click lands on its line_all view.
        tabs.getChildAt(2).findViewById(R.id.line_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment messages = home.getSupportFragmentManager().findFragmentByTag("home_tab_2");
        assertTrue(messages instanceof MessageListFragment);
        assertTrue(messages.isVisible());
        // After the switch, the task page is no longer visible.
        assertFalse(task.isVisible());
    }

    /** Before any H5 update each H5 tab opens the page bundled for it, which loads cordova.js. */
    @Test
    public void eachH5TabOpensItsBundledPage() throws Exception {
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        RecyclerView tabs = home.findViewById(R.id.rv_home_tab);
        // Only tabs 0 and 1 are checked as H5 pages, each against its own title string.
        int[] names = {R.string.home_task, R.string.home_app};
        for (int i = 0; i < names.length; i++) {
            tabs.getChildAt(i).findViewById(R.id.line_all).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            CordovaBaseFragment tab = (CordovaBaseFragment) home.getSupportFragmentManager().findFragmentByTag("home_tab_" + i);
            // The page intent's url extra is a file URI, and its path names the bundled HTML on
            // disk.
            File index = new File(Uri.parse(tab.getPageIntent().getStringExtra("url")).getPath());
            String page = new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8);
            // The script tag is matched as exact text, so any change to its quoting or scheme in
            // the bundled page fails this check.
            assertTrue(page.contains("<script src=\"ebeiapp://cordova.js\">"));
            assertTrue(page.contains(home.getString(names[i])));
        }
    }
}
