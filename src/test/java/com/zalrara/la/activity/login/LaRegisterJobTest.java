package com.zalrara.la.activity.login;

import static com.zalrara.la.base.application.TestLaApplication.inDialog;
import static com.zalrara.la.base.application.TestLaApplication.next;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.tap;
import static com.zalrara.la.base.application.TestLaApplication.text;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.ralnetia.R;
import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.view.widgets.WheelView;

import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class LaRegisterJobTest {

	/** The verify page of a new account, as the start page's register button reaches it */
	private static LaRegisterVerifyActivity register(String phone, String password) {
		LaStartActivity start = Robolectric.buildActivity(LaStartActivity.class).setup().get();
		tap(start.findViewById(R.id.la_register_btn));

		LaRegisterActivity register = next(start, LaRegisterActivity.class);
		((EditText) register.findViewById(R.id.la_register_phonenumber)).setText(phone);
		((EditText) register.findViewById(R.id.la_register_password)).setText(password);
		tap(register.findViewById(R.id.la_register_next));
		return next(register, LaRegisterVerifyActivity.class);
	}

	@Test
	public void newUserRegistersSkipsTheCodeFillsProfileUploadsHeadAndReachesMainScreen() throws Exception {
		final String phone = "13900000011";
		LaRegisterVerifyActivity verify = register(phone, "secret9");
		// once its countdown has run, the verify page lets the user go on without the code
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return verify.findViewById(R.id.la_register_verify_notnow).isShown();
		});
		tap(verify.findViewById(R.id.la_register_verify_notnow));

		LaSexActivity sex = next(verify, LaSexActivity.class);
		tap(sex.findViewById(R.id.la_ll_sex_male));
		tap(inDialog(R.id.positiveButton));

		LaLabelSelectActivity labels = next(sex, LaLabelSelectActivity.class);
		GridView grid = (GridView) labels.findViewById(R.id.la_gv_labels);
		for (int i = 0; i < 3; i++) {
			grid.performItemClick(null, i, i);
		}
		tap(labels.findViewById(R.id.la_btn_labels_ensure));

		final LaProfileFillInActivity profile = next(labels, LaProfileFillInActivity.class);
		waitFor(() -> text(profile, R.id.la_addr).startsWith("北京|"));
		((EditText) profile.findViewById(R.id.la_nickname)).setText("小明");
		for (int field : new int[] { R.id.la_age, R.id.la_height, R.id.la_education, R.id.la_income }) {
			tap(profile.findViewById(field));
			if (field == R.id.la_height) {
				((WheelView) profile.findViewById(R.id.la_wheel_first)).setCurrentItem(AppUtils.getHeightIndex("180cm"));
			}
			tap(profile.findViewById(R.id.la_wheel_ok));
		}
		assertEquals("本科", text(profile, R.id.la_education));
		assertEquals("1万-2万元", text(profile, R.id.la_income));
		String birthday = text(profile, R.id.la_age);
		tap(profile.findViewById(R.id.la_profile_fillin_ensure));

		// the head: picked from the gallery, then cut by the phone's crop screen into the file it names
		LaHeadSelectActivity head = next(profile, LaHeadSelectActivity.class);
		File png = File.createTempFile("head", ".png");
		png.deleteOnExit();
		Bitmap bitmap = Bitmap.createBitmap(336, 416, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		com.zalrara.la.activity.me.PhoneGallery.path = png.getPath();
		Robolectric.setupContentProvider(com.zalrara.la.activity.me.PhoneGallery.class, "media");
		ComponentName gallery = new ComponentName("gallery", "gallery.Pick");
		IntentFilter picks = new IntentFilter(Intent.ACTION_PICK, "image/*");
		picks.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(head.getPackageManager()).addActivityIfNotPresent(gallery);
		shadowOf(head.getPackageManager()).addIntentFilterForActivity(gallery, picks);
		tap(head.findViewById(R.id.la_select_head_gallery));
		Intent pick = shadowOf(head).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(head).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(head).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		java.nio.file.Files.copy(png.toPath(), new File(cropped.getPath()).toPath());
		shadowOf(head).receiveResult(crop, Activity.RESULT_OK, new Intent());
		tap(head.findViewById(R.id.la_select_head_ensure));

		waitFor(() -> shadowOf(head).peekNextStartedActivity() != null);
		assertEquals(LaMainActivity.class.getName(), shadowOf(head).getNextStartedActivity().getComponent().getClassName());
		Map<String, String> user = server().userData(server().uidOf(phone));
		assertEquals("secret9", user.get("password"));
		assertEquals("1", user.get("sex"));
		assertEquals("小明", user.get("nickname"));
		assertEquals("180", user.get("height"));
		assertEquals(birthday, user.get("strbirthday"));
		assertEquals("4", user.get("education"));
		assertEquals("4", user.get("income"));
		assertEquals(text(profile, R.id.la_addr), user.get("province") + "|" + user.get("city"));
		assertEquals(3, user.get("markids").split(",").length);
		assertTrue(user.get("picurl").endsWith(".png"));
	}

	@Test
	public void theVerifyPageBindsTheNewAccountsPhone() {
		final String phone = "13900000012";
		LaRegisterVerifyActivity verify = register(phone, "secret8");
		waitFor(() -> server().codeFor(phone) != null);
		((EditText) verify.findViewById(R.id.la_msg_code)).setText(server().codeFor(phone));
		tap(verify.findViewById(R.id.la_register_verify));

		next(verify, LaSexActivity.class);
		// the server took the code for the account the register page made
		assertNull(server().codeFor(phone));
		assertEquals("secret8", server().userData(server().uidOf(phone)).get("password"));
	}

	@Test
	public void aBirthDateInFebruaryHasNoThirtiethDay() {
		LaProfileFillInActivity profile = Robolectric.buildActivity(LaProfileFillInActivity.class).setup().get();
		tap(profile.findViewById(R.id.la_age));
		((WheelView) profile.findViewById(R.id.la_wheel_third)).setCurrentItem(29);
		((WheelView) profile.findViewById(R.id.la_wheel_second)).setCurrentItem(1);
		tap(profile.findViewById(R.id.la_wheel_ok));
		String birthday = text(profile, R.id.la_age);
		assertTrue(birthday, birthday.matches("\\d{4}-02-2[89]"));
	}

	@Test
	public void profileIsRefusedWithoutNicknameOrBirthday() {
		LaProfileFillInActivity profile = Robolectric.buildActivity(LaProfileFillInActivity.class).setup().get();
		tap(profile.findViewById(R.id.la_profile_fillin_ensure));
		assertEquals(profile.getString(R.string.la_nickname_empty), ShadowToast.getTextOfLatestToast());
		((EditText) profile.findViewById(R.id.la_nickname)).setText("小明");
		tap(profile.findViewById(R.id.la_profile_fillin_ensure));
		assertEquals(profile.getString(R.string.la_select_birthday), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(profile).getNextStartedActivity());
	}
}
