/*
 * Lists product types for picking and filters them by name as the user types. ProductTypeData
 * arrives as JSON in the "ProductTypeData" extra. The adapter reads data.types directly, so
 * filtering only swaps that map and notifies the adapter. A tap resolves the row to a type through
 * the map's key order. Depending on switchType, it then returns the type to the caller, opens the
 * product list for it, or asks the server for source users of that type and shows them through
 * fidSourceHander.
 */
package com.example.dadawork.modules.product;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.user.source.SourceUserActivity;
import com.example.dadawork.modules.user.source.SourceUserData;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellevan.platform.vo.SimpleProductTypeVO;
import com.vellevan.user.vo.SourceUserVO;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductTypeActivity extends BaseActivity<ProductTypeData> {

	private ListView lv;
	private ProductTypeAdapter typeAdapter;
	private TextView txtText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_product_type);
		// Decoded from the intent only when BaseActivity has not already supplied data.
		if(this.data == null){
			this.data = new Gson().fromJson(getExtraString("ProductTypeData"),ProductTypeData.class);
		}

		this.init();
	}

	private void init() {
		this.lv = (ListView) this.findViewById(R.id.lvFriendApply);
		this.typeAdapter = new ProductTypeAdapter(this);
		this.lv.setAdapter(this.typeAdapter);
		this.txtText = (TextView) this.findViewById(R.id.txtText);
		
		this.txtText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = txtText.getText().toString().trim();
				if(text.length() > 0){
					// The first non-empty query copies the full type map into temp, and later
					// queries filter from that copy, so both narrowing and widening the text work;
					// for "shoe", only types whose name contains "shoe" stay in types.
					if(data.temp == null){
						data.temp = new HashMap<String, SimpleProductTypeVO>();
						data.temp.putAll(data.types);
					}
					data.types = new HashMap<String, SimpleProductTypeVO>();
					Object[] keys = data.temp.keySet().toArray();
					for(Object key : keys){
						SimpleProductTypeVO type = data.temp.get(key);
						if(type.getName().indexOf(text) != -1){
							data.types.put(key.toString(), type);
						}
					}
					typeAdapter.notifyDataSetChanged();
				}else{
					// Clearing the text puts every type back and drops the copy; when temp is null
					// the list is already unfiltered and nothing is refreshed.
					if(data.temp != null){
						data.types.putAll(data.temp);
						data.temp = null;
						typeAdapter.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		this.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The row position maps to a key by the map's iteration order, the same order
				// getView uses, so the tapped row and the chosen type agree.
				String key = data.types.keySet().toArray()[pos].toString();
				if(ProductTypeActivity.this.data.switchType == 1){
					ProductTypeActivity.this.closeActivity(1, "type",data.types.get(key));
				} else if (ProductTypeActivity.this.data.switchType == 2){
					ProductData pd = new ProductData(2,null);
					pd.type = data.types.get(key);
					switchActivity("ProductData", pd, ProductActivity.class);
					finish();
				} else if (ProductTypeActivity.this.data.switchType == 3){
					// The dialog is closed in fidSourceHander when the result arrives.
					ProductTypeActivity.this.showDialog();
					Type type = new TypeToken<List<SourceUserVO>>() {
					}.getType();
					// The string handed to ServerHandler names the result method below, so the two
					// names must stay the same.
					ServerRequest<Object> request = new ServerRequest<Object>(
							ProductTypeActivity.this,InterfaceEnum.FIND_SOURCEUSER_BY_MAINTYPE,new ServerHandler("fidSourceHander",type) , type);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("ptid", data.types.get(key).getId());
					request.execute(params);
				}
			}
		});
	}
	
	/**
	 * An empty list shows a notice and stays on this screen; otherwise the source users open in
	 * SourceUserActivity.
	 */
	public void fidSourceHander(JsonResultModel<List<SourceUserVO>> result){
		this.closeDialog();
		if(result.getData().size() <= 0){
			showMessage("暂无此类型商家");
		}else{
			SourceUserData sud = new SourceUserData();
			sud.suvos = result.getData();
			switchActivity("SourceUserData", sud, SourceUserActivity.class);
		}
	}
}
