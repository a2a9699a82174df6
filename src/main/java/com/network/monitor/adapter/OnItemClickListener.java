/*
 * Callbacks for a tap and a long press on an item position.
 */
package com.network.monitor.adapter;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);

    void onLongClick(View view, int position);
}
