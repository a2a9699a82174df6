/*
 * Startup screen that shows the start layout and hands all launch logic to a StartAppUtils built
 * with this activity, calling doStart once in onCreate.
 */
package com.talvifen.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talvifen.ui.util.StartAppUtils;

import torbetro.yongsheng.com.R;

public class StartActivity extends AppCompatActivity {


    private StartAppUtils startAppUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        startAppUtils = new StartAppUtils(this);
        startAppUtils.doStart();
    }
}
