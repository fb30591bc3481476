/*
 * Holds the search screen's picks: chosen type, chosen market and chosen property values keyed by
 * property id, which the search turns into a ProductSearchIVO.
 */
package com.example.dadawork.modules.product;

import com.vellevan.platform.vo.BazaarVO;
import com.vellevan.platform.vo.PrdTypePropVO;
import com.vellevan.platform.vo.ProductPropRelativeVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;

import java.util.HashMap;
import java.util.Map;

public class ProductSeachData {
	
	public SimpleProductTypeVO typeVo;
	
	public BazaarVO bazaar;
	
	public Map<String,ProductPropRelativeVO> proRelatives = new HashMap<String, ProductPropRelativeVO>();
	
	public Map<String, PrdTypePropVO> productProperty = new HashMap<String, PrdTypePropVO>();
}
