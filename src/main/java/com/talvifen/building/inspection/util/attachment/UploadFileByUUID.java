/*
 * Uploads a local attachment to a file server in chunks, resuming from an offset stored in shared
 * preferences per file and user. The public uploadFile overloads fill in defaults and mark the
 * file id as uploading around the private send method. When asked to unlock, send first decrypts
 * the file into an "_unlock" copy in the app file directory and records the outcome in the
 * caller's Bundle. It then POSTs one buffer per request and parses the XML reply to decide whether
 * to save the new offset, go on, retry or stop. Progress percentages go to the listener on the UI
 * thread when the context is an Activity.
 */
package com.talvifen.building.inspection.util.attachment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.talvifen.application.app.AppSetUtils;
import com.talvifen.building.inspection.model.FileUploadResult;
import com.talvifen.building.inspection.util.XmlParseTool;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;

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

public class UploadFileByUUID {
    /**
     * Shared budget for every kind of failure in one send call; a failure returns false only once
     * retryTimes is already above it, so with 2 the fourth failure ends the upload (counter 0, 1,
     * 2, 3, then false).
     */
    private static int MAX_RETRY_TIMES = 2;
    private Context mContext = null;
    /**
     * Sixty seconds, used as both connect and read timeout here and in getStartSize.
     */
    private static int TIME_OUT_MILLIS = 1000 * 60;

    /**
     * Progress messages need an Activity to post to the UI thread, so a non-Activity context
     * leaves activity null and silences progress reports.
     */
    public UploadFileByUUID(Context mContext, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
        this.mContext = mContext;
        syncAttach = true;
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        } else {
            activity = null;
        }
        this.listener = listener;
    }

    /**
     * File name is the last path segment with "_lock" removed, so "/dir/a1.jpg_lock" is sent as
     * "a1.jpg"; upload always unlocks first and uses upload type 1.
     */
    public boolean uploadFile(QPIAttachmentBean attachmentBean, Bundle bundle) {
        String localPath = attachmentBean.getLocalPath();
        String fileName = localPath.substring(localPath.lastIndexOf("/") + 1).replace("_lock", "");
        return uploadFile(attachmentBean.getFileId(), attachmentBean.getLocalPath(), fileName, bundle, true);
    }

    public boolean uploadFile(String fileID, String localPath, String fileName, Bundle bundle, boolean unlock) {
        return uploadFile(fileID, localPath, fileName, bundle, unlock, 1);
    }

    /**
     * The id is removed in finally, so it is cleared on every return and on any exception from
     * send.
     */
    public boolean uploadFile(String fileId, String localPath, String fileName, Bundle bundle, boolean unlock, int uploadFileType) {
        // The unlocked copy that the upload reads is kept from PublicFunctions.deleteUnlockImageFile until it ends.
        PublicFunctions.UPLOADING_FILE_IDS.add(fileId);
        try {
            return send(fileId, localPath, fileName, bundle, unlock, uploadFileType);
        } finally {
            PublicFunctions.UPLOADING_FILE_IDS.remove(fileId);
        }
    }

    /**
     * Returns true only when the server has the whole file or reports it already exists; bundle
     * receives "UNLOCK RESULT" (404 missing, 500 unlock failed, 200 unlocked) and
     * "fileCreatedTime" when unlocking is requested.
     */
    private boolean send(String fileId, String localPath, String fileName, Bundle bundle, boolean unlock, int uploadFileType) {
        if (PublicFunctions.isStringNullOrEmpty(fileId)) {
            PublicFunctions.writeLogFile2Sdcard("Rowan Log:file id is missing\n");
            return false;
        }

        String fileCreateTime = null;
        File saveFile;
        if (unlock) {
            saveFile = new File(localPath);
            // Creation time is taken from the locked source before unlocking, so the server sees
            // the original file's time rather than the new copy's.
            fileCreateTime = PublicFunctions.milMillis2String(saveFile.lastModified(), "yyyy-MM-dd HH:mm:ss");
            if (!saveFile.exists()) {
                Log.e("UploadFileByUUID", "附件文件丢失：fileId=" + fileId);
                bundle.putString("UNLOCK RESULT", "404");
                return false;
            } else {
                bundle.putString("fileCreatedTime", fileCreateTime);

                // Suffix keeps the dot and drops "_lock": "/dir/a1.jpg_lock" gives ".jpg_lock"
                // then ".jpg", so the copy becomes <fileDir>/<fileId>_unlock.jpg.
                String sufix = localPath.substring(localPath.lastIndexOf('.'));
                if (!sufix.contains(".")) {
                    sufix = '.' + sufix;
                }
                sufix = sufix.replace("_lock", "");
                String dstFullPath = QPIConstants.getFileDir() + '/' + fileId + "_unlock" + sufix;
                String pass = QPIConstants.EBEI_TECH;
                // On failure localPath is left unchanged, so the upload goes ahead with the
                // original file and only the bundle shows 500.
                if (!PublicFunctions.unlockFile(localPath, dstFullPath, pass)) {
                    bundle.putString("UNLOCK RESULT", "500");
                } else {
                    bundle.putString("UNLOCK RESULT", "200");
                    localPath = dstFullPath;
                }
            }
        }

        saveFile = new File(localPath);
        // Only reached without an earlier value when unlock is false; the time then comes from the
        // file actually being sent.
        if (null == fileCreateTime) {
            fileCreateTime = PublicFunctions.milMillis2String(saveFile.lastModified(), "yyyy-MM-dd HH:mm:ss");
        }
        String requestUrl;
        // Preference key holding the bytes the server has confirmed, kept per file id and per
        // current user so two users never share an offset.
        String sharedPrefsFileName = "fileId:" + fileId + "/" + "userId" + MySPUtilsName.getSP("userId", "");
        if (saveFile.exists()) {
            long fileTotalSize = saveFile.length();

            long startSize;
            long uploadedSize;
            boolean uploading = true;
            int retryTimes = 0;
            while (uploading) {
                // Type 2 goes to the PM host on port 5903 over plain HTTP; every other type uses
                // the fixed HTTPS endpoint.
                if (uploadFileType == 2) {
                    requestUrl = "http://" + QPIConstants.PM_HOST + ":5903/filemanager/FileUploadAndDownloadServlet";
                } else {
                    requestUrl = "https://upload.example/filemanager/FileUploadAndDownloadServlet";
                }
                try {
                    // Offset is re-read each pass, so a chunk saved after result code 0 becomes
                    // the next request's start; it defaults to 0 for a new file.
                    startSize = MySPUtilsName.getSP(sharedPrefsFileName, 0L);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return false;
                }
                // Covers both a finished earlier upload and an empty file, where 0 equals a total
                // size of 0 and nothing is sent.
                if (startSize == fileTotalSize) {
                    return true;
                } else {
                    URL url;
                    try {
                        url = new URL(requestUrl);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        return false;

                    }
                    HttpURLConnection conn;
                    try {
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setDoOutput(true);
                        conn.setDoInput(true);
                        conn.setUseCaches(false);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "text/html");
                        conn.setRequestProperty("Connection", "Keep-Alive");
                        conn.setRequestProperty("Cache-Control", "no-cache");
                        conn.setRequestProperty("Charset", "UTF-8");
                        // The server learns the chunk's position from the range header (start
                        // offset) and totalsize; the body carries only the raw bytes.
                        conn.addRequestProperty("range", String.valueOf(startSize));
                        conn.addRequestProperty("totalsize", String.valueOf(fileTotalSize));
                        conn.addRequestProperty("fileid", fileId);
                        conn.addRequestProperty("filecreatetime", fileCreateTime);
                        conn.addRequestProperty("filename", fileName);
                        conn.addRequestProperty("source", "s2");
                        conn.addRequestProperty("type", "1");
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (retryTimes > MAX_RETRY_TIMES) {
                            return false;
                        } else {
                            retryTimes++;
                            e.printStackTrace();
                            continue;
                        }
                    }
                    NetWorkLogUtil.logE("文件传输地址", requestUrl);

                    NetWorkLogUtil.logE("文件传输参数", AppSetUtils.getGsonStr(conn.getRequestProperties()));
                    conn.setConnectTimeout(TIME_OUT_MILLIS);
                    conn.setReadTimeout(TIME_OUT_MILLIS);
                    try {
                        // Connection failures up to here are counted against the shared retry
                        // budget and restart the loop, which rebuilds the connection from the
                        // saved offset.
                        conn.connect();
                    } catch (IOException e1) {
                        conn.disconnect();
                        e1.printStackTrace();
                        if (retryTimes > MAX_RETRY_TIMES) {
                            return false;
                        } else {
                            retryTimes++;
                            e1.printStackTrace();
                            continue;
                        }
                    }

                    OutputStream out;
                    try {
                        out = conn.getOutputStream();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        if (retryTimes > MAX_RETRY_TIMES) {
                            return false;
                        } else {
                            retryTimes++;
                            e1.printStackTrace();
                            continue;
                        }
                    }

                    RandomAccessFile raf;
                    try {
                        raf = new RandomAccessFile(saveFile, "rw");
                        uploadedSize = startSize;
                        if (startSize > 0)
                            raf.seek(startSize);
                        // Buffer holds 2,048,000 bytes; for a 5,000,000-byte file the requests
                        // start at 0, 2,048,000 and 4,096,000, the last reading 904,000 bytes.
                        byte[] buffer = new byte[2048 * 1000];
                        // one buffer per request; the loop resumes from the saved offset
                        int num = raf.read(buffer);
                        // Nothing is written when read returns no bytes or syncAttach is false, so
                        // the request goes out with an empty body and uploadedSize stays at
                        // startSize.
                        if (num > 0 && syncAttach) {
                            double percentage = 0;
                            if (fileTotalSize != 0)
                                percentage = (uploadedSize / (double) fileTotalSize) * 100;
                            if (activity != null) {
                                activity.runOnUiThread(new SyncMessageDistribution(49, String.valueOf((int) percentage), null, listener));
                            }
                            out.write(buffer, 0, num);
                            uploadedSize += num;
                        }
                        raf.close();
                        out.flush();
                        out.close();
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                        return false;
                    } catch (IOException e1) {
                        if (retryTimes > MAX_RETRY_TIMES) {
                            return false;
                        } else {
                            retryTimes++;
                            e1.printStackTrace();
                            continue;
                        }
                    }

                    // Second report after writing shows the share including this chunk: 4,096,000
                    // of 5,000,000 gives 81.
                    double percentage = 0;
                    if (fileTotalSize != 0)
                        percentage = (uploadedSize / (double) fileTotalSize) * 100;
                    if (activity != null) {
                        activity.runOnUiThread(new SyncMessageDistribution(49, String.valueOf((int) percentage), null, listener));
                    }

                    InputStream in;
                    try {
                        in = conn.getInputStream();
                        XmlParseTool ptTool = new XmlParseTool();
                        FileUploadResult fileUploadResult = ptTool.getFileUploadResult(in);
                        boolean success = false;
                        if (null != fileUploadResult) {
                            NetWorkLogUtil.logE("文件上传", AppSetUtils.getGsonStr(fileUploadResult));
                            //0每次传输成功后的结果,1参数错误，2UPLOAD_FILEID_ERROR，3UPLOAD_FILEID_UNEXIST4UPLOAD_FILE_UN5UPLOAD_OTHER_ERROR
                            String resultCode = fileUploadResult.getResultCode();
                            Log.i("rowan log", "result code" + resultCode);
                            if ("0".equals(resultCode)) {
                                // Saving the offset only after code 0 means a lost reply makes the
                                // chunk be resent from the last confirmed offset, not skipped.
                                MySPUtilsName.saveSP(sharedPrefsFileName, uploadedSize);
                                success = true;
                                uploading = true;
                            } else if ("1".equals(resultCode)) {
                                Log.e("upload result code", "UPLOAD_PARAMETER_ERROR");
                                return false;
                            } else if ("2".equals(resultCode)) {
                                Log.e("upload result code", "UPLOAD_FILEID_ERROR");
                                uploading = false;
                                String message = fileUploadResult.getMessage();
                                if ("文件已存在".equals(message)) {
                                    return true;
                                }
                                success = true;
                            } else if ("3".equals(resultCode)) {
                                Log.e("upload result code", "UPLOAD_FILEID_UNEXIST");
                            } else if ("4".equals(resultCode)) {
                                Log.e("upload result code", "UPLOAD_FILE_UN");
                            } else if ("5".equals(resultCode)) {
                                Log.e("upload result code", "UPLOAD_OTHER_ERROR");
                            }
                        }
                        // With syncAttach off, one request is made and the loop stops; the outcome
                        // then rests on whether uploadedSize already reaches the total.
                        if (!syncAttach) {
                            success = true;
                            uploading = false;
                        }
                        if (success) {
                            if (uploadedSize >= fileTotalSize) {
                                return true;
                            }

                            if (!uploading) {
                                return false;
                            }

                            // A chunk accepted without new bytes made no progress, so it counts as
                            // a retry to stop an endless loop of empty requests.
                            if (startSize == uploadedSize) {
                                if (retryTimes > MAX_RETRY_TIMES) {
                                    return false;
                                } else {
                                    //重试
                                    retryTimes++;
                                    continue;
                                }
                            }
                            // Progress was made, so the next pass sends the following chunk
                            // without using the retry budget.
                            continue;
                        }

                        if (retryTimes > MAX_RETRY_TIMES) {
                            return false;
                        }
                        retryTimes++;
                        continue;
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                        return false;
                    } catch (IOException e1) {
                        if (retryTimes > MAX_RETRY_TIMES) {
                            return false;
                        } else {
                            retryTimes++;
                            e1.printStackTrace();
                            continue;
                        }
                    }

                }
            }
            return false;

        } else {
            return false;
        }

    }


    /**
     * Asks the server, with type 3, how many bytes it holds for fileId and parses the whole
     * response body as a number.
     */
    protected long getStartSize(String urlStr, String fileId) throws ClientProtocolException, IOException,
            URISyntaxException {
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIME_OUT_MILLIS);
        HttpConnectionParams.setSoTimeout(params, TIME_OUT_MILLIS);
        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        HttpGet get = new HttpGet(new URI(urlStr));
        get.setHeader("fileid", fileId);
        get.setHeader("type", "3");
        HttpResponse response = httpClient.execute(get);
        long originSize = 0;
        // Any status other than 200, a missing body or a body that is not a number gives 0,
        // meaning start from the beginning.
        if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            InputStream in0 = response.getEntity().getContent();
            String line;
            if (in0 != null) {
                BufferedReader instreamReader =
                        new BufferedReader(new InputStreamReader(in0));
                line = instreamReader.readLine();
                StringBuilder str = new StringBuilder();
                while (line != null) {
                    str.append(line);
                    line = instreamReader.readLine();
                }
                instreamReader.close();
                String result = str.toString();
                try {
                    originSize = Long.parseLong(result);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    originSize = 0;
                }
            }
        }
        return originSize;
    }

    /**
     * Public switch read on every chunk; when false, send writes no data and ends after the first
     * server reply.
     */
    public boolean syncAttach = true;
    private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
    private Activity activity = null;

}
