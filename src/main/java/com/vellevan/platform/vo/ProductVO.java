/*
 * A market product: holder, tid and bid, code, description, address, retail and agency prices,
 * picture count, creation time, state and user type. It also holds an upload-failure text and its
 * property values. Access runs one way for several fields: bid, agencyPrice and uploadFaled can
 * only be set, while holder, createdTime and userType can only be read. The boxed numbers are null
 * until set, so check them before unboxing.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;
import java.util.ArrayList;
import java.util.List;

/**
 * 市场产品；pprs 为产品的属性值，新对象即有空列表
 */
public class ProductVO extends AbstractVO {
	private static final long serialVersionUID = 1L;

	private String id;
	private String holder;
	private String tid;
	private String bid;
	private String code;
	private String description;
	private String address;
	private Double price;
	private Double agencyPrice;
	private Integer picture_count;
	private Long createdTime;
	private Integer state;
	private Integer userType;
	private String uploadFaled;
	/**
	 * Starts empty, so getPprs on a new product returns a list rather than null. setPprs stores
	 * the caller's list as given, null included, and getPprs hands out that same list for callers
	 * to change.
	 */
	private List<ProductPropRelativeVO> pprs = new ArrayList<ProductPropRelativeVO>();

	public String getId() {
		return id;
	}

	public String getHolder() {
		return holder;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public void setAgencyPrice(Double agencyPrice) {
		this.agencyPrice = agencyPrice;
	}

	public Integer getPicture_count() {
		return picture_count;
	}

	public void setPicture_count(Integer picture_count) {
		this.picture_count = picture_count;
	}

	public Long getCreatedTime() {
		return createdTime;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setUploadFaled(String uploadFaled) {
		this.uploadFaled = uploadFaled;
	}

	public List<ProductPropRelativeVO> getPprs() {
		return pprs;
	}

	public void setPprs(List<ProductPropRelativeVO> pprs) {
		this.pprs = pprs;
	}

}
