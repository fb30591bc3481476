/*
 * Holds the criteria for one product search: city, bazaar, type, a map of property filters, a
 * filter flag with its uid, and the paging state. Every field has a getter and a setter that pass
 * values through unchanged, except the type and bazaar setters, which drop unusable input.
 */
package com.vellevan.platform.vo.input;

import com.vellevan.vo.AbstractVO;
import com.vellevan.vo.PagerVO;

import java.util.HashMap;
import java.util.Map;

public class ProductSearchIVO extends AbstractVO{
	private static final long serialVersionUID = 1L;
	
	private String cid;
	private String bazaarId;
	private String typeId;
	/**
	 * Starts as an empty map, so callers can add filter entries at once; setProperties replaces it
	 * with whatever is passed.
	 */
	private Map<String, String> properties = new HashMap<String, String>();
	private String filterUid;
	private Boolean filter = false;
	private PagerVO pager = new PagerVO();
	
	
	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		// Null or whitespace-only input is ignored and the earlier value kept, so "  " leaves
		// typeId unchanged; accepted input is stored untrimmed.
		if (typeId != null && !"".equals(typeId.trim()))
			this.typeId = typeId;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	public String getBazaarId() {
		return bazaarId;
	}

	public void setBazaarId(String bazaarId) {
		// Only null and "" are ignored here; unlike setTypeId, a value such as " " is stored.
		if (bazaarId != null && !"".equals(bazaarId))
			this.bazaarId = bazaarId;
	}

	public PagerVO getPager() {
		return pager;
	}

	public void setPager(PagerVO pager) {
		this.pager = pager;
	}

	public String getFilterUid() {
		return filterUid;
	}

	public void setFilterUid(String filterUid) {
		this.filterUid = filterUid;
	}

	public Boolean getFilter() {
		return filter;
	}

	public void setFilter(Boolean filter) {
		this.filter = filter;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
}
