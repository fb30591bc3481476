/*
 * Carries the shown user and product visibility flag into the profile screen.
 */
package com.example.dadawork.modules.user;

import com.vellevan.user.vo.PlatformUserVO;

public class UserInfoData {
	public PlatformUserVO user;

	// 是否允许查看店铺产品，取值"0"或"1"
	public String isShwoProduct = "";
}
