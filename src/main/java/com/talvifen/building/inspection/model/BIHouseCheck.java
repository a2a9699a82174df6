/*
 * Carries one check item as plain values: the room type, room part and problem type it pairs, each
 * with an id and a name. It also holds grouping and sorting text, a state, and the version numbers
 * of the download page it came in. Everything is set and read through accessors; the class does no
 * parsing or storage itself.
 */
package com.talvifen.building.inspection.model;

import java.io.Serializable;

/**
 * A house check item of bi_houseCheck: room type, part and problem type for one renovation
 * state, with the paging versions the server sends along.
 */
public class BIHouseCheck implements Serializable {

    private String houseCheckId;
    private String roomTypeId;
    private String roomTypeName;
    private String roomPartId;
    private String roomPartName;
    private String problemTypeId;
    private String problemTypeName;
    private String renovation;
    /**
     * groupName and sortField are kept as text only; nothing in this class groups or sorts by
     * them.
     */
    private String groupName;
    private String sortField;
    private String state;
    /**
     * currentVersion and minVersion have setters but no getters, so only maxVersion can be read
     * back from an item.
     */
    private String currentVersion;
    private String minVersion;
    private String maxVersion;
    /**
     * The only int field: it is 0 until setSize is called, while the String fields start as null.
     */
    private int size;

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getHouseCheckId() {
        return houseCheckId;
    }

    public void setHouseCheckId(String houseCheckId) {
        this.houseCheckId = houseCheckId;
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

    public String getProblemTypeId() {
        return problemTypeId;
    }

    public void setProblemTypeId(String problemTypeId) {
        this.problemTypeId = problemTypeId;
    }

    public String getProblemTypeName() {
        return problemTypeName;
    }

    public void setProblemTypeName(String problemTypeName) {
        this.problemTypeName = problemTypeName;
    }

    public String getRenovation() {
        return renovation;
    }

    public void setRenovation(String renovation) {
        this.renovation = renovation;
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

    public String getSortField() {
        return sortField;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
