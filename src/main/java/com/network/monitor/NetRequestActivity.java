/*
 * Builds the monitor screen in code: one RecyclerView whose adapter gets the stored traces and a
 * snapshot of the stored exchanges, shown newest first.
 */
package com.network.monitor;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.network.monitor.adapter.NetworkFeedAdapter;
import com.network.monitor.bean.NetworkFeedBean;
import com.network.monitor.utils.NetworkTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The network monitor screen: the recorded calls, newest first, each with its stages.
 */
public class NetRequestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        NetworkFeedAdapter adapter = new NetworkFeedAdapter(this);
        adapter.setBeanList(NetworkTool.getInstance().getNetworkTraceList());
        // Copied once here, so calls that finish while the screen is open do not appear until the
        // activity is created again.
        List<NetworkFeedBean> feeds = new ArrayList<>(NetworkTool.getInstance().getNetworkFeedMap().values());
        // The store keeps insertion order, oldest first; reversing puts the latest call at the
        // top.
        Collections.reverse(feeds);
        adapter.setData(feeds);
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
    }
}
