/*
 * Calls the EBBusinessHandler commands through H5Page the way a page's cordova.exec would, then
 * checks their answers and the database or server state they leave. Each test starts signed in as
 * u-1 through preferences. Tests that reach the server sign in with StubLogin or start StubServer
 * first. Commands that answer later are awaited, and last() gives the final PluginResult when a
 * command answers more than once.
 */
package com.talvifen.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.stubserver.StubServer;
import com.selnedor.StubLogin;
import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.BITestData;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.building.inspection.ui.ChooseCommunityActivity;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.sign.SignActivity;
import com.talvifen.util.sp.MySPUtilsName;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import torbetro.yongsheng.com.R;

/** The EBBusinessHandler command families, each called as a page's cordova.exec calls them. */
@RunWith(RobolectricTestRunner.class)
public class EBBusinessHandlerTest {
    /**
     * Ordinal form, matching the int that PluginResult.getStatus returns.
     */
    private static final int ERROR = PluginResult.Status.ERROR.ordinal();

    @Before
    public void signedIn() {
        // The commands read the user id and account from preferences, and some tests change them,
        // so both are reset before each test.
        MySPUtilsName.saveSP("userId", "u-1");
        MySPUtilsName.saveSP("userAccount", "inspector");
    }

    private static JSONArray array(String json) throws Exception {
        return new JSONArray(json);
    }

    @Test
    public void inspectionQueriesSavesAndStandards() throws Exception {
        // A project row owned by u-1, so the project and area queries both return it.
        ContentValues project = new ContentValues();
        project.put("userId", "u-1");
        project.put("projectId", "p-1");
        project.put("projectName", "North Park");
        project.put("projectAreaId", "a-1");
        project.put("projectArea", "North");
        RuntimeEnvironment.getApplication().getContentResolver().insert(QPIPhoneProvider.PROJECT_TABLE_URI, project);
        H5Page page = new H5Page("https://h5.example/inspection");

        // Answers are JSON text; the one project comes back, and its area is named under areaName.
        JSONObject listed = array(page.call("EBBusinessHandler", "queryProjectList").await().message()).getJSONObject(0);
        assertEquals("p-1", listed.getString("projectId"));
        assertEquals("North Park", listed.getString("projectName"));
        JSONArray areas = array(page.call("EBBusinessHandler", "queryAreaList").await().message());
        assertEquals("North", areas.getJSONObject(0).getString("areaName"));

        // A problem saved by the page is read back from the local database, then deleted.
        assertTrue(page.call("EBBusinessHandler", "saveProblem", "{\"quesTaskId\":\"q-1\",\"houseCheckTaskId\":\"t-1\","
                + "\"quesDesc\":\"Crack in the wall\",\"biProblemCategory\":\"1\",\"quesTaskState\":\"1\"}").await().ok());
        // Read without await, so this answer is expected to be ready on the spot.
        JSONObject saved = new JSONObject(page.call("EBBusinessHandler", "getLocalProblemInfoById", "q-1").message());
        assertEquals("Crack in the wall", saved.getJSONObject("Problem").getString("quesDesc"));
        assertTrue(page.call("EBBusinessHandler", "deleteProblem", "q-1").await().ok());
        JSONObject gone = new JSONObject(page.call("EBBusinessHandler", "getLocalProblemInfoById", "q-1").message());
        // After deletion the answer still holds a Problem object but no description, and optString
        // turns the missing field into an empty string.
        assertEquals("", gone.getJSONObject("Problem").optString("quesDesc"));

        // An acceptance standard result is stored for the room and read back.
        assertTrue(page.call("EBBusinessHandler", "saveCheckStandardResult",
                new JSONObject("{\"checkTaskId\":\"t-1\",\"roomId\":\"r-1\",\"jsonData\":[{\"name\":\"Walls\"}]}")).await().ok());
        // Looked up by taskId and roomId, the values saved as checkTaskId and roomId.
        JSONObject result = new JSONObject(page.call("EBBusinessHandler", "getCheckStandardResult",
                "{\"taskId\":\"t-1\",\"roomId\":\"r-1\"}").await().message());
        assertEquals("t-1", result.getString("checkTaskId"));
        assertEquals("Walls", result.getJSONArray("jsonData").getJSONObject(0).getString("name"));
        // A delivery standard result likewise.
        assertTrue(page.call("EBBusinessHandler", "saveDeliveryStandardResult",
                new JSONObject("{\"checkTaskId\":\"t-1\",\"roomId\":\"r-1\",\"jsonData\":[{\"name\":\"Keys\"}]}")).await().ok());
        JSONObject delivery = new JSONObject(page.call("EBBusinessHandler", "getDeliveryStandardResult",
                "{\"taskId\":\"t-1\",\"roomId\":\"r-1\"}").await().message());
        assertEquals("Keys", delivery.getJSONArray("jsonData").getJSONObject(0).getString("name"));
    }

    /** syncCrmProblem offline: the failed base-data download is answered, and so is the next call. */
    @Test
    public void syncCrmProblemAnswersAgainAfterAFailedDownload() throws Exception {
        // Makes server calls fail, so the base-data download syncCrmProblem depends on cannot
        // finish.
        BITestData.offline();
        H5Page page = new H5Page("https://h5.example/inspection");
        // Two calls: the second must also get its ERROR, showing a failed download does not stop
        // later calls from being answered.
        for (int i = 0; i < 2; i++) {
            assertEquals(ERROR, page.call("EBBusinessHandler", "syncCrmProblem", "{}").await().last().getStatus());
        }
    }

    /** queryAreaList answers from a callback: its background task must end without an unhandled error. */
    @Test
    public void queryAreaListLeavesNoUnhandledError() throws Exception {
        // Collects any error RxJava could not deliver; a thread-safe list because the handler may
        // run off the main thread.
        java.util.List<Throwable> unhandled = new java.util.concurrent.CopyOnWriteArrayList<>();
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            H5Page page = new H5Page("https://h5.example/inspection");
            assertTrue(page.call("EBBusinessHandler", "queryAreaList").await().ok());
            // About 200 ms of idling lets the background task end and report any late error.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // Compared as text so a failure prints the collected errors.
            assertEquals("[]", unhandled.toString());
        } finally {
            // Restores the default handler so later tests are unaffected.
            io.reactivex.plugins.RxJavaPlugins.setErrorHandler(null);
        }
    }

    @Test
    public void storagePatrolRecordsSignatureAndAssetPicker() throws Exception {
        H5Page page = new H5Page("https://h5.example/patrol");

        // Storage is kept per user: the value set as u-1 is not seen by u-2, who gets an empty
        // string.
        assertTrue(page.call("EBBusinessHandler", "LJStorage", "{\"type\":\"setItem\",\"key\":\"draft\",\"value\":\"v1\"}").ok());
        assertEquals("v1", page.call("EBBusinessHandler", "LJStorage", "{\"type\":\"getItem\",\"key\":\"draft\"}").message());
        MySPUtilsName.saveSP("userId", "u-2");
        assertEquals("", page.call("EBBusinessHandler", "LJStorage", "{\"type\":\"getItem\",\"key\":\"draft\"}").message());
        // Back to u-1 for the rest of the test.
        MySPUtilsName.saveSP("userId", "u-1");

        // A patrol record kept offline is listed until it is deleted.
        assertTrue(page.call("EBBusinessHandler", "savePatrolRecord",
                "{\"recordId\":\"rec-1\",\"ptId\":\"pt-9\",\"taskRemarks\":\"gate ok\"}", "").await().ok());
        // The offline list answers at once with the saved record's fields.
        JSONObject record = array(page.call("EBBusinessHandler", "offlinePatrolList").message()).getJSONObject(0);
        assertEquals("rec-1", record.getString("recordId"));
        assertEquals("gate ok", record.getString("taskRemarks"));
        assertTrue(page.call("EBBusinessHandler", "deleteOfflinePatrolList", "{\"recordId\":\"rec-1\"}").await().ok());
        // With the only record deleted, the list answers ERROR rather than an empty array.
        assertEquals(ERROR, page.call("EBBusinessHandler", "offlinePatrolList").last().getStatus());

        // The customer signs on the pad; the page gets the signature as an attachment.
        H5Page.Answer sign = page.call("EBBusinessHandler", "customerSign", "{\"taskId\":\"t-1\",\"roomId\":\"r-1\"}");
        // The sign pad is started from the page's activity; the test builds it from that intent
        // itself.
        Intent pad = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), pad.getComponent().getClassName());
        SignActivity signActivity = Robolectric.buildActivity(SignActivity.class, pad).setup().get();
        // The right-hand title button saves the signature; idling the main looper lets the result
        // reach the waiting answer.
        signActivity.findViewById(R.id.btnTextRight).performClick();
        ShadowLooper.idleMainLooper();
        JSONObject signature = new JSONObject(sign.message());
        assertEquals("BI_DELIVERY_ATTACHMENT", signature.getString("type"));
        // The signature is written to a local file, and its path comes back in the answer.
        assertTrue(signature.getString("localPath"), new java.io.File(signature.getString("localPath")).isFile());

        // The asset picker's choice comes back to the page.
        H5Page.Answer asset = page.call("EBBusinessHandler", "selectProjectAsset");
        // Started for result, so the choice is delivered back with receiveResult.
        ShadowActivity.IntentForResult picker = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals("com.talvifen.building.inspection.ui.ChooseCommunityActivity", picker.intent.getComponent().getClassName());
        OptionItem chosen = new OptionItem("c-1", "Lake Court");
        // The item carries the community JSON the page is expected to get back.
        chosen.setObj("{\"communityId\":\"c-1\",\"communityName\":\"Lake Court\"}");
        shadowOf(page.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("projectInfo", chosen));
        assertEquals("Lake Court", new JSONObject(asset.message()).getString("communityName"));
    }

    /** A meter reading that the page saves without its project keeps the reading. */
    @Test
    public void aMeterReadingSavedWithoutAProjectKeepsItsReading() throws Exception {
        H5Page page = new H5Page("https://h5.example/meter");
        // No projectId in the saved JSON; the reading must still be stored.
        page.call("EBBusinessHandler", "saveMeterReadingDataNew",
                new JSONObject("{\"recordId\":\"mr-1\",\"meterCode\":\"M-1\",\"thisReading\":\"1250\"}")).await();
        // The filter matches both the record id and the reading, so exactly one row must keep
        // 1250.
        assertEquals(1, BITestData.count(QPIPhoneProvider.BI_METER_RECORD_URI, "recordId='mr-1' AND thisReading='1250'"));
    }

    /** After another city is chosen in the asset picker, its search still offers every project. */
    @Test
    public void assetSearchOffersEveryProjectAfterACityChange() {
        // Opens the picker screen directly, with no page involved.
        StubServer.start();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChooseCommunityActivity.class)
                .putExtra("currentCity", new OptionItem("", "上海市"));
        ChooseCommunityActivity picker = Robolectric.buildActivity(ChooseCommunityActivity.class, open).setup().get();
        ListView list = picker.findViewById(R.id.listView);
        // The list is filled from the server; two entries are expected before going on.
        BITestData.waitFor(() -> list.getAdapter().getCount() == 2);
        // Tapping the switch-city text in row 0 starts the city chooser, whose next started intent
        // gets the chosen city back as its result.
        BITestData.tap(list.getAdapter().getView(0, null, list), picker.getString(R.string.ebei_switch_city));
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("city", new OptionItem("110100", "北京市")));
        // Waits until row 1 shows the new city's expected entry.
        BITestData.waitFor(() -> "示例大厦".equals(((OptionItem) list.getAdapter().getItem(1)).getName()));
        ((ViewGroup) picker.findViewById(R.id.view_indicator_p)).getChildAt(0).performClick();
        // The first indicator tab opens search, which must still see both projects kept in the
        // application's object list.
        assertEquals(2, QPIApplication.getApplication().getObjList(OptionItem.class).size());
    }

    /**
     * The H5 work-order page finishes one work order of the stand-in with its record and closes
     * another as improper; an order the stand-in does not hold is refused.
     */
    @Test
    public void workOrderFinishAndImproperClose() throws Exception {
        StubLogin.login();
        H5Page page = new H5Page("https://h5.example/workorder");

        // Finishes the problem with a record in state 3; the record, an empty array and true
        // follow the problem as separate arguments.
        H5Page.Answer finish = page.call("EBBusinessHandler", "uploadFinishProblem", new JSONObject("{\"quesTaskId\":\"P2002-1\","
                + "\"houseCheckTaskId\":\"T2002-1\",\"projectId\":\"2002\",\"biProblemCategory\":\"1\",\"quesTaskState\":\"3\"}"),
                "{\"recordId\":\"d-4\",\"recordDesc\":\"wall repaired\",\"recordState\":3}", "[]", true).await();
        // The server's reply is handed to the page; status 200 marks success.
        assertEquals(200, new JSONObject(finish.message()).getInt("status"));
        // Read back from the server, the problem now reports state 3.
        assertEquals("3", new BISync(page.activity, null).loadProblemWithIdFromWeb("P2002-1", "1").get(0).getStatus());

        H5Page.Answer close = page.call("EBBusinessHandler", "improperWorkOrderClose", new JSONObject(
                "{\"quesTaskId\":\"P2001-1\",\"recordId\":\"d-5\",\"recordState\":\"4\",\"recordDesc\":\"closed on site\"}")).await();
        assertTrue(close.message(), close.ok());
        // The answer echoes the close record's id.
        assertEquals("d-5", new JSONObject(close.message()).getString("recordId"));
        // The order comes down closed now.
        List<BIProblem> closed = new BISync(page.activity, null).loadProblemWithIdFromWeb("P2001-1", "2");
        assertEquals("4", closed.get(0).getStatus());

        H5Page.Answer unknown = page.call("EBBusinessHandler", "improperWorkOrderClose", new JSONObject(
                "{\"quesTaskId\":\"q-5\",\"recordId\":\"d-6\",\"recordState\":\"4\"}")).await();
        // An unknown order is answered with ERROR and this message text.
        assertEquals(ERROR, unknown.last().getStatus());
        assertEquals("工单不存在", unknown.message());
    }

    /** Signed in against the stand-in; a problem saved offline is counted, refused for a task the server lacks, then sent. */
    @Test
    public void baseDataAndProblemSync() throws Exception {
        StubLogin.login();
        H5Page page = new H5Page("https://h5.example/inspection");

        // Base data is downloaded and marked done under a per-user preference key,
        // isDownloadBaseData_ followed by the user id.
        assertTrue(page.call("EBBusinessHandler", "syncBaseData").await().ok());
        assertTrue(MySPUtilsName.getSP("isDownloadBaseData_" + MySPUtilsName.getSP("userId", ""), false));
        try (android.database.Cursor c = page.activity.getContentResolver().query(QPIPhoneProvider.BI_EMERGENCY_DEGREE_URI, null, null, null, null)) {
            // Three emergency degree rows arrive with the base data.
            assertEquals(3, c.getCount());
        }

        // %s takes the task id; syncStatus 0 keeps the saved problem counted as unsynced.
        String problem = "{\"quesTaskId\":\"q-7\",\"houseCheckTaskId\":\"%s\",\"projectId\":\"2002\","
                + "\"quesDesc\":\"Leak\",\"biProblemCategory\":\"1\",\"quesTaskState\":\"1\",\"syncStatus\":\"0\"}";
        assertTrue(page.call("EBBusinessHandler", "saveProblem", String.format(problem, "t-1")).await().ok());
        assertEquals("1", page.call("EBBusinessHandler", "getUnsyncTaskCount").await().message());
        // Syncing against task t-1, which the server lacks, answers false, and the count stays at
        // 1.
        assertEquals("false", page.call("EBBusinessHandler", "syncLocalProblemInfoById", "q-7").await().message());
        assertEquals("1", page.call("EBBusinessHandler", "getUnsyncTaskCount").await().message());

        // Moved to the stand-in's task, it goes up and comes back down.
        assertTrue(page.call("EBBusinessHandler", "saveProblem", String.format(problem, "T2002-1")).await().ok());
        // Sends every unsynced problem; afterwards none remain, and the server returns the saved
        // description.
        assertEquals("上传成功", page.call("EBBusinessHandler", "uploadAllTask").await().message());
        assertEquals("0", page.call("EBBusinessHandler", "getUnsyncTaskCount").await().message());
        assertEquals("Leak", new BISync(page.activity, null).loadProblemWithIdFromWeb("q-7", "1").get(0).getDescription());
    }
}
