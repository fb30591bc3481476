/*
 * A read-only product type: id, name, icon address, and props as plain id strings rather than
 * property objects. Any lookup of the actual properties is left to the caller.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;
import java.util.List;

/**
 * 产品类型（props 为该类型的属性 id）
 */
public class SimpleProductTypeVO extends AbstractVO {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String iconUrl;
	private List<String> props;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public List<String> getProps() {
		return props;
	}

}
