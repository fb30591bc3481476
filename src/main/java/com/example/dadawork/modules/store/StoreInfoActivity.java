/*
 * Shows the logged-in user's store page in a WebView and lets the user share that page. onCreate
 * first copies the app's HTTP cookies into the WebView cookie store, so the page loads with the
 * same session as the app's own requests. It then builds the store address from the cached user's
 * name and loads it. fenxiang reads the storeAddress and user fields that onCreate fills.
 */
package com.example.dadawork.modules.store;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.utils.HttpSender;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.vellevan.user.vo.PlatformUserVO;

import java.net.HttpCookie;
import java.util.List;

@SuppressWarnings("deprecation")
public class StoreInfoActivity extends BaseActivity<Object> {
	private WebView mWebView;
	private PlatformUserVO user;
	private String storeAddress;
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_info);
		user = CacheUtile.getLoginVO(this).getUser();
		mWebView = (WebView) findViewById(R.id.webProduct);
		mWebView.getSettings().setJavaScriptEnabled(true);

		// A cookie saved earlier as JSON; it is used only when the live cookie store is empty.
		String hcookie = getApp().getSharedObject("httpCookie2", "httpCookie2");

		HttpCookie cookie = new Gson().fromJson(hcookie, HttpCookie.class);

		// the cookies of the live session win over the saved one
		List<HttpCookie> cookies = HttpSender.cookieManager.getCookieStore()
				.getCookies();
		// createInstance must run before CookieSyncManager.getInstance() is called below, which
		// otherwise throws IllegalStateException.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		if (!cookies.isEmpty()) {
			// Every live cookie reaches the WebView; the last one is set again below.
			for (int i = 0; i < cookies.size(); i++) {
				cookie = cookies.get(i);
				cookieManager.setCookie(cookie.getDomain(), cookie.getName() + "="
						+ cookie.getValue() + "; domain=" + cookie.getDomain());
			}
		}

		// Here cookie is the last live cookie or, when there were none, the saved one; it is null
		// only when the saved JSON decodes to nothing, and then no sync happens.
		if (cookie != null) {  
			String cookieString = cookie.getName() + "="
					+ cookie.getValue() + "; domain=" + cookie.getDomain();
			cookieManager.setCookie(cookie.getDomain(), cookieString);
			CookieSyncManager.getInstance().sync();
		}

		// Kept in a field because fenxiang shares the same address.
		storeAddress = "http://shop.example/store/" + user.getUserName();
		mWebView.loadUrl(storeAddress);
		
		// Every link tapped in the page loads in this same WebView; returning true tells the
		// WebView the load is already handled.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);

				return true;

			}

		});
	}
	@Override
	public void back(View v) {
		this.finish();
	}
	/**
	 * Builds a one-key share of the store page: title, text and comment all use the user's
	 * description, the image is the user's icon URL, and every link is storeAddress.
	 */
	public void fenxiang(View v){
		ShareSDK.initSDK(this,"YOUR_SHARESDK_APP_KEY");
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题
		oks.setTitle(this.user.getDescription());
		// titleUrl是标题的网络链接
		oks.setTitleUrl(storeAddress);
		// text是分享文本
		oks.setText(this.user.getDescription());

		String url = this.user.getIconUrl();
		oks.setImageUrl(url);
		oks.setUrl(storeAddress);
		// comment是我对这条分享的评论
		oks.setComment(this.user.getDescription());
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(storeAddress);
		// 启动分享GUI
		oks.show(this);
	}
}
