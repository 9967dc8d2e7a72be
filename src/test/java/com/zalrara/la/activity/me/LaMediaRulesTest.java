package com.zalrara.la.activity.me;

import static com.zalrara.la.base.application.TestLaApplication.logIn;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zalrara.la.base.application.TestLaApplication;

import app.util.BizUtil;
import app.util.JsonUtils;
import json.JsonObject;

/** The server's rules under the upload and authentication jobs, as the app's calls meet them */
@RunWith(RobolectricTestRunner.class)
public class LaMediaRulesTest {

	private static int calls = 0;

	/** Runs one BizUtil call with a fresh action and returns its reply */
	private static JsonObject reply(Consumer<String> call) throws Exception {
		final String action = "com.ralnetia.test_media_" + (++calls);
		return TestLaApplication.reply(action, () -> call.accept(action));
	}

	private static String me(String phone) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("sex", "1");
		p.put("nickname", "规则");
		logIn(phone, "secret1", p);
		return server().uidOf(phone);
	}

	/** Uploads a file as the logged-in user; returns the reply */
	private static JsonObject attach(String uid, File file, String media, int maxKb) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		return reply(action -> BizUtil.getInstance().sendImMessage(app, uid, "2", "0", file.getPath(), media, file.getName(),
				action, 0, "empty", maxKb));
	}

	private static String result(JsonObject reply) {
		return JsonUtils.getString(reply, "result");
	}

	@Test
	public void authenticationsTakeOnlyTheCallersOwnUploadsAndOneReviewAtATime() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String other = me("13610000031");
		String othersPhoto = JsonUtils.getString(attach(other, PhoneGallery.photo(0xFF112233), "1", 500), "atturi");

		String uid = me("13610000032");
		String front = JsonUtils.getString(attach(uid, PhoneGallery.photo(0xFF445566), "1", 500), "atturi");
		String back = JsonUtils.getString(attach(uid, PhoneGallery.photo(0xFF778899), "1", 500), "atturi");

		JsonObject stolen = reply(a -> BizUtil.getInstance().uploadIdCard(app, othersPhoto, back, a));
		assertEquals("1", result(stolen));
		assertEquals("请上传身份证正面照片", JsonUtils.getString(stolen, "reason"));
		assertEquals("0", result(reply(a -> BizUtil.getInstance().uploadIdCard(app, front, back, a))));
		JsonObject twice = reply(a -> BizUtil.getInstance().uploadIdCard(app, front, back, a));
		assertEquals("3", result(twice));
		assertEquals("0", server().userData(uid).get("realnameauth"));

		JsonObject noBrand = reply(a -> BizUtil.getInstance().uploadCar(app, back, front, "", a));
		assertEquals("汽车品牌不能为空哦", JsonUtils.getString(noBrand, "reason"));

		// a picture is no video, and a clip needs a length
		assertEquals("请先上传认证视频",
				JsonUtils.getString(reply(a -> BizUtil.getInstance().addVideo(app, front, back, "6", a)), "reason"));
		File clip = File.createTempFile("clip", ".mp4");
		FileOutputStream out = new FileOutputStream(clip);
		out.write(new byte[2048]);
		out.close();
		String video = JsonUtils.getString(attach(uid, clip, "3", 100), "atturi");
		assertEquals("视频时长不正确",
				JsonUtils.getString(reply(a -> BizUtil.getInstance().addVideo(app, video, front, "0", a)), "reason"));
		assertTrue(!server().userData(uid).containsKey("videostatus"));
	}

	@Test
	public void attachmentsOverTheSizeCapAreRefused() throws Exception {
		String uid = me("13610000033");
		File clip = File.createTempFile("clip", ".mp4");
		FileOutputStream out = new FileOutputStream(clip);
		out.write(new byte[3 * 1024]);
		out.close();
		JsonObject big = attach(uid, clip, "3", 2);
		assertEquals("5", result(big));
		assertEquals("附件不能超过2K", JsonUtils.getString(big, "reason"));
		assertEquals("0", result(attach(uid, clip, "3", 4)));
	}

	@Test
	public void faceComparisonRatesTwoPicturesFromTheirLooks() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String other = me("13610000034");
		File face = PhoneGallery.photo(0xFF8866AA);
		String his = JsonUtils.getString(attach(other, face, "1", 500), "atturi");
		String uid = me("13610000035");
		String mine = JsonUtils.getString(attach(uid, face, "1", 500), "atturi");

		JsonObject same = reply(a -> BizUtil.getInstance().requestFaceCompare(app, uid, "1", mine, other, "2", his, a));
		assertEquals("0", result(same));
		assertEquals("99", JsonUtils.getString(JsonUtils.getJsonObject(same, "data"), "similarity"));
		JsonObject nobody = reply(a -> BizUtil.getInstance().requestFaceCompare(app, uid, "1", mine, "999999", "2", his, a));
		assertEquals("2", result(nobody));
	}
}
