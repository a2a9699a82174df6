/*
 * Loads a scaled bitmap off the UI thread and shows it either in a plain ImageView or in an
 * attachment list row. The constructor decides the branch: the DataHolder constructor leaves
 * filepath null, and the two path constructors leave data null. Decoded bitmaps go into a static
 * map of soft references keyed by source path, which every instance shares, so a later load of the
 * same path reuses the bitmap until the garbage collector clears it. A path that does not end in
 * ".jpg" is first written to a timestamped temporary copy through PublicFunctions.unlockFile, then
 * decoded, and the copy is deleted.
 */
package com.talvifen.building.inspection.ui.customviews;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvifen.model.DataHolder;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import torbetro.yongsheng.com.R;

public class AsyncLoadImage extends AsyncTask<Void, Void, Boolean> {

    private AttachmentAdapter.ViewHolder holder;
    private DataHolder data = null;
    private String unlockFilePath = null;
    private String filepath = null;
    private ImageView imageView = null;
    private int width;
    private int height;
    private String fromType = null;
    private SoftReference<Bitmap> softReference;
    private Bitmap bitmap;

    /**
     * Entries are only added, never removed here; once a soft-referenced bitmap is reclaimed under
     * memory pressure, get returns null and the image is decoded again.
     */
    private static HashMap<String, SoftReference<Bitmap>> imageCaches = new HashMap<>();

    /**
     * Leaves filepath null, so doInBackground takes the DataHolder branch and onPostExecute
     * updates holder.ibMediaFile.
     */
    public AsyncLoadImage(DataHolder data, AttachmentAdapter.ViewHolder holder, int listPictureWidth, int listPictureHeight) {
        this.data = data;
        this.holder = holder;
        this.width = listPictureWidth;
        this.height = listPictureHeight;
    }

    public AsyncLoadImage(String filepath, ImageView imageView, int listPictureWidth, int listPictureHeight) {
        this.filepath = filepath;
        this.imageView = imageView;
        this.width = listPictureWidth;
        this.height = listPictureHeight;
    }


    /**
     * Gives a square target because height is set to width; a fromType of "substandard" makes
     * onPostExecute set only the bitmap, with no frame background or layout size.
     */
    public AsyncLoadImage(String filepath, ImageView imageView, int listPictureWidth, String fromType) {
        this.filepath = filepath;
        this.imageView = imageView;
        this.width = listPictureWidth;
        this.height = width;
        this.fromType = fromType;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (data == null) {
            softReference = imageCaches.get(filepath);
            if(softReference!= null){
                bitmap = softReference.get();
            }
            // Null here means either no cache entry or an entry whose bitmap was already
            // reclaimed.
            if (bitmap == null) {
                int lastIndexOf = filepath.lastIndexOf('.');
                if (!filepath.endsWith(".jpg")) {
                    // Locked files are decrypted into a temporary copy before decoding
                    String fileSuffix = filepath.substring(lastIndexOf);
                    // Example: for "…/img.png_lock" the substring from the last dot is
                    // ".png_lock", which becomes ".png", so the copy is named
                    // fileDir/<yyyyMMdd_HHmmss>_unlock.png.
                    if (!fileSuffix.contains(".")) {
                        fileSuffix = "." + fileSuffix;
                    }
                    fileSuffix = fileSuffix.replace("_lock", "");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    unlockFilePath = QPIConstants.getFileDir() + "/" + dateFormat.format(new Date()) + "_unlock" + fileSuffix;

                    PublicFunctions.unlockFile(filepath, unlockFilePath, "talvifen");
                } else {
                    unlockFilePath = filepath;
                }
                bitmap = PublicFunctions.readBitmapAutoSize(unlockFilePath, width, height);
                // Deletes only the temporary copy; on the ".jpg" branch unlockFilePath equals the
                // source path, so the source file is kept.
                if (!unlockFilePath.equals(filepath)) {
                    new File(unlockFilePath).delete();
                }
                // If decoding returned null, the stored reference yields null, so the next load of
                // this path decodes again.
                softReference = new SoftReference<>(bitmap);
                imageCaches.put(filepath,softReference);
            }
            return true;
        }
        // Holder rows decode only for type 272, keyed by the media file's path; every other type
        // skips decoding and gets a fixed icon in onPostExecute.
        if(filepath == null &&data.type == 272){
            String filePath = data.mediaFile.getPath();
            softReference = imageCaches.get(filePath);
            if(softReference!= null){
                bitmap = softReference.get();
            }
            if (bitmap == null) {
                // Same decrypt, decode, delete and cache steps as the path branch above.
                int lastIndexOf = filePath.lastIndexOf('.');
                if (!filePath.endsWith(".jpg")) {
                    String fileSuffix = filePath.substring(lastIndexOf);
                    if (!fileSuffix.contains(".")) {
                        fileSuffix = "." + fileSuffix;
                    }
                    fileSuffix = fileSuffix.replace("_lock", "");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    unlockFilePath = QPIConstants.getFileDir() + "/" + dateFormat.format(new Date()) + "_unlock" + fileSuffix;

                    PublicFunctions.unlockFile(filePath, unlockFilePath, "talvifen");
                } else {
                    unlockFilePath = filePath;
                }
                bitmap = PublicFunctions.readBitmapAutoSize(unlockFilePath, width, height);
                if (!unlockFilePath.equals(filePath)) {
                    new File(unlockFilePath).delete();
                }
                softReference = new SoftReference<>(bitmap);
                imageCaches.put(filePath,softReference);
            }
            return true;
        }
        return false;
    }


    @Override
    protected void onPostExecute(Boolean isImage) {
        if (data == null) {
            if (bitmap != null) {
                if("substandard".equals(fromType)){
                     imageView.setImageBitmap(bitmap);
                }else {
                    // Outside the "substandard" case the view gets the frame background and is
                    // resized to width by height; a ClassCastException from the setLayoutParams
                    // call is ignored.
                    imageView.setBackgroundResource(R.drawable.gridview_picture_file_bg);
                    imageView.setImageBitmap(bitmap);
                    try {
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                    } catch (ClassCastException holder) {
                    }
                }
            }
        } else {
            if(filepath == null) {
                // The button's tag holds a numeric type; the bitmap is applied only while that tag
                // still equals 272, so a row now tagged with another type keeps its content.
                int id = Integer.valueOf(holder.ibMediaFile.getTag().toString());
                switch (data.type) {
                    case 272:
                        if (id == data.type) {
                            holder.ibMediaFile.setBackgroundResource(R.drawable.gridview_picture_file_bg);
                            holder.ibMediaFile.setImageBitmap(bitmap);
                        }
                        break;
                    // Video, voice and type-288 rows get fixed drawables with a transparent
                    // background and never use the bitmap.
                    case 273:
                        holder.ibMediaFile.setBackgroundResource(R.color.transparent);
                        holder.ibMediaFile.setImageResource(R.drawable.gridview_video_file_bg);
                        break;
                    case 274:
                        holder.ibMediaFile.setBackgroundResource(R.color.transparent);
                        holder.ibMediaFile.setImageResource(R.drawable.gridview_voice_file_bg);
                        break;

                    case 288:
                        holder.ibMediaFile.setBackgroundResource(R.color.transparent);
                        holder.ibMediaFile.setImageResource(R.drawable.btn_add_attachement);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
