/*
 * Part of the stand-in server replacement (stubs/server) for the app's backend, which can't be
 * had: the profile paths. Another user's profile (/user/others_info), saving my profile
 * (/user/update), my public and private photos (/user/pics/*), visits (/visitor/*), hearts
 * (/heart/*), the access gates (/access/get, /heart/rose_access), short share addresses
 * (/share/short_url) and screening (/user/select, /user/by_fid). Everything is kept in memory and
 * every reply is computed from it. The gates stay in force: nothing here grants VIP or coins;
 * what a gate lets through follows the caller's VIP level and coin balance.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ProfileApi implements LaServer.Area {
	/** Roses a VIP user may spend a day to unlock other users */
	static final int ROSES_A_DAY = 20;
	/** Coins that showing a user's QQ/WeChat costs a user who hasn't unlocked them */
	static final int CONTACT_PRICE = 5;
	/** Coins a minute of a call costs a user without VIP (la_beans_config.callprice) */
	static final int CALL_PRICE = 10;

	/** What a locked QQ/WeChat reads as */
	private static final String HIDDEN = "******";

	/** Profile fields /user/update takes (the keys LaMyDetailsActivity sends) */
	private static final Set<String> EDITABLE = new HashSet<String>(Arrays.asList("befmarry", "bloodtype",
			"canlongdistance", "charm", "city", "county", "datingidea", "education", "feature", "hascar", "hashouse",
			"height", "hobby", "income", "isay", "jgprovince", "job", "likesth", "loveopinion", "markids", "marriage",
			"nickname", "province", "qq", "sexopinion", "strbirthday", "wantchird", "weight", "weixin", "withparent",
			"callflag"));
	/** Fields of a user row in the visitor, heart and screening lists */
	private static final String[] ROW_FIELDS = { "uid", "bid", "nickname", "sex", "age", "province", "city", "county",
			"education", "height", "income", "picurl", "haspic" };

	private static final class Visit {
		String from;
		String to;
		long time;
	}

	private static final class Heart {
		int id;
		String from;
		String to;
		long time;
		int status;
	}

	private final LaServer server;
	private final List<Visit> visits = new ArrayList<Visit>();
	private final List<Heart> hearts = new ArrayList<Heart>();
	/** caller uid → "type:target uid" of what the caller may see */
	private final Map<String, Set<String>> granted = new HashMap<String, Set<String>>();
	/** caller uid → "yyyy-MM-dd:n", roses spent on that day */
	private final Map<String, String> rosesSpent = new HashMap<String, String>();
	private final Map<String, String> shortUrls = new LinkedHashMap<String, String>();
	/** "caller uid>target uid" for each user the caller asked the matchmaking assistant about */
	private final Set<String> assistantAsked = new HashSet<String>();
	private int nextHeart = 1;
	private int nextPic = 1;

	ProfileApi(LaServer server) {
		this.server = server;
	}

	@Override
	public void register(Map<String, LaServer.Area> routes) {
		for (String path : new String[] { "/user/others_info", "/user/update", "/user/pics/upload", "/user/pics/delete",
				"/visitor/add", "/visitor/to_me", "/visitor/mine", "/heart/send", "/heart/to_me", "/heart/mine",
				"/heart/read", "/heart/rose_access", "/heart/assistant", "/access/get", "/share/short_url",
				"/user/select", "/user/by_fid" }) {
			routes.put(path, this);
		}
	}

	@Override
	public Map<String, Object> handle(LaServer.Request req) {
		if (req.user == null) {
			return server.notLoggedIn();
		}
		switch (req.path) {
		case "/user/others_info": return othersInfo(req);
		case "/user/update": return update(req);
		case "/user/pics/upload": return uploadPic(req);
		case "/user/pics/delete": return deletePic(req);
		case "/visitor/add": return addVisitor(req);
		case "/visitor/to_me": return visitors(req, true);
		case "/visitor/mine": return visitors(req, false);
		case "/heart/send": return sendHeart(req);
		case "/heart/to_me": return heartsToMe(req);
		case "/heart/mine": return myHearts(req);
		case "/heart/read": return markRead(req);
		case "/heart/rose_access": return roseAccess(req);
		case "/heart/assistant": return assistant(req);
		case "/access/get": return access(req);
		case "/share/short_url": return shortUrl(req);
		default: return select(req);
		}
	}

	// ------------------------------------------------------------------ profiles

	private Map<String, Object> othersInfo(LaServer.Request req) {
		LaServer.User target = server.users.get(req.data("touid"));
		if (target == null) {
			return LaServer.reply(5, "该用户不存在");
		}
		// the screens show a user without a profile as one not found (6 is "VIP needed")
		if (target.get("sex").length() == 0) {
			return LaServer.reply(5, "该用户还没有完善资料");
		}
		Map<String, Object> data = server.userInfo(target);
		data.put("isheart", heartOf(req.user.uid, target.uid) != null ? "1" : "0");
		data.put("giftlist", GiftApi.giftList(server, target));
		data.put("datinglist", DatingApi.openDatings(server, target, req.user));
		// QQ/WeChat show only to those the gate let through (contactlimit 0); others learn only
		// whether there is one to unlock (contactlimit 1)
		boolean open = target == req.user || isGranted(req.user, "1", target.uid);
		data.put("contactlimit", open ? 0 : 1);
		if (!open) {
			data.put("qq", target.get("qq").length() > 0 ? HIDDEN : "");
			data.put("weixin", target.get("weixin").length() > 0 ? HIDDEN : "");
		}
		Map<String, Object> r = LaServer.reply(0, "");
		r.put("data", data);
		return r;
	}

	private Map<String, Object> update(LaServer.Request req) {
		if (req.data.containsKey("nickname") && req.data("nickname").length() == 0) {
			return LaServer.reply(1, "昵称不能为空");
		}
		if (req.data("height").length() > 0 && !req.data("height").replace("cm", "").matches("\\d{2,3}")) {
			return LaServer.reply(1, "身高格式不正确");
		}
		int changed = 0;
		for (String key : req.data.keySet()) {
			if (EDITABLE.contains(key)) {
				String value = req.data(key);
				req.user.profile.put(key, key.equals("height") ? value.replace("cm", "") : value);
				changed++;
			}
		}
		if (changed == 0) {
			return LaServer.reply(1, "没有要保存的资料");
		}
		return LaServer.reply(0, "资料已保存");
	}

	/** data type 0 public, 1 private; the photo is the multipart part "image" */
	private Map<String, Object> uploadPic(LaServer.Request req) {
		if (req.image == null || req.image.length == 0) {
			return LaServer.reply(1, "没有收到照片");
		}
		List<Map<String, Object>> list = "1".equals(req.data("type")) ? req.user.pris : req.user.pics;
		Map<String, Object> pic = new LinkedHashMap<String, Object>();
		pic.put("id", nextPic++);
		pic.put("name", req.data("filename").length() > 0 ? req.data("filename") : req.data("title"));
		pic.put("url", server.storeFile(req.image, ".png"));
		list.add(pic);
		// the screens take the new photo from the reason: "id|name|url"
		return LaServer.reply(0, pic.get("id") + "|" + pic.get("name") + "|" + pic.get("url"));
	}

	private Map<String, Object> deletePic(LaServer.Request req) {
		List<Map<String, Object>> list = "1".equals(req.data("type")) ? req.user.pris : req.user.pics;
		for (Map<String, Object> pic : list) {
			if (String.valueOf(pic.get("id")).equals(req.data("picid"))) {
				list.remove(pic);
				// the screens take the deleted photo's id from the reason
				return LaServer.reply(0, req.data("picid"));
			}
		}
		return LaServer.reply(1, "照片不存在");
	}

	// ------------------------------------------------------------------ visitors

	/** Records a visit; a repeated visit moves to the top with its new time */
	private Map<String, Object> addVisitor(LaServer.Request req) {
		LaServer.User target = server.users.get(req.data("touid"));
		if (target == null) {
			return LaServer.reply(5, "该用户不存在");
		}
		if (target == req.user) {
			return LaServer.reply(8, "不能访问自己");
		}
		for (int i = 0; i < visits.size(); i++) {
			if (visits.get(i).from.equals(req.user.uid) && visits.get(i).to.equals(target.uid)) {
				visits.remove(i);
				break;
			}
		}
		Visit v = new Visit();
		v.from = req.user.uid;
		v.to = target.uid;
		v.time = System.currentTimeMillis();
		visits.add(0, v);
		return LaServer.reply(0, "");
	}

	private Map<String, Object> visitors(LaServer.Request req, boolean toMe) {
		List<Object> rows = new ArrayList<Object>();
		for (Visit v : visits) {
			if ((toMe ? v.to : v.from).equals(req.user.uid)) {
				LaServer.User other = server.users.get(toMe ? v.from : v.to);
				if (other != null) {
					Map<String, Object> row = row(other);
					row.put("time", time(v.time));
					rows.add(row);
				}
			}
		}
		Map<String, Object> r = LaServer.reply(0, "");
		r.put("data", page(rows, req));
		r.put("totalrows", rows.size());
		return r;
	}

	// ------------------------------------------------------------------ hearts

	private Heart heartOf(String from, String to) {
		for (Heart h : hearts) {
			if (h.from.equals(from) && h.to.equals(to)) {
				return h;
			}
		}
		return null;
	}

	private Map<String, Object> sendHeart(LaServer.Request req) {
		LaServer.User target = server.users.get(req.data("touid"));
		if (target == req.user) {
			return LaServer.reply(8, "不能对自己心动哦");
		}
		if (target == null) {
			return LaServer.reply(5, "该用户不存在");
		}
		if (heartOf(req.user.uid, target.uid) != null) {
			return LaServer.reply(9, "您已心动过哦");
		}
		Heart h = new Heart();
		h.id = nextHeart++;
		h.from = req.user.uid;
		h.to = target.uid;
		h.time = System.currentTimeMillis();
		hearts.add(h);
		// an event with the sender's card for the receiver's IM client
		server.queueIm(target.uid, MsgApi.payload(server, req.user, target.uid, MsgApi.HEART,
				req.user.get("nickname") + "对你心动了", null));
		Map<String, Object> r = LaServer.reply(0, "心动成功");
		r.put("heartid", h.id);
		return r;
	}

	/**
	 * Hearts to me, newest first. dir 1 gives those newer than heartid (all when it is empty), dir 2
	 * those older than it, pagesize at most.
	 */
	private Map<String, Object> heartsToMe(LaServer.Request req) {
		int cursor = number(req.data("heartid"), 0);
		boolean older = "2".equals(req.data("dir"));
		int size = number(req.data("pagesize"), 10);
		List<Object> rows = new ArrayList<Object>();
		int unread = 0;
		int total = 0;
		for (int i = hearts.size() - 1; i >= 0; i--) {
			Heart h = hearts.get(i);
			if (!h.to.equals(req.user.uid)) {
				continue;
			}
			total++;
			if (h.status == 0) {
				unread++;
			}
			boolean wanted = cursor == 0 || (older ? h.id < cursor : h.id > cursor);
			LaServer.User from = server.users.get(h.from);
			if (wanted && from != null && rows.size() < size) {
				Map<String, Object> row = row(from);
				row.put("time", time(h.time));
				row.put("heartid", h.id);
				row.put("status", h.status);
				rows.add(row);
			}
		}
		Map<String, Object> r = LaServer.reply(0, "");
		r.put("flag", older ? 2 : 1);
		r.put("totalrows", total);
		r.put("pageid", req.data("page"));
		r.put("pagerows", rows.size());
		r.put("unread", unread);
		r.put("data", rows);
		return r;
	}

	private Map<String, Object> myHearts(LaServer.Request req) {
		List<Object> rows = new ArrayList<Object>();
		for (int i = hearts.size() - 1; i >= 0; i--) {
			Heart h = hearts.get(i);
			LaServer.User to = server.users.get(h.to);
			if (h.from.equals(req.user.uid) && to != null) {
				Map<String, Object> row = row(to);
				row.put("time", time(h.time));
				rows.add(row);
			}
		}
		Map<String, Object> r = LaServer.reply(0, "");
		r.put("data", page(rows, req));
		return r;
	}

	private Map<String, Object> markRead(LaServer.Request req) {
		for (Heart h : hearts) {
			if (h.to.equals(req.user.uid) && String.valueOf(h.id).equals(req.data("heartid"))
					&& h.from.equals(req.data("touid"))) {
				h.status = 1;
				return LaServer.reply(0, "");
			}
		}
		return LaServer.reply(1, "心动记录不存在");
	}

	// ------------------------------------------------------------------ access gates

	/** VIP by AccountApi's rule: a level above 0 whose end (validitytime) hasn't passed */
	private boolean isVip(LaServer.User user) {
		return AccountApi.vipLevel(user) > 0;
	}

	private boolean isGranted(LaServer.User user, String type, String target) {
		Set<String> set = granted.get(user.uid);
		return set != null && set.contains(type + ":" + target);
	}

	private void grant(LaServer.User user, String type, String target) {
		Set<String> set = granted.get(user.uid);
		if (set == null) {
			set = new HashSet<String>();
			granted.put(user.uid, set);
		}
		set.add(type + ":" + target);
	}

	/**
	 * Unlocking a user with a rose: 0 when the caller unlocked them before; a VIP user spends one
	 * of the day's roses (109, with what is left); 108 when the day's roses are spent; 6 for a
	 * user without VIP, who has no roses.
	 */
	private Map<String, Object> roseAccess(LaServer.Request req) {
		LaServer.User target = server.users.get(req.data("touid"));
		if (target == null) {
			return LaServer.reply(5, "该用户不存在");
		}
		if (target == req.user || isGranted(req.user, "rose", target.uid)) {
			return LaServer.reply(0, "");
		}
		if (!isVip(req.user)) {
			return LaServer.reply(6, "解锁需要1朵玫瑰花\n您暂时没有玫瑰花\n（开通会员每天最多赠送" + ROSES_A_DAY + "朵）");
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String spent = rosesSpent.get(req.user.uid);
		int used = spent != null && spent.startsWith(today + ":") ? number(spent.substring(today.length() + 1), 0) : 0;
		if (used >= ROSES_A_DAY) {
			return LaServer.reply(108, "今天的" + ROSES_A_DAY + "朵玫瑰花已用完\n明天再来解锁吧");
		}
		rosesSpent.put(req.user.uid, today + ":" + (used + 1));
		grant(req.user, "rose", target.uid);
		grant(req.user, "1", target.uid);
		return LaServer.reply(109, "已用1朵玫瑰花解锁TA\n今天还剩" + (ROSES_A_DAY - used - 1) + "朵");
	}

	private Map<String, Object> assistant(LaServer.Request req) {
		LaServer.User target = server.users.get(req.data("touid"));
		if (target == null) {
			return LaServer.reply(5, "该用户不存在");
		}
		if (!assistantAsked.add(req.user.uid + ">" + target.uid)) {
			return LaServer.reply(1, "您已请红娘助手帮忙联系TA了");
		}
		return LaServer.reply(0, "红娘助手已收到您的请求");
	}

	/**
	 * Access to what a profile hides. type "1" QQ/WeChat: free once unlocked, otherwise it costs
	 * CONTACT_PRICE coins (13 when the balance is short); "2" photos, "3" love and "4" sex opinion,
	 * "6" video: VIP only (6); "5" call: 0 for VIP, 115 (a price to confirm) when a user without VIP
	 * has the coins for a minute, else 6. Whether the target takes calls is /call/start's answer
	 * (24), on which the call screen offers to invite the target to open them.
	 */
	private Map<String, Object> access(LaServer.Request req) {
		LaServer.User target = server.users.get(req.data("touid"));
		if (target == null) {
			return LaServer.reply(5, "该用户不存在");
		}
		String type = req.data("type");
		LaServer.User me = req.user;
		Map<String, Object> r;
		switch (type) {
		case "1":
			if (target != me && !isGranted(me, "1", target.uid)) {
				if (!LaServer.spendCoins(me, CONTACT_PRICE)) {
					return LaServer.reply(13, "您的欧币不足，查看联系方式需要" + CONTACT_PRICE + "欧币");
				}
				grant(me, "1", target.uid);
			}
			r = LaServer.reply(0, "");
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("qq", target.get("qq"));
			data.put("weixin", target.get("weixin"));
			r.put("data", data);
			return r;
		case "2":
		case "3":
		case "4":
		case "6":
			if (target != me && !isVip(me)) {
				String what = type.equals("2") ? "照片" : type.equals("3") ? "恋爱观" : type.equals("4") ? "性爱观" : "视频";
				return LaServer.reply(6, "开通会员才能查看TA的" + what);
			}
			grant(me, type, target.uid);
			return LaServer.reply(0, "");
		case "5":
			if (target == me) {
				return LaServer.reply(8, "不能和自己通话哦");
			}
			if (isVip(me)) {
				return LaServer.reply(0, "");
			}
			if (LaServer.coins(me) >= CALL_PRICE) {
				return LaServer.reply(115, "通话每分钟花费" + CALL_PRICE + "欧币\n您有" + LaServer.coins(me) + "欧币");
			}
			return LaServer.reply(6, "您还不是会员\n开通会员即可和TA通话");
		default:
			return LaServer.reply(1, "未知的权限类型");
		}
	}

	// ------------------------------------------------------------------ share and screening

	private Map<String, Object> shortUrl(LaServer.Request req) {
		String url = req.data("url");
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return LaServer.reply(1, "链接地址不正确");
		}
		String code = null;
		for (Map.Entry<String, String> e : shortUrls.entrySet()) {
			if (e.getValue().equals(url)) {
				code = e.getKey();
			}
		}
		if (code == null) {
			code = Integer.toString(1000 + shortUrls.size(), 36);
			shortUrls.put(code, url);
		}
		Map<String, Object> r = LaServer.reply(0, "");
		r.put("shorturl", "http://127.0.0.1:" + server.getPort() + "/" + LaServer.VERSION_NAME + "/la/s/" + code);
		return r;
	}

	/** The address a short code of shortUrl stands for, or null */
	String longUrl(String code) {
		return shortUrls.get(code);
	}

	/** Screening conditions only VIP users may use, each matched against the profile field of that name */
	private static final String[] VIP_CONDITIONS = { "loveopinion", "sexopinion", "datingidea", "jgprovince", "job",
			"hashouse", "hascar" };

	/**
	 * Screening: users with a filled-in profile of the sought sex ("osex", else the other sex than
	 * the caller's "sex"), matching province, city and age group ("min-max" or "min,max"); VIP
	 * users may also ask for the VIP_CONDITIONS and for a contact (hascontact "2"), which others
	 * are refused with result 6. A hot keyword ("hot", the key of one of the hot list of the
	 * caller's sex) takes the users with that label. /user/by_fid matches the label id fid among
	 * their labels. Pages by offset and limit.
	 */
	private Map<String, Object> select(LaServer.Request req) {
		boolean byFid = req.path.equals("/user/by_fid");
		String sex = req.data("osex").length() > 0 ? req.data("osex")
				: req.data("sex").equals("1") ? "2" : req.data("sex").equals("2") ? "1" : "";
		boolean vipAsked = req.data("hascontact").equals("2");
		for (String key : VIP_CONDITIONS) {
			vipAsked |= req.data(key).length() > 0;
		}
		if (!byFid && vipAsked && AccountApi.vipLevel(req.user) <= 0) {
			return LaServer.reply(6, "恋爱观、两性观、交友想法、籍贯、职业、房车和联系方式是会员专享的筛选条件，开通会员后即可使用");
		}
		int minAge = 0;
		int maxAge = 200;
		String[] ages = req.data("agegroup").split("[-,]");
		if (ages.length == 2) {
			minAge = number(ages[0], 0);
			maxAge = number(ages[1], 200);
		}
		String hots = req.user.get("sex").equals("2") ? "la_hot_keywords_female" : "la_hot_keywords_male";
		String hot = req.data("hot").length() == 0 ? null : option(hots, req.data("hot"));
		List<Object> rows = new ArrayList<Object>();
		for (LaServer.User u : server.users.values()) {
			if (u == req.user || u.get("sex").length() == 0) {
				continue;
			}
			if (byFid) {
				if (!Arrays.asList(u.get("markids").split(",")).contains(req.data("fid"))) {
					continue;
				}
			} else {
				Map<String, Object> info = server.userInfo(u);
				int age = (Integer) info.get("age");
				if ((sex.length() > 0 && !sex.equals("0") && !sex.equals(u.get("sex")))
						|| (req.data("province").length() > 0 && !req.data("province").equals(u.get("province")))
						|| (req.data("city").length() > 0 && !req.data("city").equals(u.get("city")))
						|| (ages.length == 2 && (age < minAge || age > maxAge))
						|| (req.data("hascontact").equals("2") && u.get("qq").length() + u.get("weixin").length() == 0)
						|| (req.data("hot").length() > 0 && !labels(u).contains(hot))) {
					continue;
				}
				boolean matches = true;
				for (String key : VIP_CONDITIONS) {
					matches &= req.data(key).length() == 0 || req.data(key).equals(u.get(key));
				}
				if (!matches) {
					continue;
				}
			}
			rows.add(row(u));
		}
		int offset = number(req.data("offset"), 0);
		int limit = number(req.data("limit"), 20);
		List<Object> part = new ArrayList<Object>();
		for (int i = offset; i < rows.size() && part.size() < limit; i++) {
			part.add(rows.get(i));
		}
		Map<String, Object> r = LaServer.reply(0, "");
		r.put("data", part);
		return r;
	}

	// ------------------------------------------------------------------ helpers

	/** The name of the option with key in one of the config's option lists, or null */
	private String option(String list, String key) {
		Object options = server.configData().get(list);
		if (options instanceof List) {
			for (Object o : (List<?>) options) {
				if (key.trim().equals(String.valueOf(((Map<?, ?>) o).get("key")))) {
					return String.valueOf(((Map<?, ?>) o).get("name"));
				}
			}
		}
		return null;
	}

	/** The names of a user's labels: markids holds their keys in the label list of the user's sex */
	private Set<String> labels(LaServer.User u) {
		Set<String> names = new HashSet<String>();
		for (String key : u.get("markids").split(",")) {
			String name = option(u.get("sex").equals("2") ? "la_base_label_female" : "la_base_label_male", key);
			if (name != null) {
				names.add(name);
			}
		}
		return names;
	}

	private Map<String, Object> row(LaServer.User u) {
		Map<String, Object> info = server.userInfo(u);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String key : ROW_FIELDS) {
			row.put(key, info.get(key));
		}
		return row;
	}

	/** page (from 1) of pagesize rows */
	private static List<Object> page(List<Object> rows, LaServer.Request req) {
		int page = Math.max(1, number(req.data("page"), 1));
		int size = Math.max(1, number(req.data("pagesize"), 10));
		List<Object> part = new ArrayList<Object>();
		for (int i = (page - 1) * size; i < rows.size() && part.size() < size; i++) {
			part.add(rows.get(i));
		}
		return part;
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	private static int number(String value, int fallback) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
