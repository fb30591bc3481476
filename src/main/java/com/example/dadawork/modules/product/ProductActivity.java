/*
 * Lists products in a paged, pull-to-refresh list and lets the user share, stick, edit or inspect
 * them. onCreate reads the ProductData extra when the base class holds none, and loadProduct picks
 * one of five server queries by data.switchType and sends data.page. Each result handler merges
 * rows into data.pvos keyed by product id, then posts LOAD_DATA_FINISH to mHandler, which redraws
 * the adapter and ends the list's loading states. In web mode sharing opens ShareSDK's one-key
 * share for a detail link; in picture mode the server is asked first, WritePic is started, and
 * calcProgress counts finished images until all are in, then hands the files list to an external
 * app's multi-image share screen.
 */
package com.example.dadawork.modules.product;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.user.source.SourceUserInfo;
import com.example.dadawork.modules.user.source.SourceUserInfoData;
import com.example.dadawork.modules.utils.CustomListView;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.Interfaces;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.dadawork.utils.ViewUtil;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellevan.platform.vo.InterfaceVO;
import com.vellevan.platform.vo.ProductVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;
import com.vellevan.platform.vo.input.ProductSearchIVO;
import com.vellevan.user.vo.PlatformUserVO;
import com.vellevan.vo.DataResultVO;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品信息列表
 * 
 */
public class ProductActivity extends BaseActivity<ProductData> {

	/**
	 * Message codes for mHandler. LOAD_DATA_FINISH ends both the load-more and the pull-to-refresh
	 * state, REFRESH_DATA_FINISH only the refresh.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;

	private CustomListView productList;
	private ProductAdapter adapter;

	public Handler handler;
	/**
	 * Image files to be shared once all downloads finish. ImagerLoad threads remove entries from
	 * here when a download fails or is too small to be a real image.
	 */
	public List<File> files = new ArrayList<File>();
	public WritePic writePic;
	public ProductVO downProductVO;
	public int loaedCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chanpin);

		// Created in onCreate, so it is bound to the main thread; ImagerLoad threads post
		// calcProgress through it so the dialog is touched only on that thread.
		handler = new Handler();
		productList = new CustomListView(this);
		productList.setDivider(null);
		// The divider height is 3dp converted to pixels, so the gap is the same size on every
		// screen density.
		productList.setDividerHeight(dip2px(3));

		// The base class may already hold data; only when it does not is the ProductData extra
		// parsed from the intent.
		if (null == data) {
			data = new Gson().<ProductData> fromJson(
					getExtraString("ProductData"), ProductData.class);
		}

		LinearLayout ll = (LinearLayout) findViewById(R.id.listLayout);
		ll.addView(productList);

		adapter = new ProductAdapter(this);
		productList.setAdapter(adapter);

		// 加载数据
		loadData(0);

		// 加载更多
		productList.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			public void onLoadMore() {
				// loadData has already advanced data.page after the previous request, so this asks
				// for the next page.
				loadData(1);
			}
		});

		// 刷新数据
		productList.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			public void onRefresh() {
				// A refresh starts again from the first page.
				data.page = 0;
				data.pvos.clear();
				adapter.notifyDataSetChanged();
				// With page reset to 0, loadData sends page 0 and then advances it to 1 for the
				// next load-more.
				loadData(1);
			}
		});

	}

	/**
	 * Built in a field initializer while the activity is constructed on the main thread, so its
	 * messages run there; only msg.what is read, the obj carried by the handlers is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				productList.onLoadMoreComplete();
				productList.onRefreshComplete();
				break;

			case REFRESH_DATA_FINISH:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				productList.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	public void seachClick(View v) {
		// Index 0 stores "pic" and index 1 stores "web" under the "fenxiang" preference, which
		// downLoader reads to choose the share path.
		final String[] sharesStr = new String[] { "九宫格图片分享", "网页连接式分享" };

		new AlertDialog.Builder(this).setTitle("请选择分享方式").setItems(sharesStr,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							getApp().savaSharedString("fenxiang", "fenxiang",
									"pic");
							showMessage("您选择了九宫格图片分享方式！");
						} else if (which == 1) {
							getApp().savaSharedString("fenxiang", "fenxiang",
									"web");
							showMessage("您选择了网页连接分享方式！");
						}
					}
				}).show();

	}

	/**
	 * 下载图片
	 * 
	 * @param pvo
	 */
	public void downLoader(ProductVO pvo) {
		// Any stored value other than "web", including none at all, falls through to the picture
		// download path.
		if ("web".equals(getApp().getSharedObject("fenxiang", "fenxiang")) == true) {
			fenxiang(pvo);
		} else {
			// The dialog starts at 0%; downloadHander moves it to 10% and calcProgress spreads the
			// remaining 90% over the pictures.
			progressDialog = ProgressDialog.show(this, "请稍等...", "下载图片资源0%",
					true);// 实例化
			ViewUtil.setViewFontSize(progressDialog.getWindow().getDecorView(),
					20);
			progressDialog.setCancelable(true);
			progressDialog.setIcon(R.drawable.ic_launcher);// 设置图标

			// Kept for calcProgress, which reads the picture count from it and clears it once
			// every image is counted.
			this.downProductVO = pvo;
			ServerRequest<Object> sr = new ServerRequest<Object>(this,
					InterfaceEnum.DOWNLOAD_PRODUCT, new ServerHandler(
							"downloadHander", Object.class), Object.class);
			Map<String, String> map = new HashMap<String, String>();
			map.put("pid", pvo.getId());
			sr.execute(map);
		}
	}

	/**
	 * ShareSDK分享
	 * 
	 * @param pvo
	 */
	private void fenxiang(ProductVO pvo) {

		// ShareSDK
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");

		// The product detail interface supplies the base URL; the product id is appended as the
		// pid query parameter to form the shared link.
		InterfaceVO interfaceVO = Interfaces.get(
				InterfaceEnum.GET_PRODUCT_DETAILS.toString(),
				getApplicationContext());

		String url = Interfaces.getInterfaceUrl(
				false,
				new StringBuilder(interfaceVO.getUrl()).append(
						"?pid=" + pvo.getId()).toString());
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setTitle(pvo.getDescription());
		oks.setTitleUrl(url);
		oks.setText(pvo.getDescription());
		// The preview image path is the product picture base path, then the product code, then
		// "/small.jpg"; for a code of A1 the path ends in "A1/small.jpg".
		String path = new StringBuilder(String.valueOf(CacheUtile.getBaseData(this)
				.getProductPicturePath())).append(pvo.getCode())
				.append("/small.jpg").toString();
		oks.setImageUrl(path);
		oks.setUrl(url);
		oks.setComment(pvo.getDescription());
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.show(this);
	}

	/**
	 * The reply body is not read; the reply only signals that the pictures can now be fetched, so
	 * WritePic is started here.
	 */
	public void downloadHander(JsonResultModel<Object> result) {
		progressDialog.setMessage("下载图片资源10%");
		writePic = new WritePic(this);
		writePic.startLoad();
	}

	public void calcProgress() {
		loaedCount++;
		// Worked example with 4 pictures: the first call gives (int)(1/4.0*90)+10 = 22+10 = 32%,
		// and the fourth gives (int)(90.0)+10 = 100%.
		int progress = (int) (loaedCount
				/ downProductVO.getPicture_count().doubleValue() * 90) + 10;
		progressDialog.setMessage("下载图片资源" + progress + "%");
		// Failed images still call this method, so the count reaches the picture count even when
		// some downloads fail.
		if (loaedCount >= downProductVO.getPicture_count().intValue()) {
			// 标识已经下载成功
			String key = downProductVO.getHolder() + downProductVO.getId();
			getApp().savaSharedObject(key, key, "1");

			// Only the files that remain in the list are shared, since ImagerLoad removes failed
			// or too-small images from it.
			shareMultiplePictureToTimeLine(files);
			progressDialog.dismiss();
			// The description goes to the clipboard so the user can paste it into the share; the
			// toast tells them to long-press.
			copyText(downProductVO.getDescription());
			Toast.makeText(this, "直接长按可粘贴产品描述哦", Toast.LENGTH_LONG).show();

			// Resetting this state lets the next download start at zero with a fresh WritePic.
			writePic = null;
			loaedCount = 0;
			downProductVO = null;
		}
	}

	private void shareMultiplePictureToTimeLine(List<File> files) {
		try {
			Intent intent = new Intent();
			// The intent names one component explicitly; if that app is absent, startActivity
			// throws and the catch shows the not-installed message.
			ComponentName comp = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.tools.ShareToTimeLineUI");
			intent.setComponent(comp);
			intent.setAction(Intent.ACTION_SEND_MULTIPLE);
			intent.setType("image/*");
			ArrayList<Uri> imageUris = new ArrayList<Uri>();

			for (File f : files) {
				imageUris.add(Uri.fromFile(f));
			}
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
			startActivity(intent);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			showMessage("您没有安装微信客户端！");
		}

	}

	/**
	 * 调用载入事件
	 * 
	 * @param type
	 *            0全局载入，1刷新载入
	 */
	public void loadData(int type) {
		// Both types request the current page and then advance data.page; the page value is copied
		// into the request parameters before the increment, so the next call asks for the
		// following page.
		switch (type) {
		case 0:
			loadProduct();
			data.page++;
			break;
		case 1:
			loadProduct();
			data.page++;
			break;
		}
	}

	/**
	 * 查找来源客户信息
	 * 
	 * @param pvo
	 */
	public void findSourceUser(ProductVO pvo) {
		// The dialog opened here is closed in fidSourceUserHander when the user reply arrives.
		showDialog();
		ServerRequest<Object> request = new ServerRequest<Object>(this,
				InterfaceEnum.USER_GET_BY_ID, new ServerHandler(
						"fidSourceUserHander", PlatformUserVO.class),
				Object.class);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fid", pvo.getHolder());
		request.execute(params);
	}

	/**
	 * 显示产品详情
	 * 
	 * @param pvo
	 */
	public void switchProductInfo(ProductVO pvo) {
		ProductInfoData pid = new ProductInfoData();
		pid.productVO = pvo;
		switchActivity("ProductInfoData", pid, ProductInfoActivity.class);
	}

	/**
	 * 显示产品编辑详情
	 * 
	 * @param pvo
	 */
	public void switchProductEdit(ProductVO pvo) {
		ProductEditData ped = new ProductEditData();
		ped.productVO = pvo;
		// Request code 1 matches the code that onActivityResult passes to getCloseValue.
		switchActivityForResult("ProductEditData", ped, ProductEditActivity.class, 1);
	}

	/**
	 * The edit screen hands back the saved product, which replaces the old row.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		String product = getCloseValue(1, "product", intent);
		// A result code of 1 with a product payload means the edit was saved; because pvos is
		// keyed by id, put replaces the existing row.
		if (resultCode == 1 && product != null) {
			ProductVO pvo = new Gson().fromJson(product, ProductVO.class);
			data.pvos.put(pvo.getId(), pvo);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示产品收藏人详情
	 * 
	 * @param pvo
	 */
	public void switchProductCollect(ProductVO pvo) {
		ProductEditData ped = new ProductEditData();
		ped.productVO = pvo;
		switchActivity("ProductCollectData", ped, ProductCollectActivity.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// rows are drawn anew, so a product collected meanwhile shows 已收藏
		adapter.notifyDataSetChanged();
	}

	/**
	 * 退出
	 */
	@Override
	public void back(View v) {
		this.finish();
	}

	/**
	 * 置顶产品
	 * 
	 * @param pvo
	 */
	public void stickProduct(final ProductVO pvo) {
		// Only the confirm button calls stick; the cancel listener does nothing, so the dialog
		// just closes.
		new AlertDialog.Builder(this)
				.setTitle("温馨提示...")
				.setIcon(R.drawable.ic_launcher)
				.setMessage("是将产品置顶到平台最顶端？")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialoginterface, int i) {
								stick(pvo);
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialoginterface, int i) {
							}
						}).show();
	}

	private void stick(ProductVO pvo) {
		// The dialog opened here is closed in stickHander.
		showDialog();
		ServerRequest<Object> request = new ServerRequest<Object>(this,
				InterfaceEnum.STICK_PRODUCT, new ServerHandler("stickHander",
						Object.class), Object.class);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pid", pvo.getId());
		request.execute(params);
	}

	/**
	 * The reply body is ignored; any reply routed here shows the success message.
	 */
	public void stickHander(JsonResultModel<Object> result) {
		closeDialog();
		showMessage("置顶成功，请进入平台查看!");
	}

	public void fidSourceUserHander(JsonResultModel<PlatformUserVO> result) {
		closeDialog();
		SourceUserInfoData suid = new SourceUserInfoData();
		suid.user = result.getData();
		// The fetched user is wrapped in SourceUserInfoData and passed to the source user screen.
		switchActivity("SourceUserInfoData", suid, SourceUserInfo.class);
	}

	// 加载产品
	public void loadProduct() {

		// 加载产品
		if (data.switchType == 1) {

			// 设置加载标识
			productList.mHeadState = REFRESH_DATA_FINISH;

			// Type 1 loads by source id taken from data.data and expects a plain list, which
			// sourceUserHander merges.
			Type type = new TypeToken<List<ProductVO>>() {
			}.getType();
			ServerRequest<List<ProductVO>> request = new ServerRequest(this,
					InterfaceEnum.FIND_PRODUCT_BY_SOURCE, new ServerHandler(
							"sourceUserHander", type), type);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("sid", data.data);
			params.put("page", data.page);
			request.execute(params);

		}
		// 根据产品类型加载产品
		else if (data.switchType == 2) {

			// 设置加载标识
			productList.mHeadState = REFRESH_DATA_FINISH;

			// Type 2 loads by product type and expects a paged DataResultVO whose rows
			// seachUserHander merges.
			Type type = new TypeToken<DataResultVO<ProductVO>>() {
			}.getType();
			ServerRequest<ProductSearchIVO> request = new ServerRequest(this,
					InterfaceEnum.PRODUCT_SEARCH, new ServerHandler(
							"seachUserHander", type), type);

			// 产品查询数据对象
			ProductSearchIVO psivo = new ProductSearchIVO();

			SimpleProductTypeVO sptv = null;
			try {
				sptv = data.type;
			} catch (Exception e) {
				System.out.println("");
			}
			// The page index and the type id are both read from data before the request is sent.
			psivo.getPager().setPageIndex(data.page);
			psivo.setTypeId(sptv.getId());
			request.execute(psivo);

		}
		// 根据查询条件加载产品
		else if (data.switchType == 3) {

			// 设置加载标识
			productList.mHeadState = REFRESH_DATA_FINISH;

			Type type = new TypeToken<DataResultVO<ProductVO>>() {
			}.getType();
			ServerRequest<ProductSearchIVO> request = new ServerRequest(this,
					InterfaceEnum.PRODUCT_SEARCH, new ServerHandler(
							"seachUserHander", type), type);

			// 产品查询数据对象
			ProductSearchIVO psivo = new Gson().fromJson(data.data.toString(),
					ProductSearchIVO.class);
			// Type 3 rebuilds the saved search object from the string form of data.data, then
			// overwrites its page index with the current page.
			psivo.getPager().setPageIndex(data.page);
			request.execute(psivo);

		} 
		// 根据产品认证码加载产品
		else if (data.switchType == 4) {
			// 设置加载标识
			productList.mHeadState = REFRESH_DATA_FINISH;

			// Type 4 fetches one product by code and sends no page, so each load-more asks for the
			// same product and put keeps it as a single row.
			ServerRequest<Object> request = new ServerRequest<Object>(this,
					InterfaceEnum.GET_PRODUCT_BY_CODE, new ServerHandler(
							"seachHander", ProductVO.class), Object.class);

			Map<String, String> map = new HashMap<String, String>();
			map.put("code", data.data.toString());

			request.execute(map);

		}
		// 根据关键字加载产品
		else if (data.switchType == 5) {

			// 设置加载标识
			productList.mHeadState = REFRESH_DATA_FINISH;

			Type type = new TypeToken<List<ProductVO>>() {
			}.getType();
			ServerRequest<Object> request = new ServerRequest<Object>(this,
					InterfaceEnum.PRODUCT_KEYWORD_SEARCH, new ServerHandler(
							"seachByKeyWordHander", type), Object.class);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("keyword", data.data.toString());
			// Type 5 asks for 30 products per page, starting from the current value of data.page.
			map.put("pageSize", 30);
			map.put("pageIndex", data.page);

			request.execute(map);
		}

	}

	/**
	 * 根据编码查找产品
	 * 
	 * @param result
	 */
	public void seachHander(JsonResultModel<ProductVO> result) {
		data.pvos.put(result.getData().getId(), result.getData());
		// Every result handler reports LOAD_DATA_FINISH, which ends both the load-more and the
		// refresh state.
		Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH, data.pvos);
		mHandler.sendMessage(_Msg);
	}

	/**
	 * 根据条件查找产品
	 * 
	 * @param result
	 */
	public void seachUserHander(JsonResultModel<DataResultVO<ProductVO>> result) {
		// Rows whose id is already in pvos replace the old entry, so overlapping pages do not add
		// duplicate rows.
		for (ProductVO pvo : result.getData().getRows()) {
			data.pvos.put(pvo.getId(), pvo);
		}
		Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH, result.getData()
				.getRows());
		mHandler.sendMessage(_Msg);
	}

	/**
	 * 根据关键字查找产品
	 * 
	 * @param result
	 */
	public void seachByKeyWordHander(JsonResultModel<List<ProductVO>> result) {
		for (ProductVO pvo : result.getData()) {
			data.pvos.put(pvo.getId(), pvo);
		}
		Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH, result.getData());
		mHandler.sendMessage(_Msg);
	}

	/**
	 * 查找产品
	 * 
	 * @param result
	 */
	public void sourceUserHander(JsonResultModel<List<ProductVO>> result) {
		// Handles the type 1 source query; the merge and the finish message work the same way as
		// in seachByKeyWordHander.
		for (ProductVO pvo : result.getData()) {
			data.pvos.put(pvo.getId(), pvo);
		}
		Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH, result.getData());
		mHandler.sendMessage(_Msg);
	}
}
