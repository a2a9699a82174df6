/*
 * Static helpers for Android UI work: showing toasts through ToastUtils, giving text buttons a
 * minimum width, reading the status bar height, limiting EditText input, setting up an immersive
 * status bar with ImmersionBar, and checking whether an app is installed. The methods keep no
 * state. Shorter overloads pass defaults to a fuller one: the one-argument setButtonStyle passes
 * 3, and the Activity-only initStatusBar finds a title bar view before calling the three-argument
 * form.
 */
package com.talvifen.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class ViewUtil {

    public static void toastMsg(Context context, int resId) {
        ToastUtils.showToast(resId);
    }

    public static void toastMsg(Context context, String msg) {
        ToastUtils.showToast(msg);
    }

    public static void toastMsg(Context context, int resId, long delay) {
        ToastUtils.showToast(resId);
    }

    public static void setButtonStyle(TextView view) {
        setButtonStyle(view, 3);
    }

    /**
     * Sets the minimum width to the width of max full-width spaces, measured with the view's own
     * Paint, plus left and right padding. Short labels then take as much room as a label of max
     * wide characters. For example, if getTextWidth reports 42 for three spaces and each side has
     * 10 px of padding, the minimum becomes 62 px. A max of zero or less leaves only the padding.
     */
    public static void setButtonStyle(TextView view, int max) {
        String str = "";
        for (int i = 0; i < max; i++) {
            str += "　";
        }
        // The int cast drops any fraction of the float width, so 61.8 becomes 61.
        int w = (int) (PublicFunctions.getTextWidth(view.getPaint(), str)
                + view.getPaddingLeft() + view.getPaddingRight());

        // 设置最小宽度
        view.setMinimumWidth(w);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // The dimension is looked up by name in the platform's resources. If it is not found, the
        // id is 0 and getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public static void setEditTextMaxLength(EditText editText, int maxLength) {
        // setFilters replaces the whole filter array, so any filters already set on the field are
        // dropped.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * 导入沉浸式支持库以后，对于标题的处理就是一个头疼的问题。有的时候标题栏可能是由多个View组成的， 或者是使用ImageView或带背景的Layout等情况。
     * 这里取内容布局中的标题栏View，然后调用titleBar(View view)方法使用标题栏。
     */
    public static void initStatusBar(Activity activity, int statusBarColor) {
        // The first child of the content frame is the inflated layout root. If the root is a
        // ViewGroup, its own first child is used as the title bar. If the root is a plain View,
        // that view is passed. If the content frame has no children, null is passed.
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        View view = contentView.getChildAt(0);
        if (view != null && view instanceof ViewGroup) {
            ViewGroup rootView = (ViewGroup) view;
            // 取根布局的第一个子View作为标题栏
            view = rootView.getChildAt(0);
        }
        initStatusBar(activity, view, statusBarColor);
    }

    public static void initStatusBar(Activity activity, View titleBarView, int statusBarColor) {
        // Always asks for dark status-bar icons; only the Fragment overload lets the caller
        // choose.
        ImmersionBar.with(activity)
                .statusBarDarkFont(true)
                .statusBarColor(statusBarColor)
                .titleBar(titleBarView)
                .fitsSystemWindows(true)    //使用该属性,必须指定状态栏颜色
                .init();
    }

    public static void initStatusBar(Fragment fragment, View titleBarView, int statusBarColor) {
        initStatusBar(fragment, titleBarView, statusBarColor, true);
    }

    /**
     * The three-argument Fragment overload calls this with dark font set to true.
     */
    public static void initStatusBar(Fragment fragment, View titleBarView, int statusBarColor, boolean statusBarDarkFont) {
        ImmersionBar.with(fragment)
                .statusBarDarkFont(statusBarDarkFont)
                .statusBarColor(statusBarColor)
                .titleBar(titleBarView)
                .fitsSystemWindows(true)    //使用该属性,必须指定状态栏颜色
                .init();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        // Returns true at the first exact match in the scan. A null package list skips the loop,
        // and the list check at the end returns false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
                if (pn.equals(packageName)) {
                    return true;
                }
            }
        }
        return pName.contains(packageName);
    }

    public static boolean isAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // A non-null result means some installed activity handles a VIEW intent for this
        // custom-scheme URI. Any app that registers the scheme therefore counts.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }
}
