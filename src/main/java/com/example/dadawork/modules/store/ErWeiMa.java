/*
 * Gson target for the QR-code reply; base64 holds the image data.
 */
package com.example.dadawork.modules.store;

/**
 * 店铺二维码
 */
public class ErWeiMa {

	public String base64;
	public String[] code;

}
