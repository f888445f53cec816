package cn.welrorex.interfunction;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.base.MXBaseClass;
import cn.welrorex.base.MXException;
import cn.welrorex.util.AppInfoHandle;
import cn.welrorex.util.Base64Handle;
import cn.welrorex.util.FileHandle;
import cn.welrorex.util.NetworkHandle;
import cn.telbefen.b2b.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains functions to read, delete and save a file
 * 
 */
public class MXFileSystem extends MXBaseClass {
	
	/**
	 * @param context of App
	 * @param requestId of browser
	 */
	public MXFileSystem(MXMainActivity context, Integer requestId) {
		super(context, requestId);
	}

	/**
	 * Delete the file in file system
	 * @param jparam input param of JSON
	 * @return true if delete file sucessful, or else false
	 * @throws MXException if input param is illegal
	 * */
	public Boolean deleteFile(JSONObject jparam) throws MXException{
		String fileName = "";
		String folderName = "";
		try{
			fileName = jparam.getString("fileName");
			folderName = jparam.getString("folderName");
		}catch(JSONException e){
		}
		if(StringUtils.isEmpty(fileName) || StringUtils.isEmpty(folderName)){
			throw new MXException("0008");
		}
		//删除文件
	    String filePath = AppInfoHandle.getAppDataPath() + folderName + "/" + fileName;
	    checkInAppDataPath(filePath);
		return FileHandle.deleteFile(filePath);
	}
	
	/**
	 * Delete all files under File Directory
	 * @param jparam input param of JSON
	 * @return true if delete file sucessful, or else false
	 * @throws MXException if input param is illegal
	 */
	public Boolean deleteFiles(JSONObject jparam) throws MXException{
		String folderName = "";
		try{
			folderName = jparam.getString("folderName");
		}catch(JSONException e){
		}
		if(StringUtils.isEmpty(folderName)){
			throw new MXException("0008");
		}
		//删除目录内文件
	    String dirPath = AppInfoHandle.getAppDataPath() + folderName;
	    checkInAppDataPath(dirPath);
		FileHandle.deleteDir(dirPath);
		return true;
	}

	/**
	 * Read contents of file
	 * @param jparam input param of JSON
	 * @return file contents, Base64 encoded for images
	 * @throws MXException if input param is illegal
	 */
	public String readFile(JSONObject jparam) throws MXException{
		String result = "";
		String fileName = "";
		String folderName = "";
		String type = "";
		try{
			fileName = jparam.getString("fileName");
			folderName = jparam.getString("folderName");
			type = jparam.getString("type");
		}catch(JSONException e){
		}
		if(StringUtils.isEmpty(fileName) || StringUtils.isEmpty(folderName) || StringUtils.isEmpty(type)){
			throw new MXException("0008");
		}
		//读取本地文件
	    String filePath = AppInfoHandle.getAppDataPath() + folderName + "/" + fileName;
	    checkInAppDataPath(filePath);
	    File file = new File(filePath);
	    if(!file.exists()){
	    	throw new MXException("0403");
	    }
	    //文件大于10M不允许读取
	    if(file.length()>10485760L){
    		throw new MXException("0405");
	    }
    	//图片使用BASE64String，其他类型使用字符串
	    if("image".equals(type)){
	    	result = Base64Handle.encodeFile(filePath);
	    }else if("media".equals(type)||"other".equals(type)||"text".equals(type)){
	    	try{
	    		BufferedReader br = new BufferedReader(new FileReader(new File(filePath)));
	    		char[] buffer = new char[8192];
	        	while(true){
	        		int read = br.read(buffer);
	        		if(read==-1){
	        			break;
	        		}
	        		result = result + new String(buffer, 0, read);
	        	}
	        	br.close();
	    	}catch(FileNotFoundException e){
	    		throw new MXException("0403");
	    	}catch(IOException e){
	    		throw new MXException("0406");
	    	}
	    }
		return result;
	}
	
	/**
	 * Read path of file
	 * @param jparam input param of JSON
	 * @return full path of file if successful
	 * @throws MXException if input param is illegal
	 */
	public String readFilePath(JSONObject jparam) throws MXException{
		String fileName = "";
		String folderName = "";
		try{
			fileName = jparam.getString("fileName");
			folderName = jparam.getString("folderName");
		}catch(JSONException e){
		}
		if(StringUtils.isEmpty(fileName) || StringUtils.isEmpty(folderName)){
			throw new MXException("0008");
		}
		//读取本地文件
	    String filePath = AppInfoHandle.getAppDataPath() + folderName + "/" + fileName;
	    checkInAppDataPath(filePath);
	    File tempFile = new File(filePath);
	    if(!tempFile.exists()){
	    	throw new MXException("0403");
	    }else{
	    	return filePath;
	    }
	}
	
	/**
	 * Save file of App to native
	 * @param jparam input param of JSON[e.g. {"fileName":,"folderName":,"content":}]
	 * @return Boolean true if sucessful or else false
	 * @throws MXException if input param is illegal
	 */
	public Boolean saveFile(JSONObject jparam) throws MXException{
		String fileName = "";
		String folderName = "";
		String content = "";
		try{
			fileName = jparam.getString("fileName");
			folderName = jparam.getString("folderName");
			content = jparam.getString("content");
		}catch(JSONException e){
		}
		if(StringUtils.isEmpty(fileName) || StringUtils.isEmpty(folderName)){
			throw new MXException("0008");
		}
		if(StringUtils.isEmpty(fileName) || StringUtils.isEmpty(folderName) || StringUtils.isEmpty(content) ){
			throw new MXException("0008");
		}
	    String filePath = AppInfoHandle.getAppDataPath() + "/" + folderName;
	    checkInAppDataPath(filePath);
	    checkInAppDataPath(filePath + "/" + fileName);
		return FileHandle.saveFile(filePath, fileName, content);
	}
	
	/**
	 * Read size of file
	 * @param jparam input param of JSON
	 * @return file size in bytes
	 * @throws MXException if input param is illegal or file not exist
	 */
	public String fileSizeAtPath(JSONObject jparam) throws MXException{
		String filePath = null;
		try{
			filePath = jparam.getString("filePath");
		}catch(JSONException e){
		}
		if(StringUtils.isEmpty(filePath)){
			throw new MXException("0008");
		}
		checkInAppDataPath(AppInfoHandle.getAppDataPath() + filePath);
		File file = new File(AppInfoHandle.getAppDataPath() + filePath);
		if(!(file.exists() && file.isFile())){
			throw new MXException("0403");
		}
		return String.valueOf(file.length());
	}
	
	/**
	 * Read size of directory
	 * @param jparam input param of JSON
	 * @return directory size in bytes
	 * @throws MXException if input param is illegal
	 */
	public String folderSizeAtPath(JSONObject jparam) throws MXException{
		String folderName = null;
		try{
			folderName = jparam.getString("folderName");
		}catch(JSONException e){
		}
		if(StringUtils.isEmpty(folderName)){
			throw new MXException("0008");
		}
		checkInAppDataPath(AppInfoHandle.getAppDataPath() + folderName);
		return String.valueOf(FileHandle.getDirSize(AppInfoHandle.getAppDataPath() + folderName));
	}
	
	/**
	 * Save file from server URL to native
	 * @param jparam input param of JSON[e.g.{"url":,"fileName":,"folderName":}]
	 * @return result of the download
	 * @throws MXException if input param is illegal or network is unreachable
	 */
	public String saveFileFromURL(JSONObject jparam) throws MXException{
		String url = null;
		String fileName = null;
		String folderName = null;
		try{
			url = jparam.getString("url");
			fileName = jparam.getString("fileName");
			folderName = jparam.getString("folderName");
		}catch(JSONException e){
		}		
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		if(!(info != null && info.isConnected())){
			throw new MXException("1201");
		}
		if(StringUtils.isEmpty(url) || StringUtils.isEmpty(folderName) || StringUtils.isEmpty(fileName) || (!(url.startsWith("https:") || url.startsWith("http:")))){
			throw new MXException("0008");			
		}else{
			return NetworkHandle.downUrlFile(url,folderName,fileName);
		}
	}
	
	/**
	 * Save image to system album
	 * @param jparam input param of JSON[e.g.{"url":}]
	 * @return result of the download into the album folder
	 * @throws MXException if the download fails
	 */
	public String saveImageToAlbum(JSONObject jparam) throws MXException{
		String url = jparam.optString("url");
		String path = "";
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			String appName = "";
			PackageManager pm = context.getPackageManager();
			try {
				appName = (String) pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			path = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/" + appName + "/";
		} else {
			path = AppInfoHandle.getAppDataPath() + "tempImage/";
		}
		File temp = new File(path);
		if (!temp.exists()) {
			temp.mkdirs();
		}
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		return NetworkHandle.downUrlFile(url, path, fileName);
	}
	
	/**
	 * Get list of file under File Directory
	 * @param jparam input param of JSON
	 * @return list of files under File Directory
	 * @throws MXException if input param is illegal
	 */
	public String getFileList(JSONObject jparam){
		String folderName = "";
		String fileType = "";
		try{
			folderName = jparam.getString("folderName");
			fileType = jparam.getString("type");
		}catch(JSONException e){
		}
		if(StringUtils.isEmpty(folderName) ){
			throw new MXException("0008");
		}
	    checkInAppDataPath(AppInfoHandle.getAppDataPath() + folderName);
	    File dir = new File(AppInfoHandle.getAppDataPath() + folderName);
	    if(!dir.exists()){
	    	throw new MXException("0403");
	    }
		List<String> files = FileHandle.getFileList(AppInfoHandle.getAppDataPath() + folderName, fileType);
		return new JSONArray(files).toString();
	}
	
	/**
	 * upload file
	 * @param jparam input param of JSON
	 * @return result of update
	 * @throws MXException if input param is illegal
	 */
	public String uploadFile(JSONObject jparam) throws MXException{
		String result=null;
		File file = null;
		int timeout=5000;
		try{
			file = new File(jparam.getString("path"));
			timeout = jparam.getInt("timeout");
		}catch(JSONException e){
		}		
		if(file==null){
			return null;
		}else{
			checkInAppDataPath(file.getPath());
			String uploadUrl= context.getString(R.string.uploadServerUrl);
			String upFn = context.getString(R.string.uploadName);
			JSONObject jobj=NetworkHandle.uploadFile(file,uploadUrl,upFn,timeout);
			try{
				if(jobj.getBoolean("success")){
					result = jobj.getString("result");
				}else{
					JSONObject err = jobj.getJSONObject("error");
					throw new MXException(err.getString("desc"));
				}
			}catch(JSONException e){
				throw new MXException("0001");
			}
		}
		return result;
	}

	//校验路径位于应用数据目录内
	private static void checkInAppDataPath(String path) throws MXException{
		try{
			File base = new File(AppInfoHandle.getAppDataPath()).getCanonicalFile();
			for(File f = new File(path).getCanonicalFile(); f != null; f = f.getParentFile()){
				if(f.equals(base)){
					return;
				}
			}
		}catch(IOException e){
		}
		throw new MXException("0008");
	}

}
