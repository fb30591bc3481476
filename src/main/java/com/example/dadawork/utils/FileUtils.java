/*
 * Shrinks a photo into a temporary JPEG in a "formats" folder on external storage, and empties
 * that folder later. revitionImageSize first reads only the image bounds and picks a power-of-two
 * sample size that fits the given width and height. It then decodes at that size and writes the
 * result at quality 90 under a nanoTime name. deleteDir removes the files and then the folder.
 */
package com.example.dadawork.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片用的临时文件
 */
public class FileUtils {

	/**
	 * 压缩后的图片存放目录
	 */
	private static File getDir() {
		return new File(Environment.getExternalStorageDirectory(), "formats");
	}

	/**
	 * 按屏幕宽高缩小图片，保存为 JPEG，返回保存后的路径
	 */
	public static String revitionImageSize(String path, int w, int h) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, no pixels are decoded; only outWidth and outHeight are
		// filled, and the loop below uses them.
		BitmapFactory.decodeFile(path, options);
		int i = 1;
		// For example, a 4000×3000 image for a 1080×1920 screen: i goes 1, 2, 4 (4000/2 = 2000 >
		// 1080, 4000/4 = 1000 fits), so inSampleSize is 4.
		while (options.outWidth / i > w || options.outHeight / i > h) {
			i *= 2;
		}
		options.inSampleSize = i;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("无法读取图片: " + path);
		}
		File dir = getDir();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File f = new File(dir, System.nanoTime() + ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
		return f.getPath();
	}

	/**
	 * 删除压缩图片目录下的文件
	 */
	public static void deleteDir() {
		File dir = getDir();
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Only direct children are deleted, so dir.delete succeeds only if the folder holds no
			// subfolders. revitionImageSize writes plain files only.
			file.delete();
		}
		dir.delete();
	}
}
