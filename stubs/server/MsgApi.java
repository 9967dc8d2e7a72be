/*
 * Stand-in server replacement (stubs/server), messages part: letters between users (/msg/send,
 * /msg/send_type) and the IM queue that the io.rong stand-in reads (/im/poll). Every letter, and
 * every gift, heart, dating or system event another area hands to LaServer.queueIm, waits in the
 * receiver's queue as an IM payload in the form CustomizeMessage(byte[]) parses (payload(..)
 * builds it) until the receiver's IM client takes it.
 * A letter costs the sender la_beans_config.msgprice coins (config.json) unless the sender is a
 * VIP; without them the reply is 6 and nothing is sent. Typed letters are free: a hi (type 2)
 * goes once to each user (69 after), an invitation (types 1, 5, 6) once per kind (39 after).
 */
package server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MsgApi implements LaServer.Area {

	/** The message type CustomizeMessage registers under */
	static final String IM_TYPE = "app:custom";
	/** infotype of a letter between users; 1004 is a system message */
	static final int LETTER = 1001;
	/** another user's event, here a heart */
	static final int HEART = 1002;
	static final int SYSTEM = 1004;
	/** fromuid of system messages */
	static final String SYSTEM_UID = "0";

	private final LaServer server;
	/** Letters sent, oldest first: {fromuid, touid, content, type, time, url (of a picture)} */
	private final List<Map<String, String>> letters = new ArrayList<Map<String, String>>();
	/** ids of queued payloads already announced by push */
	private final Set<Object> announced = new HashSet<Object>();
	/** Payloads handed out, by id */
	private final Map<Object, Map<String, Object>> received = new java.util.HashMap<Object, Map<String, Object>>();

	MsgApi(LaServer server) {
		this.server = server;
	}

	@Override
	public void register(Map<String, LaServer.Area> routes) {
		routes.put("/msg/send", this);
		routes.put("/msg/send_type", this);
		routes.put(LaServer.IM_POLL, this);
	}

	@Override
	public Map<String, Object> handle(LaServer.Request req) {
		switch (req.path) {
		case "/msg/send": return send(req);
		case "/msg/send_type": return sendType(req);
		case LaServer.IM_POLL: return poll(req);
		default: return LaServer.reply(404, "接口不存在");
		}
	}

	/** The reason a letter from req.user to touid can't go, or null */
	private Map<String, Object> refuse(LaServer.Request req, LaServer.User to, String content) {
		if (req.user == null) {
			return server.notLoggedIn();
		}
		if (to == null) {
			return LaServer.reply(1, "该用户不存在");
		}
		if (to == req.user) {
			return LaServer.reply(1, "请不要给自己发送私信");
		}
		if (content.length() == 0) {
			return LaServer.reply(1, "消息内容不能为空");
		}
		if (content.length() > 200) {
			return LaServer.reply(1, "消息内容太长");
		}
		return null;
	}

	private Map<String, Object> send(LaServer.Request req) {
		LaServer.User to = server.users.get(req.data("touid"));
		String content = req.data("content");
		Map<String, Object> refused = refuse(req, to, content);
		if (refused != null) {
			return refused;
		}
		if (!isVip(req.user) && !LaServer.spendCoins(req.user, letterPrice())) {
			return answer(LaServer.reply(6, "豆子不足，开通会员后可免费发送私信"), req);
		}
		return answer(deliver(req.user, to, content, "0", null), req);
	}

	private Map<String, Object> sendType(LaServer.Request req) {
		LaServer.User to = server.users.get(req.data("touid"));
		String content = req.data("content");
		String type = req.data("type");
		Map<String, Object> refused = refuse(req, to, content);
		if (refused != null) {
			return refused;
		}
		if (!type.matches("[1-6]")) {
			return LaServer.reply(1, "消息类型不正确");
		}
		if (type.equals("2") && sent(req.user, to, "2")) {
			return answer(LaServer.reply(69, "已经和TA打过招呼了"), req);
		}
		if ((type.equals("1") || type.equals("5") || type.equals("6")) && sent(req.user, to, type)) {
			return answer(LaServer.reply(39, "已经邀请过TA了"), req);
		}
		Map<String, Object> messageInfo = null;
		if (type.equals("3")) {
			messageInfo = new LinkedHashMap<String, Object>();
			messageInfo.put("url", req.data("extra1"));
			messageInfo.put("urlinfo", req.data("extra2"));
			messageInfo.put("contenttype", "img");
		}
		return answer(deliver(req.user, to, content, type, messageInfo), req);
	}

	/** Both send paths echo the client's msgid as mid, as the chat screen matches its rows by it */
	private Map<String, Object> answer(Map<String, Object> r, LaServer.Request req) {
		r.put("mid", req.data("msgid"));
		if (!r.containsKey("time")) {
			r.put("time", server.now());
		}
		return r;
	}

	private boolean sent(LaServer.User from, LaServer.User to, String type) {
		for (Map<String, String> letter : letters) {
			if (letter.get("fromuid").equals(from.uid) && letter.get("touid").equals(to.uid) && letter.get("type").equals(type)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isVip(LaServer.User user) {
		return AccountApi.vipLevel(user) > 0;
	}

	private int letterPrice() {
		Object config = server.configData().get("la_beans_config");
		if (config instanceof Map) {
			Object price = ((Map<?, ?>) config).get("msgprice");
			if (price instanceof Number) {
				return ((Number) price).intValue();
			}
		}
		return 0;
	}

	/** Keeps the letter and queues it for the receiver */
	private Map<String, Object> deliver(LaServer.User from, LaServer.User to, String content, String type,
			Map<String, Object> messageInfo) {
		String time = server.now();
		Map<String, String> letter = new LinkedHashMap<String, String>();
		letter.put("fromuid", from.uid);
		letter.put("touid", to.uid);
		letter.put("content", content);
		letter.put("type", type);
		letter.put("time", time);
		letter.put("url", messageInfo == null || messageInfo.get("url") == null ? "" : (String) messageInfo.get("url"));
		letters.add(letter);
		server.queueIm(to.uid, payload(server, from, to.uid, LETTER, content, messageInfo));
		Map<String, Object> r = LaServer.reply(0, "发送成功");
		r.put("time", time);
		return r;
	}

	/**
	 * An IM payload as CustomizeMessage(byte[]) parses it: from (null for a system message) to
	 * toUid, of infotype (1001 letter, 1002/1008 other user events carrying the sender's card, 1003
	 * dating assistant, 1004 system message, 1006/1007 reviews), with messageInfo (url, urlinfo,
	 * type, contenttype, jumptype, jumpurl, name, price, desc, issystemnotice) when given. ext and
	 * its parts travel as JSON texts. LaServer.queueIm gives it its id.
	 */
	static Map<String, Object> payload(LaServer server, LaServer.User from, String toUid, int infotype, String content,
			Map<String, Object> messageInfo) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("fromuid", from == null ? SYSTEM_UID : from.uid);
		p.put("touid", toUid);
		p.put("content", content);
		p.put("infotype", String.valueOf(infotype));
		p.put("status", "1");
		p.put("srcsystem", from == null ? "system" : "user");
		p.put("showposition", "1");
		p.put("topage", messageInfo == null || messageInfo.get("jumpurl") == null ? "" : messageInfo.get("jumpurl"));
		p.put("ctime", server.now());
		Map<String, Object> ext = new LinkedHashMap<String, Object>();
		if (from != null) {
			Map<String, Object> info = server.userInfo(from);
			Map<String, Object> card = new LinkedHashMap<String, Object>();
			for (String key : new String[] { "nickname", "province", "city", "county", "picurl", "sex", "age", "height",
					"haspic", "income" }) {
				card.put(key, info.get(key));
			}
			ext.put("frominfo", Json.write(card));
		}
		if (messageInfo != null) {
			ext.put("messageInfo", Json.write(messageInfo));
		}
		p.put("ext", Json.write(ext));
		return p;
	}

	/**
	 * The IM client's channel: token "uid:secret" as /im/token issued it; mode "check" only checks
	 * the token, "receive" hands out (and drops) what waits for the user, "push" announces what
	 * came since the last announcement and keeps it waiting.
	 */
	private Map<String, Object> poll(LaServer.Request req) {
		String token = req.fields.get("token");
		String mode = req.fields.get("mode");
		int colon = token == null ? -1 : token.indexOf(':');
		LaServer.User user = colon < 0 ? null : server.users.get(token.substring(0, colon));
		if (user == null || user.imSecret == null || !user.imSecret.equals(token.substring(colon + 1))) {
			return LaServer.reply(2, "token无效");
		}
		Map<String, Object> r = LaServer.reply(0, "");
		List<Map<String, Object>> queue = server.imQueue.get(user.uid);
		List<Object> out = new ArrayList<Object>();
		if (queue != null && ("receive".equals(mode) || "push".equals(mode))) {
			for (Map<String, Object> payload : queue) {
				if ("push".equals(mode) && !announced.add(payload.get("id"))) {
					continue;
				}
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("type", IM_TYPE);
				item.put("id", payload.get("id"));
				item.put("fromuid", payload.get("fromuid"));
				LaServer.User from = server.users.get(String.valueOf(payload.get("fromuid")));
				item.put("sendername", from == null ? "系统消息" : from.get("nickname"));
				item.put("pushcontent", payload.get("content"));
				item.put("content", Json.write(payload));
				out.add(item);
			}
			if ("receive".equals(mode)) {
				for (Map<String, Object> payload : queue) {
					announced.remove(payload.get("id"));
					received.put(payload.get("id"), payload);
				}
				queue.clear();
			}
		}
		r.put("messages", out);
		return r;
	}

	// ------------------------------------------------------------------ operator's and tests' hand

	/**
	 * Queues a system message (infotype 1004) for uid, as the operators send one: content, and
	 * when url is given a link named name that opens url in the app's web page (jumptype "wap")
	 * or the browser ("web"). Returns the message id.
	 */
	public static int notice(LaServer server, String uid, String content, String name, String url, String jumptype) {
		synchronized (server) {
			Map<String, Object> messageInfo = null;
			if (url != null) {
				messageInfo = new LinkedHashMap<String, Object>();
				messageInfo.put("contenttype", "url");
				messageInfo.put("url", url);
				messageInfo.put("jumptype", jumptype);
				messageInfo.put("name", name);
			}
			return server.queueIm(uid, payload(server, null, uid, SYSTEM, content, messageInfo));
		}
	}

	/** A letter from fromUid to toUid as /msg/send takes it; returns the reply */
	public static Map<String, Object> sendLetter(LaServer server, String fromUid, String toUid, String content) {
		synchronized (server) {
			LaServer.Request req = new LaServer.Request();
			req.path = "/msg/send";
			req.user = server.users.get(fromUid);
			req.data.put("touid", toUid);
			req.data.put("content", content);
			req.data.put("msgid", "0");
			return area(server).send(req);
		}
	}

	/** Queues once more the payload with content that uid's client already received, as a resend of the IM service does */
	public static void redeliver(LaServer server, String uid, String content) {
		synchronized (server) {
			for (Map<String, Object> payload : area(server).received.values()) {
				if (uid.equals(payload.get("touid")) && content.equals(payload.get("content"))) {
					server.imQueue.get(uid).add(payload);
					return;
				}
			}
		}
	}

	/** The letters the server holds from fromUid to toUid, oldest first */
	public static List<String> letters(LaServer server, String fromUid, String toUid) {
		synchronized (server) {
			List<String> out = new ArrayList<String>();
			for (Map<String, String> letter : area(server).letters) {
				if (letter.get("fromuid").equals(fromUid) && letter.get("touid").equals(toUid)) {
					out.add(letter.get("content"));
				}
			}
			return out;
		}
	}

	/** The last letter the server holds from fromUid to toUid (see letters), or null */
	public static Map<String, String> lastLetter(LaServer server, String fromUid, String toUid) {
		synchronized (server) {
			Map<String, String> last = null;
			for (Map<String, String> letter : area(server).letters) {
				if (letter.get("fromuid").equals(fromUid) && letter.get("touid").equals(toUid)) {
					last = letter;
				}
			}
			return last == null ? null : new LinkedHashMap<String, String>(last);
		}
	}

	private static MsgApi area(LaServer server) {
		return server.area(MsgApi.class);
	}
}
