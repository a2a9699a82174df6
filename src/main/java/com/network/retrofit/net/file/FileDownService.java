/*
 * Downloads a url into filePath/fileName on an io thread and reports existence, progress,
 * completion or failure through a DownloadCallBack. The download either starts from scratch or
 * resumes from the bytes already on disk. downFile uses the map from
 * RetrofitFileClient.getService().getDownCalls(), keyed by url, to stop parallel downloads of one
 * url. It first stores a placeholder there, each observer replaces it with its live Disposable,
 * and the entry is removed when the download ends. Both paths learn the total size from a separate
 * blocking request in getContentLength, then stream the Retrofit response body into a
 * RandomAccessFile and compute percentages against that size. Setters belong before downFile,
 * since the io thread reads the fields later.
 */
package com.network.retrofit.net.file;

import com.network.retrofit.net.RetrofitBaseApi;
import com.network.retrofit.net.RetrofitClient;
import com.network.retrofit.net.RetrofitFileClient;
import com.network.retrofit.net.callback.DownloadCallBack;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.trello.rxlifecycle3.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载的功能类
 */
public class FileDownService {
    /**
     * Returned by getContentLength when the size is unknown or the request fails; downInterrupt
     * then leaves the range header open-ended.
     */
    public final static long TOTAL_ERROR = -1;
    //url 地址
    private String url;
    //路径
    private String filePath;
    //文件名
    private String fileName;
    //生命周期
    private LifecycleTransformer lifecycleTransformer;
    //下载后回调
    private DownloadCallBack downloadCallBack;
    //是否是中断下载
    private boolean isInterrupt = false;

    /**
     * The target file is new File(filePath, fileName); url is also the key in the shared download
     * map, so only one download per url runs through downFile at a time.
     */
    public FileDownService(String url, String filePath, String fileName) {
        this.url = url;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    /**
     * Handed to RetrofitClient.rxConfigFileDown on both download paths; set it before downFile
     * because the io thread reads it later.
     */
    public FileDownService setLifecycleTransformer(LifecycleTransformer lifecycleTransformer) {
        this.lifecycleTransformer = lifecycleTransformer;
        return this;
    }

    /**
     * May stay null; every callback call is null-checked.
     */
    public FileDownService setDownloadCallBack(DownloadCallBack downloadCallBack) {
        this.downloadCallBack = downloadCallBack;
        return this;
    }

    /**
     * true selects the resuming path downInterrupt; false, the default, selects down, which
     * deletes any existing file first.
     */
    public FileDownService setInterrupt(boolean interrupt) {
        isInterrupt = interrupt;
        return this;
    }

    //开始下载文件
    public void downFile() {
        //判断是否已经在下载
        if (RetrofitFileClient.getService().getDownCalls().containsKey(url)) {
            //已经在下载了
            Disposable disposable = RetrofitFileClient.getService().getDownCalls().get(url);
            // An entry whose Disposable is already disposed counts as finished, so downFile goes
            // on and overwrites it.
            if (!disposable.isDisposed()) {
                NetWorkLogUtil.logE("已经在下载了，不要重复请求，url", url);
                return;
            }
        }
        //创建一个文件夹先
        createPath(filePath);
        // Registered at once, so a second call for this url is turned away before the io thread
        // puts the download's own Disposable in its place.
        RetrofitFileClient.getService().getDownCalls().put(url, Disposables.empty());
        //开始下载
        Observable.empty()
                .observeOn(Schedulers.io())
                .doOnComplete(() -> {
                    // Runs on an io thread because the empty Observable's completion is delivered
                    // there, so the blocking size request in getContentLength stays off the
                    // caller's thread.
                    if (isInterrupt) {
                        downInterrupt();
                    } else {
                        down();
                    }
                })
                .subscribe();
    }

    //中断下载
    private void downInterrupt() {
        // The bytes already on disk are the start offset, e.g. a 300-byte partial file of a
        // 1000-byte resource gives progress 300.
        File file = new File(filePath, fileName);
        long totalLength = getContentLength(url);
        long progress = file.exists() ? file.length() : 0;
        // Equal sizes mean the file is complete; the placeholder map entry is removed here because
        // no observer will ever replace or clear it.
        if (totalLength == progress) {
            NetWorkLogUtil.logE("文件已存在无需下载");
            RetrofitFileClient.getService().getDownCalls().remove(url);
            if (downloadCallBack != null) {
                downloadCallBack.onExisted(url, filePath);
            }
            return;
        }
        // A local file longer than the server's length cannot be a prefix of it, so it is deleted
        // and the download restarts at byte 0; with an unknown length this check is skipped.
        if (totalLength != TOTAL_ERROR && progress > totalLength) {
            deleteFile(filePath, fileName);
            progress = 0;
        }
        // E.g. progress 300 and total 1000 give "bytes=300-1000"; with TOTAL_ERROR it becomes
        // "bytes=300-", asking for everything from byte 300 on.
        String rang = "bytes=" + progress + "-" + (totalLength == TOTAL_ERROR ? "" : String.valueOf(totalLength));
        NetWorkLogUtil.logE("rang", rang);
        NetWorkLogUtil.logE("progress", (int) (progress / totalLength));
        NetWorkLogUtil.logE("------wait down-------");
        //开始下载
        RetrofitClient.getService()
                .instanceRetrofitGson(RetrofitBaseApi.class)
                .doDownFile(url, rang)
                .compose(RetrofitClient.rxConfigFileDown(lifecycleTransformer))
                .subscribe(new Observer<ResponseBody>() {
                    // Set when writing fails in onNext, so onComplete, which still follows a
                    // normal return from onNext, does not report success after the error was
                    // already reported.
                    private boolean failed;

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Replaces the placeholder with the real subscription, so the duplicate
                        // check in downFile now follows this request's disposed state.
                        RetrofitFileClient.getService().getDownCalls().put(url, d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        long total = totalLength;
                        long pro = 0;
                        if (file.exists()) {
                            // Writing resumes at the file's current length, which matches progress
                            // unless the file changed in between.
                            pro = file.length();
                        }
                        long sum = pro;
                        long currentTotal = total;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        InputStream is = null;
                        RandomAccessFile randomAccessFile = null;
                        try {
                            is = responseBody.byteStream();
                            // "rwd" writes each content update synchronously to storage, so the
                            // bytes counted in sum are on disk if the stream breaks and a later
                            // resume reads the length.
                            randomAccessFile = new RandomAccessFile(file, "rwd"); //RandomAccessFile(File file,String mode)
                            randomAccessFile.seek(sum);//定位从哪里开始写文件
                            int pr = 0;
                            while ((len = is.read(buf)) != -1) {
                                randomAccessFile.write(buf, 0, len);//随机写入
                                sum += len;
                                // Percent of the whole resource, counting bytes already on disk:
                                // e.g. sum 450 of 1000 gives 45; with an unknown total of -1 the
                                // value is negative, so no progress is reported.
                                int progress = (int) (sum * 100 / currentTotal);
                                // sum only grows, so pr never decreases; each percentage is
                                // reported at most once, and 0 is never reported.
                                if (progress > 0 && progress != pr) {
                                    NetWorkLogUtil.logE(url, "下载百分比" + progress);
                                    if (downloadCallBack != null) {
                                        downloadCallBack.onProgress(url, filePath, progress);
                                    }
                                }
                                pr = progress;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            NetWorkLogUtil.logE("onNext" + url, e.toString());
                            // A failed write ends this download: the map entry is freed and the
                            // partial file is kept, so a later resume can continue from it.
                            RetrofitFileClient.getService().getDownCalls().remove(url);
                            if (downloadCallBack != null) {
                                downloadCallBack.onError(url, filePath, "下载中断");
                            }
                            failed = true;
                        } finally {
                            // Close failures are only printed and do not change the outcome
                            // already reported.
                            try {
                                if (randomAccessFile != null) {
                                    randomAccessFile.close();
                                }
                                if (is != null) {
                                    is.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        NetWorkLogUtil.logE("onError" + url, e.toString());
                        // Unlike down, the partial file stays in place for a later resume.
                        RetrofitFileClient.getService().getDownCalls().remove(url);
                        if (downloadCallBack != null) {
                            downloadCallBack.onError(url, filePath, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        NetWorkLogUtil.logE("onComplete" + url, "下载完成");
                        RetrofitFileClient.getService().getDownCalls().remove(url);
                        if (!failed && downloadCallBack != null) {
                            // Reports the size from getContentLength, which is -1 when unknown,
                            // not the number of bytes received.
                            downloadCallBack.onCompleted(url, filePath, totalLength);
                        }
                    }
                });
    }

    private void down() {
        // Any old file is removed first, so the stream writes a new file from offset 0.
        deleteFile(filePath, fileName);
        long totalLength = getContentLength(url);
        RetrofitClient.getService()
                .instanceRetrofitGson(RetrofitBaseApi.class)
                .doDownFile(url)
                .compose(RetrofitClient.rxConfigFileDown(lifecycleTransformer))
                .subscribe(new Observer<ResponseBody>() {
                    private boolean failed;

                    @Override
                    public void onSubscribe(Disposable d) {
                        RetrofitFileClient.getService().getDownCalls().put(url, d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        byte[] buf = new byte[2048];
                        int len = 0;
                        InputStream is = null;
                        RandomAccessFile randomAccessFile = null;
                        try {
                            // The response's own length, separate from totalLength, is used only
                            // to pre-size the file; -1 means unknown.
                            long contentLength = responseBody.contentLength();
                            long total = totalLength;
                            File file = new File(filePath, fileName);
                            is = responseBody.byteStream();
                            randomAccessFile = new RandomAccessFile(file, "rwd"); //RandomAccessFile(File file,String mode)
                            // Pre-sizes the file to the response's own content length, when known,
                            // before writing.
                            if (contentLength >= 0) {
                                randomAccessFile.setLength(contentLength);//设置所需要的空间
                            }
                            long sum = 0;
                            randomAccessFile.seek(sum);//定位从哪里开始写文件
                            int pr = 0;
                            while ((len = is.read(buf)) != -1) {
                                randomAccessFile.write(buf, 0, len);//随机写入
                                sum += len;
                                // Progress is measured against totalLength from the separate size
                                // request, e.g. 512 of 2048 bytes gives 25.
                                int progress = (int) (sum * 100 / total);
                                if (progress > 0 && progress != pr) {
                                    NetWorkLogUtil.logE(url, "下载百分比" + progress);
                                    if (downloadCallBack != null) {
                                        downloadCallBack.onProgress(url, filePath, progress);
                                    }
                                }
                                pr = progress;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            NetWorkLogUtil.logE("onNext" + url, e.toString());
                            RetrofitFileClient.getService().getDownCalls().remove(url);
                            if (downloadCallBack != null) {
                                downloadCallBack.onError(url, filePath, "下载中断");
                            }
                            failed = true;
                        } finally {
                            try {
                                if (randomAccessFile != null) {
                                    randomAccessFile.close();
                                }
                                if (is != null) {
                                    is.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The url is freed before the callback runs, so a downFile call made from
                        // the callback is not turned away as a duplicate.
                        NetWorkLogUtil.logE("onError" + url, e.toString());
                        RetrofitFileClient.getService().getDownCalls().remove(url);
                        //删除创建的文件
                        deleteFile(filePath, fileName);
                        if (downloadCallBack != null) {
                            downloadCallBack.onError(url, filePath, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        NetWorkLogUtil.logE("onComplete" + url, "下载完成");
                        RetrofitFileClient.getService().getDownCalls().remove(url);
                        if (!failed && downloadCallBack != null) {
                            downloadCallBack.onCompleted(url, filePath, totalLength);
                        }
                    }
                });
    }

    //获取文件的总长度
    private long getContentLength(String downloadUrl) {
        // Issues a separate plain GET with a fresh OkHttpClient and reads only the body's declared
        // length; it runs synchronously, which is why callers run on the io thread.
        Request request = new Request.Builder()
                .url(downloadUrl)
                .build();
        try {
            OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
            Response response = okHttpClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                long contentLength = response.body().contentLength();
                response.close();
                // A zero length is also reported as -1, which keeps the percentage division from
                // dividing by zero.
                return contentLength == 0 ? -1 : contentLength;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on a non-successful status or an IOException.
        return TOTAL_ERROR;
    }

    //删除文件
    private void deleteFile(String filePath, String fileName) {
        File file_ = new File(filePath, fileName);
        if (file_.exists()) {
            // The boolean result of delete is not checked.
            file_.delete();
        }
    }

    /**
     * 创建文件夹
     */
    private void createPath(String strPath) {
        try {
            File file = new File(strPath);
            if (!file.exists()) {//如果文件夹不存在
                try {
                    // mkdirs also creates missing parent folders; its false result is not checked,
                    // and any exception is only printed.
                    file.mkdirs();//创建文件夹
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
