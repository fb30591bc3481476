/*
 * Works on TestPicActivity.dataList by reference, not on a copy, and that list must be set before
 * this screen opens. Ticks are stored as isSelected on those shared items, so they survive leaving
 * and coming back to this screen. The done button reads the saved list through the app's
 * shared-object store, appends the ticked items, saves the result, then closes TestPicActivity
 * through its static instanse and then itself.
 */
package com.example.dadawork.modules.upload;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.utils.StringUtils;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of the album chosen in TestPicActivity (TestPicActivity.dataList). Tapping a picture
 * ticks or unticks it; the done button appends the ticked ones to the saved "picList", which
 * UploadActivity and UploadFindActivity read back in onResume, and closes both picker screens.
 */
public class ImageGridActivity extends BaseActivity<Object> {

	/**
	 * The same list object as TestPicActivity's, so toggling isSelected here changes its items
	 * too.
	 */
	List<ImageItem> dataList;
	GridView gridView;
	ImageGridAdapter adapter;
	Button bt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		dataList = TestPicActivity.dataList;
		initView();
	}

	private void initView() {
		bt = (Button) findViewById(R.id.bt);
		// Counted before any tap, since items may still be ticked from an earlier visit.
		showCount();
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 已选图片追加到保存的列表后面
				List<ImageItem> drr = new ArrayList<ImageItem>();
				// A missing or empty saved list leaves drr as a new empty list.
				String picJson = getApp().getSharedObject("picList", "picList");
				if (!StringUtils.isEmpty(picJson)) {
					// The TypeToken carries the element type, which Gson cannot get from a raw
					// class, so the elements come back as ImageItem.
					Type type = new TypeToken<ArrayList<ImageItem>>() {
					}.getType();
					drr = new Gson().fromJson(picJson, type);
				}
				// Ticked items are appended as they are, with no comparison against the saved
				// ones.
				for (ImageItem item : dataList) {
					if (item.isSelected) {
						drr.add(item);
					}
				}
				getApp().savaSharedObject("picList", "picList", drr);
				// Closes the album screen too, so the user lands back on the uploading screen;
				// this relies on instanse pointing at the live album screen.
				TestPicActivity.instanse.finish();
				finish();
			}
		});

		gridView = (GridView) findViewById(R.id.gridview);
		// The default press highlight is hidden; the tick overlay alone shows selection.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageItem item = dataList.get(position);
				// Toggle, redraw the tick marks, then recount the button text.
				item.isSelected = !item.isSelected;
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
	}

	/**
	 * Walks the whole list on each call; for example, with 3 of 20 items ticked, the button reads
	 * 完成(3).
	 */
	private void showCount() {
		int count = 0;
		for (ImageItem item : dataList) {
			if (item.isSelected) {
				count++;
			}
		}
		bt.setText("完成(" + count + ")");
	}

	class ImageGridAdapter extends BaseAdapter {
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_vxt)
				.showImageOnFail(R.drawable.icon_vxt)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).build();

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(ImageGridActivity.this,
						R.layout.item_image_grid, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.image);
				holder.selected = (ImageView) convertView
						.findViewById(R.id.isselected);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			ImageItem item = dataList.get(position);
			// The thumbnail is preferred when the media store has one; otherwise the full picture
			// is used.
			String path = item.thumbnailPath != null ? item.thumbnailPath
					: item.imagePath;
			ImageLoader.getInstance().displayImage("file://" + path, holder.iv,
					options);
			// Visibility is set both ways because a recycled cell may still carry a tick from
			// another picture.
			holder.selected.setVisibility(item.isSelected ? View.VISIBLE
					: View.GONE);
			return convertView;
		}

		class Holder {
			private ImageView iv;
			private ImageView selected;
		}
	}
}
