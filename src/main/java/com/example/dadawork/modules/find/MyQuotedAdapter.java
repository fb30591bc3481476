/*
 * Binds the current user's quoted prices, read from MyQuotedActivity's data.pvos, to list rows.
 * Each row shows the uploader's name, the description, the quote time, the user's own price and a
 * thumbnail. The row button passes that quote back to the activity's switchQuotedDelete, and
 * tapping the picture calls switchProductInfo. The adapter keeps no copy of the list and reads
 * context.data.pvos on every call, so the activity changes that list and then calls shuaxinData to
 * redraw. Thumbnails load through Universal Image Loader with memory and disk caching, and an app
 * icon is shown while loading, for an empty URI or on failure.
 */
package com.example.dadawork.modules.find;

import android.annotation.SuppressLint;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.MyQuotedActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.Interfaces;
import com.example.dadawork.utils.ImageLoadingListenerImpl;
import com.example.vxt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.vellevan.platform.vo.InterfaceVO;
import com.vellevan.platform.vo.QuotedPriceVO;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MyQuotedAdapter extends BaseAdapter {
	private MyQuotedActivity context;
	public static int setWidth, setHeght;

	private ImageLoadingListenerImpl imageLoadingListenerImpl;
	private DisplayImageOptions options;

	/**
	 * The loading listener and display options are built once here and shared by every row's image
	 * request.
	 */
	public MyQuotedAdapter(MyQuotedActivity context) {
		this.context = context;
		imageLoadingListenerImpl = new ImageLoadingListenerImpl(180,180);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_vxt)
				.showImageForEmptyUri(R.drawable.icon_vxt)
				.showImageOnFail(R.drawable.icon_vxt)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	public void shuaxinData()
	{
		// Row count and contents come straight from context.data.pvos, so redrawing is all that is
		// needed after the activity edits that list.
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return context.data.pvos.size();
	}

	@Override
	public QuotedPriceVO getItem(int position) {
		return context.data.pvos.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View v, ViewGroup parent) {

		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so the view lookups run only
		// for freshly inflated rows.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.listitem_myquoted_chanpin, parent, false);
			holder = new ViewHolder();
			holder.txtTitle = (TextView) v.findViewById(R.id.txtTitle);
			holder.txtContent = (TextView) v.findViewById(R.id.txtContent);
			holder.imgPic=(ImageView)v.findViewById(R.id.imgPic);
			
			holder.txtTime=(TextView)v.findViewById(R.id.txtRiQi);
			holder.txtMyPrice=(TextView)v.findViewById(R.id.txtMyPrice);
			
			holder.btnFunction=(Button)v.findViewById(R.id.btnFunction);
			
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
			
		// Listeners are set again on every bind so that a recycled row acts on its current quote,
		// not on the one it showed before.
		final QuotedPriceVO pvo=context.data.pvos.get(position);
		holder.btnFunction.setText("撤销报价");
		holder.txtTitle.setText(Html.fromHtml("用户："+"<font color='#ff0000'>"+pvo.getFpp().getUploadUserName()+"</font>"));
		
		holder.btnFunction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.switchQuotedDelete(pvo);
			}
		});
		
		holder.imgPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.switchProductInfo(pvo);
			}
		});
		
		String pid=null;
		String userid=null;
		try {
			// Product id and user id are UTF-8 bytes Base64-encoded with NO_WRAP, so no line break
			// lands inside the query string; if encoding threw, the variable stays null and is
			// appended as "null".
			pid=Base64.encodeToString(pvo.getProductid().getBytes("utf-8"), Base64.NO_WRAP);
			userid=Base64.encodeToString(CacheUtile.getLoginVO(context).getUser().getId().getBytes("utf-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
          
		InterfaceVO inter=Interfaces.get(InterfaceEnum.DOWNLOAD_PIC.toString(), context);
		// The scheme is chosen by whether the configured DOWNLOAD_PIC interface says "https"; the
		// query then asks for the small, unwatermarked picture of this product.
		String urlStr=Interfaces.getInterfaceUrl(("https".equals(inter.getProtocol())), inter.getUrl());
		urlStr+="?code="+pvo.getFpp().getCode()+"&name=small&watermark_flag=false&pid="+pid+"&type=2&uid="+userid;
		ImageLoader.getInstance().displayImage(urlStr,holder.imgPic,options,imageLoadingListenerImpl);
		
		holder.txtMyPrice.setText(Html.fromHtml("我的报价："+"<font>"+pvo.getQuotedprice()+"</font>"));
		
		holder.txtContent.setText(pvo.getFpp().getDescription());	
		holder.txtTime.setText(new SimpleDateFormat("yyyy-MM-dd- HH:mm:ss",Locale.CHINA).format(pvo.getQuoteddate()));
		return v;
	}

	static class ViewHolder {
		TextView txtTitle,txtContent,txtTime,txtMyPrice;
		ImageView imgPic;
		Button btnFunction;
	}


}
