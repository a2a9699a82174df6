/*
 * Plain data for one bottom tab: a label, the normal and selected icon resource ids, a badge
 * count, and whether the tab is drawn as the big middle button. Equality compares names only, so
 * two items with the same label but different icons are equal.
 */
package com.selnedor.ui.homepage;

import com.talvifen.util.PublicFunctions;

public class BottomItem {
    private String name;
    private int imageNormalResId;
    private int imageSelectedResId;
    //角标
    private int count;
    private boolean isMidBigItem;//是否是中间大的项

    public BottomItem() {
    }

    public BottomItem(String name) {
        super();
        this.name = name;
    }

    public BottomItem(String name, int imageNormalResId, int imageSelectedResId) {
        super();
        this.name = name;
        this.imageNormalResId = imageNormalResId;
        this.imageSelectedResId = imageSelectedResId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageNormalResId() {
        return imageNormalResId;
    }

    public void setImageNormalResId(int imageNormalResId) {
        this.imageNormalResId = imageNormalResId;
    }

    public int getImageSelectedResId() {
        return imageSelectedResId;
    }

    public void setImageSelectedResId(int imageSelectedResId) {
        this.imageSelectedResId = imageSelectedResId;
    }

    public int getCount() {
        return count;
    }

    /**
     * BottomIndicateView shows a positive count as a number capped at 999 and -1 as a red dot, and
     * shows nothing for 0.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public boolean isMidBigItem() {
        return isMidBigItem;
    }

    public void setMidBigItem(boolean midBigItem) {
        isMidBigItem = midBigItem;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BottomItem)) {
            return false;
        }
        if (o == null) {
            return false;
        }
        BottomItem other = (BottomItem) o;
        // getDefaultIfEmpty is applied only to this item's name; the other item's name is compared
        // exactly as returned.
        return PublicFunctions.getDefaultIfEmpty(name).equals(other.getName());
    }
}
