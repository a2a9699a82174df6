/*
 * Describes a failed request as a message, a code and an ErrorType, with setters that return the
 * object so calls can be chained.
 */
package com.talvifen.base.mvvm.model;

public class ErrorResult {
    private String msg;
    private String code;
    private ErrorType errorType;

    public enum ErrorType {
        HTTP_REQUEST_ERROR, //http请求状态码不等于200的时候
        NETWORK_ERROR,//网络异常
        EMPTY_ERROR, //错误提示为空的时候
        OTHER_ERROR,//其他异常
    }

    /**
     * Leaves every field null until a setter runs.
     */
    public ErrorResult() {

    }

    public ErrorResult(String msg, String code, ErrorType errorType) {
        this.msg = msg;
        this.code = code;
        this.errorType = errorType;
    }

    /**
     * These builders are instance methods, so they need an existing ErrorResult; each returns a
     * new object with empty message and code and leaves the caller unchanged.
     */
    public ErrorResult ErrorResultEmpty() {
        return new ErrorResult()
                .setMsg("")
                .setCode("")
                .setErrorType(ErrorType.EMPTY_ERROR);
    }

    public ErrorResult ErrorResultNetWork() {
        return new ErrorResult()
                .setMsg("")
                .setCode("")
                .setErrorType(ErrorType.NETWORK_ERROR);
    }

    public ErrorResult ErrorResultOther() {
        return new ErrorResult()
                .setMsg("")
                .setCode("")
                .setErrorType(ErrorType.OTHER_ERROR);
    }

    public String getMsg() {
        return msg;
    }

    public ErrorResult setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getCode() {
        return code;
    }

    public ErrorResult setCode(String code) {
        this.code = code;
        return this;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public ErrorResult setErrorType(ErrorType errorType) {
        this.errorType = errorType;
        return this;
    }
}
