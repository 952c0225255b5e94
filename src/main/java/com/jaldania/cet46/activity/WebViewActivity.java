/*
 * Shows a single web page whose title and URL both come from intent extras; PayActivity opens it
 * for the Yeepay pay page.
 */
package com.jaldania.cet46.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldania.cet46.R;
import com.jaldania.cet46.base.BackTitleActivity;

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
public class WebViewActivity extends BackTitleActivity {

	@Override
	protected void init() {
		super.init();
		setContentView(R.layout.activity_web_view);
	}

	@Override
	protected void initView() {
		super.initView();
		setTitle(getIntent().getStringExtra("title"));

		WebView wv_web = (WebView) findViewById(R.id.wv_web);
		// JavaScript is enabled for every page loaded here, since this setting is applied before
		// any URL.
		wv_web.getSettings().setJavaScriptEnabled(true);
		// Links open in this view rather than in a browser.
		wv_web.setWebViewClient(new WebViewClient());
		wv_web.loadUrl(getIntent().getStringExtra("url"));
	}
}
