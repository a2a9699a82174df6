// Stand-in for the Pangle download API's download UI hook (com.ss.android.download.api.config.yx;
// the SDK's names are obfuscated), part of the Pangle ad SDK, not served by any registry. The app
// implements it (com.ss.android.download.api.b.b).
package com.ss.android.download.api.config;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.c;

public interface yx {
    /** Shows a short notice about a download. */
    void b(int from, Context context, DownloadModel model, String url, Drawable icon, int resId);

    /** Shows the download confirmation dialog. */
    Dialog c(c info);
}
