// Replacement for Android-PickerView's TimePickerView (com.bigkoo.pickerview), not served by any
// registry: a dialog with a date picker and a time picker, starting at now; on confirm the
// listener gets the picked date and time.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * Shows Android's own DatePicker above a 24-hour TimePicker in an alert dialog, both set to the
 * moment the view was built. On OK it passes the picked minute, with seconds and milliseconds
 * zeroed, to the listener. Android-PickerView draws scrolling wheels instead, and this stub has no
 * way to set a Type.
 */
public class TimePickerView extends BasePickerView {

    /** Which fields a picker shows (this one always shows ALL). */
    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final OnTimeSelectListener listener;
    private final String title;
    private final Calendar date = Calendar.getInstance();
    private View content;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public TimePickerView(Builder builder) {
        super(builder.context);
        this.listener = builder.listener;
        this.title = builder.titleText;
    }

    @Override
    protected CharSequence getTitle() {
        return title;
    }

    @Override
    protected View createContentView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        layout.addView(datePicker);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(date.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(date.get(Calendar.MINUTE));
        layout.addView(timePicker);
        content = layout;
        return layout;
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onTimeSelect(getPickedDate(), content);
        }
    }

    /** The date and time the pickers show (seconds zero). */
    public Date getPickedDate() {
        Calendar picked = (Calendar) date.clone();
        if (datePicker != null) {
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        if (timePicker != null) {
            picked.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            picked.set(Calendar.MINUTE, timePicker.getMinute());
        }
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        return picked.getTime();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private String titleText;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
