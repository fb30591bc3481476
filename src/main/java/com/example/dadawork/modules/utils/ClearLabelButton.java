/*
 * Builds a clickable row that shows HTML content and remark text, an image, a clear button and a
 * background that changes while pressed. The four-argument constructor first chains to the
 * one-argument one, which prepares the image-loading options. It then inflates clear_label_button,
 * fills the texts and appends the row to the given LinearLayout. A touch listener swaps the
 * background drawable while the row is pressed. setTypeIcon loads a remote image into the row with
 * the options built earlier.
 */
package com.example.dadawork.modules.utils;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dadawork.utils.ImageLoadingListenerImpl;
import com.example.vxt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ClearLabelButton extends RelativeLayout {

	private TextView txtContent;
	private TextView txtRemark;
	public ImageView img1;
	private ImageView imgBackGroup;
	private ImageLoadingListenerImpl imageLoadingListenerImpl;
	private DisplayImageOptions options;
	public boolean showArrow;
	public Button clearButton;
	/**
	 * Sets up image options but inflates no layout, so setContentText and setTypeIcon would meet
	 * null views; the LinearLayout constructor starts with it.
	 */
	public ClearLabelButton(Context context) {
		super(context);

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
	}

	/**
	 * Replaces any earlier layout params with new wrap-content LinearLayout params, so it suits a
	 * LinearLayout parent. The margins are given in dp and converted with dip2px, and any
	 * exception is swallowed.
	 */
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

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dip(float pxValue) {
		final float scale = this.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	public ClearLabelButton(String content, String remark,Boolean showArrow,
							LinearLayout parent) {
		// Chaining first means options and the loading listener exist before any caller can reach
		// setTypeIcon.
		this(parent.getContext());

		this.setClickable(true);
		this.showArrow = showArrow;

		LayoutInflater mInflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.clear_label_button, this);
		imgBackGroup= (ImageView) findViewById(R.id.imgBackGroup);
		txtContent = (TextView) findViewById(R.id.txtContent);
		txtRemark = (TextView) findViewById(R.id.txtRemark);
		clearButton = (Button) findViewById(R.id.btnClear);
		img1 = (ImageView) findViewById(R.id.imageView1);

		txtContent.setText(Html.fromHtml(content));
		txtRemark.setText(Html.fromHtml(remark));
		// The row adds itself to parent, and a view can have only one parent, so callers must not
		// add it again.
		parent.addView(this);

		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ClearLabelButton btn = (ClearLabelButton) v;
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					btn.imgBackGroup.setBackgroundResource(R.drawable.button_on);
				} else {
					btn.imgBackGroup.setBackgroundResource(R.drawable.button_over);
				}

				// Returning false leaves the event unconsumed, so normal click handling still runs
				// after the background change.
				return false;
			}
		});


	}

	public void setContentText(String content) {
		txtContent.setText(Html.fromHtml("<fontt>" + content + "</font>"));
	}

	public ImageView getImage()
	{
		return img1;
	}
	public void setTypeIcon(String urlStr) {
		ImageLoader.getInstance().displayImage(urlStr, img1, options,
				imageLoadingListenerImpl);
		// The tag keeps the requested URL on the image view, which callers can reach through
		// getImage.
		img1.setTag(urlStr);
	}
}
