/*
 * A Universal Image Loader listener whose four callbacks do nothing, so start, failure, completion
 * and cancellation leave the view as the display options set it. The constructor takes a width and
 * height and stores neither.
 */
package com.example.dadawork.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载监听。显示由 DisplayImageOptions 完成（占位图、失败图、圆角），这里不改动图片；
 * w、h（调用者期望的图片大小）不用。
 */
public class ImageLoadingListenerImpl implements ImageLoadingListener {

	public ImageLoadingListenerImpl(int w, int h) {
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
