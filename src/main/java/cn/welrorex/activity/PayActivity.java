/*
 * Shows the product name and price from the intent extras and, when pay is tapped, builds an
 * Alipay order from the extras and string resources, signs it with the RSA key and runs PayTask on
 * a worker thread. The SDK's answer goes back to the caller as the "result" extra with RESULT_OK.
 */
package cn.welrorex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import cn.telbefen.b2b.R;

import com.alipay.sdk.app.PayTask;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝支付页面：显示商品名称和价格，支付按钮签名订单并交给支付宝，支付宝的返回值作为结果（请求码151）返回主页面
 */
public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
		// The extras are read once and reused by the click handler, so they must carry
		// productName, price, tradeNO and productDescription; notifyUrl is optional.
		final Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.product_subject)).setText(extras.getString("productName"));
		((TextView) findViewById(R.id.product_price)).setText(extras.getString("price"));
		findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay(extras);
			}
		});
	}

	private void pay(Bundle extras) {
		String notifyUrl = extras.getString("notifyUrl");
		if (notifyUrl == null) {
			notifyUrl = getString(R.string.notifyUrl);
		}
		// sign() covers exactly this text, so changing field order or quoting here changes what is
		// signed.
		String orderInfo = "partner=\"" + getString(R.string.pay_partner) + "\""
				+ "&seller_id=\"" + getString(R.string.pay_seller) + "\""
				+ "&out_trade_no=\"" + extras.getString("tradeNO") + "\""
				+ "&subject=\"" + extras.getString("productName") + "\""
				+ "&body=\"" + extras.getString("productDescription") + "\""
				+ "&total_fee=\"" + extras.getString("price") + "\""
				+ "&notify_url=\"" + notifyUrl + "\""
				+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		final String payInfo;
		try {
			// The Base64 signature can contain +, / and =, so it is URL-encoded before being
			// quoted; it is appended after the signed part.
			payInfo = orderInfo + "&sign=\"" + URLEncoder.encode(sign(orderInfo), "UTF-8") + "\"&sign_type=\"RSA\"";
		} catch (Exception e) {
			//签名失败时没有结果返回
			finish();
			return;
		}
		//支付宝的调用会阻塞，放在子线程中
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(PayActivity.this).pay(payInfo);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setResult(RESULT_OK, new Intent().putExtra("result", result));
						finish();
					}
				});
			}
		}).start();
	}

	/**
	 * 用商户私钥做RSA（SHA1）签名，返回Base64
	 */
	private String sign(String content) throws Exception {
		// The key resource holds a Base64 PKCS#8 key; a bad key throws here, which pay() treats as
		// a signing failure.
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(getString(R.string.pay_rsa_private), Base64.DEFAULT));
		Signature signature = Signature.getInstance("SHA1WithRSA");
		signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(keySpec));
		signature.update(content.getBytes("UTF-8"));
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}
}
