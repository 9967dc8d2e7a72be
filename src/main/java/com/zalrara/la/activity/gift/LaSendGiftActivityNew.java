/*
 * Shows a two-tab screen for choosing a gift to send to the user whose id arrives in the "touid"
 * extra. The store tab lists priced gifts read from preferences for the current user's sex, and
 * the cabinet tab lists gifts the user already owns, which are requested once in onCreate. Both
 * lists pack three gifts into each list row, and tapping a gift opens a confirm dialog that
 * records the choice in the selected* fields and sendType before sendGift issues the request.
 * Replies arrive as broadcasts whose actions end in a per-instance timestamp suffix: the cabinet
 * reply becomes a handler message with successWhat or failureWhat, and the send reply is handled
 * in onBroadcastReceived, which on success returns the gift url and name as the activity result.
 */
package com.zalrara.la.activity.gift;

import json.JsonArray;
import json.JsonException;
import json.JsonObject;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.activity.recharge.LaCoinsExchangeActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CountedSelectableItem;
import com.zalrara.la.bean.PricedItem;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;

/**
 * 新礼物选择及购买页面，同时显示购买和柜子
 */
public class LaSendGiftActivityNew extends LaBaseActivity implements OnClickListener {

	private static final String TAG = "LaSendGiftActivityNew";
	// 礼物选择结果
	final private char successWhat = 0x08;
	/**
	 * Paired with successWhat as Message.what codes that handleDelayedMessage switches on; char
	 * constants widen to int, so they can serve as case labels for msg.what.
	 */
	final private char failureWhat = 0x09;
	// 是否处于柜子页签，默认为购买礼物
	private boolean inCabinetTab = false;

	private TextView storeTitle; // 购买
	private TextView cabinetTitle; // 我的礼物柜
	private ImageView storeSelected; // 购买页签选中提示
	private ImageView cabinetSelected; // 柜子页签选中提示

	private ListView storeList;
	private ListView cabinetList;
	private RelativeLayout storeLayout;
	private RelativeLayout cabinetLayout;
	private TextView emptyText; // 列表空字符提示
	/**
	 * -1 means nothing has been picked yet, and the confirm button refuses to send while it still
	 * holds -1.
	 */
	private int selectedGiftId = -1;
	/**
	 * These selected* fields are filled together by showGiftConfirmDialog. The url and name go
	 * back in the success result, and the price is used in the low-balance message and the hint
	 * threshold check.
	 */
	private String selectedGiftUrl = "";
	private String selectedGiftName = "";
	private int selectedGiftPrice = 0;
	/**
	 * Set in onCreate to the current time in milliseconds and appended to both broadcast actions,
	 * so a receiver only matches replies to requests made by this instance.
	 */
	private String actionSuffix = "";

	/**
	 * Filled in initViews with a sorted copy of the preference list; storeAdapter holds this same
	 * list object.
	 */
	private List<PricedItem> pricedGifts = null; // 购买礼物类别
	/**
	 * Shared by reference with cabinetAdapter; showGifts clears and refills it in place rather
	 * than replacing it.
	 */
	private List<CountedSelectableItem> countedGifts = new ArrayList<CountedSelectableItem>(); // 已有礼物类别

	private LayoutInflater inflater;

	private StoreGiftAdapter storeAdapter;
	private CabinetGiftAdapter cabinetAdapter;
	private DisplayImageOptions displayOptions;

	/**
	 * Read from the "frompage" extra and may be null. It is used in the entry log, appended to
	 * statisticsUrl, and passed on as "topage" to the coin exchange screen.
	 */
	private String fromPage = null;
	private String toUid = "";
	/**
	 * Built when a send is confirmed. When it is non-empty, the send reply uploads it with ",1" on
	 * result "0" and with ",0" on any other result.
	 */
	private String statisticsUrl = "";
	/**
	 * Set by showGiftConfirmDialog from the runtime type of the tapped item and passed to sendGift
	 * as a string.
	 */
	private int sendType = 1; // 1为购买礼物，2为礼物柜已有

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_select_gift_new);
		// Unique per instance, so two copies of this screen do not consume each other's
		// broadcasts.
		actionSuffix = "" + System.currentTimeMillis();
		// One options object is shared by both adapters and the confirm dialog; the same default
		// drawable is shown while loading, for an empty uri and on failure.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_pic_default)
				.showImageForEmptyUri(R.drawable.la_pic_default)
				.showImageOnFail(R.drawable.la_pic_default)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();// 设置图片下载期间显示的图片

		fromPage = getIntent().getStringExtra("frompage");
		toUid = getIntent().getStringExtra("touid");
		// The page-entry log is comma separated, and a null fromPage becomes an empty field.
		BizUtil.getInstance().uploadLog(
				activity,
				AppConstants2.LOG_ENTER_PAGE
						+ ","
						+ (fromPage == null ? "" : fromPage)
						+ ","
						+ "16015");
		// A missing recipient ends the screen. finish() only schedules the close, so the rest of
		// onCreate still runs.
		if (TextUtils.isEmpty(toUid)) {
			activityHelper.showToast("对不起，出错了");
			finish();
		}
		// initViews has to run before either tab method, because both use the views it looks up.
		initViews();

		// Only the exact "page" value "cabinet" opens the cabinet tab; any other value, including
		// a missing extra, opens the store tab.
		if ("cabinet".equals(getIntent().getStringExtra("page"))) {
			showCabinetTab();
		} else {
			showStoreTab();
		}
		inflater = LayoutInflater.from(activity);

		// The receiver is registered before the cabinet request is made, so a fast reply is not
		// lost.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralnetia.action_la_my_gift_cabinet_select" + actionSuffix);
		AppUtils.registerAppReceiver(activity, selectReceiver, filter);

		BizUtil.getInstance().getMyGiftCabinet(activity, "com.ralnetia.action_la_my_gift_cabinet_select" + actionSuffix);
	}

	private void initViews() {
		storeTitle = (TextView) this.findViewById(R.id.title_gift_store);
		cabinetTitle = (TextView) this.findViewById(R.id.title_gift_cabinet);
		storeSelected = (ImageView) this.findViewById(R.id.iv_store_selected);
		cabinetSelected = (ImageView) this.findViewById(R.id.iv_cabinet_selected);

		// Each title only switches when the other tab is showing, so repeated taps on the current
		// tab do nothing.
		storeTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (inCabinetTab) {
					showStoreTab();
				}

			}
		});
		cabinetTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!inCabinetTab) {
					showCabinetTab();
				}
			}
		});

		findViewById(R.id.btn_nav_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LaSendGiftActivityNew.this.finish();
			}
		});

		storeList = (ListView) this.findViewById(R.id.listview_gift_store);
		cabinetList = (ListView) this.findViewById(R.id.listview_gift_cabinet);
		storeLayout = (RelativeLayout) findViewById(R.id.rl_gift_store);
		emptyText = (TextView) this.findViewById(R.id.empty_tv_store);

		cabinetLayout = (RelativeLayout) findViewById(R.id.rl_gift_cabinet);
		// emptyText ends up holding the cabinet's empty view, which is the view that showGifts and
		// handleDelayedMessage toggle.
		emptyText = (TextView) this.findViewById(R.id.empty_tv_cabinet);

		// The stored sex must parse to 1 or 2. An empty value or a parse failure leaves sexInt at
		// -1, and a value such as 3 keeps 3; each of these cases toasts and finishes.
		String sex = PrefsDataProvider.getUserInfoValue(activity, "sex");
		int sexInt = -1;
		if (TextUtils.isEmpty(sex)) {
			activityHelper.showToast("对不起，出错了");
			finish();
		} else {
			try {
				sexInt = Integer.parseInt(sex);
				if (sexInt != 2 && sexInt != 1) {
					activityHelper.showToast("对不起，出错了");
					finish();
				}
			} catch (Exception e) {
				activityHelper.showToast("对不起，出错了");
				finish();
			}
		}

		// With no gifts configured for this sex, the cached server config is blanked and a sync is
		// started before the screen closes with a network-error toast.
		int numOfGift = AppUtils.getGiftCount(activity, sexInt);
		if (numOfGift <= 0) {
			PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			finish();
		}

		// Sorting a new ArrayList leaves the order of the provider's own list untouched. The sort
		// uses PricedItem's natural ordering.
		pricedGifts = new ArrayList<PricedItem>(PrefsDataProvider.getInstance().getVipList(sexInt));
		Collections.sort(pricedGifts);
		// Finding no gifts after the copy triggers the same recovery as a zero gift count: clear
		// the config, sync, toast and finish.
		if (pricedGifts.size() == 0) {
			PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			finish();
		}

		// Both adapters receive the activity's list objects directly, so later changes to
		// countedGifts show up after notifyDataSetChanged.
		storeAdapter = new StoreGiftAdapter(this, pricedGifts);
		storeList.setAdapter(storeAdapter);
		cabinetAdapter = new CabinetGiftAdapter(this, countedGifts);
		cabinetList.setAdapter(cabinetAdapter);
	}

	/**
	 * The inactive tab's indicator becomes INVISIBLE, keeping its space in the title row, while
	 * the inactive content layout becomes GONE.
	 */
	private void showStoreTab() {
		inCabinetTab = false;
		cabinetTitle.setTextColor(resources.getColor(R.color.la_black_a5));
		storeTitle.setTextColor(resources.getColor(R.color.la_theme_color_new));
		cabinetSelected.setVisibility(View.INVISIBLE);
		storeSelected.setVisibility(View.VISIBLE);
		storeLayout.setVisibility(View.VISIBLE);
		cabinetLayout.setVisibility(View.GONE);
	}

	private void showCabinetTab() {
		inCabinetTab = true;
		storeTitle.setTextColor(resources.getColor(R.color.la_black_a5));
		cabinetTitle.setTextColor(resources.getColor(R.color.la_theme_color_new));
		storeSelected.setVisibility(View.INVISIBLE);
		cabinetSelected.setVisibility(View.VISIBLE);
		cabinetLayout.setVisibility(View.VISIBLE);
		storeLayout.setVisibility(View.GONE);
	}

	/**
	 * Only the first back press (repeat count 0) cancels with RESULT_CANCELED. Auto-repeat events
	 * from a held key fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not registered
		// on this context, so the failure is caught and printed instead of breaking onDestroy.
		try {
			if (selectReceiver != null)
				this.unregisterReceiver(selectReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (!AppUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			default:
				break;
			}
		}

	}

	/**
	 * Shows progress, drops any earlier action receiver through unregisterActionReceiver, and
	 * registers a fresh KcBroadcastReceiver for the suffixed send action before starting the
	 * request under that same action. The toUid parameter shadows the field, and callers pass an
	 * empty ticket.
	 */
	private void sendGift(int giftId, String toUid, String ticket, String sendtype) {
		showProgressDialog("礼物赠送中，请稍候……");
		unregisterActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralnetia.action_la_send_gift" + actionSuffix);
		receiver = new KcBroadcastReceiver();
		AppUtils.registerAppReceiver(this, receiver, filter);
		BizUtil.getInstance().sendGift(activity, toUid, giftId + "", ticket, sendtype, "com.ralnetia.action_la_send_gift" + actionSuffix);
	}

	/**
	 * The "msg" extra is parsed before the action is checked, so unparsable JSON on any action
	 * goes to the catch block. On the send action, "0" returns the reason, gift url and gift name
	 * with RESULT_OK; "13" shows a low-balance dialog; any other code toasts the server's reason.
	 */
	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
		String msg = intent.getStringExtra("msg");
		try {
			JsonObject jo = new JsonObject(msg);
			String code = JsonUtils.getString(jo, "result");
			String action = intent.getAction();
			if (("com.ralnetia.action_la_send_gift" + actionSuffix).equals(action)) {
				dismissProgressDialog();
				if ("0".equals(code)) {
					// 上传统计
					if (!TextUtils.isEmpty(statisticsUrl)) {
						BizUtil.getInstance().uploadLog(activity, statisticsUrl + ",1");
					}
					String reason = JsonUtils.getString(jo, "reason");

					// The "message" extra is always empty. Callers get the server reason plus the
					// picture and name saved when the gift was confirmed.
					Intent data = new Intent();
					data.putExtra("message", "");
					data.putExtra("reason", reason);
					data.putExtra("gifturl", selectedGiftUrl);
					data.putExtra("giftname", selectedGiftName);
					setResult(RESULT_OK, data);
					finish();

				} else if ("13".equals(code)) {
					if (!TextUtils.isEmpty(statisticsUrl)) {
						BizUtil.getInstance().uploadLog(activity, statisticsUrl + ",0");
					}

					// Result "13" carries the current balance in data.balance, which is shown next
					// to selectedGiftPrice.
					JsonObject jobject = JsonUtils.getJsonObject(jo, "data");
					String mycoins = JsonUtils.getString(jobject, "balance");

					// The beans_not_enough_gift format takes the balance string first and the gift
					// price second. Its button opens LaCoinsExchangeActivity with fromPage as
					// "topage" and closes this screen.
					Dialog dialog = AppUtils.createCustomDialog(
							"",
							String.format(
									activity.getResources().getString(R.string.beans_not_enough_gift), mycoins,
									selectedGiftPrice), resources.getString(R.string.la_buy_beans_now), "",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(activity, LaCoinsExchangeActivity.class);
									intent.putExtra("topage", fromPage);
									startActivity(intent);
									finish();
								}
							}, null, null, false, context,
							R.layout.la_custom_dialog_with_closebtn, null);
					dialog.show();

				} else {
					if (!TextUtils.isEmpty(statisticsUrl)) {
						BizUtil.getInstance().uploadLog(activity, statisticsUrl + ",0");
					}
					activityHelper.showToast(JsonUtils.getString(jo, "reason"), Toast.LENGTH_SHORT);

				}
			}
		} catch (Exception e) {
			// A parse failure also dismisses the progress dialog, so the spinner shown by sendGift
			// does not stay up.
			e.printStackTrace();
			this.dismissProgressDialog();
			activityHelper.showToast("对不起，出错了", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onLeftButtonClick() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	/**
	 * On success, the original reply JSON carried in the bundle is parsed again and handed to
	 * showGifts; any exception is swallowed and leaves the list as it was. On failure, the empty
	 * state is shown only when no gifts have been loaded, so a list that is already shown is not
	 * hidden.
	 */
	@Override
	protected void handleDelayedMessage(Message msg) {
		switch (msg.what) {
		case successWhat: {
			try {
				Bundle rspBundle = msg.getData();
				JsonObject jo = new JsonObject(rspBundle.getString("msg"));
				showGifts(jo);
			} catch (Exception e) {
			}
			break;
		}
		case failureWhat: {
			if (countedGifts.size() <= 0) {
				emptyText.setVisibility(View.VISIBLE);
				cabinetList.setVisibility(View.GONE);
			}
			break;
		}
		}
	}

	/**
	 * Builds the new cabinet list in a temporary list and then copies it into countedGifts. A
	 * missing "data" array shows the empty state but does not clear countedGifts.
	 */
	private void showGifts(JsonObject jo) throws JsonException {
		List<CountedSelectableItem> gifts = new ArrayList<CountedSelectableItem>();
		try {
			Logger.info("textlog", "礼物柜===" + jo.toString());
		} catch (Exception e) {
		}
		JsonArray ja = JsonUtils.getJsonArray(jo, "data");

		if (ja == null) {
			emptyText.setVisibility(View.VISIBLE);
			cabinetList.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < ja.length(); i++) {
				JsonObject object = ja.getJsonObject(i);
				// Entries that fail to parse come back as null and are skipped, so one bad entry
				// does not drop the rest.
				CountedSelectableItem gift = parseCabinetGift(object);
				if (gift == null) {
					continue;
				}
				gifts.add(gift);
			}

			// countedGifts is refilled in place because cabinetAdapter holds this same object;
			// setGifts then just reassigns the same reference.
			countedGifts.clear();
			countedGifts.addAll(gifts);
			if (countedGifts.size() == 0) {
				emptyText.setVisibility(View.VISIBLE);
				cabinetList.setVisibility(View.GONE);
			} else {
				cabinetList.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.GONE);
				cabinetAdapter.setGifts(countedGifts);
				cabinetAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Maps one cabinet JSON entry to an item. "costcoin" is stored as rank, which is later shown
	 * and used as the price. Any exception while reading fields makes the method return null.
	 */
	private CountedSelectableItem parseCabinetGift(JsonObject jo) {
		CountedSelectableItem countedSelectableItem = null;
		try {
			countedSelectableItem = new CountedSelectableItem();
			countedSelectableItem.setId(JsonUtils.getInt(jo, "giftid"));
			countedSelectableItem.setName(JsonUtils.getString(jo, "giftname"));
			countedSelectableItem.setPicture(JsonUtils.getString(jo, "gifturl"));
			countedSelectableItem.setRank(JsonUtils.getInt(jo, "costcoin"));
			countedSelectableItem.setCount(JsonUtils.getInt(jo, "count"));
		} catch (Exception e) {
			e.printStackTrace();
			countedSelectableItem = null;
		}
		return countedSelectableItem;
	}
	
	/**
	 * 显示礼物确认对话框
	 * 
	 * @param obj PricedItem对象或者CountedSelectableItem对象
	 */
	public void showGiftConfirmDialog(Context context, final Object obj) {
		// Fills a confirm dialog from either a CountedSelectableItem (sendType 2, price from rank)
		// or a PricedItem (sendType 1). Any other type leaves the selection fields as the previous
		// pick left them. Confirming builds statisticsUrl and calls sendGift; the dialog is
		// positioned near the top of the screen with a side margin.
		final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);

		final View view = View.inflate(context, R.layout.la_gift_select_confirm, null);
		Button giftCancel = (Button) view.findViewById(R.id.btn_gift_cancel);
		ImageView iv_gift_icon = (ImageView) view.findViewById(R.id.iv_gift_icon);
		TextView tv_gift_name = (TextView) view.findViewById(R.id.tv_gift_name);
		TextView tv_gift_price = (TextView) view.findViewById(R.id.tv_gift_price);
		Button confirm = (Button) view.findViewById(R.id.btn_confirm);
		TextView hint = (TextView) view.findViewById(R.id.tv_hint);
		// The hint threshold comes from preferences and defaults to 0, which turns the hint off.
		int hintPrice = PrefsDataProvider.getPrefIntOrDefault(context, "la_dating_sendgift_confirm_hint_price", 0);

		if (obj instanceof CountedSelectableItem) {
			CountedSelectableItem cog = (CountedSelectableItem) obj;
			imageLoader.displayImage(cog.getPicture(), iv_gift_icon, displayOptions, null);
			tv_gift_name.setText(cog.getName());
			tv_gift_price.setText(cog.getRank() + "");
			selectedGiftId = cog.getId();
			selectedGiftUrl = cog.getPicture();
			selectedGiftName = cog.getName();
			selectedGiftPrice = cog.getRank();
			sendType = 2;
		} else if (obj instanceof PricedItem) {
			PricedItem sg = (PricedItem) obj;
			imageLoader.displayImage(sg.getPicture(), iv_gift_icon, displayOptions, null);
			tv_gift_name.setText(sg.getName());
			tv_gift_price.setText(sg.getPrice() + "");
			selectedGiftId = sg.getId();
			selectedGiftUrl = sg.getPicture();
			selectedGiftName = sg.getName();
			selectedGiftPrice = sg.getPrice();
			sendType = 1;
		}
		// The hint text is shown only when the threshold is positive and the price is below it.
		// With a threshold of 100, a gift priced 50 shows the hint, while a gift priced 100 or
		// more shows nothing.
		if (hintPrice <= 0) {
			hint.setText("");
		} else if (selectedGiftPrice < hintPrice) {
			hint.setText(PrefsDataProvider.getPrefStringOrDefault(context, "la_sendgift_confirm_hint", ""));
		} else {
			hint.setText("");
		}

		giftCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
			}
		});

		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Sending is refused while there is no recipient or no gift has been picked (id
				// -1). In that case the dialog stays open.
				if (TextUtils.isEmpty(toUid) || selectedGiftId == -1) {
					activityHelper.showToast("对不起，出错了");
				} else {
					if (sendType == 1) {
						try {
							// The statistics record is LOG_SEND_GIFT, the recipient, the gift id,
							// a literal 1 and fromPage, joined by commas; the reply later appends
							// the outcome.
							statisticsUrl = (AppConstants2.LOG_SEND_GIFT + "," + (toUid == null ? "" : toUid) + ","
									+ selectedGiftId + ",1," + fromPage);
							sendGift(selectedGiftId, toUid, "", sendType + "");
						} catch (Exception e) {

						}
					} else if (sendType == 2) {
						try {
							statisticsUrl = (AppConstants2.LOG_SEND_GIFT + "," + (toUid == null ? "" : toUid) + ","
									+ selectedGiftId + ",1," + fromPage);
							sendGift(selectedGiftId, toUid, "", sendType + "");
						} catch (Exception e) {

						}
					}
					// The dialog closes only after the send has been started, and the progress
					// dialog from sendGift takes over.
					dialog.dismiss();
					dialog.cancel();
				}
			}
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The window is anchored to the top, and lp.y pushes it 100 dp down. For example, with
		// density 2 and a screen width of 720 px, y is 200 and the width is 720 - 80 = 640 px.
		dialogWindow.setGravity(Gravity.TOP);

		lp.x = 0; // 新位置X坐标
		getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
		// Measuring with UNSPECIFIED specs gives the content's natural height, which becomes the
		// window height.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		lp.y = (int) (100 * AppConstants2.density);
		lp.width = (int) (AppConstants2.screenWidth - 40 * AppConstants2.density); // 宽度
		lp.height = view.getMeasuredHeight(); // 高度
		lp.alpha = 1.0f; // 透明度
		dialogWindow.setAttributes(lp);
		dialog.show();
		// Cancelling through the back key runs this listener, which dismisses the dialog.
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
	}

	/**
	 * 获得礼物柜中所有礼物的广播Receiver
	 */
	private BroadcastReceiver selectReceiver = new BroadcastReceiver() {

		// Turns the cabinet reply into a handler message: "0" becomes successWhat carrying the
		// full JSON, "-99" becomes failureWhat carrying the reason, and any other result becomes
		// failureWhat. A null result throws on equals and also ends as failureWhat.
		@Override
		public void onReceive(Context context, Intent intent) {
			dismissProgressDialog();
			String action = intent.getAction();
			String msg = intent.getStringExtra("msg");
			Message message = handler.obtainMessage();
			Bundle msgData = new Bundle();
			if (("com.ralnetia.action_la_my_gift_cabinet_select" + actionSuffix).equals(action)) {
				try {

					Logger.info("yasuo", "礼物柜-->" + msg);

					JsonObject jo = new JsonObject(msg);
					String result = JsonUtils.getString(jo, "result");
					if (result.equals("0")) {
						message.what = successWhat;
						msgData.putString("msg", msg);
					} else if (result.equals("-99")) {
						msgData.putString("msg", JsonUtils.getString(jo, "reason"));
						message.what = failureWhat;
					} else {
						message.what = failureWhat;
					}
				} catch (Exception e) {
					message.what = failureWhat;
				} finally {
					message.setData(msgData);
					handler.sendMessage(message);
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking is paired, with start here and end in onPause, under the same
		// page name.
		MobclickAgent.onPageStart("选礼物送礼");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选礼物送礼");
		MobclickAgent.onPause(this);
	}

	/**
	 * Lays out the store gifts three per row. getCount is the number of rows, size / 3 rounded up,
	 * so 7 gifts make 3 rows. A null list gives 0 rows.
	 */
	class StoreGiftAdapter extends BaseAdapter {

		private List<PricedItem> gifts;
		private Context context;

		/**
		 * This constructor leaves gifts null, so the adapter reports no rows until setGifts is
		 * called.
		 */
		public StoreGiftAdapter() {
			super();
		}

		public StoreGiftAdapter(Context context, List<PricedItem> gifts) {
			super();
			this.context = context;
			this.gifts = gifts;
		}

		@Override
		public int getCount() {
			if (gifts == null)
				return 0;
			else {
				int count = gifts.size();
				count = count % 3 == 0 ? count / 3 : count / 3 + 1;
				return count;
			}
		}

		@Override
		public Object getItem(int pos) {
			return getStoreGiftAt(pos);
		}

		/**
		 * Returns the first gift of row pos (index pos * 3), or null for a row outside 0 to
		 * getCount() - 1.
		 */
		public PricedItem getStoreGiftAt(int pos) {
			return gifts == null || pos < 0 || pos >= getCount() ? null : gifts.get(pos * 3);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * Reuses the holder stored in a recycled row. Slot k of row pos shows gift pos * 3 + k. A
		 * slot past the end of the list, or one holding null, is hidden and its click listener is
		 * cleared so a recycled row cannot open an old gift.
		 */
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			StoreGiftHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.la_item_select_gift_new, parent, false);
				holder = new StoreGiftHolder();
				holder.itemLayout1 = (RelativeLayout) convertView.findViewById(R.id.rl_gift1);
				holder.icon1 = (ImageView) convertView.findViewById(R.id.iv_gift_icon1);
				holder.nameText1 = (TextView) convertView.findViewById(R.id.tv_gift_name1);
				holder.priceText1 = (TextView) convertView.findViewById(R.id.tv_gift_price1);

				holder.itemLayout2 = (RelativeLayout) convertView.findViewById(R.id.rl_gift2);
				holder.icon2 = (ImageView) convertView.findViewById(R.id.iv_gift_icon2);
				holder.nameText2 = (TextView) convertView.findViewById(R.id.tv_gift_name2);
				holder.priceText2 = (TextView) convertView.findViewById(R.id.tv_gift_price2);

				holder.itemLayout3 = (RelativeLayout) convertView.findViewById(R.id.rl_gift3);
				holder.icon3 = (ImageView) convertView.findViewById(R.id.iv_gift_icon3);
				holder.nameText3 = (TextView) convertView.findViewById(R.id.tv_gift_name3);
				holder.priceText3 = (TextView) convertView.findViewById(R.id.tv_gift_price3);
				convertView.setTag(holder);
			} else {
				holder = (StoreGiftHolder) convertView.getTag();
			}
			try {
				// With 7 gifts, row 2 shows index 6 in the first slot and hides the second and
				// third slots.
				if (pos * 3 < gifts.size()) {
					final PricedItem pricedItem1 = gifts.get(pos * 3);
					if (pricedItem1 != null) {
						holder.itemLayout1.setVisibility(View.VISIBLE);
						imageLoader.displayImage(pricedItem1.getPicture(), holder.icon1, displayOptions, null);
						holder.priceText1.setText("" + pricedItem1.getPrice());
						holder.nameText1.setText("" + pricedItem1.getName());
						// Each slot captures its own final item, so a tap confirms exactly the
						// gift shown in that slot.
						holder.itemLayout1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showGiftConfirmDialog(activity, pricedItem1);
							}
						});
					} else {
						holder.itemLayout1.setVisibility(View.INVISIBLE);
						holder.itemLayout1.setOnClickListener(null);
					}
				} else {
					holder.itemLayout1.setVisibility(View.INVISIBLE);
					holder.itemLayout1.setOnClickListener(null);
				}
				
				if (pos * 3 + 1 < gifts.size()) {
					final PricedItem pricedItem1 = gifts.get(pos * 3 + 1);
					if (pricedItem1 != null) {
						holder.itemLayout2.setVisibility(View.VISIBLE);
						imageLoader.displayImage(pricedItem1.getPicture(), holder.icon2, displayOptions, null);
						holder.priceText2.setText("" + pricedItem1.getPrice());
						holder.nameText2.setText("" + pricedItem1.getName());
						holder.itemLayout2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showGiftConfirmDialog(activity, pricedItem1);
							}
						});
					} else {
						holder.itemLayout2.setVisibility(View.INVISIBLE);
						holder.itemLayout2.setOnClickListener(null);
					}
				} else {
					holder.itemLayout2.setVisibility(View.INVISIBLE);
					holder.itemLayout2.setOnClickListener(null);
				}

				if (pos * 3 + 2 < gifts.size()) {
					final PricedItem pricedItem1 = gifts.get(pos * 3 + 2);
					if (pricedItem1 != null) {
						holder.itemLayout3.setVisibility(View.VISIBLE);
						imageLoader.displayImage(pricedItem1.getPicture(), holder.icon3, displayOptions, null);
						holder.priceText3.setText("" + pricedItem1.getPrice());
						holder.nameText3.setText("" + pricedItem1.getName());
						holder.itemLayout3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showGiftConfirmDialog(activity, pricedItem1);
							}
						});
					} else {
						holder.itemLayout3.setVisibility(View.INVISIBLE);
						holder.itemLayout3.setOnClickListener(null);
					}

				} else {
					holder.itemLayout3.setVisibility(View.INVISIBLE);
					holder.itemLayout3.setOnClickListener(null);
				}

				
			} catch (Exception e) {

			}
			return convertView;
		}

		public List<PricedItem> getGifts() {
			return gifts;
		}

		/**
		 * Only the reference is replaced, and the caller has to call notifyDataSetChanged for the
		 * list to redraw.
		 */
		public void setGifts(List<PricedItem> gifts) {
			this.gifts = gifts;
		}

		/**
		 * Holds the three slots of one row, each with its container, icon, name and price views.
		 */
		private class StoreGiftHolder {
			RelativeLayout itemLayout1;
			ImageView icon1;
			TextView nameText1;
			TextView priceText1;
			RelativeLayout itemLayout2;
			ImageView icon2;
			TextView nameText2;
			TextView priceText2;
			RelativeLayout itemLayout3;
			ImageView icon3;
			TextView nameText3;
			TextView priceText3;
		}
	}

	/**
	 * Lays out owned gifts three per row, using the same row arithmetic as StoreGiftAdapter. Each
	 * slot also shows the owned count, and the price text shows the rank parsed from "costcoin".
	 */
	class CabinetGiftAdapter extends BaseAdapter {

		private List<CountedSelectableItem> gifts;
		private Context context;

		public CabinetGiftAdapter() {
			super();
		}

		public CabinetGiftAdapter(Context context, List<CountedSelectableItem> gifts) {
			super();
			this.context = context;
			this.gifts = gifts;
		}

		@Override
		public int getCount() {
			if (gifts == null)
				return 0;
			else {
				int count = gifts.size();
				count = count % 3 == 0 ? count / 3 : count / 3 + 1;
				return count;
			}
		}

		@Override
		public Object getItem(int pos) {
			return getGiftAt(pos);
		}

		/**
		 * Returns the first gift of row pos (index pos * 3), or null when pos is outside the row
		 * range.
		 */
		public CountedSelectableItem getGiftAt(int pos) {
			return gifts == null || pos < 0 || pos >= getCount() ? null : gifts.get(pos * 3);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * Binds slot k of row pos to gift pos * 3 + k. Missing or null gifts are hidden with their
		 * listener cleared, and tapping a shown gift opens the confirm dialog as a cabinet send.
		 */
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			CabinetGiftHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.la_item_gift_group, parent, false);
				holder = new CabinetGiftHolder();
				holder.itemLayout1 = (RelativeLayout) convertView.findViewById(R.id.rl_gift1);
				holder.icon1 = (ImageView) convertView.findViewById(R.id.iv_gift_icon1);
				holder.nameText1 = (TextView) convertView.findViewById(R.id.tv_gift_name1);
				holder.priceText1 = (TextView) convertView.findViewById(R.id.tv_gift_price1);
				holder.countText1 = (TextView) convertView.findViewById(R.id.la_gift_num1);

				holder.itemLayout2 = (RelativeLayout) convertView.findViewById(R.id.rl_gift2);
				holder.icon2 = (ImageView) convertView.findViewById(R.id.iv_gift_icon2);
				holder.nameText2 = (TextView) convertView.findViewById(R.id.tv_gift_name2);
				holder.priceText2 = (TextView) convertView.findViewById(R.id.tv_gift_price2);
				holder.countText2 = (TextView) convertView.findViewById(R.id.la_gift_num2);

				holder.itemLayout3 = (RelativeLayout) convertView.findViewById(R.id.rl_gift3);
				holder.icon3 = (ImageView) convertView.findViewById(R.id.iv_gift_icon3);
				holder.nameText3 = (TextView) convertView.findViewById(R.id.tv_gift_name3);
				holder.priceText3 = (TextView) convertView.findViewById(R.id.tv_gift_price3);
				holder.countText3 = (TextView) convertView.findViewById(R.id.la_gift_num3);

				convertView.setTag(holder);
			} else {
				holder = (CabinetGiftHolder) convertView.getTag();
			}
			try {

				// With 4 owned gifts, row 1 shows only index 3, and its second and third slots are
				// hidden.
				if (pos * 3 < gifts.size()) {
					final CountedSelectableItem pricedItem1 = gifts.get(pos * 3);
					if (pricedItem1 != null) {
						holder.itemLayout1.setVisibility(View.VISIBLE);
						imageLoader.displayImage(pricedItem1.getPicture(), holder.icon1, displayOptions, null);
						holder.priceText1.setText("" + pricedItem1.getRank());
						holder.nameText1.setText("" + pricedItem1.getName());
						holder.countText1.setText("" + pricedItem1.getCount());
						holder.itemLayout1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showGiftConfirmDialog(activity, pricedItem1);
							}
						});
					} else {
						holder.itemLayout1.setVisibility(View.INVISIBLE);
						holder.itemLayout1.setOnClickListener(null);
					}
				} else {
					holder.itemLayout1.setVisibility(View.INVISIBLE);
					holder.itemLayout1.setOnClickListener(null);
				}
				if (pos * 3 + 1 < gifts.size()) {
					final CountedSelectableItem pricedItem1 = gifts.get(pos * 3 + 1);
					if (pricedItem1 != null) {
						holder.itemLayout2.setVisibility(View.VISIBLE);
						imageLoader.displayImage(pricedItem1.getPicture(), holder.icon2, displayOptions, null);
						holder.priceText2.setText("" + pricedItem1.getRank());
						holder.nameText2.setText("" + pricedItem1.getName());
						holder.countText2.setText("" + pricedItem1.getCount());
						holder.itemLayout2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showGiftConfirmDialog(activity, pricedItem1);
							}
						});
					} else {
						holder.itemLayout2.setVisibility(View.INVISIBLE);
						holder.itemLayout2.setOnClickListener(null);
					}
				} else {
					holder.itemLayout2.setVisibility(View.INVISIBLE);
					holder.itemLayout2.setOnClickListener(null);
				}
				if (pos * 3 + 2 < gifts.size()) {
					final CountedSelectableItem pricedItem1 = gifts.get(pos * 3 + 2);
					if (pricedItem1 != null) {
						holder.itemLayout3.setVisibility(View.VISIBLE);
						imageLoader.displayImage(pricedItem1.getPicture(), holder.icon3, displayOptions, null);
						holder.priceText3.setText("" + pricedItem1.getRank());
						holder.nameText3.setText("" + pricedItem1.getName());
						holder.countText3.setText("" + pricedItem1.getCount());
						holder.itemLayout3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showGiftConfirmDialog(activity, pricedItem1);
							}
						});
					} else {
						holder.itemLayout3.setVisibility(View.INVISIBLE);
						holder.itemLayout3.setOnClickListener(null);
					}
				} else {
					holder.itemLayout3.setVisibility(View.INVISIBLE);
					holder.itemLayout3.setOnClickListener(null);
				}

			} catch (Exception e) {

			}
			return convertView;
		}

		public List<CountedSelectableItem> getGifts() {
			return gifts;
		}

		public void setGifts(List<CountedSelectableItem> gifts) {
			this.gifts = gifts;
		}

		/**
		 * Like the store holder, plus a count view for each of the three slots.
		 */
		private class CabinetGiftHolder {
			RelativeLayout itemLayout1;
			ImageView icon1;
			TextView nameText1;
			TextView priceText1;
			TextView countText1;
			RelativeLayout itemLayout2;
			ImageView icon2;
			TextView nameText2;
			TextView priceText2;
			TextView countText2;
			RelativeLayout itemLayout3;
			ImageView icon3;
			TextView nameText3;
			TextView priceText3;
			TextView countText3;
		}
	}
}
