/*
 * Walks the feedback form under Robolectric against the stub server, with a signed-in, online user
 * whose users row is inserted before each test. The main test picks a function by building the
 * picker activity from the form's request and handing its result back by hand. It then picks a
 * type from a dialog, types the text, hands back two photos as a camera screen would, and submits.
 * Afterwards it reads the feedback log tag for each uploaded file's id and local path, fetches
 * each file from the server and compares bytes. The second test hands the form a small gallery
 * picture and waits for its log line.
 */
package com.talvifen.building.inspection.setting.feedback;

import static com.talvifen.building.inspection.BITestData.insert;
import static com.talvifen.building.inspection.BITestData.tap;
import static com.talvifen.building.inspection.BITestData.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.example.stubserver.StubServer;
import com.talvifen.building.inspection.BITestData;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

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
        // The picker is started for a result; the same request intent goes back with that result
        // below, so the form can match the two.
        Intent request = shadowOf(form).getNextStartedActivity();
        FunctionActivity functions = Robolectric.buildActivity(FunctionActivity.class, request).setup().get();
        ListView list = ((PullToRefreshListView) functions.findViewById(R.id.listview)).getRefreshableView();
        // Waits for the server's single function to load before clicking it.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Robolectric does not pass results between activities, so the picker's result code and
        // intent are delivered to the form by hand.
        shadowOf(form).receiveResult(request, shadowOf(functions).getResultCode(), shadowOf(functions).getResultIntent());

        form.findViewById(R.id.typeLayout).performClick();
        // The type is chosen by tapping the dialog entry whose text comes from that string
        // resource.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), form.getString(R.string.syn_fail));
        ((EditText) form.findViewById(R.id.etTaskDesc)).setText("Sync stops at 50%");
        // Two photos: one as the camera screen hands it back (unlocked), one that the phone holds locked ("_lock").
        ArrayList<String> photos = new ArrayList<>();
        // Widths of 40 and 50 give two different 40x30 and 50x30 PNG files, so the two uploads
        // differ in content.
        for (int width : new int[]{40, 50}) {
            File photo = new File(form.getFilesDir(), "screen" + width + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(photo.getPath());
        }
        // The second photo is locked into a new file with the _lock suffix, and its list entry is
        // switched to that locked file.
        PublicFunctions.lockFile(photos.get(1), photos.get(1) + "_lock", QPIConstants.EBEI_TECH);
        photos.set(1, photos.get(1) + "_lock");
        // The photo list travels under PHOTOS_KEY in an OK activity result, which the form handles
        // as it would from the camera screen.
        shadowOf(form).callOnActivityResult(2336, Activity.RESULT_OK, new Intent().putExtra("fileType", 274)
                .putStringArrayListExtra("PHOTOS_KEY", photos));
        // Waits until the feedback tag has logged two lines starting with info:, one for each
        // photo, before submitting.
        waitFor(() -> ShadowLog.getLogsForTag("feedback").stream().filter(l -> l.msg.startsWith("info:")).count() == 2);
        tap(form.findViewById(R.id.view_root), form.getString(R.string.submit));

        // The form finishing marks the submit as done, so the toast is read only after that.
        waitFor(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The files went up before the feedback, the server kept their records on it, and holds each photo as taken.
        List<String> sent = ShadowLog.getLogsForTag("feedback").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("上传附件信息result:1")).collect(Collectors.toList());
        // Exactly two upload-result lines carrying result 1 are expected, one for each photo.
        assertEquals(2, sent.size());
        for (String line : sent) {
            // The id lies between --fileId: (9 characters) and --localPath:, and the path runs
            // from just after --localPath: (12 characters) to the end of the line.
            String fileId = line.substring(line.indexOf("--fileId:") + 9, line.indexOf("--localPath:"));
            String path = line.substring(line.indexOf("--localPath:") + 12);
            // Each file is fetched back from the server by its id.
            try (InputStream kept = new URL("http://" + QPIConstants.PM_HOST + ":5903/files/" + fileId + "/p").openStream()) {
                // Stripping _lock points at the unlocked original, so the locked photo must reach
                // the server as its plain bytes.
                assertArrayEquals(Files.readAllBytes(new File(path.replace("_lock", "")).toPath()), JsonUtils.readInputStream(kept));
            }
        }
    }

    @Test
    public void aSmallPictureFromTheGalleryIsMarkedAndAttached() throws Exception {
        QuestionSubmitActivity form = Robolectric.buildActivity(QuestionSubmitActivity.class).setup().get();
        // narrower than the margins that the date and user name keep free
        File picture = new File(form.getFilesDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture comes back as a file URI in the result's data rather than in a photo list.
        shadowOf(form).callOnActivityResult(281, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The test passes once an info: line on the feedback tag names a self_modified_ file, a
        // name other than that of the picture handed in.
        waitFor(() -> ShadowLog.getLogsForTag("feedback").stream().anyMatch(l -> l.msg.startsWith("info:") && l.msg.contains("self_modified_")));
    }
}
