package com.zalrara.la.activity.me;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrara.la.activity.recharge.LaOpenVipByCoinActivity;
import com.zalrara.la.base.activity.LaTwoAbsListViewBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CheckedOption;
import com.zalrara.la.view.widgets.LaXListView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import json.JsonArray;
import json.JsonException;
import json.JsonObject;

/**
 * 心动历史页面
 *
 */
public class HeartHistoryActivity extends
		LaTwoAbsListViewBaseActivity implements LaXListView.IXListViewListener
{
	// 每页请求的数据条数
	private int pageSize = 10;

	private TextView heart2MeCountText;

	// 默认页码为1
	private int otherHeartPage = 1;

	// 默认都还有下一页
	private boolean hasMoreOtherHeart = true;

	// 默认页码为1
	private int heart2MePage = 1;

	// 默认都还有下一页
	private boolean hasMoreHeart2Me = true;

	private RelativeLayout heart2MeLayout;
	private RelativeLayout myHeartLayout;

	private TextView emptyMyHeartText;
	private TextView emptyHeart2MeText;

	private Handler refreshHandler;

	private MyHeartAdapter myHeartAdapter = null;
	private Heart2MeAdapter heart2MeAdapter = null;

	private DisplayImageOptions imageOptions;

	private TextView heart2MeTitle;
	private TextView myHeartTitle;
	private ImageView heart2MeIcon;
	private ImageView myHeartIcon;

	/**
	 * These are char compile-time constants, so they can serve as case labels when switching on
	 * msg.what.
	 */
	private final char msgFailed = 2;
	private final char msgEmpty = 3;
	private final char msgParsed = 4;
	private final char msgList = 5;
	private final char msgRedDot = 6;

	public static String lastHeartId = "";
	public static String firstHeartId = "";

	private boolean otherHeartLoading = false;
	// 默认选中心动对我的列表
	private boolean showingHeart2Me = true;

	private boolean refreshPending = false;
	
	private static CheckedOption[] checkedOptions = null; 

	// ==========业务逻辑部分==============

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 设置内容布局
		setContentView(R.layout.la_heart_history);
		// finish() does not stop this method. The view setup and loadData below still run after
		// the toast.
		if (AppUtils.getNetworkType(activity) <= 0)
		{
			PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			finish();
		}
		checkedOptions = PrefsDataProvider.getInstance().getIncomeOptions();
		// Clearing the stored server config before reloadServerConfig forces a fresh fetch. The
		// income options are needed by both adapters to name an income index.
		if (checkedOptions.length <= 0)
		{
			PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			finish();
		}
		// 初始化组件信息
		initViews();

		// The "ivisit" page extra opens on the my-heart tab. Any other value opens heart-to-me.
		if ("ivisit".equals(getIntent().getStringExtra("page")))
		{
			showMyHeartTab();
		} else
		{
			showHeart2MeTab();
		}

		refreshHandler = new Handler();

		loadData();

	}

	private void initViews()
	{
		findViewById(R.id.btn_nav_left).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						finish();
					}
				});

		heart2MeTitle = (TextView) findViewById(R.id.title_heart2me);
		myHeartTitle = (TextView) findViewById(R.id.title_myheart);
		heart2MeIcon = (ImageView) findViewById(R.id.iv_heart2me_selected);
		myHeartIcon = (ImageView) findViewById(R.id.iv_myheart_selected);
		emptyMyHeartText = (TextView) findViewById(R.id.empty_tv_myheart);
		emptyHeart2MeText = (TextView) findViewById(R.id.empty_tv_heart2me);

		heart2MeCountText = (TextView) findViewById(R.id.tv_heart2me);

		heart2MeLayout = (RelativeLayout) findViewById(R.id.rl_heart2me);
		myHeartLayout = (RelativeLayout) findViewById(R.id.rl_my_heart);

		// The my-heart list shows its header and the heart-to-me list hides it. Pull-up stays off
		// on both until a full page arrives.
		listView = (LaXListView) findViewById(R.id.xlistview_myheart);

		((LaXListView) listView).setXListViewListener(this);
		((LaXListView) listView).setHeaderHide(false);
		((LaXListView) listView).setPullLoadEnable(false);

		secondListView = (LaXListView) findViewById(R.id.xlistview_heart2me);

		((LaXListView) secondListView).setXListViewListener(this);
		((LaXListView) secondListView).setHeaderHide(true);
		((LaXListView) secondListView).setPullLoadEnable(false);

		heart2MeTitle.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Tapping the current tab does nothing, so its state is not reset.
				if (!showingHeart2Me)
				{
					showHeart2MeTab();
				}
			}
		});

		myHeartTitle.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (showingHeart2Me)
				{
					showMyHeartTab();
				}
			}
		});

	}

	private void showHeart2MeTab()
	{
		showingHeart2Me = true;

		myHeartTitle.setTextColor(resources.getColor(R.color.la_black_a5));
		heart2MeTitle.setTextColor(resources.getColor(R.color.la_theme_color_new));

		myHeartIcon.setVisibility(View.INVISIBLE);
		heart2MeIcon.setVisibility(View.VISIBLE);
		heart2MeLayout.setVisibility(View.VISIBLE);
		myHeartLayout.setVisibility(View.GONE);
	}

	private void showMyHeartTab()
	{
		showingHeart2Me = false;

		heart2MeTitle.setTextColor(resources.getColor(R.color.la_black_a5));
		myHeartTitle.setTextColor(resources.getColor(R.color.la_theme_color_new));

		heart2MeIcon.setVisibility(View.INVISIBLE);
		myHeartIcon.setVisibility(View.VISIBLE);
		myHeartLayout.setVisibility(View.VISIBLE);
		heart2MeLayout.setVisibility(View.GONE);

	}

	private void loadData()
	{
		heart2MeAdapter = new Heart2MeAdapter(activity,
				new ArrayList<EditSessionInfo>());
		((LaXListView) secondListView)
				.setAdapter(heart2MeAdapter);

		myHeartAdapter = new MyHeartAdapter(activity,
				new ArrayList<EditSessionInfo>());
		((LaXListView) listView)
				.setAdapter(myHeartAdapter);

		emptyMyHeartText.setText("最近你还没对谁心动哦");

		if (PrefsDataProvider.getPrefInt(activity,
				"PREFS_SEX_OF_LA") == 1)
		{
			// The placeholder follows the stored sex value, 1 or otherwise. RGB_565 uses half the
			// memory of ARGB_8888 per pixel.
			imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.la_women_yuan)
					.showImageForEmptyUri(R.drawable.la_women_yuan)
					.showImageOnFail(R.drawable.la_women_yuan)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true).build();
		} else
		{
			imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.la_man_yuan)
					.showImageForEmptyUri(R.drawable.la_man_yuan)
					.showImageOnFail(R.drawable.la_man_yuan)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true).build();
		}

		// The receiver is registered before the two requests below so their replies are not
		// missed. onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralnetia.action_la_other_heart_list");
		filter.addAction("com.ralnetia.action_la_myheartlist_list");
		filter.addAction("com.ralnetia.action_la_heartlist_get_rose_access");
		AppUtils.registerAppReceiver(activity, receiver, filter);

		showProgressDialog(getString(R.string.weibo_loading));
		// 把id置空
		firstHeartId = "";
		// The first load always asks for page 1 with an empty anchor id and flag 1, so its reply
		// is handled as a refresh.
		setHeart2MePage(1);
		// 拉取心动列表(对我心动的人)
		BizUtil.getInstance().requestHeart2MeList(activity, 1, pageSize,
				firstHeartId, 1, "com.ralnetia.action_la_myheartlist_list");
		// 拉取心动历史列表（我心动的人）
		BizUtil.getInstance().requestMyHeartList(activity, otherHeartPage,
				pageSize, "com.ralnetia.action_la_other_heart_list");
	}

	/**
	 * Runs on the receiver's thread, not on a worker. An absent "data" array or a list that stays
	 * empty shows the empty text through msgFailed.
	 */
	private void handleOtherHeartList(JsonObject responseJsonObj)
			throws JsonException
	{
		emptyMyHeartText.setVisibility(View.GONE);
		List<EditSessionInfo> resultList = new ArrayList<EditSessionInfo>();
		try
		{
			// Logging is wrapped so a failing toString cannot stop the parse.
			Logger.info("textlog", "我心动的===" + responseJsonObj.toString());
		} catch (Exception e)
		{
		}
		JsonArray ja = JsonUtils.getJsonArray(responseJsonObj, "data");
		if (ja == null)
		{
			// 显示空的消息
			handler.sendEmptyMessage(msgFailed);
		} else
		{
			/**
			 * 数据解析
			 */
			for (int i = 0; i < ja.length(); i++)
			{
				EditSessionInfo mySessionInfo = parseMyHeartItem(ja.getJsonObject(i));
				// 会话消息
				if (mySessionInfo != null)
				{
					resultList.add(mySessionInfo);
				}
			}

			if (myHeartAdapter == null)
			{
				myHeartAdapter = new MyHeartAdapter(activity,
						resultList);
				((LaXListView) listView)
						.setAdapter(myHeartAdapter);

				if (resultList.size() <= 0)
				{
					// 显示空的消息
					handler.sendEmptyMessage(msgFailed);
				} else
				{
					// The page advances only when items came back, so an empty page is requested
					// again on the next load-more.
					otherHeartPage++;
				}
			} else
			{
				if (resultList.size() > 0)
				{
					otherHeartPage++;
				}
				myHeartAdapter.addItems(1, resultList);

				/**
				 * 停止刷新时间
				 */
				finishListRequest(1);
			}

			// Pull-up stays on only after a full page. A short page means the end was reached.
			if (resultList.size() >= pageSize)
			{
				((LaXListView) listView)
						.setPullLoadEnable(true);
			} else
			{
				((LaXListView) listView)
						.setPullLoadEnable(false);
			}

			if (myHeartAdapter.getItems().size() <= 0)
			{

				// 显示空的消息
				handler.sendEmptyMessage(msgFailed);
			}

		}
	}

	/**
	 * Builds the heart-to-me page off the UI thread. When "data" is missing, an empty list with
	 * zero counts is still posted, so the UI always hears back.
	 */
	private void handleHeart2MeList(JsonObject responseJsonObj)
			throws JsonException
	{
		boolean hasNew = false;
		int totalRows = 0;
		int pageId = 0;
		int pageRows = 0;
		int unread = 0;
		String nickName = null;
		ArrayList<EditSessionInfo> resultList = new ArrayList<EditSessionInfo>();
		JsonArray ja = JsonUtils.getJsonArray(responseJsonObj, "data");
		int flag = JsonUtils.getInt(responseJsonObj, "flag");
		if (ja != null)
		{
			Logger.info("textlog", "对我心动人数-->" + responseJsonObj.toString());
			/**
			 * 数据解析
			 */
			for (int i = 0; i < ja.length(); i++)
			{

				JsonObject resultJsonObject = ja.getJsonObject(i);
				EditSessionInfo mySessionInfo = parseHeart2MeItem(resultJsonObject);
				// 会话消息
				if (mySessionInfo != null)
				{
					resultList.add(mySessionInfo);
				}

				// 判断最新的一条是否和本地记录相同，来判断是否是新的心动
				if (i == 0 && flag == 1)
				{
					// Only the first item of a refresh (flag 1) is checked against the last heart
					// recorded in preferences. Load-more pages never update the stored uid,
					// nickname, time or unread marker.
					String preUid = PrefsDataProvider
							.getPrefStringOrDefault(activity,
									"LA_PREFS_HEART2ME_UID", "");
					String preTime = PrefsDataProvider
							.getPrefStringOrDefault(activity,
									"LA_PREFS_HEART2ME_TIME", "");
					String curUid = JsonUtils.getString(resultJsonObject , "uid");
					String curTime = JsonUtils.getString(resultJsonObject , "time");
					// The two halves of this test both require curTime to sort after preTime, so
					// in effect a new heart is recorded whenever the newest item's time is later
					// than the stored one, whatever its uid. Times are compared as strings, so
					// this is chronological only while the server keeps one fixed-width time
					// format.
					if (!preUid.equals(curUid) && curTime.compareTo(preTime) > 0
							|| preUid.equals(curUid)
							&& curTime.compareTo(preTime) > 0)
					{
						// 说明有新的心动的人
						hasNew = true;
						nickName = JsonUtils.getString(resultJsonObject , "nickname");
						PrefsDataProvider.setPrefString(activity,
								"LA_PREFS_HEART2ME_UID", curUid);
						PrefsDataProvider
								.setPrefString(activity,
										"LA_PREFS_HEART2ME_NICK",
										JsonUtils.getString(resultJsonObject , "nickname"));
						PrefsDataProvider.setPrefString(activity,
								"LA_PREFS_HEART2ME_TIME",
								curTime);
						PrefsDataProvider.setPrefString(activity,
								"LA_PREFS_HEART2ME_READ",
								"false");
					}
				}
			}
			totalRows = JsonUtils.getInt(responseJsonObj, "totalrows");
			pageId = JsonUtils.getInt(responseJsonObj, "pageid");
			pageRows = JsonUtils.getInt(responseJsonObj, "pagerows");
			unread = JsonUtils.getInt(responseJsonObj, "unread");

			if (hasNew)
			{
				Intent intent = new Intent();
				intent.setAction("com.ralnetia.action_la_myheartlist_msg");
				intent.putExtra("ischanged", hasNew);
				intent.putExtra("nickname", nickName);
				activity.sendBroadcast(intent);
			}

		}

		Message msg = handler.obtainMessage();
		msg.what = msgList;
		Bundle bundle = new Bundle();
		bundle.putSerializable("list", resultList);
		bundle.putInt("flag", flag);
		bundle.putInt("unread", unread);
		// There are more pages while the total exceeds the rows already covered. For example,
		// totalrows 25, pagerows 10 and pageid 2 give 25 > 20, so there are more; at pageid 3, 25
		// <= 30, so there are none. If "data" is missing, all three values stay 0 and the result
		// is false.
		if (totalRows <= pageRows * (pageId))
		{
			bundle.putBoolean("hasmore", false);
		} else
		{
			bundle.putBoolean("hasmore", true);
		}
		msg.setData(bundle);

		handler.sendMessage(msg);

		try
		{
			Logger.info("gonggao", "得到的头像数===" + resultList.size());
		} catch (Exception e)
		{
		}
	}

	/**
	 * 停止刷新动画
	 */
	private void finishListRequest(int dir)
	{
		// Direction 0 ends a pull-down refresh and stamps the time as just now. Direction 1 ends a
		// pull-up load. Both act on whichever tab is currently showing, not on the list that
		// issued the request.
		switch (dir)
		{
			case 0 :
				if (showingHeart2Me)
				{
					((LaXListView) secondListView)
							.stopRefresh();
					((LaXListView) secondListView)
							.setRefreshTime("刚刚");

				} else
				{
					((LaXListView) listView)
							.stopRefresh();
					((LaXListView) listView)
							.setRefreshTime("刚刚");

				}
				break;

			case 1 :
				if (showingHeart2Me)
				{
					((LaXListView) secondListView)
							.stopLoadMore();
				} else
				{
					((LaXListView) listView)
							.stopLoadMore();
				}
				break;

			default :
				break;
		}

	}

	/**
	 * EditSessionInfo fields are reused. Code is uid, thumbUrl is nickname, width is age, title is
	 * time, sortKey is photo count and revision is income. The adapters read them back by these
	 * names, so the mapping must stay in step with getView.
	 */
	private EditSessionInfo parseMyHeartItem(JsonObject resultJsonObject)
	{

		EditSessionInfo mySessionInfo = null;

		try
		{
			mySessionInfo = new EditSessionInfo();
			mySessionInfo.setCode(JsonUtils.getString(resultJsonObject,"uid"));
			mySessionInfo.setTag(JsonUtils.getString(resultJsonObject , "province"));
			mySessionInfo.setOrder(JsonUtils.getInt(resultJsonObject , "sex"));
			mySessionInfo.setWidth(JsonUtils.getInt(resultJsonObject ,"age"));
			mySessionInfo.setUrl(JsonUtils.getString(resultJsonObject , "city"));
			mySessionInfo.setSource(JsonUtils.getString(resultJsonObject , "county"));
			mySessionInfo.setCount(JsonUtils.getInt(resultJsonObject ,"education"));
			mySessionInfo.setHeight(JsonUtils.getInt(resultJsonObject ,"height"));
			mySessionInfo.setRevision((JsonUtils.getInt(resultJsonObject , "income")));
			mySessionInfo.setThumbUrl(JsonUtils.getString(resultJsonObject , "nickname"));
			mySessionInfo.setIconUrl(JsonUtils.getString(resultJsonObject ,"picurl"));
			mySessionInfo.setTitle(JsonUtils.getString(resultJsonObject ,"time"));
			mySessionInfo.setName(JsonUtils.getString(resultJsonObject ,"bid"));
			mySessionInfo.setSortKey(JsonUtils.getInt(resultJsonObject , "haspic"));
		} catch (Exception e)
		{
			e.printStackTrace();
			mySessionInfo = null;
		}
		return mySessionInfo;
	}

	/**
	 * Same mapping as parseMyHeartItem, plus alpha for the heart record id and beta for read
	 * status. Any exception drops just that item.
	 */
	private EditSessionInfo parseHeart2MeItem(JsonObject resultJsonObject)
	{
		EditSessionInfo heart2meSessionInfo = null;
		try
		{

			heart2meSessionInfo = new EditSessionInfo();
			heart2meSessionInfo.setCode(JsonUtils.getString(resultJsonObject , "uid"));
			heart2meSessionInfo.setThumbUrl(JsonUtils.getString(resultJsonObject , "nickname"));
			heart2meSessionInfo.setWidth(JsonUtils.getInt(resultJsonObject ,"age"));
			heart2meSessionInfo.setTag(JsonUtils.getString(resultJsonObject , "province"));
			heart2meSessionInfo.setUrl(JsonUtils.getString(resultJsonObject ,"city"));
			heart2meSessionInfo.setSource(JsonUtils.getString(resultJsonObject , "county"));
			heart2meSessionInfo.setCount(JsonUtils.getInt(resultJsonObject , "education"));
			heart2meSessionInfo.setRevision(JsonUtils.getInt(resultJsonObject ,"income"));
			heart2meSessionInfo.setIconUrl(JsonUtils.getString(resultJsonObject , "picurl"));
			heart2meSessionInfo.setOrder(JsonUtils.getInt(resultJsonObject ,"sex"));
			heart2meSessionInfo.setHeight(JsonUtils.getInt(resultJsonObject ,"height"));
			heart2meSessionInfo.setTitle(JsonUtils.getString(resultJsonObject ,"time"));
			heart2meSessionInfo.setSortKey(JsonUtils.getInt(resultJsonObject ,"haspic"));
			heart2meSessionInfo.setAlpha(JsonUtils.getInt(resultJsonObject ,"heartid")); // 心动记录的id
			heart2meSessionInfo.setBeta(JsonUtils.getInt(resultJsonObject ,"status")); // 标示是否已读（0：未读，1：已读）
			
		} catch (Exception e)
		{
			e.printStackTrace();
			heart2meSessionInfo = null;
		}
		return heart2meSessionInfo;
	}

	/**
	 * 处理延迟消息
	 */
	@Override
	protected void handleDelayedMessage(Message msg)
	{
		super.handleDelayedMessage(msg);
		try
		{
			switch (msg.what)
			{
				case msgFailed :

					// 显示默认数据信息
					if (myHeartAdapter.getItems().size() <= 0)
					{
						emptyMyHeartText.setVisibility(View.VISIBLE);
						myHeartAdapter.setItems(new ArrayList<EditSessionInfo>());
						myHeartAdapter.notifyDataSetChanged();
					}
					// 显示空的消息
					break;
				case msgEmpty :

					// An empty or failed reply ends the refresh animation if a refresh was
					// pending, and otherwise ends the load-more animation.
					if (isRefreshPending())
					{
						finishListRequest(0);
						setRefreshPending(false);
					} else
					{
						finishListRequest(1);
					}

					/**
					 * 显示空的加载消息
					 */
					if (heart2MeAdapter.getItems().size() <= 0)
					{
						emptyHeart2MeText.setVisibility(View.VISIBLE);
						heart2MeCountText.setVisibility(View.GONE);
						heart2MeAdapter.setItems(new ArrayList<EditSessionInfo>());
						heart2MeAdapter.notifyDataSetChanged();
					}
					break;

				case msgParsed :
					try
					{
						Bundle dataBundle = msg.getData();
						String responseStr = dataBundle
								.getString("msg");
						// Only the JSON text is parsed here. Walking the array and comparing
						// against preferences is moved to ParseHeartsTask on a new thread.
						JsonObject responseJsonObj = new JsonObject(responseStr);
						// 单开一个线程来解析json
						new Thread(new ParseHeartsTask(responseJsonObj)).start();
					} catch (Exception e)
					{
					}
					break;

				case msgList :
					try
					{
						Logger.info("gonggao", "得到对我心动列表11===");
						@SuppressWarnings("unchecked")
						ArrayList<EditSessionInfo> resultList = (ArrayList<EditSessionInfo>) msg
								.getData().getSerializable("list");
						int flag = msg.getData().getInt("flag");
						// An unread count above 0 can only turn the dot on here. Turning it off is
						// left to msgRedDot.
						if (msg.getData().getInt("unread") > 0)
						{
							findViewById(R.id.iv_heart_red_dot)
									.setVisibility(View.VISIBLE);
						}
						showHeart2MeList(resultList, flag);
					} catch (Exception e)
					{
					}
					break;

				// The tab dot shows while at least one item still has status 0. An empty list
				// hides it.
				case msgRedDot :

					boolean hasRedDot = false;
					for (EditSessionInfo info : heart2MeAdapter.getItems())
					{
						if (info.getBeta() == 0)
						{
							hasRedDot = true;
							break;
						}
					}

					if (hasRedDot)
					{
						findViewById(R.id.iv_heart_red_dot).setVisibility(
								View.VISIBLE);
					} else
					{
						findViewById(R.id.iv_heart_red_dot).setVisibility(
								View.GONE);
					}
					break;

			}

		} catch (Exception e)
		{
		}

	}

	private void showHeart2MeList(List<EditSessionInfo> resultList, int flag)
	{
		if (flag == 1)
		{
			// A flag of 1 is a refresh and its items go in at the front. A flag of 2 is a
			// load-more and its items are appended. Any other flag adds nothing but still updates
			// the ids and the empty state below.
			heart2MeAdapter.addItems(0, resultList);

			/**
			 * 停止刷新时间
			 */
			finishListRequest(0);

			setRefreshPending(false);
		} else if (flag == 2)
		{
			heart2MeAdapter.addItems(1, resultList);
			/**
			 * 停止刷新时间
			 */
			finishListRequest(1);

		}
		if (heart2MeAdapter.getItems() != null
				&& heart2MeAdapter.getItems().size() > 0)
		{
			try
			{
				// Both ids come from getTitle(), which parseHeart2MeItem fills from the "time"
				// field. A refresh sends firstHeartId and a load-more sends lastHeartId as the
				// request anchor. They are static, so every instance of this activity shares them.
				firstHeartId = heart2MeAdapter.getItems().get(0).getTitle();
				lastHeartId = heart2MeAdapter.getItems()
						.get(heart2MeAdapter.getItems().size() - 1).getTitle();
			} catch (Exception e)
			{
			}
		} else if (heart2MeAdapter.getItems() != null
				&& heart2MeAdapter.getItems().size() == 0)
		{
			try
			{
				firstHeartId = "";
				lastHeartId = "";
			} catch (Exception e)
			{
			}
		}

		if (resultList.size() > 0)
		{
			heart2MeCountText.setVisibility(View.VISIBLE);
		}
		// 显示的条数大于10可以上拉
		if (resultList.size() >= pageSize)
		{
			((LaXListView) secondListView)
					.setPullLoadEnable(true);
		}
		// 显示的条数小于10不可以上拉
		else
		{
			// A short page disables pull-up only after a load-more. A short refresh page leaves
			// the pull-up setting as it was.
			if (flag == 2)
			{
				((LaXListView) secondListView)
						.setPullLoadEnable(false);
			}
		}

		if (heart2MeAdapter.getItems().size() <= 0)
		{
			handler.sendEmptyMessage(msgEmpty);
		}

	}

	class ParseHeartsTask implements Runnable
	{
		JsonObject json;

		public ParseHeartsTask(JsonObject json)
		{
			this.json = json;
		}

		@Override
		public void run()
		{
			try
			{
				// This runs on a worker thread. It touches preferences and sends a broadcast off
				// the UI thread, and hands the list to the handler as msgList so that all adapter
				// and view changes happen on the handler's thread.
				handleHeart2MeList(json);
			} catch (JsonException e)
			{
				e.printStackTrace();
			}
		}

	}

	class Heart2MeAdapter extends BaseAdapter
	{
		private List<EditSessionInfo> items = null;

		private Context context;

		private LayoutInflater inflater;

		private ImageLoadingListener imageListener = new FadeInImageListener();

		public Heart2MeAdapter(Context context, List<EditSessionInfo> items)
		{
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount()
		{
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items != null && position >= 0 && position < getCount() ? items
					.get(position) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			Heart2MeViewHolder holder = null;
			if (convertView == null)
			{
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.la_love_item, parent,
						false);

				holder = new Heart2MeViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.people = (TextView) convertView
						.findViewById(R.id.tv_people);
				holder.redDot = (ImageView) convertView
						.findViewById(R.id.la_heart_iv_red_dot);

				convertView.setTag(holder);
			} else
			{
				holder = (Heart2MeViewHolder) convertView.getTag();
			}
			try
			{
				final EditSessionInfo info = items
						.get(position);
				imageLoader.displayImage(info.getIconUrl(),
							holder.icon, imageOptions, imageListener);
				holder.name.setText(info.getThumbUrl());

				if (PrefsDataProvider.getPrefInt(activity, "PREFS_SEX_OF_LA") == 1)
				{
					try
					{
						holder.people.setText(info.getWidth()
								+ "岁   "
								+ info.getHeight()
								+ "cm   "
								+ info.getTag()
								+ "   "
								+ String.format(context.getResources().getString(
										R.string.la_photo_num), info.getSortKey()));
					} catch (Exception e)
					{
					}
				} else if (PrefsDataProvider.getPrefInt(activity, "PREFS_SEX_OF_LA") == 2)
				{
					String incomeName = "";
					// Income text is resolved to an option name. A negative income or index -1
					// gives "请选择", which is then shown as nothing. An index at or beyond
					// checkedOptions.length leaves the text empty.
					if (info.getRevision() >= 0)
					{
						int incomeSort = AppUtils.getIncomeIndex(info.getRevision());
						if (incomeSort > -1
								&& incomeSort < checkedOptions.length)
						{
							incomeName = checkedOptions[incomeSort]
									.getValue();
						} else if (incomeSort == -1)
						{
							incomeName = "请选择";
						}
					} else
					{
						incomeName = "请选择";
					}
					holder.people.setText(info.getWidth()
							+ "岁   "
							+ info.getHeight()
							+ "cm   "
							+ info.getTag()
							+ "   "
							+ (incomeName.equals("请选择") ? "" : incomeName
									+ "   "));
				}
				
				if(info.getBeta() == 1)
				{
					holder.redDot.setVisibility(View.GONE);
				}else if(info.getBeta() == 0)
				{
					holder.redDot.setVisibility(View.VISIBLE);
				}else{
					holder.redDot.setVisibility(View.GONE);
				}

				convertView.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Repeated taps in quick succession are dropped so the access request is
						// not sent twice.
						if(AppUtils.isFastDoubleClick())
						{
							return;
						}
						if (AppUtils.isActionBlocked(activity))
						{
							return;
						}
						// 将心动记录置为已读
						items.get(position).setBeta(1);
						// The row is marked read locally before the server call, so the dot hides
						// at once. msgRedDot then recomputes the tab's dot from every item.
						notifyDataSetChanged();
						handler.sendEmptyMessage(msgRedDot);
						
						BizUtil.getInstance().getRoseAccess(
								info.getCode(),
								"4", activity,
								"com.ralnetia.action_la_heartlist_get_rose_access", "13002");
						BizUtil.getInstance().markHeartRead(activity, info.getCode(),
								"" + info.getAlpha());
					}
				});

			} catch (Exception e)
			{
			}

			return convertView;
		}

		public void addItems(int position, List<EditSessionInfo> itemList)
		{
			// Any position above 0 appends at the end. Position 0 inserts the new page at the
			// front. A negative position reaches List.addAll and throws IndexOutOfBoundsException.
			if (position > 0)
			{
				items.addAll(items.size(), itemList);
			} else
			{
				items.addAll(position, itemList);
			}

			notifyDataSetChanged();
		}

		public List<EditSessionInfo> getItems()
		{
			return items;
		}

		public void setItems(List<EditSessionInfo> items)
		{
			this.items = items;
		}

		private class Heart2MeViewHolder
		{
			public ImageView icon;

			public TextView name;

			public TextView people;

			public ImageView redDot;
		}

	}

	class MyHeartAdapter extends BaseAdapter
	{
		private List<EditSessionInfo> items = null;

		private Context context;

		private LayoutInflater inflater;

		private ImageLoadingListener imageListener = new FadeInImageListener();

		public MyHeartAdapter(Context context, List<EditSessionInfo> items)
		{
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount()
		{
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items != null && position >= 0 && position < getCount() ? items
					.get(position) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			MyHeartViewHolder holder = null;
			if (convertView == null)
			{
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.la_love_item, parent,
						false);

				holder = new MyHeartViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.people = (TextView) convertView
						.findViewById(R.id.tv_people);

				convertView.setTag(holder);
			} else
			{
				holder = (MyHeartViewHolder) convertView.getTag();
			}
			try
			{
				final EditSessionInfo info = items
						.get(position);
				imageLoader.displayImage(info.getIconUrl(),
							holder.icon, imageOptions, imageListener);
				holder.name.setText(info.getThumbUrl());

				int height = info.getHeight();
				if (PrefsDataProvider.getPrefInt(activity,
						"PREFS_SEX_OF_LA") == 1)
				{
					// Age, height and photo count equal to -1000 are shown as 0.
					holder.people.setText((info.getWidth() == -1000 ? 0 : info
							.getWidth())
							+ "岁   "
							+ (height == -1000 ? 0 : height)
							+ "cm   "
							+ info.getTag()
							+ "   "
							+ "照片"
							+ (info.getSortKey() != -1000 ? info.getSortKey()
									: 0) + "张");
				} else
				{
					String incomeName = "";
					if (info.getRevision() >= 0)
					{
						int incomeSort = AppUtils.getIncomeIndex(info.getRevision());
						if (incomeSort > -1
								&& incomeSort < checkedOptions.length)
						{
							incomeName = checkedOptions[incomeSort]
									.getValue();
						} else if (incomeSort == -1)
						{
							incomeName = "请选择";
						}
					} else
					{
						incomeName = "请选择";
					}
					holder.people.setText((info.getWidth() == -1000 ? 0 : info
							.getWidth())
							+ "岁   "
							+ (height != -1000 ? height : 0)
							+ "cm   "
							+ info.getTag()
							+ "   "
							+ (incomeName.equals("请选择") ? "" : incomeName));
				}

				convertView.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						if (AppUtils.isActionBlocked(activity))
						{
							return;
						}
						Logger.info("textlog", "跳转个人界面");
						Intent intent = new Intent(activity,
								LaOthersHomePageActivity.class);
						intent.putExtra("toUid", info.getCode());
						intent.putExtra("requestsource", "13003");
						startIntent(activity, intent);
					}
				});

			} catch (Exception e)
			{
			}

			return convertView;

		}

		public void addItems(int position, List<EditSessionInfo> itemList)
		{
			// Same rule as Heart2MeAdapter.addItems: position above 0 appends, position 0
			// prepends.
			if (position > 0)
			{
				items.addAll(items.size(), itemList);
			} else
			{
				items.addAll(position, itemList);
			}

			notifyDataSetChanged();
		}

		public List<EditSessionInfo> getItems()
		{
			return items;
		}

		public void setItems(List<EditSessionInfo> items)
		{
			this.items = items;
		}

		private class MyHeartViewHolder
		{
			public ImageView icon;

			public TextView name;

			public TextView people;

		}

	}

	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Any of the three registered actions closes the loading dialog, including the
			// rose-access reply.
			dismissProgressDialog();
			String action = intent.getAction();
			String msg = intent.getStringExtra("msg");
			Message msgOjb = handler.obtainMessage();
			Bundle bundle = new Bundle();
			// 我心动的人
			if ("com.ralnetia.action_la_other_heart_list".equals(action))
			{
				try
				{
					JsonObject parser = new JsonObject(msg);
					String retStr = JsonUtils.getString(parser, "result");

					Logger.info("zzw",
							"retStr ====" + retStr + "  返回内容===" + 
					parser.toString());
					otherHeartLoading = false;
					// On success the message's what field stays 0, which matches no case in
					// handleDelayedMessage. handleOtherHeartList has already updated the list
					// directly on this thread.
					if (retStr.equals("0"))
					{
						// 我心动的加载更多分页加载
						hasMoreOtherHeart = true;
						handleOtherHeartList(parser);
					}
					else if (retStr.equals("-99"))
					{
						String errorWords = JsonUtils.getString(parser , "reason");
						bundle.putString("msg", errorWords);
						msgOjb.what = msgFailed;
					} 
					else
					{
						msgOjb.what = msgFailed;
					}
				} catch (Exception e)
				{
					// 告知失败
					msgOjb.what = msgFailed;
					e.printStackTrace();
				} finally
				{
					// Runs on every path, so exactly one message is sent per reply, including
					// after a parse exception.
					msgOjb.setData(bundle);
					handler.sendMessage(msgOjb);
				}
			}

			else if (action.equals("com.ralnetia.action_la_myheartlist_list"))
			{
				try
				{
					JsonObject parser = new JsonObject(msg);
					String retStr = JsonUtils.getString(parser, "result");
					if (retStr.equals("0"))
					{
						hasMoreHeart2Me = true;
						// The raw reply is passed on under "msg" and parsed again in the msgParsed
						// case.
						msgOjb.what = msgParsed;
						bundle.putString("msg", msg);
					}
					else if (retStr.equals("-99"))
					{
						String errorWords = JsonUtils.getString(parser , "reason");
						bundle.putString("msg", errorWords);
						msgOjb.what = msgEmpty;
						
						// Failed heart-to-me replies still broadcast ischanged=false with the
						// stored nickname, so receivers of this action hear back on every outcome.
						Intent msgIntent = new Intent();
						msgIntent.setAction("com.ralnetia.action_la_myheartlist_msg");
						msgIntent.putExtra("ischanged", false);
						msgIntent.putExtra("nickname", PrefsDataProvider.getPrefStringOrDefault(activity, "LA_PREFS_HEART2ME_NICK", ""));
						activity.sendBroadcast(msgIntent);
					} 
					else
					{
						msgOjb.what = msgEmpty;
						
						Intent msgIntent = new Intent();
						msgIntent.setAction("com.ralnetia.action_la_myheartlist_msg");
						msgIntent.putExtra("ischanged", false);
						msgIntent.putExtra("nickname", PrefsDataProvider.getPrefStringOrDefault(activity, "LA_PREFS_HEART2ME_NICK", ""));
						activity.sendBroadcast(msgIntent);
					}
				} catch (Exception e)
				{
					// 显示失败
					msgOjb.what = msgEmpty;
				} finally
				{
					msgOjb.setData(bundle);
					handler.sendMessage(msgOjb);
				}
			} else if (action.equals("com.ralnetia.action_la_heartlist_get_rose_access"))
			{
				try
				{
					String otherUid = intent.getStringExtra("touid");
					JsonObject dataJson = new JsonObject(msg);
					String result = JsonUtils.getString(dataJson, "result");
					String reason = JsonUtils.getString(dataJson, "reason");
					// Result 0 opens the profile directly. Results 6, 108 and 109 show dialogs.
					// Any other result shows the reason as a toast.
					if (result.equals("0"))
					{
						if (!TextUtils.isEmpty(otherUid))
						{
							Intent tointent = new Intent(activity,
									LaOthersHomePageActivity.class);
							tointent.putExtra("toUid", otherUid);
							tointent.putExtra("requestsource", "13002");
							startActivity(tointent);
						}
					} else if (result.equals("6"))
					{
						if (TextUtils.isEmpty(reason))
						{
							reason = "解锁需要1朵玫瑰花\n您暂时没有玫瑰花\n（开通会员每天最多赠送20朵）";
						}
						// Real line breaks in the reason are turned into the two-character text
						// backslash-n before being passed to createCustomDialog.
						AppUtils
								.createCustomDialog(resources
										.getString(R.string.mo_home_succ_title),
										reason.replace("\n", "\\n"),
										resources.getString(R.string.la_unlock_now),
										resources.getString(R.string.la_let_me_think),
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												Intent todetailIntent = new Intent(
														activity,
														LaOpenVipByCoinActivity.class);
												todetailIntent.putExtra(
														"topage", "13002");
												startActivity(todetailIntent);
												finish();
											}
										}, null, null, false, context,
										R.layout.la_custom_dialog_with_closebtn,
										null).show();
					} else if (result.equals("108"))
					{
						// For 108 and 109, an empty reason means no dialog is shown. Only result 6
						// has default text.
						if (TextUtils.isEmpty(reason))
						{
							return;
						}
						AppUtils
								.createCustomDialog(resources
										.getString(R.string.mo_home_succ_title),
										reason.replace("\n", "\\n"),
										resources.getString(R.string.la_upgrade_vip),
										resources.getString(R.string.la_unlock_tomorrow),
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												Intent todetailIntent = new Intent(
														activity,
														LaOpenVipByCoinActivity.class);
												todetailIntent.putExtra(
														"topage", "13002");
												startActivity(todetailIntent);
												finish();
											}
										}, null, null, false, context,
										R.layout.la_custom_dialog_with_closebtn,
										null).show();
					} else if (result.equals("109"))
					{
						if (TextUtils.isEmpty(reason))
						{
							return;
						}
						AppUtils
								.createCustomDialog(resources
										.getString(R.string.mo_home_succ_title),
										reason.replace("\n", "\\n"),
										resources.getString(R.string.la_view_now),
										resources.getString(R.string.la_let_me_think),
										new OpenProfileListener(otherUid,
												"13002"),
										null, null, false, context,
										R.layout.la_custom_dialog_with_closebtn,
										null).show();
					} else
					{
						activityHelper.showToast(reason);
					}
				} catch (Exception e)
				{
				}
			}

		}
	};

	@Override
	protected void onDestroy()
	{
		// 解除注册
		try
		{
			if (receiver != null)
			{
				unregisterReceiver(receiver);
			}
			// Clearing the shared list lets images fade in again the next time this page opens.
			FadeInImageListener.displayedImages.clear();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}

	class OpenProfileListener implements DialogInterface.OnClickListener
	{
		private String uid = "";
		private String requestSource = "";

		public OpenProfileListener(String uid, String requestSource)
		{
			this.uid = uid;
			this.requestSource = requestSource;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// An empty uid makes the confirm button do nothing.
			if (!TextUtils.isEmpty(uid))
			{
				Intent tointent = new Intent(activity,
						LaOthersHomePageActivity.class);
				tointent.putExtra("toUid", uid);
				tointent.putExtra("requestsource", requestSource);
				startActivity(tointent);
			}
		}

	}

	@Override
	public void onRefresh()
	{
		// 延迟操作
		refreshHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				setHeart2MePage(1);
				// A refresh always asks for page 1, anchored at the newest item's time.
				BizUtil.getInstance().requestHeart2MeList(activity, 1, 10,
						firstHeartId, 1, "com.ralnetia.action_la_myheartlist_list");

			}
		}, 0L);
	}

	@Override
	public void onLoadMore()
	{
		// 延迟操作
		refreshHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{

				if (showingHeart2Me)
				{
					// 没有刷新更多数据
					if (!hasMoreHeart2Me)
					{
						Logger.error("jjjj", "page-->" + otherHeartPage);
						((LaXListView) secondListView).noMoreData4Load();
					} else
					{
						// A heart-to-me load-more always requests page 2, anchored at the oldest
						// item's time.
						setHeart2MePage(2);
						BizUtil.getInstance().requestHeart2MeList(activity, heart2MePage, pageSize,
								lastHeartId, 2,
								"com.ralnetia.action_la_myheartlist_list");
					}
				} else
				{
					// 没有刷新更多数据
					if (!hasMoreOtherHeart)
					{
						Logger.error("jjjj", "page-->" + otherHeartPage);
						((LaXListView) listView).noMoreData4Load();
					} else
					{
						// The my-heart list pages by otherHeartPage, which advances only when a
						// reply returns items.
						BizUtil.getInstance().requestMyHeartList(activity,
								otherHeartPage, pageSize,
								"com.ralnetia.action_la_other_heart_list");
					}
				}

			}
		}, 0L);
	}

	public int getOtherHeartPage()
	{
		return otherHeartPage;
	}

	public void setOtherHeartPage(int otherHeartPage)
	{
		this.otherHeartPage = otherHeartPage;
	}

	public int getHeart2MePage()
	{
		return heart2MePage;
	}

	public void setHeart2MePage(int heart2MePage)
	{
		this.heart2MePage = heart2MePage;
	}

	/**
	 * 渐现效果显示
	 *
	 */
	public static class FadeInImageListener extends SimpleImageLoadingListener
	{

		/**
		 * The list is static and grows with every distinct URI until onDestroy clears it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			if (loadedImage != null)
			{
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay)
				{
					// Each URI fades in over 500 ms only the first time it loads. The static list
					// is shared by both adapters, so an image already shown in one list appears
					// without a fade in the other.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * 刷新状态标记
	 */
	public synchronized boolean isRefreshPending()
	{
		// Synchronized because the flag is read from the handler and may be set from other
		// threads.
		return refreshPending;
	}

	/**
	 * 设置刷新状态标记
	 *
	 * @param refreshPending
	 */
	public synchronized void setRefreshPending(boolean refreshPending)
	{
		this.refreshPending = refreshPending;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Page start and end must pair up, so these stay in onResume and onPause.
		MobclickAgent.onPageStart("我的心动页");  //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("我的心动页");
		MobclickAgent.onPause(this);
	}

}
