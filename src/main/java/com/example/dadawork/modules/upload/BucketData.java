/*
 * Carries an album list and the switchType used by the bucket screen.
 */
package com.example.dadawork.modules.upload;

import java.util.ArrayList;

public class BucketData {
	//跳转类型
	public int switchType=1;
	/**
	 * 数据集合
	 */
	ArrayList<ImageBucket> dataList;
	

}
