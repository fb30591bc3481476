/*
 * Builds a clickable menu row from the image_button layout with a function name, a description and
 * a background that changes while pressed. The three-argument constructor fills the texts and
 * appends the row to the given LinearLayout. A touch listener shows button_over while the row is
 * held and button_on on release or cancel. setTopLine switches which of two divider views is
 * visible.
 */
package com.example.dadawork.modules.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.vxt.R;

public class ImageButton extends RelativeLayout {

	private ImageView icon;
	private TextView txtFunName;
	private TextView txtFunRemark;
	private View view1 ,view2;
	public ImageView imgBackGroup;

	public ImageButton(Context context) {
		super(context);
	}
	public ImageButton(String funName, String funRemark, LinearLayout parent) {
		super(parent.getContext());
		this.setClickable(true);
		LayoutInflater mInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.image_button, this);
		imgBackGroup = (ImageView) findViewById(R.id.imgBackGroup);
		icon = (ImageView) findViewById(R.id.funIcon);
		txtFunName = (TextView) findViewById(R.id.funName);
		txtFunRemark=(TextView) findViewById(R.id.funMiaoShu);
		txtFunName.setText(funName);
		txtFunRemark.setText(funRemark);
		view1=findViewById(R.id.view1);
		view2=findViewById(R.id.view2);

		parent.addView(this);
		this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageButton btn = (ImageButton) v;
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					btn.imgBackGroup.setBackgroundResource(R.drawable.button_on);
				} else {
					btn.imgBackGroup.setBackgroundResource(R.drawable.button_over);
				}

				// Not consuming the touch keeps any click listener on the row working.
				return false;
			}
		});


	}
	/**
	 * Hides view1 and shows view2. It needs the three-argument constructor, because only that
	 * constructor looks up the two views.
	 */
	public void setTopLine()
	{
		view1.setVisibility(View.GONE);
		view2.setVisibility(View.VISIBLE);
	}

}
