/*
 * Extends the task row with a code, a subdivision and its own score, and builds lists of itself
 * from a Cursor through DBUtil.getCursorToBean.
 */
package com.talvifen.verification.data.model;

import android.database.Cursor;

import com.talvifen.data.DBUtil;

import java.util.List;

public class QPITaskInfoBean extends QPITaskBean {

    private String qpiCode;
    private String categorySubdivesion;
    /**
     * Hides QPITaskBean's private score; the overriding accessors below read and write only this
     * field.
     */
    private String score;

    public String getQpiCode() {
        return qpiCode;
    }

    public void setQpiCode(String qpiCode) {
        this.qpiCode = qpiCode;
    }

    public String getCategorySubdivesion() {
        return categorySubdivesion;
    }

    public void setCategorySubdivesion(String categorySubdivesion) {
        this.categorySubdivesion = categorySubdivesion;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public static List<QPITaskInfoBean> getTaskInfoList(Cursor cursor) {
        return DBUtil.getCursorToBean(cursor, QPITaskInfoBean.class);
    }

}
