/*
 * Test screen for face capture. Its button opens FaceLivenessActivity. Every onResume reads a
 * Base64 image string from the IntentUtils singleton and, when one is present, decodes it into the
 * ImageView. Because onResume also runs on returning from the liveness screen, any captured result
 * appears then.
 */
package com.talvifen.faceplatform;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.baidu.idl.face.platform.utils.Base64Utils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;

public class BaiduFaceTestActivity extends AppCompatActivity {

    Button button;
    ImageView imageView;
    /**
     * Holds the most recent Base64 string read in showFaceResult; it is not cleared when no new
     * image arrives.
     */
    String bmpStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_face_test);
        button = findViewById(R.id.button);
        imageView = findViewById(R.id.imageView);
        // The analytics click hook runs after startActivity, so the click is recorded even though
        // navigation has already been requested.
        button.setOnClickListener(view -> {
            startActivity(new Intent(BaiduFaceTestActivity.this, FaceLivenessActivity.class));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 显示人脸检测和活体检测的结果
        showFaceResult();
    }

    /**
     * 显示人脸检测和活体检测的结果
     */
    private void showFaceResult() {
        // A null string leaves the ImageView untouched, so an image shown on an earlier resume
        // stays visible.
        if (IntentUtils.getInstance().getBitmap() != null) {
            bmpStr = IntentUtils.getInstance().getBitmap();
            Bitmap bitmap = base64ToBitmap(bmpStr);
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * base64转为bitmap
     */
    private Bitmap base64ToBitmap(String base64Data) {
        // The decoded bytes go to BitmapFactory.decodeByteArray, which returns null for bytes it
        // cannot decode; setImageBitmap(null) then clears the view instead of throwing.
        byte[] bytes = Base64Utils.decode(base64Data, 2);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
