/*
 * Checks screens that have no entry point inside the app by resolving each one against the
 * manifest and building it with Robolectric. It also checks a few behaviours behind these screens:
 * VersionService's progress notification, the end of a data sync, the sync button, and a failed
 * NFC write. open asserts that the intent resolves before building the activity, so a screen
 * missing from the manifest fails under its own class name. Several checks depend on values the
 * test sets first, such as the static VersionCheckDialog.loading_process and the stored permission
 * lists, and on idling the main looper after each step.
 */
package com.selnedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.stubserver.StubServer;
import com.selnedor.ui.homepage.HomePageLandActivity;
import com.selnedor.ui.homepage.InspectHomeActivity;
import com.selnedor.ui.homepage.LockScreenToastActivity;
import com.selnedor.ui.homepage.ModuleSelectActivity;
import com.selnedor.ui.homepage.ReportHomeActivity;
import com.selnedor.ui.homepage.SyncAllDataActivity;
import com.selnedor.ui.homepage.SynchroManagementActivity;
import com.selnedor.ui.homepage.TestActivity;
import com.selnedor.ui.homepage.Write2NfcActivity;
import com.selnedor.ui.mine.MineActivity;
import com.selnedor.ui.mine.ModifyNickNameActivity;
import com.selnedor.ui.mine.NewMsgTipsActivity;
import com.selnedor.ui.mine.PrivacyActivity;
import com.selnedor.ui.mine.VersionService;
import com.talvifen.building.inspection.ui.VersionCheckDialog;
import com.talvifen.data.net.QPISyncFactory;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import torbetro.yongsheng.com.R;

/** Screens that nothing in the app opens: each is registered and opens from its intent. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void eachOpensFromItsIntent() {
        MySPUtilsName.saveSP("userAccount", "zhanggong");
        MySPUtilsName.saveSP("account_pn", "zhanggong");
        // Base data is already on the phone, so ReportHomeActivity does not sync it first.
        MySPUtilsName.saveSP("isDownloadBaseData_", true);
        // Twelve screens, each opened with a plain intent and no extras.
        Class<?>[] screens = {HomePageLandActivity.class, InspectHomeActivity.class, ReportHomeActivity.class,
                ModuleSelectActivity.class, SyncAllDataActivity.class, SynchroManagementActivity.class,
                Write2NfcActivity.class, WebViewActivity.class, MineActivity.class, ModifyNickNameActivity.class,
                NewMsgTipsActivity.class, PrivacyActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = open(new Intent(app, screen));
            // Using the simple class name as the message shows which screen finished itself on
            // opening.
            assertFalse(screen.getSimpleName(), activity.isFinishing());
            View back = activity.findViewById(R.id.btnLeft);
            if (back != null) { // the navigation bar leaves the screen below it to the content
                View bar = (View) back.getParent();
                // The bar must have a height and take less than half of its parent, so a bar that
                // collapses to zero or covers the screen fails.
                assertTrue(screen.getSimpleName(), bar.getHeight() > 0 && bar.getHeight() < ((View) bar.getParent()).getHeight() / 2);
            }
        }

        // TestActivity shows the code extra unchanged in txtcode.
        Activity test = open(new Intent(app, TestActivity.class).putExtra("code", "B-1203"));
        assertEquals("B-1203", ((TextView) test.findViewById(R.id.txtcode)).getText().toString());

        // The lock-screen notice drops the text up to its first full-width colon.
        Activity lock = open(new Intent(app, LockScreenToastActivity.class)
                .putExtra("message", "巡检通知：3号楼已验收").putExtra("arrivedTime", "09:30"));
        ListView list = lock.findViewById(R.id.message_listview);
        // The adapter binds row 0 directly, without any layout.
        TextView content = list.getAdapter().getView(0, null, list).findViewById(R.id.tvMessageContent);
        assertEquals("3号楼已验收", content.getText().toString());
    }

    @Test
    public void versionServiceShowsTheDownloadUntilItEnds() {
        Intent intent = new Intent(app, VersionService.class);
        assertNotNull(app.getPackageManager().resolveService(intent, 0));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // loading_process is a static field shared with VersionService; at 40 the download is
        // still under way.
        VersionCheckDialog.loading_process = 40;
        ServiceController<VersionService> service = Robolectric.buildService(VersionService.class, intent)
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The service posts its progress under notification id 2.
        assertNotNull(shadowOf(notifications).getNotification(2));

        VersionCheckDialog.loading_process = 100;
        // Up to 3000 rounds of 10 ms, about 30 s, for the service to stop itself once it reads
        // 100.
        for (int i = 0; i < 3000 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Once the service has stopped, no notification remains.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void dataSyncEndsWhenEachModuleHasReported() {
        // Two modules are granted, so the sync should end only after module ids 0 and 1 have both
        // reported 100.
        MySPUtilsName.saveSP("permission", "xiangmu,weixiu");
        MySPUtilsName.saveSP("syncPermission", "xiangmu,weixiu");
        // the user leaves the screen and comes back to it
        Robolectric.buildActivity(SyncAllDataActivity.class).setup().pause().resume();
        String end = app.getString(R.string.sync_end);
        moduleFinished(0);
        // One finished module out of two is not enough for the end toast.
        assertNotEquals(end, ShadowToast.getTextOfLatestToast());
        moduleFinished(1);
        assertEquals(end, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSyncButtonSyncsTheChosenModules() {
        // Only one module is granted, so the list has a single row.
        MySPUtilsName.saveSP("permission", "weixiu");
        Activity screen = open(new Intent(app, SynchroManagementActivity.class));
        ListView list = screen.findViewById(R.id.listView);
        // Row 0 is chosen before the right title button starts the sync.
        list.performItemClick(null, 0, 0);
        screen.findViewById(R.id.btnTextRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        // The sync start action must be the first broadcast recorded in this test.
        assertEquals(QPISyncFactory.SYNC_DATA_START_ACTION, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void aTagWithoutNdefIsReportedAsAFailedWrite() {
        ActivityController<Write2NfcActivity> nfc = Robolectric.buildActivity(Write2NfcActivity.class).setup();
        ((EditText) nfc.get().findViewById(R.id.etContent)).setText("B-1203@3");
        nfc.get().findViewById(R.id.writeLayout).performClick();
        // Confirms the write dialog; the tag is delivered only after this step.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The mock tag from ShadowNfcAdapter is expected to fail the write, which shows the
        // failure toast.
        nfc.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, ShadowNfcAdapter.createMockTag()));
        assertEquals("数据写入失败!", ShadowToast.getTextOfLatestToast());
    }

    private void moduleFinished(int module) {
        // Reports progress 100 for one module id; idling afterwards lets the screen's receiver
        // handle the broadcast.
        app.sendBroadcast(new Intent("torbetro.yongsheng.com.ACTION_SYNC_DATA_PROGRESS")
                .putExtra("moduleId", module).putExtra("progress", 100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity open(Intent intent) {
        // The manifest lookup comes first, with the short class name as the message, so a missing
        // registration names the screen.
        assertNotNull(intent.getComponent().getShortClassName(), app.getPackageManager().resolveActivity(intent, 0));
        try {
            // The class name in the intent picks which activity to build, so one helper serves
            // every screen.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
