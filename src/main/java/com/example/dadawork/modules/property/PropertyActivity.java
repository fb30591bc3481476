/*
 * Lets the user pick one value of a product property from a filterable, alphabetically indexed
 * list. The property comes as JSON in the "property" extra when no data exists yet. Each value
 * gets a one-letter header from the pinyin of its first character, and the values are sorted by
 * that header. The adapter, sidebar and text filter all share that sorted list, and a tap calls
 * closeActivity with 2, the key "property" and an object holding the property id and the chosen
 * value id.
 */
package com.example.dadawork.modules.property;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.widget.ProductTypePropSideBar;
import com.easemob.util.HanziToPinyin;
import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.utils.StringUtils;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.vellevan.platform.vo.PrdTypePropVO;
import com.vellevan.platform.vo.PrdTypePropValueVO;
import com.vellevan.platform.vo.ProductPropRelativeVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PropertyActivity extends BaseActivity<PropertyData> {

	private TextView txtTitle;

	private TextView txtText;
	private ListView lv;
	private propertyAdapter propertyAdapter;
	private ProductTypePropSideBar sidebar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property);
		if (data == null) {
			data = new PropertyData();
			data.propertyVo = new Gson().fromJson(getExtraString("property"),
					PrdTypePropVO.class);
		}
		init();
	}

	private void init() {
		txtTitle = ((TextView) findViewById(R.id.txtTitle));
		txtTitle.setText(data.propertyVo.getName());
		lv = (ListView) findViewById(R.id.lvFriendApply);
		sidebar = (ProductTypePropSideBar) findViewById(R.id.sidebar);
		sidebar.setListView(lv);
		
		// Headers must be set before sorting, since the comparator calls compareTo on each header.
		for (PrdTypePropValueVO ppv : data.propertyVo.getValues()) {
			setPropHearder(ppv);
		}
		// Sorts in place and stably; "#" orders before "A" to "Z", so non-letter entries come
		// first.
		Collections.sort(data.propertyVo.getValues(),
				new Comparator<PrdTypePropValueVO>() {
					@Override
					public int compare(PrdTypePropValueVO lhs,
							PrdTypePropValueVO rhs) {
						return lhs.getHeader().compareTo(rhs.getHeader());
					}
				});
		
		propertyAdapter = new propertyAdapter(this, PropertyActivity.this,
				R.layout.activity_property, data.propertyVo.getValues(),
				sidebar);
		lv.setAdapter(propertyAdapter);

		txtText = ((TextView) findViewById(R.id.txtDescription1));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ProductPropRelativeVO pprvo = new ProductPropRelativeVO();
				pprvo.setProp_id(data.propertyVo.getId());
				// Reads the adapter's current list, so after filtering the position still maps to
				// the tapped row.
				pprvo.setProp_value_id(propertyAdapter.dataList.get(position)
						.getId());
				closeActivity(2, "property", pprvo);
			}
		});
		txtText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = txtText.getText().toString().trim();
				// Case-insensitive substring match on the trimmed query, e.g. "re" keeps "Red" and
				// "Green"; a blank query restores the full list.
				if (text.length() > 0) {
					data.temp = new ArrayList<PrdTypePropValueVO>();
					for (PrdTypePropValueVO pvo : data.propertyVo.getValues()) {
						if (pvo.getText().toLowerCase()
								.indexOf(text.toLowerCase()) != -1) {
							data.temp.add(pvo);
						}
					}
					propertyAdapter.dataList = data.temp;
					propertyAdapter.notifyDataSetChanged();
				} else {
					propertyAdapter.dataList = data.propertyVo.getValues();
					propertyAdapter.notifyDataSetChanged();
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
	}

	/**
	 * Derives the index header: the uppercase first pinyin letter of the text's first character,
	 * e.g. "红色" gives "H"; null or blank text, a leading digit, a letter outside a–z or any
	 * exception gives "#".
	 */
	protected void setPropHearder(PrdTypePropValueVO pptvo) {

		String spell = null;
		try {
			if(!TextUtils.isEmpty(pptvo.getText())){
				spell = pptvo.getText().trim();
			}
			if (StringUtils.isEmpty(spell) || Character.isDigit(spell.charAt(0))) {
				pptvo.setHeader("#");
			} else {
				// 获取首字的拼音
				ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(
						spell.substring(0, 1));
				// An empty token list or empty target throws here and falls to the catch, yielding
				// "#".
				String target = tokens.get(0).target;
				pptvo.setHeader(target.substring(0, 1).toUpperCase());
				char header = pptvo.getHeader().toLowerCase().charAt(0);// 获取第一个字符
				if (header < 'a' || header > 'z') {
					pptvo.setHeader("#");
				}
			}
		} catch (Exception e) {
			pptvo.setHeader("#");
			System.out.println(e.getMessage());
		}

	}

}
