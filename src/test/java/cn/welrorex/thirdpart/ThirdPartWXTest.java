/*
 * Checks the WeChat bridge and its entry screens. isInstalledWX looks for the WeChat package, and
 * shareMsg and pay build requests captured in the static IWXAPI.lastReq. The login entry screens
 * turn each response code into an MX.callback message and finish. The pay entry screen shows a
 * dialog for a successful pay and finishes on dismissal or on a cancel.
 */
package cn.welrorex.thirdpart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.telbefen.b2b.wxapi.WXEntryActivity;
import cn.welrorex.host.AppHost;
import cn.welrorex.host.UploadServer;
import cn.welrorex.thirdpart.wx.wxapi.WXPayEntryActivity;
import cn.welrorex.util.ImageTools;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartWXTest {

	AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
		// Cleared so that a request left by an earlier test is not taken for this one's.
		IWXAPI.lastReq = null;
	}

	@Test
	public void isInstalledWXAsksForTheWeChatPackage() throws Exception {
		assertFalse(host.call("AWThirdPartWX", "isInstalledWX", null).getBoolean("result"));
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(host.activity.getPackageManager()).installPackage(wechat);
		assertTrue(host.call("AWThirdPartWX", "isInstalledWX", null).getBoolean("result"));
	}

	@Test
	public void shareMsgSendsAWebpageWithAThumbnailOrAText() throws Exception {
		// A 400x300 image on the test server, used as the shared page's thumbnail.
		String image = UploadServer.put("big.png", ImageTools.bmpToByteArray(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
		host.send("AWThirdPartWX", "shareMsg", new JSONObject().put("url", "http://a.example/p").put("title", "T")
				.put("description", "D").put("imageUrl", image).put("type", 1));
		// The request appears only after the thumbnail is fetched, so poll for up to ten seconds,
		// running main-thread work each round, until one is sent.
		for (long end = System.currentTimeMillis() + 10000; IWXAPI.lastReq == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
			host.idle();
		}
		SendMessageToWX.Req req = (SendMessageToWX.Req) IWXAPI.lastReq;
		// The type parameter becomes the request's scene.
		assertEquals(1, req.scene);
		assertEquals("http://a.example/p", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
		// The thumbnail is 100 wide and keeps the 4:3 ratio: 300*100/400 = 75.
		assertEquals(100, thumb.getWidth());
		assertEquals(75, thumb.getHeight());

		// Without a url the message is plain text, with the title parameter as its title and the
		// description as its body.
		host.send("AWThirdPartWX", "shareMsg", new JSONObject().put("title", "T").put("description", "D"));
		// Text needs no download, so one round of main-thread work is enough.
		host.idle();
		req = (SendMessageToWX.Req) IWXAPI.lastReq;
		assertEquals("T", req.message.title);
		assertEquals("D", ((WXTextObject) req.message.mediaObject).text);
	}

	@Test
	public void paySendsAPayRequest() throws Exception {
		host.send("AWThirdPartWX", "pay", new JSONObject().put("appid", "A").put("partnerid", "P").put("prepayid", "PP")
				.put("noncestr", "N").put("timestamp", "1").put("package", "Sign=WXPay").put("sign", "S"));
		host.idle();
		PayReq req = (PayReq) IWXAPI.lastReq;
		// Each pay parameter is copied to the matching PayReq field.
		assertEquals("A P PP N 1 Sign=WXPay S", String.join(" ", req.appId, req.partnerId, req.prepayId, req.nonceStr,
				req.timeStamp, req.packageValue, req.sign));
	}

	@Test
	public void theEntryActivityReportsEachAnswerAndFinishes() throws Exception {
		assertEquals("1902", answer(new Intent().putExtra("errCode", BaseResp.ErrCode.ERR_USER_CANCEL))
				.getJSONObject("error").getString("errno"));
		assertEquals("1904", answer(new Intent().putExtra("errCode", BaseResp.ErrCode.ERR_AUTH_DENIED))
				.getJSONObject("error").getString("errno"));
		// A successful login response without a code answers an empty result object.
		assertEquals("{}", answer(new Intent().putExtra("errCode", BaseResp.ErrCode.ERR_OK)
				.putExtra("type", ConstantsAPI.COMMAND_SENDAUTH).putExtra("state", "anyway_wxlogin")).getJSONObject("result").toString());
	}

	@Test
	public void eachEntryActivityPassesOnTheLoginCode() throws Exception {
		for (Class<? extends Activity> entry : Arrays.asList(WXEntryActivity.class, cn.welrorex.wxapi.WXEntryActivity.class,
				cn.welrorex.thirdpart.wx.wxapi.WXEntryActivity.class)) {
			// Each of the three entry classes must pass the code C1 through.
			Robolectric.buildActivity(entry, new Intent().putExtra("errCode", BaseResp.ErrCode.ERR_OK)
					.putExtra("type", ConstantsAPI.COMMAND_SENDAUTH).putExtra("state", "anyway_wxlogin").putExtra("code", "C1")).create();
			assertEquals("C1", new JSONObject(host.awaitJs("MX.callback")).getJSONObject("result").getString("code"));
		}
	}

	private JSONObject answer(Intent intent) throws Exception {
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
		// The entry screen finishes itself during create, after answering.
		assertTrue(entry.isFinishing());
		return new JSONObject(host.awaitJs("MX.callback"));
	}

	@Test
	public void thePayEntryActivityShowsASuccessfulPay() {
		Robolectric.buildActivity(WXPayEntryActivity.class).setup()
				.newIntent(new Intent().putExtra("errCode", BaseResp.ErrCode.ERR_OK).putExtra("type", ConstantsAPI.COMMAND_PAY_BY_WX));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("支付成功", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void thePayEntryActivityAnswersTheIntentItStartsWithAndFinishes() {
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()
				.putExtra("errCode", BaseResp.ErrCode.ERR_OK).putExtra("type", ConstantsAPI.COMMAND_PAY_BY_WX)).setup().get();
		// Dismissing the dialog finishes the screen once main-thread work runs.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		host.idle();
		assertTrue(entry.isFinishing());
		// A cancelled pay finishes at once, with no dialog to dismiss.
		assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("errCode", BaseResp.ErrCode.ERR_USER_CANCEL)
				.putExtra("type", ConstantsAPI.COMMAND_PAY_BY_WX)).setup().get().isFinishing());
	}
}
