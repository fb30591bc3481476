/*
 * Downloads one picture over HTTP on its own thread and writes the response body to the given
 * file, sending a cookie restored from shared storage. Each attempt ends by posting to the
 * activity's handler, so calcProgress runs on the UI thread. On any failure the file is deleted
 * and also taken out of writePic's file list before it is counted. The activity's handler and
 * writePic must be set before the thread starts.
 */
package com.example.dadawork.modules.product.person;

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

public class PersionImagerLoad extends Thread{
	public File imageFile;
	public PersonProductActivity context;
	private String urlString;
	public PersionImagerLoad(File imageFile,String urlString,PersonProductActivity context) {
		this.imageFile = imageFile;
		this.context=context;
		this.urlString = urlString;
	}
	@Override
	public void run() {
		// 获取响应文件
		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			String httpCookieData = ((MyApplication)context.getApplication()).getSharedObject("httpCookie2", "httpCookie2");  
			Gson gson = new Gson();  
			// The cookie is stored as Gson JSON under "httpCookie2"; a cookie header is only sent
			// when that JSON yields a cookie.
			HttpCookie httpCookie = gson.fromJson(httpCookieData, HttpCookie.class);
			if(httpCookie != null){
				 conn.setRequestProperty("cookie", httpCookie.toString()); 
			}
			conn.connect();
			InputStream is = conn.getInputStream();// 获取响应流
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Any exception from here on, such as a write error, lands in the catch block below.
			imageFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(imageFile);
			fos.write(ImageUtils.getBytes(conn.getInputStream()));
			fos.flush();
			fos.close();
			is.close();
			conn.disconnect();
			// Progress is counted on the UI thread so the dialog update and the count are done
			// there.
			context.handler.post(new Runnable(){

				@Override
				public void run() {
					 context.calcProgress();
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// A failed picture is deleted and left out of the share, and still counts, so the
			// progress reaches 100%.
			imageFile.delete();
			context.handler.post(new Runnable(){

				@Override
				public void run() {
					context.writePic.files.remove(imageFile);
					context.calcProgress();
				}
			});
		}
	}

}
