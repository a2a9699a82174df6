/*
 * Serializable bean for one parcel delivery record. It holds the tracking number and type, the
 * household name and phone, and where the parcel is stored. It also holds who ordered and picked
 * it up and when, the fee, status, project, building and address. Times and money are kept as
 * strings and status as an int. toString builds a summary from the first eleven fields only.
 */
package com.talvifen.model;

import java.io.Serializable;

public class ExpressDelivery implements Serializable {

	/**
	 * Fixed value; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -564199902275707135L;

	private String deliveryNo;

    private String deliveryType;

    private String houseHoldName;

    private String houseHoldPhoneNum;

    private String storageType;

    private String storageNo;

    /**
     * Times are kept as strings with no parsing or format check here.
     */
    private String orderTime;

    private String orderPerson;

    private String pickupTime;

    private String pickupPerson;

    /**
     * The fee is a string, so it is stored and returned without any numeric conversion.
     */
    private String deliveryMoney;

    /**
     * The only int field; 0 when never set.
     */
    private int deliveryStatus;

    private String projectName;
    //楼栋号
    private String banNo;
    //运单Id
    private String deliveryId;
    //业主地址
    private String owerAddr;

    private String deliveryName;

    private String projectId;

    public String getDeliveryNo() {
		return deliveryNo;
	}

	/**
	 * The parameter name differs from the field, but the value is stored in deliveryNo unchanged.
	 */
	public void setDeliveryNo(String deliveryNum) {
		this.deliveryNo = deliveryNum;
	}

	public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }
    public String getHouseHoldName() {
        return houseHoldName;
    }

    public void setHouseHoldName(String houseHoldName) {
        this.houseHoldName = houseHoldName;
    }

    public String getHouseHoldPhoneNum() {
        return houseHoldPhoneNum;
    }

    public void setHouseHoldPhoneNum(String houseHoldPhoneNum) {
        this.houseHoldPhoneNum = houseHoldPhoneNum;
    }

    public String getStorageType() {
        return storageType;
    }

    public void setStorageType(String storageType) {
        this.storageType = storageType;
    }
    public String getStorageNo() {
        return storageNo;
    }

    public void setStorageNo(String storageNo) {
        this.storageNo = storageNo;
    }
    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderPerson() {
        return orderPerson;
    }

    public void setOrderPerson(String orderPerson) {
        this.orderPerson = orderPerson;
    }
    public String getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public String getPickupPerson() {
        return pickupPerson;
    }

    public void setPickupPerson(String pickupPerson) {
        this.pickupPerson = pickupPerson;
    }

    public String getDeliveryMoney() {
        return deliveryMoney;
    }

    public void setDeliveryMoney(String deliveryMoney) {
        this.deliveryMoney = deliveryMoney;
    }

    @Override
    public String toString() {
        // The label "deliveryNum" prints deliveryNo. deliveryStatus, projectName, banNo,
        // deliveryId, owerAddr, deliveryName and projectId are not included. A null field prints
        // as "null".
        return "ExpressDelivery [deliveryNum=" + deliveryNo
                + ", deliveryType=" + deliveryType + ", houseHoldName=" + houseHoldName
                + ", houseHoldPhoneNum=" + houseHoldPhoneNum + ", storageType=" + storageType
                + ", storageNo=" + storageNo +", orderTime=" + orderTime
        		+ ", orderPerson=" + orderPerson +", pickupTime=" + pickupTime
        		+ ", pickupPerson=" + pickupPerson + ", deliveryMoney=" + deliveryMoney
                + "]";
    }

	public int getDeliveryStatus() {
		return deliveryStatus;
	}

	public void setDeliveryStatus(int deliveryStatus) {
		this.deliveryStatus = deliveryStatus;
	}

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getBanNo() {
        return banNo;
    }

    public void setBanNo(String banNo) {
        this.banNo = banNo;
    }

    public String getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getOwerAddr() {
        return owerAddr;
    }

    public void setOwerAddr(String owerAddr) {
        this.owerAddr = owerAddr;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
