/*
 * Sends one image file to the upload interface as a multipart/form-data request and reports the
 * outcome to the owning UploadActivity. run attaches any saved cookie, streams the file between
 * the boundary header and trailer, reads the reply as text and parses it with Gson. An
 * unsuccessful result or any exception sets context.uploadFaled, and both paths then post
 * context.calcProgress to progressHandler. A nested trust manager hands every certificate check to
 * the platform's default X509 trust manager.
 */
package com.example.dadawork.modules.upload.thread;

import android.annotation.SuppressLint;

import com.easemob.chatuidemo.MyApplication;
import com.example.dadawork.modules.upload.UploadActivity;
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
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class UploadThread extends Thread{
    private String url = "";
    private UploadActivity context;
    private FileInputStream bodyIn;
    private String path = "";
    /**
     * Static, so one delegating trust manager serves all instances.
     */
    private static TrustManager [] trustManagers = { new MytmArray() };

    public UploadThread(UploadActivity context,String path,String url){
        this.url = url;
        this.context = context;
        this.path = path;
    }

    @SuppressLint("NewApi")
    public void run(){
        super.run();

        try {
            // Opened before connecting, so a bad or null path fails early and lands in the catch.
            bodyIn = new FileInputStream(path);
            
            //获取接口
            InterfaceVO inter = Interfaces.get(InterfaceEnum.UPLOAD_PIC.toString(), context);

            // Only the HTTP method comes from the interface fetched above; the address is the
            // query built by CompressThread.
            URL u = new URL(Interfaces.getInterfaceUrl(false, url));
            HttpURLConnection con = (HttpURLConnection) u.openConnection();

            con.setRequestMethod(inter.getMethod());
            con.setConnectTimeout(10000);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false); 
            
    		MyApplication myApp = ((MyApplication)context.getApplication());
    		// The cookie is stored as Gson JSON of an HttpCookie; if nothing is stored, fromJson
    		// yields null and no header is sent.
    		String ck = myApp.getSharedObject("httpCookie2", "httpCookie2");
            HttpCookie cookie =  new Gson().fromJson(ck, HttpCookie.class);
            if (cookie!=null) {
            	con.setRequestProperty("cookie", cookie.toString());
            }
            
            // Must match exactly in the header, the opening delimiter and the closing delimiter.
            String boundary = "----WebKitFormBoundaryaOxY0AFD5x13swVA";
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            BufferedOutputStream os = new BufferedOutputStream(con.getOutputStream());
            StringBuilder temp = new StringBuilder();
            temp.append("--");
            temp.append(boundary);
            temp.append("\r\n");
            // The filename is fixed; the image index travels only in the URL's name parameter.
            temp.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append("0.jpg").append("\"\r\n");
            temp.append("Content-Type: application/octet-stream");
            temp.append("\r\n\r\n");
            System.out.println(temp.toString());

            os.write(temp.toString().getBytes("UTF-8"));
            byte[] buffer = new byte[8192];
            int len = -1;

            // Copies in 8 KB chunks, so the image is never held in memory all at once.
            while ((len = bodyIn.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            bodyIn.close();
            temp = new StringBuilder();
            // The CRLF ends the file bytes; the trailing -- marks the final part.
            temp.append("\r\n--");
            temp.append(boundary);
            temp.append("--");
            os.write(temp.toString().getBytes("UTF-8"));
            os.flush();
            os.close();

            // For 4xx and 5xx replies getInputStream throws, so those go to the catch before the
            // status check runs.
            InputStreamReader iis = new InputStreamReader(con.getInputStream());
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                System.out.println("服务器异常");
            }
            
            char[] chars = new char[8192];
            int count = -1;
            StringBuilder tmp = new StringBuilder();
            while ((count=iis.read(chars))!=-1) {
            	tmp.append(chars,0,count);
            }
            iis.close();
            con.disconnect();
            
            System.out.println(tmp);
            Gson gson = new Gson();
            // An empty body parses to null; the resulting NullPointerException on the next line is
            // caught and counted as a failure.
            JsonResultModel<Object> result = gson.fromJson(tmp.toString(),JsonResultModel.class);
            
            if (!result.isSuccess()) {
            	// This code only sets the flag, so one failed image marks the whole batch.
            	context.uploadFaled = "faled";
            }
            
            context.progressHandler.post(new Runnable() {
				@Override
				public void run() {
					context.calcProgress();
				}
			});
            
        }catch (Exception e){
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
    
    //获取连接
    private SSLSocketFactory getSSLSocketFactory() throws Exception{
    	// Wraps the delegating trust managers in a TLS context and returns its socket factory.
    	SSLContext context = SSLContext.getInstance("TLS");   
		context.init(null, trustManagers, new SecureRandom());
		return context.getSocketFactory();
    }
    
    //创建信任
    private static class MytmArray implements X509TrustManager{

		/**
		 * Null when the platform offers no X509 manager.
		 */
		private final X509TrustManager platformTrustManager = loadPlatformTrustManager();

		/**
		 * A null KeyStore makes the factory use the system default trust store; the first X509
		 * manager found is returned.
		 */
		private static X509TrustManager loadPlatformTrustManager() {
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init((KeyStore) null);
				for (TrustManager tm : tmf.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						return (X509TrustManager) tm;
					}
				}
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Turns a missing platform manager into a CertificateException, so checks fail instead of
		 * passing.
		 */
		private X509TrustManager requirePlatformTrustManager() throws CertificateException {
			if (platformTrustManager == null) {
				throw new CertificateException("No X509TrustManager available");
			}
			return platformTrustManager;
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			requirePlatformTrustManager().checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			requirePlatformTrustManager().checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			// Reports no accepted issuers rather than throwing when no platform manager exists.
			if (platformTrustManager == null) {
				return new X509Certificate[0];
			}
			return platformTrustManager.getAcceptedIssuers();
		}
    	
    }
}
