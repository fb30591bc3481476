/*
 * Holds the collect screen's state: it arrives as JSON, and then typeVo and proRelatives, keyed by
 * property id, are replaced as the user picks a type and property values.
 */
package com.example.dadawork.modules.product;

import com.vellevan.platform.vo.PrdTypePropVO;
import com.vellevan.platform.vo.ProductPropRelativeVO;
import com.vellevan.platform.vo.ProductVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;

import java.util.HashMap;
import java.util.Map;

public class ProductCollectData {
	
	//收藏的产品信息
	public ProductVO productVO;

	//收藏产品的类型
	public SimpleProductTypeVO typeVo;
	
	//收藏产品的属性
	public Map<String, ProductPropRelativeVO> proRelatives = new HashMap<String, ProductPropRelativeVO>();
	
	//收藏产品选中的属性
	public Map<String, PrdTypePropVO> productProperty = new HashMap<String, PrdTypePropVO>();
}
