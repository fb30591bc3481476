/*
 * Shows a product's detail page in a WebView and lets the user share it. A type of 1 takes its
 * fields from productVO and the public details interface, and any other type takes them from
 * personProductVO and the private details interface. Before loading, the HTTP client's stored
 * cookies, or a saved cookie when that store is empty, are copied into the WebView cookie manager
 * so the page request carries them. shareProduct builds a share sheet from the same product's
 * description, code and URL.
 */
package com.example.dadawork.modules.product;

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
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.Interfaces;
import com.example.dadawork.utils.HttpSender;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.vellevan.platform.vo.InterfaceVO;

import java.net.HttpCookie;
import java.util.List;

public class ProductInfoActivity extends BaseActivity<ProductInfoData> {
	private WebView mWebView;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_info);
		if (data == null)
			data = new Gson().fromJson(
					getExtraString("ProductInfoData"), ProductInfoData.class);
		// JavaScript is enabled so the detail page's scripts can run.
		mWebView = (WebView) findViewById(R.id.webProduct);
		mWebView.getSettings().setJavaScriptEnabled(true);

		StringBuilder urlStr = null;
		if (data.type == 1) {
			InterfaceVO inter = Interfaces.get(
					InterfaceEnum.GET_PRODUCT_DETAILS.toString(),
					getApplicationContext());
			// A product with id 42 gives the interface URL followed by "?pid=42".
			urlStr = new StringBuilder(inter.getUrl()).append("?pid="
					+ data.productVO.getId());
		} else {
			InterfaceVO inter = Interfaces.get(
					InterfaceEnum.GET_PRIVATE_PRODUCT_DETAILS.toString(),
					getApplicationContext());
			urlStr = new StringBuilder(inter.getUrl()).append("?pid="
					+ data.personProductVO.getId());
		}
		
		// The saved cookie is read from JSON under the "httpCookie2" key and is only a fallback.
		String json = getApp().getSharedObject("httpCookie2", "httpCookie2");
		HttpCookie savedCookie = new Gson().fromJson(json,
				HttpCookie.class);
		List<HttpCookie> cookies = HttpSender.cookieManager.getCookieStore()
				.getCookies();
		
		// Every cookie in the store reaches the WebView, the last one again below; the saved
		// "httpCookie2" cookie is used only when the store is empty.
		HttpCookie sessionCookie = cookies.isEmpty() ? savedCookie
				: cookies.get(0);
		// createInstance must run before the getInstance().sync() call below.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		for (int i = 0; i < cookies.size(); i++) {
			sessionCookie = cookies.get(i);
			cookieManager.setCookie(sessionCookie.getDomain(), sessionCookie.getName() + "="
					+ sessionCookie.getValue() + "; domain=" + sessionCookie.getDomain());
		}

		// This is null only when the store is empty and no saved cookie exists, and then the page
		// loads with no cookie set.
		if (sessionCookie != null) {
			String cookieString = sessionCookie.getName() + "="
					+ sessionCookie.getValue() + "; domain="
					+ sessionCookie.getDomain();
			cookieManager.setCookie(sessionCookie.getDomain(), cookieString);
			CookieSyncManager.getInstance().sync();
		}

		// Loading comes after the cookie setup so the first page request already carries the
		// cookies.
		mWebView.loadUrl(Interfaces.getInterfaceUrl(false, urlStr.toString()));

		// 自定义WebViewClient跳转
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link the page opens loads in this same WebView; returning true says the
				// URL was handled here.
				view.loadUrl(url);
				return true;
			}
		});

	}

	public void shareProduct(View v) {
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");// 需要填入申请成功的SDK1
		// The shared link always uses the public details interface, even when type is not 1.
		InterfaceVO inter = Interfaces
				.get(InterfaceEnum.GET_PRODUCT_DETAILS.toString(),
						getApplicationContext());

		StringBuilder urlStr = null;
		if (data.type == 1) {
			urlStr = new StringBuilder(inter.getUrl()).append("?pid="
					+ data.productVO.getId());
		} else {
			urlStr = new StringBuilder(inter.getUrl()).append("?pid="
					+ data.personProductVO.getId());
		}

		String itemUrl = Interfaces.getInterfaceUrl(false, urlStr.toString());

		OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字

		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// title标题
		if (data.type == 1) {
			oks.setTitle(data.productVO.getDescription());
		} else {
			oks.setTitle(data.personProductVO.getDescription());
		}
		// titleUrl是标题的网络链接
		oks.setTitleUrl(itemUrl);
		// text是分享文本
		if (data.type == 1) {
			oks.setText(data.productVO.getDescription());
		} else {
			oks.setText(data.personProductVO.getDescription());
		}
		// imageUrl是图片的网络地址
		String url = "";
		if (data.type == 1) {
			// The image URL is the picture path, the product code and "/small.jpg", so code A1
			// gives the path plus "A1/small.jpg".
			url = CacheUtile.getBaseData(this).getProductPicturePath()
					+ data.productVO.getCode() + "/small.jpg";
		} else {
			url = CacheUtile.getBaseData(this).getProductPicturePath()
					+ data.personProductVO.getCode() + "/small.jpg";
		}
		oks.setImageUrl(url);
		// url是分享的链接
		oks.setUrl(itemUrl);
		// comment是对这条分享的评论
		if (data.type == 1) {
			oks.setComment(data.productVO.getDescription());
		} else {
			oks.setComment(data.personProductVO.getDescription());
		}
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(itemUrl);

		// 启动分享GUI
		oks.show(this);

	}
}
