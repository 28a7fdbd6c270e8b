// Stand-in for the shop's ERP server (/erp/rest/... and /erp/chumopic/...), which cannot be had: a small
// working replacement on the JDK's HTTP server. This class speaks HTTP and the request envelope
// (key/body/requestdate/sign); Shop holds the state seeded from seed.json and does the work.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String SECRET = "SIGN_SECRET_PLACEHOLDER", APP_KEY = "APP_KEY_PLACEHOLDER";
	private static byte[] png;

	private final HttpServer http;
	private final Shop shop;

	private ShopServer(int port) throws IOException {
		shop = new Shop(ShopServer.class.getResourceAsStream("/shopserver/seed.json"));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (RuntimeException e) { // a fault of this stand-in (a closed connection is left to the HTTP server)
				e.printStackTrace();
				if (ex.getResponseCode() == -1) reply(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
			} finally {
				ex.close();
			}
		});
	}

	/** Starts a server with fresh state from the seed on 127.0.0.1:port. */
	public static ShopServer start(int port) {
		try {
			ShopServer s = new ShopServer(port);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code issued for that number (also logged on System.out), or null. */
	public String smsCode(String mobileno) {
		synchronized (shop) {
			return shop.codes.get(mobileno);
		}
	}

	/** How many visits userservice/leavenow.do has counted. */
	public int visitCount() {
		synchronized (shop) {
			return shop.visits;
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 30003;
		start(port);
		System.out.println("剪品会 shop server stand-in listening on http://127.0.0.1:" + port + "/erp/rest/");
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> f = form(ex.getRequestURI().getRawQuery());
		byte[] in = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Shop.Upload up = type.startsWith("multipart/") ? multipart(in, type, f) : null;
		if (up == null) f.putAll(form(new String(in, UTF_8)));

		if (path.startsWith("/erp/chumopic/") || path.endsWith("/showActPic.do")) {
			reply(ex, 200, "image/png", png());
			return;
		}
		if (path.endsWith("/showPic.do")) {
			String name = f.getOrDefault("headpic", "");
			byte[] file;
			synchronized (shop) {
				file = shop.files.get(name);
			}
			String t = file == null ? null : URLConnection.guessContentTypeFromName(name);
			reply(ex, 200, file == null ? "image/png" : t == null ? "application/octet-stream" : t, file == null ? png() : file);
			return;
		}
		if (path.equals("/erp/jianpinhui.apk")) {
			reply(ex, 200, "application/vnd.android.package-archive", "剪品会 update package (stand-in)".getBytes(UTF_8));
			return;
		}
		if (path.endsWith("/notifyByAliPay.do")) { // called by the payment service: plain form fields, no envelope
			String r;
			synchronized (shop) {
				r = shop.notifyPaid(f.getOrDefault("out_trade_no", ""), f.getOrDefault("trade_status", ""));
			}
			reply(ex, 200, "text/plain;charset=UTF-8", r.getBytes(UTF_8));
			return;
		}

		if (!path.startsWith("/erp/rest/")) {
			notFound(ex);
			return;
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		String base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort());
		String json = answer(path.substring("/erp/rest/".length()), f, base, up);
		if (json == null) notFound(ex);
		else reply(ex, 200, "application/json;charset=UTF-8", json.getBytes(UTF_8));
	}

	/** The reply {"success":..,"data":..} of an endpoint after checking the envelope, or null when there is no such endpoint. */
	private String answer(String name, Map<String, String> f, String base, Shop.Upload up) {
		JsonObject r = new JsonObject();
		Object data;
		synchronized (shop) {
			try {
				String body = f.get("body");
				if (body == null) throw new Shop.Fail("缺少请求参数");
				if (!sign(body, f.getOrDefault("requestdate", "")).equals(f.get("sign")))
					throw new Shop.Fail("签名错误,请求无效");
				data = shop.call(name, JsonParser.parseString(body).getAsJsonObject(), base, up);
				if (data == null) return null;
				r.addProperty("success", true);
			} catch (Shop.Fail e) {
				r.addProperty("success", false);
				data = e.getMessage();
			} catch (RuntimeException e) { // unreadable body JSON or a value of the wrong kind
				r.addProperty("success", false);
				data = "请求数据有误:" + e.getMessage();
			}
			r.add("data", data instanceof JsonElement ? (JsonElement) data
					: data instanceof Number ? new JsonPrimitive((Number) data) : new JsonPrimitive(String.valueOf(data)));
			return GSON.toJson(r);
		}
	}

	/** As UrlHelper.CreateSign: upper-case hex MD5 (UTF-8) of secret+"body"+body+"key"+appkey+"requestdate"+date+secret. */
	static String sign(String body, String date) {
		return md5(SECRET + "body" + body + "key" + APP_KEY + "requestdate" + date + SECRET);
	}

	static String md5(String s) {
		try {
			return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s == null || s.isEmpty()) return m;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
		return m;
	}

	/** Puts the text parts into f and answers the (last) file part. */
	private static Shop.Upload multipart(byte[] in, String type, Map<String, String> f) {
		String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
		Shop.Upload up = new Shop.Upload("", null);
		for (String part : new String(in, ISO_8859_1).split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), value = part.substring(h + 4);
			if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
			Matcher n = name.matcher(head), fn = file.matcher(head);
			if (!n.find()) continue;
			byte[] bytes = value.getBytes(ISO_8859_1);
			if (fn.find()) up = new Shop.Upload(fn.group(1), bytes);
			else f.put(n.group(1), new String(bytes, UTF_8));
		}
		return up;
	}

	private static synchronized byte[] png() throws IOException {
		if (png == null) {
			BufferedImage im = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 16; x++)
				for (int y = 0; y < 16; y++) im.setRGB(x, y, 0xE8A0A8);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(im, "png", out);
			png = out.toByteArray();
		}
		return png;
	}

	private static void notFound(HttpExchange ex) throws IOException {
		reply(ex, 404, "application/json;charset=UTF-8", "{\"success\":false,\"data\":\"没有这个接口\"}".getBytes(UTF_8));
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
	}
}
