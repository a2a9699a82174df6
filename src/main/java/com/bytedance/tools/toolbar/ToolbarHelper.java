/*
 * Replaces a toolbar's stock title and navigation icon with an inflated custom header, installs
 * the toolbar as the activity's support action bar, and wires the header's buttons. The back icon
 * calls the activity's back handling, and the feedback button opens the feedback screen only when
 * the activity is a ToolsActivity; for any other activity it is hidden.
 */
package com.bytedance.tools.toolbar;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bytedance.tools.R;
import com.bytedance.tools.ui.FeedBackActivity;
import com.bytedance.tools.ui.ToolsActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class ToolbarHelper {

    public static void setupToolbar(final AppCompatActivity activity, Toolbar toolbar, String title) {
        // Clearing the stock icon and title keeps them from showing next to the custom header
        // added below.
        toolbar.setNavigationIcon(null);
        toolbar.setTitle("");
        View content = LayoutInflater.from(activity).inflate(R.layout.activity_toolbar, toolbar, false);
        Toolbar.LayoutParams contentLp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLp.gravity = Gravity.CENTER;
        content.setLayoutParams(contentLp);
        toolbar.addView(content);

        activity.setSupportActionBar(toolbar);
        TextView header = content.findViewById(R.id.navigation_header_text);
        header.setText(title);
        content.findViewById(R.id.navigation_header_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The instanceof check decides the feedback button: it is clickable for ToolsActivity and
        // GONE otherwise, so every other screen shows only the back icon and the title.
        if (activity instanceof ToolsActivity) {
            content.findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, FeedBackActivity.class));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            content.findViewById(R.id.feedback).setVisibility(View.GONE);
        }
    }
}
