/*
 * Shows the logged-in user's avatar, nickname, user name and signature, all read from the cached
 * login. Tapping the avatar opens the gallery picker with request code 1. On return,
 * onActivityResult decodes and shrinks the picture, then sets the shared fields cpid, photo,
 * progress and uploadFaled. It then shows a progress dialog and starts IconCompressThred with this
 * fragment. The package-private fields are that shared state, and calcProgress ends the flow by
 * closing the dialog and reporting the result.
 */
package com.example.dadawork.modules.self;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.utils.ViewUtil;
import com.example.vxt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellevan.user.vo.PlatformUserVO;

import java.io.InputStream;

/**
 * 我: the user's own profile; a tap on the avatar picks a picture and uploads it as the new icon
 * through IconCompressThred and UploadIconThread.
 */
public class SelfFragment extends Fragment {
	private View mBaseView;
	private ImageView changeIcon;
	private TextView txtNickName;
	private TextView txtUserName;
	private TextView txtDescription;
	private DisplayImageOptions options;

	/** 上传进度，由上传线程累加 */
	double progress;
	/**
	 * Bound to the looper of the thread that creates the fragment, so posts to it run there.
	 */
	Handler progressHandler = new Handler();
	ProgressDialog progressDialog;
	/** the logged-in user's id, sent as pid */
	String cpid;
	/** the picked picture, uploaded as the icon */
	Bitmap photo;
	/** "faled" once the upload failed */
	String uploadFaled;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the layout's own root layout parameters are ignored.
		mBaseView = inflater.inflate(R.layout.activity_self, null);
		changeIcon = (ImageView) mBaseView.findViewById(R.id.changeIcon);
		txtNickName = (TextView) mBaseView.findViewById(R.id.txtNickName);
		txtUserName = (TextView) mBaseView.findViewById(R.id.txtUserName);
		txtDescription = (TextView) mBaseView.findViewById(R.id.txtDescription);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		// The default avatar shows while loading, when the cached login has no icon URL, or when
		// loading fails.
		ImageLoader.getInstance().displayImage(
				CacheUtile.getLoginVO(getActivity()).getUser().getIconUrl(), changeIcon, options);

		changeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_PICK over external images lets the user choose one picture; the result
				// returns to this fragment's onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 1);
			}
		});
		return mBaseView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here and in onHiddenChanged covers both coming back from another activity and
		// a tab being shown again; a hide/show switch does not call onResume.
		showSelf();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showSelf();
		}
	}

	/**
	 * Fills the texts from the cached login, which MainActivity updates after a change of the
	 * signature.
	 */
	private void showSelf() {
		PlatformUserVO user = CacheUtile.getLoginVO(getActivity()).getUser();
		txtNickName.setText(user.getNickName());
		txtUserName.setText("用户名：" + user.getUserName());
		txtDescription.setText("签名：" + user.getDescription());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, a cancelled pick and a missing intent are all ignored.
		if (requestCode != 1 || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		try {
			// If the chosen item cannot be decoded, decodeStream returns null and getWidth throws;
			// the catch below turns that into the read-failure toast.
			InputStream is = getActivity().getContentResolver().openInputStream(data.getData());
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			// An avatar needs no more than 300px on its longer side.
			float scale = 300f / Math.max(bitmap.getWidth(), bitmap.getHeight());
			if (scale < 1) {
				bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
						(int) (bitmap.getHeight() * scale), true);
			}
			// Kept so that calcProgress can show it after a successful upload without reloading
			// from the server.
			photo = bitmap;
		} catch (Exception e) {
			showMessage("读取图片失败！");
			return;
		}
		// This state is reset before the thread starts, since the upload reads cpid and photo and
		// writes progress and uploadFaled; an empty uploadFaled means not failed.
		cpid = CacheUtile.getLoginVO(getActivity()).getUser().getId();
		progress = 0;
		uploadFaled = "";
		progressDialog = ProgressDialog.show(getActivity(), "请稍等...", "上传图片(0%)", true);
		ViewUtil.setViewFontSize(progressDialog.getWindow().getDecorView(), 20);
		progressDialog.setIcon(R.drawable.ic_launcher);
		// The thread starts last, after every field it reads has been set.
		new IconCompressThred(this).start();
	}

	/**
	 * Runs on the UI thread when the upload has ended, well or not.
	 */
	public void calcProgress() {
		// progressDialog is the one opened in onActivityResult, so this runs only after an upload
		// was started.
		progressDialog.dismiss();
		if ("faled".equals(uploadFaled)) {
			showMessage("头像上传失败，请稍后再试！");
		} else {
			// The local bitmap is shown straight away instead of fetching the new icon URL.
			changeIcon.setImageBitmap(photo);
			showMessage("头像修改成功！");
		}
	}

	public void showMessage(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

}
