/*
 * Prepares and dispatches a batch of image uploads on a background thread. For each image in
 * context.data.drr it resizes the file to the screen's width and height, adds its share of the
 * first 10% of progress, builds the upload query and starts one UploadThread without waiting. The
 * uploads therefore run concurrently and share state on the context.
 */
package com.example.dadawork.modules.upload.thread;

import android.view.Display;

import com.example.dadawork.modules.upload.UploadActivity;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.Interfaces;
import com.example.dadawork.utils.FileUtils;
import com.vellevan.platform.vo.InterfaceVO;

import java.io.IOException;

public class CompressThread  extends Thread {
	/** 父级 */
	private UploadActivity context;

	public CompressThread(UploadActivity context) {
		this.context = context;
	}

	@Override
	public void run() {
		super.run();

		final int size = context.data.drr.size();
		Display display = context.getWindowManager().getDefaultDisplay();
		int w = display.getWidth();
	    int h = display.getHeight();

		
		for (int i = 0; i < size; i++) {
			// Stays null if resizing throws; the UploadThread then fails to open it and records
			// the failure.
			String imgPath = null;
			try {
				imgPath = FileUtils.revitionImageSize(context.data.drr.get(i).imagePath, w, h);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Spreads 0.1 over all images: with 4 images each step adds 0.025.
			context.progress += ((double)1 / size) * 0.1;
			context.progressHandler.post(new Runnable() {
				@Override
				public void run() {
					context.progressDialog.setMessage("上传图片("+ (int)(context.progress * 100) +"%)");
				}
			});
			
			//获取接口
			InterfaceVO inter = Interfaces.get(InterfaceEnum.UPLOAD_PIC.toString(), context);
			
			StringBuilder url = new StringBuilder(inter.getUrl())
					.append("?pid=").append(context.paz.getPid())
					.append("&authorizedCode=").append(context.paz.getCode())
					.append("&name=").append(i + ".jpg");
			// Values other than 1 or 2 add neither flag.
			if (context.data.switchType == 1) {
				url.append("&private_product_flag=false");
			} else if(context.data.switchType == 2) {
				url.append("&private_product_flag=true").append("&watermark_prefix_flag=true");
			}

			UploadThread uploadThread = new UploadThread(context, imgPath, url.toString());
			uploadThread.start();
		}
	}
}
