/*
 * Click listener for a CommonAlertDialogFragment button: it dismisses the dialog, lets the
 * activity's display2018 choose and open a page from the user's roles, then reports the click to
 * analytics.
 */
package com.selnedor.ui.homepage;

import android.view.View;
import android.view.View.OnClickListener;

import com.talvifen.ui.customviews.CommonAlertDialogFragment;
import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

class Show2018ClickListener implements OnClickListener {
    final HomePageLandActivity activity;
    final CommonAlertDialogFragment updatedDialog;

    Show2018ClickListener(final HomePageLandActivity activity, final CommonAlertDialogFragment updatedDialog) {
        this.activity = activity;
        this.updatedDialog = updatedDialog;
    }

    @Override
    public void onClick(final View v) {
        PublicFunctions.dismissDialog(updatedDialog);
        // display2018 has no access modifier, so this listener must stay in the same package as
        // HomePageLandActivity.
        activity.display2018();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
