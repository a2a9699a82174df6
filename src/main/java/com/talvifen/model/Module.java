/*
 * Holds one entry's display data: int drawable and text values, a tips flag, status and name
 * strings, a count, a text color and a type code. Equality and hashing use only drawable, text and
 * isTips, so two modules with different names, counts or colors still match in collections. It
 * crosses Android component boundaries as a Parcelable, where writeToParcel and CREATOR must keep
 * the same field order.
 */
package com.talvifen.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Module implements Parcelable {

    /**
     * Opaque black in ARGB form; every new Module starts with this color until setTextColor
     * changes it.
     */
    public static final int TEXT_COLOR_DEFAULT = 0xff000000;

    private int drawable;
    private int text;
    private boolean isTips;
    private String syncStatus = null;
    private String name = "";
    private String count = "";
    private int textColor = TEXT_COLOR_DEFAULT;
    private int moduleType;

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Module)) {
            return false;
        }
        Module otherModule = (Module) other;
        // Compares only these three fields; hashCode below mixes the same three, so modules that
        // are equal always land on the same hash.
        return (this.drawable == otherModule.getDrawable() && this.text == otherModule.getText() && this.isTips == otherModule.isTips());
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination; for example drawable 2, text 3 and isTips true give
        // (2*31+3)*31+1 = 2016.
        int result = drawable;
        result = 31 * result + text;
        result = 31 * result + (isTips ? 1 : 0);
        return result;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public int getText() {
        return text;
    }

    public void setText(int text) {
        this.text = text;
    }

    public boolean isTips() {
        return isTips;
    }

    public void setTips(boolean isTips) {
        this.isTips = isTips;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // syncStatus and name are not written, so a copy rebuilt by CREATOR has syncStatus null
        // and name empty.
        dest.writeInt(drawable);
        dest.writeInt(text);
        // The boolean goes out as 1 or 0, and createFromParcel treats only 1 as true.
        dest.writeInt(isTips ? 1 : 0);
        dest.writeString(count);
        dest.writeInt(textColor);
        dest.writeInt(moduleType);
    }

    public static final Creator<Module> CREATOR = new Creator<Module>() {

        @Override
        public Module createFromParcel(Parcel source) {
            Module module = new Module();
            // Reads must follow the exact order of writeToParcel; reordering either side shifts
            // every later value into the wrong field.
            module.drawable = source.readInt();
            module.text = source.readInt();
            module.isTips = (source.readInt() == 1);
            module.count = source.readString();
            module.textColor = source.readInt();
            module.moduleType = source.readInt();
            return module;
        }

        @Override
        public Module[] newArray(int size) {
            return new Module[size];
        }
    };

}
