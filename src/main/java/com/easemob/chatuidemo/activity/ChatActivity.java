package com.easemob.chatuidemo.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.MyApplication;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.StrangerUser;
import com.easemob.chatuidemo.utils.UserManager;
import com.easemob.exceptions.EaseMobException;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.vxt.R;
import com.vellevan.user.vo.PlatformUserVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 聊天: the conversation with one user (extra "userId", the platform user id; "nick" where the
 * caller knows it) and a text box to send to that user.
 */
public class ChatActivity extends BaseActivity {

	private ListView listView;
	private EditText mEditTextContent;
	private MessageAdapter adapter;
	/** the other side's chat user name, i.e. the platform user id */
	private String toChatUsername;
	private String toChatNick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hx_activity_chat);
		// The chat user name is the platform user id.
		toChatUsername = getIntent().getStringExtra("userId");
		toChatNick = getIntent().getStringExtra("nick");
		if (TextUtils.isEmpty(toChatNick)) {
			// Without a nick from the caller, the contact list, the stranger record and the
			// messages are tried in turn.
			toChatNick = nickOf(toChatUsername, this);
		}
		((TextView) findViewById(R.id.name)).setText(toChatNick);

		listView = (ListView) findViewById(R.id.list);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		// Scrolls to the newest message.
		listView.setSelection(adapter.getCount() - 1);

		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(mEditTextContent.getText().toString());
			}
		});
	}

	/**
	 * 发送文本消息
	 */
	private void sendText(String content) {
		// Blank or whitespace-only text is not sent, and the box keeps it.
		if (content.trim().length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// The sender's id, nick and icon travel with the message, so a receiver who is not a
		// friend can still name the sender (see nickOf). A cached login is required.
		PlatformUserVO self = CacheUtile.getLoginVO(this).getUser();
		message.setAttribute("FromUser", self.getId());//消息发送者
		message.setAttribute("FromUserNick", self.getNickName());//消息发送者昵称
		message.setAttribute("FromUserIconUrl", self.getIconUrl());//消息发送者头像
		message.setAttribute("ToUser", toChatUsername);//消息接收人id
		message.setAttribute("ToUserNick", toChatNick);//消息接收人昵称
		message.addBody(new TextMessageBody(content));
		// The recipient is the platform user id.
		message.setReceipt(toChatUsername);
		try {
			EMChatManager.getInstance().sendMessage(message);
		} catch (EaseMobException e) {
			// On failure the text stays in the box so it can be sent again.
			Toast.makeText(this, "发送失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		// The box is cleared only after a successful send.
		mEditTextContent.setText("");
		// The adapter reads the conversation afresh on every call, so this shows the message just
		// sent.
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount() - 1);
	}

	/**
	 * A friend's nick comes from the contact list, a stranger's from UserManager or else from the FromUserNick
	 * that the stranger's messages carry; the user id is the last fallback.
	 */
	static String nickOf(String userId, Context context) {
		// The contact list must have been set; it is null before setContactList and after logout.
		User user = MyApplication.getInstance().getContactList().get(userId);
		if (user != null) {
			return user.getNick();
		}
		// The record is keyed by own id and the other id (see UserManager), and the other side's
		// nick is read from its To fields.
		StrangerUser su = UserManager.getUser(CacheUtile.getLoginVO(context).getUser().getId(), userId, context);
		if (su != null) {
			return su.ToUserNick;
		}
		List<EMMessage> messages = EMChatManager.getInstance().getConversation(userId).getAllMessages();
		// Walks from the newest message, so the latest nick the user sent wins.
		for (int i = messages.size() - 1; i >= 0; i--) {
			if (userId.equals(messages.get(i).getFrom())) {
				// Falls back to the user id when the message carries no FromUserNick.
				return messages.get(i).getStringAttribute("FromUserNick", userId);
			}
		}
		return userId;
	}

	public void back(View view) {
		finish();
	}

	/**
	 * The conversation's messages: what the other side sent on the left, the rest (sent by this
	 * user) on the right.
	 */
	private class MessageAdapter extends BaseAdapter {
		private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

		/** read on every call, because the SDK keeps a conversation only once a message was sent */
		private List<EMMessage> messages() {
			return EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages();
		}

		@Override
		public int getCount() {
			return messages().size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two row layouts, so a recycled row always comes from a row of the same type.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// 0 marks a message from the other side (received layout); 1 is everything else (sent
			// layout).
			return toChatUsername.equals(getItem(position).getFrom()) ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			if (convertView == null) {
				convertView = View.inflate(ChatActivity.this,
						getItemViewType(position) == 0 ? R.layout.hx_row_received_message
								: R.layout.hx_row_sent_message, null);
			}
			TextView content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
			// Every message's body must be a TextMessageBody, since only text is shown.
			content.setText(((TextMessageBody) message.getBody()).getMessage());
			timestamp.setText(format.format(new Date(message.getMsgTime())));
			return convertView;
		}
	}

}
