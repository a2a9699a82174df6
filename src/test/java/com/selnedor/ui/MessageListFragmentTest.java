/*
 * Seeds three unread chat records in the shared SQLiteManage database, opens HomeMainActivity,
 * switches to its third tab and waits until the message list shows two groups. The first test taps
 * the newest group and follows it into ChatActivity. It checks that two records turn read while
 * the home list refreshes, then taps a chat entry and inspects the intent sent back to the home
 * screen. The second test opens the clear dialog, confirms it, and checks that the records, the
 * list and the stored home message count are all emptied.
 */
package com.selnedor.ui;

import com.talvifen.testing.Taps;
import static com.talvifen.building.inspection.BITestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.stubserver.StubServer;
import com.selnedor.model.MessageListItem;
import com.selnedor.utility.SQLiteManage;
import com.talvifen.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.talvifen.ui.main.HomeMainActivity;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import torbetro.yongsheng.com.R;

/**
 * The home screen's message tab lists the user's messages by group; a tap opens the group in
 * ChatActivity, which marks it read, and a tap there hands the message back to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {
    private HomeMainActivity home;
    private SQLiteManage db;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // The seeded records below are addressed to this account.
        MySPUtilsName.saveSP("userAccount", "zhanggong");
        // Closed before getInstance so that this test works on a newly obtained instance rather
        // than on one left over from an earlier test.
        SQLiteManage.closeSQLiteManage();
        db = SQLiteManage.getInstance(RuntimeEnvironment.getApplication());
        // Of the three unread records, 104 and 105 are expected to form one group and
        // leave_message the other. 105 is the newest, so its text leads the group row.
        db.insertChatRecord(item("104", "Problem 12 assigned", "2026-01-02 09:00:00"));
        db.insertChatRecord(item("105", "Problem 13 assigned", "2026-01-02 10:00:00"));
        db.insertChatRecord(item("leave_message", "Leave approved", "2026-01-01 08:00:00"));
        home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        RecyclerView tabs = home.findViewById(R.id.rv_home_tab);
        // Child 2 of the tab bar is the message tab, whose fragment carries the tag home_tab_2.
        tabs.getChildAt(2).performClick();
        idle();
        // The rows load asynchronously. Two rows means the 104 and 105 records were folded into
        // one group next to leave_message.
        waitFor(() -> messageList(home).getAdapter().getCount() == 2);
    }

    @Test
    public void aGroupOpensInChatActivityWhichMarksItReadAndHandsATapToTheHomeScreen() {
        // the messages right below the title, without the dispatch list's controls
        View root = home.getSupportFragmentManager().findFragmentByTag("home_tab_2").getView();
        // Equal edges mean the list's root sits directly under the title bar.
        assertEquals(root.findViewById(R.id.view_title).getBottom(), root.findViewById(R.id.view_root).getTop());
        assertFalse(root.findViewById(R.id.fab_menu).isShown());
        ListView list = messageList(home);
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Problem 13 assigned", ((TextView) first.findViewById(R.id.tvContent)).getText().toString());
        // A visible tvTip marks the group as having unread messages; it has to turn GONE once
        // ChatActivity marks the group read.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvTip).getVisibility());

        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // The group opens with type 104 even though row 0 shows the 105 message.
        assertEquals("104", open.getStringExtra("messageType"));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        // the chat marks the group read, then the message tab reloads: both in the background
        waitFor(() -> row(messageList(home), 0).findViewById(R.id.tvTip).getVisibility() == View.GONE);
        ListView chatList = chat.findViewById(R.id.listView);
        assertEquals(2, chatList.getAdapter().getCount());
        // The two grouped records are now read, and the leave message stays unread.
        assertEquals(2, count("flag='flag_read'"));
        assertEquals(1, count("flag='flag_unread'"));
        assertEquals(View.GONE, row(messageList(home), 0).findViewById(R.id.tvTip).getVisibility());

        // Chat item 1 is the older message, Problem 12 assigned, which has to come back in the
        // intent's message extra.
        shadowOf(chatList).performItemClick(1);
        Intent back = shadowOf(chat).getNextStartedActivity();
        assertEquals(HomeMainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("Problem 12 assigned", ((MessageListItem) back.getSerializableExtra("message")).getMsg());
    }

    @Test
    public void clearingAsksFirstThenEmptiesTheTablesAndShowsTheEmptyView() {
        View root = home.getSupportFragmentManager().findFragmentByTag("home_tab_2").getView();
        ViewGroup right = root.findViewById(R.id.view_title).findViewById(R.id.right_button_layout);
        // The first button in the title's right layout only opens the confirmation dialog; nothing
        // is deleted before it is confirmed, as the count of 3 shows.
        right.getChildAt(0).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        assertEquals(3, count(null));

        Taps.tap(confirm.findViewById(R.id.btn_ok));
        // An emptied list is made INVISIBLE, not GONE.
        waitFor(() -> messageList(home).getVisibility() == View.INVISIBLE);
        assertEquals(0, count(null));
        assertEquals(View.INVISIBLE, messageList(home).getVisibility());
        // The default of -1 makes a missing key fail the check instead of passing as 0.
        assertEquals(0, (int) MySPUtilsName.getSP("home_msg_count", -1));
    }

    /**
     * A null where counts every row of the table.
     */
    private int count(String where) {
        try (Cursor c = db.getReadableDatabase().query("chat_record_table", null, where, null, null, null, null)) {
            return c.getCount();
        }
    }

    private static ListView messageList(HomeMainActivity home) {
        View root = home.getSupportFragmentManager().findFragmentByTag("home_tab_2").getView();
        return ((PullToRefreshSwipeMenuListView) root.findViewById(R.id.listView)).getRefreshableView();
    }

    private static View row(ListView list, int position) {
        // Binds a fresh row view for position instead of reading a laid-out child, so it works
        // without measuring or laying out the list.
        return list.getAdapter().getView(position, null, list);
    }

    /** Lets the main looper run a while (the tab's fragment). */
    private static void idle() {
        // 25 rounds of 20 ms, about half a second.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static MessageListItem item(String type, String text, String date) {
        MessageListItem m = new MessageListItem();
        m.setMsgType(type);
        m.setMsg(text);
        m.setDate(date);
        m.setFlag("flag_unread");
        m.setUser_to("zhanggong");
        return m;
    }
}
