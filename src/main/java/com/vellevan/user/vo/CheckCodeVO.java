/*
 * Declares nothing beyond its serialization id; all other state is inherited.
 */
package com.vellevan.user.vo;

import com.vellevan.vo.AbstractVO;

/**
 * 验证码信息
 */
public class CheckCodeVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
}
