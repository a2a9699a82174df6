/*
 * Root type for recorder errors passed to RecorderCallback.onError.
 */
package com.evrador.audio.music.exception;

/**
 * 录音异常的基类，getType 给出回调方区分的类型码
 */
public abstract class AppException extends Exception {

    public abstract int getType();
}
