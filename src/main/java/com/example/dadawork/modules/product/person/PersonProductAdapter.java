/*
 * Builds each row of the user's product list from the activity's keyed product map. For every
 * product it builds a thumbnail URL for the picture-download service and loads the image into the
 * row. It colours the merchant line by whether a stored entry for that product exists and picks
 * the row's buttons by whether the logged-in user holds the product. Each click is handed back to
 * PersonProductActivity, and the map and image options are read from that same activity.
 */
package com.example.dadawork.modules.product.person;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.Interfaces;
import com.example.dadawork.utils.ImageLoadingListenerImpl;
import com.example.dadawork.utils.StringUtils;
import com.example.vxt.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellevan.platform.vo.InterfaceVO;
import com.vellevan.platform.vo.PersonProductVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PersonProductAdapter extends BaseAdapter {
	private PersonProductActivity context;
	/**
	 * One listener, sized 180 by 180, is shared by every row's image load.
	 */
	private ImageLoadingListenerImpl imageLoadingListenerImpl = new ImageLoadingListenerImpl(
			180, 180);

	public PersonProductAdapter(PersonProductActivity activity) {
		context = activity;
	}

	public void shuaxinData() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Row count follows the activity's map, so changes there show only after shuaxinData calls
		// notifyDataSetChanged.
		return context.data.pvos.size();
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public PersonProductVO getItem(int position) {
		// Position maps to the map's key order as returned by keySet, the order the products were
		// loaded in.
		return context.data.pvos.get(context.data.pvos.keySet().toArray()[position]
				.toString());
	}

	/**
	 * Caches the row's child views so a recycled row skips findViewById; it is stored as the row
	 * view's tag.
	 */
	static class ViewHolder {
		TextView txtTitle;
		TextView txtContent;
		TextView txtPrice;
		ImageView imgPic;
		TextView txtTime, txtAttrebute, txtClick;
		Button btnShouCang, btnBianJi;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row is free to reuse, so one is inflated and its holder
		// attached; otherwise the holder is taken from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_person_product, parent, false);
			holder = new ViewHolder();
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.txtContent = (TextView) convertView
					.findViewById(R.id.txtContent);
			holder.txtPrice = (TextView) convertView
					.findViewById(R.id.txtPrice);
			holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txtRiQi);
			holder.btnShouCang = (Button) convertView
					.findViewById(R.id.btnFunction);
			holder.txtAttrebute = (TextView) convertView
					.findViewById(R.id.txtAttrebute);
			holder.btnBianJi = (Button) convertView.findViewById(R.id.btnBianJi);
			holder.txtClick = (TextView) convertView.findViewById(R.id.txtClick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Finds the position-th key by copying the whole key set to an array on every call, the
		// same lookup getItem uses.
		String key = context.data.pvos.keySet().toArray()[position].toString();
		final PersonProductVO pvo = context.data.pvos.get(key);
		String pid = null;
		String userid = null;
		String code = null;
		String picPath = null;
		// Id and holder are Base64-encoded as UTF-8 without line breaks so they fit in a single
		// query parameter; these, the code and the picture path are URL-encoded so reserved
		// characters arrive as sent; if encoding fails, they stay null and "null" is sent.
		try {
			pid = URLEncoder.encode(Base64.encodeToString(pvo.getId().getBytes(
					"utf-8"), Base64.NO_WRAP), "utf-8");
			userid = URLEncoder.encode(Base64.encodeToString(pvo.getHolder().getBytes(
					"utf-8"), Base64.NO_WRAP), "utf-8");
			code = URLEncoder.encode(String.valueOf(pvo.getCode()), "utf-8");
			picPath = URLEncoder.encode(String.valueOf(pvo.getPicturePath()), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		InterfaceVO inter = Interfaces.get(
				InterfaceEnum.DOWNLOAD_PIC.toString(), context);
		// The interface's protocol field picks the https or plain form of its URL.
		String urlStr = Interfaces.getInterfaceUrl("https".equals(inter
				.getProtocol()), inter.getUrl());
		// For code A1 and a small thumbnail this yields
		// "?code=A1&name=small&watermark_flag=false&pic_path=..."; source and parentId are
		// appended without URL-encoding.
		urlStr += "?code=" + code + "&name="
				+ "small" + "&watermark_flag="
				+ "false" + "&pic_path="
				+ picPath + "&source=" + pvo.getSource() + "&pid="
				+ pid + "&type=" + "1" + "&uid=" + userid
				+ "&parentId=" + pvo.getPid();

		ImageLoader.getInstance().displayImage(urlStr, holder.imgPic,
				context.options, imageLoadingListenerImpl);
		// Tags the image view with the URL it was last asked to show.
		holder.imgPic.setTag(urlStr);

		// a stored entry under holder+id marks the product as already downloaded
		String downKey = pvo.getHolder() + pvo.getId();
		String result = context.getApp().getSharedObject(downKey, downKey);
		// Either way the merchant address is underlined after a fixed label; a non-empty stored
		// result switches the font to red.
		if (StringUtils.isEmpty(result))
			holder.txtTitle.setText(Html.fromHtml("<font>" + "\u5546\u5bb6\uff1a"
					+ "<u>" + pvo.getAddress() + "</u></font>"));
		else
			holder.txtTitle.setText(Html
					.fromHtml("<font color=#ff0000>"+"\u5546\u5bb6\uff1a"+"<u>"
							+ pvo.getAddress() + "</u></font>"));
		holder.txtContent.setText(pvo.getDescription());
		holder.txtPrice.setText("\u00a5"+pvo.getPrice());
		// Creation time is shown as year-month-day with 24-hour time, formatted for the China
		// locale.
		holder.txtTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA).format(pvo.getCreatedTime()));
		// State is compared with the boxed value 1: a state of 1 shows the product code, and any
		// other value shows a red notice; a null state throws here.
		if (pvo.getState().equals(1))
			holder.txtAttrebute.setText("\u5546\u54c1ID\uff1a"+pvo.getCode());
		else
			holder.txtAttrebute.setText(Html
					.fromHtml("<font color=#ff0000>"+"\u8be5\u4ea7\u54c1\u5df2\u4e0b\u67b6"+"</font>"));
		// Listeners are set again on every call because a recycled row still carries handlers that
		// point at its previous product.
		holder.txtClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.downLoader(pvo);
			}
		});
		// If the row's holder is the logged-in user, the function button gets one label and the
		// edit button is shown. For anyone else it gets the other label and the edit button is
		// hidden but keeps its space.
		if (pvo.getHolder().equals(
				CacheUtile.getLoginVO(convertView.getContext()).getUser()
						.getId())) {
			holder.btnShouCang.setText("\u5220\u9664");
			holder.btnBianJi.setVisibility(View.VISIBLE);
		} else {
			holder.btnShouCang.setText("\u6536\u85cf");
			holder.btnBianJi.setVisibility(View.INVISIBLE);
		}
		holder.imgPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.switchProductInfo(pvo);
			}
		});
		holder.txtTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.findSourceUser(pvo);
			}
		});
		holder.btnBianJi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.switchProductEdit(pvo);
			}
		});
		holder.btnShouCang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ownership is checked again at click time, so the choice between the
				// confirm-then-delete path and collecting follows the login current then.
				if (pvo.getHolder().equals(
						CacheUtile.getLoginVO(v.getContext()).getUser()
								.getId())) {
					new AlertDialog.Builder(context)
							.setTitle("\u6e29\u99a8\u63d0\u793a...")
							.setIcon(R.drawable.ic_launcher)
							.setMessage("\u662f\u5426\u5220\u9664\u4ea7\u54c1\u4fe1\u606f\uff1f")
							.setPositiveButton("\u786e\u5b9a",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The activity's progress dialog is shown before the
											// delete request starts.
											context.showDialog();
											context.switchDeleteProduct(pvo);
										}
									})
							.setNegativeButton("\u53d6\u6d88",
									new DialogInterface.OnClickListener() {

										// The negative button only lets the dialog dismiss itself,
										// so nothing is deleted.
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();
				} else
					context.switchProductCollect(pvo);
			}
		});
		return convertView;
	}
}
