/*
 * Runs off the UI thread over the activity's selected images. Each image is resized against the
 * display size, and the shared progress is advanced and shown through the UI handler. A
 * FindUploadThread is then started for the image, with an upload URL built from the activity's pid
 * and code.
 */
package com.example.dadawork.modules.find;

import android.view.Display;

import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.Interfaces;
import com.example.dadawork.utils.FileUtils;
import com.vellevan.platform.vo.InterfaceVO;

import java.io.IOException;

public class FindCompressThread extends Thread{

	private UploadFindActivity context;
	
	public FindCompressThread(UploadFindActivity context) {
		super();
		this.context = context;
	}

	@Override
	public void run() {
		super.run();
		
		int size = context.data.drr.size();
		Display mDisplay = context.getWindowManager().getDefaultDisplay();
		int W = mDisplay.getWidth();
		int H = mDisplay.getHeight();
		for (int i = 0; i < size; i++) {
			String path = null;
			try {
				path = FileUtils.revitionImageSize(context.data.drr.get(i).imagePath,W,H);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Resizing adds 10% in total. With 4 images each step adds 0.025, so the first update
			// shows 2% after the int cast.
			context.progress+=1d/size*0.1d;
			context.progressHandler.post(new Runnable() {
				
				@Override
				public void run() {
					context.progressDialog.setMessage("上传图片("+(int)(context.progress*100)+"%)");
				}
			});
			// 上传图片
			InterfaceVO inter = Interfaces.get(InterfaceEnum.UPLOAD_PIC.toString(),context);
			StringBuilder url = new StringBuilder(inter.getUrl());
			url.append("?pid=").append(context.paz.getPid());
			// 用来验证
			url.append("&authorizedCode=").append(context.paz.getCode());
			url.append("&name=").append(i+".jpg");
			// 标记为产品图片
			url.append("&pic_product_flag=true");
			// The uploads run at the same time, one thread per image, and this loop does not wait
			// for them.
			FindUploadThread ut = new FindUploadThread(context,path,url.toString());
			ut.start();
		}
		
	
		
	}
	
}
