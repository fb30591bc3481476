/*
 * Lists the cities from cached base data. Picking one stores its id under "cid" and closes with
 * code 1, returning that city's bazaars as a BazaarData for BazaarActivity to show.
 */
package com.example.dadawork.modules.city;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.bazaar.BazaarData;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.vxt.R;
import com.vellevan.platform.vo.CityVO;

import java.util.List;

public class CityActivity extends BaseActivity<Object> {

	private CityAdapter adapter;
	private ListView lvCity;

	/**
	 * Public so that CityAdapter can read the rows it renders.
	 */
	public List<CityVO> citys;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);

		citys = CacheUtile.getBaseData(this).getCitys();

		adapter = new CityAdapter(this);
		lvCity = (ListView) findViewById(R.id.lvCity);
		lvCity.setAdapter(adapter);
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				BazaarData bazaarData = new BazaarData();
				bazaarData.bazaars = citys.get(position).getBazaars();
				// BazaarActivity and CityAdapter later read this saved id to pick and tick the
				// current city.
				CityActivity.this.getApp().savaSharedString("cid", "cid",
						citys.get(position).getId());
				closeActivity(1, "bazaarData", bazaarData);
			}
		});
	}

}
