/*
 * Serializable root type for value objects, adding no fields or methods.
 */
package com.vellevan.vo;

import java.io.Serializable;

/**
 * 抽象的值对象基类
 *
 */
public abstract class AbstractVO implements Serializable{

	private static final long serialVersionUID = 1L;	
	
}
