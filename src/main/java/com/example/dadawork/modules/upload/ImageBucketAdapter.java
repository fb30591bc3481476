/*
 * Shows the album list it is given at construction. Each row holds a cover picture, the album name
 * and its picture count. The list is read on every call, so changes to it show after
 * notifyDataSetChanged.
 */
package com.example.dadawork.modules.upload;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vxt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * The albums of TestPicActivity: the first picture as cover, the album name and its picture count.
 */
public class ImageBucketAdapter extends BaseAdapter {
	Activity act;
	List<ImageBucket> dataList;
	private DisplayImageOptions options;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		dataList = list;
		// The app icon stands in while loading, for a null URI (an album with no pictures) and on
		// failure. Pictures are downsampled and cached only in memory.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_vxt)
				.showImageForEmptyUri(R.drawable.icon_vxt)
				.showImageOnFail(R.drawable.icon_vxt)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).build();
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return dataList == null ? 0 : dataList.size();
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
			convertView = View.inflate(act, R.layout.item_image_bucket, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageBucket item = dataList.get(position);
		// Turned into a string first, because setText with an int reads it as a resource id.
		holder.count.setText("" + item.count);
		holder.name.setText(item.bucketName);
		// 相册封面：第一张图片，有缩略图时用缩略图
		if (item.imageList != null && item.imageList.size() > 0) {
			ImageItem cover = item.imageList.get(0);
			// A thumbnail is preferred because it decodes faster; without one, the full picture is
			// used.
			String path = cover.thumbnailPath != null ? cover.thumbnailPath
					: cover.imagePath;
			ImageLoader.getInstance().displayImage("file://" + path, holder.iv,
					options);
		} else {
			// A null URI shows the empty-URI placeholder and replaces any cover left in a recycled
			// row.
			ImageLoader.getInstance().displayImage(null, holder.iv, options);
		}
		return convertView;
	}

	class Holder {
		private ImageView iv;
		private TextView name;
		private TextView count;
	}
}
