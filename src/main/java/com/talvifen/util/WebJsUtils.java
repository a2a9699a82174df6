/*
 * Injects JavaScript into X5WebView or platform WebView instances. It reads script files into
 * "javascript:"-prefixed strings and passes each string first to JSHookAop.loadUrl, then to the
 * view's own loadUrl. There are two sources: the bundled asset www/cordova_imp.js, read through
 * the application context, and popupRule.js, found in a folder that PublicFunctions.getFile
 * resolves from a fixed relative name. For X5, the asset is handled by webJsInput and the popup
 * rule by webJsInputAfter or webJsInputFinish. The WebView overload does both steps in order. A
 * missing popup file is only logged.
 */
package com.talvifen.util;

import android.content.Context;
import android.webkit.WebView;

import com.talvifen.application.QPIApplication;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jeremyup.cordova.x5engine.X5WebView;

/**
 * Webjs方法类
 */
public class WebJsUtils {
    public static void webJsInput(X5WebView x5WebView, Context context) {
        // Any Exception from reading or loading is caught and printed. IOExceptions while reading
        // the asset are already handled inside getLocationAssetsJS.
        try {
            String url = getLocationAssetsJS("www/cordova_imp.js");
            JSHookAop.loadUrl(x5WebView, url);
            x5WebView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void webJsInputAfter(X5WebView x5WebView, Context context) {
        // The fixed name is resolved against the context by PublicFunctions.getFile, and
        // popupRule.js is expected directly inside the resulting folder.
        String fileName = "10062" + File.separator + "10062";
        String filePath = PublicFunctions.getFile(context, fileName);
        String filesPath = filePath + File.separator + "popupRule.js";
        NetWorkLogUtil.logE("本地注入的弹窗路径 webJsInput", filesPath);
        // The existence check runs before reading, so a missing file leads to no loadUrl call at
        // all, only a log entry.
        if (PublicFunctions.fileIsExists(filesPath)) {
            NetWorkLogUtil.logE("本地注入的弹窗路径 webJsInput 存在注入成功");
            String thisjson = getLocationJS(filesPath);
            JSHookAop.loadUrl(x5WebView, thisjson);
            x5WebView.loadUrl(thisjson);
        } else {
            NetWorkLogUtil.logE("本地注入的弹窗路径 webJsInput 不存在注入失败");
        }
    }

    /**
     * Does the same lookup and injection as webJsInputAfter, but wraps it in a try block. Any
     * Exception from path lookup or loading is printed instead of reaching the caller.
     */
    public static void webJsInputFinish(X5WebView x5WebView, Context context) {
        try {
            String fileName = "10062" + File.separator + "10062";
            String filePath = PublicFunctions.getFile(context, fileName);
            String filesPath = filePath + File.separator + "popupRule.js";
            NetWorkLogUtil.logE("本地注入的弹窗路径 webJsInput", filesPath);
            if (PublicFunctions.fileIsExists(filesPath)) {
                NetWorkLogUtil.logE("本地注入的弹窗路径 webJsInput 存在注入成功");
                String thisjson = getLocationJS(filesPath);
                JSHookAop.loadUrl(x5WebView, thisjson);
                x5WebView.loadUrl(thisjson);
            } else {
                NetWorkLogUtil.logE("本地注入的弹窗路径 webJsInput 不存在注入失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void webJsInput(WebView webView, Context context) {
        try {
            // The asset script is issued before the popup rule, so both loadUrl calls for the
            // bridge script come first. An exception at any step skips all the steps after it.
            String url = getLocationAssetsJS("www/cordova_imp.js");
            JSHookAop.loadUrl(webView, url);
            webView.loadUrl(url);
            String fileName = "10062" + File.separator + "10062";
            String filePath = PublicFunctions.getFile(context, fileName);
            String filesPath = filePath + File.separator + "popupRule.js";
            NetWorkLogUtil.logE("本地JS注入路径 webJsInput", filesPath);
            // If the asset injection succeeded but this file is missing, only the asset script has
            // been issued.
            if (PublicFunctions.fileIsExists(filesPath)) {
                NetWorkLogUtil.logE("本地注入的弹窗路径ForActivity webJsInput 存在注入成功");
                String thisjson = getLocationJS(filesPath);
                JSHookAop.loadUrl(webView, thisjson);
                webView.loadUrl(thisjson);
            } else {
                NetWorkLogUtil.logE("本地注入的弹窗路径ForActivity webJsInput 不存在注入失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取本地js文件，返回以 javascript: 开头的可注入内容
     */
    private static String getLocationJS(String filesPath) {
        // Reads the whole file into memory in 1 KB chunks. Calling toString() on the output stream
        // decodes the bytes with the platform default charset.
        String result = "";
        try {
            File file = new File(filesPath);
            InputStream in;
            in = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            while (true) {
                int count = in.read(buffer);
                // read returns -1 at end of file. Stopping on 0 as well ends the loop in the same
                // way.
                if (count <= 0) {
                    break;
                }
                output.write(buffer, 0, count);
            }
            result = output.toString();
            in.close();
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
            NetWorkLogUtil.logE("注入本地 离线包JS失败" + filesPath);
        }
        // The javascript: prefix makes loadUrl evaluate the text as script in the current page
        // instead of navigating to it.
        return "javascript:" + result;
    }

    /**
     * 读取assets中的js文件，返回以 javascript: 开头的可注入内容
     */
    private static String getLocationAssetsJS(String filesPath) {
        String result = "";
        try {
            // Assets come from QPIApplication's application context, so this method does not need
            // the caller's context.
            Context context = QPIApplication.getApplication();
            InputStream in;
            in = context.getAssets().open(filesPath);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            while (true) {
                int count = in.read(buffer);
                // Uses the same end condition as getLocationJS, so a count of 0 or -1 ends the
                // copy.
                if (count <= 0) {
                    break;
                }
                output.write(buffer, 0, count);
            }
            result = output.toString();
            in.close();
            output.close();
        } catch (IOException e) {
            // On failure the exception is only printed, with no extra log line, and the prefixed
            // result is still returned.
            e.printStackTrace();
        }
        return "javascript:" + result;
    }

}
