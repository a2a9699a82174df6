/*
 * A GarsadexAuth that calls the same native methods with isNb set to true and refuses some
 * operations off the main thread. vpnInit, setLoginParam, vpnLogin, vpnCancelLogin and vpnLogout
 * log a message and return false when called from any other thread. The queries, vpnGetRndCode and
 * vpnQuit have no thread check. It shares the parent's static instance, handler and native
 * callbacks, so results reach the delegate on the main thread in the same way.
 */
package com.garsadex.vpn.auth;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.garsadex.vpn.IVpnDelegate;
import com.garsadex.vpn.SFException;

public class GarsadexNbAuth extends GarsadexAuth
{
    private static final String TAG = GarsadexNbAuth.class.getCanonicalName();

    /**
     * Hides GarsadexAuth.getInstance so this class name yields the Nb instance.
     */
    public static GarsadexAuth getInstance()
    {
        return getNbInstance();
    }

    /**
     * Private, so getNbInstance is the only way to create an instance.
     */
    private GarsadexNbAuth()
    {
    }

    /**
     * Must run before GarsadexAuth.getInstance; the cast needs the shared instance to be a
     * GarsadexNbAuth or it throws ClassCastException.
     */
    public static GarsadexNbAuth getNbInstance()
    {
        synchronized(GarsadexNbAuth.class)
        {
            if (null == instance)
            {
                instance = new GarsadexNbAuth();
            }
            return (GarsadexNbAuth) instance;
        }
    }

    /**
     * 客户端初始化，必须在主线程调用
     * @param context([in])：上下文对象
     * @param delegate([in])：回调接口对象，不能为null
     * @exception SFException 不是主线程调用或delegate为null时抛出
     */
    @Override
    public void init(Context context, IVpnDelegate delegate) throws SFException {
        // Adds nothing to the parent: the same main-thread and null-delegate checks, and the same
        // handler setup before the hook.
        super.init(context, delegate);
    }

    /**
     * VPN初始化接口，必须在主线程调用
     * @param OnFlag([in])：O模式标志
     * @param log([in])：日志级别
     * @return boolean方式，true表示初始化成功，false表示失败或不在主线程，具体错误日志请通过vpnGeterr()获取
     */
    @Override
    public boolean vpnInit(long OnFlag, int log){
        // On a wrong thread the only signs are this log line and the false return; nVpnInit is
        // never called.
        if(Looper.myLooper()!= Looper.getMainLooper()){
            Log.i(TAG, "vpnInit, current thread is not main thread.");
            return false;
        }
        // Passing true selects the Nb path in the native methods shared with the parent.
        int ret = nVpnInit(OnFlag, log,true);
        return (0 == ret);

    }

    /**
     * VPN 参数设置接口。用于设置连接参数，如网关地址，端口号等，必须在主线程调用
     * @param type([in])：参数类型
     * @param value([in])：具体类型的值，字符串格式
     * @return boolean方式，true表示设置成功，false表示失败或不在主线程，具体错误日志请通过vpnGeterr()获取
     */
    @Override
    public boolean setLoginParam(String type, String value){
        // Same guard as vpnInit: on a wrong thread the parameter never reaches native code.
        if(Looper.myLooper()!= Looper.getMainLooper()){
            Log.i(TAG, "setLoginParam, current thread is not main thread.");
            return false;
        }

        int ret = nSetLoginParam(type, value,true);
        return (0 == ret);
    }

    /**
     * VPN登录接口，必须在主线程调用。登录结果通过回调接口的vpnCallback返回
     * @param type([in])：登录类型
     * @return boolean方式，true表示本接口执行成功，false表示失败或不在主线程，具体错误日志请通过vpnGeterr()获取
     */
    @Override
    public boolean vpnLogin(int type){
        if(Looper.myLooper()!= Looper.getMainLooper()){
            Log.i(TAG, "vpnLogin, current thread is not main thread.");
            return false;
        }
        int ret = nVpnLogin(type,true);
        return (0 == ret);

    }


    /**
     * VPN取消登录接口，必须在主线程调用
     * @return boolean方式，true表示取消成功，false表示取消失败或不在主线程
     */
    @Override
    public boolean vpnCancelLogin(){
        if(Looper.myLooper()!= Looper.getMainLooper()){
            Log.i(TAG, "vpnCancelLogin, current thread is not main thread.");
            return false;
        }

        int ret = nVpnCancelLogin(true);
        return (0 == ret);
    }


    /**
     * VPN登出接口，必须在主线程调用
     * @return boolean方式，true表示本接口执行成功，false表示失败或不在主线程，具体错误日志请通过vpnGeterr()获取
     */
    @Override
    public boolean vpnLogout(){
        if(Looper.myLooper()!= Looper.getMainLooper()){
            Log.i(TAG, "vpnLogout, current thread is not main thread.");
            return false;
        }
        int ret = nVpnLogout(true);
        return (0 == ret);

    }

    /**
     * VPN反初始化接口，释放上下文、回调对象和消息处理器
     * @return boolean方式，true表示本接口执行成功，false表示失败，具体错误日志请通过vpnGeterr()获取
     */
    @Override
    public boolean vpnQuit(){

        // The same shutdown as the parent; clearing the static handler stops callbacks for
        // whichever class owns the shared instance.
        mContext = null;
        mDelegate = null;
        mHandler = null;

        int ret = nVpnQuit(true);
        return (0 == ret);

    }


    /**
     * VPN状态查询接口
     * @return 当前VPN客户端的状态值
     */
    @Override
    public int vpnQueryStatus(){
        // Query methods skip the thread check and differ from the parent only by passing isNb
        // true.
        int ret = nVpnQueryStatus(true);
        return ret;
    }

    /**
     * VPN硬件id查询接口
     * @return 字符串形式的硬件ID
     */
    @Override
    public String vpnQueryHardID(){
        return nVpnQueryHardID(true);
    }


    /**
     * VPN随机码查询，结果通过回调接口的vpnRndCodeCallback返回
     * @return 本地接口的返回值
     */
    @Override
    public int vpnGetRndCode(){
        // The random code itself still arrives through the parent's static vpnRndCodeCallback and
        // the main-thread handler.
        int ret = nVpnGetRndCode(true);
        return ret;
    }

    /**
     * VPN出错调试信息查询
     * @return 错误信息
     */
    @Override
    public String vpnGeterr(){
        return nVpnGeterr(true);
    }


    /**
     * VPN版本号
     * @return 返回VPN客户端的版本号
     */
    @Override
    public String vpnGetVersion(){
        return nVpnGetVersion(true);
    }

}
