/*
 * Describes a source user, a merchant record. It carries stall, contact, sponsorship, state and
 * expiry data, counters and limits for uploads, pinning and praises, and the product types the
 * merchant deals in. A nested BaseUserVO holds the account itself. Fields are reached through
 * getters and setters; userType and guarantee read as 0 when unset, and both boolean flags start
 * false. Unlike the other records here, this class extends nothing.
 */
package com.vellevan.user.vo;

import com.vellevan.platform.vo.ProductTypeVO;

import java.util.List;

public class SourceUserVO {
	private static final long serialVersionUID = 2834195161970346972L;
	
	private String id;   //'id'
	private String bid;  //'摊位号'
	private String qq;   //'qq'
	private String wx;   //'微信'
	private String description;//'描述'
	private String stall_name;//'摊位名称'
	private Long expires;//'有效期'
	private Integer userType; //用户类型，为空时按0处理
	private Integer sendMonth; //每月发货量
	private Integer sponsor;//'赞助商ID'
	private Integer state; //'是否启用'
	private BaseUserVO user; //用户信息
	private String merchantIconUrl;//商家在app显示的图标
	private Integer yearCustomer; //年客户数
	
	private Integer openMonth;//开单数
	private Integer totalUploadCount;//总代购数
	/**
	 * Primitive flag, so it is false until setPraise is called; it is read through isPraise.
	 */
	private boolean isPraise;
	/*********商户产品上传权限***********/
	private Integer stickLimit;//置顶限制
	private Integer stickNum;//置顶数
	private Integer praises;//点赞数
	private Integer uploadLimit;//上传限制
	/**
	 * The snake-case name carries over into getUploaded_count and setUploaded_count. This count is
	 * kept separately from totalUploadCount.
	 */
	private Integer uploaded_count;//上传数
	
	private Integer guarantee; //交保证金
	private Long created_time; //创建时间
	private String phone; //电话
	/**
	 * The field name starts with a capital letter, so the parameter holder in setHolder does not
	 * shadow it and the assignment needs no "this.".
	 */
	private String Holder;
	/**
	 * Primitive like isPraise and false by default, but it is read through getIsCollect rather
	 * than an is-prefixed getter.
	 */
	private boolean isCollect;
	private List<ProductTypeVO> mainTypes;
	
	public Integer getOpenMonth() {
		return openMonth;
	}
	public void setOpenMonth(Integer openMonth) {
		this.openMonth = openMonth;
	}
	public String getHolder() {
		return Holder;
	}
	public void setHolder(String holder) {
		Holder = holder;
	}
	public Integer getStickLimit() {
		return stickLimit;
	}
	public void setStickLimit(Integer stickLimit) {
		this.stickLimit = stickLimit;
	}
	public Integer getStickNum() {
		return stickNum;
	}
	public void setStickNum(Integer stickNum) {
		this.stickNum = stickNum;
	}
	public BaseUserVO getUser() {
		return user;
	}
	public void setUser(BaseUserVO user) {
		this.user = user;
	}
	public Integer getUploadLimit() {
		return uploadLimit;
	}
	public void setUploadLimit(Integer uploadLimit) {
		this.uploadLimit = uploadLimit;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public Integer getPraises() {
		return praises;
	}
	public void setPraises(Integer praises) {
		this.praises = praises;
	}
	public Long getExpires() {
		return expires;
	}
	public void setExpires(Long expires) {
		this.expires = expires;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBid() {
		return bid;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getWx() {
		return wx;
	}
	public void setWx(String wx) {
		this.wx = wx;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Integer getGuarantee() {
		// A null guarantee reads as 0, so callers can compare the result without a null check; the
		// field itself stays null.
		return guarantee == null ? 0 : guarantee;
	}
	public void setGuarantee(Integer guarantee) {
		this.guarantee = guarantee;
	}
	public Integer getUploaded_count() {
		return uploaded_count;
	}
	public void setUploaded_count(Integer uploaded_count) {
		this.uploaded_count = uploaded_count;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public Integer getSponsor() {
		return sponsor;
	}
	public void setSponsor(Integer sponsor) {
		this.sponsor = sponsor;
	}
	public boolean getIsCollect() {
		return isCollect;
	}
	public void setIsCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}
	public Long getCreated_time() {
		return created_time;
	}
	public void setCreated_time(Long created_time) {
		this.created_time = created_time;
	}
	public String getStall_name() {
		return stall_name;
	}
	public void setStall_name(String stall_name) {
		this.stall_name = stall_name;
	}
	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this object.
	 */
	public List<ProductTypeVO> getMainTypes() {
		return mainTypes;
	}
	public void setMainTypes(List<ProductTypeVO> mainTypes) {
		this.mainTypes = mainTypes;
	}
	public Integer getYearCustomer() {
		return yearCustomer;
	}
	public void setYearCustomer(Integer yearCustomer) {
		this.yearCustomer = yearCustomer;
	}
	public Integer getSendMonth() {
		return sendMonth;
	}
	public void setSendMonth(Integer sendMonth) {
		this.sendMonth = sendMonth;
	}
	public Integer getTotalUploadCount() {
		return totalUploadCount;
	}
	public void setTotalUploadCount(Integer totalUploadCount) {
		this.totalUploadCount = totalUploadCount;
	}
	public boolean isPraise() {
		return isPraise;
	}
	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}
	public String getMerchantIconUrl() {
		return merchantIconUrl;
	}
	public void setMerchantIconUrl(String merchantIconUrl) {
		this.merchantIconUrl = merchantIconUrl;
	}
	public Integer getUserType() {
		// Same default as guarantee: an unset userType returns 0, while setUserType(null) still
		// stores null.
		return userType == null ? 0 : userType;
	}
	public void setUserType(Integer userType) {
		this.userType = userType;
	}
}
