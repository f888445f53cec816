/*
 * Sends WeChat payment and share requests through the shared IWXAPI from WXHandler. share reads
 * optional JSON fields and picks a web page share when a url is present, otherwise a text share.
 * The web page path turns imageUrl into a thumbnail scaled by fitBitmap. A local URI is decoded on
 * the calling thread, while a network image is loaded on a new thread that sends the request
 * itself.
 */
package cn.welrorex.thirdpart.wx;

import android.graphics.Bitmap;
import android.net.Uri;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.util.ImageTools;
import cn.welrorex.util.NetworkHandle;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class WxAPI {

	IWXAPI wxApi = null;
	private MXMainActivity context;

	public WxAPI(MXMainActivity context) {
		super();
		this.context = context;
		this.wxApi = WXHandler.getApi(context);
	}

	/**
	 * 是否安装微信
	 * @return boolean
	 */
	public boolean isWXAppInstalled() {
		// Returns false when WXHandler could not supply an IWXAPI, instead of calling into it.
		if(wxApi != null){
			return wxApi.isWXAppInstalled();
		}
		return false;
	}

	/**
	 * 微信支付
	 *
	 * @param jparam
	 *            {"appid",      //公众号ID
	 *                "partnerid",   //商户号
	 *                "prepayid",    //预支付交易会话ID
	 *                "noncestr",    //随机字符串
	 *                "timestamp",   //时间戳
	 *                "package",     //扩展字段
	 *                "sign"         //签名
	 *               }
	 */
	public void pay(JSONObject jparam) {
		// Each field is copied verbatim from the JSON. If a key is missing, getString throws, the
		// remaining fields stay unset, and the request is still sent.
		final PayReq req = new PayReq();
		try {
			req.appId = jparam.getString("appid");
			req.partnerId = jparam.getString("partnerid");
			req.prepayId = jparam.getString("prepayid");
			req.nonceStr = jparam.getString("noncestr");
			req.timeStamp = jparam.getString("timestamp");
			req.packageValue = jparam.getString("package");
			req.sign = jparam.getString("sign");
		} catch (JSONException e) {

		}
		wxApi.sendReq(req);
	}

	/**
	 * @param jparam
	 *            {type,title,description,imageUrl,url}
	 */
	public void share(JSONObject jparam) {

		String url = null;
		String title = null;
		String description = null;
		String imageUrl = null;
		// Defaults to 0 when the key is absent and goes straight into req.scene.
		Integer type = 0;

		try {
			if (jparam.has("url")) {
				url = jparam.getString("url");
			}
			if (jparam.has("imageUrl")) {
				imageUrl = jparam.getString("imageUrl");
			}
			if (jparam.has("title")) {
				title = jparam.getString("title");
			}
			if (jparam.has("description")) {
				description = jparam.getString("description");
			}
			if (jparam.has("type")) {
				type = jparam.getInt("type");// 类型 默认0,0＝会话朋友channel（消息）,1=朋友圈timeline2=收藏fav
			}
		} catch (JSONException e) {

		}

		try {
			// Any url value, even an empty one, selects the web page share. Only an absent url
			// falls back to text, where description becomes both the text body and the message
			// description.
			if (!(url==null)) {
				shareWebPage(url, title, description, imageUrl, type);
			} else {
				shareText(title, description, type);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 分享文字
	 */
	public void shareText(String shareDescription, String shareContent,
			String pictureUri, int shareScene) {
		WXTextObject wxTextObject = new WXTextObject();
		WXMediaMessage wxMediaMessage = new WXMediaMessage();
		wxTextObject.text = shareDescription;
		wxTextObject.text = shareDescription;
		wxMediaMessage.mediaObject = wxTextObject;
		wxMediaMessage.description = shareContent;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = wxMediaMessage;
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.scene = shareScene;
		// 向微信发送数据
		wxApi.sendReq(req);
	}

	/**
	 * 文字分享
	 * @param title
	 * @param description
	 * @param wxScene
	 */
	public void shareText(final String title, final String description, int wxScene){
		// The text object carries only the description, and the title is set only on the message.
		WXTextObject textObj = new WXTextObject();
		textObj.text = description;	
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.title = title;
		msg.description = description;		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = wxScene;
		try{
			wxApi.sendReq(req);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 网页分享
	 */
	public void shareWebPage(final String pageUrl, final String title,
			final String description, final String imageUrl, final int wxScene) {

		// There are three cases. A null or empty imageUrl sends with no thumbnail. A value not
		// starting with "http" is decoded as a local URI right here. Any value starting with
		// "http", which also covers "https", is downloaded on a background thread that builds and
		// sends the request, and this method returns at once.
		Bitmap bitmap = null;
		if (imageUrl != null && !"".equals(imageUrl)) {		
			if (!imageUrl.startsWith("https") && !imageUrl.startsWith("http")) {
				bitmap =  ImageTools.decodeUriAsBitmap(context, Uri.parse(imageUrl));
				bitmap = fitBitmap(bitmap);
			}else if (imageUrl.startsWith("https") || imageUrl.startsWith("http")) {
				new Thread(new Runnable() {	
					@Override
					public void run() {
						Bitmap bitmap = NetworkHandle.loadUrlBitmap(imageUrl);
						// If the download yields null, no request is sent at all.
						if(bitmap !=null){
							bitmap = fitBitmap(bitmap);
							WXWebpageObject webpage = new WXWebpageObject();
							webpage.webpageUrl = pageUrl;
							WXMediaMessage msg = new WXMediaMessage(webpage);
							msg.title = title;
							msg.description = description;
							msg.thumbData = ImageTools.bmpToByteArray(bitmap);
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("webpage");
							req.message = msg;
							req.scene = wxScene;
							wxApi.sendReq(req);
						}
					}
				}).start();
				return;
			}
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = pageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		// A thumbnail is attached only when local decoding produced a bitmap.
		if (bitmap != null) {
			msg.thumbData = ImageTools.bmpToByteArray(bitmap);
		}
		req.message = msg;
		req.scene = wxScene;
		wxApi.sendReq(req);
	}
	
	/**
	 * Scales the bitmap so its longer side is at most 100 pixels, keeping the aspect ratio with
	 * integer division. For example, 400x200 becomes 100x50, 150x300 becomes 50x100, and 80x60 is
	 * returned unchanged. For a square larger than 100, both branches run and both yield 100x100.
	 */
	private Bitmap fitBitmap(Bitmap bitmap){	
		Bitmap bitmapFit = bitmap;
		// 按比例缩放，长边不超过100
		int scaleSize = 100;
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		if (bitmapWidth > scaleSize && bitmapWidth >= bitmapHeight) {
			int scaledHeight = scaleSize * bitmapHeight / bitmapWidth;
			bitmapFit = Bitmap.createScaledBitmap(bitmap, scaleSize, scaledHeight, true);	
		}
		if (bitmapHeight > scaleSize && bitmapHeight >= bitmapWidth) {
			int scaledWidth = scaleSize * bitmapWidth / bitmapHeight;
			bitmapFit = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaleSize, true);	
		}
		return bitmapFit;
	}
	/**
	 * Returns the prefix followed by the current milliseconds, so "webpage" at time 1700 gives
	 * "webpage1700". A null type gives just the digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

}
