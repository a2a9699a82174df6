/*
 * Acts as a process-wide helper for two jobs: turning raw JSON strings or already-parsed objects
 * into typed beans through one lazily built Gson, and querying the device's connectivity through
 * ConnectivityManager. The conversion methods share the gson field and an optional global error
 * listener, set with setGsonErrorBack. That listener hears about a JsonSyntaxException before any
 * per-call callback does. The connectivity methods keep no state: each takes a Context and reads
 * the network at call time.
 */
package com.network.retrofit.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.ObjectTypeAdapter;
import com.network.retrofit.net.callback.ErrorCallBack;
import com.network.retrofit.net.callback.GsonErrorBack;
import com.network.retrofit.utils.gson.DataTypeAdaptor;
import com.network.retrofit.utils.gson.GsonErrorBean;
import com.network.retrofit.utils.gson.MapTypeAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class NetWorkBaseUtil {

    /**
     * Built on the first getGson call with DataTypeAdaptor registered, then reused by every
     * conversion in this class.
     */
    private Gson gson;
    /**
     * Optional global listener for parse failures; while null, failures reach only the per-call
     * callbacks.
     */
    private GsonErrorBack gsonErrorBack = null;
    /**
     * 获取单例  静态内部类实现单例
     */
    public static NetWorkBaseUtil getInstance() {
        return InstanceHolder.instance;
    }
    /**
     * 单例--静态内部类实现
     */
    private static class InstanceHolder {
        /**
         * The holder class is initialised only on the first getInstance call, and the JVM runs
         * class initialisation once, so the instance is created lazily without explicit locking.
         */
        private static NetWorkBaseUtil instance = new NetWorkBaseUtil();
    }

    /**
     * Returns this so the call can be chained straight after getInstance().
     */
    public NetWorkBaseUtil setGsonErrorBack(GsonErrorBack gsonErrorBack) {
        this.gsonErrorBack = gsonErrorBack;
        return this;
    }

    /**
     * 获取Gson
     */
    public Gson getGson() {
        // The first call builds and stores the instance; later calls return the stored one.
        if (gson == null) {
            gson = initDataTypeGson();
        }
        return gson;
    }

    /**
     * 创建注册了 DataTypeAdaptor 的 Gson
     */
    private Gson initDataTypeGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(DataTypeAdaptor.FACTORY);
        // Assigns the field as well as returning it, so getGson's own assignment stores the same
        // object.
        gson = gsonBuilder.create();
        return gson;
    }

    /**
     * 通过反射用 MapTypeAdapter 替换 Gson 默认的 ObjectTypeAdapter
     */
    private Gson initSpecialTypeGson()  {
        Gson gson = new GsonBuilder().create();
        try {
            // Gson keeps its adapter factories in a private field that holds an unmodifiable list.
            // Reflection reaches the backing list inside the Collections$UnmodifiableList wrapper
            // and edits it in place.
            Field factories = Gson.class.getDeclaredField("factories");
            factories.setAccessible(true);
            Object o = factories.get(gson);
            Class<?>[] declaredClasses = Collections.class.getDeclaredClasses();
            for (Class c : declaredClasses) {
                if ("java.util.Collections$UnmodifiableList".equals(c.getName())) {
                    Field listField = c.getDeclaredField("list");
                    listField.setAccessible(true);
                    List<TypeAdapterFactory> list = (List<TypeAdapterFactory>) listField.get(o);
                    // Replacing at the same index keeps MapTypeAdapter where Gson looks for plain
                    // Object values. If ObjectTypeAdapter.FACTORY is absent, indexOf gives -1, set
                    // throws, and the catch returns the Gson with its default factories.
                    int i = list.indexOf(ObjectTypeAdapter.FACTORY);
                    list.set(i, com.network.retrofit.utils.gson.MapTypeAdapter.FACTORY);
                    break;
                }
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
        return gson;
    }


    /**
     * 统一转换数据实体对象
     */
    public <T> T transGsonData(Object object, Class<T> classOfT, ErrorCallBack... errorCallBack) {
        T t;
        try {
            // A String is parsed as JSON directly. Any other object, such as a Map from an earlier
            // parse, is serialized to JSON and then parsed again into classOfT.
            if (object instanceof String) {
                t = getGson().fromJson((String) object, classOfT);
            } else {
                t = getGson().fromJson(getGson().toJson(object), classOfT);
            }
        } catch (JsonSyntaxException jse) {
            // Only JsonSyntaxException is handled. The global listener gets the exception, the
            // source object and the target class name, then only the first varargs callback is
            // told, and null is returned. With no callbacks passed the array is empty, so that
            // step is skipped.
            jse.printStackTrace();
            if (gsonErrorBack != null) {
                gsonErrorBack.errorBack(new GsonErrorBean(jse, object, classOfT.getName()));
            }
            if (errorCallBack != null && errorCallBack.length != 0) {
                errorCallBack[0].errorBack(jse);
            }
            t = null;
        }
        return t;
    }

    /**
     * 统一转换数据实体对象--针对有泛型数据
     */
    public  <T> T transGsonDataType(Object object, Type type, ErrorCallBack... errorCallBack) {
        T t;
        try {
            // Uses the same two paths as transGsonData but takes a Type, so generic targets such
            // as a parameterized list can be read.
            if (object instanceof String) {
                t = getGson().fromJson((String) object, type);
            } else {
                t = getGson().fromJson(getGson().toJson(object), type);
            }
        } catch (JsonSyntaxException jse) {
            jse.printStackTrace();
            if (gsonErrorBack != null) {
                // Type.getTypeName exists only from API 28, so older devices report a fixed
                // placeholder name instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                    gsonErrorBack.errorBack(new GsonErrorBean(jse,object,"type="+type.getTypeName()));
                }else {
                    gsonErrorBack.errorBack(new GsonErrorBean(jse,object,"type=otherType"));
                }
            }
            if (errorCallBack!=null&&errorCallBack.length!=0){
                errorCallBack[0].errorBack(jse);
            }
            t = null;
        }
        return t;
    }



    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // From API 23 the active network's capabilities are read, and any non-null result
            // counts as connected without a check for validated internet access.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (connectivityManager != null) {
                    NetworkCapabilities network = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                    if (network != null) {
                        Log.e("------------有网络", "有网络");
                        return true;
                    } else {
                        Log.e("------------没有网络", "没有网络");
                        return false;
                    }
                }
            } else {
                // 低版本使用 getActiveNetworkInfo 判断
                NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    return mNetworkInfo.isAvailable();
                }
            }
        }
        // Reached for a null context, or on API 23+ when the manager is null.
        return false;
    }


    public boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Looks up the Wi-Fi network entry directly, so it reports Wi-Fi availability even
            // when another network is the active one.
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public boolean isMobileConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mMobileNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mMobileNetworkInfo != null) {
                return mMobileNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Returns the ConnectivityManager TYPE_ constant of the active network, e.g. TYPE_WIFI.
     * Returns -1 when there is no context, no active network, or the network is not available.
     */
    public int getConnectedType(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                return mNetworkInfo.getType();
            }
        }
        return -1;
    }



    /**
     * 检测当前打开的网络类型
     *
     * @return 0：没有网络 1：WIFI网络 2、3：移动网络
     */
    public int getAPNType(Context context) {
        // These codes differ from NetWorkPowerLevelUtils.getApnType. Here mobile is 2 only for
        // non-roaming UMTS and 3 for every other mobile case, and active types other than Wi-Fi or
        // mobile stay 0.
        int netType = 0;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return netType;
        }
        int nType = activeNetInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = activeNetInfo.getSubtype();
            TelephonyManager mTelephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    && !mTelephony.isNetworkRoaming()) {
                netType = 2;
            } else {
                netType = 3;
            }
        }
        NetWorkLogUtil.logE("当前网络类型:" + netType);
        return netType;
    }

    public boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network's type is compared, so a Wi-Fi link that is up but not active
        // gives false.
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
    }

    public void openSetting(Activity activity) {
        // Targets the settings app's wireless screen by explicit component. Request code 0 is what
        // the activity's onActivityResult receives when the user returns.
        Intent intent = new Intent("/");
        ComponentName componentName = new ComponentName("com.android.settings",
                "com.android.settings.WirelessSettings");
        intent.setComponent(componentName);
        intent.setAction("android.intent.action.VIEW");
        activity.startActivityForResult(intent, 0); // 打开设置界面
    }

}
