/*
 * Data holder for an accountability unit and the place it is tied to. Fields are filled one at a
 * time through setters, or four at once from a database row by initWithCursor. initWithCursor
 * needs a cursor already moved onto a row and reads only the four columns it names.
 */
package com.talvifen.building.inspection.model;

import android.database.Cursor;

import java.io.Serializable;

/**
 * An accountability unit (builder) of a problem. The builder id and name are the unit itself; the
 * area, project, house type, room type and part fields tie it to where it is responsible, as the
 * server's construct scope lists them and bi_accountabilityUnit stores them.
 */
public class BIAccountabilityUnit implements Serializable {

    /**
     * The place fields are all text, with id and name side by side; initWithCursor fills only
     * projectId among them.
     */
    private String areaId;
    private String areaName;
    private String projectId;
    private String projectName;
    /**
     * Separate from projectId; initWithCursor never sets it.
     */
    private String projectIds;
    private String houseTypeId;
    private String houseTypeName;
    private String roomTypeId;
    private String roomTypeName;
    private String roomPartId;
    private String roomPartName;
    private String level1Name;
    private String level2Name;
    private String builderId;
    private String builderName;
    /**
     * Kept as text, just as the cursor returns it, not as a boolean.
     */
    private String isThirdUnit;
    private String deleteFlag;
    /**
     * The version fields are text and are only set in this class, with maxVersion also readable;
     * nothing here compares them.
     */
    private String currentVersion;
    private String minVersion;
    private String maxVersion;
    /**
     * Not read by initWithCursor; stays 0 until setSize is called.
     */
    private int size;

    /**
     * Reads a bi_constructScope row: biAccountabilityUnitId and biAccountabilityUnitName become
     * the builder, with the row's project and third-party flag. Columns the cursor lacks leave
     * their fields unchanged.
     */
    public void initWithCursor(Cursor cursor) {
        // Columns are looked up by name, so their order in the query does not matter; e.g. a query
        // without isThirdUnit keeps the current isThirdUnit.
        builderId = read(cursor, "biAccountabilityUnitId", builderId);
        builderName = read(cursor, "biAccountabilityUnitName", builderName);
        isThirdUnit = read(cursor, "isThirdUnit", isThirdUnit);
        projectId = read(cursor, "projectId", projectId);
    }

    private static String read(Cursor cursor, String column, String current) {
        // getColumnIndex gives -1 for a missing column, which keeps the current value; a present
        // column replaces the field with whatever getString returns.
        int index = cursor.getColumnIndex(column);
        return index < 0 ? current : cursor.getString(index);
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

    public String getBuilderId() {
        return builderId;
    }

    public void setBuilderId(String builderId) {
        this.builderId = builderId;
    }

    public String getBuilderName() {
        return builderName;
    }

    public void setBuilderName(String builderName) {
        this.builderName = builderName;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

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

    public String getIsThirdUnit() {
        return isThirdUnit;
    }

    public void setIsThirdUnit(String isThirdUnit) {
        this.isThirdUnit = isThirdUnit;
    }

    public String getLevel1Name() {
        return level1Name;
    }

    public void setLevel1Name(String level1Name) {
        this.level1Name = level1Name;
    }

    public String getLevel2Name() {
        return level2Name;
    }

    public void setLevel2Name(String level2Name) {
        this.level2Name = level2Name;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectIds(String projectIds) {
        this.projectIds = projectIds;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getRoomPartId() {
        return roomPartId;
    }

    public void setRoomPartId(String roomPartId) {
        this.roomPartId = roomPartId;
    }

    public String getRoomPartName() {
        return roomPartName;
    }

    public void setRoomPartName(String roomPartName) {
        this.roomPartName = roomPartName;
    }

    public String getRoomTypeId() {
        return roomTypeId;
    }

    public void setRoomTypeId(String roomTypeId) {
        this.roomTypeId = roomTypeId;
    }

    public String getRoomTypeName() {
        return roomTypeName;
    }

    public void setRoomTypeName(String roomTypeName) {
        this.roomTypeName = roomTypeName;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
