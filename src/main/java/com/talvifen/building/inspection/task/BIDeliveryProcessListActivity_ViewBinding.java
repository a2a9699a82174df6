/*
 * Binds the title bar and the indicator container of BIDeliveryProcessListActivity from its layout
 * and clears them again on unbind.
 */
package com.talvifen.building.inspection.task;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvifen.ui.customviews.CommonTitleBar;

import torbetro.yongsheng.com.R;

public class BIDeliveryProcessListActivity_ViewBinding implements Unbinder {
    private BIDeliveryProcessListActivity target;

    public BIDeliveryProcessListActivity_ViewBinding(BIDeliveryProcessListActivity target) {
        // Looks views up in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public BIDeliveryProcessListActivity_ViewBinding(BIDeliveryProcessListActivity target, View source) {
        this.target = target;

        // Both views are required; the lookup fails when an id is missing or of the wrong type.
        target.viewTitle = Utils.findRequiredViewAsType(source, R.id.view_title, "field 'viewTitle'", CommonTitleBar.class);
        target.viewIndicatorP = Utils.findRequiredViewAsType(source, R.id.view_indicator_p, "field 'viewIndicatorP'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BIDeliveryProcessListActivity target = this.target;
        // unbind works once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewTitle = null;
        target.viewIndicatorP = null;
    }
}
