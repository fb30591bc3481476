/*
 * Declares no members beyond its serialization id; everything else comes from AbstractVO.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

/**
 * 产品属性
 */
public class ProductPropertyVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
}
