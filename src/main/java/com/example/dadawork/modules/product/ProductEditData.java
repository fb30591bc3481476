/*
 * Holds the product being edited, its selected type and the chosen property relations; it is
 * parsed from JSON in the "ProductEditData" intent extra.
 */
package com.example.dadawork.modules.product;

import com.vellevan.platform.vo.PrdTypePropVO;
import com.vellevan.platform.vo.ProductPropRelativeVO;
import com.vellevan.platform.vo.ProductVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;

import java.util.HashMap;
import java.util.Map;

public class ProductEditData {
	public ProductVO productVO;
	public SimpleProductTypeVO typeVo;

	/**
	 * Keyed by property id; its size is checked against the type's property count before saving.
	 */
	public Map<String, ProductPropRelativeVO> proRelatives = new HashMap<String, ProductPropRelativeVO>();
	public Map<String, PrdTypePropVO> productProperty = new HashMap<String, PrdTypePropVO>();
}
