/*
 * Starts the app's libraries and resets stored flags at launch, all against the Application passed
 * to the constructor. preInit does the light work: toast setup and analytics pre-init. init then
 * runs the full sequence in a fixed order. Several of its steps catch and print their own errors,
 * so a failure there does not stop the rest. initParma separately clears session values such as
 * cookies and dialog flags. The image disk cache location comes from QPIConstants.CACHE_DIR, so
 * that path has to be set before init runs.
 */
package com.talvifen.application.app;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.didichuxing.doraemonkit.DoKit;
import com.talvifen.admanage.AdClient;
import com.talvifen.application.QPIApplication;
import com.talvifen.baidu.BaiduClient;
import com.talvifen.faceplatform.FaceUtil;
import com.talvifen.net.RetrofitNetUtil;
import com.talvifen.rtc.RtcClient;
import com.talvifen.tencent.TencentAdClient;
import com.talvifen.util.BuglyUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.sp.MySPUtilsName;
import com.hjq.toast.ToastClient;
import com.evrador.easyphotos.EasyPhotoService;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.selnedor.utility.Log;
import com.melvirex.umeng.UmengUtil;
import com.sensorsdata.analytics.android.sdk.SensorsUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class AppInit {

    private Application application;

    public AppInit(Application application) {
        this.application = application;
    }

    public void initParma() {
        // Resets stored session values to defaults: empty cookies, no pending update or notice
        // dialog, and a background time of 0.
        MySPUtilsName.saveSP("COOKIES", "");
        MySPUtilsName.saveSP("h5_updata_tag", false);
        MySPUtilsName.saveSP("app_bg_time", 0L);
        MySPUtilsName.saveSP("app_update_dialog_isshow", false);
        MySPUtilsName.saveSP("ad_is_notice_show", false);
    }

    /**
     * 预初始化参数
     */
    public void preInit() {
        NetWorkLogUtil.logE("-----------预初始化开始-----------");
        // app_bg_time is reset here too, so code reading it sees 0 even if only preInit has run.
        MySPUtilsName.saveSP("app_bg_time", 0L);
        initToast();
        preInitUM();
        NetWorkLogUtil.logE("-----------预初始化结束-----------");
    }

    private void preBugly() {
        // Each launch gives the crash reporter a fresh random device id. This runs before
        // initCrash, so the id and model are in place when crash reporting is set up.
        CrashReport.setDeviceId(application, PublicFunctions.getRandomUUID());
        CrashReport.setDeviceModel(application, "torbetro_android");
    }

    private void preInitUM() {
        UmengUtil.preInitSdk(application);
    }

    /**
     * 初始化
     */
    public void init() {
        // initImageUtils reads QPIConstants.CACHE_DIR at this point, so a later change to that
        // path does not move the image cache.
        initWindow();
        initDialog();
        initImageUtils();
        preBugly();
        initBaseInfo();
        initRetrofit();
        initAdManager();
        initTBS();
        initPush();
        initCrash();
        initBaiduMap();
        initFaceUtils();
        initUM();
        initSenCe();
        initDiDiDoKit();
        initRTCJoiner();
        AutoSizeUtils.autoSizeInit(QPIApplication.getApplication());//屏幕适配初始化
        TencentAdClient.getClient().init();//腾讯广告初始化
    }

    private void initRTCJoiner() {
        RtcClient.getService().init(QPIApplication.getApplication());//RTC加入房间组件
    }

    private void initBaseInfo() {
        //是否小区维修权限
        MySPUtilsName.saveSP("user_customer_permission", false);
        // Message counters start hidden and at 0 on every init.
        MySPUtilsName.saveSP("show_msg_count", false);
        MySPUtilsName.saveSP("home_msg_count", 0);
    }

    private void initWindow() {
        try {
            // With scaledDensity equal to density, 1sp equals 1dp. At density 3.0, for example,
            // 14sp text is 42px whatever the system font size.
            DisplayMetrics dm = application.getResources().getDisplayMetrics();

            // 屏幕适配：字体缩放密度与屏幕密度保持一致，系统字体大小设置不再生效
            dm.scaledDensity = dm.density;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initDialog() {
        try {
            closeAndroidPDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initTBS() {
        try {
            // Stored as false before the engine starts, so readers see false until the callback
            // reports success. A failed load stores false again.
            MySPUtilsName.saveSP("onViewInitFinished", false);
            QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean arg0) {
                    //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                    Log.d("app", " onViewInitFinished is " + arg0);
                    MySPUtilsName.saveSP("onViewInitFinished", arg0);
                }

                @Override
                public void onCoreInitFinished() {
                    Log.d("app", " onCoreInitFinished");
                }
            };

            QbSdk.initX5Environment(application, callback);
            HashMap<String, Object> map = new HashMap<>();
            map.put("use_speedy_classloader", true);
            map.put("use_dexloader_service", true);
            QbSdk.initTbsSettings(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPush() {
        UmengUtil.initSDK(application);
    }

    public static boolean isDebug() {
        // Always false, so any branch guarded by it never runs.
        return false;
    }

    private void initCrash() {
        try {
            CrashHandler crashHandler = CrashHandler.getInstance();
            // 注册crashHandler
            crashHandler.init(application);
            //设置bugly异常上传
            BuglyUtil.initBuglyCrashSet(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initImageUtils() {
        imageLoaderInit(application);
        // Hands the application to the photo picker service after the image loader is configured.
        EasyPhotoService.getService().setApplication(application);
    }

    /**
     * 百度地图初始化
     */
    private void initBaiduMap() {
        try {
            BaiduClient.getClient().init(application);
        } catch (Exception e) {
            e.printStackTrace();
            NetWorkLogUtil.logE(e.getMessage());
        }
    }

    /**
     * 人脸识别
     */
    private void initFaceUtils() {
        FaceUtil.getClient().initSDK(application);
    }

    /**
     * 神策初始化
     */
    public void initSenCe() {
        SensorsUtil.initSensorsDataSDK(application);
    }

    private void initRetrofit() {
        RetrofitNetUtil.init(application);
    }

    /**
     * 自定义toast初始化
     */
    private void initToast() {
        ToastClient.getClient().init(application);
    }

    /**
     * 端掉android p版本后台限制显示弹出框
     */
    private void closeAndroidPDialog() {
        try {
            // Each reflective step has its own try, so a failure looking up the parser class does
            // not skip the ActivityThread step.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class clazz = Class.forName("android.app.ActivityThread");

            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // currentActivityThread is static, so invoke takes null and returns the running
            // instance whose field is set next.
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initUM() {
    }

    private void imageLoaderInit(Context context) {
        try {
            // The disk cache lives in the folder StorageUtils resolves from CACHE_DIR for this
            // context.
            File cache = StorageUtils.getOwnCacheDirectory(context,
                    QPIConstants.CACHE_DIR);
            // Thread priority is NORM_PRIORITY - 2 = 3. The memory cache is 8 * 1024 * 1024 =
            // 8,388,608 bytes, and the disk size is 50 * 1024 * 1024 = 52,428,800 bytes. LIFO
            // means the most recently requested image loads first.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                    context)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .writeDebugLogs()
                    .memoryCacheSize(8 * 1024 * 1024)
                    .diskCacheSize(50 * 1024 * 1024)
                    .diskCache(new UnlimitedDiscCache(cache))
                    .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                    .build();
            // Configures the shared ImageLoader instance. If building the configuration throws,
            // init is never reached and the error is only printed.
            ImageLoader.getInstance().init(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化广告管理器
     */
    private void initAdManager() {
        AdClient.getInstance().init();
    }

    /**
     * 滴滴测试工具
     */
    private void initDiDiDoKit() {
        // Builds the debug toolkit on every launch. isDebug is not consulted here.
        new DoKit.Builder(application)
                .productId("")
                .build();
    }
}
