/*
 * Uploads one attachment file to a file server in resumable pieces. uploadFile registers the file
 * id in a shared set for the length of the call and hands off to send. send may first write an
 * unlocked copy of the file, then loops: getStartSize asks the server how many bytes it holds, and
 * the rest of the file is streamed in a POST starting at that offset. The server's XML reply is
 * parsed, and its result code decides whether to retry, stop or verify the final size. Progress
 * goes to the listener on the UI thread when the context is an Activity.
 */
package com.talvifen.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.talvifen.model.FileUploadResult;
import com.talvifen.useraction.UserActionLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 附件上传类
 *
 */
public class UploadFileByUUID {

    private Context mContext = null;
    /**
     * Cancel flag, read between buffer writes and after each reply. It starts true, and the upload
     * winds down once it is set to false.
     */
    public boolean stopAttach = true;
    /**
     * Used as both the connect and the read timeout for the requests in this class.
     */
    private static int TIME_OUT_MILLIS = 60000;
    /**
     * All failure kinds share one counter, and a failure gives up when the counter is already
     * above this value. With 2, the counter goes 0 to 1 to 2 to 3, so the fourth counted failure
     * returns false.
     */
    private static int MAX_RETRY_TIMES = 2;

    private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
    /**
     * Set only when the context is an Activity, and progress messages are posted only in that
     * case.
     */
    private Activity activity = null;

    public UploadFileByUUID(Context context, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
        this.mContext = context;
        stopAttach = true;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        } else {
            this.activity = null;
        }
        this.listener = listener;
    }

    /**
     * Passes file server type 1, which selects the fixed upload address rather than the host-based
     * one.
     */
    public boolean uploadFile(String fileId, String path, String fileName, Bundle bundle, boolean needFileLock) {
        return uploadFile(fileId, path, fileName, bundle, needFileLock, 1);
    }

    /**
     * 附件上传
     *
     * @param fileId 附件业务id
     * @param path   附件文件路径
     */
    public boolean uploadFile(String fileId, String path, String fileName, Bundle bundle, boolean needFileLock, int fileServerType) {
        // The unlocked copy that the upload reads is kept from PublicFunctions.deleteUnlockImageFile until it ends.
        PublicFunctions.UPLOADING_FILE_IDS.add(fileId);
        try {
            return send(fileId, path, fileName, bundle, needFileLock, fileServerType);
        } finally {
            PublicFunctions.UPLOADING_FILE_IDS.remove(fileId);
        }
    }

    /**
     * Returns true only when the server already holds exactly the whole file before a request, or
     * reports at least the whole file after one; every other outcome returns false.
     */
    private boolean send(String fileId, String path, String fileName, Bundle bundle, boolean needFileLock, int fileServerType) {
        if (PublicFunctions.isStringNullOrEmpty(fileId)) {
            PublicFunctions.writeLogFile2Sdcard("Sam Log:file id is missing\n");
            return false;
        }
        String unlockFilePath = path;
        String createdTime = null;
        // With a lock, the file at path must exist and bundle must not be null. The unlock outcome
        // is written to bundle under UNLOCK RESULT as 200, 500 or 404.
        if (needFileLock) {
            File file = new File(path);
            createdTime = PublicFunctions.milMillis2String(file.lastModified(),
                    "yyyy-MM-dd HH:mm:ss");
            if (file.exists()) {
                bundle.putString("fileCreatedTime", createdTime);
                // The extension runs from the last dot, so path must contain a dot. Removing _lock
                // turns, for example, .jpg_lock into .jpg, and the unlocked copy is named after
                // the file id with that extension.
                String fileType = path.substring(path.lastIndexOf('.'));
                if (!fileType.contains(".")) {
                    fileType = "." + fileType;
                }
                fileType = fileType.replace("_lock", "");
                String unlockedPath = QPIConstants.getFileDir() + "/"
                        + fileId + "_" + "unlock" + fileType;
                // If unlocking fails, the upload still goes on, reading the file at the original
                // path.
                if (!PublicFunctions.unlockFile(path, unlockedPath, "talvifen")) {
                    bundle.putString("UNLOCK RESULT", "500");
                } else {
                    bundle.putString("UNLOCK RESULT", "200");
                    unlockFilePath = unlockedPath;
                }
            } else {
                UserActionLog.out("ATTH", "Sync", "附件文件丢失：fileId=" + fileId);
                bundle.putString("UNLOCK RESULT", "404");
                return false;
            }
        }

        String FILE_UPLOAD_URL;
        // Type 2 selects the server on QPIConstants.PM_HOST at port 5903 over plain HTTP; every
        // other value uses the fixed HTTPS address.
        if (fileServerType != 2) {
            FILE_UPLOAD_URL = "https://upload.example/filemanager/FileUploadAndDownloadServlet";
        } else {
            FILE_UPLOAD_URL = "http://" + QPIConstants.PM_HOST + ":5903/filemanager/FileUploadAndDownloadServlet";
        }

        long totalSize,
                start,
                lenghtOfFile;
        OutputStream out;
        RandomAccessFile in;
        URL url;
        HttpURLConnection con;
        boolean end = false;
        boolean needRetry = false;
        int retryTimes = 0;
        FileUploadResult uploadResult;
        double progress = 0;
        File fileOriginal = new File(unlockFilePath);
        // Without a lock, the creation time comes from the file being uploaded; it is sent in the
        // filecreatetime header.
        if (createdTime == null) {
            createdTime = PublicFunctions.milMillis2String(fileOriginal.lastModified(),
                    "yyyy-MM-dd HH:mm:ss");
        }
        // A missing file skips the loop and returns false.
        if (fileOriginal.exists()) {
            lenghtOfFile = fileOriginal.length();
            totalSize = lenghtOfFile;
            while (!end) {
                try {
                    // The server's byte count is the resume offset for this attempt. A failed
                    // query ends the upload at once without touching the retry counter. A non-200
                    // reply or a body that is not a number gives 0, so sending restarts from the
                    // first byte.
                    start = getStartSize(FILE_UPLOAD_URL, fileId);
                } catch (IOException | URISyntaxException e) {
                    e.printStackTrace();
                    return false;
                }
                // Equal sizes mean the server already has the whole file, so nothing is sent. This
                // also covers a zero-length file when the server reports 0.
                if (start == totalSize) {
                    return true;
                }
                try {
                    url = new URL(FILE_UPLOAD_URL);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return false;
                }
                try {
                    con = (HttpURLConnection) url.openConnection();
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.setUseCaches(false);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Content-Type", "text/html");
                    con.setRequestProperty("Connection", "Keep-Alive");
                    con.setRequestProperty("Cache-Control", "no-cache");
                    con.setRequestProperty("Charsert", "UTF-8");
                    // range carries the offset the body starts at, and totalsize carries the full
                    // file length. type 1 marks an upload, just as type 3 marks a size query in
                    // getStartSize.
                    con.addRequestProperty("range", String.valueOf(start));
                    con.addRequestProperty("totalsize", String.valueOf(totalSize));
                    con.addRequestProperty("fileid", fileId);
                    con.addRequestProperty("filecreatetime", createdTime);
                    con.addRequestProperty("filename", fileName);
                    con.addRequestProperty("type", "1");
                    // Uses the same size as the read buffer below.
                    con.setChunkedStreamingMode(2048000);
                } catch (IOException e) {
                    if (retryTimes > MAX_RETRY_TIMES) {
                        return false;
                    } else {
                        retryTimes++;
                        e.printStackTrace();
                    }
                    continue;
                }
                con.setConnectTimeout(TIME_OUT_MILLIS);
                con.setReadTimeout(TIME_OUT_MILLIS);
                try {
                    con.connect();
                } catch (IOException e) {
                    con.disconnect();
                    if (retryTimes > MAX_RETRY_TIMES) {
                        return false;
                    } else {
                        retryTimes++;
                        e.printStackTrace();
                    }
                    continue;
                }
                try {
                    out = con.getOutputStream();
                } catch (IOException e) {
                    if (retryTimes > MAX_RETRY_TIMES) {
                        return false;
                    } else {
                        retryTimes++;
                        e.printStackTrace();
                    }
                    continue;
                }
                // Each attempt reads from the offset the server just reported, not from where the
                // previous attempt stopped.
                try {
                    in = new RandomAccessFile(fileOriginal, "rw");

                    if (start > 0) {
                        in.seek(start);
                    }
                    double uploadedBytes = start;
                    byte[] bufferBytes = new byte[2048000];
                    int byteReaded;
                    // Progress is computed before each write, so it reports bytes already sent.
                    // Example: a 5,000,000 byte file from offset 0 reports 0, 40 and 81 for its
                    // three buffers, then 100 after the loop. When stopAttach turns false, the
                    // loop ends and the partial body is still flushed and sent.
                    while ((byteReaded = in.read(bufferBytes)) > 0 && stopAttach) {

                        if (lenghtOfFile != 0) {
                            progress = uploadedBytes / lenghtOfFile;
                        }
                        progress *= 100;
                        if (activity != null) {
                            // 49: 上传进度消息
                            activity.runOnUiThread(new SyncMessageDistribution(49, String.valueOf((int) progress), null, listener));
                        }
                        out.write(bufferBytes, 0, byteReaded);
                        uploadedBytes += byteReaded;
                    }
                    in.close();
                    out.flush();
                    out.close();

                    if (lenghtOfFile != 0) {
                        progress = uploadedBytes / lenghtOfFile;
                    }
                    progress *= 100;
                    if (activity != null) {
                        activity.runOnUiThread(new SyncMessageDistribution(49, String.valueOf((int) progress), null, listener));
                    }
                } catch (FileNotFoundException e) {
                    // A missing file ends the upload without a retry. Other read or write failures
                    // below count toward the retry limit and start over with a fresh size query.
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    if (retryTimes > MAX_RETRY_TIMES) {
                        return false;
                    } else {
                        retryTimes++;
                        e.printStackTrace();
                    }
                    continue;
                }
                try {
                    // Reading the reply completes the request, and XMLParseTool turns it into the
                    // result whose code is checked below.
                    InputStream inputStream = con.getInputStream();
                    XMLParseTool parseTool = new XMLParseTool();
                    uploadResult = parseTool.getFileUploadResult(inputStream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    if (retryTimes > MAX_RETRY_TIMES) {
                        return false;
                    } else {
                        retryTimes++;
                        e.printStackTrace();
                    }
                    continue;
                }
                // Code 0 goes on to size verification, and 1 fails at once. Code 2 verifies once
                // and then stops. Codes 3, 4 and 5, any other code, and an unparsed reply all
                // count as a retry.
                if (uploadResult != null) {
                    String resultCode1 = uploadResult.getResultCode();
                    if ("0".equals(resultCode1)) {
                        needRetry = false;
                    } else if ("1".equals(resultCode1)) {
                        needRetry = false;
                        Log.e("upload result code", "UPLOAD_PARAMETER_ERROR");
                        UserActionLog.out("ATTH", "Sync", "UPLOAD_PARAMETER_ERROR 附件上传失败：fileId=" + fileId);
                        return false;
                    } else if ("2".equals(resultCode1)) {
                        needRetry = false;
                        end = true;
                        Log.e("upload result code", "UPLOAD_FILEID_ERROR");
                        UserActionLog.out("ATTH", "Sync", "UPLOAD_FILEID_ERROR 附件上传失败：fileId=" + fileId);
                    } else if ("3".equals(resultCode1)) {
                        needRetry = true;
                        UserActionLog.out("ATTH", "Sync", "UPLOAD_FILEID_UNEXIST 附件上传失败：fileId=" + fileId);
                        Log.e("upload result code", "UPLOAD_FILEID_UNEXIST");
                    } else if ("4".equals(resultCode1)) {
                        needRetry = true;
                        UserActionLog.out("ATTH", "Sync", "UPLOAD_FILE_UN 附件上传失败：fileId=" + fileId);
                        Log.e("upload result code", "UPLOAD_FILE_UN");
                    } else if ("5".equals(resultCode1)) {
                        needRetry = true;
                        UserActionLog.out("ATTH", "Sync", "UPLOAD_OTHER_ERROR 附件上传失败：fileId=" + fileId);
                        Log.e("upload result code", "UPLOAD_OTHER_ERROR");
                    } else {
                        needRetry = true;
                        UserActionLog.out("ATTH", "Sync", "附件上传失败：fileId=" + fileId);
                    }
                } else {
                    needRetry = true;
                }

                // Cancellation overrides any retry: the server size is checked once and the method
                // then returns.
                if (!stopAttach) {
                    end = true;
                    needRetry = false;
                }

                // A retry runs the loop again, starting with a new size query.
                if (needRetry) {
                    if (retryTimes > MAX_RETRY_TIMES) {
                        return false;
                    }
                    retryTimes++;
                } else {
                    // After code 0, a server size below the file length loops again from that
                    // offset without using a retry. After code 2 or a cancellation, a short size
                    // returns false.
                    try {
                        long cloudFileSize = getStartSize(FILE_UPLOAD_URL, fileId);
                        if (cloudFileSize >= totalSize) {
                            return true;
                        } else if (end) {
                            return false;
                        }
                    } catch (URISyntaxException e) {
                        // A URI that cannot be formed is only logged, and the loop runs again
                        // without counting a retry.
                        e.printStackTrace();
                    } catch (IOException e) {
                        if (retryTimes > MAX_RETRY_TIMES) {
                            return false;
                        } else {
                            retryTimes++;
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取服务器上文件的大小，更新断点开始位置（HttpURLConnection实现）
     */
    protected long getStartSize_new(String httpUrl, String fileid)
            throws ClientProtocolException, IOException, URISyntaxException {
        // Runs the same size query as getStartSize, but through HttpURLConnection: a GET with
        // fileid and type 3 headers. A non-200 status, a null stream or a body that is not a
        // number gives 0.
        HttpURLConnection conn;
        URL url = new URL(httpUrl);
        conn = (HttpURLConnection) url.openConnection();

        conn.setRequestMethod("GET");
        conn.setUseCaches(false);
        conn.setRequestProperty("fileid", fileid);
        conn.setRequestProperty("type", "3");
        conn.setConnectTimeout(TIME_OUT_MILLIS);
        conn.connect();
        int resultCode = conn.getResponseCode();
        if (resultCode == HttpURLConnection.HTTP_OK) {
            InputStream is = conn.getInputStream();
            if (is != null) {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(is)
                );
                String data = br.readLine();
                StringBuilder sb = new StringBuilder();
                while (data != null) {
                    sb.append(data);
                    data = br.readLine();
                }
                br.close();
                is.close();
                String str = sb.toString();
                try {
                    return Long.parseLong(str);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * 获取服务器上文件的大小，更新断点开始位置
     *
     * @param httpUrl 附件服务地址
     * @param fileid  附件业务id
     */
    protected long getStartSize(String httpUrl, String fileid)
            throws ClientProtocolException, IOException, URISyntaxException {
        // Builds a new client for each call, with both the connection and socket timeouts set to
        // TIME_OUT_MILLIS.
        BasicHttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(httpParameters, TIME_OUT_MILLIS);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(httpParameters, TIME_OUT_MILLIS);
        DefaultHttpClient client = new DefaultHttpClient(httpParameters);

        HttpGet get = new HttpGet(new URI(httpUrl));
        get.setHeader("fileid", fileid);
        get.setHeader("type", "3");
        HttpResponse response = client.execute(get);
        if (response != null
                && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            InputStream is = response.getEntity().getContent();
            if (is != null) {
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String data = br.readLine();
                StringBuilder sb = new StringBuilder();
                while (data != null) {
                    sb.append(data);
                    data = br.readLine();
                }
                br.close();
                is.close();
                // Lines are joined with no separator. A body of 1024 gives 1024, and any other
                // text makes parsing fail and return 0, which restarts the upload from the first
                // byte.
                String str = sb.toString();
                try {
                    return Long.parseLong(str);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            } else {
                return 0;
            }
        }
        return 0;
    }
}
