/*
 * Bottom bar whose photo, video and recording areas each start a capture activity for a result
 * from the hosting Activity. The request code tells that activity's onActivityResult which capture
 * came back. Child views are looked up and wired in onLayout, so clicks work only after the first
 * layout pass. The context must be an Activity because the click listener casts it to one.
 */
package com.talvifen.building.inspection.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.talvifen.camera.MediaRecorderActivity;
import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.camera.VideoActviity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;

public class BIOperateBottomBar extends LinearLayout {

    /**
     * Request codes returned to the host's onActivityResult; this class itself uses only
     * REQUEST_PHOTO, REQUEST_CAMERA and REQUEST_MEGAPHONE.
     */
    public static final int REQUEST_OTHER = 0x110;
    public static final int REQUEST_CAMERA = 0x113;
    public static final int REQUEST_PHOTO = 0x112;
    public static final int REQUEST_MEGAPHONE = 0x115;
    public static final int REQUEST_QPI=0x116;
    public static final int REQUEST_TO_DO_TASK=0x117;

    private View photographLayout = null, videoLayout = null, recordingLayout = null, submitLayout = null;

    public BIOperateBottomBar(Context context) {
        super(context);

    }

    public BIOperateBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BIOperateBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        photographLayout = findViewById(R.id.photographLayout);
        photographLayout.setClickable(true);
        photographLayout.setOnClickListener(listener);
        videoLayout = findViewById(R.id.cameraLayout);
        videoLayout.setClickable(true);
        videoLayout.setOnClickListener(listener);
        recordingLayout = findViewById(R.id.recordingLayout);
        recordingLayout.setClickable(true);
        recordingLayout.setOnClickListener(listener);
        submitLayout = findViewById(R.id.submitLayout);
        // The submit area is made clickable but gets no listener here.
        submitLayout.setClickable(true);
    }

    /**
     * May run before the first layout, so it looks up submitLayout itself when onLayout has not
     * yet done so.
     */
    public void setSubmitLayoutVisibility(int visibility) {
        if (submitLayout == null) {
            submitLayout = findViewById(R.id.submitLayout);
        }
        submitLayout.setVisibility(visibility);
    }

    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Throws ClassCastException if the view was inflated with a context that is not an
            // Activity.
            Activity activity = (Activity) getContext();
            Intent intent;
            if (v == photographLayout) {
                intent = new Intent(getContext(), QPIMediaActivity.class);
                // IS_VIDEO false asks QPIMediaActivity for a photo.
                intent.putExtra("IS_VIDEO", false);
                activity.startActivityForResult(intent, REQUEST_PHOTO);
            } else if (v == videoLayout) {
                intent = new Intent();
                intent.setClass(activity, VideoActviity.class);
                activity.startActivityForResult(intent, REQUEST_CAMERA);
            } else if (v == recordingLayout) {
                intent = new Intent();
                intent.setClass(activity,MediaRecorderActivity.class);
                activity.startActivityForResult(intent,REQUEST_MEGAPHONE);
            }
            // Tracked for every click, including one on a view that matches none of the three
            // areas.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }
    };

}
