package com.example.dadawork.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * The server's reply: {success, code, msg, data}; data is parsed as the type the caller names.
 */
public class JsonResultModel<T> {
	private boolean success;
	private String code;
	private String msg;
	private T data;

	public JsonResultModel() {
	}

	public JsonResultModel(boolean success) {
		this.success = success;
	}

	/**
	 * @param dataType the type of data, not of the whole model; an empty reply gives a failed model
	 */
	public static JsonResultModel<?> fromJson(String json, Type dataType) {
		JsonResultModel<?> result = null;
		if (!StringUtils.isEmpty(json)) {
			// Wraps dataType in JsonResultModel so Gson parses data as that type rather than as a
			// map.
			result = new Gson().fromJson(json, TypeToken.getParameterized(JsonResultModel.class, dataType).getType());
		}
		// A null from Gson also becomes a failed model, so callers never receive null.
		return result == null ? new JsonResultModel<Object>(false) : result;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getData() {
		return data;
	}
}
