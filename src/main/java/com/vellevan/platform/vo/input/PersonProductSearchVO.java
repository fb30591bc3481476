/*
 * Query for one user's personal-shop products by uid, typeId, a map of property filters and a page
 * index. Only the property map can be read back; the other three are set and stay as fields. The
 * map is stored and returned as given, so changes made through either reference show in the query.
 */
package com.vellevan.platform.vo.input;

import com.vellevan.vo.AbstractVO;
import java.util.Map;

/**
 * 个人店铺产品查询条件
 */
public class PersonProductSearchVO extends AbstractVO {
	private static final long serialVersionUID = 1L;

	private String uid;
	private String typeId;
	private Map<String, String> properties;
	private Integer pageIndex;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	public void setPageIndex(Integer pageIndex) {
		this.pageIndex = pageIndex;
	}

}
