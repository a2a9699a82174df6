package com.talvifen.building.inspection.problem;

import static com.talvifen.building.inspection.BITestData.count;
import static com.talvifen.building.inspection.BITestData.findText;
import static com.talvifen.building.inspection.BITestData.tap;
import static com.talvifen.building.inspection.BITestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.BITestData;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIReplyTime;
import com.talvifen.building.inspection.util.BIDownloadRoomTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.testing.Taps;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import torbetro.yongsheng.com.R;

/** A problem recorded on the floor plan: the part and type picker, the unit picker, the text, submit. */
@RunWith(RobolectricTestRunner.class)
public class NewProblemTest {

    private String userId;
    private ActivityController<BINewProblemActivity> controller;

    /** The data file's user, with the base data and the rooms of task T2001-1's building from the stand-in. */
    @Before
    public void setUp() {
        userId = BITestData.logIn();
        BITestData.download(BIDownloadRoomTask.DownloadType.ROOM);
    }

    /** The form's deadline clock (a thread of its own) ends with the form. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    private BINewProblemActivity openForm() {
        controller = Robolectric.buildActivity(BINewProblemActivity.class, fromFloorPlan()).setup();
        return controller.get();
    }

    /** What the floor plan hands on when the living room of room 101 is tapped at (100, 150). */
    static Intent fromFloorPlan() {
        BIApartment room = new BIApartment();
        room.setApartmentId("R2001-101");
        room.initWithId();
        Intent intent = new Intent(QPIApplication.getContext(), BINewProblemActivity.class);
        intent.putExtra("ISCREATE_PROBLEM", true);
        intent.putExtra("taskId", "T2001-1");
        intent.putExtra("PROBLEM_CATEGORY", "2");
        intent.putExtra("APARTMENT ID", "R2001-101");
        intent.putExtra("APARTMENT", room);
        intent.putExtra("locationX", "100.0");
        intent.putExtra("locationY", "150.0");
        intent.putExtra("houseTypeId", "HT1");
        intent.putExtra("houseTypeImageId", "HTI1");
        intent.putExtra("roomTypeId", "RT1");
        intent.putExtra("PROBLEM ID", "");
        return intent;
    }

    /** Opens the picker that the form started, lets pick choose, and hands its answer back. */
    private static <T extends Activity> void pick(Activity form, Class<T> type, java.util.function.Consumer<T> pick) {
        Intent request = shadowOf(form).getNextStartedActivity();
        assertEquals(type.getName(), request.getComponent().getClassName());
        T picker = Robolectric.buildActivity(type, request).setup().get();
        pick.accept(picker);
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** A picked type brings its default builder from the stand-in (a lookup on a thread of its own, which ends here). */
    private static void awaitDefaultUnit(BINewProblemActivity form) {
        CommonDetailItemView unit = form.findViewById(R.id.view_accountability_unit);
        waitFor(() -> "示例建设有限公司".equals(unit.getValue()));
    }

    private static void clickRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    @Test
    public void aProblemIsStoredWithItsTypeUnitPlaceTextAndPhoto() throws Exception {
        BINewProblemActivity form = openForm();

        // The living room's parts (wall, window) and the wall's problem types, from the house-check table.
        form.findViewById(R.id.view_part).performClick();
        pick(form, ChooseRoomTypeActivity.class, picker -> {
            ListView types = picker.findViewById(R.id.secondList);
            waitFor(() -> ((ListView) picker.findViewById(R.id.firstList)).getAdapter().getCount() == 2
                    && types.getAdapter().getCount() == 2);
            clickRow(types, 0);
        });
        awaitDefaultUnit(form);
        String days = ((CommonDetailItemView) form.findViewById(R.id.view_endtime)).getValue();
        assertEquals(form.getString(R.string.inspect_day, "7"), days);
        // The reply deadline follows the working hours of the reply time setting.
        String deadline = ((CommonDetailItemView) form.findViewById(R.id.viewdateline)).getValue();
        assertTrue(deadline, deadline.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The builders of the building come with the picker's update.
        form.findViewById(R.id.view_accountability_unit).performClick();
        pick(form, BIAccountabilityUnitActivity.class, picker -> {
            tap(picker.findViewById(R.id.view_title), picker.getString(R.string.update));
            ListView units = picker.findViewById(R.id.listView);
            waitFor(() -> units.getAdapter() != null && units.getAdapter().getCount() == 3);
            clickRow(units, 1);
        });
        BITestData.offline();
        ((EditText) form.findViewById(R.id.etTaskDesc)).setText("Crack by the window");
        // A photo picked with the system's file chooser is attached.
        File photo = new File(form.getFilesDir(), "crack.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        GridView attachments = form.findViewById(R.id.gv_task_record_attachment);
        attachments.performItemClick(null, 0, 0);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> attachments.getAdapter().getCount() == 2);
        tap(form.findViewById(R.id.view_bottom), form.getString(R.string.submit));

        waitFor(form::isFinishing);
        Cursor c = form.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_URI, null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        String[] columns = {"biProblemDescription", "biProblemApartmentId", "taskId", "problemLibraryId",
                "roomPartId", "roomTypeId", "biProblemAccountabilityUnitId", "houseTypeImageId", "biProblemUserId",
                "biProblemCategory"};
        String[] values = {"Crack by the window", "R2001-101", "T2001-1", "Q111", "RP1", "RT1", "BD1", "HTI1",
                userId, "2"};
        for (int i = 0; i < columns.length; i++) {
            assertEquals(columns[i], values[i], c.getString(c.getColumnIndex(columns[i])));
        }
        assertEquals(100f, Float.parseFloat(c.getString(c.getColumnIndex("biProblemLocationX"))), 0.01f);
        // Offline it waits, unsynced, for the next upload; nothing is sent now.
        assertEquals("0", c.getString(c.getColumnIndex("biProblemSync")));
        String problemId = c.getString(c.getColumnIndex("biProblemId"));
        c.close();
        assertEquals(1, count(QPIPhoneProvider.BI_ATTACHMENT_URI, "localPath=?", photo.getPath()));
        assertTrue(shadowOf(form.getApplication()).getBroadcastIntents().stream()
                .noneMatch(i -> "torbetro.yongsheng.com.ACTION_PROBLEM_OPERATE".equals(i.getAction())));

        // Online again, the next download sends it up and brings it back with its type's name.
        BITestData.online();
        BITestData.download(BIDownloadRoomTask.DownloadType.PROBLEM);
        assertEquals(1, count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId=? AND biProblemSync='1' AND problemLibraryName='墙面开裂'", problemId));
    }

    @Test
    public void roomTypeAndOtherUnitPickersFillTheForm() {
        BINewProblemActivity form = openForm();

        // The room type list leads on to the part and type picker; one answer fills all three.
        form.findViewById(R.id.view_room).performClick();
        Intent roomTypes = shadowOf(form).getNextStartedActivity();
        BIChooseRoomTypeActivity roomType = Robolectric.buildActivity(BIChooseRoomTypeActivity.class, roomTypes).setup().get();
        waitFor(() -> findText(roomType.findViewById(R.id.view_content), "客厅") != null);
        tap(roomType.findViewById(R.id.view_content), "客厅");
        pick(roomType, ChooseRoomTypeActivity.class, picker -> {
            ListView types = picker.findViewById(R.id.secondList);
            waitFor(() -> types.getAdapter().getCount() == 2);
            clickRow(types, 0);
        });
        assertTrue(roomType.isFinishing());
        shadowOf(form).receiveResult(roomTypes, shadowOf(roomType).getResultCode(), shadowOf(roomType).getResultIntent());
        awaitDefaultUnit(form);
        assertEquals("墙面", ((CommonDetailItemView) form.findViewById(R.id.view_part)).getValue());
        assertEquals("墙面开裂", ((CommonDetailItemView) form.findViewById(R.id.view_problem_type)).getValue());

        form.findViewById(R.id.view_accountability_unit_other).performClick();
        pick(form, BIAccountabilityUnitOtherActivity.class, picker -> {
            tap(picker.findViewById(R.id.view_title), picker.getString(R.string.update));
            ListView units = picker.findViewById(R.id.listView);
            waitFor(() -> units.getAdapter() != null && units.getAdapter().getCount() == 3);
            // A finger on the window builder's check box: its row takes the tap.
            View row = units.getChildAt(2);
            View box = row.findViewById(R.id.chkbox_filter_option);
            long now = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                row.dispatchTouchEvent(MotionEvent.obtain(now, now, action, box.getLeft() + 1, box.getTop() + 1, 0));
            }
            shadowOf(Looper.getMainLooper()).idle();
            tap(picker.findViewById(R.id.view_title), picker.getString(R.string.submit));
        });
        // The window builder is added to the type's default builder.
        assertEquals("示例门窗工程公司", ((CommonDetailItemView) form.findViewById(R.id.view_accountability_unit)).getValue());
        assertEquals("示例门窗工程公司,示例建设有限公司",
                ((CommonDetailItemView) form.findViewById(R.id.view_accountability_unit_other)).getValue());
    }

    /** Recorded, uploaded and downloaded again, the problem keeps its deadline: 暂停 opens its form and the pause goes up. */
    @Test
    public void anUploadedProblemKeepsItsDeadlineAndIsPaused() throws Exception {
        // An internal-inspection problem: its pause form has its deadline row too.
        BINewProblemActivity form = openForm();
        form.findViewById(R.id.view_part).performClick();
        pick(form, ChooseRoomTypeActivity.class, picker -> {
            ListView types = picker.findViewById(R.id.secondList);
            waitFor(() -> types.getAdapter().getCount() == 2);
            clickRow(types, 0);
        });
        awaitDefaultUnit(form);
        ((EditText) form.findViewById(R.id.etTaskDesc)).setText("Door does not close");
        BITestData.offline();
        tap(form.findViewById(R.id.view_bottom), form.getString(R.string.submit));
        waitFor(form::isFinishing);
        Cursor c = form.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_URI, new String[]{"biProblemId", "endTime"},
                "biProblemDescription='Door does not close'", null, null);
        c.moveToFirst();
        String problemId = c.getString(0);
        String endTime = c.getString(1);
        c.close();
        BITestData.online();
        BITestData.download(BIDownloadRoomTask.DownloadType.PROBLEM);
        assertEquals(1, count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId=? AND biProblemSync='1'", problemId));

        Intent intent = new Intent(QPIApplication.getContext(), BIProblemDetailActivity.class);
        intent.putExtra("PROBLEM ID", problemId);
        intent.putExtra("PROBLEM_CATEGORY", "2");
        BIProblemDetailActivity detail = Robolectric.buildActivity(BIProblemDetailActivity.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        String more = detail.getString(R.string.more);
        waitFor(() -> findText(root, more) != null);
        tap(root, more);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.pause));
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent pause = shadowOf(detail).getNextStartedActivity();
        assertEquals(BINewProblemDetailActivity.OperateType.PAUSE, pause.getSerializableExtra("OPERATE_TYPE"));
        // 暂停 reloaded the problem from the stand-in first: it came back with the deadline the form gave it.
        assertEquals(1, count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId=? AND endTime=?", problemId, endTime));

        // The form brings the first pause reason; without a deadline it is refused; 7 days past the deadline, submitted.
        BINewProblemDetailActivity pauseForm = Robolectric.buildActivity(BINewProblemDetailActivity.class, pause).setup().get();
        LinearLayout rows = pauseForm.findViewById(R.id.view_deal);
        waitFor(() -> !((CommonDetailItemView) rows.getChildAt(0)).getTextValue().isEmpty());
        Taps.tap(pauseForm.findViewById(R.id.btnRight));
        assertEquals(pauseForm.getString(R.string.pause_deadline) + pauseForm.getString(R.string.not_null), ShadowToast.getTextOfLatestToast());
        tap(pauseForm.getWindow().getDecorView(), pauseForm.getString(R.string.pause_deadline));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), pauseForm.getString(R.string.inspect_day, "7"));
        // The form asks for an attachment: a photo and a document picked from the phone's files; a file of no known type is refused.
        GridView attachments = pauseForm.findViewById(R.id.gv_task_record_attachment);
        String refused = pauseForm.getString(R.string.attach_can_only_for_type);
        for (String name : new String[]{"door.png", "quote.pdf", "plan.xyz"}) {
            File file = new File(pauseForm.getFilesDir(), name);
            Files.write(file.toPath(), name.getBytes());
            int shown = attachments.getAdapter().getCount();
            attachments.performItemClick(null, shown - 1, 0);
            shadowOf(pauseForm).receiveResult(shadowOf(pauseForm).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(file)));
            waitFor(() -> attachments.getAdapter().getCount() > shown || refused.equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(3, attachments.getAdapter().getCount());
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        Taps.tap(pauseForm.findViewById(R.id.btnRight));
        waitFor(pauseForm::isFinishing);
        // Both files went up with it, each kept by the stand-in as picked.
        for (String name : new String[]{"door.png", "quote.pdf"}) {
            BITestData.assertUploadedAs("localPath LIKE '%" + name + "'", new File(pauseForm.getFilesDir(), name));
        }
        // The stand-in lists it among the pauses waiting for approval, with its deadline.
        c = form.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_URI, new String[]{"biPauseDeadline"},
                "biProblemId=?", new String[]{problemId}, null);
        c.moveToFirst();
        String line = MySPUtilsName.getSP("userName", "") + "  " + c.getString(0);
        c.close();
        BIProblemReviewActivity approvals = Robolectric.buildActivity(BIProblemReviewActivity.class).setup().get();
        waitFor(() -> findText(approvals.getWindow().getDecorView(), line) != null);
    }

    @Test
    public void theAcceptorIsPickedFromTheBuildingsStaff() {
        // Room 101: its project's staff, grouped by their job.
        BINewProblemActivity form = openForm();
        form.findViewById(R.id.view_acceptor).performClick();
        pick(form, BIChoosePersonActivity.class, picker -> {
            ListView duties = picker.findViewById(R.id.secondList);
            waitFor(() -> duties.getAdapter().getCount() == 3);
            clickRow(duties, 1);
            ListView people = picker.findViewById(R.id.threeList);
            waitFor(() -> people.getAdapter().getCount() == 1);
            clickRow(people, 0);
        });
        assertEquals("李工", ((CommonDetailItemView) form.findViewById(R.id.view_acceptor)).getValue());
    }

    /** The reply setting counts working time (09:00-12:00, 13:30-18:00, 120 min): lunch is skipped, the day's end carries over. */
    @Test
    public void theReplyDeadlineSkipsLunchAndCarriesOverTheDaysEnd() {
        BIProblem problem = new BIProblem();
        problem.setSubmitTime("2026-12-14 11:00:00");
        assertEquals("2026-12-14 14:30:00", new BIReplyTime().initData().calculateDateLine(problem, "problemRoomEdit"));
        problem.setSubmitTime("2026-12-14 17:00:00");
        assertEquals("2026-12-15 10:00:00", new BIReplyTime().initData().calculateDateLine(problem, "problemRoomEdit"));
    }
}
