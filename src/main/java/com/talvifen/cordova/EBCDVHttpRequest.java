/*
 * Bridges Cordova JavaScript calls to the app's HTTP layer. execute wraps any non-empty action,
 * its argument array and its callback in a HandlerResult, then posts it to a Handler on the main
 * looper, whose handleMessage picks the GET or POST path. executeHttp runs the request in an
 * RxJavaCall: runTask parses the header and parameter JSON and calls HttpUtil.executeHttp. The
 * listener stores a PluginResult in a field of that call, and finishTask sends the stored result
 * back to the page.
 */
package com.talvifen.cordova;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvifen.net.EbeiErrorCode;
import com.talvifen.net.HttpListener;
import com.talvifen.net.HttpUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.utility.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类说明：Cordova插件， 请求http接口
 *
 */
public class EBCDVHttpRequest extends CordovaPlugin {
	
	private static final String TAG = EBCDVHttpRequest.class.getSimpleName();

	/**
	 * Handler , 在主线程中分发插件请求
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		
		@Override
		public void handleMessage(Message msg) {
			HandlerResult handlerResult = (HandlerResult) msg.obj;
			String action = handlerResult.getAction();
			JSONArray param = handlerResult.getData();
			CallbackContext callbackContext = handlerResult.getCallbackContext();
			// Default OK reply without payload, sent when the action is neither get nor post; the
			// catch replaces it with an ERROR reply carrying the exception message.
			PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
			Log.i(String.format("handleMessage : action = %s, data = %s", action, param));
            NetWorkLogUtil.logE(TAG,"action:  "+action);

			try {
				if ("get".equals(action)) {
					// GET reads arguments 0 to 2 as url, parameter JSON and header JSON, and
					// passes no request type; returning here leaves the reply to executeHttp.
					executeHttp(callbackContext, param.getString(0), param.getString(1), param.getString(2), null, "GET");
					return;
				} else if ("post".equals(action)) {
					// POST also reads argument 3 as the request type; a missing argument makes
					// getString throw, and the catch turns that into the ERROR reply.
					executeHttp(callbackContext, param.getString(0), param.getString(1), param.getString(2), param.getString(3), "POST");
					return;
				}

			} catch (Exception e) {
				e.printStackTrace();
				String errorMsg = e.getMessage();
				pluginResult = new PluginResult(PluginResult.Status.ERROR, errorMsg);
			}
            callbackContext.sendPluginResult(pluginResult);
		};
	};

	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {

		// Any non-empty action is accepted, so an unknown one gets a bare OK from handleMessage
		// instead of reaching the base class.
		if (!PublicFunctions.isStringNullOrEmpty(action)) {
			HandlerResult handlerResult = new HandlerResult();
			handlerResult.setAction(action);
			handlerResult.setData(data);
			handlerResult.setCallbackContext(callbackContext);
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = handlerResult;
			mHandler.sendMessage(msg);
			return true;
		}
		return super.execute(action, data, callbackContext);
	}

	private void executeHttp(final CallbackContext callbackContext, final String url, final String urlParams, final String header, 
			final String requestType, final String httpReqMethod) {
		
		new RxJavaCall<String>() {
			private PluginResult pluginResult = null;

			@Override
			public String runTask() {
				
				// Empty or malformed header JSON falls back to an empty object, and the parameter
				// string below is handled the same way.
				JSONObject headerParams = new JSONObject();
				if (!PublicFunctions.isStringNullOrEmpty(header)) {
					try {
						headerParams = new JSONObject(header);
					} catch (Exception e) {
						
					}
				}
				
				JSONObject params = new JSONObject();
				if (!PublicFunctions.isStringNullOrEmpty(urlParams)) {
					try {
						params = new JSONObject(urlParams);
					} catch (Exception e) {
						
					}
				}
				
				HttpUtil.executeHttp(url, headerParams, httpReqMethod, params, requestType, null, new HttpListener<JSONObject>() {
					
					@Override
					public void onError(EbeiErrorCode errorMsg) {
						
						JSONObject json = new JSONObject();
						
						try {
							json.put("resultCode", errorMsg.getErrorCode());
							json.put("error", errorMsg.getErrorMsg());
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						pluginResult = new PluginResult(PluginResult.Status.ERROR, json);
					}
					
					@Override
					public void onSuccess(JSONObject jsonObject) {
						
						String data = "";
						
						try {
							// Only the data field is returned, as a string; when it is missing the
							// page still gets OK with an empty string.
							data = jsonObject.getString("data");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						pluginResult = new PluginResult(PluginResult.Status.OK, data);
						
						Log.i(String.format("executeHttp : result = %s", data));
					}
				});
				
				return null;
			}

			@Override
			public void finishTask(String result) {
				if (callbackContext != null) {
					callbackContext.sendPluginResult(pluginResult);
				}
			}
		}.start();
	}
}
