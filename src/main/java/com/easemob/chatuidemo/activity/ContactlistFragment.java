/*
 * Shows the contacts held in MyApplication as a list whose first row is the "item_new_friends"
 * entry and whose other rows are friends sorted by header letter. refresh rebuilds that list from
 * the shared map on resume and whenever the fragment becomes visible again. The adapter shows each
 * letter once, above the first friend that has it. A tap on row 0 opens NewFriendsMsgActivity; any
 * other row opens ChatActivity with that friend's username as "userId".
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

import com.easemob.chatuidemo.MyApplication;
import com.easemob.chatuidemo.domain.User;
import com.example.vxt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 通讯录: "申请与通知" first, then the friends grouped by their header letter. The first opens the
 * friend applications, a friend opens the chat with that friend.
 */
public class ContactlistFragment extends Fragment {
	private ListView listView;
	private ContactAdapter adapter;
	/**
	 * Position 0 holds the new-friends entry and positions 1 onwards hold the sorted friends; the
	 * click handler and the adapter's header logic both rely on this layout.
	 */
	private List<User> contactList = new ArrayList<User>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hx_fragment_contact_list, null);
		listView = (ListView) view.findViewById(R.id.list);
		adapter = new ContactAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String username = contactList.get(position).getUsername();
				// The special entry is recognised by the key stored as its username, not by its
				// position.
				if ("item_new_friends".equals(username)) {
					startActivity(new Intent(getActivity(), NewFriendsMsgActivity.class));
				} else {
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					intent.putExtra("userId", username);
					startActivity(intent);
				}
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
		if (!hidden) {
			refresh();
		}
	}

	/**
	 * Reloads the contacts from MyApplication, which the friend screens replace whole.
	 */
	public void refresh() {
		contactList.clear();
		Map<String, User> users = MyApplication.getInstance().getContactList();
		for (Map.Entry<String, User> entry : users.entrySet()) {
			// The special entry is kept out of the sort so its header cannot move it among the
			// friends.
			if (!"item_new_friends".equals(entry.getKey())) {
				contactList.add(entry.getValue());
			}
		}
		Collections.sort(contactList, new Comparator<User>() {
			@Override
			public int compare(User lhs, User rhs) {
				// Plain String order of the header letters; friends without a header sort before
				// all lettered ones.
				return header(lhs).compareTo(header(rhs));
			}
		});
		// Put back after sorting, so the entry is row 0 whatever its header is.
		contactList.add(0, users.get("item_new_friends"));
		adapter.notifyDataSetChanged();
	}

	/** The index letter; friends reloaded by NewFriendsMsgActivity have none. */
	private static String header(User user) {
		return user.getHeader() == null ? "" : user.getHeader();
	}

	private class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contactList.size();
		}

		@Override
		public Object getItem(int position) {
			return contactList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.hx_row_contact, null);
			}
			User user = contactList.get(position);
			TextView header = (TextView) convertView.findViewById(R.id.header);
			// The letter heads its group: shown on the first friend of each letter only.
			String letter = header(user);
			// Row 0 never shows a letter. Row 1 shows its letter if it has one; position == 1 is
			// needed because row 0 is not a friend and must not hide the first group's letter. For
			// headers A, A, B on rows 1 to 3: A shows on row 1, nothing on row 2, B on row 3.
			if (position > 0 && letter.length() > 0
					&& (position == 1 || !letter.equals(header(contactList.get(position - 1))))) {
				header.setVisibility(View.VISIBLE);
				header.setText(letter);
			} else {
				// Set explicitly because a recycled row may still show the header of an earlier
				// position.
				header.setVisibility(View.GONE);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(user.getNick());
			return convertView;
		}
	}
}
