/*
 * Callback pair marking when a WheelView's scrolling starts and finishes.
 */
package com.talvifen.building.inspection.ui.customviews.wheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheelView);

	void onScrollingFinished(WheelView wheelView);
}
