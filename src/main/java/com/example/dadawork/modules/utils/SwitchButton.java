/*
 * Builds a clickable on/off row from the switch_button layout. isSelected holds the state, and a
 * checkbox plus the content text's colour show it. The constructor draws the initial state and
 * appends the row to the given LinearLayout. A click on the row, or a call to dispachClick, flips
 * isSelected, updates the checkbox and recolours the content. A touch listener swaps the
 * background drawable while the row is pressed.
 */
package com.example.dadawork.modules.utils;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.vxt.R;

public class SwitchButton extends RelativeLayout {
	private TextView txtContent;
	private TextView txtRemark;
	private String content;
	private ImageView imgBackGroup;
	/**
	 * Current on/off state, flipped by every tap on the row and by every dispachClick call.
	 */
	public boolean isSelected = false;
	private CheckBox checkBox;
	private ImageView imageView1;

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(String contentStr, String remark, Boolean selected, LinearLayout parent) {
		super(parent.getContext());
		content = contentStr;
		this.setClickable(true);
		isSelected = selected;
		LayoutInflater mInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.switch_button, this);
		imgBackGroup = (ImageView) findViewById(R.id.imgBackGroup);
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		// The checkbox ignores touches, so taps reach the row and its click listener becomes the
		// place where the state toggles.
		checkBox.setClickable(false);
		txtContent = (TextView) findViewById(R.id.txtContent);
		txtRemark = (TextView) findViewById(R.id.txtRemark);
		checkBox.setChecked(isSelected);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		// The off state uses one font colour and the on state another; the same choice is repeated
		// in onClick and dispachClick, so all three places must change together.
		if (!isSelected) {
			txtContent.setText(Html.fromHtml("<font color=#ff0000>" + content + "</font>"));
		} else {
			txtContent.setText(Html.fromHtml("<font color=#0066ff>" + content + "</font>"));
		}
		txtRemark.setText(Html.fromHtml(remark));
		// The row adds itself to parent, so callers must not add it again.
		parent.addView(this);

		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SwitchButton btn = (SwitchButton) v;
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					btn.imgBackGroup.setBackgroundResource(R.drawable.button_on);
				} else {
					btn.imgBackGroup.setBackgroundResource(R.drawable.button_over);
				}

				// Returning false keeps the touch unconsumed, so the click listener below still
				// receives the tap.
				return false;
			}
		});
		// Calling setOnClickListener from outside would replace this listener, and taps would then
		// stop toggling the state.
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isSelected = !isSelected;
				checkBox.setChecked(isSelected);
				if (!isSelected) {
					txtContent.setText(Html.fromHtml("<font color=#ff0000>" + content + "</font>"));
				} else {
					txtContent.setText(Html.fromHtml("<font color=#0066ff>" + content + "</font>"));
				}
			}
		});

	}

	public void setMargins(int sleft, int stop, int sright, int sbottom) {
		android.widget.LinearLayout.LayoutParams llp;
		try {
			llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.setMargins(dip2px(sleft), dip2px(stop), dip2px(sright), dip2px(sbottom));
			this.setLayoutParams(llp);
		} catch (Exception e) {
			System.out.println("");
		}

	}

	public int dip2px(float dpValue) {
		final float scale = this.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dip(float pxValue) {
		final float scale = this.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public ImageView getImage() {
		return imageView1;
	}

	/**
	 * Toggles the state in code without a touch, doing the same steps as the constructor's click
	 * listener.
	 */
	public void dispachClick() {
		isSelected = !isSelected;
		checkBox.setChecked(isSelected);
		if (!isSelected) {
			txtContent.setText(Html.fromHtml("<font color=#ff0000>" + content + "</font>"));
		} else {
			txtContent.setText(Html.fromHtml("<font color=#0066ff>" + content + "</font>"));
		}
	}

	public void setContentText(String content) {
		// Storing the new content lets the next toggle recolour this text, but it is shown without
		// the state colour until then.
		this.content = content;
		txtContent.setText(Html.fromHtml("<fontt>" + content + "</font>"));
	}
}
