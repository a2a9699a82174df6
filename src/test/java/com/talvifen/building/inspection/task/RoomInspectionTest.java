/*
 * Walks internal inspection from the category list down to a room's floor plan and a new-problem
 * intent, using data that BITestData.signIn and building set up before each test. roomsIntent
 * drives the chain category, task list, building inspect button and returns the room-list intent;
 * tests open it as it is or with an extra flag. open checks the target class before building. Taps
 * on the plan are sent as raw MotionEvents, and the new-problem extras are checked against
 * plan-pixel coordinates. findModelFigure is package-visible so DeliveryTest can find the plan
 * view the same way.
 */
package com.talvifen.building.inspection.task;

import static com.talvifen.building.inspection.BITestData.findText;
import static com.talvifen.building.inspection.BITestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.pulltorefresh.PullToRefreshPinnedSelectionListView;
import com.talvifen.testing.Taps;

import com.talvifen.building.inspection.BITestData;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.problem.BINewProblemActivity;
import com.talvifen.building.inspection.ui.BIChooseCategoryActivity;
import com.talvifen.building.inspection.ui.BILoadTaskActivity;
import com.talvifen.building.inspection.ui.customviews.ModelFigureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import torbetro.yongsheng.com.R;

/** Load tasks (local list) → rooms of a building → the room's floor plan → a new problem at the tapped point. */
@RunWith(RobolectricTestRunner.class)
public class RoomInspectionTest {

    @Before
    public void setUp() throws Exception {
        // Each test signs in and sets up the building again, before any screen is opened.
        BITestData.signIn();
        BITestData.building();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails early with both class names when the previous screen started a different activity
        // than expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Data management → internal inspection → the task's building → its rooms. */
    private BIChooseRoomActivity openRooms() {
        return open(BIChooseRoomActivity.class, roomsIntent());
    }

    private Intent roomsIntent() {
        BIChooseCategoryActivity category = Robolectric.buildActivity(BIChooseCategoryActivity.class).setup().get();
        ListView categories = category.findViewById(R.id.listView);
        // Six categories are expected once the list has loaded.
        waitFor(() -> categories.getAdapter().getCount() == 6);
        // Row 1 is internal inspection, category "2".
        categories.performItemClick(null, 1, 1);
        BILoadTaskActivity tasks = open(BILoadTaskActivity.class, shadowOf(category).getNextStartedActivity());
        ListView list = ((PullToRefreshPinnedSelectionListView) tasks.findViewById(R.id.pullPinnedListView))
                .getRefreshableView();
        // Two rows: one section header and one building.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Row 0 is the task's section, row 1 its building with the inspect button.
        View building = list.getAdapter().getView(1, null, list);
        assertEquals("Block 1", ((TextView) building.findViewById(R.id.tv_name)).getText().toString());
        // The inspect button on the building row starts the room list directly.
        building.findViewById(R.id.btn_check_inspect).performClick();
        Intent rooms = shadowOf(tasks).getNextStartedActivity();
        // The room list receives the building seeded by BITestData.building.
        assertEquals(BITestData.BUILDING_ID, ((BIApartment) rooms.getSerializableExtra("building")).getBuildingId());
        return rooms;
    }

    @Test
    public void aRoomPickedInTheSearchGoesBackToTheScreenThatAskedForARoom() {
        // isChooseRoom marks the room list as a picker that must return a room to whoever opened
        // it.
        BIChooseRoomActivity rooms = open(BIChooseRoomActivity.class, roomsIntent().putExtra("isChooseRoom", true));
        waitFor(() -> findText(rooms.getWindow().getDecorView(), "101") != null);
        // btnMid starts a second BIChooseRoomActivity, used as the search.
        Taps.tap(rooms.findViewById(R.id.btnMid));
        Intent searchIntent = shadowOf(rooms).getNextStartedActivity();
        BIChooseRoomActivity search = open(BIChooseRoomActivity.class, searchIntent);
        waitFor(() -> findText(search.getWindow().getDecorView(), "101") != null);
        findText(search.getWindow().getDecorView(), "101").performClick();
        // Picking a room in the search ends that screen at once.
        assertTrue(search.isFinishing());
        // Robolectric does not deliver results by itself, so the search's code and intent are
        // handed to the room list.
        shadowOf(rooms).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The room list passes the pick on: it finishes with RESULT_OK and the room a101.
        assertTrue(rooms.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rooms).getResultCode());
        assertEquals("a101", ((BIApartment) shadowOf(rooms).getResultIntent().getSerializableExtra("room")).getApartmentId());
    }

    /** Drawn natively, as on a phone: the plan's bitmap has a density other than the screen's. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTaskBuildingOpensItsRoomsAndARoomItsFloorPlan() {
        BIChooseRoomActivity rooms = openRooms();
        waitFor(() -> findText(rooms.getWindow().getDecorView(), "101") != null);
        // The state tabs: 待维修 (state 1) and 待修复 (state 2).
        assertTrue(((TextView) rooms.findViewById(R.id.tv_wait_repaired)).getText().toString().startsWith("待修复"));
        findText(rooms.getWindow().getDecorView(), "101").performClick();
        waitFor(() -> shadowOf(rooms).peekNextStartedActivity() != null);
        Intent planIntent = shadowOf(rooms).getNextStartedActivity();
        // The plan receives the room id as a string extra.
        assertEquals("a101", planIntent.getStringExtra("APARTMENT ID"));
        BIModelFigureActivity plan = open(BIModelFigureActivity.class, planIntent);
        waitFor(() -> findModelFigure(plan.getWindow().getDecorView()) != null);
        ModelFigureView figure = findModelFigure(plan.getWindow().getDecorView());
        // An image width of 400 means the plan bitmap has loaded, not just the view.
        waitFor(() -> figure.getImageWidth() == 400);
        // The no-plan hint stays hidden while a plan is drawn.
        assertFalse(plan.findViewById(R.id.tvDefault).isShown());
        // A tap on the left quarter of the plan, inside the living room.
        float x = figure.getWidth() / 2f - figure.getScaledWidth() / 4f;
        // The vertical centre of the view; it maps to 150 in plan pixels, as asserted below.
        float y = figure.getHeight() / 2f;
        // DOWN and UP 50 ms apart make a short tap on the same point.
        long now = SystemClock.uptimeMillis();
        figure.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        figure.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs main-looper work due within one second, so a delayed tap handler gets to run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> shadowOf(plan).peekNextStartedActivity() != null);
        Intent problem = shadowOf(plan).getNextStartedActivity();
        assertEquals(BINewProblemActivity.class.getName(), problem.getComponent().getClassName());
        // The hit room's image and room-type ids are passed on with the point.
        assertEquals("i1", problem.getStringExtra("houseTypeImageId"));
        assertEquals("rt1", problem.getStringExtra("roomTypeId"));
        // With the 400-pixel plan centred, 200 − 400/4 = 100; the tolerance of 2 allows for
        // rounding when scaling back.
        assertEquals(100f, Float.parseFloat(problem.getStringExtra("locationX")), 2f);
        assertEquals(150f, Float.parseFloat(problem.getStringExtra("locationY")), 2f);
    }

    /** A result reloads the plan's problems behind a wait dialog; leaving before they arrive takes the dialog away. */
    @Test
    public void leavingThePlanWhileItReloadsClosesItsWaitDialog() {
        BIChooseRoomActivity rooms = openRooms();
        waitFor(() -> findText(rooms.getWindow().getDecorView(), "101") != null);
        findText(rooms.getWindow().getDecorView(), "101").performClick();
        waitFor(() -> shadowOf(rooms).peekNextStartedActivity() != null);
        ActivityController<BIModelFigureActivity> plan = Robolectric.buildActivity(BIModelFigureActivity.class,
                shadowOf(rooms).getNextStartedActivity()).setup();
        waitFor(() -> findModelFigure(plan.get().getWindow().getDecorView()) != null);
        // btnRight starts another screen, whose result reloads the plan's problems.
        Taps.tap(plan.get().findViewById(R.id.btnRight));
        // An OK result with no data is enough to start the reload and show the wait dialog.
        shadowOf(plan.get()).receiveResult(shadowOf(plan.get()).getNextStartedActivity(), Activity.RESULT_OK, null);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // The plan is taken through pause, stop and destroy while the reload is still pending.
        plan.pause().stop().destroy();
        // Lets pending callbacks run; afterwards the dialog must no longer be showing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(wait.isShowing());
    }

    /**
     * Depth-first, children in order: returns the first ModelFigureView in the tree, or null when
     * there is none.
     */
    static ModelFigureView findModelFigure(View root) {
        if (root instanceof ModelFigureView) {
            return (ModelFigureView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                ModelFigureView f = findModelFigure(g.getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
