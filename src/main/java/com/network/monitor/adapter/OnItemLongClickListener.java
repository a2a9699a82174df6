/*
 * Long-press callback for an item position that returns a boolean.
 */
package com.network.monitor.adapter;

import android.view.View;

public interface OnItemLongClickListener {
    boolean onItemLongClick(View view, int position);
}
