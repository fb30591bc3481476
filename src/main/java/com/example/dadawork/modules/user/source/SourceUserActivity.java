/*
 * Shows a searchable list of source users kept in the shared SourceUserData, building that data
 * from a JSON extra when none is set yet. SourceUserAdapter reads data.suvos on every redraw, so
 * the text watcher filters by swapping that list and calling notifyDataSetChanged. Tapping a row
 * opens ProductActivity for that user's id. Tapping an avatar in the adapter calls
 * switchSourceInfo, whose server reply is routed to fidSourceUserHander, which opens
 * SourceUserInfo.
 */
package com.example.dadawork.modules.user.source;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.product.ProductActivity;
import com.example.dadawork.modules.product.ProductData;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.dadawork.utils.StringUtils;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.vellevan.user.vo.PlatformUserVO;
import com.vellevan.user.vo.SourceUserVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SourceUserActivity extends BaseActivity<SourceUserData> {
	private ListView lvSourceUser;

	private SourceUserAdapter suaAdapter;
	private EditText txtText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sourceuser);
		txtText = (EditText) findViewById(R.id.txtText);
		// Only when data is still null is it built: parsed from the "SourceUserData" extra, or
		// created with both lists null when the extra is empty.
		if (data == null) {
			String value = getExtraString("SourceUserData");
			if (!StringUtils.isEmpty(value)) {
				data = new Gson().fromJson(value, SourceUserData.class);
			} else {
				data = new SourceUserData();
			}
		}
		lvSourceUser = (ListView) findViewById(R.id.lvSourceUser);
		// The adapter is created only after data exists, because getCount and getView read
		// context.data.suvos directly.
		suaAdapter = new SourceUserAdapter(this);
		lvSourceUser.setAdapter(suaAdapter);
		lvSourceUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the current, possibly filtered, suvos list, so a tap picks
				// the user shown in that row.
				seachFriend(data.suvos.get(position).getId());
			}
		});
		txtText.addTextChangedListener(new TextWatcher() {
			// Filters by stall name or description; the full list is kept in temp and restored when the text is cleared
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = txtText.getText().toString().trim().toLowerCase();
				if (text.length() > 0) {
					// The snapshot is taken once, on the first non-empty text, and later
					// keystrokes filter from it, so widening a query (for example "ab" back to
					// "a") still searches the full list.
					if (data.temp == null) {
						data.temp = new ArrayList<SourceUserVO>();
						if (data.suvos != null) {
							data.temp.addAll(data.suvos);
						}
					}
					// A new list is built on each keystroke instead of filtering the previous
					// result.
					data.suvos = new ArrayList<SourceUserVO>();
					for (SourceUserVO svo : data.temp) {
						// Matching is a case-insensitive substring test; a missing stall name or
						// description does not match.
						if ((svo.getStall_name() != null && svo.getStall_name().toLowerCase().indexOf(text) != -1)
								|| (svo.getDescription() != null && svo.getDescription().toLowerCase().indexOf(text) != -1)) {
							data.suvos.add(svo);
						}
					}
					suaAdapter.notifyDataSetChanged();
				} else if (data.temp != null) {
					data.suvos = new ArrayList<SourceUserVO>();
					data.suvos.addAll(data.temp);
					suaAdapter.notifyDataSetChanged();
					data.temp = null;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void switchSourceInfo(final SourceUserVO vo) {
		// The dialog stays up until fidSourceUserHander closes it.
		showDialog();
		ServerRequest<Object> request = new ServerRequest<Object>(this, InterfaceEnum.USER_GET_BY_ID,
				new ServerHandler("fidSourceUserHander", PlatformUserVO.class), Object.class);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fid", vo.getId());
		request.execute(params);
	}

	/**
	 * The returned user is passed on as is and handed to SourceUserInfo under the key
	 * "SourceUserInfoData".
	 */
	public void fidSourceUserHander(JsonResultModel<PlatformUserVO> result) {
		closeDialog();
		SourceUserInfoData suid = new SourceUserInfoData();
		suid.user = result.getData();
		switchActivity("SourceUserInfoData", suid, SourceUserInfo.class);
	}

	/**
	 * No server call is made here; the user id is wrapped in ProductData and sent to
	 * ProductActivity as a JSON extra named "ProductData".
	 */
	public void seachFriend(String sid) {
		ProductData productData = new ProductData(1, sid);
		Intent it = new Intent(this, ProductActivity.class);
		it.putExtra("ProductData", new Gson().toJson(productData));
		this.startActivity(it);
	}

	/**
	 * Builds the same SourceUserInfoData and opens the same screen as fidSourceUserHander.
	 */
	public void seachFriendHander(JsonResultModel<PlatformUserVO> result) {
		closeDialog();
		SourceUserInfoData suid = new SourceUserInfoData();
		suid.user = result.getData();
		switchActivity("SourceUserInfoData", suid, SourceUserInfo.class);
	}
}
