/*
 * Part of the stand-in server replacement (stubs/server) for the app's backend: datings. Keeps the
 * datings users publish, the applications to them (with the gifts and coins spent), the messages
 * exchanged about them and the reports filed, in memory, and computes every reply from that state.
 * Paths: /dating/* and /user/report.
 */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DatingApi implements LaServer.Area {

	/** Type of a dating published by a man (others apply as they are) */
	static final String NORMAL = "0";
	/** Type of a dating published by a woman (men compete for it with gifts) */
	static final String COMPETE = "1";

	/** An application's states; a dating's are OPEN and ENDED */
	static final int WAITING = 0, AGREED = 2;
	static final int OPEN = 0, ENDED = 1;

	private final LaServer server;
	private final Map<Integer, Dating> datings = new LinkedHashMap<Integer, Dating>();
	private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	private int nextId = 1;
	private int nextMessage = 1;

	static final class Dating {
		int id;
		String uid;
		String type;
		final Map<String, String> fields = new LinkedHashMap<String, String>();
		final List<String> pics = new ArrayList<String>();
		String time;
		int status = OPEN;
		/** When the publisher agreed to an applicant, which ended it; "" while open */
		String ended = "";
		final List<Apply> applies = new ArrayList<Apply>();
		final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
		/** Men the publisher invited to compete */
		final java.util.Set<String> invited = new java.util.LinkedHashSet<String>();

		String get(String key) {
			String v = fields.get(key);
			return v == null ? "" : v;
		}

		Apply applyOf(String uid) {
			for (Apply a : applies) {
				if (a.uid.equals(uid)) {
					return a;
				}
			}
			return null;
		}
	}

	static final class Apply {
		String uid;
		String time;
		int status = WAITING;
		int gifts;
		int coins;
		/** The gifts given with the application, which go back to the applicant if turned down */
		final List<Integer> giftIds = new ArrayList<Integer>();
		String remark = "";
	}

	DatingApi(LaServer server) {
		this.server = server;
	}

	@Override
	public void register(Map<String, LaServer.Area> routes) {
		for (String path : new String[] { "/dating/create", "/dating/list", "/dating/my_statics", "/dating/mine",
				"/dating/attended", "/dating/detail", "/dating/my_detail", "/dating/apply", "/dating/agree",
				"/dating/invite", "/dating/msg", "/user/report" }) {
			routes.put(path, this);
		}
	}

	@Override
	public Map<String, Object> handle(LaServer.Request req) {
		if (req.user == null) {
			return server.notLoggedIn();
		}
		switch (req.path) {
		case "/dating/create": return create(req);
		case "/dating/list": return list(req);
		case "/dating/my_statics": return statics(req);
		case "/dating/mine": return mine(req, false);
		case "/dating/attended": return mine(req, true);
		case "/dating/detail":
		case "/dating/my_detail": return detail(req);
		case "/dating/apply": return apply(req);
		case "/dating/agree": return agree(req);
		case "/dating/invite": return message(req, true);
		case "/dating/msg": return message(req, false);
		case "/user/report": return report(req);
		default: return LaServer.reply(404, "接口不存在");
		}
	}

	// ------------------------------------------------------------------ state access for tests

	private static DatingApi of(LaServer server) {
		return server.area(DatingApi.class);
	}

	/** Test access only: the reports filed so far, each {uid, touid, reasontype, reason, datingid} */
	public static List<Map<String, String>> reports(LaServer server) {
		synchronized (server) {
			return new ArrayList<Map<String, String>>(of(server).reports);
		}
	}

	/** Test access only: the ids of the datings uid published, oldest first */
	public static List<Integer> datingsOf(LaServer server, String uid) {
		synchronized (server) {
			List<Integer> ids = new ArrayList<Integer>();
			for (Dating d : of(server).datings.values()) {
				if (d.uid.equals(uid)) {
					ids.add(d.id);
				}
			}
			return ids;
		}
	}

	/** The open datings owner published, newest first, as viewer sees them in the lists */
	static List<Map<String, Object>> openDatings(LaServer server, LaServer.User owner, LaServer.User viewer) {
		DatingApi area = of(server);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Dating d : area.datings.values()) {
			if (d.uid.equals(owner.uid) && d.status == OPEN) {
				list.add(0, area.item(d, viewer, false));
			}
		}
		return list;
	}

	/**
	 * Test access only: what the server holds for a dating: its fields, "type", "status", "pics"
	 * (comma-joined) and, per applicant, "apply:<uid>" = status and "coins:<uid>" = coins spent;
	 * null if unknown.
	 */
	public static Map<String, String> datingData(LaServer server, int id) {
		synchronized (server) {
			Dating d = of(server).datings.get(id);
			if (d == null) {
				return null;
			}
			Map<String, String> m = new LinkedHashMap<String, String>(d.fields);
			m.put("uid", d.uid);
			m.put("type", d.type);
			m.put("status", String.valueOf(d.status));
			m.put("pics", String.join(",", d.pics));
			for (Apply a : d.applies) {
				m.put("apply:" + a.uid, String.valueOf(a.status));
				m.put("coins:" + a.uid, String.valueOf(a.coins));
			}
			for (String uid : d.invited) {
				m.put("invited:" + uid, "1");
			}
			for (Map<String, Object> msg : d.messages) {
				m.put("msg:" + msg.get("id"), msg.get("fromuid") + ">" + msg.get("touid") + ":" + msg.get("content"));
			}
			return m;
		}
	}

	// ------------------------------------------------------------------ paths

	private Map<String, Object> create(LaServer.Request req) {
		String sex = req.user.get("sex");
		if (!sex.equals("1") && !sex.equals("2")) {
			return LaServer.reply(41, "请先完善资料");
		}
		String topic = req.data("topic");
		if (topic.length() == 0) {
			return LaServer.reply(1, "亲，约会主题不能为空哦~");
		}
		if (topic.length() > 50) {
			return LaServer.reply(1, "亲，约会主题不能超过50个字符哦~");
		}
		List<String> pics = new ArrayList<String>();
		for (String pic : req.data("pics").split(",")) {
			if (pic.trim().length() > 0) {
				pics.add(pic.trim());
			}
		}
		if (pics.size() < 2) {
			return LaServer.reply(1, "亲，请上传两张以上的照片~");
		}
		if (req.data("location").length() == 0) {
			return LaServer.reply(1, "亲，约会地点不能为空哦~");
		}
		if (req.data("title").length() == 0) {
			return LaServer.reply(1, "亲，约会时间不能为空哦~");
		}
		if (sex.equals("1") && req.data("giftid").length() == 0) {
			return LaServer.reply(1, "亲，请先选择见面礼哦~");
		}
		Dating d = new Dating();
		d.id = nextId++;
		d.uid = req.user.uid;
		d.type = sex.equals("2") ? COMPETE : NORMAL;
		for (String key : new String[] { "themeid", "themename", "sport", "title", "content", "topic", "location",
				"longitude", "latitude", "province", "city", "audiencekind", "sexkind", "gifttype", "giftid",
				"mappicked" }) {
			d.fields.put(key, req.data(key));
		}
		if (d.get("province").length() == 0) {
			d.fields.put("province", req.user.get("province"));
			d.fields.put("city", req.user.get("city"));
		}
		d.pics.addAll(pics);
		d.time = server.now();
		datings.put(d.id, d);
		req.user.profile.put("pubdating", String.valueOf(number(req.user.get("pubdating")) + 1));
		Map<String, Object> r = LaServer.reply(0, "约会发布成功");
		r.put("id", d.id);
		return r;
	}

	/**
	 * The dating hall: open datings of others, newest first, filtered by the publisher's sex
	 * ("1"/"2"; "0" or "" all), theme (an id above 0), province and city, and authority ("1":
	 * publishers with identity authentication). Sort "1" puts the most applied first, "2" the
	 * nearest (from the position sent, else the caller's last reported one; unknown last), each
	 * then the newest first. A cursor (the time of a row) pages on in that order: dir 2 the rows
	 * after that row, dir 1 those before it.
	 */
	private Map<String, Object> list(LaServer.Request req) {
		String sex = req.data("sex");
		int theme = number(req.data("themeid"));
		List<Dating> found = new ArrayList<Dating>();
		for (Dating d : datings.values()) {
			LaServer.User owner = server.users.get(d.uid);
			if (d.status != OPEN || owner == null || d.uid.equals(req.user.uid)) {
				continue;
			}
			if ((sex.equals("1") || sex.equals("2")) && !sex.equals(owner.get("sex"))) {
				continue;
			}
			if (theme > 0 && theme != number(d.get("themeid"))) {
				continue;
			}
			if (req.data("province").length() > 0 && !req.data("province").equals(d.get("province"))) {
				continue;
			}
			if (req.data("city").length() > 0 && !req.data("city").equals(d.get("city"))) {
				continue;
			}
			if (req.data("authority").equals("1") && !owner.get("realnameauth").equals("1")) {
				continue;
			}
			found.add(0, d);
		}
		Comparator<Dating> order = NEWEST;
		if (req.data("sorttype").equals("1")) {
			order = Comparator.comparingInt((Dating d) -> -d.applies.size()).thenComparing(NEWEST);
		} else if (req.data("sorttype").equals("2")) {
			order = Comparator.comparingDouble((Dating d) -> far(distance(req, d))).thenComparing(NEWEST);
		}
		found.sort(order);
		List<Object> data = new ArrayList<Object>();
		for (Dating d : page(found, req, order)) {
			data.add(item(d, req.user, true));
		}
		Map<String, Object> r = LaServer.reply(0, "");
		r.put("flag", req.data("cursor").length() == 0 ? 1 : 0);
		r.put("data", data);
		return r;
	}

	/** A woman's totals over her datings: applications and the coins they brought */
	private Map<String, Object> statics(LaServer.Request req) {
		int applies = 0;
		int coins = 0;
		for (Dating d : datings.values()) {
			if (d.uid.equals(req.user.uid)) {
				applies += d.applies.size();
				for (Apply a : d.applies) {
					coins += a.coins;
				}
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("applyscount", applies);
		data.put("price", coins);
		Map<String, Object> r = LaServer.reply(0, "");
		r.put("data", data);
		return r;
	}

	/** The caller's own datings, or (attended) the datings the caller applied to; newest first */
	private Map<String, Object> mine(LaServer.Request req, boolean attended) {
		List<Dating> found = new ArrayList<Dating>();
		for (Dating d : datings.values()) {
			boolean take = attended ? d.applyOf(req.user.uid) != null || d.invited.contains(req.user.uid)
					: d.uid.equals(req.user.uid);
			if (take) {
				found.add(0, d);
			}
		}
		List<Object> data = new ArrayList<Object>();
		for (Dating d : page(found, req, NEWEST)) {
			data.add(item(d, req.user, true));
		}
		Map<String, Object> r = LaServer.reply(0, "");
		r.put("flag", req.data("cursor").length() == 0 ? 1 : 0);
		r.put("data", data);
		return r;
	}

	private Map<String, Object> detail(LaServer.Request req) {
		Dating d = datings.get(number(req.data("datingid")));
		if (d == null) {
			return LaServer.reply(1, "约会不存在或已删除");
		}
		Map<String, Object> data = item(d, req.user, true);
		boolean mine = d.uid.equals(req.user.uid);
		Apply me = d.applyOf(req.user.uid);
		data.put("endtime", d.ended);
		// the gift the publisher chose for the dating (a man's normal dating), "" for none
		Map<String, Object> gift = GiftApi.entry(server, d.get("giftid"));
		for (String key : new String[] { "giftid", "giftname", "gifturl" }) {
			data.put(key, gift == null ? "" : gift.get(key));
		}
		data.put("phone", "");
		List<Apply> ranked = ranked(d);
		List<Object> ranks = new ArrayList<Object>();
		for (Apply a : ranked) {
			ranks.add(applicant(a, mine));
		}
		data.put("ranklist", ranks);
		data.put("applylist", ranks);
		data.put("mygift", me == null ? -1 : me.gifts);
		data.put("mycoin", me == null ? 0 : me.coins);
		data.put("myrank", me == null ? 0 : ranked.indexOf(me) + 1);
		data.put("mygiftcount", me == null ? 0 : me.gifts);
		data.put("price", me == null ? 0 : me.coins);
		// what the caller has spent on the dating: above 0 the chat lets an applicant write
		data.put("msgprice", me == null ? 0 : me.coins);
		Map<String, Object> r = LaServer.reply(0, "");
		r.putAll(data);
		r.put("data", data);
		return r;
	}

	/**
	 * Applies the caller to a dating. A competition (a woman's dating) takes a gift from the
	 * store, paid in coins at its catalogue price (a short balance is refused with 13 and the
	 * balance), or one from the cabinet; each gift raises the applicant's rank. Applied without a
	 * gift, a dating of either kind takes one application per user.
	 */
	private Map<String, Object> apply(LaServer.Request req) {
		Dating d = datings.get(number(req.data("datingid")));
		if (d == null) {
			return LaServer.reply(1, "约会不存在或已删除");
		}
		if (d.uid.equals(req.user.uid)) {
			return LaServer.reply(1, "不能报名自己的约会哦");
		}
		if (d.status != OPEN) {
			return LaServer.reply(1, "该约会已结束");
		}
		Apply a = d.applyOf(req.user.uid);
		int price = 0;
		if (COMPETE.equals(d.type) && req.data("giftid").length() > 0) {
			String giftId = req.data("giftid");
			price = GiftApi.priceOf(giftId);
			if (price < 0) {
				return LaServer.reply(1, "礼物不存在");
			}
			if (req.data("extra").equals("2")) {
				// a gift from the cabinet, already paid for
				if (!GiftApi.takeFromCabinet(server, req.user, Integer.parseInt(giftId.trim()))) {
					return LaServer.reply(1, "礼物柜中没有这件礼物");
				}
			} else if (!LaServer.spendCoins(req.user, price)) {
				Map<String, Object> r = LaServer.reply(13, "您的欧币余额不足，请先充值");
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("balance", LaServer.coins(req.user));
				r.put("data", data);
				return r;
			}
		} else if (a != null) {
			return LaServer.reply(1, "您已报名参加该约会");
		}
		if (a == null) {
			a = new Apply();
			a.uid = req.user.uid;
			d.applies.add(a);
		}
		a.time = server.now();
		a.remark = req.data("amount");
		if (price > 0) {
			a.gifts++;
			a.coins += price;
			a.giftIds.add(Integer.parseInt(req.data("giftid").trim()));
			LaServer.User publisher = server.users.get(d.uid);
			GiftApi.recordGift(server, req.user, publisher, Integer.parseInt(req.data("giftid")), price);
			notify(req.user, publisher, d, req.data("amount"), req.data("giftid"), price);
		} else {
			notify(req.user, server.users.get(d.uid), d, "我报名参加了你的约会", null, 0);
		}
		Map<String, Object> rank = new LinkedHashMap<String, Object>();
		rank.put("myrank", ranked(d).indexOf(a) + 1);
		rank.put("giftnum", a.gifts);
		rank.put("coin", a.coins);
		rank.put("balance", LaServer.coins(req.user));
		Map<String, Object> r = LaServer.reply(0, "报名成功，等待对方回应");
		r.put("time", a.time);
		r.put("data", rank);
		return r;
	}

	/**
	 * The publisher agrees to one applicant: the dating ends, the two get each other's phone, and
	 * the gifts the other applicants gave with their applications go back to their cabinets
	 */
	private Map<String, Object> agree(LaServer.Request req) {
		Dating d = datings.get(number(req.data("datingid")));
		if (d == null) {
			return LaServer.reply(1, "约会不存在或已删除");
		}
		if (!d.uid.equals(req.user.uid)) {
			return LaServer.reply(1, "只有发布者才能选择约会对象");
		}
		if (d.status != OPEN) {
			return LaServer.reply(1, "该约会已结束");
		}
		Apply a = d.applyOf(req.data("touid"));
		LaServer.User to = server.users.get(req.data("touid"));
		if (a == null || to == null) {
			return LaServer.reply(1, "对方没有报名该约会");
		}
		a.status = AGREED;
		d.status = ENDED;
		d.ended = server.now();
		for (Apply other : d.applies) {
			if (other != a) {
				for (int giftId : other.giftIds) {
					GiftApi.giveBack(server, server.users.get(other.uid), req.user, giftId);
				}
				other.giftIds.clear();
			}
		}
		notify(req.user, to, d, "我同意了你的约会请求，我们约会吧", null, 0);
		Map<String, Object> r = LaServer.reply(0, "已同意对方的约会请求");
		r.put("phone", to.phone);
		r.put("message", req.user.get("nickname") + "同意了你的约会请求，约会主题：" + d.get("topic") + "，时间：" + d.get("title")
				+ "，地点：" + d.get("location"));
		return r;
	}

	/**
	 * A message about a dating between its publisher and an applicant (invite: the publisher
	 * invites a man to compete, which lets him apply).
	 */
	private Map<String, Object> message(LaServer.Request req, boolean invite) {
		Dating d = datings.get(number(req.data("datingid")));
		if (d == null) {
			return LaServer.reply(1, "约会不存在或已删除");
		}
		LaServer.User to = server.users.get(req.data("touid"));
		if (to == null || to == req.user) {
			return LaServer.reply(1, "对方不存在");
		}
		boolean publisher = d.uid.equals(req.user.uid);
		if (invite && !publisher) {
			return LaServer.reply(1, "只有发布者才能邀请");
		}
		if (!invite && !(publisher && (d.applyOf(to.uid) != null || d.invited.contains(to.uid)))
				&& !(d.uid.equals(to.uid) && (d.applyOf(req.user.uid) != null || d.invited.contains(req.user.uid)))) {
			return LaServer.reply(1, "报名后才能和对方聊约会哦");
		}
		if (req.data("content").length() == 0) {
			return LaServer.reply(1, "消息不能为空");
		}
		if (invite) {
			if (d.status != OPEN) {
				return LaServer.reply(1, "该约会已结束");
			}
			d.invited.add(to.uid);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", nextMessage++);
		m.put("fromuid", req.user.uid);
		m.put("touid", to.uid);
		m.put("content", req.data("content"));
		m.put("datingid", d.id);
		m.put("ctime", server.now());
		d.messages.add(m);
		notify(req.user, to, d, req.data("content"), null, 0);
		Map<String, Object> r = LaServer.reply(0, "");
		r.put("mid", m.get("id"));
		r.put("time", m.get("ctime"));
		return r;
	}

	private Map<String, Object> report(LaServer.Request req) {
		LaServer.User to = server.users.get(req.data("touid"));
		if (to == null) {
			return LaServer.reply(1, "被举报的用户不存在");
		}
		if (req.data("reasontype").length() == 0) {
			return LaServer.reply(1, "请选择举报原因");
		}
		if (req.data("datingid").length() > 0 && datings.get(number(req.data("datingid"))) == null) {
			return LaServer.reply(1, "约会不存在或已删除");
		}
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("uid", req.user.uid);
		row.put("touid", to.uid);
		row.put("reasontype", req.data("reasontype"));
		row.put("reason", req.data("reason"));
		row.put("datingid", req.data("datingid"));
		reports.add(row);
		return LaServer.reply(0, "举报成功");
	}

	// ------------------------------------------------------------------ helpers

	/** A dating as the lists and the detail show it; withOwner adds the publisher's profile */
	private Map<String, Object> item(Dating d, LaServer.User viewer, boolean withOwner) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		LaServer.User owner = server.users.get(d.uid);
		if (withOwner && owner != null) {
			Map<String, Object> info = server.userInfo(owner);
			for (String key : new String[] { "uid", "nickname", "sex", "age", "haspic", "height", "income", "picurl" }) {
				m.put(key, info.get(key));
			}
		}
		m.put("uid", d.uid);
		m.put("authority", owner != null && owner.get("realnameauth").equals("1") ? 1 : 0);
		m.put("modelpub", 0);
		m.put("showsuccess", d.status == ENDED ? 1 : 0);
		m.put("id", d.id);
		m.put("type", d.type);
		m.put("status", d.status);
		// the release screen sends its subject as "topic" and the dating time as "title"; the
		// screens show "title" as the subject, "dtime" as the time and "topic" as the theme
		m.put("title", d.get("topic"));
		m.put("content", d.get("content"));
		m.put("time", d.time);
		m.put("ctime", d.time);
		m.put("dtime", d.get("title"));
		m.put("applyscount", d.applies.size());
		m.put("topictype", number(d.get("themeid")));
		m.put("topic", d.get("themename").length() > 0 ? d.get("themename") : d.get("sport"));
		m.put("location", d.get("location"));
		m.put("longitude", d.get("longitude"));
		m.put("latitude", d.get("latitude"));
		m.put("province", d.get("province"));
		m.put("city", d.get("city"));
		Apply a = d.applyOf(viewer.uid);
		m.put("applystatus", a == null ? -1 : a.status);
		m.put("distance", "");
		if (viewer != owner) {
			double km = distance(viewer, d);
			m.put("distance", km < 0 ? "" : String.format(Locale.US, "%.1fkm", km));
		}
		m.put("piclist", new ArrayList<Object>(d.pics));
		m.put("videourl", "");
		m.put("videocover", "");
		m.put("audiourl", "");
		m.put("audiotime", "");
		return m;
	}

	/**
	 * Hands the receiver's IM client a message about the dating (MsgApi's letter form; type "4" a
	 * gift given for it, "5" a plain message), which files it under the dating.
	 */
	private void notify(LaServer.User from, LaServer.User to, Dating d, String content, String giftId, int price) {
		Map<String, Object> desc = new LinkedHashMap<String, Object>();
		desc.put("datingid", String.valueOf(d.id));
		desc.put("message", content);
		desc.put("datingtopictype", d.get("themeid"));
		desc.put("datingtitle", d.get("topic"));
		desc.put("show", "1");
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("type", giftId == null ? "5" : "4");
		info.put("contenttype", "0");
		info.put("desc", Json.write(desc));
		if (giftId != null) {
			info.put("name", "");
			for (Map<String, Object> gift : GiftApi.giftList(server, to)) {
				if (giftId.equals(String.valueOf(gift.get("giftid")))) {
					info.put("name", gift.get("giftname"));
				}
			}
			info.put("price", String.valueOf(price));
		}
		server.queueIm(to.uid, MsgApi.payload(server, from, to.uid, MsgApi.LETTER, content, info));
	}

	/** An applicant as the detail screens list them; the phone only for the publisher once agreed */
	private Map<String, Object> applicant(Apply a, boolean forPublisher) {
		LaServer.User u = server.users.get(a.uid);
		Map<String, Object> info = server.userInfo(u);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "uid", "nickname", "picurl", "sex", "age", "province", "height", "haspic",
				"income" }) {
			m.put(key, info.get(key));
		}
		m.put("phone", forPublisher && a.status == AGREED ? u.phone : "");
		m.put("time", a.time);
		m.put("status", a.status);
		m.put("selected", a.status == AGREED ? 1 : 0);
		m.put("giftnum", a.gifts);
		m.put("coin", a.coins);
		return m;
	}

	/** Applicants by coins spent (most first), then by time of application */
	private static List<Apply> ranked(Dating d) {
		List<Apply> list = new ArrayList<Apply>(d.applies);
		list.sort((x, y) -> y.coins != x.coins ? y.coins - x.coins : x.time.compareTo(y.time));
		return list;
	}

	/** Newest first: a dating's time is unique (LaServer.now), so it marks the dating's place */
	private static final Comparator<Dating> NEWEST = (a, b) -> b.time.compareTo(a.time);

	/**
	 * The page after (dir 2) or before (dir 1) the dating whose time is the cursor, in the list's
	 * order (a time that is no dating's pages by time)
	 */
	private List<Dating> page(List<Dating> list, LaServer.Request req, Comparator<Dating> order) {
		int size = number(req.data("pagesize"));
		if (size <= 0) {
			size = 20;
		}
		String cursor = req.data("cursor");
		Dating at = null;
		for (Dating d : datings.values()) {
			if (d.time.equals(cursor)) {
				at = d;
			}
		}
		boolean older = !req.data("dir").equals("1");
		List<Dating> out = new ArrayList<Dating>();
		for (Dating d : list) {
			int after = at != null ? order.compare(d, at) : cursor.compareTo(d.time);
			if (cursor.length() > 0 && (older ? after <= 0 : after >= 0)) {
				continue;
			}
			if (out.size() < size) {
				out.add(d);
			}
		}
		return out;
	}

	private static double far(double km) {
		return km < 0 ? Double.MAX_VALUE : km;
	}

	/** Kilometres from the caller's position (sent, else last reported) to the dating's place; -1 if unknown */
	private static double distance(LaServer.Request req, Dating d) {
		if (req.data("longitude").length() == 0 || req.data("latitude").length() == 0) {
			return distance(req.user, d);
		}
		return distance(req.data("longitude"), req.data("latitude"), d);
	}

	private static double distance(LaServer.User user, Dating d) {
		return distance(user.longitude, user.latitude, d);
	}

	private static double distance(String longitude, String latitude, Dating d) {
		try {
			double lon1 = Double.parseDouble(longitude);
			double lat1 = Double.parseDouble(latitude);
			double lon2 = Double.parseDouble(d.get("longitude"));
			double lat2 = Double.parseDouble(d.get("latitude"));
			if (Math.abs(lon2) > 180 || Math.abs(lat2) > 90 || Math.abs(lon1) > 180 || Math.abs(lat1) > 90) {
				return -1;
			}
			double dLat = Math.toRadians(lat2 - lat1);
			double dLon = Math.toRadians(lon2 - lon1);
			double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
					* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
			return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static int number(String value) {
		try {
			return value.length() == 0 ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
