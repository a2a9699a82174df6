/*
 * Downloads a file by id from a fixed servlet into the save directory and records the result in
 * the task-attachments provider. loadFileById checks the network and calls startDownloadFile. For
 * a non-empty path, it appends an update to the caller's operation list that sets the attachment
 * row's status to "2" and stores the path. startDownloadFile repeats GET requests, each sending
 * the byte count already on disk as the range and appending the body at that offset. It stops when
 * the server signals the end or a request fails. A server-sent filename replaces the default name
 * only before any bytes exist, and only if it resolves inside the save directory.
 */
package com.talvifen.util;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;

import com.talvifen.provider.QPIPhoneProvider;
import com.selnedor.utility.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 下载文件相关操作
 */
public class DownLoadFile {

    /**
     * Returns null when offline or when no file results. Nothing is written to the provider here;
     * the update is only added to opera, which must be non-null on success.
     */
    public static String loadFileById(Context context, String fileId,
            ArrayList<ContentProviderOperation> opera) {
        if (!PublicFunctions.isNetworkAvailable(context)) {
            return null;
        }
        String filePath = startDownloadFile(fileId);
        if (!PublicFunctions.isStringNullOrEmpty(filePath)) {
            ContentValues valuesStatus = new ContentValues();
            valuesStatus.put("status", "2");
            valuesStatus.put("savePath", filePath);
            String strWhere = "fileId = ?";
            opera.add(ContentProviderOperation
                    .newUpdate(QPIPhoneProvider.TASK_ATTACHMENTS_URI).withSelection(strWhere, new String[]{fileId})
                    .withValues(valuesStatus).build());
            return filePath;
        }
        return null;
    }

    /**
     * Saves to FILE_SAVE_DIR as unlock_<fileId>.jpg unless the server sends a filename first.
     * Returns the path, or null for an empty id, any exception, or a missing or empty file.
     */
    private static String startDownloadFile(String fileId) {
        // An empty id stops before any directory or network work.
        if (PublicFunctions.isStringNullOrEmpty(fileId)) {
            return null;
        }
        // mkdirs results are not checked. A failure there only shows when the file is opened for
        // writing, which throws and ends in null through the catch.
        File dirFileDir = new File(QPIConstants.getFileDir());
        if (!dirFileDir.isDirectory()) {
            dirFileDir.mkdirs();
        }
        File dirFile = new File(QPIConstants.FILE_SAVE_DIR);
        if (!dirFile.isDirectory()) {
            dirFile.mkdirs();
        }

        String fileName = "unlock_" + fileId;
        fileName += ".jpg";
        String path = QPIConstants.FILE_SAVE_DIR + File.separator + fileName;
        File imageFile = new File(path);
        Log.i("imageFile",imageFile+"");
        // resultcode starts at "5", so a response without a resultcode header ends the loop
        // without writing anything.
        String resultcode = "5";
        boolean isEnd = false;
        boolean flag = false;
        // 按已下载长度断点续传，直到服务器返回 isEnd=1
        while (!flag) {
            // size is re-read from disk at the start of every round, so each request resumes where
            // the last stopped. For example, 3072 bytes on disk sends range "3072", and the body
            // is written from offset 3072.
            long size = 0;
            if (imageFile.exists()) {
                size = imageFile.length();
            }
            try {
                HttpParams httpParams = new BasicHttpParams();
                // A new client with two-minute connect and read timeouts is built for each round.
                HttpConnectionParams.setConnectionTimeout(httpParams, 2 * 60 * 1000);
                HttpConnectionParams.setSoTimeout(httpParams, 2 * 60 * 1000);
                HttpClient httpClient = new DefaultHttpClient(httpParams);
                URI uri = new URI("https://files.example/filemanager/FileUploadAndDownloadServlet");
                HttpGet httpGet = new HttpGet(uri);
                httpGet.setHeader("type", "0");
                httpGet.setHeader("range", String.valueOf(size));
                httpGet.setHeader("fileid", fileId);
                // The loop relies on the isEnd header to stop, not on this block size.
                httpGet.setHeader("blocksize", String.valueOf(Long.MAX_VALUE));
                HttpResponse httpResponse = httpClient.execute(httpGet);
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    Header[] headers = httpResponse.getAllHeaders();
                    // path and imageFile are never empty or null here, so headers are read only
                    // until a response has set isEnd. After that, the last resultcode is kept.
                    if (!isEnd || PublicFunctions.isStringNullOrEmpty(path) || imageFile == null) {
                        for (Header header : headers) {
                            if ("isEnd".equals(header.getName())) {
                                try {
                                    isEnd = "1".equals(header.getValue());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isEnd = false;
                                }
                            } else if ("filename".equals(header.getName())) {
                                // The filename header is used only while no file exists yet, so a
                                // resumed download keeps appending to the same file.
                                if (!imageFile.exists()) {
                                    String headerValue = header.getValue();
                                    if (!PublicFunctions.isStringNullOrEmpty(headerValue)) {
                                        headerValue = "unlock_" + headerValue;
                                        String newPath = QPIConstants.FILE_SAVE_DIR + File.separator + headerValue;
                                        // The new path must differ from the current one and
                                        // resolve inside FILE_SAVE_DIR. A name that climbs out
                                        // with extra ".." segments fails the check and keeps the
                                        // default name.
                                        if (!newPath.equals(path) && isInsideDir(dirFile, new File(newPath))) {
                                            imageFile = new File(newPath);
                                            path = newPath;
                                        }
                                    }
                                }
                            } else if ("resultcode".equals(header.getName())) {
                                // An empty header falls back to "5". Like any value other than
                                // "0", this ends the loop without writing.
                                resultcode = header.getValue();
                                resultcode = PublicFunctions.isStringNullOrEmpty(resultcode) ? "5" : resultcode;
                            }
                        }
                    }
                    // Only resultcode "0" writes data. The body is written at offset size in 1 KB
                    // chunks, and the loop then ends only if isEnd was set.
                    if ("0".equals(resultcode)) {
                        RandomAccessFile randomAccessFile = new RandomAccessFile(imageFile, "rw");
                        byte[] bytes = new byte[1024];
                        randomAccessFile.seek(size);
                        int readSize = -1;
                        InputStream inputStream = httpResponse.getEntity().getContent();
                        while ((readSize = inputStream.read(bytes)) > 0) {
                            randomAccessFile.write(bytes, 0, readSize);
                        }
                        inputStream.close();
                        randomAccessFile.close();
                        size = imageFile.length();
                        // If isEnd is still false, the next round requests again from the new file
                        // length.
                        flag = isEnd;
                    } else {
                        // A resultcode other than "0", or a status other than 200, ends the loop.
                        // Whatever is on disk is then checked below.
                        flag = true;
                    }
                } else {
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including an IOException from isInsideDir, returns null and
                // leaves any partial file on disk.
                return null;
            }
        }
        // A missing or zero-length file gives null, so callers never get a path to no data.
        if (!imageFile.exists() || imageFile.length() <= 0) {
            imageFile.delete();
            return null;
        }
        return path;
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // Both paths are canonicalised, so ".." segments and symbolic links are resolved before
        // comparing. The separator is appended so that a sibling such as "save2/x" does not match
        // base "save".
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }
}
