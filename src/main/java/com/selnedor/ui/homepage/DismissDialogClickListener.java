/*
 * Closes the CommonAlertDialogFragment it was built with when clicked, then reports the click to
 * the analytics auto-track helper.
 */
package com.selnedor.ui.homepage;

import android.view.View;
import android.view.View.OnClickListener;

import com.talvifen.ui.customviews.CommonAlertDialogFragment;
import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

class DismissDialogClickListener implements OnClickListener {
    final HomePageLandActivity activity;
    /**
     * The dialog instance captured at construction; every click dismisses this same instance
     * through PublicFunctions.dismissDialog.
     */
    final CommonAlertDialogFragment updatedDialog;

    DismissDialogClickListener(final HomePageLandActivity activity, final CommonAlertDialogFragment updatedDialog) {
        this.activity = activity;
        this.updatedDialog = updatedDialog;
    }

    @Override
    public void onClick(final View v) {
        PublicFunctions.dismissDialog(updatedDialog);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
