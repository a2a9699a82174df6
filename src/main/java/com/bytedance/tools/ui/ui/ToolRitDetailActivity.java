/*
 * Shows the id and type of one ad slot, rebuilt from a serialized string in the launching intent.
 * If that string cannot be turned back into a RitInfo, the screen closes at once without showing
 * anything.
 */
package com.bytedance.tools.ui.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bytedance.tools.R;
import com.bytedance.tools.model.RitInfo;
import com.bytedance.tools.toolbar.ToolbarHelper;

/**
 * Shows one ad slot, passed by RitListAdapter as the "rit_info" extra.
 */
public class ToolRitDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rit_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarHelper.setupToolbar(this, toolbar, getString(R.string.tools_rit_detail));
        // The extra is a string, not a parcel, so RitInfo.deserialize does the decoding.
        RitInfo rit = RitInfo.deserialize(getIntent().getStringExtra("rit_info"));
        // A null result covers whatever deserialize rejects. Finishing and returning here keeps
        // the two setText calls from dereferencing a null rit.
        if (rit == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.rit_detail_id)).setText(rit.id);
        ((TextView) findViewById(R.id.rit_detail_type)).setText(rit.type);
    }
}
