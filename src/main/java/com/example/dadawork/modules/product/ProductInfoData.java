/*
 * Says which product to show: type 1 reads productVO, any other value reads personProductVO.
 */
package com.example.dadawork.modules.product;

import com.vellevan.platform.vo.PersonProductVO;
import com.vellevan.platform.vo.ProductVO;

public class ProductInfoData {
	public ProductVO productVO;
	public PersonProductVO personProductVO;
	/**
	 * The default of 1 stays when the JSON omits type.
	 */
	public int type = 1;
}
