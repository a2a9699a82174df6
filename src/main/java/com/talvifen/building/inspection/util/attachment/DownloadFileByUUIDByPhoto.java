/*
 * Downloads one file in the background, either an attachment by id or a house-type file by name,
 * then records and opens the saved file or reports the error. doInBackground uses mFileType to
 * pick startDownloadHouseType or startDownloadFile. startDownloadFile picks a local "unlock_" file
 * name from the DataHolder or the attachment table, then fetches the file through HttpUtil or
 * through ranged GET requests whose headers initFile parses, and passes the result to
 * PublicFunctions.lockFile. onPostExecute runs on the main thread: it updates or inserts the
 * attachment row and opens the file, or posts an error message to mHandler. It then notifies the
 * listener. The setters must be called before execute, because the background methods read
 * mFileType, mHolder and mBiAttachment.
 */
package com.talvifen.building.inspection.util.attachment;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvifen.application.app.AppSetUtils;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.model.DataHolder;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.network.retrofit.utils.NetWorkLogUtil;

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
import org.apache.http.params.HttpParams;

import torbetro.yongsheng.com.R;

/**
 * The single String parameter is the file id, or the house-type name. The result is the saved
 * path, or null on any failure.
 */
public class DownloadFileByUUIDByPhoto extends AsyncTask<String, Integer, String>{
    /**
     * Sent unchanged as the blocksize header on every ranged request.
     */
    private static final long BLOCK_SIZE = Long.MAX_VALUE;
    private Context mContext = null;
    private DowloadListener listener = null;
    private String fileId = null;
    private String imagePath = null;
    private String mimagePath = null;
    private File imageFile = null;
    /**
     * Byte offset sent as the range header. It is taken from the current local file length, so a
     * partial file resumes where it stopped.
     */
    private long startPoint = 0;
    /**
     * Set from the server's isEnd header. Once it is true, the ranged loop stops after writing
     * that response body.
     */
    private boolean isEnd = false;
    /**
     * Starts at "5" and changes only when a resultcode header arrives, so an early return or a
     * non-200 reply leaves "5" and shows the download_failed message.
     */
    private String downloadResultCode = "5";
    private String lockFilePath = null;
    private FileType mFileType;
    private Handler mHandler = null;
    private String errMsg;
    /**
     * Used for both the connect timeout and the socket timeout: 120000 ms, which is two minutes.
     */
    private static int TIME_OUT_MILLIS = 120000;
    private String downloadPath;
    /**
     * When true, no toast, network prompt or file opening happens, but errMsg is still recorded.
     */
    private boolean isLoadingInBackgound;
    private DataHolder mHolder;
    private QPIAttachmentBean mBiAttachment;

    public void setIsLoadingInBackgound(boolean isLoadingInBackgound) {
        this.isLoadingInBackgound = isLoadingInBackgound;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setListener(DowloadListener listener) {
        this.listener = listener;
    }

    public void setFileType(FileType fileType) {
        mFileType = fileType;
    }

    public void setMediaFileHolder(DataHolder holder) {
        this.mHolder = holder;
    }

    public void setAttachmentInfo(QPIAttachmentBean attachment){
        this.mBiAttachment = attachment;
    }

    public enum FileType {
        ATTACHMENT, HOUSE
    }

    public DownloadFileByUUIDByPhoto(Context context) {
        this.mContext = context;
        // Bound to the main looper, so messages sent from the background thread show toasts and
        // network checks on the UI thread. What 1 carries text in obj, and what 33 asks for a
        // network check.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1: // show toast
                        if(null != msg.obj){
                            // Stored even in background mode, so callers can read it later through
                            // getErrMsg.
                            errMsg = msg.obj.toString();
                            if(!isLoadingInBackgound){
                                ToastUtils.showToast(msg.obj.toString());
                            }
                        }
                        break;
                    case 33: // network not available
                        if (!isLoadingInBackgound) {
                            PublicFunctions.checkNetwork(mContext);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public String doInBackground(String... params) {
        // Kept in a field because onPostExecute uses it as the fileId argument of its database
        // query.
        fileId = params[0];
        if (FileType.HOUSE == mFileType) {
            return startDownloadHouseType(fileId);
        } else {
            // Only the attachment branch updates downloadPath, so getDownloadPath then returns the
            // lock file path or null.
            downloadPath = startDownloadFile(fileId);
            return downloadPath;
        }
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        // A non-empty result means the file was saved. An empty or null result takes the error
        // branch below.
        if (!PublicFunctions.isStringNullOrEmpty(result)) {
            ContentResolver cr = mContext.getContentResolver();
            ContentValues cv = new ContentValues();
            cv.put("status", "1");
            cv.put("savePath", result);
            String where = "fileId = ?";
            String[] whereArgs = new String[]{String.valueOf(fileId)};
            boolean exist = false;
            // If any row already has this fileId, it gets status "1" and the new savePath.
            // Otherwise mBiAttachment, if set, is inserted with the path. When neither applies, no
            // row is written.
            Cursor cursor = cr.query(QPIPhoneProvider.BI_ATTACHMENT_URI, null, where, whereArgs, null);
            if (null != cursor) {
                if (cursor.getCount() > 0) {
                    exist = true;
                }
                cursor.close();
            }
            if (exist) {
                cr.update(QPIPhoneProvider.BI_ATTACHMENT_URI, cv, where, whereArgs);
            } else {
                if(null != mBiAttachment){
                    mBiAttachment.setSavePath(result);
                    mBiAttachment.insertAttachmentFromWeb();
                }
            }
            // In the foreground, the holder is pointed at the saved file with pathType 276, and
            // the file is opened through doOpenFileByPhoto behind a progress dialog.
            if (!isLoadingInBackgound) {
                if(null != mHolder){
                    mHolder.pathType = 276;
                    mHolder.mediaFile = new File(result);
                }
                ProgressDialog pd = PublicFunctions.showProgressDialog(mContext,
                        R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, true, false,
                        null);
                PublicFunctions.doOpenFileByPhoto(result, mContext, pd);
            }
        } else {
            // Maps the server result code to a message. Codes "4" and "5" share download_failed,
            // and other values post nothing. An offline run leaves "5", so it shows
            // download_failed as well as the network prompt.
            if ("3".equals(downloadResultCode)) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = PublicFunctions.getResourceString(mContext, R.string.file_not_exsit);
                mHandler.sendMessage(msg);
            } else if ("2".equals(downloadResultCode)) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = PublicFunctions.getResourceString(mContext, R.string.file_id_error);
                mHandler.sendMessage(msg);
            } else if ("5".equals(downloadResultCode)) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = PublicFunctions.getResourceString(mContext, R.string.download_failed);
                mHandler.sendMessage(msg);
            } else if ("4".equals(downloadResultCode)) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = PublicFunctions.getResourceString(mContext, R.string.download_failed);
                mHandler.sendMessage(msg);
            }
        }
        // Called after success and after failure alike, once any message has been queued.
        if (null != listener) {
            listener.onDownloadComplete();
        }
    }

    private String startDownloadFile(String fileId) {
        NetWorkLogUtil.logE("DownloadFileByUUIDByPhoto 下载文件",fileId);
        // When offline, message 33 is posted and null is returned before any folder or file is
        // touched.
        if (!PublicFunctions.isNetworkAvailable(mContext)) {
            mHandler.sendEmptyMessage(33);
            return null;
        }
        File file = new File(QPIConstants.getFileDir());
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        boolean isDownloading = true;
        // The local path comes from one of three sources: the holder's fileUrl, the holder's type
        // fields, or the attachment table when there is no holder.
        if(null != mHolder){
            if(!PublicFunctions.isStringNullOrEmpty(mHolder.fileUrl)){
                downloadPath = mHolder.fileUrl;
                String name = downloadPath;
                // Keeps the last path segment unless the slash is the final character. For
                // example, ".../a/b.jpg" gives "b.jpg", then "unlock_b.jpg".
                int lastIndex = name.lastIndexOf("/");
                if (lastIndex > -1 && lastIndex < name.length() - 1) {
                    name = name.substring(lastIndex + 1);
                }
                name = "unlock_" + name;
                imagePath = QPIConstants.getFileDir() + File.separator + name;
                imageFile = new File(imagePath);
                if (!imageFile.getParentFile().exists()) {
                    imageFile.getParentFile().mkdirs();
                }
                // HttpUtil fetches the URL directly. Setting isDownloading to false skips the
                // ranged loop, but the empty-file check and the locking below still run.
                HttpUtil.downloadFile(downloadPath, imagePath);
                isDownloading = false;
            }else {
                if (PublicFunctions.isStringNullOrEmpty(fileId)) {
                    return null;
                }
                String type = mHolder.typeStr;
                // A non-negative numeric type overrides typeStr. For example, type -1 with typeStr
                // "pdf" falls through to "unlock_<id>.pdf".
                if (mHolder.type > -1) {
                    type = mHolder.type + "";
                }
                String name = "unlock_" + fileId;
                // Types 272, 273 and 274 get the suffixes .jpg, .3gp and .amr. Any other value is
                // used as the extension itself.
                if (String.valueOf(272).equals(type)) {
                    type = name + ".jpg";
                } else if (String.valueOf(273).equals(type)) {
                    type = name + ".3gp";
                } else if (String.valueOf(274).equals(type)) {
                    type = name + ".amr";
                } else {
                    type = name + "." + type;
                }
                mimagePath = QPIConstants.getFileDir() + File.separator + type;
                imagePath = mimagePath;
                imageFile = new File(imagePath);
            }
        }else {
            String where = "fileId = ?";
            // Only the type column is read. Values "1", "2" and "3" map to .jpg, .3gp and .amr.
            // When there is no row, imageFile stays null and the method returns null below.
            Cursor cursor = mContext.getContentResolver().query(QPIPhoneProvider.BI_ATTACHMENT_URI, new String[]{
                    "type"
            }, where, new String[]{String.valueOf(fileId)}, null);
            String type = null;
            if (null != cursor) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    type = cursor.getString(cursor.getColumnIndex("type"));
                    String name = "unlock_" + fileId;
                    if ("1".equals(type)) {
                        type = name + ".jpg";
                    } else if ("2".equals(type)) {
                        type = name + ".3gp";
                    } else if ("3".equals(type)) {
                        type = name + ".amr";
                    } else {
                        type = name + "." + type;
                    }
                    imagePath = QPIConstants.getFileDir() + File.separator + type;
                    imageFile = new File(imagePath);
                }
                cursor.close();
            }
        }

        if (null == imageFile) {
            return null;
        }

        // Keep requesting from the current file length until the server reports the last block
        while (isDownloading) {
            // Each pass restarts from the current file length, so every request asks only for
            // bytes not yet written.
            if (!imageFile.exists()) {
                startPoint = 0;

            } else {
                long length = imageFile.length();
                startPoint = length;
            }
            try {
                HttpParams httpPara = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpPara, TIME_OUT_MILLIS);
                HttpConnectionParams.setSoTimeout(httpPara, TIME_OUT_MILLIS);
                DefaultHttpClient client = new DefaultHttpClient(httpPara);
                String url = "https://files.example/filemanager/FileUploadAndDownloadServlet";
                NetWorkLogUtil.logE("Down Image url", url);
                HttpGet httpGet = new HttpGet(new URI(url));
                // The server reads the request from these headers (type, range offset, fileid,
                // blocksize), not from the URL.
                httpGet.setHeader("type", "0");
                httpGet.setHeader("range", String.valueOf(startPoint));
                httpGet.setHeader("fileid", fileId);
                httpGet.setHeader("blocksize", String.valueOf(BLOCK_SIZE));
                NetWorkLogUtil.logE("Down Image header", AppSetUtils.getGsonStr(httpGet.getAllHeaders()));
                HttpResponse response = client.execute(httpGet);
                if (response != null) {
                    NetWorkLogUtil.logE("文件下载返回", "getStatusLine--" + AppSetUtils.getGsonStr(response.getStatusLine()));
                    NetWorkLogUtil.logE("文件下载返回", "getAllHeaders--" + AppSetUtils.getGsonStr(response.getAllHeaders()));
                }
                //---------下载文件返回当前状态
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    Header[] headers = response.getAllHeaders();
                    // initFile reads isEnd, resultcode and possibly a new filename from each
                    // response before the body is written. A filename change therefore takes
                    // effect before the file is opened.
                    if (!isEnd) { // 初始化信息
                        initFile(headers);
                    } else if (PublicFunctions.isStringNullOrEmpty(imagePath) || null == imageFile) {
                        initFile(headers);
                    }
                    // Only result code "0" writes data. Seeking to startPoint appends the body:
                    // with 4096 bytes on disk, the range is 4096 and new bytes land from offset
                    // 4096.
                    if ("0".equals(downloadResultCode)) {
                        RandomAccessFile raf = new RandomAccessFile(imageFile, "rw");
                        byte[] bytes = new byte[1024];
                        int len = -1;
                        raf.seek(startPoint);
                        InputStream is = response.getEntity().getContent();
                        while ((len = is.read(bytes)) > 0) {
                            raf.write(bytes, 0, len);
                        }
                        is.close();
                        raf.close();
                        // If isEnd is still false, another request follows from the new length.
                        startPoint = imageFile.length();
                        if (isEnd) {
                            isDownloading = false;
                        }
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // An empty download is removed so that an empty file is never locked or recorded.
        if (imageFile.exists() && imageFile.length() <= 0) {
            imageFile.delete();
            imagePath = null;
            return null;
        }

        String imgSuffix = "";
        // Takes the suffix from the last dot, so ".../unlock_abc.jpg" gives ".jpg". A path with no
        // dot leaves an empty string, which becomes ".".
        int lastIndex = imagePath.lastIndexOf('.');
        if (lastIndex > -1) {
            imgSuffix = imagePath.substring(lastIndex);
        }
        if (!imgSuffix.contains(".")) {
            imgSuffix = "." + imgSuffix;
        }
        // The fileUrl branch may run with an empty fileId, so the current time in milliseconds is
        // used as the name instead.
        String prefix = fileId;
        if (PublicFunctions.isStringNullOrEmpty(fileId)) {
            prefix = System.currentTimeMillis() + "";
        }
        // For example, fileId "abc" with suffix ".jpg" gives "<dir>/lock_abc.jpg_lock".
        lockFilePath = QPIConstants.getFileDir() + "/" + "lock_" + prefix + imgSuffix + "_lock";// 为文件加密锁文件添加文件后缀
        // On success the unlocked copy is deleted and only the lock file path is returned. If
        // lockFile fails, the method returns null and the unlocked file stays.
        if (PublicFunctions.lockFile(imagePath, lockFilePath, QPIConstants.EBEI_TECH)) {
            imageFile.delete();
            return lockFilePath;
        }
        return null;
    }

    /**
     * Fetches a house-type file by name into FILE_HOUSE_DIR. There is no range loop and no
     * locking, and the plain path is returned.
     */
    public String startDownloadHouseType(String houseTypeName) {
        if (!PublicFunctions.isNetworkAvailable(mContext)) {
            mHandler.sendEmptyMessage(33);
            return null;
        }
        if (PublicFunctions.isStringNullOrEmpty(houseTypeName)) {
            return null;
        }
        File file = new File(QPIConstants.FILE_HOUSE_DIR);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        imagePath = QPIConstants.FILE_HOUSE_DIR + File.separator + houseTypeName;
        imageFile = new File(imagePath);
        // Returns null on any exception. The offset computed above is not sent with the request.
        if (null == imageFile) {
            return null;
        }

        if (!imageFile.exists()) {
            startPoint = 0;
        } else {
            startPoint = imageFile.length();
        }
        String url = "https://files.example/mkf/file/houseTypeAttachments"+File.separator+houseTypeName;
        NetWorkLogUtil.logE("DownloadFileByUUIDByPhoto 下载的文件 houseTypeName",houseTypeName);
        NetWorkLogUtil.logE("DownloadFileByUUIDByPhoto 下载的文件URL",url);
        BufferedInputStream inputRandomAccessFile = null;
        BufferedOutputStream bufferedOutputStream = null;

        try {
            URL destinationUrl = new URL(url);
            //打开输入流
            inputRandomAccessFile = new BufferedInputStream((InputStream) destinationUrl.getContent());
            //打开输出流
            if (!imageFile.getParentFile().exists()) {
                imageFile.getParentFile().mkdirs();
            }
            // FileOutputStream without the append flag overwrites any existing file, so the whole
            // body is written from byte zero.
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(imageFile));
            byte[] data = new byte[1024];
            int x = 0;
            // Copies in 1024-byte chunks and flushes after each one.
            while ((x = inputRandomAccessFile.read(data, 0, 1024)) != -1) {
                bufferedOutputStream.write(data, 0, x);
                bufferedOutputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed even after a failure. Errors while closing are only logged,
            // so a completed copy still returns its path.
            try {
                if (null != inputRandomAccessFile) {
                    inputRandomAccessFile.close();
                }
                if (null != bufferedOutputStream) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imagePath;
    }

    /**
     * Reads the response headers and updates the shared download state. An isEnd value of "1"
     * marks the last block. A resultcode header replaces downloadResultCode, and an empty value
     * resets it to "5".
     */
    private void initFile(Header[] headers) {
        for (Header header : headers) {
            NetWorkLogUtil.logE("headerName",header.getName());
            NetWorkLogUtil.logE("headerValue",header.getValue());

            if ("isEnd".equals(header.getName())) {
                try {
                    isEnd = "1".equals(header.getValue());
                } catch (Exception e) {
                    isEnd = false;
                    e.printStackTrace();
                }
            } else if ("filename".equals(header.getName())) {
                // A filename header renames the target only if nothing has been written yet, the
                // name is non-empty, the path differs from the current one, and it resolves inside
                // the file folder. For example, "../x" is rejected.
                if (!imageFile.exists()) {
                    String name = header.getValue();
                    if (!PublicFunctions.isStringNullOrEmpty(name)) {
                        String filePath = QPIConstants.getFileDir() + File.separator
                                + "unlock_" + name;
                        if (!filePath.equals(imagePath)
                                && isInsideDir(QPIConstants.getFileDir(), new File(filePath))) {
                            imageFile = new File(filePath);
                            imagePath = filePath;
                        }
                    }
                }
            } else if ("resultcode".equals(header.getName())) {
                String code = header.getValue();
                if (!PublicFunctions.isStringNullOrEmpty(code)) {
                    downloadResultCode = code;
                } else {
                    downloadResultCode = "5";
                }
            }
        }
    }

    /**
     * Compares canonical paths after adding a trailing separator, so a base of "/files" does not
     * match "/files2/a". An IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, File target) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
