/*
 * Holds a market's id, name and icon as read-only strings. With no setters or constructor, the
 * fields stay null unless set directly.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

/**
 * 市场
 */
public class BazaarVO extends AbstractVO {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String icon;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

}
