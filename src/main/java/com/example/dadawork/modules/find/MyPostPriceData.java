/*
 * Holds a list of QuotedPriceVO quotes, which is null until assigned.
 */
package com.example.dadawork.modules.find;

import com.vellevan.platform.vo.QuotedPriceVO;

import java.util.List;

public class MyPostPriceData {
	public List<QuotedPriceVO> qpvos;
}
