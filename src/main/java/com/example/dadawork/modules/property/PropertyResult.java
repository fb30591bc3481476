/*
 * Pairs a string key with one selected property value.
 */
package com.example.dadawork.modules.property;

import com.vellevan.platform.vo.PrdTypePropValueVO;

public class PropertyResult {
	public String key;
	public PrdTypePropValueVO propertyVo;
}
