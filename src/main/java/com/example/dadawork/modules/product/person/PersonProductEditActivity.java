/*
 * Edits an existing person product and sends the changes to the server. onCreate takes the product
 * from a JSON extra when no data is present yet, and init fills the form, the on-shelf switch, the
 * type button and one property button per stored property value. onActivityResult handles two
 * results from the picker screens: result code 1 replaces the type and clears every chosen
 * property, and result code 2 stores one property value. updateClick checks the form against
 * data.typeVo and data.proRelatives, the state shared by all these steps, before it calls
 * PERSON_PRODUCT_UPDATE.
 */
package com.example.dadawork.modules.product.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.product.ProductTypeActivity;
import com.example.dadawork.modules.product.ProductTypeData;
import com.example.dadawork.modules.property.PropertyActivity;
import com.example.dadawork.modules.utils.LabelButton;
import com.example.dadawork.modules.utils.SwitchButton;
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

public class PersonProductEditActivity extends BaseActivity<PersonProductEditData> {

	public Handler progressHandler;

	private EditText		txtDescription,txtPrice,txtAddress;

	private LabelButton typeButton;
	private SwitchButton stateButton;

	private  LinearLayout typeyLayout,propertyLayout;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_edit);

		// Parsing happens only while data is still null, so data that is already present is not
		// replaced by the extra.
		if (data==null){
			data=new Gson().fromJson(
					getExtraString("PersonProductEditData"), PersonProductEditData.class);
		}
		init();
	}


	public  void init(){
        txtDescription= (EditText)findViewById(R.id.txtDescription1);
        txtPrice= (EditText)findViewById(R.id.txtPrice);
		txtAddress= (EditText)findViewById(R.id.txtAddress);
		propertyLayout= (LinearLayout)findViewById(R.id.propertyLayout);
		typeyLayout= (LinearLayout)findViewById(R.id.typeLayout);
		// The switch starts on only when the stored state equals 1; updateClick writes back 1 for
		// on and 0 for off.
		stateButton=new SwitchButton("产品是否上架","点击可改变上下架状态",data.productVO.getState().equals(1),typeyLayout);

		typeButton=new LabelButton("<font color=#000000>"+ CacheUtile.getBaseData(this).getProductTypes().get(data.productVO.getTid()).getName()+"</font>",
				"选择正确的产品类型，会更便于筛选",true,typeyLayout);


		typeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductTypeData ptd=new ProductTypeData();
				ptd.switchType=1;
				ptd.types= CacheUtile.getProductTypes(PersonProductEditActivity.this);
				switchActivityForResult("ProductTypeData",ptd,ProductTypeActivity.class,1);
			}
		});


        txtDescription.setText(data.productVO.getDescription());
		txtAddress.setText(data.productVO.getAddress());
        txtPrice.setText(data.productVO.getPrice().toString());

		// The type comes from the cached base data by the product's tid, and the map is cleared
		// here so that only the product's own properties are loaded into it.
		data.typeVo=CacheUtile.getBaseData(this).getProductTypes().get(data.productVO.getTid());
		data.proRelatives=new HashMap<String, ProductPropRelativeVO>();
		typeButton.setContentText("<font color=#000000>"+data.typeVo.getName()+"</font>");
		propertyLayout.removeAllViews();


		// With no stored properties the map stays empty, so updateClick will refuse to save until
		// each property of the type has been picked.
		if (data.productVO.getProps()==null)
			return;
		// Each stored value goes into the map under its property id, even when no button is made
		// for it. A button is created only when the cache can resolve the value's text.
		for (final ProductPropRelativeVO pprvo:data.productVO.getProps()){
			data.proRelatives.put(pprvo.getProp_id(), pprvo);
			PrdTypePropValueVO p = CacheUtile.getPropValueVo(this,pprvo);
			if (p!=null){
				final PrdTypePropVO propertyVo=CacheUtile.getBaseData(this).getProperties().get(pprvo.getProp_id());
				final LabelButton propertyButton=new LabelButton("<font color=#000000>"+p.getText()+"</font>",
						"选择正确的产品属性，会更便于筛选",true,propertyLayout);

				LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				propertyButton.setLayoutParams(params);
				// The property id is used as the tag because the result-code-2 branch finds the
				// button to relabel by matching this tag.
				propertyButton.setTag(propertyVo.getId());
				propertyButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switchActivityForResult("property", propertyVo, PropertyActivity.class, 2);
					}
				});
			}
		}
	}


	public void updateClick(View view){
		// The checks run in this order and stop at the first failure: a description of at least 15
		// characters after trimming, a non-empty price, a chosen type, and at least as many chosen
		// properties as the type defines. For example, a type with 3 properties and only 2 picked
		// shows the incomplete-properties message.
		if (txtDescription.getText().toString().trim().length()<15){
			showMessage("产品描述过短！");
			return;
		}else if (txtPrice.getText().toString().trim().length()<1){
			showMessage("请输入商品价格！");
			return;
		}else if (data.typeVo==null||data.proRelatives==null){
			showMessage("请您选择产品类型！");
			return;
		}else if (data.proRelatives.size()<data.typeVo.getProps().size()){
			showMessage("属性选择不完整哦！");
			return;
		}
		// The dialog is opened before the request is built, so every exit path after this point
		// has to close it.
		showDialog();
		ServerRequest<PersonProductVO> request=new ServerRequest<PersonProductVO>(this,
				InterfaceEnum.PERSON_PRODUCT_UPDATE, new ServerHandler("updateHander",Object.class),
				Object.class);
			PersonProductVO ppvo=new PersonProductVO();
			ppvo.setId(data.productVO.getId());
			ppvo.setTid(data.typeVo.getId());
			ppvo.setDescription(txtDescription.getText().toString());
			ppvo.setAddress(txtAddress.getText().toString());
			// A price that is not a number closes the dialog and sends nothing.
			try {
				ppvo.setPrice(Double.valueOf(txtPrice.getText().toString()));
			} catch (NumberFormatException e) {
				closeDialog();
				showMessage("价格格式不正确！");
				return;
			}
			ppvo.setState(stateButton.isSelected?Integer.valueOf(1):Integer.valueOf(0));
			ArrayList<ProductPropRelativeVO> props =new ArrayList<ProductPropRelativeVO>();
			ppvo.setProps(props);
			// The list is built from the map's values, so it holds one entry per property id in
			// HashMap order, not in the order the buttons appear on screen.
			for (Object key :data.proRelatives.keySet().toArray()){
				props.add(data.proRelatives.get(key));
			}
		request.execute(ppvo);
	}

	/**
	 * Its name matches the handler string given to ServerHandler in updateClick. It closes the
	 * dialog and shows the success message without looking at the result.
	 */
	public void updateHander(JsonResultModel<Object> result) {
		closeDialog();
		showMessage("修改产品成功！");
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, 
		      Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is chosen by resultCode, not requestCode. Code 1 is a type pick and code 2 is
		// a property value.
		if (resultCode==1){
			String type=getCloseValue(1,"type", data);
		// If the returned type string is null, Gson gives null and the screen is left unchanged.
		this.data.typeVo= new Gson().fromJson(type,SimpleProductTypeVO.class);

		if (this.data.typeVo!=null){
			// A new type throws away every earlier property choice and rebuilds one button per
			// property of the type, each starting with the property name.
			this.data.proRelatives=new HashMap<String, ProductPropRelativeVO>();
			typeButton.setContentText("<font color=#000000>"+this.data.typeVo.getName()+"</font>");
			propertyLayout.removeAllViews();
			for (String key:this.data.typeVo.getProps()){
				final PrdTypePropVO propertyVo=CacheUtile.getBaseData(this).getProperties().get(key);
				final LabelButton propertyButton=new LabelButton("<font color=#ff0000>"+propertyVo.getName()+"</font>",
						"选择正确的产品属性，会更便于筛选",true,propertyLayout);

				LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				propertyButton.setLayoutParams(params);
				propertyButton.setTag(propertyVo.getId());
				propertyButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					switchActivityForResult("property", propertyVo, PropertyActivity.class, 2);
				}
			});
		}
		}

		}else if (resultCode==2){
			String property=getCloseValue(1,"property", data);
			// The value is tied to this product through setPid. It then replaces any earlier value
			// stored under the same property id.
			ProductPropRelativeVO pprvo= new Gson().fromJson(property, ProductPropRelativeVO.class);
			pprvo.setPid(this.data.productVO.getId());
			this.data.proRelatives.put(pprvo.getProp_id(), pprvo);

			// Only the button whose tag equals the property id gets the resolved value text.
			for (int i=0;i<propertyLayout.getChildCount();i++){
				LabelButton btn=(LabelButton)propertyLayout.getChildAt(i);
				if (btn.getTag().equals(pprvo.getProp_id())){
					PrdTypePropValueVO prdTypePropValueVO=CacheUtile.getPropValueVo(this,pprvo);
					btn.setContentText(prdTypePropValueVO.getText());
				}
			}
		}
	}



}
