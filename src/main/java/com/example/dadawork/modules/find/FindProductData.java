/*
 * Holds the list mode, the page to request next, the search input and the rows the find-product
 * list shows.
 */
package com.example.dadawork.modules.find;

import com.vellevan.platform.vo.FindProductByPicVO;
import com.vellevan.platform.vo.input.ProductSearchIVO;

import java.util.ArrayList;
import java.util.List;

public class FindProductData {

    public int switchType = 0;
    public Integer page = 0;//查询页数
    public ProductSearchIVO data;

    //找到的图片产品
    public List<FindProductByPicVO> pvos = new ArrayList<FindProductByPicVO>();
}
