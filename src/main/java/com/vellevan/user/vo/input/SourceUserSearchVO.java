/*
 * Holds the criteria and paging for a search over source users as a mutable bean, with every field
 * read and written only through plain getters and setters. Unlike the classes under AbstractVO, it
 * does not implement Serializable.
 */
package com.vellevan.user.vo.input;

import com.vellevan.vo.PagerVO;

public class SourceUserSearchVO {
	private String userName;
	/**
	 * This flag, like isSure and isexpire, is kept as a String, so how yes or no is encoded is
	 * left to the code that reads it.
	 */
	private String holder;//是否收藏
	private String stallname;//经营范围
	private String mainProduct;//供货范围
	private String isSure;//是否验证
	private String holderName;//企业名称
	/**
	 * No default is assigned, so page stays null until setPage is called.
	 */
	private PagerVO page;//页信息
	private String isexpire;//是否过期

	
	public String getIsSure() {
		return isSure;
	}
	public void setIsSure(String isSure) {
		this.isSure = isSure;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getHolder() {
		return holder;
	}
	public void setHolder(String holder) {
		this.holder = holder;
	}
	public String getStallname() {
		return stallname;
	}
	public void setStallname(String stallname) {
		this.stallname = stallname;
	}
	public String getMainProduct() {
		return mainProduct;
	}
	public void setMainProduct(String mainProduct) {
		this.mainProduct = mainProduct;
	}
	public PagerVO getPage() {
		return page;
	}
	public void setPage(PagerVO page) {
		this.page = page;
	}
	public String getHolderName() {
		return holderName;
	}
	public void setHolderName(String holderName) {
		this.holderName = holderName;
	}
	public String getIsexpire() {
		return isexpire;
	}
	public void setIsexpire(String isexpire) {
		this.isexpire = isexpire;
	}
	
}
