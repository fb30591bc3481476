/*
 * Delivers a JSON reply to the screen that asked for it. handleMessage reads the "result" string
 * from the message, parses it into a JsonResultModel of the given type, and calls the named public
 * method on the context by reflection. ServerRequest or Interfaces sets the context before the
 * message is sent.
 */
package com.example.dadawork.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.login.LoginActivity;
import com.example.dadawork.utils.JsonResultModel;
import com.example.dadawork.utils.StringUtils;

import java.lang.reflect.Method;

public class ServerHandler<T> extends Handler {
	
	public Context context;
	
	private String method;
	private java.lang.reflect.Type voType;
	
	public ServerHandler() {}
	public ServerHandler(String method, java.lang.reflect.Type voClazz) {
		this.method = method;
		this.voType = voClazz;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Without a context there is no object to call the method on, so the reply is dropped.
		if (null == this.context)
			return;
		try {
			// The target must be a public method that takes one JsonResultModel argument; if it is
			// missing, the reflection exception is caught and printed.
			Method m = this.context.getClass().getMethod(this.method, JsonResultModel.class);
			String json = msg.getData().getString("result");
			JsonResultModel<T> result = (JsonResultModel<T>) JsonResultModel.fromJson(json, this.voType);
			
			// A U1008 code opens the login screen and finishes the current Activity; the dispatch
			// checks below still run afterwards.
			if (!StringUtils.isEmpty(result.getCode()) && result.getCode().equals("U1008")) {
				this.context.startActivity(new Intent(this.context, LoginActivity.class));
				((Activity) this.context).finish();
			}
			//后续业务调用  添加所有 异常判断
			if(method.indexOf("isAllowMobileRegHander") == -1){
				// For method names that do not contain isAllowMobileRegHander, a failed reply
				// closes any dialog and shows the server's message instead of calling the method;
				// names that contain it receive every reply.
				if (!result.isSuccess()) {
					if (this.context instanceof BaseActivity)
						((BaseActivity<?>) this.context).closeDialog();
					Toast.makeText(this.context, result.getMsg(), Toast.LENGTH_SHORT).show();
				} else {
					m.invoke(this.context, result);
				}
			} else {
				m.invoke(this.context, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
