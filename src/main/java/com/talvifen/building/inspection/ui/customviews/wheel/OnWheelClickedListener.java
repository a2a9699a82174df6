/*
 * Callback receiving a WheelView and the index of a clicked item.
 */
package com.talvifen.building.inspection.ui.customviews.wheel;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
