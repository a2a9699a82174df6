/*
 * Drives EbeiPlugins actions through H5Page, the way a page's cordova.exec reaches them, and
 * checks the effect each one leaves: the title bar, the javascript: URL loaded into the WebView,
 * the Intent the page starts, the dialog shown, the shared-preference values or the PluginResult
 * the page receives. Commands that answer from a background task are waited for with Answer.await,
 * and the others are read right after call has idled the main looper. Activity results, dialog
 * taps and the JavaScript bridge feed answers back the way a user or a page would. Each test
 * builds its own page.
 */
package com.talvifen.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtevik.scan.QRCodeScanActivity;
import com.talvifen.model.Project;
import com.talvifen.testing.Taps;
import com.talvifen.ui.main.HomeMainActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.PluginResult;
import org.jeremyup.cordova.x5engine.X5WebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import torbetro.yongsheng.com.R;

/** The EbeiPlugins command families, each called as a page's cordova.exec calls them. */
@RunWith(RobolectricTestRunner.class)
public class EbeiPluginsTest {
    /**
     * PluginResult.getStatus returns an int, so the ERROR status is kept as its ordinal for direct
     * comparison.
     */
    private static final int ERROR = PluginResult.Status.ERROR.ordinal();

    /**
     * Grants the runtime permissions to the application. It must run before the call that checks
     * them, so the action goes ahead instead of asking the user.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Pops the next started intent, so successive calls see intents in start order. It returns
     * null when none is queued, which the polling loop in photoFileAndMedia relies on.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pageChromeAndNavigation() throws Exception {
        H5Page page = new H5Page("https://h5.example/home");
        assertTrue(page.call("EbeiPlugins", "setNavigationItemTitle", "Problems").ok());
        // The title is read back from the tvTitle view, so the update must have run on the main
        // looper that call idles.
        assertEquals("Problems", ((TextView) page.activity.findViewById(R.id.tvTitle)).getText().toString());
        page.call("EbeiPlugins", "setNavigationBarHidden", true);
        assertEquals(View.GONE, page.activity.findViewById(R.id.titleBar).getVisibility());

        // A notification reaches the listening pages as a DOM event.
        page.call("EbeiPlugins", "postNotification", "refreshList", "{\"id\":3}");
        // The notification is delivered by loading a javascript: URL into the underlying WebView.
        // The last loaded URL must hold the quoted event name and the payload as raw JSON.
        String js = shadowOf((WebView) page.activity.getWebView().getView()).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:") && js.contains("\"refreshList\"") && js.contains("{\"id\":3}"));
        // A quote in the name stays inside the event's name.
        page.call("EbeiPlugins", "postNotification", "driver's-list", "{}");
        js = shadowOf((WebView) page.activity.getWebView().getView()).getLastLoadedUrl();
        // The name with an apostrophe must sit inside a double-quoted literal passed to initEvent,
        // so the single quote does not end the string.
        assertTrue(js, js.contains("initEvent(\"driver's-list\","));

        // A new H5 page, with its query, replaces this one.
        page.call("EbeiPlugins", "openCordovaPage", "{\"url\":\"https://h5.example/app/\",\"path\":\"list\","
                + "\"query\":{\"tab\":\"2\"},\"closeCurrentVC\":true}");
        // With closeCurrentVC true, the action both starts the new page and finishes this one, as
        // the check below shows.
        Intent next = nextStarted(page.activity);
        assertEquals(CordovaBaseActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        assertTrue(url, url.startsWith("https://h5.example/app/list?") && url.contains("tab=2") && url.contains("indexPage=1"));
        assertTrue(page.activity.isFinishing());

        // A table popup answers with the rows chosen.
        H5Page.Answer table = page.call("EbeiPlugins", "lJTablePopup", "{\"title\":\"Unit\",\"columns\":"
                + "[{\"text\":\"A\",\"value\":\"1\",\"isSelect\":true},{\"text\":\"B\",\"value\":\"2\"}]}");
        // The latest dialog is the popup just shown, and tapping rey_ok confirms whatever rows are
        // selected.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rey_ok).performClick();
        // The answer is a JSON array of the chosen column objects. Only row A is marked isSelect,
        // so the array holds one object, whose value is "1".
        JSONObject chosen = new JSONArray(table.message()).getJSONObject(0);
        assertEquals("1", chosen.getString("value"));
        assertEquals(1, new JSONArray(table.message()).length());

        // With nothing preselected, the row tapped is the choice.
        H5Page.Answer picked = page.call("EbeiPlugins", "lJTablePopup", "{\"title\":\"Unit\",\"columns\":"
                + "[{\"text\":\"A\",\"value\":\"1\"},{\"text\":\"B\",\"value\":\"2\"}]}");
        dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.recyclerView);
        // A RecyclerView has no child rows until it is measured and laid out, so it gets an exact
        // 1080 by 1000 size before getChildAt(1) can return row B.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1000);
        Taps.tap(rows.getChildAt(1));
        Taps.tap(dialog.findViewById(R.id.rey_ok));
        // Tapping row B and then confirming gives an array whose first object has value "2".
        assertEquals("2", new JSONArray(picked.message()).getJSONObject(0).getString("value"));
    }

    @Test
    public void openNativeScreens() throws Exception {
        H5Page page = new H5Page("https://h5.example/home");
        // openNativePage maps "problemDetail" to the problem detail activity, started with the web
        // action, and passes quesTaskId on as the "PROBLEM ID" extra.
        page.call("EbeiPlugins", "openNativePage", "problemDetail", "{\"quesTaskId\":\"q-7\",\"taskCategory\":\"2\"}");
        Intent detail = nextStarted(page.activity);
        assertEquals("com.talvifen.building.inspection.problem.BIProblemDetailActivity", detail.getComponent().getClassName());
        assertEquals("torbetro.yongsheng.com.ACTION_FROM_WEB", detail.getAction());
        assertEquals("q-7", detail.getStringExtra("PROBLEM ID"));

        // The project picker's choice comes back to the page.
        H5Page.Answer answer = page.call("EbeiPlugins", "selectProject", "pos-1");
        // selectProject starts the picker for a result and passes positionId along. The page's
        // answer stays empty until that result comes back.
        ShadowActivity.IntentForResult picker = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals("com.talvifen.ui.QPIProjectSelectionTwoActivity", picker.intent.getComponent().getClassName());
        assertEquals("pos-1", picker.intent.getStringExtra("positionId"));
        Project project = new Project();
        project.setProjectId("p-1");
        project.setProjectName("North Park");
        project.setAreaId("a-1");
        project.setProjectArea("North");
        // receiveResult delivers the picked Project under the extra key the plugin reads. The page
        // then gets the project as JSON, with projectArea sent as projectAreaName.
        shadowOf(page.activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME", project));
        JSONObject chosen = new JSONObject(answer.message());
        assertEquals("p-1", chosen.getString("projectId"));
        assertEquals("North", chosen.getString("projectAreaName"));
    }

    @Test
    public void sessionAndUserInfo() throws Exception {
        // The values are saved before the page exists. getLocalUserInfo returns them with renamed
        // keys: userId as userid, client_token as token, and the permission_crm string as the
        // userPermission array.
        MySPUtilsName.saveSP("userId", "u-1");
        MySPUtilsName.saveSP("userName", "Li Lei");
        MySPUtilsName.saveSP("client_token", "tok-1");
        MySPUtilsName.saveSP("permission_crm", "[\"problem.close\"]");
        H5Page page = new H5Page("https://h5.example/home");

        JSONObject user = new JSONObject(page.call("EbeiPlugins", "getLocalUserInfo").message());
        assertEquals("u-1", user.getString("userid"));
        assertEquals("Li Lei", user.getString("userName"));
        assertEquals("tok-1", user.getString("token"));
        assertEquals("problem.close", user.getJSONArray("userPermission").getString(0));

        page.call("EbeiPlugins", "changeTaskNum", "5");
        // The main looper is idled once more before homeMainTaskNum is read, so an update
        // delivered through it has landed. The string "5" arrives as the Integer 5.
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(5), HomeMainActivity.homeMainTaskNum.getValue());

        // Logging out empties the token, sets isLoginOffline, starts the service with the STOP
        // action, starts another screen and finishes the page. The lines below check each of
        // these.
        assertTrue(page.call("EbeiPlugins", "loginOutCommand").ok());
        assertEquals("", MySPUtilsName.getSP("client_token", "x"));
        assertTrue(MySPUtilsName.getSP("isLoginOffline", false));
        assertEquals("torbetro.yongsheng.com.mqtt.STOP",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        assertNotNull(nextStarted(page.activity));
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void photoFileAndMedia() throws Exception {
        grant("android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.txt");
        Files.write(file.toPath(), "site note".getBytes(StandardCharsets.UTF_8));
        H5Page page = new H5Page("https://h5.example/home");

        // getFileBase64 answers from a background task, hence await. Decoding the answer with
        // Base64.DEFAULT gives back the file's text.
        String base64 = page.call("EbeiPlugins", "getFileBase64", file.getPath()).await().message();
        assertEquals("site note", new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8));

        // The photo record points bigimageUrl at the same file. Its fileBase64 must therefore
        // equal the string getFileBase64 returned.
        JSONObject photo = new JSONObject().put("bigimageUrl", file.getPath()).put("imageUrl", "").put("imageId", "i")
                .put("fileId", "f").put("mediaType", "1").put("recordTime", "");
        JSONObject data = new JSONObject(page.call("EbeiPlugins", "getPhotoData", photo.toString()).message());
        assertEquals(base64, data.getString("fileBase64"));

        JSONObject attributes = new JSONObject(page.call("EbeiPlugins", "getMediaFileAttributes",
                "{\"fileUrl\":\"" + file.getPath() + "\"}").await().message());
        // A text file has no playable media, so the attributes come back with duration 0 and an
        // empty thumbnail.
        assertEquals(0, attributes.getInt("duration"));
        assertEquals("", attributes.getString("thumbnail"));

        // With the camera as the only source, the capture screen opens at once, without a chooser.
        assertEquals(0, page.call("EbeiPlugins", "takePhoto", "{\"enabledcamera\":true}").results.size());
        Intent camera = null;
        // The capture screen starts later, so the loop polls: every 20 ms it idles the main looper
        // and pops the next intent. It gives up after 1500 rounds, about 30 seconds, and if camera
        // is still null the next line fails.
        for (int i = 0; i < 1500 && camera == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            camera = nextStarted(page.activity);
        }
        assertEquals("com.evrador.easyphotos.ui.EasyPhotosActivity", camera.getComponent().getClassName());
    }

    @Test
    public void scanningFaceAndLocation() throws Exception {
        grant("android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION");
        H5Page page = new H5Page("https://h5.example/home");

        // The scanner screen decodes a code and the page receives its text.
        H5Page.Answer scan = page.call("EbeiPlugins", "scanQRCode");
        Intent scanner = nextStarted(page.activity);
        assertEquals(QRCodeScanActivity.class.getName(), scanner.getComponent().getClassName());
        // The scanner activity is built from the started intent and reports a decoded text through
        // its success callback. The looper is then idled so the text reaches the page's answer.
        Robolectric.buildActivity(QRCodeScanActivity.class, scanner).setup().get().onScanQRCodeSuccess("ROOM-3-101");
        ShadowLooper.idleMainLooper();
        assertEquals("ROOM-3-101", scan.message());

        // carScan and liveDetect are checked only by the screen they start. Their answers are not
        // read.
        page.call("EbeiPlugins", "carScan");
        assertEquals("com.altato.ocr.OcrCarScanActivity", nextStarted(page.activity).getComponent().getClassName());
        page.call("EbeiPlugins", "liveDetect");
        assertEquals("client.face.FaceCameraActivity", nextStarted(page.activity).getComponent().getClassName());

        // The location stand-in gets no fix, which the page is told.
        H5Page.Answer location = page.call("EbeiPlugins", "getUserLocation").await();
        // Without a location fix, the last result the page gets is an ERROR.
        assertEquals(ERROR, location.last().getStatus());
    }

    @Test
    public void phoneAndDevice() throws Exception {
        grant("android.permission.CALL_PHONE");
        H5Page page = new H5Page("https://h5.example/home");

        JSONObject version = new JSONObject(page.call("EbeiPlugins", "getSystemVersion").message());
        assertEquals("android", version.getString("appType"));
        // versionCode and build must hold the same value.
        assertEquals(version.getString("versionCode"), version.getString("build"));
        // Only the OK status of the ROM name and network status is checked, because their values
        // depend on the device.
        assertTrue(page.call("EbeiPlugins", "getPhoneRomName").ok());
        assertTrue(page.call("EbeiPlugins", "getNetworkStatus").ok());

        page.call("EbeiPlugins", "sendMessage", "{\"phoneNumber\":\"10086\",\"text\":\"on site\"}");
        Intent sms = nextStarted(page.activity);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The phone number goes into an smsto: URI on a SENDTO intent. The message text is not
        // checked.
        assertEquals("smsto:10086", sms.getDataString());

        page.call("EbeiPlugins", "makePhoneCall", "10086");
        Intent call = nextStarted(page.activity);
        // Only the tel: prefix and the trailing number are checked, so any text between them
        // passes.
        assertTrue(call.getDataString(), call.getDataString().startsWith("tel:") && call.getDataString().endsWith("10086"));
    }

    @Test
    public void paymentAndThirdPartyAuthAnswerUnpaidOrNotAvailable() throws Exception {
        H5Page page = new H5Page("https://h5.example/pay");

        // payType "2" answers from a background task, hence await. It ends in ERROR with
        // resultCode "4000".
        H5Page.Answer alipay = page.call("EbeiPlugins", "payByApp",
                "{\"payType\":\"2\",\"payChannel\":\"\",\"orderString\":\"biz_content=1\"}").await();
        assertEquals(ERROR, alipay.last().getStatus());
        assertEquals("4000", new JSONObject(alipay.message()).getString("resultCode"));

        // payType "1" answers at once with resultCode "-1". An unrecognised payType such as "7"
        // gets "-3".
        H5Page.Answer wechat = page.call("EbeiPlugins", "payByApp", "{\"payType\":\"1\",\"orderString\":\"o\"}");
        assertEquals("-1", new JSONObject(wechat.message()).getString("resultCode"));
        H5Page.Answer unknown = page.call("EbeiPlugins", "payByApp", "{\"payType\":\"7\"}");
        assertEquals("-3", new JSONObject(unknown.message()).getString("resultCode"));

        assertFalse(new JSONObject(page.call("EbeiPlugins", "checkAliPayExist").message()).getBoolean("isExist"));
        // alipayAuthorization reaches its ERROR only after a background wait, while
        // wxWeChatMiniProgram answers ERROR at once.
        assertEquals(ERROR, page.call("EbeiPlugins", "alipayAuthorization").await().last().getStatus());
        assertEquals(ERROR, page.call("EbeiPlugins", "wxWeChatMiniProgram", "{\"path\":\"pages/a\"}").last().getStatus());
    }

    @Test
    public void sharingAudioAdsAndH5Apps() throws Exception {
        H5Page page = new H5Page("https://h5.example/home");

        // Here shareByApp and shareDDing end in ERROR, while shareWWKLink and closeMusicFlowPopup
        // answer OK.
        assertEquals(ERROR, page.call("EbeiPlugins", "shareByApp", "wechatsession", "text", "{\"text\":\"hi\"}").last().getStatus());
        assertEquals(ERROR, page.call("EbeiPlugins", "shareDDing", "{\"type\":\"1\",\"title\":\"hi\"}").last().getStatus());
        assertTrue(page.call("EbeiPlugins", "shareWWKLink", "{\"type\":\"1\",\"desc\":\"hi\"}").ok());
        assertTrue(page.call("EbeiPlugins", "closeMusicFlowPopup").ok());

        // An ad popup opens the URL in a web dialog with the plugins of getPluginEntryList.
        H5Page.Answer popup = page.call("EbeiPlugins", "showAdvertisingBounced",
                "{\"path\":\"https://ad.example/popup\",\"msg_id\":\"7\"}");
        assertTrue(popup.ok());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        X5WebView adView = dialog.findViewById(R.id.webView);
        // The ad URL has no query of its own, so indexPage=1 is appended after a question mark.
        assertEquals("https://ad.example/popup?indexPage=1", shadowOf((WebView) adView.getView()).getLastLoadedUrl());
        // Each listed service must be registered on the dialog's own CordovaWebView, so the ad
        // page can call these plugins itself.
        for (String service : new String[]{"File", "Device", "NetworkStatus", "SQLitePlugin", "EbeiPlugins"}) {
            assertNotNull(service, adView.getCordovaWebView().getPluginManager().getPlugin(service));
        }
        // Calling closeAdvertisingBounced from the main page dismisses the dialog that
        // showAdvertisingBounced opened.
        page.call("EbeiPlugins", "closeAdvertisingBounced");
        assertFalse(dialog.isShowing());

        assertEquals(ERROR, page.call("EbeiPlugins", "webRequestAd", "{}").last().getStatus());
        assertEquals(ERROR, page.call("EbeiPlugins", "getH5AppIdInfo", "10062").last().getStatus());
    }

    /** A notice pop-up of the phone's package (a path, not a URL): its file:// page reaches the plugins through the bridge and closes itself. */
    @Test
    public void aNoticePopUpFromThePackageClosesItselfThroughTheBridge() throws Exception {
        File index = new File(PublicFunctions.getFile(RuntimeEnvironment.getApplication(), "10062"), "10062/index.html");
        index.getParentFile().mkdirs();
        Files.write(index.toPath(), "<html>notice</html>".getBytes(StandardCharsets.UTF_8));
        H5Page page = new H5Page("https://h5.example/home");
        assertTrue(page.call("EbeiPlugins", "showAdvertisingBounced", "{\"path\":\"pages/notice\",\"msg_id\":\"8\"}").ok());
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView view = (WebView) ((X5WebView) dialog.findViewById(R.id.webView)).getView();
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file://"));

        // Answering the gap_init prompt returns the bridge secret in the JsPromptResult. exec
        // needs that secret as its first argument.
        JsPromptResult init = new JsPromptResult(result -> { });
        shadowOf(view).getWebChromeClient().onJsPrompt(view, url, "", "gap_init:3", init);
        ExposedJsApi bridge = (ExposedJsApi) shadowOf(view).getJavascriptInterface("_cordovaNative");
        bridge.exec(Integer.parseInt(init.getStringResult()), "EbeiPlugins", "closeAdvertisingBounced", "EbeiPlugins1", "[]");
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    /** The dispatcher's rule: an unknown action gets a plain OK, a missing or bad argument an ERROR. */
    @Test
    public void unknownActionsAnswerOkAndBadArgumentsAnError() throws Exception {
        H5Page page = new H5Page("https://h5.example/home");
        H5Page.Answer unknown = page.call("EbeiPlugins", "noSuchCommand");
        assertTrue(unknown.ok());
        // An unknown action gets exactly one result, the plain OK, and nothing more.
        assertEquals(1, unknown.results.size());
        // showToast with no argument, and takePhoto with text that is not JSON, each end in ERROR.
        assertEquals(ERROR, page.call("EbeiPlugins", "showToast").last().getStatus());
        assertEquals(ERROR, page.call("EbeiPlugins", "takePhoto", "not json").last().getStatus());
        // For an empty object, getPermissionPower answers with this fixed message text, which is
        // compared as it stands.
        assertEquals("参数异常", page.call("EbeiPlugins", "getPermissionPower", "{}").message());
        // LJStorage with type setItem and a value but no key field ends in ERROR.
        assertEquals(ERROR, page.call("EBBusinessHandler", "LJStorage", "{\"type\":\"setItem\",\"value\":\"v\"}").last().getStatus());
    }
}
