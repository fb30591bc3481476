/*
 * Walks a view tree depth first and sets the same text size, in scaled pixels, on every TextView
 * it reaches. Other leaf views are left alone.
 */
package com.example.dadawork.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 视图工具类
 */
public class ViewUtil {

	/**
	 * 设置 view 及其所有子 view 中文字的大小
	 */
	public static void setViewFontSize(View view, int size) {
		if (view instanceof TextView) {
			((TextView) view).setTextSize(size);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setViewFontSize(group.getChildAt(i), size);
			}
		}
	}
}
