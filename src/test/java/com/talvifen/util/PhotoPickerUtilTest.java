package com.talvifen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnedor.StubLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

/** The avatar's photo upload (personal info): the server keeps it and serves it at the address it hands out. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerUtilTest {

    @Test
    public void anUploadedAvatarIsServedAtItsAddress() throws Exception {
        Phone.ready();
        StubLogin.login();
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM"), "me.jpg");
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        String[] url = new String[1];
        PhotoPickerUtil.uploadFile(RuntimeEnvironment.getApplication(), photo.getPath(), icon -> url[0] = icon);
        for (int i = 0; i < 1000 && url[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(url[0]);
        // the host that personal info puts before the avatar's address
        BufferedImage served = ImageIO.read(new URL("https://crm.example/" + url[0]));
        assertEquals(320, served.getWidth());
    }
}
