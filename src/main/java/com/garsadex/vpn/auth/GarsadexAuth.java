/*
 * Java front end for a native VPN client loaded from the auth_forward library. Each public
 * operation calls a native method with isNb set to false, and the boolean methods report success
 * when the native call returns zero. init must run on the main thread with a non-null delegate; it
 * stores the context, the delegate and a main-thread Handler, then calls garsadexHook. Native code
 * reports login results and random codes through the static vpnCallback and vpnRndCodeCallback,
 * which post Messages to that handler so the delegate runs on the main thread. The instance and
 * handler are static and shared with GarsadexNbAuth, and vpnQuit clears them before shutting down
 * the native side.
 */
package com.garsadex.vpn.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.garsadex.vpn.IVpnDelegate;
import com.garsadex.vpn.SFException;

public class GarsadexAuth
{
    static 
    {
        // Runs once when the class is initialised, so the native methods below are bound before
        // any instance exists; if the library is missing, class loading fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("auth_forward");
    }

    private static final String TAG = GarsadexAuth.class.getCanonicalName();

    /**
     * Message.what codes that route each of the two static native callbacks to its branch in
     * CallbackHandler.
     */
    private final static int MSG_AUTH_RESULT_CALLBACK = 0x01;
    private final static int MSG_RND_CODE_CALLBACK = 0x02;

    protected IVpnDelegate mDelegate = null;

    protected Context mContext = null;
    /**
     * Shared with GarsadexNbAuth; whichever getInstance runs first decides the concrete class
     * everyone gets.
     */
    protected static GarsadexAuth instance = null;
    /**
     * Created by init on the main thread, so messages posted from any thread are handled there; it
     * is null before init and after vpnQuit, and in that state the callbacks drop their results.
     */
    protected static Handler mHandler = null;

    /**
     * Returns whatever instance already exists, which may be a GarsadexNbAuth whose methods pass
     * isNb true.
     */
    public static GarsadexAuth getInstance()
    {
        synchronized(GarsadexAuth.class)
        {
            if (null == instance)
            {
                instance = new GarsadexAuth();
            }
            return instance;
        }
    }

    /**
     * Protected so GarsadexNbAuth can extend this class; everyone else obtains the object through
     * getInstance.
     */
    protected GarsadexAuth()
    {
    }


    /**
     * 客户端初始化，必须在主线程调用
     * @param context([in])：上下文对象
     * @param delegate([in])：回调接口对象，不能为null
     * @exception SFException 不是主线程调用或delegate为null时抛出
     */
    public void init(Context context, IVpnDelegate delegate) throws SFException
    {
        // 不是主线程调用
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new SFException("current thread is not main thread.");

        // 参数错误
        if(delegate == null)
            throw new SFException("param error, delegate is null.");

        // Fields are set before garsadexHook so callbacks raised during the hook already find a
        // handler and delegate.
        mContext = context;
        mDelegate = delegate;
        // Handler's no-argument constructor binds to the calling thread's Looper, and the check
        // above guarantees that is the main Looper.
        mHandler = new CallbackHandler();

        garsadexHook();
    }

    /**
     * VPN初始化接口
     * @param OnFlag([in])：O模式标志
     * @param sdkLog([in])：日志级别
     * @return boolean方式，true表示初始化成功，false表示失败，具体错误日志请通过vpnGeterr()获取
     */
    public boolean vpnInit(long OnFlag, int sdkLog)
    {
        int ret = nVpnInit(OnFlag, sdkLog,false);
        // The native side returns 0 on success; any other code maps to false, and the details are
        // read through vpnGeterr.
        return (0 == ret);
    }

    /**
     * VPN 参数设置接口。用于设置连接参数，如网关地址，端口号等
     * @param type([in])：参数类型
     * @param value([in])：具体类型的值，字符串格式
     * @return boolean方式，true表示设置成功，false表示失败，具体错误日志请通过vpnGeterr()获取
     */
    public boolean setLoginParam(String type, String value)
    {
        int ret = nSetLoginParam(type, value,false);
        return (0 == ret);
    }

    /**
     * VPN登录接口。登录结果通过回调接口的vpnCallback返回
     * @param type([in])：登录类型
     * @return boolean方式，true表示本接口执行成功，false表示失败，具体错误日志请通过vpnGeterr()获取
     */
    public boolean vpnLogin(int type)
    {
        // true only means the request was accepted; the login outcome arrives later through the
        // delegate's vpnCallback, delivered on the main thread by CallbackHandler.
        int ret = nVpnLogin(type,false);
        return (0 == ret);
    }


    /**
     * VPN取消登录接口
     * @return boolean方式，true表示取消成功，false表示取消失败
     */
    public boolean vpnCancelLogin()
    {
        int ret = nVpnCancelLogin(false);
        return (0 == ret);
    }


    /**
     * VPN登出接口
     * @return boolean方式，true表示本接口执行成功，false表示失败，具体错误日志请通过vpnGeterr()获取
     */
    public boolean vpnLogout()
    {
        int ret = nVpnLogout(false);
        return (0 == ret);
    }

    /**
     * VPN反初始化接口，释放上下文、回调对象和消息处理器
     * @return boolean方式，true表示本接口执行成功，false表示失败，具体错误日志请通过vpnGeterr()获取
     */
    public boolean vpnQuit()
    {
        // Clearing the fields before nVpnQuit means native callbacks raised during or after
        // shutdown find a null handler and are dropped.
        mContext = null;
        mDelegate = null;
        mHandler = null;

        int ret = nVpnQuit(false);
        return (0 == ret);
    }


    /**
     * VPN状态查询接口
     * @return 当前VPN客户端的状态值
     */
    public int vpnQueryStatus()
    {
        // Returns the native status code unchanged, with no mapping to a boolean.
        int ret = nVpnQueryStatus(false);
        return ret;
    }

    /**
     * VPN硬件id查询接口
     * @return 字符串形式的硬件ID
     */
    public String vpnQueryHardID()
    {
        return nVpnQueryHardID(false);
    }


    /**
     * VPN随机码查询，结果通过回调接口的vpnRndCodeCallback返回
     * @return 本地接口的返回值
     */
    public int vpnGetRndCode()
    {
        int ret = nVpnGetRndCode(false);
        return ret;
    }

    /**
     * VPN出错调试信息查询
     * @return 错误信息
     */
    public String vpnGeterr()
    {
        return nVpnGeterr(false);
    }


    /**
     * VPN版本号
     * @return 返回VPN客户端的版本号
     */
    public String vpnGetVersion()
    {
        return nVpnGetVersion(false);
    }

    /**
     * Passes the rule straight to native code and ignores its int result, unlike the boolean
     * methods above.
     */
    public void setCryptFileRule(String rule)
    {
        nSetCrptFileRule(rule);
    }

    public void setExCrptFileRule(String rule)
    {
        nSetExCrptFileRule(rule);
    }
    ///////native method/////////
    private native int garsadexHook();

    /**
     * Each native entry point takes isNb last; this class always passes false and GarsadexNbAuth
     * passes true, so one library serves both classes.
     */
    protected native int    nVpnInit(long OnFlag, int sdkLog,boolean isNb);

    protected native int nSetLoginParam(String type, String value,boolean isNb);

    protected native int    nVpnLogin( int type ,boolean isNb);

    protected native int    nVpnCancelLogin(boolean isNb);

    protected native int    nVpnLogout(boolean isNb);

    protected native int    nVpnQuit(boolean isNb);

    protected native int    nVpnQueryStatus(boolean isNb);

    protected native String nVpnQueryHardID(boolean isNb);

    protected native int    nVpnGetRndCode(boolean isNb);

    protected native String    nVpnGeterr(boolean isNb);

    protected native String nVpnGetVersion(boolean isNb);

    /**
     * These two take no isNb flag, and GarsadexNbAuth does not override their callers, so they run
     * the same for both classes.
     */
    private native int nSetCrptFileRule(String rule);

    private native int nSetExCrptFileRule(String rule);

    //callback
    private static void vpnCallback(int result, int authType)
    {
        // Copying the static field into a local keeps a concurrent vpnQuit from nulling it between
        // the null check and sendMessage.
        Handler handler = mHandler;
        if (null != handler)
        {
            // Message.obtain reuses pooled messages; result and authType travel in arg1 and arg2,
            // so no extra object is allocated.
            Message vpnMsg = Message.obtain();
            vpnMsg.what = MSG_AUTH_RESULT_CALLBACK;
            vpnMsg.arg1 = result;
            vpnMsg.arg2 = authType;
            handler.sendMessage(vpnMsg);
        }
    }
    private static void vpnRndCodeCallback(byte[] buf)
    {
        Handler handler = mHandler;
        if (null != handler)
        {
            Message vpnMsg = Message.obtain();
            vpnMsg.what = MSG_RND_CODE_CALLBACK;
            // The byte array travels as obj and is cast back to byte[] in handleMessage.
            vpnMsg.obj = buf;

            handler.sendMessage(vpnMsg);
        }
    }

    /**
     * An inner, non-static class tied to the GarsadexAuth that created it, so it reads that
     * instance's mDelegate.
     */
    private class CallbackHandler extends Handler
    {
        private final String TAG = CallbackHandler.class.getSimpleName();

		@Override
		public void handleMessage(Message msg) {
			IVpnDelegate delegate = mDelegate;
			if (null == delegate)
				return;
			switch (msg.what) {
			case MSG_AUTH_RESULT_CALLBACK:
				Log.d(TAG, "msg vpn result is " + msg.arg1+ ", authType is " + msg.arg2);
				// mDelegate is read when the message runs, so a vpnQuit between sending and
				// handling leaves it null and the message is dropped above.
				delegate.vpnCallback(msg.arg1,msg.arg2);
				break;

			case MSG_RND_CODE_CALLBACK:
				// Concatenating obj logs the array's reference, not its bytes.
				Log.d(TAG, "msg vpn rndcode callback, data is " + msg.obj);
				delegate.vpnRndCodeCallback((byte[])msg.obj);
				break;

			default:
				break;
			}
		}
    }
}
