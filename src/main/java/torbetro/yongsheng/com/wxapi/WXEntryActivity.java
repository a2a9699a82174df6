/*
 * Receives results that the WeChat SDK delivers back to the app, forwards them as broadcasts
 * limited to the app's own package, and then closes. onCreate and onNewIntent hand the incoming
 * intent to the shared IWXAPI, which calls onReq or onResp on this activity. A successful
 * authorization sends its code on the login action, and a successful mini-program launch sends an
 * error code and message on the pay action. After any response, a non-empty error string is shown
 * as a toast and the activity finishes.
 */
package torbetro.yongsheng.com.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ViewUtil;
import com.talvifen.util.WechatShareManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 微信回调Activity
 */
public class WXEntryActivity extends RxAppCompatActivity implements IWXAPIEventHandler {

    private Context mContext;

    private MyHandler handler;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        handler = new MyHandler(this);
        // onNewIntent reuses this instance without a null check, relying on onCreate having run
        // first.
        api = WechatShareManager.getInstance().getIWXAPI();
        try {
            // Exceptions thrown while dispatching the launch intent are caught and dropped, so
            // neither callback runs for that intent.
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the intent being handled when
        // the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Acts only on messages whose what is 1 and whose data carries a JSON string under "result";
     * messages with any other what are ignored.
     */
    private class MyHandler extends Handler {

        private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

        public MyHandler(WXEntryActivity activity) {
            wxEntryActivityWeakReference = new WeakReference<WXEntryActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                String unionId = null;
                // If the JSON is malformed or lacks unionid, unionId stays null, and the broadcast
                // below still goes out carrying a null extra.
                try {
                    JSONObject userJson = new JSONObject(bundle.getString("result"));
                    unionId = userJson.getString("unionid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 通知登录网络请求
                Intent intent = new Intent("torbetro.yongsheng.com.ACTION_WEIXIN_LOGIN");
                intent.setPackage(WXEntryActivity.this.getPackageName());
                intent.putExtra("unionId", unionId);
                WXEntryActivity.this.sendBroadcast(intent);
                // Finishing goes through the weak reference, while the broadcast above uses the
                // outer instance directly.
                wxEntryActivityWeakReference.get().finish();
            }
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        //用于获取等来自微信第三方应用发出的请求消息，此处无需处理
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i("WXEntryActivity payByApp", String.format("onResp : errCode = %s, errStr = %s", baseResp.errCode, baseResp.errStr));
        // Only successful responses produce a broadcast; any other code skips straight to the
        // toast and finish below.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (baseResp instanceof SendAuth.Resp) {
                String code = ((SendAuth.Resp) baseResp).code;
                doLoginWithServer(code);
            } else {
                if (baseResp instanceof WXLaunchMiniProgram.Resp) {
                    WXLaunchMiniProgram.Resp response = (WXLaunchMiniProgram.Resp) baseResp;
                    //对应小程序组件使用中拉起的 extMsg
                    int errorCode = response.errCode;
                    String errorMsg = response.errStr;
                    String extMsg = response.extMsg;
                    if (!PublicFunctions.isStringNullOrEmpty(extMsg)) {
                        try {
                            JSONObject extJson = new JSONObject(extMsg);
                            // Values from extMsg replace the SDK's own. optInt gives 0 and
                            // optString gives an empty string for absent keys, so extMsg "{}" ends
                            // as code 0 with an empty message; a parse failure keeps the SDK
                            // values.
                            errorCode = extJson.optInt("errCode");
                            errorMsg = extJson.optString("errStr");
                            // 1000 from the mini program is treated as a user cancel
                            if (errorCode == 1000) {
                                errorCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                            }
                        } catch (Exception e) {
                        }
                    }
                    // The pay action is sent even when extMsg is empty, and then it carries the
                    // SDK's own errCode and errStr.
                    Intent responseIntent = new Intent("torbetro.yongsheng.com.ACTION_WEIXIN_PAY");
                    // setPackage limits delivery to receivers inside this app.
                    responseIntent.setPackage(getPackageName());
                    responseIntent.putExtra("errorCode", errorCode);
                    responseIntent.putExtra("errorMsg", errorMsg);
                    sendBroadcast(responseIntent);
                }
            }
        }
        // Runs for every response, successful or not, so a failed authorization still shows its
        // message before the activity closes.
        if (!PublicFunctions.isStringNullOrEmpty(baseResp.errStr)) {
            ViewUtil.toastMsg(this, baseResp.errStr);
        }
        finish();
    }

    /**
     * 通知主界面，开始登录
     */
    private void doLoginWithServer(String weChatCode) {
        // 通知登录网络请求
        Intent intent = new Intent("torbetro.yongsheng.com.ACTION_WEIXIN_LOGIN");
        // Uses the same login action as the handler path but carries weChatCode instead of
        // unionId, so a receiver can tell the two paths apart by which extra is set.
        intent.setPackage(getPackageName());
        intent.putExtra("weChatCode", weChatCode);
        sendBroadcast(intent);
    }

}
