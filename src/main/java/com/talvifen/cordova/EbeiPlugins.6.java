package com.talvifen.cordova;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.talvifen.application.QPIApplication;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.net.HttpUtil;
import com.talvifen.pay.PayResult;
import com.talvifen.pay.UPPayUtil;
import com.talvifen.util.ImageUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.StringUtils;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.ViewUtil;
import com.talvifen.util.WechatShareManager;
import com.talvifen.util.WeiXinUtil;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.utility.Log;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

/** 
 * Description: 对外的接口插件
 * <p>
 */
public class EbeiPlugins extends CordovaPlugin {

	private CordovaListener cordovaListener;

	private void showParamInvalidAlert(String errCode) {
		cordovaListener.showParamInvalidAlert(errCode);
	}

	//拼接缓存目录下的文件路径，文件名超出缓存目录时使用随机文件名
	private String cacheFilePath(String cacheDir, String fileName) {
		String path = cacheDir + File.separator + fileName;
		try {
			String base = new File(cacheDir).getCanonicalPath() + File.separator;
			if (new File(path).getCanonicalPath().startsWith(base)) {
				return path;
			}
		} catch (IOException e) {}
		return cacheDir + File.separator + PublicFunctions.getUUID() + ".jpg";
	}

	//支付宝微信银联支付的统一接口
	private void payByApp(String unifyPayInfo, final CallbackContext callbackContext) {
		final Activity activity = cordova.getActivity();
		//获取支付的方式
		String payType = PublicFunctions.encodeMessageToString(unifyPayInfo,"payType");
		//获取支付通道
		String payChannel = PublicFunctions.encodeMessageToString(unifyPayInfo,"payChannel");
		//获取支付串
		String orderString = PublicFunctions.encodeMessageToString(unifyPayInfo,"orderString");

		//1微信第三方服务商
		if("1".equals(payType)){
			try{
				boolean isInstall = WechatShareManager.isWeixinAvilible(activity);
				if(!isInstall){
					JSONObject obj = new JSONObject();
					obj.put("resultCode", "-1");
					obj.put("msg", "请安装微信！");
					PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, obj);
					if (callbackContext != null) {
						callbackContext.sendPluginResult(pluginResult);
					}
					return;
				}
				//微信支付回调广播
				BroadcastReceiver receiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
						try {
							activity.unregisterReceiver(this);
						} catch (Exception e) {}
						int errCode = -1;
						String errStr = "";
						if (intent != null) {
							errCode = intent.getIntExtra("errorCode", -1);
							errStr = intent.getStringExtra("errorMsg");
						}
						if (PublicFunctions.isStringNullOrEmpty(errStr)) {
							errStr = "支付失败";
						}
						PluginResult pluginResult = null;
						if(errCode == 0){
							JSONObject obj = new JSONObject();
							try {
								obj.put("resultCode", "1");
							} catch (Exception e) {}
							Log.i("payByApp",obj.toString());
							pluginResult = new PluginResult(PluginResult.Status.OK, obj);
							if (callbackContext != null) {
								callbackContext.sendPluginResult(pluginResult);
							}
						}else{
							JSONObject obj = new JSONObject();
							try {
								obj.put("resultCode", ""+errCode);
								obj.put("msg", errStr);
							} catch (Exception e) {}
							Log.i("payByApp",obj.toString());
							pluginResult = new PluginResult(PluginResult.Status.ERROR, obj);
							if (callbackContext != null) {
								callbackContext.sendPluginResult(pluginResult);
							}
						}
					}
				};
				//注册微信支付的广播
				activity.registerReceiver(receiver, new IntentFilter("torbetro.yongsheng.com.ACTION_WEIXIN_PAY"));
				//判断是否是中国银联
				if("chinaums".equals(payChannel)){
					UPPayUtil uPayUtil = new UPPayUtil(activity);
					uPayUtil.payUPPay(orderString, "01", null);
					return;
				}
				boolean isSuccess = WechatShareManager.getInstance().doPay(orderString);
				if(!isSuccess){
					try {
						activity.unregisterReceiver(receiver);
					} catch (Exception e) {}
					JSONObject obj = new JSONObject();
					obj.put("resultCode", "-1");
					obj.put("msg", "发生异常");
					PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, obj);
					if (callbackContext != null) {
						callbackContext.sendPluginResult(pluginResult);
					}
					return;
				}
			}catch(Exception e){
				e.printStackTrace();
				JSONObject obj = new JSONObject();
				try {
					obj.put("resultCode", "-1");
					obj.put("msg", "发生异常");
				} catch (Exception e1) {}
				PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, obj);
				if (callbackContext != null) {
					callbackContext.sendPluginResult(pluginResult);
				}
			}
		}else if("2".equals(payType)){//2支付宝第三方服务商
			//判断是否是中国银联
			if("chinaums".equals(payChannel)){
				//判断支付宝是否被安装
				boolean isAlipayInstalled = ViewUtil.isAliPayInstalled(activity);
				if(!isAlipayInstalled){
					JSONObject obj = new JSONObject();
					try {
						obj.put("resultCode", "-1");
						obj.put("msg", "请安装支付宝！");
					} catch (Exception e) {}
					PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, obj);
					if (callbackContext != null) {
						callbackContext.sendPluginResult(pluginResult);
					}
					return;
				}
				IntentFilter filter = new IntentFilter("torbetro.yongsheng.com.chinaumsResult");
				BroadcastReceiver receiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
						try {
							activity.unregisterReceiver(this);
						} catch (Exception e) {}
						EbeiErrorCode result = new EbeiErrorCode("-1");
						result.setErrorMsg("支付失败");
						if (intent != null) {
							result = (EbeiErrorCode) intent.getSerializableExtra("result");
						}
						PluginResult pluginResult = null;
						JSONObject obj = new JSONObject();
						try {
							if("0000".equals(result.getErrorCode())){
								obj.put("resultCode", "1");
								pluginResult = new PluginResult(PluginResult.Status.OK, obj);
							}else{
								obj.put("resultCode", ""+result.getErrorCode());
								obj.put("msg", result.getErrorMsg());
								pluginResult = new PluginResult(PluginResult.Status.ERROR, obj);
							}
						} catch (Exception e) {}
						Log.i("payByApp",obj.toString());
						if (callbackContext != null) {
							callbackContext.sendPluginResult(pluginResult);
						}
					}
				};
				activity.registerReceiver(receiver, filter);
				UPPayUtil uPayUtil = new UPPayUtil(activity);
				uPayUtil.payUPPay(orderString, "04", null);
				return;
			}
			//rxjava.
			new com.talvifen.util.threadmanage.RxJavaCall<String>() {
				private PluginResult pluginResult;
				private JSONObject resultObject = new JSONObject();
				@Override
				public String runTask() {
					try {
						//这里会阻塞 同步获取结果
						Map<String, String> result = new PayTask(activity).payV2(orderString, true);
						PayResult payResult = new PayResult(result);
						/**对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。*/
						String resultInfo = payResult.getResult();// 同步返回需要验证的信息
						String resultStatus = payResult.getResultStatus();
						// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
						if (TextUtils.equals(resultStatus, "9000")) {
							resultObject.put("resultCode", "1");
							pluginResult = new PluginResult(PluginResult.Status.OK, resultObject);
						} else {
							resultObject.put("resultCode", resultStatus);
							resultObject.put("msg", resultInfo);
							pluginResult = new PluginResult(PluginResult.Status.ERROR, resultObject);
						}
					} catch (Exception e) {
						try {
							resultObject.put("resultCode", "-1");
							resultObject.put("msg", "发生异常");
						} catch (Exception e1) {}
						pluginResult = new PluginResult(PluginResult.Status.ERROR, resultObject);
					}
					return null;
				}
				@Override
				public void finishTask(String result) {
					Log.i("payByApp",resultObject.toString());
					if (callbackContext != null) {
						callbackContext.sendPluginResult(pluginResult);
					}
				}
			}.start();
		}else{
			JSONObject obj = new JSONObject();
			try {
				obj.put("resultCode", "-3");
				obj.put("msg", "该支付方式无法识别");
			} catch (Exception e) {}
			PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, obj);
			if (callbackContext != null) {
				callbackContext.sendPluginResult(pluginResult);
			}
		}
	}

	/**
	 * 天气通
	 */
	private void weatherView(String url) {
		Intent intent2 = new Intent(cordova.getContext(), CordovaBaseActivity.class);
		intent2.putExtra("url", url);
		intent2.putExtra("titleName", "信息资讯");
		cordova.getActivity().startActivity(intent2);
	}

	private void outUrlView(String URL) {
		NetWorkLogUtil.logE("outUrlView 打开链接的URL",URL);
		Intent intent2 = new Intent(cordova.getContext(), CordovaBaseActivity.class);
		intent2.putExtra("url", URL);
		intent2.putExtra("isLoadTitle", true);
		cordova.getActivity().startActivity(intent2);
	}

	/**
	 * 分享链接到微信（Android）
	 * @param sceneType 分享场景类型,0:分享到朋友圈、1:分享到微信好友
	 * @param title 标题
	 * @param description 描述
	 * @param URL 分享链接
	 */
	public void shareURLToWeixin(String sceneType,String title,String description,String URL,final CallbackContext callbackContext) {
		if(!WeiXinUtil.isWeixinAvilible(cordova.getContext())){
			ToastUtils.showToast("未安装微信");
			PluginResult result = new PluginResult(PluginResult.Status.ERROR, "未安装微信");
			if (callbackContext != null) {
				callbackContext.sendPluginResult(result);
			}
			return;
		}
		try{
			WechatShareManager mShareManager = WechatShareManager.getInstance();
			WechatShareManager.ShareListener shareListener = new WechatShareManager.ShareListener() {
				@Override
				public void onFinish() {
					if (callbackContext != null) {
						PluginResult result = new PluginResult(PluginResult.Status.OK);
						callbackContext.sendPluginResult(result);
					}
				}
			};
			if("0".equals(sceneType)){
				WechatShareManager.ShareContentWebpage shareContent = (WechatShareManager.ShareContentWebpage)mShareManager.getShareContentWebpag(title, description, URL, com.beizi.ad.R.drawable.ic_launcher);
				mShareManager.shareByWebchat(cordova.getContext(), shareContent, 0, shareListener);//分享到朋友圈
			}else if("1".equals(sceneType)){
				WechatShareManager.ShareContentWebpage shareContent = (WechatShareManager.ShareContentWebpage)mShareManager.getShareContentWebpag(title, description, URL, com.beizi.ad.R.drawable.ic_launcher);
				mShareManager.shareByWebchat(cordova.getContext(), shareContent, 1, shareListener);//分享到微信好友
			}
		}catch(Exception e){
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "分享异常"));
		}
	}

	private void shareByApp(final String scene,String contentType,String content,final CallbackContext callbackContext){
		if(!WeiXinUtil.isWeixinAvilible(cordova.getContext())){
			ToastUtils.showToast("未安装微信");
			PluginResult result = new PluginResult(PluginResult.Status.ERROR, "未安装微信");
			if (callbackContext != null) {
				callbackContext.sendPluginResult(result);
			}
			return;
		}
		WechatShareManager mShareManager = WechatShareManager.getInstance();
		WechatShareManager.ShareContent shareObject = null;
		if("text".equals(contentType)){
			String text = StringUtils.getJsonString(content,"text");
			if(StringUtils.isStringNullOrEmpty(text)){
				if (callbackContext != null) {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "分享内容不能为空"));
				}
				return;
			}
			//文件大小超过10KB
			if((text.getBytes().length/1024) >= 10){
				if (callbackContext != null) {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "文字长度必须小于10K"));
				}
				return;
			}
			shareObject = mShareManager.getShareContentText(text);
		}else if("image".equals(contentType)){
			String title = StringUtils.getJsonString(content,"title");
			String description = StringUtils.getJsonString(content,"description");
			String imageUrl = StringUtils.getJsonString(content,"imageUrl");
			String imageData = StringUtils.getJsonString(content,"imageData");
			String thumbData = StringUtils.getJsonString(content,"thumbData");
			//imageUrl和imageData必须传一个
			if(StringUtils.isStringNullOrEmpty(imageUrl) && StringUtils.isStringNullOrEmpty(imageData)){
				if (callbackContext != null) {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"图片对象不能为空"));
				}
				return;
			}
			//优先使用imageData数据
			if(!StringUtils.isStringNullOrEmpty(imageData)){
				String savePath = PublicFunctions.getCacheFile(cordova.getActivity())+File.separator+"share.jpg";
				ImageUtil.saveBaseBitmap(QPIApplication.getContext(),savePath,imageData);
				shareObject = mShareManager.getShareContentPicture(title,description,savePath);
				shareObject.setThumbData(thumbData);
			}else if(!StringUtils.isStringNullOrEmpty(imageUrl)){
				final String fileName;
				if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")){
					fileName = PublicFunctions.getUUID() + ".jpg";
				} else {
					fileName = com.talvifen.sign.FileUtils.getFileName(imageUrl);
				}
				final String downloadFileT = cacheFilePath(String.valueOf(PublicFunctions.getCacheFile(cordova.getContext())), fileName);
				//在下载前要创建下载文件的父目录，否则相应文件会下载失败
				File localPathDir = new File(downloadFileT).getParentFile();
				if(!localPathDir.exists()){
					localPathDir.mkdirs();
				}
				new com.talvifen.util.threadmanage.RxJavaCall<Object>() {
					@Override
					public Object runTask() {
						HttpUtil.downloadFileContainsBase64(imageUrl,downloadFileT);
						return null;
					}
					@Override
					public void finishTask(Object result) {
						if(!StringUtils.isStringNullOrEmpty(downloadFileT) && PublicFunctions.fileIsExists(downloadFileT)){
							WechatShareManager.ShareContent shareObjectT = mShareManager.getShareContentPicture(title,description,downloadFileT);
							shareObjectT.setThumbData(thumbData);
							shareByWechat(shareObjectT,scene);
						}else{
							if (callbackContext != null) {
								callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"图片下载失败"));
							}
						}
					}
				}.start();
				return;
			}
		}else if("webpage".equals(contentType)){
			String webpageUrl = StringUtils.getJsonString(content,"webpageUrl");
			String title = StringUtils.getJsonString(content,"title");
			String description = StringUtils.getJsonString(content,"description");
			String thumbData = StringUtils.getJsonString(content,"thumbData");
			if(StringUtils.isStringNullOrEmpty(webpageUrl)){
				if (callbackContext != null) {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"分享对象不能为空"));
				}
				return;
			}
			shareObject = mShareManager.getShareContentWebpag(title,description,webpageUrl, com.beizi.ad.R.drawable.ic_launcher);
			shareObject.setThumbData(thumbData);
		}else if("music".equals(contentType)){
			String musicUrl = StringUtils.getJsonString(content,"musicUrl");
			String thumbData = StringUtils.getJsonString(content,"thumbData");
			if(StringUtils.isStringNullOrEmpty(musicUrl)){
				if (callbackContext != null) {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"分享对象不能为空"));
				}
				return;
			}
			shareObject = mShareManager.getShareContentVideo(musicUrl);
			shareObject.setThumbData(thumbData);
		}else if("video".equals(contentType)){
			String videoUrl = StringUtils.getJsonString(content,"videoUrl");
			String thumbData = StringUtils.getJsonString(content,"thumbData");
			if(StringUtils.isStringNullOrEmpty(videoUrl)){
				if (callbackContext != null) {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"分享对象不能为空"));
				}
				return;
			}
			shareObject = mShareManager.getShareContentVideo(videoUrl);
			shareObject.setThumbData(thumbData);
		}else if("miniprogram".equals(contentType)){
			String title = StringUtils.getJsonString(content,"title");
			String webpageUrl = StringUtils.getJsonString(content,"webpageUrl");
			String userName = StringUtils.getJsonString(content,"userName");
			String path = StringUtils.getJsonString(content,"path");
			String imageUrl = StringUtils.getJsonString(content,"imageUrl");
			String imageData = StringUtils.getJsonString(content,"imageData");
			boolean withShareTicket = StringUtils.parseBoolean(StringUtils.getJsonString(content,"withShareTicket"),false);
			String miniProgramType = StringUtils.getJsonString(content,"miniProgramType");
			String thumbData = StringUtils.getJsonString(content,"thumbData");
			//小程序路径不能为空
			if(StringUtils.isStringNullOrEmpty(path)){
				if (callbackContext != null) {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"分享对象不能为空"));
				}
				return;
			}
			if(StringUtils.isStringNullOrEmpty(imageUrl) && StringUtils.isStringNullOrEmpty(imageData)){
				if (callbackContext != null) {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"图片对象不能为空"));
				}
				return;
			}
			//优先使用imageData数据
			if(!StringUtils.isStringNullOrEmpty(imageData)){
				String savePath = PublicFunctions.getCacheFile(cordova.getActivity())+File.separator+"share.jpg";
				ImageUtil.saveBaseBitmap(cordova.getContext(),savePath,imageData);
				shareObject = mShareManager.getShareContentMini(title,webpageUrl,userName,path,savePath,withShareTicket,miniProgramType);
				shareObject.setThumbData(thumbData);
			}else if(!StringUtils.isStringNullOrEmpty(imageUrl)){
				String fileName = com.talvifen.sign.FileUtils.getFileName(imageUrl);
				if (PublicFunctions.isStringNullOrEmpty(fileName)){
					fileName = PublicFunctions.getUUID() + ".jpg";
				}
				final String downloadFileT = cacheFilePath(String.valueOf(PublicFunctions.getCacheFile(cordova.getContext())), fileName);
				//在下载前要创建下载文件的父目录，否则相应文件会下载失败
				File localPathDir = new File(downloadFileT).getParentFile();
				if(!localPathDir.exists()){
					localPathDir.mkdirs();
				}
				new com.talvifen.util.threadmanage.RxJavaCall<Object>() {
					@Override
					public Object runTask() {
						HttpUtil.downloadFile(imageUrl,downloadFileT);
						return null;
					}
					@Override
					public void finishTask(Object result) {
						if(!StringUtils.isStringNullOrEmpty(downloadFileT) && PublicFunctions.fileIsExists(downloadFileT)){
							WechatShareManager.ShareContent shareObjectT = mShareManager.getShareContentMini(title,webpageUrl,userName,path,downloadFileT,withShareTicket,miniProgramType);
							shareObjectT.setThumbData(thumbData);
							shareByWechat(shareObjectT,scene);
						}else{
							if (callbackContext != null) {
								callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"图片下载失败"));
							}
						}
					}
				}.start();
				return;
			}
		}
		shareByWechat(shareObject,scene);
	}

}
