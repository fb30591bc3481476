/*
 * Sends the fragment's photo to the given URL as a hand-built multipart/form-data request, using
 * the HTTP method of the UPLOAD_PIC interface entry and the session cookie stored in the
 * application. The JSON reply is parsed into a JsonResultModel. A non-success reply or any
 * exception sets the fragment's uploadFaled flag, and either way calcProgress is posted to the
 * fragment's handler so the fragment can move on. A nested trust manager defers certificate checks
 * to the platform's default trust store and backs the SSL socket factory built here.
 */
package com.example.dadawork.modules.self;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.easemob.chatuidemo.MyApplication;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.Interfaces;
import com.example.dadawork.utils.ImageUtils;
import com.example.dadawork.utils.JsonResultModel;
import com.google.gson.Gson;
import com.vellevan.platform.vo.InterfaceVO;

import java.io.BufferedOutputStream;
import java.io.InputStreamReader;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class UploadIconThread extends Thread {

	private String url;
	private SelfFragment context;
	private Bitmap photo;

	public UploadIconThread(SelfFragment context, Bitmap photo, String url) {
		this.url = url;
		this.context = context;
		this.photo = photo;
	}

	@SuppressLint("NewApi")
	@Override
	public void run() {
		super.run();
		String fileName = "0.jpg";
		try {
			InterfaceVO inter = Interfaces.get(
					InterfaceEnum.UPLOAD_PIC.toString(), context.getActivity());
			StringBuilder fullUrl = new StringBuilder(this.url);
			URL url = new URL(Interfaces.getInterfaceUrl(false,
					fullUrl.toString()));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod(inter.getMethod());
			conn.setConnectTimeout(10 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			MyApplication myApp = (MyApplication) context.getActivity()
					.getApplication();
			// The cookie is stored as Gson JSON under "httpCookie2"; when nothing parses to an
			// object, the request goes out without a cookie header.
			String cookie = myApp.getSharedObject("httpCookie2", "httpCookie2");
			HttpCookie hc = new Gson().fromJson(cookie, HttpCookie.class);
			if (hc != null) {
				conn.setRequestProperty("cookie", hc.toString());
			}
			// 这个就是分隔符了，保证不会跟正式数据冲突。
			String boundary = "----WebKitFormBoundaryaOxY0AFD5x13swVA";
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			BufferedOutputStream out = new BufferedOutputStream(
					conn.getOutputStream());
			// Part header: the boundary line, a form field named "file" with filename 0.jpg, and a
			// blank line separating these headers from the raw bytes that follow.
			StringBuilder fileStr = new StringBuilder()
					.append("--")
					.append(boundary)
					.append("\r\n")
					.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
					.append(fileName)
					.append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			System.out.println(fileStr.toString());
			out.write(fileStr.toString().getBytes("UTF-8"));
			// 上传文件
			out.write(ImageUtils.Bitmap2Bytes(context.photo));
			// Closing delimiter is CRLF, then the boundary with a trailing "--", which multipart
			// parsing needs to find where the file bytes end.
			StringBuilder end = new StringBuilder().append("\r\n").append("--")
					.append(boundary).append("--");
			out.write(end.toString().getBytes("UTF-8"));
			out.flush();
			out.close();
			// Getting the input stream completes the exchange, so the body is written and closed
			// beforehand to go out whole.
			InputStreamReader is = new InputStreamReader(conn.getInputStream());
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				System.out.println("服务器异常");
			}
			StringBuilder respStr = new StringBuilder();
			// Reads the reply in 8192-char chunks until read returns -1, appending only the chars
			// actually read.
			char[] ch = new char[8192];
			while (true) {
				int size = is.read(ch);
				if (size == -1) {
					break;
				} else {
					respStr.append(ch, 0, size);
				}
			}
			is.close();
			conn.disconnect();
			System.out.println(respStr);
			JsonResultModel jrm = new Gson().fromJson(respStr.toString(),
					JsonResultModel.class);
			if (!jrm.isSuccess()) {
				context.uploadFaled = "faled";
				
			}
			
			// Posted here on success and in the catch on failure, so calcProgress is queued
			// exactly once per upload attempt.
			context.progressHandler.post(new Runnable() {
				@Override
				public void run() {
					context.calcProgress();
				}
			});
		} catch (Exception e) {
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

	/**
	 * Shared by every instance and built once when the class loads.
	 */
	private static TrustManager[] xtmArray = new MytmArray[] { new MytmArray() };

	private SSLSocketFactory getSSLSocketFactory() throws Exception {
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(null, xtmArray, new SecureRandom());
		return sslContext.getSocketFactory();
	}

	// 委托给系统默认的证书校验
	private static class MytmArray implements X509TrustManager {

		/**
		 * Null when the factory fails or yields no X509 manager; then no issuers are accepted and
		 * every check throws, so handshakes fail rather than pass.
		 */
		private final X509TrustManager systemTrustManager;

		MytmArray() {
			X509TrustManager found = null;
			try {
				TrustManagerFactory factory = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory use the platform's default trust store.
				factory.init((KeyStore) null);
				for (TrustManager tm : factory.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						found = (X509TrustManager) tm;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			systemTrustManager = found;
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			if (systemTrustManager == null) {
				return new X509Certificate[0];
			}
			return systemTrustManager.getAcceptedIssuers();
		}

		@Override
		public void checkClientTrusted(X509Certificate[] arg0, String arg1)
				throws CertificateException {
			if (systemTrustManager == null) {
				throw new CertificateException("No system trust manager");
			}
			systemTrustManager.checkClientTrusted(arg0, arg1);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] arg0, String arg1)
				throws CertificateException {
			if (systemTrustManager == null) {
				throw new CertificateException("No system trust manager");
			}
			systemTrustManager.checkServerTrusted(arg0, arg1);
		}
	}
}
