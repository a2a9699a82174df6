/*
 * Shows a web page whose URL and title come from intent extras, with close, back, forward and
 * refresh buttons. A progress dialog opens while the first page loads and is dismissed from the
 * WebViewClient's onPageFinished. Click handling compares the view with each stored button
 * reference.
 */
package com.selnedor.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.selnedor.utility.Log;
import com.selnedor.utility.MyAsyncTask;
import com.selnedor.utility.PublicFunction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import torbetro.yongsheng.com.R;

public class WebViewActivity extends PNBaseActivity implements View.OnClickListener {

	/**
	 * Extra keys that callers use to pass the title and URL; they are public and not final.
	 */
	public static String WEB_VIEW_TITLE = "web_view_title";
	public static String WEB_VIEW_URL = "web_view_url";
	
	private WebView webView = null;
	private String				 url = null;
	private WebViewClient webViewClient = null;
	private ProgressDialog progressDialog = null;
	private TextView tvTitle = null;
	private Button btnLeft = null;
	private MyAsyncTask asyncTask = null;
	private Button btnWebBack = null;
	private Button btnWebForward = null;
	private Button btnWebRefresh = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		initView();
	}
	
	public void initView(){
		Intent intent = getIntent();
		// Without the extra, url stays null and that null is what gets loaded.
		if(intent.hasExtra(WEB_VIEW_URL)){
			url = intent.getStringExtra(WEB_VIEW_URL);
		}
		String title = intent.getStringExtra(WEB_VIEW_TITLE);

		tvTitle = findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		
		btnLeft = findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);

		btnWebBack = findViewById(R.id.webBack);
		btnWebBack.setOnClickListener(this);
		btnWebForward = findViewById(R.id.webForward);
		btnWebForward.setOnClickListener(this);
		btnWebRefresh = findViewById(R.id.webRefresh);
		btnWebRefresh.setOnClickListener(this);
		
		webViewClient = new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// onPageFinished fires for every page load, including back, forward and reload, so
				// dismissing an already-dismissed dialog must be harmless.
				PublicFunction.dismissDialog(progressDialog);
			}
		};
		webView = findViewById(R.id.webview);
		if (webView != null) {
			webView.setWebViewClient(webViewClient);
		}
		progressDialog = PublicFunction.showProgressDialog(this, R.string.login_app_name, R.string.please_wait, progressDialog);
		Log.i("进入webview后" + url);

		// initView runs from onCreate on the main thread, so runOnUiThread runs this Runnable at
		// once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Analytics hook for the URL, followed by the real load.
				JSHookAop.loadUrl(webView, url);
				webView.loadUrl(url);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == btnLeft) {
			finish();
		} else if (v == btnWebBack) {
			// Nothing happens when there is no history entry in that direction.
			if (webView.canGoBack()) {
				//可以返回上一页面
				webView.goBack();
			}
		} else if (v == btnWebForward) {
			if (webView.canGoForward()) {
				//可以返回下一页面
				webView.goForward();
			}
		}else if (v == btnWebRefresh) {
			//刷新页面
			webView.reload();
		}
		// Every click is reported to analytics, whichever branch ran.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
