/*
 * Shows a paged, pull-to-refresh list of one user's products and shares a chosen product.
 * loadProduct sends the server requests, and seachUserHander or findIdHander put the replies into
 * data.pvos by product id. They then post LOAD_DATA_FINISH to mHandler, which refreshes the
 * adapter and ends the list's load states. Sharing either opens a ShareSDK link share or starts
 * picture downloads through PersonWritePic. Each download thread calls calcProgress via handler,
 * and the last call passes the saved files to the WeChat timeline screen and resets the download
 * state.
 */
package com.example.dadawork.modules.product.person;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.product.ProductInfoActivity;
import com.example.dadawork.modules.product.ProductInfoData;
import com.example.dadawork.modules.user.UserInfoActivity;
import com.example.dadawork.modules.user.UserInfoData;
import com.example.dadawork.modules.user.source.SourceUserInfo;
import com.example.dadawork.modules.user.source.SourceUserInfoData;
import com.example.dadawork.modules.utils.CustomListView;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.Interfaces;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.dadawork.utils.StringUtils;
import com.example.dadawork.utils.ViewUtil;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.vellevan.platform.vo.FriendVO;
import com.vellevan.platform.vo.InterfaceVO;
import com.vellevan.platform.vo.PersonProductVO;
import com.vellevan.platform.vo.input.PersonProductSearchVO;
import com.vellevan.user.vo.PlatformUserVO;
import com.vellevan.vo.DataResultVO;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class PersonProductActivity extends BaseActivity<PersonProductData>{
	private TextView txtStoreName;
	private CustomListView productList;
	private PersonProductAdapter adapter;
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	 public DisplayImageOptions options;
	 /**
	  * Product whose pictures are being downloaded; downLoader sets it before startLoad because
	  * calcProgress reads its picture count, and the last count clears it.
	  */
	 public PersonProductVO downPersonProductVO;
	 public PersonWritePic writePic;
	 /**
	  * Finished downloads for the current product, counting failures as well as successes; reset
	  * to 0 after the last one.
	  */
	 public int loaedCount = 0;
	 /**
	  * Created in onCreate on the UI thread, so the Runnables that download threads post to it run
	  * there.
	  */
	 public Handler handler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_product);
		 // icon_vxt is shown while loading, for an empty URI and on failure, and loaded images are
		 // cached in memory and on disk.
		 options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.icon_vxt)
			.showImageForEmptyUri(R.drawable.icon_vxt)
			.showImageOnFail(R.drawable.icon_vxt)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.resetViewBeforeLoading(false)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
		 
		txtStoreName=(TextView) findViewById(R.id.txtStoreName);
		handler = new Handler();
		productList=new CustomListView(this);
		productList.setDivider(null);
		productList.setDividerHeight(dip2px(3)); 
		// The screen data is only parsed from the JSON in the "PersonProductData" extra when it is
		// not set already.
		if(data==null){
			data=new Gson().fromJson(getExtraString("PersonProductData"), PersonProductData.class);
		}
		txtStoreName.setText(Html.fromHtml(data.user.getNickName()));
		LinearLayout listLayout=(LinearLayout) findViewById(R.id.listLayout);
		listLayout.addView(productList);
		adapter=new PersonProductAdapter(this);
		
		productList.setAdapter(adapter);
		
		loadData(0);
		productList.setOnLoadListener(new CustomListView.OnLoadMoreListener(){
			@Override
			public void onLoadMore() {
				loadData(1);
			}
		});
		productList.setOnRefreshListener(new CustomListView.OnRefreshListener(){
			@Override
			public void onRefresh() {
				// Refresh resets paging so the reload asks for page 0; loadData then advances the
				// counter to 1.
				data.page = 0;
				loadData(1);
			}
		});
	}
	public void switchProductInfo(PersonProductVO productVO) {
		ProductInfoData pid=new ProductInfoData();
	  	pid.personProductVO = productVO;
	  	pid.type=2;
	  	switchActivity("ProductInfoData",pid,ProductInfoActivity.class);
		
	}
	/**
	 * Lets the user pick how products are shared: choice 0 stores "pic" and choice 1 stores "web"
	 * under the "fenxiang" preference, which downLoader reads.
	 */
	public void seachClick(View view){
		String[] items={"九宫格图片分享","网页连接式分享"};
		new AlertDialog.Builder(this)   
        .setTitle("请选择分享方式")   
        .setItems(items, new DialogInterface.OnClickListener() {   
          public void onClick(DialogInterface dialog, int which) {   
              if(which == 0){
            	  getApp().savaSharedString("fenxiang", "fenxiang","pic");
            	  showMessage("您选择了九宫格图片分享方式！");
              }else if (which == 1) {
            	  getApp().savaSharedString("fenxiang", "fenxiang", "web");
            	  showMessage("您选择了网页连接分享方式！");
			}
          }   
        })   
        .show(); 
	}
	public void seachProduct(View view){
		PersonProductSeachData ppsd = new PersonProductSeachData();
		ppsd.user = data.user;
		switchActivity("PersonProductSeachData", ppsd, PersonProductSeachActivity.class);
	}
	
	public void downLoader(PersonProductVO personProductVO){
		// Only a stored "web" leads to the link share; any other value, including none, downloads
		// the pictures.
		if("web".equals(getApp().getSharedObject("fenxiang", "fenxiang"))){
			fenxiang(personProductVO);
		}else{
			progressDialog=ProgressDialog.show(this, "请稍等...", "下载图片资源0%", true);
			ViewUtil.setViewFontSize(progressDialog.getWindow().getDecorView(), 20);
			progressDialog.setCancelable(true);
			progressDialog.setIcon(R.drawable.ic_launcher);
			downPersonProductVO = personProductVO;
			writePic = new PersonWritePic(this);
			writePic.startLoad();
		}

		
	}
	/**
	 * Shares a link to the product details page, whose URL carries the product id as pid, with a
	 * preview image.
	 */
	private void fenxiang(PersonProductVO personProductVO) {
		ShareSDK.initSDK(this,"YOUR_SHARESDK_APP_KEY");
		InterfaceVO inter = Interfaces.get(InterfaceEnum.GET_PRIVATE_PRODUCT_DETAILS.toString(),getApplicationContext());
		String url = Interfaces.getInterfaceUrl(false, inter.getUrl()+"?pid="+personProductVO.getId());
		OnekeyShare oks = new OnekeyShare();
		 //关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		// 通知栏标题
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题
		oks.setTitle(personProductVO.getDescription());
		  // titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(personProductVO.getDescription());
		// 分享图片的网络地址
		String path = "";
		// Source 1 takes its picture base path from getProductPicturePath and any other source
		// from getPersonPicturePath; the product's picture path and "/small.jpg" are appended to
		// it.
		if(personProductVO.getSource() == 1){
			 path = CacheUtile.getBaseData(this).getProductPicturePath();
		}else{
			 path = CacheUtile.getBaseData(this).getPersonPicturePath();
		}
		path = path+personProductVO.getPicturePath()+"/small.jpg";
		oks.setImageUrl(path);
		oks.setUrl(url);
		oks.setComment(personProductVO.getDescription());
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		 // siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		// 启动分享GUI
		oks.show(this);
	}
	 /**
	  * Called once per finished download, on the UI thread. With a picture count of 4, the third
	  * call gives (3/4)*100 = 75 and shows "75%"; the double casts avoid integer division, which
	  * would show 0% until the last picture. The call that reaches the count marks the product as
	  * downloaded, shares the files and copies the description.
	  */
	 public void calcProgress() {
		   
		   loaedCount ++;
		   int progress = (int)(((double)loaedCount/(double)downPersonProductVO.getPictureCount())*100);
		   progressDialog.setMessage("下载图片资源"+progress+"%");
		   if(loaedCount >= downPersonProductVO.getPictureCount()){
			   // The downloaded flag is stored under the holder followed by the product id, with
			   // "1" as its value.
			   String downKey = downPersonProductVO.getHolder()+downPersonProductVO.getId();
			   getApp().savaSharedObject(downKey, downKey, "1");
			   Toast.makeText(this, "请直接长按文本框粘贴产品描述", Toast.LENGTH_LONG).show();
			   progressDialog.dismiss();
			   shareMultiplePictureToTimeLine(writePic.files);
			   copyText(downPersonProductVO.getDescription());
			   // Clearing this state lets the next download start again from 0%.
			   writePic = null;
			   loaedCount = 0;
			  
			   downPersonProductVO = null;
		   }
	   }
	 
	 /**
	  * Starts WeChat's timeline share screen by explicit component with every file as a stream
	  * URI. Failed downloads were already removed from the list, so only saved files go out. Any
	  * exception, such as the component not being found, shows the message that WeChat is not
	  * installed.
	  */
	 private void shareMultiplePictureToTimeLine(List<File> files) {
		 try{
	        Intent intent = new Intent();
	        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
	        intent.setComponent(comp);
	        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
	        intent.setType("image/*");
	        ArrayList<Uri> imageUris = new ArrayList<Uri>();
	        for(File f: files){
	        	imageUris.add(Uri.fromFile(f));
	        }
	 
	        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
	        startActivity(intent);
	        adapter.notifyDataSetChanged();
		 }catch(Exception e){
			 showMessage("您没有安装微信客户端！");
		 }
	    }
	
	/**
	 * 加载数据
	 * @param operate 0-初始化，1-加载更多/刷新
	 */
	public void loadData(int operate) {
		switch (operate) {
			case 0:
				loadProduct();
				data.page++;
				break;
			case 1:
					loadProduct();
					data.page++;
					break;
		}
	}
	/**
	 * LOAD_DATA_FINISH ends both the load-more and the refresh state; REFRESH_DATA_FINISH ends
	 * only the refresh.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case LOAD_DATA_FINISH:
            	if(adapter!=null){
            		adapter.notifyDataSetChanged();
           		}
            	productList.onLoadMoreComplete();		
            	productList.onRefreshComplete();
                break;
            case REFRESH_DATA_FINISH:
            	if(adapter!=null){
            		adapter.notifyDataSetChanged();
           		}
            	productList.onRefreshComplete();
                break;
            }
        }
    };
    /**
     * Asks the server for the product's parent user, sent as "fid"; the reply goes to
     * userGetHandler, the method named in the ServerHandler.
     */
    public void findSourceUser(PersonProductVO pvo){
    	showDialog();
    	ServerRequest<Map<String,String>> request = new ServerRequest<Map<String,String>>(this,
												InterfaceEnum.USER_GET_BY_ID,
												new ServerHandler("userGetHandler", PlatformUserVO.class),PlatformUserVO.class);
		Map<String,String> map = new HashMap<String,String>();
		map.put("fid", pvo.getParentId());
		request.execute(map);
    }
    /**
     * A user with a source user record opens SourceUserInfo; any other user opens
     * UserInfoActivity, with the show-product flag taken from the cached friend entry when one is
     * found.
     */
    public void userGetHandler(JsonResultModel<PlatformUserVO> result){
    	closeDialog();
    	if(result.getData().getSourceUserVO() != null){
    		 SourceUserInfoData suid = new SourceUserInfoData();
    		 suid.user = result.getData();
    		 switchActivity("SourceUserInfoData", suid, SourceUserInfo.class);
    	}else{
    		   UserInfoData uid = new UserInfoData();
    		   uid.user = result.getData();
    		   FriendVO f = CacheUtile.getLoginVO(this).getFriendById(uid.user.getId(),this);
    		   if(f != null){
    			   uid.isShwoProduct = f.getShowProduct();
    		   }
    		   Intent it = new Intent(this,UserInfoActivity.class);  
               it.putExtra("UserInfoData", new Gson().toJson(uid));  
               startActivity(it); 
    	}
    }
    /**
     * Holds the product of the latest delete request, so deleteHander knows which entry to remove.
     */
    private PersonProductVO currentProduct;
    public void switchDeleteProduct(PersonProductVO pvo){
    	currentProduct = pvo;
    	ServerRequest<Object> request = new ServerRequest<Object>(this,
				InterfaceEnum.PERSON_PRODUCT_DELETE,
				new ServerHandler("deleteHander", Object.class),Object.class);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", pvo.getId());
		request.execute(params); 
    }
    /**
     * Takes the deleted product out of data.pvos by its id and redraws the list.
     */
    public void deleteHander(JsonResultModel<Object> result){
    	closeDialog();
    	data.pvos.remove(currentProduct.getId());
    	adapter.notifyDataSetChanged();
    	showMessage("删除成功！");
    }
	public void switchProductEdit(PersonProductVO ppvo){
		PersonProductEditData pped = new PersonProductEditData();
		pped.productVO = ppvo;
		switchActivity("PersonProductEditData", pped, PersonProductEditActivity.class);
	}
	public void switchProductCollect(PersonProductVO productVO) {
		PersonProductCollectData ped =  new PersonProductCollectData();
		ped.productVO = productVO;
		switchActivity("PersonProductCollectData",ped,PersonProductCollectActivity.class);
		
	}
	/**
	 * Chooses one of three requests by data.code. An empty code sends a paged search with
	 * data.data. A code with any non-digit, such as "12a", sends a text search with text, uid and
	 * page. An all-digit code, such as "1234", looks up one product by code and answers through
	 * findIdHander. The "[0-9]*" pattern must match the whole code.
	 */
	@SuppressWarnings("unchecked")
	public void loadProduct(){
		if(StringUtils.isEmpty(data.code)){
			// Sets the list's head state before the paged search; findIdHander sets it to 100
			// after a code lookup.
			productList.mHeadState = REFRESH_DATA_FINISH;
		    Type type = new TypeToken<DataResultVO<PersonProductVO>>() {}.getType();
			ServerRequest<PersonProductSearchVO>  request = new ServerRequest
							<PersonProductSearchVO>(this, InterfaceEnum.PERSON_PRODUCT_SEARCH, new ServerHandler("seachUserHander",type), type);
			data.data.setPageIndex(data.page);
			request.execute(data.data);
		}else{
			Pattern pattern = Pattern.compile("[0-9]*"); 
			boolean isNum = pattern.matcher(data.code).matches();
			if(!isNum){
				Type type = new TypeToken<DataResultVO<PersonProductVO>>() {}.getType();
				ServerRequest<Map<String,String>>  request = new ServerRequest
				<Map<String,String>>(this, InterfaceEnum.PERSON_PRODUCT_SEARCH_BY_TEXT, new ServerHandler("seachUserHander",type), type);
				Map<String,String> map = new HashMap<String,String>();
				map.put("text", data.code.toString());
				map.put("uid", data.user.getId());
				map.put("page",data.page.toString());
				request.execute(map);
			}else{
				ServerRequest<PersonProductVO>  request = new ServerRequest
				<PersonProductVO>(this, InterfaceEnum.PERSON_PRODUCT_GET, new ServerHandler("findIdHander",PersonProductVO.class), PersonProductVO.class);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("code", data.code);
				request.execute(params);
			}
		}
	}
	/**
	 * Adds the single product found by code under its id, then posts LOAD_DATA_FINISH to redraw
	 * the list.
	 */
	public void findIdHander(JsonResultModel<PersonProductVO> result){
		data.pvos.put(result.getData().getId(), result.getData());
		Message msg=mHandler.obtainMessage(LOAD_DATA_FINISH,result.getData());
        mHandler.sendMessage(msg);
		productList.mHeadState=100;
	}
	public void seachUserHander(JsonResultModel<DataResultVO<PersonProductVO>> result){
		// The rows go in by product id, so a row already in the map is replaced and not listed
		// twice.
		for(PersonProductVO productVO : result.getData().getRows()){
			data.pvos.put(productVO.getId(), productVO);
		}
		Message msg=mHandler.obtainMessage(LOAD_DATA_FINISH,result.getData().getRows());
        mHandler.sendMessage(msg);
	}
	/**
	 * Handles a reply that is a plain list, not a paged result, and stores each product by id in
	 * the same way.
	 */
	public void sourceUserHander(JsonResultModel<List<PersonProductVO>> result){
		for(PersonProductVO productVO : result.getData()){
			data.pvos.put(productVO.getId(), productVO);
		}
		Message msg=mHandler.obtainMessage(LOAD_DATA_FINISH,result.getData());
        mHandler.sendMessage(msg);
	}
}
