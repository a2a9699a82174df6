/*
 * Holds a tag and a result string, set only in the constructor and read through the two getters.
 */
package com.altato.ocr;

/**
 * 车牌识别结果：发起页面的标记与识别出的车牌号
 */
public class OcrResultBean {
    private String tag;
    private String result;

    public OcrResultBean(String tag, String result) {
        this.tag = tag;
        this.result = result;
    }

    public String getTag() {
        return tag;
    }

    public String getResult() {
        return result;
    }
}
