/*
 * Product fields passed as JSON to FindProductInfoActivity, which uses the id for the URL and
 * quote and the uploader for a check.
 */
package com.example.dadawork.modules.find;

public class FindProductInfoData {
	public String productId;
	public String code;
	public String description;
	public String uploadperson;//提出人
}
