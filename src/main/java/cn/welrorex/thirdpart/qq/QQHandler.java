/*
 * Lazily creates one static Tencent instance from the qq_appid resource. If creation throws,
 * getTencent returns null and tries again on the next call.
 */
package cn.welrorex.thirdpart.qq;

import android.content.Context;

import cn.telbefen.b2b.R;

import com.tencent.tauth.Tencent;

public class QQHandler  {
	
	private static Tencent mTencent;   
	public Context context = null;
	
	private static void init(Context context){
		try {
			mTencent = Tencent.createInstance(context.getString(R.string.qq_appid), context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static Tencent getTencent(Context context){
		if(mTencent == null){
			init(context);
		}
		return mTencent;
	}
	
}
