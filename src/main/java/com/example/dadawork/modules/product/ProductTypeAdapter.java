/*
 * Adapter that shows the type picker's current types. It reads the activity's data.types map on
 * every call rather than keeping its own copy, so filtering in the activity shows up after
 * notifyDataSetChanged. Rows reuse the label_button layout through a view holder and show the type
 * name as HTML, a fixed hint and the icon.
 */
package com.example.dadawork.modules.product;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vxt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vellevan.platform.vo.SimpleProductTypeVO;

public class ProductTypeAdapter extends BaseAdapter {
	final String TAG = this.getClass().getSimpleName();
	ProductTypeActivity context;
	private DisplayImageOptions options;

	public ProductTypeAdapter(ProductTypeActivity context) {
		this.context = context;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(false)
				.cacheInMemory(true).displayer(new RoundedBitmapDisplayer(1))
				.cacheOnDisc(true).build();
	}

	/**
	 * A null map counts as an empty list.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (context.data.types != null) {
			count = context.data.types.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Rows are identified by position only; taps are resolved in the activity from the same
		// map.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.label_button, null);
			holder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
			holder.txtRemark = (TextView) convertView.findViewById(R.id.txtRemark);
			holder.img1 = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The position picks the key at that index of the key set, so row order follows the map's
		// iteration order and must match the activity's click handler.
		String key = (String) context.data.types.keySet().toArray()[position];
		SimpleProductTypeVO vo = context.data.types.get(key);

		holder.txtContent.setText(Html.fromHtml(vo.getName()));
		holder.txtRemark.setText("选择正确的产品类型，会更便于筛选");

		String urlStr = vo.getIconUrl();
		ImageLoader.getInstance().displayImage(urlStr, holder.img1,options);
		// The URL is kept as the image view's tag alongside the load.
		holder.img1.setTag(urlStr);
		return convertView;
	}

	class Holder {
		private TextView txtContent;
		private TextView txtRemark;
		private ImageView img1;
	}
}
