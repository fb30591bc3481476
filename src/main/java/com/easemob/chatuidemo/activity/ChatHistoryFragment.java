/*
 * Lists the chat SDK's conversations that hold at least one message, newest last message first,
 * and opens ChatActivity for the tapped one. refresh rebuilds conversationList whenever the
 * fragment resumes or is shown again after being hidden, and the adapter only reads that list.
 * Each row names the other user through ChatActivity.nickOf and shows the last message's text and
 * time.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.example.vxt.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 消息: the conversations, the latest first; a tap opens the chat with that user.
 */
public class ChatHistoryFragment extends Fragment {
	private ListView listView;
	private ChatHistoryAdapter adapter;
	/**
	 * Filled only by refresh; the row click and the adapter both index it by list position, so
	 * they rely on the same order.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hx_fragment_conversation_history, null);
		listView = (ListView) view.findViewById(R.id.list);
		adapter = new ChatHistoryAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// The conversation's user name is the other side's platform user id, which
				// ChatActivity reads as "userId"; no nick is passed, so ChatActivity looks it up
				// itself.
				intent.putExtra("userId", conversationList.get(position).getUserName());
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// MainActivity switches tabs by hiding and showing fragments, which does not resume them,
		// so without this a tab shown again would keep its old list.
		if (!hidden) {
			refresh();
		}
	}

	/**
	 * Reloads the conversations that hold messages, sorted by their last message's time.
	 */
	public void refresh() {
		conversationList.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Conversations without messages are left out, so each entry has a last message for
			// the sort and the row to read.
			if (conversation.getAllMessages().size() != 0) {
				conversationList.add(conversation);
			}
		}
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				long l = lhs.getLastMessage().getMsgTime();
				long r = rhs.getLastMessage().getMsgTime();
				// Descending by time: for times 200 and 100 the comparator returns -1, so the
				// conversation at 200 comes first; equal times keep their order because
				// Collections.sort is stable.
				return l == r ? 0 : (l > r ? -1 : 1);
			}
		});
		adapter.notifyDataSetChanged();
	}

	private class ChatHistoryAdapter extends BaseAdapter {
		private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

		@Override
		public int getCount() {
			return conversationList.size();
		}

		@Override
		public Object getItem(int position) {
			return conversationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is; all three text views are set below, so no text
			// from an earlier conversation stays.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.hx_row_chat_history, null);
			}
			EMConversation conversation = conversationList.get(position);
			// Only the last message is shown, and its body is read as a TextMessageBody, the kind
			// ChatActivity sends.
			EMMessage last = conversation.getLastMessage();
			((TextView) convertView.findViewById(R.id.name))
					.setText(ChatActivity.nickOf(conversation.getUserName(), getActivity()));
			((TextView) convertView.findViewById(R.id.message))
					.setText(((TextMessageBody) last.getBody()).getMessage());
			((TextView) convertView.findViewById(R.id.time))
					.setText(format.format(new Date(last.getMsgTime())));
			return convertView;
		}
	}
}
