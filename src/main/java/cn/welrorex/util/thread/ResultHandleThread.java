/*
 * Turns an activity result into a reply to the script side, where the request code picks which
 * pending call gets it and how its value is read. run looks up that call's request id and, on
 * RESULT_OK, reads a string: the intent's data string, a URI kept on MXPhoto, an absolute path, or
 * a scan result extra. It passes that string to MXInterface.handleResult, or an MXException when
 * nothing was read, then stores it on MXMainActivity and raises the context's resultFlag.
 */
package cn.welrorex.util.thread;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.base.MXBaseClass;
import cn.welrorex.base.MXException;
import cn.welrorex.base.MXInterface;
import cn.welrorex.interfunction.MXPhoto;
import cn.welrorex.util.ImageTools;

//返回结果处理线程
public class ResultHandleThread extends Thread {

	//参数
	public MXMainActivity context = null;
	public MXBaseClass awBaseClass = null;
	int requestCode = 0;
	int resultCode = 0;
	Intent data = null;
	
	public ResultHandleThread(MXMainActivity context, int requestCode, int resultCode, Intent data, MXBaseClass awBaseClass){
		
		this.context = context;
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
		this.awBaseClass = awBaseClass;
	}

	//获取结果返回
	@Override
	public void run() {
		// Both stay null for an unknown request code, so that case reports the error with a null
		// request id.
		Integer requestId = null;
		Object activityResult = null;
		
		//根据requestCode做出各不相同的处理
		switch (requestCode) {
			case 10: //图片选择
				
				//设置对应js接口的回调
				requestId = MXInterface.getRequestId("AWPhoto.choosePhoto");
				
				//返回数据
				if(resultCode == Activity.RESULT_OK){
					activityResult = data.getDataString();
				}
				break;
			case 11: //拍摄照片
				
				//设置对应js接口的回调
				requestId = MXInterface.getRequestId("AWPhoto.takePhoto");
				
				//返回数据
				if(resultCode == Activity.RESULT_OK){
					// The photo is written to the file URI held statically on MXPhoto, so the
					// returned intent is not read here.
					activityResult = MXPhoto.mOutPutFileUri.toString();
				}
				break;
			case 12: //视频选择
				
				//设置对应js接口的回调
				requestId = MXInterface.getRequestId("AWVideo.chooseVideo");
				
				//返回数据
				if(resultCode == Activity.RESULT_OK){
					//转换为绝对路径
					Uri uri = Uri.parse(data.getDataString());
					if(uri != null){
						activityResult = ImageTools.getImageAbs(context, uri);
					}
				}
				
				break;
			case 13: //拍摄视频
				
				//设置对应js接口的回调
				requestId = MXInterface.getRequestId("AWVideo.takeVideo");
				
				//返回数据
				if(resultCode == Activity.RESULT_OK){
					Uri uri = data.getData();
					
					// The DATA column holds the video's file path, so the query turns the returned
					// content URI into that path.
					String[] proj = { MediaStore.Video.Media.DATA };
					//查询媒体库中的视频文件路径
					Cursor actualvideocursor = context.getContentResolver().query(uri, proj, null, null, null);
					//获得路径列的索引值
					int actual_video_column_index = actualvideocursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
					//将光标移至开头 ，这个很重要，不小心很容易引起越界
					actualvideocursor.moveToFirst();
					//最后根据索引值获取视频路径
					activityResult = actualvideocursor.getString(actual_video_column_index);
					actualvideocursor.close();
				}
				break;
			case 15: //二维码扫描
				
				//设置对应js接口的回调
				requestId = MXInterface.getRequestId("AWScan.scan");
				
				//返回数据
				if(resultCode == Activity.RESULT_OK){
					activityResult = data.getExtras().getString("result");
				}
				break;
			default:
				break;
		}
		
		//回调js接口
		if(activityResult != null){
			// The value or error reaches the script before the activity's fields below are
			// updated.
			MXInterface.handleResult(activityResult, requestId);
		} else {
			//无结果时返回错误
			MXInterface.handleResult(new MXException("0009"), requestId);
		}
		
		//设置返回对象
		MXMainActivity.activityResult = activityResult;
		//修改Activity回调结果flag
		context.resultFlag = true;
	}

}
