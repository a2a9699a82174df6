/*
 * Requests runtime permissions through XXPermissions for one held activity and reports the result
 * to a callback. Both checkPermission variants first build a readable label from the permission
 * array, which they use in denial toasts. On a full grant they try to create a directory from the
 * stored "userAccount" value and then call back. On permanent denial they show a toast and, after
 * a timer set to 2, open the permission settings screen. The Boolean variant also reports false on
 * denial and can skip that settings jump.
 */
package com.talvifen.util.permission;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.talvifen.application.app.AppFileUtil;
import com.talvifen.util.IPubBack;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaTimerCall;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.qq.e.R;

import java.util.List;

public class XCheckPermissionUtils{
	/**
	 * Used for the request, for string lookups and for the settings jump, so it must not be null.
	 */
	private Activity mActivity;
	private final String TAG = getClass().getSimpleName();
	public XCheckPermissionUtils(Activity activity) {
		mActivity = activity;
	}
	/**
	 * back.back() runs only when all permissions are granted; a partial grant or a denial never
	 * calls back, so the caller cannot see a failure here.
	 */
	public void checkPermission(String[] permissionName, final IPubBack.iBack back) {
		final String strPermissionName = getPermissionName(permissionName);
		NetWorkLogUtil.logE(TAG, strPermissionName);

		XXPermissions.with(mActivity).permission(permissionName).request(new OnPermissionCallback() {
			@Override
			public void onGranted(List<String> permissions, boolean all) {
				if(all) {
					NetWorkLogUtil.logE(TAG, "获取权限成功");
					// A failure to create the directory is printed and swallowed, so it never
					// stops the callback.
					try {
						AppFileUtil.fileDirCreate(MySPUtilsName.getSP("userAccount",""));
					} catch (Exception e) {
						e.printStackTrace();
					}
					back.back();
				} else {
					NetWorkLogUtil.logE(TAG, "获取权限成功，部分权限未正常授予："+permissions.toString());
				}
			}

			@Override
			public void onDenied(List<String> permissions, boolean never) {
				NetWorkLogUtil.logE("失败权限:"+permissions.toString());
				if(never) {
					ToastUtils.showToast("请找到" + mActivity.getResources().getString(R.string.app_name) + ",手动授予" + strPermissionName + "权限,否则无法正常使用后续功能");
					// The settings jump is deferred through RxJavaTimerCall with a time of 2, and
					// doTask calls stop() before jumping.
					new RxJavaTimerCall() {
						@Override
						public void doTask() {
							stop();
							//跳转到该权限列表界面
							XXPermissions.startPermissionActivity(mActivity, permissions);
						}
					}.setmTime(2).start();

				} else {
					ToastUtils.showToast("获取权限失败,请允许" + strPermissionName + "权限,否则无法正常使用后续功能");
				}
			}
		});
	}
	/*
	 * 检查权限
	 */
	public void checkPermission(String[] permissionName, final IPubBack.backParams<Boolean> back, boolean... isGoPermissionSet ) {
		// Reports back.back(true) on a full grant and back.back(false) on a denial. The optional
		// isGoPermissionSet flag controls the settings jump after a permanent denial.
		final String strPermissionName = getPermissionName(permissionName);
		NetWorkLogUtil.logE("strPermissionName", strPermissionName);

		XXPermissions.with(mActivity).permission(permissionName).request(new OnPermissionCallback() {
			@Override
			public void onGranted(List<String> permissions, boolean all) {
				if(all) {
					NetWorkLogUtil.logE(TAG, "获取权限成功");
					try {
						AppFileUtil.fileDirCreate(MySPUtilsName.getSP("userAccount",""));
					} catch (Exception e) {
						e.printStackTrace();
					}
					back.back(true);
				} else {
					// A partial grant only logs here; back is not called from this branch.
					NetWorkLogUtil.logE(TAG, "获取权限成功，部分权限未正常授予");
				}
			}

			@Override
			public void onDenied(List<String> permissions, boolean never) {
				NetWorkLogUtil.logE("失败权限:"+permissions.toString());
				if(never) {
					ToastUtils.showToast("请找到" + mActivity.getString(R.string.app_name) + ",手动授予" + strPermissionName + "权限");
					// Passing false as the first flag returns before the final back(false), so it
					// skips both the jump and the callback. Example: checkPermission(perms, cb,
					// false) with a permanent denial shows only the toast.
					if(isGoPermissionSet != null && isGoPermissionSet.length != 0){
						if(isGoPermissionSet[0] == false){
							return;
						}
					}
					// 直接跳转到该权限列表界面
					new RxJavaTimerCall() {
						@Override
						public void doTask() {
							stop();
							//跳转到该权限列表界面
							XXPermissions.startPermissionActivity(mActivity, permissions);
						}
					}.setmTime(2).start();
				} else {
					ToastUtils.showToast("获取权限失败,请允许" + strPermissionName + "权限");
				}
				// Runs right away, before the delayed settings jump starts, on every denial path
				// except the early return.
				back.back(false);
			}
		});
	}

	/*
	 * 权限名称判断
	 */
	private String getPermissionName(String[] permissionName){
		// Joins the labels with 和 and skips any label the result already contains. Example:
		// CAMERA, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION gives "<相机>", then "<相机>和<位置>", and
		// the second "<位置>" is skipped. An unknown permission maps to "", which every string
		// contains, so it adds nothing.
		String strPermission = "";
		for (String permission : permissionName) {
			String permStrName = strPermissionName(permission);
			if (TextUtils.isEmpty(strPermission)){
				strPermission = strPermission + permStrName;
			} else {
				if (!strPermission.contains(permStrName)) {
					strPermission = strPermission + "和" + permStrName;
				}
			}
		}

		return strPermission;
	}

	/*
	 * 提示的权限名称
	 */
	private String strPermissionName(String permission) {
		// Several permissions share one label, so they merge into a single entry when joined; any
		// permission not listed here yields "".
		String permStrName ;
		switch (permission) {
			case Manifest.permission.CAMERA:
				permStrName = "<相机>";
				break;
			case Manifest.permission.ACCESS_COARSE_LOCATION:
				permStrName = "<位置>";
				break;
			case Manifest.permission.ACCESS_FINE_LOCATION:
				permStrName = "<位置>";
				break;
			case Manifest.permission.RECORD_AUDIO:
				permStrName = "<录音>";
				break;
			case Manifest.permission.WRITE_EXTERNAL_STORAGE:
				permStrName = "<存储>";
				break;
			case Manifest.permission.READ_EXTERNAL_STORAGE:
				permStrName = "<存储>";
				break;
			case Manifest.permission.CALL_PHONE:
				permStrName = "<拨打电话>";
				break;
			case Manifest.permission.READ_LOGS:
				permStrName = "<获取手机信息>";
				break;
			case Manifest.permission.READ_PHONE_STATE:
				permStrName = "<获取手机信息>";
				break;
			case Manifest.permission.SYSTEM_ALERT_WINDOW:
				permStrName = "<后台弹出界面>";
				break;
			case Manifest.permission.GET_ACCOUNTS:
				permStrName = "<访问手机账户>";
				break;
			default:
				permStrName = "";
		}
		return permStrName;
	}

}
