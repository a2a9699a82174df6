/*
 * Robolectric tests that drive the ad actions of EbeiPlugins the way an H5 page would. Each test
 * calls execute with an action name and one string argument. Every PluginResult sent to the shared
 * callback is recorded as "OK " or "ERROR " followed by its message. openPage builds a bare
 * AppCompatActivity and initialises the plugin against it. adsOn writes the draw-times,
 * banner-show and banner-id preferences. call runs one action and then idles the main looper ten
 * times, so answers posted later arrive before the asserts.
 */
package com.talvifen.admanage.adscope;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.talvifen.cordova.EbeiPlugins;
import com.talvifen.util.sp.MySPUtilsName;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The H5 page's banner ads through the Cordova plugin; the ad SDK answers "no ad". */
@RunWith(RobolectricTestRunner.class)
public class H5AdTest {
    private AppCompatActivity page;
    private EbeiPlugins plugin;
    /**
     * Answers in arrival order, one entry per result sent.
     */
    private final List<String> answers = new ArrayList<>();
    private final CallbackContext callback = new CallbackContext("ad", null) {
        @Override
        public void sendPluginResult(PluginResult result) {
            // getStatus returns an int, so it is compared with the ordinal of Status.OK; any other
            // status is recorded as ERROR.
            answers.add((result.getStatus() == PluginResult.Status.OK.ordinal() ? "OK " : "ERROR ")
                    + result.getStrMessage());
        }
    };

    @Before
    public void openPage() {
        page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        plugin = new EbeiPlugins();
        // Only the activity is given; the web view and preferences are null.
        plugin.privateInitialize("EbeiPlugins", new CordovaInterfaceImpl(page), null, null);
    }

    @Test
    public void listAndDetailBannersAnswerNoAdAndCanAskAgain() throws Exception {
        adsOn();
        // Counted before the requests, so a banner frame left attached to the decor view would
        // show up as an extra child.
        int windowViews = decor().getChildCount();

        call("webRequestAd", "");
        call("webRequestAd", "");
        call("webDetailsRequestad", "");

        // Each request tried the SDK again and left no empty banner frame over the page.
        assertEquals(3, answers.size());
        for (String answer : answers) {
            // The failure message embeds the SDK's NO_AD constant.
            assertEquals("ERROR 加载失败:" + xyz.adscope.amps.AMPSSDK.NO_AD, answer);
        }
        assertEquals(windowViews, decor().getChildCount());
    }

    @Test
    public void configurationDecidesWhetherABannerIsAsked() throws Exception {
        // No draw rule configured: no request at all.
        call("webRequestAd", "");
        call("webDetailsRequestad", "");
        // Draw rule on but banners switched off.
        MySPUtilsName.saveSP("ad_draw_times", 1);
        call("pageShowBeiZiAd", "true");
        call("detailsShowbeiziad", "true");

        assertEquals("ERROR 规则不展示", answers.get(0));
        assertEquals("ERROR 规则不展示", answers.get(1));
        assertEquals("ERROR contentShowbeiziad Banner根据配置不允许被展示", answers.get(2));
        assertEquals("ERROR contentShowbeiziad Banner根据配置不允许被展示", answers.get(3));
    }

    private void adsOn() {
        MySPUtilsName.saveSP("ad_draw_times", 1);
        MySPUtilsName.saveSP("banner_ad_is_show", "true");
        MySPUtilsName.saveSP("banner_app_ad_id", "15349");
    }

    private ViewGroup decor() {
        return (ViewGroup) page.getWindow().getDecorView();
    }

    /** Runs one H5 command and the SDK's answers (one retry each main-loop turn). */
    private void call(String action, String param) throws Exception {
        plugin.execute(action, new JSONArray().put(param), callback);
        // Ten rounds let answers that post further work, such as a retry, run through before
        // returning.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
