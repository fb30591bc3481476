/*
 * Shows another user's profile and lets the logged-in user act on that relationship: chat, open
 * their store, add or delete them as a friend, set a remark, and switch whether they may see this
 * user's products. onCreate reads the UserInfoData it was given and builds the label buttons. It
 * keeps only the layouts that fit: the friend buttons and delete layout for an existing friend, or
 * the add layout otherwise. Each action sends a ServerRequest whose handler name matches one of
 * the *Hander methods below. Some actions also update the cached LoginVO or the application
 * contact list, or send an EaseMob command message to the other user.
 */
package com.example.dadawork.modules.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.MyApplication;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.product.person.PersonProductActivity;
import com.example.dadawork.modules.product.person.PersonProductData;
import com.example.dadawork.modules.utils.LabelButton;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.DBManager;
import com.example.dadawork.utils.JsonResultModel;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vellevan.platform.vo.FriendApplyVO;
import com.vellevan.platform.vo.FriendVO;
import com.vellevan.platform.vo.input.PersonProductSearchVO;
import com.vellevan.user.vo.LoginVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoActivity extends BaseActivity<UserInfoData>
{
	private LabelButton btnIsShowProduct, btnGoStore, btnAddFriend, btnDeleteFriend, btnMessage, btnRemark;
	private LinearLayout parentLayout;
	private TextView txtNikeName, txtUserName, txtDescription;
	private DisplayImageOptions options;
	private ImageView imgHeard;
	private LinearLayout addFriendLayout, deleteFriendLayout;
	private LinearLayout buttonsLayout;
	/**
	 * Remark last sent by updateRemark; remarkHander reads it when the server reply arrives, so it
	 * must be set before the request runs.
	 */
	private String remark;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		// 配置图片loader
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).imageScaleType(ImageScaleType.IN_SAMPLE_INT).resetViewBeforeLoading(false)
				.displayer(new RoundedBitmapDisplayer(10))
				.cacheInMemory(true).cacheOnDisc(true).build();

		// When data is not yet set, it is parsed from the JSON string fetched with getExtraString
		// under the key UserInfoData; every later step reads data.user, so that extra must be
		// present.
		if (data == null)
		{
			data = new Gson().fromJson(getExtraString(UserInfoData.class.getSimpleName()), UserInfoData.class);
		}

		buttonsLayout = (LinearLayout) findViewById(R.id.friendsLayout);
		addFriendLayout = (LinearLayout) findViewById(R.id.addFriendLayout);
		deleteFriendLayout = (LinearLayout) findViewById(R.id.deleteFriendLayout);

		parentLayout = (LinearLayout) findViewById(R.id.parentLayout);

		// Buttons placed in buttonsLayout (remark, message, store and product visibility) are seen
		// only by friends, because that layout is removed for anyone else below.
		btnRemark = new LabelButton("<font>设置备注</font>", "设置备注后可以更容易记住对方哦！", true, buttonsLayout);
		btnRemark.setMargins(0, 0, 0, 5);
		ImageLoader.getInstance().displayImage("http://appserver.example/icon/user_info/beizhu.png", btnRemark.getImage(), options);

		btnMessage = new LabelButton("<font>发送消息</font>", "发送聊天信息，Ta等到花儿都谢了！", true, buttonsLayout);
		btnMessage.setMargins(0, 0, 0, 5);
		ImageLoader.getInstance().displayImage("http://appserver.example/icon/user_info/xiaoxi.png", btnMessage.getImage(), options);

		imgHeard = (ImageView) findViewById(R.id.imgHeard);
		ImageLoader.getInstance().displayImage(data.user.getIconUrl(), imgHeard, options);

		btnAddFriend = new LabelButton("<font>添加好友</font>", "添加好友后可与Ta深入交流哦！", true, addFriendLayout);
		btnAddFriend.setMargins(0, 0, 0, 5);
		ImageLoader.getInstance().displayImage("http://appserver.example/icon/user_info/haoyou.png", btnAddFriend.getImage(), options);

		btnGoStore = new LabelButton("<font color=#ff0000>进入Ta的店铺</font>", "进入店铺后可以看到Ta的所有产品！", true, buttonsLayout);
		btnGoStore.setMargins(0, 0, 0, 5);
		ImageLoader.getInstance().displayImage("http://appserver.example/icon/user_info/dianpu.png", btnGoStore.getImage(), options);

		// The constructor gets the current flag data.isShwoProduct; the checkbox handler below
		// flips it.
		btnIsShowProduct = new LabelButton("是否允许查看店铺产品", "屏蔽后此好友不能看到你店铺的产品！", false, true, data.isShwoProduct, buttonsLayout);
		btnIsShowProduct.setMargins(0, 0, 0, 5);
		ImageLoader.getInstance().displayImage("http://appserver.example/icon/user_info/dianpu.png", btnGoStore.getImage(), options);

		btnDeleteFriend = new LabelButton("<font>删除好友</font>", "删除好友后你将看不到他的产品哦！", true, deleteFriendLayout);
		btnDeleteFriend.setMargins(0, 0, 0, 5);
		ImageLoader.getInstance().displayImage("http://appserver.example/icon/user_info/haoyou.png", btnDeleteFriend.getImage(), options);

		// Friendship is checked by user name against the cached login data: a friend keeps
		// buttonsLayout and deleteFriendLayout and loses the add layout, while anyone else sees
		// only the add layout.
		if (CacheUtile.getLoginVO(this).exsitFrined(data.user.getUserName()))
		{
			parentLayout.removeView(addFriendLayout);
		}
		else
		{
			parentLayout.removeView(buttonsLayout);
			parentLayout.removeView(deleteFriendLayout);
		}
		txtNikeName = (TextView) findViewById(R.id.txtId);
		txtUserName = (TextView) findViewById(R.id.txtUserName);
		txtDescription = (TextView) findViewById(R.id.txtDescription);

		// Profile text goes through Html.fromHtml, so any markup in the nickname, user name or
		// description is rendered rather than shown as typed.
		txtNikeName.setText(Html.fromHtml("<font>" + data.user.getNickName() + "</font>"));
		txtUserName.setText(Html.fromHtml("<font>用户名：" + data.user.getUserName() + "</font>"));
		txtDescription.setText(Html.fromHtml("<font>" + data.user.getDescription() + "</font>"));

		btnGoStore.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Builds the search input for the store screen with the shown user's id as uid,
				// and passes the user along with it.
				PersonProductSearchVO psivo = new PersonProductSearchVO();
				PersonProductData ppd = new PersonProductData();
				ppd.data = psivo;
				ppd.data.setUid(data.user.getId());
				ppd.user = data.user;
				switchActivity(PersonProductData.class.getSimpleName(), ppd, PersonProductActivity.class);
				// 进入店铺后清空此客服的消息个数
				DBManager dbm = new DBManager(arg0.getContext());
				dbm.cleanNum(data.user.getId());
			}
		});

		btnMessage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The chat screen receives the user's id under the extra key userId.
				startActivity(new Intent(arg0.getContext(), ChatActivity.class).putExtra("userId", data.user.getId()));
			}
		});

		btnAddFriend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Ids are compared so a user cannot apply to themselves; the handler returns
				// before any dialog is shown.
				if (data.user.getId().equals(CacheUtile.getLoginVO(arg0.getContext()).getUser().getId()))
				{
					Toast.makeText(arg0.getContext(), "不能添加自己", Toast.LENGTH_LONG).show();
					return;
				}
				// The view's context is this activity; it is kept as a final local because the
				// dialog button runs after this handler has returned.
				final UserInfoActivity context = (UserInfoActivity) arg0.getContext();
				final EditText inputServer = new EditText(arg0.getContext());
				inputServer.setText("");
				inputServer.setFocusable(true);
				inputServer.setFocusableInTouchMode(true);
				inputServer.requestFocus();
				// Asks for the soft keyboard so the remark can be typed at once.
				InputMethodManager inputManager = (InputMethodManager) inputServer.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(inputServer, 0);
				AlertDialog.Builder builder = new AlertDialog.Builder(arg0.getContext());
				builder.setTitle("请输入添加备注").setIcon(R.drawable.ic_launcher).setView(inputServer).setNegativeButton("取消", null);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						try
						{

							String applyRemark = inputServer.getText().toString();
							// An empty entry still sends the application, with an empty
							// description.
							context.addFriend(applyRemark);

						} catch (Exception e)
						{
							progressDialog.dismiss();
							Toast.makeText(getApplicationContext(), "请求添加好友失败:" + e.getMessage(), Toast.LENGTH_LONG).show();

						}

					}
				});
				builder.show();

			}
		});

		btnRemark.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				final UserInfoActivity context = (UserInfoActivity) arg0.getContext();
				final EditText inputServer = new EditText(context);
				inputServer.setText("");
				inputServer.setFocusable(true);
				inputServer.setFocusableInTouchMode(true);
				inputServer.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) inputServer.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(inputServer, 0);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("请输入好友备注名称").setIcon(R.drawable.ic_launcher).setView(inputServer).setNegativeButton("取消", null);
				builder.setPositiveButton("修改", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The typed text is sent unchanged, even when it is empty.
						final String remark = inputServer.getText().toString();
						context.updateRemark(remark);
					}
				});
				builder.show();

			}
		});
		btnIsShowProduct.checkBox.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// The reply goes to isShowProductHander, which does nothing with it.
				ServerRequest<Object> request = new ServerRequest<Object>(arg0.getContext(), InterfaceEnum.SET_FRIEND_SHOWPRODUCT, new ServerHandler(
						"isShowProductHander", Object.class), Object.class);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("fid", data.user.getId());
				String isShow;
				// Flips the flag: "0" becomes "1", and any other value, including the default
				// empty string, becomes "0"; for example, "1" sends isShow "0".
				if (data.isShwoProduct.equals("0"))
				{
					isShow = "1";
				}
				else
				{
					isShow = "0";
				}
				params.put("isShow", isShow);
				// Local state changes before the request is executed and is not rolled back, so
				// the next click flips from the new value.
				data.isShwoProduct = isShow;
				request.execute(params);

				// Mirrors the new value into the cached friend list, stopping at the first id
				// match; if no friend matches, nothing changes.
				List<FriendVO> listFriend = CacheUtile.getLoginVO(arg0.getContext()).getFriends();
				for (int i = 0; i < listFriend.size(); i++)
				{
					if (data.user.getId().equals(listFriend.get(i).getId()))
					{
						listFriend.get(i).setShowProduct(isShow);
						break;
					}
				}
			}
		});

		btnDeleteFriend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Deletion starts only after the user confirms in showdelete.
				showdelete();
			}
		});
	}

	/*
	 * 删除好友成功的返回函数
	 */
	public void deleteHander(JsonResultModel<Object> result)
	{
		// Closes the profile, whose friend buttons no longer apply once the friend is gone.
		showMessage("删除好友成功！");
		finish();
	}

	@Override
	public void back(View view)
	{
		finish();
	}

	/*
	 * 设置备注
	 */
	public void updateRemark(final String remark)
	{
		// Stored first so remarkHander can write the same text into the cache once the reply
		// arrives.
		this.remark = remark;
		ServerRequest<Object> request = new ServerRequest<Object>(this, InterfaceEnum.SET_FRIEND_REMARK, new ServerHandler("remarkHander", Object.class),
				Object.class);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fid", data.user.getId());
		params.put("remark", remark);
		request.execute(params);
	}

	public void remarkHander(JsonResultModel<Object> result)
	{
		// Writes the remark into the cached login data by user name and saves it back.
		LoginVO loginVO = CacheUtile.getLoginVO(this);
		loginVO.updateRemark(data.user.getUserName(), remark);
		CacheUtile.saveLoginVO(this, loginVO);

		List<FriendVO> friendVOs = loginVO.getFriends();
		Map<String, User> userlist = new HashMap<String, User>();
		// Rebuilds the whole contact list from the cached friends, keyed by friend id; that id
		// also serves as the user name, while the nick comes from getFriendName.
		for (FriendVO friendVO : friendVOs)
		{
			User user = new User();
			user.setNick(friendVO.getFriendName());
			user.setUsername(friendVO.getId());
			user.setDescription(friendVO.getDescription());
			user.setJifen(friendVO.getIntegral());
			user.setHeaderUrl(friendVO.getIconUrl());
			userlist.put(friendVO.getId(), user);
		}
		// 添加"申请与通知"
		User newFriends = new User();
		// The fixed key item_new_friends is added after the friends, so it is in every map handed
		// to setContactList here.
		newFriends.setUsername("item_new_friends");
		newFriends.setNick("申请与通知");
		newFriends.setHeader("");
		userlist.put("item_new_friends", newFriends);
		MyApplication.getInstance().setContactList(userlist);

		showMessage("修改备注成功！");
	}

	public void showdelete()
	{
		new AlertDialog.Builder(this).setTitle("温馨提示...").setIcon(R.drawable.ic_launcher).setMessage("是否删除好友？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialoginterface, int i)
					{
						deleteFriend();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialoginterface, int i)
					{
					}
				}).show();
	}

	/*
	 * 根据用户编号删除好友
	 */
	public void deleteFriend()
	{
		// The local removal in deleteContact runs right after the request is executed, without
		// waiting for deleteHander.
		ServerRequest<Object> request = new ServerRequest<Object>(this, InterfaceEnum.FRIENDS_DELETE, new ServerHandler("deleteHander", Object.class),
				Object.class);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fid", data.user.getId());
		request.execute(params);
		deleteContact();
	}

	public void deleteContact()
	{
		// The progress dialog is shown here and dismissed at the end of this same method.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在删除...");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// Removes the friend by id from both the application contact list and the cached login
		// data.
		MyApplication.getInstance().getContactList().remove(data.user.getId());
		CacheUtile.getLoginVO(this).deleteFriend(data.user.getId());

		EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
		String action = "deleteFriend";
		CmdMessageBody cmdBody = new CmdMessageBody(action);
		String toUsername = data.user.getId();// 发送给某个人
		cmdMsg.setReceipt(toUsername);
		// The receiver learns who deleted them from DeleteUserId, which holds the logged-in user's
		// id.
		cmdMsg.setAttribute("DeleteUserId", CacheUtile.getLoginVO(this).getUser().getId());
		cmdMsg.addBody(cmdBody);
		try
		{
			EMChatManager.getInstance().sendMessage(cmdMsg);
		} catch (EaseMobException e)
		{
			// A failed send is only printed; the success toast below still appears.
			e.printStackTrace();
		}
		pd.dismiss();
		Toast.makeText(UserInfoActivity.this, "删除成功", Toast.LENGTH_LONG).show();
	}

	@SuppressWarnings("unchecked")
	public void addFriend(String remark)
	{
		// The application goes to the server with the target id as applyUid and the typed remark
		// as description.
		ServerRequest<Object> request = new ServerRequest<Object>(this, InterfaceEnum.ADD_APPLY, new ServerHandler("addFriendHander", Object.class),
				Object.class);
		Map<String, String> params = new HashMap<String, String>();
		params.put("applyUid", data.user.getId());
		params.put("description", remark);
		request.execute(params);
		// The toast appears as soon as the request is executed, before any reply.
		Toast.makeText(getApplicationContext(), "发送请求成功,等待对方验证", Toast.LENGTH_LONG).show();
		// Also notifies the other user directly with a command message.
		CmdaddFriend(remark);
	}

	public void CmdaddFriend(String applyRemark)
	{
		// The apply record names the logged-in user as applicant and the shown user as the one
		// applied to, with the remark as description.
		FriendApplyVO v = new FriendApplyVO();
		v.setNickName(CacheUtile.getLoginVO(getApplicationContext()).getUser().getNickName());
		v.setIcon(CacheUtile.getLoginVO(getApplicationContext()).getUser().getIconUrl());
		v.setApplyUid(CacheUtile.getLoginVO(getApplicationContext()).getUser().getId());
		v.setBeApplyUid(data.user.getId());
		v.setDescription(applyRemark);
		v.setUserName(CacheUtile.getLoginVO(getApplicationContext()).getUser().getUserName());

		EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
		String action = "addFriend";
		CmdMessageBody cmdBody = new CmdMessageBody(action);
		String toUsername = data.user.getId();// 发送给某个人
		cmdMsg.setReceipt(toUsername);
		// The record travels as JSON in the FriendApplyVO attribute of a CMD message whose action
		// is addFriend.
		cmdMsg.setAttribute("FriendApplyVO", new Gson().toJson(v));
		cmdMsg.addBody(cmdBody);
		try
		{
			EMChatManager.getInstance().sendMessage(cmdMsg);// 发送消息
		} catch (EaseMobException e)
		{
			e.printStackTrace();
		}
	}

	/*
	 * 添加好友请求的返回函数
	 */
	public void addFriendHander(JsonResultModel<Object> result)
	{
	}

	/**
	 * Nothing to do on reply, because the flag and cache were already updated on click.
	 */
	public void isShowProductHander(JsonResultModel<Object> result)
	{
	}

}
