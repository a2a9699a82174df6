/*
 * Exercises MQTT push end to end. startBroker() runs an in-memory Moquette broker on a free
 * loopback port and points PushService at it through a system property. Each test starts
 * PushService from the intent that MQTTHelper.startWork queued, and awaitStatus() polls broadcasts
 * for the connection state. A second Paho client plays the business server, publishing to the
 * user's topic or subscribing to the send topic. Received messages are handed to MessageService,
 * which stores them in the chat table and broadcasts them; stopping also goes through a queued
 * service intent and must end in a disconnected broadcast.
 */
package com.talvifen.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.selnedor.model.MessageListItem;
import com.talvifen.attendance.ui.QPIGeofence;
import com.selnedor.utility.SQLiteManage;
import com.talvifen.service.MessageService;
import com.talvifen.util.sp.MySPUtilsName;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** MQTT push: a broker on loopback, the app's client service, the message queue, the database. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Server broker;
    /**
     * Kept for the test's own client, which must reach the same broker as the service.
     */
    private String brokerUri;

    @Before
    public void startBroker() throws Exception {
        // Binding port 0 asks the system for a free port; the socket is closed again so the broker
        // can bind that port.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        // Only plain TCP is served, with no on-disk store and anonymous access, so clients need no
        // credentials and nothing survives between tests.
        config.setProperty("websocket_port", "disabled");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("telemetry_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(config));
        brokerUri = "tcp://127.0.0.1:" + port;
        // PushService reads its broker address from this property, so it must be set before the
        // service connects.
        System.setProperty(PushService.MQTT_HOST_PROPERTY, brokerUri);
        MessageHelper.stopMessage();
        SQLiteManage.closeSQLiteManage();
    }

    @After
    public void stopBroker() {
        // Cleared so the address does not carry over into other test classes.
        System.clearProperty(PushService.MQTT_HOST_PROPERTY);
        broker.stopServer();
    }

    @Test
    public void aMessageForTheUserIsStoredAndAnnounced() throws Exception {
        MySPUtilsName.saveSP("userAccount", "zhanggong");
        // startWork only queues a start of PushService; the test builds the service from that
        // queued intent itself.
        MQTTHelper.startWork(app);
        ServiceController<PushService> push = Robolectric.buildService(PushService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Waits for the connected broadcast before publishing, since an MQTT message sent to a
        // topic with no subscriber yet would be dropped.
        awaitStatus(PushService.STATUS_CONNECTED);

        MqttClient server = new MqttClient(brokerUri, "business-server", new MemoryPersistence());
        server.connect();
        // The topic is the account saved above; the JSON carries sender, time, title and a body
        // whose pushParams give the type and functionId.
        server.publish("zhanggong", new MqttMessage(("{\"from\":\"dispatcher\",\"time\":\"2024-05-01 10:00:00\","
                + "\"title\":\"Work order\",\"messageBody\":{\"content\":\"Leak in B2-1203\","
                + "\"pushParams\":{\"type\":\"crmtask\",\"functionId\":\"wo-88\"}}}").getBytes(StandardCharsets.UTF_8)));
        server.disconnect();
        Intent queued = null;
        // The service hands the message on as a started MessageService intent; this polls for it
        // for up to 3000 tries of 10 ms.
        for (int i = 0; i < 3000 && queued == null; i++) {
            Thread.sleep(10);
            queued = shadowOf(app).getNextStartedService();
        }
        assertNotNull("no message reached the app", queued);
        // Robolectric does not run started services, so the queued MessageService intent is run by
        // hand.
        Robolectric.buildService(MessageService.class, queued).create().startCommand(0, 1);

        Intent announced = null;
        for (int i = 0; i < 3000 && announced == null; i++) {
            Thread.sleep(10);
            // Paho's thread sends while this one reads: look at a copy.
            for (Object o : shadowOf(app).getBroadcastIntents().toArray()) {
                Intent sent = (Intent) o;
                if ("torbetro.yongsheng.com.com.notice.ui.chatmessage".equals(sent.getAction())) {
                    announced = sent;
                }
            }
        }
        assertNotNull(announced);
        // The sender extra is the message's from field.
        assertEquals("dispatcher", announced.getStringExtra(MessageHelper.SEND_FROM));
        assertEquals("Leak in B2-1203", ((MessageListItem) announced.getSerializableExtra("message")).getMsg());
        try (Cursor rows = SQLiteManage.getInstance(app).selectChatContent("chat_to = 'zhanggong'")) {
            // One row per message: content, pushParams type, functionId and time land in
            // chat_content, chat_content_type, task_id and chat_content_time, and the new row is
            // unread.
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("Leak in B2-1203", rows.getString(rows.getColumnIndex("chat_content")));
            assertEquals("crmtask", rows.getString(rows.getColumnIndex("chat_content_type")));
            assertEquals("wo-88", rows.getString(rows.getColumnIndex("task_id")));
            assertEquals("2024-05-01 10:00:00", rows.getString(rows.getColumnIndex("chat_content_time")));
            assertEquals("flag_unread", rows.getString(rows.getColumnIndex("flag")));
        }

        // The stop request is another queued intent, delivered to the same service instance with
        // start id 2.
        MQTTHelper.stopWork(app);
        push.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        awaitStatus(PushService.STATUS_DISCONNECTED);
    }

    /** The geofence's report goes out through push and says whether the user is inside the fence. */
    @Test
    public void aFenceReportSaysWhetherTheUserIsInside() throws Exception {
        MySPUtilsName.saveSP("userAccount", "zhanggong");
        MQTTHelper.startWork(app);
        ServiceController<PushService> push = Robolectric.buildService(PushService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        awaitStatus(PushService.STATUS_CONNECTED);
        BlockingQueue<String> reports = new LinkedBlockingQueue<>();
        MqttClient server = new MqttClient(brokerUri, "business-server", new MemoryPersistence());
        server.connect();
        // The service's outgoing reports arrive on Paho's callback thread and go into a blocking
        // queue that the test thread polls.
        server.subscribe(PushService.MQTT_SEND_TOPIC, (topic, m) -> reports.add(new String(m.getPayload(), StandardCharsets.UTF_8)));

        QPIGeofence fence = new QPIGeofence(app);
        // A circle of radius 5000 around longitude 121.47, latitude 31.23.
        fence.createCircularFence("121.47,31.23", 5000);
        fence.onLocationClientLocated("121.60", "31.23", "", "", ""); // about 12 km east of the centre
        Intent send = null;
        for (int i = 0; i < 3000 && send == null; i++) {
            Thread.sleep(10);
            send = shadowOf(app).getNextStartedService();
        }
        assertNotNull("no report was sent", send);
        // The report travels as another service intent, delivered to the running service with
        // start id 2.
        push.withIntent(send).startCommand(0, 2);
        // Waits up to 30 seconds for the report to pass through the broker to the subscriber.
        String report = reports.poll(30, TimeUnit.SECONDS);
        server.disconnect();
        assertNotNull(report);
        // For this position outside the circle, the report's status is 1 and its userid is the
        // saved account.
        assertEquals("1", new JSONObject(report).getString("status"));
        assertEquals("zhanggong", new JSONObject(report).getString("userid"));

        MQTTHelper.stopWork(app);
        push.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        awaitStatus(PushService.STATUS_DISCONNECTED);
    }

    @Test
    public void withoutALoggedInAccountNothingConnects() {
        // An empty account makes startWork queue no service start.
        MySPUtilsName.saveSP("userAccount", "");
        MQTTHelper.startWork(app);
        assertNull(shadowOf(app).getNextStartedService());

        // The service started without an account stays offline too.
        MySPUtilsName.saveSP("deviceID", "");
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // (the other test's client may still announce its own disconnect, and its message)
        for (Object o : shadowOf(app).getBroadcastIntents().toArray()) {
            if (PushService.ACTION_CONNECT_STATUS.equals(((Intent) o).getAction())) {
                // The fallback 99 matches neither status, so a status broadcast without the extra
                // fails here.
                assertEquals(PushService.STATUS_DISCONNECTED, ((Intent) o).getIntExtra("connectStatus", 99));
            }
        }
    }

    /**
     * Polls every 10 ms, up to 3000 times (about 30 seconds), for a connect status broadcast with
     * the wanted value; earlier broadcasts are not cleared, so a status sent before the call also
     * counts.
     */
    private void awaitStatus(int status) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            // Paho's thread sends while this one reads: look at a copy.
            for (Object o : shadowOf(app).getBroadcastIntents().toArray()) {
                Intent sent = (Intent) o;
                if (sent != null && PushService.ACTION_CONNECT_STATUS.equals(sent.getAction())
                        && sent.getIntExtra("connectStatus", 99) == status) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no connection status " + status);
    }
}
