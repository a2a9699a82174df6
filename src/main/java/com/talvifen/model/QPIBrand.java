/*
 * Holds one device brand with its level id and paging values; each member is a setter that stores
 * its argument unchanged. It is Serializable with a fixed serialVersionUID.
 */
package com.talvifen.model;

/**
 * A device brand with its paging fields.
 */
public class QPIBrand implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String brandId;
    private String brandName;
    /**
     * endIndex and totalCount are ints and hasNext a boolean, so unset values read 0 and false
     * rather than null.
     */
    private int endIndex;
    private boolean hasNext;
    private String levelId;
    private int totalCount;
    private String version;

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
