package com.talvifen.camera;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The device's camera for tests: a shot is a real 640x480 JPEG, as a phone's camera hands it over,
 * or, once {@link #nextBroken} is set, a frame whose bytes are no image.
 */
@Implements(Camera.class)
public class ShootingCamera extends ShadowCamera {
    public static byte[] lastShot;
    public static boolean nextBroken;

    @RealObject
    private Camera camera;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", out);
            lastShot = nextBroken ? new byte[]{1, 2, 3} : out.toByteArray();
            nextBroken = false;
            jpeg.onPictureTaken(lastShot, camera);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
