/*
 * Holds the collect form's shared state: the source product, the chosen type, chosen property
 * values keyed by property id, and a map of property definitions keyed by string.
 */
package com.example.dadawork.modules.product.person;

import com.vellevan.platform.vo.PersonProductVO;
import com.vellevan.platform.vo.PrdTypePropVO;
import com.vellevan.platform.vo.ProductPropRelativeVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;

import java.util.HashMap;
import java.util.Map;

public class PersonProductCollectData {
	public PersonProductVO productVO;
	public SimpleProductTypeVO typeVo;
	public Map<String, ProductPropRelativeVO> proRelatives = new HashMap<String, ProductPropRelativeVO>();
	public Map<String, PrdTypePropVO> productProperty = new HashMap<String, PrdTypePropVO>();
}
