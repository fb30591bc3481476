/*
 * Search filter state for FindSeachActivity: the user, the chosen type, and the chosen property
 * values keyed by property id. The map starts empty rather than null, so its size can be read
 * before anything is chosen.
 */
package com.example.dadawork.modules.find;

import com.vellevan.platform.vo.ProductPropRelativeVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;
import com.vellevan.user.vo.PlatformUserVO;

import java.util.HashMap;
import java.util.Map;

public class FindSeachData {
	public PlatformUserVO user;
	public SimpleProductTypeVO typeVo;
	public Map<String,ProductPropRelativeVO > proRelatives = new HashMap<String,ProductPropRelativeVO >();
}
