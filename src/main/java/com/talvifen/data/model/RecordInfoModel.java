package com.talvifen.data.model;

/**
 * An audio recording: its file, the id it is uploaded under and its length in seconds.
 */
public class RecordInfoModel implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String path;
    private String fileId;
    private int time;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

}
