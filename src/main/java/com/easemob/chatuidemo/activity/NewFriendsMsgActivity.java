/*
 * Lists pending friend applications from the cached login data and handles accepting or refusing
 * them. To accept, addFriend opens progressDialog and sends FRIENDS_ADD, and addFriendHandler then
 * drops the row and calls acceptInvitation. acceptInvitation sends a chat text to the applicant on
 * a background thread, then reloads friends on the UI thread. friendsHander rebuilds the contact
 * map, including the fixed item_new_friends entry, saves it to memory, cache and database, and
 * closes progressDialog. To refuse, refuseApply sends REFUSE_APPLY and redraws the list.
 * pendingFriend and progressDialog carry state between these steps.
 */
package com.easemob.chatuidemo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.MyApplication;
import com.easemob.chatuidemo.adapter.NewFriendsMsgAdapter;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.dadawork.utils.ViewUtil;
import com.example.vxt.R;
import com.google.gson.reflect.TypeToken;
import com.vellevan.platform.vo.FriendApplyVO;
import com.vellevan.platform.vo.FriendVO;
import com.vellevan.user.vo.LoginVO;
import com.vellevan.user.vo.PlatformUserVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFriendsMsgActivity extends BaseActivity {

	private ListView listView;
	private NewFriendsMsgAdapter adapter;
	private InviteMessgeDao messgeDao;
	/**
	 * Shown by addFriend and dismissed at the end of friendsHander, so it stays up across the
	 * whole accept chain.
	 */
	public ProgressDialog progressDialog;
	public InviteMessage currentMsg;
	public Button currentStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hx_activity_new_friends_msg);
		messgeDao = new InviteMessgeDao(this);
		listView = (ListView) findViewById(R.id.list);
		new InviteMessgeDao(this);
		LoginVO loginVO = CacheUtile.getLoginVO(this);
		// The rows are the friend applications in the cached login data.
		adapter = new NewFriendsMsgAdapter(this, 1, loginVO.getFriendApplyList());
		listView.setAdapter(adapter);
	    MyApplication application = MyApplication.getInstance();
		// 清空"申请与通知"的未读数
		application.getContactList().get("item_new_friends").setUnreadMsgCount(0);
		
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Holds the application being accepted until its reply arrives. A second accept before that
	 * replaces it.
	 */
	private FriendApplyVO pendingFriend;
	/**
	 * 同意好友请求
	 * 
	 * @param userName
	 * @param friend
	 */
	public void addFriend(String userName, FriendApplyVO friend)
	{
		pendingFriend=friend;
		// Any earlier dialog is dismissed first so only one is shown. Errors while building it are
		// ignored, and the request is still sent.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			progressDialog = ProgressDialog.show(this, "请稍等...", "正在请求数据中...", true);
			// Sets the dialog's views to font size 20.
			ViewUtil.setViewFontSize(progressDialog.getWindow().getDecorView(),20);
			progressDialog.setCancelable(false);
			progressDialog.setIcon(R.drawable.ic_launcher);
		} catch (Exception e) {
		}
		
		ServerRequest<Map<String, String>> serverRequest = new ServerRequest<Map<String, String>>(this, InterfaceEnum.FRIENDS_ADD,
			     new ServerHandler("addFriendHandler", Object.class),Object.class);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userName", userName);
		// The remark is always sent empty.
		map.put("remark", "");
		serverRequest.execute(map);
		
	     
		
	}
	/**
	 * Called by ServerHandler only for a successful reply; the accepted application leaves the list.
	 */
	public void addFriendHandler(JsonResultModel<Object> result) {
		adapter.remove(pendingFriend);
		acceptInvitation(pendingFriend);
	}
	/**
	 * 同意好友请求
	 * 
	 * @param f
	 */
	private void acceptInvitation(final FriendApplyVO f) {
		// This dialog is local to the send. progressDialog from addFriend stays open until
		// friendsHander runs.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在同意...");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					// The message is built and sent here, off the UI thread, so a failed send
					// reaches the catch below.
					EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
					
					// The sender fields come from the cached login user, and the receiver fields
					// come from the accepted application.
					PlatformUserVO self = CacheUtile.getLoginVO(getApplicationContext()).getUser();
					
					MyApplication app = (MyApplication) getApplication();
				
					message.setAttribute("FromUser", self.getId());//消息发送者
					message.setAttribute("FromUserNick", self.getNickName());//消息发送者昵称
					message.setAttribute("FromUserIconUrl", self.getIconUrl());//消息发送者头像
					message.setAttribute("ToUser", f.getApplyUid());//消息接收人id
					message.setAttribute("ToUserNick", f.getNickName());//消息接收人昵称
					message.setAttribute("ToUserIconUrl", f.getIcon());//消息接收人头像
					message.setAttribute("Location", app.getCityName());//城市名称
					message.setReceipt(f.getApplyUid());//消息接收人
					message.addBody(new TextMessageBody("我们已经是好友了，快来联系我吧!"));
					EMChatManager.getInstance()
					.sendMessage(message);
				} catch (final Exception e) {
					// On failure, this dialog is dismissed and the error is shown. Control then
					// continues to the block below, which still reloads friends.
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(getApplicationContext(), "同意失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});

				}
				// The reload and redraw run on the UI thread after the send, whether or not it
				// failed.
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						shuaxinFriend();
						refresh();
					}
				});
			}
		}).start();

		// This toast appears as soon as the thread starts, before the send has finished.
		Toast.makeText(this, "已同意好友请求", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Asks for the full friend list. The reply goes to friendsHander.
	 */
	public void shuaxinFriend() {
		Type type = new TypeToken<List<FriendVO>>() {}.getType();
		ServerRequest<Object> serverRequest = new ServerRequest<Object>(this, InterfaceEnum.FRIENDS_FINDBYID,
			     new ServerHandler("friendsHander", type),type);
		serverRequest.execute();
	}
	
	/**
	 * Replaces the cached friends, then rebuilds the contact map from scratch keyed by friend id
	 * and adds item_new_friends. For example, two friends give a map of three users. If two
	 * friends share an id, the later one wins.
	 */
	public void friendsHander(JsonResultModel<List<FriendVO>> result) throws EaseMobException {
		List<FriendVO> friendVOs=result.getData();
		LoginVO loginVO = CacheUtile.getLoginVO(this);
		loginVO.setFriends(friendVOs);
		CacheUtile.saveLoginVO(this, loginVO);
		
		Map<String, User> userlist = new HashMap<String, User>();
		
		// 添加好友
		for (FriendVO friendVO : friendVOs) {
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
		newFriends.setUsername("item_new_friends");
		newFriends.setNick("申请与通知");
		userlist.put("item_new_friends", newFriends);
		// 存入内存
		MyApplication.getInstance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(getApplicationContext());
		// The map's values are copied into a list for the DAO.
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
		
        // progressDialog must have been shown by addFriend before this reply arrives.
        progressDialog.dismiss(); 
	}
	
	
	/**
	 * 拒绝某一个用户的申请
	 * 
	 * @param applyUid
	 */
	public void refuseApply(String applyUid) {
		// The toast and refresh run right away, without waiting for the reply. refuseApplyHandler
		// redraws again once the reply comes.
		ServerRequest<Map<String, String>> serverRequest = new ServerRequest<Map<String, String>>(this, InterfaceEnum.REFUSE_APPLY,
			    new ServerHandler("refuseApplyHandler", Object.class),Object.class);
		Map<String, String> map = new HashMap<String, String>();
		map.put("applyUid", applyUid);
		serverRequest.execute(map);
		Toast.makeText(this, "已拒绝好友请求", Toast.LENGTH_LONG).show();
		refresh();
	}

	public void refuseApplyHandler(JsonResultModel<Object> result) {
		refresh();
	}

	/**
	 * Posts the redraw to the UI thread, so this can be called from the send thread or from a
	 * reply callback.
	 */
	public void refresh() {
		try {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * set head
	 * @param username
	 * @param user
	 */
	protected void setUserHearder(String username, User user) {
		// Picks the section letter: empty for item_new_friends, '#' when the name starts with a
		// digit, and otherwise the uppercased first pinyin letter. The nick is used when it is
		// non-empty, else the username. For example, an empty nick with username "7x" gives '#'.
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}

		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
			// The header was uppercased above, so checking its lowercase form against a to z turns
			// any non-Latin result into '#'.
			char header = user.getHeader().toLowerCase().charAt(0);
			System.out.println(header);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

}
