/*
 * Holds one menu entry's display data. FloatMenuView reads the colour and getShowIcon when
 * drawing, and FloatLogoMenu.Builder fills in the colour when it is still 0.
 */
package com.talvifen.client.floatview.custom;

import android.graphics.Bitmap;

/**
 * 悬浮菜单的一项：标题、图标、按下态图标、底色与状态。
 * state 为 true 且有按下态图标时显示按下态图标，否则显示普通图标。
 */
public class FloatItem {
    /**
     * Starts as an empty string rather than null, so click callbacks receive "" for an untitled
     * item.
     */
    private String title = "";
    private Bitmap icon;
    private Bitmap iconPress;
    /**
     * 0 means unset; Builder.showWithListener replaces it with backMenuColor.
     */
    private int bgColor;
    private boolean state = false;

    public String getTitle() {
        return title;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setIconPress(Bitmap iconPress) {
        this.iconPress = iconPress;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Only changes which icon getShowIcon returns; the menu needs reDraw to show it.
     */
    public void setState(boolean state) {
        this.state = state;
    }

    /**
     * 当前应显示的图标
     */
    public Bitmap getShowIcon() {
        return state && iconPress != null ? iconPress : icon;
    }
}
