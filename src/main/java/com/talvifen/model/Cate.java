/*
 * Holds one repair category as twelve string fields and can travel between Android components
 * either as a Serializable or as a Parcelable. Apart from cateName, the fields are only written
 * from outside. The Parcel constructor and writeToParcel handle all twelve fields in the same
 * order.
 */
package com.talvifen.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A repair category (specialty and cost) of the maintenance data, as the category table and its download give it.
 */
public class Cate implements java.io.Serializable, Parcelable {

    /**
     * Fixed, so serialized copies stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Costs, man hours and version numbers are held as strings, so no parsing or rounding happens
     * in this class.
     */
    private String cateName;
    private String cateId;
    private String cateParentId;
    private String labourCost;
    private String lastVersion;
    private String manHour;
    private String materialCost;
    private String projectId;
    private String specialtyId;
    private String specialtyName;
    private String supportCategory;
    private String version;

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setCateParentId(String cateParentId) {
        this.cateParentId = cateParentId;
    }

    public void setLabourCost(String labourCost) {
        this.labourCost = labourCost;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setManHour(String manHour) {
        this.manHour = manHour;
    }

    public void setMaterialCost(String materialCost) {
        this.materialCost = materialCost;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setSpecialtyId(String specialtyId) {
        this.specialtyId = specialtyId;
    }

    public void setSpecialtyName(String specialtyName) {
        this.specialtyName = specialtyName;
    }

    public void setSupportCategory(String supportCategory) {
        this.supportCategory = supportCategory;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Cate() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in one of them and not the other shifts every later value into the wrong
     * field.
     */
    protected Cate(Parcel in) {
        cateName = in.readString();
        cateId = in.readString();
        cateParentId = in.readString();
        labourCost = in.readString();
        lastVersion = in.readString();
        manHour = in.readString();
        materialCost = in.readString();
        projectId = in.readString();
        specialtyId = in.readString();
        specialtyName = in.readString();
        supportCategory = in.readString();
        version = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cateName);
        dest.writeString(cateId);
        dest.writeString(cateParentId);
        dest.writeString(labourCost);
        dest.writeString(lastVersion);
        dest.writeString(manHour);
        dest.writeString(materialCost);
        dest.writeString(projectId);
        dest.writeString(specialtyId);
        dest.writeString(specialtyName);
        dest.writeString(supportCategory);
        dest.writeString(version);
    }

    /**
     * Parcelable needs this: createFromParcel rebuilds a Cate through the Parcel constructor, and
     * newArray sizes the arrays Android fills when unmarshalling.
     */
    public static final Creator<Cate> CREATOR = new Creator<Cate>() {
        @Override
        public Cate createFromParcel(Parcel in) {
            return new Cate(in);
        }

        @Override
        public Cate[] newArray(int size) {
            return new Cate[size];
        }
    };
}
