/*
 * Holds one city with its province and paging values; each member is a setter that stores its
 * argument unchanged. It is Serializable with a fixed serialVersionUID.
 */
package com.talvifen.model;

/**
 * A city with its paging fields.
 */
public class QPICity implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String cityCode;
    private String cityId;
    private String cityName;
    /**
     * Paging values are primitives, so unset ones read 0 and false rather than null.
     */
    private int endIndex;
    private boolean hasNext;
    /**
     * province is a plain string, not an id, and nothing here ties it to the city fields.
     */
    private String province;
    private int totalCount;
    private String version;

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
