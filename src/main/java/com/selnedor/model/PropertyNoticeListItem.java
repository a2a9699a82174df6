/*
 * Serializable list-item holder with an id, a name given either as text or as an int resource id,
 * an icon string and an arbitrary Object payload. The three constructors set different subsets and
 * leave the rest at 0 or null.
 */
package com.selnedor.model;

import java.io.Serializable;

/**
 * <b>功能：</b>PropertyNoticeListItem<br>
 *
 */
public class PropertyNoticeListItem implements Serializable {
	private int itemId = 0;
	private String itemName = null;
	private int itemNameResId = 0;
	/**
	 * Holds any object; serializing the item works only if this value is Serializable or null,
	 * otherwise writeObject throws.
	 */
	private Object Data = null;
	private String itemIcon = null;

	public PropertyNoticeListItem(int itemId, int resId) {
		this.itemId = itemId;
		this.itemNameResId = resId;
	}

	public PropertyNoticeListItem(int itemId, int resId, String value) {
		this.itemId = itemId;
		this.itemNameResId = resId;
		this.itemName = value;
	}

	public PropertyNoticeListItem(int itemId, String itemName) {
		this.itemId = itemId;
		this.itemName = itemName;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public Object getData() {
		return Data;
	}

	public void setData(Object data) {
		Data = data;
	}

	public String getItemIcon() {
		return itemIcon;
	}

	public void setItemIcon(String itemIcon) {
		this.itemIcon = itemIcon;
	}

	public int getItemNameResId() {
		return itemNameResId;
	}

	public void setItemNameResId(int itemNameResId) {
		this.itemNameResId = itemNameResId;
	}
	

}
