/*
 * Builds a product search filter and opens FindProductActivity with it. The user first picks a
 * product type in ProductTypeActivity, and that result rebuilds one ClearLabelButton per property
 * of the type. Each of those buttons opens PropertyActivity to pick a value. The chosen type and
 * values live in data, with values keyed by property id, and the search button turns them into a
 * ProductSearchIVO. Results are told apart by result code: 1 carries a type and 2 carries a
 * property value.
 */
package com.example.dadawork.modules.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.vellevan.platform.vo.SimpleProductTypeVO;
import com.vellevan.platform.vo.input.ProductSearchIVO;

import java.util.HashMap;
import java.util.Map;

public class FindSeachActivity extends BaseActivity<FindSeachData> {

	private LabelButton seachButton;
	private ClearLabelButton typeButton;
	private LinearLayout propertyLayout;
	private LinearLayout typeyLayout;
	private TextView txtId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_seach);

		if(this.data == null){
			// The extra is read under the key PersonProductSeachData; when it is empty, a fresh
			// filter is made for the logged-in user.
			String dataStr = this.getExtraString("PersonProductSeachData");
			if(StringUtils.isEmpty(dataStr)){
				this.data = new FindSeachData();
				this.data.user = CacheUtile.getLoginVO(this).getUser();
			} else {
				this.data = new Gson().fromJson(dataStr, FindSeachData.class);
			}		
		}
		propertyLayout = (LinearLayout) findViewById(R.id.propertyLayout);
		typeyLayout = (LinearLayout) findViewById(R.id.typeLayout);
		txtId = (TextView) findViewById(R.id.txtId);
		seachButton = new LabelButton("<font color=#ff0000>查询结果</font>", "点击看看大家都在找什么？",
				true, typeyLayout);
		seachButton.setMargins(0, 0, 0, 5);

		typeButton = new ClearLabelButton("<font color=#000000>请选择类型</font>",
				"选择正确的产品类型，会更便于筛选", true, typeyLayout);
		// The clear button stays hidden until a type is chosen.
		typeButton.clearButton.setVisibility(View.INVISIBLE);
		// Opens the type picker as request 1, with switchType 1 and the cached product types.
		typeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(arg0.getContext(), ProductTypeActivity.class);
				ProductTypeData ptd  = new ProductTypeData();
				ptd.switchType = 1;
				ptd.types = CacheUtile.getBaseData(FindSeachActivity.this).getProductTypes();
				it.putExtra("ProductTypeData", new Gson().toJson(ptd));
				startActivityForResult(it, 1);
			}
		});

		seachButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FindProductData fpd = new FindProductData();
				fpd.switchType = 1;
				ProductSearchIVO psivo = new ProductSearchIVO();
				// With no type chosen, the search carries no type id.
				if(data.typeVo != null){
					psivo.setTypeId(data.typeVo.getId());
				}

				// Properties are added only when at least one was chosen. For property p1 set to
				// value v3, the map holds p1 mapped to v3.
				if(data.proRelatives.size() > 0){
					// one map collects every selected property
					Map<String,String> map=new HashMap<String,String>();
					for(Object key : data.proRelatives.keySet().toArray()){
						map.put(data.proRelatives.get(key).getProp_id(), data.proRelatives.get(key).getProp_value_id());
						psivo.setProperties(map);
					}
				}
				fpd.data = psivo;

				switchActivity("FindProductData", fpd, FindProductActivity.class);
			}
		});
	}

	/**
	 * Takes a View parameter, the form that layout click handlers use, and empties txtId.
	 */
	public void clearText(View view){
		txtId.setText("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This branches on resultCode, not requestCode, so the type picker must finish with code 1
		// and PropertyActivity with code 2.
		if(resultCode == 1){
			String type = this.getCloseValue(1, "type", data);
			this.data.typeVo = new Gson().fromJson(type, SimpleProductTypeVO.class);
			if(this.data.typeVo != null){

				// A new type drops every chosen property value, since the property buttons are
				// rebuilt below from this type's properties.
				this.data.proRelatives = new HashMap<String, ProductPropRelativeVO>();
				this.typeButton.setContentText("<font color=#000000>"
						+ this.data.typeVo.getName() + "</font>");
				this.typeButton.clearButton.setVisibility(View.VISIBLE);
				this.typeButton.setTypeIcon(this.data.typeVo.getIconUrl());
				// Clearing the type resets both the type and the values and removes all property
				// buttons, leaving an empty filter.
				this.typeButton.clearButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						((FindSeachActivity)arg0.getContext()).data.typeVo = null;
						((FindSeachActivity)arg0.getContext()).data.proRelatives = new HashMap<String, ProductPropRelativeVO>();
						propertyLayout.removeAllViews();

						typeButton.clearButton.setVisibility(View.INVISIBLE);
						typeButton.setContentText("<font color=#000000>请选择类型</font>");
					}
				});

				propertyLayout.removeAllViews();
				// Property ids that are missing from the cached base data get no button.
				for (String key : this.data.typeVo.getProps()) {
					final PrdTypePropVO propertyVo = CacheUtile.getBaseData(this)
							.getProperties().get(key);
					if (propertyVo != null) {
						final ClearLabelButton propertyButton = new ClearLabelButton(
								"<font color=#000000>" + propertyVo.getName()
								+ "</font>", "选择正确的产品属性，会更便于筛选", true,
								propertyLayout);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, this.dip2px(5), 0, 0);
						propertyButton.setLayoutParams(params);
						// The tag holds the property id; the clear handler and the resultCode 2
						// branch use it to find this property's entry and button.
						propertyButton.setTag(propertyVo.getId());
						propertyButton.setTypeIcon(propertyVo.getIconUrl());
						propertyButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Uses request code 2; the chosen value comes back through
								// onActivityResult.
								switchActivityForResult("property",
										propertyVo,
										PropertyActivity.class, 2);
							}
						});

						// Stays hidden until a value is chosen for this property.
						propertyButton.clearButton.setVisibility(View.GONE);
						propertyButton.clearButton
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Restores the bare property name and removes this property's
								// value from the filter.
								propertyButton.setContentText("<font color=#000000>"
										+ propertyVo.getName() + "</font>");
								((FindSeachActivity)arg0.getContext()).data.proRelatives.remove(propertyButton.getTag().toString());
								propertyButton.clearButton
								.setVisibility(View.GONE);
							}
						});
					}
				}
			}
		} else if(resultCode == 2){
			String property = this.getCloseValue(1, "property", data);
			ProductPropRelativeVO pprvo = new Gson().fromJson(property, ProductPropRelativeVO.class);
			// Putting the value under prop_id replaces any earlier value for the same property, so
			// each property holds at most one.
			this.data.proRelatives.put(pprvo.getProp_id(), pprvo);
			// The cast relies on propertyLayout holding only ClearLabelButton children; only the
			// button whose tag equals the returned prop_id is updated.
			for(int i=0;i<propertyLayout.getChildCount();i++){
				ClearLabelButton btn = (ClearLabelButton) propertyLayout.getChildAt(i);
				if(btn.getTag().equals(pprvo.getProp_id())){
					PrdTypePropValueVO prdTypePropValueVO = CacheUtile.getPropValueVo(this, pprvo);
					btn.setContentText(prdTypePropValueVO.getText());
					btn.clearButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
