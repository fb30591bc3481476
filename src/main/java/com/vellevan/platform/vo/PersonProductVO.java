/*
 * A product in a personal shop. It holds ids linking it to a holder, parent, pid, product and
 * type, plus its code, description, address and price. It also holds picture path and count,
 * source, creation time, state and its list of property values. The numeric fields are boxed, so
 * they stay null until set, and a caller that unboxes them must check for null first. Some values
 * flow only one way: productId is set and never read here, while holder, parentId, pid, source and
 * createdTime can only be read.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人店铺产品；props 为产品的属性值，新对象即有空列表
 */
public class PersonProductVO extends AbstractVO {
	private static final long serialVersionUID = 1L;

	private String id;
	private String holder;
	private String parentId;
	private String pid;
	private String productId;
	private String tid;
	private String code;
	private String description;
	private String address;
	private Double price;
	private String picturePath;
	private Integer pictureCount;
	private Integer source;
	private Long createdTime;
	private Integer state;
	/**
	 * Starts as an empty list, so a new product never returns null from getProps. setProps
	 * replaces the list outright and keeps a null if one is passed.
	 */
	private List<ProductPropRelativeVO> props = new ArrayList<ProductPropRelativeVO>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHolder() {
		return holder;
	}

	public String getParentId() {
		return parentId;
	}

	public String getPid() {
		return pid;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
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

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public Integer getPictureCount() {
		return pictureCount;
	}

	public void setPictureCount(Integer pictureCount) {
		this.pictureCount = pictureCount;
	}

	public Integer getSource() {
		return source;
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

	/**
	 * The stored list itself is handed out, so adding to it changes this product's properties.
	 */
	public List<ProductPropRelativeVO> getProps() {
		return props;
	}

	public void setProps(List<ProductPropRelativeVO> props) {
		this.props = props;
	}

}
