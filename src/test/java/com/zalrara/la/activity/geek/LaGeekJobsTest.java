package com.zalrara.la.activity.geek;

import static com.zalrara.la.base.application.TestLaApplication.logIn;
import static com.zalrara.la.base.application.TestLaApplication.next;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.shownRow;
import static com.zalrara.la.base.application.TestLaApplication.tap;
import static com.zalrara.la.base.application.TestLaApplication.tapTab;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.ralnetia.R;
import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.adapter.GeekListAdapter;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.TalentItem;
import com.zalrara.la.view.widgets.LaXListView;

import app.util.BizUtil;
import server.TalentApi;

@RunWith(RobolectricTestRunner.class)
public class LaGeekJobsTest {

	private static TalentApi talents() {
		return TalentApi.of(server());
	}

	private static Map<String, String> profile(String nickname, String sex) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("sex", sex);
		p.put("nickname", nickname);
		p.put("province", "广东");
		p.put("city", "深圳");
		return p;
	}

	/**
	 * Each test lets its requests finish, so that none ends in the next test's application (whose
	 * HttpTools would then keep this test's context).
	 */
	@After
	public void requestsFinish() {
		requestsSettled();
	}

	/**
	 * Waits until the app's request threads have nothing left from earlier steps. A request of an
	 * earlier test that ended after this test's application started may have made HttpTools anew
	 * with that test's context (its sign tokens then go to the old preferences and the login is
	 * refused as expired); it is dropped as TestLaApplication drops it.
	 */
	private static void requestsSettled() {
		try {
			java.lang.reflect.Field field = BizUtil.class.getDeclaredField("executor");
			field.setAccessible(true);
			java.util.concurrent.ThreadPoolExecutor executor = (java.util.concurrent.ThreadPoolExecutor) field
					.get(BizUtil.getInstance());
			waitFor(() -> executor.getActiveCount() == 0 && executor.getQueue().isEmpty());
			field = app.net2.HttpTools.class.getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** AppUtils.isFastDoubleClick drops taps less than 500 ms apart */
	private static void pause() {
		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Fills the application form with the skills at these grid positions and sends it */
	private static void apply(LaGeekApplyActivity form, String declaration, int... skills) {
		GridView grid = (GridView) form.findViewById(R.id.la_gv_stunt);
		for (int position : skills) {
			grid.performItemClick(null, position, position);
		}
		((EditText) form.findViewById(R.id.la_et_apply_content)).setText(declaration);
		tap(form.findViewById(R.id.la_apply_ensure));
	}

	/** Opens the me tab and taps its talent entry */
	private static void tapTalentEntry(LaMainActivity main) {
		tapTab(main, 3);
		tap(main.fragments[3].getView().findViewById(R.id.la_rl_geek_me));
	}

	/**
	 * The review comes to the app as an IM system message (ext.check type 4), on which
	 * CustomizeMessage fetches the talent info again and the me tab keeps it. That fetch is made
	 * here as the notice's handler makes it, so the test does not hang on the IM client's polling.
	 */
	private static void reviewNoticeArrives(LaMainActivity main, int checkFlag) {
		BizUtil.getInstance().getTalentMyInfo(main, "com.ralnetia.action_la_get_talent_info_me");
		talentInfoKept(main, checkFlag);
	}

	/** Waits until the talent info the me tab keeps has this review state */
	private static void talentInfoKept(LaMainActivity main, int checkFlag) {
		waitFor(() -> PrefsDataProvider.getTalentInfo(main) != null
				&& PrefsDataProvider.getTalentInfo(main).getCheckFlag() == checkFlag);
	}

	/**
	 * A user logged in; returns the uid. The login tap waits out the last tap of an earlier test,
	 * and a test that logs in several users waits until the app holds the new one.
	 */
	private static String loggedIn(String phone, String nickname, String sex) {
		requestsSettled();
		pause();
		logIn(phone, "secret9", profile(nickname, sex));
		String uid = server().uidOf(phone);
		waitFor(() -> uid.equals(PrefsDataProvider.getPrefString(RuntimeEnvironment.getApplication(), "PREFS_ID_OF_LA")));
		return uid;
	}

	/** A user logged in, showing the main screen */
	private static LaMainActivity mainOf(String phone, String nickname, String sex) {
		requestsSettled();
		pause();
		Intent intent = logIn(phone, "secret9", profile(nickname, sex));
		String uid = server().uidOf(phone);
		waitFor(() -> uid.equals(PrefsDataProvider.getPrefString(RuntimeEnvironment.getApplication(), "PREFS_ID_OF_LA")));
		return Robolectric.buildActivity(LaMainActivity.class, intent).setup().get();
	}

	/** A user who applied from the me tab with these skills and whom the operator approved */
	private static LaMainActivity approvedTalent(String phone, String nickname, String declaration, int... skills) {
		LaMainActivity main = mainOf(phone, nickname, "2");
		String uid = server().uidOf(phone);
		tapTalentEntry(main);
		LaGeekApplyAgreementActivity agreement = next(main, LaGeekApplyAgreementActivity.class);
		((CheckBox) agreement.findViewById(R.id.la_agree_select)).setChecked(true);
		tap(agreement.findViewById(R.id.la_apply_ensure));
		LaGeekApplyActivity form = next(agreement, LaGeekApplyActivity.class);
		apply(form, declaration, skills);
		next(form, LaGeekApplySuccActivity.class);
		talentInfoKept(main, 0);
		talents().review(uid, true);
		reviewNoticeArrives(main, 1);
		return main;
	}

	private static GeekListAdapter rowsOf(LaGeekListActivity ranking) {
		LaXListView list = (LaXListView) ranking.findViewById(R.id.la_geek_list);
		return (GeekListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static List<String> uidsOf(GeekListAdapter rows) {
		List<String> uids = new ArrayList<String>();
		for (TalentItem t : rows.getGeekList()) {
			uids.add(t.getUid());
		}
		return uids;
	}

	@Test
	public void rankingListsApprovedTalentsByEarningsFiltersBySkillAndPages() {
		// eleven approved talents, so that the ranking takes two pages of ten
		List<String> uids = new ArrayList<String>();
		for (int i = 0; i < 11; i++) {
			String phone = "136900001" + (10 + i);
			String uid = loggedIn(phone, "达人" + i, "2");
			apply(Robolectric.buildActivity(LaGeekApplyActivity.class).setup().get(), "宣言" + i,
					i == 0 ? new int[] { 0, 1 } : new int[] { 2 });
			waitFor(() -> talents().talent(uid) != null);
			talents().review(uid, true);
			uids.add(uid);
		}
		talents().earn(uids.get(0), 2000000);
		talents().earn(uids.get(1), 2000100);
		mainOf("13690000100", "看客", "1");

		LaGeekListActivity ranking = Robolectric.buildActivity(LaGeekListActivity.class).setup().get();
		waitFor(() -> rowsOf(ranking).getCount() == 10);
		GeekListAdapter rows = rowsOf(ranking);
		assertEquals(uids.get(1), rows.getGeekList().get(0).getUid());
		assertEquals(uids.get(0), rows.getGeekList().get(1).getUid());
		View first = rows.getView(1, null, new LinearLayout(ranking));
		assertEquals("达人0", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("宣言0", ((TextView) first.findViewById(R.id.tv_desc)).getText().toString());
		assertEquals("唱歌", ((TextView) first.findViewById(R.id.tv_skill1)).getText().toString());
		assertEquals("跳舞", ((TextView) first.findViewById(R.id.tv_skill2)).getText().toString());

		// pulling up asks for the next page, which adds the rest
		ranking.onLoadMore();
		waitFor(() -> rowsOf(ranking).getCount() > 10);
		assertTrue(uidsOf(rowsOf(ranking)).containsAll(uids));

		// the first skill cell keeps only the talents having that skill
		LinearLayout skills = (LinearLayout) ranking.findViewById(R.id.ll_skills);
		tap(skills.getChildAt(0).findViewById(R.id.rl_top));
		waitFor(() -> !uidsOf(rowsOf(ranking)).contains(uids.get(1)));
		assertTrue(uidsOf(rowsOf(ranking)).contains(uids.get(0)));
		for (TalentItem t : rowsOf(ranking).getGeekList()) {
			assertTrue(("," + t.getStunt() + ",").contains(",1,"));
		}
	}

	@Test
	public void callingATalentFromTheRankingStaysGatedByTheServersAnswer() {
		String talent = loggedIn("13690000150", "歌手", "2");
		LaGeekApplyActivity form = Robolectric.buildActivity(LaGeekApplyActivity.class).setup().get();
		apply(form, "唱歌给你听", 0);
		next(form, LaGeekApplySuccActivity.class);
		talents().review(talent, true);
		talents().earn(talent, 950000);
		mainOf("13690000151", "听众", "1");

		LaGeekListActivity ranking = Robolectric.buildActivity(LaGeekListActivity.class).setup().get();
		waitFor(() -> uidsOf(rowsOf(ranking)).contains(talent));
		final LaXListView list = (LaXListView) ranking.findViewById(R.id.la_geek_list);
		final int at = list.getHeaderViewsCount() + uidsOf(rowsOf(ranking)).indexOf(talent);
		tap(shownRow(list, at));

		// without VIP or coins the server refuses the call and the screen offers VIP
		waitFor(() -> refusalDialog() != null);
		android.app.Dialog refusal = refusalDialog();
		tap(refusal.findViewById(R.id.la_btn_left));
		assertEquals(com.zalrara.la.activity.recharge.LaOpenVipByCoinActivity.class.getName(),
				shadowOf(ranking).getNextStartedActivity().getComponent().getClassName());
	}

	/** The shown dialog saying that calls need VIP, or null */
	private static android.app.Dialog refusalDialog() {
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			View content = dialog.isShowing() ? dialog.findViewById(R.id.la_dialog_content) : null;
			if (content instanceof TextView && ((TextView) content).getText().toString().contains("开通会员即可和TA通话")) {
				return dialog;
			}
		}
		return null;
	}

	@Test
	public void applyingFromTheMeTabIsRecordedAndTheTabRoutesByReviewState() {
		LaMainActivity main = mainOf("13690000201", "小美", "2");
		String uid = server().uidOf("13690000201");

		tapTalentEntry(main);
		LaGeekApplyAgreementActivity agreement = next(main, LaGeekApplyAgreementActivity.class);
		tap(agreement.findViewById(R.id.la_apply_ensure));
		assertEquals("请先同意猎爱平台管理规范哦~", ShadowToast.getTextOfLatestToast());
		((CheckBox) agreement.findViewById(R.id.la_agree_select)).setChecked(true);
		tap(agreement.findViewById(R.id.la_apply_ensure));
		LaGeekApplyActivity form = next(agreement, LaGeekApplyActivity.class);
		apply(form, "会唱会跳", 0, 2);

		waitFor(() -> talents().talent(uid) != null);
		assertEquals("1,3", talents().talent(uid).get("stunt"));
		assertEquals("会唱会跳", talents().talent(uid).get("content"));
		next(form, LaGeekApplySuccActivity.class);
		talentInfoKept(main, 0);
		tapTalentEntry(main);
		next(main, LaGeekApplySuccActivity.class);

		talents().review(uid, false);
		reviewNoticeArrives(main, 2);
		tapTalentEntry(main);
		LaGeekApplyFailActivity fail = next(main, LaGeekApplyFailActivity.class);
		tap(fail.findViewById(R.id.btn_apply_again));
		LaGeekApplyActivity again = next(fail, LaGeekApplyActivity.class);
		apply(again, "再来一次", 1);
		next(again, LaGeekApplySuccActivity.class);
		assertEquals("2", talents().talent(uid).get("stunt"));
		assertEquals(0, talents().talent(uid).get("checkflag"));
		talentInfoKept(main, 0);

		talents().review(uid, true);
		reviewNoticeArrives(main, 1);
		tapTalentEntry(main);
		LaGeekApplyMyAccountActivity account = next(main, LaGeekApplyMyAccountActivity.class);
		tap(account.findViewById(R.id.tv_talent_rule));
		next(account, LaGeekApplyAwardActivity.class);
	}

	@Test
	public void withdrawalAccountIsStoredAndShown() {
		LaMainActivity main = approvedTalent("13690000301", "阿兰", "摄影达人", 4);
		String uid = server().uidOf("13690000301");
		tapTalentEntry(main);
		LaGeekApplyMyAccountActivity account = next(main, LaGeekApplyMyAccountActivity.class);
		tap(account.findViewById(R.id.la_edit_account));
		Intent edit = shadowOf(account).getNextStartedActivityForResult().intent;
		LaGeekApplyCommitAccountAct form = Robolectric.buildActivity(LaGeekApplyCommitAccountAct.class, edit).setup().get();
		((EditText) form.findViewById(R.id.la_et_open_bank)).setText("招商银行深圳分行");
		((EditText) form.findViewById(R.id.la_et_account_name)).setText("王阿兰");
		((EditText) form.findViewById(R.id.la_et_account)).setText("6225880000001234");
		tap(form.findViewById(R.id.la_commit_account));

		waitFor(() -> form.isFinishing());
		assertEquals("6225880000001234", talents().talent(uid).get("account"));
		assertEquals("王阿兰", talents().talent(uid).get("name"));
		assertEquals(0, talents().talent(uid).get("accounttype"));
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		shadowOf(account).receiveResult(edit, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		assertEquals("招商银行深圳分行", ((TextView) account.findViewById(R.id.la_tv_open_bank)).getText().toString());
		assertEquals("6225880000001234", ((TextView) account.findViewById(R.id.la_tv_account)).getText().toString());

		// what the server now holds shows on the account page when it opens again
		waitFor(() -> "6225880000001234".equals(
				PrefsDataProvider.getTalentInfo(main).getAccount()));
		tapTalentEntry(main);
		LaGeekApplyMyAccountActivity again = next(main, LaGeekApplyMyAccountActivity.class);
		assertEquals("王阿兰", ((TextView) again.findViewById(R.id.la_tv_account_name)).getText().toString());
	}

	@Test
	public void emptyAccountFieldsAreRefusedAndNothingIsStored() {
		LaMainActivity main = approvedTalent("13690000401", "小雨", "舞蹈达人", 1);
		String uid = server().uidOf("13690000401");
		tapTalentEntry(main);
		LaGeekApplyMyAccountActivity account = next(main, LaGeekApplyMyAccountActivity.class);
		tap(account.findViewById(R.id.la_edit_account));
		LaGeekApplyCommitAccountAct form = next(account, LaGeekApplyCommitAccountAct.class);

		tap(form.findViewById(R.id.la_commit_account));
		assertEquals("开户行不能为空哦~", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.la_et_open_bank)).setText("工商银行");
		tap(form.findViewById(R.id.la_commit_account));
		assertEquals("户名不能为空哦~", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.la_et_account_name)).setText("李小雨");
		tap(form.findViewById(R.id.la_commit_account));
		assertEquals("账号不能为空哦~", ShadowToast.getTextOfLatestToast());

		tap(form.findViewById(R.id.tv_alipay));
		tap(form.findViewById(R.id.la_commit_account));
		assertEquals("支付宝账号不能为空哦~", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertEquals(-1, talents().talent(uid).get("accounttype"));
	}

	@Test
	public void withdrawingWithinTheEarningsLowersThem() {
		LaMainActivity main = talentWithAccount("13690000501", "小航");
		String uid = server().uidOf("13690000501");
		talents().earn(uid, 120);

		LaGeekWithdrawActivity withdraw = withdrawPage(main);
		pickAmount(withdraw, "100");
		waitFor(() -> "提现申请成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(20, talents().talent(uid).get("integral"));
		assertEquals(100, talents().talent(uid).get("cashintegral"));

		// the account page shows the lowered earnings from what the server now holds
		waitFor(() -> "20".equals(PrefsDataProvider.getTalentInfo(main).getIntegral()));
		tapTalentEntry(main);
		LaGeekApplyMyAccountActivity account = next(main, LaGeekApplyMyAccountActivity.class);
		assertEquals("20", ((TextView) account.findViewById(R.id.la_tv_integral_available)).getText().toString());
		assertEquals("120", ((TextView) account.findViewById(R.id.la_tv_integral_total)).getText().toString());
		assertEquals("100元", ((TextView) account.findViewById(R.id.la_tv_integral_cashed)).getText().toString());
	}

	@Test
	public void withdrawingMoreThanTheEarningsIsRefused() {
		LaMainActivity main = talentWithAccount("13690000601", "小舟");
		String uid = server().uidOf("13690000601");
		talents().earn(uid, 80);

		LaGeekWithdrawActivity withdraw = withdrawPage(main);
		pickAmount(withdraw, "100");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith("可提现猎羽不足"));
		assertFalse(withdraw.isFinishing());
		assertEquals(80, talents().talent(uid).get("integral"));
		assertTrue(((List<?>) talents().talent(uid).get("withdrawals")).isEmpty());

		// with no amount picked nothing is asked
		LaGeekWithdrawActivity none = withdrawPage(main);
		tap(none.findViewById(R.id.btn_withdraw_now));
		assertEquals("请先选择提现金额哦~", ShadowToast.getTextOfLatestToast());

		// a closed page lets go of its reply receiver
		int registered = withdrawReceivers();
		Robolectric.buildActivity(LaGeekWithdrawActivity.class, none.getIntent()).setup().pause().stop().destroy();
		assertEquals(registered, withdrawReceivers());
	}

	private static int withdrawReceivers() {
		int count = 0;
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			count += receiver.broadcastReceiver instanceof LaGeekWithdrawActivity.WithdrawReceiver ? 1 : 0;
		}
		return count;
	}

	/** An approved talent whose Alipay account is set through the account page */
	private static LaMainActivity talentWithAccount(String phone, String nickname) {
		LaMainActivity main = approvedTalent(phone, nickname, "聊天达人", 7);
		String uid = server().uidOf(phone);
		tapTalentEntry(main);
		LaGeekApplyMyAccountActivity account = next(main, LaGeekApplyMyAccountActivity.class);
		tap(account.findViewById(R.id.la_edit_account));
		LaGeekApplyCommitAccountAct form = next(account, LaGeekApplyCommitAccountAct.class);
		tap(form.findViewById(R.id.tv_alipay));
		((EditText) form.findViewById(R.id.la_et_alipay_account)).setText(phone);
		tap(form.findViewById(R.id.la_commit_account));
		waitFor(() -> form.isFinishing() && phone.equals(PrefsDataProvider.getTalentInfo(main).getAccount()));
		assertEquals(phone, talents().talent(uid).get("account"));
		return main;
	}

	private static LaGeekWithdrawActivity withdrawPage(LaMainActivity main) {
		tapTalentEntry(main);
		LaGeekApplyMyAccountActivity account = next(main, LaGeekApplyMyAccountActivity.class);
		tap(account.findViewById(R.id.la_withdraw_cash));
		return next(account, LaGeekWithdrawActivity.class);
	}

	private static void pickAmount(LaGeekWithdrawActivity withdraw, String amount) {
		GridView grid = (GridView) withdraw.findViewById(R.id.la_gv_amount);
		int position = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (amount.equals(((com.zalrara.la.bean.CheckedOption) grid.getAdapter().getItem(i)).getValue())) {
				position = i;
			}
		}
		grid.performItemClick(null, position, position);
		tap(withdraw.findViewById(R.id.btn_withdraw_now));
	}
}
