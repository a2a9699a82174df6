/*
 * Exercises the album branch of the H5 takeCameraPhoto command. Setup signs in, grants the camera,
 * writes a 2400 by 1800 JPEG into the app's DCIM folder and registers it with a fake media store.
 * The first test taps the album option in the chooser dialog and builds the EasyPhotos screen from
 * the launched intent. It then picks the photo and checks the size of the uploaded image. The
 * second test denies the camera and checks that the album screen still opens.
 */
package com.talvifen.client.photos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrador.easyphotos.models.album.FakeMediaStore;
import com.evrador.easyphotos.ui.EasyPhotosActivity;
import com.selnedor.StubLogin;
import com.talvifen.cordova.H5Page;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import com.talvifen.util.Phone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class ByPhotoDealClientTest {
    @Before
    public void device() throws Exception {
        Phone.ready();
        StubLogin.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM"), "IMG_0002.jpg");
        // A blank 2400 by 1800 image; its 4:3 shape lets the test check that compression keeps the
        // ratio.
        ImageIO.write(new BufferedImage(2400, 1800, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        FakeMediaStore.install(photo);
    }

    /** H5 takeCameraPhoto, album: the picked photo is copied, compressed and uploaded; the page gets its CDN address. */
    @Test
    public void aPickedAlbumPhotoIsUploadedAndItsAddressGoesToThePage() throws Exception {
        H5Page page = new H5Page("https://h5.example/home");
        H5Page.Answer taken = page.call("EbeiPlugins", "takeCameraPhoto", "{\"maxCount\":1}");
        Phone.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
        Intent next = Phone.nextScreen(page.activity);
        assertEquals(EasyPhotosActivity.class.getName(), next.getComponent().getClassName());
        EasyPhotosActivity album = Robolectric.buildActivity(EasyPhotosActivity.class, next).setup().get();
        RecyclerView grid = album.findViewById(R.id.ep_rv_photos);
        // Waits up to about 30 seconds for at least two grid children, since the click below
        // targets child 1. The grid is measured and laid out each round so children appear once
        // data arrives.
        for (int i = 0; i < 3000 && grid.getChildCount() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
        }
        grid.getChildAt(1).performClick();
        PluginResult answer = Phone.answer(taken);

        assertEquals(answer.getMessage(), PluginResult.Status.OK.ordinal(), answer.getStatus());
        JSONArray addresses = new JSONArray(answer.getMessage());
        assertEquals(1, addresses.length());
        // Downloads and decodes the uploaded image: scaling 2400 wide down to 1920 is a factor of
        // 0.8, so 1800 becomes 1440.
        BufferedImage sent = ImageIO.read(new URL(addresses.getString(0)));
        assertEquals(1920, sent.getWidth());
        assertEquals(1440, sent.getHeight());
    }

    /** H5 takeCameraPhoto, album, on a phone where the camera is not allowed: picking needs no camera. */
    @Test
    public void theAlbumOpensWithoutTheCameraPermission() throws Exception {
        // Overrides the grant made in setup, so only the album path is left to work.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        H5Page page = new H5Page("https://h5.example/home");
        page.call("EbeiPlugins", "takeCameraPhoto", "{\"maxCount\":1}");
        Phone.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
        assertEquals(new ComponentName(page.activity, EasyPhotosActivity.class), Phone.nextScreen(page.activity).getComponent());
    }
}
