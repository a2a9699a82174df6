/*
 * Shared string keys for a PDF, Office or video address, and for a flag saying whether a PDF needs
 * a watermark.
 */
package com.talvifen.data;

public class AppTagKey {

    /**
     * PDF的地址
     */
    public static final String PDF_URL = "PDF_URL";

    /**
     * OFFICE的地址
     */
    public static final String OFFICE_URL = "OFFICE_URL";

    /**
     * 视频播放播放地址
     */
    public static final String VIDEO_URL = "VIDEO_URL";

    /**
     * PDF是否需要水印
     */
    public static final String PDF_IS_WATER="PDF_IS_WATER";
}
