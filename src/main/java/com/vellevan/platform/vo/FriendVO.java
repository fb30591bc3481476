/*
 * A friend record: a platform user plus the time added, a remark and a showProduct string, with a
 * display name taken from the first filled field among remark, nick name and user name.
 */
package com.vellevan.platform.vo;

import com.example.dadawork.utils.StringUtils;
import com.vellevan.user.vo.PlatformUserVO;

/**
 * 好友
 */
public class FriendVO extends PlatformUserVO{

	private static final long serialVersionUID = -1212411445925702582L;
	/**
	 * 添加时间
	 */
	private Long addedTime;
	private String remark;
	private String showProduct;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Long getAddedTime() {
		return addedTime;
	}

	public void setAddedTime(Long addedTime) {
		this.addedTime = addedTime;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * 好友的名字（先备注【没有】--》昵称【没有】--》用户名【没有】）
	 * @return
	 */
	public String getFriendName(){
		// Falls through in order: remark, then nickName, then userName, then the fixed fallback
		// text; with an empty remark and a nickName of "A", the result is "A".
		return  StringUtils.isEmpty(getRemark())?
				StringUtils.isEmpty(getNickName())?
						(StringUtils.isEmpty(getUserName())?"没有设置":getUserName())
								:getNickName()
						:getRemark();
	}

	/**
	 * Returns the user name with none of the fallbacks that getFriendName uses.
	 */
	public String getUNName(){
		return getUserName();
	}

	public String getShowProduct() {
		return showProduct;
	}

	public void setShowProduct(String showProduct) {
		this.showProduct = showProduct;
	}
}
