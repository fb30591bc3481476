/*
 * Lets the user collect another holder's product into their own shop, editing its description,
 * price, type and properties before the request is sent. onCreate reads ProductCollectData from a
 * JSON intent extra, and init fills the form from the product and the cached base data. The type
 * and property buttons open picker activities; onActivityResult either swaps in a new type and
 * rebuilds the property buttons, or records a chosen value in proRelatives keyed by property id.
 * collectProduct checks the form and posts a PersonProductVO, and collectHander then stores the
 * "collect" flag that ProductAdapter reads.
 */
package com.example.dadawork.modules.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.property.PropertyActivity;
import com.example.dadawork.modules.utils.LabelButton;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.vellevan.platform.vo.PersonProductVO;
import com.vellevan.platform.vo.PrdTypePropVO;
import com.vellevan.platform.vo.PrdTypePropValueVO;
import com.vellevan.platform.vo.ProductPropRelativeVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductCollectActivity extends BaseActivity<ProductCollectData>{

	// 内容
	private EditText txtDescribe;
	// 收藏
	private LabelButton collectButton;
	// 价格
	private EditText txtPrice;
	// 类型
	private LabelButton typeButton;
	private LinearLayout typeyLayout;
	private LinearLayout propertyLayout;
	private LinearLayout collectLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_product_collect);
		// Only while data is still null is it parsed from the "ProductCollectData" extra, so the
		// caller has to put that extra in as JSON.
		if(data==null){
			data = new Gson().fromJson(getExtraString("ProductCollectData"), ProductCollectData.class);
		}
		init();
	}
	
	public void init(){
		txtDescribe = (EditText)findViewById(R.id.txtDescription1);
		txtPrice = (EditText)findViewById(R.id.txtPrice);
		
		txtPrice.setHint("请输入售价（原价￥"+data.productVO.getPrice()+"）");
		propertyLayout = (LinearLayout)findViewById(R.id.propertyLayout);
		typeyLayout = (LinearLayout)findViewById(R.id.typeLayout);
		collectLayout = (LinearLayout)findViewById(R.id.collectLayout);
		
		data.typeVo = CacheUtile.getProductTypes(this).get(data.productVO.getTid());
		collectButton = new LabelButton("<font color=#0066ff>收藏到我的店铺</font>","收藏成功后，您的好友都可以看到你收藏的产品哦！",true,collectLayout);
		typeButton = new LabelButton("<font color=#000000>"+CacheUtile.getBaseData(this).getProductTypes().get(data.productVO.getTid()).getName()+"</font>","选择正确的产品类型，会更便于筛选",true,typeyLayout);
		typeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ProductTypeData ptd = new ProductTypeData();
				// Both pickers are told apart later by resultCode, not by the request codes 1 and
				// 2 passed here.
				ptd.switchType = 1;
				ptd.types =CacheUtile.getProductTypes(ProductCollectActivity.this) ;
				switchActivityForResult("ProductTypeData",ptd,ProductTypeActivity.class, 1);
			}
		});
		
		txtDescribe.setText(data.productVO.getDescription());
		// The form starts from the product's own type with an empty selection map, and the loop
		// below fills that map again from the product's existing property relations.
		data.typeVo = CacheUtile.getBaseData(this).getProductTypes().get(data.productVO.getTid());
		data.proRelatives = new HashMap<String, ProductPropRelativeVO>();
		typeButton.setContentText("<font color=#000000>"+data.typeVo.getName()+"</font>");
		typeButton.setTypeIcon(data.typeVo.getIconUrl());
		propertyLayout.removeAllViews();
		// Each existing relation is stored by prop id, so an unchanged product already passes the
		// completeness check. A button is added only when the value resolves from the cache, but
		// the relation is kept either way.
		for(ProductPropRelativeVO pprvo:data.productVO.getPprs()){
			data.proRelatives.put(pprvo.getProp_id(), pprvo);
			PrdTypePropValueVO p = CacheUtile.getPropValueVo(this, pprvo);
			final PrdTypePropVO propertyVo = CacheUtile.getBaseData(this).getProperties().get(pprvo.getProp_id());
			if(p!=null){
				LabelButton propertyButton = new LabelButton("<font color=#000000>"+p.getText()+"</font>","选择正确的产品属性，会更便于筛选",true,propertyLayout);
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, dip2px(5), 0, 0);
				propertyButton.setLayoutParams(params);
				propertyButton.setTypeIcon(propertyVo.getIconUrl());
				// The property id in the tag lets onActivityResult find this button when a picked
				// value comes back.
				propertyButton.setTag(propertyVo.getId());
				propertyButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						switchActivityForResult("property",propertyVo,PropertyActivity.class, 2);
					}
				});
			}
		}
		collectButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				collectProduct(arg0);
			}
		});
	}

	@Override
	public void back(View view) {
		this.finish();
	}

	public void collectProduct(View arg0){
		// The checks run in order and only the first failure is shown: a description of at least
		// 15 characters after trimming, a non-blank price, a type, then enough properties. For
		// example, a type with 3 properties and only 2 chosen stops at the incomplete-properties
		// message.
		if(txtDescribe.getText().toString().trim().length()<15){
			showMessage("产品描述过短！");
		}else if(txtPrice.getText().toString().trim().length()<1){
			showMessage("请输入商品价格！");
		}else if( data.typeVo==null || data.proRelatives==null ) {
			showMessage("请您选择产品类型！");
		} else if( data.proRelatives.size()<data.typeVo.getProps().size()){
			showMessage("属性选择不完整哦！");
		}else{
			// The dialog is open from here on, so any early exit before execute has to close it,
			// as the price branch does.
			showDialog();
			ServerRequest<PersonProductVO> request = new ServerRequest<PersonProductVO>(this, InterfaceEnum.PERSON_PRODUCT_COLLECT, new ServerHandler("collectHander",Object.class),Object.class);
			PersonProductVO ppvo = new PersonProductVO();
			ppvo.setCode(data.productVO.getCode());
			ppvo.setProductId(data.productVO.getId());
			ppvo.setDescription(txtDescribe.getText().toString());
			ppvo.setTid(data.typeVo.getId());
			// A price that is not a number closes the dialog and sends nothing.
			try {
				ppvo.setPrice(Double.valueOf(txtPrice.getText().toString()));
			} catch (NumberFormatException e) {
				closeDialog();
				showMessage("价格格式不正确！");
				return;
			}
			List<ProductPropRelativeVO> props = new ArrayList<ProductPropRelativeVO>();
			// The chosen relations are copied from the map into a list, one per property id.
			for(Object key :data.proRelatives.keySet().toArray()){
				props.add(data.proRelatives.get(key));
			}
			ppvo.setProps(props);
			request.execute(ppvo);
		}
	}
	
	/**
	 * Success callback whose name matches the "collectHander" string given to ServerHandler in
	 * collectProduct.
	 */
	public void collectHander(JsonResultModel<Object> result){
		closeDialog();
		showMessage("成功收藏至我的店铺,获得5个微积分");
		// This is the same key ProductAdapter checks to show the product as already collected.
		String downKey = "collect"+data.productVO.getHolder()+data.productVO.getId();
		getApp().savaSharedObject(downKey,downKey,"1");
		this.finish();
	}
	
	
	
	
	/** results returned from the type and property pickers */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked type (resultCode 1) clears every chosen value and rebuilds the buttons, showing
		// each property name in red until a value is picked, so all properties have to be chosen
		// again.
		if(resultCode==1){
			String type = getCloseValue(1,"type",data);		
			this.data.typeVo = new Gson().fromJson(type, SimpleProductTypeVO.class);		
			if(this.data.typeVo!=null){
				this.data.proRelatives = new HashMap<String, ProductPropRelativeVO>();
				typeButton.setContentText("<font color=#000000>"+this.data.typeVo.getName()+"</font>");
				propertyLayout.removeAllViews();
				for(String key :this.data.typeVo.getProps()){
					final PrdTypePropVO propertyVo = CacheUtile.getBaseData(this).getProperties().get(key);
					LabelButton propertyButton = new LabelButton("<font color=#ff0000>"+propertyVo.getName()+"</font>","选择正确的产品属性，会更便于筛选",true,propertyLayout);
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					propertyButton.setLayoutParams(params);
					propertyButton.setTag(propertyVo.getId());
					propertyButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							switchActivityForResult("property",propertyVo,PropertyActivity.class, 2);
						}
					});
				}
			}
		}else if(resultCode==2){
			// A picked value gets the product's id as its pid and replaces any earlier value for
			// the same property. Then the button whose tag equals its prop id shows the value's
			// text.
			String property = getCloseValue(1,"property",data);
			ProductPropRelativeVO pprvo = new Gson().fromJson(property, ProductPropRelativeVO.class);
			pprvo.setPid(this.data.productVO.getId());
			this.data.proRelatives.put(pprvo.getProp_id(), pprvo);
			for(int i = 0; i < propertyLayout.getChildCount(); i ++ ){
				LabelButton btn = (LabelButton) propertyLayout.getChildAt(i);
				if(btn.getTag().equals(pprvo.getProp_id())){
					PrdTypePropValueVO prdTypePropValueVO = CacheUtile.getPropValueVo(this, pprvo);
					btn.setContentText(prdTypePropValueVO.getText());
				}
			}
		}
	}
	
}
