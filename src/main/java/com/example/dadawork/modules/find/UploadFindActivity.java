/*
 * Runs a form for publishing a product that should be found from pictures. The user types a
 * description, picks a product type and then one value for each of that type's properties, and
 * picks images. Type and property choices come back through onActivityResult, and the picked
 * images live in data.drr, mirrored to the shared "picList" object so onResume can reload them. On
 * submit, uoloadClick validates the form and startUpload sends the product record. uploadHander
 * keeps the returned authorization in paz and starts FindCompressThread. Each calcProgress call
 * counts one finished image, and the last one resets the form.
 */
package com.example.dadawork.modules.find;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.product.ProductTypeActivity;
import com.example.dadawork.modules.product.ProductTypeData;
import com.example.dadawork.modules.property.PropertyActivity;
import com.example.dadawork.modules.upload.BucketData;
import com.example.dadawork.modules.upload.ImageItem;
import com.example.dadawork.modules.upload.TestPicActivity;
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
import com.vellevan.platform.vo.FindProductByPicVO;
import com.vellevan.platform.vo.PictureUploadAuthorize;
import com.vellevan.platform.vo.PrdTypePropVO;
import com.vellevan.platform.vo.PrdTypePropValueVO;
import com.vellevan.platform.vo.ProductPropRelativeVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadFindActivity extends BaseActivity<UploadFindData> {
	/**
	 * Created on the UI thread in onCreate, so work posted to it runs on the UI thread.
	 */
	public Handler progressHandler;// 更新进度条
	/**
	 * Reset to 0 for each batch; calcProgress raises it by one per image until it reaches
	 * data.drr.size().
	 */
	public int currentIndex = 0;// 当前上传成功的图片
	/**
	 * Fraction of the bar from 0 up to 0.89, shown as a whole percentage.
	 */
	public double progress = 0;// 当前的进度条
	/**
	 * Set only once image upload starts and cleared after the last image; while true, uoloadClick
	 * refuses to submit again.
	 */
	public boolean isUpload = false;
	public String cpid;// 当前用户的id

	private LinearLayout funLayout;
	private LabelButton laitu;
	private GridView noScrollgridview;
	public FindGridAdapter adapter;

	/**
	 * Filled by uploadHander with the server's pid and the Base64 form of its code, for use during
	 * image upload.
	 */
	public PictureUploadAuthorize paz;
	public String uploadFaled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_upload_picproduct);
		funLayout = (LinearLayout) findViewById(R.id.funLayout);
		laitu = new LabelButton(
				"我发布的来图找货",
				"点击查看我已经找过的货，看看商家报价！",
				true, funLayout);
		// With no saved data, a new empty picture list is written over the shared "picList", so
		// pictures left from an earlier session are not reloaded by onResume.
		if (data == null) {
			data = new UploadFindData();
			// 清空对象
			this.getApp().savaSharedObject("picList", "picList",
					data.drr);
		}
		init();
		try {
			progressHandler = new Handler();
		} catch (Exception ex) {
			System.out.println("");
		}
	}

	/**
	 * Must run after laitu is created in onCreate, because it attaches laitu's click listener.
	 */
	public void init() {
		txtDescribe = (EditText) this.findViewById(R.id.txtDescription1);
		propertyLayout = (LinearLayout) this.findViewById(R.id.propertyLayout);
		typeyLayout = (LinearLayout) this.findViewById(R.id.typeLayout);
		typeButton = new LabelButton("<font color=#ff0000>选择产品类型</font>",
				"选择正确的产品类型，会更便于筛选", true, typeyLayout);
		laitu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FindProductData fpd = new FindProductData();
				fpd.switchType = 0;
				switchActivity("FindProductData", fpd,
						FindProductActivity.class);
			}
		});
		typeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(arg0.getContext(),
						ProductTypeActivity.class);
				ProductTypeData ptd = new ProductTypeData();
				ptd.switchType = 1;
				Map<String, SimpleProductTypeVO> allTypes = CacheUtile
						.getBaseData(UploadFindActivity.this).getProductTypes();
				ptd.types = new HashMap<String, SimpleProductTypeVO>();
				ptd.types = allTypes;
				it.putExtra("ProductTypeData", new Gson().toJson(ptd));
				// onActivityResult branches on the result code, not on this request code 1.
				startActivityForResult(it, 1);
			}
		});

		noScrollgridview = (GridView) findViewById(R.id.noScrollgrid);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new FindGridAdapter(this);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A position equal to drr.size() is the cell past the last picture and
						// opens the picker; any other tap removes that picture and saves the
						// shortened list.
						if (position == data.drr.size()) {
							showList();
						} else {
							data.drr.remove(position);
							adapter.notifyDataSetChanged();
							getApp().savaSharedObject("picList", "picList",
									data.drr);
						}
					}
				});
	}

	public void uoloadClick(View view) {
		if (isUpload) {
			showMessage("请勿重复操作！！");
		} else {
			// Checks run in order: repeat tap, description of at least 15 trimmed characters, type
			// chosen, property values, at least one picture; the first failing check shows its
			// message.
			if (txtDescribe.getText().toString().trim().length() < 15) {
				showMessage("产品描述过短！");
			} else {
				//判断是否完整
				if(data.typeVo!=null && data.proRelatives!=null)
				{
					// Every property button of the chosen type needs a value; only the counts are
					// compared, so this passes once proRelatives has at least as many entries.
					if(data.proRelatives.size()<propertyLayout.getChildCount())
					{
						showMessage("属性选择不完整哦！");
					}
					else
					{
						if (data.drr == null
								|| data.drr.size() < 1) {
							showMessage("请选择图片！");
						} else {	
							startUpload();
						}
					}
				}
				else
				{
					showMessage("请您选择产品类型！");
				}
			}
		}
	}

	/**
	 * Needs a chosen type, which uoloadClick guarantees; the reply is routed to uploadHander by
	 * the name string given to ServerHandler.
	 */
	public void startUpload() {
		progressDialog = ProgressDialog.show(this, "请稍等...", "正在上传", true);
		progressDialog.setCancelable(true);
		progressDialog.setIcon(R.drawable.ic_launcher);
		cpid = CacheUtile.getLoginVO(this).getUser().getId();
		ServerRequest<FindProductByPicVO> request = new ServerRequest<FindProductByPicVO>(this,
				InterfaceEnum.ADD_PICPRODUCT, new ServerHandler(
						"uploadHander", PictureUploadAuthorize.class),
				PictureUploadAuthorize.class);
		FindProductByPicVO pdo=new FindProductByPicVO();
		pdo.setTypeid(data.typeVo.getId());
		pdo.setDescription(txtDescribe.getText().toString());
		// The current user's id is sent as the record's code.
		pdo.setCode(cpid);
		pdo.setPictureCount(data.drr.size());
		// Values are added in HashMap key order, not in the order the user chose them.
		for(Object key:data.proRelatives.keySet().toArray())
		{
			pdo.getPprs().add(data.proRelatives.get(key));
		}
		request.execute(pdo);
	}

	/**
	 * Closes the request dialog before startUploadImg opens the image progress dialog.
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
		closeDialog();
		startUploadImg();
	}

	// 上传图片
	public <T> void startUploadImg() {
		isUpload = true;
		progressDialog = ProgressDialog.show(this, "请稍等...", "上传图片(0%)", true);
		ViewUtil.setViewFontSize(progressDialog.getWindow().getDecorView(), 20);
		progressDialog.setCancelable(true);
		progressDialog.setIcon(R.drawable.ic_launcher);

		uploadFaled = "";
		currentIndex = 0;
		progress = 0;
		// 图片压缩
		FindCompressThread ct = new FindCompressThread(this);
		ct.start();
	}

	// 成功一张，进度条增加一下
	public void calcProgress() {
		currentIndex++;
		// Each image adds 0.89 divided by the picture count; with 2 pictures the message reads 44%
		// and then 89%.
		progress += 1.0 / data.drr.size() * 0.89;
		progressDialog.setMessage("上传图片(" + (int) (progress * 100) + "%)");
		// After the last image the temp files are deleted and the picture list, description and
		// saved "picList" are all emptied, ready for a new post.
		if (currentIndex >= data.drr.size()) {
			isUpload = false;
			closeDialog();
			showMessage("发布产品成功！");
			FileUtils.deleteDir();
			data.drr = new ArrayList<ImageItem>();
			adapter.notifyDataSetChanged();
			txtDescribe.setText("");
			this.getApp().savaSharedObject("picList", "picList",
					data.drr);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation; returning true consumes the key, so the activity closes only
		// through finish() on the positive button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle("温馨提示...")
					.setIcon(R.drawable.ic_launcher)
					.setMessage("是否放弃本次编辑？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
									finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
								}
							}).show();
			return true;
		}
		// Other keys go on to the system.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String picJson = this.getApp().getSharedObject("picList", "picList");
		if (!StringUtils.isEmpty(picJson)) {
			Type type = new TypeToken<ArrayList<ImageItem>>() {
			}.getType();
			List<ImageItem> picList = new Gson().fromJson(this.getApp()
					.getSharedObject("picList", "picList"), type);
			updateData(picList);
		}
	}

	/**
	 * Replaces the list the grid adapter shows and redraws it.
	 */
	public void updateData(List<ImageItem> drr) {
		data.drr = drr;
		adapter.notifyDataSetChanged();
	}

	private EditText txtDescribe;
	// 属性布局
	private LinearLayout propertyLayout;
	// 类型布局
	private LinearLayout typeyLayout;
	// 类型选择按钮
	private LabelButton typeButton;

	// 跳转到图片显示activity
	private void showList() {
		// switchType 2 is passed to TestPicActivity through BucketData.
		BucketData bd = new BucketData();
		bd.switchType = 2;
		this.switchActivity("BucketData", bd, TestPicActivity.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 carries a chosen type and result code 2 a chosen property value;
		// getCloseValue reads each as JSON.
		if (resultCode == 1) {
			String type = this.getCloseValue(1, "type", data);
			this.data.typeVo = new Gson().fromJson(type,
					SimpleProductTypeVO.class);
			// A new type clears earlier property values and rebuilds one button per property id;
			// ids missing from cached base data get no button, so the completeness check counts
			// only the buttons that exist.
			if (this.data.typeVo != null) {
				this.data.proRelatives = new HashMap<String, ProductPropRelativeVO>();// 清空属性
				typeButton
						.setContentText("<font color=#000000>"
								+ this.data.typeVo.getName()
								+ "</font>");
				typeButton.setTypeIcon(this.data.typeVo.getIconUrl());
				//更新属性
				propertyLayout.removeAllViews();
				for (final String key : this.data.typeVo.getProps()) {
					final PrdTypePropVO propertyVo = CacheUtile.getBaseData(this)
							.getProperties().get(key);
					if(propertyVo==null)continue;
					LabelButton propertyButton = new LabelButton(
							"<font color=#ff0000>" + propertyVo.getName()
									+ "</font>",
							"选择正确的产品属性，会更便于筛选", true, propertyLayout);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0,dip2px(5), 0, 0);
					propertyButton.setLayoutParams(params);
					// The property id tag lets the result-code 2 branch find this button again to
					// show the picked value.
					propertyButton.setTag(propertyVo.getId());
					propertyButton.setTypeIcon(propertyVo.getIconUrl());
					propertyButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							switchActivityForResult("property", propertyVo,
									PropertyActivity.class, 2);
						}
					});
				}

			}
		} else if (resultCode == 2) {
			String property = this.getCloseValue(1, "property", data);
			ProductPropRelativeVO pprvo = new Gson().fromJson(property,
					ProductPropRelativeVO.class);
			// Keyed by property id, so picking again for the same property replaces the earlier
			// value instead of adding to the count.
			this.data.proRelatives.put(pprvo.getProp_id(),
					pprvo);
			for (int i = 0, count = propertyLayout.getChildCount(); i < count; i++) {
				LabelButton btn = (LabelButton) propertyLayout.getChildAt(i);
				if (btn.getTag().equals(pprvo.getProp_id())) {
					PrdTypePropValueVO prdTypePropValueVO = CacheUtile
							.getPropValueVo(this, pprvo);
					btn.setContentText(prdTypePropValueVO.getText());
				}
			}
		}
	}

}
