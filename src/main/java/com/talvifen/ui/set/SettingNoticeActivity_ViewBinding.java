/*
 * Connects SettingNoticeActivity's annotated fields to views in its layout and routes clicks on
 * two rows to its onClick. The one-argument constructor uses the activity window's decor view as
 * the root for every lookup. unbind reverses the binding: it nulls the fields and detaches both
 * listeners. It may be called only once.
 */
package com.talvifen.ui.set;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvifen.ui.customviews.CommonTitleBar;
import com.suke.widget.SwitchButton;

import torbetro.yongsheng.com.R;

public class SettingNoticeActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind. A second unbind therefore sees null and throws.
     */
    private SettingNoticeActivity target;

    /**
     * These are the two views that carry listeners. They are kept here so unbind can detach the
     * listeners after the target's fields are cleared.
     */
    private View viewSystemNotice;
    private View viewSystemSet;

    public SettingNoticeActivity_ViewBinding(SettingNoticeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SettingNoticeActivity_ViewBinding(final SettingNoticeActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.view_title, "field 'mTitleBar'", CommonTitleBar.class);
        // This row is both a field and a click target, so it is looked up once, cast into the
        // field, and then given the listener. The string describes the binding for the error
        // raised if the view is missing or of the wrong type.
        View view = Utils.findRequiredView(source, R.id.rey_system_notice, "field 'reySystemNotice' and method 'onClick'");
        target.reySystemNotice = Utils.castView(view, R.id.rey_system_notice, "field 'reySystemNotice'", RelativeLayout.class);
        viewSystemNotice = view;
        // The debouncing listener forwards the click to the activity's onClick. That method then
        // switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvSystemStatus = Utils.findRequiredViewAsType(source, R.id.tv_system_status, "field 'tvSystemStatus'", TextView.class);
        target.arrow1 = Utils.findRequiredViewAsType(source, R.id.arrow1, "field 'arrow1'", ImageView.class);
        target.reyOnlineNotice = Utils.findRequiredViewAsType(source, R.id.rey_online_notice, "field 'reyOnlineNotice'", RelativeLayout.class);
        target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", SwitchButton.class);
        target.reyOnlineNoticeSound = Utils.findRequiredViewAsType(source, R.id.rey_online_notice_sound, "field 'reyOnlineNoticeSound'", RelativeLayout.class);
        target.switchButtonSound = Utils.findRequiredViewAsType(source, R.id.switch_button_sound, "field 'switchButtonSound'", SwitchButton.class);
        target.lineSystemSetHelpAll = Utils.findRequiredViewAsType(source, R.id.line_system_set_help_all, "field 'lineSystemSetHelpAll'", LinearLayout.class);
        target.reySystemSetHelp = Utils.findRequiredViewAsType(source, R.id.rey_system_set_help, "field 'reySystemSetHelp'", RelativeLayout.class);
        // This row is only a click target, so no field is assigned and only the view reference is
        // kept.
        view = Utils.findRequiredView(source, R.id.rey_system_set, "method 'onClick'");
        viewSystemSet = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingNoticeActivity target = this.target;
        // Guards against a second call, since the fields and listeners are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.reySystemNotice = null;
        target.tvSystemStatus = null;
        target.arrow1 = null;
        target.reyOnlineNotice = null;
        target.switchButton = null;
        target.reyOnlineNoticeSound = null;
        target.switchButtonSound = null;
        target.lineSystemSetHelpAll = null;
        target.reySystemSetHelp = null;

        // Listeners are detached through the kept references, because the target fields are null
        // by this point.
        viewSystemNotice.setOnClickListener(null);
        viewSystemNotice = null;
        viewSystemSet.setOnClickListener(null);
        viewSystemSet = null;
    }
}
