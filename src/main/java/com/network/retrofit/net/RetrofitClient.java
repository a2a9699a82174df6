/*
 * Process-wide holder for Retrofit settings that builds typed API proxies and supplies RxJava
 * scheduler transformers. Callers chain init, setOkHttpClient, setBaseUrl and setDebug on the
 * single instance from getService, then ask for services. instanceRetrofitGson and
 * instanceRetrofitXml lazily create one builder each and reuse it, while instanceRetrofit builds a
 * fresh one on every call. A base URL passed per call overrides the stored one. rxConfig runs work
 * on the io scheduler and delivers results on the Android main thread; rxConfigFileDown keeps both
 * on io.
 */
package com.network.retrofit.net;

import android.app.Application;
import android.text.TextUtils;

import com.network.retrofit.net.okhttp.OkHttpUtil;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.trello.rxlifecycle3.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class RetrofitClient {

    private static String TAG = "RetrofitClient";

    private static String TAGXML = "RetrofitClientXML";

    /**
     * Used as the client for new builders when set; otherwise getOkHttpClient fills it from
     * OkHttpUtil using the stored application.
     */
    private OkHttpClient okHttpClient;
    private String baseUrl;
    private boolean isDebug = true;
    private Application application;

    /**
     * Each is created on first use by its instance method and then reused, so the client chosen at
     * that first call stays with the builder even if setOkHttpClient is called later.
     */
    private Retrofit.Builder retrofitBuilderGson;
    private Retrofit.Builder retrofitBuilderXML;

    private static class RetrofitClientHolder {
        private static RetrofitClient instance = new RetrofitClient();
    }

    private static RetrofitClient getInstance() {
        return RetrofitClientHolder.instance;
    }

    public static RetrofitClient getService() {
        return getInstance();
    }

    public RetrofitClient init(Application application) {
        this.application = application;
        return this;
    }

    public RetrofitClient setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }

    public RetrofitClient setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public RetrofitClient setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    /**
     * Replaces the stored client with the one from OkHttpUtil on every call, overwriting any
     * client set through setOkHttpClient.
     */
    public OkHttpClient getOkHttpClient() {
        okHttpClient = OkHttpUtil.getInstance().getOkHttpClient(application);
        return okHttpClient;
    }

    public boolean getDebug() {
        return isDebug;
    }

    /**
     * Only the first vararg element is used as a per-call base URL. Because the builder is shared,
     * the URL set here stays on it until the next call overwrites it.
     */
    public <T> T instanceRetrofitGson(final Class<T> mClass, String... mBaseUrl) {
        try {
            if (null == retrofitBuilderGson) {
                retrofitBuilderGson = new Retrofit.Builder().client(null == okHttpClient ? getOkHttpClient() : okHttpClient)
                        // RxJava2 声明
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        // json 解析器
                        .addConverterFactory(GsonConverterFactory.create());
            }

            // Resolution order: the explicit argument, then the stored baseUrl, else an empty
            // string after logging. Retrofit's baseUrl rejects the empty string, and the catch
            // below rethrows that as a RuntimeException.
            String url = "";
            if (null != mBaseUrl && mBaseUrl.length != 0) {
                url = mBaseUrl[0];
            } else if (!TextUtils.isEmpty(baseUrl)) {
                url = baseUrl;
            } else {
                NetWorkLogUtil.logE(TAG, "没有设置baseUrl，请先设置");
            }
            NetWorkLogUtil.logE(TAG, "baseUrl:" + url);
            retrofitBuilderGson.baseUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            NetWorkLogUtil.logE("RetrofitClient创建异常", e.toString());
            throw new RuntimeException(e);
        }
        // A new Retrofit is built from the shared builder on each call, so the returned proxy is
        // bound to the URL set just above.
        return retrofitBuilderGson.build().create(mClass);
    }

    /**
     * xml parse
     */
    public <T> T instanceRetrofitXml(final Class<T> mClass, String... mBaseUrl) {
        // Same flow as instanceRetrofitGson, but with its own cached builder that parses bodies
        // with SimpleXml, so Gson and XML services keep separate base URLs and converters.
        try {
            if (null == retrofitBuilderXML) {
                retrofitBuilderXML = new Retrofit.Builder().client(null == okHttpClient ? getOkHttpClient() : okHttpClient)
                        // RxJava2 声明
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        // xml 解析器
                        .addConverterFactory(SimpleXmlConverterFactory.create());
            }

            String url = "";
            if (null != mBaseUrl && mBaseUrl.length != 0) {
                url = mBaseUrl[0];
            } else if (!TextUtils.isEmpty(baseUrl)) {
                url = baseUrl;
            } else {
                NetWorkLogUtil.logE(TAGXML, "没有设置baseUrl，请先设置");
            }
            NetWorkLogUtil.logE(TAGXML, "baseUrl:" + url);
            retrofitBuilderXML.baseUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            NetWorkLogUtil.logE(TAGXML + "创建异常", e.toString());
            throw new RuntimeException(e);
        }
        return retrofitBuilderXML.build().create(mClass);
    }

    public enum ParmaType {
        TYPE_GSON,
        TYPE_XML;
    }


    /**
     * A new builder is made on each call, and the okHttpClient parameter, not the stored field,
     * picks the client; null falls back to getOkHttpClient. A null type leaves no builder, so the
     * baseUrl call throws NullPointerException. There is no catch here, so failures reach the
     * caller as thrown.
     */
    public <T> T instanceRetrofit(final Class<T> mClass, OkHttpClient okHttpClient, ParmaType type, String... mBaseUrl) {
        Retrofit.Builder retrofitBuilder = null;
        if (type == ParmaType.TYPE_GSON) {
            retrofitBuilder = new Retrofit.Builder().client(null == okHttpClient ? getOkHttpClient() : okHttpClient)
                    // RxJava2 声明
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    // json 解析器
                    .addConverterFactory(GsonConverterFactory.create());
        } else if (type == ParmaType.TYPE_XML) {
            retrofitBuilder = new Retrofit.Builder().client(null == okHttpClient ? getOkHttpClient() : okHttpClient)
                    // RxJava2 声明
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    // xml 解析器
                    .addConverterFactory(SimpleXmlConverterFactory.create());
        }
        String url = "";
        if (null != mBaseUrl && mBaseUrl.length != 0) {
            url = mBaseUrl[0];
        } else if (!TextUtils.isEmpty(baseUrl)) {
            url = baseUrl;
        } else {
            NetWorkLogUtil.logE(TAG, "没有设置baseUrl，请先设置");
        }
        NetWorkLogUtil.logE(TAG, "baseUrl:" + url);
        retrofitBuilder.baseUrl(url);
        return retrofitBuilder.build().create(mClass);
    }


    /**
     * Apply with compose. The lifecycle transformer is composed last, after the scheduler switch,
     * so it can end the stream when the bound lifecycle ends.
     */
    public static <UD> ObservableTransformer<UD, UD> rxConfig(final LifecycleTransformer lifecycleTransformer) {
        ObservableTransformer<UD, UD> upstream = new ObservableTransformer<UD, UD>() {
            @Override
            public ObservableSource<UD> apply(Observable<UD> upstream) {
                if (null == lifecycleTransformer) {
                    return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                }else {
                    return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(lifecycleTransformer);
                }
            }
        };
        return upstream;
    }

    /**
     * Observation also stays on io, so download callbacks that write to disk run off the main
     * thread.
     */
    public static <UD> ObservableTransformer<UD, UD> rxConfigFileDown(final LifecycleTransformer lifecycleTransformer) {
        ObservableTransformer<UD, UD> upstream = new ObservableTransformer<UD, UD>() {
            @Override
            public ObservableSource<UD> apply(Observable<UD> upstream) {
                if (null == lifecycleTransformer) {
                    return upstream.subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
                }else {
                    return upstream.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).compose(lifecycleTransformer);
                }
            }
        };
        return upstream;
    }


}
