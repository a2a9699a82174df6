package com.talvifen.mqtt;

import static com.talvifen.building.inspection.BITestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.example.stubserver.StubServer;
import com.selnedor.StubLogin;
import com.selnedor.utility.SQLiteManage;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What MessageHelper makes of each kind of pushed message. */
@RunWith(RobolectricTestRunner.class)
public class MessageHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // The permission refresh command downloads from the business server.
        StubServer.start();
    }

    @Before
    public void loggedIn() {
        MySPUtilsName.saveSP("userAccount", "zhanggong");
        MessageHelper.stopMessage();
        SQLiteManage.closeSQLiteManage();
    }

    @Test
    public void commandsAreNotStoredAndPopupsAlsoGoToTheH5Page() {
        // Signed in, as when pushes arrive: the command's download is refused without the session
        // (and then waits on the main looper for a new login).
        StubLogin.login();
        shadowOf(app).clearBroadcastIntents();
        MessageHelper helper = MessageHelper.getInstance(app);
        helper.receiveMessage("{\"from\":\"server\",\"messageBody\":{\"pushParams\":{\"type\":\"122\"}}}");
        assertEquals(0, rows());
        // The command fetches the permissions on a pool thread, which then tells only that.
        waitFor(() -> shadowOf(app).getBroadcastIntents().size() > 0);
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        assertEquals("torbetro.yongsheng.com.refresh_permission", shadowOf(app).getBroadcastIntents().get(0).getAction());
        shadowOf(app).clearBroadcastIntents();

        helper.receiveMessage("{\"from\":\"notice\",\"messageBody\":{\"content\":\"Water off at 9\","
                + "\"pushParams\":{\"type\":\"9096\"}}}");
        assertEquals(1, rows());
        List<String> actions = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            actions.add(sent.getAction());
        }
        assertEquals("torbetro.yongsheng.com.ACTION_H5_NOTIFICATION_LOADJS", actions.get(0));
        assertEquals("torbetro.yongsheng.com.com.notice.ui.chatmessage", actions.get(1));
        // Without a time of its own, the message is dated now.
        try (Cursor row = SQLiteManage.getInstance(app).selectChatContent("chat_to = 'zhanggong'")) {
            row.moveToFirst();
            assertTrue(row.getString(row.getColumnIndex("chat_content_time")).length() > 0);
        }
    }

    private int rows() {
        try (Cursor rows = SQLiteManage.getInstance(app).selectChatContent(null)) {
            return rows.getCount();
        }
    }
}
