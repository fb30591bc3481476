/*
 * Downloads every picture of the personal product held by the given activity into a fixed
 * directory on external storage. startLoad builds one download URL per picture index from the
 * interface address and the product's fields, names a local file for it, hands both to a
 * PersionImagerLoad and calls its start, then records the file in files. The stored watermark
 * setting picks both the query flag and the file-name prefix, so a watermarked and a plain copy of
 * one picture get separate files.
 */
package com.example.dadawork.modules.product.person;

import android.util.Base64;

import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.Interfaces;
import com.example.dadawork.utils.StringUtils;
import com.vellevan.platform.vo.InterfaceVO;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载个人产品图片
 *
 */
public class PersonWritePic {
	private PersonProductActivity context;
	public static String sdkUrl="/sdcard/vxt/";
	/**
	 * Grows by one entry per picture on each startLoad call and is not cleared here, so a second
	 * call lists each file again.
	 */
	public List<File> files=new ArrayList<File>();
	public PersonWritePic(PersonProductActivity context)
	{
		this.context=context;
	}
	
	public void startLoad()
	{
		File sdkFile=new File(sdkUrl);
		// mkdirs creates any missing parent directories too, so the files named below have a
		// directory to go into.
		if(!sdkFile.exists())
			sdkFile.mkdirs();
		File file;
		PersionImagerLoad imageload;
		String isWatermark=context.getApp().getSharedObject("isWatermark","isWatermark");
		String uid = null;
		try {
			// UTF-8 is always supported on the Java platform, so the catch below is not expected
			// to run.
			uid = Base64.encodeToString(context.downPersonProductVO.getHolder().getBytes("utf-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		for(int i=0;i<context.downPersonProductVO.getPictureCount();i++)
		{
			InterfaceVO inter = Interfaces.get(InterfaceEnum.DOWNLOAD_PIC.toString(), context);
			String pid = null;
			try {
				pid = Base64.encodeToString(context.downPersonProductVO.getId().getBytes("utf-8"), Base64.NO_WRAP);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String urlStr = Interfaces.getInterfaceUrl("https".equals(inter.getProtocol()),inter.getUrl());
			// An empty setting counts as watermarked, so watermarking is the default. Example:
			// holder "ab", id "7" and index 0 give the file /sdcard/vxt/sy_yes_ab7_0.jpg.
			if(isWatermark.equals("true")||StringUtils.isEmpty(isWatermark))
			{
				file=new File(sdkUrl+"sy_yes_"+context.downPersonProductVO.getHolder()+context.downPersonProductVO.getId()+"_"+i+".jpg");
				urlStr = urlStr+"?code="+context.downPersonProductVO.getCode()+"&uid="+uid+"&name="+i+"&watermark_flag=true&private_product_flag=true&pic_path="+context.downPersonProductVO.getPicturePath()+"&source="+context.downPersonProductVO.getSource()+"&pid="+pid+"&type=1"+"&parentId="+context.downPersonProductVO.getPid();
			}
			else
			{
				file=new File(sdkUrl+"sy_no_"+context.downPersonProductVO.getHolder()+context.downPersonProductVO.getId()+"_"+i+".jpg");

				urlStr = urlStr+"?code="+context.downPersonProductVO.getCode()+"&uid="+uid+"&name="+i+"&watermark_flag=false&private_product_flag=true&pic_path="+context.downPersonProductVO.getPicturePath()+"&source="+context.downPersonProductVO.getSource()+"&type=1"+"&pid="+pid+"&parentId="+context.downPersonProductVO.getPid();
			}
			
			imageload=new PersionImagerLoad(file,  urlStr,context);
			imageload.start();
			files.add(file);
		}
	}
}
