/*
 * Runs a face-capture screen: a camera preview with a square lens frame drawn over it, plus
 * buttons to shoot, view the last crop, rotate and go back. Configuration and results live in the
 * FaceClient singleton. onCreate reads its flags to style the buttons, and a capture stores the
 * full and cropped bitmaps there before calling its result callback. The activity observes
 * FaceClient.doFaceState, finishing on TYPE_FINISH and restarting the preview on TYPE_RESET. The
 * preview's enabled flag works as the capture lock: takePhoto clears it, and only startCamera or
 * rotate set it again.
 */
package client.face;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import client.R;
import client.face.view.BottomShowDialog;
import client.face.view.CameraLensView;
import client.osbar.OsBarUtil;
import client.special.CameraPreview;
import client.util.ViewUtils;
import com.talvifen.dialog.utlis.click.AntiShake;
import com.talvifen.util.ToastUtils;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FaceCameraActivity extends AppCompatActivity implements View.OnClickListener {

    private CameraPreview cameraPreview;
    private CameraLensView cameraLensView;

    private Button btnOk;
    private Button btnShow;
    private RelativeLayout reyBack;
    private Button btnRotate;


    /**
     * Reads the "result" string extra from a returned Intent, and gives an empty string rather
     * than null when the Intent itself is null.
     */
    public static String getResult(Intent data) {
        if (data != null) {
            return data.getStringExtra("result");
        }
        return "";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_lens);
        cameraPreview = findViewById(R.id.camera_surface);
        cameraLensView = findViewById(R.id.camera_face);
        btnOk = findViewById(R.id.btn_ok);
        btnShow = findViewById(R.id.btn_show);
        reyBack = findViewById(R.id.back);
        btnRotate = findViewById(R.id.btn_rotate);

        btnOk.setOnClickListener(this);
        btnShow.setOnClickListener(this);
        cameraPreview.setOnClickListener(this);
        reyBack.setOnClickListener(this);
        btnRotate.setOnClickListener(this);
        initTitle();
        initCamera();
        // Any code that holds FaceClient can end this screen with TYPE_FINISH or re-arm capture
        // with TYPE_RESET.
        FaceClient.doFaceState.observe(this, new Observer<FaceClient.FaceState>() {
            @Override
            public void onChanged(FaceClient.FaceState faceState) {
                if (faceState == FaceClient.FaceState.TYPE_FINISH) {
                    finish();

                } else if (faceState == FaceClient.FaceState.TYPE_RESET) {
                    startCamera();
                }

            }
        });


        // These flags are read only once, in onCreate, so FaceClient must be configured before the
        // activity starts; changing it later does not restyle an open screen.
        btnOk.setBackground(ContextCompat.getDrawable(this, FaceClient.getClient().isBtnBlue() ? R.drawable.select_face_btn_blue : R.drawable.select_face_btn));
        btnShow.setBackground(ContextCompat.getDrawable(this, FaceClient.getClient().isBtnBlue() ? R.drawable.select_face_btn_blue : R.drawable.select_face_btn));

        btnRotate.setVisibility(FaceClient.getClient().isShowRotate() ? View.VISIBLE : View.GONE);

    }


    @Override
    public void onClick(View v) {
        // When AntiShake.check returns true, the click is treated as a repeat: it is still
        // reported to analytics, but none of the actions below run.
        if (AntiShake.check(v.getId())) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int i = v.getId();
        if (i == R.id.camera_surface) {
            cameraPreview.focus();
        } else if (i == R.id.back) {
            // Disabling the preview first makes takePhoto return early if a capture click races
            // the back press.
            cameraPreview.setEnabled(false);
            finish();
        } else if (i == R.id.btn_ok) {
            takePhoto();
        } else if (i == R.id.btn_show) {
            showFaceImage();
        } else if (i == R.id.btn_rotate) {
            rotate();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // doFaceState is a static field that outlives this activity, so the observers registered
        // for this owner are removed explicitly.
        FaceClient.doFaceState.removeObservers(this);
    }


    private void initTitle() {

        OsBarUtil.setStatusBarColor(this, Color.WHITE, Color.WHITE);

        OsBarUtil.setStatusBarDarkTheme(this, true);

    }

    private void initCamera() {

        // The lens is a square as wide as the screen minus a 45dp margin on each side. For
        // example, at 3 pixels per dp on a 1080px-wide screen, d2 is 270 and the lens is 810 by
        // 810.
        int d2 = ViewUtils.dp2px(this, 45) * 2;

        int width = ViewUtils.getScreenSize(this).widthPixels - d2;
        int height = width;

        cameraLensView.setCameraLensWidth(width);
        cameraLensView.setCameraLensHeight(height);
        cameraLensView.invalidate();


        btnShow.setVisibility(FaceClient.getClient().isShowResult() ? View.VISIBLE : View.GONE);


    }

    private void rotate() {
        // Drops the stored bitmaps and releases the camera before roate is called. It then
        // re-enables capture and runs init before startPreview.
        FaceClient.getClient().clear();
        cameraPreview.release();
        cameraPreview.roate();
        cameraPreview.setEnabled(true);

        cameraPreview.init();
        cameraPreview.startPreview();

    }

    private void startCamera() {
        // Used on TYPE_RESET: clears the stored bitmaps and re-enables capture, then restarts the
        // preview that onPictureTaken stopped.
        FaceClient.getClient().clear();
        cameraPreview.setEnabled(true);
        cameraPreview.startPreview();

    }


    private void takePhoto() {


        // A second tap while a capture is in flight, or after back was pressed, returns here.
        if (!cameraPreview.isEnabled()) {
            return;
        }


        cameraPreview.setEnabled(false);


        cameraPreview.takePhoto(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {
                // Stopping the preview keeps the captured frame on screen while the image is
                // processed; startCamera restarts it.
                camera.stopPreview();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                            Bitmap flip = flip(bm);
                            // flip always turns the image 90 degrees. A result that is still wider
                            // than tall gets one more turn; for example, a decoded 1080x1920 image
                            // becomes 1920x1080 after flip and 1080x1920 here.
                            Bitmap tmpFlip = flip.getWidth() > flip.getHeight() ? rotateBitmap(90, flip) : flip;


                            // Only when the camera is not front-facing is the image also flipped
                            // vertically, on top of the mirror and rotation already applied by
                            // flip.
                            if (!cameraPreview.isFront()) {
                                Matrix m = new Matrix();
                                m.postScale(1, -1);   //镜像垂直翻转
                                tmpFlip = Bitmap.createBitmap(tmpFlip, 0, 0, tmpFlip.getWidth(), tmpFlip.getHeight(), m, true);
                            }

                            // The crop is cut after every transform, so it has the same
                            // orientation as the full image stored below.
                            Bitmap crop = cameraLensView.cropCameraLensRectBitmap(tmpFlip, true);


                            // Both bitmaps must be stored before goBack, because the result
                            // callback reads the crop from FaceClient.
                            FaceClient.getClient().setBitmapFace(tmpFlip);

                            FaceClient.getClient().setBitmapCropFace(crop);

                            // goBack runs on this worker thread, not the main thread. If anything
                            // above throws, the user is told and RESET re-arms capture.
                            goBack();

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(R.string.photo_fail);
                            FaceClient.getClient().setFaceState(FaceClient.FaceState.TYPE_RESET);
                        }
                    }
                }).start();
            }
        });

    }


    public static void saveBitmap(String bitName, Bitmap mBitmap) {
        // Any existing file at the path is deleted first, and then the bitmap is written as PNG;
        // failures are printed and the method returns normally.
        File f = new File(bitName);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream fOut = new FileOutputStream(f);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Makes sure the BGAPhotoPickerTakePhoto directory and its picture.jpg exist on external
     * storage, then returns a new File for that same path.
     */
    private File getOriginalFile() throws IOException {

        File imgFilePath = new File(Environment.getExternalStorageDirectory() + "/BGAPhotoPickerTakePhoto");
        if (!imgFilePath.exists()) {
            imgFilePath.mkdirs();
        }

        File picFile = new File(Environment.getExternalStorageDirectory() + "/BGAPhotoPickerTakePhoto/picture.jpg");
        if (!picFile.exists()) {
            picFile.createNewFile();
        }
        return new File(Environment.getExternalStorageDirectory() + "/BGAPhotoPickerTakePhoto", "picture.jpg");


    }

    private File getCropFile() throws IOException {

        File imgFilePath = new File(Environment.getExternalStorageDirectory() + "/BGAPhotoPickerTakePhoto/");
        if (!imgFilePath.exists()) {
            imgFilePath.mkdirs();
        }

        File picFile = new File(Environment.getExternalStorageDirectory() + "/BGAPhotoPickerTakePhoto/pictureCrop.jpg");
        if (!picFile.exists()) {
            picFile.createNewFile();
        }
        return new File(Environment.getExternalStorageDirectory() + "/BGAPhotoPickerTakePhoto", "pictureCrop.jpg");
    }


    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; any other orientation, a missing
     * tag, or an IOException while reading gives 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.e("readPictureDegree ", "orientation = " + orientation);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }


    /**
     * createBitmap sizes the output to the rotated bounds, so a 90-degree turn of a 1920x1080
     * bitmap yields a 1080x1920 one.
     */
    public static Bitmap rotateBitmap(int rotate, Bitmap bitmap) {

        Matrix m = new Matrix();
        m.postRotate(rotate);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    private void goBack() {
        // Passes this activity, together with the stored crop, to the FaceClient result callback
        // if one is set.
        FaceClient.getClient().takeFacePhotoResult(FaceCameraActivity.this);
    }


    private void showFaceImage() {
        // Shows whatever crop FaceClient holds at the moment, which is null after clear and before
        // the first capture.
        BottomShowDialog bottomShowDialog = new BottomShowDialog(FaceCameraActivity.this);
        bottomShowDialog.setBitmap(FaceClient.getClient().getBitmapCropFace());
        bottomShowDialog.show();
    }


    /**
     * Mirrors the image left to right with the -1 x-scale matrix, then rotates it 90 degrees.
     * createBitmap sizes the output to the transformed bounds, so a w by h input comes out h by w.
     */
    public Bitmap flip(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        Matrix matrix2 = new Matrix();
        //水平镜像
        matrix2.setValues(new float[]
                {-1, 0, 0,
                        0, 1, 0,
                        0, 0, 1});
        matrix.postConcat(matrix2);
        matrix.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }


}
