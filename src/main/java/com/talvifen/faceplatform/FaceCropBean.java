/*
 * Result object handed to the FaceCropClient callback. FaceCropClient fills only path and msg: an
 * empty path marks failure and msg holds the reason, while a non-empty path names the saved face
 * image.
 */
package com.talvifen.faceplatform;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * @desc 人脸信息实体类
 */
public class FaceCropBean implements Serializable {

    private Bitmap bitmapFace;
    private Bitmap bitmapCropFace;
    private String path;
    private String msg;

    /**
     * Success form; msg stays null.
     */
    public FaceCropBean(String callPath) {
        this.path = callPath;
    }

    /**
     * Used for failures as FaceCropBean("", reason) and, after the duplicate check, with the saved
     * path plus the server message.
     */
    public FaceCropBean(String callPath, String callMsg) {
        this.path = callPath;
        this.msg = callMsg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Bitmap getBitmapFace() {
        return bitmapFace;
    }

    public void setBitmapFace(Bitmap bitmapFace) {
        this.bitmapFace = bitmapFace;
    }

    public Bitmap getBitmapCropFace() {
        return bitmapCropFace;
    }

    public void setBitmapCropFace(Bitmap bitmapCropFace) {
        this.bitmapCropFace = bitmapCropFace;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
