/*
 * Holds the quote list MyQuotedAdapter reads; it starts empty so counting works before loading.
 */
package com.example.dadawork.modules.find;

import com.vellevan.platform.vo.QuotedPriceVO;

import java.util.ArrayList;
import java.util.List;

public class MyQuotedData {
	public List<QuotedPriceVO> pvos;
	
	public MyQuotedData()
	{
		pvos=new ArrayList<QuotedPriceVO>();
	}

}
