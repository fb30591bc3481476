/*
 * Builds the product search screen: a text box, rows for starting the search, filtering
 * duplicates, choosing a market and choosing a type, and property rows added once a type is
 * chosen. Type, market and property choices are made in other screens started for a result.
 * onActivityResult stores each pick in the shared ProductSeachData and updates its row. The search
 * row then either searches by the typed text or, when the box is empty, packs cid, type, market,
 * filter flag and chosen property values into a ProductSearchIVO. Choosing a new type resets the
 * property picks, so properties are chosen after the type.
 */
package com.example.dadawork.modules.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.bazaar.BazaarActivity;
import com.example.dadawork.modules.bazaar.BazaarData;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.property.PropertyActivity;
import com.example.dadawork.modules.utils.ClearLabelButton;
import com.example.dadawork.modules.utils.LabelButton;
import com.example.dadawork.modules.utils.SwitchButton;
import com.example.dadawork.utils.StringUtils;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vellevan.platform.vo.BazaarVO;
import com.vellevan.platform.vo.PrdTypePropVO;
import com.vellevan.platform.vo.PrdTypePropValueVO;
import com.vellevan.platform.vo.ProductPropRelativeVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;
import com.vellevan.platform.vo.input.ProductSearchIVO;

import java.util.HashMap;
import java.util.regex.Pattern;

public class ProductSeachActivity extends BaseActivity<ProductSeachData> {
	
	private EditText txtText;
	
	private LinearLayout propertyLayout;
	
	private LinearLayout typeyLayout;
	
	private LabelButton seachButton;
	
	private SwitchButton filterButton;
	
	private LabelButton bazaarButton;
	
	private ClearLabelButton typeButton;
	
	/**
	 * Image options shared by every row icon on this screen, including the property rows built
	 * later in onActivityResult; empty or failed URLs fall back to the default avatar.
	 */
	private DisplayImageOptions options;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_product_seach);
		
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(false)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(1))
				.cacheOnDisc(true)
				.build();
		
		// BaseActivity may already have filled data; only when it has not does the screen start
		// from empty selections.
		if(data == null){
			data = new ProductSeachData();
		}
		
		this.propertyLayout = (LinearLayout) this.findViewById(R.id.propertyLayout);
		this.typeyLayout = (LinearLayout) this.findViewById(R.id.typeLayout);
		this.txtText = (EditText) this.findViewById(R.id.txtText);
		
		// Row labels are HTML strings, and each of the four rows is given typeyLayout in the order
		// search, filter, market, type.
		this.seachButton = new LabelButton("<font color=#ff0000>开始查询商品</font>","根据自选条件更容易找到自己想要的哦！",true,this.typeyLayout);
		this.seachButton.setMargins(0, 0, 0, 5);
		ImageLoader.getInstance().displayImage("http://img.example/icon/type/chaxun.png",this.seachButton.getImage(),options);
		
		this.filterButton = new SwitchButton("<font color=#ff0000>过滤重复产品</font>", "选中后将不再查询您已经下载过的产品哦！",false,this.typeyLayout);
		this.filterButton.setMargins(0, 0, 0, 5);
		ImageLoader.getInstance().displayImage("http://img.example/icon/type/guolv.png",this.filterButton.getImage(),options);
		
		this.bazaarButton = new LabelButton("<font color=#000000>请选择市场</font>", "选择正确的市场属性，会更便于筛选",true,this.typeyLayout);
		this.bazaarButton.setMargins(0, 0, 0, 5);
		ImageLoader.getInstance().displayImage("http://img.example/icon/type/shichang.png",this.bazaarButton.getImage(),options);
		
		this.typeButton = new ClearLabelButton("<font color=#000000>请选择类型</font>", "选择正确的产品类型，会更便于筛选",true,this.typeyLayout);
		// The clear button stays hidden until a type has been picked; onActivityResult shows it.
		this.typeButton.clearButton.setVisibility(View.INVISIBLE);
		ImageLoader.getInstance().displayImage("http://img.example/icon/type/leixing.png",this.typeButton.getImage(),options);
		
		this.typeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the type picker with switchType 1, so it hands back the chosen type
				// instead of listing products; the cached product types travel as JSON, and the
				// request code is 1.
				Intent it = new Intent(v.getContext(),ProductTypeActivity.class);
				ProductTypeData ptd = new ProductTypeData();
				ptd.switchType = 1;
				ptd.types = CacheUtile.getBaseData(ProductSeachActivity.this).getProductTypes();
				it.putExtra("ProductTypeData", new Gson().toJson(ptd));
				startActivityForResult(it, 1); 
			}
		});
		
		this.bazaarButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// switchType 2 asks the market screen for a pick; the request code is 3, and the
				// market branch of onActivityResult reads result code 3.
				BazaarData bd = new BazaarData();
				bd.switchType = 2;
				switchActivityForResult("BazaarData", bd, BazaarActivity.class,3);
			}
		});
		
		this.seachButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String text = txtText.getText().toString().trim();
				// The cid defaults to the logged-in user's and is replaced by the shared "cid"
				// value whenever that value is not empty.
				String cid = CacheUtile.getLoginVO(v.getContext()).getUser().getCid();
				if(!StringUtils.isEmpty(getApp().getSharedObject("cid", "cid"))){
					cid = getApp().getSharedObject("cid", "cid");
				}
				// Typed text takes priority: type, market, filter and property picks are ignored
				// while the box holds text.
				if(text.length() > 0){
					// Because empty text was already excluded, [0-9]* with matches() accepts only
					// all-digit text: "10086" is sent as mode 4 and "red 10086" as mode 5.
					Pattern pattern = Pattern.compile("[0-9]*");
					boolean isNum = pattern.matcher(text).matches();
					if(isNum){
						ProductData pd = new ProductData(4,text);
						switchActivity("ProductData", pd, ProductActivity.class);
					}else{
						ProductData pd = new ProductData(5,text);
						switchActivity("ProductData", pd, ProductActivity.class);
					}
				}else{
					// With an empty box the search is mode 3, built only from the selections; type
					// and market ids are set only if they were chosen.
					ProductSearchIVO psivo = new ProductSearchIVO();
					psivo.setCid(cid);
					
					if(data.typeVo != null){
						psivo.setTypeId(data.typeVo.getId());
					}
					
					if(data.bazaar != null){
						psivo.setBazaarId(data.bazaar.getId());
					}
					
					psivo.setFilter(filterButton.isSelected);
					
					// The properties map is created only when at least one value was picked, and
					// it maps each property id to its value id.
					if(data.proRelatives.size()> 0){
						psivo.setProperties(new HashMap<>());
						for(Object key : data.proRelatives.keySet().toArray()){
							psivo.getProperties().put(data.proRelatives.get(key).getProp_id(), data.proRelatives.get(key).getProp_value_id());
						}
					}
					ProductData pd = new ProductData(3,psivo);
					switchActivity("ProductData", pd, ProductActivity.class);
				}
			}
		});
	}
	
	/**
	 * Empties the search box, so the next search uses the selections instead of text.
	 */
	public void clearText(View view){
		this.txtText.setText("");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode rather than requestCode: 1 carries a type, 2 a property value and
		// 3 a market, each as JSON read through getCloseValue.
		if (resultCode == 1){
			String type = this.getCloseValue(1, "type", data);
			this.data.typeVo = new Gson().fromJson(type, SimpleProductTypeVO.class);
			if(this.data.typeVo != null){
				// A new type brings its own property set, so earlier property picks are dropped
				// and the property rows are rebuilt below.
				this.data.proRelatives = new HashMap<String, ProductPropRelativeVO>();
				this.typeButton.setContentText("<font color=#000000>" + this.data.typeVo.getName() + "</font>");
				this.typeButton.setTypeIcon(this.data.typeVo.getIconUrl());
				this.typeButton.clearButton.setVisibility(View.VISIBLE);
				// Clearing the type also drops its property picks and rows, returning the screen
				// to the no-type state.
				this.typeButton.clearButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((ProductSeachActivity)v.getContext()).data.typeVo = null;
						((ProductSeachActivity)v.getContext()).data.proRelatives = new HashMap<String, ProductPropRelativeVO>();
						propertyLayout.removeAllViews();
						typeButton.clearButton.setVisibility(View.INVISIBLE);
						typeButton.setContentText("<font color=#000000>请选择类型</font>");
					}
				});
				
				propertyLayout.removeAllViews();
				
				// One row is built for each property id listed on the type, looked up in cached
				// base data; ids missing from the cache get no row.
				for(final String key : this.data.typeVo.getProps()){
					final PrdTypePropVO propertyVo = CacheUtile.getBaseData(this).getProperties().get(key);
					if(propertyVo != null){
						final ClearLabelButton propertyButton = new ClearLabelButton("<font color=#000000>" + propertyVo.getName() + "</font>", "选择正确的产品属性，会更便于筛选",true,this.propertyLayout);
						
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, dip2px(5), 0, 0);
						propertyButton.setLayoutParams(params);
						// The tag holds the property id; the result-code 2 branch finds the row to
						// update by comparing the tag with the returned prop_id, and the row's
						// clear button removes that key.
						propertyButton.setTag(propertyVo.getId());
						ImageLoader.getInstance().displayImage(propertyVo.getIconUrl(),propertyButton.getImage(),options);
						
						propertyButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Sends the property definition to PropertyActivity with request
								// code 2.
								switchActivityForResult("property", propertyVo, PropertyActivity.class, 2);
							}
						});
						
						// Hidden until a value is chosen; clearing restores the property name and
						// removes the entry from proRelatives.
						propertyButton.clearButton.setVisibility(View.GONE);
						propertyButton.clearButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								propertyButton.setContentText("<font color=#000000>" + propertyVo.getName() + "</font>");
								((ProductSeachActivity)v.getContext()).data.proRelatives.remove(propertyButton.getTag().toString());
								propertyButton.clearButton.setVisibility(View.GONE);
							}
						});
					}
				}
			}
		}else if(resultCode == 2){
			String property = this.getCloseValue(1, "property", data);
			ProductPropRelativeVO pprvo = new Gson().fromJson(property, ProductPropRelativeVO.class);
			// Keyed by prop_id, so picking another value for the same property replaces the
			// earlier one.
			this.data.proRelatives.put(pprvo.getProp_id(), pprvo);
			for(int i=0;i<this.propertyLayout.getChildCount();i++){
				ClearLabelButton btn = (ClearLabelButton) this.propertyLayout.getChildAt(i);
				if(btn.getTag().equals(pprvo.getProp_id())){
					// The row text becomes the display text of the chosen value, looked up from
					// cache.
					PrdTypePropValueVO prdTypePropValueVO = CacheUtile.getPropValueVo(this, pprvo);
					btn.setContentText(prdTypePropValueVO.getText());
					btn.clearButton.setVisibility(View.VISIBLE);
				}
			}
		}else if(resultCode == 3){
			String bazaar = this.getCloseValue(1, "bazaar", data);
			this.data.bazaar = new Gson().fromJson(bazaar, BazaarVO.class);
			this.bazaarButton.setContentText(this.data.bazaar.getName());
			this.bazaarButton.setTypeIcon(this.data.bazaar.getIcon());
			// The icon is stored on the row and also loaded into its image with the shared
			// options.
			ImageLoader.getInstance().displayImage(this.data.bazaar.getIcon(),bazaarButton.getImage(),options);
		}
	}
}
