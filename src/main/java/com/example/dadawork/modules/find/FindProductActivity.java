/*
 * Shows a pull-to-refresh list of picture-based find-product requests, and data.switchType picks
 * the source: type 0 fetches the user's own requests in one call, type 1 pages through a search,
 * and type 3 fetches one product by the id passed in the extras. loadData sends a request through
 * loadProduct and then advances data.page. Each request names a handler method of this class as a
 * string, and that handler appends to data.pvos, which the adapter reads directly. The handlers
 * then post LOAD_DATA_FINISH to mHandler, which refreshes the adapter and ends the list's loading
 * header and footer. Row buttons call back into switchPostPrice, switchProductDelete and
 * switchProductInfo, which open dialogs, send requests or start other activities.
 */
package com.example.dadawork.modules.find;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.MyQuotedActivity;
import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.user.source.SourceUserInfo;
import com.example.dadawork.modules.user.source.SourceUserInfoData;
import com.example.dadawork.modules.utils.CustomListView;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.dadawork.utils.StringUtils;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellevan.platform.vo.FindProductByPicVO;
import com.vellevan.platform.vo.ProductVO;
import com.vellevan.platform.vo.QuotedPriceVO;
import com.vellevan.user.vo.PlatformUserVO;
import com.vellevan.vo.DataResultVO;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindProductActivity extends BaseActivity<FindProductData> {

    private TextView txtTitle;

    private CustomListView productList;
    private FindProductAdapter adapter;
    /**
     * Product id read from the launching intent; only the type 3 branch of loadProduct sends it,
     * under the key productId.
     */
    private String FindProductId;

    /**
     * Last product handed to switchPostPrice or deleteFindProduct; deleteFindProductHander removes
     * this object from data.pvos because the server result does not identify the row.
     */
    public FindProductByPicVO currentVO;

    /**
     * 数据加载完成
     */
    private static final int LOAD_DATA_FINISH = 10;
    /**
     * 数据刷新完成
     */
    private static final int REFRESH_DATA_FINISH = 11;

    public int loaedCount = 0;


    public Handler handler;

    private Button btnSeach;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_chanpin);

        handler = new Handler();
        productList = new CustomListView(this);
        productList.setDivider(null);
        productList.setDividerHeight(dip2px(3));

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        btnSeach = (Button) findViewById(R.id.btnSeach);

        FindProductId = getExtraString("FindProductId");
        // data may already be filled by BaseActivity; only when it is null is it rebuilt from the
        // JSON in the FindProductData extra.
        if (data == null) {
            data = new Gson().fromJson(getExtraString("FindProductData"), FindProductData.class);
        }
        // Types 1 and 3 get the first title and keep btnSeach; every other type gets the second
        // title and hides btnSeach.
        if (data.switchType == 1 || data.switchType == 3) {
            txtTitle.setText("大家都在找");
        }else {
            txtTitle.setText("我找过的货");
            btnSeach.setVisibility(View.GONE);
        }


        // The list is built in code rather than inflated, so it only appears once added to
        // listLayout. The adapter is attached before loadData so the handlers'
        // notifyDataSetChanged calls reach it.
        LinearLayout ll = (LinearLayout) findViewById(R.id.listLayout);
        ll.addView(productList);
        adapter = new FindProductAdapter(this);
        productList.setAdapter(adapter);
        //加载网络数据


        loadData();

        productList.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // For type 2, loadData only advances data.page, since loadProduct has no branch
                // for it. For type 0, repeated load-more sends nothing until a refresh resets the
                // head state. Any other type, such as 3, sets head state 100 instead of loading.
                if (data.switchType == 0
                        || data.switchType == 2 || data.switchType == 1) {
                    loadData();
                }else {
                    productList.mHeadState=100;
                }
            }
        });
        //下拉刷新
        productList.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            public void onRefresh() {
                // A refresh starts again from the first page; head state 0 lets type 0 load again.
                data.page = 0;
                data.pvos.clear();
                adapter.notifyDataSetChanged();
                productList.mHeadState = 0;
                loadData();
            }
        });

        //点击查看详情
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //查看供货商
                if (data.switchType == 0) {

                    // Item positions are offset by one from data.pvos, so position 1 maps to index
                    // 0.
                    FindProductByPicVO pvo = data.pvos.get(position - 1);
                    //获取所有报这个产品的商家列表

                    Type type = new TypeToken<List<QuotedPriceVO>>() {
                    }.getType();
                    // The response is parsed as a list of QuotedPriceVO and handed to
                    // fidPostPriceHander.
                    ServerRequest<Object> request = new ServerRequest<Object>(FindProductActivity.this, InterfaceEnum.FIND_QUOTED_BY_PRODUCTID,
                            new ServerHandler("fidPostPriceHander", type), type);
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("productId", pvo.getId());
                    request.execute(params);
                }
            }

        });
        //查看我报的产品
        btnSeach.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FindProductData fpd = new FindProductData();
                switchActivity("MyQuotedData", fpd, MyQuotedActivity.class);
            }
        });

    }

    /**
     * The string given to ServerHandler names this method, so a rename must change both. It
     * expects a non-null list and opens PostPriceActivity only when at least one quote came back.
     */
    public void fidPostPriceHander(JsonResultModel<List<QuotedPriceVO>> result) {
        if (result.getData().size() > 0) {

            PostPriceData ppd = new PostPriceData();
            ppd.qpvos = result.getData();
            switchActivity("PostPriceData", ppd, PostPriceActivity.class);
        } else {
            showMessage("当前产品还没有出价纪录哦！");
        }
    }

    //查看我报过的货
    public void myFind(View view) {
        MyQuotedData fpd = new MyQuotedData();
        switchActivity("MyQuotedData", fpd, MyQuotedActivity.class);
    }


    //加载数据
    public void loadData() {
        // loadProduct reads data.page before the increment, so the first call asks for page 0 and
        // leaves page at 1. A refresh sets it back to 0 before calling here.
        loadProduct();
        data.page++;
    }

    /**
     * 查看个人详细资料Activity
     */
    public void findSourceUser(ProductVO pvo) {
        // The progress dialog opened here is closed in fidSourceUserHander once the user record
        // arrives.
        showDialog();
        //获取个人详细信息
        ServerRequest<Object> request = new ServerRequest<Object>(this, InterfaceEnum.USER_GET_BY_ID, new ServerHandler("fidSourceUserHander", PlatformUserVO.class), Object.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("fid", pvo.getHolder());
        request.execute(params);
    }

    /**
     * 显示产品详情Activity
     *
     * @param productVO
     */
    public void switchProductInfo(FindProductByPicVO productVO) {
        // Only id, description, code and upload person are passed on to the detail screen.
        FindProductInfoData pid = new FindProductInfoData();
        pid.productId = productVO.getId();
        pid.description = productVO.getDescription();
        pid.code = productVO.getCode();
        pid.uploadperson = productVO.getUploadperson();
        switchActivity("FindProductInfoData", pid, FindProductInfoActivity.class);

    }

    //报价。
    public void switchPostPrice(final FindProductByPicVO productVO) {

        // The dialog's button uses the captured productVO, so currentVO only records which product
        // was last offered.
        currentVO = productVO;
        // The field asks for the soft keyboard as soon as it is built, before the dialog is shown.
        final EditText inputServer = new EditText(this);
        inputServer.setText("");
        //弹出软键盘
        inputServer.setFocusable(true);
        inputServer.setFocusableInTouchMode(true);
        inputServer.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) inputServer.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(inputServer, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入您的报价").setIcon(
                R.drawable.ic_launcher).setView(inputServer)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                myPrice = inputServer.getText().toString();
                // Double.valueOf is reached only after isNumeric accepts the text; otherwise a
                // message is shown and nothing is sent.
                if (StringUtils.isNumeric(myPrice)) {
                    //提交
                    ServerRequest<QuotedPriceVO> request = new ServerRequest<QuotedPriceVO>(
                            FindProductActivity.this, InterfaceEnum.ADD_QUOTEDPRICE, new ServerHandler(
                            "postPriceHander", Object.class),
                            Object.class);
                    QuotedPriceVO qpvo = new QuotedPriceVO();
                    qpvo.setProductid(productVO.getId());
                    qpvo.setQuotedprice(Double.valueOf(myPrice));
                    request.execute(qpvo);

                } else {
                    showMessage("请输入数字!");
                }
            }
        });
        builder.show();
    }

    private String myPrice;

    /**
     * Shows the success message whatever the result holds.
     */
    public void postPriceHander(JsonResultModel<Object> result) {
        showMessage("您已出价成功，请等待订单的到来吧!");
    }

    public void switchProductDelete(final FindProductByPicVO productVO) {

        // Only the positive button leads to deleteFindProduct; the negative listener does nothing,
        // so the dialog just closes.
        new AlertDialog.Builder(this)
                .setTitle("温馨提示...")
                .setIcon(R.drawable.ic_launcher)
                .setMessage("是否删除这一条找货需求？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteFindProduct(productVO);
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
    }

    //删除
    private void deleteFindProduct(final FindProductByPicVO productVO) {
        // The dialog opened here is closed by deleteFindProductHander.
        showDialog();
        currentVO = productVO;
        ServerRequest<Object> request = new ServerRequest<Object>(this, InterfaceEnum.DELETE_PICPRODUCT_BY_ID, new ServerHandler("deleteFindProductHander",
                Object.class), Object.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Id", productVO.getId());
        request.execute(params);
    }

    public void deleteFindProductHander(JsonResultModel<Object> result) {
        // Relies on currentVO still holding the product whose delete just returned; remove matches
        // it against the rows in data.pvos.
        data.pvos.remove(currentVO);
        adapter.notifyDataSetChanged();
        showMessage("删除成功");
        closeDialog();
    }

    /**
     * 收藏产品
     *
     * @param productVO
     */
    public void switchProductCollect(ProductVO productVO) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取用户信息的handler
     *
     * @param result
     */
    public void fidSourceUserHander(JsonResultModel<PlatformUserVO> result) {
        // The dialog from findSourceUser is closed before the returned user is passed to
        // SourceUserInfo.
        closeDialog();
        SourceUserInfoData suid = new SourceUserInfoData();
        suid.user = result.getData();
        switchActivity("SourceUserInfoData", suid, SourceUserInfo.class);
    }

    /**
     * 发送请求获取最新发布的产品信息
     */
    public void loadProduct() {

        //获取我求的货
        if (data.switchType == 0) {
            // Type 0 loads the user's whole list in one request; the head state REFRESH_DATA_FINISH
            // marks it as already requested so load-more does not add the same rows twice.
            if (productList.mHeadState != REFRESH_DATA_FINISH) {
                // Type 0 sends no parameters and receives the whole list at once rather than a
                // page.
                Type type = new TypeToken<List<FindProductByPicVO>>() {
                }.getType();
                ServerRequest<Object> request = new ServerRequest<Object>(this, InterfaceEnum.GET_PICPRODUCT_BY_PERDSONID, new ServerHandler("findProductHander",
                        type), type);
                request.execute(null);
                productList.mHeadState = REFRESH_DATA_FINISH;
            }
        } else if (data.switchType == 1) {
            //找货
            Type type = new TypeToken<DataResultVO<FindProductByPicVO>>() {
            }.getType();
            ServerRequest<Object> request = new ServerRequest<Object>(this, InterfaceEnum.FIND_PICPRODUCT_BY_PROP, new ServerHandler("seachUserHander",
                    type), type);
            // The page index is written into the search input's pager before the whole input is
            // sent; after the first load, the next load-more sends page 1.
            data.data.getPager().setPageIndex(data.page);
            request.execute(data.data);
            // Type 1 also sets this head state, but only the type 0 branch checks it, so it does
            // not stop type 1 paging.
            productList.mHeadState = REFRESH_DATA_FINISH;
        } else if (data.switchType == 3) {
            //按产品ID获取找货信息
            Type type = new TypeToken<FindProductByPicVO>() {
            }.getType();
            // Type 3 gets back a single product rather than a list.
            ServerRequest<Object> request = new ServerRequest<Object>(this, InterfaceEnum.GET_PICPRODUCT_BY_ID, new ServerHandler("findProductByIdHander",
                    type), type);
            Map<String, String> map = new HashMap<String, String>();
            map.put("productId", FindProductId);
            request.execute(map);
            productList.mHeadState = REFRESH_DATA_FINISH;
        }
    }

    public void seachUserHander(JsonResultModel<DataResultVO<FindProductByPicVO>> result) {
        // Rows are appended; a refresh clears the list first and reloads from the first page.
        for (FindProductByPicVO productVO : result.getData().getRows()) {
            data.pvos.add(productVO);
        }
        // The list update runs from mHandler's queue; handleMessage looks only at msg.what.
        Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH, result.getData().getRows());
        mHandler.sendMessage(msg);
    }

    public void findProductHander(JsonResultModel<List<FindProductByPicVO>> result) {
        // The full list from one response is appended; loadProduct sends type 0 only once per
        // refresh.
        for (FindProductByPicVO productVO : result.getData()) {
            data.pvos.add(productVO);
        }
        Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH, result.getData());
        mHandler.sendMessage(msg);
    }

    public void findProductByIdHander(JsonResultModel<FindProductByPicVO> result) {
        // The single product becomes one more row in data.pvos.
        data.pvos.add(result.getData());
        Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH, result.getData());
        mHandler.sendMessage(msg);
    }

    /**
     * Created in a field initializer with the no-argument constructor, so it is bound to the
     * looper of the thread that constructs the activity.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA_FINISH:
                {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Ends the load-more footer and the refresh header in every case, including when
                    // no rows came back.
                    productList.onLoadMoreComplete();
                    productList.onRefreshComplete();
                }
                break;
                // Unlike LOAD_DATA_FINISH, this case ends only the refresh header and leaves the
                // load-more footer as it is.
                case REFRESH_DATA_FINISH:
                {

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    productList.onRefreshComplete();
                }
                break;
            }
        }
    };
}
