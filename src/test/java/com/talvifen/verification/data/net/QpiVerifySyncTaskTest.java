package com.talvifen.verification.data.net;

import static com.talvifen.building.inspection.BITestData.count;
import static com.talvifen.building.inspection.BITestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.example.stubserver.StubServer;
import com.talvifen.building.inspection.BITestData;
import com.talvifen.building.inspection.model.BIMeterRecord;
import com.talvifen.building.inspection.model.BIPatrolRecord;
import com.talvifen.building.inspection.ui.BIChooseCategoryActivity;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import torbetro.yongsheng.com.R;

/**
 * "My distribution tasks" in data management: the QPI verification sync checks the session, takes
 * the base data and projects, then the user's commissioned, followed, processed and closed problems.
 */
@RunWith(RobolectricTestRunner.class)
public class QpiVerifySyncTaskTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        BITestData.logIn();
    }

    @Test
    public void theSyncButtonBringsTheUsersCommissionedProblems() {
        String userId = MySPUtilsName.getSP("userId", "");
        // A patrol point and a meter reading done offline, saved as the H5 pages save them.
        BIPatrolRecord patrol = new BIPatrolRecord();
        patrol.initWithJson("{\"recordId\":\"pr1\",\"ptId\":\"PT1\",\"normal\":\"1\",\"doneTime\":\"2026-12-14 09:00:00\"}");
        patrol.setSyncStatus("0");
        patrol.insertOrUpdate(patrol.getInsertDBValues());
        new BIMeterRecord().insertOrUpdateWithJson("{\"recordId\":\"mr1\",\"meterCode\":\"M-101\",\"projectId\":\"2001\","
                + "\"thisReading\":\"1250\",\"readerTime\":\"2026-12-14 09:05:00\"}");
        BIChooseCategoryActivity category = Robolectric.buildActivity(BIChooseCategoryActivity.class).setup().get();
        ListView list = category.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 6);
        // Row 5, "my distribution tasks", syncs through its button.
        View row = list.getAdapter().getView(5, null, list);
        assertEquals(category.getString(R.string.my_distribution_task),
                ((android.widget.TextView) row.findViewById(R.id.tvContent)).getText().toString());
        row.findViewById(R.id.btn_operate).performClick();

        waitFor(() -> category.getString(R.string.sync_complete).equals(ShadowToast.getTextOfLatestToast()));
        // The data file's problems waiting for the user, one they follow and one they closed.
        assertEquals(2, count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId IN ('P2001-2','P2002-1') AND biProblemUserId=?", userId));
        assertEquals(1, count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId='P2001-1' AND biProblemUserId=?", userId));
        assertEquals(1, count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId='P2001-3' AND biProblemStatus='4'"));
        // The patrol row and the meter reading went up first.
        assertEquals(1, count(QPIPhoneProvider.BI_PATROL_RECORD_URI, "sync='1'"));
        assertEquals(1, count(QPIPhoneProvider.BI_METER_RECORD_URI, "sync='1'"));
        // The user's projects came down with it, and the sync time is shown.
        assertTrue(count(QPIPhoneProvider.PROJECT_TABLE_URI, "userId=?", userId) > 0);
        assertTrue(MySPUtilsName.isContain("data_manage_crm_tasks"));
        String shown = ((android.widget.TextView) list.getAdapter().getView(5, null, list).findViewById(R.id.tvTime))
                .getText().toString();
        assertTrue(shown, shown.contains(MySPUtilsName.getSP("data_manage_crm_tasks", "")) && !shown.contains("%"));
    }
}
