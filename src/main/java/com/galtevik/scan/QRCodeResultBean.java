/*
 * Holds the pair that QRActivity posts after a scan: the QRClient scan tag and the decoded text,
 * set once in the constructor with no setters.
 */
package com.galtevik.scan;

/**
 * 扫码结果：发起页面的标记与识别出的文本
 */
public class QRCodeResultBean {
    private String tag;
    private String result;

    public QRCodeResultBean(String tag, String result) {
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
