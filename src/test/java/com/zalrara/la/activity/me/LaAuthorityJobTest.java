package com.zalrara.la.activity.me;

import static com.zalrara.la.activity.me.PhoneGallery.pickWith;
import static com.zalrara.la.base.application.TestLaApplication.logIn;
import static com.zalrara.la.base.application.TestLaApplication.next;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.tap;
import static com.zalrara.la.base.application.TestLaApplication.tapTab;
import static com.zalrara.la.base.application.TestLaApplication.text;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.ralnetia.R;
import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.base.dataprovider.AppConstants;

import server.MediaApi;

@RunWith(RobolectricTestRunner.class)
public class LaAuthorityJobTest {

	private static Map<String, String> profile(String nickname) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("sex", "1");
		p.put("nickname", nickname);
		p.put("strbirthday", "1990-05-01");
		return p;
	}

	/** Logs in and shows the main screen's me tab */
	static LaMainActivity meTab(String phone, String nickname) throws InterruptedException {
		Intent intent = logIn(phone, "secret1", profile(nickname));
		LaMainActivity main = Robolectric.buildActivity(LaMainActivity.class, intent).setup().get();
		tapTab(main, 3);
		// the main screen has synced the app configuration
		waitFor(() -> AppConstants.receiverRegistered);
		return main;
	}

	@Test
	public void identityPhotosGoToReviewAndTheResultShowsTheCount() throws Exception {
		LaMainActivity main = meTab("13610000001", "证明");
		tap(main.findViewById(R.id.la_rl_idcard_me));
		final LaIdentityAuthorityActivity page = next(main, LaIdentityAuthorityActivity.class);
		assertEquals(page.getString(R.string.la_identity_card_hint), text(page, R.id.authority_hint));
		PhoneGallery.install(page);

		pickWith(page, () -> tap(page.findViewById(R.id.rl_card_front)), PhoneGallery.photo(0xFF8899AA));
		waitFor(() -> page.findViewById(R.id.iv_card_front).getVisibility() == View.VISIBLE);
		pickWith(page, () -> tap(page.findViewById(R.id.rl_card_back)), PhoneGallery.photo(0xFF2233AA));
		waitFor(() -> page.findViewById(R.id.iv_card_back).getVisibility() == View.VISIBLE);
		tap(page.findViewById(R.id.la_upload_ensure));

		LaAuthorityResultActivity result = next(page, LaAuthorityResultActivity.class);
		Map<String, String> held = server().userData(server().uidOf("13610000001"));
		assertEquals("0", held.get("realnameauth"));
		assertTrue(held.get("frontpic").contains("/pic/"));
		assertTrue(held.get("backpic").contains("/pic/"));
		assertTrue(text(result, R.id.la_commit_succ_hint3).matches("已有 [1-9]\\d* 位用户完成了身份证认证"));

		// the result's link opens the main screen, whose me tab still knows the photos are in review
		tap(result.findViewById(R.id.la_commit_succ_hint4));
		LaMainActivity again = next(result, LaMainActivity.class);
		tapTab(again, 3);
		tap(again.findViewById(R.id.la_rl_idcard_me));
		LaIdentityAuthorityActivity reopened = next(again, LaIdentityAuthorityActivity.class);
		assertEquals(reopened.getString(R.string.la_authority_status0), text(reopened, R.id.authority_hint));
	}

	@Test
	public void carBrandAndPhotosGoToReview() throws Exception {
		LaMainActivity main = meTab("13610000002", "有车");
		tap(main.findViewById(R.id.la_rl_car_me));
		LaSelectBrandActivity brands = next(main, LaSelectBrandActivity.class);
		GridView grid = (GridView) brands.findViewById(R.id.la_gv_car_brand);
		assertEquals(6, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);

		final LaCarAuthorityActivity page = next(brands, LaCarAuthorityActivity.class);
		String brand = text(page, R.id.la_tv_car_brand);
		PhoneGallery.install(page);
		pickWith(page, () -> tap(page.findViewById(R.id.rl_car_img)), PhoneGallery.photo(0xFF336699));
		waitFor(() -> page.findViewById(R.id.la_tv_car_img_hint).getVisibility() == View.GONE);
		pickWith(page, () -> tap(page.findViewById(R.id.rl_drive_licence)), PhoneGallery.photo(0xFF996633));
		waitFor(() -> page.findViewById(R.id.la_tv_drive_licence_hint).getVisibility() == View.GONE);
		tap(page.findViewById(R.id.la_upload_ensure));

		LaAuthorityResultActivity result = next(page, LaAuthorityResultActivity.class);
		assertTrue(text(result, R.id.la_commit_succ_hint3).matches("已有 [1-9]\\d* 位用户完成了汽车认证"));
		Map<String, String> held = server().userData(server().uidOf("13610000002"));
		assertEquals("0", held.get("carcertifystatus"));
		assertEquals(brand, held.get("carbrand"));
		assertTrue(held.get("carpic").contains("/pic/"));
		assertTrue(held.get("dirvingpermitpic").contains("/pic/"));
	}

	@Test
	public void missingPhotosAreRefusedBeforeAnyRequest() throws Exception {
		LaMainActivity main = meTab("13610000003", "缺照");
		tap(main.findViewById(R.id.la_rl_idcard_me));
		final LaIdentityAuthorityActivity idPage = next(main, LaIdentityAuthorityActivity.class);
		tap(idPage.findViewById(R.id.la_upload_ensure));
		assertEquals("请上传身份证正面照片", ShadowToast.getTextOfLatestToast());
		PhoneGallery.install(idPage);
		pickWith(idPage, () -> tap(idPage.findViewById(R.id.rl_card_front)), PhoneGallery.photo(0xFF8899AA));
		waitFor(() -> idPage.findViewById(R.id.iv_card_front).getVisibility() == View.VISIBLE);
		tap(idPage.findViewById(R.id.la_upload_ensure));
		assertEquals("请上传身份证背面照片", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(idPage).getNextStartedActivity());

		Intent toCar = new Intent(main, LaCarAuthorityActivity.class).putExtra("brand", "大众");
		final LaCarAuthorityActivity carPage = Robolectric.buildActivity(LaCarAuthorityActivity.class, toCar).setup().get();
		tap(carPage.findViewById(R.id.la_upload_ensure));
		assertEquals("请上传汽车照片", ShadowToast.getTextOfLatestToast());
		PhoneGallery.install(carPage);
		pickWith(carPage, () -> tap(carPage.findViewById(R.id.rl_car_img)), PhoneGallery.photo(0xFF336699));
		waitFor(() -> carPage.findViewById(R.id.la_tv_car_img_hint).getVisibility() == View.GONE);
		tap(carPage.findViewById(R.id.la_upload_ensure));
		assertEquals("请上传行驶证照片", ShadowToast.getTextOfLatestToast());
		assertEquals("-1", String.valueOf(server().userData(server().uidOf("13610000003")).getOrDefault("realnameauth", "-1")));
	}

	@Test
	public void reviewStatesReachTheScreensAtTheNextLogin() throws Exception {
		LaMainActivity main = meTab("13610000004", "审核");
		tap(main.findViewById(R.id.la_rl_idcard_me));
		final LaIdentityAuthorityActivity page = next(main, LaIdentityAuthorityActivity.class);
		PhoneGallery.install(page);
		pickWith(page, () -> tap(page.findViewById(R.id.rl_card_front)), PhoneGallery.photo(0xFF8899AA));
		waitFor(() -> page.findViewById(R.id.iv_card_front).getVisibility() == View.VISIBLE);
		pickWith(page, () -> tap(page.findViewById(R.id.rl_card_back)), PhoneGallery.photo(0xFF2233AA));
		waitFor(() -> page.findViewById(R.id.iv_card_back).getVisibility() == View.VISIBLE);
		tap(page.findViewById(R.id.la_upload_ensure));
		next(page, LaAuthorityResultActivity.class);

		// in review: the screen shows it and takes no second upload
		LaIdentityAuthorityActivity again = Robolectric.buildActivity(LaIdentityAuthorityActivity.class).setup().get();
		assertEquals(again.getString(R.string.la_authority_status0), text(again, R.id.authority_hint));
		tap(again.findViewById(R.id.la_upload_ensure));
		assertNull(shadowOf(again).getNextStartedActivity());

		// the reviewer passes it; the next login brings the state to the screen
		String uid = server().uidOf("13610000004");
		assertTrue(MediaApi.review(server(), uid, "idcard", true));
		assertTrue(!MediaApi.review(server(), uid, "idcard", false));
		logInAgain("13610000004");
		LaIdentityAuthorityActivity passed = Robolectric.buildActivity(LaIdentityAuthorityActivity.class).setup().get();
		assertEquals(passed.getString(R.string.la_authority_status1), text(passed, R.id.authority_hint));
	}

	/** Logs an existing user in through the login screen; returns the intent of the main screen */
	public static Intent logInAgain(String phone) {
		final com.zalrara.la.activity.login.LaLoginActivity login = Robolectric
				.buildActivity(com.zalrara.la.activity.login.LaLoginActivity.class).setup().get();
		((android.widget.EditText) login.findViewById(R.id.la_login_phonenumber)).setText(phone);
		((android.widget.EditText) login.findViewById(R.id.la_login_password)).setText("secret1");
		tap(login.findViewById(R.id.la_login_btn));
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(LaMainActivity.class.getName(), main.getComponent().getClassName());
		return main;
	}
}
