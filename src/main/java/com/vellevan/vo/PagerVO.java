/*
 * Holds only a page index, which can be set but not read here.
 */
package com.vellevan.vo;

/**
 * 分页参数
 */
public class PagerVO extends AbstractVO {
	private static final long serialVersionUID = 1L;

	private Integer pageIndex;

	public void setPageIndex(Integer pageIndex) {
		this.pageIndex = pageIndex;
	}

}
