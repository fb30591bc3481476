/*
 * Keeps process-wide static copies of the base data and the login record, backed by the
 * application's shared object store, and answers lookups on the base data. getBaseData loads
 * lazily from the store on first use, and every lookup method goes through it. Each save method
 * updates the static field and the store together.
 */
package com.example.dadawork.modules.cache;

import android.content.Context;

import com.easemob.chatuidemo.MyApplication;
import com.example.dadawork.modules.BaseActivity;
import com.google.gson.Gson;
import com.vellevan.platform.vo.BazaarVO;
import com.vellevan.platform.vo.CityVO;
import com.vellevan.platform.vo.PrdTypePropVO;
import com.vellevan.platform.vo.PrdTypePropValueVO;
import com.vellevan.platform.vo.ProductPropRelativeVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;
import com.vellevan.user.vo.LoginVO;
import com.vellevan.vo.BaseDataVO;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CacheUtile {

	/**
	 * 读取函数缓存数据
	 * 
	 * */
	private static BaseDataVO baseData;

	/**
	 * The login record held in memory; only setLoginVO or saveLoginVO fill it.
	 */
	private static LoginVO loginVO;

	public static BaseDataVO getBaseData(Context context) {
		if (baseData == null) {
			String bdjson = ((MyApplication) context.getApplicationContext())
					.getSharedObject("baseData", "baseData");
			// This stays null if nothing was stored, so the next call reads the store again.
			baseData = new Gson().fromJson(bdjson, BaseDataVO.class);
		}
		return baseData;
	}

	/**
	 * 函数缓存数据
	 * 
	 * */
	public static void saveBaseData(Context context, BaseDataVO baseData) {
		CacheUtile.baseData = baseData;
		((MyApplication) context.getApplicationContext()).savaSharedObject(
				"baseData", "baseData", baseData);
	}

	/**
	 * 根据城市id获取其所属开通的专区
	 * 
	 * */
	public static List<BazaarVO> getBazaarByCid(BaseActivity<?> context,
			String cid) {
		List<CityVO> citys = getBaseData(context).getCitys();
		for (CityVO city : citys) {
			// A null cid matches no city, and the method then returns null.
			if (city.getId().equals(cid)) {
				return city.getBazaars();
			}
		}
		return null;
	}

	/**
	 * 根据属性获取属性值
	 * 
	 * */
	public static PrdTypePropValueVO getPropValueVo(BaseActivity<?> context,
			ProductPropRelativeVO vo) {
		// properties is keyed by property id. The value is then found by a linear scan of that
		// property's values, and the method returns null when none match.
		PrdTypePropVO ppvo = getBaseData(context).getProperties().get(
				vo.getProp_id());
		List<PrdTypePropValueVO> list = ppvo.getValues();
		for (PrdTypePropValueVO prdTypePropValueVO : list) {
			if (prdTypePropValueVO.getId().equals(vo.getProp_value_id())) {
				return prdTypePropValueVO;
			}
		}
		return null;
	}

	/**
	 * 获取产品类型和属性
	 * 
	 * */
	public static Map<String, SimpleProductTypeVO> getProductTypes(
			BaseActivity<?> context) {
		return getBaseData(context).getProductTypes();
	}

	/**
	 * 读取用户信息
	 * 
	 * */
	public static LoginVO getLoginVO(Context context) {
		if (loginVO != null) {
			return loginVO;
		}
		System.out.println("c:" + context);
		String json = ((MyApplication) context.getApplicationContext())
				.getSharedObject("loginVO", "loginVO");
		// The record is parsed afresh on each call while the field is unset, and the result is not
		// kept in loginVO.
		return new Gson().fromJson(json, LoginVO.class);
	}
	
	public static void setLoginVO(LoginVO lvo) {
		loginVO =lvo;
	}

	/**
	 * 保存用户信息
	 * 
	 * */
	public static void saveLoginVO(Context context, LoginVO loginVO) {
		CacheUtile.loginVO = loginVO;
		((MyApplication) context.getApplicationContext()).savaSharedObject(
				"loginVO", "loginVO", loginVO);
	}

}
