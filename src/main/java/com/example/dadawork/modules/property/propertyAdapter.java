package com.example.dadawork.modules.property;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chatuidemo.widget.ProductTypePropSideBar;
import com.example.vxt.R;
import com.vellevan.platform.vo.PrdTypePropValueVO;

import java.util.List;

/**
 * The values of one property, sorted by their header letter; the letter is shown above the first
 * value of each letter group. dataList is swapped by PropertyActivity's filter, then notified;
 * getItem gives the value, which ProductTypePropSideBar reads.
 */
public class propertyAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Package-visible so PropertyActivity's filter can swap the list before notifying.
	 */
	List<PrdTypePropValueVO> dataList;

	/**
	 * Only context and dataList are kept: the rows are always label_product_property
	 * (PropertyActivity passes its own screen layout as resource), and the side bar reads the
	 * list through the ListView.
	 */
	public propertyAdapter(Context context, PropertyActivity activity,
			int resource, List<PrdTypePropValueVO> dataList,
			ProductTypePropSideBar sidebar) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public PrdTypePropValueVO getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.label_product_property, null);
			holder.header = (TextView) convertView.findViewById(R.id.header);
			holder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
			convertView.setTag(holder);
		} else {
			// Recycled rows keep the last row's header visibility, so both branches below set it.
			holder = (Holder) convertView.getTag();
		}
		PrdTypePropValueVO vo = dataList.get(position);
		// The letter shows on row 0 and on each row whose non-null header differs from the row
		// above. Headers A, A, B show it on rows 0 and 2. A null header after row 0 shows no
		// letter.
		String header = vo.getHeader();
		// 每组字母的第一项显示字母
		if (position == 0 || header != null
				&& !header.equals(dataList.get(position - 1).getHeader())) {
			holder.header.setVisibility(View.VISIBLE);
			holder.header.setText(header);
		} else {
			holder.header.setVisibility(View.GONE);
		}
		holder.txtContent.setText(vo.getText());
		return convertView;
	}

	class Holder {
		private TextView header;
		private TextView txtContent;
	}
}
