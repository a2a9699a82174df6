/*
 * Looks up the three required child views of a MeIconItemView by id and assigns them to its
 * fields, then clears them on unbind; a second unbind throws IllegalStateException.
 */
package com.talvifen.ui.customviews;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import torbetro.yongsheng.com.R;

public class MeIconItemView_ViewBinding implements Unbinder {
    private MeIconItemView target;

    public MeIconItemView_ViewBinding(MeIconItemView target) {
        // The target is also the view searched, since its layout is inflated into itself.
        this(target, target);
    }

    public MeIconItemView_ViewBinding(MeIconItemView target, View source) {
        this.target = target;

        target.viewContent = Utils.findRequiredViewAsType(source, R.id.view_content, "field 'viewContent'", RelativeLayout.class);
        target.title = Utils.findRequiredViewAsType(source, com.beizi.ad.R.id.tv_title, "field 'title'", TextView.class);
        target.viewPortraits = Utils.findRequiredViewAsType(source, R.id.circleImageView, "field 'viewPortraits'", CircleImageView.class);
    }

    @Override
    public void unbind() {
        MeIconItemView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a repeated unbind hit the check above.
        this.target = null;

        target.viewContent = null;
        target.title = null;
        target.viewPortraits = null;
    }
}
