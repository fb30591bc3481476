/*
 * Binds each product in the activity's id-keyed product map to one list row and routes every tap
 * on the row back to the owning ProductActivity. getView turns the row position into a map key
 * through the map's key order. It then loads a thumbnail from a URL built from the
 * download-picture interface, the product code and the encoded id, and colours texts from flags
 * kept in the app's shared objects. Products held by the logged-in user get a stick-to-top button
 * and an edit button; other products get a collect button and a badge chosen by user type.
 */
package com.example.dadawork.modules.product;

import android.annotation.SuppressLint;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vellevan.platform.vo.InterfaceVO;
import com.vellevan.platform.vo.ProductVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ProductAdapter extends BaseAdapter {
	
	@SuppressWarnings("unused")
	private static final String TAG = "ImageAdapter";
	/**
	 * The owning activity is both the data source (data.pvos) and the target of every click
	 * handler, so the adapter never keeps its own copy of the products.
	 */
	private ProductActivity context;
	private ImageLoadingListenerImpl imageLoadingListenerImpl;
	/**
	 * One options object serves all rows: icon_vxt shows while loading, for an empty URI and on
	 * failure, and memory plus disc caching keep rows from downloading again when they scroll back
	 * into view.
	 */
	private DisplayImageOptions options;
	/**
	 * Holds the row's child views so findViewById runs only once per inflated row; recycled rows
	 * fetch it back from the view tag.
	 */
	static class ViewHolder{
		TextView txtTitle;
		TextView txtContent;
		TextView txtPrice;
		TextView txtTime;
		TextView txtClick;
		TextView txtAttrebute;
		Button btnShouCang;
		Button btnBianJi;
		ImageView img1;
		ImageView imgTuBiao;
	}

	/**
	 * Every getView call overwrites these static fields with the size of whatever drawable the
	 * thumbnail view holds right after displayImage returns, so the most recently bound row
	 * decides their values.
	 */
	public static int setWidth ;
	public static int setHeght ;
	
	public ProductAdapter(ProductActivity context) {
		super();
		this.context=context;
		imageLoadingListenerImpl = new ImageLoadingListenerImpl(180,180);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.icon_vxt)
		.showImageForEmptyUri(R.drawable.icon_vxt) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.icon_vxt) // 设置图片加载或解码过程中发生错误显示的图片	
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.resetViewBeforeLoading(false) // 设置图片在下载前是否重置，复位
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.displayer(new RoundedBitmapDisplayer(1)) // 设置成圆角图片
		.cacheOnDisc(true)
		.build(); // 创建配置过得DisplayImageOption对象
		
		
	}
	
	/**
	 * Call this after the activity changes data.pvos, so that the list reads the count and the
	 * rows again.
	 */
	public void shuaxinData(){
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// The row count is the size of the id-keyed product map held by the activity's
		// ProductData; rows follow the order the products were loaded in.
		return context.data.pvos.size();
	}

	@Override
	public  ProductVO getItem(int position) {
		// items are keyed by id, so resolve the position through the key order used in getView
		Object[] keys = context.data.pvos.keySet().toArray();
		if(position < 0 || position >= keys.length){
			return null;
		}
		return  context.data.pvos.get(keys[position].toString());
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; attachToRoot is false because
		// the list adds the row itself.
		if(view==null){
			view = LayoutInflater.from(context).inflate(R.layout.listitem_chanpin, parent, false);
			holder = new ViewHolder();
			holder.txtTitle=(TextView) view.findViewById(R.id.txtTitle);
			holder.txtContent=(TextView) view.findViewById(R.id.txtContent);
			holder.txtPrice=(TextView) view.findViewById(R.id.txtPrice);
			holder.img1=(ImageView) view.findViewById(R.id.imgPic);
			holder.txtTime=(TextView) view.findViewById(R.id.txtRiQi);
			holder.btnShouCang=(Button) view.findViewById(R.id.btnFunction);
			holder.txtAttrebute=(TextView) view.findViewById(R.id.txtAttrebute);
			holder.btnBianJi=(Button) view.findViewById(R.id.btnBianJi);
			holder.txtClick=(TextView) view.findViewById(R.id.txtClick);
			holder.imgTuBiao=(ImageView) view.findViewById(R.id.imgTubiao);
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		
		// The keys are copied into an array on every bind, so each row costs time in proportion to
		// the map size. The row order matches getItem only because both read the same key order. A
		// position outside the map throws here, whereas getItem returns null.
		final String key =context.data.pvos.keySet().toArray()[position].toString();
		final ProductVO pvo = context.data.pvos.get(key);
		String pid = null;
		try {
			// The product id is sent as UTF-8 bytes in Base64 with NO_WRAP, so no line breaks end
			// up inside the query string, and URL-encoded, so '+', '/' and '=' arrive as sent; if
			// encoding fails, pid stays null and the URL carries "pid=null".
			byte[] id = pvo.getId().getBytes("utf-8");
			pid = URLEncoder.encode(Base64.encodeToString(id, Base64.NO_WRAP), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		
		// The base URL comes from the DOWNLOAD_PIC interface, with https chosen when its protocol
		// is "https". For example, code "A1" and id "123" append
		// "?code=A1&name=small&watermark_flag=false&type=0&pid=MTIz".
		InterfaceVO inter = Interfaces.get(InterfaceEnum.DOWNLOAD_PIC.toString(), context);
		String urlStr = Interfaces.getInterfaceUrl("https".equals(inter.getProtocol()), inter.getUrl());
		urlStr += "?code="+pvo.getCode()+ "&name=small&watermark_flag=false&type=0&pid="+pid;
		ImageLoader.getInstance().displayImage(urlStr, holder.img1,options,imageLoadingListenerImpl);
		holder.img1.setTag(urlStr);
		setWidth=(holder.img1.getDrawable().getIntrinsicWidth());
		setHeght=(holder.img1.getDrawable().getIntrinsicHeight());
		
		// The key is holder plus id, used as both name and key. Any non-empty value stored under
		// it turns the merchant line red; an empty or missing value keeps the default colour.
		String downKey = pvo.getHolder()+pvo.getId();
		if(StringUtils.isEmpty(context.getApp().getSharedObject(downKey, downKey))){
			holder.txtTitle.setText(Html.fromHtml("<font>商家："+"<u>"+pvo.getAddress()+"</u></font>"));
		}else{
			holder.txtTitle.setText(Html.fromHtml("<font color=#ff0000>商家："+"<u>"+pvo.getAddress()+"</u></font>"));
		}
		holder.txtContent.setText(pvo.getDescription());
		holder.txtPrice.setText("¥"+pvo.getPrice());
		// The date pattern yields text such as "2020-01-02 13:04:05".
		holder.txtTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(pvo.getCreatedTime()));
		// State 1 shows the product code. Any other state shows the red notice that the product is
		// off the shelf.
		if(pvo.getState().equals(1)){
			holder.txtAttrebute.setText("产品ID:"+pvo.getCode());
		}else{
			holder.txtAttrebute.setText(Html.fromHtml("<font color=#ff0000>该产品已下架</font>"));
		}
		// Listeners are created again on every bind, so a recycled row acts on the product it now
		// shows and not on the one it was first inflated for.
		holder.txtClick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.downLoader(pvo);
			}
		});
		// When the product's holder is the logged-in user, the button reads as stick-to-top.
		// Otherwise it is blue "收藏", or red "已收藏" once a value exists under "collect"+holder+id,
		// which ProductCollectActivity stores after a successful collect.
		if (pvo.getHolder().equals(CacheUtile.getLoginVO(view.getContext())
				.getUser().getId())) {
			holder.btnShouCang.setText("置顶");
		}else{
			String collect ="collect"+pvo.getHolder()+pvo.getId();
			String isCollect = context.getApp().getSharedObject(collect,collect);
			if(StringUtils.isEmpty(isCollect)){
				holder.btnShouCang.setText(Html.fromHtml("<font color=#0066ff>收藏</font>"));
			}else{
				holder.btnShouCang.setText(Html.fromHtml("<font color=#ff0000>已收藏</font>"));
			}
		}
		// The same ownership test decides the other controls: own products show the edit button
		// and no badge, while other products hide the edit button and may show a badge.
		if (pvo.getHolder().equals(CacheUtile.getLoginVO(view.getContext())
				.getUser().getId())) {
			holder.btnBianJi.setVisibility(View.VISIBLE);
			holder.imgTuBiao.setVisibility(View.INVISIBLE);
		} else {
			holder.btnBianJi.setVisibility(View.INVISIBLE);
			// A null user type, or one outside 0 to 3, shows no badge.
			holder.imgTuBiao.setVisibility(View.INVISIBLE);
			if (pvo.getUserType()!=null){
				// User type 0 is hidden explicitly, which gives the same result as the default set
				// just above.
				if (pvo.getUserType() == 0) {
					holder.imgTuBiao.setVisibility(View.INVISIBLE);
				} else if (pvo.getUserType() == 1) {
					holder.imgTuBiao.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://images.example/icon/product/danbao.png",
									holder.imgTuBiao, options);
				} else if (pvo.getUserType() == 2) {
					holder.imgTuBiao.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://images.example/icon/product/zanzhu.png",
									holder.imgTuBiao, options);
				} else if (pvo.getUserType() == 3) {
					holder.imgTuBiao.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://images.example/icon/product/vip.png",
									holder.imgTuBiao, options);
				}
			}
		}
		holder.txtTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.findSourceUser(pvo);
			}
		});
		holder.btnBianJi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.switchProductEdit(pvo);
			}
		});
		// Ownership is checked again when the button is clicked: own products are stuck to the
		// top, and any other product opens the collect screen.
		holder.btnShouCang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (pvo.getHolder().equals(CacheUtile.getLoginVO(arg0.getContext())
						.getUser().getId())) {
					context.stickProduct(pvo);
				}else{
					context.switchProductCollect(pvo);
				}
				
			}
		});

		// Tapping the thumbnail opens the product's detail screen.
		holder.img1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.switchProductInfo(pvo);
			}
		});
		return view;
	}

}
