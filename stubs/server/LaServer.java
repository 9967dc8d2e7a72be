/*
 * Stand-in server replacement (stubs/server) for the app's backend, which can't be had. Plain JDK
 * HTTP server on 127.0.0.1, port from system property la.server.port (default 18080; 0 = a free
 * port, see getPort). Serves /<VERSION_NAME>/la<path> for the paths BizUtil and ActionDispatcher
 * use, keeps its state in memory and computes every reply from the request and that state.
 * Requests are signed as app.net2.HttpTools signs them through the kcDecode stand-in
 * (stubs/native/kcDecode.c); a bad sign gets result 403 with fresh tk/an/kn.
 * This part covers the account jobs and the start and main screen calls.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class LaServer {
	/** The URL segment before "/la"; the same as AppConstants.VERSION_NAME */
	static final String VERSION_NAME = "v1";
	private static final String PREFIX = "/" + VERSION_NAME + "/la";

	private static LaServer running;

	private final SecureRandom random = new SecureRandom();
	private HttpServer http;
	private int port;

	final Map<String, User> users = new LinkedHashMap<String, User>();
	/** sign token → its an, kn */
	private final Map<String, int[]> tokens = new HashMap<String, int[]>();
	/** sign token → uid of the user that logged in or registered with it (key-auth session) */
	private final Map<String, String> tokenUser = new HashMap<String, String>();
	/** "bind:" or "reset:" + phone → code */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private final List<String> logs = new ArrayList<String>();
	private final List<Map<String, String>> installs = new ArrayList<Map<String, String>>();
	private int nextUid = 100001;
	private int nextPic = 1;
	private Map<String, Object> config;
	private Map<String, Object> goods;

	static final class User {
		String uid;
		String phone = "";
		boolean phoneChecked;
		String password = "";
		String imSecret;
		final Map<String, String> profile = new LinkedHashMap<String, String>();
		String longitude = "";
		/** public and private photos, each {id, name, url} (ProfileApi) */
		final List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> pris = new ArrayList<Map<String, Object>>();
		String latitude = "";

		String get(String key) {
			String v = profile.get(key);
			return v == null ? "" : v;
		}
	}

	/** Reply being built: result plus fields */
	static Map<String, Object> reply(int result, String reason) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("result", result);
		r.put("reason", reason);
		return r;
	}

	static final class Request {
		String path;
		String remote;
		Map<String, String> fields = new TreeMap<String, String>();
		Map<String, String> data = new HashMap<String, String>();
		byte[] image;
		User user;
		String tk;

		String data(String key) {
			String v = data.get(key);
			return v == null ? "" : v.trim();
		}
	}

	// ------------------------------------------------------------------ start and stop

	/** Starts a server on the port given by la.server.port (default 18080, 0 = a free port). */
	public static synchronized LaServer start() throws IOException {
		return start(Integer.parseInt(System.getProperty("la.server.port", "18080")));
	}

	public static synchronized LaServer start(int port) throws IOException {
		LaServer server = new LaServer();
		server.addAreas();
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				server.serve(exchange);
			}
		});
		server.http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "la-server");
			t.setDaemon(true);
			return t;
		}));
		server.http.start();
		server.port = server.http.getAddress().getPort();
		running = server;
		return server;
	}

	/** The server last started in this JVM, or null */
	public static LaServer get() {
		return running;
	}

	public int getPort() {
		return port;
	}

	public void stop() {
		http.stop(0);
		if (running == this) {
			running = null;
		}
	}

	public static void main(String[] args) throws IOException {
		LaServer server = start();
		System.out.println("LaServer listening on 127.0.0.1:" + server.getPort());
	}

	// ------------------------------------------------------------------ test access

	/** The last code sent to phone for binding/registering, or for a password reset; null if none */
	public synchronized String codeFor(String phone) {
		String code = codes.get("bind:" + phone);
		return code != null ? code : codes.get("reset:" + phone);
	}

	/**
	 * Registers a user with a verified phone, as binding the phone does; profile may be empty (the
	 * user then still has to fill in the profile). Returns the new uid.
	 */
	public synchronized String addUser(String phone, String password, Map<String, String> profile) {
		User user = new User();
		user.uid = String.valueOf(nextUid++);
		user.phone = phone;
		user.phoneChecked = true;
		user.password = password;
		user.profile.putAll(profile);
		users.put(user.uid, user);
		return user.uid;
	}

	/** The uid of the user holding phone, or null */
	public synchronized String uidOf(String phone) {
		User u = byPhone(phone);
		return u == null ? null : u.uid;
	}

	/**
	 * A copy of what the server holds for uid (profile fields plus uid, mobile, password, the last
	 * reported position and the urls of the public/private photos as piclist/prilist); null if unknown
	 */
	public synchronized Map<String, String> userData(String uid) {
		User u = users.get(uid);
		if (u == null) {
			return null;
		}
		Map<String, String> m = new LinkedHashMap<String, String>(u.profile);
		m.put("uid", u.uid);
		m.put("mobile", u.phone);
		m.put("password", u.password);
		m.put("longitude", u.longitude);
		m.put("latitude", u.latitude);
		m.put("piclist", urls(u.pics));
		m.put("prilist", urls(u.pris));
		return m;
	}

	/** The urls of a photo list, comma-separated */
	private static String urls(List<Map<String, Object>> pics) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, Object> pic : pics) {
			sb.append(sb.length() > 0 ? "," : "").append(pic.get("url"));
		}
		return sb.toString();
	}

	/** Log lines received so far */
	public synchronized List<String> logs() {
		return new ArrayList<String>(logs);
	}

	// ------------------------------------------------------------------ HTTP

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (!path.startsWith(PREFIX + "/")) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			path = path.substring(PREFIX.length());
			if (path.equals("/config/hosts")) {
				send(exchange, 200, "text/plain; charset=utf-8", ("127.0.0.1:" + port).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.startsWith("/pic/")) {
				byte[] bytes;
				synchronized (this) {
					bytes = pictures.get(path.substring(5));
				}
				if (bytes == null) {
					send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, contentType(path), bytes);
				}
				return;
			}
			if (path.startsWith(PICTURES) && path.endsWith(".png")) {
				// the pictures the config names (a base to which the app adds "<width>.png")
				send(exchange, 200, "image/png", data(PLACEHOLDER));
				return;
			}
			if (path.startsWith("/s/")) {
				String url;
				synchronized (this) {
					url = area(ProfileApi.class).longUrl(path.substring(3));
				}
				if (url != null) {
					exchange.getResponseHeaders().set("Location", url);
				}
				send(exchange, url == null ? 404 : 302, "text/plain", new byte[0]);
				return;
			}
			Request req = read(exchange, path);
			Map<String, Object> out;
			synchronized (this) {
				// the IM client's channel carries its IM token instead of a sign; MsgApi checks it;
				// the micro-blog platform's calls carry its access token; SettingsApi checks it
				out = path.equals(IM_POLL) || (path.startsWith(SettingsApi.WEIBO) && routes.containsKey(path))
						? routes.get(path).handle(req) : handle(req);
			}
			if (path.startsWith(SettingsApi.WEIBO) && out.containsKey(SettingsApi.REDIRECT)) {
				exchange.getResponseHeaders().set("Location", String.valueOf(out.get(SettingsApi.REDIRECT)));
				send(exchange, 302, "text/plain", new byte[0]);
				return;
			}
			send(exchange, 200, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			Map<String, Object> out = reply(-900, "请求处理异常,请重试!");
			send(exchange, 200, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	private Request read(HttpExchange exchange, String path) throws IOException {
		Request req = new Request();
		req.path = path;
		req.remote = exchange.getRemoteAddress().getAddress().getHostAddress();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			parseForm(query, req.fields);
		}
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			req.image = imagePart(body, type);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), req.fields);
		}
		String data = req.fields.get("data");
		if (data != null) {
			parseForm(data, req.data);
		}
		return req;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String text, Map<String, String> into) {
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (IOException | IllegalArgumentException e) {
				into.put(key, value);
			}
		}
	}

	/** The bytes of the multipart part named "image", or null */
	private static byte[] imagePart(byte[] body, String type) {
		int b = type.indexOf("boundary=");
		if (b < 0) {
			return null;
		}
		String boundary = type.substring(b + 9).trim();
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		String latin = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int start = latin.indexOf(delimiter);
		while (start >= 0) {
			int headerStart = start + delimiter.length() + 2;
			int headerEnd = latin.indexOf("\r\n\r\n", headerStart);
			if (headerEnd < 0) {
				return null;
			}
			int next = latin.indexOf("\r\n" + delimiter, headerEnd + 4);
			if (next < 0) {
				return null;
			}
			String headers = latin.substring(headerStart, headerEnd);
			if (headers.contains("name=\"image\"")) {
				byte[] part = new byte[next - headerEnd - 4];
				System.arraycopy(body, headerEnd + 4, part, 0, part.length);
				return part;
			}
			start = next + 2;
		}
		return null;
	}

	// ------------------------------------------------------------------ signature

	/** What the kcDecode stand-in returns for these fields, token values and password digest */
	static String sign(Map<String, String> fields, String passwordMd5, String tk, int an, int kn) {
		StringBuilder buffer = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(fields).entrySet()) {
			if (!e.getKey().equals("sign") && e.getValue().length() > 0) {
				buffer.append(e.getKey()).append('=').append(e.getValue());
			}
		}
		buffer.append(passwordMd5);
		long hash = 0xcbf29ce484222325L;
		for (byte x : buffer.toString().getBytes(StandardCharsets.UTF_8)) {
			hash ^= (x & 0xff);
			hash *= 0x100000001b3L;
		}
		return String.format("%016x", hash) + "|" + tk + "|" + an + "|" + kn;
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte x : d) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	/** A 403 reply carrying a freshly issued tk/an/kn */
	private Map<String, Object> badSign(String reason) {
		String tk = hex(8);
		int an = 1 + random.nextInt(9999);
		int kn = 1 + random.nextInt(9999);
		tokens.put(tk, new int[] { an, kn });
		Map<String, Object> r = reply(403, reason);
		r.put("tk", tk);
		r.put("an", an);
		r.put("kn", kn);
		return r;
	}

	/** Checks the sign and finds the caller; returns an error reply or null */
	private Map<String, Object> authenticate(Request req) {
		String sign = req.fields.get("sign");
		if (sign == null) {
			return badSign("签名错误");
		}
		String[] parts = sign.split("\\|", -1);
		if (parts.length != 4) {
			return badSign("签名错误");
		}
		String tk = parts[1];
		int[] issued = tokens.get(tk);
		if (issued == null || !parts[2].equals(String.valueOf(issued[0])) || !parts[3].equals(String.valueOf(issued[1]))) {
			return badSign("签名已过期");
		}
		String authType = req.fields.get("auth_type");
		User user = null;
		String passwordMd5 = "";
		if ("uid".equals(authType)) {
			user = users.get(req.fields.get("uid"));
			if (user == null) {
				return reply(2, "该账号不存在");
			}
			passwordMd5 = md5(user.password);
		} else if (!"key".equals(authType)) {
			return badSign("签名错误");
		}
		if (!sign.equals(sign(req.fields, passwordMd5, tk, issued[0], issued[1]))) {
			return badSign("签名错误");
		}
		req.tk = tk;
		if (user == null) {
			String uid = tokenUser.get(tk);
			user = uid == null ? null : users.get(uid);
		}
		req.user = user;
		return null;
	}

	// ------------------------------------------------------------------ paths

	private Map<String, Object> handle(Request req) {
		Map<String, Object> denied = authenticate(req);
		if (denied != null) {
			return denied;
		}
		switch (req.path) {
		case "/user/login": return login(req);
		case "/user/sms_service": return smsService();
		case "/user/register": return register(req);
		case "/user/bind_req": return bindRequest(req);
		case "/user/bind_phone": return bindPhone(req);
		case "/user/query_user": return queryUser(req);
		case "/user/reset_pwd_apply": return resetApply(req);
		case "/user/reset_pwd": return resetPassword(req);
		case "/user/add_info": return addInfo(req);
		case "/user/locate_ip": return locateIp(req);
		case "/user/info": return myInfo(req);
		case "/user/head": return head(req);
		case "/user/location": return location(req);
		case "/im/token": return imToken(req);
		case "/config/app": return configApp(req);
		case "/goods/config": return goodsConfig(req);
		case "/statistic/install": return install(req);
		case "/statistic/log":
		case "/statistic/realtime":
		case "/statistic/push_log":
		case "/statistic/event":
		case "/statistic/stat":
		case "/statistic/register":
		case "/statistic/crash":
		case "/push/client":
		case "/push/open":
			return record(req);
		default:
			Area area = routes.get(req.path);
			return area == null ? reply(404, "接口不存在") : area.handle(req);
		}
	}

	/**
	 * The paths of one part of the app (datings, gifts, …) live in a class of their own beside
	 * this one; each is handed this server, takes its paths in register and is called with the
	 * server's lock held.
	 */
	interface Area {
		void register(Map<String, Area> routes);

		Map<String, Object> handle(Request req);
	}

	private final Map<String, Area> routes = new HashMap<String, Area>();

	/** This server's area of the given type */
	<T extends Area> T area(Class<T> type) {
		for (Area area : routes.values()) {
			if (type.isInstance(area)) {
				return type.cast(area);
			}
		}
		return null;
	}

	private void addAreas() {
		new AccountApi(this).register(routes);
		new DatingApi(this).register(routes);
		new GiftApi(this).register(routes);
		new TalentApi(this).register(routes);
		new MediaApi(this).register(routes);
		new MainApi(this).register(routes);
		new FeedApi(this).register(routes);
		new MsgApi(this).register(routes);
		new ProfileApi(this).register(routes);
		new CallApi(this).register(routes);
		new SettingsApi(this).register(routes);
	}

	private static boolean validPhone(String phone) {
		return phone.matches("1\\d{10}");
	}

	User byPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	Map<String, Object> notLoggedIn() {
		return reply(2, "请先登录");
	}

	private Map<String, Object> login(Request req) {
		String account = req.data("account");
		String password = req.data("password");
		if (account.startsWith("+86")) {
			account = account.substring(3);
		}
		User user = users.get(account);
		if (user == null) {
			user = byPhone(account);
		}
		if (user == null) {
			return reply(2, "该账号未注册");
		}
		if (!user.password.equals(password)) {
			return reply(3, "密码错误，请重新输入");
		}
		tokenUser.put(req.tk, user.uid);
		Map<String, Object> r = reply(0, "登录成功");
		r.put("uid", user.uid);
		r.put("check", user.phoneChecked ? "true" : "false");
		r.put("mobile", user.phone);
		return r;
	}

	private Map<String, Object> smsService() {
		Map<String, Object> r = reply(0, "");
		r.put("phone", String.valueOf(configData().get("JKEY_SENDNOTESERVICESPHONE")));
		return r;
	}

	private String newCode(String key) {
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(key, code);
		return code;
	}

	/** The refusal of a phone that is malformed or that an account other than the caller's holds, or null */
	private Map<String, Object> phoneRefused(Request req, String phone) {
		if (!validPhone(phone)) {
			return reply(1, "手机号码格式不正确");
		}
		User holder = byPhone(phone);
		if (holder != null && holder != req.user) {
			return reply(38, "该手机号已注册，请直接登录");
		}
		return null;
	}

	private Map<String, Object> bindRequest(Request req) {
		String phone = req.data("phone");
		Map<String, Object> refused = phoneRefused(req, phone);
		if (refused != null) {
			return refused;
		}
		newCode("bind:" + phone);
		return reply(0, "验证码已发送");
	}

	/**
	 * The register page's account: phone (bound once its code is checked, /user/bind_phone) and
	 * password, signed in on the caller's key. A phone another account holds is refused; the
	 * caller's own (the register page again) takes the password anew.
	 */
	private Map<String, Object> register(Request req) {
		String phone = req.data("phone");
		Map<String, Object> refused = phoneRefused(req, phone);
		if (refused != null) {
			return refused;
		}
		User user = byPhone(phone);
		if (user == null) {
			user = new User();
			user.uid = String.valueOf(nextUid++);
			user.phone = phone;
			users.put(user.uid, user);
		}
		user.password = req.data("password");
		tokenUser.put(req.tk, user.uid);
		Map<String, Object> r = reply(0, "注册成功");
		r.put("uid", user.uid);
		r.put("check", "false");
		r.put("mobile", phone);
		return r;
	}

	/**
	 * Binds phone to the caller, or registers a new account for it when the caller has none.
	 * An optional "password" sets the new account's password.
	 */
	private Map<String, Object> bindPhone(Request req) {
		String phone = req.data("phone");
		String code = req.data("code");
		String sent = codes.get("bind:" + phone);
		if (sent == null || !sent.equals(code)) {
			return reply(31, "验证码错误，请重新输入");
		}
		Map<String, Object> refused = phoneRefused(req, phone);
		if (refused != null) {
			return refused;
		}
		codes.remove("bind:" + phone);
		User user = req.user;
		if (user == null) {
			user = new User();
			user.uid = String.valueOf(nextUid++);
			users.put(user.uid, user);
			tokenUser.put(req.tk, user.uid);
		}
		user.phone = phone;
		user.phoneChecked = true;
		if (req.data("password").length() > 0) {
			user.password = req.data("password");
		}
		Map<String, Object> r = reply(0, "绑定成功");
		r.put("uid", user.uid);
		r.put("mobile", phone);
		return r;
	}

	private Map<String, Object> queryUser(Request req) {
		String account = req.data("account");
		if (byPhone(account) == null && users.get(account) == null) {
			return reply(39, "该手机号未注册");
		}
		return reply(0, "");
	}

	private Map<String, Object> resetApply(Request req) {
		String phone = req.data("phone");
		if (!validPhone(phone)) {
			return reply(1, "手机号码格式不正确");
		}
		if (byPhone(phone) == null) {
			return reply(39, "该手机号未注册");
		}
		newCode("reset:" + phone);
		return reply(0, "验证码已发送");
	}

	private Map<String, Object> resetPassword(Request req) {
		String phone = req.data("phone");
		User user = byPhone(phone);
		if (user == null) {
			return reply(39, "该手机号未注册");
		}
		String sent = codes.get("reset:" + phone);
		if (sent == null || !sent.equals(req.data("code"))) {
			return reply(31, "验证码错误，请重新输入");
		}
		String password = req.data("password");
		if (password.length() < 6) {
			return reply(4, "密码至少6位");
		}
		codes.remove("reset:" + phone);
		user.password = password;
		return reply(0, "密码已重置");
	}

	private Map<String, Object> addInfo(Request req) {
		if (req.user == null) {
			return notLoggedIn();
		}
		String sex = req.data("sex");
		if (!sex.equals("1") && !sex.equals("2")) {
			return reply(1, "请选择性别");
		}
		if (req.data("nickname").length() == 0) {
			return reply(1, "请填写昵称");
		}
		for (String key : new String[] { "sex", "nickname", "height", "education", "income", "province", "city",
				"callflag" }) {
			req.user.profile.put(key, req.data(key));
		}
		// the register screens send the height as shown ("175cm"); it is kept as the number
		req.user.profile.put("height", req.data("height").replace("cm", ""));
		req.user.profile.put("strbirthday", req.data("birthday"));
		req.user.profile.put("markids", req.data("labels"));
		return reply(0, "资料已保存");
	}

	private Map<String, Object> locateIp(Request req) {
		@SuppressWarnings("unchecked")
		Map<String, Object> fallback = (Map<String, Object>) config().get("default_location");
		User target = users.get(req.data("touid"));
		if (target == null) {
			target = req.user;
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		String province = target == null ? "" : target.get("province");
		data.put("province", province.length() > 0 ? province : fallback.get("province"));
		data.put("city", province.length() > 0 ? target.get("city") : fallback.get("city"));
		data.put("ip", req.remote);
		Map<String, Object> r = reply(0, "");
		r.put("data", data);
		return r;
	}

	private static final String[] TOP_LEVEL_FIELDS = { "realnameauth", "carcertifystatus", "carcertify", "carbrand",
			"frontpic", "backpic", "carpic", "dirvingpermitpic", "nicknamestatus", "nicknameupdate", "videostatus",
			"videourl", "posterurl", "duration", "newvideourl", "newposterurl", "newduration" };

	/** Profile fields the app reads as numbers: sent as numbers, 0 when unset */
	private static final java.util.Set<String> INT_FIELDS = new java.util.HashSet<String>(java.util.Arrays.asList(
			"sex", "befmarry", "callflag", "canlongdistance", "constellation", "education", "usercp", "hascar",
			"hashouse", "height", "viplevel", "videostatus", "duration", "newduration", "income", "job", "marriage",
			"wantchird", "withparent", "headpicstatus", "isaystatus", "bloodtype", "weight", "loveopinion",
			"sexopinion", "datingidea", "realnameauth", "carcertifystatus", "nicknameupdate", "nicknamestatus",
			"pubdating"));

	private static int number(String value) {
		try {
			return value.length() == 0 ? 0 : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static final String[] PROFILE_FIELDS = { "nickname", "picurl", "newpicurl", "sex", "befmarry",
			"callflag", "canlongdistance", "charm", "city", "county", "constellation", "education", "usercp", "isay",
			"hascar", "hashouse", "height", "viplevel", "videostatus", "videourl", "posterurl", "duration", "newvideourl",
			"newposterurl", "newduration", "validitytime", "income", "job", "marriage", "province", "wantchird",
			"withparent", "markids", "hobby", "feature", "headpicstatus", "isaystatus", "likesth", "bloodtype", "weight",
			"jgprovince", "qq", "weixin", "loveopinion", "sexopinion", "datingidea", "realnameauth", "carcertifystatus",
			"carcertify", "carbrand", "frontpic", "backpic", "carpic", "dirvingpermitpic", "nicknameupdate",
			"nicknamestatus", "strbirthday", "pubdating" };

	private static int age(String birthday) {
		if (birthday.length() < 4) {
			return 0;
		}
		try {
			return java.time.Year.now().getValue() - Integer.parseInt(birthday.substring(0, 4));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	Map<String, Object> userInfo(User u) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("uid", u.uid);
		data.put("id", u.uid);
		data.put("bid", u.uid);
		for (String key : PROFILE_FIELDS) {
			data.put(key, INT_FIELDS.contains(key) ? (Object) number(u.get(key)) : u.get(key));
		}
		for (String key : REVIEW_STATES) {
			if (u.get(key).length() == 0) {
				data.put(key, -1);
			}
		}
		// the app shows and edits the birthday it reads as showbirthday
		data.put("showbirthday", u.get("strbirthday"));
		data.put("age", age(u.get("strbirthday")));
		// the album's photo counts, public and private; the screens add the head themselves
		data.put("haspic", u.pics.size());
		data.put("privatepic", u.pris.size());
		data.put("piclist", new ArrayList<Object>(u.pics));
		data.put("prilist", new ArrayList<Object>(u.pris));
		data.put("giftlist", new ArrayList<Object>());
		data.put("datinglist", new ArrayList<Object>());
		int filled = 0;
		for (String key : PROFILE_FIELDS) {
			if (u.get(key).length() > 0) {
				filled++;
			}
		}
		data.put("infopercent", String.valueOf(Math.min(100, filled * 100 / 20)));
		data.put("mobile", u.phone);
		return data;
	}

	private Map<String, Object> myInfo(Request req) {
		if (req.user == null) {
			return notLoggedIn();
		}
		if (req.user.get("sex").length() == 0) {
			return reply(41, "请先完善资料");
		}
		Map<String, Object> data = userInfo(req.user);
		Map<String, Object> r = reply(0, "");
		r.put("data", data);
		for (String key : TOP_LEVEL_FIELDS) {
			r.put(key, data.get(key));
		}
		return r;
	}

	private Map<String, Object> head(Request req) {
		if (req.user == null) {
			return notLoggedIn();
		}
		if (req.image == null || req.image.length == 0) {
			return reply(1, "没有收到头像图片");
		}
		String url = storeFile(req.image, ".png");
		req.user.profile.put("picurl", url);
		// in review (status 0) the app shows its owner the new head from newpicurl
		req.user.profile.put("newpicurl", url);
		req.user.profile.put("headpicstatus", "0");
		String sex = req.data("sex");
		if ((sex.equals("1") || sex.equals("2")) && req.user.get("sex").length() == 0) {
			req.user.profile.put("sex", sex);
		}
		Map<String, Object> r = reply(0, "头像已上传");
		r.put("picurl", url);
		return r;
	}

	/** Authentication states; one never sent in is -1 (0 is "in review") */
	private static final String[] REVIEW_STATES = { "realnameauth", "carcertifystatus", "videostatus", "headpicstatus" };

	/** The type /pic/ serves a kept file under, from its suffix */
	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".mp4")) {
			return "video/mp4";
		}
		if (p.endsWith(".amr")) {
			return "audio/amr";
		}
		return p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : "image/png";
	}

	/** The bytes kept under a URL that storeFile returned, or null */
	byte[] storedFile(String url) {
		int at = url.lastIndexOf("/pic/");
		return at < 0 ? null : pictures.get(url.substring(at + 5));
	}

	private String lastTime = "";

	/**
	 * The current time as "yyyy-MM-dd HH:mm:ss": the one clock of the datings and the letters,
	 * kept strictly increasing so that what happened later always has the later time and a time
	 * can page a list
	 */
	String now() {
		long t = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		String time = format.format(new Date(t));
		while (time.compareTo(lastTime) <= 0) {
			t += 1000;
			time = format.format(new Date(t));
		}
		lastTime = time;
		return time;
	}

	/** The IM client's (io.rong stand-in's) path for the payloads queued for its user */
	static final String IM_POLL = "/im/poll";
	/** uid → IM payloads not yet received, oldest first; MsgApi hands them out on IM_POLL */
	final Map<String, List<Map<String, Object>>> imQueue = new HashMap<String, List<Map<String, Object>>>();
	private int nextImId = 1;

	/**
	 * Queues an IM payload for uid, in the form CustomizeMessage(byte[]) parses (MsgApi.payload
	 * builds one); gives it a new "id" and returns it. Any area may call this.
	 */
	int queueIm(String uid, Map<String, Object> payload) {
		int id = nextImId++;
		payload.put("id", id);
		List<Map<String, Object>> queue = imQueue.get(uid);
		if (queue == null) {
			queue = new ArrayList<Map<String, Object>>();
			imQueue.put(uid, queue);
		}
		queue.add(payload);
		return id;
	}

	/** Keeps an uploaded file and returns the URL it is served under */
	String storeFile(byte[] bytes, String suffix) {
		String id = (nextPic++) + suffix;
		pictures.put(id, bytes);
		return "http://127.0.0.1:" + port + PREFIX + "/pic/" + id;
	}

	private Map<String, Object> location(Request req) {
		if (req.user == null) {
			return notLoggedIn();
		}
		req.user.longitude = req.data("longitude");
		req.user.latitude = req.data("latitude");
		return reply(0, "");
	}

	private Map<String, Object> imToken(Request req) {
		if (req.user == null) {
			return notLoggedIn();
		}
		if (req.user.imSecret == null) {
			req.user.imSecret = hex(8);
		}
		Map<String, Object> r = reply(0, "");
		r.put("token", req.user.uid + ":" + req.user.imSecret);
		return r;
	}

	private Map<String, Object> configApp(Request req) {
		Map<String, Object> r = reply(0, "");
		// the gift catalogue (gifts.json) is part of the config data, so its flag is part of the flag
		Object flag = config().get("flag") + "." + GiftApi.catalogueFlag();
		// an app of another version than the newest release is offered that release
		String version = req.fields.get("v");
		boolean upgrade = release != null && !release.get("version").equals(version == null ? "" : version);
		if (upgrade) {
			flag = flag + "." + release.get("version");
		}
		r.put("flag", flag);
		if (!String.valueOf(flag).equals(req.data("flag"))) {
			Map<String, Object> data = new LinkedHashMap<String, Object>(configData());
			GiftApi.addCatalogue(this, data);
			if (upgrade) {
				data.put("JKey_UpgradeUrl", release.get("url"));
				data.put("JKey_UpgradeInfo", release.get("info"));
				data.put("JKey_UpgradeMandatory", release.get("mandatory"));
				data.put("jkey_upgradetipsnumber", release.get("tipsnumber"));
			}
			r.put("data", Json.parse(Json.write(data).replace(SERVER, "http://127.0.0.1:" + port + PREFIX)));
		}
		return r;
	}

	/** What config.json writes for this server's address (http://127.0.0.1:<port>/<VERSION_NAME>/la) */
	private static final String SERVER = "{server}";
	/** The path the pictures the config names are served under, and the placeholder they all show */
	private static final String PICTURES = "/desc/";
	private static final String PLACEHOLDER = "placeholder.png";

	/** The newest release of the app (version, url, info, mandatory, tipsnumber); null while there is none */
	private Map<String, String> release;

	/**
	 * Test access only: publishes a release of the app, as its operators would; apps of another
	 * version are offered it (up to tips times a day) until it is withdrawn with a null version.
	 */
	public synchronized void publishRelease(String version, String url, String info, String mandatory, int tips) {
		if (version == null) {
			release = null;
			return;
		}
		release = new LinkedHashMap<String, String>();
		release.put("version", version);
		release.put("url", url);
		release.put("info", info);
		release.put("mandatory", mandatory);
		release.put("tipsnumber", String.valueOf(tips));
	}

	private Map<String, Object> goodsConfig(Request req) {
		Map<String, Object> goods = goods();
		Map<String, Object> r = reply(0, "");
		r.put("flag", goods.get("flag"));
		if (!String.valueOf(goods.get("flag")).equals(req.data("flag"))) {
			r.put("beans", goods.get("beans"));
			r.put("vip", goods.get("vip"));
		}
		return r;
	}

	/** A user's coin balance. Money never reaches this server: coins come only from creditCoins */
	static int coins(User user) {
		String coins = user.get("coins");
		return coins.length() == 0 ? 0 : Integer.parseInt(coins);
	}

	/** Takes price coins from user; false (and nothing taken) when the balance is short */
	static boolean spendCoins(User user, int price) {
		int coins = coins(user);
		if (price < 0 || coins < price) {
			return false;
		}
		user.profile.put("coins", String.valueOf(coins - price));
		return true;
	}

	/** Test access only: keeps a picture as a user's head, as one the operators have reviewed and passed */
	public synchronized void setHead(String uid, byte[] picture) {
		User user = users.get(uid);
		user.profile.put("picurl", storeFile(picture, ".png"));
		user.profile.put("headpicstatus", "1");
	}

	/** Test access only: puts coins on a user's account, as a paid recharge would */
	public synchronized void creditCoins(String uid, int coins) {
		User user = users.get(uid);
		user.profile.put("coins", String.valueOf(coins(user) + coins));
	}

	private Map<String, Object> install(Request req) {
		Map<String, String> row = new LinkedHashMap<String, String>(req.data);
		row.put("uid", req.user == null ? "" : req.user.uid);
		installs.add(row);
		return reply(0, "");
	}

	private Map<String, Object> record(Request req) {
		String who = req.user == null ? "-" : req.user.uid;
		String text = req.data.containsKey("log") ? req.data("log") : Json.write(new TreeMap<String, Object>(req.data));
		for (String line : text.split("\n")) {
			logs.add(req.path + " " + who + " " + line);
		}
		return reply(0, "");
	}

	// ------------------------------------------------------------------ data files

	private Map<String, Object> config() {
		if (config == null) {
			config = load("config.json");
		}
		return config;
	}

	@SuppressWarnings("unchecked")
	Map<String, Object> configData() {
		return (Map<String, Object>) config().get("data");
	}

	private Map<String, Object> goods() {
		if (goods == null) {
			goods = load("goods.json");
		}
		return goods;
	}

	/** Reads the JSON file server/<name> (see data) */
	@SuppressWarnings("unchecked")
	static Map<String, Object> load(String name) {
		return (Map<String, Object>) Json.parse(new String(data(name), StandardCharsets.UTF_8));
	}

	/** Reads server/<name> from the classpath, else from stubs/server under the working directory */
	static byte[] data(String name) {
		try {
			byte[] bytes = null;
			InputStream in = LaServer.class.getResourceAsStream(name);
			if (in != null) {
				bytes = readAll(in);
				in.close();
			} else {
				File file = new File(System.getProperty("la.server.data", "stubs/server"), name);
				bytes = Files.readAllBytes(file.toPath());
			}
			return bytes;
		} catch (IOException e) {
			throw new IllegalStateException("cannot read server data " + name, e);
		}
	}

}
