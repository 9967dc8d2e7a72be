/*
 * Shows the signed-in user's own dating list with pull-to-refresh and load-more, and opens the
 * page for posting a new date. onCreate builds the views, reads the user profile and calls
 * setupAdapter, which registers myDatingListReceiver for an action that ends with this instance's
 * requestTag and then starts the first fetch through BizUtil. The receiver turns each broadcast
 * into handler message 4 (success) or 2 (failure); handleDelayedMessage sends 4 to
 * parseDatingList, which merges the items into datingList and updates the paging keys and the
 * load-more switch. The reloadMine flag, set before a fetch and read when its reply arrives,
 * decides whether new items go to the head or the tail of the list.
 */
package com.zalrara.la.activity.dating;

import json.JsonArray;
import json.JsonException;
import json.JsonObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrara.la.adapter.DatingListAdapter2;
import com.zalrara.la.base.activity.LaAbsListViewBaseActivity;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.Topic;
import com.zalrara.la.bean.UserInfo;
import com.zalrara.la.view.widgets.LaXListView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;

/**
 * 我的约会列表页面(女生界面)
 */
public class LaMyDatingActivityFemale extends LaAbsListViewBaseActivity implements
		LaXListView.IXListViewListener {
	/** 分页加载时，一页的条数 */
	private int pageSize = 10;

	/** 页码 */
	private int pageIndex = 1;

	/** 是否还有更多的数据 */
	private boolean hasMore = true;

	/** 动态列表的图片加载选项配置 */
	private DisplayImageOptions imageOptionsDefault;
	private DisplayImageOptions imageOptionsWomen;
	private DisplayImageOptions imageOptionsMen;

	/** 当前用户的用户信息 */
	private UserInfo userInfo;

	/** 用于投递刷新和加载更多任务的Handler */
	private Handler refreshHandler;

	/** 列表为空时显示的布局 */
	private RelativeLayout emptyLayout;
	/** 我的约会列表布局 */
	private RelativeLayout mineLayout;

	/** 图片加载监听器 */
	private ImageCleanupListener imageLoadListener = new ImageCleanupListener(
			false);
	/** 缓存清理图片加载监听器 */
	private ImageCleanupListener cleanupImageListener = new ImageCleanupListener(
			true);

	/** 上拉加载更多时使用的最后一条约会标识 */
	public String lastItemKey = "";
	/** 下拉刷新时使用的第一条约会标识 */
	public String firstItemKey = "";
	public String extraKey = "";
	/** 拉取最晚时间 */
	public String latestTime = "";

	/** 约会列表adapter */
	private DatingListAdapter2 adapter = null;
	/**
	 * The adapter is given this same list and setItems is handed it again after each merge, so the
	 * list and the adapter show the same items.
	 */
	List<Topic> datingList = new ArrayList<Topic>();

	private final char codeTwo = 2;
	private final char codeFour = 4;
	private final char codeThree = 3;
	private final char codeFive = 5;
	private final char codeSeventeen = 17;
	private final char codeEighteen = 18;
	private final char codeNineteen = 19;
	private final char codeTwenty = 20;

	private boolean showOthers = false;

	/** 本地广播标识 */
	private String requestTag = "";

	/**
	 * The steps run in order: initViews must find mineLayout before showMineLayout uses it, and a
	 * missing profile ends the activity before setupAdapter, so no receiver is registered and no
	 * request is sent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_my_dating_female);

		// 本地广播标识
		requestTag = System.currentTimeMillis() + "";

		findTitleViews();
		titleText.setText(R.string.la_me_mydating);
		setLeftButtonIcon(R.drawable.la_back_new);

		initViews();

		refreshHandler = new Handler();

		firstItemKey = "";
		lastItemKey = "";

		showMineLayout();

		userInfo = PrefsDataProvider.getUserProfile(activity);

		if (userInfo == null) {
			activityHelper.showToast("对不起，您的用户信息不存在");
			finish();
			return;
		}

		setupAdapter();
	}

	/**
	 * 主要用来显示 <br>
	 * 1）最新的约会列表
	 */
	private void showMineLayout() {
		showOthers = false;
		mineLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_dating_empty);
		mineLayout = (RelativeLayout) findViewById(R.id.rl_dating_mine);
		// 最新的约会列表
		listView = (LaXListView) findViewById(R.id.xlistview_dating_mine);
		((LaXListView) listView).setXListViewListener(LaMyDatingActivityFemale.this);
		((LaXListView) listView).setHeaderHide(true);
		((LaXListView) listView).setPullLoadEnable(false);
		// 发起邀约的按钮
		findViewById(R.id.btn_release_dating).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						jump2ReleaseDatingPage();
					}

				});

	}

	/**
	 * 跳转到发布邀约Activity
	 */
	private void jump2ReleaseDatingPage() {
		// While the flag is unset, a rule dialog is shown first, with text and title taken from
		// preferences or from string resources when those are empty. Its button opens the theme
		// picker. The dialog is given the handler and code 255, which handleDelayedMessage turns
		// into setting this flag, so later taps go straight to the picker.
		if (!PrefsDataProvider.getPrefBoolean(activity,
				"PREFS_SHOW_DATING_RELEASE_HINT", false)) {
			String content = PrefsDataProvider.getPrefStringOrDefault(
					activity, "la_dating_rule", "");
			String title = PrefsDataProvider.getPrefStringOrDefault(activity,
					"la_dating_rule_title", "");

			if (TextUtils.isEmpty(content)) {
				content = resources.getString(R.string.la_dating_release_hint);
			}

			if (TextUtils.isEmpty(title)) {
				title = resources
						.getString(R.string.la_dating_release_hint_title);
			}
			AppUtils.createCustomDialog(title, content,
					resources.getString(R.string.la_i_know), "",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Intent intent = new Intent(activity,
									LaDatingThemeSelectActivity.class);
							startActivity(intent);
							// 增加一个上下的切换动画
							activity.overridePendingTransition(R.anim.top_in, 0);
						}
					}, null, null, false, activity,
					R.layout.la_custom_dialog_with_closebtn_checkbox,
					resources.getString(R.string.la_not_remind_any_more), true,
					handler, 255, 254, true).show();
		} else {
			Intent intent = new Intent(activity, LaDatingThemeSelectActivity.class);
			startActivity(intent);
			// 增加一个上下的切换动画
			activity.overridePendingTransition(R.anim.top_in, 0);
		}
	}

	/**
	 * 拉取最新列表
	 */
	private void loadMine() {
		// Setting reloadMine before the request makes parseDatingList put the reply at the head of
		// the list and close the refresh header. The progress dialog is closed by
		// myDatingListReceiver when the reply broadcast arrives.
		pageIndex = 1;
		setReloadMine(true);
		showProgressDialog("正在努力加载数据，请稍候…");
		// firstItemKey is empty on the first call from onCreate and holds the first item's
		// location on later calls.
		BizUtil.getInstance().getMyDatingList(activity, 1,
				pageSize, firstItemKey, 1, "", "",
				"com.ralnetia.action_la_dating_list_mine" + requestTag);
		Logger.info("charm", "拉取最晚时间-->" + latestTime);
	}

	/**
	 * 设置约会列表的Adapter，注册广播并拉取列表
	 */
	private void setupAdapter() {
		// 初始化图片加载选项配置信息
		initImageOptions();
		adapter = new DatingListAdapter2(activity, datingList,
				imageOptionsDefault, imageOptionsMen, imageOptionsWomen,
				imageLoader, imageLoadListener, cleanupImageListener,
				handler, listView);
		((LaXListView) listView).setAdapter(adapter);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralnetia.action_la_dating_list_mine" + requestTag);
		// The receiver must be registered before loadMine sends the request, or the reply
		// broadcast could arrive with nobody listening.
		AppUtils.registerAppReceiver(activity, myDatingListReceiver, filter);
		loadMine();
	}

	/**
	 * 初始化图片加载选项配置信息
	 */
	private void initImageOptions() {
		// The three option sets differ only in the placeholder shown while loading, for an empty
		// URI and on failure. All of them decode to RGB_565 and cache in memory and on disc.
		imageOptionsDefault = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_pic_default)
				.showImageForEmptyUri(R.drawable.la_pic_default)
				.showImageOnFail(R.drawable.la_pic_default)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();

		imageOptionsWomen = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_women_yuan)
				.showImageForEmptyUri(R.drawable.la_women_yuan)
				.showImageOnFail(R.drawable.la_women_yuan)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();

		imageOptionsMen = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_man_yuan)
				.showImageForEmptyUri(R.drawable.la_man_yuan)
				.showImageOnFail(R.drawable.la_man_yuan)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();

	}

	@Override
	protected void handleDelayedMessage(Message msg) {
		super.handleDelayedMessage(msg);
		try {
			switch (msg.what) {
			// The failure path closes whichever pull indicator matches the pending fetch. Only
			// when nothing has loaded does it clear the adapter, show the empty layout and hide
			// the list; otherwise the items already shown stay.
			case 2:
				Logger.info("dating", "获取我发起的约会失败");
				if (isReloadMine()) {
					finishLoading(0);
					setReloadMine(false);
				} else {
					finishLoading(1);
				}
				if (datingList.size() <= 0) {
					emptyLayout.setVisibility(View.VISIBLE);
					adapter.setItems(new ArrayList<Topic>());
					adapter.notifyDataSetChanged();
					((LaXListView) listView).setVisibility(View.GONE);
				}
				break;
			case 4:
				try {
					// A reply that is not valid JSON, or that fails during parsing, is sent back
					// through message 2, so the indicators still close.
					parseDatingList(new JsonObject(msg.getData().getString(
							"msg")));
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
				}
				break;
			// 不再显示发布界面提示
			case 255:
				PrefsDataProvider.setPrefBoolean(activity,
						"PREFS_SHOW_DATING_RELEASE_HINT", true);
				break;

			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// The URI lists are cleared only inside this block, so an exception from unregistering
			// skips them; any exception is printed and the destroy goes on.
			if (myDatingListReceiver != null) {
				activity.unregisterReceiver(myDatingListReceiver);
				imageLoadListener.loadedUris.clear();
				cleanupImageListener.loadedUris.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 图片加载监听器
	 */
	public class ImageCleanupListener extends SimpleImageLoadingListener {
		/**
		 * Holds the URIs this listener has already faded in, so a view that is recycled and shown
		 * again appears at once without a second animation.
		 */
		final List<String> loadedUris = Collections
				.synchronizedList(new LinkedList<String>());
		// 加载完毕后是否删除图片文件
		private boolean deleteOnComplete;

		/**
		 * 
		 * @param deleteOnComplete
		 *            加载完毕后是否删除文件
		 */
		public ImageCleanupListener(boolean deleteOnComplete) {
			this.deleteOnComplete = deleteOnComplete;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first completion for a URI runs the 150 ms fade and records the
				// URI, while a later completion for the same URI skips both.
				boolean firstDisplay = !loadedUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 150);
					loadedUris.add(imageUri);
				}

				// 删除本地缓存文件
				if (deleteOnComplete) {
					try {
						final File file = imageLoader.getDiscCache().get(
								imageUri);
						String path = file.getAbsolutePath();
						File delfile = new File(path);
						if (delfile.isFile()) {
							Logger.info("LaUp", "删除图片-动态列表页->" + path);
							delfile.delete();
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		refreshHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// When a refresh is already pending (reloadMine is true), the pull is ignored, so
				// two head fetches never run at once.
				if (!isReloadMine()) {
					pageIndex = 1;
					setReloadMine(true);
					// A refresh passes 1 with firstItemKey, while load-more passes 2 with
					// lastItemKey; both use the same broadcast action and so the same receiver
					// path.
					BizUtil.getInstance().getMyDatingList(activity, 1,
							pageSize, firstItemKey, 1,
							"", "",
							"com.ralnetia.action_la_dating_list_mine" + requestTag);
				}
			}
		}, 0);
	}

	/**
	 * 拉取更多
	 */
	@Override
	public void onLoadMore() {
		refreshHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// hasMore is set to true in the receiver on every successful reply, and only this
				// branch reads it.
				if (hasMore == false) {
					Logger.error("jjjj", "page-->" + pageIndex);
					((LaXListView) listView).setPullLoadEnable(false);
				} else {
					BizUtil.getInstance().getMyDatingList(activity, 1,
							pageSize, lastItemKey,
							2, "", "",
							"com.ralnetia.action_la_dating_list_mine" + requestTag);
				}
			}
		}, 0);

	}

	/**
	 * 获取当前页码
	 * 
	 * @return
	 */
	public int setupScrollListener() {
		// Returns the page counter, which is reset to 1 by refreshes and raised by parseDatingList
		// for each non-empty page.
		return pageIndex;
	}

	public void setPageIndex(int index) {
		pageIndex = index;
	}

	/**
	 * 标识当前加载是否为刷新（新数据插入列表头部）
	 */
	private boolean reloadMine = false;

	/**
	 * 当前加载是否为刷新
	 * 
	 * @return
	 */
	public boolean isReloadMine() {
		Logger.info("dating", "获取isReloadMine-->" + reloadMine);
		return reloadMine;
	}

	public void setReloadMine(boolean isRelaodMine) {
		reloadMine = isRelaodMine;
		Logger.info("dating", "设置isReloadMine-->" + reloadMine);
	}

	/**
	 * 网络恢复监听器，列表为空时自动重新拉取数据
	 * 
	 */
	public class NetRecoverReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The list is fetched again only when nothing is shown, so a recovery broadcast does
			// not stack new items on a list that is already filled.
			if (datingList.size() <= 0) {
				loadMine();
			}
		}
	}

	/**
	 * 解析约会列表数据
	 * 
	 * @param object
	 * @throws JsonException
	 */
	private void parseDatingList(JsonObject object) throws JsonException {
		// The empty layout is hidden first; if the reply turns out empty, the message 2 sent at
		// the end shows it again.
		emptyLayout.setVisibility(View.GONE);
		final List<Topic> list_item = new ArrayList<Topic>();
		try {
			Logger.info("dating", "我发起的约会===" + object.toString());
		} catch (Exception e) {
		}

		JsonArray data = JsonUtils.getJsonArray(object, "data");
		if (data == null) {
			handler.sendEmptyMessage(2);
		} else {
			Logger.info("dating", "我发起的约会==data.length()=" + data.length());
			for (int i = 0; i < data.length(); i++) {
				final JsonObject item = data.getJsonObject(i);
				// Entries for which parseTopic returns null are dropped, so the page count used
				// below can be less than data.length().
				final Topic topic = AppUtils.parseTopic(userInfo, item);
				if (topic != null) {
					list_item.add(topic);
				}
			}

			Logger.info("dating", "我发起的约会==list_item.size()=" + list_item.size());
			Logger.info("dating", "我发起的约会==flag=" + JsonUtils.getInt(object, "flag"));

			if (isReloadMine()) {
				Logger.info("dating", "我发起的约会==isReloadMine()=" + isReloadMine());
				// Refresh replies are put in front of the existing items without removing any of
				// them, so an item returned again appears twice.
				datingList.addAll(0, list_item);
				adapter.setItems(datingList);
				adapter.notifyDataSetChanged();
				finishLoading(0);
				setReloadMine(false);
			} else if (!isReloadMine()) {
				Logger.info("dating",
						"我发起的约会==!isReloadMine()=" + !isReloadMine());
				datingList.addAll(list_item);
				adapter.setItems(datingList);
				adapter.notifyDataSetChanged();
				finishLoading(1);
			}

			if (datingList != null && datingList.size() > 0) {
				try {
					// The paging keys are each end item's location: the first for the next refresh
					// and the last for the next load-more. They reset to empty when the list is
					// empty.
					firstItemKey = datingList.get(0).getLocation();
					lastItemKey = datingList.get(datingList.size() - 1).getLocation();
				} catch (Exception e) {
				}
			} else if (datingList != null && datingList.size() == 0) {
				try {
					firstItemKey = "";
					lastItemKey = "";
				} catch (Exception e) {
				}

			}
			// The page counter moves only when items came back, so an empty page leaves it
			// unchanged.
			if (list_item.size() > 0) {
				pageIndex++;
			}

			// Example with pageSize 10: a page of 10 parsed topics keeps load-more on, while 7
			// switches it off, because a short page is taken to be the last.
			if (list_item.size() >= pageSize) {
				((LaXListView) listView).setPullLoadEnable(true);
			} else {
				((LaXListView) listView).setPullLoadEnable(false);
			}

			if (datingList.size() <= 0) {
				handler.sendEmptyMessage(2);
			}
		}

	}

	/**
	 * 根据当前刷新来源来更新界面
	 * 
	 * @param type
	 *            0-下拉刷新；1-上拉加载
	 */
	private void finishLoading(int type) {
		Logger.info("dating", "更新界面-type->" + type);
		Logger.info("dating", "更新界面-showOthers->" + showOthers);
		switch (type) {
		// 0 closes the pull-down header and sets its time label, 1 closes the load-more footer,
		// and any other value does nothing.
		case 0:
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

	/**
	 * 广播接收者 接收获取我的约会广播
	 */
	private BroadcastReceiver myDatingListReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast closes the progress dialog, including one whose action does not
			// match.
			dismissProgressDialog();
			String action = intent.getAction();
			String msg = intent.getStringExtra("msg");
			Message message = handler.obtainMessage();
			Bundle bundle = new Bundle();
			// 获取我发起的约会的返回结果
			if (("com.ralnetia.action_la_dating_list_mine" + requestTag)
					.equals(action)) {
				dismissProgressDialog();
				try {
					JsonObject json = new JsonObject(msg);
					String retStr = JsonUtils.getString(json, "result");
					Logger.info("ttt", "retStr ====" + retStr + "  返回内容==="
							+ json.toString());
					// A result of "0" sends the raw reply on as message 4. A result of "-99" adds
					// the reason to the bundle but is still a failure, and any other result or
					// parse error also becomes message 2.
					if (retStr.equals("0")) {
						hasMore = true;
						message.what = 4;
						bundle.putString("msg", msg);
					} else if (retStr.equals("-99")) {
						bundle.putString("msg", JsonUtils.getString(json,
								"reason"));
						message.what = 2;
					} else {
						message.what = 2;
					}
				} catch (Exception e) {
					message.what = 2;
					e.printStackTrace();
				} finally {
					// Running in finally means a message is always sent, so a pending refresh or
					// load-more is always closed.
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}
		}
	};

	/**
	 * 开始页面统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The page-start and page-end calls use the same page label, and onPause must close what
		// this call opens.
		MobclickAgent.onPageStart("我的约会列表男");
		MobclickAgent.onResume(this);
	}

	/**
	 * 结束页面统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的约会列表男");
		MobclickAgent.onPause(this);
	}
}
