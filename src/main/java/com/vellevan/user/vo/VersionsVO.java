/*
 * Carries one version entry, the element type of LoginVO's versions list: id, numeric version,
 * type and url, all behind plain accessors.
 */
package com.vellevan.user.vo;

import com.vellevan.vo.AbstractVO;

public class VersionsVO extends AbstractVO{

	private static final long serialVersionUID = -7182524898362300130L;
	
	private String id;   //'id'
	/**
	 * Held as a Double, so versions compare numerically, and it is null until set.
	 */
	private Double versionsNum;//版本号
	private Integer versionsType;//版本类型
	private String url; //记录版本路径

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Double getVersionsNum() {
		return versionsNum;
	}

	public void setVersionsNum(Double versionsNum) {
		this.versionsNum = versionsNum;
	}

	public Integer getVersionsType() {
		return versionsType;
	}

	public void setVersionsType(Integer versionsType) {
		this.versionsType = versionsType;
	}

	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
