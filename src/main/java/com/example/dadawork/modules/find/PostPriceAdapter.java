/*
 * Lists the quotes held in the hosting PostPriceActivity's data.qpvos, one row per quote. Each row
 * shows the quoter's avatar, loaded asynchronously, then the quoter's name, the price in red and
 * the quote time. Every call reads qpvos again, so after the activity replaces the list,
 * notifyDataSetChanged is enough to redraw.
 */
package com.example.dadawork.modules.find;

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
import com.vellevan.platform.vo.QuotedPriceVO;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The quotes of one picture request: who quoted, the price and when. Row i is qpvos.get(i), as
 * PostPriceActivity's row tap expects.
 */
public class PostPriceAdapter extends BaseAdapter {
	/**
	 * The activity is kept to reach its data.qpvos.
	 */
	private PostPriceActivity context;
	private DisplayImageOptions options;

	public PostPriceAdapter(PostPriceActivity context) {
		this.context = context;
		// The default avatar stands in while loading, for an empty URI and on failure. The image
		// is downsampled by a whole-number factor when decoded, and cached in memory and on disk
		// so rows scrolled back into view reuse it.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		// qpvos must be non-null before the list shows this adapter.
		return context.data.qpvos.size();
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
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			v = View.inflate(context, R.layout.item_post_price, null);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) v.findViewById(R.id.imgPic);
			holder.txtTitle = (TextView) v.findViewById(R.id.txtTitle);
			holder.txtContent = (TextView) v.findViewById(R.id.txtContent);
			holder.txtTime = (TextView) v.findViewById(R.id.txtTime);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Row position maps straight to the list index, with no header offset.
		QuotedPriceVO qpvo = context.data.qpvos.get(position);
		// ImageLoader ties the load to this ImageView, so a recycled row ends up with the avatar
		// of its new quote.
		ImageLoader.getInstance().displayImage(qpvo.getQuotedUserIcon(), holder.imgPic, options);
		holder.txtTitle.setText(qpvo.getQuotedUserName());
		// Html.fromHtml renders the font tag, so only the price turns red; the price is joined in
		// as text, so a null price shows as "null".
		holder.txtContent.setText(Html.fromHtml("报价：" + "<font color='#ff0000'>" + qpvo.getQuotedprice() + "</font>"));
		// format needs a date value here; a null quote date would throw, so every quote needs one.
		holder.txtTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(qpvo.getQuoteddate()));
		return v;
	}

	static class ViewHolder {
		TextView txtTitle, txtContent, txtTime;
		ImageView imgPic;
	}
}
