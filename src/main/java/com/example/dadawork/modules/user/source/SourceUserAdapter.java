/*
 * Renders each SourceUserVO in the activity's data.suvos as a list row, reading that list on every
 * getCount and getView so the activity's filtering shows after notifyDataSetChanged. Rows are
 * recycled through a Holder kept in the view tag. Each row shows the stall name coloured by user
 * type with an optional badge, the upload count, the description and an avatar loaded through
 * Universal Image Loader. Tapping the avatar hands that row's user back to the activity's
 * switchSourceInfo.
 */
package com.example.dadawork.modules.user.source;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dadawork.utils.ImageLoadingListenerImpl;
import com.example.vxt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vellevan.user.vo.SourceUserVO;

public class SourceUserAdapter extends BaseAdapter {
	final String TAG = getClass().getSimpleName();
	SourceUserActivity context;
	private DisplayImageOptions options;
	private ImageLoadingListenerImpl imageLoadingListenerImpl;

	public SourceUserAdapter(SourceUserActivity context) {
		this.context = context;
		// Images are decoded with sampling, cached in memory and on disk, and drawn with rounded
		// corners; resetViewBeforeLoading(false) leaves a recycled row's old image in place until
		// the new one loads.
		options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).resetViewBeforeLoading(false).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(1)).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list is empty until data is set.
		int count = 0;
		if (context.data.suvos != null) {
			count = context.data.suvos.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position in the current list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		// Views are inflated and looked up only for a new row; a recycled row reuses the Holder
		// stored in its tag.
		if (convertView == null) {
			h = new Holder();
			convertView = View.inflate(context, R.layout.item_sourceuser, null);
			h.txtName = (TextView) convertView.findViewById(R.id.btnGaoJi);
			h.txtMiaoShu = (TextView) convertView.findViewById(R.id.txtMiaoShu);
			h.txtUp = (TextView) convertView.findViewById(R.id.txtUp);
			h.imgHeard = (ImageView) convertView.findViewById(R.id.imgHeard);
			h.imgTubiao = (ImageView) convertView.findViewById(R.id.imgTubiao);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		// The position is within the current suvos, since getCount reported that list's size.
		final SourceUserVO vo = context.data.suvos.get(position);

		// The badge is made visible again on every bind because a recycled row may have had it
		// hidden.
		h.imgTubiao.setVisibility(View.VISIBLE);
		if (vo.getUserType() != null) {
			// Types 1 to 3 set name colour and badge; type 0 and any other type show the plain
			// name without a badge.
			if (vo.getUserType()<1 || vo.getUserType()>3) {
				h.txtName.setText(Html.fromHtml("<font color=#000000><b>" + vo.getStall_name() + "</b></font>"));
				h.imgTubiao.setVisibility(View.INVISIBLE);
			} else if (vo.getUserType()==1) {
				h.txtName.setText(Html.fromHtml("<font color=#006cff><b>" + vo.getStall_name() + "</b></font>"));
				ImageLoader.getInstance().displayImage("http://images.example/icon/product/danbao.png", h.imgTubiao, options);
			} else if (vo.getUserType()==2) {
				h.txtName.setText(Html.fromHtml("<font color=#ff0000><b>" + vo.getStall_name() + "</b></font>"));
				ImageLoader.getInstance().displayImage("http://images.example/icon/product/zanzhu.png", h.imgTubiao, options);
			} else if (vo.getUserType()==3) {
				h.txtName.setText(Html.fromHtml("<font color=#fbb73f><b>" + vo.getStall_name() + "</b></font>"));
				ImageLoader.getInstance().displayImage("http://images.example/icon/product/vip.png", h.imgTubiao, options);
			}
		} else {
			h.txtName.setText(Html.fromHtml("<font color=#000000><b>" + vo.getStall_name() + "</b></font>"));
			h.imgTubiao.setVisibility(View.INVISIBLE);
		}
		// For example, a count of 12 shows "UP:12".
		h.txtUp.setText("UP:" + vo.getTotalUploadCount());
		final String urlStr = vo.getMerchantIconUrl();
		ImageLoader.getInstance().displayImage(urlStr, h.imgHeard, options, imageLoadingListenerImpl);
		// The avatar view carries its URL as a tag.
		h.imgHeard.setTag(urlStr);
		// The listener is replaced on every bind so a recycled row opens the user it now shows,
		// not the one it showed before.
		h.imgHeard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.switchSourceInfo(vo);
			}
		});
		ImageLoader.getInstance().displayImage(vo.getMerchantIconUrl(), h.imgHeard, options);
		h.txtMiaoShu.setText(vo.getDescription());
		return convertView;
	}

	/**
	 * Caches the row's child views so getView avoids repeated lookups.
	 */
	class Holder {
		private TextView txtName;
		private TextView txtMiaoShu;
		private TextView txtUp;
		private ImageView imgHeard;
		private ImageView imgTubiao;
	}
}
