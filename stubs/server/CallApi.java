/*
 * Part of the stand-in server replacement (stubs/server) for the app's backend, which can't be
 * had: calls. The app's calls are callback calls: /call/start asks the server to have the carrier
 * ring the caller's bound phone and join it to the callee's. The server checks that the caller may
 * call (a bound phone; VIP, or the coins for a minute), that the callee takes calls (callflag "1"
 * refuses them), records the call and counts it in the caller's profile field "callcount"
 * (/call/count reads it). /call/invite_open keeps an invitation to a callee who takes no calls.
 * /call/list gives a user the calls placed to them and the invitations to open calls since the
 * sync mark the app sends (the calls a user places the app keeps itself).
 *
 * The carrier is outside the app: it tells the server when a call is answered and when it ends
 * (connected / ended, which tests call in the carrier's place). At the end a caller without VIP
 * pays ProfileApi.CALL_PRICE coins for each minute begun, as far as the balance reaches.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CallApi implements LaServer.Area {

	/** A call's states: the carrier is ringing the phones, they are joined, it is over */
	static final String PLACED = "placed";
	static final String CONNECTED = "connected";
	static final String ENDED = "ended";
	/** An invitation to open calls, kept with the calls so that the callee's call list has it */
	static final String INVITED = "invited";

	/** A received call, as the app's call log types them */
	static final int RECEIVED = 0;

	private final LaServer server;
	/** The calls placed and the invitations to open calls, oldest first */
	private final List<Call> calls = new ArrayList<Call>();
	/** "from:to" of the invitations to open calls */
	private final Set<String> invites = new LinkedHashSet<String>();
	private int nextId = 1;

	static final class Call {
		int id;
		String from;
		String to;
		String time;
		String state = PLACED;
		int seconds;
		int cost;
	}

	CallApi(LaServer server) {
		this.server = server;
	}

	/** Test access: the call area of a running server */
	public static CallApi of(LaServer server) {
		return server.area(CallApi.class);
	}

	@Override
	public void register(Map<String, LaServer.Area> routes) {
		for (String path : new String[] { "/call/start", "/call/invite_open", "/call/list" }) {
			routes.put(path, this);
		}
	}

	@Override
	public Map<String, Object> handle(LaServer.Request req) {
		if (req.user == null) {
			return server.notLoggedIn();
		}
		switch (req.path) {
		case "/call/start": return start(req);
		case "/call/invite_open": return invite(req);
		case "/call/list": return list(req);
		default: return LaServer.reply(404, "接口不存在");
		}
	}

	// ------------------------------------------------------------------ paths

	private Map<String, Object> start(LaServer.Request req) {
		LaServer.User me = req.user;
		LaServer.User target = server.users.get(req.data("touid"));
		if (target == null) {
			return LaServer.reply(5, "该用户不存在");
		}
		if (target == me) {
			return LaServer.reply(8, "不能和自己通话哦");
		}
		if (me.phone.length() == 0 || !me.phoneChecked) {
			return LaServer.reply(38, "通话需要先绑定手机号");
		}
		if ("1".equals(target.get("callflag"))) {
			return LaServer.reply(24, "对方尚未开启通话");
		}
		if (AccountApi.vipLevel(me) == 0 && LaServer.coins(me) < ProfileApi.CALL_PRICE) {
			return LaServer.reply(6, "您还不是会员\n开通会员即可和TA通话");
		}
		add(me, target, PLACED);
		int count = me.get("callcount").length() == 0 ? 0 : Integer.parseInt(me.get("callcount"));
		me.profile.put("callcount", String.valueOf(count + 1));
		return LaServer.reply(0, "正在为您接通，请留意来电");
	}

	private Map<String, Object> invite(LaServer.Request req) {
		LaServer.User target = server.users.get(req.data("touid"));
		if (target == null) {
			return LaServer.reply(5, "该用户不存在");
		}
		if (target == req.user) {
			return LaServer.reply(8, "不能邀请自己哦");
		}
		if (!invites.add(req.user.uid + ":" + target.uid)) {
			return LaServer.reply(1, "您已邀请过TA了，请耐心等待");
		}
		add(req.user, target, INVITED);
		return LaServer.reply(0, "邀请已发送");
	}

	private void add(LaServer.User from, LaServer.User to, String state) {
		Call call = new Call();
		call.id = nextId++;
		call.from = from.uid;
		call.to = to.uid;
		call.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		call.state = state;
		calls.add(call);
	}

	/**
	 * The calls placed to the caller and the invitations to open calls the caller got after the
	 * sync mark "since" (its own mark, "uid:last id"), newest first, as unread received calls;
	 * "empty" when there are none, with the mark unchanged. The calls a user places are kept by
	 * the app itself when it places them.
	 */
	private Map<String, Object> list(LaServer.Request req) {
		LaServer.User me = req.user;
		int since = 0;
		String mark = req.data("since");
		if (mark.matches(me.uid + ":\\d{1,9}")) {
			since = Integer.parseInt(mark.substring(me.uid.length() + 1));
		}
		List<Object> data = new ArrayList<Object>();
		int last = since;
		for (int i = calls.size() - 1; i >= 0; i--) {
			Call call = calls.get(i);
			if (call.id <= since || !me.uid.equals(call.to)) {
				continue;
			}
			Map<String, Object> info = server.userInfo(server.users.get(call.from));
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			for (String key : new String[] { "uid", "nickname", "picurl", "sex", "age", "height", "province", "city",
					"income" }) {
				item.put(key, info.get(key));
			}
			item.put("photonum", ((List<?>) info.get("piclist")).size());
			item.put("calltype", RECEIVED);
			item.put("time", call.time);
			item.put("status", 0);
			data.add(item);
			last = Math.max(last, call.id);
		}
		if (data.isEmpty()) {
			Map<String, Object> r = LaServer.reply(0, "暂无新的通话记录");
			r.put("result", "empty");
			return r;
		}
		Map<String, Object> r = LaServer.reply(0, "");
		r.put("data", data);
		r.put("synctime", me.uid + ":" + last);
		return r;
	}

	// ------------------------------------------------------------------ carrier and test access

	/** The calls uid placed, oldest first; each as {id, touid, time, state, seconds, cost} */
	public List<Map<String, Object>> callsOf(String uid) {
		synchronized (server) {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Call call : calls) {
				if (call.from.equals(uid) && !INVITED.equals(call.state)) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("id", call.id);
					m.put("touid", call.to);
					m.put("time", call.time);
					m.put("state", call.state);
					m.put("seconds", call.seconds);
					m.put("cost", call.cost);
					out.add(m);
				}
			}
			return out;
		}
	}

	/** Whether from has invited to to open calls */
	public boolean invited(String from, String to) {
		synchronized (server) {
			return invites.contains(from + ":" + to);
		}
	}

	/** The carrier's report: both phones of call id are joined */
	public void connected(int id) {
		synchronized (server) {
			Call call = call(id);
			if (PLACED.equals(call.state)) {
				call.state = CONNECTED;
			}
		}
	}

	/**
	 * The carrier's report: call id ended after seconds of talk (0 when it was never answered).
	 * A caller without VIP pays for each minute begun, as far as the balance reaches.
	 */
	public void ended(int id, int seconds) {
		synchronized (server) {
			Call call = call(id);
			if (ENDED.equals(call.state)) {
				return;
			}
			call.seconds = CONNECTED.equals(call.state) ? seconds : 0;
			call.state = ENDED;
			LaServer.User caller = server.users.get(call.from);
			if (call.seconds > 0 && AccountApi.vipLevel(caller) == 0) {
				int cost = Math.min(LaServer.coins(caller), (call.seconds + 59) / 60 * ProfileApi.CALL_PRICE);
				LaServer.spendCoins(caller, cost);
				call.cost = cost;
			}
		}
	}

	private Call call(int id) {
		for (Call call : calls) {
			if (call.id == id) {
				return call;
			}
		}
		throw new IllegalArgumentException("no call " + id);
	}
}
