/*
 * Tests the house-record web screen and the owner-label screen reached from it, against a stub
 * server started once for the class and one room row seeded after login. The record test starts
 * from a plain host activity, lets ProblemTaskUtil start the record screen, checks the loaded URL,
 * picks the title menu's second item and then works the label screen. The other tests start
 * BIPersonLabelActivity directly with one owner id and name. Results are read back from the
 * owner-tags endpoint with ParseTool, so the checks cover what reached the server, not local
 * state. titleItem searches the view tree for a title button by its TitleItem tag.
 */
package com.talvifen.building.inspection.task;

import static com.talvifen.building.inspection.BITestData.findText;
import static com.talvifen.building.inspection.BITestData.tap;
import static com.talvifen.building.inspection.BITestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.stubserver.StubServer;
import com.talvifen.building.inspection.BITestData;
import com.selnedor.utility.ParseTool;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.ui.customviews.TitleItem;

import org.jeremyup.cordova.x5engine.X5WebView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import torbetro.yongsheng.com.R;

/** A room's house record (H5) and, from it, the owner's customer-impression labels. */
@RunWith(RobolectricTestRunner.class)
public class HouseRecordLabelsTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test, so all tests in the class use the same stub server.
        StubServer.start();
    }

    @Before
    public void setUp() {
        // Room 101 of the stand-in's data, whose owner is labelled "友善".
        String userId = BITestData.logIn();
        // The room row links R2001-101 to building B2001-1 and project 2001 for the logged-in
        // user.
        BITestData.insert(QPIPhoneProvider.BI_APARTMENT_URI, "biApartmentId", "R2001-101", "biApartmentName", "101",
                "biApartmentBuildingId", "B2001-1", "biApartmentProjectId", "2001", "biApartmentUserId", userId);
    }

    /** The title-bar button of the named item (image buttons carry their TitleItem as tag). */
    private static View titleItem(View root, String name) {
        // A view matches only when its tag is a TitleItem whose name equals the given name
        // exactly.
        if (root.getTag() instanceof TitleItem && name.equals(((TitleItem) root.getTag()).getName())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first, children in order: the first match wins, and null comes back when no
            // view in the tree matches.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = titleItem(((ViewGroup) root).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theHouseRecordLeadsToTheOwnersLabels() throws Exception {
        // A plain activity serves only as a host whose started intent can be captured.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BIApartment room = new BIApartment();
        room.setApartmentId("R2001-101");
        room.initWithId();
        // skipToHouseRecord starts the record screen from the host; that intent is then built as
        // the real screen.
        new ProblemTaskUtil(host).skipToHouseRecord(host, room);
        BIDailyPaperActivity record = Robolectric.buildActivity(BIDailyPaperActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        X5WebView web = record.getWebView();
        // The web view loads asynchronously, so poll until it has a URL.
        waitFor(() -> web.getUrl() != null);
        // The URL is passed as the message so that a failure shows what was loaded.
        assertTrue(web.getUrl(), web.getUrl().contains("personRecordList?infoId=R2001-101"));

        // Title menu → customer impression: the room's owner is looked up, then the labels open.
        titleItem(record.getWindow().getDecorView(), record.getString(R.string.more)).performClick();
        // The title menu is a popup, taken as the latest one the application shadow has recorded.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = menu.getContentView().findViewById(R.id.listView);
        // Position 1 is the customer-impression item; its row view is built from the adapter for
        // the click.
        View impression = items.getAdapter().getView(1, null, items);
        items.performItemClick(impression, 1, 1);
        // Looking up the owner is asynchronous, so the labels screen starts later.
        waitFor(() -> shadowOf(record).peekNextStartedActivity() != null);
        Intent labelsIntent = shadowOf(record).getNextStartedActivity();
        BIPersonLabelActivity labels = Robolectric.buildActivity(BIPersonLabelActivity.class, labelsIntent).setup().get();
        View root = labels.getWindow().getDecorView();
        waitFor(() -> findText(root, "装修质量") != null);
        // Toggles one label on the labels screen.
        tap(root, "装修质量");
        // btnRight submits the labels; the screen finishes once they are saved.
        labels.findViewById(R.id.btnRight).performClick();
        waitFor(labels::isFinishing);
        // The stand-in keeps the owner's labels.
        Map<String, String> owner = new HashMap<>();
        owner.put("ownerId", "O1");
        // The server is asked for owner O1's tags, and the tag ids must be exactly "G1,G3".
        assertEquals("G1,G3", new JSONObject(new ParseTool().getUrlDataOfGet(
                "https://crm-api.example/mkf/rest/ownerAuthInfo/getOwnerTags", owner, false)).getString("tagIds"));
    }

    /** A second tap on a label takes it off again. */
    @Test
    public void aSecondTapTakesALabelOff() throws Exception {
        // One owner, whose name is the same as its id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BIPersonLabelActivity.class)
                .putStringArrayListExtra("ownerIds", new ArrayList<>(Collections.singletonList("O3")))
                .putStringArrayListExtra("ownerNames", new ArrayList<>(Collections.singletonList("O3")));
        BIPersonLabelActivity labels = Robolectric.buildActivity(BIPersonLabelActivity.class, intent).setup().get();
        View groups = labels.findViewById(R.id.view_label);
        waitFor(() -> findText(groups, "装修质量") != null);
        tap(groups, "装修质量");
        // The second tap on the same label takes it off again.
        tap(groups, "装修质量");
        // A different label is left on, so only its id is expected.
        tap(groups, "交付时间");
        labels.findViewById(R.id.btnRight).performClick();
        waitFor(labels::isFinishing);
        Map<String, String> owner = new HashMap<>();
        owner.put("ownerId", "O3");
        // Only "G4" remains for owner O3.
        assertEquals("G4", new JSONObject(new ParseTool().getUrlDataOfGet(
                "https://crm-api.example/mkf/rest/ownerAuthInfo/getOwnerTags", owner, false)).getString("tagIds"));
    }

    /** Turning the phone keeps one label page for each owner. */
    @Test
    public void turningThePhoneKeepsOneLabelPagePerOwner() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BIPersonLabelActivity.class)
                .putStringArrayListExtra("ownerIds", new ArrayList<>(Collections.singletonList("O1")))
                .putStringArrayListExtra("ownerNames", new ArrayList<>(Collections.singletonList("O1")));
        // The controller is kept so that the activity can be recreated as on a configuration
        // change.
        ActivityController<BIPersonLabelActivity> controller = Robolectric.buildActivity(BIPersonLabelActivity.class, intent).setup();
        waitFor(() -> findText(controller.get().getWindow().getDecorView(), "装修质量") != null);
        // recreate() rebuilds the activity, and the labels must load again on the new instance.
        BIPersonLabelActivity labels = controller.recreate().get();
        waitFor(() -> findText(labels.getWindow().getDecorView(), "装修质量") != null);
        // A single child in the fragment container shows the label page was not added a second
        // time.
        assertEquals(1, ((ViewGroup) labels.findViewById(R.id.view_fragment)).getChildCount());
    }
}
