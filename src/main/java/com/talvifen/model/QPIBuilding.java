/*
 * Holds one building location as a flat chain of id and name pairs from area down to room, each
 * readable and writable through a getter and setter pair. Nothing links the levels: setting a room
 * does not check that it belongs to the given floor, unit or block, and any level may be null
 * while a deeper one is set. Values are stored unchanged, and the class is Serializable with a
 * fixed serialVersionUID and no transient fields.
 */
package com.talvifen.model;

/**
 * A building location: area, project, compound, street, block, unit, floor and room.
 */
public class QPIBuilding implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each level keeps its id and display name in separate fields, so updating an id without its
     * name leaves the two out of step.
     */
    private String areaId;
    private String areaName;
    private String blockId;
    private String blockName;
    private String compoundId;
    private String compoundName;
    private String floorId;
    private String floorName;
    /**
     * maxVersion is a string; compared as text "9" sorts after "10", so a numeric comparison needs
     * parsing first.
     */
    private String maxVersion;
    private String projectId;
    private String projectName;
    /**
     * roomId and roomName are the deepest level; when never set they stay null, like every other
     * String field here.
     */
    private String roomId;
    private String roomName;
    private String streetId;
    private String streetName;
    private String unitId;
    private String unitName;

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

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public String getCompoundId() {
        return compoundId;
    }

    public void setCompoundId(String compoundId) {
        this.compoundId = compoundId;
    }

    public String getCompoundName() {
        return compoundName;
    }

    public void setCompoundName(String compoundName) {
        this.compoundName = compoundName;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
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

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getStreetId() {
        return streetId;
    }

    public void setStreetId(String streetId) {
        this.streetId = streetId;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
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

}
