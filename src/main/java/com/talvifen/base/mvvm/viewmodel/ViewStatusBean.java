/*
 * Pairs a ViewStatus with a message so both reach the UI in one viewStatusBean event. The
 * no-argument constructor leaves both fields null.
 */
package com.talvifen.base.mvvm.viewmodel;

public class ViewStatusBean {
    private ViewStatus viewStatus;

    public ViewStatus getViewStatus() {
        return viewStatus;
    }

    public void setViewStatus(ViewStatus viewStatus) {
        this.viewStatus = viewStatus;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    private String msg;


    public ViewStatusBean() {
    }

    public ViewStatusBean(ViewStatus viewStatus, String msg) {
        this.viewStatus = viewStatus;
        this.msg = msg;
    }

}
