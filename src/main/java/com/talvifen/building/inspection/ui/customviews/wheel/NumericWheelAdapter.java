/*
 * Labels wheel items as an arithmetic sequence from minValue in steps of stepValue, formatted with
 * String.format when a format is given.
 */
package com.talvifen.building.inspection.ui.customviews.wheel;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	public static final int DEFAULT_MAX_VALUE = 9;
	private static final int DEFAULT_MIN_VALUE = 0;
	private int minValue;
	private int maxValue;
	private String format;
	private int stepValue;

	public NumericWheelAdapter(Context context) {
		this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE, 1);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue,
							   int stepValue) {
		this(context, minValue, maxValue, stepValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue,
							   int stepValue, String format) {
		super(context);

		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
		this.stepValue = stepValue;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// Index 3 with minValue 0 and stepValue 5 gives 15; out-of-range indices yield null.
			int value = minValue + index * this.stepValue;
			return format != null ? String.format(format, value) : Integer
					.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Integer division drops a partial step: 0 to 9 by 4 gives 9/4+1 = 3 items (0, 4, 8).
		// stepValue must not be zero.
		return (maxValue - minValue) / this.stepValue + 1;
	}
}
