/*
 * Holds the platform user's profile on top of BaseUserVO: contact details, city, icon, watermark,
 * verification flag, counts and limits, points, and nested check-code and source-user data. Most
 * accessors pass values through unchanged. getDescription and getNickName are the exceptions: they
 * substitute a fallback when StringUtils.isEmpty reports the field empty, so what they return can
 * differ from what was set.
 */
package com.vellevan.user.vo;

import com.example.dadawork.utils.StringUtils;

public class PlatformUserVO extends BaseUserVO{
	
	private static final long serialVersionUID = 1874601974380363348L;
	
	private String description; //"描述"
	private String mainProductType;
	private Long createdTime;//创建时间
	private String mobilePhone; //联系方式
	private String cid; //当前所在城市
	private String holder;//商圈
	private String iconUrl; //'头像地址'
	private String watermark; //水印
	private Integer mobileVerified; //手机认证
	private Integer downloadedCount;
	private Integer uploadedCount;
	private Integer friendLimit; //好友限制
	private Integer productLimit; //商品数量
	/**
	 * Stored as a primitive, so it reads as 0 until set, while its accessors expose it as Integer.
	 */
	private int integral;
	private CheckCodeVO checkCodeVO;
	private SourceUserVO sourceUserVO;
	private String nickName;

	public Integer getIntegral() {
		return integral;
	}

	/**
	 * The argument is unboxed into an int field, so passing null throws NullPointerException.
	 */
	public void setIntegral(Integer integral) {
		this.integral = integral;
	}

	public Integer getDownloadedCount(){
		return downloadedCount;
	}
	
	public void setDownloadedCount(Integer downloadedCount){
		this.downloadedCount = downloadedCount;
	}
	
	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public Long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Long createdTime) {
		this.createdTime = createdTime;
	}

	public String getHolder() {
		return holder;
	}

	public void setHolder(String holder) {
		this.holder = holder;
	}

	public Integer getFriendLimit() {
		return friendLimit;
	}
	
	public void setFriendLimit(Integer friendLimit) {
		this.friendLimit = friendLimit;
	}
	
	public Integer getProductLimit() {
		return productLimit;
	}
	
	public void setProductLimit(Integer productLimit) {
		this.productLimit = productLimit;
	}
	
	public String getDescription() {
		// Gives "" in place of an empty description, so callers can display the result without a
		// check.
		return StringUtils.isEmpty(description) ? "": description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public Integer getUploadedCount() {
		return uploadedCount;
	}


	public void setUploadedCount(Integer uploadedCount) {
		this.uploadedCount = uploadedCount;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getWatermark() {
		return watermark;
	}

	public void setWatermark(String watermark) {
		this.watermark = watermark;
	}

	public String getMainProductType() {
		return mainProductType;
	}

	public void setMainProductType(String mainProductType) {
		this.mainProductType = mainProductType;
	}

	/**
	 * Static accessor for the serialization constant; it carries no user data.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public Integer getMobileVerified() {
		return mobileVerified;
	}

	public void setMobileVerified(Integer mobileVerified) {
		this.mobileVerified = mobileVerified;
	}

	public CheckCodeVO getCheckCodeVO() {
		return checkCodeVO;
	}

	public void setCheckCodeVO(CheckCodeVO checkCodeVO) {
		this.checkCodeVO = checkCodeVO;
	}

	public SourceUserVO getSourceUserVO() {
		return sourceUserVO;
	}

	public void setSourceUserVO(SourceUserVO sourceUserVO) {
		this.sourceUserVO = sourceUserVO;
	}

	public String getNickName() {
		// Falls back to the user name inherited from BaseUserVO when the nick name is empty. For
		// example, nickName "" with userName "u1" yields "u1".
		return StringUtils.isEmpty(nickName) ? this.getUserName() : nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	
}
