/*
 * Implements double-press-to-exit for the back button by comparing each press time with the
 * previous one.
 */
package com.talvifen.ui.main;

import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;

import torbetro.yongsheng.com.R;

public class HomeMainUtils {
	
	/**
	 * Static, so the last press time is shared by every caller for the life of the process.
	 */
	private static String lastExitTime;

	/**
	 * 
	 * @descrption 1秒内连续两次点击返回时返回true,否则提示用户再次点击退出
	 */
	public static boolean onBtnBackPressed() {
		String currentTime = PublicFunctions.getCurrentTime();
		// True only when an earlier press exists and calculateDiffTime, asked for seconds, reports
		// 1 or less between the two times.
		boolean result = !PublicFunctions.isStringNullOrEmpty(lastExitTime)
				&& PublicFunctions.calculateDiffTime(
						lastExitTime, currentTime, "second") <= 1;
		// Updated on every press, so a third press is compared with the second, not the first.
		lastExitTime = currentTime;
		if (!result) {
			// 点击返回时,提示操作
			ToastUtils.showToast(R.string.exit_confirm);
		}
		return result;
	}
}
