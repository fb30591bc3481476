/*
 * Holds UploadFindActivity's form state: the chosen type, one property value per property id and
 * the picked images. The constructor starts every collection empty, so size checks and puts work
 * before any choice; typeVo stays null until a type is picked, which uoloadClick treats as
 * incomplete.
 */
package com.example.dadawork.modules.find;

import com.example.dadawork.modules.upload.ImageItem;
import com.vellevan.platform.vo.PrdTypePropVO;
import com.vellevan.platform.vo.ProductPropRelativeVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadFindData {
	public int switchType=1;
	
	public Map<String, ProductPropRelativeVO> proRelatives;
	// 图片
	public List<ImageItem> drr;
	public Map<String, PrdTypePropVO> productProperty;
	public int count;
	public SimpleProductTypeVO typeVo;
	public UploadFindData() {
		proRelatives = new HashMap<String, ProductPropRelativeVO>();
		drr = new ArrayList<ImageItem>();
		productProperty = new HashMap<String, PrdTypePropVO>();
	}
}
