/*
 * Renders each city as a row that reuses the bazaar item layout, showing its name, a fixed
 * placeholder text and a checkbox. The box is ticked only for the city whose id equals the stored
 * "cid". Rows are recycled through a Holder kept in the view tag.
 */
package com.example.dadawork.modules.city;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.easemob.chatuidemo.MyApplication;
import com.example.vxt.R;
import com.vellevan.platform.vo.CityVO;

public class CityAdapter extends BaseAdapter {

	final String TAG = getClass().getSimpleName();

	CityActivity context;

	public CityAdapter(CityActivity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Reads the activity's list on each call, so a null list shows no rows.
		return context.citys == null ? 0 : context.citys.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_bazaar, null);

			holder.txtContent = (TextView) convertView
					.findViewById(R.id.txtContent);
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.txtTitle);
			holder.selectedCity = (CheckBox) convertView.findViewById(R.id.citySelected);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		CityVO vo = context.citys.get(position);
		holder.txtContent.setText(Html.fromHtml("暂未提供数据！"));
		holder.txtTitle.setText(vo.getCityName());
		holder.selectedCity.setVisibility(View.VISIBLE);
		// Read for each row, so a new selection shows on the next redraw.
		String cid =((MyApplication)context.getApplicationContext()).getSharedObject("cid", "cid");
		// Both branches set the box because recycled rows keep the previous city's state.
		if(vo.getId().equals(cid)){
			holder.selectedCity.setChecked(true);
		}else{
			holder.selectedCity.setChecked(false);
		}

		return convertView;
	}

	class Holder {

		private TextView txtTitle;
		private TextView txtContent;
		private CheckBox selectedCity;

	}

}
