/*
 * Part of the stand-in server replacement (stubs/server) for the app's backend, which can't be
 * had: trends (the messages tab's trend list). Users publish trends (/feed/publish), read them
 * newest first in pages bounded by a time cursor (/feed/list) and like or unlike them
 * (/feed/laud, /feed/unlaud); each trend keeps who liked it.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class FeedApi implements LaServer.Area {
	/** Largest page a list request gets */
	static final int MAX_PAGE_SIZE = 50;

	private final LaServer server;
	/** Oldest first */
	private final List<Feed> feeds = new ArrayList<Feed>();
	private int nextId = 1;
	private long lastTime;

	private static final class Feed {
		int id;
		LaServer.User user;
		/** Publishing time in milliseconds; unique, it is the paging cursor */
		long time;
		String content;
		String location;
		String longitude;
		String latitude;
		final List<String> pics = new ArrayList<String>();
		final Set<String> likers = new LinkedHashSet<String>();
	}

	FeedApi(LaServer server) {
		this.server = server;
	}

	@Override
	public void register(Map<String, LaServer.Area> routes) {
		routes.put("/feed/list", this);
		routes.put("/feed/publish", this);
		routes.put("/feed/laud", this);
		routes.put("/feed/unlaud", this);
	}

	@Override
	public Map<String, Object> handle(LaServer.Request req) {
		if (req.user == null) {
			return server.notLoggedIn();
		}
		switch (req.path) {
		case "/feed/list":
			return list(req);
		case "/feed/publish":
			return publish(req);
		default:
			return laud(req, req.path.equals("/feed/laud"));
		}
	}

	/** A trend needs a text or at least one picture */
	private Map<String, Object> publish(LaServer.Request req) {
		Feed feed = new Feed();
		for (String pic : req.data("pics").split(",")) {
			if (pic.trim().length() > 0) {
				feed.pics.add(pic.trim());
			}
		}
		feed.content = req.data("content");
		if (feed.content.length() == 0 && feed.pics.isEmpty()) {
			return LaServer.reply(1, "动态内容不能为空");
		}
		feed.id = nextId++;
		feed.user = req.user;
		feed.time = Math.max(System.currentTimeMillis(), lastTime + 1);
		lastTime = feed.time;
		feed.location = req.data("location");
		feed.longitude = req.data("longitude");
		feed.latitude = req.data("latitude");
		feeds.add(feed);
		Map<String, Object> r = LaServer.reply(0, "发布成功");
		r.put("feedid", feed.id);
		return r;
	}

	/**
	 * dir 1: the trends newer than time ("" = from the newest), dir 2: those older than time;
	 * either way newest first, at most pagesize of them. flag echoes dir.
	 */
	private Map<String, Object> list(LaServer.Request req) {
		int dir = "2".equals(req.data("dir")) ? 2 : 1;
		int size;
		try {
			size = Integer.parseInt(req.data("pagesize"));
		} catch (NumberFormatException e) {
			size = 10;
		}
		if (size < 1 || size > MAX_PAGE_SIZE) {
			return LaServer.reply(1, "每页条数错误");
		}
		long cursor = -1;
		if (req.data("time").length() > 0) {
			try {
				cursor = Long.parseLong(req.data("time"));
			} catch (NumberFormatException e) {
				return LaServer.reply(1, "时间参数错误");
			}
		}
		if (dir == 2 && cursor < 0) {
			return LaServer.reply(1, "缺少时间参数");
		}
		List<Object> data = new ArrayList<Object>();
		if (dir == 1) {
			// the newest size of those after the cursor
			for (int i = feeds.size() - 1; i >= 0 && data.size() < size; i--) {
				Feed f = feeds.get(i);
				if (f.time > cursor) {
					data.add(row(f, req.user));
				}
			}
		} else {
			for (int i = feeds.size() - 1; i >= 0 && data.size() < size; i--) {
				Feed f = feeds.get(i);
				if (f.time < cursor) {
					data.add(row(f, req.user));
				}
			}
		}
		Map<String, Object> r = LaServer.reply(0, "");
		r.put("flag", dir);
		r.put("data", data);
		return r;
	}

	private Map<String, Object> row(Feed f, LaServer.User viewer) {
		Map<String, Object> info = server.userInfo(f.user);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("feedid", f.id);
		row.put("type", f.pics.isEmpty() ? "0" : "2");
		row.put("time", String.valueOf(f.time));
		row.put("stime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(f.time)));
		row.put("uid", f.user.uid);
		row.put("nickname", info.get("nickname"));
		row.put("sex", info.get("sex"));
		row.put("age", info.get("age"));
		row.put("picurl", info.get("picurl"));
		row.put("location", f.location);
		row.put("longitude", f.longitude);
		row.put("latitude", f.latitude);
		row.put("laud", f.likers.size());
		row.put("islaud", f.likers.contains(viewer.uid) ? 1 : 0);
		row.put("title", "");
		row.put("content", f.content);
		List<Object> pics = new ArrayList<Object>();
		for (String url : f.pics) {
			Map<String, Object> pic = new LinkedHashMap<String, Object>();
			pic.put("type", "0");
			pic.put("url", url);
			pics.add(pic);
		}
		row.put("piclist", pics);
		row.put("audiolist", new ArrayList<Object>());
		row.put("videolist", new ArrayList<Object>());
		return row;
	}

	/** Liking twice or unliking what one hasn't liked changes nothing and is refused */
	private Map<String, Object> laud(LaServer.Request req, boolean like) {
		Feed feed = null;
		for (Feed f : feeds) {
			if (String.valueOf(f.id).equals(req.data("feedid"))) {
				feed = f;
			}
		}
		if (feed == null) {
			return LaServer.reply(1, "该动态不存在");
		}
		if (like ? !feed.likers.add(req.user.uid) : !feed.likers.remove(req.user.uid)) {
			return LaServer.reply(2, like ? "已经赞过了" : "还没有赞过");
		}
		Map<String, Object> r = LaServer.reply(0, "");
		r.put("laud", feed.likers.size());
		return r;
	}
}
