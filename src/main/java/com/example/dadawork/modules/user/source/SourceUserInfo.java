/*
 * Shows a merchant's profile page for a PlatformUserVO passed in as JSON, and offers actions on
 * that merchant. onCreate reads the user and styles the name and badge icon from the sponsor,
 * guarantee and user-type values. It then builds LabelButtons in buttonsLayout for optional
 * sponsor and guarantee notices, the product list, copying the WeChat and QQ ids, personal info
 * and a chat. The add-friend link checks the cached login data and asks for a remark. It then
 * posts an apply request to the server through addFriend and also sends an "addFriend" command
 * message to the merchant over the chat SDK.
 */
package com.example.dadawork.modules.user.source;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.utils.StrangerUser;
import com.easemob.chatuidemo.utils.UserManager;
import com.easemob.exceptions.EaseMobException;
import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.product.ProductActivity;
import com.example.dadawork.modules.product.ProductData;
import com.example.dadawork.modules.user.UserInfoActivity;
import com.example.dadawork.modules.user.UserInfoData;
import com.example.dadawork.modules.utils.LabelButton;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.dadawork.utils.StringUtils;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.vellevan.platform.vo.FriendApplyVO;
import com.vellevan.platform.vo.FriendVO;
import com.vellevan.user.vo.PlatformUserVO;

import java.util.HashMap;
import java.util.Map;

public class SourceUserInfo extends BaseActivity<SourceUserInfoData>
{
	/**
	 * Display settings shared by every image on this page. The default avatar shows while loading,
	 * for an empty URI and on failure, and images are cached in memory and on disk.
	 */
	private DisplayImageOptions options;
	private TextView txtName;
	private TextView txtMiaoShu;
	private TextView txtAddFriend;
	private LinearLayout buttonsLayout;
	private LabelButton chakan;
	private LabelButton zanzhu;
	private LabelButton danbao;
	private LabelButton fzwx;
	private LabelButton fzqq;
	private LabelButton xinxi;
	private LabelButton sendMsg;
	private ImageView imgHeard;
	private ImageView imgTuBiao;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_source_info);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_avatar)
		.showImageForEmptyUri(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.resetViewBeforeLoading(false)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		
		imgHeard=(ImageView) findViewById(R.id.imageView1);
		buttonsLayout=(LinearLayout) findViewById(R.id.friendsLayout);
		txtName=(TextView) findViewById(R.id.txtStallName);
		txtMiaoShu=(TextView) findViewById(R.id.txtMiaoShu);
        txtAddFriend=(TextView) findViewById(R.id.txtAddFriend);
        imgTuBiao=(ImageView) findViewById(R.id.imgTuBiao);
		
		// The base activity may already have filled data; otherwise it is parsed from the JSON
		// string extra "SourceUserInfoData". Later code reads data.user and its SourceUserVO
		// without null checks, so the extra must carry both.
		if(this.data==null)
		{
			data=new Gson().fromJson(getExtraString("SourceUserInfoData"), SourceUserInfoData.class);
		}
		txtAddFriend.setText(Html.fromHtml("<font color=#0078ff><u><b>点击添加好友（"+data.user.getUserName()+"）</b></u></font>"));
		ImageLoader.getInstance().displayImage(data.user.getIconUrl(), imgHeard, options);
		// A sponsor amount above zero shows the stall name in red and adds a sponsor label whose
		// text ends with that amount. Zero or less gives a bold black name and no label.
		if(data.user.getSourceUserVO().getSponsor()>0)
		{
			txtName.setText(Html.fromHtml("<font color='#ff0000'>"+data.user.getSourceUserVO().getStall_name()+"</font>"));
			zanzhu = new LabelButton("<font color='#ff0000'>赞助资金："+data.user.getSourceUserVO().getSponsor()+"</font>", "此商家慷慨解囊赞助了微销通", true, buttonsLayout);
			zanzhu.setMargins(0, 3, 0, 0);
			ImageLoader.getInstance().displayImage("http://cdn.example/icon/source_info/zanzhu.png", zanzhu.getImage(),options);
		}else
		{
			txtName.setText(Html.fromHtml("<b><font color=#000000>"+data.user.getSourceUserVO().getStall_name()+"</font></b>"));
		}
		// Runs after the sponsor branch, so user type 3 replaces either name style with a bold
		// orange-yellow name, even for a sponsor. The null check must come first because the value
		// is a reference that == unboxes.
		if(data.user.getSourceUserVO().getUserType()!=null &&data.user.getSourceUserVO().getUserType()==3)  
		{
			txtName.setText(Html.fromHtml("<b><font color=#fbb73f>"+data.user.getSourceUserVO().getStall_name()+"</font></b>"));
		}
		txtMiaoShu.setText(data.user.getSourceUserVO().getDescription());
		
		// A guarantee above zero adds the guaranteed-merchant label; zero or less adds nothing.
		if(data.user.getSourceUserVO().getGuarantee()>0)
		{
			danbao = new LabelButton("<font color='#006cff'>担保商家</font>", "此商家有缴纳一定的保证金，大家可以放心交易", true, buttonsLayout);
			danbao.setMargins(0, 3, 0, 0);
			ImageLoader.getInstance().displayImage("http://cdn.example/icon/source_info/danbao.png", danbao.getImage(),options);
		}
		
		
		
		// Badge icon by user type: null or 0 hides it with INVISIBLE, which keeps its space in the
		// layout. Types 1, 2 and 3 load the guarantee, sponsor and VIP icons, and any other value
		// leaves the view visible with no icon loaded.
		if(data.user.getSourceUserVO().getUserType()!=null)
		{
            if(data.user.getSourceUserVO().getUserType()==0)
            {
                imgTuBiao.setVisibility(View.INVISIBLE);
            }else if(data.user.getSourceUserVO().getUserType()==1)
            {
                ImageLoader.getInstance().displayImage("http://cdn.example/icon/product/danbao.png", imgTuBiao,options);
            }else if(data.user.getSourceUserVO().getUserType()==2)
            {
                ImageLoader.getInstance().displayImage("http://cdn.example/icon/product/zanzhu.png", imgTuBiao,options);
            }else if(data.user.getSourceUserVO().getUserType()==3)
            {
                ImageLoader.getInstance().displayImage("http://cdn.example/icon/product/vip.png", imgTuBiao,options);
            }


		}else
		{
			imgTuBiao.setVisibility(View.INVISIBLE);
		}
		
		txtAddFriend.setOnClickListener(new OnClickListener()
		{
			public void onClick(final View arg0)
			{
				
				// First rejects adding oneself by comparing the merchant's id with the logged-in
				// user's id from CacheUtile. It then rejects a merchant already in the cached
				// friend list, so the dialog opens only for a new contact.
				if(data.user.getId().equals(CacheUtile.getLoginVO(arg0.getContext()).getUser().getId()))
				{
					Toast.makeText(arg0.getContext(), "不能添加自己", Toast.LENGTH_LONG).show();
				}
				else if(CacheUtile.getLoginVO(arg0.getContext()).hasFriend(data.user.getId()))
				{
					Toast.makeText(arg0.getContext(), "已经是好友关系，不能再次添加", Toast.LENGTH_LONG).show();
				}else
				{
					final EditText inputServer = new EditText(arg0.getContext());
					inputServer.setText("");
					inputServer.setFocusable(true);
					inputServer.setFocusableInTouchMode(true);
					inputServer.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) inputServer.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(inputServer, 0);
					AlertDialog.Builder builder = new AlertDialog.Builder(arg0.getContext());
					builder.setTitle("请输入添加备注") .setIcon(R.drawable.ic_launcher).setView(inputServer).setNegativeButton("取消", null);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							
							
							// An empty remark is still accepted. The server request goes out
							// first, and the chat command below is sent whatever that request
							// later returns.
							String applyRemark =inputServer.getText().toString();
							addFriend(applyRemark);
							
							try 
							{
								// Besides the server apply, the merchant is notified over the chat
								// SDK with a CMD message whose action is "addFriend", addressed to
								// the merchant's id. Its FriendApplyVO attribute holds, as JSON,
								// the applicant's nickname, icon, id and user name, the merchant's
								// id and the remark.
								final EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
								String action = "addFriend";
								CmdMessageBody cmdBody = new CmdMessageBody(action);
								String toUsername = data.user.getId();// 发送给某个人  
								cmdMsg.setReceipt(toUsername);  
								 FriendApplyVO v=new FriendApplyVO();
								 v.setNickName(CacheUtile.getLoginVO(SourceUserInfo.this.getApplicationContext()).getUser().getNickName());
								 v.setIcon(CacheUtile.getLoginVO(SourceUserInfo.this.getApplicationContext()).getUser().getIconUrl());
								 v.setApplyUid(CacheUtile.getLoginVO(SourceUserInfo.this.getApplicationContext()).getUser().getId());
								 v.setBeApplyUid(data.user.getId());
								 v.setDescription(applyRemark);
								 v.setUserName(CacheUtile.getLoginVO(SourceUserInfo.this.getApplicationContext()).getUser().getUserName());
								cmdMsg.setAttribute("FriendApplyVO", new Gson().toJson(v));
								cmdMsg.addBody(cmdBody);  
								
								
								// A send failure from the SDK is only printed. Any other exception
								// while building the message reaches the outer catch, which
								// dismisses progressDialog and shows the error text in a toast.
								try 
								{
									EMChatManager.getInstance().sendMessage(cmdMsg);
								} catch (EaseMobException e)
								{
									e.printStackTrace();
								}  
							} catch (Exception e) 
							{
								progressDialog.dismiss(); 
								Toast.makeText(getApplicationContext(), "请求添加好友失败:"+e.getMessage(), Toast.LENGTH_LONG).show();
							}

							
							
						}
						});
					builder.show();
				}
			}
		});
	
		
		
		
		 // Product list button: this listener passes the merchant's user id to ProductActivity.
		 // addLister later registers another listener on the same button that uses the
		 // SourceUserVO id instead.
		 chakan = new LabelButton("查看商家产品","点击查看此商家在微销通平台的所有产品", true, buttonsLayout);
		 chakan.setMargins(0, 3, 0, 0);
		 ImageLoader.getInstance().displayImage("http://cdn.example/icon/source_info/chakan.png", chakan.getImage(),options);
		 chakan.setOnClickListener(new OnClickListener()
		 {
			public void onClick(View arg0  )
			{	
				ProductData productData=new ProductData(1, data.user.getId());
				Intent it = new Intent(arg0.getContext(), ProductActivity.class);
				it.putExtra("ProductData", new Gson().toJson(productData));
				startActivity(it);
			}
		});
		 
		
		 // The WeChat and QQ copy buttons appear only when the matching id is non-empty, and each
		 // one copies that id as it stands.
		 if(!StringUtils.isEmpty(data.user.getSourceUserVO().getWx()))
		 {
			 fzwx = new LabelButton("商家微信："+data.user.getSourceUserVO().getWx(), "点击此处可一键复制商家微信号",true, buttonsLayout);
			 fzwx.setMargins(0, 3, 0, 0);
			 ImageLoader.getInstance().displayImage("http://cdn.example/icon/source_info/weixin.png", fzwx.getImage(),options);
			 fzwx.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View arg0)
				{
					copyText(data.user.getSourceUserVO().getWx());
					showMessage("复制成功！");
				}
			}); 
		 }
		 
		 if(!StringUtils.isEmpty(data.user.getSourceUserVO().getQq()))
		 {
			  fzqq = new LabelButton("商家QQ："+data.user.getSourceUserVO().getQq(), "点击此处可一键复制商家QQ号", true, buttonsLayout);
			  fzqq.setMargins(0, 3, 0, 0);
			  ImageLoader.getInstance().displayImage("http://cdn.example/icon/source_info/qq.png", fzqq.getImage(),options);
			  fzqq.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						copyText(data.user.getSourceUserVO().getQq());	
						showMessage("复制成功！");
					}
				}); 
		 }
		
		 
		 xinxi = new LabelButton("查看个人信息", "点击进入商家个人资料面板", true, buttonsLayout);
		 xinxi.setMargins(0, 3, 0, 0);
		 ImageLoader.getInstance().displayImage("http://cdn.example/icon/source_info/xinxi.png", xinxi.getImage(),options);
		 xinxi.setOnClickListener(new OnClickListener()
		 {
				public void onClick(View arg0)
				{ 
					// The product-visibility flag is copied from the cached friend entry only when
					// the merchant is already a friend; otherwise UserInfoData keeps its default.
					UserInfoData uid=new UserInfoData();
					uid.user=data.user;
					FriendVO f=CacheUtile.getLoginVO(arg0.getContext()).getFriendById(data.user.getId(),arg0.getContext());
					if(f!=null)
					{
						uid.isShwoProduct=f.getShowProduct();
					}
					switchActivity("UserInfoData", uid, UserInfoActivity.class);
				}
			}); 
		 
		 
		 sendMsg = new LabelButton("<font color=#006cff>立即联系商家报单</font>", "您可以选择直接与商家联系报单哦！", true, buttonsLayout);
		 sendMsg.setMargins(0, 3, 0, 0);
		 ImageLoader.getInstance().displayImage("http://cdn.example/icon/source_info/baodan.png", sendMsg.getImage(),options);
		 sendMsg.setOnClickListener(new OnClickListener()
		 {
				public void onClick(View arg0)
				{ 
					// Before the chat opens, both sides' user names, nicknames and icon URLs are
					// saved through UserManager under the pair of ids, the logged-in user's id
					// first. The chat screen then receives the merchant's id and nickname.
					StrangerUser su=new StrangerUser();
					PlatformUserVO user=CacheUtile.getLoginVO(arg0.getContext()).getUser();
		          
					su.FromUser=user.getUserName();
					su.FromUserNick=user.getNickName();
					su.FromUserIconUrl=user.getIconUrl();
					
					
					su.ToUser=   data.user.getUserName();
					su.ToUserNick=  data.user.getNickName();
					su.ToUserIconUrl=  data.user.getIconUrl();
					
					UserManager.savaUser(user.getId(),   data.user.getId(), su, arg0.getContext());
					Intent it = new Intent(arg0.getContext(), ChatActivity.class);
					it.putExtra("userId", data.user.getId());
					it.putExtra("nick", data.user.getNickName());
					startActivity(it);
				}
			}); 
		 
		 
		
		// Must come after chakan is created above, since addLister uses it.
		this.addLister();
	}
	/**
	 * Registers a product-list listener on chakan that builds ProductData from 1 and the
	 * SourceUserVO's id. It opens ProductActivity through switchActivity under the key
	 * "ProductData".
	 */
	private void addLister()
	{
		chakan.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0  )
			{
				ProductData productData=new ProductData(1, data.user.getSourceUserVO().getId());
				switchActivity("ProductData", productData, ProductActivity.class);
			}
		});
	}
	/**
	 * Posts an ADD_APPLY request with the merchant's id as applyUid and the remark as description.
	 * The success toast shows as soon as the request starts, before any reply. The handler is
	 * given the method name addFriendHander as a string.
	 */
	public void addFriend(String remark)
	{
			ServerRequest<Object> request=new ServerRequest<Object>(this,InterfaceEnum.ADD_APPLY,new ServerHandler("addFriendHander",Object.class),Object.class);
			Map<String,String> params=new HashMap<String,String>();
			params.put("applyUid", data.user.getId());
			params.put("description", remark);
			request.execute(params);
			Toast.makeText(getApplicationContext(), "发送请求成功,等待对方验证" , Toast.LENGTH_LONG).show(); 
		}
	/**
	 * Reply handler for the apply request; the result is ignored.
	 */
	public void addFriendHander(JsonResultModel<Object> result)
	{
	}
}
