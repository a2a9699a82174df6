package zz;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GfxTest {
    @Test
    public void t() throws Exception {
        BitMatrix m = new QRCodeWriter().encode("HELLO-QR", BarcodeFormat.QR_CODE, 300, 300);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) for (int x = 0; x < 300; x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        File f = File.createTempFile("qrx", ".png");
        javax.imageio.ImageIO.write(img, "png", f);
        Bitmap b = BitmapFactory.decodeFile(f.getPath());
        System.out.println("GFX decoded " + b.getWidth() + "x" + b.getHeight() + " px(0,0)=" + Integer.toHexString(b.getPixel(0,0)) + " px(20,20)=" + Integer.toHexString(b.getPixel(50,50)));
        int[] px = new int[b.getWidth()*b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        Bitmap b2 = Bitmap.createBitmap(px, b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        File g = File.createTempFile("qrx", ".jpg");
        try (FileOutputStream o = new FileOutputStream(g)) { b.compress(Bitmap.CompressFormat.JPEG, 80, o); }
        Bitmap b3 = BitmapFactory.decodeFile(g.getPath());
        System.out.println("GFX jpeg roundtrip " + b3.getWidth() + " px(20,20)=" + Integer.toHexString(b3.getPixel(50,50)) + " size " + g.length());
        Bitmap s = Bitmap.createScaledBitmap(b, 150, 150, true);
        System.out.println("GFX scaled px(10,10)=" + Integer.toHexString(s.getPixel(25,25)));
        android.graphics.Canvas c = new android.graphics.Canvas(b2.copy(Bitmap.Config.ARGB_8888, true));
        android.graphics.Matrix mx = new android.graphics.Matrix(); mx.postScale(1f, 1f);
        Bitmap t1 = Bitmap.createBitmap(b, 0, 0, 300, 300, mx, false);
        System.out.println("GFX identity createBitmap px(50,50)=" + Integer.toHexString(t1.getPixel(50,50)));
        mx.postScale(2f, 2f);
        Bitmap t2 = Bitmap.createBitmap(b, 0, 0, 300, 300, mx, false);
        System.out.println("GFX x2 createBitmap " + t2.getWidth() + " px(100,100)=" + Integer.toHexString(t2.getPixel(100,100)));
        BitmapFactory.Options o = new BitmapFactory.Options(); o.inSampleSize = 2;
        Bitmap t3 = BitmapFactory.decodeFile(f.getPath(), o);
        System.out.println("GFX sample2 " + t3.getWidth() + " px(25,25)=" + Integer.toHexString(t3.getPixel(25,25)));
        System.out.println("GFX mode " + org.robolectric.shadows.ShadowView.useRealGraphics());
    }
}
