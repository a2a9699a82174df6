package com.network.retrofit.utils.gson;

/**
 * A failed Gson conversion: the exception, the data that could not be converted and the type it
 * was meant to become.
 */
public class GsonErrorBean {

    private final Exception exception;
    private final Object data;
    private final String type;

    public GsonErrorBean(Exception exception, Object data, String type) {
        this.exception = exception;
        this.data = data;
        this.type = type;
    }
}
