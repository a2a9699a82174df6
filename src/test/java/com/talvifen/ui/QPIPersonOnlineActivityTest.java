/*
 * Tests the person picker QPIPersonOnlineActivity against StubServer. Two staff are added to the
 * stub once for the class, and a third inside one test, besides the one from the data file. Each
 * test logs in with StubLogin, opens the picker and polls the main looper until the list adapter
 * is non-empty. Searching zhang must list two people, and tapping position 1 must return zhangmin
 * as the result. A search containing a space must find exactly one person. The title bar's back
 * button must finish the screen.
 */
package com.talvifen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.example.stubserver.StubServer;
import com.selnedor.StubLogin;
import com.talvifen.model.QpiUser;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.customviews.SearchView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class QPIPersonOnlineActivityTest {

    /** The staff directory: the data file's 张工 (zhanggong) and two more. */
    @BeforeClass
    public static void directory() {
        // Users added to the stub stay there for the whole class, so any test's search can match
        // them.
        StubServer.start();
        StubServer.addUser("{\"staffId\":10002,\"staffName\":\"张敏\",\"businessAccountDomain\":\"zhangmin\",\"enabledStatus\":1}");
        StubServer.addUser("{\"staffId\":10003,\"staffName\":\"李强\",\"businessAccountDomain\":\"liqiang\",\"enabledStatus\":1}");
    }

    /** As the inspection's person picker opens it: a search lists the matching staff and a tap returns one. */
    @Test
    public void searchAndPick() throws Exception {
        StubLogin.login();
        Activity picker = Robolectric.buildActivity(QPIPersonOnlineActivity.class).setup().get();
        SearchView search = picker.findViewById(R.id.view_search3);
        // The search field gets focus before the text and the editor action, as it would while a
        // person types into it.
        shadowOf(picker).setCurrentFocus(search.getSearchEdit());
        search.getSearchEdit().setText("zhang");
        // IME_ACTION_SEARCH stands for pressing the keyboard's search key.
        search.getSearchEdit().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The adapter being polled sits on the ListView inside the pull-to-refresh wrapper.
        ListView people = ((PullToRefreshListView) picker.findViewById(R.id.listview)).getRefreshableView();
        for (int i = 0; i < 3000 && people.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the count turns non-zero lets any remaining posts for the page run
        // before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, people.getAdapter().getCount());
        // Clicks list position 1, which the test expects to be the zhangmin entry returned as
        // qpiPerson.
        shadowOf(people).performItemClick(1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        QpiUser chosen = (QpiUser) shadowOf(picker).getResultIntent().getSerializableExtra("qpiPerson");
        assertEquals("zhangmin", chosen.getUserAccount());
    }

    /** A name with a space in it is sent as it is typed, and found. */
    @Test
    public void searchNameWithSpace() throws Exception {
        // This user is added inside the test and stays on the stub for the rest of the class.
        StubServer.addUser("{\"staffId\":10004,\"staffName\":\"Anna Berg\",\"businessAccountDomain\":\"aberg\",\"enabledStatus\":1}");
        StubLogin.login();
        Activity picker = Robolectric.buildActivity(QPIPersonOnlineActivity.class).setup().get();
        SearchView search = picker.findViewById(R.id.view_search3);
        shadowOf(picker).setCurrentFocus(search.getSearchEdit());
        search.getSearchEdit().setText("Anna Berg");
        search.getSearchEdit().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView people = ((PullToRefreshListView) picker.findViewById(R.id.listview)).getRefreshableView();
        // Here the wait is up to 1000 rounds of 10 ms.
        for (int i = 0; i < 1000 && people.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // Exactly one entry must be listed for the full two-word name.
        assertEquals(1, people.getAdapter().getCount());
    }

    /** Its title bar shows the title, and the bar's back button leaves (once the first page has come). */
    @Test
    public void titleBarAndBack() throws Exception {
        StubLogin.login();
        Activity picker = Robolectric.buildActivity(QPIPersonOnlineActivity.class).setup().get();
        View bar = picker.findViewById(R.id.title_bar);
        assertEquals(picker.getString(R.string.task_select_person), ((TextView) bar.findViewById(R.id.tvTitle)).getText().toString());
        ListView people = ((PullToRefreshListView) picker.findViewById(R.id.listview)).getRefreshableView();
        // Back is pressed only after the first page has loaded, waiting up to 3000 rounds of 10
        // ms.
        for (int i = 0; i < 3000 && people.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        bar.findViewById(R.id.btnBack).performClick();
        assertTrue(picker.isFinishing());
    }
}
