/*
 * Built with a title and, if given, a value, then completed through setters. Anything left unset
 * stays null or false, so readers of the getters must allow for missing hint, style, listeners and
 * media.
 */
package com.talvifen.model;

import android.view.View;

import com.talvifen.ui.customviews.CommonDetailItemView;

import java.util.List;

/**
 * What a CommonDetailItemView row shows: title, value or hint, its style, an optional button
 * image with its listener, the row's own click listener and media attachments.
 */
public class DetailItem {

    private String title;
    private String value;
    private String hint;
    /**
     * drawableId, imageClickListener, arrowViewVisible and textHighlight have getters but no
     * setters, so within this class they keep these defaults.
     */
    private int drawableId = -1;
    private View.OnClickListener imageClickListener;
    private View.OnClickListener viewClickListener;
    /**
     * Null until setItemStyle is called; the no-argument constructor leaves the title null as
     * well.
     */
    private CommonDetailItemView.ItemStyle itemStyle;
    /**
     * The list passed to the setter is stored by reference, so later changes to it show through
     * getMediaDataHolders.
     */
    private List<DataHolder> mediaDataHolders;
    private boolean arrowViewVisible;
    private boolean textHighlight;

    public DetailItem() {
    }

    public DetailItem(String title) {
        this.title = title;
    }

    /**
     * Hint, style, media and listeners stay unset until their setters are called.
     */
    public DetailItem(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /** -1 when the row has no button image. */
    public int getDrawableId() {
        return drawableId;
    }

    public View.OnClickListener getImageClickListener() {
        return imageClickListener;
    }

    public View.OnClickListener getViewClickListener() {
        return viewClickListener;
    }

    public void setViewClickListener(View.OnClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    public CommonDetailItemView.ItemStyle getItemStyle() {
        return itemStyle;
    }

    public void setItemStyle(CommonDetailItemView.ItemStyle itemStyle) {
        this.itemStyle = itemStyle;
    }

    public List<DataHolder> getMediaDataHolders() {
        return mediaDataHolders;
    }

    public void setMediaDataHolders(List<DataHolder> mediaDataHolders) {
        this.mediaDataHolders = mediaDataHolders;
    }

    public boolean isArrowViewVisible() {
        return arrowViewVisible;
    }

    public boolean isTextHighlight() {
        return textHighlight;
    }
}
