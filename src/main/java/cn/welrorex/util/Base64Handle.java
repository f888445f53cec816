/*
 * Converts between files and Base64 text. encodeFile reads a whole file and encodes it. codeToImg
 * decodes text and writes it to a file in the images folder under the data path from
 * AppInfoHandle. encodeFile and codeToImg report a missing path, an unreadable file or a decoding
 * failure as null.
 */
package cn.welrorex.util;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import android.util.Base64;

import com.ta.utdid2.android.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class Base64Handle {
	
	/**
	 * base64编码文件
	 */
	public static String encodeFile(String file){
		if(StringUtils.isEmpty(file)){
			return null;
		}
		InputStream in = null;
		byte[] data = null;
		try {
			in = new FileInputStream(file);
			data = new byte[in.available()];
			in.read(data);
		} catch (IOException e) {
			// A missing or unreadable file returns null.
			return null;
		} finally {
			try {
				if(in != null){
					in.close();
				}
			} catch (IOException e) {
			}
		}
		// BASE64Encoder from the Decoder package is used here. The private variant below uses
		// Android Base64 with NO_WRAP, which keeps the output on one line.
		BASE64Encoder encoder = new BASE64Encoder();
		return encoder.encode(data);
	}
	
	/**
	 * base64编码文件
	 */
	private String encodeBase64File(String file){
		if(StringUtils.isEmpty(file)){
			return null;
		}
		String temp = null;
		FileInputStream in = null;
		byte[] data = null;
		try {
			in = new FileInputStream(file);
			data = new byte[in.available()];
			in.read(data);
			temp = Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		return temp;
	}
	
	/**
	 * base64解码并保存为图片文件，返回文件路径
	 */
	public static  String codeToImg(String imgStr,String... fileName) {
		if (imgStr == null) // 图像数据为空
            return null;
        BASE64Decoder decoder = new BASE64Decoder();
        OutputStream out = null;
        //获取要保存的文件路径
        String imgPath = AppInfoHandle.getAppDataPath() + "images";
        File file = new File(imgPath);
        if(!file.exists()){
        	file.mkdirs();
        }
        
        //获取文件名
        String imgName = "";
        // With no name argument, the name is a random UUID without hyphens plus ".png". Otherwise
        // only the first name argument is used.
        if(fileName.length==0){
        	String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        	imgName = uuid + ".png";
        }else{
        	imgName = fileName[0];
        }
        try {
            // Base64解码
            byte[] b = decoder.decodeBuffer(imgStr);
            for (int i = 0; i < b.length; ++i) {
                if (b[i] < 0) {// 调整异常数据
                	b[i] += 256;
                }
            }
            // 写入图片文件
            out = new FileOutputStream(imgPath + "/" + imgName);
            out.write(b);
            out.flush();
            out.close();
            // The returned path has the form "<files dir>/images/<name>".
            return imgPath + "/" + imgName ;
        } catch (Exception e) {
        	// On failure null is returned, as for null data.
        	return null;
		} finally {
			if(out!=null){
				 try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
