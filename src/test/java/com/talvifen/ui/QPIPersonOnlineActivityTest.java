package com.talvifen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.example.stubserver.StubServer;
import com.talvifen.model.QpiUser;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.customviews.SearchView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class QPIPersonOnlineActivityTest {

    /** The staff directory: a name search answers the staff whose name holds the text. */
    @BeforeClass
    public static void directory() {
        List<String[]> staff = Arrays.asList(
                new String[]{"10001", "张工", "zhanggong", "示例花园", "工程师"},
                new String[]{"10002", "张敏", "zhangmin", "示例大厦", "客服"},
                new String[]{"10003", "李强", "liqiang", "示例花园", "保安"});
        StubServer.route("GET", "/mkf/rest/userInfo/getUserJobInfoByUserName", exchange -> {
            String name = StubServer.params(exchange).getOrDefault("name", "");
            List<Map<String, String>> items = new ArrayList<>();
            for (String[] person : staff) {
                if (person[1].contains(name) || person[2].contains(name)) {
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("userId", person[0]);
                    item.put("userName", person[1]);
                    item.put("userAccount", person[2]);
                    item.put("archName", person[3]);
                    item.put("jobName", person[4]);
                    items.add(item);
                }
            }
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("items", items);
            StubServer.json(exchange, page);
        });
    }

    /** As the inspection's person picker opens it: a search lists the matching staff and a tap returns one. */
    @Test
    public void searchAndPick() throws Exception {
        Activity picker = Robolectric.buildActivity(QPIPersonOnlineActivity.class).setup().get();
        SearchView search = picker.findViewById(R.id.view_search3);
        shadowOf(picker).setCurrentFocus(search.getSearchEdit());
        search.getSearchEdit().setText("zhang");
        search.getSearchEdit().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView people = ((PullToRefreshListView) picker.findViewById(R.id.listview)).getRefreshableView();
        for (int i = 0; i < 300 && people.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, people.getAdapter().getCount());
        shadowOf(people).performItemClick(1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        QpiUser chosen = (QpiUser) shadowOf(picker).getResultIntent().getSerializableExtra("qpiPerson");
        assertEquals("zhangmin", chosen.getUserAccount());
    }
}
