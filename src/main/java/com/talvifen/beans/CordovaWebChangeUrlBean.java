package com.talvifen.beans;

/**
 * The last page address seen by a Cordova web view, and whether its change was already used.
 */
public class CordovaWebChangeUrlBean {
    private String url;
    private boolean isUser;

    public CordovaWebChangeUrlBean(String url, boolean isUser) {
        this.url = url;
        this.isUser = isUser;
    }

    public String getUrl() {
        return url;
    }

    public boolean isUser() {
        return isUser;
    }

    public void setUser(boolean user) {
        isUser = user;
    }
}
