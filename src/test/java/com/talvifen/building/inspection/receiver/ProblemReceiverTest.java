/*
 * Checks the problem upload from end to end. recordProblem writes an apartment, a problem, a
 * detail record and an attachment row pointing at a photo file straight into the provider, all
 * unsynced. It then broadcasts the problem-operate action naming ProblemReceiver and waits for the
 * upload-complete broadcast. One test confirms both rows are flagged synced, wipes the three
 * tables and pulls the problem back by id through BISync. It then downloads the attachment by its
 * file id and unlocks the saved file to compare its bytes with the original. The other test files
 * the problem under a task the server rejects and checks that nothing is flagged synced.
 */
package com.talvifen.building.inspection.receiver;

import static com.talvifen.building.inspection.BITestData.count;
import static com.talvifen.building.inspection.BITestData.insert;
import static com.talvifen.building.inspection.BITestData.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.example.stubserver.StubServer;
import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.BITestData;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.util.attachment.DownloadFileByUUID;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;


/**
 * A problem recorded or changed on the phone goes up with its record and photo when
 * ACTION_PROBLEM_OPERATE arrives; the stand-in keeps them, and a later download brings them back.
 */
@RunWith(RobolectricTestRunner.class)
public class ProblemReceiverTest {

    /**
     * Set at each login in recordProblem and reused as the bound owner in the query that checks
     * the reloaded problem.
     */
    private String userId;
    /**
     * JUnit builds a new instance for each test, so each test gets its own id; the same id names
     * the attachment row and the later download.
     */
    private final String fileId = PublicFunctions.getUUID();
    /**
     * The round trip must return exactly these bytes.
     */
    private final byte[] photo = {(byte) 0xFF, (byte) 0xD8, 7, 8, 9};

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** A problem of room 101 in the data file's task (or in the task named), with a record and its photo, waiting for the upload. */
    private void recordProblem(String taskId) throws Exception {
        // Logging in here rather than in a @Before ties each test's user to the rows written next.
        userId = BITestData.logIn();
        // The apartment row that the problem points to through biProblemApartmentId, in the same
        // project.
        insert(QPIPhoneProvider.BI_APARTMENT_URI, "biApartmentId", "R2001-101", "biApartmentName", "101",
                "biApartmentBuildingId", "B2001-1", "biApartmentProjectId", "2001", "biApartmentUserId", userId);
        // A sync flag of 0 marks the problem as pending; the tests later expect 1 after an
        // accepted upload and still 0 after a refused one.
        insert(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId", "PN1", "taskId", taskId, "biProblemUserId", userId,
                "biProblemApartmentId", "R2001-101", "biProblemProjectId", "2001", "biProblemCategory", "2",
                "biProblemStatus", "1", "problemLibraryId", "Q111", "roomTypeId", "RT1", "roomPartId", "RP1",
                "biProblemAccountabilityUnitId", "BD1", "biProblemDescription", "Crack by the window",
                "biProblemSync", "0", "biProblemSubmitTime", PublicFunctions.getCurrentTime());
        // The detail hangs off the problem through biProblemId and is pending as well, with its
        // sync flag at 0.
        insert(QPIPhoneProvider.BI_DETAIL_URI, "biDetailId", "d1", "biProblemId", "PN1", "biProblemCategory", "2",
                "biDetailRecord", "Builder comes on Monday", "biDetailSubmitUserId", userId,
                "biDetailStatus", "1", "biDetailSync", "0", "userId", userId,
                "biDetailSubmitTime", PublicFunctions.getCurrentTime());
        // The photo file is written into the app's files directory, and the attachment row below
        // points at it through localPath.
        File file = new File(QPIApplication.getContext().getFilesDir(), "crack.jpg");
        Files.write(file.toPath(), photo);
        // The row is tied to detail d1 and uses this instance's fileId, so the later download asks
        // for exactly this attachment.
        insert(QPIPhoneProvider.BI_ATTACHMENT_URI, "fileId", fileId, "biDetailId", "d1", "attachmentType", "BI_ATTACHMENT",
                "localPath", file.getPath(), "type", "1", "status", "0", "unloadFlag", "0", "fileStatus", "200",
                "attachmentUserId", userId);
        BIProblem problem = new BIProblem();
        problem.setProblemId("PN1");
        Intent intent = new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_OPERATE");
        // The CLASS_NAME extra names ProblemReceiver as the receiver for this action.
        intent.putExtra("CLASS_NAME", ProblemReceiver.class.getName());
        intent.putExtra("PROBLEM", problem);
        PublicFunctions.sendBroadcast(QPIApplication.getContext(), intent);
        // (a copy: the upload's thread sends while this one reads)
        waitFor(() -> new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()).stream()
                .anyMatch(i -> "com.example.inspection.UPLOAD_COMPLETE".equals(i.getAction())));
    }

    @Test
    public void theProblemItsRecordAndPhotoGoUpAndComeBackInALaterDownload() throws Exception {
        recordProblem("T2001-1");
        // Both the detail and the problem must have flipped from 0 to 1.
        assertEquals(1, count(QPIPhoneProvider.BI_DETAIL_URI, "biDetailId='d1' AND biDetailSync='1'"));
        assertEquals(1, count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId='PN1' AND biProblemSync='1'"));
        // Gone from the phone, it comes back from the stand-in with its record.
        QPIApplication.getContext().getContentResolver().delete(QPIPhoneProvider.BI_PROBLEM_URI, null, null);
        QPIApplication.getContext().getContentResolver().delete(QPIPhoneProvider.BI_DETAIL_URI, null, null);
        QPIApplication.getContext().getContentResolver().delete(QPIPhoneProvider.BI_ATTACHMENT_URI, null, null);
        BISync sync = new BISync(QPIApplication.getContext(), null);
        // Asks the load to include the problem's details, which is what brings record d1 back.
        sync.setIsLoadProblemDetail(true);
        // Category 2 is the category the problem was recorded with.
        sync.loadProblemWithId("PN1", "2");
        // userId fills the ? placeholder, so the owner check uses this test's logged-in user.
        assertEquals(1, count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId='PN1' AND taskId='T2001-1'"
                + " AND biProblemApartmentId='R2001-101' AND biProblemDescription='Crack by the window' AND biProblemUserId=?", userId));
        assertEquals(1, count(QPIPhoneProvider.BI_DETAIL_URI, "biDetailId='d1' AND biDetailRecord='Builder comes on Monday'"));
        // The photo's info came with it; its file is downloaded by its id and kept locked with the key that the viewers unlock with.
        DownloadFileByUUID download = new DownloadFileByUUID(QPIApplication.getContext());
        download.setIsLoadingInBackgound(true);
        // Calling doInBackground and then onPostExecute directly runs the download on this thread
        // in the task's own order, so its result is stored before the query below.
        download.onPostExecute(download.doInBackground(fileId));
        Cursor row = QPIApplication.getContext().getContentResolver().query(QPIPhoneProvider.BI_ATTACHMENT_URI, null,
                "fileId=? AND biDetailId='d1' AND type='1'", new String[]{fileId}, null);
        assertTrue(row.moveToFirst());
        File unlocked = new File(QPIApplication.getContext().getFilesDir(), "back.jpg");
        // The saved file is kept locked, so it is unlocked with the same constant key into a new
        // file before the bytes can be compared.
        assertTrue(PublicFunctions.unlockFile(row.getString(row.getColumnIndex("savePath")), unlocked.getPath(), QPIConstants.EBEI_TECH));
        row.close();
        // Equal bytes show the photo made the whole trip up and back unchanged.
        assertArrayEquals(photo, Files.readAllBytes(unlocked.toPath()));
    }

    @Test
    public void aRefusedProblemStaysForTheNextUpload() throws Exception {
        // The stand-in knows no such task.
        recordProblem("T-GONE");
        // A sync flag still at 0 leaves the problem queued for a later upload.
        assertEquals(1, count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId='PN1' AND biProblemSync='0'"));
        // Its record waits with it.
        assertEquals(1, count(QPIPhoneProvider.BI_DETAIL_URI, "biDetailId='d1' AND biDetailSync='0'"));
    }
}
