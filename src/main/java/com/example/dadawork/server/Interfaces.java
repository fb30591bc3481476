/*
 * Downloads, on a background thread, the table that maps each interface name to its URL, HTTP
 * method and protocol, and caches it in shared preferences for later lookups. run() fetches and
 * parses the table, replaces the static map, stores the map as JSON, and then hands the raw reply
 * to the ServerHandler. get() answers lookups from the static map and rebuilds it from the cached
 * JSON only when the map is null. getInterfaceUrl builds the absolute URL for every request from
 * the shared host and port.
 */
package com.example.dadawork.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.example.dadawork.utils.HttpSender;
import com.example.dadawork.utils.JsonResultModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellevan.platform.vo.InterfaceVO;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Interfaces extends Thread {

	private static Map<String, InterfaceVO> interfaces;
	private ServerHandler<Map<String, InterfaceVO>> handler;
	private Context context;
	/**
	 * The host comes from the system property when it is set, otherwise from the fixed address.
	 */
	private static String serverHost = System.getProperty("vxt.server.host", "203.0.113.18");
	private static Integer serverPort;
	private static final String GET_URLS_URL = "/config/getInterfaces.action";
	
	
	public Interfaces(Context context, ServerHandler<Map<String, InterfaceVO>> handler) {
		// Each new instance replaces the static map with an empty synchronized one, so get() skips
		// the cache reload and finds no keys until run() installs the downloaded table.
		interfaces = Collections.synchronizedMap(new HashMap<String, InterfaceVO>());
		this.handler = handler;
		// The handler calls its target method by reflection on this context, so the context must
		// be set before run() sends the message.
		this.handler.context = context;
		this.context = context;
	}
	
	public static String getInterfaceUrl(boolean isHttps, String path) {
		StringBuilder url = new StringBuilder();
		if (isHttps)
			url.append("https://");
		else
			url.append("http://");
		url.append(serverHost);
		if (null != serverPort && 80 != serverPort)
			url.append(":").append(serverPort);
		url.append(path);
		return url.toString();
	}
	
	@Override
	public void run() {
		String result = "";
		try {
			// The table itself is always fetched with GET over HTTPS, whatever the table says
			// about other calls.
			HttpSender httpSender = new HttpSender(context, getInterfaceUrl(true, GET_URLS_URL), "GET", "https");
			result = httpSender.request(null);
			Type type = new TypeToken<JsonResultModel<Map<String, InterfaceVO>>>(){}.getType();
			JsonResultModel<Map<String, InterfaceVO>> resultModel = new Gson().fromJson(result, type);
			// The cached copy is written right after the map is replaced, so later cold starts can
			// read it back through get(); a reply without a table keeps both as they were.
			if (null != resultModel.getData()) {
				interfaces = resultModel.getData();
				//保存到本地
				savaSharedString("interfaceData", "interfaceData", 
						new Gson().toJson(interfaces), context);
			}
			// The handler receives the raw reply string, not the parsed map, and parses it again
			// with its own type.
			Message msg = this.handler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("result", result);
			msg.setData(b);
			this.handler.sendMessage(msg);
		} catch (Exception e) {
			JsonResultModel<Object> resultModel = new JsonResultModel<Object>(false);
			resultModel.setMsg("网络繁忙，请稍后再试！");
			Message msg = this.handler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("result", new Gson().toJson(resultModel));
			msg.setData(b);
			// The toast is posted to the handler's thread, because a Toast needs a thread with a
			// Looper and this code runs on the worker thread.
			this.handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
				}
			});
		}
		super.run();
	}
	
	/**
	 * The map is rebuilt only when it is null; a loaded map that lacks the key returns null.
	 */
	public static InterfaceVO get(String key, Context context) {
		if (null == interfaces){
			String result = getSharedObject("interfaceData", "interfaceData", context);
			Type type = new TypeToken<HashMap<String, InterfaceVO>>(){}.getType();
			interfaces = new Gson().fromJson(result, type);
		}
		return interfaces.get(key);
	}
	
	/**
	 * 保存字符串类型缓存
	 * @param etraName
	 * @param key
	 * @param value
	 * @param context
	 */
	public static void savaSharedString(String etraName, String key, String value, Context context){
		SharedPreferences userDetails = context.getSharedPreferences(etraName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = userDetails.edit();
        edit.putString(key, value);
        // commit() writes synchronously on the calling thread, which is the worker thread when
        // called from run().
        edit.commit();
	}
	
	/**
	 * 获取缓存
	 * @param etraName 
	 * @param key
	 * @param context
	 */
	public static String getSharedObject(String etraName, String key, Context context){
		
		SharedPreferences userDetails = context.getSharedPreferences(etraName, Context.MODE_PRIVATE);
		// Returns an empty string when nothing has been saved under this key.
		return userDetails.getString(key, "");
	}
}
