/*
 * Opens the mobile report page in a WebView that fills the screen: onCreate turns on JavaScript,
 * adds each intent extra that is present as a query parameter, and loads the resulting URL.
 */
package com.talvifen.building.inspection.task;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.util.QPIConstants;

/**
 * The mobile report sheet (QPIConstants.GET_MOBILE_REPORT) for one problem category, question
 * type, query time and user, as the report page's showReportform call asks for it.
 */
public class BIMobileReportSheetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links open inside this view instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        Intent intent = getIntent();
        // buildUpon keeps any query already in the base URL and appends after it;
        // appendQueryParameter encodes each value.
        Uri.Builder url = Uri.parse(QPIConstants.GET_MOBILE_REPORT).buildUpon();
        appendIfSet(url, "biProblemCategory", intent.getStringExtra("PROBLEM_CATEGORY"));
        appendIfSet(url, "quesType", intent.getStringExtra("quesType"));
        appendIfSet(url, "queryTime", intent.getStringExtra("queryTime"));
        appendIfSet(url, "userId", intent.getStringExtra("userId"));
        webView.loadUrl(url.build().toString());
    }

    private static void appendIfSet(Uri.Builder url, String key, String value) {
        // A null extra is left out entirely, while an empty string is still sent as an empty
        // value.
        if (value != null) {
            url.appendQueryParameter(key, value);
        }
    }
}
