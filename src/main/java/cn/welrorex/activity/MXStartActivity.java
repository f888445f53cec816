/*
 * Splash screen: shows mx_activity_start without a title bar, then after 2000 ms starts
 * MXMainActivity and finishes itself so it leaves the back stack.
 */
package cn.welrorex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import cn.telbefen.b2b.R;

public class MXStartActivity extends Activity {
	 @Override
	 protected void onCreate(Bundle savedInstanceState)   
     {   
         super.onCreate(savedInstanceState);
         getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
         setContentView(R.layout.mx_activity_start);
         final Intent mainIntent = new Intent(this, MXMainActivity.class);   
         // The Handler is created on the main thread, so the delayed runnable runs there.
         new Handler().postDelayed(new Runnable(){   
  
             public void run() {   
                 startActivity(mainIntent);   
                 MXStartActivity.this.finish();   
             }   
              
         }, 2000);
     }   
}
