package torbetro.yongsheng.com.ddshare;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DDShareActivityTest {

    /**
     * DingTalk answers a share at <package>.ddshare.DDShareActivity, which must be exported; with
     * the Umeng share stand-in no share is under way, so the callback closes at once.
     */
    @Test
    public void dingTalksCallbackClosesAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent answer = new Intent().setComponent(new ComponentName(app.getPackageName(),
                app.getPackageName() + ".ddshare.DDShareActivity"));
        assertTrue(app.getPackageManager().getActivityInfo(answer.getComponent(), 0).exported);

        DDShareActivity callback = Robolectric.buildActivity(DDShareActivity.class, answer).setup().get();
        assertTrue(callback.isFinishing());
    }
}
