/*
 * Builds a choice sheet entirely in code and anchors it to the bottom of the screen. builder()
 * creates the dialog, the title view, the scrolling item column and the cancel row, so setTitle,
 * setCancelable and setCanceledOnTouchOutside need it to run first. addSheetItem only stores items
 * in a list, and show() turns them into rows each time it runs. A click on a row calls that item's
 * listener with the row's 1-based position, then closes the sheet unless canClickDismiss was
 * turned off.
 */
package com.talvifen.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * A sheet of choices that rises from the bottom of the screen: an optional title, one row per
 * item (numbered from 1 in the order added) and a cancel row. Built with builder() and the
 * chained setters, then shown with show().
 */
public class ActionSheetDialog {

    /** Text colour of an item row. */
    public enum SheetItemColor {
        /**
         * Each colour is kept as hex text and parsed into an ARGB int by getColor on every call.
         */
        Default("#333333"), Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public int getColor() {
            return Color.parseColor(color);
        }
    }

    /** Told which row (from 1) was picked. */
    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /** Told which row (from 1) was picked and its text. */
    public interface OnSheetItemTextClickListener {
        void onClick(int which, String text);
    }

    /**
     * addSheetItem always passes null for one of the two listeners, so an item carries at most one
     * of them.
     */
    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;
        final OnSheetItemTextClickListener textListener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener,
                  OnSheetItemTextClickListener textListener) {
            this.name = name;
            // A null colour falls back to Default, so fillItems can call getColor without a null
            // check.
            this.color = color == null ? SheetItemColor.Default : color;
            this.listener = listener;
            this.textListener = textListener;
        }
    }

    private final Context context;
    /**
     * The dialog and the views below are null until builder() runs, which is why dismiss checks
     * dialog for null.
     */
    private Dialog dialog;
    private LinearLayout content;
    private TextView titleView;
    private final List<SheetItem> items = new ArrayList<>();
    /** Whether picking a row also closes the sheet. */
    private boolean canClickDismiss = true;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    private int dp(float value) {
        // Converts dp to whole pixels, rounded to the nearest. At density 2.75, dp(12) gives 12 *
        // 2.75 + 0.5 = 33.5, which truncates to 33.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Rows are white, so this grey shows through the gaps between rows and above the cancel
        // row, drawing them as separators.
        root.setBackgroundColor(Color.parseColor("#F2F2F2"));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor("#8F8F8F"));
        titleView.setPadding(dp(12), dp(12), dp(12), dp(12));
        // The title stays hidden until setTitle gives it non-empty text.
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The ScrollView lets the item column scroll when it is taller than the space the dialog
        // gets.
        ScrollView scrollView = new ScrollView(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(content);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The cancel row only dismisses the sheet. It calls no item listener.
        TextView cancel = createRow(context.getString(R.string.cancel), SheetItemColor.Default.getColor());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(8);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel, lp);

        dialog = new Dialog(context);
        // This must come before setContentView, because requesting a window feature after the
        // content is set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Replaces the window's default background so that only the sheet's own colours show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With the width set to the screen width below, anchoring at the bottom left makes the
            // sheet span the whole bottom edge.
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.width = context.getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(attrs);
        }
        return this;
    }

    private TextView createRow(String text, int color) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        row.setPadding(dp(12), dp(14), dp(12), dp(14));
        return row;
    }

    public ActionSheetDialog setTitle(String title) {
        titleView.setText(title);
        // A null or empty title hides the view again, so setTitle(null) undoes an earlier title.
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        // Uses the dialog made by builder(), so calling this before builder() throws a
        // NullPointerException.
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** false keeps the sheet open after a row is picked; the listener closes it then. */
    public ActionSheetDialog setCanClickDissmiss(boolean canClickDismiss) {
        // The row listeners read this field when they are clicked, so a change applies even after
        // show().
        this.canClickDismiss = canClickDismiss;
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        // A new item appears only on the next show(), because rows are built there.
        items.add(new SheetItem(name, color, listener, null));
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemTextClickListener listener) {
        items.add(new SheetItem(name, color, null, listener));
        return this;
    }

    private void fillItems() {
        // Clearing the column first makes a second show() rebuild the rows instead of adding them
        // again.
        content.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final SheetItem item = items.get(i);
            // Positions start at 1: the third item added reports 3.
            final int which = i + 1;
            TextView row = createRow(item.name, item.color.getColor());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the sheet closes, so it can still read the dialog's
                    // state.
                    if (item.listener != null) {
                        item.listener.onClick(which);
                    }
                    if (item.textListener != null) {
                        item.textListener.onClick(which, item.name);
                    }
                    if (canClickDismiss) {
                        dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 1-pixel gap is in raw pixels, not dp. The first row gets no gap under the title.
            lp.topMargin = i == 0 ? 0 : 1;
            content.addView(row, lp);
        }
    }

    public void show() {
        // Turns the items added so far into rows just before the dialog appears.
        fillItems();
        dialog.show();
    }

    public void dismiss() {
        // Does nothing before builder() has run or when the sheet is not showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
