/*
 * Draws the letters A to Z and # in equal slots down its height and maps a touch's y position to
 * one slot. The matching letter then selects the first list item whose header starts with it.
 * setListView must be called before any touch, and the list's adapter items must be
 * PrdTypePropValueVO values that have a header.
 */
package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.vellevan.platform.vo.PrdTypePropValueVO;

/**
 * Letter index beside the property values' list: touching a letter selects the first value whose
 * header starts with it.
 */
public class ProductTypePropSideBar extends View {
	private static final String[] sections = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z", "#" };
	private Paint paint;
	private ListView listView;

	public ProductTypePropSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
				context.getResources().getDisplayMetrics()));
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each of the 27 letters gets height/27 pixels; drawing at 0.8 of a slot puts the baseline
		// near the bottom of that slot.
		float height = (float) getHeight() / sections.length;
		for (int i = 0; i < sections.length; i++) {
			canvas.drawText(sections[i], getWidth() / 2f, height * i + height * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// A translucent background shows while the finger is down and is cleared on up or
			// cancel.
			setBackgroundColor(0x22000000);
			// Example: a height of 540 gives slots of 20, so a touch at y 95 maps to slot 4, "E".
			// The clamp keeps drags above or below the view on "A" or "#".
			int index = (int) (event.getY() / ((float) getHeight() / sections.length));
			index = Math.max(0, Math.min(sections.length - 1, index));
			selectSection(sections[index]);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Moves the list to the first value whose header starts with the letter; nothing happens when
	 * no value has that letter.
	 */
	private void selectSection(String letter) {
		ListAdapter adapter = listView.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			PrdTypePropValueVO vo = (PrdTypePropValueVO) adapter.getItem(i);
			// Scans from the top, so with several matches the first one is selected; "#" matches
			// only a header that starts with "#".
			if (vo.getHeader().startsWith(letter)) {
				listView.setSelection(i);
				return;
			}
		}
	}

}
