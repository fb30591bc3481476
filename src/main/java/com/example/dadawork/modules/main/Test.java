/*
 * Empty LinearLayout subclass; its constructor only passes the context upward.
 */
package com.example.dadawork.modules.main;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 测试
 * 
 */
public class Test extends LinearLayout {

	public Test(Context context) {
		super(context);
	}

}
