package com.example.dadawork.modules.product;

import android.util.DisplayMetrics;

import com.easemob.chatuidemo.MyApplication;
import com.example.dadawork.utils.ImageUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImagerLoad extends Thread {
	public File imageFile;
	private String urlString;
	public ProductActivity context;

	public ImagerLoad(File imageFile, String url, ProductActivity context) {
		this.imageFile = imageFile;
		this.context = context;
		this.urlString = url;
	}

	@Override
	public void run() {
		try {
			URL myFileUrl = new URL(urlString);
			// 获得连接
			HttpURLConnection con = (HttpURLConnection) myFileUrl
					.openConnection();
			
			
			// The cookie is stored as JSON under the key "httpCookie2". It is sent only when that
			// JSON parses to a cookie object, so requests without a saved login go out with no
			// cookie header.
			String cookie=((MyApplication)context.getApplication()).getSharedObject("httpCookie2","httpCookie2");
			HttpCookie httpCookie = new Gson().fromJson(cookie, HttpCookie.class);
			if(null != httpCookie ){
				con.setRequestProperty("cookie", httpCookie.toString());  
			}
			
			// 设置输入
			con.setDoInput(true);
			// 连接
			con.connect();
			// 取得输入流
			InputStream is = con.getInputStream();
			// 取得大小
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);

			imageFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(imageFile);
			byte[] bs = ImageUtils.getBytes(con.getInputStream());
			// A body under 100 bytes is taken to be no real image. Its file is removed from the
			// activity's share list so it is not shared, but it is still written to disk and still
			// counted in the progress below.
			if( bs.length < 100 ){
				int index = -1;
				if(context.files.size() > 0){
					for(int i = 0 ;i<context.files.size();i++){
						File file = context.files.get(i);
						if (file.getPath().equals(imageFile.getPath())) {
							index = i;
						}
					}
					
				}
				if(index!=-1){
					context.files.remove(index);
				}
				
			}
			fos.write(bs);
			fos.flush();
			fos.close();

			// 关闭流
			is.close();
			con.disconnect();

			// calcProgress updates the progress dialog, so it is posted to the activity's
			// main-thread handler. It runs once per image; a failed one is posted below.
			context.handler.post(new Runnable() {
				@Override
				public void run() {
					context.calcProgress();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// A failed image is deleted and left out of the share, and still counts, so the
			// progress reaches 100%.
			imageFile.delete();
			context.handler.post(new Runnable() {
				@Override
				public void run() {
					context.files.remove(imageFile);
					context.calcProgress();
				}
			});
		}
	}
}
