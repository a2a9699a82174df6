/*
 * Picks an item layout id from the data list and a position.
 */
package com.network.monitor.adapter;

import java.util.List;

public interface MultiTypeSupport<T> {
    int getLayoutId(List<T> datas,int position);
}
