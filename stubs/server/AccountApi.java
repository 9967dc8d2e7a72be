/*
 * Part of the stand-in server replacement (stubs/server) for the app's backend, which can't be
 * had: the account paths. /account/query reports a user's coin balance and VIP state, /vip/open
 * buys VIP with coins. The VIP goods are the "vip" list of goods.json beside this file. A user's
 * VIP level and expiry are kept in the profile fields viplevel and validitytime (which /user/info
 * and the other parts read). Coins are bought with money through a billing service that isn't
 * here (its stand-in answers unpaid), so nothing here grants coins: they come only from
 * LaServer.creditCoins, which tests call.
 */
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

class AccountApi implements LaServer.Area {

	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private final LaServer server;
	private Map<String, Object> goods;

	AccountApi(LaServer server) {
		this.server = server;
	}

	@Override
	public void register(Map<String, LaServer.Area> routes) {
		routes.put("/account/query", this);
		routes.put("/vip/open", this);
	}

	@Override
	public Map<String, Object> handle(LaServer.Request req) {
		if (req.user == null) {
			return server.notLoggedIn();
		}
		return req.path.equals("/vip/open") ? openVip(req) : query(req);
	}

	/** fields: "vip", "coin" or both ("vip,coin"); empty means both */
	private Map<String, Object> query(LaServer.Request req) {
		String fields = req.data("fields");
		boolean all = fields.length() == 0;
		Map<String, Object> r = LaServer.reply(0, "");
		if (all || fields.contains("coin")) {
			r.put("coins", String.valueOf(LaServer.coins(req.user)));
		}
		if (all || fields.contains("vip")) {
			int level = vipLevel(req.user);
			r.put("viplevel", level);
			// no billing here, so no VIP renews itself
			r.put("viprenew", 0);
			r.put("vipuntil", level > 0 ? req.user.get("validitytime") : "");
		}
		return r;
	}

	/**
	 * Buys VIP with coins: orderbid names a goods_id of the VIP goods (its price in coins, level
	 * and months); without it, level (1–3) and duration (months) are bought at the configured
	 * monthly price (la_coins_pay_config.permonth) times months times level. An active VIP is
	 * lengthened from its expiry and keeps the higher level.
	 */
	private Map<String, Object> openVip(LaServer.Request req) {
		int price;
		int level;
		int months;
		String orderBid = req.data("orderbid");
		if (orderBid.length() > 0) {
			Map<String, Object> item = vipGoods(orderBid);
			if (item == null) {
				return LaServer.reply(1, "该会员商品不存在");
			}
			price = ((Number) item.get("price")).intValue();
			level = ((Number) item.get("level")).intValue();
			months = ((Number) item.get("months")).intValue();
		} else {
			level = number(req.data("level"));
			months = number(req.data("duration"));
			if (level < 1 || level > 3 || months < 1 || months > 36) {
				return LaServer.reply(1, "请选择会员等级和时长");
			}
			price = monthlyPrice() * months * level;
		}
		if (!LaServer.spendCoins(req.user, price)) {
			return LaServer.reply(13, "欧币余额不足，开通需要" + price + "欧币，您现有" + LaServer.coins(req.user)
					+ "欧币，请先购买欧币");
		}
		Calendar until = Calendar.getInstance();
		int current = vipLevel(req.user);
		if (current > 0) {
			until.setTime(expiry(req.user));
		}
		until.add(Calendar.MONTH, months);
		req.user.profile.put("viplevel", String.valueOf(Math.max(current, level)));
		req.user.profile.put("validitytime", new SimpleDateFormat(TIME_FORMAT).format(until.getTime()));
		Map<String, Object> r = LaServer.reply(0, "会员开通成功，有效期至" + req.user.get("validitytime"));
		r.put("coins", String.valueOf(LaServer.coins(req.user)));
		r.put("viplevel", vipLevel(req.user));
		r.put("vipuntil", req.user.get("validitytime"));
		return r;
	}

	/** The user's VIP level; an expired VIP is taken back here (level 0) */
	static int vipLevel(LaServer.User user) {
		int level = number(user.get("viplevel"));
		if (level > 0 && !expiry(user).after(new Date())) {
			user.profile.put("viplevel", "0");
			level = 0;
		}
		return level;
	}

	/** When the user's VIP ends; the epoch when there is none */
	private static Date expiry(LaServer.User user) {
		try {
			return new SimpleDateFormat(TIME_FORMAT).parse(user.get("validitytime"));
		} catch (ParseException e) {
			return new Date(0);
		}
	}

	private int monthlyPrice() {
		@SuppressWarnings("unchecked")
		Map<String, Object> pay = (Map<String, Object>) server.configData().get("la_coins_pay_config");
		return ((Number) pay.get("permonth")).intValue();
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> vipGoods(String goodsId) {
		if (goods == null) {
			goods = LaServer.load("goods.json");
		}
		for (Object item : (List<Object>) goods.get("vip")) {
			Map<String, Object> m = (Map<String, Object>) item;
			if (goodsId.equals(String.valueOf(m.get("goods_id")))) {
				return m;
			}
		}
		return null;
	}

	private static int number(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
