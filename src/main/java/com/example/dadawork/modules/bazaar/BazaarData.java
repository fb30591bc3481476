/*
 * Holds the bazaar list and the tap mode that BazaarActivity acts on.
 */
package com.example.dadawork.modules.bazaar;

import com.vellevan.platform.vo.BazaarVO;

import java.util.List;

public class BazaarData {
	
	public int switchType = 1;// 1：查看专区的货源用户 2：返回所选专区
	public List<BazaarVO> bazaars;

}
