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
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.ui.customviews.TitleItem;

import org.jeremyup.cordova.x5engine.X5WebView;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import torbetro.yongsheng.com.R;

/** A room's house record (H5) and, from it, the owner's customer-impression labels. */
@RunWith(RobolectricTestRunner.class)
public class HouseRecordLabelsTest {

    private final List<Map<String, String>> saved = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        BITestData.signIn();
        BITestData.building();
        BITestData.online();
        StubServer.route("POST", "/mkf/rest/ownerAuthInfo/getOwnerInfo", exchange -> StubServer.json(exchange,
                "a101".equals(StubServer.params(exchange).get("houseAddrInfoId"))
                        ? "[{\"infoId\":\"o1\",\"ownerName\":\"Li Ming\",\"ownerPhone\":\"13800000000\"}]" : "[]"));
        StubServer.route("GET", "/mkf/rest/ownerAuthInfo/getOwnerTags",
                exchange -> StubServer.json(exchange, "{\"tagIds\":\"g1\"}"));
        StubServer.route("GET", "/mkf/rest/ownerAuthInfo/getPeopleTags", exchange -> StubServer.json(exchange,
                "{\"result\":\"0\",\"dicts\":[{\"dictId\":\"d1\",\"dictName\":\"Character\",\"details\":["
                        + "{\"detailId\":\"g1\",\"detailName\":\"Friendly\"},{\"detailId\":\"g2\",\"detailName\":\"Punctual\"}]}]}"));
        StubServer.route("GET", "/mkf/rest/ownerAuthInfo/createOwnerTags", exchange -> {
            saved.add(StubServer.params(exchange));
            StubServer.json(exchange, "{\"result\":\"0\"}");
        });
    }

    /** The title-bar button of the named item (image buttons carry their TitleItem as tag). */
    private static View titleItem(View root, String name) {
        if (root.getTag() instanceof TitleItem && name.equals(((TitleItem) root.getTag()).getName())) {
            return root;
        }
        if (root instanceof ViewGroup) {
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
    public void theHouseRecordLeadsToTheOwnersLabels() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BIApartment room = new BIApartment();
        room.setApartmentId("a101");
        room.initWithId();
        new ProblemTaskUtil(host).skipToHouseRecord(host, room);
        BIDailyPaperActivity record = Robolectric.buildActivity(BIDailyPaperActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        X5WebView web = record.getWebView();
        waitFor(() -> web.getUrl() != null);
        assertTrue(web.getUrl(), web.getUrl().contains("personRecordList?infoId=a101"));

        // Title menu → customer impression: the room's owner is looked up, then the labels open.
        titleItem(record.getWindow().getDecorView(), record.getString(R.string.more)).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = menu.getContentView().findViewById(R.id.listView);
        View impression = items.getAdapter().getView(1, null, items);
        items.performItemClick(impression, 1, 1);
        waitFor(() -> shadowOf(record).peekNextStartedActivity() != null);
        Intent labelsIntent = shadowOf(record).getNextStartedActivity();
        BIPersonLabelActivity labels = Robolectric.buildActivity(BIPersonLabelActivity.class, labelsIntent).setup().get();
        View root = labels.getWindow().getDecorView();
        waitFor(() -> findText(root, "Punctual") != null);
        tap(root, "Punctual");
        labels.findViewById(R.id.btnRight).performClick();
        waitFor(labels::isFinishing);
        assertEquals(1, saved.size());
        assertEquals("o1", saved.get(0).get("ownerId"));
        assertEquals("g1,g2", saved.get(0).get("tagIds"));
    }
}
