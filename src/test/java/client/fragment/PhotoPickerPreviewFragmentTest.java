/*
 * Drives the photo preview screens under Robolectric. The first case writes two photo files, opens
 * the preview at index 1 and checks that the pager starts there and that share sends that photo
 * through a chooser. It then opens a second preview through PhotoPreviewClient. The second case
 * opens at index 0 and checks the counter text before any swipe.
 */
package client.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvifen.cordova.H5Page;
import com.talvifen.ui.PhotoPickerFActivity;
import com.talvifen.util.Phone;
import com.talvifen.util.PhotoPickerUtil;
import com.talvifen.util.QPIConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import client.PhotoPreviewClient;
import client.activity.PhotoPickerPActivity;
import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerPreviewFragmentTest {

    /** PhotoPickerUtil's preview (no caller in the app): it opens at the chosen photo, and "more > share" hands that photo on. */
    @Test
    public void thePreviewOpensAtTheChosenPhotoAndSharesIt() throws Exception {
        Phone.ready();
        // Both files live in the app's file directory; one byte each is enough because only paths
        // and names are checked.
        File dir = new File(QPIConstants.getFileDir());
        dir.mkdirs();
        File first = new File(dir, "door.jpg");
        File second = new File(dir, "window.jpg");
        Files.write(first.toPath(), new byte[]{1});
        Files.write(second.toPath(), new byte[]{2});
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(first.getPath(), second.getPath()));
        Activity host = new H5Page("https://h5.example/home").activity;

        // Index 1 selects the second photo, window.jpg.
        PhotoPickerUtil.startPhotoPreviewFragment(host, "room", 1, photos);
        // Phone.nextScreen(host) gives the intent the call above started, which builds the preview
        // screen.
        PhotoPickerFActivity preview = Robolectric.buildActivity(PhotoPickerFActivity.class, Phone.nextScreen(host)).setup().get();
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.viewpager)).getCurrentItem());
        // The more button opens a dialog whose share entry is tapped next by its text.
        preview.findViewById(R.id.rey_more).performClick();
        Phone.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), preview.getString(R.string.share));

        Intent chooser = Phone.nextScreen(host);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared Uri ends in the name of the photo at index 1, so share follows the current
        // page.
        assertEquals("window.jpg", stream.getLastPathSegment());

        PhotoPreviewClient.getClient().start(host);
        // No photo list is passed to this start call, yet the screen it opens is expected to show
        // two pages.
        PhotoPickerPActivity other = Robolectric.buildActivity(PhotoPickerPActivity.class, Phone.nextScreen(host)).setup().get();
        assertEquals(2, ((ViewPager) other.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    /** Opened at the first photo, the preview counts it at once, before any swipe. */
    @Test
    public void thePreviewCountsTheFirstPhotoAtOnce() throws Exception {
        Phone.ready();
        // Only paths are built here; the files are not written for this case.
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(new File(QPIConstants.getFileDir(), "door.jpg").getPath(), new File(QPIConstants.getFileDir(), "window.jpg").getPath()));
        Activity host = new H5Page("https://h5.example/home").activity;

        PhotoPickerUtil.startPhotoPreviewFragment(host, "room", 0, photos);
        PhotoPickerFActivity preview = Robolectric.buildActivity(PhotoPickerFActivity.class, Phone.nextScreen(host)).setup().get();
        // The counter shows position plus one over the list size: index 0 of 2 photos gives "1/2".
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.tv_photo_num)).getText().toString());
    }
}
