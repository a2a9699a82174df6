package com.selnedor.openfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.selnedor.openfire.util.ConnectManager;
import com.selnedor.utility.SQLiteManage;
import com.talvifen.util.sp.MySPUtilsName;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * XMPP chat and presence: XMPPHelper logs in through ConnectManager to a small XMPP peer on the
 * Openfire host, starts PushService, and the service's listeners store what the server pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class XMPPHelperTest {
    private static final String ACCOUNT = "staff01";
    private static final String PASSWORD = "secret";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private ServiceController<PushService> service;

    @Before
    public void setUp() {
        MySPUtilsName.saveSP("autoLoginStatus", true);
        MySPUtilsName.saveSP("account_pn", ACCOUNT);
        MySPUtilsName.saveSP("password_pn", PASSWORD);
        XMPPHelper.getInstance().registerConnectionStatusCallback(states::add);
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        XMPPConnection connection = ConnectManager.mXMPPConnection;
        if (connection != null && connection.isConnected()) {
            connection.disconnect();
        }
        ConnectManager.mXMPPConnection = null;
        XMPPHelper.mXmppHelper = null;
    }

    @Test
    public void loginStartsThePushServiceWhoseListenersStoreChatAndFriendRequests() throws Exception {
        try (XmppPeer peer = new XmppPeer(ConnectManager.HOST, ConnectManager.PORT, PASSWORD)) {
            loginAndStartService(peer);

            peer.send(chat("lead01", "Room 3 is ready", ""));
            waitFor(() -> rows("chat_record_table", "chat_from='lead01' AND chat_content='Room 3 is ready'"
                    + " AND chat_content_type='normal_message' AND flag='flag_unread'") == 1);
            waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(
                    i -> "torbetro.yongsheng.com.com.notice.ui.chatmessage".equals(i.getAction())
                            && "lead01".equals(i.getStringExtra(SingleChatListener.SEND_FROM))));

            peer.send("<presence from='lead02@" + ConnectManager.HOST + "/pc' type='subscribe'/>");
            waitFor(() -> rows("new_friends_table", "friends_name='lead02' AND friend_status=0") == 1);
        }
    }

    @Test
    public void menuPushesKeepOneRowPerSenderAndMessageTypesPickTheirRecord() throws Exception {
        try (XmppPeer peer = new XmppPeer(ConnectManager.HOST, ConnectManager.PORT, PASSWORD)) {
            loginAndStartService(peer);

            peer.send(chat("account01", "", property("requestmenu", "menu-1")));
            waitFor(() -> rows("chat_record_table", "chat_content_type='custom_menu' AND chat_content='menu-1'") == 1);
            peer.send(chat("account01", "", property("requestmenu", "menu-2")));
            waitFor(() -> rows("chat_record_table", "chat_content_type='custom_menu' AND chat_content='menu-2'") == 1);
            assertEquals(1, rows("chat_record_table", "chat_content_type='custom_menu'"));

            peer.send(chat("monitor", "Pump 2 pressure low", property("MessageType", "warningRecord")));
            waitFor(() -> rows("chat_record_table", "chat_content_type='warning_record_message'"
                    + " AND chat_content='Pump 2 pressure low'") == 1);
            assertEquals(0, rows("chat_record_table", "chat_content_type='normal_message'"));
        }
    }

    private void loginAndStartService(XmppPeer peer) throws Exception {
        XMPPHelper.getInstance().login();
        waitFor(() -> states.contains(XMPPHelper.CONNECTED));
        assertEquals("online", MySPUtilsName.getSP("login_state", ""));
        peer.expect("<presence");

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(PushService.class, started).create();
    }

    private static String chat(String from, String body, String extension) {
        return "<message from='" + from + "@" + ConnectManager.HOST + "/pc' to='" + ACCOUNT + "@"
                + ConnectManager.HOST + "/android' type='chat'><body>" + body + "</body>" + extension + "</message>";
    }

    private static String property(String name, String value) {
        return "<properties xmlns='http://www.jivesoftware.com/xmlns/xmpp/properties'><property><name>" + name
                + "</name><value type='string'>" + value + "</value></property></properties>";
    }

    @Test
    public void aWrongPasswordIsReportedAndNotRetried() throws Exception {
        try (XmppPeer peer = new XmppPeer(ConnectManager.HOST, ConnectManager.PORT, "other")) {
            XMPPHelper.getInstance().login();
            waitFor(() -> states.contains(XMPPHelper.LOGIN_AUTHORIZED_WRONG));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(1, states.stream().filter(s -> s == XMPPHelper.CONNECTING).count());
            assertTrue(!ConnectManager.isAuthenticated());
        }
    }

    @Test
    public void anUnreachableServerIsTriedThreeTimesThenLeft() throws Exception {
        XMPPHelper.getInstance().login();
        for (int attempt = 1; attempt <= 3; attempt++) {
            final int failures = attempt;
            waitFor(() -> states.stream().filter(s -> s == XMPPHelper.DISCONNECTED).count() == failures);
            Thread.sleep(300); // the login thread ends after it reports
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, states.stream().filter(s -> s == XMPPHelper.CONNECTING).count());
        assertEquals(3, states.stream().filter(s -> s == XMPPHelper.DISCONNECTED).count());
    }

    private int rows(String table, String where) {
        SQLiteDatabase db = new SQLiteManage(app, ACCOUNT).getReadableDatabase();
        try (Cursor c = db.query(table, null, where, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** Runs the main looper while the login thread and Smack's threads work, up to 15 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
