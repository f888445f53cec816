/*
 * Records microphone audio as AMR segment files and joins them into one recording. recordOrPause
 * toggles: with no active recorder it starts one writing a fresh temp file in tempRec, otherwise
 * it stops that recorder and leaves the segment on disk. stop ends any active segment, merges
 * every .amr file found in tempRec into a single file under recorder, empties tempRec and returns
 * the new path. The recorder and isRecord fields are static, so this state carries over between
 * separate bridge calls and instances.
 */
package cn.welrorex.interfunction;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.base.MXBaseClass;
import cn.welrorex.base.MXException;
import cn.welrorex.util.AppInfoHandle;
import cn.welrorex.util.DatetimeHandle;
import cn.welrorex.util.FileHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class allows recording
 * 
 */
public class MXAudioRecorder extends MXBaseClass {
	/**
	 * Null exactly when no segment is being captured; recordOrPause uses this to pick between
	 * start and pause.
	 */
	private static MediaRecorder recorder;
	/**
	 * Set on the first start and cleared only by stop, so a paused session can still be merged.
	 */
	private static boolean isRecord=false;
	public MXAudioRecorder(MXMainActivity context, Integer requestId) {
		super(context, requestId);
	}
	
	/**
	 * Start to record, or pause if already recording
	 * @param rate audio sampling rate
	 */
	public Boolean recordOrPause(JSONObject jparam) throws MXException{
		if (jparam == null){
			throw new MXException("0003");
		}
		Integer rate = null;
		try{
			rate = jparam.getInt("rate");
		}catch(JSONException e){
		}
		// A missing or non-integer "rate" leaves rate null and falls back to 20500 Hz.
		if(rate == null){
			rate = 20500;
		}
		if(recorder==null){
			//开始录音
			recorder = new MediaRecorder();
			//设置麦克风
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);//麦克风
			// MediaRecorder requires the output format to be set before the audio encoder.
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			//录音片段数据存放在temp相关路径
			File tmpFolder = new File(AppInfoHandle.getAppDataPath() + "tempRec");
			if(!tmpFolder.exists()){
				tmpFolder.mkdirs();
			}
			File tempFile = null;
			try {
				// Each start gets a uniquely named file with the .amr suffix that stop's file
				// filter looks for.
				tempFile = File.createTempFile("recording", ".amr", tmpFolder);
				recorder.setOutputFile(tempFile.getAbsolutePath());
				recorder.setAudioSamplingRate(rate);
				recorder.prepare();
			} catch (IOException | IllegalStateException e) {
				Log.d("appanyway", String.valueOf(e.getMessage()));
				// Deleting the half-made segment keeps it out of the merge; nulling recorder lets
				// the next call start over.
				if (tempFile != null){
					tempFile.delete();
				}
				recorder.release();
				recorder = null;
				throw new MXException("0304");
			}
			//开始录音
			recorder.start();
			isRecord = true;
		}else{
			// Pause path: the segment file stays in tempRec and isRecord stays true, so the next
			// call starts a new segment.
			recorder.stop();
			recorder.release();
			recorder = null;
		}
		return true;
	}
	
	/**
	 * stop to record
	 */
	public String stop(){
		String fileName = null;
		if (isRecord){
			String tmpFolder = AppInfoHandle.getAppDataPath() + "tempRec";
			// recorder is already null if the last toggle was a pause.
			if (recorder != null){
				recorder.stop();
				recorder.release();
				recorder = null;
			}
			isRecord = false;
			//获取所有的.amr格式文件，存放在tmpFolder目录内
			List<String> recordFiles = FileHandle.getFileList(tmpFolder, "amr");
			fileName = getRecordCollection(recordFiles);
			//删除.amr文件夹
			FileHandle.deleteDirFiles(tmpFolder);
		}
		// Null when stop is called without any recording having started.
		return fileName;
		
	}
	
	/**
	 * Play the recording
	 * @param fileName full path of recording file
	 */
	public boolean play(JSONObject jparam){
		if (jparam == null){
			throw new MXException("0003");
		}
		String fileName = null;
		try{
			fileName = jparam.getString("fileName");
		}catch(JSONException e){
		}
		// Covers both a missing "fileName" key and a null JSON value.
		if(fileName==null){
			throw new MXException("0003");
		}
		MediaPlayer player = new MediaPlayer();
		try{
			//MediaPlayer解码AMR录音文件，播放结束后释放
			player.setDataSource(fileName);
			player.prepare();
			// The player releases itself after playback; on any setup failure the catch releases
			// it instead.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			//开始播放
			player.start();
			return true;
		}
		catch(Throwable t){
			player.release();
		}
		return false;
	}
	
//-----------Inner Function-------------------------------
	
	//将Temp目录 *.amr 文件合并存入目录 recorder（以当前时间作为文件名）
	private String getRecordCollection(List<String> recordFiles){
		File recordDir = new File(AppInfoHandle.getAppDataPath() + "recorder");
		if(!recordDir.exists()){
			recordDir.mkdirs();
		}
		// Math.floor returns a double, so the suffix keeps ".0". For example, a random value of
		// 0.12345 gives 1234.0 and a name ending "1234.0.amr".
		String recordFileName = recordDir.getAbsolutePath() + "/" + DatetimeHandle.getISOTime() + Math.floor(Math.random()*10000) + ".amr";
	    FileOutputStream fos = null;  
	    FileInputStream fis = null;  
	    try {  
	    	fos = new FileOutputStream(recordFileName);  
	    	int recordLen = recordFiles.size();
	    	for(int i=0;i<recordLen;i++){
	    		File srFile = new File(recordFiles.get(i)); 
	    		fis = new FileInputStream(srFile);  
	    		// For a local file, available() is used as the whole length, so one read fills the
	    		// buffer.
	    		int flen = fis.available();
	    		byte[] myByte = new byte[flen];
	    		if(i==0){
	    			//合并音频第一部分时保留文件头
		            while (fis.read(myByte) != -1) {  
		                fos.write(myByte, 0, flen);                  
		            } 
	    		}else{
	    			//将.amr的文件头裁剪掉
		            while (fis.read(myByte) != -1) {  
		                // Every segment after the first skips its 6-byte AMR header ("#!AMR\n"),
		                // so the merged file has exactly one header.
		                fos.write(myByte, 6,flen - 6);  
		            }             
	    		}
	            fos.flush();  
	            fis.close();
	    	} 
	    } catch (FileNotFoundException e) {  
	    	
	    } catch (IOException e) {  
	    }finally {
	    	// Errors while copying are swallowed, so the path is returned even if the merge
	    	// stopped partway.
	    	try {
		    	if (fis != null) fis.close();
		    	if (fos != null) fos.close();
	        } catch (IOException e) {   
	        }
	    }  
	    return recordFileName;
	}


}
