// Replacement for Android-PickerView's BasePickerView (com.bigkoo.pickerview.view), not served by
// any registry: a picker shown in a dialog. Subclasses give the content view and the title.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class BasePickerView {
    protected final Context context;
    private Dialog dialog;

    public BasePickerView(Context context) {
        this.context = context;
    }

    /** The picker's view, or null for none. */
    protected View createContentView() {
        return null;
    }

    /** The dialog title, or null for none. */
    protected CharSequence getTitle() {
        return null;
    }

    /** The user confirmed the picker. */
    protected void onSubmit() {
    }

    public void show() {
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            onSubmit();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null);
            CharSequence title = getTitle();
            if (title != null) {
                builder.setTitle(title);
            }
            View content = createContentView();
            if (content != null) {
                builder.setView(content);
            }
            dialog = builder.create();
        }
        dialog.show();
    }
}
