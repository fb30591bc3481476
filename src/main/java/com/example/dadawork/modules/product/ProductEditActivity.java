/*
 * Lets the user edit a product's description, price, address, listing state, type and property
 * values, then sends the changed product to the server. onCreate restores the edit state from the
 * intent and init fills the form, building one button for each existing property relation whose
 * value is in the cache. The type and property buttons open picker screens, and onActivityResult
 * tells their answers apart by result code: 1 replaces the type and clears all chosen properties,
 * and 2 stores one chosen value. updateClick validates the form, copies it into productVO and
 * issues the update request, and uploadHander finishes the screen with the saved product.
 */
package com.example.dadawork.modules.product;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.property.PropertyActivity;
import com.example.dadawork.modules.utils.LabelButton;
import com.example.dadawork.modules.utils.SwitchButton;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.vellevan.platform.vo.PrdTypePropVO;
import com.vellevan.platform.vo.PrdTypePropValueVO;
import com.vellevan.platform.vo.ProductPropRelativeVO;
import com.vellevan.platform.vo.ProductVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The inherited data field holds the edit state shared by every method here; the type and property
 * pickers write into it through onActivityResult.
 */
public class ProductEditActivity extends BaseActivity<ProductEditData> {
	private EditText txtDescribe, txtPrice, txtAddress;
	private LinearLayout propertyLayout, typeyLayout;
	private SwitchButton stateButton;
	private LabelButton typeButton;
	public Handler progressHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_edit);
		// The intent extra is parsed only while data is still null, so an existing data object is
		// kept.
		if (data == null)
			data = new Gson().fromJson(
					getExtraString("ProductEditData"), ProductEditData.class);
		init();
	}

	public void init() {
		txtDescribe = (EditText) findViewById(R.id.txtDescription1);
		txtPrice = (EditText) findViewById(R.id.txtPrice);
		txtAddress = (EditText) findViewById(R.id.txtAddress);

		propertyLayout = (LinearLayout) findViewById(R.id.propertyLayout);
		typeyLayout = (LinearLayout) findViewById(R.id.typeLayout);

		// getState().equals(1) is true only for the Integer value 1, so a state of 0 or any other
		// value starts the switch off.
		stateButton = new SwitchButton("产品是否上架", "点击可改变上下架状态",
				data.productVO.getState().equals(1), typeyLayout);

		// The label is the cached product type found by the product's tid, wrapped in black font
		// markup.
		this.typeButton = new LabelButton(
				"<font color=#000000>"
						+ CacheUtile.getBaseData(this).getProductTypes()
								.get(data.productVO.getTid()).getName()
						+ "</font>", "选择正确的产品类型，会更便于筛选", true, typeyLayout);
		this.typeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				ProductTypeData ptd = new ProductTypeData();
				ptd.switchType = 1;
				ptd.types = CacheUtile.getProductTypes(ProductEditActivity.this);
				// Request code 1; the picker answers with result code 1 and a "type" value.
				switchActivityForResult("ProductTypeData", ptd,
						ProductTypeActivity.class, 1);
			}
		});
		txtDescribe.setText(data.productVO.getDescription());

		txtAddress.setText(data.productVO.getAddress());
		txtPrice.setText(data.productVO.getPrice().toString());

		// Setting typeVo from the cache lets an untouched form pass the type check in updateClick,
		// and rebuilding proRelatives from the product's own relations lets it pass the
		// completeness check.
		data.typeVo = CacheUtile.getBaseData(this).getProductTypes()
				.get(data.productVO.getTid());
		data.proRelatives = new HashMap<String, ProductPropRelativeVO>();
		
		typeButton.setContentText("<font color=#000000>" + data.typeVo.getName()
				+ "</font>");
		propertyLayout.removeAllViews();
		// Relations are keyed by property id, so a later pick for the same property replaces this
		// entry instead of adding a second one.
		for (final ProductPropRelativeVO pprvo : data.productVO.getPprs()) {
			data.proRelatives.put(pprvo.getProp_id(), pprvo);

			final PrdTypePropValueVO p = CacheUtile.getPropValueVo(this,
					pprvo);
			final PrdTypePropVO propertyVo = CacheUtile.getBaseData(this)
					.getProperties().get(pprvo.getProp_id());

			// A relation whose value is not in the cache gets no button, but it stays in
			// proRelatives and is still sent on save.
			if (p != null) {
				final LabelButton propertyButton = new LabelButton(
						"<font color=#000000>" + p.getText() + "</font>",
						"选择正确的产品属性，会更便于筛选", true, propertyLayout);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				propertyButton.setLayoutParams(params);
				// The property id tag is how onActivityResult finds this button again when a value
				// comes back.
				propertyButton.setTag(propertyVo.getId());
				propertyButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						switchActivityForResult("property", propertyVo,
								PropertyActivity.class, 2);
					}
				});
			}
		}

	}

	public void updateClick(View v) {
		// Checks run in order and stop at the first failure; a description of 14 characters after
		// trimming is rejected.
		if (txtDescribe.getText().toString().trim().length() < 15) {
			showMessage("产品描述过短！");
			return;
		}
		if (txtPrice.getText().toString().trim().length() < 1) {
			showMessage("请输入商品价格！");
			return;
		}
		if (data.typeVo == null || data.proRelatives == null) {
			showMessage("请您选择产品类型！");
			return;
		}
		// Only counts are compared: a type with 3 properties and 2 chosen values is blocked,
		// whichever properties they are.
		if (data.proRelatives.size() < data.typeVo.getProps().size()) {
			showMessage("属性选择不完整哦！");
			return;
		}

		// The dialog stays open until uploadHander runs or the price fails to parse below.
		showDialog();

		// The handler is given the name of the success callback, uploadHander, which must keep
		// that name.
		ServerRequest<ProductVO> request = new ServerRequest<ProductVO>(this,
				InterfaceEnum.UPDATE_PRODUCT, new ServerHandler("uploadHander",
						ProductVO.class), ProductVO.class);

		data.productVO.setTid(this.data.typeVo.getId());
		data.productVO.setDescription(this.txtDescribe.getText().toString());
		data.productVO.setAddress(this.txtAddress.getText().toString());
		// A price that is not a number closes the dialog and sends nothing.
		try {
			// Double.valueOf accepts text such as "12.5"; text such as "12,5" or "abc" throws.
			data.productVO.setPrice(Double.valueOf(this.txtPrice.getText()
					.toString()));
		} catch (NumberFormatException e) {
			closeDialog();
			showMessage("价格格式不正确！");
			return;
		}

		data.productVO.setState(stateButton.isSelected?1:0);

		// The relation list is rebuilt from the map, so each property id is sent once, in the
		// map's iteration order.
		data.productVO.setPprs(new ArrayList<ProductPropRelativeVO>());

		for (Object key : data.proRelatives.keySet().toArray()) {
			data.productVO.getPprs().add(data.proRelatives.get(key));
		}
		request.execute(data.productVO);
	}

	public void uploadHander(JsonResultModel<ProductVO> result) {
		// Returns the updated productVO to the caller under "product" with result code 1.
		closeDialog();
		showMessage("修改产品成功！");
		closeActivity(1, "product", data.productVO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			String type = getCloseValue(1, "type", data);
			// The parameter data shadows the field, so the edit state must be reached through
			// this.data.
			this.data.typeVo = new Gson().fromJson(type,
					SimpleProductTypeVO.class);
			if (this.data.typeVo != null) {
				// A new type clears every earlier property choice, so all of its properties must
				// be picked again before saving.
				this.data.proRelatives = new HashMap<String, ProductPropRelativeVO>();
				typeButton.setContentText("<font color=#000000>"
						+ this.data.typeVo.getName() + "</font>");
				propertyLayout.removeAllViews();
				for (String key : this.data.typeVo.getProps()) {
					final PrdTypePropVO propertyVo = CacheUtile
							.getBaseData(this).getProperties().get(key);
					// Unchosen properties show their name in red until a value is picked.
					final LabelButton propertyButton = new LabelButton(
							"<font color=#ff0000>" + propertyVo.getName()
									+ "</font>", "选择正确的产品属性，会更便于筛选", true,
							propertyLayout);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					propertyButton.setLayoutParams(params);
					propertyButton.setTag(propertyVo.getId());
					propertyButton.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

							switchActivityForResult("property", propertyVo,
									PropertyActivity.class, 2);
						}
					});
				}

			}
		} else if (resultCode == 2) {
			String property = getCloseValue(1, "property", data);
			ProductPropRelativeVO pprvo = new Gson().fromJson(property,
					ProductPropRelativeVO.class);
			// Each returned relation is tied to this product's id before it is stored.
			pprvo.setPid(this.data.productVO.getId());
			this.data.proRelatives.put(pprvo.getProp_id(), pprvo);

			// The button whose tag equals the property id now shows the chosen value's text.
			for (int i = 0; i < propertyLayout.getChildCount(); i++) {
				LabelButton btn = (LabelButton) propertyLayout.getChildAt(i);
				if (btn.getTag().equals(pprvo.getProp_id())) {
					PrdTypePropValueVO p = CacheUtile.getPropValueVo(this, pprvo);
					btn.setContentText(p.getText());
				}
			}
		}
	}
}
