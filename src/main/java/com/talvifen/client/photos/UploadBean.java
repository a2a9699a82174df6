package com.talvifen.client.photos;

/**
 * 文件上传接口返回的 data：上传后文件的 CDN 地址
 */
public class UploadBean {
    private String cdnUrl;

    public String getCdnUrl() {
        return cdnUrl;
    }
}
