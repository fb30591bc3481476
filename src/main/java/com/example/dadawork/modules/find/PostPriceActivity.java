/*
 * Lists the quotes carried in PostPriceData. Tapping one looks up the user who posted that quote
 * on the server and then opens that user's profile in SourceUserInfo. A progress dialog is open
 * from the tap until the reply reaches fidSourceUserHander, and that method is named by string in
 * the request's ServerHandler.
 */
package com.example.dadawork.modules.find;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.user.source.SourceUserInfo;
import com.example.dadawork.modules.user.source.SourceUserInfoData;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.vellevan.platform.vo.QuotedPriceVO;
import com.vellevan.user.vo.PlatformUserVO;

import java.util.HashMap;
import java.util.Map;

public class PostPriceActivity extends BaseActivity<PostPriceData> {
	private ListView lvPostPrice;
	private PostPriceAdapter ppa;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_post_price);
		// The extra is decoded only when the base class has not already supplied data.
		if (data == null) {
			data = new Gson().fromJson(getExtraString("PostPriceData"),
					PostPriceData.class);
		}
		lvPostPrice = (ListView) findViewById(R.id.lvPostPrice);
		ppa = new PostPriceAdapter(this);
		lvPostPrice.setAdapter(ppa);
		lvPostPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list position indexes data.qpvos directly, so rows must follow that list's
				// order.
				final QuotedPriceVO qpvo = data.qpvos.get(position);
				showDialog();
				ServerRequest<Object> request = new ServerRequest<Object>(PostPriceActivity.this,
						InterfaceEnum.USER_GET_BY_ID, new ServerHandler(
								"fidSourceUserHander", PlatformUserVO.class),
						Object.class);
				Map<String,Object> params=new HashMap<String, Object>();
				// The quote's quotedperson value is sent as the "fid" lookup key for
				// USER_GET_BY_ID.
				params.put("fid", qpvo.getQuotedperson());
				request.execute(params);
			}
		});

	}
	
	/**
	 * Closes the dialog opened on tap, wraps the returned user in SourceUserInfoData and opens
	 * SourceUserInfo with it under the "SourceUserInfoData" key.
	 */
	public void fidSourceUserHander(JsonResultModel<PlatformUserVO> result)
	{
		closeDialog();
		SourceUserInfoData suid=new SourceUserInfoData();
		suid.user=result.getData();
		this.switchActivity("SourceUserInfoData", suid, SourceUserInfo.class);
	}
}
