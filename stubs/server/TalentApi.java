/*
 * Part of the stand-in server replacement (stubs/server) for the app's backend, which can't be
 * had: the talent (geek) programme and the call count. It keeps each user's talent application
 * (skills, declaration, review state), withdrawal account, earnings (猎羽) and withdrawals in
 * memory and computes every reply from them.
 *
 * Reviewing applications and crediting earnings are the operator's acts, which no app path does;
 * tests reach them through of(server).review(..) / earn(..). A review is told to the user as an
 * IM system message (LaServer.queueIm).
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TalentApi implements LaServer.Area {

	/** Review states, as the app's checkflag reads them */
	static final int PENDING = 0;
	static final int PASSED = 1;
	static final int FAILED = 2;

	/** No withdrawal account set yet (0 is a bank card, 1 Alipay) */
	static final int NO_ACCOUNT = -1;

	private final LaServer server;
	private final Map<String, Talent> talents = new LinkedHashMap<String, Talent>();
	private int nextId = 1;

	static final class Talent {
		String id;
		String uid;
		String stunt = "";
		String content = "";
		String audio = "";
		String audioTime = "";
		String keywords = "";
		int checkFlag = PENDING;
		String ctime = "";
		String utime = "";
		int accountType = NO_ACCOUNT;
		String bank = "";
		String name = "";
		String account = "";
		/** Earnings that can still be withdrawn, all earnings, and what was withdrawn */
		int integral;
		int totalIntegral;
		int cashIntegral;
		final List<Integer> withdrawals = new ArrayList<Integer>();
	}

	TalentApi(LaServer server) {
		this.server = server;
	}

	/** Test access: the talent area of a running server */
	public static TalentApi of(LaServer server) {
		return server.area(TalentApi.class);
	}

	@Override
	public void register(Map<String, LaServer.Area> routes) {
		for (String path : new String[] { "/talent/info", "/talent/rank", "/talent/apply", "/talent/account",
				"/talent/withdraw", "/call/count" }) {
			routes.put(path, this);
		}
	}

	@Override
	public Map<String, Object> handle(LaServer.Request req) {
		if (req.user == null) {
			return server.notLoggedIn();
		}
		switch (req.path) {
		case "/talent/info": return info(req);
		case "/talent/rank": return rank(req);
		case "/talent/apply": return apply(req);
		case "/talent/account": return account(req);
		case "/talent/withdraw": return withdraw(req);
		case "/call/count": return callCount(req);
		default: return LaServer.reply(404, "接口不存在");
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static int number(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// ------------------------------------------------------------------ paths

	private Map<String, Object> info(LaServer.Request req) {
		Talent t = talents.get(req.user.uid);
		if (t == null) {
			return LaServer.reply(1, "您还没有申请成为达人");
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("id", t.id);
		data.put("bid", t.id);
		data.put("uid", t.uid);
		data.put("stunt", t.stunt);
		data.put("content", t.content);
		data.put("audio", t.audio);
		data.put("audiotime", t.audioTime);
		data.put("keywords", t.keywords);
		data.put("checkflag", t.checkFlag);
		data.put("ctime", t.ctime);
		data.put("utime", t.utime);
		data.put("accounttype", t.accountType);
		data.put("bank", t.bank);
		data.put("name", t.name);
		data.put("account", t.account);
		data.put("accountstatus", t.accountType == NO_ACCOUNT ? 0 : 1);
		data.put("accountcheckflag", t.accountType == NO_ACCOUNT ? 0 : 1);
		data.put("integral", String.valueOf(t.integral));
		data.put("totalintegral", String.valueOf(t.totalIntegral));
		data.put("cashintegral", String.valueOf(t.cashIntegral));
		data.put("cashamount", String.valueOf(t.cashIntegral));
		Map<String, Object> r = LaServer.reply(0, "");
		r.put("data", data);
		return r;
	}

	/** Approved talents, most earnings first; stunt (a skill id) keeps those having that skill */
	private Map<String, Object> rank(LaServer.Request req) {
		String skill = req.data("stunt");
		List<Talent> listed = new ArrayList<Talent>();
		for (Talent t : talents.values()) {
			if (t.checkFlag == PASSED && server.users.containsKey(t.uid)
					&& (skill.length() == 0 || ("," + t.stunt + ",").contains("," + skill + ","))) {
				listed.add(t);
			}
		}
		Collections.sort(listed, new Comparator<Talent>() {
			@Override
			public int compare(Talent a, Talent b) {
				return a.totalIntegral != b.totalIntegral ? b.totalIntegral - a.totalIntegral : a.utime.compareTo(b.utime);
			}
		});
		int page = Math.max(1, number(req.data("page")));
		int pageSize = number(req.data("pagesize"));
		if (pageSize <= 0) {
			pageSize = 10;
		}
		List<Object> data = new ArrayList<Object>();
		for (int i = (page - 1) * pageSize; i < listed.size() && i < page * pageSize; i++) {
			Talent t = listed.get(i);
			Map<String, Object> user = server.userInfo(server.users.get(t.uid));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (String key : new String[] { "uid", "nickname", "picurl", "sex", "age", "height", "province", "city",
					"haspic", "income" }) {
				row.put(key, user.get(key));
			}
			row.put("id", t.id);
			row.put("content", t.content);
			row.put("keywords", t.keywords);
			row.put("audio", t.audio);
			row.put("audiotime", t.audioTime);
			row.put("stunt", t.stunt);
			row.put("totalintegral", t.totalIntegral);
			data.add(row);
		}
		Map<String, Object> r = LaServer.reply(0, "");
		r.put("data", data);
		return r;
	}

	/** Records an application for review; a pending or approved talent cannot apply again */
	private Map<String, Object> apply(LaServer.Request req) {
		Talent t = talents.get(req.user.uid);
		if (t != null && t.checkFlag == PENDING) {
			return LaServer.reply(1, "您的达人申请正在审核中");
		}
		if (t != null && t.checkFlag == PASSED) {
			return LaServer.reply(1, "您已经是达人了");
		}
		String[] skills = req.data("stunt").split(",");
		if (req.data("stunt").length() == 0 || skills.length > 3) {
			return LaServer.reply(1, "请选择您擅长的特技(1-3项)");
		}
		for (String skill : skills) {
			if (number(skill) <= 0) {
				return LaServer.reply(1, "请选择您擅长的特技(1-3项)");
			}
		}
		String content = req.data("content");
		if (content.length() == 0 || content.length() > 40) {
			return LaServer.reply(1, "达人宣言须为1-40个字");
		}
		if (t == null) {
			t = new Talent();
			t.id = String.valueOf(nextId++);
			t.uid = req.user.uid;
			t.ctime = now();
			talents.put(t.uid, t);
		}
		t.stunt = req.data("stunt");
		t.content = content;
		t.audio = req.data("audio");
		t.audioTime = req.data("audiotime");
		t.keywords = req.data("keywords");
		t.checkFlag = PENDING;
		t.utime = now();
		return LaServer.reply(0, "申请已提交，请等待审核");
	}

	/** Sets the withdrawal account of an approved talent: "0" a bank card, "1" Alipay */
	private Map<String, Object> account(LaServer.Request req) {
		Talent t = talents.get(req.user.uid);
		if (t == null || t.checkFlag != PASSED) {
			return LaServer.reply(1, "您的达人申请未通过审核");
		}
		String type = req.data("accounttype");
		String account = req.data("account");
		if (type.equals("0")) {
			if (req.data("bank").length() == 0 || req.data("name").length() == 0 || account.length() == 0) {
				return LaServer.reply(1, "开户行、户名和账号都不能为空");
			}
			t.bank = req.data("bank");
			t.name = req.data("name");
		} else if (type.equals("1")) {
			if (account.length() == 0) {
				return LaServer.reply(1, "支付宝账号不能为空");
			}
			t.bank = "";
			t.name = "";
		} else {
			return LaServer.reply(1, "请选择账户类型");
		}
		t.accountType = Integer.parseInt(type);
		t.account = account;
		t.utime = now();
		return LaServer.reply(0, "账号已保存");
	}

	/** Pays amount out of the earnings still held; more than that is refused */
	private Map<String, Object> withdraw(LaServer.Request req) {
		Talent t = talents.get(req.user.uid);
		if (t == null || t.checkFlag != PASSED) {
			return LaServer.reply(1, "您的达人申请未通过审核");
		}
		if (t.accountType == NO_ACCOUNT) {
			return LaServer.reply(1, "请先设置提现账户");
		}
		int amount = number(req.data("amount"));
		if (amount <= 0) {
			return LaServer.reply(1, "请先选择提现金额哦~");
		}
		if (amount > t.integral) {
			return LaServer.reply(1, "可提现猎羽不足，当前可提现" + t.integral);
		}
		t.integral -= amount;
		t.cashIntegral += amount;
		t.withdrawals.add(amount);
		t.utime = now();
		return LaServer.reply(0, "提现申请已提交");
	}

	/** The calls the user has placed; the call paths count them in the profile's "callcount" */
	private Map<String, Object> callCount(LaServer.Request req) {
		int count = number(req.user.get("callcount"));
		Map<String, Object> r = LaServer.reply(0, "");
		r.put("count", Math.max(0, count));
		return r;
	}

	// ------------------------------------------------------------------ operator (test access)

	/**
	 * The operator's review of uid's pending application. The user is told by a system message
	 * whose ext.check is {type 4, status}: the app then fetches its talent info again.
	 */
	public void review(String uid, boolean passed) {
		synchronized (server) {
			Talent t = talents.get(uid);
			t.checkFlag = passed ? PASSED : FAILED;
			t.utime = now();
			Map<String, Object> notice = MsgApi.payload(server, null, uid, MsgApi.SYSTEM,
					passed ? "恭喜您，达人申请已通过审核" : "很遗憾，您的达人申请未通过审核", null);
			Map<String, Object> check = new LinkedHashMap<String, Object>();
			check.put("type", 4);
			check.put("status", t.checkFlag);
			Map<String, Object> ext = new LinkedHashMap<String, Object>();
			ext.put("check", Json.write(check));
			notice.put("ext", Json.write(ext));
			server.queueIm(uid, notice);
		}
	}

	/** Earnings credited to an approved talent, as the operator settles them */
	public void earn(String uid, int integral) {
		synchronized (server) {
			Talent t = talents.get(uid);
			t.integral += integral;
			t.totalIntegral += integral;
		}
	}

	/** What the server holds for uid's talent record, or null */
	public Map<String, Object> talent(String uid) {
		synchronized (server) {
			Talent t = talents.get(uid);
			if (t == null) {
				return null;
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("stunt", t.stunt);
			m.put("content", t.content);
			m.put("checkflag", t.checkFlag);
			m.put("accounttype", t.accountType);
			m.put("bank", t.bank);
			m.put("name", t.name);
			m.put("account", t.account);
			m.put("integral", t.integral);
			m.put("cashintegral", t.cashIntegral);
			m.put("withdrawals", new ArrayList<Integer>(t.withdrawals));
			return m;
		}
	}
}
