/*
 * Callback receiving a WheelView with its old and new values.
 */
package com.talvifen.building.inspection.ui.customviews.wheel;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheelView, int oldValue, int newValue);
}
