package com.zalrara.la.activity.me;

import static com.zalrara.la.base.application.TestLaApplication.dialogText;
import static com.zalrara.la.base.application.TestLaApplication.inDialog;
import static com.zalrara.la.base.application.TestLaApplication.logIn;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.tap;
import static com.zalrara.la.base.application.TestLaApplication.tapTab;
import static com.zalrara.la.base.application.TestLaApplication.text;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.ralnetia.R;
import com.zalrara.la.activity.gift.LaSendGiftActivityNew;
import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.activity.login.LaLoginActivity;
import com.zalrara.la.activity.loading.LaMyPhotoViewPagerActivity;
import com.zalrara.la.activity.loading.LaPhotoViewPagerActivity;
import com.zalrara.la.activity.msg.LaMessageDetailActivity;
import com.zalrara.la.activity.recharge.LaOpenVipByCoinActivity;
import com.zalrara.la.base.application.TestLaApplication;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.fragment.LaMeFragment;
import com.zalrara.la.view.widgets.WheelView;

import app.util.AppUtils;

/** The profile jobs, each from the screen a user reaches them by. */
@RunWith(RobolectricTestRunner.class)
public class LaProfileJobTest {

	static Map<String, String> profile(String sex, String nickname) {
		Map<String, String> p = TestLaApplication.profile(sex, nickname);
		p.put("height", "170");
		p.put("province", "北京");
		p.put("city", "北京");
		p.put("strbirthday", "1995-05-05");
		p.put("education", "3");
		p.put("income", "2");
		p.put("callflag", "0");
		return p;
	}

	/** The main screen a logged-in user reaches; it loads the server's configuration */
	static void mainScreen(Intent main) {
		Robolectric.buildActivity(LaMainActivity.class, main).setup();
		waitFor(() -> PrefsDataProvider.getPrefString(RuntimeEnvironment.getApplication(), "la_share_url_beans_config").length() > 0);
	}

	static LaOthersHomePageActivity homePage(String uid, String source) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaOthersHomePageActivity.class);
		intent.putExtra("toUid", uid);
		intent.putExtra("requestsource", source);
		final LaOthersHomePageActivity page = Robolectric.buildActivity(LaOthersHomePageActivity.class, intent).setup().get();
		waitFor(() -> page.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
		return page;
	}

	@Test
	public void othersHomePageShowsTheProfileTakesAHeartKeepsTheGatesAndShares() throws Exception {
		mainScreen(logIn("13650000001", "secret1", profile("1", "阿强")));
		Map<String, String> her = profile("2", "小芳");
		her.put("isay", "喜欢旅行");
		her.put("loveopinion", "2");
		String herUid = server().addUser("13650000002", "secret2", her);

		final LaOthersHomePageActivity page = homePage(herUid, "12003");
		assertTrue(text(page, R.id.la_userinfo_nickname).contains("小芳"));
		assertEquals("喜欢旅行", text(page, R.id.la_userinfo_dubai));

		tap(page.findViewById(R.id.iv_zan));
		waitFor(() -> "心动成功".equals(ShadowToast.getTextOfLatestToast()));
		// the server keeps the heart: the page opened again shows it as sent
		LaOthersHomePageActivity again = homePage(herUid, "12003");
		tap(again.findViewById(R.id.iv_zan));
		assertEquals("您已心动过哦", ShadowToast.getTextOfLatestToast());

		// say hi opens the chat with her
		tap(page.findViewById(R.id.la_btn_hiormsg));
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(LaMessageDetailActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(herUid, chat.getStringExtra("toUid"));
		assertEquals("小芳", chat.getStringExtra("nickname"));
		// a letter written there goes to her through the server
		String me = server().uidOf("13650000001");
		server().creditCoins(me, 10);
		LaMessageDetailActivity talk = Robolectric.buildActivity(LaMessageDetailActivity.class, chat).setup().get();
		((android.widget.EditText) talk.findViewById(R.id.la_msg_content)).setText("你好小芳");
		tap(talk.findViewById(R.id.la_msg_send));
		waitFor(() -> server.MsgApi.letters(server(), me, herUid).contains("你好小芳"));

		// the gift entry opens the gift screen for her
		tap(page.findViewById(R.id.btn_send_gift));
		Intent gift = shadowOf(page).getNextStartedActivity();
		assertEquals(LaSendGiftActivityNew.class.getName(), gift.getComponent().getClassName());
		assertEquals(herUid, gift.getStringExtra("touid"));

		// her love opinion is for VIP users only: refused, and VIP is offered
		tap(page.findViewById(R.id.la_rl_love_opinion));
		waitFor(() -> dialogText().contains("恋爱观"));
		tap(inDialog(R.id.la_btn_left));
		assertEquals(LaOpenVipByCoinActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// share: the page's address, shortened by the server, goes to the SMS share
		tap(page.findViewById(R.id.la_recommend));
		tap(inDialog(R.id.la_share_message));
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent sms = shadowOf(page).getNextStartedActivity();
		String body = sms.getStringExtra("sms_body");
		assertTrue(body, body.contains("/la/s/"));
		// the short address leads to her page
		java.net.HttpURLConnection link = (java.net.HttpURLConnection) new java.net.URL(
				body.substring(body.indexOf("http://127.0.0.1:")).trim()).openConnection();
		link.setInstanceFollowRedirects(false);
		assertEquals(302, link.getResponseCode());
		assertTrue(link.getHeaderField("Location").contains("_suid=" + herUid));
	}

	/** A profile with every row the details screen asks for before leaving */
	static Map<String, String> fullProfile(String sex, String nickname) {
		Map<String, String> p = profile(sex, nickname);
		p.put("education", "4");
		p.put("income", "3");
		p.put("markids", "1,2");
		p.put("feature", "1");
		p.put("hobby", "1");
		p.put("charm", "1");
		p.put("likesth", "1");
		p.put("loveopinion", "1");
		p.put("sexopinion", "1");
		p.put("datingidea", "1");
		p.put("isay", "认真找对象");
		return p;
	}

	/** The me tab, opened by its tab at the screen's bottom */
	static LaMeFragment meTab(LaMainActivity main) {
		tapTab(main, 3);
		return (LaMeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_me);
	}

	@Test
	public void myDetailsEditsAndSavesTheProfileAndTheMeTabShowsIt() throws Exception {
		Intent login = logIn("13650000011", "secret1", fullProfile("1", "大伟"));
		String uid = server().uidOf("13650000011");
		final LaMainActivity main = Robolectric.buildActivity(LaMainActivity.class, login).setup().get();
		final View me = meTab(main).getView();
		waitFor(() -> ((TextView) me.findViewById(R.id.tv_nickname_me)).getText().toString().equals("大伟"));
		tap(me.findViewById(R.id.la_rl_head_me));
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(LaMyDetailsActivity.class.getName(), open.getComponent().getClassName());
		final LaMyDetailsActivity details = Robolectric.buildActivity(LaMyDetailsActivity.class, open).setup().get();
		assertEquals("大伟", text(details, R.id.la_nickname));
		assertEquals("认真找对象", text(details, R.id.la_neixindubai));

		((EditText) details.findViewById(R.id.la_nickname)).setText("大伟哥");
		((EditText) details.findViewById(R.id.la_neixindubai)).setText("想找个爱旅行的人");
		tap(details.findViewById(R.id.la_rl_income));
		((WheelView) details.findViewById(R.id.la_wheel_first)).setCurrentItem(AppUtils.getIncomeIndex("2万-5万元"));
		tap(details.findViewById(R.id.la_wheel_ok));
		assertEquals("2万-5万元", text(details, R.id.la_income));
		// the birthday picker opens on the birthday held and takes March 7th
		tap(details.findViewById(R.id.la_rl_age));
		((WheelView) details.findViewById(R.id.la_wheel_second)).setCurrentItem(2);
		((WheelView) details.findViewById(R.id.la_wheel_third)).setCurrentItem(6);
		tap(details.findViewById(R.id.la_wheel_ok));
		String birthday = text(details, R.id.la_age).substring(0, 10);
		assertTrue(birthday, birthday.endsWith("-03-07"));
		// the love opinion is chosen on its own screen
		tap(details.findViewById(R.id.la_rl_love_opinion));
		Intent opinion = shadowOf(details).getNextStartedActivity();
		LaLoveOpinionActivity opinions = Robolectric.buildActivity(LaLoveOpinionActivity.class, opinion).setup().get();
		tap(((ViewGroup) opinions.findViewById(R.id.ll_love_opinion)).getChildAt(2));
		shadowOf(details).receiveResult(opinion, shadowOf(opinions).getResultCode(), shadowOf(opinions).getResultIntent());
		assertEquals("宁缺毋滥", text(details, R.id.la_love_opinion));

		assertEquals(details.getString(R.string.la_save), text(details, R.id.btn_nav_right_tv));
		tap(details.findViewById(R.id.btn_nav_right));
		waitFor(() -> "大伟哥".equals(server().userData(uid).get("nickname")));
		Map<String, String> held = server().userData(uid);
		assertEquals("想找个爱旅行的人", held.get("isay"));
		assertEquals("5", held.get("income"));
		assertEquals("3", held.get("loveopinion"));
		assertEquals(birthday, held.get("strbirthday"));

		// the screen closes with the saved profile, and the me tab shows it
		waitFor(() -> details.isFinishing());
		shadowOf(main).receiveResult(open, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		assertEquals("大伟哥", ((TextView) me.findViewById(R.id.tv_nickname_me)).getText().toString());

		// reopened, the details show what was saved
		tap(me.findViewById(R.id.la_rl_head_me));
		LaMyDetailsActivity again = Robolectric.buildActivity(LaMyDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("2万-5万元", text(again, R.id.la_income));
		assertEquals("宁缺毋滥", text(again, R.id.la_love_opinion));
		assertTrue(text(again, R.id.la_age).startsWith(birthday));
	}

	/** A png of the given size in the phone's gallery, which answers ACTION_PICK */
	static Uri galleryPhoto(Activity page, int width, int height) throws Exception {
		File png = File.createTempFile("photo", ".png");
		png.deleteOnExit();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF33AA66);
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		PhoneGallery.path = png.getPath();
		PhoneGallery.install(page);
		return Uri.parse("content://media/external/images/media/1");
	}

	/** The intent as another screen receives it: its extras are copies, as on a phone */
	static Intent delivered(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	@Test
	public void galleryAddsAPhotoShowsItPagedAndDeletesIt() throws Exception {
		Intent login = logIn("13650000021", "secret1", fullProfile("2", "小雪"));
		final String uid = server().uidOf("13650000021");
		LaMainActivity main = Robolectric.buildActivity(LaMainActivity.class, login).setup().get();
		final View me = meTab(main).getView();
		waitFor(() -> ((TextView) me.findViewById(R.id.tv_nickname_me)).getText().toString().equals("小雪"));
		tap(me.findViewById(R.id.la_rl_photo_me));
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(LaMyGalleryActivity.class.getName(), open.getComponent().getClassName());
		final LaMyGalleryActivity gallery = Robolectric.buildActivity(LaMyGalleryActivity.class, open).setup().get();

		Uri photo = galleryPhoto(gallery, 300, 400);
		GridView publicGrid = (GridView) gallery.findViewById(R.id.la_gv_photos);
		publicGrid.performItemClick(null, 0, 0);
		Thread.sleep(600);
		tap(inDialog(R.id.la_pop_btn_gallery));
		Intent pick = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String url = server().userData(uid).get("piclist");
		assertTrue(url, url.startsWith("http://127.0.0.1:"));
		assertEquals(2, publicGrid.getAdapter().getCount());

		// the photo opens in the pager, which deletes it on the server
		publicGrid.performItemClick(null, 0, 0);
		Intent view = shadowOf(gallery).getNextStartedActivity();
		assertEquals(LaMyPhotoViewPagerActivity.class.getName(), view.getComponent().getClassName());
		final LaMyPhotoViewPagerActivity pager = Robolectric.buildActivity(LaMyPhotoViewPagerActivity.class, delivered(view)).setup().get();
		assertEquals("1/1", text(pager, R.id.la_photo_page_text));
		tap(pager.findViewById(R.id.la_photo_page_del));
		waitFor(() -> pager.isFinishing());
		assertEquals("", server().userData(uid).get("piclist"));
		shadowOf(gallery).receiveResult(view, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
		assertEquals(1, publicGrid.getAdapter().getCount());
	}

	@Test
	public void thePhotoPagerKeepsThePhotoShownWhenItIsRecreated() {
		ArrayList<String[]> photos = new ArrayList<String[]>();
		for (int i = 1; i <= 3; i++) {
			photos.add(new String[] { "" + i, "照片" + i, "http://127.0.0.1:1/" + i + ".png" });
		}
		Intent view = new Intent(RuntimeEnvironment.getApplication(), LaMyPhotoViewPagerActivity.class)
				.putExtra("photos", photos).putExtra("index", 0);
		ActivityController<LaMyPhotoViewPagerActivity> pager = Robolectric.buildActivity(LaMyPhotoViewPagerActivity.class, view).setup();
		((ViewPager) pager.get().findViewById(R.id.la_photo_viewpager)).setCurrentItem(2);
		pager.recreate();
		// the photo on screen is the one that delete takes
		assertEquals("3/3", text(pager.get(), R.id.la_photo_page_text));
		assertEquals(2, ((ViewPager) pager.get().findViewById(R.id.la_photo_viewpager)).getCurrentItem());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void anotherUserSeesMyPhotoPagedOnMyHomePage() throws Exception {
		Intent login = logIn("13650000061", "secret1", fullProfile("2", "小敏"));
		LaMainActivity main = Robolectric.buildActivity(LaMainActivity.class, login).setup().get();
		final View me = meTab(main).getView();
		waitFor(() -> ((TextView) me.findViewById(R.id.tv_nickname_me)).getText().toString().equals("小敏"));
		tap(me.findViewById(R.id.la_rl_photo_me));
		Intent open = shadowOf(main).getNextStartedActivity();
		final LaMyGalleryActivity gallery = Robolectric.buildActivity(LaMyGalleryActivity.class, open).setup().get();
		Uri photo = galleryPhoto(gallery, 300, 400);
		((GridView) gallery.findViewById(R.id.la_gv_photos)).performItemClick(null, 0, 0);
		Thread.sleep(600);
		tap(inDialog(R.id.la_pop_btn_gallery));
		shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// back on the me tab, the photo is counted
		tap(gallery.findViewById(R.id.btn_nav_left));
		shadowOf(main).receiveResult(open, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		assertEquals("共1张照片", ((TextView) me.findViewById(R.id.tv_my_photo_num)).getText().toString());
		String herUid = server().uidOf("13650000061");
		String url = server().userData(herUid).get("piclist");

		mainScreen(logIn("13650000062", "secret2", fullProfile("1", "小军")));
		LaOthersHomePageActivity page = homePage(herUid, "12003");
		ListView photos = (ListView) page.findViewById(R.id.la_photo_list);
		waitFor(() -> photos.getChildCount() > 0);
		View row = photos.getChildAt(0);
		tap(row.findViewById(R.id.la_photo1));
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(LaPhotoViewPagerActivity.class.getName(), view.getComponent().getClassName());
		LaPhotoViewPagerActivity pager = Robolectric.buildActivity(LaPhotoViewPagerActivity.class, delivered(view)).setup().get();
		assertEquals("1/1", text(pager, R.id.la_photo_page_text));
		List<String[]> shown = (List<String[]>) view.getSerializableExtra("photos");
		assertEquals(url, shown.get(0)[2]);
	}

	/** Logs in through the login screen as a user the server already holds */
	static void logInAs(String phone, String password) {
		final LaLoginActivity page = Robolectric.buildActivity(LaLoginActivity.class).setup().get();
		((EditText) page.findViewById(R.id.la_login_phonenumber)).setText(phone);
		((EditText) page.findViewById(R.id.la_login_password)).setText(password);
		tap(page.findViewById(R.id.la_login_btn));
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
	}

	/** The names the rows of a list show */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView name = row == null ? null : (TextView) row.findViewById(R.id.tv_name);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	@Test
	public void headEditPicksCropsAndUploadsANewHead() throws Exception {
		mainScreen(logIn("13650000031", "secret1", fullProfile("1", "小林")));
		String uid = server().uidOf("13650000031");
		String herUid = server().addUser("13650000032", "secret2", fullProfile("2", "小美"));

		// without a head of his own, matching with her asks for one and opens the head editor
		LaOthersHomePageActivity page = homePage(herUid, "12003");
		tap(page.findViewById(R.id.iv_lovers_match));
		tap(inDialog(R.id.la_nohead_upload_now));
		Intent open = shadowOf(page).getNextStartedActivity();
		assertEquals(LaHeadEditActivity.class.getName(), open.getComponent().getClassName());
		final LaHeadEditActivity head = Robolectric.buildActivity(LaHeadEditActivity.class, open).setup().get();

		Uri photo = galleryPhoto(head, 420, 520);
		tap(inDialog(R.id.la_pop_btn_gallery));
		Intent pick = shadowOf(head).getNextStartedActivity();
		shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent crop = shadowOf(head).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		java.nio.file.Files.copy(new File(PhoneGallery.path).toPath(), new File(cropped.getPath()).toPath());
		shadowOf(head).receiveResult(crop, Activity.RESULT_OK, new Intent());
		tap(head.findViewById(R.id.la_select_head_ensure));

		waitFor(() -> head.isFinishing());
		String picurl = server().userData(uid).get("picurl");
		assertTrue(picurl, picurl.startsWith("http://127.0.0.1:"));
		// the me tab shows its head from this address
		assertEquals(picurl, PrefsDataProvider.getPrefString(head, "PREFS_PICURL_OF_LA"));
		assertEquals(Activity.RESULT_OK, shadowOf(head).getResultCode());
	}

	@Test
	public void visitorsListWhoVisitedMeAndWhomIVisited() throws Exception {
		mainScreen(logIn("13650000041", "secret1", fullProfile("1", "阿杰")));
		String herUid = server().addUser("13650000042", "secret2", fullProfile("2", "晓晓"));
		homePage(herUid, "12003");

		final VisitorActivity mine = Robolectric.buildActivity(VisitorActivity.class).setup().get();
		final ListView iVisited = (ListView) mine.findViewById(R.id.listview_i_visit);
		waitFor(() -> names(iVisited).contains("晓晓"));
		assertTrue(names((ListView) mine.findViewById(R.id.listview_visitme)).isEmpty());

		logInAs("13650000042", "secret2");
		final VisitorActivity hers = Robolectric.buildActivity(VisitorActivity.class).setup().get();
		final ListView visitedMe = (ListView) hers.findViewById(R.id.listview_visitme);
		waitFor(() -> names(visitedMe).contains("阿杰"));
		assertEquals(1, names(visitedMe).size());
	}

	@Test
	public void heartHistoryListsHeartsToMeAndMineAndMarksThemRead() throws Exception {
		mainScreen(logIn("13650000051", "secret1", fullProfile("1", "大鹏")));
		String herUid = server().addUser("13650000052", "secret2", fullProfile("2", "静静"));
		LaOthersHomePageActivity page = homePage(herUid, "12003");
		tap(page.findViewById(R.id.iv_zan));
		waitFor(() -> "心动成功".equals(ShadowToast.getTextOfLatestToast()));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeartHistoryActivity.class).putExtra("page", "heart2me");
		final HeartHistoryActivity mine = Robolectric.buildActivity(HeartHistoryActivity.class, intent).setup().get();
		final ListView myHearts = (ListView) mine.findViewById(R.id.xlistview_myheart);
		waitFor(() -> names(myHearts).contains("静静"));

		logInAs("13650000052", "secret2");
		final HeartHistoryActivity hers = Robolectric.buildActivity(HeartHistoryActivity.class, intent).setup().get();
		final ListView toMe = (ListView) hers.findViewById(R.id.xlistview_heart2me);
		waitFor(() -> names(toMe).contains("大鹏"));
		View row = toMe.getChildAt(toMe.getHeaderViewsCount());
		assertEquals(View.VISIBLE, row.findViewById(R.id.la_heart_iv_red_dot).getVisibility());

		// opening the heart marks it read on the server; seeing who he is needs a rose, which she lacks
		tap(row);
		waitFor(() -> dialogText().contains("玫瑰花"));
		final HeartHistoryActivity again = Robolectric.buildActivity(HeartHistoryActivity.class, intent).setup().get();
		final ListView toMeAgain = (ListView) again.findViewById(R.id.xlistview_heart2me);
		waitFor(() -> names(toMeAgain).contains("大鹏"));
		View readRow = toMeAgain.getAdapter().getView(toMeAgain.getHeaderViewsCount(), null, toMeAgain);
		assertEquals(View.GONE, readRow.findViewById(R.id.la_heart_iv_red_dot).getVisibility());
	}

	@Test
	public void theMeTabShowsANicknameEndingInNullAsItIs() throws Exception {
		Intent login = logIn("13650000091", "secret1", fullProfile("2", "Annull"));
		final View me = meTab(Robolectric.buildActivity(LaMainActivity.class, login).setup().get()).getView();
		waitFor(() -> ((TextView) me.findViewById(R.id.tv_nickname_me)).getText().toString().equals("Annull"));
	}
}
