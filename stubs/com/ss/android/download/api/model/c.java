// Stand-in for the Pangle download API's dialog info (com.ss.android.download.api.model.c; the
// SDK's names are obfuscated), part of the Pangle ad SDK, not served by any registry: what the
// download confirmation dialog shows and whom it tells.
package com.ss.android.download.api.model;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

public class c {
    /** Told of the dialog's positive button, negative button and cancel. */
    public interface ClickListener {
        void b(DialogInterface dialog);

        void c(DialogInterface dialog);

        void g(DialogInterface dialog);
    }

    /** The context the dialog shows in. */
    public Context b_4;
    /** Title. */
    public String c_3;
    /** Message. */
    public String g;
    /** Positive button text. */
    public String im;
    /** Negative button text. */
    public String dj;
    /** Whether a touch outside cancels. */
    public boolean bi;
    /** Icon, or null. */
    public Drawable of;
    /** Button and cancel listener, or null. */
    public ClickListener jk;
}
