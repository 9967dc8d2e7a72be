package com.zalrara.la.activity.trend;

import static com.zalrara.la.activity.me.PhoneGallery.pickWith;
import static com.zalrara.la.base.application.TestLaApplication.logIn;
import static com.zalrara.la.base.application.TestLaApplication.next;
import static com.zalrara.la.base.application.TestLaApplication.tap;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.ralnetia.R;
import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.activity.me.PhoneGallery;
import com.zalrara.la.base.application.TestLaApplication;
import com.zalrara.la.view.widgets.LaXListView;

@RunWith(RobolectricTestRunner.class)
public class LaTrendReleaseJobTest {

	private static Map<String, String> profile(String sex, String nickname) {
		Map<String, String> p = TestLaApplication.profile(sex, nickname);
		p.put("strbirthday", "1992-02-02");
		return p;
	}

	/** Logs in and opens the trend release screen (no screen in the app links to it) */
	private static LaTrendReleaseActivity releaseScreen(String phone, String nickname) {
		logIn(phone, "secret1", profile("2", nickname));
		return Robolectric.buildActivity(LaTrendReleaseActivity.class).setup().get();
	}

	/** The adapter behind a list, without a list header or footer */
	private static ListAdapter rowsOf(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The row of the trend list showing content, or null */
	private static View rowShowing(LaXListView list, String content) {
		ListAdapter rows = rowsOf(list);
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			if (content.equals(((TextView) row.findViewById(R.id.tv_common_content)).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void trendWithPhotoAndPlaceReachesAnotherUsersTrendList() throws Exception {
		final LaTrendReleaseActivity page = releaseScreen("13610000021", "小雨");
		final GridView photos = (GridView) page.findViewById(R.id.la_gv_photos);
		PhoneGallery.install(page);
		pickWith(page, () -> photos.performItemClick(null, 0, 0), PhoneGallery.photo(0xFF55AA77));
		waitFor(() -> photos.getAdapter().getCount() == 2);

		// the place: the map page lists the places around, its search finds one by name
		tap(page.findViewById(R.id.la_rl_trend_position));
		final LaTrendLocationActivityGD map = next(page, LaTrendLocationActivityGD.class);
		tap(map.findViewById(R.id.la_et_position_go2search));
		final LaTrendPositionSearchActivityGD search = next(map, LaTrendPositionSearchActivityGD.class);
		((EditText) search.findViewById(R.id.la_et_position_search)).setText("国贸大厦");
		final ListView found = (ListView) search.findViewById(R.id.la_position_list_search);
		waitFor(() -> found.getChildCount() > 0);
		tap(found.getChildAt(0));
		assertTrue(search.isFinishing());
		shadowOf(map).receiveResult(search.getIntent(), Activity.RESULT_OK, shadowOf(search).getResultIntent());
		assertTrue(map.isFinishing());
		shadowOf(page).receiveResult(map.getIntent(), Activity.RESULT_OK, shadowOf(map).getResultIntent());
		assertEquals("国贸大厦", ((TextView) page.findViewById(R.id.tv_trend_position)).getText().toString());

		((EditText) page.findViewById(R.id.la_et_trend_content)).setText("周末去看展");
		tap(page.findViewById(R.id.btn_nav_right));
		waitFor(() -> "动态发布成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(page.isFinishing());

		// another user sees it in the messages tab's trend list
		Intent viewer = logIn("13610000022", "secret1", profile("1", "阿林"));
		viewer.putExtra("la_indicator", 2).putExtra("topage", "18001");
		LaMainActivity main = Robolectric.buildActivity(LaMainActivity.class, viewer).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		final LaXListView list = (LaXListView) main.fragments[2].getView().findViewById(R.id.xlistview_trend);
		waitFor(() -> rowShowing(list, "周末去看展") != null);
		View row = rowShowing(list, "周末去看展");
		assertEquals("小雨", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("国贸大厦", ((TextView) row.findViewById(R.id.la_common_location)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.rl_common_photo1).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.rl_common_photo2).getVisibility());
	}

	@Test
	public void emptyTrendOrOneWithoutPhotoIsRefusedBeforeAnyRequest() throws Exception {
		LaTrendReleaseActivity page = releaseScreen("13610000023", "小空");
		tap(page.findViewById(R.id.btn_nav_right));
		assertEquals("亲，动态内容不能为空哦~", ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.la_et_trend_content)).setText("只有文字");
		tap(page.findViewById(R.id.btn_nav_right));
		assertEquals("亲，请至少上传一张照片哦~", ShadowToast.getTextOfLatestToast());
		assertTrue(!page.isFinishing());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void deletingOneOfThreePhotosBringsBackTheAddTile() throws Exception {
		final LaTrendReleaseActivity page = releaseScreen("13610000024", "小满");
		final GridView photos = (GridView) page.findViewById(R.id.la_gv_photos);
		PhoneGallery.install(page);
		for (int i = 0; i < 3; i++) {
			final int tile = i;
			pickWith(page, () -> photos.performItemClick(null, tile, 0), PhoneGallery.photo(0xFF205080 + 0x10 * i));
			waitFor(() -> !"add".equals(((String[]) photos.getAdapter().getItem(tile))[2]));
		}
		assertEquals(3, photos.getAdapter().getCount());

		// a tap on a photo removes it, and the add tile is back for another pick
		photos.performItemClick(null, 0, 0);
		assertEquals(3, photos.getAdapter().getCount());
		assertEquals("add", ((String[]) photos.getAdapter().getItem(2))[2]);
	}
}
