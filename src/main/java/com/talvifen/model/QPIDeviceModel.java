/*
 * Carries one device model of a brand as a mutable serializable bean: brand id, model id and name,
 * a version string, and the paging values of the listing it came from. Setters store what they
 * get, unchecked.
 */
package com.talvifen.model;

/**
 * A device model of a brand with its paging fields.
 */
public class QPIDeviceModel implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String brandId;
    /**
     * Reads 0 until set, like totalCount, and hasNext reads false.
     */
    private int endIndex;
    private boolean hasNext;
    private String modelId;
    private String modelName;
    private int totalCount;
    private String version;

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
