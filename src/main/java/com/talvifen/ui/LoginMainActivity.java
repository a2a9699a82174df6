/*
 * Shows the login screen with two tabs that swap between a phone-login view and an account-login
 * view. It keeps any push-message bundle from the launching intent so LoginUtils.doLogin can
 * forward it to the main screen. The base class drives setup through getBundleArgs,
 * getContentViewId and initTitleView, and the model and result callbacks are left empty.
 */
package com.talvifen.ui;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talvifen.base.mvc.view.BaseMVCActivity;
import com.talvifen.base.mvvm.model.BaseMVVMModel;
import com.talvifen.base.mvvm.model.ErrorResult;
import com.talvifen.base.mvvm.model.PageResult;
import com.talvifen.ui.entity.TabEntity;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.leaf.library.StatusBarUtil;

import java.util.ArrayList;

import torbetro.yongsheng.com.R;
import torbetro.yongsheng.com.databinding.ActivityLoginMainBinding;

public class LoginMainActivity extends BaseMVCActivity<ActivityLoginMainBinding> {

	private String[] mTab;
	/**
	 * Stays null unless the intent extras contain the key pushMsg, and getPushMsg returns it as
	 * is, so callers must accept null.
	 */
	private Bundle pushMsg;
	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

	@Override
	protected void getBundleArgs() {
		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("pushMsg")) {
			pushMsg = intent.getBundleExtra("pushMsg");
		}
	}

	public Bundle getPushMsg() {
		return pushMsg;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_login_main;
	}

	@Override
	protected void initTitleView() {
		StatusBarUtil.setColor(mActivity, ContextCompat.getColor(this, R.color.color_35));
		StatusBarUtil.setDarkMode(mActivity);

		// Tab titles come from two string resources, and their order fixes the positions that
		// tabSelect checks, with index 0 being the phone view.
		mTab = new String[]{mActivity.getString(R.string.txt_hint4),
				mActivity.getString(R.string.txt_hint5)};
		//添加选项卡
		for (int i = 0; i < mTab.length; i++) {
			mTabEntities.add(new TabEntity(mTab[i]));
		}
		viewDataBinding.tablayout.setTabData(mTabEntities);
		viewDataBinding.tablayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				tabSelect(position);
			}

			@Override
			public void onTabReselect(int position) {

			}
		});


	}


	/**
	 * Any position other than 0 shows the account view, so a third tab would also land there.
	 */
	private void tabSelect(int position) {
		if (position == 0) {
			viewDataBinding.viewLoginPhone.setVisibility(View.VISIBLE);
			viewDataBinding.viewLoginAccount.setVisibility(View.GONE);
		} else {
			viewDataBinding.viewLoginPhone.setVisibility(View.GONE);
			viewDataBinding.viewLoginAccount.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initModel() {

	}

	@Override
	protected void initView() {

	}



	@Override
	protected void destroyData() {

	}

	@Override
	public void onSuccessResult(BaseMVVMModel model, Object o, String msg, PageResult... pageResult) {

	}

	@Override
	public void onFailResult(BaseMVVMModel model, ErrorResult errorResult) {

	}


}
