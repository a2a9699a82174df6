package com.talvifen.building.inspection.setting.feedback;

import static com.talvifen.building.inspection.BITestData.insert;
import static com.talvifen.building.inspection.BITestData.tap;
import static com.talvifen.building.inspection.BITestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import com.example.stubserver.StubServer;
import com.talvifen.building.inspection.BITestData;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import torbetro.yongsheng.com.R;

/** Feedback from the settings: the function from the project-manager server, the type, the text, a photo, sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        BITestData.signIn();
        BITestData.online();
        insert(QPIPhoneProvider.USERS_URI, "userId", BITestData.USER_ID, "userName", "Inspector",
                "conPhone", "13800000000", "loginStatus", "1");
    }

    @Test
    public void feedbackIsSentWithItsFunctionTypeTextAndPhoto() throws Exception {
        QuestionSubmitActivity form = Robolectric.buildActivity(QuestionSubmitActivity.class).setup().get();

        form.findViewById(R.id.functionLayout).performClick();
        Intent request = shadowOf(form).getNextStartedActivity();
        FunctionActivity functions = Robolectric.buildActivity(FunctionActivity.class, request).setup().get();
        ListView list = ((PullToRefreshListView) functions.findViewById(R.id.listview)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(form).receiveResult(request, shadowOf(functions).getResultCode(), shadowOf(functions).getResultIntent());

        form.findViewById(R.id.typeLayout).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), form.getString(R.string.syn_fail));
        ((EditText) form.findViewById(R.id.etTaskDesc)).setText("Sync stops at 50%");
        // A photo, as the camera screen hands it back.
        File photo = new File(form.getFilesDir(), "screen.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).callOnActivityResult(2336, Activity.RESULT_OK, new Intent().putExtra("fileType", 274)
                .putStringArrayListExtra("PHOTOS_KEY", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        waitFor(() -> ShadowLog.getLogsForTag("feedback").stream().anyMatch(l -> l.msg.startsWith("info:")));
        tap(form.findViewById(R.id.view_root), form.getString(R.string.submit));

        waitFor(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The files went up before the feedback, and the server kept their records on it.
        assertTrue(ShadowLog.getLogsForTag("feedback").stream().anyMatch(l -> l.msg.startsWith("上传附件信息result:1")));
    }
}
