/*
 * Holds the backend's basic settings as plain fields, each with a getter and setter and no checks,
 * so any value, null included, is kept as given. Fields are declared among the accessors rather
 * than grouped at the top.
 */
package com.vellevan.platform.vo;

/**
 * 程序后台基本配置信息
 */
public class ConfigVO {
	private String loginText;
	private String seachText;
	private String addFriendText;
	private String iosversion;
	public Integer getServerBanBen() {
		return serverBanBen;
	}

	public void setServerBanBen(Integer serverBanBen) {
		this.serverBanBen = serverBanBen;
	}

	/**
	 * An Integer, so it reads null until set rather than 0.
	 */
	private Integer serverBanBen;
	public String getSj() {
		return sj;
	}

	public void setSj(String sj) {
		this.sj = sj;
	}

	private String sj;
	
	public String getDxurl() {
		return dxurl;
	}

	public void setDxurl(String dxurl) {
		this.dxurl = dxurl;
	}

	private String dxurl;
	/**
	 * sj, dxurl and wturl are stored as received, with no parsing.
	 */
	private String wturl;

	public String getWturl() {
		return wturl;
	}

	public void setWturl(String wturl) {
		this.wturl = wturl;
	}

	/**
	 * 登录页面显示字样
	 * 
	 * @return
	 */
	public String getLoginText() {
		return loginText;
	}

	public void setLoginText(String loginText) {
		this.loginText = loginText;
	}

	/**
	 * 好友查询页面显示内容
	 * 
	 * @return
	 */
	public String getSeachText() {
		return seachText;
	}

	public void setSeachText(String seachText) {
		this.seachText = seachText;
	}

	/**
	 * 名片列表添加页面显示内容
	 * 
	 * @return
	 */
	public String getAddFriendText() {
		return addFriendText;
	}

	public void setAddFriendText(String addFriendText) {
		this.addFriendText = addFriendText;
	}

	public String getIosversion() {
		return iosversion;
	}

	public void setIosversion(String iosversion) {
		this.iosversion = iosversion;
	}
}
