/*
 * Carries the quotes PostPriceActivity lists, passed in as a JSON extra.
 */
package com.example.dadawork.modules.find;

import com.vellevan.platform.vo.QuotedPriceVO;

import java.util.List;

public class PostPriceData {

	public List<QuotedPriceVO> qpvos;
}
