/*
 * Hosts the four main tabs and switches fragments with hide and show, so each fragment keeps its
 * state once added; the function tab is shown first. It also receives server replies through
 * handler methods whose names are passed as strings to ServerHandler, so a renamed handler must be
 * renamed in those strings too. The update methods keep the new value in a field until the reply
 * arrives and then write it into the cached LoginVO.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.function.FunctionFragment;
import com.example.dadawork.modules.self.SelfFragment;
import com.example.dadawork.modules.user.source.SourceUserActivity;
import com.example.dadawork.modules.user.source.SourceUserData;
import com.example.dadawork.modules.utils.BarButton;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.vxt.R;
import com.vellevan.user.vo.LoginVO;
import com.vellevan.user.vo.SourceUserVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screen after login: four tabs (conversations, contacts, functions, the user's own page)
 * above a bar of BarButtons.
 */
public class MainActivity extends BaseActivity<MainData> {

	private LinearLayout bars;
	/**
	 * Indexed like data.fragments: button i selects fragment i.
	 */
	private BarButton[] buttons;
	/** index of the tab shown, -1 before the first */
	private int currentTabIndex = -1;
	private String watermark;
	private String description;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// All four fragments are created up front and kept in data, so switchTab only has to add
		// or show them.
		data = new MainData();
		data.chatHistoryFragment = new ChatHistoryFragment();
		data.contactListFragment = new ContactlistFragment();
		data.functionFragment = new FunctionFragment();
		data.selfFragment = new SelfFragment();
		data.fragments = new Fragment[] { data.chatHistoryFragment,
				data.contactListFragment, data.functionFragment,
				data.selfFragment };

		bars = (LinearLayout) findViewById(R.id.bars);
		buttons = new BarButton[] {
				new BarButton(this, R.drawable.message_on, R.drawable.message_over, "消息"),
				new BarButton(this, R.drawable.contacts_on, R.drawable.contacts_over, "通讯录"),
				new BarButton(this, R.drawable.function_on, R.drawable.function_over, "功能"),
				new BarButton(this, R.drawable.self_on, R.drawable.self_over, "我") };
		for (int i = 0; i < buttons.length; i++) {
			// A final copy of the loop index, which the anonymous listener needs.
			final int index = i;
			bars.addView(buttons[i]);
			buttons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchTab(index);
				}
			});
		}
		// The function hub is the first page after login.
		switchTab(2);
	}

	/**
	 * Shows the fragment of one tab; a fragment is added the first time its tab is chosen and only
	 * hidden afterwards.
	 */
	private void switchTab(int index) {
		// Choosing the tab already shown does nothing, so the same fragment is not hidden and
		// shown again.
		if (index == currentTabIndex) {
			return;
		}
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		// Skipped on the first call, when currentTabIndex is -1 and no fragment is shown yet.
		if (currentTabIndex >= 0) {
			trx.hide(data.fragments[currentTabIndex]);
			buttons[currentTabIndex].changeSelect(false);
		}
		if (!data.fragments[index].isAdded()) {
			trx.add(R.id.fl_content, data.fragments[index]);
		}
		trx.show(data.fragments[index]).commit();
		buttons[index].changeSelect(true);
		// Set last, so the next call hides this tab's fragment and clears its button.
		currentTabIndex = index;
	}

	/**
	 * Named by string in FunctionFragment's requests (functions 11, 13, 14 with a list of source
	 * users; function 25, IS_NEED_MESSAGE, with a reply that is no list).
	 */
	@SuppressWarnings("unchecked")
	public void sourceUserHander(JsonResultModel<Object> result) {
		closeDialog();
		// A list reply opens SourceUserActivity with the users; any other reply only shows
		// result.getMsg().
		if (result.getData() instanceof List) {
			SourceUserData sud = new SourceUserData();
			sud.suvos = (List<SourceUserVO>) result.getData();
			switchActivity("SourceUserData", sud, SourceUserActivity.class);
		} else {
			showMessage(result.getMsg());
		}
	}

	/**
	 * 修改水印前缀
	 */
	public void updateWatermark(String watermark) {
		// Kept because updateWatermarkHander gets no value back and writes this field into the
		// cached login.
		this.watermark = watermark;
		showDialog();
		ServerRequest<Object> request = new ServerRequest<Object>(this, InterfaceEnum.UPDATE_WATERMARK,
				new ServerHandler("updateWatermarkHander", Object.class), Object.class);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("watermark", watermark);
		request.execute(map);
	}

	public void updateWatermarkHander(JsonResultModel<Object> result) {
		closeDialog();
		LoginVO loginVO = CacheUtile.getLoginVO(this);
		// The cached login is updated from the field and saved back, so later
		// CacheUtile.getLoginVO calls return the new prefix.
		loginVO.getUser().setWatermark(watermark);
		CacheUtile.saveLoginVO(this, loginVO);
		showMessage("修改水印成功！");
	}

	/**
	 * 修改商家签名
	 */
	public void updateDescription(String description) {
		// Kept for updateDescriptionHander, which writes it into the cached login.
		this.description = description;
		showDialog();
		ServerRequest<Object> request = new ServerRequest<Object>(this, InterfaceEnum.UPDATE_DESCRIPTION,
				new ServerHandler("updateDescriptionHander", Object.class), Object.class);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("description", description);
		request.execute(map);
	}

	public void updateDescriptionHander(JsonResultModel<Object> result) {
		closeDialog();
		LoginVO loginVO = CacheUtile.getLoginVO(this);
		// Saved back to the cache so later reads of the login return the new signature.
		loginVO.getUser().setDescription(description);
		CacheUtile.saveLoginVO(this, loginVO);
		showMessage("修改签名成功！");
	}

}
