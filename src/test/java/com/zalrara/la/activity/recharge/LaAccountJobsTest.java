package com.zalrara.la.activity.recharge;

import static com.zalrara.la.base.application.TestLaApplication.dialogText;
import static com.zalrara.la.base.application.TestLaApplication.inDialog;
import static com.zalrara.la.base.application.TestLaApplication.logIn;
import static com.zalrara.la.base.application.TestLaApplication.profile;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.shownRow;
import static com.zalrara.la.base.application.TestLaApplication.tap;
import static com.zalrara.la.base.application.TestLaApplication.text;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.ralnetia.R;
import com.ralnetia.wxapi.WXPayEntryActivity;
import com.zalrara.la.activity.gift.LaSendedGiftGroupActivityMale;
import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.activity.me.LaMyAccountActivity;
import com.zalrara.la.activity.me.LaOthersHomePageActivity;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;

/** The coins, VIP and account jobs, from the me tab as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class LaAccountJobsTest {

	/** The main screen on the me tab, once the server's config and goods are loaded */
	private static LaMainActivity meTab(String phone) {
		Intent intent = logIn(phone, "secret1", profile("1", "阿伟"));
		intent.putExtra("la_indicator", 3);
		final LaMainActivity main = Robolectric.buildActivity(LaMainActivity.class, intent).setup().get();
		waitFor(() -> PrefsDataProvider.getPrefString(main, "LA_ExchangeBeansInfo").length() > 0
				&& PrefsDataProvider.getPrefString(main, "la_base_image_config").length() > 0);
		return main;
	}

	private static View meView(LaMainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_me).getView();
	}

	private static String meText(LaMainActivity main, int id) {
		return ((TextView) meView(main).findViewById(id)).getText().toString();
	}

	/** Starts the screen that page last asked for and returns it */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity page, Class<T> type) {
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static int coinsOnServer(String phone) {
		String coins = server().userData(server().uidOf(phone)).get("coins");
		return coins == null ? 0 : Integer.parseInt(coins);
	}

	@Test
	public void myAccountShowsCoinsAndVipAndOpensRechargeVipAndGiftRecords() throws Exception {
		server().creditCoins(server().addUser("13680000001", "secret1", profile("1", "阿伟")), 120);
		final LaMainActivity main = meTab("13680000001");
		waitFor(() -> meText(main, R.id.tv_account).equals("余额：120 金币"));
		assertEquals(View.INVISIBLE, meView(main).findViewById(R.id.iv_vip_level_me).getVisibility());

		tap(meView(main).findViewById(R.id.la_rl_account_me));
		final LaMyAccountActivity account = next(main, LaMyAccountActivity.class);
		waitFor(() -> text(account, R.id.tv_my_coins).equals("我的金币：120"));

		tap(account.findViewById(R.id.rl_mycoin));
		assertEquals(LaCoinsExchangeActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		tap(account.findViewById(R.id.rl_coin_function2));
		assertEquals(LaOpenVipByCoinActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		tap(account.findViewById(R.id.rl_coin_function1));
		Intent records = shadowOf(account).getNextStartedActivity();
		assertEquals(LaSendedGiftGroupActivityMale.class.getName(), records.getComponent().getClassName());
		assertEquals("cabinet", records.getStringExtra("page"));
	}

	@Test
	public void rechargeGoesToWeChatPayWhichAnswersUnpaidAndOnlyTestCreditsShow() throws Exception {
		final LaMainActivity main = meTab("13680000002");
		tap(meView(main).findViewById(R.id.la_rl_account_me));
		LaMyAccountActivity account = next(main, LaMyAccountActivity.class);
		tap(account.findViewById(R.id.rl_mycoin));
		LaCoinsExchangeActivity goods = next(account, LaCoinsExchangeActivity.class);

		// the server's second goods: 300 coins for 30 yuan
		ListView list = (ListView) goods.findViewById(R.id.la_goodslist);
		assertEquals(2, list.getAdapter().getCount());
		View second = shownRow(list, 1);
		assertEquals("300欧币", ((TextView) second.findViewById(R.id.la_goods_desc)).getText().toString());
		tap(second.findViewById(R.id.la_goods_buy_btn));
		LaRechargePayTypes pay = next(goods, LaRechargePayTypes.class);
		assertEquals("300欧币", text(pay, R.id.la_pay_goods_name));
		assertEquals("价格：30元", text(pay, R.id.la_pay_goods_price));

		tap(pay.findViewById(R.id.la_pay_weixin));
		WXPayEntryActivity result = next(pay, WXPayEntryActivity.class);
		assertEquals("未能完成支付", ShadowToast.getTextOfLatestToast());
		assertTrue(result.isFinishing());
		assertEquals(0, coinsOnServer("13680000002"));

		// coins credited by the test show on the same screens
		server().creditCoins(server().uidOf("13680000002"), 300);
		tap(meView(main).findViewById(R.id.la_rl_account_me));
		final LaMyAccountActivity again = next(main, LaMyAccountActivity.class);
		waitFor(() -> text(again, R.id.tv_my_coins).equals("我的金币：300"));
		waitFor(() -> meText(main, R.id.tv_account).equals("余额：300 金币"));
	}

	@Test
	public void openVipWithCoinsIsRefusedWhenShortAndGrantedWithCreditedCoins() throws Exception {
		final LaMainActivity main = meTab("13680000003");
		final String uid = server().uidOf("13680000003");
		tap(meView(main).findViewById(R.id.la_rl_vip_desc_me));
		final LaOpenVipByCoinActivity vip = next(main, LaOpenVipByCoinActivity.class);
		waitFor(() -> text(vip, R.id.tv_my_coins).equals("我的金币：0"));
		assertEquals(vip.getString(R.string.la_no_vip), text(vip, R.id.tv_myvip_hint));

		// too few coins: refused, and buying coins is offered
		ListView list = (ListView) vip.findViewById(R.id.la_vipgoodslist);
		tap(shownRow(list, 1).findViewById(R.id.la_goods_buy_btn));
		waitFor(() -> dialogText().contains("欧币余额不足"));
		tap(inDialog(R.id.la_btn_left));
		assertEquals(LaCoinsExchangeActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, coinsOnServer("13680000003"));
		assertEquals("0", server().userData(uid).get("viplevel") == null ? "0" : server().userData(uid).get("viplevel"));
		// the my-VIP panel asks for two months of silver VIP, refused the same way
		tap(vip.findViewById(R.id.rl_myvip));
		waitFor(() -> dialogText().contains("开通需要60欧币"));

		// with coins credited by the test: the price is taken, gold VIP for three months
		server().creditCoins(uid, 200);
		tap(meView(main).findViewById(R.id.la_rl_vip_desc_me));
		final LaOpenVipByCoinActivity again = next(main, LaOpenVipByCoinActivity.class);
		waitFor(() -> text(again, R.id.tv_my_coins).equals("我的金币：200"));
		tap(shownRow((ListView) again.findViewById(R.id.la_vipgoodslist), 1).findViewById(R.id.la_goods_buy_btn));
		waitFor(() -> text(again, R.id.tv_myvip_hint).equals(again.getString(R.string.la_vip_gold)));
		assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
		assertEquals("我的金币：50", text(again, R.id.tv_my_coins));
		Calendar until = Calendar.getInstance();
		until.add(Calendar.MONTH, 3);
		assertEquals("有效期至 " + new SimpleDateFormat("yyyy/MM/dd").format(until.getTime()), text(again, R.id.tv_myvip_until));
		assertEquals(50, coinsOnServer("13680000003"));
		assertEquals("2", server().userData(uid).get("viplevel"));
		// the me tab shows VIP
		assertEquals(View.VISIBLE, meView(main).findViewById(R.id.iv_vip_level_me).getVisibility());
		assertEquals("余额：50 金币", meText(main, R.id.tv_account));
	}

	@Test
	public void payStandInNeverCreditsAndVipGateOpensOnlyWithTestCredits() throws Exception {
		final LaMainActivity main = meTab("13680000004");
		final String uid = server().uidOf("13680000004");
		Map<String, String> her = profile("2", "小雪");
		her.put("loveopinion", "2");
		String herUid = server().addUser("13680000005", "secret2", her);

		// a pay answer that says paid is still unpaid: the stand-in has no payment service
		Intent paid = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
		paid.putExtra("_wxapi_command_type", 5);
		paid.putExtra("_wxapi_baseresp_errcode", 0);
		Robolectric.buildActivity(WXPayEntryActivity.class, paid).setup();
		assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付成功"));
		assertEquals(0, coinsOnServer("13680000004"));

		// her love opinion is for VIP users only
		LaOthersHomePageActivity page = homePage(herUid);
		tap(page.findViewById(R.id.la_rl_love_opinion));
		waitFor(() -> dialogText().contains("恋爱观"));

		// one month of silver VIP with coins credited by the test opens it
		server().creditCoins(uid, 30);
		tap(meView(main).findViewById(R.id.la_rl_vip_desc_me));
		final LaOpenVipByCoinActivity vip = next(main, LaOpenVipByCoinActivity.class);
		waitFor(() -> text(vip, R.id.tv_my_coins).equals("我的金币：30"));
		tap(shownRow((ListView) vip.findViewById(R.id.la_vipgoodslist), 0).findViewById(R.id.la_goods_buy_btn));
		waitFor(() -> text(vip, R.id.tv_myvip_hint).equals(vip.getString(R.string.la_vip_silver)));
		assertEquals(0, coinsOnServer("13680000004"));

		final LaOthersHomePageActivity open = homePage(herUid);
		tap(open.findViewById(R.id.la_rl_love_opinion));
		waitFor(() -> open.findViewById(R.id.la_love_opinion).getVisibility() == View.VISIBLE);
	}

	private static LaOthersHomePageActivity homePage(String uid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaOthersHomePageActivity.class);
		intent.putExtra("toUid", uid);
		intent.putExtra("requestsource", "12003");
		final LaOthersHomePageActivity page = Robolectric.buildActivity(LaOthersHomePageActivity.class, intent).setup().get();
		waitFor(() -> page.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
		return page;
	}

}
