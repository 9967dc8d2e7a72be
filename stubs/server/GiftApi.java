/*
 * Stand-in server replacement (stubs/server), gift part: the catalogue (gifts.json beside this
 * file, handed out in the /config/app data), each user's gift cabinet and the gifts sent and
 * received. Paths: /gift/send, /gift/cabinet, /gift/sent, /gift/received. Gifts are paid with the
 * sender's coins (LaServer.spendCoins) or taken from the sender's cabinet; nothing here grants
 * coins.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class GiftApi implements LaServer.Area {

	/** The config keys the app reads the two gift lists from */
	private static final String[] LISTS = { "la_base_gift_male", "la_base_gift_female" };

	private static Map<String, Object> catalogue;

	private final LaServer server;
	/** gift id → URL of its picture on this server, made on first use */
	private final Map<Integer, String> pictures = new LinkedHashMap<Integer, String>();
	/** uid → gift id → count held in the cabinet */
	private final Map<String, Map<Integer, Integer>> cabinets = new LinkedHashMap<String, Map<Integer, Integer>>();
	/** every gift given, oldest first */
	private final List<Given> given = new ArrayList<Given>();

	private static final class Given {
		String from;
		String to;
		int giftId;
		int coins;
	}

	GiftApi(LaServer server) {
		this.server = server;
	}

	@Override
	public void register(Map<String, LaServer.Area> routes) {
		for (String path : new String[] { "/gift/send", "/gift/cabinet", "/gift/sent", "/gift/received" }) {
			routes.put(path, this);
		}
	}

	@Override
	public Map<String, Object> handle(LaServer.Request req) {
		if (req.user == null) {
			return server.notLoggedIn();
		}
		switch (req.path) {
		case "/gift/send": return send(req);
		case "/gift/cabinet": return cabinet(req.user);
		case "/gift/sent": return list(req, req.user.uid, true);
		default: return list(req, req.data("touid").length() > 0 ? req.data("touid") : req.user.uid, false);
		}
	}

	// ------------------------------------------------------------------ catalogue

	@SuppressWarnings("unchecked")
	private static synchronized Map<String, Object> catalogue() {
		if (catalogue == null) {
			catalogue = LaServer.load("gifts.json");
		}
		return catalogue;
	}

	/** The catalogue entry of a gift, or null */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> gift(int id) {
		for (String list : LISTS) {
			for (Object o : (List<Object>) catalogue().get(list)) {
				Map<String, Object> gift = (Map<String, Object>) o;
				if (((Number) gift.get("id")).intValue() == id) {
					return gift;
				}
			}
		}
		return null;
	}

	/** A gift's price in coins, or -1 when there is no such gift */
	static int priceOf(String giftId) {
		try {
			Map<String, Object> gift = gift(Integer.parseInt(giftId.trim()));
			return gift == null ? -1 : ((Number) gift.get("price")).intValue();
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The catalogue's flag, part of the /config/app flag */
	static String catalogueFlag() {
		return String.valueOf(catalogue().get("flag"));
	}

	/** Puts the two gift lists into data, the /config/app data that server hands out */
	@SuppressWarnings("unchecked")
	static void addCatalogue(LaServer server, Map<String, Object> data) {
		GiftApi area = area(server);
		for (String list : LISTS) {
			List<Object> items = new ArrayList<Object>();
			for (Object o : (List<Object>) catalogue().get(list)) {
				Map<String, Object> gift = (Map<String, Object>) o;
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("id", gift.get("id"));
				item.put("name", gift.get("name"));
				item.put("url", area == null ? "" : area.picture(((Number) gift.get("id")).intValue()));
				item.put("price", gift.get("price"));
				items.add(item);
			}
			data.put(list, items);
		}
	}

	/** The URL of a gift's picture: a disc in the gift's colour, stored on first use */
	private String picture(int id) {
		String url = pictures.get(id);
		if (url == null) {
			url = server.storeFile(disc(Integer.parseInt(String.valueOf(gift(id).get("colour")), 16)), ".png");
			pictures.put(id, url);
		}
		return url;
	}

	/** A 64×64 PNG of a disc in colour rgb on a transparent ground */
	private static byte[] disc(int rgb) {
		int size = 64;
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			rows.write(0); // filter: none
			for (int x = 0; x < size; x++) {
				double dx = x - 31.5, dy = y - 31.5;
				boolean inside = dx * dx + dy * dy <= 28 * 28;
				rows.write(rgb >> 16 & 0xff);
				rows.write(rgb >> 8 & 0xff);
				rows.write(rgb & 0xff);
				rows.write(inside ? 0xff : 0);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(rows.toByteArray());
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			idat.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		ByteBuffer header = ByteBuffer.allocate(13).putInt(size).putInt(size);
		header.put((byte) 8).put((byte) 6).put((byte) 0).put((byte) 0).put((byte) 0); // 8-bit RGBA
		chunk(png, "IHDR", header.array());
		chunk(png, "IDAT", idat.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		png.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
		png.write(typeBytes, 0, 4);
		png.write(data, 0, data.length);
		png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
	}

	// ------------------------------------------------------------------ cabinet

	private static GiftApi area(LaServer server) {
		return server.area(GiftApi.class);
	}

	/**
	 * Puts count of a gift into user's cabinet, for a gift paid for and not handed over (see
	 * giveBack); called with the server's lock held
	 */
	static void addToCabinet(LaServer server, LaServer.User user, int giftId, int count) {
		Map<Integer, Integer> cabinet = area(server).cabinets.get(user.uid);
		if (cabinet == null) {
			cabinet = new LinkedHashMap<Integer, Integer>();
			area(server).cabinets.put(user.uid, cabinet);
		}
		Integer held = cabinet.get(giftId);
		cabinet.put(giftId, (held == null ? 0 : held) + count);
	}

	/**
	 * Records a gift handed over outside /gift/send (e.g. with a dating application), so that it
	 * shows in the sent and received lists; called with the server's lock held
	 */
	static void recordGift(LaServer server, LaServer.User from, LaServer.User to, int giftId, int coins) {
		Given g = new Given();
		g.from = from.uid;
		g.to = to.uid;
		g.giftId = giftId;
		g.coins = coins;
		area(server).given.add(g);
	}

	/**
	 * A gift that from gave to with a dating application that was turned down: to no longer holds
	 * it, and it goes to from's cabinet; called with the server's lock held
	 */
	static void giveBack(LaServer server, LaServer.User from, LaServer.User to, int giftId) {
		List<Given> given = area(server).given;
		for (int i = given.size() - 1; i >= 0; i--) {
			Given g = given.get(i);
			if (g.from.equals(from.uid) && g.to.equals(to.uid) && g.giftId == giftId) {
				given.remove(i);
				break;
			}
		}
		addToCabinet(server, from, giftId, 1);
	}

	/** A gift as the lists name it (giftid, giftname, gifturl), or null when giftId is none */
	static Map<String, Object> entry(LaServer server, String giftId) {
		if (priceOf(giftId) < 0) {
			return null;
		}
		int id = Integer.parseInt(giftId.trim());
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("giftid", id);
		entry.put("giftname", gift(id).get("name"));
		entry.put("gifturl", area(server).picture(id));
		return entry;
	}

	/** Takes one of a gift from user's cabinet; false when there is none */
	static boolean takeFromCabinet(LaServer server, LaServer.User user, int giftId) {
		Map<Integer, Integer> cabinet = area(server).cabinets.get(user.uid);
		Integer held = cabinet == null ? null : cabinet.get(giftId);
		if (held == null || held <= 0) {
			return false;
		}
		if (held == 1) {
			cabinet.remove(giftId);
		} else {
			cabinet.put(giftId, held - 1);
		}
		return true;
	}

	/** Test access only: puts gifts into a user's cabinet, as a gift bought and not handed over */
	public static void stockCabinet(LaServer server, String uid, int giftId, int count) {
		synchronized (server) {
			addToCabinet(server, server.users.get(uid), giftId, count);
		}
	}

	/** Test access only: how many of a gift are in a user's cabinet */
	public static int cabinetCount(LaServer server, String uid, int giftId) {
		synchronized (server) {
			Map<Integer, Integer> cabinet = area(server).cabinets.get(uid);
			Integer held = cabinet == null ? null : cabinet.get(giftId);
			return held == null ? 0 : held;
		}
	}

	private Map<String, Object> cabinet(LaServer.User user) {
		List<Object> rows = new ArrayList<Object>();
		Map<Integer, Integer> cabinet = cabinets.get(user.uid);
		if (cabinet != null) {
			for (Map.Entry<Integer, Integer> e : cabinet.entrySet()) {
				Map<String, Object> gift = gift(e.getKey());
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("giftid", e.getKey());
				row.put("giftname", gift.get("name"));
				row.put("gifturl", picture(e.getKey()));
				row.put("costcoin", gift.get("price"));
				row.put("count", e.getValue());
				rows.add(row);
			}
		}
		Map<String, Object> r = LaServer.reply(0, "");
		r.put("data", rows);
		return r;
	}

	// ------------------------------------------------------------------ sending

	/** sendtype 1 buys the gift with coins, 2 hands over one from the sender's cabinet */
	private Map<String, Object> send(LaServer.Request req) {
		LaServer.User to = server.users.get(req.data("touid"));
		if (to == null) {
			return LaServer.reply(2, "该用户不存在");
		}
		if (to == req.user) {
			return LaServer.reply(1, "不能给自己送礼物");
		}
		int price = priceOf(req.data("giftid"));
		if (price < 0) {
			return LaServer.reply(1, "该礼物不存在");
		}
		int giftId = Integer.parseInt(req.data("giftid"));
		if ("2".equals(req.data("sendtype"))) {
			if (!takeFromCabinet(server, req.user, giftId)) {
				return LaServer.reply(1, "礼物柜中没有这件礼物");
			}
		} else if (!LaServer.spendCoins(req.user, price)) {
			Map<String, Object> r = LaServer.reply(13, "欧币不足");
			r.put("data", balance(req.user));
			return r;
		}
		recordGift(server, req.user, to, giftId, price);
		// the receiver's IM client gets it as a gift letter (messageInfo type "1")
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("type", "1");
		info.put("contenttype", "0");
		info.put("url", picture(giftId));
		info.put("name", gift(giftId).get("name"));
		info.put("price", String.valueOf(price));
		server.queueIm(to.uid, MsgApi.payload(server, req.user, to.uid, MsgApi.LETTER, "", info));
		Map<String, Object> r = LaServer.reply(0, "已送给" + to.get("nickname") + "一个" + gift(giftId).get("name"));
		r.put("data", balance(req.user));
		return r;
	}

	private static Map<String, Object> balance(LaServer.User user) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("balance", LaServer.coins(user));
		return data;
	}

	// ------------------------------------------------------------------ sent and received lists

	/**
	 * The gifts user received, one entry per gift with its number, newest first, in the shape of
	 * the "giftlist" of a profile: giftid, giftname, gifturl, number, costcoin
	 */
	static List<Map<String, Object>> giftList(LaServer server, LaServer.User user) {
		GiftApi area = area(server);
		Map<Integer, Map<String, Object>> groups = new LinkedHashMap<Integer, Map<String, Object>>();
		for (int i = area.given.size() - 1; i >= 0; i--) {
			Given g = area.given.get(i);
			if (!g.to.equals(user.uid)) {
				continue;
			}
			Map<String, Object> entry = groups.get(g.giftId);
			if (entry == null) {
				entry = new LinkedHashMap<String, Object>();
				entry.put("giftid", g.giftId);
				entry.put("giftname", gift(g.giftId).get("name"));
				entry.put("gifturl", area.picture(g.giftId));
				entry.put("number", 0);
				entry.put("costcoin", g.coins);
				groups.put(g.giftId, entry);
			}
			entry.put("number", (Integer) entry.get("number") + 1);
		}
		return new ArrayList<Map<String, Object>>(groups.values());
	}

	/**
	 * The gifts uid sent (sent) or received, newest first; group "1" gives one row per gift with
	 * its number, otherwise one row per gift given with the other user's card. page counts from 1;
	 * a pagesize below 1 gives all rows.
	 */
	private Map<String, Object> list(LaServer.Request req, String uid, boolean sent) {
		if (server.users.get(uid) == null) {
			return LaServer.reply(2, "该用户不存在");
		}
		List<Given> mine = new ArrayList<Given>();
		for (Given g : given) {
			if (uid.equals(sent ? g.from : g.to)) {
				mine.add(g);
			}
		}
		Collections.reverse(mine);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if ("1".equals(req.data("group"))) {
			Map<Integer, Map<String, Object>> groups = new LinkedHashMap<Integer, Map<String, Object>>();
			for (Given g : mine) {
				Map<String, Object> row = groups.get(g.giftId);
				if (row == null) {
					row = giftRow(g);
					row.put("number", 0);
					groups.put(g.giftId, row);
					rows.add(row);
				}
				row.put("number", (Integer) row.get("number") + 1);
			}
		} else {
			for (Given g : mine) {
				LaServer.User other = server.users.get(sent ? g.to : g.from);
				Map<String, Object> row = giftRow(g);
				row.put("uid", other.uid);
				row.put("nickname", other.get("nickname"));
				row.put("age", server.userInfo(other).get("age"));
				row.put("sex", server.userInfo(other).get("sex"));
				row.put("picurl", other.get("picurl"));
				row.put("province", other.get("province"));
				row.put("addbeans", g.coins);
				row.put("message", "");
				rows.add(row);
			}
		}
		int page = Math.max(1, number(req.data("page"), 1));
		int size = number(req.data("pagesize"), 20);
		List<Map<String, Object>> shown = rows;
		if (size > 0) {
			int from = Math.min(rows.size(), (page - 1) * size);
			shown = rows.subList(from, Math.min(rows.size(), from + size));
		}
		Map<String, Object> r = LaServer.reply(0, "");
		r.put("pageid", page);
		r.put("data", new ArrayList<Object>(shown));
		return r;
	}

	private Map<String, Object> giftRow(Given g) {
		Map<String, Object> gift = gift(g.giftId);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("giftid", g.giftId);
		row.put("giftname", gift.get("name"));
		row.put("gifturl", picture(g.giftId));
		row.put("giftcoin", g.coins);
		return row;
	}

	private static int number(String value, int otherwise) {
		try {
			return value.length() == 0 ? otherwise : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
