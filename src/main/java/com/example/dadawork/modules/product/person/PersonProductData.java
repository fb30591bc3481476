package com.example.dadawork.modules.product.person;

import com.vellevan.platform.vo.PersonProductVO;
import com.vellevan.platform.vo.input.PersonProductSearchVO;
import com.vellevan.user.vo.PlatformUserVO;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Paged list state for personal products.
 */
public class PersonProductData {
	public PersonProductSearchVO data = new PersonProductSearchVO();
	public Integer page = 0;
	/**
	 * Keyed map whose iteration order, the order the products were loaded in, drives adapter row
	 * order.
	 */
	public Map<String, PersonProductVO> pvos = new LinkedHashMap<String, PersonProductVO>();
	public PlatformUserVO user;
	public String code;
}
