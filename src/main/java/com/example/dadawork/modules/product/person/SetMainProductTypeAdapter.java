/*
 * Supplies the rows for the main-product-type picker: one row per entry of the activity's
 * data.types, each with the type name, its icon and a checkbox. Rows are addressed by position in
 * the map's key order, so getItem and getView index the same key array, and that order must not
 * change while the list is shown. Checked states live in the static isSelected map; the
 * constructor seeds it from the cached login info and the activity updates it.
 */
package com.example.dadawork.modules.product.person;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.product.ProductTypeData;
import com.example.vxt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vellevan.platform.vo.ProductTypeVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetMainProductTypeAdapter extends BaseAdapter {
	final String TAG = this.getClass().getSimpleName();
	private SetMainProductTypeActivity context;
	private List<ProductTypeVO> selfTypes;
	/**
	 * Static and replaced on each construction, so only the latest adapter's states are kept; the
	 * activity writes to it directly.
	 */
	public static Map<Integer, Boolean> isSelected;
	private DisplayImageOptions options;

	public SetMainProductTypeAdapter(SetMainProductTypeActivity context) {
		super();
		this.context = context;
		//取得缓存上的用户信息
		selfTypes = CacheUtile.getLoginVO(context)
				.getMainProductType();
		isSelected = new HashMap<Integer, Boolean>();
		// One entry is filled per row, so isSelected.get(position) never unboxes null while
		// data.types keeps its size; a type found in the cached main types starts checked.
		for (int i = 0; i < context.data.types.size(); i++) {
			String name = ((SimpleProductTypeVO) getItem(i)).getName();
			boolean flag = false;
			for (ProductTypeVO pt : selfTypes) {
				// The |= keeps the flag true once any cached name matches.
				flag |= name.equals(pt.getName());
			}
			isSelected.put(i, flag);
		}
		// 图片显示配置
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(1)).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		int i = 0;
		if (context.data.types != null)
			i = context.data.types.size();
		return i;
	}

	@Override
	public Object getItem(int position) {
		// Position 1 with keys in the order "a", "b" returns the value stored under "b".
		String key = (String) context.data.types.keySet().toArray()[position];
		return context.data.types.get(key);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder vHolder;
		// A new row is inflated only when no recycled view is given. The Holder stored as the tag
		// saves repeated findViewById calls, and the activity's click listener reads the same tag.
		if (convertView == null) {
			vHolder = new Holder();
			convertView = View.inflate(context, R.layout.list_product_type,
					null);
			vHolder.txtContent = (TextView) convertView
					.findViewById(R.id.txtContent);
			// 多选框
			vHolder.cBox = (CheckBox) convertView
					.findViewById(R.id.checkstatus);
			vHolder.img1 = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(vHolder);

		} else
			vHolder = (Holder) convertView.getTag();

		String key = (String) context.data.types.keySet().toArray()[position];
		SimpleProductTypeVO vo = context.data.types.get(key);
		vHolder.txtContent.setText(Html.fromHtml(vo.getName()));
		ImageLoader.getInstance().displayImage(vo.getIconUrl(), vHolder.img1,options);
		vHolder.img1.setTag(vo.getIconUrl());

		// Every bind sets the checkbox from isSelected, so a recycled view never keeps another
		// row's state.
		vHolder.cBox.setChecked(isSelected.get(position));
		return convertView;
	}

	public final class Holder {
		public TextView txtContent;
		public CheckBox cBox;
		private ImageView img1;
	}
}
