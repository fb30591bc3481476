/*
 * Converts between bitmaps, streams and byte arrays. Bitmap2Bytes encodes a bitmap as a
 * full-quality JPEG in memory. getBytes copies a stream to its end in 8 KB chunks.
 */
package com.example.dadawork.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类
 */
public class ImageUtils {

	/**
	 * Bitmap 转为 JPEG 字节
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 读出输入流的全部字节
	 */
	public static byte[] getBytes(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = is.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		// getBytes closes the stream it was given, so callers must not read from it afterwards.
		is.close();
		return baos.toByteArray();
	}
}
