/*
 * Shows and removes a floating recording indicator through the shared AudioFloatView instance.
 * showNew sets the icon and the layout parameters, then adds the view and sets a listener. hintNew
 * removes it again. Exceptions in both methods are printed and swallowed, so callers get no sign
 * of failure.
 */
package com.talvifen.client.floatview;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.talvifen.util.PublicFunctions;
import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.MagnetViewListener;

import torbetro.yongsheng.com.R;

public class AudioFloatClient {
    private static String TAG = "AudioFloatClient";

    /**
     * Holder idiom: the instance is created once, the first time getInstance touches this nested
     * class.
     */
    private static class AudioFloatClientHolder {
        private static AudioFloatClient instance = new AudioFloatClient();
    }

    private static AudioFloatClient getInstance() {
        return AudioFloatClientHolder.instance;
    }

    public static AudioFloatClient getService() {
        return getInstance();
    }

    public void showNew(Context context) {
        try {
            // Width and height get the same converted value, so the indicator is square.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(PublicFunctions.dp2px(context, 35.0F), PublicFunctions.dp2px(context, 35.0F));

            // Right and bottom gravity makes the margins below measure from the container's
            // bottom-right corner.
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            params.bottomMargin = PublicFunctions.dp2px(context, 90.0F);
            params.rightMargin = PublicFunctions.dp2px(context, 15.0F);
            AudioFloatView.get()
                    .icon(R.mipmap.ic_recording_red)
                    .layoutParams(params)
                    .add();

            // The listener is set in its own call after add. Both callbacks are empty, so clicks
            // and removals have no effect here.
            AudioFloatView.get().listener(new MagnetViewListener() {

                @Override
                public void onRemove(FloatingMagnetView magnetView) {

                }

                @Override
                public void onClick(FloatingMagnetView magnetView) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removal goes through the same shared AudioFloatView; any exception is only printed.
     */
    public void hintNew() {
        try {
            AudioFloatView.get().remove();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
