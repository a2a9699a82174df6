/*
 * Downloads an attachment by its file id over HTTP, resuming from the length of any partial local
 * file, then optionally locks and opens it. doInBackground runs startDownloadFile off the UI
 * thread. That method picks a local path, either from the attachment's type in the provider or a
 * .txt path for download type 1, then loops GET requests that send the current file length as the
 * range until the server's isEnd header marks the last part. initFile copies each response's
 * headers into shared fields. The resulting path or null goes to handleDownloadResult, which
 * records it in the attachments table and posts Handler messages that show errors, open the file
 * and call the listener.
 */
package com.talvifen.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.talvifen.provider.QPIPhoneProvider;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import torbetro.yongsheng.com.R;

public class DownloadFileByUUID extends AsyncTask<String, Integer, String> {

    private Context mContext = null;
    /**
     * Used as both the connection timeout and the socket read timeout, so 120000 means two minutes
     * for each.
     */
    private static int TIME_OUT_MILLIS = 120000;
    /**
     * Sent as the blocksize header on every request.
     */
    private static final long BLOCK_SIZE = Long.MAX_VALUE;
    private DowloadListener listener = null;
    private String fileId = null;
    private String imagePath = null;
    private File imageFile = null;
    private long startPoint = 0;
    /**
     * Set from the isEnd header; the download loop ends only once it is true while the result code
     * is "0".
     */
    private boolean isEnd = false;
    /**
     * Starts at "5", so a response without a resultcode header writes nothing, ends the loop and
     * reports the "5" error.
     */
    private String downloadResultCode = "5";
    private String lockFilePath = null;
    /**
     * Only created when the file should be opened after download, so without it no error toast,
     * network check or listener callback happens.
     */
    private Handler mHandler = null;
    public boolean mShouldLockFile = true;
    public boolean shouldOpenAfterDownloaded = true;

    private final static int HANDLE_ERROR = 265;
    private final static int HANDLE_OPEN_FILE = 273;
    private final static int HANDLE_CALL_BACK = 274;

    private String downloadPath;

    /**
     * 下载文件类型
     * 0-任务附件，1-文本附件
     * **/
    private int mDownloadType = 0;

    /**
     * Opens after download, locks the file and uses download type 0.
     */
    public DownloadFileByUUID(Context context) {
        init(context, true);
    }

    public DownloadFileByUUID(Context context, boolean shouldOpenAfterDownloaded) {
        init(context, shouldOpenAfterDownloaded, true, 0);
    }

    public DownloadFileByUUID(Context context, boolean shouldOpenAfterDownloaded, boolean shouldLockFile, int type) {
        init(context, shouldOpenAfterDownloaded, shouldLockFile, type);
    }

    private void init(Context context, boolean shouldOpenAfterDownloaded) {
        init(context, shouldOpenAfterDownloaded, true, 0);
    }

    private void init(Context context, boolean shouldOpenAfterDownloaded, boolean shouldLockFile, int downloadType) {
        mContext = context;
        this.shouldOpenAfterDownloaded = shouldOpenAfterDownloaded;
        mShouldLockFile = shouldLockFile;
        mDownloadType = downloadType;
        if (this.shouldOpenAfterDownloaded) {
            // Handler() binds to the looper of the thread running the constructor, so the task is
            // expected to be built on the UI thread for the toasts and the file opening.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case HANDLE_ERROR:
                            // Codes "2" and "3" have their own messages, "4" and "5" share the
                            // failure message, and any other code shows nothing.
                            String error = msg.obj.toString();
                            if ("3".equals(error)) {
                                ToastUtils.showToast(R.string.file_not_exsit);
                            } else if ("2".equals(error)) {
                                ToastUtils.showToast(R.string.file_id_error);
                            } else if ("5".equals(error)) {
                                ToastUtils.showToast(R.string.download_failed);
                            } else if ("4".equals(error)) {
                                ToastUtils.showToast(R.string.download_failed);
                            }
                            break;
                        case HANDLE_OPEN_FILE:
                            String path = msg.obj.toString();
                            PublicFunctions.doOpenFile(path, mContext, mShouldLockFile, null);
                            break;
                        case HANDLE_CALL_BACK:
                            if (listener != null) {
                                listener.onDownloadComplete();
                            }
                            break;
                        // Sent by startDownloadFile when no network is available.
                        case 33:
                            // network unavailable
                            PublicFunctions.checkNetwork(mContext);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    public void setListener(DowloadListener listener) {
        this.listener = listener;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    @Override
    protected String doInBackground(String... params) {
        // Only the first parameter is read, and the default server type 1 is used.
        fileId = params[0];
        return startDownloadFile(fileId);
    }

    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        handleDownloadResult(path);
    }

    public String startDownloadFile(String fileId) {
        return startDownloadFile(fileId, 1);
    }

    /**
     * type 2 sends requests to QPIConstants.PM_HOST on port 5903, and any other value uses the
     * fixed servlet address.
     */
    public String startDownloadFile(String fileId, int type) {
        if (!PublicFunctions.isNetworkAvailable(mContext)) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(33);
            }
            return null;
        }
        if (PublicFunctions.isStringNullOrEmpty(fileId)) {
            return null;
        }
        File fileDir = new File(QPIConstants.getFileDir());
        if (!fileDir.isDirectory()) {
            fileDir.mkdirs();
        }
        if (mDownloadType == 0) {
            //task attachment download
            String whereClause = "fileId = ?";
            Cursor cursor = mContext.getContentResolver().query(QPIPhoneProvider.TASK_ATTACHMENTS_URI,
                    new String[]{"type"}, whereClause, new String[]{fileId}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String type2 = cursor.getString(cursor.getColumnIndex("type"));
                    // For file id "abc" with locking on and type "2" the name becomes
                    // "unlock_abc.3gp". Unknown type values get no extension.
                    String fileName = "unlock_" + fileId;
                    if (!mShouldLockFile) {
                        fileName = fileId+"";
                    }
                    if ("1".equals(type2)) {
                        fileName = fileName + ".jpg";
                    } else if ("2".equals(type2)) {
                        fileName = fileName + ".3gp";
                    } else if ("3".equals(type2)) {
                        fileName = fileName + ".amr";
                    }
                    imagePath = QPIConstants.getFileDir() + File.separator + fileName;
                    imageFile = new File(imagePath);
                } else {
                    // An id missing from the table still gets a .jpg path.
                    imagePath = QPIConstants.getFileDir() + File.separator + fileId + ".jpg";
                    imageFile = new File(imagePath);
                }
                cursor.close();
            }
        } else if (mDownloadType == 1) {
            imagePath = QPIConstants.getFileDir() + File.separator + fileId + ".txt";
            imageFile = new File(imagePath);
        }
        // Reached when the query returned no cursor or the download type is neither 0 nor 1.
        if (imageFile == null) {
            return null;
        }
        boolean isFinished = false;
        while (!isFinished) {
            // Resumes after the bytes already on disk. A 500-byte partial file sends range 500 and
            // the new bytes are written from offset 500.
            if (!imageFile.exists()) {
                startPoint = 0;
            } else {
                startPoint = imageFile.length();
            }
            try {
                HttpParams param = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(param, TIME_OUT_MILLIS);
                HttpConnectionParams.setSoTimeout(param, TIME_OUT_MILLIS);
                HttpClient httpClient = new DefaultHttpClient(param);
                String url = "https://files.example/filemanager/FileUploadAndDownloadServlet";
                if (type == 2) {
                    url = "http://" + QPIConstants.PM_HOST + ":5903/filemanager/FileUploadAndDownloadServlet";
                }
                HttpGet httpGet = new HttpGet(new URI(url));
                httpGet.setHeader("type", "0");
                httpGet.setHeader("range", String.valueOf(startPoint));
                httpGet.setHeader("fileid", fileId);
                httpGet.setHeader("blocksize", String.valueOf(BLOCK_SIZE));
                HttpResponse httpResponse = httpClient.execute(httpGet);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    Header[] headers = httpResponse.getAllHeaders();
                    // isEnd is false on every pass until the last part arrives, so in practice the
                    // headers are read on every response.
                    if (!isEnd || PublicFunctions.isStringNullOrEmpty(imagePath) || imageFile == null) {
                        initFile(headers);
                    }
                    // Only result code "0" writes data. Any other code stops the loop and is later
                    // shown by the error toast.
                    if ("0".equals(downloadResultCode)) {
                        RandomAccessFile tmpAccessFile = new RandomAccessFile(imageFile, "rw");
                        byte[] buffer = new byte[1024];
                        int offset = 0;
                        tmpAccessFile.seek(startPoint);
                        InputStream is = httpResponse.getEntity().getContent();
                        while ((offset = is.read(buffer)) > 0) {
                            tmpAccessFile.write(buffer, 0, offset);
                        }
                        is.close();
                        tmpAccessFile.close();
                        startPoint = imageFile.length();
                        // Another request follows only when the server has not yet marked the end.
                        isFinished = isEnd;
                    } else {
                        isFinished = true;
                    }
                } else {
                    isFinished = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Leaves any partial file in place, so a later run resumes from its length.
                return null;
            }
        }
        // A non-200 status or a failed result code can leave no file or an empty one, which is
        // removed and treated as failure.
        if (!imageFile.exists() || imageFile.length() <= 0) {
            imageFile.delete();
            imagePath = null;
            return null;
        }
        if (mShouldLockFile) {
            int pos = imagePath.lastIndexOf('.');
            // The extension counts only if the last dot comes after the last separator. For
            // ".../unlock_abc.3gp" the lock path ends in "lock_abc.3gp_lock", and with no
            // extension it ends in "lock_abc._lock".
            String point = pos > imagePath.lastIndexOf(File.separatorChar) ? imagePath.substring(pos) : "";
            if (!point.contains(".")) {
                point = "." + point;
            }
            lockFilePath = QPIConstants.getFileDir() + "/lock_" + fileId + point + "_lock";
            // The unlocked copy is deleted only when locking succeeds. On failure it stays and
            // null is returned.
            if (PublicFunctions.lockFile(imagePath, lockFilePath, QPIConstants.EBEI_TECH)) {
                imageFile.delete();
                return lockFilePath;
            }
            return null;
        } else {
            return imagePath;
        }
    }

    /**
     * Reads isEnd, filename and resultcode from one response. Its changes to the path fields take
     * effect before the body is written.
     */
    private void initFile(Header[] headers) {
        int size = headers.length;
        for (int i = 0; i < size; i++) {
            if ("isEnd".equals(headers[i].getName())) {
                try {
                    isEnd = "1".equals(headers[i].getValue());
                } catch (Exception e) {
                    isEnd = false;
                    e.printStackTrace();
                }
            } else if ("filename".equals(headers[i].getName())) {
                // A server-given name replaces the target only before anything is written, so
                // resumed parts keep the first file. The name always gets the "unlock_" prefix,
                // whatever the lock setting.
                if (!imageFile.exists()) {
                    String fileName = headers[i].getValue();
                    // Names that contain a path separator are ignored, so the file stays inside
                    // the download folder.
                    if (!PublicFunctions.isStringNullOrEmpty(fileName)
                            && fileName.indexOf('/') < 0
                            && fileName.indexOf(File.separatorChar) < 0) {
                        String path = QPIConstants.getFileDir() + File.separator + "unlock_" + fileName;
                        if (!path.equals(imagePath)) {
                            File newFile = new File(path);
                            imagePath = path;
                            imageFile = newFile;
                        }
                    }
                }
            } else if ("resultcode".equals(headers[i].getName())) {
                String result = headers[i].getValue();
                if (!PublicFunctions.isStringNullOrEmpty(result)) {
                    downloadResultCode = result;
                } else {
                    // A blank header value counts as failure code "5".
                    downloadResultCode = "5";
                }
            }
        }
    }

    /**
     * Public so that a caller who runs startDownloadFile directly can apply the same bookkeeping.
     * The path is kept for getDownloadPath.
     */
    public void handleDownloadResult(String path) {
        this.downloadPath = path;
        if (!PublicFunctions.isStringNullOrEmpty(path)) {
            ContentResolver contentResolver = mContext.getContentResolver();
            ContentValues values = new ContentValues();
            // Marks the attachment row with status "2" and the saved path, matched by fileId.
            values.put("status", "2");
            values.put("savePath", path);
            String whereClause = "fileId = ?";
            contentResolver.update(QPIPhoneProvider.TASK_ATTACHMENTS_URI,
                    values, whereClause, new String[]{String.valueOf(fileId)});
            if (shouldOpenAfterDownloaded) {
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage(HANDLE_OPEN_FILE);
                    msg.obj = path;
                    mHandler.sendMessage(msg);
                }
            }
        } else {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(HANDLE_ERROR);
                msg.obj = downloadResultCode;
                mHandler.sendMessage(msg);
            }
        }
        // Sent on both success and failure, and after the open or error message, so the listener
        // runs last.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(HANDLE_CALL_BACK);
        }
    }
}
