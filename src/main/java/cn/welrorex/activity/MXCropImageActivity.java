/*
 * Lets the user pick a gallery image or take a camera photo, shows it in a crop view, then writes
 * one scaled JPEG per requested size. onCreate parses the JSON "param" extra into the fields,
 * launches the picker or camera, and wires the OK and Cancel buttons; onActivityResult loads the
 * returned image into the crop view, capping its width at 1500 pixels. On OK, saveBitmap scales
 * the cropped bitmap for each entry of sizeArray and oneSave writes each file, then the paths are
 * returned in the result intent or uploaded on a background thread. Cancellations, errors and
 * upload results go through MXInterface.handleResult under the request id of AWPhoto.choosePhoto
 * when takeStyle is 1 and AWPhoto.takePhoto otherwise.
 */
package cn.welrorex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;

import cn.welrorex.base.MXException;
import cn.welrorex.base.MXInterface;
import cn.welrorex.util.AppInfoHandle;
import cn.welrorex.util.DatetimeHandle;
import cn.welrorex.util.ErrorProperty;
import cn.welrorex.util.MessageBox;
import cn.welrorex.util.NetworkHandle;
import cn.welrorex.view.MXCropImageView;
import cn.telbefen.b2b.R;

import com.ta.utdid2.android.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//裁剪图片Activity
public class MXCropImageActivity extends Activity {

	/**
	 * Request code passed to startActivityForResult for the picker or camera intent.
	 */
	private final int REQ_CODE = 101;

	MXCropImageView cropImageView = null;
	/**
	 * Read from "allowEdit" and handed to the crop view's setViewParams.
	 */
	private boolean cropFlag = false;
	/**
	 * When true, OK uploads the saved files and the result arrives later via handleResult instead
	 * of as paths in the result intent.
	 */
	private boolean autoUpload = false;
	/**
	 * Array of objects with "width" and "height"; the first entry configures the crop view and
	 * every readable entry produces one output file.
	 */
	private JSONArray sizeArray = null;
	/**
	 * 1 means choose from the gallery with ACTION_PICK; any other value uses the camera.
	 */
	private int photoTakeStyle = 1; 
	JSONArray sizeArr = null;
	final String takePhotoPath = AppInfoHandle.getAppDataPath()+"tmpPath"+"/takedPhoto.jpg";
	/**
	 * File URI given to the camera as EXTRA_OUTPUT; onActivityResult falls back to it when the
	 * returned intent carries no data URI.
	 */
	private Uri photoUri = null;
	/**
	 * Prefix for output files: the size index and ".jpg" are appended, so "/x/img" yields
	 * "/x/img0.jpg", "/x/img1.jpg".
	 */
	private String saveFilePath = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mx_activity_cropimage);
		
		
		// A missing or empty "param" extra finishes the activity at once.
		String paramStr = getIntent().getStringExtra("param");
		
		if( StringUtils.isEmpty(paramStr) ){
			this.finish();
		}else{
			// Every key is optional; a type mismatch stops parsing at that key, so fields read
			// before it keep their values and later ones keep their defaults.
			try {
				JSONObject jparam = new JSONObject(paramStr);
				if( jparam.has("takeStyle") ){
					photoTakeStyle = jparam.getInt("takeStyle");
				}
				if( jparam.has("filePath") ){
					saveFilePath = jparam.getString("filePath");
				}
				if( jparam.has("allowEdit") ){
					cropFlag = jparam.getBoolean("allowEdit");
				}
				if( jparam.has("sizeArr") ){
					sizeArray = jparam.getJSONArray("sizeArr");
				}
				if( jparam.has("autoUpload") ){
					autoUpload = jparam.getBoolean("autoUpload");
				}
			} catch (JSONException e1) {
				
			}
			// "sizeArr" is required; without it error 0003 is reported and the activity finishes
			// before any picker is opened.
			if( sizeArray == null ){
				MXException exp = new MXException("0003");
				MXInterface.handleResult(exp, MXInterface.getRequestId(photoTakeStyle == 1 ? "AWPhoto.choosePhoto" : "AWPhoto.takePhoto"));
				this.finish();
				return;
			}
			
			cropImageView = (MXCropImageView)findViewById(R.id.mx_crop_imageview);
			
			// The first size entry sizes the crop view; an empty array or a missing width or
			// height reports 0003 and finishes.
			try {
				JSONObject size0 = sizeArray.getJSONObject(0);

				cropImageView.setViewParams(size0.getInt("width"), size0.getInt("height"),cropFlag);
			} catch (JSONException e1) {
				MXException exp = new MXException("0003");
				MXInterface.handleResult(exp, MXInterface.getRequestId(photoTakeStyle == 1 ? "AWPhoto.choosePhoto" : "AWPhoto.takePhoto"));
				this.finish();
				return;
			}
			
			PackageManager packageManager = this.getPackageManager();
			// 设置照相intent
			if (photoTakeStyle == 1 || packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				Intent intent = null;
				if( photoTakeStyle == 1 ){
					intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				}else{
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// With external storage mounted, the photo goes to a timestamped file under
					// <external storage>/<package name>/images, created beforehand.
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {    
						File dir = new File(Environment.getExternalStorageDirectory()+ "/" + getPackageName() + "/images");    
						if (!dir.exists()) {   
							dir.mkdirs();
						}
						File file = new File(dir, DatetimeHandle.getISOTime() + ".jpg");
						if (!file.exists()) {    
							try {     
								file.createNewFile();    
							} catch (IOException e) {     
							}   
						}   
						photoUri = Uri.fromFile(file);    
						intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri ); 
					}else {    
						String path = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath();
						File file = new File(path+"/"+DatetimeHandle.getISOTime()+".jpg");
						photoUri = Uri.fromFile(file);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					}  
				}
				
				// The image comes back in onActivityResult, which loads it into the crop view.
				startActivityForResult(intent, REQ_CODE);
			} else {
				MXException exp = new MXException("1501");
				MXInterface.handleResult(exp, MXInterface.getRequestId("AWPhoto.takePhoto"));
				this.finish();
			}
			
			ImageButton btnOk = (ImageButton)findViewById(R.id.mx_btn_crop_ok);
			ImageButton btnCancel = (ImageButton)findViewById(R.id.mx_btn_crop_cancel);
			
			// Application context captured so the upload thread can read the upload URL and field
			// name resources.
			final Context context = this.getApplicationContext();
			btnOk.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					Intent intent = new Intent();
					try {
						// saveImage yields the cropped bitmap; saveBitmap writes one file per size
						// entry.
						Bitmap bitmap = cropImageView.saveImage();
						final List<String> files = saveBitmap(bitmap,saveFilePath);
						bitmap.recycle();
						if (!autoUpload) {
							List<String> lstRet = new ArrayList<String>();
							int len = files.size();
							for (int i=0; i < len; i++) {
								lstRet.add("\"file://"+files.get(i)+"\"");
							}
							intent.putExtra("filePath", lstRet.toString());
						}else{
							final String uploadUrl = context.getString(R.string.uploadServerUrl);
							final String upFn = context.getString(R.string.uploadName);
							// The upload runs off the UI thread with 50000 passed as the timeout;
							// the activity finishes at once with "upload" as filePath and the
							// outcome is delivered later through handleResult.
							new Thread(new Runnable() {
								@Override
								public void run() {
									JSONObject jobj = NetworkHandle.uploadFiles(files,uploadUrl,upFn,50000);
									JSONArray retObj = null;
									String errobj = null;
									// A null response becomes code 0410, success false passes the
									// server's error desc as the code, and an unparsable response
									// becomes 0001.
									if (jobj==null) {
										errobj = "0410";
									}else{
										try {
											if (jobj.getBoolean("success")) {
												retObj = jobj.getJSONArray("result");
											}else{
												errobj = jobj.getJSONObject("error").getString("desc");
											}
										} catch (JSONException e) {
											errobj = "0001";
										}
									}
									if (errobj == null) {
										if (photoTakeStyle == 1) {
											MXInterface.handleResult(retObj, MXInterface.getRequestId("AWPhoto.choosePhoto"));
										}else{
											MXInterface.handleResult(retObj, MXInterface.getRequestId("AWPhoto.takePhoto"));
										}
									}else{
										if (photoTakeStyle == 1) {
											MXInterface.handleResult(new MXException(errobj), MXInterface.getRequestId("AWPhoto.choosePhoto"));
										}else{
											MXInterface.handleResult(new MXException(errobj), MXInterface.getRequestId("AWPhoto.takePhoto"));
										}
									}
								}
							}).start();
							intent.putExtra("filePath", "upload");
						}
						setResult(Activity.RESULT_OK,intent);
						MXCropImageActivity.this.finish();
					}catch(Exception e) {
						MessageBox.show(MXCropImageActivity.this.getApplicationContext(), ErrorProperty.getValue(e.getMessage()));
					}
				}
			});
			
			btnCancel.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// Cancel both sets RESULT_CANCELED and reports code 0009 to the pending
					// request.
					MXCropImageActivity.this.setResult(Activity.RESULT_CANCELED);
					MXInterface.handleResult(new MXException("0009"), MXInterface.getRequestId(photoTakeStyle == 1 ? "AWPhoto.choosePhoto" : "AWPhoto.takePhoto"));
					MXCropImageActivity.this.finish();
				}
			});
		}
	}

	@Override
    protected void onRestart() {
		super.onRestart();
		cropImageView = (MXCropImageView)findViewById(R.id.mx_crop_imageview);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A gallery pick returns its image as the intent's data URI; otherwise the camera target
		// photoUri is used.
		if (resultCode == RESULT_OK) {
			Uri uri = null;
			if (data != null && data.getData() != null) {
				uri = data.getData();
			}else{
				uri = photoUri;
			}
			Bitmap bitmap = null;
			try {
				bitmap = uri == null ? null : MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
			} catch (FileNotFoundException e) {
				
			} catch (IOException e) {

			}
			// An image that cannot be loaded is treated like a cancellation and reported as 0009.
			if (bitmap == null) {
				MXInterface.handleResult(new MXException("0009"), MXInterface.getRequestId(photoTakeStyle == 1 ? "AWPhoto.choosePhoto" : "AWPhoto.takePhoto"));
				this.setResult(Activity.RESULT_CANCELED);
				this.finish();
				return;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// Images wider than 1500 px are scaled to 1500 keeping the aspect ratio, e.g.
			// 3000x2000 gives sc 1.5 and a 1500x1000 bitmap.
			if (width > 1500) {
				float sc = (float)width / (float)height;
				width = 1500;
				height = (int)(width/sc);
				bitmap = Bitmap.createScaledBitmap(bitmap, width,height, false);
			}
			cropImageView.setImageBitmap(bitmap);
		}else{
			this.setResult(Activity.RESULT_CANCELED);
			MXInterface.handleResult(new MXException("0009"), MXInterface.getRequestId(photoTakeStyle == 1 ? "AWPhoto.choosePhoto" : "AWPhoto.takePhoto"));
			this.finish();
		}
	}
	
	/**
	 * For each size entry the scale comes from width when it is above 0, else from height, and is
	 * applied to both axes so the aspect ratio is kept: width 500 on a 1000 px bitmap gives 0.5,
	 * as does width 0 with height 300 on a 600 px tall one. Entries with JSON errors are skipped,
	 * so the list can be shorter than sizeArray; the input bitmap is recycled at the end.
	 */
	private List<String> saveBitmap(Bitmap bitmap,String filePath){
		
		int ow = bitmap.getWidth();
		int oh = bitmap.getHeight();

		List<String> files = new ArrayList<String>();
		int len = this.sizeArray.length();
		for(int i=0;i<len;i++){
			try {
				int w = this.sizeArray.getJSONObject(i).getInt("width");
				 
				Matrix matrix = new Matrix(); 
				float scale = w > 0 ? (float)w/(float)ow : (float)this.sizeArray.getJSONObject(i).getInt("height")/(float)oh;
				matrix.postScale(scale,scale); //长和宽放大缩小的比例

				// The file name uses the entry index, so a skipped entry leaves a gap in the
				// numbering.
				String fileName = filePath + i+".jpg";
				files.add(oneSave(Bitmap.createBitmap(bitmap, 0, 0, ow, oh, matrix, false),fileName));
			} catch (JSONException e) {

			}
		}
		bitmap.recycle();
		return files;
	}
	
	/**
	 * Creates the file if needed, writes the bitmap as JPEG at quality 100 and returns the path,
	 * or null if opening, writing or closing the stream fails, so the caller's list may hold
	 * nulls.
	 */
	private String oneSave(Bitmap bitmap,String filePath){
		FileOutputStream fos = null;
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			filePath = null;
		} catch (IOException e) {
			filePath = null;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				filePath = null;
			}
		}
		return filePath;
	}
}
