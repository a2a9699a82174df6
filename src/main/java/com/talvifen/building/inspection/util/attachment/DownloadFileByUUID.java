/*
 * Downloads an inspection attachment or a house-type image on an AsyncTask worker thread and
 * reports the outcome on the main thread. doInBackground picks the route by mFileType. Attachments
 * are fetched from a servlet in resumable blocks, with the response headers parsed by initFile,
 * and are then passed to PublicFunctions.lockFile. HOUSE images are streamed from their URL into a
 * plain file. onPostExecute stores a non-empty result path in the attachment provider row and may
 * open it; otherwise it turns downloadResultCode into a toast through mHandler, and in both cases
 * it notifies the listener if one is set. The setters must be called before execute, because the
 * worker reads mFileType and imagePath.
 */
package com.talvifen.building.inspection.util.attachment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import torbetro.yongsheng.com.R;

public class DownloadFileByUUID extends AsyncTask<String, Integer, String> {

    private Context mContext = null;
    private DowloadListener listener = null;
    private String fileId = null;
    private String imagePath = null;
    private File imageFile = null;
    /**
     * Byte offset to resume from. It is taken from the size of the partial file before each
     * request and sent as the range header.
     */
    private long startPoint = 0;
    /**
     * Set by initFile from the isEnd header; a true value stops the block loop once the current
     * block has been written.
     */
    private boolean isEnd = false;
    /**
     * Holds the value of the server's resultcode header. It starts at "5" and is reset to "5"
     * before each response is read. Only "0" lets bytes be written and a path be returned.
     */
    private String downloadResultCode = "5";
    private String lockFilePath = null;
    private Handler mHandler = null;
    /**
     * Read by the handler when each message is processed, so setting it to false silences the
     * error toasts.
     */
    private boolean isNeedToast = true;

    public enum FileType {
        ATTACHMENT, HOUSE
    }

    /**
     * Sent as the blocksize header on every attachment request; the value is the largest long.
     */
    private static final long BLOCK_SIZE = Long.MAX_VALUE;
    private FileType mFileType;
    /**
     * Used as both the connect timeout and the socket read timeout, which is two minutes.
     */
    private static int TIME_OUT_MILLIS = 2 * 60 * 1000;
    private boolean isLoadingInBackgound;

    public DownloadFileByUUID(Context c) {
        mContext = c;
        // Bound to the main looper so that message 1 (a toast) and message 33 (the network check)
        // run on the UI thread, even when they are sent from the worker.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        if (msg.obj != null && isNeedToast) {
                            ToastUtils.showToast(msg.obj.toString());
                        }
                        break;
                    case 33:
                        PublicFunctions.checkNetwork(mContext);
                        break;
                }
            }
        };
    }

    public void setIsLoadingInBackgound(boolean isLoadingInBackgound) {
        this.isLoadingInBackgound = isLoadingInBackgound;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setListener(DowloadListener listener) {
        this.listener = listener;
    }

    public void setFileType(FileType fileType) {
        mFileType = fileType;
    }

    public void setIsNeedToast(boolean isNeedToast) {
        this.isNeedToast = isNeedToast;
    }

    @Override
    public String doInBackground(String... params) {
        // params[0] is an attachment file id, or for HOUSE the image URL. It is kept in fileId so
        // onPostExecute can update the matching provider row.
        fileId = params[0];
        if (FileType.HOUSE == mFileType) {
            return startDownloadHouseType(fileId);
        }
        return startDownloadFile(params[0]);
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        // A non-empty result is the saved path. The row is marked with status "1", and the path is
        // stored in savePath.
        if (!PublicFunctions.isStringNullOrEmpty(result)) {
            final ContentResolver contentResolver = mContext.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("status", "1");
            values.put("savePath", result);
            String where = "fileId = ?";
            contentResolver.update(QPIPhoneProvider.BI_ATTACHMENT_URI, values, where, new String[]{fileId});
            if (!isLoadingInBackgound) {
                PublicFunctions.doOpenFilePop(result, mContext, null);
            }

        } else {
            // Codes "3" and "2" get their own messages, while "4" and "5" share download_failed.
            // Any other code, such as "0" after a failed lock, shows no toast.
            Message message;
            if ("3".equals(downloadResultCode)) {
                message = Message.obtain();
                message.what = 1;
                message.obj = PublicFunctions.getResourceString(mContext, R.string.file_not_exsit);
                mHandler.sendMessage(message);
            } else if ("2".equals(downloadResultCode)) {
                message = Message.obtain();
                message.what = 1;
                message.obj = PublicFunctions.getResourceString(mContext, R.string.file_id_error);
                mHandler.sendMessage(message);
            } else if ("5".equals(downloadResultCode)) {
                message = Message.obtain();
                message.what = 1;
                message.obj = PublicFunctions.getResourceString(mContext, R.string.download_failed);
                mHandler.sendMessage(message);
            } else if ("4".equals(downloadResultCode)) {
                message = Message.obtain();
                message.what = 1;
                message.obj = PublicFunctions.getResourceString(mContext, R.string.download_failed);
                mHandler.sendMessage(message);
            }
        }
        // Called after both success and failure, so listeners can always clear their progress
        // state.
        if (listener != null) {
            listener.onDownloadComplete();
        }
    }

    private String startDownloadFile(String fileId) {
        // When offline, message 33 is sent from the worker, and the check itself runs on the main
        // thread.
        if (!PublicFunctions.isNetworkAvailable(mContext)) {
            mHandler.sendEmptyMessage(33);
            return null;
        }
        if (PublicFunctions.isStringNullOrEmpty(fileId)) {// 验证传入的参数和文件目录是否存在
            return null;
        }
        File fileDir = new File(QPIConstants.getFileDir());
        if (!fileDir.isDirectory()) {
            fileDir.mkdirs();
        }
        String where = "fileId = ?";
        // The row's type picks the extension of the local name. For example, id "abc" with type
        // "2" gives unlock_abc.3gp. An unknown type adds no extension.
        Cursor cursor = mContext.getContentResolver().query(QPIPhoneProvider.BI_ATTACHMENT_URI, new String[]{
                "type"}, where, new String[]{fileId}, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {// 查询文件未存在数据库的异常判断
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String fileName = "unlock_" + fileId;
                if ("1".equals(type)) {// 照片
                    fileName += ".jpg";
                } else if ("2".equals(type)) {// 视频
                    fileName += ".3gp";
                } else if ("3".equals(type)) {// 音频
                    fileName += ".amr";
                }
                imagePath = QPIConstants.getFileDir() + File.separator + fileName;
                imageFile = new File(imagePath);
            }
            cursor.close();
        }
        // If no row matched fileId, imageFile was never assigned and the download is not
        // attempted.
        if (imageFile == null) {// 下载文件文件名异常判断
            return null;
        }
        boolean isFinished = false;
        while (!isFinished) {// 下载文件循环
            // A partial file from an earlier attempt is resumed. For example, 4096 bytes on disk
            // sends range "4096", and writing starts at offset 4096.
            if (!imageFile.exists()) {// 下载文件不存在判断
                startPoint = 0;
            } else {
                startPoint = imageFile.length();
            }
            try {
                BasicHttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, TIME_OUT_MILLIS);
                HttpConnectionParams.setSoTimeout(httpParams, TIME_OUT_MILLIS);
                DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
                HttpGet httpGet = new HttpGet(new URI("https://crm.example/filemanager/FileUploadAndDownloadServlet"));
                httpGet.setHeader("type", "0");
                httpGet.setHeader("range", String.valueOf(startPoint));
                httpGet.setHeader("fileid", fileId);
                httpGet.setHeader("blocksize", String.valueOf(BLOCK_SIZE));
                HttpResponse httpResponse = httpClient.execute(httpGet);
                // Stop unless a further block is expected
                isFinished = true;
                // This reset means a block whose response has no resultcode header cannot reuse
                // the "0" left over from the previous block.
                downloadResultCode = "5";
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    Header[] headers = httpResponse.getAllHeaders();
                    // initFile may rename the target and sets isEnd and downloadResultCode, so it
                    // must run before the "0" check below.
                    if (!isEnd || PublicFunctions.isStringNullOrEmpty(imagePath) || imageFile == null) {
                        initFile(headers);// 初始化文件信息
                    }
                    if ("0".equals(downloadResultCode)) {
                        RandomAccessFile threadFile = new RandomAccessFile(imageFile, "rw");
                        byte[] buffer = new byte[1024];
                        threadFile.seek(startPoint);
                        InputStream inputStream = httpResponse.getEntity().getContent();
                        while (true) {
                            int reads = inputStream.read(buffer);
                            if (reads <= 0) {
                                break;
                            }
                            threadFile.write(buffer, 0, reads);
                        }
                        inputStream.close();
                        threadFile.close();
                        startPoint = imageFile.length();
                        // The loop repeats only while the server reports that the file is not
                        // finished. A non-200 status or a code other than "0" leaves isFinished
                        // true.
                        isFinished = isEnd;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        if (!"0".equals(downloadResultCode)) {
            return null;
        }
        // An empty download is removed so that a later attempt starts again from offset 0.
        if (imageFile.exists() && imageFile.length() <= 0) {
            imageFile.delete();
            imagePath = null;
            return null;
        }
        // 文件已经没有使用，锁文件
        String localName = imageFile.getName();
        // The suffix is taken from the last dot, so "unlock_abc.jpg" gives ".jpg" and the lock
        // path is dir + "/lock_abc.jpg_lock". A name without a dot gives "", which becomes ".".
        int suffixIndex = localName.lastIndexOf('.');
        String suffix = suffixIndex >= 0 ? localName.substring(suffixIndex) : "";
        if (!suffix.contains(".")) {
            suffix = "." + suffix;
        }
        final String fileLockPath = QPIConstants.getFileDir() + "/lock_" + fileId + suffix + "_lock";
        lockFilePath = fileLockPath;
        // On success the unlocked copy is deleted, and the lock path becomes the result that
        // onPostExecute saves as savePath.
        boolean lockSuccess = PublicFunctions.lockFile(imagePath, fileLockPath, QPIConstants.EBEI_TECH);
        if (lockSuccess) {
            imageFile.delete();
            return lockFilePath;
        }
        return null;
    }

    /**
     * 下载楼房类型图片
     *
     * @param houseTypeImageUrl 图片的URL地址
     * @return 图片的全路径
     */
    public String startDownloadHouseType(String houseTypeImageUrl) {
        // 获取图片名字
        String[] urlSegment = houseTypeImageUrl.split("/");
        // The last URL segment is used as the file name. For example, ".../plans/a1.png" gives
        // "a1.png", and a URL ending in "/" gives an empty name, which returns null below.
        String imgName = urlSegment[urlSegment.length - 1];// 获取图片名字，创建文件时要用到
        if (!PublicFunctions.isNetworkAvailable(mContext)) {// 验证网络是否可用
            mHandler.sendEmptyMessage(33);
            return null;
        }
        if (PublicFunctions.isStringNullOrEmpty(imgName)) {// 验证传入的参数和文件目录是否存在
            return null;
        }
        File fileDir = new File(QPIConstants.FILE_HOUSE_DIR);
        if (!fileDir.isDirectory()) {
            fileDir.mkdirs();
        }
        // A path given through setImagePath takes priority over the name derived from the URL.
        if (PublicFunctions.isStringNullOrEmpty(imagePath)) {
            imagePath = QPIConstants.FILE_HOUSE_DIR + File.separator + imgName;
        }
        imageFile = new File(imagePath);
        if (imageFile == null) {// 下载文件文件名异常判断
            return null;
        }
        if (!imageFile.exists()) {// 下载文件不存在判断
            startPoint = 0;
        } else {
            startPoint = imageFile.length();
        }
        // The URL goes through HttpUtil.formatUrl before it is opened.
        String imageUrl = HttpUtil.formatUrl(houseTypeImageUrl);
        InputStream is = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            URL url = new URL(imageUrl);
            is = url.openConnection().getInputStream();
            bis = new BufferedInputStream(is);
            if (!imageFile.getParentFile().exists()) {
                imageFile.getParentFile().mkdirs();
            }
            // The FileOutputStream is opened without append, so the image is written from byte 0
            // whatever startPoint holds.
            fos = new FileOutputStream(imageFile);
            bos = new BufferedOutputStream(fos);
            int length = -1;
            byte[] buffer = new byte[1024];
            while ((length = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
                // Flushing after each 1024-byte chunk keeps the bytes already received on disk if
                // a later read throws.
                bos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing the buffered wrappers also closes the connection stream and the file stream
            // they wrap.
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The path is returned only when the copy completed.
        return imagePath;
    }

    /**
     * Walks every response header and keeps only isEnd, filename and resultcode. Later headers
     * with the same name overwrite earlier ones.
     */
    private void initFile(Header[] headers) {
        for (Header header : headers) {
            if ("isEnd".equals(header.getName())) {// 返回是否已结束
                try {
                    // Only the exact value "1" counts as the end of the file; any other value,
                    // including an empty one, means more blocks follow.
                    isEnd = "1".equals(header.getValue()) ? true : false;
                } catch (Exception e) {
                    isEnd = false;
                    e.printStackTrace();
                }
            } else if ("filename".equals(header.getName())) {// 返回文件名
                // A server file name is adopted only before anything is on disk, so a resumed
                // partial file keeps the name it was started under.
                if (!imageFile.exists()) {// 下载文件不存在判断
                    String fileName = header.getValue();
                    if (!PublicFunctions.isStringNullOrEmpty(fileName)) {
                        String path = QPIConstants.getFileDir() + File.separator + "unlock_" + fileName;
                        // The path is checked against the file directory, so a server name that
                        // resolves elsewhere, such as one containing "../", is ignored and the
                        // type-based name is kept.
                        if (!path.equals(imagePath)
                                && isInsideDir(new File(QPIConstants.getFileDir()), new File(path))) {
                            imageFile = new File(path);
                            imagePath = path;// 初始化下载文件全路径
                        }
                    }
                }
            } else if ("resultcode".equals(header.getName())) {// 返回结果
                String resultCode = header.getValue();
                if (!PublicFunctions.isStringNullOrEmpty(resultCode)) {
                    downloadResultCode = resultCode;
                } else {
                    // An empty resultcode header counts as the generic failure "5".
                    downloadResultCode = "5";
                }
            }
        }
    }

    /**
     * Compares canonical paths against the directory path with a trailing separator. For example,
     * "/data/files" becomes "/data/files/", so "/data/files2/x" is not accepted, and if either
     * path cannot be resolved the result is false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

}
