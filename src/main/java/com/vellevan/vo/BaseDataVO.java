/*
 * Bundles reference data into one Serializable object inherited from AbstractVO: cities, product
 * types and their properties keyed by String, three picture path settings and function entries. No
 * field is initialized, so each stays null until its setter runs.
 */
package com.vellevan.vo;

import com.vellevan.platform.vo.CityVO;
import com.vellevan.platform.vo.PrdTypePropVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;
import com.vellevan.user.vo.FunctionVO;

import java.util.List;
import java.util.Map;

/**
 * 基本数据集
 *
 */
public class BaseDataVO extends AbstractVO{

	/**
	 * The explicit serialVersionUID keeps serialized forms compatible while it stays unchanged.
	 * Serialization also needs the list and map elements to be Serializable.
	 */
	private static final long serialVersionUID = -1666595411950246046L;
	private List<CityVO> citys;
	private Map<String,SimpleProductTypeVO> productTypes;
	private Map<String,PrdTypePropVO> properties;
	/**
	 * The product, pic and person picture paths are stored independently, with nothing tying them
	 * to a shared base.
	 */
	private String productPicturePath;
	private String picPicturePath;
	private String personPicturePath;
	private List<FunctionVO> functions;
	/**
	 * Getters return the stored collection itself rather than a copy, so a caller that changes it
	 * changes this object's state.
	 */
	public List<CityVO> getCitys() {
		return citys;
	}
	public void setCitys(List<CityVO> citys) {
		this.citys = citys;
	}
	public Map<String, SimpleProductTypeVO> getProductTypes() {
		return productTypes;
	}
	public void setProductTypes(Map<String, SimpleProductTypeVO> productTypes) {
		this.productTypes = productTypes;
	}
	public Map<String, PrdTypePropVO> getProperties() {
		return properties;
	}
	public void setProperties(Map<String, PrdTypePropVO> properties) {
		this.properties = properties;
	}
	public String getProductPicturePath() {
		return productPicturePath;
	}
	public void setProductPicturePath(String productPicturePath) {
		this.productPicturePath = productPicturePath;
	}
	public String getPersonPicturePath() {
		return personPicturePath;
	}
	public void setPersonPicturePath(String personPicturePath) {
		this.personPicturePath = personPicturePath;
	}
	/**
	 * 角色与权限的关系
	 */
	public List<FunctionVO> getFunctions() {
		return functions;
	}
	public void setFunctions(List<FunctionVO> functions) {
		this.functions = functions;
	}
	public String getPicPicturePath() {
		return picPicturePath;
	}
	public void setPicPicturePath(String picPicturePath) {
		this.picPicturePath = picPicturePath;
	}
	
	
}
