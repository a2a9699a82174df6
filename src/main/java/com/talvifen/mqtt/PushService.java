package com.talvifen.mqtt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.talvifen.service.MessageService;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The MQTT client of the message push. Started by MQTTHelper for the logged-in account (saved as
 * "deviceID"), it keeps a session under that id, listens on the topic of the same name and hands
 * each message, as the "messageStr" extra, to MessageService. The connection state goes out as the
 * ACTION_CONNECT_STATUS broadcast with "connectStatus": 1 connecting, 0 connected, -1 not
 * connected.
 */
public class PushService extends Service implements MqttCallbackExtended {
    private static final String TAG = "PushService";

    public static final String ACTION_CONNECT_STATUS = "torbetro.yongsheng.com.mqtt.ACTION_CONNECT_STATUS";
    private static final String ACTION_START = "torbetro.yongsheng.com.mqtt.START";
    private static final String ACTION_STOP = "torbetro.yongsheng.com.mqtt.STOP";
    private static final String ACTION_SEND = "torbetro.yongsheng.com.mqtt.SEND";
    private static final String EXTRA_MESSAGE = "message";

    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECTED = 0;
    public static final int STATUS_DISCONNECTED = -1;

    /**
     * The broker. The system property MQTT_HOST_PROPERTY, read on each connect, points the client
     * at another broker (a local one, say); without it this address is used.
     */
    public static String MQTT_HOST = "tcp://mqtt.qpi-host.example:1883";
    public static final String MQTT_HOST_PROPERTY = "qpi.mqtt.host";
    /**
     * Messages from the app (MQTTHelper.sendMessage) go to this topic.
     */
    public static String MQTT_SEND_TOPIC = "qpi/client/message";
    private static final int QOS = 1;
    private static final int KEEP_ALIVE_SECONDS = 60;
    private static final long RETRY_DELAY_MS = 30 * 1000L;

    /**
     * Connect, publish and disconnect all run on this one thread, in the order they were asked;
     * only this thread sets mClient.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile MqttClient mClient;
    private volatile String mDeviceId;
    private volatile boolean mStarted = false;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(ACTION_START);
        context.startService(intent);
    }

    public static void actionStop(Context context) {
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(ACTION_STOP);
        context.startService(intent);
    }

    public static void actionSendMessage(Context context, String message) {
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(ACTION_SEND);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A null intent is the system restarting the sticky service, and starts the client again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? ACTION_START : intent.getAction();
        if (ACTION_STOP.equals(action)) {
            stop();
            stopSelf();
            return START_NOT_STICKY;
        } else if (ACTION_SEND.equals(action)) {
            send(intent.getStringExtra(EXTRA_MESSAGE));
        } else {
            start();
        }
        return START_STICKY;
    }

    private void start() {
        final String deviceId = MySPUtilsName.getSP("deviceID", "");
        if (PublicFunctions.isStringNullOrEmpty(deviceId)) {
            NetWorkLogUtil.logE(TAG, "no deviceID, not connecting");
            return;
        }
        if (mStarted && deviceId.equals(mDeviceId)) {
            return;
        }
        // Another account since the last start: the old session ends first.
        stop();
        mStarted = true;
        mDeviceId = deviceId;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                connect(deviceId);
            }
        });
    }

    private void connect(String deviceId) {
        if (!mStarted || !deviceId.equals(mDeviceId)) {
            return;
        }
        sendStatus(STATUS_CONNECTING);
        try {
            if (mClient == null) {
                mClient = new MqttClient(System.getProperty(MQTT_HOST_PROPERTY, MQTT_HOST), deviceId, new MemoryPersistence());
                mClient.setCallback(this);
            }
            MqttConnectOptions options = new MqttConnectOptions();
            // The broker keeps the subscription and queued messages while the phone is away.
            options.setCleanSession(false);
            options.setAutomaticReconnect(true);
            options.setKeepAliveInterval(KEEP_ALIVE_SECONDS);
            mClient.connect(options);
        } catch (MqttException e) {
            NetWorkLogUtil.logE(TAG, "connect failed: " + e);
            sendStatus(STATUS_DISCONNECTED);
            retryLater(deviceId);
        }
    }

    /**
     * Automatic reconnect covers a lost connection only, so a failed first connect is retried
     * here while the service stays started.
     */
    private void retryLater(final String deviceId) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mStarted && deviceId.equals(mDeviceId)) {
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            connect(deviceId);
                        }
                    });
                }
            }
        }, RETRY_DELAY_MS);
    }

    private void send(final String message) {
        if (message == null) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MqttClient client = mClient;
                if (client == null || !client.isConnected()) {
                    NetWorkLogUtil.logE(TAG, "not connected, message dropped");
                    return;
                }
                try {
                    MqttMessage mqttMessage = new MqttMessage(message.getBytes(Charset.forName("UTF-8")));
                    mqttMessage.setQos(QOS);
                    client.publish(MQTT_SEND_TOPIC, mqttMessage);
                } catch (MqttException e) {
                    NetWorkLogUtil.logE(TAG, "publish failed: " + e);
                }
            }
        });
    }

    private void stop() {
        mStarted = false;
        mDeviceId = null;
        mHandler.removeCallbacksAndMessages(null);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MqttClient client = mClient;
                mClient = null;
                if (client == null) {
                    return;
                }
                try {
                    if (client.isConnected()) {
                        client.disconnect();
                    }
                    client.close();
                } catch (MqttException e) {
                    NetWorkLogUtil.logE(TAG, "disconnect failed: " + e);
                }
                sendStatus(STATUS_DISCONNECTED);
            }
        });
    }

    @Override
    public void onDestroy() {
        stop();
        mExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * Runs after the first connect and after every automatic reconnect; the topic is subscribed
     * again each time.
     */
    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        MqttClient client = mClient;
        String deviceId = mDeviceId;
        if (client == null || deviceId == null) {
            return;
        }
        try {
            client.subscribe(deviceId, QOS);
            NetWorkLogUtil.logE(TAG, "connected to " + serverURI + ", reconnect " + reconnect);
            sendStatus(STATUS_CONNECTED);
        } catch (MqttException e) {
            NetWorkLogUtil.logE(TAG, "subscribe failed: " + e);
            sendStatus(STATUS_DISCONNECTED);
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        NetWorkLogUtil.logE(TAG, "connection lost: " + cause);
        // Automatic reconnect is on, so the client is already trying again.
        sendStatus(mStarted ? STATUS_CONNECTING : STATUS_DISCONNECTED);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        String messageStr = new String(message.getPayload(), Charset.forName("UTF-8"));
        NetWorkLogUtil.logE(TAG, "message on " + topic + ": " + messageStr);
        Intent intent = new Intent(this, MessageService.class);
        intent.putExtra("messageStr", messageStr);
        startService(intent);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {

    }

    private void sendStatus(int status) {
        Intent intent = new Intent(ACTION_CONNECT_STATUS);
        intent.setPackage(getPackageName());
        intent.putExtra("connectStatus", status);
        sendBroadcast(intent);
    }
}
