/*
 * Callbacks for a hosting page: control the title bar's visibility, title and right buttons, the
 * back button and its script, and show parameter or token alerts.
 */
package com.talvifen.cordova;

public interface CordovaListener {
	void onBackKeyDown();

	void setNavigationBarHidden(boolean isHide);

	void setNavigationRightButtons(String data);

	void cleanNavigationRightButton();

	void setNavigationItemTitle(String title, boolean hasAnimaiton);

	/**
	 * 设置是否隐藏返回按钮
	 */
	void setBackButtonHidden(boolean isHidden);

	/**
	 * 设置返回按钮点击时调用的js方法
	 */
	void setBackButtonAction(String action);

	// ==== 以下是提示信息

	void showParamInvalidAlert(String code);

	void showTokenInvalidAlert();

}
