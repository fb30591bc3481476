/*
 * Binds each FriendApplyVO to a row with the applicant's avatar, nick and description, and two
 * buttons whose clicks call back into the hosting NewFriendsMsgActivity. The context passed to the
 * constructor must be that activity, since both listeners cast it to it.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.NewFriendsMsgActivity;
import com.example.vxt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellevan.platform.vo.FriendApplyVO;

import java.util.List;

/**
 * Rows of friend applications, each with 同意 (accept) and 拒绝 (refuse) handed to
 * NewFriendsMsgActivity.
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<FriendApplyVO> {

	private Context context;
	/**
	 * Built once per adapter: the default avatar is shown while loading, for an empty URL and on
	 * failure, and images are cached in memory and on disc.
	 */
	private DisplayImageOptions options;

	public NewFriendsMsgAdapter(Context context, int textViewResourceId, List<FriendApplyVO> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.hx_row_invite_msg, null);
		}
		// Final so the listeners capture this row's application; both listeners are set on every
		// bind, so a recycled row never acts on an earlier item.
		final FriendApplyVO apply = getItem(position);
		ImageLoader.getInstance().displayImage(apply.getIcon(),
				(ImageView) convertView.findViewById(R.id.avatar), options);
		((TextView) convertView.findViewById(R.id.name)).setText(apply.getNickName());
		((TextView) convertView.findViewById(R.id.message)).setText(apply.getDescription());
		Button status = (Button) convertView.findViewById(R.id.user_state);
		Button refuse = (Button) convertView.findViewById(R.id.refuse);
		// 同意: the applicant's user name goes to FRIENDS_ADD
		status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((NewFriendsMsgActivity) context).addFriend(apply.getUserName(), apply);
			}
		});
		// 拒绝: the refused application leaves the list
		refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removed from the adapter before the server call; ArrayAdapter.remove also
				// refreshes the list by default.
				remove(apply);
				((NewFriendsMsgActivity) context).refuseApply(apply.getApplyUid());
			}
		});
		return convertView;
	}

}
