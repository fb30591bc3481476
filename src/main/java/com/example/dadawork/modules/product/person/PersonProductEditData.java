/*
 * Holds the state of the edit screen: the product being edited, the chosen type, and the chosen
 * property values keyed by property id.
 */
package com.example.dadawork.modules.product.person;

import com.vellevan.platform.vo.PersonProductVO;
import com.vellevan.platform.vo.PrdTypePropVO;
import com.vellevan.platform.vo.ProductPropRelativeVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;

import java.util.HashMap;
import java.util.Map;

public class PersonProductEditData {
	public PersonProductVO productVO;
	public SimpleProductTypeVO typeVo;
	/**
	 * The edit activity reassigns this map whenever the type is loaded or changed.
	 */
	public Map<String, ProductPropRelativeVO> proRelatives=new HashMap<String, ProductPropRelativeVO>();

	public Map<String, PrdTypePropVO> productProperty=new HashMap<String, PrdTypePropVO>();



}
