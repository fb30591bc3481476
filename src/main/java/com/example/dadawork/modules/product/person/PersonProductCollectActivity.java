/*
 * Shows a form for collecting someone else's product into the user's own shop. The product arrives
 * as JSON in the intent, and its description, type and chosen property values prefill the form.
 * The type is changed in ProductTypeActivity, which answers with result code 1. Each property
 * value is changed in PropertyActivity, which answers with result code 2. These results replace
 * the chosen type and its properties, or update one value, in the shared PersonProductCollectData.
 * Once the form is valid, the collect button builds a new product from this state and sends it to
 * the collect interface. The reply arrives in collectHander, which ends the screen.
 */
package com.example.dadawork.modules.product.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.product.ProductTypeActivity;
import com.example.dadawork.modules.product.ProductTypeData;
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

public class PersonProductCollectActivity extends
		BaseActivity<PersonProductCollectData> {
	private EditText txtDescribe;
	private EditText txtPrice;
	private LinearLayout propertyLayout;
	private LinearLayout typeyLayout;
	private LinearLayout collectLayout;

	private LabelButton collectButton;
	private LabelButton typeButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_product_collect);
		// Data is parsed from the intent extra only when the base activity has not already
		// supplied it.
		if (data == null)
			data = new Gson().fromJson(
					this.getExtraString("PersonProductCollectData"),
					PersonProductCollectData.class);
		init();
	}

	public void init() {
		txtDescribe = (EditText) findViewById(R.id.txtDescription1);
		txtPrice = (EditText) findViewById(R.id.txtPrice);
		propertyLayout = (LinearLayout) findViewById(R.id.propertyLayout);
		typeyLayout = (LinearLayout) findViewById(R.id.typeLayout);
		collectLayout = (LinearLayout) findViewById(R.id.collectLayout);
		// The type is first taken from the product-type cache, then overwritten by the lookup
		// below from base data; the type button's text already needs that entry to exist.
		data.typeVo = CacheUtile.getProductTypes(this).get(
				data.productVO.getTid());
		collectButton = new LabelButton(
				"<font color=#0066ff>"+"\u6536\u85cf\u5230\u6211\u7684\u5e97\u94fa"+"</font>",
				"\u6536\u85cf\u6210\u529f\u540e\uff0c\u60a8\u7684\u597d\u53cb\u90fd\u53ef\u4ee5\u770b\u5230\u4f60\u6536\u85cf\u7684\u4ea7\u54c1\u54e6\uff01", true, collectLayout);
		
		// The label comes from the base data's type for the product's tid; a tid missing there
		// throws before the form is shown.
		typeButton = new LabelButton("<font color=#000000>"
				+ CacheUtile.getBaseData(this).getProductTypes()
						.get(data.productVO.getTid()).getName() + "</font>", "\u9009\u62e9\u6b63\u786e\u7684\u4ea7\u54c1\u7c7b\u578b\uff0c\u4f1a\u66f4\u4fbf\u4e8e\u7b5b\u9009",
				true, typeyLayout);
		typeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProductTypeData ptd = new ProductTypeData();
				// The type screen is opened with the cached product types and request code 1.
				ptd.switchType = 1;
				ptd.types = CacheUtile.getProductTypes(PersonProductCollectActivity.this);
				PersonProductCollectActivity.this.switchActivityForResult(
						"ProductTypeData", ptd,
						ProductTypeActivity.class, 1);
			}
		});
		txtDescribe.setText(data.productVO.getDescription());
		data.typeVo = CacheUtile.getBaseData(this).getProductTypes()
				.get(data.productVO.getTid());
		// Starts a fresh map holding the product's existing property values, keyed by property id
		// so each property has at most one value.
		data.proRelatives = new HashMap<String, ProductPropRelativeVO>();
		this.typeButton.setContentText("<font color=#000000>"
				+ data.typeVo.getName() + "</font>");
		propertyLayout.removeAllViews();
		// A product without props gets no property buttons and an empty map, so validation fails
		// unless its type has no properties.
		if (data.productVO.getProps() != null)
			for (final ProductPropRelativeVO p : data.productVO.getProps()) {
				data.proRelatives.put(p.getProp_id(), p);
				final PrdTypePropValueVO pp = CacheUtile.getPropValueVo(this,
						p);
				final PrdTypePropVO propertyVo = CacheUtile.getBaseData(this)
						.getProperties().get(p.getProp_id());
				// A value with no cached match is still counted in the map but gets no button, so
				// it cannot be changed on this screen.
				if (pp != null) {
					LabelButton propertyButton = new LabelButton(
							"<font color=#000000>" + pp.getText() + "</font>",
							"\u9009\u62e9\u6b63\u786e\u7684\u4ea7\u54c1\u5c5e\u6027\uff0c\u4f1a\u66f4\u4fbf\u4e8e\u7b5b\u9009", true,
							propertyLayout);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					propertyButton.setLayoutParams(params);
					// The tag holds the property id, which onActivityResult matches to find the
					// button to relabel.
					propertyButton.setTag(propertyVo.getId());
					propertyButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							PersonProductCollectActivity.this
									.switchActivityForResult(
											"property",
											propertyVo, PropertyActivity.class,
											2);
						}
					});
				}
			}
		collectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				collectProduct(v);
			}
		});
		// The hint shows the source product's price as the original price.
		txtPrice.setHint("\u8bf7\u8f93\u5165\u552e\u4ef7\uff08\u539f\u4ef7\uffe5"+data.productVO.getPrice()+"\uff09");
	}

	public void collectProduct(View view) {
		// Checks run in order and only the first failure is shown: a description under 15
		// characters after trimming, an empty price, no type, or fewer chosen values than the type
		// has properties. For example, a type with 3 properties and 2 chosen values stops at the
		// last check.
		if (txtDescribe.getText().toString().trim().length() < 15)
			showMessage("\u4ea7\u54c1\u63cf\u8ff0\u8fc7\u77ed\uff01");
		else if (txtPrice.getText().toString().trim().length() < 1)
			showMessage("\u8bf7\u8f93\u5165\u5546\u54c1\u4ef7\u683c\uff01");
		else if (data.typeVo == null || data.proRelatives == null)
			showMessage("\u8bf7\u60a8\u9009\u62e9\u4ea7\u54c1\u7c7b\u578b\uff01");
		else if (data.proRelatives.size() < data.typeVo.getProps().size())
			showMessage("\u5c5e\u6027\u9009\u62e9\u4e0d\u5b8c\u6574\u54e6\uff01");
		else {
			showDialog();
			ServerRequest<PersonProductVO> request = new ServerRequest<PersonProductVO>(
					this,
					InterfaceEnum.PERSON_PRODUCT_COLLECT_BROTHER,
					new ServerHandler("collectHander",
							Object.class), Object.class);
			PersonProductVO ppvo = new PersonProductVO();
			ppvo.setCode(data.productVO.getCode());
			ppvo.setProductId(data.productVO.getId());
			// The description is sent as typed, without the trim used for validation.
			ppvo.setDescription(txtDescribe.getText().toString());
			ppvo.setTid(data.typeVo.getId());
			ppvo.setPicturePath(data.productVO.getPicturePath());
			// A price that is not a number closes the dialog and sends nothing.
			try {
				// Text such as "12.5" parses; text such as "abc" closes the dialog opened above
				// and aborts before sending.
				ppvo.setPrice(Double.valueOf(txtPrice.getText().toString()));
			} catch (NumberFormatException e) {
				closeDialog();
				showMessage("\u4ef7\u683c\u683c\u5f0f\u4e0d\u6b63\u786e\uff01");
				return;
			}
			List<ProductPropRelativeVO> props = new ArrayList<ProductPropRelativeVO>();
			// One entry is sent per property id, in the map's iteration order.
			for (Object key : data.proRelatives.keySet().toArray())
				props.add(data.proRelatives.get(key));
			ppvo.setProps(props);
			request.execute(ppvo);
		}
	}

	/**
	 * Named by the string passed to ServerHandler in collectProduct. The result is not inspected:
	 * it closes the dialog, shows the success message and finishes the screen.
	 */
	public void collectHander(JsonResultModel<Object> result) {
		closeDialog();
		showMessage("\u6210\u529f\u6536\u85cf\u81f3\u6211\u7684\u5e97\u94fa,\u83b7\u5f975\u4e2a\u5fae\u79ef\u5206");
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is chosen by resultCode, not requestCode: 1 carries a type and 2 carries a
		// property value.
		if (resultCode == 1) {
			String type = this.getCloseValue(1, "type",
					data);
			this.data.typeVo = new Gson().fromJson(type,
					SimpleProductTypeVO.class);
			// A reply that parses to null leaves the previous type and values untouched.
			if (this.data.typeVo != null) {
				// A new type clears all chosen values, since properties belong to a type. Its
				// property names are shown in red as buttons to fill, and each opens
				// PropertyActivity with request code 2.
				this.data.proRelatives = new HashMap<String, ProductPropRelativeVO>();
				this.typeButton.setContentText("<font color=#000000>"
						+ this.data.typeVo.getName() + "</font>");
				propertyLayout.removeAllViews();

				for (String key : this.data.typeVo.getProps()) {
					final PrdTypePropVO p = CacheUtile.getBaseData(this)
							.getProperties().get(key);
					LabelButton propertyButton = new LabelButton(
							"<font color=#ff0000>" + p.getName() + "</font>",
							"\u9009\u62e9\u6b63\u786e\u7684\u4ea7\u54c1\u5c5e\u6027\uff0c\u4f1a\u66f4\u4fbf\u4e8e\u7b5b\u9009", true, propertyLayout);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					propertyButton.setLayoutParams(params);
					propertyButton.setTag(p.getId());
					propertyButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							PersonProductCollectActivity.this
									.switchActivityForResult(
											"property",
											p, PropertyActivity.class, 2);
						}
					});
				}
			}
		} else if (resultCode == 2) {
			String property = this.getCloseValue(1, "property",
					data);
			ProductPropRelativeVO pprvo = new Gson().fromJson(property,
					ProductPropRelativeVO.class);
			// The value is tied to the source product's id. Putting it under its property id
			// replaces any earlier choice, so the map's size counts distinct properties for
			// validation.
			pprvo.setPid(this.data.productVO.getId());
			this.data.proRelatives.put(pprvo.getProp_id(), pprvo);
			// Every child of the property layout is cast to LabelButton, and the one whose tag
			// equals the property id is relabelled with the chosen value's text.
			for (int i = 0; i < propertyLayout.getChildCount(); i++) {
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
