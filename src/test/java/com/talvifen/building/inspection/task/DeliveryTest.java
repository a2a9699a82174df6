/*
 * Drives the house-delivery screens under Robolectric against a stub server that is started once
 * for the class, after logging in and seeding one area and one project before each test.
 * pickProject builds the project picker with an optional boolean flag and returns the intent the
 * picker starts. pickStage opens that intent as the stage list, clicks its only row and returns
 * the next intent. open checks that an intent targets the expected activity before building it.
 * Tests chain these intents screen by screen and assert on extras, provider rows, dialogs and
 * toasts, waiting with waitFor wherever the app loads on another thread. The ten-delivery test
 * swaps the JVM-wide default ProxySelector to hold uploads and restores it in a finally block.
 */
package com.talvifen.building.inspection.task;

import static com.talvifen.building.inspection.BITestData.findText;
import static com.talvifen.building.inspection.BITestData.insert;
import static com.talvifen.building.inspection.BITestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.stubserver.StubServer;
import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.BITestData;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.DeliveryConfirmItem;
import com.talvifen.building.inspection.problem.BINewProblemActivity;
import com.talvifen.building.inspection.problem.BIProblemReviewActivity;
import com.talvifen.building.inspection.ui.customviews.ModelFigureView;
import com.talvifen.building.inspection.util.BIDownloadBaseTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.sign.SignActivity;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.testing.Taps;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.QPIProjectSelectionTwoActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import torbetro.yongsheng.com.R;

/** House delivery: project → stage → building → room, and the screens behind the project picker's flags, from the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {

    /**
     * Runs once before any test in the class, so every test here uses the same stub server.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Set by logIn before each test; the seeded rows carry it, and so does the key of the
     * base-data flag polled in the first test.
     */
    private String userId;

    @Before
    public void setUp() {
        userId = BITestData.logIn();
        // The user's project, as the base-data download stores it (one project: the picker goes on by itself).
        insert(QPIPhoneProvider.AREA_URI, "areaId", "A1", "areaName", "华东区域", "userId", userId);
        // projectAreaId "A1" links this project to the area row inserted just above.
        insert(QPIPhoneProvider.PROJECT_TABLE_URI, "projectId", "2001", "projectName", "示例花园", "projectAreaId", "A1",
                "projectArea", "华东区域", "userId", userId);
    }

    /** The project picker with the flag; with one project it goes on by itself. */
    private static Intent pickProject(String flag) {
        Intent intent = new Intent(QPIApplication.getContext(), QPIProjectSelectionTwoActivity.class);
        // A null flag starts the picker with no extra, which is the plain delivery path.
        if (flag != null) {
            // The flag name itself is the extra key, always with the value true.
            intent.putExtra(flag, true);
        }
        QPIProjectSelectionTwoActivity picker = Robolectric.buildActivity(QPIProjectSelectionTwoActivity.class, intent).setup().get();
        // The picker moves on asynchronously, so poll until it has queued an activity; peek leaves
        // the intent in place for getNextStartedActivity to take.
        waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        return shadowOf(picker).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails early with both class names when the previous screen started a different activity
        // than the caller expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views and loaders
        // exist when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first stage of the project's stage list. */
    private Intent pickStage(Intent stages) {
        BIChooseStageActivity stage = open(BIChooseStageActivity.class, stages);
        ListView list = stage.findViewById(R.id.listView);
        // The list fills asynchronously; waiting for exactly one row also checks that the project
        // has a single stage.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The row view for position 0 is built from the adapter so performItemClick has a view to
        // pass to the listener.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return shadowOf(stage).getNextStartedActivity();
    }

    @Test
    public void aRoomIsReachedByStageAndBuildingAndItsDeliveryFromThePlanFollowsTheProjectSettings() throws Exception {
        // Project with no flag, then its single stage, leads to the building list.
        BIChooseBulidingByStageActivity buildings = open(BIChooseBulidingByStageActivity.class, pickStage(pickProject(null)));
        // The pull-to-refresh widget wraps the real ListView, which getRefreshableView returns for
        // counting and clicking.
        ListView buildingList = ((PullToRefreshListView) buildings.findViewById(R.id.listview)).getRefreshableView();
        // Two buildings are expected; the first one is opened.
        waitFor(() -> buildingList.getAdapter().getCount() == 2);
        buildingList.performItemClick(buildingList.getAdapter().getView(0, null, buildingList), 0, 0);

        BIChooseRoomByBuildingActivity rooms = open(BIChooseRoomByBuildingActivity.class, shadowOf(buildings).getNextStartedActivity());
        // Rooms appear only after loading, so the test waits until a view with the text "101"
        // exists before clicking it.
        waitFor(() -> findText(rooms.getWindow().getDecorView(), "101") != null);
        findText(rooms.getWindow().getDecorView(), "101").performClick();
        waitFor(() -> shadowOf(rooms).peekNextStartedActivity() != null);
        Intent plan = shadowOf(rooms).getNextStartedActivity();
        assertEquals(BIModelFigureActivity.class.getName(), plan.getComponent().getClassName());
        // The room's delivery task, and the room kept on the phone with its floor plan and the plan's rooms.
        assertEquals("3", plan.getStringExtra("PROBLEM_CATEGORY"));
        assertEquals("R2001-101", ((BIApartment) plan.getSerializableExtra("APARTMENT")).getApartmentId());
        assertEquals("T2001-2", ((BITask) plan.getSerializableExtra("apartmentTask")).getTaskId());
        // Exactly one row for the room shows it was stored once, not duplicated.
        assertEquals(1, BITestData.count(QPIPhoneProvider.BI_APARTMENT_URI, "biApartmentId='R2001-101'"));
        // Looks up the floor-plan image row by both image and house-type id; try-with-resources
        // closes the cursor even if an assertion fails.
        try (Cursor image = QPIApplication.getContext().getContentResolver().query(QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI,
                null, "houseTypeImageId='HTI1' AND houseTypeId='HT1'", null, null)) {
            assertTrue(image.moveToFirst());
            // Decoding the stored path checks that a real image file was saved, not just a row;
            // its width must be 400.
            Bitmap picture = BitmapFactory.decodeFile(image.getString(image.getColumnIndex("houseTypeImagePath")));
            assertEquals(400, picture.getWidth());
        }
        // Three coordinate rows for image HTI1 are the plan's rooms.
        assertEquals(3, BITestData.count(QPIPhoneProvider.BI_HOUSE_COORFINATE_URI, "htFileId='HTI1'"));

        // The base-data download brings the project's settings.
        QPIThreadPool.HTTP_THREAD_POOL.execute(new BIDownloadBaseTask(QPIApplication.getContext(), null));
        // The download runs on the HTTP pool, so the test polls the per-user preference flag; the
        // default false keeps it polling until the task sets it.
        waitFor(() -> MySPUtilsName.getSP("isDownloadBaseData_" + userId, false));

        // Online, 开始交付 appoints the room, which then offers 交付完成.
        BIModelFigureActivity figure = open(BIModelFigureActivity.class, plan);
        // The begin button only appears once the plan screen has loaded.
        waitFor(() -> findText(figure.getWindow().getDecorView(), figure.getString(R.string.delivery_begin)) != null);
        BITestData.tap(figure.getWindow().getDecorView(), figure.getString(R.string.delivery_begin));
        // Confirms the dialog that the begin button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> findText(figure.getWindow().getDecorView(), figure.getString(R.string.delivery_finish)) != null);
        // The success toast is checked only after the finish button has appeared, so the toast
        // must already be shown.
        assertEquals(figure.getString(R.string.sign_in_success), ShadowToast.getTextOfLatestToast());
        // A tap on the plan's living room then opens the new-problem form at that spot.
        ModelFigureView room = RoomInspectionTest.findModelFigure(figure.getWindow().getDecorView());
        // Both events share one timestamp. x is a quarter of the scaled plan width left of the
        // view centre: with the 400-pixel plan centred, that is 200 − 100 = 100 in plan pixels,
        // the locationX asserted below.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            room.dispatchTouchEvent(MotionEvent.obtain(now, now, action, room.getWidth() / 2f - room.getScaledWidth() / 4f, room.getHeight() / 2f, 0));
        }
        waitFor(() -> shadowOf(figure).peekNextStartedActivity() != null);
        Intent problem = shadowOf(figure).getNextStartedActivity();
        assertEquals(BINewProblemActivity.class.getName(), problem.getComponent().getClassName());
        // The tolerance of 2 allows for rounding when screen points are scaled back to plan
        // pixels.
        assertEquals(100f, Float.parseFloat(problem.getStringExtra("locationX")), 2f);

        // 交付完成 first asks the project's delivery guide; once answered, it opens the delivery form.
        BITestData.tap(figure.getWindow().getDecorView(), figure.getString(R.string.delivery_finish));
        // The guide dialog is built asynchronously, so poll until it is the latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProjectSettingDialog);
        View guide = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> findText(guide, "已发放业主手册") != null);
        // Both checklist items are ticked before OK is pressed.
        BITestData.tap(guide, "已向业主说明房屋使用须知");
        BITestData.tap(guide, "已发放业主手册");
        guide.findViewById(R.id.btn_ok).performClick();
        // The guide must be closed before the finish button is tapped again.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The second tap on the same button goes past the answered guide and starts the delivery
        // form.
        BITestData.tap(figure.getWindow().getDecorView(), figure.getString(R.string.delivery_finish));
        waitFor(() -> shadowOf(figure).peekNextStartedActivity() != null);
        // The form shows the meter rows the project records, and asks for the owner's signature that it requires.
        BIDeliveryActivity delivery = open(BIDeliveryActivity.class, shadowOf(figure).getNextStartedActivity());
        // The meter rows show once the project settings have loaded; gas is waited for, then water
        // is checked.
        waitFor(() -> delivery.findViewById(R.id.viewGasGauge).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, delivery.findViewById(R.id.viewWaterGauge).getVisibility());
        ((EditText) delivery.findViewById(R.id.etName)).setText("王先生");
        // With a name filled in, submit starts the signature screen instead of saving at once.
        Taps.tap(delivery.findViewById(R.id.view_submit));
        Intent sign = shadowOf(delivery).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());
        // Signed, the delivery is saved; the signature, kept locked on the phone, reaches the server as signed.
        File signature = BITestData.signature("owner");
        // Robolectric does not return results by itself, so the sign screen's result with the file
        // path is handed back to the form, which then saves and uploads.
        shadowOf(delivery).receiveResult(sign, Activity.RESULT_OK, new Intent().putExtra("path", signature.getPath()));
        // The clause selects the delivery attachment whose local path ends in "_lock", and it is
        // compared with the signature file.
        BITestData.assertUploadedAs("attachmentType='BI_DELIVERY_ATTACHMENT' AND localPath LIKE '%_lock'", signature);
    }

    /**
     * Ten deliveries in a row, each signed by its owner: the form closes while the signature goes up (held here at the
     * file server's door once it is unlocked for sending), and each one still reaches the stand-in as signed.
     */
    @Test
    public void tenSignedDeliveriesInARowEachReachTheServerAsSigned() throws Exception {
        // A projectSetting row with the code "ownersign" for project 2001 is inserted so that each
        // submit in the loop goes to the signature screen.
        insert(QPIPhoneProvider.BI_PROJECT_CONFIG_URI, "userId", userId, "projectId", "2001", "detailType", "projectSetting", "detailCode", "ownersign");
        // One room object, holding only the project id, is shared by all ten forms.
        BIApartment room = new BIApartment();
        room.setProjectId("2001");
        // door[0] tells the test that an upload has reached the proxy; door[1] lets that upload go
        // on. Both are replaced each round.
        CountDownLatch[] door = new CountDownLatch[2];
        // The original selector is kept so that requests can still be routed through it and it can
        // be restored afterwards.
        ProxySelector network = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only requests to the upload servlet are held; every other request passes
                // straight through.
                if (uri.getPath().endsWith("FileUploadAndDownloadServlet")) {
                    // Signals the test, then blocks the uploading thread until the test opens
                    // door[1].
                    door[0].countDown();
                    try {
                        door[1].await();
                    } catch (InterruptedException e) {
                        // select cannot throw a checked exception, so an interrupt is rethrown
                        // unchecked.
                        throw new IllegalStateException(e);
                    }
                }
                // Held or not, the real routing decision comes from the saved selector.
                return network.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            for (int i = 0; i < 10; i++) {
                // Fresh latches each round, so a count left from the previous round cannot satisfy
                // this round's wait.
                door[0] = new CountDownLatch(1);
                door[1] = new CountDownLatch(1);
                // Each round gets its own task-room row, with ids a0 to a9.
                insert(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, "userId", userId, "taskId", "T2001-2", "biApartmentId", "a" + i);
                ActivityController<BIDeliveryActivity> form = Robolectric.buildActivity(BIDeliveryActivity.class, new Intent(QPIApplication.getContext(),
                        BIDeliveryActivity.class).putExtra("taskId", "T2001-2").putExtra("APARTMENT ID", "a" + i).putExtra("APARTMENT", room)
                        .putExtra("PROBLEM_CATEGORY", "3")).setup();
                BIDeliveryActivity delivery = form.get();
                // A filled entourage field means the form has finished loading its data.
                waitFor(() -> ((EditText) delivery.findViewById(R.id.etEntourage)).length() > 0);
                ((EditText) delivery.findViewById(R.id.etName)).setText("业主" + i);
                Taps.tap(delivery.findViewById(R.id.view_submit));
                File signature = BITestData.signature("owner" + i);
                shadowOf(delivery).receiveResult(shadowOf(delivery).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("path", signature.getPath()));
                // Both conditions together mean the form has closed while its upload is still
                // parked at the proxy, the overlap this test is about.
                waitFor(() -> delivery.isFinishing() && door[0].getCount() == 0);
                // Destroying the activity before releasing the upload checks that the upload
                // finishes after its screen is gone.
                form.destroy();
                // Releases this round's upload so it can reach the server.
                door[1].countDown();
                // Finds the attachment through the delivery id stored for this round's room.
                BITestData.assertUploadedAs("biDetailId IN (SELECT deliveryId FROM bi_taskApartmentInfo WHERE biApartmentId='a" + i + "')", signature);
            }
        } finally {
            // Runs even when an assertion fails, so no upload thread stays blocked; counting down
            // a latch already at zero has no effect. The default selector is then put back for
            // later tests.
            door[1].countDown();
            ProxySelector.setDefault(network);
        }
    }

    @Test
    public void aDeliveryIsSavedFromItsSubmitButton() {
        // Offline, the save stays on the phone, which the sync flag checked below reflects.
        BITestData.offline();
        insert(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, "userId", userId, "taskId", "t3", "biApartmentId", "a101");
        BIDeliveryActivity delivery = open(BIDeliveryActivity.class, new Intent(QPIApplication.getContext(), BIDeliveryActivity.class)
                .putExtra("taskId", "t3").putExtra("APARTMENT ID", "a101").putExtra("PROBLEM_CATEGORY", "3"));
        waitFor(() -> ((EditText) delivery.findViewById(R.id.etEntourage)).length() > 0);
        ((EditText) delivery.findViewById(R.id.etName)).setText("Li Ming");
        // the form hides its state row (viewdeliveryStatus): it saves no state of its own
        assertFalse(delivery.findViewById(R.id.rgdeliveryStatus).isShown());
        // The submit is tapped with only the name filled in.
        Taps.tap(delivery.findViewById(R.id.view_submit));
        waitFor(delivery::isFinishing);
        // Exactly one row with this contact name and apartmentSync "0" is expected.
        assertEquals(1, BITestData.count(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, "contactName='Li Ming' AND apartmentSync='0'"));
    }

    @Test
    public void aRecordedDeliveryNamesItsStateByTheButtonsName() {
        BITestData.offline();
        // The stored deliveryStatus is "2".
        insert(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, "userId", userId, "taskId", "t3", "biApartmentId", "a101", "deliveryStatus", "2");
        // The "view" action opens the saved record for display, not as an editable form.
        BIDeliveryActivity delivery = open(BIDeliveryActivity.class, new Intent(QPIApplication.getContext(), BIDeliveryActivity.class)
                .setAction("view").putExtra("taskId", "t3").putExtra("APARTMENT ID", "a101").putExtra("PROBLEM_CATEGORY", "3"));
        TextView state = delivery.findViewById(R.id.tvDeliveryStatus);
        // The state text is filled asynchronously.
        waitFor(() -> state.length() > 0);
        // For example, the stored state "2" is shown as the delivery_accept_with_defect string.
        assertEquals(delivery.getString(R.string.delivery_accept_with_defect), state.getText().toString());
    }

    /** The handling step's state list checks the button of the chosen name: refusing asks for the reason. */
    @Test
    public void theHandlingStepPicksTheStateByName() {
        DeliveryConfirmItem step = new DeliveryConfirmItem();
        step.setCode("asdfdgfdsfgsdfgswerqwer");
        BITask task = new BITask();
        task.setTaskId("t3");
        BIApartment room = new BIApartment();
        room.setApartmentId("a101");
        BIDeliveryConfirmHandleActivity handle = open(BIDeliveryConfirmHandleActivity.class, new Intent(QPIApplication.getContext(),
                BIDeliveryConfirmHandleActivity.class).putExtra("task", task).putExtra("APARTMENT", room).putExtra("deliveryConfirm", step));
        // Tapping the state row opens the state dialog.
        Taps.tap(handle.findViewById(R.id.viewdeliveryStatus));
        // The refuse option is chosen by its text in the latest dialog.
        BITestData.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), handle.getString(R.string.delivery_refuse));
        assertTrue(((RadioButton) handle.findViewById(R.id.rbtrefuse)).isChecked());
        // Choosing refuse also shows the refuse-reason row.
        assertEquals(View.VISIBLE, handle.findViewById(R.id.viewRefuseReason).getVisibility());
    }

    @Test
    public void theFlagsLeadToVacantRoomsApprovalAndPendingDeliveries() {
        // With IS_VACANT_ROOM, the stage pick leads to the vacant-room manager instead of the
        // building list.
        assertEquals(BIVacantRoomManageActivity.class.getName(),
                pickStage(pickProject("IS_VACANT_ROOM")).getComponent().getClassName());

        // The project's problem whose pause waits for approval.
        BIProblemReviewActivity approval = open(BIProblemReviewActivity.class, pickProject("isApprove"));
        waitFor(() -> findText(approval.getWindow().getDecorView(), "墙面开裂") != null);

        // The delivery steps with the rooms waiting for them.
        BIDeliveryPendingProcessActivity pending = open(BIDeliveryPendingProcessActivity.class, pickProject("isDeliveryPendingProcess"));
        waitFor(() -> findText(pending.getWindow().getDecorView(), "钥匙交接") != null);
    }
}
