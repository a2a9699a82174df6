/*
 * Downloads files through RetrofitBaseApi's streaming GET and writes the body to disk on io
 * threads. A download either starts from scratch or resumes from the current file length using an
 * HTTP Range header. downFile is the entry point: it refuses a URL whose stored Disposable is
 * still live, creates the directory, then dispatches. Each subscription stores its Disposable in
 * downCalls keyed by URL, which lets pauseDown dispose it and lets both paths remove it when they
 * finish. Before each download, getContentLength runs a separate blocking request to learn the
 * total size.
 */
package com.network.retrofit.net;

import com.network.retrofit.net.callback.DownloadCallBack;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.trello.rxlifecycle3.LifecycleTransformer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RetrofitFileClient {

    /**
     * Returned by getContentLength when the size is unknown: the request failed, the status was
     * not successful, or the length was zero. OkHttp's contentLength also reports -1 when the
     * length header is absent, which matches this value.
     */
    public static final long TOTAL_ERROR = -1;

    /**
     * Keyed by download URL. Entries are added in onSubscribe and removed on error, on completion,
     * or after a caught write failure in the resumable path.
     */
    private HashMap<String, Disposable> downCalls;

    private static class InstanceHolder {
        private static RetrofitFileClient instance = new RetrofitFileClient();
    }

    private static RetrofitFileClient getInstance() {
        return InstanceHolder.instance;
    }

    public static RetrofitFileClient getService() {
        return getInstance();
    }

    /**
     * Has no body, so nothing needs to run before getService is used.
     */
    public void init() {

    }

    /**
     * @param url                   请求路径
     * @param path                  保存的路径
     * @param fileName              保存的文件名字
     * @param lifecycleTransformer  控制删除，防止内存泄漏
     * @param isInterrupt           是否断点续传
     */
    public void downFile(String url, String path, String fileName, LifecycleTransformer lifecycleTransformer, boolean isInterrupt, final DownloadCallBack downloadCallBack) {
        // 已经在下载的 不重复
        if (getDownCalls().containsKey(url) && !getDownCalls().get(url).isDisposed()) {
            // A paused URL keeps its entry, but its Disposable is disposed, so it passes this
            // check and can be started again.
            NetWorkLogUtil.logE("已经在下载了，不要重复请求，url", url);
            return;
        }
        // Both paths open the target with RandomAccessFile, which needs the parent directory to
        // exist.
        createPath(path);
        if (isInterrupt) {
            startInterruptDown(url, new File(path, fileName), lifecycleTransformer, downloadCallBack);
        } else {
            startDown(url, path, fileName, lifecycleTransformer, downloadCallBack);
        }
    }

    /**
     * 暂停下载
     */
    public void pauseDown(String url) {
        // Disposes without removing the entry, so a later downFile sees it as disposed and may
        // start over.
        if (getDownCalls().containsKey(url)) {
            getDownCalls().get(url).dispose();
        }
    }


    /**
     * Full download: any existing file is deleted first. The total comes from a blocking length
     * request made on the calling thread before subscribing.
     */
    private void startDown(final String url, final String filePath, final String fileName, LifecycleTransformer lifecycleTransformer, final DownloadCallBack downloadCallBack) {
        deleteFile(filePath, fileName);
        final long totalLength = getContentLength(url);
        RetrofitClient.getService().instanceRetrofitGson(RetrofitBaseApi.class).doDownFile(url)
                .compose(RetrofitClient.rxConfigFileDown(null))
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getDownCalls().put(url, d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {

                        // Each read moves at most 2048 bytes from the body stream to the file.
                        byte[] data = new byte[2048];
                        int len = 0;
                        long contentLength = totalLength;
                        long currentLength = 0;
                        InputStream inputStream = null;
                        int lastProgress = 0;
                        RandomAccessFile randomAccessFile = null;

                        File file = new File(filePath, fileName);
                        try {
                            contentLength = responseBody.contentLength();
                            inputStream = responseBody.byteStream();
                            randomAccessFile = new RandomAccessFile(file, "rwd");
                            // Truncates the file to zero length before writing from
                            // offset 0.
                            randomAccessFile.setLength(0);
                            randomAccessFile.seek(0);

                            while ((len = inputStream.read(data)) != -1) {
                                randomAccessFile.write(data, 0, len);
                                currentLength += len;
                                // Percent of the pre-fetched total: after 512 of 2048 bytes,
                                // (512*100)/2048 = 25. Multiplying before dividing keeps integer
                                // precision, and long arithmetic holds large sizes before the int
                                // cast.
                                int progress = (int) ((currentLength * 100) / totalLength);
                                if (progress > 0) {
                                    // Logs only when the whole percent changes and is above zero,
                                    // so each percent appears once rather than once per chunk.
                                    if (progress != lastProgress) {
                                        NetWorkLogUtil.logE(url, "下载百分比" + progress);
                                    }
                                }
                                lastProgress = progress;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            NetWorkLogUtil.logE("onNext" + url, e.toString());
                            // Partial output is deleted and the callback is told. Because the
                            // exception is caught, the stream still reaches onComplete, which
                            // removes the downCalls entry.
                            deleteFile(filePath, fileName);
                            if (downloadCallBack != null) {
                                downloadCallBack.onError(url, filePath, "下载中断");
                            }
                        } finally {
                            // Closing both in finally releases the file handle and the response
                            // stream on every path, including after an exception.
                            try {
                                if (randomAccessFile != null) {
                                    randomAccessFile.close();
                                }
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        NetWorkLogUtil.logE("onError" + url, e.toString());
                        // Drops the entry so downFile can start this URL again, and removes any
                        // partial file.
                        getDownCalls().remove(url);
                        deleteFile(filePath, fileName);
                    }

                    @Override
                    public void onComplete() {
                        getDownCalls().remove(url);
                        NetWorkLogUtil.logE("onComplete" + url, "下载完成");
                    }
                });
    }

    /**
     * 开始断点续传
     */
    private void startInterruptDown(String url, File file, LifecycleTransformer lifecycleTransformer, final DownloadCallBack downloadCallBack) {
        // May be TOTAL_ERROR when the size could not be learned.
        final long total = getContentLength(url);
        long indexCurrent = 0;
        if (file.exists()) {
            // The existing length is the resume offset: with 4096 bytes on disk and a 10000-byte
            // total, the header becomes "bytes=4096-10000".
            indexCurrent = file.length();  // 文件已经下载的大小
        }
        final long endIndext = total;
        final long startIndex = indexCurrent;
        final File saveFile = file;
        // Equal lengths mean nothing is left to fetch, so no request is made and the callback is
        // not called.
        if (total == indexCurrent) {
            NetWorkLogUtil.logE("文件已存在无需下载");
            return;
        } else {
            // An unknown total leaves the range open-ended, for example "bytes=4096-".
            String range = "bytes=" + indexCurrent + "-" + (total == TOTAL_ERROR ? "" : String.valueOf(total));
            NetWorkLogUtil.logE("rang", range);
            NetWorkLogUtil.logE("progress", (int) (indexCurrent / total));
            NetWorkLogUtil.logE("------wait down-------");
            RetrofitClient.getService().instanceRetrofitGson(RetrofitBaseApi.class).doDownFile(url, range)
                    .compose(RetrofitClient.rxConfigFileDown(lifecycleTransformer))
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            getDownCalls().put(url, d);
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {

                            // The offset is read again from the file when the body arrives, rather
                            // than reusing startIndex, so writes append after whatever the file
                            // holds at that moment.
                            long total = endIndext;
                            long current = 0;
                            if (saveFile.exists()) {
                                current = saveFile.length();  // 文件已经下载的大小
                            }
                            byte[] data = new byte[2048];
                            int len = 0;

                            int lastProgress = 0;
                            InputStream inputStream = null;
                            RandomAccessFile randomAccessFile = null;
                            try {
                                inputStream = responseBody.byteStream();
                                randomAccessFile = new RandomAccessFile(saveFile, "rwd");
                                // Seeking to the current end keeps the existing bytes; unlike
                                // startDown, the file is not truncated.
                                randomAccessFile.seek(current);
                                while ((len = inputStream.read(data)) != -1) {
                                    randomAccessFile.write(data, 0, len);
                                    current += len;
                                    // Progress includes bytes already on disk: resuming at 5000 of
                                    // 10000, the first 2048-byte chunk reports (7048*100)/10000 =
                                    // 70.
                                    int progress = (int) ((current * 100) / total);
                                    if (progress > 0) {
                                        if (progress != lastProgress){
                                            NetWorkLogUtil.logE(url,"下载百分比" + progress);
                                        }
                                    }
                                    lastProgress = progress;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                NetWorkLogUtil.logE("onNext" + url,e.toString());
                                // The partial file is kept here, so a later resume continues from
                                // its length.
                                getDownCalls().remove(url);
                                if (downloadCallBack != null) {
                                    downloadCallBack.onError(url, saveFile.getParent(), "下载中断");
                                }
                            } finally {
                                try {
                                    if (randomAccessFile != null) {
                                        randomAccessFile.close();
                                    }
                                    if (inputStream != null) {
                                        inputStream.close();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            NetWorkLogUtil.logE("onError" + url,e.toString());
                            // The partial file is also kept on request failures, unlike in
                            // startDown.
                            getDownCalls().remove(url);
                        }

                        @Override
                        public void onComplete() {
                            getDownCalls().remove(url);
                            NetWorkLogUtil.logE("onComplete" + url,"下载完成");
                        }
                    });
        }
    }


    /**
     * 获取下载长度
     */
    private long getContentLength(String downloadUrl) {
        // A plain GET sent through a new default OkHttpClient, separate from RetrofitClient's
        // client, and executed synchronously on the calling thread.
        Request request = new Request.Builder()
                .url(downloadUrl)
                .build();
        try {
            Response response = new OkHttpClient.Builder().build().newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                long contentLength = response.body().contentLength();
                response.close();
                // Closing releases the connection without reading the body. A zero length is
                // mapped to TOTAL_ERROR, so callers only need to test that one value.
                return contentLength == 0 ? TOTAL_ERROR : contentLength;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Non-success responses and IO failures also end here.
        return TOTAL_ERROR;
    }

    /**
     * 删除文件
     */
    private void deleteFile(String path, String fileName) {
        File saveFile = new File(path, fileName);
        if (saveFile.exists()) {
            saveFile.delete();
        }
    }

    /**
     * Creates all missing directories in the path. A failed mkdirs returns false rather than
     * throwing, so such a failure shows up only when the file is opened later.
     */
    public static final void createPath(String strPath) {
        try {
            File f = new File(strPath);
            if (!f.exists()) {
                try {
                    f.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazy creation means every caller goes through this getter rather than the field, so the map
     * exists before the first put.
     */
    public HashMap<String, Disposable> getDownCalls() {
        if (null == downCalls)
            downCalls = new HashMap<>();
        return downCalls;
    }
}
