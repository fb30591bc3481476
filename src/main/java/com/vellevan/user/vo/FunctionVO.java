/*
 * A read-only function entry whose natural order follows fun alone. Entries with equal fun compare
 * as equal, whatever their type, icon or name.
 */
package com.vellevan.user.vo;

import com.vellevan.vo.AbstractVO;

/**
 * 功能列表项：fun 为功能编号，type 为所属分组（1 高级、2 商家、3 店铺、4 其他）；按功能编号排序
 */
public class FunctionVO extends AbstractVO implements Comparable<FunctionVO> {
	private static final long serialVersionUID = 1L;

	private int fun;
	private int type;
	private String icon;
	private String functionName;
	private String describe;

	public int getFun() {
		return fun;
	}

	public int getType() {
		return type;
	}

	public String getIcon() {
		return icon;
	}

	public String getFunctionName() {
		return functionName;
	}

	public String getDescribe() {
		return describe;
	}

	@Override
	public int compareTo(FunctionVO another) {
		// Comparing explicitly gives -1, 0 or 1 without the overflow that fun - another.fun would
		// hit, e.g. Integer.MIN_VALUE against 1.
		return fun < another.fun ? -1 : (fun == another.fun ? 0 : 1);
	}

}
