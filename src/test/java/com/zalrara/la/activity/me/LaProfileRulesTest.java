package com.zalrara.la.activity.me;

import static com.zalrara.la.base.application.TestLaApplication.dialogText;
import static com.zalrara.la.base.application.TestLaApplication.inDialog;
import static com.zalrara.la.activity.me.LaProfileJobTest.fullProfile;
import static com.zalrara.la.activity.me.LaProfileJobTest.galleryPhoto;
import static com.zalrara.la.activity.me.LaProfileJobTest.homePage;
import static com.zalrara.la.activity.me.LaProfileJobTest.mainScreen;
import static com.zalrara.la.base.application.TestLaApplication.logIn;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.tap;
import static com.zalrara.la.base.application.TestLaApplication.text;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.ralnetia.R;
import com.zalrara.la.activity.recharge.LaOpenVipByCoinActivity;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;

/** The rules the profile jobs rest on: the access gates, the unsaved-edit prompt, the image size check. */
@RunWith(RobolectricTestRunner.class)
public class LaProfileRulesTest {

	private static void acceptOffer(Activity page) throws InterruptedException {
		tap(inDialog(R.id.la_btn_left));
		assertEquals(LaOpenVipByCoinActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutVipOrCoinsContactAndCallAreRefusedAndVipIsOffered() throws Exception {
		mainScreen(logIn("13650000101", "secret1", fullProfile("1", "小刚")));
		String uid = server().uidOf("13650000101");
		Map<String, String> her = fullProfile("2", "小红");
		her.put("qq", "10086123");
		String herUid = server().addUser("13650000102", "secret2", her);

		LaOthersHomePageActivity page = homePage(herUid, "12003");
		tap(page.findViewById(R.id.la_ll_qq));
		waitFor(() -> dialogText().contains("您暂时没有玫瑰花"));
		acceptOffer(page);

		page = homePage(herUid, "12003");
		tap(page.findViewById(R.id.la_btn_callhim));
		waitFor(() -> dialogText().contains("开通会员即可和TA通话"));
		acceptOffer(page);

		// coins for a minute of calling: the price is asked first
		server().creditCoins(uid, 20);
		page = homePage(herUid, "12003");
		tap(page.findViewById(R.id.la_btn_callhim));
		waitFor(() -> dialogText().contains("通话每分钟花费10欧币"));
		assertEquals("20", server().userData(uid).get("coins"));
	}

	@Test
	public void aVipUserUnlocksHerContactWithARose() throws Exception {
		Map<String, String> me = fullProfile("1", "老王");
		me.put("viplevel", "1");
		me.put("validitytime", "2099-12-31 23:59:59");
		mainScreen(logIn("13650000111", "secret1", me));
		Map<String, String> her = fullProfile("2", "小丽");
		her.put("qq", "20480999");
		String herUid = server().addUser("13650000112", "secret2", her);

		final LaOthersHomePageActivity page = homePage(herUid, "12003");
		tap(page.findViewById(R.id.la_ll_qq));
		waitFor(() -> dialogText().contains("已用1朵玫瑰花解锁TA"));
		assertTrue(dialogText(), dialogText().contains("今天还剩19朵"));
		tap(inDialog(R.id.la_btn_left));
		waitFor(() -> text(page, R.id.la_qq).equals("20480999"));

		// unlocked once, she stays unlocked: the page opened again shows her QQ
		LaOthersHomePageActivity again = homePage(herUid, "12003");
		assertEquals("20480999", text(again, R.id.la_qq));
	}

	@Test
	public void leavingMyDetailsWithUnsavedEditsAsksAndCancelKeepsTheServersProfile() throws Exception {
		mainScreen(logIn("13650000121", "secret1", fullProfile("2", "小雨")));
		String uid = server().uidOf("13650000121");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaMyDetailsActivity.class)
				.putExtra("lauserinfo", PrefsDataProvider.getUserInfo(RuntimeEnvironment.getApplication(), false));
		LaMyDetailsActivity details = Robolectric.buildActivity(LaMyDetailsActivity.class, intent).setup().get();
		((EditText) details.findViewById(R.id.la_nickname)).setText("小雨点");
		tap(details.findViewById(R.id.btn_nav_left));
		assertEquals("离开前先保存资料吗？", ((android.widget.TextView) inDialog(R.id.message)).getText().toString());
		tap(inDialog(R.id.negativeButton));
		assertTrue(details.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(details).getResultCode());
		assertEquals("小雨", server().userData(uid).get("nickname"));
	}

	@Test
	public void aHeadPictureSmallerThanTheMinimumIsRefused() throws Exception {
		mainScreen(logIn("13650000131", "secret1", fullProfile("1", "阿文")));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaHeadEditActivity.class)
				.putExtra("flag", true).putExtra("sex", 1).putExtra("frompage", "12004");
		LaHeadEditActivity head = Robolectric.buildActivity(LaHeadEditActivity.class, intent).setup().get();
		Uri photo = galleryPhoto(head, 200, 260);
		tap(inDialog(R.id.la_pop_btn_gallery));
		Intent pick = shadowOf(head).getNextStartedActivity();
		shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals("您选择的图片太小，请选择清晰大图哦", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(head).getNextStartedActivity());
	}
}
