/*
 * Bottom dialog that offers three text sizes on a tab bar and applies a new choice by restarting
 * the app. showFun rebuilds the tabs and selects the one matching the saved "txt_size_set" value.
 * OK compares the current tab with that value and, only on a change, saves it, calls the service's
 * hintNew and restarts. Cancel and reyAll simply dismiss.
 */
package com.talvifen.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.talvifen.base.BaseDialogView;
import com.talvifen.client.CustomerClient;
import com.talvifen.ui.entity.TabEntity;
import com.talvifen.util.SystemUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import torbetro.yongsheng.com.R;
import torbetro.yongsheng.com.databinding.DialogTxtSizeBinding;

public class DialogTextSize extends BaseDialogView<DialogTxtSizeBinding> implements View.OnClickListener {
    /**
     * Tab index read from storage in initView (default 1); textSizeSet compares the current tab
     * against it.
     */
    private int mSizeSet;
    private ArrayList<CustomTabEntity> mTabEntities;

    @Override
    protected void init() {
        setWinGravity(Gravity.BOTTOM)
                .setAnimation(R.style.DialogAnimationFadePermission)
                .setWinLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Listeners are set once in init, while the tab contents are refreshed in showFun.
        viewDataBinding.btnCancel.setOnClickListener(this);
        viewDataBinding.btnOk.setOnClickListener(this);
        viewDataBinding.reyAll.setOnClickListener(this);
    }

    @Override
    protected void showFun() {
        // The tabs are rebuilt and reselected on every show, so the bar matches the stored value
        // even after an earlier unsaved change.
        initView();

    }

    @Override
    protected void dismissFun() {

    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_txt_size;
    }

    private void initView() {
        mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity("小"));
        mTabEntities.add(new TabEntity("中"));
        mTabEntities.add(new TabEntity("大"));
        viewDataBinding.tablayout.setTabData(mTabEntities);
        mSizeSet = MySPUtilsName.getSP("txt_size_set", Integer.valueOf(1));
        // A stored value outside 0 to 2 selects no tab here, leaving the tab bar's own current
        // tab.
        if (mSizeSet == 0) {
            viewDataBinding.tablayout.setCurrentTab(0);
        } else if (mSizeSet == 1) {
            viewDataBinding.tablayout.setCurrentTab(1);
        } else if (mSizeSet == 2) {
            viewDataBinding.tablayout.setCurrentTab(2);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            textSizeSet();
            dialog.dismiss();
        } else if (v.getId() == R.id.btn_cancel) {
            dialog.dismiss();
        } else if (v.getId() == R.id.reyAll) {
            dialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void textSizeSet() {
        // Example: with 1 saved and tab 1 still current, nothing happens; choosing tab 2 saves 2
        // and restarts.
        if (viewDataBinding.tablayout.getCurrentTab() == mSizeSet) {
            return;
        }
        // The value is stored before the restart so the restarted app reads the new size.
        MySPUtilsName.saveSP("txt_size_set", viewDataBinding.tablayout.getCurrentTab());
        CustomerClient.getService().hintNew();
        SystemUtils.reStartApp(context);
    }


}
