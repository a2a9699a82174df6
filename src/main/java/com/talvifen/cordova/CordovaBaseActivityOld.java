/*
 * Hosts a Cordova web page in a SystemWebView under a custom title bar, loading the URL passed in
 * the launching intent and serving custom-scheme requests from app assets or local files. onCreate
 * binds the views, then CordovaActivity.init calls the makeWebView and createViews overrides,
 * reads the intent extras and runs initView, which wires the title-bar clicks and the WebView and
 * chrome clients. Public setters change the title, the right buttons, the back button and a
 * back-action script, and onBackKeyDown prefers that script over history navigation. A broadcast
 * receiver finishes the activity on exit broadcasts, and onResume starts a guarded permission
 * request whose outcome goes to overridable hooks.
 */
package com.talvifen.cordova;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.StatusBarCompat;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.TitleItem;
import com.talvifen.ui.customviews.dialog.CommonAlertDialog;
import com.talvifen.util.ActivityUtils;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.MathUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.WebJsUtils;
import com.talvifen.util.permission.DialogHelper;
import com.talvifen.util.permission.PermissionUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.selnedor.utility.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.LOG;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class CordovaBaseActivityOld extends CordovaActivity {
	
	/**
	 * Null until ButterKnife.bind runs in onCreate, so nothing may touch it before that call.
	 */
	@BindView(R.id.titleBar)
	CommonTitleBar mTitleBar;
	/**
	 * Must be bound before super.init, because makeWebView wraps this existing view instead of
	 * creating one.
	 */
	@BindView(R.id.webView)
	public SystemWebView webView;
	
	private CommonAlertDialog mDialog;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
		}
	};

	/**
	 * Taken from the "url" extra and loaded only when non-empty.
	 */
	private String url;
	/**
	 * Stays false if there is no intent, so the title bar is hidden; with an intent, a missing
	 * extra defaults to true.
	 */
	private boolean isNeedTitle;
	private String titleName;
	private boolean isFirstIn = false;
	/**
	 * Result of StatusBarCompat.setStatusBar; it decides whether compat runs in onCreate and
	 * fitsSystemWindows runs in onStart.
	 */
	private boolean isFitStatusBar = true;
	private Context mContext;
	/**
	 * Set by makeWebView during super.init; initView reads its engine, so initView must run after
	 * init.
	 */
	private CordovaWebView mCordovaWebView;

	/** 注册广播 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			String action = intent.getAction();

			// Both actions finish only this activity; the second action string contains spaces and
			// must match the filter in registerBroadCast exactly.
			if ("torbetro.yongsheng.com.EXIT_APP_ACTION".equals(action)
					|| "torbetro.yongsheng.com.FINISH ACTIVITY BROADCAST ACTION"
					.equals(action)) {
				CordovaBaseActivityOld.this.finish();
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebei_activity_cordova);
		isFitStatusBar = StatusBarCompat.setStatusBar(this, null);
		if (isFitStatusBar) {
			StatusBarCompat.compat(this);
		}
		// Binding must precede super.init, otherwise makeWebView would wrap a null webView.
		ButterKnife.bind(this);

		// CordovaActivity.init calls makeWebView and then createViews, which sets mCordovaWebView.
		super.init();
		mContext = this;

		// The extras are read before initView, because initView uses isNeedTitle and titleName.
		Intent intent = getIntent();
		if (null != intent) {
			url = intent.getStringExtra("url");
			isNeedTitle = intent.getBooleanExtra("isNeedTitle", true);
			titleName = intent.getStringExtra("titleName");
		}
		initView();
		registerBroadCast();

		if (!PublicFunctions.isStringNullOrEmpty(url)) {
			loadUrl(url);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (isFitStatusBar) {
			StatusBarCompat.fitsSystemWindows(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with registerBroadCast in onCreate; the receiver stays registered for the
		// activity's whole life.
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * 注册广播
	 */
	private void registerBroadCast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("torbetro.yongsheng.com.EXIT_APP_ACTION");
		intentFilter
				.addAction("torbetro.yongsheng.com.FINISH ACTIVITY BROADCAST ACTION");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * Reads assets/www/js/<jsName>.js and runs it as a javascript: URL; for example "TitleClicked"
	 * loads www/js/TitleClicked.js. A missing or unreadable file is only printed.
	 */
	private void loadJS(String jsName) {
		try {
			byte[] buffer = JsonUtils.readInputStream(getResources()
					.getAssets().open("www/" + "js/" + jsName + ".js"));
			loadUrl("javascript:" + new String(buffer));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initView() {
		setNavigationBarHidden(!isNeedTitle);

		if (!PublicFunctions.isStringNullOrEmpty(titleName)) {
			mTitleBar.setTitle(titleName);
		} else {
			mTitleBar.setTitleNull();
		}
		mTitleBar.onBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackKeyDown();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mTitleBar.onTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CordovaBaseActivityOld.this.loadJS("TitleClicked");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// Captured as final so onPageFinished can unblock network images that are blocked at the
		// end of this method.
		final WebSettings settings = webView.getSettings();

		// The cast holds because makeWebView always builds a SystemWebViewEngine.
		SystemWebViewEngine engine = (SystemWebViewEngine) mCordovaWebView
				.getEngine();
		webView.setWebViewClient(new SystemWebViewClient(engine) {

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				// When the subclass hook returns true, returning null lets the WebView fetch the
				// request itself and skips every custom-scheme check.
				if (CordovaBaseActivityOld.this.shouldOverrideUrlLoading(view, url)) {
					return null;
				}
				try {
					String cordovaJsUrl = "ebeiapp"
							+ "://cordova.js";
					if (cordovaJsUrl.equals(url.toLowerCase())) {
						InputStream open = mContext.getAssets().open(
								"www/cordova.js");
						return new WebResourceResponse("text/javascript",
								"UTF-8", open);
					} else if (("ebeiapp"
							+ "://cordova_plugins.js").equals(url
							.toLowerCase())) {
						InputStream open = mContext.getAssets().open(
								"www/cordova_plugins.js");
						return new WebResourceResponse("text/javascript",
								"UTF-8", open);
					} else if (("ebeiapp"
							+ "://sqliteplugin.js").equals(url.toLowerCase())) {
						InputStream open = mContext.getAssets()
								.open("www/plugins/cordova-sqlite-storage/www/SQLitePlugin.js");
						return new WebResourceResponse("text/javascript",
								"utf-8", open);
					} else if (("ebeiapp"
							+ "://ebeiplugins.js").equals(url.toLowerCase())) {
						InputStream open = mContext.getAssets().open(
								"www/plugins/cordova-plugin-common/www/EbeiPlugins.js");
						return new WebResourceResponse("text/javascript",
								"UTF-8", open);
					} else if (("ebeiapp"
							+ "://ebbusinesshandler.js").equals(url
							.toLowerCase())) {
						InputStream open = mContext.getAssets().open(
								"www/plugins/cordova-plugin-common/www/EBBusinessHandler.js");
						return new WebResourceResponse("text/javascript",
								"UTF-8", open);
					} else if (url.toLowerCase().contains(
							PublicFunctions.getCordovaFilePrefix(mContext))) {
						// A URL that is only the prefix, with no path after it, falls through to
						// normal loading.
						if (url.length() == PublicFunctions
								.getCordovaFilePrefix(mContext).length()) {
							return null;
						}
						// 加载住户图片
						if (url.startsWith("ebeifile://"
								+ "housetypeimage/")) {
							String fileName = url.replaceFirst(
									"ebeifile://"
											+ "housetypeimage/", "");
							String filePath = QPIConstants.FILE_HOUSE_DIR
									+ "/" + fileName;
							if (!isInsideDir(String.valueOf(QPIConstants.FILE_HOUSE_DIR), filePath)) {
								throw new FileNotFoundException(filePath);
							}
							return new WebResourceResponse("text/plain",
									"UTF-8", new FileInputStream(filePath));
						} else if (url.startsWith(PublicFunctions
								.getCordovaAttachPrefix(mContext))) {
							String filePath = QPIAttachmentBean
									.getImagePathByUrl(url);

							return new WebResourceResponse("text/plain",
									"UTF-8", new FileInputStream(filePath));
						} else {
							// Everything after the file prefix becomes a path under the app file
							// directory with a leading slash ensured; for example prefix +
							// "img/x.jpg" maps to <appFile>/img/x.jpg, again limited by
							// isInsideDir.
							String pathWithParams = url
									.substring(PublicFunctions
											.getCordovaFilePrefix(mContext)
											.length());
							if (!pathWithParams.startsWith("/")) {
								pathWithParams = "/" + pathWithParams;
							}
							String pathWithParam = PublicFunctions
									.getAppFile(mContext) + pathWithParams;
							if (!isInsideDir(String.valueOf(PublicFunctions
									.getAppFile(mContext)), pathWithParam)) {
								throw new FileNotFoundException(pathWithParam);
							}
							return new WebResourceResponse("text/plain",
									"UTF-8", new FileInputStream(pathWithParam));
						}
					} else if (url.toLowerCase().contains(
							"ebeiapp" + "://")) {

						String urlEnd = url.substring(url.lastIndexOf(":") + 3);

						String filePath = "www" + "/" + urlEnd;

						InputStream open = mContext.getAssets()
								.open(filePath);
						return new WebResourceResponse("text/javascript",
								"UTF-8", open);
					} else {

						// Any other URL goes through Cordova's default handling.
						return super.shouldInterceptRequest(view, url);
					}
				} catch (IOException e) {
					// Missing files are expected and produce no log; only other I/O errors are
					// logged. Both return a response with a null stream.
					if (!(e instanceof FileNotFoundException)) {
						LOG.e(CordovaActivity.TAG,
								"Error occurred while loading a file (returning a 404).",
								e);
					}
					// Results in a 404.
					return new WebResourceResponse("text/plain", "UTF-8", null);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.i(CordovaActivity.TAG, "onPageStarted:url = " + url);
				// Runs on every page start, including reloads and in-page navigation that starts a
				// new page.
				WebJsUtils.webJsInput(webView, mContext);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i(CordovaActivity.TAG, "onPageFinished:url = " + url);

				// Network images stay blocked from initView until the first page finishes, and are
				// unblocked again after each later page.
				settings.setBlockNetworkImage(false);
				CordovaBaseActivityOld.this.onPageFinished(view, url);
			}
		});

		webView.setWebChromeClient(new SystemWebChromeClient(engine) {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				boolean isReceivedTitle = CordovaBaseActivityOld.this
						.onReceivedTitle(view, title);
				if (isReceivedTitle) {
					return;
				}
			}

		});

		// setBlockNetworkImage(true) comes after initWebSettings so those settings cannot undo the
		// block.
		ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(mContext);
		problemTaskUtil.initWebSettings(settings, true);
		settings.setBlockNetworkImage(true);
	}

	@Override
	protected CordovaWebView makeWebView() {
		// Stored so initView can reach the engine; Cordova also keeps the returned instance as
		// appView.
		mCordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(
				this.webView));
		return mCordovaWebView;
	}

	@Override
	protected void createViews() {
		// Overrides CordovaActivity's default, which would set appView as the content view; here
		// the layout from onCreate is kept and only the optional BackgroundColor preference and
		// focus are applied.
		if (preferences.contains("BackgroundColor")) {
			int backgroundColor = preferences.getInteger("BackgroundColor",
					Color.BLACK);
			// Background of activity:
			appView.getView().setBackgroundColor(backgroundColor);
		}

		appView.getView().requestFocusFromTouch();
	}

	/** 按返回键时调用 */
	public void onBackKeyDown() {
		// When a back script is set, it fully replaces history navigation and finishing.
		if (!PublicFunctions.isStringNullOrEmpty(backAction)) {
			JSHookAop.loadUrl(webView, "javascript:" + backAction);
			webView.loadUrl("javascript:" + backAction);
			return;
		}
		// The first back press without a script reveals the close button; later presses leave it
		// shown.
		if (!isBackClick) {
			isBackClick = true;
			mTitleBar.setBtnCloseVisible(true);
		}
		// Walks the WebView history first and finishes only when none is left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	public void setNavigationBarHidden(boolean isHide) {
		if (isHide) {
			mTitleBar.setVisibility(View.GONE);
		} else {
			mTitleBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Expects a JSON array of objects with "name" and "script", e.g.
	 * [{"name":"message","script":"openMsg()"}], which gives an image item that runs openMsg() and
	 * resets newMessageCount to "0". Items without a script get no click listener. Bad JSON or a
	 * non-object element throws before initRightView, so no buttons are set.
	 */
	public void setNavigationRightButtons(String data) {
		try {
			if (!PublicFunctions.isStringNullOrEmpty(data)) {
				List<TitleItem> rightItems = new ArrayList<TitleItem>();
				JSONArray array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jObject = array.optJSONObject(i);
					TitleItem rightItem = new TitleItem();
					rightItem.setTitleType(TitleItem.TitleType.TEXT);
					final String name = jObject.optString("name");
					rightItem.setName(name);
					if ("message".equals(name)) {
						rightItem.setTitleType(TitleItem.TitleType.IMAGE);

						String newMessageStr = MySPUtilsName.getSP(
								"newMessageCount", "0");
						int newMessageNum = MathUtil.parseInt(newMessageStr);
					}

					final String title1ItemScript = jObject.optString("script");
					if (!PublicFunctions.isStringNullOrEmpty(title1ItemScript)) {
						rightItem
								.setClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										JSHookAop
												.loadUrl(
														webView,
														"javascript:"
																+ title1ItemScript);
										webView.loadUrl("javascript:"
												+ title1ItemScript);
										if ("message".equals(name)) {
											MySPUtilsName.saveSP(
													"newMessageCount", "0");
										}
										SensorsDataAutoTrackHelper.trackViewOnClick(v);
									}
								});
					}

					rightItems.add(rightItem);
				}

				mTitleBar.initRightView(rightItems);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cleanNavigationRightButton() {
		mTitleBar.cleanNavigationRightButton();
	}

	public void setNavigationItemTitle(String title, boolean hasArrow) {
		Log.i(String.format(
				"setNavigationItemTitle : title = %s, hasArrow = %s", title,
				hasArrow));
		String defaultTitle = PublicFunctions.getDefaultIfEmpty(title);
		if (hasArrow) {
			mTitleBar.setTitleWithArrow(defaultTitle);

		} else {
			mTitleBar.setTitle(defaultTitle);
		}
		// Centres the title in both the arrow and plain cases.
		mTitleBar.setTitleCenter();
	}

	public void setBackButtonHidden(boolean isHidden) {
		if (isHidden) {
			mTitleBar.setBtnBackVisible(false);
		} else {
			mTitleBar.setBtnBackVisible(true);
		}
	}

	/**
	 * Null or empty means onBackKeyDown uses the default history or finish behaviour.
	 */
	private String backAction;

	public void setBackButtonAction(String action) {
		this.backAction = action;
	}

	public void onBtnRightClicked(View view) {
		webView.reload();
	}

	/**
	 * Guards against starting a second request while one is pending, since onResume runs again
	 * when the permission dialogs close; each outcome clears it.
	 */
	private boolean isRequestPermission;

	@Override
	protected void onResume() {
		super.onResume();
		doPermission();
	}

	private void doPermission() {

		if (isRequestPermission) {
			return;
		}
		isRequestPermission = true;

		PermissionUtils
				.permission("android.permission-group.STORAGE",
						"android.permission-group.PHONE",
						"android.permission.ACCESS_FINE_LOCATION")
				.rationale(
						new PermissionUtils.OnRationaleListener() {
							@Override
							public void rationale(PermissionUtils permissionUtils, final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
								// The rationale dialog's negative choice closes every activity
								// through ActivityUtils.finishAllActivities.
								DialogHelper.showRationaleDialog(
										permissionUtils,
										shouldRequest,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												ActivityUtils.finishAllActivities();
												SensorsDataAutoTrackHelper.trackDialog(dialog, which);
											}
										});
							}
						})
				.callback(
						new PermissionUtils.FullCallback() {
							@Override
							public void onGranted(List<String> permissionsGranted) {
								Log.d("onGranted:" + permissionsGranted.toString());
								onPermissionResult(true);
								isRequestPermission = false;
							}

							@Override
							public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
								Log.d("onDenied:permissionsDeniedForever = " + permissionsDeniedForever.toString() + ", permissionsDenied = " + permissionsDenied);

								// If any permission is denied forever, the settings dialog lists
								// every denied permission, and the false result is reported only
								// when it is dismissed; the return stops a second report.
								if (!permissionsDeniedForever.isEmpty()) {
									List<String> deniedPermissions = new ArrayList<>();
									deniedPermissions.addAll(permissionsDeniedForever);
									deniedPermissions.addAll(permissionsDenied);
									DialogHelper.showOpenAppSettingDialog(deniedPermissions,
											new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											isRequestPermission = false;
											onPermissionResult(false);
										}
									},
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											ActivityUtils.finishAllActivities();
											SensorsDataAutoTrackHelper.trackDialog(dialog, which);
										}
									});
									return;
								}
								// Only temporary denials: the result is reported at once.
								isRequestPermission = false;
								onPermissionResult(false);
							}
						})
				.request();

	}

	// == 以下为子类可复写方法

	public void onPermissionResult(boolean hasPermission) {

	}

	/**
	 * Called after the client unblocks network images for each finished page.
	 */
	public void onPageFinished(WebView webView, String url) {

	}

	/**
	 * Returning true makes shouldInterceptRequest give up that URL to the WebView.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	public void showParamInvalidAlert(String title) {

	}

	public void showTokenInvalidAlert() {

	}

	/**
	 * The return value only decides an early return in the chrome client, after the title has been
	 * handled by super.
	 */
	public boolean onReceivedTitle(WebView view, String title) {
		return false;
	}

	/**
	 * Turns true on the first back press handled without a back script.
	 */
	private boolean isBackClick = false;

	/**
	 * Canonical paths resolve ".." and symlinks, and the trailing separator keeps "/data/app" from
	 * matching "/data/app2/x". A canonicalisation failure throws IOException, which the caller
	 * turns into the 404 response.
	 */
	private static boolean isInsideDir(String baseDir, String filePath) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(filePath).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

}
