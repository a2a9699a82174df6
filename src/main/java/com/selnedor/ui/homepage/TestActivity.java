/*
 * Shows the string from the launching intent's code extra in the txtcode text view; when the extra
 * is missing, null is set and the view shows nothing.
 */
package com.selnedor.ui.homepage;

import android.os.Bundle;
import android.widget.TextView;

import com.selnedor.ui.PNBaseActivity;

import torbetro.yongsheng.com.R;

public class TestActivity extends PNBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main4);
        String value = getIntent().getStringExtra("code");
        TextView txt = findViewById(R.id.txtcode);
        txt.setText(value);
    }
}
