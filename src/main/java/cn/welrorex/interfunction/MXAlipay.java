/*
 * Takes a payment request from the web layer and hands it to PayActivity. payOrder copies the
 * order fields from a JSON object into this object's fields, packs them into an intent bundle, and
 * starts PayActivity for a result. The real payment outcome arrives later through the main
 * activity's onActivityResult, so payOrder returns only a fixed code. The getters and setters
 * expose the same fields.
 */
package cn.welrorex.interfunction;

import android.content.Intent;
import android.os.Bundle;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.activity.PayActivity;
import cn.welrorex.base.MXBaseClass;
import cn.telbefen.b2b.R;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class MXAlipay extends MXBaseClass{
	public static Timer timer = null;
	//商户网站唯一订单号
	private String tradeNO="";
	//商品名称 
	private String productName="";
	//商品价格
	private String price="";
	//支付宝通知回调URL
	private String notifyUrl=null;
	private String productDescription="";
	public MXAlipay(MXMainActivity context, Integer requestId) {
		super(context, requestId);
	}

	public String getTradeNO() {
		return tradeNO;
	}

	public void setTradeNO(String tradeNO) {
		this.tradeNO = tradeNO;
	}
	
	public String getProductName() {
		return productName;
	}
	
	public void setProductName(String productName) {
		this.productName = productName;
	}
	
	public String getPrice() {
		return price;
	}
	
	public void setPrice(String price) {
		this.price = price;
	}
	
	
	public String getNotifyUrl() {
		//从string里获得支付宝通知回调url地址
		return context.getString(R.string.notifyUrl);
	}
	
	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
	
	public String getProductDescription() {
		return productDescription;
	}
	
	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	
	public Integer payOrder(JSONObject jparam){
		try{
			// getString throws on the first missing key, and the catch is empty, so every later
			// field keeps its previous value. For example, if "price" is absent, price, notifyUrl
			// and productDescription keep their defaults or the values from an earlier call.
			tradeNO = jparam.getString("tradeNO");
			productName = jparam.getString("productName");
			price = jparam.getString("price");
			// optString never throws here; an absent "notifyURL" yields null rather than an empty
			// string.
			notifyUrl = jparam.optString("notifyURL", null);
			productDescription = jparam.getString("productDescription");
		}catch(JSONException e){
		}
     	Intent payIntent = new Intent();
     	Bundle bundle = new Bundle();
     	// PayActivity has to read these bundle keys; note the bundle key is "notifyUrl" while the
     	// JSON key is "notifyURL".
     	bundle.putString("tradeNO", tradeNO);
     	bundle.putString("productName", productName);
     	bundle.putString("notifyUrl", notifyUrl);
     	bundle.putString("price", price);
     	bundle.putString("productDescription", productDescription);
     	payIntent.putExtras(bundle);
    	payIntent.setClass(context, PayActivity.class);
    	//支付返回值通过onActivityResult方法获取（请求码151）
    	context.startActivityForResult(payIntent, 151);
    	//返回值已经传递到onActivityResult方法中，所以这里就返回一个默认值
		return 1000001;
	}

}
