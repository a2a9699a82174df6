/*
 * Models a house type and, through the same class, each of its images. A record loaded by
 * initWithImageId carries the image id, type, URL, local path, sort value and owning houseTypeId,
 * while houseTypeImages can hold a list of such image records under a parent. initWithImageId
 * looks up one row of the house-type image table by houseTypeImageId and hands it to
 * initWithCursor, and toJson writes the image fields back out. The name, code, project, version
 * and size fields are only set and read through their accessors here.
 */
package com.talvifen.building.inspection.model;

import android.content.ContentResolver;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 楼栋检查户型图片界面-构造楼栋信息
 */
public class BIHouseType implements Serializable {

    private static final long serialVersionUID = 6077973245581262999L;

    private String houseTypeId;
    private String houseTypeName;
    private String houseTypeCode;
    private String projectId;
    private String projectName;
    private String houseTypeImageId;
    private String houseTypeImageType;
    private String houseTypeImageSort;
    private String houseTypeImageUrl;
    private String houseTypeImagePath;
    /**
     * Child image records, held as instances of this same class.
     */
    private List<BIHouseType> houseTypeImages;

    /**
     * minVersion and maxVersion start as null and size starts as 0. Nothing in this class derives
     * them; only the setters change them.
     */
    private String minVersion = null;
    private String maxVersion = null;
    private int size = 0;

    public String getHouseTypeId() {
        return houseTypeId;
    }

    public void setHouseTypeId(String houseTypeId) {
        this.houseTypeId = houseTypeId;
    }

    public String getHouseTypeName() {
        return houseTypeName;
    }

    public void setHouseTypeName(String houseTypeName) {
        this.houseTypeName = houseTypeName;
    }

    public String getHouseTypeCode() {
        return houseTypeCode;
    }

    public void setHouseTypeCode(String houseTypeCode) {
        this.houseTypeCode = houseTypeCode;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getHouseTypeImageId() {
        return houseTypeImageId;
    }

    public void setHouseTypeImageId(String houseTypeImageId) {
        this.houseTypeImageId = houseTypeImageId;
    }

    public String getHouseTypeImageType() {
        return houseTypeImageType;
    }

    public void setHouseTypeImageType(String houseTypeImageType) {
        this.houseTypeImageType = houseTypeImageType;
    }

    public String getHouseTypeImageSort() {
        return houseTypeImageSort;
    }

    public void setHouseTypeImageSort(String houseTypeImageSort) {
        this.houseTypeImageSort = houseTypeImageSort;
    }

    public String getHouseTypeImageUrl() {
        return houseTypeImageUrl;
    }

    public void setHouseTypeImageUrl(String houseTypeImageUrl) {
        this.houseTypeImageUrl = houseTypeImageUrl;
    }

    public String getHouseTypeImagePath() {
        return houseTypeImagePath;
    }

    public void setHouseTypeImagePath(String houseTypeImagePath) {
        this.houseTypeImagePath = houseTypeImagePath;
    }

    public List<BIHouseType> getHouseTypeImages() {
        return houseTypeImages;
    }

    public void setHouseTypeImages(List<BIHouseType> houseTypeImages) {
        this.houseTypeImages = houseTypeImages;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Requires houseTypeImageId to be set, and loads the first row whose houseTypeImageId matches.
     * All fields are left unchanged if the cursor is null or no row matches. A null id becomes the
     * text null through String.valueOf and matches only rows storing that text.
     */
    public void initWithImageId() {
        String userId = MySPUtilsName.getSP("userId", "");
        String where = "houseTypeImageId=?";
        String[] whereArgs = new String[]{String.valueOf(houseTypeImageId)};
        ContentResolver cr = QPIApplication.context.getContentResolver();
        Cursor cursor = cr.query(QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI, null, where, whereArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                initWithCursor(cursor);
            }
            cursor.close();
        }
    }

    /**
     * Reads only the six image columns from the current row, which must already be positioned. The
     * name, code, project, version and size fields keep their previous values, so a record built
     * this way has them unset unless a caller fills them.
     */
    public void initWithCursor(Cursor cursor) {
        houseTypeId = cursor.getString(cursor.getColumnIndex("houseTypeId"));
        houseTypeImageId = cursor.getString(cursor.getColumnIndex("houseTypeImageId"));
        houseTypeImageType = cursor.getString(cursor.getColumnIndex("houseTypeImageType"));
        houseTypeImageUrl = cursor.getString(cursor.getColumnIndex("houseTypeImageUrl"));
        houseTypeImagePath = cursor.getString(cursor.getColumnIndex("houseTypeImagePath"));
        houseTypeImageSort = cursor.getString(cursor.getColumnIndex("houseTypeImageSort"));
    }

    /**
     * Writes five of the image fields, each passed through PublicFunctions.getDefaultIfEmpty.
     * houseTypeImagePath is not included, so a local path never appears in this JSON. Returns null
     * if building the object throws.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("houseTypeId", PublicFunctions.getDefaultIfEmpty(houseTypeId));
            json.put("houseTypeImageId", PublicFunctions.getDefaultIfEmpty(houseTypeImageId));
            json.put("houseTypeImageType", PublicFunctions.getDefaultIfEmpty(houseTypeImageType));
            json.put("houseTypeImageUrl", PublicFunctions.getDefaultIfEmpty(houseTypeImageUrl));
            json.put("houseTypeImageSort", PublicFunctions.getDefaultIfEmpty(houseTypeImageSort));
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
