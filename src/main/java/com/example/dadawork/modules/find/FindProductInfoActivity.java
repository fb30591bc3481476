/*
 * Shows one product's detail page in a WebView and lets the user send a price quote for it.
 * onCreate reads a FindProductInfoData, builds the PICPRODUCT_DETAIL URL with the product id, and
 * copies the app's HTTP session cookies into the WebView cookie manager. Only then does it load
 * the page, so the request carries those cookies. shareProduct asks for a number in a dialog and
 * posts a QuotedPriceVO through ServerRequest, and postPriceHander is the callback named for that
 * request.
 */
package com.example.dadawork.modules.find;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.Interfaces;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.HttpSender;
import com.example.dadawork.utils.JsonResultModel;
import com.example.dadawork.utils.StringUtils;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.vellevan.platform.vo.InterfaceVO;
import com.vellevan.platform.vo.QuotedPriceVO;

import java.net.HttpCookie;
import java.util.List;

public class FindProductInfoActivity extends BaseActivity<FindProductInfoData>{
	private WebView mWebView;
	private String myPrice;
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_picproduct_info);
		
		// When data is still null after super.onCreate, it is parsed from the JSON extra; every
		// later step reads data, so it must end up non-null here.
		if(data == null){
			data = new Gson().fromJson(this.getExtraString("FindProductInfoData"), FindProductInfoData.class);
		}

		// The btnBianJi button is hidden when the product's uploadperson matches the logged-in
		// user's id; a null uploadperson leaves it unchanged.
		if(data.uploadperson != null && data.uploadperson.equals(CacheUtile.getLoginVO(this).getUser().getId())){
			this.findViewById(R.id.btnBianJi).setVisibility(View.INVISIBLE);
		}
		
		mWebView = (WebView) this.findViewById(R.id.webProduct);
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		InterfaceVO inter = Interfaces.get(InterfaceEnum.PICPRODUCT_DETAIL.toString(), this.getApplicationContext());
		StringBuilder urlStr = new StringBuilder(inter.getUrl());

		// For productId 42 this appends ?productId=42 to the interface URL; the id is appended as
		// is, without encoding.
		urlStr.append("?productId="+data.productId);
		
		//cookie start
		String httpCookie;
		// The stored session cookie is only a fallback; the cookies in HttpSender's store replace
		// it.
		httpCookie = getApp().getSharedObject("httpCookie2", "httpCookie2");
		HttpCookie sessionCookie = new Gson().fromJson(httpCookie, HttpCookie.class);
		List<HttpCookie> cookies2 = HttpSender.cookieManager.getCookieStore().getCookies();
		// createInstance has to run before the CookieSyncManager.getInstance call below, which
		// needs the instance to exist.
		CookieSyncManager.createInstance(this);          //Create a singleton CookieSyncManager within a context
		CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
		// Every cookie in the store reaches the WebView; the last one is set again below.
		if (!cookies2.isEmpty()) {
			for (int i = 0; i < cookies2.size(); i++) {
				sessionCookie = cookies2.get(i);
				// Each cookie is set for its own domain in the name=value; domain=... form that
				// CookieManager.setCookie takes.
				cookieManager.setCookie(sessionCookie.getDomain(), sessionCookie.getName() + "="+sessionCookie.getValue()+"; domain="+sessionCookie.getDomain());
			}
		}
		// This is null only when the store was empty and the stored fallback did not parse to a
		// cookie; then nothing is set or synced.
		if(sessionCookie != null){
			String scookieString = sessionCookie.getName() + "="+sessionCookie.getValue()+"; domain="+sessionCookie.getDomain();
			
			cookieManager.setCookie(sessionCookie.getDomain(), scookieString);
			CookieSyncManager.getInstance().sync();//To get instant sync instead of waiting for the timer to trigger, the Host can call sync manually.
		}
		
		// The page loads only after the cookies are in place, so its first request already sends
		// them.
		mWebView.loadUrl(Interfaces.getInterfaceUrl(false, urlStr.toString()));
		mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	view.loadUrl(url);//在不跳转到第三方浏览器的情况下使用webview加载url
				return true;
            }
        });
	}
	
	/**
	 * Each call builds a new dialog and EditText, and the keyboard is requested for the EditText
	 * before the dialog is shown.
	 */
	public void shareProduct(View view){
		final EditText inputServer = new EditText(this);
		inputServer.setText("");
		inputServer.setFocusable(true);
		inputServer.setFocusableInTouchMode(true);
		inputServer.requestFocus();
		InputMethodManager inputManager = (InputMethodManager)inputServer.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(inputServer, 0);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入您的报价").setIcon(
				R.drawable.ic_launcher).setView(inputServer)
				.setNegativeButton("取消", null);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						myPrice = inputServer.getText().toString();
						// Only text accepted by StringUtils.isNumeric is turned into a Double and
						// sent; anything else shows a message and sends nothing.
						if(StringUtils.isNumeric(myPrice)){
							// The handler refers to postPriceHander by a string, so that method's
							// name and this string must stay the same.
							ServerRequest<QuotedPriceVO> request = new ServerRequest<QuotedPriceVO>(FindProductInfoActivity.this, InterfaceEnum.ADD_QUOTEDPRICE,
									new ServerHandler("postPriceHander", Object.class),
									Object.class);  
							QuotedPriceVO qpvo = new QuotedPriceVO();
							qpvo.setProductid(data.productId);
							qpvo.setQuotedprice(Double.valueOf(myPrice));
							request.execute(qpvo);
						} else {
							showMessage("请输入数字!");
						}
					}
				});
		builder.show();
	}
	
	/**
	 * Shows the same success message whatever the result contains.
	 */
	public void postPriceHander(JsonResultModel<Object> result){
		showMessage("您已出价成功，请等待订单的到来吧!");
	}

}
