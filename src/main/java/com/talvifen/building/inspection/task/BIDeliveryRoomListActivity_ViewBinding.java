/*
 * Assigns BIDeliveryRoomListActivity's title bar, pull-to-refresh list and search view from a view
 * tree, failing when any is missing or of the wrong type. It also clears them again on unbind.
 */
package com.talvifen.building.inspection.task;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beizi.ad.R;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.SearchView;

public class BIDeliveryRoomListActivity_ViewBinding implements Unbinder {
    private BIDeliveryRoomListActivity target;

    public BIDeliveryRoomListActivity_ViewBinding(BIDeliveryRoomListActivity target) {
        // With no source given, the activity window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    public BIDeliveryRoomListActivity_ViewBinding(BIDeliveryRoomListActivity target, View source) {
        this.target = target;

        target.viewTitle = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'viewTitle'", CommonTitleBar.class);
        target.mPullToRefreshListView = Utils.findRequiredViewAsType(source, torbetro.yongsheng.com.R.id.listview, "field 'mPullToRefreshListView'", PullToRefreshListView.class);
        target.mSearchView = Utils.findRequiredViewAsType(source, torbetro.yongsheng.com.R.id.view_search3, "field 'mSearchView'", SearchView.class);
    }

    @Override
    public void unbind() {
        BIDeliveryRoomListActivity target = this.target;
        // Unbinding twice throws, because the first call clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewTitle = null;
        target.mPullToRefreshListView = null;
        target.mSearchView = null;
    }
}
