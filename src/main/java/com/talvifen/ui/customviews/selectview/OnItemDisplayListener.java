/*
 * Supplies the label MultiSelectView shows and uses for matching selections.
 */
package com.talvifen.ui.customviews.selectview;

/**
 * 多选组件：需要显示的内容
 */

public interface OnItemDisplayListener {
    String getDisplayName();
}
