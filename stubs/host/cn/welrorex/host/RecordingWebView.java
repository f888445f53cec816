// Host side (tests and the start harness): Robolectric's WebView runs no JavaScript, so this shadow
// keeps every url the app loads, "javascript:MX.callback(...)" calls included, for the host to read.
package cn.welrorex.host;

import android.webkit.WebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {

	public static final List<String> urls = new CopyOnWriteArrayList<String>();

	@Implementation
	@Override
	protected void loadUrl(String url) {
		super.loadUrl(url);
		urls.add(url);
	}
}
