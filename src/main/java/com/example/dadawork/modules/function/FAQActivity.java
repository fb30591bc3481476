package com.example.dadawork.modules.function;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.server.Interfaces;
import com.example.vxt.R;

/**
 * 帮助: shows the app's help page from the backend.
 */
public class FAQActivity extends BaseActivity<Object> {
	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		mWebView = (WebView) findViewById(R.id.webView1);
		// The help page runs with JavaScript on.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this WebView rather than in an external browser.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true after loading the URL here keeps the default handler from opening
				// it.
				return true;
			}
		});
		mWebView.loadUrl(Interfaces.getInterfaceUrl(false, "/help.html"));
	}

}
