package com.talvifen.net.bean;

/**
 * The result of a face capture or upload: success, message, the server data, and the local
 * image path and Base64 data of the photo.
 */
public class FaceResultBean implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;
    private String message;
    private String strNativeImagePath;
    private String strBase64;
    private Object data;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getStrNativeImagePath() {
        return strNativeImagePath;
    }

    public void setStrNativeImagePath(String strNativeImagePath) {
        this.strNativeImagePath = strNativeImagePath;
    }

    public void setStrBase64(String strBase64) {
        this.strBase64 = strBase64;
    }

    public Object getData() {
        return data;
    }

    public FaceResultBean() {
    }

    public FaceResultBean(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public FaceResultBean(boolean success, String message, Object data) {
        this(success, message);
        this.data = data;
    }

}
