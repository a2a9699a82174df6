// Replacement for the hjq toast helper (com.hjq.toast), not served by any registry: shows a short
// toast with the application context given to init, from any thread.
package com.hjq.toast;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastClient {
    private static final ToastClient INSTANCE = new ToastClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private Toast current;

    public static ToastClient getClient() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.context = application;
    }

    /** Shows the text (nothing for empty text or before init); a newer toast replaces the last. */
    public void show(final CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showNow(text);
                }
            });
        }
    }

    private void showNow(CharSequence text) {
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        current.show();
    }
}
