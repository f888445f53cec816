/*
 * Hosts the app's hybrid UI: a WebView loading the bundled main.html page, with JavaScript calls
 * routed into native code through an object exposed as "android". onCreate also opens
 * MXStartActivity on top as a splash screen, and a layout listener resizes the WebView to the
 * visible window height so it fits above the soft keyboard. initContext, run in onCreate and again
 * in onResume, points the static context fields of MXInterface, AppInfoHandle and
 * MXActivityMessage at this activity and initializes MXAvosHandle with it. Back presses, activity
 * results, new intents and handler messages are forwarded to JavaScript or helper classes.
 */
package cn.welrorex.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.welrorex.base.MXActivityMessage;
import cn.welrorex.base.MXActivityOpenMain;
import cn.welrorex.base.MXActivityResultHandle;
import cn.welrorex.base.MXBaseClass;
import cn.welrorex.base.MXInterface;
import cn.welrorex.base.MXJSLoader;
import cn.welrorex.thirdpart.avos.MXAvosHandle;
import cn.welrorex.util.AppInfoHandle;
import cn.welrorex.util.thread.ResultHandleThread;
import cn.telbefen.b2b.R;

import java.util.Properties;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
public class MXMainActivity extends Activity {

	// Bridge object for page scripts; on API 17 and above only methods annotated with
	// @JavascriptInterface can be called from JavaScript.
	public class AnyJavaScriptInterface {
		Context context;
		
		public AnyJavaScriptInterface(Context c){
			context = c;
		}
		
		@JavascriptInterface
		public void invokeMethod(String arguments) {
			MXInterface.invokeMethod(arguments);
		}
	}
	
	public  MXBaseClass awBaseClass = null;
	
	public static WebView mWebView = null;
	
	public static Properties pro = null;
	
	public static Object activityResult = "";
	
	public static ResultHandleThread myThread = null;
	
	public String url = "";
	
	public MediaPlayer player = null;
	public MediaPlayer beepPlayer = null;
	
	public double lat = 0;
	public double lon = 0;
	
	public boolean resultFlag = false;
	
	public boolean tencent_authing = false;
	
	// Messages posted here are processed on the main thread and handed to MXActivityMessage.
	public Handler handler = new Handler(){
		  @Override
		  public void handleMessage(Message msg) {
			  super.handleMessage(msg);
			  MXActivityMessage.handleMessage(msg);
		  }
	};
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		// Window features must be requested before setContentView, which is why this comes first.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		// The splash activity is started before this activity's content is set, so it covers the
		// WebView while the page loads.
		Intent intent = new Intent(MXMainActivity.this, MXStartActivity.class); 
		startActivity(intent); 
		
		setContentView(R.layout.mx_activity_main);
		
		initContext();
		
		mWebView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setSaveFormData(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webSettings.setAllowFileAccessFromFileURLs(true);
			webSettings.setAllowUniversalAccessFromFileURLs(true);
		}
		
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.addJavascriptInterface(new AnyJavaScriptInterface(this), "android");
		
		mWebView.loadUrl("file:///android_asset/pages/main.html");
		
		final View view = getWindow().getDecorView();
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {  
            @Override  
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {      
                Rect r = new Rect();          
                view.getWindowVisibleDisplayFrame(r);            
                // The bottom of the visible frame shrinks when the keyboard opens, e.g. a 1920 px
                // screen with an 800 px keyboard gives 1120, which becomes the WebView height;
                // comparing first avoids re-layout when nothing changed.
                int height = r.bottom;             
                if(mWebView.getHeight() != height ) {  
                  //adjust webview's height to fit with the keyboard's height.
                	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mWebView.getLayoutParams();
                	params.height = height;
                	mWebView.setLayoutParams(params);
                }  
            }  
        });
	}

	@Override
	public void onBackPressed() {
		// The back key does not close the activity; the page's pageBack script decides what
		// happens.
		MXJSLoader.callJs("MX.PageHandler.pageBack");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result handling is delegated to MXActivityResultHandle, which receives this activity and
		// the raw result.
		new MXActivityResultHandle(this,requestCode,resultCode,data).handle();
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
        	// Extras on a new intent are handed to MXActivityOpenMain; an intent without extras is
        	// ignored.
        	MXActivityOpenMain.handle(bundle);
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-run so the static context references point at this activity each time it returns to
		// the foreground.
		initContext();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
		// Child views are removed before destroy to release the WebView with the activity.
		mWebView.removeAllViews();
        mWebView.destroy();
    }
	
	private void initContext(){
		MXInterface.context = this;
		AppInfoHandle.context = this;
		MXActivityMessage.context = this;
		MXAvosHandle.init(this);
	}
}
