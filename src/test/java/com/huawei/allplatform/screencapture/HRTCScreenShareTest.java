/*
 * Tests the screen-share consent step. The assistant activity asks for consent when it starts, and
 * the answer decides whether the share service is started. On consent, the service is built from
 * the started intent and must be in the foreground with its notification attached; on refusal, no
 * service is started. In both cases the assistant must finish.
 */
package com.huawei.allplatform.screencapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

/** Screen share: the consent request, and the foreground service that takes the projection. */
@RunWith(RobolectricTestRunner.class)
public class HRTCScreenShareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void consentStartsTheShareServiceInTheForeground() {
        HRTCScreenShareAssistantActivity assistant = Robolectric.buildActivity(HRTCScreenShareAssistantActivity.class).setup().get();
        // The consent request is the activity the assistant started for a result, and its intent
        // is passed back along with the answer.
        ShadowActivity.IntentForResult ask = shadowOf(assistant).getNextStartedActivityForResult();
        // RESULT_OK comes back with an empty Intent as its data; the assistant must then finish
        // and have started the share service.
        shadowOf(assistant).receiveResult(ask.intent, Activity.RESULT_OK, new Intent());
        assertTrue(assistant.isFinishing());

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(HRTCScreenShareService.class.getName(), start.getComponent().getClassName());
        // create and then startCommand(0, 1) run the service once with no flags.
        ServiceController<HRTCScreenShareService> share =
                Robolectric.buildService(HRTCScreenShareService.class, start).create().startCommand(0, 1);
        // The projection may only be made while this foreground service runs.
        assertTrue(shadowOf(share.get()).isLastForegroundNotificationAttached());
        // The foreground notification's title must be the literal "Screen share".
        assertEquals("Screen share", shadowOf(share.get()).getLastForegroundNotification()
                .extras.getString(android.app.Notification.EXTRA_TITLE));
    }

    @Test
    public void refusalLeavesTheShareWithoutProjection() {
        HRTCScreenShareAssistantActivity assistant = Robolectric.buildActivity(HRTCScreenShareAssistantActivity.class).setup().get();
        // The refusal is RESULT_CANCELED with null data.
        shadowOf(assistant).receiveResult(shadowOf(assistant).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertTrue(assistant.isFinishing());
        // No share service, so nothing takes a projection.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
