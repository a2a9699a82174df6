package com.talvifen.event;

import android.app.Activity;

/**
 * EventBus event: close the popups that belong to this activity.
 */
public class PopCloseEvent {
    private final Activity activity;

    public PopCloseEvent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
