/*
 * Shows the user-change interface's web page in a WebView with JavaScript enabled. The page
 * address is resolved through Interfaces.getInterfaceUrl.
 */
package com.example.dadawork.modules.user;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.Interfaces;
import com.example.vxt.R;
import com.vellevan.platform.vo.InterfaceVO;

public class FindPasswordActivity extends BaseActivity<Object> {
	private WebView webContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);

		webContent = (WebView) findViewById(R.id.webContent);
        // 设置webview支持javascript脚本
		webContent.getSettings().setJavaScriptEnabled(true);
                                
        //获取接口
        InterfaceVO inter = Interfaces.get(InterfaceEnum.USER_CHANGE.toString(), this);
        StringBuilder urlStr = new StringBuilder(inter.getUrl());
		// The WebViewClient below is attached after this call and applies to navigations started
		// from the page.
		webContent.loadUrl(Interfaces.getInterfaceUrl(false, urlStr.toString()));
		        
        // 设置页面打开方式
        webContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                  // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                  view.loadUrl(url);
                  // True reports the navigation as handled, since view.loadUrl has already started
                  // it.
                  return true;
            }
        });
	}
}
