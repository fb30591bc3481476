/*
 * A read-only product-type property: id, name, icon address and the PrdTypePropValueVO choices.
 * The list may be null, since nothing here creates it.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;
import java.util.List;

/**
 * 产品类型属性及其可选值
 */
public class PrdTypePropVO extends AbstractVO {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String iconUrl;
	private List<PrdTypePropValueVO> values;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public List<PrdTypePropValueVO> getValues() {
		return values;
	}

}
