/*
 * Decodes the images at the paths given to start and stacks them top to bottom into one
 * 1080-pixel-wide bitmap. It then shows the result and writes it as a JPEG to app storage. The
 * saved path goes back under EXTRA_RESULT_PATH with RESULT_OK. If no image decodes, the activity
 * sets RESULT_CANCELED and closes at once.
 */
package com.evrador.easyphotos.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * 拼图：把几张图片按同一宽度上下拼成一张，保存后显示，结果路径放在 EXTRA_RESULT_PATH 返回
 */
public class PuzzleActivity extends AppCompatActivity {
    private static final String EXTRA_PATHS = "keyOfPuzzlePaths";
    public static final String EXTRA_RESULT_PATH = "keyOfPuzzleFilePath";
    /**
     * Output width in pixels; every image is scaled so its width equals this.
     */
    private static final int WIDTH = 1080;

    public static void start(Activity activity, ArrayList<String> paths) {
        Intent intent = new Intent(activity, PuzzleActivity.class);
        intent.putStringArrayListExtra(EXTRA_PATHS, paths);
        // The result set here goes to the caller of the launching activity, so the launcher can
        // finish straight after starting this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easy_photos_activity_puzzle);
        findViewById(R.id.ep_iv_back).setOnClickListener(v -> finish());
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        Bitmap puzzle = paths == null ? null : stitch(paths);
        if (puzzle == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.ep_iv_puzzle)).setImageBitmap(puzzle);
        // If saving fails, no result is set and the platform default of RESULT_CANCELED applies,
        // while the image stays on screen.
        String path = save(puzzle);
        if (path != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_PATH, path));
        }
    }

    /**
     * 每张缩放到同一宽度后自上而下排列
     */
    public static Bitmap stitch(List<String> paths) {
        List<Bitmap> bitmaps = new ArrayList<>();
        int height = 0;
        for (String path : paths) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at half size in each dimension to save memory; the scaling below uses the
            // decoded size, so the aspect ratio is kept.
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // Unreadable files are skipped, and a zero width would divide by zero in the height
            // formula.
            if (bitmap == null || bitmap.getWidth() == 0) continue;
            bitmaps.add(bitmap);
            // Height scaled to WIDTH with integer division, e.g. a 2000x1500 file decodes to
            // 1000x750 and takes 750*1080/1000 = 810 rows.
            height += bitmap.getHeight() * WIDTH / bitmap.getWidth();
        }
        if (bitmaps.isEmpty()) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(WIDTH, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // White background shows through wherever a source image has transparency.
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (Bitmap bitmap : bitmaps) {
            // Uses the same formula as the first loop, so the slices add up exactly to the canvas
            // height.
            int h = bitmap.getHeight() * WIDTH / bitmap.getWidth();
            // A null source rect draws the whole bitmap, stretched into the destination rectangle.
            canvas.drawBitmap(bitmap, null, new Rect(0, top, WIDTH, top + h), null);
            top += h;
        }
        return result;
    }

    private String save(Bitmap bitmap) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        // The millisecond timestamp in the name keeps successive saves in separate files.
        File file = new File(dir, "puzzle_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; the path is returned whenever the stream opens and closes
            // without an IOException.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
