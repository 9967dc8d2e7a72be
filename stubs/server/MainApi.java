/*
 * Part of the stand-in server replacement (stubs/server) for the app's backend, which can't be
 * had: the love tab's paths. /user/main_list pages through the other users the caller may meet
 * (the other sex, profile filled in), and /msg/sys_newest hands out the system notices of
 * sysmsg.json (plain JSON beside this file) newer than the caller's last one, or result 3 while
 * the caller has no head picture.
 */
package server;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MainApi implements LaServer.Area {
	/** Users a main-list page holds, as many as the love tab shows per page */
	static final int PAGE_SIZE = 12;

	private final LaServer server;
	private List<Object> notices;

	MainApi(LaServer server) {
		this.server = server;
	}

	@Override
	public void register(Map<String, LaServer.Area> routes) {
		routes.put("/user/main_list", this);
		routes.put("/msg/sys_newest", this);
	}

	@Override
	public Map<String, Object> handle(LaServer.Request req) {
		if (req.user == null) {
			return server.notLoggedIn();
		}
		if (req.path.equals("/user/main_list")) {
			return mainList(req);
		}
		return newestSysMsg(req);
	}

	/**
	 * The users of the other sex (any sex while the caller's is unknown) with a filled-in profile,
	 * the newest registered first; page (from 1) of PAGE_SIZE. VIP users of the page go under
	 * "vip", the others under "reg". An empty first page is result 102.
	 */
	private Map<String, Object> mainList(LaServer.Request req) {
		final LaServer.User me = req.user;
		int page;
		try {
			page = Integer.parseInt(req.data("page"));
		} catch (NumberFormatException e) {
			page = 1;
		}
		if (page < 1) {
			return LaServer.reply(1, "页码错误");
		}
		String mySex = me.get("sex");
		List<LaServer.User> candidates = new ArrayList<LaServer.User>();
		for (LaServer.User u : server.users.values()) {
			String sex = u.get("sex");
			if (u == me || sex.length() == 0 || u.get("nickname").length() == 0) {
				continue;
			}
			if (mySex.length() > 0 && sex.equals(mySex)) {
				continue;
			}
			candidates.add(u);
		}
		Collections.sort(candidates, new Comparator<LaServer.User>() {
			@Override
			public int compare(LaServer.User a, LaServer.User b) {
				return Long.compare(Long.parseLong(b.uid), Long.parseLong(a.uid));
			}
		});
		int from = (page - 1) * PAGE_SIZE;
		if (from >= candidates.size() && page == 1) {
			return LaServer.reply(102, "暂时没有可以推荐的异性，过会儿再来看看吧");
		}
		List<Object> reg = new ArrayList<Object>();
		List<Object> vip = new ArrayList<Object>();
		for (int i = from; i < Math.min(from + PAGE_SIZE, candidates.size()); i++) {
			LaServer.User u = candidates.get(i);
			Map<String, Object> info = server.userInfo(u);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (String key : new String[] { "uid", "bid", "nickname", "age", "sex", "picurl", "viplevel", "haspic" }) {
				row.put(key, info.get(key));
			}
			row.put("vstatus", info.get("videostatus"));
			(vipLevel(u) > 0 ? vip : reg).add(row);
		}
		Map<String, Object> r = LaServer.reply(0, "");
		r.put("page", page);
		r.put("reg", reg);
		r.put("rec", new ArrayList<Object>());
		r.put("vip", vip);
		r.put("login", new ArrayList<Object>());
		r.put("adv", new ArrayList<Object>());
		return r;
	}

	private static int vipLevel(LaServer.User u) {
		return AccountApi.vipLevel(u);
	}

	/**
	 * Result 3 while the caller has no head picture (the app then asks for one); otherwise the
	 * notices with an id above lastid, flag being the newest notice id.
	 */
	private Map<String, Object> newestSysMsg(LaServer.Request req) {
		if (req.user.get("picurl").length() == 0) {
			return LaServer.reply(3, "还没有上传头像");
		}
		long lastId;
		try {
			lastId = Long.parseLong(req.data("lastid"));
		} catch (NumberFormatException e) {
			lastId = 0;
		}
		List<Object> data = new ArrayList<Object>();
		long flag = 0;
		for (Object o : notices()) {
			@SuppressWarnings("unchecked")
			Map<String, Object> notice = (Map<String, Object>) o;
			long id = ((Number) notice.get("id")).longValue();
			flag = Math.max(flag, id);
			if (id > lastId) {
				data.add(notice);
			}
		}
		Map<String, Object> r = LaServer.reply(0, "");
		r.put("flag", flag);
		r.put("data", data);
		return r;
	}

	@SuppressWarnings("unchecked")
	private List<Object> notices() {
		if (notices == null) {
			try {
				InputStream in = MainApi.class.getResourceAsStream("sysmsg.json");
				byte[] bytes;
				if (in != null) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					in.close();
					bytes = out.toByteArray();
				} else {
					bytes = java.nio.file.Files.readAllBytes(
							new java.io.File(System.getProperty("la.server.data", "stubs/server"), "sysmsg.json").toPath());
				}
				Map<String, Object> file = (Map<String, Object>) Json.parse(new String(bytes, StandardCharsets.UTF_8));
				notices = (List<Object>) file.get("notices");
			} catch (IOException e) {
				throw new IllegalStateException("cannot read server data sysmsg.json", e);
			}
		}
		return notices;
	}
}
