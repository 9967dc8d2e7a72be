package com.zalrara.la.activity.video;

import static com.zalrara.la.base.application.TestLaApplication.logIn;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.tap;
import static com.zalrara.la.base.application.TestLaApplication.tapTab;
import static com.zalrara.la.base.application.TestLaApplication.text;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.ralnetia.R;
import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.activity.me.LaAuthorityJobTest;
import com.zalrara.la.activity.me.LaOthersHomePageActivity;
import com.zalrara.la.base.application.MainActivity;
import com.zalrara.la.base.dataprovider.AppConstants;
import com.zalrara.la.view.widgets.SurfaceVideoView;

import server.MediaApi;

@RunWith(RobolectricTestRunner.class)
public class LaVideoAuthorityJobTest {

	private static LaMainActivity meTab(String phone) throws InterruptedException {
		Map<String, String> p = new HashMap<String, String>();
		p.put("sex", "2");
		p.put("nickname", "录像");
		p.put("strbirthday", "1993-03-03");
		shown.clear();
		return showMeTab(logIn(phone, "secret1", p));
	}

	private static LaMainActivity showMeTab(Intent intent) throws InterruptedException {
		LaMainActivity main = Robolectric.buildActivity(LaMainActivity.class, intent).setup().get();
		tapTab(main, 3);
		waitFor(() -> AppConstants.receiverRegistered);
		return main;
	}

	/** The screens shown so far */
	private static final List<ActivityController<?>> shown = new ArrayList<ActivityController<?>>();

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<T> page = Robolectric.buildActivity(cls, intent).setup();
		shown.add(page);
		return page.get();
	}

	/** The system destroys the screens that finished */
	private static void destroyFinished() {
		for (ActivityController<?> page : shown) {
			if (page.get().isFinishing() && !page.get().isDestroyed()) {
				page.pause().stop().destroy();
			}
		}
	}

	/** What the server serves under url, checking its type */
	private static byte[] fetch(String url, String type) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, conn.getResponseCode());
		assertEquals(type, conn.getContentType());
		InputStream in = conn.getInputStream();
		byte[] bytes = in.readAllBytes();
		in.close();
		return bytes;
	}

	/** Records a clip from the me tab, plays it, picks a poster and uploads; returns the video page */
	private static LaVideoViewActivity recordAndUpload(LaMainActivity main) throws Exception {
		tap(main.findViewById(R.id.la_rl_video_me));
		LaVideoAuthenticateGuideAct guide = next(main, LaVideoAuthenticateGuideAct.class);
		tap(guide.findViewById(R.id.iv_video_authenticate));

		final LaVideoPreviewActivity preview = next(guide, LaVideoPreviewActivity.class);
		String videoPath = preview.getIntent().getStringExtra("videopath");
		assertTrue(new File(videoPath).length() > 0);
		assertEquals("00:06", text(preview, R.id.tv_duration));
		// the phone's player takes the clip as a 6 s video
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videoPath), new ShadowMediaPlayer.MediaInfo(6000, 0));
		tap(preview.findViewById(R.id.iv_video_play));
		waitFor(() -> ((SurfaceVideoView) preview.findViewById(R.id.sv_video_preview)).isPlaying());
		tap(preview.findViewById(R.id.btn_next_step));

		LaVideoSelectPosterActivity posters = next(preview, LaVideoSelectPosterActivity.class);
		RecyclerView row = (RecyclerView) posters.findViewById(R.id.rcv_posters);
		assertEquals(5, row.getAdapter().getItemCount());
		// the third frame becomes the poster
		row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(216, View.MeasureSpec.EXACTLY));
		row.layout(0, 0, 1080, 216);
		tap(row.findViewHolderForAdapterPosition(2).itemView);
		tap(posters.findViewById(R.id.btn_upload_video));
		LaVideoViewActivity view = next(posters, LaVideoViewActivity.class);
		destroyFinished();
		return view;
	}

	@Test
	public void recordedVideoIsUploadedAndHeldInReview() throws Exception {
		LaMainActivity main = meTab("13610000011");
		LaVideoViewActivity view = recordAndUpload(main);
		assertEquals(view.getString(R.string.la_video_checking), text(view, R.id.tv_video_state));

		Map<String, String> held = server().userData(server().uidOf("13610000011"));
		assertEquals("0", held.get("videostatus"));
		assertEquals("6", held.get("newduration"));
		assertTrue(held.get("newposterurl").endsWith(".png"));
		String local = view.getIntent().getStringExtra("videopath").substring("file://".length());
		assertArrayEquals(Files.readAllBytes(new File(local).toPath()), fetch(held.get("newvideourl"), "video/mp4"));
		String poster = view.getIntent().getStringExtra("imgpath").substring("file://".length());
		assertTrue(poster.endsWith("_2.png"));
		assertArrayEquals(Files.readAllBytes(new File(poster).toPath()), fetch(held.get("newposterurl"), "image/png"));

		// the me tab now opens the video in review
		waitFor(() -> shadowOf(main).peekNextStartedActivity() == null);
		tap(main.findViewById(R.id.la_rl_video_me));
		LaVideoViewActivity fromMe = next(main, LaVideoViewActivity.class);
		assertEquals(view.getString(R.string.la_video_checking), text(fromMe, R.id.tv_video_state));
	}

	@Test
	public void reviewStatesReachTheMeTabAtTheNextLogin() throws Exception {
		recordAndUpload(meTab("13610000012"));
		String uid = server().uidOf("13610000012");

		// refused: nothing passed before, so the me tab offers a new recording
		assertTrue(MediaApi.review(server(), uid, "video", false));
		LaMainActivity main = showMeTab(LaAuthorityJobTest.logInAgain("13610000012"));
		tap(main.findViewById(R.id.la_rl_video_me));
		assertEquals(LaVideoAuthenticateGuideAct.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// sent again and passed: the me tab shows the passed video
		recordAndUpload(main);
		assertTrue(MediaApi.review(server(), uid, "video", true));
		assertEquals("1", server().userData(uid).get("videostatus"));
		main = showMeTab(LaAuthorityJobTest.logInAgain("13610000012"));
		tap(main.findViewById(R.id.la_rl_video_me));
		LaVideoViewActivity view = next(main, LaVideoViewActivity.class);
		assertEquals(view.getString(R.string.la_video_checked), text(view, R.id.tv_video_state));
	}

	@Test
	public void anotherUserWatchesThePassedVideo() throws Exception {
		recordAndUpload(meTab("13610000013"));
		String uid = server().uidOf("13610000013");
		assertTrue(MediaApi.review(server(), uid, "video", true));
		Map<String, String> held = server().userData(uid);

		Map<String, String> viewer = new HashMap<String, String>();
		viewer.put("sex", "1");
		viewer.put("nickname", "观众");
		viewer.put("viplevel", "1");
		viewer.put("validitytime", "2099-12-31 23:59:59");
		Intent main = logIn("13610000014", "secret1", viewer);
		Intent toHome = new Intent(Robolectric.buildActivity(LaMainActivity.class, main).get(), LaOthersHomePageActivity.class)
				.putExtra("toUid", uid).putExtra("requestsource", "12001").putExtra("sex", 2);
		final LaOthersHomePageActivity home = Robolectric.buildActivity(LaOthersHomePageActivity.class, toHome).setup().get();
		// the profile has come: the video entry shows and takes taps
		waitFor(() -> home.findViewById(R.id.iv_view_video).hasOnClickListeners());
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_view_video).getVisibility());
		tap(home.findViewById(R.id.iv_view_video));

		LaOthersVideoViewActivity watch = next(home, LaOthersVideoViewActivity.class);
		assertEquals(held.get("videourl"), watch.getIntent().getStringExtra("videopath"));
		assertEquals("00:06", text(watch, R.id.tv_duration));
		fetch(watch.getIntent().getStringExtra("videopath"), "video/mp4");
	}

	@Test
	public void theRecordPageTakesTheDurationTypedOnTheSessionForm() throws Exception {
		final MainActivity form = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) form.findViewById(R.id.edit_time)).setText("3");
		tap(form.findViewById(R.id.record));
		waitFor(() -> text(form, R.id.tv_result).startsWith("视频路径:"));
		String result = text(form, R.id.tv_result);
		// the clip's movie header gives its length in ms after ftyp (24 bytes), moov and mvhd
		// heads (16) and mvhd's flags, times and timescale (16)
		DataInputStream clip = new DataInputStream(new FileInputStream(result.substring(5, result.indexOf("图片路径:"))));
		clip.skipBytes(56);
		assertEquals(3000, clip.readInt());
		clip.close();
	}
}
