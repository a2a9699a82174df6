/*
 * Opens QPIAboutActivity and checks three things. The version text must equal the package's
 * versionName. The image in iv_QRCode_IOS must decode, through ZXing, to the download page
 * address. The bar's left button must finish the screen. The QR image is read straight from the
 * ImageView's BitmapDrawable.
 */
package com.talvifen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class QPIAboutActivityTest {

    /** Settings' about row: the version and a QR code of the download page; the bar's back button leaves. */
    @Test
    public void showsVersionAndDownloadCode() throws Exception {
        Activity about = Robolectric.buildActivity(QPIAboutActivity.class).setup().get();

        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals(version, ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) about.findViewById(R.id.iv_QRCode_IOS)).getDrawable()).getBitmap();
        // Copies the bitmap into an ARGB int array row by row, with the bitmap width as stride, in
        // the layout that RGBLuminanceSource expects for the same width and height.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns the luminance into black and white, and QRCodeReader decodes the
        // result; decode throws when it finds no code, which fails the test.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals("http://w.app-download.example/ios/crm/download.html", read);
        about.findViewById(R.id.btnLeft).performClick();
        assertTrue(about.isFinishing());
    }
}
