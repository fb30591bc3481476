/*
 * Builds a product search and opens PersonProductActivity with it. A typed code takes priority;
 * otherwise a chosen type and property values are sent. The starting state comes from a JSON
 * extra, or is new data tied to the logged-in user. Results from the pickers come back through
 * onActivityResult: code 1 rebuilds the clearable property buttons for a type, and code 2 records
 * a value and shows its clear button. The clear buttons undo those choices in data.
 */
package com.example.dadawork.modules.product.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.product.ProductTypeActivity;
import com.example.dadawork.modules.product.ProductTypeData;
import com.example.dadawork.modules.property.PropertyActivity;
import com.example.dadawork.modules.utils.ClearLabelButton;
import com.example.dadawork.modules.utils.LabelButton;
import com.example.dadawork.utils.StringUtils;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.vellevan.platform.vo.PrdTypePropVO;
import com.vellevan.platform.vo.PrdTypePropValueVO;
import com.vellevan.platform.vo.ProductPropRelativeVO;
import com.vellevan.platform.vo.ProductTypeVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;
import com.vellevan.platform.vo.input.PersonProductSearchVO;

import java.util.HashMap;
import java.util.List;

public class PersonProductSeachActivity extends BaseActivity<PersonProductSeachData> {
	private TextView txtId;

	private LabelButton seachButton;
	private ClearLabelButton typeButton;

	private  LinearLayout typeyLayout,propertyLayout;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_seach);

		if (data==null){
			String dataStr=getExtraString("PersonProductSeachData");
			// With no extra, the search starts empty and is owned by the cached login's user,
			// whose id later becomes the search uid.
			if (StringUtils.isEmpty(dataStr)){
				data=new PersonProductSeachData();
				data.user= CacheUtile.getLoginVO(this).getUser();
			}else {
				data= new Gson().fromJson(
						dataStr, PersonProductSeachData.class);
			}

		}

		propertyLayout= (LinearLayout)findViewById(R.id.propertyLayout);
		typeyLayout= (LinearLayout)findViewById(R.id.typeLayout);
		txtId= (TextView) findViewById(R.id.txtId);
		seachButton=new LabelButton("<font color=#ff0000>开始查询商品</font>",
				"根据自选条件更容易找到自己想要的哦！",true,typeyLayout);
		seachButton.setMargins(0,0,0,5);

		typeButton=new ClearLabelButton("<font color=#000000>请选择类型</font>",
				"选择正确的产品类型，会更便于筛选",true,typeyLayout);
		// The type's clear button stays hidden until a type has been chosen.
		typeButton.clearButton.setVisibility(View.INVISIBLE);
		typeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it =new Intent(v.getContext(),ProductTypeActivity.class);
				ProductTypeData ptd=new ProductTypeData();
				ptd.switchType=1;
				ptd.types= CacheUtile.getBaseData(PersonProductSeachActivity.this).getProductTypes();
                List<ProductTypeVO> selfTypes=CacheUtile.getLoginVO(v.getContext()).getMainProductType();
                for (ProductTypeVO productTypeVO:selfTypes){
                    // For each of the user's main product type ids, the entry already held under
                    // that id is written back into the type map before it is sent.
                    ptd.types.put(productTypeVO.getId(),ptd.types.get(productTypeVO.getId()));
                }
				it.putExtra("ProductTypeData",new Gson().toJson(ptd));
				// Request code 1 matches the resultCode 1 branch of onActivityResult, which reads
				// the chosen type.
				startActivityForResult(it, 1);
			}
		});

		seachButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text=txtId.getText().toString();
				// Any text, even spaces, counts as a code search, and then the chosen type and
				// properties are ignored.
				if (text.length()>0){
					PersonProductData ppd=new PersonProductData();
					ppd.code=txtId.getText().toString();
					ppd.user=data.user;
					switchActivity("PersonProductData",ppd,PersonProductActivity.class);
				}else {
					PersonProductSearchVO psivo = new PersonProductSearchVO();
					if (data.typeVo != null) {
						psivo.setTypeId(data.typeVo.getId());
					}
					// The properties map is filled only when at least one value is chosen. It maps
					// property id to value id, so two picked properties give two entries.
					if (data.proRelatives.size() > 0) {
						psivo.setProperties(new HashMap<String, String>());
						for (Object key : data.proRelatives.keySet().toArray()) {
							psivo.getProperties().put(data.proRelatives.get(key).getProp_id(), data.proRelatives.get(key).getProp_value_id());
						}
					}
					PersonProductData ppd = new PersonProductData();
					ppd.data = psivo;
					ppd.data.setUid(data.user.getId());
					ppd.user=data.user;
					switchActivity("PersonProductData", ppd, PersonProductActivity.class);
				}
			}
		});


	}

	/**
	 * Empties the code field so that the next search uses the type and property filters.
	 */
	public void clearText(View view){
		txtId.setText("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==1){
			String type=getCloseValue(1,"type", data);
			this.data.typeVo= new Gson().fromJson(type,SimpleProductTypeVO.class);

			if (this.data.typeVo!=null){
				// Choosing a new type clears every earlier property choice, just as the type's
				// clear button does.
				this.data.proRelatives=new HashMap<String, ProductPropRelativeVO>();
				typeButton.setContentText("<font color=#000000>" + this.data.typeVo.getName() + "</font>");
				typeButton.setTypeIcon(this.data.typeVo.getIconUrl());
				typeButton.clearButton.setVisibility(View.VISIBLE);
				typeButton.clearButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((PersonProductSeachActivity)v.getContext()).data.typeVo=null;
						((PersonProductSeachActivity)v.getContext()).data.proRelatives=
								new HashMap<String, ProductPropRelativeVO>();
						propertyLayout.removeAllViews();
						typeButton.clearButton.setVisibility(View.INVISIBLE);
						typeButton.setContentText("<font color=#000000>请选择类型</font>");
					}
				});
				propertyLayout.removeAllViews();
				for (String key:this.data.typeVo.getProps()){
					final PrdTypePropVO propertyVo=CacheUtile.getBaseData(this).getProperties().get(key);
					final ClearLabelButton propertyButton=new ClearLabelButton("<font color=#000000>"+propertyVo.getName()+"</font>",
							"选择正确的产品属性，会更便于筛选",true,propertyLayout);

					LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Each property button gets a 5 dp top margin, converted to pixels.
					params.setMargins(0,dip2px(5),0,0);
					propertyButton.setTypeIcon(propertyVo.getIconUrl());
					propertyButton.setLayoutParams(params);
					propertyButton.setTag(propertyVo.getId());
					propertyButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switchActivityForResult("property", propertyVo, PropertyActivity.class, 2);
						}
					});
					// The property's clear button stays hidden until a value is chosen. Clearing
					// restores the property name and removes the map entry keyed by the button's
					// tag.
					propertyButton.clearButton.setVisibility(View.GONE);
					propertyButton.clearButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							propertyButton.setContentText("<font color=#000000>"+propertyVo.getName()+"</font>");
							((PersonProductSeachActivity)v.getContext()).data.proRelatives.remove(propertyButton.getTag().toString());
							propertyButton.clearButton.setVisibility(View.GONE);
						}
					});
				}
			}

		}else if (resultCode==2){
			String property=getCloseValue(1,"property", data);
			ProductPropRelativeVO pprvo= new Gson().fromJson(property, ProductPropRelativeVO.class);
			this.data.proRelatives.put(pprvo.getProp_id(), pprvo);

			for (int i=0;i<propertyLayout.getChildCount();i++){
				// Every child of propertyLayout is cast to ClearLabelButton, which holds because
				// the type branch adds only those.
				ClearLabelButton btn=(ClearLabelButton)propertyLayout.getChildAt(i);
				if (btn.getTag().equals(pprvo.getProp_id())){
					PrdTypePropValueVO prdTypePropValueVO=CacheUtile.getPropValueVo(this,pprvo);
					btn.setContentText(prdTypePropValueVO.getText());
					btn.clearButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}



}
