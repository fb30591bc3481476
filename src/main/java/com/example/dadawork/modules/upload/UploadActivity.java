/*
 * Lets the user publish a product: a form with a description, a price, an address or an agency
 * price depending on switchType, a product type with its properties, and a grid of chosen
 * pictures. The picture list is written to the app's shared object "picList" whenever it changes
 * and is reloaded from there in onResume. Publishing runs in a chain: uoloadClick validates,
 * startUpload asks the server to create the product, and uploadHander keeps the returned id and
 * encoded code in paz. startUploadImg then starts CompressThread. calcProgress counts one picture
 * per call and, after the last one, sends a status update whose reply reaches
 * setProductStateHander, which resets the form. isUpload blocks a second run while pictures are
 * uploading.
 */
package com.example.dadawork.modules.upload;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.product.ProductTypeActivity;
import com.example.dadawork.modules.product.ProductTypeData;
import com.example.dadawork.modules.property.PropertyActivity;
import com.example.dadawork.modules.upload.thread.CompressThread;
import com.example.dadawork.modules.utils.LabelButton;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.FileUtils;
import com.example.dadawork.utils.JsonResultModel;
import com.example.dadawork.utils.StringUtils;
import com.example.dadawork.utils.ViewUtil;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellevan.platform.vo.PersonProductVO;
import com.vellevan.platform.vo.PictureUploadAuthorize;
import com.vellevan.platform.vo.PrdTypePropVO;
import com.vellevan.platform.vo.PrdTypePropValueVO;
import com.vellevan.platform.vo.ProductPropRelativeVO;
import com.vellevan.platform.vo.ProductTypeVO;
import com.vellevan.platform.vo.ProductVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadActivity extends BaseActivity<UploadData> { 
	private TextView txtTitle;
	private GridView noScrollgridview;
	public GridAdapter adapter;
	private EditText txtDescribe;
	private EditText txtPrice;
	private EditText txtAddress;
	private EditText txtAgencyPrice;
	private LinearLayout addressLayout;
	private LinearLayout priceLayout;
	private LinearLayout propertyLayout;
	private LinearLayout typeyLayout;
	private LabelButton typeButton;
	/**
	 * Number of pictures counted so far by calcProgress; startUploadImg resets it to 0.
	 */
	public int currentIndex = 0;
	/**
	 * Fraction shown in the progress dialog; it rises from 0 to 0.89 across all pictures.
	 */
	public double progress = 0;
	/**
	 * Filled by uploadHander from the create reply; calcProgress uses its pid for the status
	 * update.
	 */
	public PictureUploadAuthorize paz;
	public String cpid;
	/**
	 * Sent with a platform product; startUploadImg resets it to an empty string.
	 */
	public String uploadFaled;
	public Handler progressHandler;
	/**
	 * True from startUploadImg until setProductStateHander, so uoloadClick refuses a second submit
	 * in that time.
	 */
	public boolean isUpload = false;
	private LinearLayout buttonsLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_upload);
		// UploadData is parsed from the extra only when BaseActivity has not already set data.
		if (data == null) {
			data = new Gson().fromJson(getExtraString("UploadData"),
					UploadData.class);

			// a new edit starts without the pictures of an earlier, abandoned one
			this.getApp().savaSharedObject("picList", "picList", data.drr);
		}
		 this.init();
		try {
			progressHandler=new Handler();
		} catch (Exception e) {
			System.out.println("");
		}
	}

	public void init() {
		buttonsLayout = (LinearLayout) findViewById(R.id.friendsLayout);
		txtAgencyPrice = (EditText) findViewById(R.id.txTagencyPrice);
		txtDescribe = (EditText) findViewById(R.id.txtDescription1);
		addressLayout = (LinearLayout) findViewById(R.id.addressLayout);
		txtPrice = (EditText) findViewById(R.id.txtPrice);
		txtAddress = (EditText) findViewById(R.id.txtAddress);
		propertyLayout = (LinearLayout) findViewById(R.id.propertyLayout);
		priceLayout = (LinearLayout) findViewById(R.id.priceLayout);
		typeyLayout = (LinearLayout) findViewById(R.id.typeLayout);
		typeButton = new LabelButton(
				"<font color=#ff0000>选择产品类型</font>", "选择正确的产品类型，会更便于筛选",
				true, typeyLayout);
		txtTitle = (TextView) findViewById(R.id.txtTitle);

		// Each mode removes the field it does not use: the platform form has no address, and the
		// store form has no agency price row.
		if (data.switchType == 1) {
			buttonsLayout.removeView(addressLayout);
			txtTitle.setText(Html.fromHtml("<font color=#ff0000>发布产品到平台</font>"));
		} else {
			txtTitle.setText("发布到我的店铺");
			buttonsLayout.removeView(priceLayout);
		}
		typeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the type picker with request code 1; onActivityResult treats result code 1
				// as the picked type.
				Intent intent = new Intent(v.getContext(),
						ProductTypeActivity.class);
				ProductTypeData ptd = new ProductTypeData();
				ptd.switchType = 1;
				Map<String, SimpleProductTypeVO> allTypes = CacheUtile
						.getBaseData(UploadActivity.this).getProductTypes();
				ptd.types = new HashMap<String, SimpleProductTypeVO>();
				if (data.switchType == 1) {
					// 普通用户只显示 绑定过的商品
					List<ProductTypeVO> selfTypes = CacheUtile.getLoginVO(
							v.getContext()).getUser().getSourceUserVO()
							.getMainTypes();
					// Each of the user's main types is looked up in the cached base types; an id
					// missing from that cache maps to null.
					for (ProductTypeVO productTypeVO : selfTypes) {
						ptd.types.put(productTypeVO.getId(),
								allTypes.get(productTypeVO.getId()));
					}
				} else {
					// 厂商显示所有的商品
					ptd.types = allTypes;
				}
				// The allowed types travel to the picker as JSON under the extra
				// "ProductTypeData".
				intent.putExtra("ProductTypeData", new Gson().toJson(ptd));
				UploadActivity.this.startActivityForResult(intent, 1);
			}
		});

		noScrollgridview = (GridView) findViewById(R.id.noScrollgrid);

		// A transparent selector keeps tapped cells from showing a highlight.
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// the cell after the last picture opens the album
				if (position == data.drr.size()) {
					showList();
				} else {
					// With 3 pictures, positions 0 to 2 remove that picture and position 3 opens
					// the album. The shortened list is saved so that onResume, which reloads
					// "picList", does not bring the picture back.
					data.drr.remove(position);
					adapter.notifyDataSetChanged();
					UploadActivity.this.getApp().savaSharedObject("picList",
							"picList", data.drr);
				}
			}
		});

	}

	/**
	 * The checks run in order and the first that fails shows its message and stops. A description
	 * must have at least 15 characters after trimming, so 14 is refused. startUpload runs only
	 * when every check passes.
	 */
	public void uoloadClick(View v) {
		if (isUpload) {
			showMessage("请勿重复操作！！");
			return;
		}
		if (txtDescribe.getText().toString().trim().length() < 15) {
			this.showMessage("产品描述过短！");
			return;
		}
		if (txtPrice.getText().toString().trim().length() < 1) {
			this.showMessage("请输入商品价格！");
			return;
		}

		if (data.typeVo == null || data.proRelatives == null) {
			this.showMessage("请您选择产品类型！");
			return;
		}
		// Compares only counts with the property buttons, so filling each of them once is enough.
		if (data.proRelatives.size() < propertyLayout.getChildCount()) {
			this.showMessage("属性选择不完整哦！");
			return;
		}

		// A null picture list and an empty one get the same message.
		if (data.drr == null) {
			this.showMessage("请选择图片！");
			return;
		} else if (data.drr.size() < 1) {
			this.showMessage("请选择图片！");
			return;
		}
		this.startUpload();
	}

	public void startUpload() {
		// The user id is sent as the product code.
		this.cpid = CacheUtile.getLoginVO(this).getUser().getId();
		if (data.switchType == 1) {
			// Platform mode builds a ProductVO with the type id, the source user's bid, the
			// picture count and an optional agency price. The reply handler is named uploadHander,
			// matching the method below.
			ServerRequest<ProductVO> request = new ServerRequest<ProductVO>(
					this, InterfaceEnum.ADD_PRODUCT, new ServerHandler(
							"uploadHander", PictureUploadAuthorize.class),
					PictureUploadAuthorize.class);
			ProductVO pdo = new ProductVO();
			pdo.setTid(data.typeVo.getId());
			pdo.setBid(CacheUtile.getLoginVO(this).getUser().getSourceUserVO()
					.getBid());
			pdo.setDescription(txtDescribe.getText().toString());
			// Double.valueOf throws on text that is not a number; only emptiness is checked
			// beforehand, so such a price is refused here.
			try {
				pdo.setPrice(Double.valueOf(txtPrice.getText().toString()));
				pdo.setPicture_count(data.drr.size());
				pdo.setCode(cpid);
				pdo.setUploadFaled(uploadFaled);
				// A blank agency price is skipped; any other value is parsed inside the same try,
				// so a non-numeric one is refused just like a bad price.
				String price = txtAgencyPrice.getText().toString().trim();
				if(price.length()>0){
					pdo.setAgencyPrice(Double.valueOf(price));
				}
			} catch (NumberFormatException e) {
				this.showMessage("价格格式不正确！");
				return;
			}
			
			// Appends every chosen property relation; the map is keyed by property id, so each
			// property appears at most once.
			for (Object key : data.proRelatives.keySet().toArray()) {
				pdo.getPprs().add(data.proRelatives.get(key));
			}
			request.execute(pdo);
		} else {
			// Store mode sends a PersonProductVO with an address and no bid or agency price; its
			// reply goes to the same uploadHander.
			ServerRequest<PersonProductVO> request = new ServerRequest<PersonProductVO>(
					this, InterfaceEnum.PERSON_PRODUCT_ADD, new ServerHandler(
							"uploadHander", PictureUploadAuthorize.class),
					PictureUploadAuthorize.class);
			PersonProductVO pdo = new PersonProductVO();
			pdo.setTid(data.typeVo.getId());
			pdo.setDescription(txtDescribe.getText().toString());
			try {
				pdo.setPrice(Double.valueOf(txtPrice.getText().toString()));
			} catch (NumberFormatException e) {
				this.showMessage("价格格式不正确！");
				return;
			}
			pdo.setPictureCount(data.drr.size());
			pdo.setAddress(txtAddress.getText().toString());
			pdo.setCode(cpid);
			for (Object key : data.proRelatives.keySet().toArray()) {
				pdo.getProps().add(data.proRelatives.get(key));
			}
			request.execute(pdo);
		}

	}

	/**
	 * Copies the created product's pid into a new paz and stores its code as Base64 of the UTF-8
	 * bytes. NO_WRAP keeps line breaks out of the encoded text. Java always supports UTF-8, so the
	 * catch is not reached. The picture upload then starts.
	 */
	public void uploadHander(JsonResultModel<PictureUploadAuthorize> result) {
		paz = new PictureUploadAuthorize();
		paz.setPid(result.getData().getPid());
		try {
			paz.setCode(Base64.encodeToString(result.getData().getCode()
					.getBytes("utf-8"), Base64.NO_WRAP));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		startUploadImg();
	}

	/**
	 * Resets the counters and the failure flag before CompressThread starts; calcProgress relies
	 * on currentIndex starting at 0.
	 */
	public <T> void startUploadImg() {
		isUpload = true;
		// The dialog opens at 0% and calcProgress updates its message; it is cancelable, so the
		// user can dismiss it.
		progressDialog = ProgressDialog.show(this, "请稍等...", "上传图片(" + 0
				+ "%)", true);
		ViewUtil.setViewFontSize(progressDialog.getWindow().getDecorView(), 20);
		progressDialog.setCancelable(true);
		progressDialog.setIcon(R.drawable.ic_launcher);
		uploadFaled = "";
		this.currentIndex = 0;
		this.progress = 0;
		CompressThread ct = new CompressThread(this);
		ct.start();
	}

	/**
	 * Each call adds 0.89 divided by the picture count. With 2 pictures, the first call gives
	 * 0.445, shown as 44%, and the second gives 0.89, shown as 89%. At that point currentIndex is
	 * 2, which is not less than 2, so the status request goes out; the last 11% is never shown
	 * because the dialog closes in setProductStateHander. uoloadClick refuses an empty list before
	 * any upload starts.
	 */
	public void calcProgress() {
		this.currentIndex++;
		this.progress += 1.0 / data.drr.size() * 0.89;
		progressDialog.setMessage("上传图片(" + (int) (this.progress * 100) + "%)");
		// once every picture is done, mark the product as published
		if (this.currentIndex >= data.drr.size()) {
			InterfaceEnum interfaceEnum;
			if (data.switchType == 1)
				interfaceEnum = InterfaceEnum.PRODUCT_UPDATESTATUS;
			else
				interfaceEnum = InterfaceEnum.PERSON_PRODUCT_UPDATESTATUS;
			// Sets status "1" on the product id from paz; platform and store products use
			// different endpoints, and both replies go to setProductStateHander.
			ServerRequest<Object> request = new ServerRequest<Object>(this,
					interfaceEnum, new ServerHandler("setProductStateHander",
							Object.class), Object.class);
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", paz.getPid());
			map.put("status", "1");
			request.execute(map);
		}
	}

	/**
	 * Clears the pictures, the description and the price, but keeps the type, the properties, the
	 * address and the agency price. The empty list is saved so that onResume does not restore the
	 * published pictures.
	 */
	public void setProductStateHander(JsonResultModel<Object> result) {

		isUpload = false;
		this.closeDialog();
		this.showMessage("发布产品成功！");
		FileUtils.deleteDir();
		data.drr=new ArrayList<ImageItem>();
		adapter.notifyDataSetChanged();
		txtDescribe.setText("");
		txtPrice.setText("");
		this.getApp().savaSharedObject("picList","picList", data.drr);
		
	}

	/**
	 * Returning true consumes the back key, so the activity stays open unless the user confirms;
	 * the cancel button does nothing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks before leaving; other keys go on to the system.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle("温馨提示...")
					.setIcon(R.drawable.ic_launcher)
					.setMessage("是否放弃本次编辑？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									UploadActivity.this.finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};

	/**
	 * Replaces data.drr with the list saved under "picList" whenever that JSON is non-empty, so
	 * the grid shows any list stored there while this screen was hidden.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String picJson = this.getApp().getSharedObject("picList", "picList");
		if (!StringUtils.isEmpty(picJson)) {
			Type type = new TypeToken<ArrayList<ImageItem>>() {
			}.getType();
			List<ImageItem> picList = new Gson().fromJson(
					this.getApp().getSharedObject("picList", "picList"), type);
			updateData(picList);
		}

	}

	public void updateData(List<ImageItem> drr) {
		data.drr = drr;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Opens the album screen with a BucketData whose switchType is 1.
	 */
	private void showList() {
		BucketData bd = new BucketData();
		bd.switchType = 1;
		switchActivity("BucketData", bd, TestPicActivity.class);
	}

	/**
	 * Dispatches on the result code, not the request code: 1 carries a picked type under "type",
	 * and 2 carries a property relation under "property".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			String type = getCloseValue(1, "type", data);
			this.data.typeVo = new Gson().fromJson(type,
					SimpleProductTypeVO.class);
			if (this.data.typeVo != null) {
				// A new type drops the old property relations and rebuilds the buttons, so the
				// count check in uoloadClick compares against the new type's properties.
				this.data.proRelatives = new HashMap<String, ProductPropRelativeVO>();
				typeButton.setContentText("<font color=#000000>"
						+ this.data.typeVo.getName() + "</font>");
				typeButton.setTypeIcon(this.data.typeVo.getIconUrl());
				propertyLayout.removeAllViews();
				// Properties not found in the cached base data get no button.
				for (final String key : this.data.typeVo.getProps()) {
					final PrdTypePropVO propertyVo = CacheUtile
							.getBaseData(this).getProperties().get(key);
					if (propertyVo != null) {
						LabelButton propertyButton = new LabelButton(
								"<font color=#ff0000>" + propertyVo.getName()
										+ "</font>", "选择正确的产品属性，会更便于筛选",
								true, propertyLayout);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, dip2px(5), 0, 0);
						propertyButton.setLayoutParams(params);

						// The tag holds the property id, so the result-code-2 branch can find this
						// button again.
						propertyButton.setTag(propertyVo.getId());
						propertyButton.setTypeIcon(propertyVo.getIconUrl());
						propertyButton
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Opens the property picker with request code 2 and passes
										// this property.
										switchActivityForResult("property",
												propertyVo,
												PropertyActivity.class, 2);
									}
								});
					}
				}

			}
		} else if (resultCode == 2) {
			String property = getCloseValue(1, "property", data);
			ProductPropRelativeVO pprvo = new Gson().fromJson(property,
					ProductPropRelativeVO.class);
			// The map is keyed by prop_id, so choosing the same property twice replaces the first
			// choice and the size stays 1.
			this.data.proRelatives.put(pprvo.getProp_id(), pprvo);
			for (int i = 0; i < propertyLayout.getChildCount(); i++) {
				LabelButton btn = (LabelButton) propertyLayout.getChildAt(i);
				// Only the button tagged with this property id shows the chosen value's text,
				// which is looked up in the cache.
				if (btn.getTag().equals(pprvo.getProp_id())) {
					PrdTypePropValueVO prdTypePropValueVO = CacheUtile
							.getPropValueVo(this, pprvo);
					btn.setContentText(prdTypePropValueVO.getText());
				}
			}
		}

	}

}
