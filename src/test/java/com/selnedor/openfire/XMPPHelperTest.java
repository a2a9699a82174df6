/*
 * Runs the XMPP login and PushService's listeners end to end against the chat server started by
 * StubServer. Each test stores auto-login credentials in shared preferences, registers a callback
 * that collects every connection state, and logs in through XMPPHelper. loginAndStartService waits
 * for CONNECTED and an online login_state, takes the service start that the login requested, and
 * creates PushService so its listeners run. Other accounts send stanzas over their own Smack
 * connections through send, while waitFor polls the user's SQLite tables and the recorded
 * broadcasts. tearDown destroys the service and clears the static connection and helper
 * references, so each test starts again from nothing.
 */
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

import com.example.stubserver.StubServer;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * XMPP chat and presence: XMPPHelper logs in through ConnectManager to the stand-in's chat server
 * (started with StubServer), starts PushService, and the service's listeners store what other
 * users send through it.
 */
@RunWith(RobolectricTestRunner.class)
public class XMPPHelperTest {
    /**
     * The app user and every sender account registered in chatServer share this one password.
     */
    private static final String ACCOUNT = "staff01";
    private static final String PASSWORD = "secret";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The status callback writes to this list and the waitFor conditions read it; a copy-on-write
     * list can be read safely while another thread adds to it.
     */
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private ServiceController<PushService> service;

    /** The chat's users on the stand-in: the app's and those who write to it. */
    @BeforeClass
    public static void chatServer() {
        StubServer.start();
        // Staff ids are given out from 90001 upward in array order: ACCOUNT gets 90001, lead01
        // 90002, and so on up to monitor at 90005.
        int id = 90001;
        for (String account : new String[]{ACCOUNT, "lead01", "lead02", "account01", "monitor"}) {
            StubServer.addUser("{\"staffId\":" + id++ + ",\"businessAccountDomain\":\"" + account
                    + "\",\"password\":\"" + PASSWORD + "\",\"enabledStatus\":1}");
        }
    }

    @Before
    public void setUp() {
        // These are the auto-login credentials for XMPPHelper.login.
        // aWrongPasswordIsReportedAndNotRetried overwrites password_pn afterwards so that its
        // login fails.
        MySPUtilsName.saveSP("autoLoginStatus", true);
        MySPUtilsName.saveSP("account_pn", ACCOUNT);
        MySPUtilsName.saveSP("password_pn", PASSWORD);
        // Every state the helper reports is added to states, where the waits and counts below look
        // for it.
        XMPPHelper.getInstance().registerConnectionStatusCallback(states::add);
    }

    @After
    public void tearDown() throws Exception {
        // service stays null in tests that never reach loginAndStartService, such as the
        // wrong-password test.
        if (service != null) {
            service.destroy();
        }
        // The connection lives in a static field, so it would carry over into the next test unless
        // it is disconnected and cleared here.
        XMPPConnection connection = ConnectManager.mXMPPConnection;
        if (connection != null && connection.isConnected()) {
            connection.disconnect();
        }
        ConnectManager.mXMPPConnection = null;
        XMPPHelper.mXmppHelper = null;
    }

    @Test
    public void loginStartsThePushServiceWhoseListenersStoreChatAndFriendRequests() throws Exception {
        loginAndStartService();

        send("lead01", chat("Room 3 is ready"));
        // The message must be stored exactly once, as an unread normal message from lead01.
        waitFor(() -> rows("chat_record_table", "chat_from='lead01' AND chat_content='Room 3 is ready'"
                + " AND chat_content_type='normal_message' AND flag='flag_unread'") == 1);
        // (a copy: Smack's thread sends while this one reads)
        waitFor(() -> new ArrayList<>(shadowOf(app).getBroadcastIntents()).stream().anyMatch(
                i -> "torbetro.yongsheng.com.com.notice.ui.chatmessage".equals(i.getAction())
                        && "lead01".equals(i.getStringExtra(SingleChatListener.SEND_FROM))));

        // A subscribe presence addressed to the app user is expected to be stored as a new-friend
        // row with status 0.
        Presence subscribe = new Presence(Presence.Type.subscribe);
        subscribe.setTo(ACCOUNT + "@" + ConnectManager.HOST);
        send("lead02", subscribe);
        waitFor(() -> rows("new_friends_table", "friends_name='lead02' AND friend_status=0") == 1);
    }

    @Test
    public void menuPushesKeepOneRowPerSenderAndMessageTypesPickTheirRecord() throws Exception {
        loginAndStartService();

        // A custom menu push carries an empty body and the menu id in the requestmenu property.
        send("account01", chat("", "requestmenu", "menu-1"));
        waitFor(() -> rows("chat_record_table", "chat_content_type='custom_menu' AND chat_content='menu-1'") == 1);
        send("account01", chat("", "requestmenu", "menu-2"));
        waitFor(() -> rows("chat_record_table", "chat_content_type='custom_menu' AND chat_content='menu-2'") == 1);
        // After a second menu from the same sender only one custom_menu row remains, and it holds
        // menu-2, so the newer push replaced the older one.
        assertEquals(1, rows("chat_record_table", "chat_content_type='custom_menu'"));

        // A MessageType property of warningRecord files the message as a warning record rather
        // than a normal message, which the zero count below confirms.
        send("monitor", chat("Pump 2 pressure low", "MessageType", "warningRecord"));
        waitFor(() -> rows("chat_record_table", "chat_content_type='warning_record_message'"
                + " AND chat_content='Pump 2 pressure low'") == 1);
        assertEquals(0, rows("chat_record_table", "chat_content_type='normal_message'"));
    }

    private void loginAndStartService() throws Exception {
        XMPPHelper.getInstance().login();
        // The login thread starts the service before it logs in, and stores the state after it
        // posts CONNECTED.
        waitFor(() -> states.contains(XMPPHelper.CONNECTED)
                && "online".equals(MySPUtilsName.getSP("login_state", "")));

        // Robolectric only records the login's startService intent, so the test checks which
        // service it names and then builds and creates PushService from that intent itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(PushService.class, started).create();
    }

    /** Another user of the chat server sends a stanza, through a client of their own. */
    private static void send(String account, Packet packet) throws Exception {
        // Each send opens, logs in, sends and closes its own connection with the resource pc, so a
        // sender shares no state with the app's connection.
        XMPPTCPConnection sender = new XMPPTCPConnection(new ConnectionConfiguration(ConnectManager.HOST, ConnectManager.PORT));
        sender.connect();
        sender.login(account, PASSWORD, "pc");
        sender.sendPacket(packet);
        // The pause gives the outgoing packet time to be written before the connection closes.
        Thread.sleep(100);
        sender.disconnect();
    }

    /**
     * Builds a chat message to the app user. When property is given, its first two values are one
     * name and value pair: chat("", "requestmenu", "menu-1") adds requestmenu=menu-1, and any
     * further values are ignored.
     */
    private static Message chat(String body, String... property) {
        Message message = new Message(ACCOUNT + "@" + ConnectManager.HOST, Message.Type.chat);
        message.setBody(body);
        if (property.length > 0) {
            JivePropertiesManager.addProperty(message, property[0], property[1]);
        }
        return message;
    }

    @Test
    public void aWrongPasswordIsReportedAndNotRetried() throws Exception {
        // With the stored password changed, the chat server rejects the login.
        MySPUtilsName.saveSP("password_pn", "other");
        XMPPHelper.getInstance().login();
        waitFor(() -> states.contains(XMPPHelper.LOGIN_AUTHORIZED_WRONG));
        // Advances the main looper's clock by ten seconds so that any delayed retry posted there
        // would run; a single CONNECTING state afterwards shows that none was made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, states.stream().filter(s -> s == XMPPHelper.CONNECTING).count());
        assertTrue(!ConnectManager.isAuthenticated());
    }

    private int rows(String table, String where) {
        // Opens the account's database under ACCOUNT's name and counts the rows that match where.
        SQLiteDatabase db = new SQLiteManage(app, ACCOUNT).getReadableDatabase();
        try (Cursor c = db.query(table, null, where, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** Runs the main looper while the login thread and Smack's threads work, up to 30 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep between rounds gives the login and Smack threads time to make progress
            // before the condition is checked again.
            Thread.sleep(20);
        }
    }
}
