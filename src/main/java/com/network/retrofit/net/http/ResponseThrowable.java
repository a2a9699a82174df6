package com.network.retrofit.net.http;

/**
 * A failed request as the callbacks see it: an error code (the HTTP status, or one of
 * ExceptionHandle.ERROR's codes), a message for the user, and the address that failed.
 */
public class ResponseThrowable extends Exception {

    private final int code;
    private final String message;
    private String responseUrlContent;

    public ResponseThrowable(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /** The URL of the failed request, "" when it is not known. */
    public String getResponseUrlContent() {
        return responseUrlContent == null ? "" : responseUrlContent;
    }

    public void setResponseUrlContent(String responseUrlContent) {
        this.responseUrlContent = responseUrlContent;
    }
}
