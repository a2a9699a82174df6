/*
 * Holds one level of a device system as a mutable serializable bean: level id, code and name, the
 * parent level id, the owning system id, a version string, and the paging values of the listing it
 * came from. Setters store each value as given, with no checks.
 */
package com.talvifen.model;

/**
 * A device level of a device system with its paging fields.
 */
public class QPIDeviceLevel implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * endIndex, hasNext and totalCount are primitives, so before their setters run they read as 0
     * and false.
     */
    private int endIndex;
    private boolean hasNext;
    private String levelCode;
    private String levelId;
    private String levelName;
    private String levelParentId;
    private String sysId;
    private int totalCount;
    private String version;

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setLevelCode(String levelCode) {
        this.levelCode = levelCode;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setLevelParentId(String levelParentId) {
        this.levelParentId = levelParentId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
