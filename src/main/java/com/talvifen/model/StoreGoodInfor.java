/*
 * Models one goods item with purchase, order and store data, and moves it through Android Parcels
 * as a Parcelable. Every field is a String except sum, an Integer that starts at 1. writeToParcel
 * and the Parcel constructor copy all 31 fields in one fixed order, and CREATOR is the entry point
 * Android uses to rebuild instances. equals identifies items by goodId, falling back to
 * categoryId.
 */
package com.talvifen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvifen.util.PublicFunctions;

/**
 * Implements Parcelable rather than Serializable, so instances move through Android Parcels using
 * the write method, the Parcel constructor and CREATOR below.
 */
public class StoreGoodInfor implements Parcelable {

	private static final long serialVersionUID = 1L;
	private String goodId;
	private String goodNo;
	private String goodName;
	private String place;
	private String standard;
	private String unit;
	private String comments;
	private String categoryId;
	private String categoryName;
	private String projectId;
	/**
	 * A boxed Integer starting at 1. setSum accepts null, but writeToParcel unboxes the value with
	 * writeInt, so a null sum throws NullPointerException when the item is parcelled.
	 */
	private Integer sum = 1;// 采购默认为1
	private String projectName;
	private String oddNumber;
	private String oddStatus;
	private String submitTime;
	private String orderId;
	private String otherGoods;
	private String goodsInfor;
	private String parentId;
	private String goodNumber;
	private String endIndex;
	private String hasNext;
	private String version;
	private String taskId;

	// 采购申请
	private String userId;
	private String size;
	private String behavior;
	private String price;
	private String storeId;
	private String storeName;
	private String srgId;

	/**
	 * Leaves every field null except sum, which keeps its initial 1.
	 */
	public StoreGoodInfor() {
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getSrgId() {
		return srgId;
	}

	public void setSrgId(String srgId) {
		this.srgId = srgId;
	}

	/**
	 * Compares goodIds when both are non-empty, otherwise categoryIds when both are non-empty, and
	 * otherwise returns false. Example: this item has goodId "G1", the other has no goodId, and
	 * both have categoryId "C2". The goodId test is skipped, the categoryId test compares "C2"
	 * with "C2", and the method returns true. Two items that both lack both ids are never equal.
	 */
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof StoreGoodInfor)) {
			return false;
		}
		StoreGoodInfor storeGood = (StoreGoodInfor) object;
		// 优先比较goodId，goodId为空时比较categoryId
		if (!PublicFunctions.isStringNullOrEmpty(goodId) && !PublicFunctions.isStringNullOrEmpty(storeGood.getGoodId())) {
			return goodId.equals(storeGood.getGoodId());
		} else if (!PublicFunctions.isStringNullOrEmpty(categoryId) && !PublicFunctions.isStringNullOrEmpty(storeGood.getCategoryId())) {
			return categoryId.equals(storeGood.getCategoryId());
		}
		// Reached when no id kind is set on both sides, whatever the other fields hold.
		return false;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBehavior() {
		return behavior;
	}

	public void setBehavior(String behavior) {
		this.behavior = behavior;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(String endIndex) {
		this.endIndex = endIndex;
	}

	public String getHasNext() {
		return hasNext;
	}

	public void setHasNext(String hasNext) {
		this.hasNext = hasNext;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getGoodId() {
		return goodId;
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getGoodNumber() {
		return goodNumber;
	}

	public void setGoodNumber(String goodNumber) {
		this.goodNumber = goodNumber;
	}

	public Integer getSum() {
		return sum;
	}

	public void setSum(Integer sum) {
		this.sum = sum;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getGoodNo() {
		return goodNo;
	}

	public void setGoodNo(String goodNo) {
		this.goodNo = goodNo;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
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

	public String getOddNumber() {
		return oddNumber;
	}

	public void setOddNumber(String oddNumber) {
		this.oddNumber = oddNumber;
	}

	public String getOddStatus() {
		return oddStatus;
	}

	public void setOddStatus(String oddStatus) {
		this.oddStatus = oddStatus;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOtherGoods() {
		return otherGoods;
	}

	public void setOtherGoods(String otherGoods) {
		this.otherGoods = otherGoods;
	}

	public String getGoodsInfor() {
		return goodsInfor;
	}

	public void setGoodsInfor(String goodsInfor) {
		this.goodsInfor = goodsInfor;
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes fields in the exact order the Parcel constructor reads them. Parcel values carry no
	 * names, so adding, removing or reordering a field here without the same change there shifts
	 * every later value into the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(goodId);
		dest.writeString(goodNo);
		dest.writeString(goodName);
		// place and standard come before goodNumber here, which differs from the declaration
		// order; only the match with the reading constructor matters.
		dest.writeString(this.place);
		dest.writeString(this.standard);
		dest.writeString(goodNumber);
		dest.writeString(unit);
		dest.writeString(comments);
		dest.writeString(categoryId);
		dest.writeString(categoryName);
		dest.writeString(projectId);
		// The only int slot. It must stay aligned with readInt in the constructor, or the strings
		// and the count are misread.
		dest.writeInt(sum);
		dest.writeString(projectName);
		dest.writeString(oddNumber);
		dest.writeString(oddStatus);
		dest.writeString(submitTime);
		dest.writeString(orderId);
		dest.writeString(otherGoods);
		dest.writeString(goodsInfor);
		dest.writeString(parentId);
		dest.writeString(endIndex);
		dest.writeString(hasNext);
		dest.writeString(version);
		dest.writeString(taskId);
		dest.writeString(userId);
		dest.writeString(size);
		dest.writeString(behavior);
		dest.writeString(price);
		dest.writeString(storeId);
		dest.writeString(storeName);
		dest.writeString(srgId);
	}

	/**
	 * Each read consumes the next value, so this sequence must mirror writeToParcel one for one.
	 */
	public StoreGoodInfor(Parcel parcel) {
		goodId = parcel.readString();
		goodNo = parcel.readString();
		goodName = parcel.readString();
		this.place = parcel.readString();
		this.standard = parcel.readString();
		goodNumber = parcel.readString();
		unit = parcel.readString();
		comments = parcel.readString();
		categoryId = parcel.readString();
		categoryName = parcel.readString();
		projectId = parcel.readString();
		// readInt is autoboxed, so an item rebuilt from a parcel always has a non-null sum.
		sum = parcel.readInt();
		projectName = parcel.readString();
		oddNumber = parcel.readString();
		oddStatus = parcel.readString();
		submitTime = parcel.readString();
		orderId = parcel.readString();
		otherGoods = parcel.readString();
		goodsInfor = parcel.readString();
		parentId = parcel.readString();
		endIndex = parcel.readString();
		hasNext = parcel.readString();
		version = parcel.readString();
		taskId = parcel.readString();
		userId = parcel.readString();
		size = parcel.readString();
		behavior = parcel.readString();
		price = parcel.readString();
		storeId = parcel.readString();
		storeName = parcel.readString();
		srgId = parcel.readString();
	}

	/**
	 * Android requires a public static final field named CREATOR on a Parcelable class to rebuild
	 * instances from a Parcel; renaming it breaks unparcelling.
	 */
	public static final Parcelable.Creator<StoreGoodInfor> CREATOR = new Parcelable.Creator<StoreGoodInfor>() {

		@Override
		public StoreGoodInfor createFromParcel(Parcel parcel) {
			return new StoreGoodInfor(parcel);
		}

		@Override
		public StoreGoodInfor[] newArray(int size) {
			// Returns an array of nulls of the requested size, which the Parcel code then fills.
			return new StoreGoodInfor[size];
		}
	};
}
