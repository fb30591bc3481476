/*
 * Holds a city's id and name and its markets as BazaarVO objects. getBazaars returns the stored
 * list itself, so changes to it alter this object.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;
import java.util.List;

/**
 * 城市及其市场
 */
public class CityVO extends AbstractVO {
	private static final long serialVersionUID = 1L;

	private String id;
	private String cityName;
	private List<BazaarVO> bazaars;

	public String getId() {
		return id;
	}

	public String getCityName() {
		return cityName;
	}

	public List<BazaarVO> getBazaars() {
		return bazaars;
	}

}
