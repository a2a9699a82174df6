package com.talvifen.ui.customviews;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One button of a title bar: text (name, or a string resource) or an image (drawable, resource
 * or URL), with a click listener, an optional description under (descOri 1) or right of
 * (descOri 2) the image, a count badge and a red-dot value.
 */
public class TitleItem {

    public enum TitleType {
        TEXT, IMAGE
    }

    private TitleType titleType = TitleType.TEXT;
    private String name;
    private int resId;
    private Drawable drawable;
    private String url;
    private View.OnClickListener clickListener;
    private String desc;
    private int descOri;
    private String count;
    private String redDot;

    public TitleType getTitleType() {
        return titleType;
    }

    public void setTitleType(TitleType titleType) {
        this.titleType = titleType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getDescOri() {
        return descOri;
    }

    public void setDescOri(int descOri) {
        this.descOri = descOri;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getRedDot() {
        return redDot;
    }

    public void setRedDot(String redDot) {
        this.redDot = redDot;
    }
}
