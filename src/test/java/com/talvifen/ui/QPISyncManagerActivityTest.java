/*
 * Checks the sync manager screen in two ways. Its upload switch must write to shared preferences.
 * Its module list is opened from the same activity class through the intent the screen starts.
 * That list must save ticked modules and show them ticked when opened again.
 */
package com.talvifen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class QPISyncManagerActivityTest {

    /** Settings' sync manager: upload switches go to SP, the module list keeps the ticked modules. */
    @Test
    public void uploadSwitchAndModulesAreKept() {
        // Three permission codes give the module list three rows.
        MySPUtilsName.saveSP("permission", "xiangmu,wentigenzong,renwu");
        Activity manager = Robolectric.buildActivity(QPISyncManagerActivity.class).setup().get();
        manager.findViewById(R.id.ckSyncWIFI).performClick();
        // The default of true means an absent key counts as on, so reading false shows the click
        // was stored.
        assertFalse(MySPUtilsName.getSP("uploadTaskWifiPermission", true));

        manager.findViewById(R.id.llSyncModule).performClick();
        Intent moduleList = shadowOf(manager).getNextStartedActivity();
        // The started intent opens QPISyncManagerActivity again, this time showing lvSyncModule.
        Activity modules = Robolectric.buildActivity(QPISyncManagerActivity.class, moduleList).setup().get();
        ListView list = modules.findViewById(R.id.lvSyncModule);
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // Rows 0 and 2 are ticked; row 1 is left unticked.
        shadowOf(list).performItemClick(2);

        // Opened again, the module list shows what was ticked.
        ListView again = Robolectric.buildActivity(QPISyncManagerActivity.class, moduleList).setup().get()
                .findViewById(R.id.lvSyncModule);
        shadowOf(Looper.getMainLooper()).idle();
        // ivStatus marks a ticked row, so rows 0 and 2 show it and row 1 hides it.
        assertEquals(View.VISIBLE, again.getChildAt(0).findViewById(R.id.ivStatus).getVisibility());
        assertEquals(View.GONE, again.getChildAt(1).findViewById(R.id.ivStatus).getVisibility());
        assertEquals(View.VISIBLE, again.getChildAt(2).findViewById(R.id.ivStatus).getVisibility());
        // renwu, the third permission code, must be among the saved modules.
        assertTrue(MySPUtilsName.getSP("syncPermission", "").contains("renwu"));
    }
}
