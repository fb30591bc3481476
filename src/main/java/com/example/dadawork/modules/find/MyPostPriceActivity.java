/*
 * Only shows the activity_my_post_price layout, using BaseActivity without a data type.
 */
package com.example.dadawork.modules.find;

import android.os.Bundle;

import com.example.dadawork.modules.BaseActivity;
import com.example.vxt.R;

public class MyPostPriceActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_post_price);
		
	}

}
