/*
 * Carries the type picker's mode and list: types is what is shown, and temp holds the full map
 * while a name filter is active.
 */
package com.example.dadawork.modules.product;

import com.vellevan.platform.vo.SimpleProductTypeVO;

import java.util.HashMap;
import java.util.Map;

public class ProductTypeData {
	
	public int switchType;
	
	public Map<String,SimpleProductTypeVO> types = new HashMap<String, SimpleProductTypeVO>();
	
	public Map<String,SimpleProductTypeVO> temp;
}
