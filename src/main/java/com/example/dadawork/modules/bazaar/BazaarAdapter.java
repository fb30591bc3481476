package com.example.dadawork.modules.bazaar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.vxt.R;
import com.vellevan.platform.vo.BazaarVO;

/**
 * Rows read context.data.bazaars on every call, because BazaarActivity replaces data.bazaars after
 * a city change and only notifies.
 */
public class BazaarAdapter extends BaseAdapter {

	BazaarActivity context;

	public BazaarAdapter(BazaarActivity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// no bazaars for the city (or no city) shows as an empty list
		return context.data.bazaars == null ? 0 : context.data.bazaars.size();
	}

	@Override
	public Object getItem(int position) {
		// No item is handed out, so row taps have to read data.bazaars by position.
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
			// citySelected stays hidden here; only CityAdapter shows it
			convertView = View.inflate(context, R.layout.item_bazaar, null);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			// the second line is CityAdapter's; a market has nothing to fill it with
			convertView.findViewById(R.id.txtContent).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// getCount returns 0 for a null list, so rows are only asked for while a list is set.
		BazaarVO vo = context.data.bazaars.get(position);
		holder.txtTitle.setText(vo.getName());
		return convertView;
	}

	class Holder {
		private TextView txtTitle;
	}
}
