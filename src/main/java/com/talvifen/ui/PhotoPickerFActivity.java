/*
 * Hosts a PhotoPickerPreviewFragment in the frameLayout container after tinting the status bar,
 * and logs creation, resume and destruction through NetWorkLogUtil.
 */
package com.talvifen.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import client.fragment.PhotoPickerPreviewFragment;
import client.osbar.OsBarUtil;

import com.talvifen.activitys.BaseActivity;
import com.network.retrofit.utils.NetWorkLogUtil;

import torbetro.yongsheng.com.R;

/**
 * 图片预览界面，采用Fragment实现。通过FragmentTransaction执行其他Fragment在指定Activity的布局；
 */
public class PhotoPickerFActivity extends BaseActivity {

    private FrameLayout frameLayout;//container for photo picker fragment.
    private PhotoPickerPreviewFragment photoPickerPreviewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pickerf);
        OsBarUtil.setStatusBarColor(this,
                ContextCompat.getColor(this, R.color.white),
                ContextCompat.getColor(this, R.color.common_blue));
        photoPickerPreviewFragment=new PhotoPickerPreviewFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container. Because onCreate runs again when
        // the activity is recreated, a fresh fragment instance replaces any restored one.
        fragmentTransaction.replace(R.id.frameLayout, photoPickerPreviewFragment);
        fragmentTransaction.commit();
        NetWorkLogUtil.logE("加载图片预览");
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetWorkLogUtil.logE("继续");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetWorkLogUtil.logE("销毁");
    }
}
