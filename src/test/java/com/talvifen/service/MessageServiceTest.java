/*
 * Starts MessageService with a pushed message given as JSON in its "messageStr" extra, then checks
 * the broadcast the service sends in answer. The test alternates idling the main looper with
 * scanning the application's recorded broadcasts until one carries the chat-message action. It
 * then reads the MessageListItem from that broadcast's "message" extra. The assertions expect the
 * JSON's content to appear as getMsg, pushParams.functionId as getTaskId, and the flag to read
 * unread.
 */
package com.talvifen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.selnedor.model.MessageListItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {

    /** A pushed message handed to the worker is stored and announced to the chat screens. */
    @Test
    public void handsTheMessageOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, MessageService.class).putExtra("messageStr",
                "{\"from\":\"admin\",\"title\":\"Inspection\",\"messageBody\":{\"content\":\"Room 301 is due\",\"pushParams\":{\"type\":\"1\",\"functionId\":\"T7\"}}}");
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1, right after create.
        Robolectric.buildService(MessageService.class, start).create().startCommand(0, 1);

        Intent announced = null;
        // The loop allows up to 3000 rounds of 10 ms, about 30 seconds, before assertNotNull
        // fails. It stops after the first round in which a matching broadcast is seen.
        for (int i = 0; i < 3000 && announced == null; i++) {
            // Idling the main looper lets posted work run, so a broadcast sent from the service
            // gets recorded.
            shadowOf(Looper.getMainLooper()).idle();
            // (a copy: the service's thread sends while this one reads)
            for (Intent sent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
                if ("torbetro.yongsheng.com.com.notice.ui.chatmessage".equals(sent.getAction())) {
                    announced = sent;
                }
            }
            Thread.sleep(10);
        }
        assertNotNull(announced);
        MessageListItem message = (MessageListItem) announced.getSerializableExtra("message");
        assertEquals("Room 301 is due", message.getMsg());
        assertEquals("T7", message.getTaskId());
        assertEquals("flag_unread", message.getFlag());
    }
}
