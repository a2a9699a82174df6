package com.talvifen.building.inspection.receiver;

import static com.talvifen.building.inspection.BITestData.count;
import static com.talvifen.building.inspection.BITestData.insert;
import static com.talvifen.building.inspection.BITestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;

import com.example.stubserver.StubServer;
import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.BITestData;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** A problem recorded or changed on the phone goes up when ACTION_PROBLEM_OPERATE arrives. */
@RunWith(RobolectricTestRunner.class)
public class ProblemReceiverTest {

    private final List<Map<String, String>> problems = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> records = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        BITestData.signIn();
        BITestData.building();
        BITestData.problemTypes();
        BITestData.problem("p1", "1");
        // Changed on the phone: the problem and a new record wait for the upload.
        ContentValues unsynced = new ContentValues();
        unsynced.put("biProblemSync", "0");
        QPIApplication.getContext().getContentResolver().update(QPIPhoneProvider.BI_PROBLEM_URI, unsynced, null, null);
        insert(QPIPhoneProvider.BI_DETAIL_URI, "biDetailId", "d1", "biProblemId", "p1", "biProblemCategory", "2",
                "biDetailRecord", "Builder comes on Monday", "biDetailSubmitUserId", BITestData.USER_ID,
                "biDetailStatus", "5", "biDetailSync", "0", "userId", BITestData.USER_ID,
                "biDetailSubmitTime", "2026-12-15 10:00:00");
        StubServer.route("POST", "/mkf/rest/syncTaskInfo/uploadQuesRecordTI", exchange -> {
            records.add(StubServer.params(exchange));
            StubServer.json(exchange, StubServer.result(200, "success", null));
        });
        BITestData.online();
    }

    /** What the new-problem and problem screens send after a change. */
    private static void sendOperate() {
        BIProblem problem = new BIProblem();
        problem.setProblemId("p1");
        Intent intent = new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_OPERATE");
        intent.putExtra("CLASS_NAME", ProblemReceiver.class.getName());
        intent.putExtra("PROBLEM", problem);
        PublicFunctions.sendBroadcast(QPIApplication.getContext(), intent);
    }

    private static boolean uploadFinished() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.example.inspection.UPLOAD_COMPLETE".equals(i.getAction()));
    }

    @Test
    public void theProblemAndItsRecordGoUpAndAreMarkedSynced() {
        StubServer.route("POST", "/mkf/rest/syncTaskInfo/uploadQuesTaskTI", exchange -> {
            problems.add(StubServer.params(exchange));
            StubServer.json(exchange, StubServer.result(200, "success", null));
        });
        sendOperate();
        waitFor(ProblemReceiverTest::uploadFinished);
        assertEquals(1, count(QPIPhoneProvider.BI_DETAIL_URI, "biDetailSync='1'"));
        assertEquals(1, count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId='p1' AND biProblemSync='1'"));
        assertEquals(1, problems.size());
        Map<String, String> sent = problems.get(0);
        assertEquals("p1", sent.get("quesTaskId"));
        assertEquals(BITestData.TASK_ID, sent.get("houseCheckTaskId"));
        assertEquals("a101", sent.get("houseAddrInfoId"));
        assertEquals("Crack by the window", sent.get("description"));
        assertEquals("acme", sent.get("builderId"));
        assertEquals("Builder comes on Monday", records.get(0).get("recordDesc"));
        assertEquals("p1", records.get(0).get("quesTaskId"));
    }

    @Test
    public void aRefusedProblemStaysForTheNextUpload() {
        StubServer.route("POST", "/mkf/rest/syncTaskInfo/uploadQuesTaskTI", exchange -> {
            problems.add(StubServer.params(exchange));
            StubServer.json(exchange, StubServer.result(500, "Task not found", null));
        });
        sendOperate();
        waitFor(ProblemReceiverTest::uploadFinished);
        assertEquals(1, problems.size());
        assertEquals(1, count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId='p1' AND biProblemSync='0'"));
        // Its record waits with it.
        assertEquals(1, count(QPIPhoneProvider.BI_DETAIL_URI, "biDetailSync='0'"));
        assertEquals(0, records.size());
    }
}
