/*
 * Holds one area plus the paging values sent with it, each readable and writable through a getter
 * and setter pair except totalCount, which has only a setter. Values are stored unchanged and the
 * class is Serializable with a fixed serialVersionUID.
 */
package com.talvifen.model;

/**
 * An area (region) with its paging fields, as the area download gives it.
 */
public class QPIArea implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String areaCode;
    private String areaId;
    private String areaName;
    private int endIndex;
    private String version;
    /**
     * Its getter is isHasNext, the JavaBean form for a boolean, so the bean property is named
     * hasNext; it reads false until set.
     */
    private boolean hasNext;
    private int totalCount;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

}
