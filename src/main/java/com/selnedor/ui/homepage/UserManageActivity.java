/*
 * Hosts a UserManageFragment in the view_content container of the ebei_activity_fragment_cordova
 * layout. Before that, it copies an IS_FIT_STATUS_BAR flag from the launching intent into the
 * saved-state bundle, which is then passed to the superclass onCreate.
 */
package com.selnedor.ui.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvifen.activitys.BaseActivity;

import torbetro.yongsheng.com.R;

public class UserManageActivity extends BaseActivity {
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A bundle is created when none was saved so the flag can still be stored for the
        // superclass.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        //设置沉浸式
        if (intent != null && intent.hasExtra("IS_FIT_STATUS_BAR")) {
            savedInstanceState.putBoolean("IS_FIT_STATUS_BAR", intent.getBooleanExtra("IS_FIT_STATUS_BAR", true));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebei_activity_fragment_cordova);

        mContext = this;
        initView();
    }

    private void initView() {
        // After recreation the fragment manager restores the earlier fragment, so adding another
        // would stack a duplicate.
        if (getSupportFragmentManager().findFragmentById(R.id.view_content) != null) {
            return;
        }
        UserManageFragment webFragment = new UserManageFragment();

        getSupportFragmentManager().beginTransaction().add(R.id.view_content, webFragment).commit();
    }


}
