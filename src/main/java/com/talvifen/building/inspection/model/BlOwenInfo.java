/*
 * Holds one room owner's record as plain serializable strings with unchecked accessors, so any
 * field stays null until its setter runs.
 */
package com.talvifen.building.inspection.model;

import java.io.Serializable;

/**
 * An owner of a room: name, phone, address and identity card, with the owner record id.
 */
public class BlOwenInfo implements Serializable {

    private String infoId;
    private String projectId;
    private String ownerName;
    private String ownerPhone;
    private String ownerAddress;
    /**
     * Kept as a String, so leading zeros and the full card number text are preserved as given.
     */
    private String ownerIDCard;

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public void setOwnerAddress(String ownerAddress) {
        this.ownerAddress = ownerAddress;
    }

    public String getOwnerIDCard() {
        return ownerIDCard;
    }

    public void setOwnerIDCard(String ownerIDCard) {
        this.ownerIDCard = ownerIDCard;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
