/*
 * Bundles the text a sporadic-room search filters on, with the id of the user searching. It only
 * holds values and runs no query.
 */
package com.talvifen.building.inspection.model;

import java.io.Serializable;

/**
 * Search terms for sporadic rooms: owner phone and name, building and room, for one user.
 */
public class BISporadicSearchParam implements Serializable {

    private String userId;
    private String ownerTel;
    private String ownerName;
    private String houseBuilding;
    private String houseRoom;

    public String getHouseBuilding() {
        return houseBuilding;
    }

    public void setHouseBuilding(String houseBuilding) {
        this.houseBuilding = houseBuilding;
    }

    public String getHouseRoom() {
        return houseRoom;
    }

    public void setHouseRoom(String houseRoom) {
        this.houseRoom = houseRoom;
    }

    /**
     * ownerName and ownerTel can be read but have no setter here, so they stay null unless filled
     * outside these methods.
     */
    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerTel() {
        return ownerTel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
