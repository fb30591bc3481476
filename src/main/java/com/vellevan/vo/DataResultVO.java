/*
 * A generic page result carrying only its row list, which is read-only here and null unless set.
 */
package com.vellevan.vo;

import java.util.List;

/**
 * 分页查询结果
 */
public class DataResultVO<T> extends AbstractVO {
	private static final long serialVersionUID = 1L;

	private List<T> rows;

	public List<T> getRows() {
		return rows;
	}

}
