/*
 * Implements the yx download-UI callbacks: b shows the url in a short toast, and c builds and
 * shows an AlertDialog from a c model. The dialog takes its context, title, message, button
 * labels, cancel-on-outside flag and icon from fields of that model. When jk is not null it
 * receives b on the positive button, c on the negative button and g on cancel.
 */
package com.ss.android.download.api.b;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.ss.android.download.api.config.yx;
import com.ss.android.download.api.download.DownloadModel;

/**
 * Download dialog handler
 */
public class b implements yx {

    public b() {

    }

    @Override
    public void b(int from, Context context, DownloadModel model, String url,
                          Drawable icon, int resId) {
        // Only the url is shown; from, model, icon and resId are not used.
        Toast.makeText(context, url, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Dialog c(com.ss.android.download.api.model.c info) {
        // Returns null when info is null.
        return b(info);
    }

    private static Dialog b(final com.ss.android.download.api.model.c info) {
        if (info == null) {
            return null;
        }

        // show() ends the builder chain, so the dialog is already visible before the cancel
        // behaviour, cancel listener and icon below are applied.
        AlertDialog dialog = new AlertDialog.Builder(info.b_4)
                .setTitle(info.c_3)
                .setMessage(info.g)
                .setPositiveButton(info.im, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (info.jk != null) {
                            info.jk.b(dialog);
                        }
                        // Reports the click to auto-tracking after the jk callback, for both
                        // buttons alike.
                        SensorsDataAutoTrackHelper.trackDialog(dialog,which);
                    }
                })
                .setNegativeButton(info.dj, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (info.jk != null) {
                            info.jk.c(dialog);
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog,which);
                    }
                }).show();

        dialog.setCanceledOnTouchOutside(info.bi);
        // Cancelling runs jk.g but, unlike the buttons, makes no trackDialog call.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (info.jk != null) {
                    info.jk.g(dialog);
                }
            }
        });

        // The icon is set only when of is not null, leaving the default otherwise.
        if (info.of != null) {
            dialog.setIcon(info.of);
        }

        return dialog;
    }
}
