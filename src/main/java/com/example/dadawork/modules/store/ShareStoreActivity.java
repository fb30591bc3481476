/*
 * Share screen for the logged-in user's store. Four labelled buttons save a QR code to the
 * gallery, share the store link through ShareSDK, copy the link, or open the store preview. The
 * store address is built from the cached user's name. A background thread asks an external HTTP
 * service for a QR code of that address with the user's icon as logo, decodes the base64 image
 * into ewmBit and posts it to a main-thread Handler for display. Saving checks ewmBit first, so a
 * tap before the code arrives only shows a notice.
 */
package com.example.dadawork.modules.store;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.utils.LabelButton;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.vellevan.user.vo.PlatformUserVO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.jivesoftware.smack.util.Base64;

/**
 * 分享店铺
 */
public class ShareStoreActivity extends BaseActivity<Object> {

	private LabelButton savaPic;
	private LabelButton shareStore;
	private LabelButton copyAddress;
	private LabelButton showStore;
	private LinearLayout buttonsLayout;
	private DisplayImageOptions options;
	private String storeAddress;
	private PlatformUserVO user;
	private ImageView imgErWeiMa;
	private Handler handler;
	private Bitmap ewmBit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_store);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_avatar)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_avatar)
				// 设置图片加载/解码过程中错误时候显示的图片
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				// 设置图片以如何的编码方式显示
				.resetViewBeforeLoading(false)
				// 设置图片在下载前是否重置，复位
				.cacheInMemory(true)
				// 设置是否缓存到内存
				.cacheOnDisc(true)
				.build(); // 创建配置过得DisplayImageOption对象
		imgErWeiMa = (ImageView) findViewById(R.id.imgErWeiMa);
		handler = new Handler();
		buttonsLayout = (LinearLayout) findViewById(R.id.buttonsLayout);
		// One LayoutParams object with a 5dp top margin is reused for every button.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, dip2px(5), 0, 0);
		savaPic = new LabelButton("保存二维码", "点击保存二维码到您的相册", true,
				this.buttonsLayout);
		savaPic.setLayoutParams(lp);
		ImageLoader.getInstance().displayImage(
				"http://store-host.example/icon/store/baocun.png",
				savaPic.getImage(), options);
		shareStore = new LabelButton("分享店铺链接", "点击可以将您的店铺地址分享到各大平台", true,
				this.buttonsLayout);
		shareStore.setLayoutParams(lp);
		ImageLoader.getInstance().displayImage(
				"http://store-host.example/icon/store/fenxiang.png",
				shareStore.getImage(), options);
		copyAddress = new LabelButton("复制店铺连接",
				"http://store-host.example/store/abc123456", true,
				this.buttonsLayout);
		copyAddress.setLayoutParams(lp);
		ImageLoader.getInstance().displayImage(
				"http://store-host.example/icon/store/fuzhi.png",
				copyAddress.getImage(), options);
		showStore = new LabelButton("预览店铺", "点击预览您的店铺", true, this.buttonsLayout);
		showStore.setLayoutParams(lp);
		ImageLoader.getInstance().displayImage(
				"http://store-host.example/icon/store/yulan.png",
				showStore.getImage(), options);
		showStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				switchActivity(StoreInfoActivity.class);
			}
		});
		copyAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				copyText(storeAddress);
				showMessage("复制店铺网站成功");
			}
		});
		shareStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				fenxiang();
			}
		});
		savaPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				if (ewmBit != null) {
					// Writes the bitmap into the system image store, so it shows up in the
					// gallery; only possible once the background thread has set ewmBit.
					MediaStore.Images.Media.insertImage(getContentResolver(), ewmBit,
							"szGlobal_id", "");
					showMessage("保存二维码成功,请到相册查看");
				} else {
					showMessage("二维码还在生成中!");
				}
			}
		});
		// Expects a cached login holding a user; the address ends with the user name and replaces
		// the remark given to the copy button at construction.
		user = CacheUtile.getLoginVO(this).getUser();
		storeAddress = "http://store-host.example/store/"+ user.getUserName();
		copyAddress.setRemart(storeAddress);
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// executeHttpGet returns null on any error, and Gson maps null input to null, so a
				// failed request leaves the image unset without throwing.
				ErWeiMa ewm = new Gson().fromJson(executeHttpGet(), ErWeiMa.class);
				if (ewm != null && ewm.base64 != null) {
					// 去掉 data URI 前缀，只保留 base64 数据
					String base64str = ewm.base64.substring(ewm.base64.indexOf(",") + 1,ewm.base64.length());
					System.out.println(base64str);
					byte[] b = Base64.decode(base64str);
					ewmBit = Bytes2Bimap(b);
					// ewmBit is set on the worker thread, while the view update is posted to the
					// main-thread handler, since views may only change there.
					handler.post(new Runnable() {
						@Override
						public void run() {
							showErWeiMa();
						}
					});
				}
			}
		});
		t.start();
	}

	@Override
	public void back(View v) {
		this.finish();
	}

	/**
	 * Initialises ShareSDK and opens its one-key share panel; the user's description fills title,
	 * text and comment, the store address fills every link field, and the user's icon URL supplies
	 * the image.
	 */
	private void fenxiang() {
		ShareSDK.initSDK(this,"YOUR_SHARESDK_APP_KEY");
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setTitle(this.user.getDescription());
		oks.setTitleUrl(this.storeAddress);
		oks.setText(this.user.getDescription());
		String url = this.user.getIconUrl();
		oks.setImageUrl(url);
		oks.setUrl(this.storeAddress);
		oks.setComment(this.user.getDescription());
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(this.storeAddress);
		oks.show(this);
	}

	public void showErWeiMa() {
		imgErWeiMa.setImageBitmap(ewmBit);
	}

	/**
	 * An empty array returns null; bytes that do not decode also give null from BitmapFactory.
	 */
	public Bitmap Bytes2Bimap(byte[] b) {
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	/**
	 * Requests the QR code for storeAddress as JSON with the user's icon URL as the logo
	 * parameter; lines are joined without separators, and any failure prints a trace and returns
	 * null.
	 */
	public String executeHttpGet() {
		String result = null;
		URL url = null;
		HttpURLConnection connection = null;
		InputStreamReader in = null;
		try {
			// Both values are URL-encoded as UTF-8; String.valueOf turns a null icon URL into the
			// text "null" instead of throwing.
			url = new URL("http://api.uihoo.com/qrcode/qrcode.http.php?string="
					+ URLEncoder.encode(storeAddress, "UTF-8")
					+ "&width=380&bgc=FFFFFF&fgc=000000&logo="
					+ URLEncoder.encode(String.valueOf(user.getIconUrl()), "UTF-8")
					+ "&logosize=0.3&el=3&format=json");
			connection = (HttpURLConnection) url.openConnection();
			in = new InputStreamReader(connection.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(in);
			StringBuffer strBuffer = new StringBuffer();
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				strBuffer.append(line);
			}
			result = strBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike; connection and reader are each null-checked
			// because the exception may come before they are created.
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
