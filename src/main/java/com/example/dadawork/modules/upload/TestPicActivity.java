/*
 * Shows the device's album groups from AlbumHelper in a grid and opens the picture grid for the
 * group the user taps. Before the view is built, initData fills data.dataList from the helper and
 * decodes the add-picture bitmap into the static bimap. A tap copies the group's images into the
 * static dataList and passes switchType on through a PhotoData. The static instanse points to this
 * screen once setup is done.
 */
package com.example.dadawork.modules.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.dadawork.modules.BaseActivity;
import com.example.vxt.R;
import com.google.gson.Gson;

import java.util.List;

public class TestPicActivity extends BaseActivity<BucketData>{

	GridView gridView;
	ImageBucketAdapter adapter;

	public static final String EXTRA_IMAGE_LIST = "imagelist";
	public static Bitmap bimap;
	public static List<ImageItem> dataList;
	private AlbumHelper helper;
	public static TestPicActivity instanse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		helper = new AlbumHelper();
		helper.init(this.getApp());
		initData();
		initView();
		// Assigned only after initData and initView, so the static reference points to a screen
		// whose grid is ready.
		instanse = this;
	}

	private void initData() {
		// The BucketData extra is parsed only when BaseActivity has not already set data; dataList
		// is then replaced by the helper's groups in every case.
		if(data==null){
			data = new Gson().fromJson(getExtraString("BucketData"), BucketData.class);
		}
		data.dataList = helper.getImagesBucketList(false);
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_unfocused);
	}

	private void initView() {

		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(TestPicActivity.this,
				data.dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The next screen reads the tapped group's images from the static dataList;
				// PhotoData carries only switchType, and its count and drr keep their defaults.
				dataList= data.dataList.get(position).imageList;
				PhotoData pd =new PhotoData();
				pd.switchType=data.switchType;
				switchActivity("PhotoData", pd,ImageGridActivity.class);
			}
		});

	}


}
