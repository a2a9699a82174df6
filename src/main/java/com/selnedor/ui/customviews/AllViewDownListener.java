/*
 * Touch listener that returns false, so it never consumes an event.
 */
package com.selnedor.ui.customviews;

import android.view.MotionEvent;
import android.view.View;

public class AllViewDownListener implements View.OnTouchListener {
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		event.getAction();
		return false;
	}
}
