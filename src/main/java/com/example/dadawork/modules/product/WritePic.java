package com.example.dadawork.modules.product;

import android.util.Base64;

import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.Interfaces;
import com.example.dadawork.utils.StringUtils;
import com.vellevan.platform.vo.InterfaceVO;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Starts one ImagerLoad thread per picture of context.downProductVO and records each target file
 * in context.files, in the same order as the picture index.
 */
public class WritePic {
	private ProductActivity context;
	public static String sdkUrl = "/sdcard/vxt/";
	public WritePic(ProductActivity context){
		this.context = context;
		// Replaces the file list on every construction, so files from an earlier download never
		// reach the next share.
		context.files = new ArrayList<File>();
	}
	/**
	 * 下载图片资源
	 */
	public void startLoad(){
		File f = new File(sdkUrl);
		if(!f.exists()){
			// The result of mkdirs is ignored, so a failure surfaces later as a write error in the
			// loader thread.
			f.mkdirs();
		}
		String isWatermark = context.getApp().getSharedObject("isWatermark", "isWatermark");
		// The watermark flag is read once before the loop, so every picture of one download uses
		// the same setting.
		for(int i = 0; i < context.downProductVO.getPicture_count(); i++){
			InterfaceVO inter = Interfaces.get(InterfaceEnum.DOWNLOAD_PIC.toString(), context);
			String urls = Interfaces.getInterfaceUrl(("https".equals(inter.getProtocol())), inter.getUrl());
			String Pid = null;
			try {
				// If the UTF-8 encoding throws, Pid stays null and the literal "null" is appended
				// as the pid parameter.
				Pid = Base64.encodeToString(context.downProductVO.getId().getBytes("utf-8"), Base64.NO_WRAP);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			File imageFile ;
			// A missing or empty setting counts as watermarked; the file prefix and watermark_flag
			// must change together so cached files match what the server sent.
			if(isWatermark.equals("true") || StringUtils.isEmpty(isWatermark)){
				 // Example: holder "h", id "7", picture 2 gives /sdcard/vxt/sy_yes_h7_2.jpg.
				 imageFile = new File(sdkUrl+"sy_yes_"+context.downProductVO.getHolder()+context.downProductVO.getId()+"_"+i+".jpg");
				urls = urls + "?code="+context.downProductVO.getCode()+"&name="+i+"&watermark_flag=true&type=0&pid="+Pid;
			}else{
				 imageFile = new File(sdkUrl+"sy_no_"+context.downProductVO.getHolder()+context.downProductVO.getId()+"_"+i+".jpg");
				urls = urls + "?code="+context.downProductVO.getCode()+"&name="+i+"&watermark_flag=false&type=0&pid="+Pid;
			}
			
			ImagerLoad il = new ImagerLoad(imageFile, urls,context);
			// The file is added before the thread starts, so the thread finds it to take out when the
			// download fails or is too small.
			context.files.add(imageFile);
			il.start();
		}
	}
}
