/*
 * Builds a clickable list row from the label_button layout with HTML content and remark text, an
 * image, an optional arrow and an optional checkbox. Each of the two full constructors inflates
 * the layout, builds its own image-loading options, sets visibility from its flags, fills the
 * texts and appends the row to the given LinearLayout. A touch listener swaps the background
 * drawable while the row is pressed. setTypeIcon later loads a remote image with those options,
 * and the text setters replace the content or remark.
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

import com.example.dadawork.utils.ImageLoadingListenerImpl;
import com.example.dadawork.utils.StringUtils;
import com.example.vxt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class LabelButton extends RelativeLayout {

	private TextView txtContent;
	private TextView txtRemark;
	private ImageView img;
	public ImageView imgBackGroup;
	private ImageView imgArrow;
	public CheckBox checkBox;
	/**
	 * Set only by the six-argument constructor; after the four-argument one it keeps its default
	 * false.
	 */
	private boolean showCheckBox;
	private ImageLoadingListenerImpl imageLoadingListenerImpl;
	private DisplayImageOptions options;
	public boolean showArrow;

	public LabelButton(Context context) {
		super(context);
	}

	public ImageView getImage() {
		return img;
	}

	public void setMargins(int sleft, int stop, int sright, int sbottom) {
		android.widget.LinearLayout.LayoutParams llp;
		try {
			llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.setMargins(dip2px(sleft), dip2px(stop), dip2px(sright),
					dip2px(sbottom));
			this.setLayoutParams(llp);
		} catch (Exception e) {
			System.out.println("");
		}

	}

	public int dip2px(float dpValue) {
		final float scale = this.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		final float scale = this.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * isSelected is a string flag, and only "1" means the checkbox starts checked.
	 */
	public LabelButton(String content, String remark, Boolean showArrow,Boolean showCheckBox,String isSelected,
			LinearLayout parent) {
		super(parent.getContext());

		this.setClickable(true);
		this.showArrow = showArrow;
		this.showCheckBox = showCheckBox;
		LayoutInflater mInflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.label_button, this);
		imgBackGroup = (ImageView) findViewById(R.id.imgBackGroup);
		imgArrow = (ImageView) findViewById(R.id.imgArrow);
		txtContent = (TextView) findViewById(R.id.txtContent);
		txtRemark = (TextView) findViewById(R.id.txtRemark);
		img = (ImageView) findViewById(R.id.imageView1);
		checkBox = (CheckBox) findViewById(R.id.cobSelect);

		imageLoadingListenerImpl = new ImageLoadingListenerImpl(180, 180);

		// Every load shows icon_vxt while loading, for an empty URI and on failure, and caches the
		// decoded image both in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_vxt)
				.showImageForEmptyUri(R.drawable.icon_vxt)
				.showImageOnFail(R.drawable.icon_vxt)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(false)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(1))
				.cacheOnDisc(true)
				.build();


		// INVISIBLE rather than GONE keeps the arrow's space in the layout, so the text sits at
		// the same place with or without an arrow.
		if (showArrow) {
			imgArrow.setVisibility(View.VISIBLE);
		} else {
			imgArrow.setVisibility(View.INVISIBLE);
		}
		// 让多选显示
		if (showCheckBox) {
			checkBox.setVisibility(View.VISIBLE);
			// Only the exact string "1" checks the box: null, "" and values such as "0" or "true"
			// all leave it unchecked.
			if(!StringUtils.isEmpty(isSelected)&&"1".equals(isSelected)){
				//如果已经选择就selected;
				checkBox.setChecked(true);
			}else{
				checkBox.setChecked(false);
			}
		} else {
			// The checkbox also stays INVISIBLE, keeping its space in the layout.
			checkBox.setVisibility(View.INVISIBLE);
		}
		txtContent.setText(Html.fromHtml(content));
		txtRemark.setText(Html.fromHtml(remark));
		// The row adds itself to parent, and a view can have only one parent, so callers must not
		// add it again.
		parent.addView(this);

		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LabelButton btn = (LabelButton) v;
				// UP or CANCEL restores button_on; DOWN, MOVE and every other action show
				// button_over while the finger is down.
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					btn.imgBackGroup.setBackgroundResource(R.drawable.button_on);
				} else {
					btn.imgBackGroup.setBackgroundResource(R.drawable.button_over);
				}

				// Returning false leaves the event unconsumed, so click listeners on the row still
				// fire.
				return false;
			}
		});

	}
	/**
	 * Same steps as the six-argument constructor without the checkbox: checkBox is never looked up
	 * and stays null, so the public field must not be used after this constructor.
	 */
	public LabelButton(String content, String remark, Boolean showArrow,LinearLayout parent) {
		super(parent.getContext());

		this.setClickable(true);
		this.showArrow = showArrow;

		LayoutInflater mInflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.label_button, this);
		imgBackGroup = (ImageView) findViewById(R.id.imgBackGroup);
		imgArrow = (ImageView) findViewById(R.id.imgArrow);
		txtContent = (TextView) findViewById(R.id.txtContent);
		txtRemark = (TextView) findViewById(R.id.txtRemark);
		img = (ImageView) findViewById(R.id.imageView1);

		imageLoadingListenerImpl = new ImageLoadingListenerImpl(180, 180);

		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_vxt)
				.showImageForEmptyUri(R.drawable.icon_vxt)
				.showImageOnFail(R.drawable.icon_vxt)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(false)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(1))
				.cacheOnDisc(true)
				.build();

		if (showArrow) {
			imgArrow.setVisibility(View.VISIBLE);
		} else {
			imgArrow.setVisibility(View.INVISIBLE);
		}
		txtContent.setText(Html.fromHtml(content));
		txtRemark.setText(Html.fromHtml(remark));
		parent.addView(this);

		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LabelButton btn = (LabelButton) v;
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					btn.imgBackGroup.setBackgroundResource(R.drawable.button_on);
				} else {
					btn.imgBackGroup.setBackgroundResource(R.drawable.button_over);
				}

				return false;
			}
		});

	}

	public void setContentText(String content) {
		txtContent.setText(Html.fromHtml("<fontt>" + content + "</font>"));
	}

	/**
	 * The content is parsed as HTML, so any markup inside it is rendered rather than shown as
	 * text.
	 */
	public void setRemart(String content) {
		txtRemark.setText(Html.fromHtml("<font>" + content + "</font>"));
	}
	public void setTypeIcon(String urlStr) {
		ImageLoader.getInstance().displayImage(urlStr, img, options,
				imageLoadingListenerImpl);
		// The tag keeps the requested URL on the image view, which callers can reach through
		// getImage.
		img.setTag(urlStr);
	}
}
