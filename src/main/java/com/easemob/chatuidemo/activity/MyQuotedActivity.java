/*
 * Shows the current user's quoted prices in a pull-to-refresh list and lets the user withdraw a
 * quote. onCreate builds the list and restores data from a JSON extra if needed, then loadProduct
 * sends the quote request, gated by the list's mHeadState. findProductHander replaces data.pvos
 * and posts LOAD_DATA_FINISH to mHandler, which redraws the adapter and ends the list's loading
 * states. A withdrawal goes from a confirm dialog to deleteQuoted, which keeps the quote in
 * currentVO until deleteFindProductHander removes it from data.pvos. Each ServerHandler is given a
 * method name that matches a callback in this class.
 */
package com.easemob.chatuidemo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dadawork.modules.find.FindProductInfoActivity;
import com.example.dadawork.modules.find.FindProductInfoData;
import com.example.dadawork.modules.find.MyQuotedAdapter;
import com.example.dadawork.modules.find.MyQuotedData;
import com.example.dadawork.modules.utils.CustomListView;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellevan.platform.vo.QuotedPriceVO;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyQuotedActivity extends com.example.dadawork.modules.BaseActivity<MyQuotedData> {
	private CustomListView productList;//产品列表
	private MyQuotedAdapter adapter;
	/**
	 * Message code for mHandler. REFRESH_DATA_FINISH (11) is also the mHeadState value that makes
	 * loadProduct skip its request.
	 */
	private static final int LOAD_DATA_FINISH = 10;//加载完成
	private static final int REFRESH_DATA_FINISH = 11;//刷新完成
	private TextView txtTitle;
	public QuotedPriceVO currentVO;
	public Handler handler;
	public int loaedCount = 0;
	/**
	 * Built during construction, so it is bound to the main looper, and adapter and list updates
	 * posted from reply callbacks run there.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH: {	// 加载数据
				if(adapter != null)
				adapter.notifyDataSetChanged();
				productList.onLoadMoreComplete();
				productList.onRefreshComplete();
			}
			break;
			case REFRESH_DATA_FINISH: {	// 重新加载数据
				if(adapter != null)
				adapter.notifyDataSetChanged();
				productList.onRefreshComplete();
			}
			break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_quoted);
		
		handler = new Handler();
		// The list is built in code and added to listLayout, so the layout supplies only the
		// container.
		productList = new CustomListView(this);
		productList.setDivider(null);
		productList.setDividerHeight(dip2px(3));
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		// data.pvos must be non-null after this point, because findProductHander and
		// deleteFindProductHander both change it in place.
		if (data == null) {
			data = new Gson().fromJson(this.getExtraString("MyQuotedData"), MyQuotedData.class);
		}
		txtTitle.setText("我报过价的产品");
		LinearLayout ll = (LinearLayout) findViewById(R.id.listLayout);
		ll.addView(productList);
		adapter = new MyQuotedAdapter(this);
		productList.setAdapter(adapter);
		// The first load runs here, before any list listener is attached.
		loadData();
		productList.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// 列表头部状态：点击加载
				productList.mHeadState=100;	
			}
		});		
		productList.setOnRefreshListener(new CustomListView.OnRefreshListener() {	// 刷新数据
			@Override
			public void onRefresh() {
				// 列表头部状态：重新加载
				productList.mHeadState=0;
				loadData();
			}
		});
	}
	/**
	 * onCreate and refresh both reach the gated request in loadProduct through this method.
	 */
	public void loadData() {
		
		loadProduct();
		
	}	
    /**
     * Copies the id, plus the description and code from getFpp(), into a FindProductInfoData and
     * opens FindProductInfoActivity with it. getFpp() must be non-null.
     */
    public void switchProductInfo(QuotedPriceVO productVO) {
    	FindProductInfoData pid = new FindProductInfoData();
    	pid.productId = productVO.getProductid();
        pid.description = productVO.getFpp().getDescription();
        pid.code = productVO.getFpp().getCode();
        switchActivity("FindProductInfoData", pid, FindProductInfoActivity.class);
	}
    /**
     * Only the positive button reaches deleteQuoted. The negative button just closes the dialog.
     */
    public void switchQuotedDelete(final QuotedPriceVO productVO) {
        
        new AlertDialog.Builder(this).setTitle("温馨提示...").setIcon(R.drawable.ic_launcher)
        .setMessage("是否撤销报价？")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
            
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                deleteQuoted(productVO);
            }  
        })  
         
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
             
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
            }  
        })  
        .show();  
    }
    /**
     * The quote is kept in currentVO because the reply callback receives only the server result. A
     * second withdrawal before the first reply arrives replaces it.
     */
    private void deleteQuoted(QuotedPriceVO productVO) {
		showDialog();
		currentVO = productVO;
		ServerRequest<Object> serverRequest = new ServerRequest<Object>(this, InterfaceEnum.DELETE_QUOTEDPRICE_BY_ID, new ServerHandler("deleteFindProductHander", Object.class), Object.class);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Id", productVO.getId());
		serverRequest.execute(params);
	}
	/**
	 * Removes the quote saved by deleteQuoted, redraws the list and closes the wait dialog that
	 * deleteQuoted opened.
	 */
	public void deleteFindProductHander(JsonResultModel<Object> result) {
		data.pvos.remove(currentVO);
		adapter.notifyDataSetChanged();
		showMessage("撤销成功");
		closeDialog();
	}

@Override
protected void onResume() {
	super.onResume();
}
	/**
	 * At 0 after a refresh, this sends the request and sets 11. Any further call does nothing
	 * until mHeadState is reset.
	 */
	public void loadProduct() {
		// 列表头部状态：正在刷新
		if(productList.mHeadState != REFRESH_DATA_FINISH)
		{
			// The TypeToken keeps the generic List<QuotedPriceVO> type so the reply can be parsed
			// into typed elements. The same type goes to both the handler and the request.
			Type type = new TypeToken<List<QuotedPriceVO>>(){}.getType();
			ServerRequest<Object> serverRequest = new ServerRequest<Object>(this, InterfaceEnum.GET_QUOTEDPRICE_BY_PERSONID,
				    new ServerHandler("findProductHander", type),type);
			serverRequest.execute();
			// Set after execute; a refresh resets it from REFRESH_DATA_FINISH, so it sends the request
			// again.
			productList.mHeadState=REFRESH_DATA_FINISH;
		}
		
	}
	/**
	 * result.getData() must be non-null, or the loop throws. The rows are copied before the
	 * message is posted, so the adapter already sees the new list when mHandler runs.
	 */
	public void findProductHander(JsonResultModel<List<QuotedPriceVO>> result) {
		// Each load brings the whole list, so it replaces the rows already shown.
		data.pvos.clear();
		for (QuotedPriceVO productVO : result.getData()) {
			data.pvos.add(productVO);
		}
		// Posted as LOAD_DATA_FINISH, which ends both load-more and refresh on the list.
		Message loadMsg = mHandler.obtainMessage(LOAD_DATA_FINISH, result.getData());
		mHandler.sendMessage(loadMsg);
	}

}
