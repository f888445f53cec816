// Stand-in for the app's upload server (R.string.uploadServerUrl), which can't be had: a small JDK HttpServer
// on this machine. POST /upload (multipart/form-data) stores each file part and answers
// {"success":true,"result":url}, with an array of urls for several files or a "name[]" field, or
// {"success":false,"error":{"desc":"0410"}} when the request holds no file. GET /files/<name> serves a stored file.
package cn.welrorex.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadServer {

	private static final Pattern FILE_PART = Pattern.compile("name=\"([^\"]*)\"; filename=\"([^\"]+)\"");
	//同一台机器上的各个运行共用一个存放目录，端口已被另一运行占用时由它服务，下次启动时再试
	private static final File dir = new File(System.getProperty("java.io.tmpdir"), "b2b-uploads");
	private static HttpServer server;
	private static int port = -1;

	/** Starts the server on localhost:port unless it runs already. */
	public static synchronized void ensureStarted(int port) {
		UploadServer.port = port;
		if (server != null) {
			return;
		}
		try {
			dir.mkdirs();
			server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
			server.createContext("/upload", UploadServer::upload);
			server.createContext("/files/", UploadServer::serve);
			server.start();
		} catch (BindException e) {
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stores a file and returns the url that serves it. */
	public static synchronized String put(String name, byte[] data) throws IOException {
		String stored = UUID.randomUUID() + "_" + name;
		Files.write(new File(dir, stored).toPath(), data);
		return "http://localhost:" + port + "/files/" + stored;
	}

	private static void upload(HttpExchange ex) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		JSONArray urls = new JSONArray();
		boolean many = false;
		int b = type.indexOf("boundary=");
		if (b >= 0) {
			for (String part : body.split(Pattern.quote("--" + type.substring(b + 9).replace("\"", "")))) {
				int end = part.indexOf("\r\n\r\n");
				Matcher m = FILE_PART.matcher(end < 0 ? "" : part.substring(0, end));
				if (m.find() && part.endsWith("\r\n")) {
					many |= m.group(1).endsWith("[]");
					urls.put(put(m.group(2), part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1)));
				}
			}
		}
		JSONObject reply = new JSONObject();
		try {
			reply.put("success", urls.length() > 0);
			if (urls.length() == 0) {
				reply.put("error", new JSONObject().put("desc", "0410"));
			} else {
				reply.put("result", many || urls.length() > 1 ? urls : urls.get(0));
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		send(ex, urls.length() > 0 ? 200 : 400, reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void serve(HttpExchange ex) throws IOException {
		File f = new File(dir, new File(ex.getRequestURI().getPath()).getName());
		send(ex, f.isFile() ? 200 : 404, f.isFile() ? Files.readAllBytes(f.toPath()) : "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, byte[] data) throws IOException {
		ex.sendResponseHeaders(status, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}
}
