/*
 * Checks under Robolectric that the face test activity resolves through the package manager. It
 * then checks that the activity's button starts the liveness activity, that the started intent
 * resolves, and that it can be set up without throwing.
 */
package com.talvifen.faceplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.talvifen.util.Phone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class BaiduFaceTestActivityTest {

    /** The face test screen (nothing opens it) is registered; its button opens the liveness screen, which comes up. */
    @Test
    public void theFaceTestScreenOpensTheLivenessScreen() {
        Phone.ready();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaiduFaceTestActivity.class);
        // resolveActivity returns null when no manifest entry matches the intent, so this proves
        // the screen is registered.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        BaiduFaceTestActivity test = Robolectric.buildActivity(BaiduFaceTestActivity.class, intent).setup().get();
        test.findViewById(R.id.button).performClick();

        Intent liveness = Shadows.shadowOf(test).getNextStartedActivity();
        assertEquals(FaceLivenessActivity.class.getName(), liveness.getComponent().getClassName());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(liveness, 0));
        // No assertion follows: the test passes as long as creating, starting and resuming the
        // liveness activity does not throw.
        Robolectric.buildActivity(FaceLivenessActivity.class, liveness).setup();
    }
}
