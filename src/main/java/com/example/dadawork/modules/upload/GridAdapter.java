package com.example.dadawork.modules.upload;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.vxt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * UploadActivity's picture grid: the pictures of data.drr, then one more cell that adds pictures.
 */
public class GridAdapter extends BaseAdapter {
	private Context context;
	private DisplayImageOptions options;

	public GridAdapter(Context context) {
		this.context = context;
		// Pictures are downsampled by an integer factor and cached only in memory. icon_vxt stands
		// in while loading and on failure.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_vxt)
				.showImageOnFail(R.drawable.icon_vxt)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).build();
	}

	/** the pictures shown: the screen's data.drr */
	protected List<ImageItem> pictures() {
		// Needs the context to be an UploadActivity unless a subclass overrides this, as
		// FindGridAdapter does.
		return ((UploadActivity) context).data.drr;
	}

	@Override
	public int getCount() {
		// one extra cell after the last picture
		return pictures().size() + 1;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_published_grida, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With 3 pictures there are 4 cells, and position 3 is the add cell.
		if (position == pictures().size()) {
			// a load still running for a recycled cell must not replace the add icon
			ImageLoader.getInstance().cancelDisplayTask(holder.image);
			holder.image.setImageResource(R.drawable.icon_addpic_unfocused);
		} else {
			ImageLoader.getInstance().displayImage(
					"file://" + pictures().get(position).imagePath,
					holder.image, options);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
	}
}
