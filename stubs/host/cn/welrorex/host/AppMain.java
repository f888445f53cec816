// Host side: the start harness. Under Robolectric (the Android host) it launches the app as the
// launcher does, prints the page the main screen loads, then reads bridge calls as JSON lines from
// standard input, hands each to the app's "android" interface, and prints every javascript call
// the app makes back to the page.
package cn.welrorex.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppMain {

	private static final String END = "\0";

	public static void main(String[] args) {
		Result result = new JUnitCore().run(AppMain.class);
		if (!result.wasSuccessful()) {
			System.err.println(result.getFailures());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws InterruptedException {
		final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				try {
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						lines.put(line);
					}
				} catch (IOException e) {
				} catch (InterruptedException e) {
					return;
				}
				lines.add(END);
			}
		});
		reader.setDaemon(true);
		reader.start();
		AppHost host = AppHost.start();
		int printed = 0;
		long quietUntil = Long.MAX_VALUE;
		while (System.currentTimeMillis() < quietUntil) {
			host.idle();
			for (; printed < host.jsCalls().size(); printed++) {
				System.out.println(host.jsCalls().get(printed));
			}
			String line = lines.poll(20, TimeUnit.MILLISECONDS);
			if (line == END) {
				//输入结束后再等待异步回调两秒
				quietUntil = System.currentTimeMillis() + 2000;
			} else if (line != null && line.trim().length() > 0) {
				host.invoke(line);
			}
		}
	}
}
