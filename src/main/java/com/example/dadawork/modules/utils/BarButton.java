/*
 * Builds one tab-bar item from the bar_button layout: an icon, a label and a count badge that
 * starts hidden. The four-argument constructor stores a normal and a selected drawable id and the
 * label text. changeSelect then switches between the two drawables and two label colours, and
 * setMessage shows or hides the badge. Both methods rely on the context and views that only the
 * four-argument constructor sets, so an item built with the one-argument constructor cannot use
 * them.
 */
package com.example.dadawork.modules.utils;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.vxt.R;

public class BarButton extends RelativeLayout {

	/**
	 * 显示图片
	 */
	private ImageView image;
	/**
	 * 显示文字
	 */
	private TextView lable;
	private Context context;
	/**
	 * Drawable resource ids for the unselected and selected states, read again on every
	 * changeSelect call.
	 */
	public int iconId, selectedIconId;
	private String text;
	private boolean isSelected = false;
	private ImageView imgBackGroup;
	private TextView txtTitle;
	public BarButton(Context context) {
		super(context);
	}

	public BarButton(Context context, int src, int imageSrc, String labelText) {
		super(context);
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.bar_button, this);

		iconId = src;
		selectedIconId = imageSrc;
		this.text = labelText;

		LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams
						(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
						);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		// Weight 1 with wrap-content lets a LinearLayout parent share its spare width equally
		// among all items built this way.
		params.weight = 1;
		this.setLayoutParams(params);

		image = (ImageView) findViewById(R.id.imgPic);
		image.setBackgroundDrawable(context.getResources().getDrawable(src));

		lable = (TextView) findViewById(R.id.lable1);
		lable.setText(Html
				.fromHtml("<font color=#000000>" + this.text + "</font>"));
		imgBackGroup = (ImageView) findViewById(R.id.imgBackGroup);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		// The badge image and its number stay hidden until setMessage receives a positive count.
		imgBackGroup.setVisibility(View.INVISIBLE);
		txtTitle.setVisibility(View.INVISIBLE);
		
	}

	public void setMessage(int count) {
		// Zero and negative counts both hide the badge: setMessage(3) shows "3", setMessage(0) or
		// setMessage(-1) hides it.
		if (count > 0) {
			imgBackGroup.setVisibility(View.VISIBLE);
			txtTitle.setVisibility(View.VISIBLE);
			txtTitle.setText(count + "");
		} else {
			imgBackGroup.setVisibility(View.INVISIBLE);
			txtTitle.setVisibility(View.INVISIBLE);
		}
	}

	public void changeSelect(boolean selected) {
		this.isSelected = selected;

		if (isSelected) {
			image.setBackgroundDrawable(context.getResources().getDrawable(selectedIconId));
			lable.setText(Html.fromHtml("<font color=#256cfd>" + this.text + "</font>"));

		} else {

			image.setBackgroundDrawable(context.getResources().getDrawable(iconId));
		 lable.setText(Html.fromHtml("<font color=#000000>" + this.text + "</font>"));
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5f before the cast rounds to the nearest pixel: at density 1.5, 3 dp gives 4.5
		// + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in the other direction: 5 px at density 1.5 gives 3.33 + 0.5, which casts
		// to 3 dp.
		return (int) (pxValue / scale + 0.5f);
	}

}
