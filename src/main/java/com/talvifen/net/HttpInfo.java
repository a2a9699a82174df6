/*
 * Counts token rejections for one request; ClientTokenUtil.checkTokenIsValid increments it and
 * then chooses between a user refresh and the re-login prompt.
 */
package com.talvifen.net;

/**
 * HTTP请求信息
 *
 */
public class HttpInfo {
    /**
     * Token出错重登录次数
     */
    private int errorCount = 0;

    /**
     * @return 获取token出错重新登录的次数
     * @see #errorCount
     */
    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }
}
