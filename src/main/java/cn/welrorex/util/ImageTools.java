/*
 * Helpers for images picked by the user: turning a uri into a file path, decoding it into a
 * Bitmap, and encoding a Bitmap as PNG bytes.
 */
package cn.welrorex.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;

public class ImageTools {

	/**
	 * file: 或 content: uri 对应的文件绝对路径，无法得到时返回null
	 */
	public static String getImageAbs(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Other schemes are looked up through the DATA column; a null cursor or no row gives null.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 读取uri对应的图片，失败时返回null
	 */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		try {
			// decodeStream gives null when the data is not an image.
			return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * 图片转为PNG字节
	 */
	public static byte[] bmpToByteArray(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
