package com.example.dadawork.modules.product.person;

import com.vellevan.platform.vo.ProductPropRelativeVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;
import com.vellevan.user.vo.PlatformUserVO;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the state of the search screen: the user who owns the search, an optional type, and the
 * chosen property values keyed by property id.
 */
public class PersonProductSeachData {
	public PlatformUserVO user;
	public SimpleProductTypeVO typeVo;
	public Map<String, ProductPropRelativeVO> proRelatives=new HashMap<String, ProductPropRelativeVO>();

}
