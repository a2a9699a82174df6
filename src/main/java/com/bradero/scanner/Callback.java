/*
 * Single method that ScannerView calls with each accepted Result.
 */
package com.bradero.scanner;

/**
 * 识别结果回调，在主线程调用
 */
public interface Callback {
    void result(Result result);
}
