/*
 * Shows a paged list of system or assistant messages for the signed-in user, chosen by the
 * messageType extra. onCreate registers a broadcast receiver for the matching action and requests
 * the first page. The history query is given the shared handler, and handleDelayedMessage turns
 * message 300 into appended rows. Paging uses lastMessageTime as a cursor: each page leaves the
 * oldest ctime shown, and load-more asks for rows older than it. A success broadcast clears the
 * list and reloads from the first page.
 */
package com.zalrara.la.activity.msg;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.adapter.SysMsgAdapter;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.dataprovider.PrivateMsgHistory;
import com.zalrara.la.view.widgets.LaXListView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import app.util.AppUtils;
import app.util.JsonUtils;
import app.util.Logger;
import json.JsonObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

@SuppressWarnings("deprecation")
public class LaSysMessageActivity extends LaBaseActivity implements View.OnClickListener, LaXListView.IXListViewListener {
	/**
	 * Bundle keys read back in onRestoreInstanceState.
	 */
	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private AbsListView listView;
	private TextView emptyView;
	private int pageOffset = 0;
	/**
	 * Serves both as the row limit of each query and as the batch size that re-enables load-more
	 * in message 300.
	 */
	private int pageSize = 10;
	private Random random = new Random();

	private MessageReceiver messageReceiver = null;

	// 私信消息数据源
	private ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
	private SysMsgAdapter adapter = null;
	private final char CONTROL_CHAR_1 = 0x04;
	private final char CONTROL_CHAR_2 = 0x05;
	private final char CONTROL_CHAR_3 = 0x06;
	private String tempTypeA;
	private String tempTypeB;
	private EditSessionInfo currentUser;
	private String messageType;
	private int pageIndex;
	private String sinceId = "0";
	private String messageAction;
	private boolean firstLoad = true;

	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;

	@Override
	public void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		// The defaults match the field initialisers, so a bundle without these keys changes
		// nothing.
		pauseOnScroll = state.getBoolean(STATE_PAUSE_ON_SCROLL, false);
		pauseOnFling = state.getBoolean(STATE_PAUSE_ON_FLING, true);
	}

	private void setScrollListener() {
		// Builds a new listener on each call, replacing the previous one; it pauses image loading
		// during scrolls or flings according to the two flags.
		listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.la_sys_msg);
		findTitleViews();

		setLeftButtonIcon(R.drawable.la_back_new);

		// Without a type the screen cannot pick a query or a broadcast action, so it closes at
		// once. "1003" selects the assistant title, query and action, and any other value selects
		// the system variant.
		messageType = getIntent().getStringExtra("messageType");
		if (TextUtils.isEmpty(messageType)) {
			activityHelper.showToast("消息类型未知！");
			finish();
			return;
		} else {
			if (messageType.equals("1003")) {
				titleText.setText("约会助理");
			} else {
				titleText.setText("系统消息");
			}
		}
		// 本人信息
		currentUser = PrefsDataProvider.getUserInfo(activity, false);
		// The user code is the recipient filter in every query and is passed to each query call,
		// so the screen closes when it is missing.
		if (currentUser != null && currentUser.getCode() != null) {
			initViews();

			messageReceiver = new MessageReceiver();
			IntentFilter filter = new IntentFilter();
			if (messageType.equals("1003")) {
				messageAction = "com.ralnetia.action_la_msg_user_assistant";
			} else {
				messageAction = "com.ralnetia.action_la_msg_user_sys";
			}
			filter.addAction(messageAction);
			AppUtils.registerAppReceiver(this, messageReceiver, filter);
			// 请求数据
			lastMessageTime = null;
			loadMessages(lastMessageTime);
		} else {
			activityHelper.showToast("我的用户信息不存在！");
			finish();
		}
	}

	private void initViews() {

		listView = (LaXListView) findViewById(R.id.la_msg_detail_list);
		emptyView = (TextView) findViewById(R.id.empty_tv);
		emptyView.setVisibility(View.GONE);
		// The adapter wraps the messages list; later changes go through adapter.addItems and
		// setItems.
		adapter = new SysMsgAdapter(LaSysMessageActivity.this, messages, imageLoader);

		((LaXListView) listView).setAdapter(adapter);
		// 默认关闭加载更多功能
		((LaXListView) listView).setPullLoadEnable(false);

		((LaXListView) listView).setXListViewListener(this);
		((LaXListView) listView).setHeaderHide(false);
	}

	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
	}

	@Override
	public void onDestroy() {

		try {
			// Clears the shared record of faded-in image URIs so images fade again on the next
			// visit. A failure here or while unregistering is swallowed, so super.onDestroy still
			// runs.
			FadeImageListener.loadedImageUris.clear();

			if (messageReceiver != null) {
				unregisterReceiver(messageReceiver);
			}

		} catch (Exception e2) {
		}

		super.onDestroy();

	}

	// 刷新结果处理,type为0表示初始化或刷新;1表示加载更多
	private void onRefreshResult(int what) {
		// A value of 0 ends the pull-to-refresh spinner and stamps the refresh time, 1 ends the
		// load-more footer, and any other value does nothing.
		switch (what) {
		case 0:
			Logger.error("la_beifen", "刷新完成");
			((LaXListView) listView).stopRefresh();
			((LaXListView) listView).setRefreshTime("刚刚");
			break;
		case 1:
			((LaXListView) listView).stopLoadMore();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Only logs; the list is rebuilt when a broadcast leads to message 4.
		Logger.error("la_beifen", "刷新");
	}

	/**
	 * The paging cursor: the ctime of the oldest row shown, or null before the first page and
	 * after a reset in message 4.
	 */
	private String lastMessageTime = null;

	@Override
	public void onLoadMore() {
		// Requests the next page of rows older than the cursor.
		loadMessages(lastMessageTime);
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handleDelayedMessage(Message msg) {
		super.handleDelayedMessage(msg);

		try {

			Bundle data;

			switch (msg.what) {

			case 300:/* 获取私信 */

				// 取数据
				data = msg.getData();
				// Rows arrive newest first, so the last row's ctime is the oldest one and becomes
				// the next cursor; the new rows are appended after the existing ones.
				List<ChatMessage> letters = (List<ChatMessage>) data.getSerializable("letters");
				if (letters != null && letters.size() > 0) {
					lastMessageTime = letters.get(letters.size() - 1).getCtime();
					adapter.addItems(adapter.getItems().size(), letters);
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);

					// Counts this batch only. With pageSize 10, a batch of 10 enables loading
					// more, and a batch of 7 disables it.
					if (letters.size() >= pageSize) {
						((LaXListView) listView).setPullLoadEnable(true);
					} else {
						((LaXListView) listView).setPullLoadEnable(false);
					}

				} else {
					// An empty batch shows the empty view only when nothing was loaded before; an
					// empty later page keeps the list and just stops paging.
					if (adapter.getItems().size() == 0) {
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
					((LaXListView) listView).setPullLoadEnable(false);
				}
				onRefreshResult(1);

				break;

			case 310:/* 获取私信失败 */

				activityHelper.showToast("查询失败", Toast.LENGTH_SHORT);
				onRefreshResult(1);

				break;

			case 4:/* 获取系统消息成功 */

				// The list carried by the broadcast is not read here. The screen empties the
				// adapter, resets the cursor, queries the first page again and then closes the
				// refresh spinner.
				lastMessageTime = null;
				adapter.setItems(new ArrayList<ChatMessage>());
				adapter.notifyDataSetChanged();
				loadMessages(lastMessageTime);
				onRefreshResult(0);
				break;

			case 5:/* 获取系统消息失败 */

				onRefreshResult(0);

				break;

			case 6:/* 获取系统消息为空 */

				onRefreshResult(0);

				break;

			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds one of four queries. The assistant type filters msg_infotype on messageType, and
	 * other types accept any of three fixed infotypes. With a cursor the query adds msg_ctime <
	 * cursor and msg_belong_uid, while first-page queries filter only on type and recipient. Every
	 * variant sorts by msg_ctime descending and takes pageSize rows.
	 */
	private void loadMessages(String lastVisibleItem) {
		if (lastVisibleItem != null) {
			if (messageType.equals("1003")) {
				PrivateMsgHistory.getMsgList(getApplicationContext(), null, "msg_infotype=? and (msg_touid=?) and msg_ctime<? and msg_belong_uid=?",
						new String[] { messageType, currentUser.getCode(), lastVisibleItem, currentUser.getCode() }, "msg_ctime desc", 1, pageSize, true,
						handler, currentUser.getCode());
			} else {
				PrivateMsgHistory.getMsgList(getApplicationContext(), null,
						"(msg_infotype=? or msg_infotype=? or msg_infotype=?)  and (msg_touid=?) and msg_ctime<? and msg_belong_uid=?", new String[] {
								"1004", "1006", "1007", currentUser.getCode(), lastVisibleItem, currentUser.getCode() }, "msg_ctime desc", 1, pageSize,
						true, handler, currentUser.getCode());
			}
		} else {
			if (messageType.equals("1003")) {
				PrivateMsgHistory.getMsgList(getApplicationContext(), null, "msg_infotype=? and (msg_touid=?) ", new String[] { messageType, currentUser.getCode() },
						"msg_ctime desc", 1, pageSize, true, handler, currentUser.getCode().toString());
			} else {
				PrivateMsgHistory.getMsgList(getApplicationContext(), null, "(msg_infotype=? or msg_infotype=? or msg_infotype=?) and (msg_touid=?) ",
						new String[] { "1004", "1006", "1007", currentUser.getCode() }, "msg_ctime desc", 1, pageSize, true, handler, currentUser.getCode()
								.toString());
			}
		}
	}

	/**
	 * Sizes the dialog to the full screen width and 267 dp tall, then places its top at
	 * screenHeight minus that height so it sits flush with the bottom. For example, with
	 * screenHeight 1920 and density 3 the height is 801 and y is 1119. The content then slides up
	 * from one screen height below over 500 ms.
	 */
	public void showDialog(Context context) {
		final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
		final View view = View.inflate(context, R.layout.la_dialog_pop_onebtn, null);
		final Button subBtn = (Button) view.findViewById(R.id.la_diolog_btn_ok);

		subBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppUtils.isFastDoubleClick()) {
					return;
				}
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.TOP);
		lp.x = 0; // 新位置X坐标
		lp.y = (int) (AppConstants2.screenHeight - 267 * AppConstants2.density); // 新位置Y坐标
		lp.width = AppConstants2.screenWidth; // 宽度
		lp.height = (int) (267 * AppConstants2.density); // 高度
		lp.alpha = 1f; // 透明度

		window.setAttributes(lp);

		TranslateAnimation mHiddenAction = new TranslateAnimation(0.0F, 0.0F, AppConstants2.screenHeight, 0.0F);
		mHiddenAction.setDuration(500);
		view.startAnimation(mHiddenAction);

		dialog.show();
		// Registered after show. Because the dialog is cancelable but not on outside touch, only a
		// back press reaches this listener.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog1) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
	}

	/**
	 * Maps the JSON result field of the msg extra to handler codes: "0" becomes 4, "empty" becomes
	 * 6 and anything else becomes 5. Broadcasts whose action differs from messageAction are
	 * ignored. A parse failure is shown as a toast with the exception text.
	 */
	class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String msgObjStr = intent.getStringExtra("msg");
			Bundle data = new Bundle();
			Message msg = handler.obtainMessage();

			try {

				JsonObject jObj = new JsonObject(msgObjStr);
				String result = JsonUtils.getString(jObj, "result");
				String action = intent.getAction();

				if (messageAction.equals(action)) {

					if ("0".equals(result)) {
						// 消息获取成功
						msg.what = 4;
						Serializable messages = intent.getSerializableExtra("messages");
						data.putSerializable("letters", messages);

					} else if ("empty".equals(result)) {
						msg.what = 6;
						data.putString("msg", JsonUtils.getString(jObj, "reason"));
					} else {
						msg.what = 5;
						data.putString("msg", JsonUtils.getString(jObj, "reason"));
					}
					msg.setData(data);
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				activityHelper.showToast(e.toString(), Toast.LENGTH_SHORT);
			}
		}
	}

	private static class FadeImageListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so image-loader callbacks from any instance share one record;
		 * it grows until onDestroy clears it.
		 */
		static final List<String> loadedImageUris = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
			// Only the first completed load of each URI fades in, and later loads of the same URI
			// display without animation.
			if (loadedBitmap != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedImageUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedImageUris.add(imageUri);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applied on each resume so that flags restored in onRestoreInstanceState take effect.
		setScrollListener();
		// onResume and onPause use the same page name so the analytics start and end calls pair
		// up.
		MobclickAgent.onPageStart("系统消息页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("系统消息页");
		MobclickAgent.onPause(this);
	}
}
