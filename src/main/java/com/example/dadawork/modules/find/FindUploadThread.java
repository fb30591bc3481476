/*
 * Uploads the file at path as one multipart/form-data part to the given url on its own thread,
 * then reports to the UploadFindActivity that created it. The HTTP method comes from the
 * UPLOAD_PIC interface entry, and the cookie comes from the app's stored httpCookie2 value. A
 * response whose JsonResultModel is not successful, or any exception, sets the activity's
 * uploadFaled field. Both paths then post calcProgress to the activity's progressHandler, so the
 * update runs on that handler's thread.
 */
package com.example.dadawork.modules.find;

import android.annotation.SuppressLint;

import com.easemob.chatuidemo.MyApplication;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.Interfaces;
import com.example.dadawork.utils.JsonResultModel;
import com.google.gson.Gson;
import com.vellevan.platform.vo.InterfaceVO;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class FindUploadThread extends Thread {
	private String url,path;
	private UploadFindActivity context;
	private FileInputStream bodyIn;

	/**
	 * Nothing is opened here; the file is read only when the thread runs.
	 */
	public FindUploadThread(UploadFindActivity context ,String path, String url){
		this.url = url;
		this.context = context;
		this.path = path;
	}

	@SuppressLint("NewApi")
	@Override
	public void run() {
		super.run();
		try {
			bodyIn = new FileInputStream(path);
			// Only the method is taken from this entry; the address comes from the url passed to
			// the constructor.
			InterfaceVO inter = Interfaces.get(InterfaceEnum.UPLOAD_PIC.toString(), this.context);
			StringBuilder urlStr = new StringBuilder(this.url);
			URL url = new URL(Interfaces.getInterfaceUrl(false, urlStr.toString()));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod(inter.getMethod());
			conn.setConnectTimeout(10000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			MyApplication myApp = (MyApplication) context.getApplication();
			String cookies = null;
			cookies = myApp.getSharedObject("httpCookie2","httpCookie2");
			HttpCookie cookie = new Gson().fromJson(cookies, HttpCookie.class);
			// http header
			if(cookie != null){
				conn.setRequestProperty("cookie",cookie.toString());
			}
			// The same boundary string is used in the Content-Type header, the opening delimiter
			// and the closing delimiter, and all three must match.
			String boundary = "----WebKitFormBoundaryaOxY0AFD5x13swVA";

			conn.setRequestProperty("Content-Type","multipart/form-data; boundary=" + boundary);
			BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
			StringBuilder partHead = new StringBuilder();
			// Part header: the opening delimiter, a form field named file with the fixed filename
			// 0.jpg, an octet-stream type, then the blank line that ends the headers.
			partHead.append("--").append(boundary).append("\r\n")
			.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append("0.jpg").append("\"\r\n")
			.append("Content-Type: application/octet-stream\r\n\r\n");
			System.out.println(partHead.toString());

			out.write(partHead.toString().getBytes("UTF-8"));
			int size;
			byte[] buf = new byte[8192];
			// Copies the file in chunks of up to 8192 bytes; a 20000-byte file is written as 8192,
			// 8192 and 3616 bytes.
			while ((size = bodyIn.read(buf)) != -1) {
				out.write(buf, 0, size);
			}
			bodyIn.close();
			// The leading CRLF ends the file content, and the trailing -- marks the last part.
			out.write(new StringBuilder("\r\n--").append(boundary).append("--").toString().getBytes("UTF-8"));
			out.flush();
			out.close();

			// getInputStream throws for HTTP error statuses, so those go to the catch block; other
			// non-200 codes are only printed below.
			InputStreamReader respIn = new InputStreamReader(
					conn.getInputStream());

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				System.out.println("服务器异常");
			}
			StringBuilder respStr = new StringBuilder();
			char[] buffer = new char[8192];
			while ((size = respIn.read(buffer)) != -1) {
				respStr.append(buffer, 0, size);
			}
			respIn.close();
			conn.disconnect();
			System.out.println(respStr);
			// The raw JsonResultModel class is used, so the String type argument is not checked.
			// An empty body parses to null, fails at isSuccess and lands in the catch block.
			JsonResultModel<String> result=new Gson().fromJson(respStr.toString(), JsonResultModel.class);
			if(!result.isSuccess()){
				context.uploadFaled = "faled";
			}
			context.progressHandler.post(new Runnable() {
				
				@Override
				public void run() {
					context.calcProgress();
				}
			});
		} catch (Exception e) {
			// A failure also posts calcProgress, so the activity hears back about this file either
			// way.
			context.uploadFaled = "faled";
			context.progressHandler.post(new Runnable() {
				
				@Override
				public void run() {
					context.calcProgress();
				}
			});
			System.out.println("上传异常");
		}
	}

	private static TrustManager[] xtmArray = new MytmArray[]{new MytmArray()};

	private static class MytmArray implements X509TrustManager{


		@Override
		public java.security.cert.X509Certificate[] getAcceptedIssuers() {
			return new java.security.cert.X509Certificate[]{};
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {

		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {

		}


	}

	/**
	 * 根据https 请求参数创建SSLSocketFactory（用于设定一些HttpsURLConnection的参数）
	 */
	private SSLSocketFactory getSSLSocketFactory() throws Exception{
		SSLSocketFactory ssf;
		SSLContext ctx;
		ctx = SSLContext.getInstance("TLS");
		// default trust managers, so server certificates are verified
		ctx.init(null, null, new SecureRandom());
		ssf = ctx.getSocketFactory();
		return ssf;
	}
}
