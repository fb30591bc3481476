/*
 * Runs in the background before an icon upload. It adds 0.1 to the fragment's shared progress and
 * posts a dialog update showing it as a percentage, so 0.0 becomes "10%". It then builds the
 * upload URL from the UPLOAD_PIC entry with the fragment's pid and icon_flag=true, and starts an
 * UploadIconThread with the fragment's photo.
 */
package com.example.dadawork.modules.self;

import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.Interfaces;
import com.vellevan.platform.vo.InterfaceVO;

public class IconCompressThred extends Thread {

	private SelfFragment context;

	public IconCompressThred(SelfFragment context) {
		this.context = context;
	}

	@Override
	public void run() {
		super.run();
		int size=1;
		context.progress += (1D / size) * 0.1D;
		context.progressHandler.post(new Runnable() {
			@Override
			public void run() {
				context.progressDialog
						.setMessage("上传图片(" + (int) (context.progress * 100) + "%)");

			}
		});
		InterfaceVO inter = Interfaces.get(InterfaceEnum.UPLOAD_PIC.toString(),
				context.getActivity());
		StringBuilder url = new StringBuilder(inter.getUrl()).append("?pid=")
				.append(context.cpid);
			
		
		url.append("&icon_flag=true");
		
		UploadIconThread ut = new UploadIconThread(context, context.photo,
				url.toString());
		ut.start();
	}
}
