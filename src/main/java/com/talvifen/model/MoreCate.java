package com.talvifen.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable holder for a list of Cate items plus cateNum and manHour strings. The setter keeps
 * the given list itself, so later changes by the caller show through getCateList, and serializing
 * needs each element to be Serializable.
 */
public class MoreCate implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<Cate> cateList;
    private String cateNum;
    private String manHour;

    public ArrayList<Cate> getCateList() {
        return cateList;
    }

    public void setCateList(ArrayList<Cate> cateList) {
        this.cateList = cateList;
    }

    public String getCateNum() {
        return cateNum;
    }

    public void setCateNum(String cateNum) {
        this.cateNum = cateNum;
    }

    public String getManHour() {
        return manHour;
    }

    public void setManHour(String manHour) {
        this.manHour = manHour;
    }

}
