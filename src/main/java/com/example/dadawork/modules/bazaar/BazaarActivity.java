/*
 * Shows a city's bazaars in a list and reacts to a tap by the switch type: it either fetches that
 * bazaar's source users and opens SourceUserActivity, or closes and returns the chosen bazaar. The
 * list starts from an intent extra if one is given. It is then replaced from cached base data,
 * using the stored city id or, if none is stored, the logged-in user's city id. Tapping the city
 * control opens CityActivity, and its result swaps in the newly chosen city's bazaars.
 */
package com.example.dadawork.modules.bazaar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.city.CityActivity;
import com.example.dadawork.modules.user.source.SourceUserActivity;
import com.example.dadawork.modules.user.source.SourceUserData;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.dadawork.utils.StringUtils;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellevan.user.vo.SourceUserVO;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BazaarActivity extends BaseActivity<BazaarData>{

	private ListView lvBazaar;
	private BazaarAdapter adapter;
	
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bazaar);
		// 1显示专区
		if(data == null){
			String json  =getExtraString("BazaarData");
			if(!StringUtils.isEmpty(json)){
				data = new Gson().fromJson(getExtraString("BazaarData"),BazaarData.class);
			}else{
				data = new BazaarData();
			}
			// 获取专区城市id
			String cid = getApp().getSharedObject("cid", "cid");
			if(!StringUtils.isEmpty(cid)){
				data.bazaars = CacheUtile.getBazaarByCid(this,cid);
			}else{
				// No city has been stored yet, so the login record's city id is used.
				data.bazaars = CacheUtile.getBazaarByCid(this,CacheUtile.getLoginVO(this).getUser().getCid());
			}
		}
		
		
		
		adapter = new BazaarAdapter(this);
		lvBazaar = (ListView) findViewById(R.id.lvBazaar);
		lvBazaar.setAdapter(adapter);
		lvBazaar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				if(data.switchType == 1){
					BazaarActivity.this.showDialog();
					Type type = new TypeToken<List<SourceUserVO>>(){}.getType();
					ServerRequest<List<SourceUserVO>> r = new ServerRequest<List<SourceUserVO>>(
							BazaarActivity.this,InterfaceEnum.FIND_SOURCE_USER_BY_BID,new ServerHandler("sourceUserHander",type),type);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("bid",data.bazaars.get(position).getId());
					r.execute(map);
				}else if(data.switchType == 2){
					// Mode 2 returns the tapped bazaar to the caller under the key "bazaar" with
					// code 3.
					closeActivity(3,"bazaar",data.bazaars.get(position));
				}
				
			}
		});
	};
	
	/**
	 * Dismisses the dialog opened on tap, wraps the returned list in SourceUserData and opens the
	 * user list.
	 */
	public void sourceUserHander(JsonResultModel<List<SourceUserVO>> result){
		closeDialog();
		SourceUserData sud = new SourceUserData();
		sud.suvos = result.getData();
		switchActivity("SourceUserData",sud, SourceUserActivity.class);
	}
	
	public void cityClick(View view){
		Intent intent = new Intent(this, CityActivity.class);
        // CityActivity closes with 1 and the key bazaarData, which onActivityResult reads.
        startActivityForResult(intent, 1);
	}
	
	/**
	 * A result with a non-empty "bazaarData" value (the chosen city's bazaars) replaces the list;
	 * switchType stays as the caller set it.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String bazaarData = getCloseValue(requestCode, "bazaarData", data);
		if(!StringUtils.isEmpty(bazaarData)){
			// this.data is needed because the Intent parameter shadows the field.
			this.data.bazaars = new Gson().fromJson(bazaarData,BazaarData.class).bazaars;
			adapter.notifyDataSetChanged();
		}
	};
	
	
	
}
