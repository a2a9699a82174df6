package com.talvifen.model;

/**
 * A device level of a device system with its paging fields.
 */
public class QPIDeviceLevel implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private int endIndex;
    private boolean hasNext;
    private String levelCode;
    private String levelId;
    private String levelName;
    private String levelParentId;
    private String sysId;
    private int totalCount;
    private String version;

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public String getLevelCode() {
        return levelCode;
    }

    public void setLevelCode(String levelCode) {
        this.levelCode = levelCode;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getLevelParentId() {
        return levelParentId;
    }

    public void setLevelParentId(String levelParentId) {
        this.levelParentId = levelParentId;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
