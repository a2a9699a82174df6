/*
 * Describes one file attached to a task detail as a mutable serializable bean: file id, type, net
 * path, file name, the task detail id and doModified. All six fields are Strings stored as given
 * by their setters.
 */
package com.talvifen.model;

/**
 * An attachment of a task detail as the server lists it: file id, type, net path and name.
 */
public class QpiAttachment implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String doModified;
    private String fileId;
    /**
     * netPath is kept as the text the caller sets; the class neither builds nor checks it.
     */
    private String netPath;
    private String taskDetailId;
    /**
     * type is free text; no fixed set of file types is enforced.
     */
    private String type;
    private String fileName;

    public String getDoModified() {
        return doModified;
    }

    public void setDoModified(String doModified) {
        this.doModified = doModified;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getNetPath() {
        return netPath;
    }

    public void setNetPath(String netPath) {
        this.netPath = netPath;
    }

    public String getTaskDetailId() {
        return taskDetailId;
    }

    public void setTaskDetailId(String taskDetailId) {
        this.taskDetailId = taskDetailId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

}
