/*
 * Serializable holder for one construct-scope record that is filled from a database cursor and
 * written out as JSON. initWithCursor reads seven columns, and toJson writes those same seven
 * fields under different key names, passing each one through PublicFunctions.getDefaultIfEmpty.
 * The three version fields and size have getters and setters, but neither conversion touches them.
 */
package com.talvifen.building.inspection.model;

import android.database.Cursor;

import com.talvifen.util.PublicFunctions;

import java.io.Serializable;

import org.json.JSONObject;

public class BIConstructScope implements Serializable {
    /**
     * Fixed so that serialized instances stay readable for as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -3791324240561046102L;
    /**
     * Every string here starts as null; the three version fields are changed only through their
     * setters.
     */
    private String constructScopeId = null, projectId = null, unitId = null, unitName = null, buildingGuid = null,
            relatedGuids = null, currentVersion = null, minVersion = null, maxVersion = null;
    /**
     * isThirdUnit is kept as text and uses the same name as the cursor column and as the JSON key.
     */
    private String isThirdUnit;

    /**
     * size defaults to 0 and is changed only through setSize.
     */
    private int size = 0;

    public BIConstructScope() {

    }

    public String getConstructScopeId() {
        return constructScopeId;
    }

    public void setConstructScopeId(String constructScopeId) {
        this.constructScopeId = constructScopeId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getBuildingGuid() {
        return buildingGuid;
    }

    public void setBuildingGuid(String buildingGuid) {
        this.buildingGuid = buildingGuid;
    }

    public String getRelatedGuids() {
        return relatedGuids;
    }

    public void setRelatedGuids(String relatedGuids) {
        this.relatedGuids = relatedGuids;
    }

    public String getIsThirdUnit() {
        return isThirdUnit;
    }

    public void setIsThirdUnit(String isThirdUnit) {
        this.isThirdUnit = isThirdUnit;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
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
     * Cursor column names differ from field names: unitId, unitName and buildingGuid come from
     * biAccountabilityUnitId, biAccountabilityUnitName and biApartmentBuildingGuid. The cursor
     * must already point at a row that holds all seven columns.
     */
    public void initWithCursor(Cursor cursor) {
        setConstructScopeId(cursor.getString(cursor.getColumnIndex("constructScopeId")));
        setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));
        setUnitId(cursor.getString(cursor.getColumnIndex("biAccountabilityUnitId")));
        setUnitName(cursor.getString(cursor.getColumnIndex("biAccountabilityUnitName")));
        setBuildingGuid(cursor.getString(cursor.getColumnIndex("biApartmentBuildingGuid")));
        setRelatedGuids(cursor.getString(cursor.getColumnIndex("relatedGuids")));
        setIsThirdUnit(cursor.getString(cursor.getColumnIndex("isThirdUnit")));
    }

    /**
     * Keys are renamed for output: unitId becomes builderId, unitName becomes builderName,
     * buildingGuid becomes buildingIds, and relatedGuids becomes classGuids.
     */
    public JSONObject toJson() {
        JSONObject infoJson = null;
        try {
            infoJson = new JSONObject();
            // The scope id is written under the key construtScopeId, spelled as it stands, not
            // under the field's own name.
            infoJson.put("construtScopeId", PublicFunctions.getDefaultIfEmpty(constructScopeId));
            infoJson.put("projectId", PublicFunctions.getDefaultIfEmpty(projectId));
            infoJson.put("builderId", PublicFunctions.getDefaultIfEmpty(unitId));
            infoJson.put("builderName", PublicFunctions.getDefaultIfEmpty(unitName));
            infoJson.put("buildingIds", PublicFunctions.getDefaultIfEmpty(buildingGuid));
            infoJson.put("classGuids", PublicFunctions.getDefaultIfEmpty(relatedGuids));
            infoJson.put("isThirdUnit", PublicFunctions.getDefaultIfEmpty(isThirdUnit));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoJson;
    }
}
