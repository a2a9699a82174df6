/*
 * Public fields, neither copied nor checked; toString gives, for example, Result{type=CODE,
 * data=abc}.
 */
package com.bradero.scanner;

/**
 * 一次识别的结果
 */
public class Result {
    /** 识别出的文本（车牌号或码的内容） */
    public String data;
    /** 码制，车牌时为 "LICENSE_PLATE" */
    public String type;

    public Result(String data, String type) {
        this.data = data;
        this.type = type;
    }

    @Override
    public String toString() {
        return "Result{type=" + type + ", data=" + data + "}";
    }
}
