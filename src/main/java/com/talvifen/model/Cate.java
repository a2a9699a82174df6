package com.talvifen.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A repair category (specialty and cost) of the maintenance data, as the category table and its download give it.
 */
public class Cate implements java.io.Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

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

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCateParentId() {
        return cateParentId;
    }

    public void setCateParentId(String cateParentId) {
        this.cateParentId = cateParentId;
    }

    public String getLabourCost() {
        return labourCost;
    }

    public void setLabourCost(String labourCost) {
        this.labourCost = labourCost;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public String getManHour() {
        return manHour;
    }

    public void setManHour(String manHour) {
        this.manHour = manHour;
    }

    public String getMaterialCost() {
        return materialCost;
    }

    public void setMaterialCost(String materialCost) {
        this.materialCost = materialCost;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getSpecialtyId() {
        return specialtyId;
    }

    public void setSpecialtyId(String specialtyId) {
        this.specialtyId = specialtyId;
    }

    public String getSpecialtyName() {
        return specialtyName;
    }

    public void setSpecialtyName(String specialtyName) {
        this.specialtyName = specialtyName;
    }

    public String getSupportCategory() {
        return supportCategory;
    }

    public void setSupportCategory(String supportCategory) {
        this.supportCategory = supportCategory;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Cate() {
    }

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
