/*
 * Plays a system ringtone chosen by ID, or the default notification sound when that ID is not
 * found, and only while the ringer is in normal mode. The chosen player is stored in the main
 * activity's beepPlayer, so a new beep is skipped while an earlier one is still playing. The
 * calling thread blocks, polling for up to five seconds while the sound plays. Private helpers
 * read the RingtoneManager cursor to map ringtone IDs to URIs. beep always returns null.
 */
package cn.welrorex.interfunction;

import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.base.MXBaseClass;
import cn.welrorex.base.MXException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class executes beep a sound
 * 
 */
public class MXBeep extends MXBaseClass {
	/**
	 * Per-instance flag; it is cleared only on the non-normal ringer path, which then throws.
	 */
	private boolean shouldPlayBeep=true;
	
	public MXBeep(MXMainActivity context, Integer requestId) {
		super(context, requestId);
	}

	
	/**
	 * Beep a sound
	 * @param soundID ringtone ID; the default notification sound is used if it is not found
	 * @param numberOfLoops read from the input, the sound is played once
	 */
	public Boolean beep(JSONObject jparam) throws MXException{
		if (jparam == null){
			throw new MXException("0003");
		}
		String soundID = null;
		Integer numberOfLoops = 1;
		int playCount = 1;
		try{
			// If "soundID" is missing, the exception also skips reading "numberOfLoops"; the empty
			// check below then rejects the call.
			soundID = jparam.getString("soundID");
			numberOfLoops = jparam.getInt("numberOfLoops");
		}catch(JSONException e){
		}
		if(StringUtils.isEmpty(soundID)){
			throw new MXException("0008");
		}

	    // Makes the hardware volume keys adjust the music stream that the beep plays on.
	    context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    AudioManager service = (AudioManager)context.getSystemService(context.AUDIO_SERVICE);
	    // Silent and vibrate modes reject the call with 0801 before any player is prepared.
	    if (service.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
	    	this.shouldPlayBeep = false;
	    	throw new MXException("0801");
	    }
		
		MediaPlayer beepPlayer = new MediaPlayer();
		//set audio stream type
		beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		beepPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		});
		try{
			//determine the uri of sound
			Map<String,Uri> uriMap = this.getRingtoneUri(RingtoneManager.TYPE_ALL);
			if(uriMap.containsKey(soundID)){
				beepPlayer.setDataSource(context, uriMap.get(soundID));
			}else{
				Uri defaultSystemUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				beepPlayer.setDataSource(context, defaultSystemUri);
			}
			beepPlayer.setVolume(0, 1);
			beepPlayer.prepare();
		}catch (IOException e){
			beepPlayer = null;
			throw new MXException("0001");
		}
		// beepPlayer is never null here because the IOException path throws, so only the flag
		// decides.
		if((this.shouldPlayBeep == false || beepPlayer == null)) {
			//do nothing
		}else{
			//play sound if sound not playing already
			if (context.beepPlayer == null || !context.beepPlayer.isPlaying()) {
				context.beepPlayer = beepPlayer;
				if (!context.beepPlayer.isPlaying() ) {
					// playCount is fixed at 1, so the sound starts once whatever numberOfLoops
					// says.
					for (int i = 0; i < playCount; i++) {
						context.beepPlayer.start();
						// 5000 ms polled in 100 ms steps gives at most 50 sleeps before the method
						// returns.
						long timeout = 5000;
						while (context.beepPlayer.isPlaying() && timeout > 0){
							// dont' excceed 5 second limit of playing beep
							timeout = timeout - 100;
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								// An interrupted wait is reported as the generic error 0001.
								throw new MXException("0001");
							}
						}
					}
				} 
			}
		}
		return null;
	}


//-----------Inner Function-------------------------------
	
	//获取所有特定类型的铃声ID
	private List<String> getRingtoneIdList(int type){
        List<String> resArr = new ArrayList<String>();  
        //使用系统铃声序列化
        RingtoneManager ringManager = new RingtoneManager(context);  
        //铃声类型
        ringManager.setType(type);  
        Cursor cursor = ringManager.getCursor();  
        // moveToFirst returns false for an empty cursor, giving an empty list.
        if (cursor.moveToFirst()) {  
            do {    
            	resArr.add(cursor.getString(RingtoneManager.ID_COLUMN_INDEX));
            } while (cursor.moveToNext());  
        }
        return resArr;
	}
	
	//获取所有特定的铃声地址
	private Map<String,Uri> getRingtoneUri(int type){
		Map<String,Uri> uriMap = new HashMap<String,Uri>();
        //使用系统铃声序列化
        RingtoneManager ringManager = new RingtoneManager(context);  
        //铃声类型
        ringManager.setType(type); 
        Cursor cursor = ringManager.getCursor(); 
        if (cursor.moveToFirst()) {  
            do {    
            	// The URI is looked up by the cursor's current row, so it must be read before
            	// moveToNext; a duplicate ID overwrites the earlier entry.
            	Uri uri = ringManager.getRingtoneUri(cursor.getPosition());
             	uriMap.put(cursor.getString(RingtoneManager.ID_COLUMN_INDEX), uri);
            } while (cursor.moveToNext());  
        }
        return uriMap;
	}
}
