package com.talvifen.model;

/**
 * The answer of the file server to an upload: result code, result and message.
 */
public class FileUploadResult implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String message;
    private String resultCode;
    private String result;

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResult(String result) {
        this.result = result;
    }

}
