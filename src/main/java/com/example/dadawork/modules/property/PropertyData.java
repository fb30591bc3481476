/*
 * Picker state: the parsed property and the latest filtered subset of its values.
 */
package com.example.dadawork.modules.property;

import com.vellevan.platform.vo.PrdTypePropVO;
import com.vellevan.platform.vo.PrdTypePropValueVO;

import java.util.List;

public class PropertyData {
	public List<PrdTypePropValueVO> temp;
	public PrdTypePropVO propertyVo;
}
