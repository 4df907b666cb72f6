/*
 * Shows a titled web page, taking the title and the address to load from the starting intent's
 * "title" and "url" extras; the intent must carry both.
 */
package com.brivofen.yintuan.act;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivofen.yintuan.R;

/**
 * 关于我们、联系我们：显示传入的标题，并在WebView中打开传入的url
 */
public class AboutActivity extends BaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		Bundle bundle = getIntent().getExtras();
		setTopListenner(this, bundle.getString("title"));
		WebView webView = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient keeps pages opened from links inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(bundle.getString("url"));
	}
}
