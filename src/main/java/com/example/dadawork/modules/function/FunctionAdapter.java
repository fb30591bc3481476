/*
 * Binds a list of FunctionVO entries to list rows, reusing each inflated row through a Holder kept
 * in the row's tag. Each row shows three things: an icon loaded asynchronously with display
 * options built once in the constructor, a name coloured by function code, and an HTML-rendered
 * description. Only rows whose function code is 41 show a checkbox, and its state is read from the
 * isWatermark preference file on every bind. The first row differs from the others only in which
 * of view1 and view2 is visible.
 */
package com.example.dadawork.modules.function;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dadawork.utils.StringUtils;
import com.example.vxt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.vellevan.user.vo.FunctionVO;

import java.util.List;

public class FunctionAdapter extends BaseAdapter {
	
	/**
	 * Caches the child views of one inflated row, so later binds of a recycled row skip
	 * findViewById.
	 */
	class Holder {
		private TextView txtFunName;
		private TextView txtFunRemark;
		private ImageView funIcon;
		private View view1;
		private View view2;
		private CheckBox cbSelect;
	}

	Context context;
	List<FunctionVO> data;
	final String TAG = getClass().getSimpleName();
	
	private DisplayImageOptions options; // DisplayImageOption是用于设置图片显示的类
	
	public FunctionAdapter(Context context, List<FunctionVO> data)
	{
		this.context = context;
		this.data = data;
		// Built once per adapter and shared by every row, so all icons use the same placeholder,
		// error image and memory and disk caching.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.icon_vxt)
		// 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.icon_vxt)
		// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.icon_vxt)
		// 设置图片加载或解码过程中发生错误显示的图片  
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT) 
		// 按整数倍缩小采样图片
		.resetViewBeforeLoading(false)
		// 设置图片在下载前是否重置，复位
		.cacheInMemory(true)
		// 设置图片是否缓存于内存中  
		.cacheOnDisc(true)
		// 设置图片是否缓存于SD卡中  
		.build(); // 创建配置过的DisplayImageOption对象
		
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing and getView is never asked
		// for a row.
		int count = 0;
		if(data != null)
			count = data.size();
		return count;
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
		
		Holder holder;
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// Holder stored in the tag. Otherwise the tag already holds the Holder built when that row
		// was first inflated.
		if(convertView == null)
		{
			holder = new Holder();
			convertView = View.inflate(context, R.layout.image_button, null);
			holder.txtFunName = (TextView) convertView.findViewById(R.id.funName);
			holder.txtFunRemark = (TextView) convertView.findViewById(R.id.funMiaoShu);
			holder.funIcon = (ImageView) convertView.findViewById(R.id.funIcon);
			holder.view1 = convertView.findViewById(R.id.view1);
			holder.view2 = convertView.findViewById(R.id.view2);
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		
		// Visibility is set on both branches because rows are recycled; setting it only for
		// position 0 would leave a reused row with the first row's layout.
		if(position == 0){
			holder.view1.setVisibility(View.GONE);
			holder.view2.setVisibility(View.VISIBLE);
		}else{
			holder.view1.setVisibility(View.VISIBLE);
			holder.view2.setVisibility(View.GONE);
		}
		FunctionVO vo = data.get(position);
		// The checkbox's visibility and checked state are reset on every bind for the same reason.
		// With no stored isWatermark value the box shows checked, a stored "true" also checks it,
		// and any other stored string unchecks it.
		if (vo.getFun()==41) {
			holder.cbSelect.setVisibility(View.VISIBLE);
			if (StringUtils.isEmpty(getSharedObject("isWatermark", "isWatermark"))) {
				holder.cbSelect.setChecked(true);
			}else {
				if (getSharedObject("isWatermark", "isWatermark").equals("true")) {
					holder.cbSelect.setChecked(true);
				}else {
					holder.cbSelect.setChecked(false);
				}
			}
		}else {
			holder.cbSelect.setVisibility(View.GONE);
		}
		// A null or bad icon URL shows the stub drawable set in the options above.
		ImageLoader.getInstance().displayImage(vo.getIcon(), holder.funIcon, options);
		// Codes 24 and 17 wrap the name in a red font tag and 11 in a blue one; all other codes
		// render the name's own HTML unchanged.
		if(vo.getFun()==24||vo.getFun()==17)
			holder.txtFunName.setText(Html.fromHtml("<font color=#ff0000>" + vo.getFunctionName() + "</font>"));
		else if(vo.getFun()==11)
			holder.txtFunName.setText(Html.fromHtml("<font color=#0066ff>" + vo.getFunctionName() + "</font>"));
		else
			holder.txtFunName.setText(Html.fromHtml(vo.getFunctionName()));
		holder.txtFunRemark.setText(Html.fromHtml(vo.getDescribe()));
		
		
		return convertView;
	}
	
	/**
	 * 根据key name 获取参数值
	 */
	public String getSharedObject(String key,String name) {
		// Reads from the preference file named by key and returns an empty string when the entry
		// is absent, which the caller above treats as unset.
		SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return sp.getString(name, "");
	}

}
