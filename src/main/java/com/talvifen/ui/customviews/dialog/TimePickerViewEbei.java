/*
 * Defines a picker view built through BuilderEbei, a TimePickerView.Builder subclass that keeps
 * its own copies of the context and time-select listener. The view passes the builder's context to
 * BasePickerView and stores the listener. Its click handler only forwards the tapped view to the
 * Sensors analytics tracker.
 */
package com.talvifen.ui.customviews.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.view.BasePickerView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class TimePickerViewEbei extends BasePickerView implements View.OnClickListener {
    private TimePickerView.OnTimeSelectListener timeSelectListener;
    private TimePickerView.Type type;
    private Button btnSubmit, btnCancel;
    private TextView tvTitle;

    private int gravity = Gravity.CENTER;

    // 自定义控件
    private String Str_Submit;// 确定按钮文字
    private String Str_Cancel;// 取消按钮文字
    private String Str_Title;// 标题文字
    private int Color_Submit;// 确定按钮颜色
    private int Color_Cancel;// 取消按钮颜色
    private int Color_Title;// 标题颜色
    private int Color_Background_Wheel;// 选择器背景
    private int Color_Background_Title;// 标题栏背景
    private int Size_Submit_Cancel;// 确定取消按钮大小
    private int Size_Title;// 标题字体大小
    private int Size_Content;// 内容字体大小

    /**
     * Only the context and listener are taken from the builder; the type, buttons, title and
     * styling fields keep their defaults.
     */
    public TimePickerViewEbei(BuilderEbei builder) {
        super(builder.context);

        timeSelectListener = builder.timeSelectListener;
    }

    /**
     * Records the click for analytics; no picker action follows.
     */
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Builder类
     */
    public static class BuilderEbei extends TimePickerView.Builder {

        /**
         * Copied here because the TimePickerViewEbei constructor reads builder.context and
         * builder.timeSelectListener directly.
         */
        private Context context;
        private TimePickerView.OnTimeSelectListener timeSelectListener;

        public BuilderEbei(Context context,
                           TimePickerView.OnTimeSelectListener listener) {
            super(context, listener);
            this.context = context;
            this.timeSelectListener = listener;
        }
    }
}
