/*
 * Builds a menu screen from four lists of functions, each taken from cached base data by a type
 * code of 1 to 4 and sorted. Each list is given a fixed pixel height so that all of its rows show
 * at once. Which sections appear depends on the cached login user: a non-empty cid shows the
 * advanced section, and a source-user record shows the source section. A click in any list is
 * dispatched on the item's fun code. Depending on the code, it starts an activity, opens an input
 * dialog whose text goes back to MainActivity, sends a server request, or flips a value in shared
 * preferences. onCreateView fills the lists and views before calling init, because init's
 * listeners read those fields.
 */
package com.example.dadawork.modules.function;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.MyApplication;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.widget.ScrollImageView;
import com.example.dadawork.modules.bazaar.BazaarActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.find.FindSeachActivity;
import com.example.dadawork.modules.find.UploadFindActivity;
import com.example.dadawork.modules.login.LoginActivity;
import com.example.dadawork.modules.product.ProductActivity;
import com.example.dadawork.modules.product.ProductData;
import com.example.dadawork.modules.product.ProductSeachActivity;
import com.example.dadawork.modules.product.ProductTypeActivity;
import com.example.dadawork.modules.product.ProductTypeData;
import com.example.dadawork.modules.product.person.PersonProductActivity;
import com.example.dadawork.modules.product.person.PersonProductData;
import com.example.dadawork.modules.product.person.PersonProductSeachActivity;
import com.example.dadawork.modules.product.person.SetMainProductTypeActivity;
import com.example.dadawork.modules.store.ShareStoreActivity;
import com.example.dadawork.modules.upload.UploadActivity;
import com.example.dadawork.modules.upload.UploadData;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.Interfaces;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.CleraDiscFile;
import com.example.dadawork.utils.StringUtils;
import com.example.dadawork.utils.ViewUtil;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellevan.platform.vo.InterfaceVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;
import com.vellevan.user.vo.FunctionVO;
import com.vellevan.user.vo.SourceUserVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能fragment
 */
public class FunctionFragment extends Fragment{
	private View mBaseView;
	private Button btnSeach;
	private LinearLayout sourceLayout;//货源用户layout
	private LinearLayout gaojiLayout;//高级功能layout
	private TextView btnGaoJi;
	private TextView btnShangJia;
	private TextView btnDianPu;
	/**
	 * Assigned only when the cache-clearing entry (fun 42) is chosen, so it stays null until then.
	 */
	public ProgressDialog progressDialog;  
	
	private ScrollImageView scrollview;
	private ImageView  clearadvert;
	
	private MyApplication app;
	
	private ListView lvGaoji;
	private FunctionAdapter faGaoji;
	/**
	 * Each function list backs both its adapter and its click listener, which looks up the clicked
	 * item by position. The list and the adapter must therefore keep the same order and contents.
	 */
	private List<FunctionVO> funGaoJi;
	private ListView lvShangJia;
	private FunctionAdapter faShangJia;
	private List<FunctionVO> funShangJia;
	private ListView lvDianPu;
	private FunctionAdapter faDianPu;
	private List<FunctionVO> funDianPu;
	private ListView lvQiTa;//其他
	private FunctionAdapter faQiTa;
	private List<FunctionVO> funQiTa;
	
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the fragment.
	 */
	public Handler handler = new Handler();
	/**
	 * Written only by the advanced fun 11 branch, so it keeps the last city id queried there
	 * across clicks.
	 */
	private String city = null;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflating with a null root means the layout's root-level layout_* attributes are not
		// applied to mBaseView.
		mBaseView = inflater.inflate(R.layout.activity_function, null);
		btnSeach = (Button)mBaseView.findViewById(R.id.btnSeach);
		sourceLayout = (LinearLayout)mBaseView.findViewById(R.id.sourceLayout);
		gaojiLayout = (LinearLayout)mBaseView.findViewById(R.id.gaojiLayout);
		btnShangJia = (TextView)mBaseView.findViewById(R.id.btnShangJia);
		btnGaoJi = (TextView)mBaseView.findViewById(R.id.btnGaoJi);
		btnDianPu = (TextView)mBaseView.findViewById(R.id.btnDianPu);
		
		scrollview = (ScrollImageView)mBaseView.findViewById(R.id.slideshowView); 
		clearadvert = (ImageView)mBaseView.findViewById(R.id.clear);
		
		lvGaoji = (ListView)mBaseView.findViewById(R.id.lvGaoJi);
		lvShangJia = (ListView)mBaseView.findViewById(R.id.lvShangJia);
		lvDianPu = (ListView)mBaseView.findViewById(R.id.lvDianPu);
		lvQiTa = (ListView)mBaseView.findViewById(R.id.lvQita);
		
		// Type codes 1 to 4 select the advanced, merchant, shop and other sections, in that order,
		// matching the list views below.
		funGaoJi = getFunctionsByType(1);
		funShangJia = getFunctionsByType(2);
		funDianPu = getFunctionsByType(3);
		funQiTa = getFunctionsByType(4);
		
		faGaoji = new FunctionAdapter(getActivity(), funGaoJi);
		lvGaoji.setAdapter(faGaoji);
		
		faShangJia = new FunctionAdapter(getActivity(), funShangJia);
		lvShangJia.setAdapter(faShangJia);
		
		faDianPu = new FunctionAdapter(getActivity(), funDianPu);
		lvDianPu.setAdapter(faDianPu);
		
		faQiTa = new FunctionAdapter(getActivity(), funQiTa);
		lvQiTa.setAdapter(faQiTa);
		
		// The height is 50dp per row plus 1dp, converted through dip2px. For example, 3 rows at
		// density 2 give 3 * (int)(100 + 1) + (int)(2 + 1) = 303 + 3 = 306 px. With zero rows only
		// the 1dp part remains.
		ViewGroup.LayoutParams params = lvGaoji.getLayoutParams();
		params.height = funGaoJi.size() * dip2px(50) + dip2px(1);
		lvGaoji.setLayoutParams(params);
		
		ViewGroup.LayoutParams paramsShangJia = lvShangJia.getLayoutParams();
		paramsShangJia.height = funShangJia.size()
				* dip2px(50) + dip2px(1);
		lvShangJia.setLayoutParams(paramsShangJia);
		
		ViewGroup.LayoutParams paramsDianPu = lvDianPu.getLayoutParams();
		paramsDianPu.height = funDianPu.size() * dip2px(50) + dip2px(1);
		lvDianPu.setLayoutParams(paramsDianPu);
		
		ViewGroup.LayoutParams paramsQiTa = lvQiTa.getLayoutParams();
		paramsQiTa.height = funQiTa.size() * dip2px(50) + dip2px(1);
		lvQiTa.setLayoutParams(paramsQiTa);
		
		// Both layouts are hidden first, then shown independently, so a user can see both, either
		// one, or neither.
		boolean isSourcrUser = false;
		boolean isGaoJi = false;

		if(!StringUtils.isEmpty(CacheUtile.getLoginVO(getActivity()).getUser().getCid())){
			isGaoJi = true;
		}
		if(CacheUtile.getLoginVO(getActivity()).getUser().getSourceUserVO() !=null ){
			isSourcrUser = true;
		}
		
		sourceLayout.setVisibility(View.GONE);
		gaojiLayout.setVisibility(View.GONE);
		if(isSourcrUser){
			sourceLayout.setVisibility(View.VISIBLE);
		}
		if(isGaoJi){
			gaojiLayout.setVisibility(View.VISIBLE);
			MyApplication app = (MyApplication) getActivity().getApplication();
			// Shown only to advanced users when the application holds no city name. The positive
			// button does nothing beyond dismissing the dialog.
			if(StringUtils.isEmpty(app.getCityName())){
	            new AlertDialog.Builder(getActivity()).setTitle("温馨提示...")
						.setIcon(R.drawable.ic_launcher).setMessage("亲爱的用户，由于无法获取到您的定位信息，您使用的部分功能将受到限制，如若想解除限制，请开启定位功能！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialoginterface, int i) {
	                        
	                        }
	                    }).show();
			}
			
		}
		
		// Must run after the lists, adapters and views above are assigned, since the listeners it
		// installs read those fields when clicked.
		init();
		return mBaseView;
	}
	
	/**
	 * Divides by density and adds 0.5 before truncating, which rounds to the nearest dp. For
	 * example, 101 px at density 2 gives 50.5 + 0.5 = 51.
	 */
	public int px2dip(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * Adds 1 before truncating rather than 0.5, so a whole-number product comes out one pixel
	 * larger. For example, 50dp at density 1.5 gives (int)(75 + 1) = 76 px.
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 1);
	}
	
	/**
	 * Builds a new list of the cached functions whose type equals the argument. It is sorted by
	 * FunctionVO's natural ordering, and it is empty when nothing matches.
	 */
	private List<FunctionVO> getFunctionsByType(int type){
		List<FunctionVO> functionVOs = CacheUtile.getBaseData(getActivity()).getFunctions();
		List<FunctionVO> result = new ArrayList<FunctionVO>();
		for(FunctionVO functionVO:functionVOs){
			if(type == functionVO.getType()){
				result.add(functionVO);
			}
		}
		Collections.sort(result);
		return result;
	}
	
	 /**
     * Saves a string value to shared preferences
     */
    public void savaSharedString(String key,String name, String value){
    	// key names the preference file and name the entry inside it. Each call opens the file in
    	// private mode.
    	SharedPreferences userDetails =
				getActivity().getSharedPreferences(key, Context.MODE_PRIVATE);
    	SharedPreferences.Editor edit = userDetails.edit();
    	edit.putString(name, value);
    	// commit() writes synchronously and blocks until the value is saved.
    	edit.commit();
    }
    
    /**
     * Returns an empty string when the entry has never been saved. The "other" section's share
     * toggle relies on this.
     */
    public String getSharedObject(String key,String name){
    	SharedPreferences sp = getActivity().getSharedPreferences(key, Context.MODE_PRIVATE);
		return sp.getString(name, "");
    }
	
	private void init(){
		app = (MyApplication) getActivity().getApplication();
		// With no ads in the cached login data, both the slideshow and its close button are hidden
		// for good. The close handler below can also hide them.
		if(CacheUtile.getLoginVO(getActivity()).getAd().isEmpty()){
			scrollview.setVisibility(View.GONE);
			clearadvert.setVisibility(View.GONE);
		}
		//盟商界面
		lvDianPu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, final View view, int position,
					long arg3) {
				// Casting the list's context to MainActivity requires the fragment to be hosted by
				// MainActivity; any other host throws ClassCastException on click.
				final MainActivity context = (MainActivity)arg0.getContext();
				FunctionVO functionVO = funDianPu.get(position);
				// A new EditText is created on every click, although only fun 34 and fun 35 place
				// it in a dialog.
				final EditText inputServer = new EditText(context);
				switch (functionVO.getFun()) {
				case 31:
					startActivity(new Intent(arg0.getContext(), PersonProductSeachActivity.class));
					break;
				case 32:
					startActivity(new Intent(getActivity(),ShareStoreActivity.class));
					break;
				case 33:
					Intent intent = new Intent(arg0.getContext(), UploadActivity.class);
					UploadData ud = new UploadData();
					// switchType 2 marks an upload started from the shop section, while fun 23 in
					// the merchant section uses 1.
					ud.switchType = 2;
					intent.putExtra("UploadData", new Gson()
							.toJson(ud));
					startActivity(intent);
					break;
				case 34:
					// Focus is requested and the soft keyboard asked for before the dialog is
					// built. On confirm, the raw text, even when empty, is passed to
					// MainActivity.updateWatermark.
					inputServer.setText("");								
			        inputServer.setFocusable(true); 	
			        inputServer.setFocusableInTouchMode(true); 
			        inputServer.requestFocus();
			        InputMethodManager inputManager =
			                 (InputMethodManager)inputServer.getContext().getSystemService(
			                         Context.INPUT_METHOD_SERVICE);
			        inputManager.showSoftInput(inputServer,0);
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("请输入水印前缀")
							.setIcon(R.drawable.ic_launcher).setView(inputServer)
							.setNegativeButton("取消", null);
					builder.setPositiveButton("修改",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {								
							String remark = inputServer.getText().toString();
							context.updateWatermark(remark);
						}
					});
					builder.show();
					break;
				case 35:
					inputServer.setText("");								
			        inputServer.setFocusable(true); 	
			        inputServer.setFocusableInTouchMode(true); 
			        inputServer.requestFocus();
			        InputMethodManager inputManager1 =
			                 (InputMethodManager)inputServer.getContext().getSystemService(
			                         Context.INPUT_METHOD_SERVICE);
			        inputManager1.showSoftInput(inputServer,0);
					AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
					builder1.setTitle("请输入产品ID/编号")
							.setIcon(R.drawable.ic_launcher).setView(inputServer)
							.setNegativeButton("取消", null);
					builder1.setPositiveButton("查询",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {								
							String remark = inputServer.getText().toString();							
							// Only numeric input opens the product page. Anything else shows a
							// toast and leaves the dialog closed.
							if(StringUtils.isNumeric(remark)){
								PersonProductData ppd=new PersonProductData();
								ppd.code=remark;
								// The owner of the product lookup is the cached login user, read
								// through the clicked row's context.
								ppd.user=CacheUtile.getLoginVO(view.getContext()).getUser();
								Intent it = new Intent(view.getContext(), PersonProductActivity.class);
								it.putExtra("PersonProductData", new Gson().toJson(ppd));
								startActivity(it);
							}else{
								showMessage("请输入数字编号");
							}							
						}
					});
					builder1.show();
					break;
				case 36:
					// Sends the full cached product-type map as JSON, with switchType 1.
					Intent SetMymainType = new Intent(arg0.getContext(), SetMainProductTypeActivity.class);
					ProductTypeData ptd = new ProductTypeData();
					ptd.switchType = 1;
					Map<String, SimpleProductTypeVO> allTypes = CacheUtile.getBaseData(getActivity()).getProductTypes();
					ptd.types = new HashMap<String, SimpleProductTypeVO>();
					ptd.types = allTypes;
					SetMymainType.putExtra("ProductTypeData", new Gson().toJson(ptd));
					// Started for a result with request code 1, so the result returns to this
					// fragment.
					startActivityForResult(SetMymainType, 1);
					break;
				default:
					showMessage("此功能暂缓开放，敬请期待！");
					break;
				}
			}
		});
		
		//高级界面
		lvGaoji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				FunctionVO functionVO = funGaoJi.get(position);
				Type type;
				// Stays null for the branches that only start activities. Only fun 11, 13 and 14
				// build and execute a request.
				ServerRequest<Object> request = null;
				switch (functionVO.getFun()) {
				case 11:
					//货源
					((MainActivity) getActivity()).showDialog();
					String cid = CacheUtile.getLoginVO(arg0.getContext()).getUser().getCid();
					// A city id saved under the "cid" preference overrides the user's own cid. For
					// example, when nothing is saved, getSharedObject returns "" and the login cid
					// is used. Fun 13 and fun 14 repeat this choice in local variables.
					if(!StringUtils.isEmpty(app.getSharedObject("cid", "cid"))){
						city = app.getSharedObject("cid", "cid");
					}else{
						city = cid;
					}
					
					InterfaceVO inter = Interfaces.get(InterfaceEnum.FIND_SOURCE_USER_BY_SPONSOR.toString(),getActivity());
					// The query is the interface's configured URL followed by "?cid=" and the
					// chosen id.
					StringBuilder path = new StringBuilder(inter.getUrl()).append("?cid=")
							.append(city);
					// The anonymous TypeToken subclass keeps the generic List<SourceUserVO> type,
					// so Gson can deserialize the response into that list.
					type = new TypeToken<List<SourceUserVO>>() {
					}.getType();
					request = new ServerRequest<Object>(arg0.getContext(),InterfaceEnum.FIND_SOURCE_USER_BY_SPONSOR, path.toString(),
							new ServerHandler("sourceUserHander", type), type);
					request.execute();
					break;
				case 12:
					ProductTypeData ptd = new ProductTypeData();
					// Opens the product-type screen with switchType 3 and the cached type map.
					ptd.switchType = 3;
					ptd.types = CacheUtile.getBaseData(getActivity()).getProductTypes();
					Intent it=new Intent(getActivity(),ProductTypeActivity.class);
					it.putExtra("ProductTypeData", new Gson().toJson(ptd));
					startActivity(it);
					break;
				case 13:
					//形象代言人
					((MainActivity) getActivity()).showDialog();
					String cid1 = CacheUtile.getLoginVO(arg0.getContext()).getUser().getCid();
					if(!StringUtils.isEmpty(app.getSharedObject("cid", "cid"))){
						cid1 = app.getSharedObject("cid", "cid");
					}
					
					InterfaceVO inter1 = Interfaces.get(InterfaceEnum.FIND_SOURCE_USER_BY_GUARANTEE.toString(),getActivity());
					StringBuilder path1 = new StringBuilder(inter1.getUrl()).append("?cid=")
							.append(cid1);
					type = new TypeToken<List<SourceUserVO>>() {
					}.getType();
					request = new ServerRequest<Object>(arg0.getContext(),InterfaceEnum.FIND_SOURCE_USER_BY_GUARANTEE, path1.toString(),
							new ServerHandler("sourceUserHander", type), type);
					request.execute();
					break;
				case 14:
					//新锐品牌
					((MainActivity) getActivity()).showDialog();
					String cid2 = CacheUtile.getLoginVO(arg0.getContext()).getUser().getCid();
					if(!StringUtils.isEmpty(app.getSharedObject("cid", "cid"))){
						cid2 = app.getSharedObject("cid", "cid");
					}
					
					InterfaceVO inter2 = Interfaces.get(InterfaceEnum.FIND_NEW_SOURCE_USER.toString(),getActivity());
					StringBuilder path2 = new StringBuilder(inter2.getUrl()).append("?cid=")
							.append(cid2);
					type = new TypeToken<List<SourceUserVO>>() {
					}.getType();
					request = new ServerRequest<Object>(arg0.getContext(),InterfaceEnum.FIND_NEW_SOURCE_USER, path2.toString(),
							new ServerHandler("sourceUserHander", type), type);
					request.execute();
					break;
				case 15:
					//市场
					startActivity(new Intent(arg0.getContext(), BazaarActivity.class));
					break;
				case 16://速配
					startActivity(new Intent(arg0.getContext(), ProductSeachActivity.class));
					break;
				case 17:
					startActivity(new Intent(getActivity(),UploadFindActivity.class));
					break;
				default:
					showMessage("此功能暂缓开放，敬请期待！");
					break;
				}
			}
		});
		
		//商家界面
		lvShangJia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				FunctionVO functionVO = funShangJia.get(position);
				ServerRequest<Object> request = null;
				switch (functionVO.getFun()) {
				case 21:
					// As in the shop list, the context must be MainActivity. The confirmed text is
					// passed to updateDescription.
					final MainActivity context = (MainActivity)arg0.getContext();
					//签名管理
					final EditText inputServer = new EditText(context);
					inputServer.setText("");								
			        inputServer.setFocusable(true); 	
			        inputServer.setFocusableInTouchMode(true); 
			        inputServer.requestFocus();
			        InputMethodManager inputManager =
			                 (InputMethodManager)inputServer.getContext().getSystemService(
			                         Context.INPUT_METHOD_SERVICE);
			        inputManager.showSoftInput(inputServer,0);
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("请输入您的商家签名")
							.setIcon(R.drawable.ic_launcher).setView(inputServer)
							.setNegativeButton("取消", null);
					builder.setPositiveButton("修改",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {								
							String remark = inputServer.getText().toString();
							context.updateDescription(remark);
						}
					});
					builder.show();
					break;
				case 22:
					// The product list is opened with mode 1 for the current login user's id.
					ProductData productData = new ProductData(1,CacheUtile.getLoginVO(getActivity()).getUser().getId());
					Intent sourceManager = new Intent(arg0.getContext(), ProductActivity.class);
					sourceManager.putExtra("ProductData", new Gson().toJson(productData));
					startActivity(sourceManager);
					break;
				case 23:
					Intent intent = new Intent(arg0.getContext(), UploadActivity.class);
					UploadData ud = new UploadData();
					ud.switchType = 1;
					intent.putExtra("UploadData", new Gson()
							.toJson(ud));
					startActivity(intent);
					break;
				case 24://寻找达达
					startActivity(new Intent(getActivity(),FindSeachActivity.class));
					break;
				case 25:
					// Unlike the advanced requests, this one uses the constructor without an
					// explicit path and parses the reply as a plain Object.
					request = new ServerRequest<Object>(arg0.getContext(),InterfaceEnum.IS_NEED_MESSAGE,
							new ServerHandler("sourceUserHander", Object.class), Object.class);
					request.execute();
					break;
				default:
					showMessage("此功能暂缓开放，敬请期待！");
					break;
				}
			}
		});
		
		//其他界面
		lvQiTa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				FunctionVO functionVO = funQiTa.get(position);
				switch (functionVO.getFun()) {
				case 41:
					// The checkbox inside the clicked row is flipped by hand. Its new state is
					// stored as the string "true" or "false" in the isWatermark preference file.
					CheckBox cb=(CheckBox)view.findViewById(R.id.cbSelect);
					if(cb.isChecked()){
						cb.setChecked(false);
					}else{
						cb.setChecked(true);
					}
					savaSharedString("isWatermark","isWatermark", String.valueOf(cb.isChecked()));
					break;
				case 42:
					// The indeterminate progress dialog is cancelable. CleraDiscFile is given this
					// fragment and runs on its own thread after start().
					progressDialog=ProgressDialog.show(arg0.getContext(), "请稍等...", "正在清理缓存缩略图...", true);
					ViewUtil.setViewFontSize(progressDialog.getWindow().getDecorView(), 20);
					progressDialog.setCancelable(true);
					progressDialog.setIcon(R.drawable.ic_launcher);
					CleraDiscFile cdf=new CleraDiscFile(FunctionFragment.this);
					cdf.start();
					break;
				case 43:	
					// The logout runs before the login screen starts, and the main activity is
					// finished so that the user cannot go back into it.
					MainActivity main = (MainActivity)arg0.getContext();
					Intent it = new Intent(main, LoginActivity.class);
					MyApplication.getInstance().logout();
					startActivity(it);
					main.finish();
					break;
				case 44:
					// Any value other than "web" switches to "web", including the "" returned when
					// the setting is absent. So the first click on a fresh install selects web
					// links, and the next click selects "pic".
					if("web".equals(getSharedObject("fenxiang", "fenxiang"))){
						savaSharedString("fenxiang","fenxiang", "pic");
						showMessage("您选择了九宫格图片分享方式！");						
					}else{
						savaSharedString("fenxiang","fenxiang", "web");
						showMessage("您选择了网页连接分享方式！");						
					}
					break;
				default:
					showMessage("此功能暂缓开放，敬请期待！");
					break;
				}
			}
		});
		
		//商家按钮事件
		btnShangJia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each header button toggles only its own list between GONE and VISIBLE. The
				// section layout's visibility is left as it is.
				if(lvShangJia.getVisibility() == View.GONE){
					lvShangJia.setVisibility(View.VISIBLE);
				}else{
					lvShangJia.setVisibility(View.GONE);
				}
				
			}
		});
		
		//高级按钮事件
		btnGaoJi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(lvGaoji.getVisibility() == View.GONE){
					lvGaoji.setVisibility(View.VISIBLE);
				}else{
					lvGaoji.setVisibility(View.GONE);
				}
			}
		});
		
		//店铺
		btnDianPu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(lvDianPu.getVisibility() == View.GONE){
					lvDianPu.setVisibility(View.VISIBLE);
				}else{
					lvDianPu.setVisibility(View.GONE);
				}
			}
		});
		
		btnSeach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// FAQActivity is used without an import, so it resolves to this same package.
				startActivity(new Intent(arg0.getContext(),FAQActivity.class));
			}
		});
		
		clearadvert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hides the slideshow and its close button together, for this view's lifetime
				// only. Nothing records that the ad was closed.
				scrollview.setVisibility(View.GONE);
				clearadvert.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void onDestroy() {
		// Adds nothing beyond the base Fragment cleanup.
		super.onDestroy();
	}
	
	public void showMessage(String msg) {
		// Uses getActivity(), so the fragment must still be attached when the toast is shown.
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}
	
}
