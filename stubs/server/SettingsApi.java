/*
 * Part of the stand-in server replacement (stubs/server) for the app's backend, which can't be
 * had: the feedback the settings part sends (/statistic/feedback), the share results
 * (/statistic/share), and the micro-blog platform that the weibosdk stand-in talks to
 * (/weibo/..., reached through the system property la.weibo.base): its authorization page, which
 * issues an access token and sends the browser back to the app's redirect address, and the API
 * calls the app makes with that token (posting a status, following the official account, showing
 * the account). Everything is kept in memory and every reply is computed from it.
 */
package server;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SettingsApi implements LaServer.Area {
	/** Paths under this prefix are the micro-blog platform's; they carry its access token, not a sign */
	static final String WEIBO = "/weibo/";
	/** A reply to a micro-blog path holding this key is sent as an HTTP redirect to its value */
	static final String REDIRECT = "http_redirect";

	private static final String AUTHORIZE = WEIBO + "oauth2/authorize";
	private static final String UPDATE = WEIBO + "2/statuses/update.json";
	private static final String FOLLOW = WEIBO + "2/friendships/create.json";
	private static final String SHOW = WEIBO + "2/users/show.json";

	/** Longest feedback text the feedback screen lets through */
	private static final int FEEDBACK_MAX = 200;
	/** Longest status the platform takes */
	private static final int STATUS_MAX = 140;
	/** Seconds an access token lasts */
	private static final int TOKEN_SECONDS = 30 * 24 * 3600;

	private static final class Account {
		String id;
		String screenName;
		String lastStatus = "";
		boolean followsOfficial;
	}

	private final LaServer server;
	private final SecureRandom random = new SecureRandom();
	private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> shares = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> statuses = new ArrayList<Map<String, String>>();
	/** access token → micro-blog account */
	private final Map<String, Account> tokens = new HashMap<String, Account>();
	private int nextAccount = 5800001;
	private long nextStatus = 4000000001L;

	SettingsApi(LaServer server) {
		this.server = server;
	}

	@Override
	public void register(Map<String, LaServer.Area> routes) {
		for (String path : new String[] { "/statistic/feedback", "/statistic/share", AUTHORIZE, UPDATE, FOLLOW, SHOW }) {
			routes.put(path, this);
		}
	}

	@Override
	public Map<String, Object> handle(LaServer.Request req) {
		switch (req.path) {
		case AUTHORIZE: return authorize(req);
		case UPDATE: return updateStatus(req);
		case FOLLOW: return follow(req);
		case SHOW: return show(req);
		default:
			break;
		}
		if (req.user == null) {
			return server.notLoggedIn();
		}
		return req.path.equals("/statistic/feedback") ? feedback(req) : share(req);
	}

	// ------------------------------------------------------------------ state access for tests

	private static SettingsApi of(LaServer server) {
		return server.area(SettingsApi.class);
	}

	/** Test access only: the feedback received so far, each {uid, email, content, mobile, clientver, time} */
	public static List<Map<String, String>> feedback(LaServer server) {
		synchronized (server) {
			return new ArrayList<Map<String, String>>(of(server).feedback);
		}
	}

	/** Test access only: the share results reported so far, each {uid, log} */
	public static List<Map<String, String>> shares(LaServer server) {
		synchronized (server) {
			return new ArrayList<Map<String, String>>(of(server).shares);
		}
	}

	/** Test access only: the micro-blog statuses posted so far, each {id, account, source, text} */
	public static List<Map<String, String>> statuses(LaServer server) {
		synchronized (server) {
			return new ArrayList<Map<String, String>>(of(server).statuses);
		}
	}

	// ------------------------------------------------------------------ feedback and share results

	/** The feedback screen reads "code" (0 = stored) and "reason" */
	private Map<String, Object> feedback(LaServer.Request req) {
		String content = req.data("content");
		if (req.data("email").length() == 0) {
			return answer(1, "请填写QQ号或邮箱");
		}
		if (content.length() == 0) {
			return answer(1, "请填写反馈内容");
		}
		if (content.length() > FEEDBACK_MAX) {
			return answer(1, "反馈内容不能超过" + FEEDBACK_MAX + "字");
		}
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("uid", req.user.uid);
		row.put("email", req.data("email"));
		row.put("content", content);
		row.put("mobile", req.data("mobile"));
		row.put("clientver", req.data("clientVer"));
		row.put("time", now());
		feedback.add(row);
		return answer(0, "提交成功");
	}

	private static Map<String, Object> answer(int code, String reason) {
		Map<String, Object> r = LaServer.reply(code, reason);
		r.put("code", code);
		return r;
	}

	/** A share result line: the sharer, what was shared and how it went, as the sharing screen wrote it */
	private Map<String, Object> share(LaServer.Request req) {
		String line = req.data("log");
		if (line.length() == 0) {
			return LaServer.reply(1, "没有分享结果");
		}
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("uid", req.user.uid);
		row.put("log", line);
		row.put("time", now());
		shares.add(row);
		return LaServer.reply(0, "");
	}

	// ------------------------------------------------------------------ the micro-blog platform

	/**
	 * The authorization page: an app that names itself (client_id) and where to go back to
	 * (redirect_uri) gets a new account's access token in the redirect address's fragment.
	 */
	private Map<String, Object> authorize(LaServer.Request req) {
		String redirect = field(req, "redirect_uri");
		if (field(req, "client_id").length() == 0 || redirect.length() == 0) {
			return weiboError(21323, "invalid_request");
		}
		if (!"token".equals(field(req, "response_type"))) {
			return weiboError(21323, "unsupported_response_type");
		}
		Account account = new Account();
		account.id = String.valueOf(nextAccount++);
		account.screenName = "微博用户" + account.id;
		String token = hex(16);
		tokens.put(token, account);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put(REDIRECT, redirect + "#access_token=" + token + "&expires_in=" + TOKEN_SECONDS + "&remind_in="
				+ TOKEN_SECONDS + "&uid=" + account.id);
		return r;
	}

	private Map<String, Object> updateStatus(LaServer.Request req) {
		Account account = tokens.get(field(req, "access_token"));
		if (account == null) {
			return weiboError(21332, "invalid_access_token");
		}
		String text = field(req, "status");
		if (text.length() == 0) {
			return weiboError(10016, "miss required parameter (status)");
		}
		if (text.length() > STATUS_MAX) {
			return weiboError(20012, "Text too long, please input text less than 140 characters!");
		}
		if (text.equals(account.lastStatus)) {
			return weiboError(20019, "Repeat content!");
		}
		account.lastStatus = text;
		String id = String.valueOf(nextStatus++);
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("id", id);
		row.put("account", account.id);
		row.put("source", field(req, "source"));
		row.put("text", text);
		statuses.add(row);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("created_at", now());
		r.put("id", Long.valueOf(id));
		r.put("text", text);
		r.put("user", user(account));
		return r;
	}

	private Map<String, Object> follow(LaServer.Request req) {
		Account account = tokens.get(field(req, "access_token"));
		if (account == null) {
			return weiboError(21332, "invalid_access_token");
		}
		account.followsOfficial = true;
		Map<String, Object> official = new LinkedHashMap<String, Object>();
		official.put("id", 5800000L);
		official.put("screen_name", "猎爱小编");
		official.put("following", true);
		return official;
	}

	private Map<String, Object> show(LaServer.Request req) {
		Account account = tokens.get(field(req, "access_token"));
		if (account == null) {
			return weiboError(21332, "invalid_access_token");
		}
		String uid = field(req, "uid");
		for (Account a : tokens.values()) {
			if (a.id.equals(uid)) {
				return user(a);
			}
		}
		return weiboError(20003, "User does not exists!");
	}

	private static Map<String, Object> user(Account account) {
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("id", Long.valueOf(account.id));
		u.put("screen_name", account.screenName);
		u.put("status_text", account.lastStatus);
		return u;
	}

	private static Map<String, Object> weiboError(int code, String error) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("error", error);
		r.put("error_code", code);
		return r;
	}

	/** The platform's calls are plain form fields, not the app's data field */
	private static String field(LaServer.Request req, String key) {
		String v = req.fields.get(key);
		return v == null ? "" : v.trim();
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

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
