/*
 * Holds one sub standard of a QPI item as a mutable serializable bean: the qpiId it belongs to,
 * filedContent, units, sort, default value, requiredState, a file id and type, and attachList.
 * Each field has a plain getter and setter, and nothing is validated.
 */
package com.talvifen.model;

import java.util.List;

/**
 * A sub standard of a QPI item: the field to fill, its units, order, default and attachments.
 */
public class QpiSubStandard implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The getter and setter hand over the list reference itself, so changes made through either
     * side show up in this object; it is null until set.
     */
    private List<String> attachList;
    private String defaultValue;
    private String fileId;
    private String fileType;
    private String filedContent;
    private String qpiId;
    private String requiredState;
    /**
     * sort is a String, so String.compareTo puts "10" before "2", while comparing Integer.parseInt
     * results gives numeric order.
     */
    private String sort;
    private String units;

    public List<String> getAttachList() {
        return attachList;
    }

    public void setAttachList(List<String> attachList) {
        this.attachList = attachList;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFiledContent() {
        return filedContent;
    }

    public void setFiledContent(String filedContent) {
        this.filedContent = filedContent;
    }

    public String getQpiId() {
        return qpiId;
    }

    public void setQpiId(String qpiId) {
        this.qpiId = qpiId;
    }

    public String getRequiredState() {
        return requiredState;
    }

    public void setRequiredState(String requiredState) {
        this.requiredState = requiredState;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

}
