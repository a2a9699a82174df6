/*
 * Tests for the screens that list, show and change building-inspection problems, run under
 * Robolectric. Each test starts from seeded rows in the local provider, builds activities from
 * hand-made intents, and drives them with taps and clicks. When one screen starts another, the
 * test takes that intent from the shadow, opens it with open() and hands any result back with
 * receiveResult. Work that runs off the main thread is awaited with waitFor. The checks read
 * provider rows, toasts, started intents and broadcasts; some tests also start StubServer and log
 * in to get a server-side user.
 */
package com.talvifen.building.inspection.problem;

import static com.talvifen.building.inspection.BITestData.count;
import static com.talvifen.building.inspection.BITestData.findText;
import static com.talvifen.building.inspection.BITestData.tap;
import static com.talvifen.building.inspection.BITestData.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.stubserver.StubServer;
import com.polites.android.GestureImageView;
import com.talvifen.provider.QPIPhoneProvider;

import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.BITestData;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblemType;
import com.talvifen.building.inspection.task.BIModelFigureActivity;
import com.talvifen.building.inspection.util.BIDownloadRoomTask;
import com.talvifen.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.talvifen.sign.SignActivity;
import com.talvifen.ui.PhotoGalleryActivity;
import com.talvifen.util.QPIConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import torbetro.yongsheng.com.R;

/** The problems of a room, their detail and the operations on them. */
@RunWith(RobolectricTestRunner.class)
public class ProblemWorkflowTest {

    /**
     * Each test starts from the same seeded data: a signed-in user, the building, then the
     * problem-type tree that later tests walk (t1 to t3 come from here).
     */
    @Before
    public void setUp() throws Exception {
        BITestData.signIn();
        BITestData.building();
        BITestData.problemTypes();
    }

    /**
     * Checks that the started intent names the expected class before building it, so the wrong
     * screen fails as a class-name mismatch rather than a cast error; setup() takes the activity
     * through create, start and resume.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aWaitingProblemsPlanIsConfirmedFromItsDetailWithAVoiceNote() throws Exception {
        // Problem p1 with "1" as its second seed value, which this test's name treats as a problem
        // still waiting for its plan.
        BITestData.problem("p1", "1");
        Intent intent = new Intent(QPIApplication.getContext(), BIProblemDetailActivity.class);
        intent.putExtra("PROBLEM ID", "p1");
        intent.putExtra("PROBLEM_CATEGORY", "2");
        BIProblemDetailActivity detail = Robolectric.buildActivity(BIProblemDetailActivity.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        // The detail loads off the main thread, so its buttons appear only after a wait; the
        // confirm button and the distribution button are both offered.
        waitFor(() -> findText(root, detail.getString(R.string.plan_to_confirm)) != null);
        assertTrue(findText(root, detail.getString(R.string.distribution)) != null);
        tap(root, detail.getString(R.string.plan_to_confirm));
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call sees
        // only what the form starts after this.
        Intent confirm = shadowOf(detail).getNextStartedActivity();
        assertEquals(BINewProblemDetailActivity.OperateType.DISPOSE, confirm.getSerializableExtra("OPERATE_TYPE"));
        BINewProblemDetailActivity form = open(BINewProblemDetailActivity.class, confirm);
        ((EditText) form.findViewById(R.id.etTaskDesc)).setText("Builder comes on Monday");
        // The recorder hands its file back under "mediapath".
        File note = new File(form.getFilesDir(), "plan.amr");
        // The file's three bytes are never read back; only its path is checked against the
        // attachment row.
        Files.write(note.toPath(), new byte[]{1, 2, 3});
        GridView attachments = form.findViewById(R.id.gv_task_record_attachment);
        // The tile count is taken before recording, so the wait below looks for exactly one new
        // tile whatever the grid held to begin with.
        int shown = attachments.getAdapter().getCount();
        form.findViewById(R.id.recordingLayout).performClick();
        // The result imitates the recorder's answer: the file's path under "mediapath" plus a
        // fileType extra.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("mediapath", note.getPath()).putExtra("fileType", 277));
        waitFor(() -> attachments.getAdapter().getCount() == shown + 1);
        // Submitting saves off the main thread; the form finishes only when that is done, so the
        // checks below wait for it.
        form.findViewById(R.id.btnRight).performClick();
        waitFor(form::isFinishing);
        // Confirmed: handed out to the builder (in progress), with the plan recorded, both for upload.
        assertEquals(1, count(QPIPhoneProvider.BI_PROBLEM_URI,
                "biProblemId='p1' AND biProblemStatus='1' AND biIsGiveOut='1' AND biProblemSync='0'"));
        // The plan becomes a detail row with status 5 that carries the typed text.
        assertEquals(1, count(QPIPhoneProvider.BI_DETAIL_URI,
                "biProblemId='p1' AND biDetailStatus='5' AND biDetailRecord='Builder comes on Monday'"));
        // The recording is linked to the problem through its exact local path, which should give
        // one attachment row.
        assertEquals(1, count(QPIPhoneProvider.BI_ATTACHMENT_URI, "localPath=?", note.getPath()));
    }

    @Test
    public void aWaitingProblemWithoutADeadlineStillOffersItsOperations() {
        // The row is seeded normally and then its endTime is set to SQL NULL, so the detail screen
        // must cope with a missing deadline.
        BITestData.problem("p2", "1");
        ContentValues noDeadline = new ContentValues();
        noDeadline.putNull("endTime");
        QPIApplication.getContext().getContentResolver().update(QPIPhoneProvider.BI_PROBLEM_URI, noDeadline, "biProblemId='p2'", null);
        Intent intent = new Intent(QPIApplication.getContext(), BIProblemDetailActivity.class);
        intent.putExtra("PROBLEM ID", "p2");
        intent.putExtra("PROBLEM_CATEGORY", "2");
        BIProblemDetailActivity detail = Robolectric.buildActivity(BIProblemDetailActivity.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        // The test passes if the confirm operation still appears; a failure to load the detail
        // would time out here.
        waitFor(() -> findText(root, detail.getString(R.string.plan_to_confirm)) != null);
    }

    /**
     * t5 has isEnd "0", so picking it opens another list; t6 has isEnd "1" and ends the chain.
     * Both hang under t3 at the next two class levels.
     */
    @Test
    public void aTypeLeftThroughBackIsNotInTheChainPickedAfterIt() {
        // A second branch under "Wall defects": Window, whose one type is Gap.
        BITestData.insert(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, "problemLibraryId", "t5", "description", "Window",
                "parentId", "t3", "classLevel", "4", "isEnd", "0", "repairDayLimit", "7", "userId", BITestData.USER_ID);
        BITestData.insert(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, "problemLibraryId", "t6", "description", "Gap",
                "parentId", "t5", "classLevel", "5", "isEnd", "1", "repairDayLimit", "7", "userId", BITestData.USER_ID);
        // Sent under "APARTMENT" along with the room type and part that select which types are
        // listed.
        BIApartment room = new BIApartment();
        room.setRenovation("1");
        Intent intent = new Intent(QPIApplication.getContext(), BIProblemTypeListViewActivity.class)
                .putExtra("roomTypeId", "rt1").putExtra("roomPartId", "rp1").putExtra("APARTMENT", room);
        BIProblemTypeListViewActivity types = Robolectric.buildActivity(BIProblemTypeListViewActivity.class, intent).setup().get();
        // Into Window, back without a pick, and into Window again.
        pickType(types, "Window");
        // The first pick of Window starts a child list; taking its intent without opening it
        // stands for going back without a pick.
        shadowOf(types).getNextStartedActivity();
        pickType(types, "Window");
        // Only the second child list is opened, so the chain must come from the second Window pick
        // alone.
        BIProblemTypeListViewActivity windows = open(BIProblemTypeListViewActivity.class, shadowOf(types).getNextStartedActivity());
        // Gap is a leaf, so picking it sets the result that carries the whole chain.
        pickType(windows, "Gap");
        // The result is a list ordered from the root type down to the leaf picked.
        ArrayList<BIProblemType> chain = (ArrayList<BIProblemType>) shadowOf(windows).getResultIntent().getSerializableExtra("PROBLEM TYPE RESULT");
        // t5 appears once: the Window entered and left earlier must not be counted again.
        assertEquals(Arrays.asList("t1", "t2", "t3", "t5", "t6"),
                chain.stream().map(BIProblemType::getProblemLibraryId).collect(Collectors.toList()));
    }

    /**
     * Waits until the name has been drawn, then builds each adapter row afresh and compares the
     * BIProblemType in its tag; only the first matching row is clicked, and if none matches
     * nothing is clicked.
     */
    private static void pickType(BIProblemTypeListViewActivity types, String name) {
        ListView list = types.findViewById(R.id.listView);
        waitFor(() -> findText(types.getWindow().getDecorView(), name) != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((BIProblemType) row.getTag()).getDescription())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
    }

    @Test
    public void aDownloadedProblemGoesOnOnceItsDepartmentIsPicked() {
        // Logs in to the server, which returns the user id, then downloads that user's problems,
        // P2001-1 among them.
        String userId = BITestData.logIn();
        BITestData.download(BIDownloadRoomTask.DownloadType.PROBLEM);
        Intent intent = new Intent(QPIApplication.getContext(), BIProblemDetailActivity.class);
        intent.putExtra("PROBLEM ID", "P2001-1");
        intent.putExtra("PROBLEM_CATEGORY", "2");
        BIProblemDetailActivity detail = Robolectric.buildActivity(BIProblemDetailActivity.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        // The stand-in's problem comes without a department; a record waits for one.
        String append = detail.getString(R.string.append_record);
        waitFor(() -> findText(root, append) != null);
        tap(root, append);
        // Tapping append shows this toast and starts nothing while the problem has no responsible
        // department.
        assertEquals(detail.getString(R.string.please_select_responsibility_depart), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.btn_editResponsibilityDepart).performClick();
        String quality = detail.getString(R.string.project_quality);
        // The department list is filled off the main thread, so the wait covers both the dialog
        // and its option.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), quality) != null);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), quality);
        // The pick is saved off the main thread; the row must then hold the chosen department and
        // the logged-in user.
        waitFor(() -> count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId='P2001-1' AND responsibilityDepart=? AND biProblemUserId=?", quality, userId) == 1);
        // Runs before the same append button is tapped a second time.
        com.talvifen.util.Phone.forgetTaps();
        tap(root, append);
        // peekNextStartedActivity leaves the intent queued; here it only has to show that the
        // record screen was started.
        assertTrue(shadowOf(detail).peekNextStartedActivity() != null);
        // On Wi-Fi the change went up at once; that upload ends here (a copy: its thread sends while this one reads).
        waitFor(() -> new java.util.ArrayList<>(shadowOf(detail.getApplication()).getBroadcastIntents()).stream()
                .anyMatch(i -> "com.example.inspection.UPLOAD_COMPLETE".equals(i.getAction())));
    }

    /** The problems of room 101, from its plan in a task of the category; they show once loaded. */
    private static BIRoomProblemActivity roomProblems(String category) {
        // initWithId is called after the id is set and before the apartment goes into the intent.
        BIApartment room = new BIApartment();
        room.setApartmentId("a101");
        room.initWithId();
        Intent planIntent = new Intent(QPIApplication.getContext(), BIModelFigureActivity.class);
        planIntent.putExtra("taskId", BITestData.TASK_ID);
        planIntent.putExtra("PROBLEM_CATEGORY", category);
        planIntent.putExtra("APARTMENT ID", "a101");
        planIntent.putExtra("APARTMENT", room);
        BIModelFigureActivity plan = Robolectric.buildActivity(BIModelFigureActivity.class, planIntent).setup().get();
        // The right title button on the floor plan opens the room's problem list.
        plan.findViewById(R.id.btnRight).performClick();
        BIRoomProblemActivity problems = open(BIRoomProblemActivity.class, shadowOf(plan).getNextStartedActivity());
        // The pull-to-refresh wrapper holds the ListView; rows are read from that inner list.
        ListView list = ((PullToRefreshSwipeMenuListView) problems.findViewById(R.id.listView)).getRefreshableView();
        // The list starts with header views, so one or more children beyond them means a problem
        // row has been laid out.
        waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
        return problems;
    }

    /** A long press selects the list's first problem for closing; "closed" then opens the close form for it. */
    private static Intent closeFirst(BIRoomProblemActivity problems) {
        ListView list = ((PullToRefreshSwipeMenuListView) problems.findViewById(R.id.listView)).getRefreshableView();
        // Child views count headers first, so the first problem row sits at the header count; with
        // one header the problem is child 1.
        int row = list.getHeaderViewsCount();
        // The long-click listener is called directly with that child, which is what a long press
        // on the row would pass.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, 0);
        // Returns the intent without opening it, so callers can check its operate type first.
        tap(problems.findViewById(R.id.view_title), problems.getString(R.string.closed));
        return shadowOf(problems).getNextStartedActivity();
    }

    @Test
    public void theRoomsProblemsOpenTheirDetailAndPassReviewTogether() {
        // Repaired, waiting for review.
        BITestData.problem("p1", "2");
        // Category "2" goes to the floor plan, which passes it on to the list it opens.
        BIRoomProblemActivity problems = roomProblems("2");
        ListView list = ((PullToRefreshSwipeMenuListView) problems.findViewById(R.id.listView)).getRefreshableView();
        int row = list.getHeaderViewsCount();
        // A row reads room type - part - description.
        assertTrue(findText(list, problems.getString(R.string.other) + "-" + problems.getString(R.string.nothing)
                + "-Crack by the window") != null);
        // A normal click on the first problem row opens its detail for p1.
        list.performItemClick(list.getChildAt(row), row, 0);
        Intent detail = shadowOf(problems).getNextStartedActivity();
        assertEquals(BIProblemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p1", detail.getStringExtra("PROBLEM ID"));

        // For this category and a problem seeded with "2", closing leads to a QUALIFY operation.
        Intent close = closeFirst(problems);
        assertEquals(BINewProblemDetailActivity.OperateType.QUALIFY, close.getSerializableExtra("OPERATE_TYPE"));
        BINewProblemDetailActivity form = open(BINewProblemDetailActivity.class, close);
        ((EditText) form.findViewById(R.id.etTaskDesc)).setText("Filled and painted");
        // Submitting saves the review off the main thread; the form finishes once that is done.
        form.findViewById(R.id.btnRight).performClick();
        waitFor(form::isFinishing);
        // The problem is closed (4) and the review is recorded, both waiting for the upload.
        assertEquals(1, count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId='p1' AND biProblemStatus='4' AND biProblemSync='0'"));
        // The review becomes a detail row with status 4 that carries the typed text and is not yet
        // synced.
        assertEquals(1, count(QPIPhoneProvider.BI_DETAIL_URI,
                "biProblemId='p1' AND biDetailStatus='4' AND biDetailRecord='Filled and painted' AND biDetailSync='0'"));
    }

    /** A delivery problem recorded today closes quickly, signed by the owner; the signature, kept locked, reaches the server as signed. */
    @Test
    public void aDeliveryProblemOfTodayClosesQuicklyWithTheOwnersSignature() throws Exception {
        // Started before login so that logIn and the later uploads reach the server.
        StubServer.start();
        String userId = BITestData.logIn();
        BITestData.problem("p1", "1");
        ContentValues delivery = new ContentValues();
        delivery.put("biProblemCategory", "3");
        delivery.put("biProblemUserId", userId);
        // No selection, so every problem row changes; here that is only p1, which becomes a
        // delivery problem (category 3) owned by the logged-in user.
        QPIApplication.getContext().getContentResolver().update(QPIPhoneProvider.BI_PROBLEM_URI, delivery, null, null);
        // For category 3, closing the first row gives the quick close instead of the review.
        Intent close = closeFirst(roomProblems("3"));
        assertEquals(BINewProblemDetailActivity.OperateType.CLOSED_QUICK, close.getSerializableExtra("OPERATE_TYPE"));
        BINewProblemDetailActivity form = open(BINewProblemDetailActivity.class, close);
        // The stand-in's close reasons: a quick close takes the normal one.
        waitFor(() -> findText(form.findViewById(R.id.view_deal), form.getString(R.string.closed_normal)) != null);
        form.findViewById(R.id.btnRight).performClick();
        // Submitting a quick close starts the signature screen rather than finishing the form.
        Intent sign = shadowOf(form).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());
        File signature = BITestData.signature("quick");
        // The signature screen's answer carries the image file's path under "path".
        shadowOf(form).receiveResult(sign, Activity.RESULT_OK, new Intent().putExtra("path", signature.getPath()));
        // The uploaded attachment is found through a local path ending in _lock and is compared
        // with the original signature file.
        BITestData.assertUploadedAs("localPath LIKE '%_lock'", signature);
    }

    /** A record's photo, held by the file server only, opens from its thumbnail in the gallery, downloaded, kept locked and shown. */
    @Test
    public void aRecordsPhotoOpensFromItsThumbnailInTheGallery() throws Exception {
        // A 4 by 3 picture filled with red and encoded as PNG, so any pixel read back can be
        // checked against Color.RED.
        Bitmap red = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        StubServer.start();
        // The file id is the element at index 2 when the string addFile returns is split on "/".
        String fileId = StubServer.addFile("crack.png", png.toByteArray()).split("/")[2];
        // The attachment row has a fileId but no local path, so the picture has to come from the
        // file server.
        Intent intent = recordDetail(new Object[]{"fileId", fileId});
        BIProblemDetailActivity detail = Robolectric.buildActivity(BIProblemDetailActivity.class, intent).setup().get();
        GestureImageView shown = (GestureImageView) openInGallery(detail, 0).getChildAt(0);
        // Pixel (2, 1) lies inside the 4 by 3 picture, so a red value shows that the downloaded
        // bytes were decoded.
        assertEquals(Color.RED, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(2, 1));
        // After the download, the attachment row records a save path ending in _lock.
        assertEquals(1, count(QPIPhoneProvider.BI_ATTACHMENT_URI, "fileId=? AND savePath LIKE '%_lock'", fileId));
        // Held on the phone now, locked, it shows as the record's thumbnail.
        BIProblemDetailActivity again = Robolectric.buildActivity(BIProblemDetailActivity.class, intent).setup().get();
        // A second detail screen; the strip may not exist yet or may still be empty, so the check
        // returns false until exactly one red thumbnail is shown.
        waitFor(() -> {
            LinearLayout strip = again.findViewById(R.id.attachmentLayout);
            Drawable shownThere = strip == null || strip.getChildCount() != 1 ? null : ((ImageView) strip.getChildAt(0)).getDrawable();
            return shownThere instanceof BitmapDrawable && ((BitmapDrawable) shownThere).getBitmap().getPixel(0, 0) == Color.RED;
        });
    }

    /** Two signatures attached to a record, plain pictures of the files folder, open from the record strip in the gallery, shown and kept as they are. */
    @Test
    public void aRecordsSignaturesOpenFromItsStripInTheGalleryAndKeepTheirBytes() throws Exception {
        // the user's files folder, as a fresh start finds it (not an earlier test's)
        QPIConstants.FILE_DIR = "";
        // Both signatures are copied into the files folder, and each attachment row points at its
        // copy through fileId s0 or s1 and localPath.
        File[] signs = new File[2];
        Object[][] rows = new Object[2][];
        for (int i = 0; i < 2; i++) {
            signs[i] = new File(QPIConstants.getFileDir(), "customerSign" + i + ".png");
            Files.copy(BITestData.signature("customerSign" + i).toPath(), signs[i].toPath());
            rows[i] = new Object[]{"fileId", "s" + i, "localPath", signs[i].getPath()};
        }
        // Bytes of the first signature, read before any screen opens; each file is later compared
        // with them.
        byte[] signed = Files.readAllBytes(signs[0].toPath());
        BIProblemDetailActivity detail = Robolectric.buildActivity(BIProblemDetailActivity.class, recordDetail(rows)).setup().get();
        for (int i = 0; i < 2; i++) {
            ViewGroup pages = openInGallery(detail, i);
            // Page i must hold a decoded picture 60 pixels wide, and the file on disk must still
            // match the bytes read before the gallery opened.
            assertEquals(60, ((BitmapDrawable) ((GestureImageView) pages.getChildAt(i)).getDrawable()).getBitmap().getWidth());
            assertArrayEquals(signed, Files.readAllBytes(signs[i].toPath()));
        }
    }

    /** Problem p1 with record d1 holding a picture attachment for each set of fields (and values) given; its detail's intent. */
    private static Intent recordDetail(Object[]... attachments) {
        // Each call seeds p1 again, adds the synced record d1 submitted by the test user, and then
        // adds one attachment row for each field array given.
        BITestData.problem("p1", "1");
        BITestData.insert(QPIPhoneProvider.BI_DETAIL_URI, "biDetailId", "d1", "biProblemId", "p1", "biProblemCategory", "2",
                "biDetailRecord", "Cracked", "biDetailSubmitUserId", BITestData.USER_ID, "biDetailStatus", "1",
                "biDetailSync", "1", "userId", BITestData.USER_ID, "biDetailSubmitTime", "2024-05-06 07:08:09");
        for (Object[] fields : attachments) {
            // The caller's fields come first, and the shared fields that tie the row to d1 as a
            // picture attachment are appended after them.
            BITestData.insert(QPIPhoneProvider.BI_ATTACHMENT_URI, Stream.concat(Arrays.stream(fields), Stream.of(
                    "biDetailId", "d1", "type", "1", "attachmentType", "BI_ATTACHMENT", "status", "1", "attachmentUserId", BITestData.USER_ID)).toArray());
        }
        return new Intent(QPIApplication.getContext(), BIProblemDetailActivity.class).putExtra("PROBLEM ID", "p1").putExtra("PROBLEM_CATEGORY", "2");
    }

    /** Taps the record strip's thumbnail; the gallery opens at it and its pages show their pictures. */
    private static ViewGroup openInGallery(BIProblemDetailActivity detail, int index) {
        // The strip is filled off the main thread; the wait needs the strip and a child at the
        // given index.
        waitFor(() -> detail.findViewById(R.id.attachmentLayout) != null
                && ((LinearLayout) detail.findViewById(R.id.attachmentLayout)).getChildCount() > index);
        ((LinearLayout) detail.findViewById(R.id.attachmentLayout)).getChildAt(index).performClick();
        // Goes online before the gallery opens, so a picture held only by the file server can be
        // downloaded.
        BITestData.online();
        PhotoGalleryActivity gallery = open(PhotoGalleryActivity.class, shadowOf(detail).getNextStartedActivity());
        // The pager's id comes from the gallery library's own R class, not from the app's.
        ViewGroup pages = gallery.findViewById(com.galtevik.scan.R.id.viewpager);
        // Waits until every page in the pager shows a decoded bitmap, not only the page at the
        // index tapped.
        waitFor(() -> pages.getChildCount() > 0 && IntStream.range(0, pages.getChildCount())
                .allMatch(i -> ((GestureImageView) pages.getChildAt(i)).getDrawable() instanceof BitmapDrawable));
        return pages;
    }
}
