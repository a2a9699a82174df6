/*
 * Feeds WXEntryActivity responses built with WeChat's open SDK and sent through MMessageActV2, so
 * the intent it gets is the one WeChat itself would start. fromWeChat builds and sends that
 * intent, starts the activity with it and idles the main looper before returning. The tests then
 * read what the activity produced from the shared Robolectric application: a login broadcast, a
 * toast, or the Cordova callback of a payByApp call made before the answer arrives.
 */
package torbetro.yongsheng.com.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.talvifen.cordova.CordovaBaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.channel.MMessageActV2;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** WeChat's answers, sent as the WeChat app sends them to <package>.wxapi.WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * The Robolectric application records started activities and sent broadcasts, which fromWeChat
     * and lastBroadcast read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** What WeChat starts: the response's bundle, its token and checksum, for the app's entry class. */
    private Intent fromWeChat(BaseResp resp) throws Exception {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=app";
        args.bundle = bundle;
        // Under Robolectric the start is only recorded, so the started intent is taken back next
        // and used to build the activity.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityInfo entry = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        // Must be exported, since WeChat starts this activity from another app.
        assertTrue(entry.exported);
        // setup runs create, start and resume with the intent; idling the main looper then runs
        // anything posted, so broadcasts and toasts exist before the caller asserts.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return intent;
    }

    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Searches from the end, so the newest matching broadcast wins when a test sent several.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        // Null means no broadcast with that action was sent.
        return null;
    }

    @Test
    public void aLoginCodeIsBroadcastToTheApp() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The code is arbitrary; the test only checks that it reaches the "weChatCode" extra
        // unchanged.
        resp.code = "081Xyz";
        resp.state = "wechat_sdk_1";
        fromWeChat(resp);

        Intent login = lastBroadcast("torbetro.yongsheng.com.ACTION_WEIXIN_LOGIN");
        assertNotNull(login);
        assertEquals("081Xyz", login.getStringExtra("weChatCode"));
        // The broadcast is limited to this app's package.
        assertEquals(app.getPackageName(), login.getPackage());
    }

    /** A refused login or pay is shown and goes nowhere else. */
    @Test
    public void aFailedAnswerIsOnlyShown() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        resp.errStr = "用户拒绝授权";
        fromWeChat(resp);

        // A failed answer sends no login broadcast, and the toast text is errStr as given.
        assertNull(lastBroadcast("torbetro.yongsheng.com.ACTION_WEIXIN_LOGIN"));
        assertEquals("用户拒绝授权", ShadowToast.getTextOfLatestToast());
    }

    /**
     * H5 payByApp (WeChat through ChinaUMS) waits for the pay mini program's answer, which WeChat
     * hands to WXEntryActivity; its extMsg decides the result, 1000 standing for a cancel.
     */
    @Test
    public void theMiniProgramPayResultReachesTheH5Page() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registers a package under WeChat's package name, so lookups for it succeed.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        ShadowEnvironment.addExternalDir("sdcard");
        Intent open = new Intent(app, CordovaBaseActivity.class).putExtra("url", "https://h5.example/pay");
        CordovaBaseActivity page = Robolectric.buildActivity(CordovaBaseActivity.class, open).setup().get();

        // errCode 0 gives a result whose message is resultCode "1".
        assertEquals("{\"resultCode\":\"1\"}", pay(page, "{\"errCode\":0,\"errStr\":\"支付成功\"}").getMessage());
        PluginResult cancelled = pay(page, "{\"errCode\":1000,\"errStr\":\"用户取消\"}");
        // getStatus returns an int, so it is compared with the enum's ordinal.
        assertEquals(PluginResult.Status.ERROR.ordinal(), cancelled.getStatus());
        JSONObject answer = new JSONObject(cancelled.getMessage());
        // errCode 1000 comes back as ERR_USER_CANCEL, with errStr passed through as msg.
        assertEquals(String.valueOf(BaseResp.ErrCode.ERR_USER_CANCEL), answer.getString("resultCode"));
        assertEquals("用户取消", answer.getString("msg"));
    }

    private PluginResult pay(CordovaBaseActivity page, String extMsg) throws Exception {
        List<PluginResult> answers = new ArrayList<>();
        // Overriding sendPluginResult collects the plugin's answers here instead of sending them
        // to the page.
        CallbackContext callback = new CallbackContext("pay", page.getWebView().getCordovaWebView()) {
            @Override
            public void sendPluginResult(PluginResult result) {
                answers.add(result);
            }
        };
        // orderString holds JSON inside a JSON string, so its quotes are escaped twice: once for
        // Java, once for JSON.
        String order = "{\"payType\":\"1\",\"payChannel\":\"chinaums\",\"orderString\":\"{\\\"tn\\\":\\\"T1\\\"}\"}";
        page.getWebView().getCordovaWebView().getPluginManager().getPlugin("EbeiPlugins")
                .execute("payByApp", new JSONArray().put(order), callback);
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, there is still no answer: the plugin holds the callback until the mini
        // program's response arrives.
        assertTrue(answers.isEmpty());

        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.extMsg = extMsg;
        fromWeChat(resp);
        // Exactly one answer shows that the response completed the pending call once.
        assertEquals(1, answers.size());
        return answers.get(0);
    }
}
