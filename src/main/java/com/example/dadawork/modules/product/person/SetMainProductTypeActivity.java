/*
 * Lets the user pick which product types count as their main types and saves the choice to the
 * server. The rows come from data.types and are shown by SetMainProductTypeAdapter. The activity
 * keeps the chosen names in types, starting from the cached login info, and keeps each row's
 * checked state in the adapter's static isSelected map. On the button it turns the names into ids
 * and sends them. Only after the success dialog is confirmed does it write the new list into the
 * cached login info.
 */
package com.example.dadawork.modules.product.person;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.product.ProductTypeData;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.vellevan.platform.vo.ProductTypeVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SetMainProductTypeActivity extends BaseActivity<ProductTypeData> {

	private ListView lv;
	private SetMainProductTypeAdapter typeAdapter;

	private List<String> types;
	// 临时缓存已被选中的高频分类
	private List<ProductTypeVO> newMainTypesTemp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_mian_type);
		
		// init and the adapter both read data.types, so data must be filled before init; the
		// fallback parses the JSON passed in the ProductTypeData extra.
		if(data==null)
			data=new Gson().fromJson(getExtraString("ProductTypeData"),ProductTypeData.class);
		
		init();
	}

	private void init() {
		lv = (ListView) findViewById(R.id.lvFriendApply);
		Button btn = (Button) findViewById(R.id.btnSeach);
		typeAdapter = new SetMainProductTypeAdapter(this);
		lv.setAdapter(typeAdapter);
		// 用于存储 分类名字 比较方便
		types = new ArrayList<String>();
		// 从缓存的登录信息中取出MainProductType
		List<ProductTypeVO> list = CacheUtile.getLoginVO(this).getMainProductType();
		for (ProductTypeVO pt : list) {
			types.add(pt.getName());
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SetMainProductTypeAdapter.Holder vHollder = (SetMainProductTypeAdapter.Holder) view.getTag();
				vHollder.cBox.toggle();
				// The toggled state goes into the adapter's shared map because getView resets each
				// checkbox from it; without this a row scrolled back into view would show its old
				// state.
				SetMainProductTypeAdapter.isSelected.put(position,vHollder.cBox.isChecked());
				if (vHollder.cBox.isChecked()) {
					// 被选中
					types.add(vHollder.txtContent.getText().toString());
				} else {
					// 未被选中
					if (types.contains(vHollder.txtContent.getText().toString())) {
						// remove(Object) drops only the first equal name.
						types.remove(vHollder.txtContent.getText().toString());
					}
				}
			}
		});

		btn.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View view) {
				List<SimpleProductTypeVO> pt = new ArrayList<SimpleProductTypeVO>();
				newMainTypesTemp = new ArrayList<ProductTypeVO>();
				List<String> list = new ArrayList<String>();
				Iterator iter = data.types.entrySet().iterator();
				SimpleProductTypeVO value;
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					value = (SimpleProductTypeVO) entry.getValue();
					pt.add(value);
				}
				// Each chosen name is matched against the type names in data.types. The first type
				// with an equal name wins, and a name with no match is dropped, so list and
				// newMainTypesTemp stay the same length and order.
				for (String str : types) {
					for (SimpleProductTypeVO vo : pt) {
						if (vo.getName().equals(str)) {
							list.add(vo.getId());
							ProductTypeVO v = new ProductTypeVO();
							v.setId(vo.getId());
							v.setName(vo.getName());
							newMainTypesTemp.add(v);
							break;
						}
					}
				}
				if (list.size() > 0) {
					// The string given to ServerHandler is the name of the SetMainTypeHander
					// method below.
					ServerRequest<List<String>> request = new ServerRequest<List<String>>(
							view.getContext(),
							InterfaceEnum.ADD_USER_MAIN_PRODUCT_TYPE,
							new ServerHandler("SetMainTypeHander",Object.class),
							Object.class);
					request.execute(list);
				} else {
					show();
				}

			}
		});
	}

	/**
	 * Shows a success dialog; the cached main types are replaced only when its button is pressed,
	 * after which the activity closes.
	 */
	public void SetMainTypeHander(JsonResultModel<Object> result ){
		new AlertDialog.Builder(SetMainProductTypeActivity.this)
				.setTitle("温馨提示...").setIcon(R.drawable.ic_launcher)
				.setMessage("设置成功！！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						// 更新缓存中的高频分类
						CacheUtile
								.getLoginVO(getApplicationContext())
								.setMainProductType(
										newMainTypesTemp);
						SetMainProductTypeActivity.this.finish();
					}
				}).show();

	}

	// 如果一个也没选中
	public void show() {
		new AlertDialog.Builder(SetMainProductTypeActivity.this)
				.setTitle("温馨提示...").setIcon(R.drawable.ic_launcher)
				.setMessage("请选择类型！！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {

					}
				}).show();
	}
}
