/*
 * Represents one selectable entry whose display text is its name and whose identity is its code
 * alone. equals and hashCode look only at code, so two items with different ids or names but the
 * same code count as one in sets and maps. The other fields are plain accessor-backed values.
 */
package com.talvifen.building.inspection.model;

import com.talvifen.ui.customviews.selectview.OnItemDisplayListener;
import com.talvifen.util.PublicFunctions;

import java.io.Serializable;

/**
 * OnItemDisplayListener requires getDisplayName, which supplies the text shown for the item.
 */
public class DeliveryConfirmItem implements Serializable, OnItemDisplayListener {

	private static final long serialVersionUID = -3791214240561046103L;

	private String id;
	private String name;
	private String code;
	private String count;
	private String appointStatus;
	private String remark;

	private String sort;
	private String processUserName;

	private String appointTime;
	private String processState;
	private String authTypeOnline;
	private String deliveryUserIdOnline;
	private String processUserIdOnline;
	/**
	 * The setter for this flag is named setCheck, without the "is" prefix.
	 */
	private boolean isCheck;
	private boolean isProjectBind;
	//业务对象，可以写入具体的实业对象
	private Object obj;
	
	public DeliveryConfirmItem() {}
	
	public DeliveryConfirmItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public boolean isProjectBind() {
		return isProjectBind;
	}

	public void setProjectBind(boolean isProjectBind) {
		this.isProjectBind = isProjectBind;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getProcessUserName() {
		return processUserName;
	}

	public void setProcessUserName(String processUserName) {
		this.processUserName = processUserName;
	}

	public String getAppointTime() {
		return appointTime;
	}

	public void setAppointTime(String appointTime) {
		this.appointTime = appointTime;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getProcessState() {
		return processState;
	}

	public void setProcessState(String processState) {
		this.processState = processState;
	}

	public String getAuthTypeOnline() {
		return authTypeOnline;
	}

	public void setAuthTypeOnline(String authTypeOnline) {
		this.authTypeOnline = authTypeOnline;
	}

	public String getAppointStatus() {
		return appointStatus;
	}

	public void setAppointStatus(String appointStatus) {
		this.appointStatus = appointStatus;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}


	public String getDeliveryUserIdOnline() {
		return deliveryUserIdOnline;
	}

	public void setDeliveryUserIdOnline(String deliveryUserIdOnline) {
		this.deliveryUserIdOnline = deliveryUserIdOnline;
	}

	public String getProcessUserIdOnline() {
		return processUserIdOnline;
	}

	public void setProcessUserIdOnline(String processUserIdOnline) {
		this.processUserIdOnline = processUserIdOnline;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	@Override
	public String getDisplayName() {
		// A null or empty name goes through getDefaultIfEmpty instead of being returned as is.
		return PublicFunctions.getDefaultIfEmpty(getName());
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof DeliveryConfirmItem) {
			if (o == null) {
				return false;
			} else {
				// Only the codes are compared: this side goes through getDefaultIfEmpty and the
				// other side is passed as is. Codes "A" and "A" give true, while a null code on
				// the other item gives false, because String.equals(null) is false.
				return PublicFunctions.getDefaultIfEmpty(code).equals(((DeliveryConfirmItem) o).getCode());
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// This uses the same code handling as equals, so equal items hash alike. Changing code
		// while the item sits in a hash-based set or map makes it unreachable there.
		return PublicFunctions.getDefaultIfEmpty(code).hashCode();
	}
}
