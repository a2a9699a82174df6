/*
 * A screen that hosts the photo preview: it colours the status bar from the preview client's
 * settings and places a new PhotoPickerPreviewFragment into its frame layout.
 */
package client.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import client.PhotoPreviewClient;
import client.R;
import client.fragment.PhotoPickerPreviewFragment;
import client.osbar.OsBarUtil;

public class PhotoPickerPActivity extends AppCompatActivity {

    private PhotoPickerPreviewFragment photoPickerPreviewFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pickerp);
        // Both values are colour resource ids from the shared PhotoPreviewClient, resolved here to
        // actual colours for text and background.
        OsBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, PhotoPreviewClient.getClient().getBarTextColor()),
                ContextCompat.getColor(this, PhotoPreviewClient.getClient().getBarBgColor()));

        photoPickerPreviewFragment = new PhotoPickerPreviewFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace is used on every onCreate, including after recreation, so any previous fragment
        // in frameLayout is swapped for a new instance.
        transaction.replace(R.id.frameLayout, photoPickerPreviewFragment);
        transaction.commit();
        // These error-level logs only trace loading, resume and destroy; they change no behaviour.
        Log.e("PhotoPickerPActivity", "加载图片预览");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("PhotoPickerPActivity", "继续");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("PhotoPickerPActivity", "销毁");
    }
}
