/*
 * Describes one operation entry: a display name, an optional actual name, an image id and a click
 * listener. The name-only and name-plus-image constructors chain into the three-argument one,
 * filling -1 for a missing image id and null for the actual name. The listener constructor sets
 * only the name and listener, so imageId stays at 0. Equality compares names alone.
 */
package com.talvifen.building.inspection.model;

import android.view.View;

import com.talvifen.util.PublicFunctions;

public class OperateItem {

    private String operateName;
    private String operateActualName;
    private int imageId;
    private View.OnClickListener clickListener;

    public OperateItem(String operateName) {
        this(operateName, -1);
    }

    public OperateItem(String operateName, int operateImageId) {
        this(operateName, null, operateImageId);
    }

    public OperateItem(String operateName, String operateActualName, int operateImageId) {
        this.operateName = operateName;
        this.operateActualName = operateActualName;
        this.imageId = operateImageId;
    }

    public OperateItem(String operateName, View.OnClickListener clickListener) {
        setOperateName(operateName);
        setClickListener(clickListener);
    }

    public String getOperateName() {
        return operateName;
    }

    public void setOperateName(String operateName) {
        this.operateName = operateName;
    }

    public String getOperateActualName() {
        return operateActualName;
    }

    public void setOperateActualName(String operateActualName) {
        this.operateActualName = operateActualName;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The listener, image id and actual name play no part in equality. This side's name first goes
     * through getDefaultIfEmpty, while the other side's name is used as stored.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OperateItem)) {
            //null instanceof [type]也会返回false
            return false;
        }
        if (o == null) {
            return false;
        }
        String thisOperateName = PublicFunctions.getDefaultIfEmpty(operateName);
        String otherOperateName = ((OperateItem) o).getOperateName();
        return thisOperateName.equals(otherOperateName);
    }
}
