/*
 * Sends one call named by InterfaceEnum to the server. It runs either on its own thread, with the
 * reply routed to a ServerHandler, or inline, returning the parsed result. Each execute overload
 * picks the mode by whether a handler was given: with one, it stores the body, starts the thread
 * and returns a success placeholder at once; without one, it serializes the body and blocks in
 * request(). requestForStr resolves the call's URL, method and protocol through Interfaces.get, so
 * the table must already be loaded or cached.
 */
package com.example.dadawork.server;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.example.dadawork.utils.HttpSender;
import com.example.dadawork.utils.JsonResultModel;
import com.example.dadawork.utils.StringUtils;
import com.google.gson.Gson;
import com.vellevan.platform.vo.InterfaceVO;

import java.lang.reflect.Field;
import java.util.Map;

public class ServerRequest<T> extends Thread {
	private InterfaceEnum inerEnum;
	private ServerHandler<?> handler;
	private java.lang.reflect.Type voType;

	private Context context;

	private T reqData;
	private Map<String, Object> reqParams;
	private String param;
	
	public boolean isShowDialog = true;

	public ServerRequest(Context context, InterfaceEnum inEnum, ServerHandler<?> handler, java.lang.reflect.Type clazz) {
		inerEnum = inEnum;
		this.handler = handler;
		this.context = context;
		// Sets the context so the handler can dispatch the reply to this screen by reflection.
		this.handler.context = context;
		voType = clazz;
	}

	public ServerRequest(Context context, InterfaceEnum inEnum, String param, ServerHandler<?> handler,
			java.lang.reflect.Type clazz) {
		inerEnum = inEnum;
		this.handler = handler;
		this.context = context;
		this.handler.context = context;
		voType = clazz;
		this.param = param;
	}

	/**
	 * With no handler, every execute overload runs synchronously on the caller's thread.
	 */
	public ServerRequest(Context context, InterfaceEnum inEnum, java.lang.reflect.Type clazz) {
		inerEnum = inEnum;
		voType = clazz;
		this.context = context;
	}

	public JsonResultModel<T> execute() {
		JsonResultModel<T> result;
		if (null != handler) {
			// A Thread can start only once, so each instance serves one asynchronous call; a
			// second execute with a handler throws IllegalThreadStateException.
			start();
			// The success model returned here is a placeholder; the real result reaches the
			// handler later.
			result = new JsonResultModel<T>(true);
		} else {
			result = request(null);
		}
		return result;
	}

	public JsonResultModel<T> execute(Map<String, Object> param) {
		JsonResultModel<T> result;
		if (null != handler) {
			reqParams = param;
			start();
			result = new JsonResultModel<T>(true);
		} else {
			// Gson serializes a null map as the text "null", which is sent as the body.
			result = request(new Gson().toJson(param));
		}
		return result;
	}

	public JsonResultModel<T> execute(T param) {
		JsonResultModel<T> result;
		if (null != handler) {
			reqData = param;
			start();
			result = new JsonResultModel<T>(true);
		} else {
			result = request(new Gson().toJson(param));
		}
		return result;
	}

	@Override
	public void run() {
		try {

			String params = null;
			// An object body takes precedence over a map body; with neither, a null body is passed
			// to HttpSender.
			if (null != reqData) {
				params = new Gson().toJson(reqData);
			} else {
				if (null != reqParams)
					params = new Gson().toJson(reqParams);
			}
			// When the request fails, requestForStr returns "" and that empty reply is still sent
			// to the handler.
			String result = requestForStr(params);

			Message msg = this.handler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("result", result);
			msg.setData(b);
			this.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private JsonResultModel<T> request(String params) {
		String json = requestForStr(params);
		// The cast is unchecked; voType alone decides what type getData() returns.
		return (JsonResultModel<T>) JsonResultModel.fromJson(json, voType);
	}

	private String requestForStr(String params) {
		if (!StringUtils.isEmpty(this.param)) {
			try {
				// The enum constant's name is the lookup key, for example "USER_LOGIN"; if the
				// entry is missing, the null dereference is caught below and ends in a toast and
				// "".
				InterfaceVO inter = Interfaces.get(inerEnum.toString(), context);
				HttpSender httpSender = new HttpSender(context,
						Interfaces.getInterfaceUrl("https".equals(inter.getProtocol()), this.param), inter.getMethod(),
						inter.getProtocol());
				return httpSender.request(params);
			} catch (Exception e) {
				// 如果是异步请求，请求失败后，要判空和关闭dialog
				this.closeDialog();
				// 处理toast
				Handler handler = new Handler(Looper.getMainLooper());
				// The toast is posted to the main Looper, because this method can run on the
				// request's worker thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "网络繁忙，请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				});
			}
		} else {

			try {
				InterfaceVO inter = Interfaces.get(inerEnum.toString(), context);
				HttpSender httpSender = new HttpSender(context,
						Interfaces.getInterfaceUrl("https".equals(inter.getProtocol()), inter.getUrl()), inter.getMethod(),
						inter.getProtocol());
				return httpSender.request(params);
			} catch (Exception e) {
				// 如果是异步请求，请求失败后，要判空和关闭dialog
				this.closeDialog();
				// 处理toast
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "网络繁忙，请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

		// This line is reached only after a request has failed in one of the branches above.
		return "";
	}

	/**
	 * Looks up a public field named progressDialog on the context (getField also finds inherited
	 * public fields), then dismisses and cancels the dialog if it is set; a context without that
	 * field is logged and ignored.
	 */
	private void closeDialog() {
		if(context != null){
			Field field;
			try {
				field = context.getClass().getField("progressDialog");
				if (null != field) {
					// 处理隐藏dialog
					try {
						ProgressDialog pd = (ProgressDialog) field.get(context);
						if (null != pd) {
							pd.dismiss();
							pd.cancel();
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
	}
	
}
