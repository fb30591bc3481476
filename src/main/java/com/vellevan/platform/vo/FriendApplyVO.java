/*
 * Friend request record: the applicant's uid, the requested user's uid, and a nickname, icon, user
 * name and description for display. Every field except beApplyUid has both a getter and a setter.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

/**
 * 好友申请
 */
public class FriendApplyVO extends AbstractVO {
	private static final long serialVersionUID = 1L;

	private String applyUid;
	private String beApplyUid;
	private String nickName;
	private String icon;
	private String userName;
	private String description;

	public String getApplyUid() {
		return applyUid;
	}

	public void setApplyUid(String applyUid) {
		this.applyUid = applyUid;
	}

	/**
	 * beApplyUid has no getter in this class, so only code that reads the field directly sees the
	 * value.
	 */
	public void setBeApplyUid(String beApplyUid) {
		this.beApplyUid = beApplyUid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
