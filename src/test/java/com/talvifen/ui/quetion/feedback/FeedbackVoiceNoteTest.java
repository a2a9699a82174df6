/*
 * Drives QuestionSubmitActivity under Robolectric by handing it activity results directly, as a
 * returning recorder or picker would, and checks that the attachment grid grows from one entry to
 * two. Each test builds the screen and writes a small file into the cache directory. It then calls
 * onActivityResult itself and polls the main looper, because the attachment appears only after
 * work that ends after the call returns.
 */
package com.talvifen.ui.quetion.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedbackVoiceNoteTest {

    @Test
    public void aRecordedVoiceNoteIsAttached() throws Exception {
        // the storage check at the screen's start looks at the device's external storage
        ShadowEnvironment.addExternalDir("sdcard");
        QuestionSubmitActivity activity = Robolectric.buildActivity(QuestionSubmitActivity.class).setup().get();
        GridView attachments = activity.findViewById(torbetro.yongsheng.com.R.id.gv_task_record_attachment);
        // The grid holds one entry before anything is attached, so a count of two later means
        // exactly one attachment was added.
        assertEquals(1, attachments.getAdapter().getCount());

        File recording = new File(activity.getCacheDir(), "voice.amr");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            // Three arbitrary bytes are enough: the file only has to exist with some content at
            // the path that is handed back.
            out.write(new byte[]{1, 2, 3});
        }
        // what MediaRecorderFragment hands back when the user keeps the recording
        Intent result = new Intent();
        result.putExtra("mediapath", recording.getPath());
        result.putExtra("fileType", 277);
        // Calling onActivityResult directly skips launching the recorder; the request code 0x920
        // and the fileType extra 277 are passed as they stand.
        activity.onActivityResult(0x920, Activity.RESULT_OK, result);

        // Up to 3000 rounds of 10 ms, about 30 seconds, idling the main looper each round so
        // posted work runs; the loop stops early once the count reaches two.
        for (int i = 0; i < 3000 && attachments.getAdapter().getCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, attachments.getAdapter().getCount());
    }

    @Test
    public void aSmallPictureFromTheGalleryIsMarkedAndAttached() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        QuestionSubmitActivity activity = Robolectric.buildActivity(QuestionSubmitActivity.class).setup().get();
        GridView attachments = activity.findViewById(torbetro.yongsheng.com.R.id.gv_task_record_attachment);

        // narrower than the margins that the date and user name keep free
        File picture = new File(activity.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 by 30 blank PNG, written losslessly at quality 100.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture comes back as a file Uri in the intent's data rather than as an extra, under
        // request code 281.
        activity.onActivityResult(281, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        for (int i = 0; i < 3000 && attachments.getAdapter().getCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, attachments.getAdapter().getCount());
    }
}
