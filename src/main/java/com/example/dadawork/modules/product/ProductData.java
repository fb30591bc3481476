package com.example.dadawork.modules.product;

import com.vellevan.platform.vo.ProductVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProductData {
	
	public ProductData(int switchType,Object data){
		this.switchType = switchType;
		this.data = data;
	}
	
	public int switchType;
	/**
	 * What switchType loads by: a source id, search conditions, a product code or a keyword.
	 */
	public Object data;
	
	public Integer page = 0;
	
	/**
	 * Products keyed by id; ProductAdapter turns list positions into keys through this map's
	 * iteration order, which is the order the products were loaded in.
	 */
	public Map<String, ProductVO> pvos = new LinkedHashMap<String, ProductVO>();
	
	public SimpleProductTypeVO type;
}
