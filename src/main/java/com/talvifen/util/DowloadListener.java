/*
 * Callback with one no-argument method, run when an asynchronous download finishes.
 */
package com.talvifen.util;

/**
 * 异步下载，下载完成监听接口
 */
public interface DowloadListener {
    public void onDownloadComplete();
}
