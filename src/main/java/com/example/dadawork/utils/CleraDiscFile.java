/*
 * Deletes every entry directly under the picture cache directory on a background thread and
 * reports progress through the fragment's handler and progress dialog. The fragment must have its
 * handler and dialog ready before the thread starts, since each branch posts to them and ends by
 * dismissing the dialog and showing a done toast.
 */
package com.example.dadawork.utils;

import android.widget.Toast;

import com.example.dadawork.modules.function.FunctionFragment;
import com.example.dadawork.modules.product.WritePic;

import java.io.File;

public class CleraDiscFile extends Thread{
	public FunctionFragment context;
	
	public CleraDiscFile(FunctionFragment context) {
		super();
		this.context = context;
	}

	
	
	@Override
	public void run() {
		File f=new File(WritePic.sdkUrl);
		if(f.exists()){
			final File[] fs=f.listFiles();
			if(fs != null && fs.length>0){
				// Progress counts deletion attempts, not successes, because the result of delete
				// is ignored; with three entries the dialog reads 1/3, 2/3, 3/3 and closes at
				// index 2.
				for (int i = 0; i < fs.length; i++) {
					// A final copy is needed because the posted task runs later, after i has moved
					// on.
					final int index=i;
					fs[i].delete();
					context.handler.post(new Runnable() {
						public void run() {
							context.progressDialog.setMessage("清理缓存图片"+(index+1)+"/"+fs.length);
							if (index>=fs.length-1) {
								context.progressDialog.dismiss();
								Toast.makeText(context.getActivity(), "清理完毕", Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			}else{
				// An empty or unlistable directory and a missing directory all end the same way, so
				// the dialog is always dismissed.
				context.handler.post(new Runnable() {
					public void run() {
						context.progressDialog.dismiss();
						Toast.makeText(context.getActivity(), "清理完毕", Toast.LENGTH_LONG).show();
					}
				});
			}
		}else{
			context.handler.post(new Runnable() {
				public void run() {
					context.progressDialog.dismiss();
					Toast.makeText(context.getActivity(), "清理完毕", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
