/*
 * Downloads a file from a URL into the app file directory, named by the URL's last path segment,
 * and reports the local path through a callback. A file already at that path is returned at once
 * without a network request. Otherwise FileDownService fetches it, and the callback receives the
 * path on completion or an empty string on error or an existing-file report. The helper methods
 * derive the directory and file names from the URL.
 */
package com.talvifen.net.http;

import android.content.Context;

import com.talvifen.util.FileUtils;
import com.talvifen.util.IPubBack;
import com.talvifen.util.QPIConstants;
import com.network.retrofit.net.callback.DownloadCallBack;
import com.network.retrofit.net.file.FileDownService;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.io.File;

/**
 * 文件下载请求
 */
public class FileDownNet {

    /**
     * finishPathBack may be null; every branch checks it before calling back.
     */
    public static void downFile(Context context, String url, IPubBack.backParams<String> finishPathBack) {
        String strPath = getDownDirPath(context) + getDownFileName(url);
        // When the file already exists, the callback runs synchronously inside this call, before
        // downFile returns.
        if(FileUtils.isExitFile(strPath)){
            NetWorkLogUtil.logE("本地存在 目录为",strPath);
            if(finishPathBack != null){
                finishPathBack.back(strPath);
            }
        }else{
            NetWorkLogUtil.logE("准备下载文件 ",url);
            new FileDownService(
                    url,
                    getDownDirPath(context),
                    getDownFileName(url))
                    .setLifecycleTransformer(null)
                    .setInterrupt(false)
                    .setDownloadCallBack(new DownloadCallBack() {
                        @Override
                        public void onProgress(String name, String filePath, int progress) {
                            NetWorkLogUtil.logE("downFile","收到当前任务进度" + progress);
                        }

                        @Override
                        public void onCompleted(String name, String filePath, long total) {
                            NetWorkLogUtil.logE("下载完成",filePath);
                            if(finishPathBack != null){
                                // This returns the path built before the download, not the
                                // filePath argument the service reports.
                                finishPathBack.back(strPath);
                            }
                        }

                        @Override
                        public void onError(String name, String filePath, String errorCode) {
                            NetWorkLogUtil.logE("文件 url：" + name + "    下载出错");
                            if(finishPathBack != null){
                                // An empty string tells the caller that no usable path came back.
                                finishPathBack.back("");
                            }
                        }

                        @Override
                        public void onExisted(String url, String filePath) {
                            NetWorkLogUtil.logE("文件 url：" + url + "    文件已存在");
                            if(finishPathBack != null){
                                // The service's existing-file report also yields an empty string,
                                // unlike the local-file branch above, which returns the path.
                                finishPathBack.back("");
                            }
                        }
                    }).downFile();
        }
    }

    /**
     * The Context argument is not read. The path is the QPIConstants directory with a separator
     * appended, so file names can be concatenated directly.
     */
    public static String getDownDirPath(Context activity){
        String strPath = QPIConstants.getFileDir() + File.separator ;
        NetWorkLogUtil.logE("getDownDirPath",strPath);
        return strPath;
    }

    public static String getDownFileName(String strUrl){
        String fileName = strUrl.substring(strUrl.lastIndexOf("/") + 1, strUrl.length());
        NetWorkLogUtil.logE("getDownFileName",fileName);
        return fileName;
    }

    public static String getDownName(String strUrl){
        int start = strUrl.lastIndexOf("/") + 1;
        int dot = strUrl.lastIndexOf(".");
        String fileName = strUrl.substring(start, dot >= start ? dot : strUrl.length());
        NetWorkLogUtil.logE("getDownFileName",fileName);
        return fileName;
    }
}
