// Stand-in for the SDK's game server: answers the SDK's signed form POSTs on 127.0.0.1 from in-memory state.
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;

public class SdkServer {

	private static final List<String> TYPES = Arrays.asList("1", "2", "3", "5");
	private static final String[] BIND_KEYS = {"is_fb_bind", "is_tw_bind", "is_line_bind", "is_gp_bind"};
	private static final List<String> PATHS = Arrays.asList("game_info", "third_login_type", "third_login",
			"user_bind", "user_unbind", "bind_list", "update_nickname", "upload_role", "google_pay",
			"google_pay_callback", "service");
	private static final List<String> USER_PATHS = Arrays.asList("user_bind", "user_unbind", "bind_list",
			"update_nickname", "upload_role", "google_pay", "google_pay_callback");
	private static final Map<Integer, String> MESSAGES = new HashMap<>();

	static {
		MESSAGES.put(1001, "签名错误");
		MESSAGES.put(1002, "游戏不存在");
		MESSAGES.put(1003, "用户不存在");
		MESSAGES.put(1004, "参数错误");
		MESSAGES.put(1005, "该账号已绑定其他用户");
		MESSAGES.put(1006, "未绑定该账号");
		MESSAGES.put(1007, "订单不存在或已支付");
		MESSAGES.put(1008, "支付验证失败");
	}

	private static final class User {
		final String id;
		String nickname;
		final Map<String, String> binds = new HashMap<>();
		final List<String> roles = new ArrayList<>();

		User(String id) {
			this.id = id;
		}
	}

	private static final class Fail extends Exception {
		final int code;

		Fail(int code) {
			super(MESSAGES.get(code), null, false, false);
			this.code = code;
		}
	}

	private final Properties settings;
	private final Map<String, User> users = new LinkedHashMap<>();
	// order id -> {user id, product id, "open" or "paid"}
	private final Map<String, String[]> orders = new HashMap<>();
	private int orderSeq;
	private HttpServer server;

	public SdkServer(Properties settings) {
		this.settings = settings;
	}

	public static Properties defaultSettings() {
		Properties p = new Properties();
		try (InputStream in = SdkServer.class.getClassLoader().getResourceAsStream("sdkserver/game.properties")) {
			if (in == null) throw new IOException("sdkserver/game.properties not on the class path");
			p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return p;
	}

	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				ex.sendResponseHeaders(500, -1);
			} finally {
				ex.close();
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	public Properties settings() {
		return settings;
	}

	public synchronized String nickname(String userId) {
		User u = users.get(userId);
		return u == null ? null : u.nickname;
	}

	public synchronized List<String> roles(String userId) {
		User u = users.get(userId);
		return u == null ? new ArrayList<>() : new ArrayList<>(u.roles);
	}

	public synchronized String orderStatus(String orderId) {
		String[] o = orders.get(orderId);
		return o == null ? null : o[2];
	}

	private synchronized void handle(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath().substring(1);
		if (!PATHS.contains(path)) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		Map<String, String> p = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		JSONObject reply = new JSONObject();
		boolean service = path.equals("service");
		try {
			Object result = answer(path, p);
			if (service) {
				reply.put("status", 200).put("ccustom_service_qq", result);
			} else {
				reply.put("error_no", 0);
				if (result != null) reply.put("result", result);
				if (path.equals("google_pay_callback")) reply.put("message", "支付成功");
			}
		} catch (Fail f) {
			reply.put(service ? "status" : "error_no", f.code).put(service ? "return_msg" : "message", f.getMessage());
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private Object answer(String path, Map<String, String> p) throws Fail, JSONException {
		String sign = p.remove("sign");
		if (sign == null || !sign.equals(sign(p))) throw new Fail(1001);
		if (path.equals("service")) {
			if (!set("game_id").equals(p.get("game_id"))) throw new Fail(1002);
			return set("service_qq");
		}
		if (!set("app_id").equals(p.get("appid"))) throw new Fail(1002);
		User u = null;
		if (USER_PATHS.contains(path)) {
			u = users.get(val(p, "user_id"));
			if (u == null) throw new Fail(1003);
		}
		String type = val(p, "type"), union = val(p, "union_id");
		switch (path) {
			case "game_info":
				return new JSONObject().put("game_id", set("game_id")).put("game_name", set("game_name"))
						.put("game_version", Integer.parseInt(set("game_version").trim()))
						.put("line_channel_id", set("line_channel_id"));
			case "third_login_type":
				return set("login_types");
			case "third_login": {
				if (!TYPES.contains(type) || union.isEmpty()) throw new Fail(1004);
				User o = owner(type, union);
				if (o == null) {
					o = new User(String.valueOf(users.size() + 1));
					o.binds.put(type, union);
					users.put(o.id, o);
				}
				return new JSONObject().put("user_id", o.id).put("account", "user_" + o.id)
						.put("token", UUID.randomUUID().toString().replace("-", ""));
			}
			case "user_bind": {
				if (!TYPES.contains(type) || union.isEmpty()) throw new Fail(1004);
				User o = owner(type, union);
				if (o != null && o != u) throw new Fail(1005);
				u.binds.put(type, union);
				return null;
			}
			case "user_unbind":
				if (union.isEmpty() || !union.equals(u.binds.get(type))) throw new Fail(1006);
				u.binds.remove(type);
				return new JSONObject().put("type", type);
			case "bind_list": {
				JSONObject r = new JSONObject();
				for (int i = 0; i < BIND_KEYS.length; i++) {
					if (u.binds.containsKey(TYPES.get(i))) r.put(BIND_KEYS[i], "1");
				}
				return r;
			}
			case "update_nickname":
				if (!"nickname".equals(p.get("code"))) throw new Fail(1004);
				u.nickname = val(p, "nickname");
				return null;
			case "upload_role": {
				String head = val(p, "server_id") + "/" + val(p, "role_id") + "/";
				if (val(p, "role_id").isEmpty()) throw new Fail(1004);
				u.roles.removeIf(r -> r.startsWith(head));
				u.roles.add(head + val(p, "role_name") + "/" + val(p, "role_level"));
				return null;
			}
			case "google_pay": {
				String product = val(p, "product_id");
				if (product.isEmpty()) throw new Fail(1004);
				String id = System.currentTimeMillis() + String.format("%04d", ++orderSeq);
				orders.put(id, new String[] {u.id, product, "open"});
				return new JSONObject().put("google_pay_key", set("google_public_key")).put("order_id", id);
			}
			default: { // google_pay_callback
				String data = val(p, "purchase_data");
				if (!verify(data, val(p, "purchase_sign"))) throw new Fail(1008);
				JSONObject d;
				try {
					d = new JSONObject(data);
				} catch (JSONException e) {
					throw new Fail(1007);
				}
				String[] o = orders.get(d.optString("developerPayload"));
				if (o == null || !o[2].equals("open") || !o[1].equals(d.optString("productId"))) throw new Fail(1007);
				o[2] = "paid";
				return null;
			}
		}
	}

	private User owner(String type, String union) {
		for (User u : users.values()) {
			if (union.equals(u.binds.get(type))) return u;
		}
		return null;
	}

	private boolean verify(String data, String sig) {
		try {
			byte[] key = Base64.getDecoder().decode(set("google_public_key").trim());
			PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initVerify(pub);
			s.update(data.getBytes(StandardCharsets.UTF_8));
			return s.verify(Base64.getDecoder().decode(sig));
		} catch (Exception e) {
			return false;
		}
	}

	private String sign(Map<String, String> p) throws Fail {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
			if (sb.length() > 0) sb.append('&');
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		sb.append(set("sign_key"));
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new Fail(1001);
		}
	}

	private static Map<String, String> parse(String body) {
		Map<String, String> p = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return p;
	}

	private static String val(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private String set(String key) {
		return settings.getProperty(key, "");
	}
}
