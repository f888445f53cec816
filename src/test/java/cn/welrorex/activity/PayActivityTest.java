/*
 * Runs AWAlipay.payOrder end to end. The bridge call starts PayActivity, and the test builds that
 * screen from the started intent, taps pay and waits for it to finish. It then feeds the result
 * back to the main activity and reads the page callback. The order text is checked and its
 * signature verified with the public key.
 */
package cn.welrorex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import cn.telbefen.b2b.R;
import cn.welrorex.host.AppHost;

import com.alipay.sdk.app.PayTask;

import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

	// public half of the sample key in R.string.pay_rsa_private
	static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC6x5CwltUGKseCN361SOGYhnmKJzKMEx5yCRdXy34IkFWKu3BfmdXqvWUYYpTMo37fgUS8Lyt04nRC1gpRYnRqNycPmHYgEam04s4HKtb81HU4hEEUXYsklsdSaymPmDPeyRvJkqG6BDEglcMxN89K15fkB8LPhT9DvVGJqwaYPwIDAQAB";

	AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@Test
	public void payOrderSendsTheSignedOrderAndThePageGetsTheUnpaidAnswer() throws Exception {
		JSONObject cb = pay();
		// With no answer set, PayTask returns this cancel string, and it reaches the page
		// unchanged.
		assertEquals("resultStatus={6001};memo={用户取消};result={}", cb.getString("result"));

		String order = PayTask.lastOrder;
		// Everything before &sign=" is the signed content; the offset 7 below is the length of
		// &sign=" itself, so the signature runs from there to the next quote.
		int sign = order.indexOf("&sign=\"");
		String content = order.substring(0, sign);
		// notify_url comes from the string resource because the call passed no notifyUrl.
		assertEquals("partner=\"2088000000000000\"&seller_id=\"seller@example.com\"&out_trade_no=\"T1\"&subject=\"Tea\""
				+ "&body=\"Green tea\"&total_fee=\"0.01\"&notify_url=\"http://localhost:18089/notify\""
				+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"", content);
		assertTrue(order.endsWith("\"&sign_type=\"RSA\""));
		String signature = URLDecoder.decode(order.substring(sign + 7, order.indexOf('"', sign + 7)), "UTF-8");
		Signature verifier = Signature.getInstance("SHA1WithRSA");
		verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT))));
		verifier.update(content.getBytes("UTF-8"));
		// Verification uses the same SHA1WithRSA over the same UTF-8 bytes that sign() used.
		assertTrue(verifier.verify(Base64.decode(signature, Base64.DEFAULT)));
	}

	@Test
	public void aPaidAnswerReachesThePage() throws Exception {
		PayTask.setAnswer("resultStatus={9000};memo={};result={paid}");
		try {
			assertEquals("resultStatus={9000};memo={};result={paid}", pay().getString("result"));
		} finally {
			// Resetting the answer gives the other test the default cancel string.
			PayTask.setAnswer(null);
		}
	}

	/** Pays T1 through AWAlipay.payOrder and the pay screen; returns the page's callback. */
	private JSONObject pay() throws Exception {
		int id = host.send("AWAlipay", "payOrder", new JSONObject().put("tradeNO", "T1").put("productName", "Tea")
				.put("productDescription", "Green tea").put("price", "0.01"));
		Intent started = shadowOf(host.activity).getNextStartedActivityForResult().intent;
		PayActivity screen = Robolectric.buildActivity(PayActivity.class, started).setup().get();
		assertEquals("Tea", ((TextView) screen.findViewById(R.id.product_subject)).getText().toString());
		assertEquals("0.01", ((TextView) screen.findViewById(R.id.product_price)).getText().toString());
		screen.findViewById(R.id.pay).performClick();
		// PayTask runs on a worker thread, so the main looper is idled every 10 ms until the
		// screen finishes or 10 seconds pass.
		for (long end = System.currentTimeMillis() + 10000; !screen.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The result is delivered by hand against the intent that started the screen, so it is
		// matched to that request code.
		shadowOf(host.activity).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return host.awaitCallback(id);
	}
}
