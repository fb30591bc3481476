/*
 * Carries a single picUrl field, which has a getter and no setter.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

/**
 * 广告
 */
public class AdvertVO extends AbstractVO {
	private static final long serialVersionUID = 1L;

	private String picUrl;// 广告图片地址

	public String getPicUrl() {
		return picUrl;
	}

}
