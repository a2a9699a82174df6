package com.network.retrofit.net.callback;

/**
 * 文件下载的callback
 */
public interface DownloadCallBack {

    /**
     * 下载已经存在
     */
    void onExisted(String url,String savePath);

    /**
     * @param progress 下载百分比
     */
    void onProgress(String url,String savePath,int progress);

    /**
     * 完成
     *
     * @param savePath    保存的路径
     * @param contentSize 大小 byte
     */
    void onCompleted(String url,String savePath, long contentSize);

    /**
     * 失败
     */
    void onError(String url,String savePath, String errorMsg);
}
