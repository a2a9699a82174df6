/*
 * Shows the About screen: the app's version name in the header, a hidden right header button, and
 * a QR code built from a download address. The QR code is generated into a bitmap, saved as a JPEG
 * under the app's file directory, and shown in an image view. The bitmaps are kept in fields so
 * that onDestroy can recycle them when the screen closes.
 */
package com.talvifen.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SystemUtils;

import java.io.File;

import torbetro.yongsheng.com.R;

public class QPIAboutActivity extends BaseFlingActivity {

    private TextView tvTitle = null;
    private TextView tvVersion = null;

    /**
     * Bitmaps are held as fields rather than locals so onDestroy can recycle them.
     */
    private Bitmap iosBitmap;
    private Bitmap androidBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setupViews();
    }

    private void setupViews() {

        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.about);
        tvVersion = findViewById(R.id.tvVersion);
        tvVersion.setText(SystemUtils.getPackageInfo(this).getVersionName());
        Button btnRight = findViewById(R.id.btnRight);
        btnRight.setVisibility(View.INVISIBLE);

        ImageView iv_QRCode_IOS = findViewById(R.id.iv_QRCode_IOS);
        ImageView iv_QRCode_ANDROID = findViewById(R.id.iv_QRCode_ANDROID);

        // 150 dp is converted to pixels for the current screen density, so the code keeps the same
        // physical size on every device. The single value is used for both width and height, which
        // gives a square image.
        int qrCodeSize = PublicFunctions.dp2px(this, 150.0F);
        String qrCode_IOS = QPIConstants.getFileDir() + "/QRCode_IOS.jpg";
        // The output path handed to createQRImage points inside this directory, so the directory
        // is created first if it is absent.
        File myfilePath = new File(QPIConstants.getFileDir());
        if (!myfilePath.isDirectory()) {
            myfilePath.mkdirs();
        }

        iosBitmap = PublicFunctions.createQRImage(
                "http://w.app-download.example/ios/crm/download.html", qrCodeSize, qrCodeSize, null,
                qrCode_IOS);
        // When generation returns null, the image view keeps whatever its layout gives it.
        if (iosBitmap != null) {
            iv_QRCode_IOS.setImageBitmap(iosBitmap);
        }

    }

    @Override
    public void onBtnBackClicked(View btnBack) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each bitmap is recycled to free its pixel memory, and the field is set to null so it is
        // not used or recycled again.
        if (iosBitmap != null) {
            iosBitmap.recycle();
            iosBitmap = null;
        }
        if (androidBitmap != null) {
            androidBitmap.recycle();
            androidBitmap = null;
        }
        System.gc();
    }

}
