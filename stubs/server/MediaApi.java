/*
 * Stand-in server replacement (stubs/server), media part: attachments a user uploads (pictures,
 * voice and video for trends, datings, chat and the authentications), identity, car and video
 * authentication with their review states, and the face comparison.
 * Paths: /msg/attach, /user/auth/idcard, /user/auth/car, /user/auth/video, /face/compare.
 * Attachments are kept with LaServer.storeFile and served under /pic/. The authentication states
 * live in the user's profile, so /user/info and the others' profile carry them:
 *   realnameauth, carcertifystatus, videostatus: -1 nothing sent, 0 in review, 1 passed, 2 refused;
 *   frontpic/backpic (ID card), carbrand (brand in review), carcertify (brand passed), carpic,
 *   dirvingpermitpic; newvideourl/newposterurl/newduration (video in review),
 *   videourl/posterurl/duration (video passed).
 * Nobody here reviews on their own: review(..) is the reviewer's hand (tests call it).
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class MediaApi implements LaServer.Area {

	/** media codes of /msg/attach */
	private static final String MEDIA_IMAGE = "1";
	private static final String MEDIA_VOICE = "2";
	private static final String MEDIA_VIDEO = "3";

	private final LaServer server;
	/** URL of each attachment → who uploaded it and what it is */
	private final Map<String, Attachment> attachments = new HashMap<String, Attachment>();

	private static final class Attachment {
		String uid;
		String media;
	}

	MediaApi(LaServer server) {
		this.server = server;
	}

	@Override
	public void register(Map<String, LaServer.Area> routes) {
		for (String path : new String[] { "/msg/attach", "/user/auth/idcard", "/user/auth/car", "/user/auth/video",
				"/face/compare" }) {
			routes.put(path, this);
		}
	}

	@Override
	public Map<String, Object> handle(LaServer.Request req) {
		if (req.user == null) {
			return server.notLoggedIn();
		}
		switch (req.path) {
		case "/msg/attach": return attach(req);
		case "/user/auth/idcard": return idCard(req);
		case "/user/auth/car": return car(req);
		case "/user/auth/video": return video(req);
		default: return faceCompare(req);
		}
	}

	// ------------------------------------------------------------------ attachments

	private Map<String, Object> attach(LaServer.Request req) {
		String media = req.data("media");
		if (!media.equals(MEDIA_IMAGE) && !media.equals(MEDIA_VOICE) && !media.equals(MEDIA_VIDEO)) {
			return LaServer.reply(1, "不支持的附件类型");
		}
		if (req.image == null || req.image.length == 0) {
			return LaServer.reply(1, "没有收到附件");
		}
		int maxKb = number(req.data("maxsize"));
		if (maxKb > 0 && req.image.length > maxKb * 1024L) {
			return LaServer.reply(5, "附件不能超过" + maxKb + "K");
		}
		String fileName = req.data("filename").toLowerCase();
		String suffix = fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.')) : "";
		if (media.equals(MEDIA_IMAGE) && !suffix.matches("\\.(png|jpg|jpeg)")) {
			return LaServer.reply(1, "只支持png或jpg格式的图片");
		}
		if (!suffix.matches("\\.[a-z0-9]{1,5}")) {
			suffix = media.equals(MEDIA_VIDEO) ? ".mp4" : media.equals(MEDIA_VOICE) ? ".amr" : ".jpg";
		}
		String url = server.storeFile(req.image, suffix);
		Attachment a = new Attachment();
		a.uid = req.user.uid;
		a.media = media;
		attachments.put(url, a);
		Map<String, Object> r = LaServer.reply(0, "");
		r.put("atturi", url);
		r.put("msgid", req.data("msgid"));
		r.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return r;
	}

	/** True when url is an attachment of the given kind that this user uploaded */
	private boolean own(LaServer.User user, String url, String media) {
		Attachment a = attachments.get(url);
		return a != null && a.uid.equals(user.uid) && a.media.equals(media);
	}

	// ------------------------------------------------------------------ authentications

	private Map<String, Object> idCard(LaServer.Request req) {
		LaServer.User u = req.user;
		if (!own(u, req.data("frontpic"), MEDIA_IMAGE)) {
			return LaServer.reply(1, "请上传身份证正面照片");
		}
		if (!own(u, req.data("backpic"), MEDIA_IMAGE)) {
			return LaServer.reply(1, "请上传身份证背面照片");
		}
		String state = u.get("realnameauth");
		if (state.equals("0")) {
			return LaServer.reply(3, "您的身份证认证正在审核中");
		}
		if (state.equals("1")) {
			return LaServer.reply(4, "您已通过身份证认证");
		}
		u.profile.put("realnameauth", "0");
		u.profile.put("frontpic", req.data("frontpic"));
		u.profile.put("backpic", req.data("backpic"));
		Map<String, Object> r = LaServer.reply(0, "认证资料已提交，请等待审核");
		r.put("count", String.valueOf(sentOrPassed("realnameauth")));
		return r;
	}

	private Map<String, Object> car(LaServer.Request req) {
		LaServer.User u = req.user;
		if (!own(u, req.data("carpic"), MEDIA_IMAGE)) {
			return LaServer.reply(1, "请上传汽车照片");
		}
		if (!own(u, req.data("drivingpic"), MEDIA_IMAGE)) {
			return LaServer.reply(1, "请上传行驶证照片");
		}
		String brand = req.data("carbrand");
		if (brand.length() == 0) {
			return LaServer.reply(1, "汽车品牌不能为空哦");
		}
		if (u.get("carcertifystatus").equals("0")) {
			return LaServer.reply(3, "您的车辆认证正在审核中");
		}
		u.profile.put("carcertifystatus", "0");
		u.profile.put("carbrand", brand);
		u.profile.put("carpic", req.data("carpic"));
		u.profile.put("dirvingpermitpic", req.data("drivingpic"));
		Map<String, Object> r = LaServer.reply(0, "认证资料已提交，请等待审核");
		r.put("count", String.valueOf(sentOrPassed("carcertifystatus")));
		return r;
	}

	private Map<String, Object> video(LaServer.Request req) {
		LaServer.User u = req.user;
		if (!own(u, req.data("videourl"), MEDIA_VIDEO)) {
			return LaServer.reply(1, "请先上传认证视频");
		}
		if (!own(u, req.data("posterurl"), MEDIA_IMAGE)) {
			return LaServer.reply(1, "请先上传视频封面");
		}
		int duration = number(req.data("duration"));
		if (duration <= 0) {
			return LaServer.reply(1, "视频时长不正确");
		}
		u.profile.put("videostatus", "0");
		u.profile.put("newvideourl", req.data("videourl"));
		u.profile.put("newposterurl", req.data("posterurl"));
		u.profile.put("newduration", String.valueOf(duration));
		return LaServer.reply(0, "视频已提交，请等待审核");
	}

	/** Users whose authentication under key has been sent or passed */
	private int sentOrPassed(String key) {
		int count = 0;
		for (LaServer.User u : server.users.values()) {
			if (u.get(key).equals("0") || u.get(key).equals("1")) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The reviewer's decision on what uid sent in for kind ("idcard", "car" or "video"): pass moves
	 * it to the passed fields, refusal leaves what passed before. False when nothing is in review.
	 */
	public static boolean review(LaServer server, String uid, String kind, boolean pass) {
		synchronized (server) {
			LaServer.User u = server.users.get(uid);
			String key = kind.equals("idcard") ? "realnameauth" : kind.equals("car") ? "carcertifystatus" : "videostatus";
			if (u == null || !u.get(key).equals("0")) {
				return false;
			}
			u.profile.put(key, pass ? "1" : "2");
			if (pass && kind.equals("car")) {
				u.profile.put("carcertify", u.get("carbrand"));
			} else if (pass && kind.equals("video")) {
				u.profile.put("videourl", u.get("newvideourl"));
				u.profile.put("posterurl", u.get("newposterurl"));
				u.profile.put("duration", u.get("newduration"));
			}
			return true;
		}
	}

	// ------------------------------------------------------------------ face comparison

	/**
	 * How alike the two head pictures are: both are shrunk to 8×8 grey, each cell compared with
	 * the picture's mean brightness, and the share of cells that agree gives the similarity.
	 */
	private Map<String, Object> faceCompare(LaServer.Request req) {
		LaServer.User to = server.users.get(req.data("touid"));
		if (to == null) {
			return LaServer.reply(2, "对方不存在");
		}
		String fromPic = req.data("frompic").length() > 0 ? req.data("frompic") : req.user.get("picurl");
		String toPic = req.data("topic").length() > 0 ? req.data("topic") : to.get("picurl");
		long[] a = hash(fromPic);
		long[] b = hash(toPic);
		if (a == null) {
			return LaServer.reply(1, "请先上传您的头像");
		}
		if (b == null) {
			return LaServer.reply(1, "对方的头像无法识别");
		}
		int same = 64 - Long.bitCount(a[0] ^ b[0]);
		// a pair of faces always looks a bit alike: the agreeing share is spread over 50–99
		int similarity = 50 + same * 49 / 64;
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("similarity", String.valueOf(similarity));
		Map<String, Object> r = LaServer.reply(0, "");
		r.put("message", "我们的夫妻相指数是" + similarity + "%");
		r.put("data", data);
		return r;
	}

	/** The 64-bit mean hash of the picture kept under url, or null when there is none */
	private long[] hash(String url) {
		byte[] bytes = server.storedFile(url);
		if (bytes == null) {
			return null;
		}
		BufferedImage image;
		try {
			image = ImageIO.read(new ByteArrayInputStream(bytes));
		} catch (IOException e) {
			return null;
		}
		if (image == null) {
			return null;
		}
		int[] grey = new int[64];
		long sum = 0;
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 8; x++) {
				int rgb = image.getRGB(x * image.getWidth() / 8, y * image.getHeight() / 8);
				int g = (((rgb >> 16) & 0xff) * 30 + ((rgb >> 8) & 0xff) * 59 + (rgb & 0xff) * 11) / 100;
				grey[y * 8 + x] = g;
				sum += g;
			}
		}
		long mean = sum / 64;
		long bits = 0;
		for (int i = 0; i < 64; i++) {
			if (grey[i] >= mean) {
				bits |= 1L << i;
			}
		}
		return new long[] { bits };
	}

	private static int number(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
