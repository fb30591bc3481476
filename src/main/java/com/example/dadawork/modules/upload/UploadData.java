package com.example.dadawork.modules.upload;

import com.vellevan.platform.vo.PrdTypePropVO;
import com.vellevan.platform.vo.ProductPropRelativeVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form state passed in as JSON; drr is also saved under "picList" as the editing goes on.
 */
public class UploadData {
    public int switchType=1;
    public int count;
    public SimpleProductTypeVO typeVo;
	/**
	 * Keyed by property id; its size is compared with the number of property buttons before upload.
	 */
	public Map<String,ProductPropRelativeVO> proRelatives = new HashMap<String,ProductPropRelativeVO>();
    
	public List<ImageItem> drr = new ArrayList<ImageItem>();
	public Map<String,PrdTypePropVO> productProperty=new HashMap<String,PrdTypePropVO>();
}
