/*
 * Shows a splash layout while fetching the server's interface table on start. Once the fetch
 * reports back, it opens the login screen and removes itself from the back stack.
 */
package com.example.dadawork.modules.loader;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.login.LoginActivity;
import com.example.dadawork.server.Interfaces;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.utils.JsonResultModel;
import com.example.vxt.R;
import com.google.gson.reflect.TypeToken;
import com.vellevan.platform.vo.InterfaceVO;

import java.lang.reflect.Type;
import java.util.Map;

public class LoaderActivity extends BaseActivity<Object>{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loader);	
		
		Type type = null;
		try {
			// Captures the generic Map<String, InterfaceVO> type so the reply can be parsed into
			// that map.
			type = new TypeToken<Map<String, InterfaceVO>>() {}.getType();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		// The handler is given the callback's method name as a string, matching interfaceHandler
		// below, so the two names must stay in step.
		Interfaces interfaces = new Interfaces(this, new ServerHandler<Map<String, InterfaceVO>>("interfaceHandler",type));
		interfaces.start();
	
		
	}
		
	
	public void interfaceHandler(JsonResultModel<Map<String, InterfaceVO>> result) {
		startActivity(new Intent(this,LoginActivity.class));
		finish();
	}

}
