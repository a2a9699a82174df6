/*
 * Contract for supplying a wheel's item views, an empty placeholder view and an item count, plus
 * registration of DataSetObserver listeners.
 */
package com.talvifen.building.inspection.ui.customviews.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    View getItem(int wheelViewHeight, View convertView, ViewGroup parent);

    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

    int getItemsCount();
}
