/*
 * Shows two paged lists of users on one screen: those who visited the current user and those the
 * current user visited, switched by tapping the two titles. onCreate builds the views and
 * adapters, then loadData registers a broadcast receiver for two actions and asks BizUtil for page
 * 1 of each list, naming the action that carries the reply. The receiver parses the reply JSON,
 * and on result "0" the handle*Result methods turn each "data" entry into an EditSessionInfo
 * through parseVisitor and append it to that tab's adapter, advancing its page counter. Pull-up
 * load-more on the visible tab requests the next page, guarded by a per-list loading flag that the
 * receiver clears. Empty or failed results are signalled with message codes 2 (visitors) and 3
 * (visited), the codes handleDelayedMessage uses to replace an empty list with its empty-state
 * text.
 */
package com.zalrara.la.activity.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class VisitorActivity extends LaTwoAbsListViewBaseActivity implements
		LaXListView.IXListViewListener {
	//选项 例如:收入
	private static CheckedOption[] options = null;
	private TextView emptyVisitMeText, emptyIVisitText;
	private TextView visitMeTitle, iVisitTitle;
	private ImageView visitMeSelected, iVisitSelected;
	private RelativeLayout visitMeLayout, iVisitLayout;
	private Handler listHandler;

	private int visitMeOffset = 0;
	private int iVisitOffset = 0;
	private int visitMePageSize = 10;
	private int iVisitPageSize = 10;
	/**
	 * Page counters start at 1 and advance only after a non-empty page arrives; the page size of
	 * 10 also decides whether pull loading stays enabled.
	 */
	private int visitMePage = 1;
	private int iVisitPage = 1;
	/**
	 * The hasMore flags gate onLoadMore; every successful reply sets them back to true.
	 */
	private boolean hasMoreVisitMe = true, hasMoreIVisit = true;
	private VisitMeAdapter visitMeAdapter = null;
	private IVisitAdapter iVisitAdapter = null;

	private final char visitMeRequestCode = '\2', iVisitRequestCode = '\3';
	/**
	 * Set by onLoadMore before it sends a request and cleared by the receiver when the reply for
	 * that action arrives, so at most one load-more request per list is pending.
	 */
	private boolean visitMeLoading = false, iVisitLoading = false;

	/**
	 * Tracks which tab is visible; finishRefreshOrLoad and onLoadMore use it to choose which list
	 * to act on.
	 */
	private boolean showingVisitMe = true;

	/**
	 * Handles the replies for both lists; the "msg" extra holds the JSON reply text. Each branch
	 * clears its loading flag first so a later onLoadMore can send another request, and each
	 * branch sends exactly one message in finally.
	 */
	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Dismissed on every reply of either kind, so whichever first-page reply arrives first
			// closes the dialog opened in loadData.
			dismissProgressDialog();
			String action = intent.getAction();
			String msg = intent.getStringExtra("msg");
			Message message = handler.obtainMessage();
			Bundle bundle = new Bundle();

			if ("com.ralnetia.action_la_visit_me_list".equals(action)) {
				try {
					visitMeLoading = false;
					JsonObject json = new JsonObject(msg);
					String retStr = JsonUtils.getString(json, "result");
					Logger.info("zzw", "retStr ====" + retStr + "  返回内容==="
							+ json.toString());

					// Only "0" counts as success. "-99" also copies the server's "reason" into the
					// bundle, and every other code, like a parse exception, yields code 2.
					if (retStr.equals("0")) {
						hasMoreVisitMe = true;
						handleVisitMeResult(json);
					} else if (retStr.equals("-99")) {
						bundle.putString("msg", JsonUtils.getString(json, "reason"));
						message.what = 2;
					} else {
						message.what = 2;
					}
				} catch (Exception e) {
					message.what = 2;
					e.printStackTrace();
				} finally {
					// On the success path what is never set to 2 or 3 here, so any empty-state
					// signal then comes from handleVisitMeResult itself.
					message.setData(bundle);
					handler.sendMessage(message);
				}
			} else if ("com.ralnetia.action_la_i_visit_list".equals(action)) {
				try {
					iVisitLoading = false;
					JsonObject json = new JsonObject(msg);
					String retStr = JsonUtils.getString(json, "result");
					Logger.info("zzw", "retStr ====" + retStr + "  返回内容==="
							+ json.toString());

					if (retStr.equals("0")) {
						hasMoreIVisit = true;
						handleIVisitResult(json);
					} else if (retStr.equals("-99")) {
						bundle.putString("msg", JsonUtils.getString(json, "reason"));
						message.what = 3;
					} else {
						message.what = 3;
					}
				} catch (Exception e) {
					message.what = 3;
					e.printStackTrace();
				} finally {
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.la_activity_visitor);

		// If no network type is reported (0 or below), or no checked options are stored, the saved
		// server config is cleared, a resync starts and the screen closes with a toast saying the
		// network connection failed.
		int nType = AppUtils.getNetworkType(activity);
		if (nType <= 0) {
			PrefsDataProvider.setPrefString(activity,
					"LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);

			activityHelper.showToast("对不起，网络连接失败");
			finish();
		}

		// options is static and shared by both adapters, which index it with each row's income
		// index.
		options = PrefsDataProvider.getInstance().getCheckedOptions();

		if (options.length <= 0) {
			PrefsDataProvider.setPrefString(activity,
					"LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);

			activityHelper.showToast("对不起，网络连接失败");
			finish();
		}

		initViews();
		// The "page" extra picks the starting tab: "heart2me" shows visitors and "myheart" shows
		// visited. Any other value leaves the views as the layout defines them, while
		// showingVisitMe stays true.
		String fromWhere = getIntent().getStringExtra("page");
		if ("heart2me".equals(fromWhere)) {
			showVisitMeTab();
		} else if ("myheart".equals(fromWhere)) {
			showIVisitTab();
		}

		// Created on the main thread inside onCreate, so the Runnables posted by onRefresh and
		// onLoadMore run on the UI thread.
		listHandler = new Handler();

		// Must come after initViews, because the replies it triggers write into the adapters and
		// views set up there.
		loadData();
	}

	/**
	 * Keeps showingVisitMe in step with the visible layout and the title colours and selection
	 * markers.
	 */
	private void showVisitMeTab() {
		showingVisitMe = true;
		iVisitTitle.setTextColor(resources.getColor(R.color.la_black_a5));
		visitMeTitle.setTextColor(resources.getColor(R.color.la_theme_color_new));
		iVisitSelected.setVisibility(View.INVISIBLE);
		visitMeSelected.setVisibility(View.VISIBLE);
		visitMeLayout.setVisibility(View.VISIBLE);
		iVisitLayout.setVisibility(View.GONE);
	}

	private void showIVisitTab() {
		showingVisitMe = false;
		visitMeTitle.setTextColor(resources.getColor(R.color.la_black_a5));
		iVisitTitle.setTextColor(resources.getColor(R.color.la_theme_color_new));
		visitMeSelected.setVisibility(View.INVISIBLE);
		iVisitSelected.setVisibility(View.VISIBLE);
		iVisitLayout.setVisibility(View.VISIBLE);
		visitMeLayout.setVisibility(View.GONE);
	}

	/**
	 * 初始化视图资源
	 */
	private void initViews() {
		visitMeTitle = (TextView) findViewById(R.id.title_visit_me);
		iVisitTitle = (TextView) findViewById(R.id.title_i_visit);
		visitMeSelected = (ImageView) findViewById(R.id.iv_visit_me_selected);
		iVisitSelected = (ImageView) findViewById(R.id.iv_i_visit_selected);
		visitMeLayout = (RelativeLayout) findViewById(R.id.rl_visitme);
		iVisitLayout = (RelativeLayout) findViewById(R.id.rl_i_visit);

		emptyVisitMeText = (TextView) findViewById(R.id.empty_tv_visitme);
		emptyIVisitText = (TextView) findViewById(R.id.empty_tv_i_visit);

		findViewById(R.id.btn_nav_left).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		// Both adapters start with empty lists, so they exist before any reply arrives and the
		// result handlers take their append branch. Both lists start with pull loading disabled; a
		// handler enables it only after a full page.
		listView = (LaXListView) findViewById(R.id.listview_visitme);
		visitMeAdapter = new VisitMeAdapter(activity, new ArrayList<EditSessionInfo>());
		((LaXListView) listView).setAdapter(visitMeAdapter);
		((LaXListView) listView).setXListViewListener(this);
		((LaXListView) listView).setHeaderHide(false);
		((LaXListView) listView).setPullLoadEnable(false);
		secondListView = (LaXListView) findViewById(R.id.listview_i_visit);
		iVisitAdapter = new IVisitAdapter(activity, new ArrayList<EditSessionInfo>());
		((LaXListView) secondListView).setAdapter(iVisitAdapter);
		((LaXListView) secondListView).setXListViewListener(this);
		((LaXListView) secondListView).setHeaderHide(false);
		((LaXListView) secondListView).setPullLoadEnable(false);

		// Tapping the title of the tab already shown does nothing.
		visitMeTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!showingVisitMe) {
					showVisitMeTab();
				}

			}
		});

		iVisitTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (showingVisitMe) {
					showIVisitTab();
				}

			}
		});

	}
// 我的访客(包括访客我,我访的人)
	private DisplayImageOptions displayOptions;

	/**
	 * The placeholder for loading, empty URL and failure depends on PREFS_SEX_OF_LA: 1 uses
	 * la_women_yuan and any other value la_man_yuan. Images decode as RGB_565 and are cached in
	 * memory and on disc.
	 */
	private void loadData() {
		if (PrefsDataProvider.getPrefInt(activity, "PREFS_SEX_OF_LA") == 1) {
			displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.la_women_yuan)
					.showImageForEmptyUri(R.drawable.la_women_yuan)
					.showImageOnFail(R.drawable.la_women_yuan)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true).build();
		} else {
			displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.la_man_yuan)
					.showImageForEmptyUri(R.drawable.la_man_yuan)
					.showImageOnFail(R.drawable.la_man_yuan)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true).build();
		}

		// The receiver is registered before the two requests go out, so neither reply broadcast
		// can arrive unheard. Both first pages are requested together, at page 1 with size 10.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ralnetia.action_la_visit_me_list");
		intentFilter.addAction("com.ralnetia.action_la_i_visit_list");
		AppUtils.registerAppReceiver(activity, resultReceiver, intentFilter);

		showProgressDialog(getString(R.string.weibo_loading));
		BizUtil.getInstance().getVisitorList(activity, visitMePage,
				visitMePageSize, "com.ralnetia.action_la_visit_me_list");
		BizUtil.getInstance().getMyVisitList(activity, iVisitPage,
				iVisitPageSize, "com.ralnetia.action_la_i_visit_list");
	}

	/**
	 * Appends one page of visitors. A missing "data" array, or an adapter still empty after the
	 * append, sends code 2. Entries that parseVisitor rejects are dropped, so a page can add fewer
	 * rows than the server sent.
	 */
	private void handleVisitMeResult(JsonObject json) throws JsonException {
		emptyVisitMeText.setVisibility(View.GONE);
		((LaXListView) listView).setVisibility(View.VISIBLE);
		List<EditSessionInfo> list = new ArrayList<EditSessionInfo>();
		JsonArray jArray = JsonUtils.getJsonArray(json, "data");
		if (jArray == null) {
			handler.sendEmptyMessage(2);
		} else {
			for (int i = 0; i < jArray.length(); i++) {
				JsonObject jObj = jArray.getJsonObject(i);
				EditSessionInfo visitInfo = parseVisitor(jObj);
				if (visitInfo != null) {
					list.add(visitInfo);
				}
			}
			// Taken only when no adapter exists yet; the parsed list then becomes the new
			// adapter's own list.
			if (visitMeAdapter == null) {
				visitMeOffset = visitMePageSize;
				visitMeAdapter = new VisitMeAdapter(activity, list);
				((LaXListView) listView).setAdapter(visitMeAdapter);
				if (list.size() <= 0) {
					handler.sendEmptyMessage(2);
				} else {
					visitMePage++;
				}
			} else {
				// Example: a first reply of 10 entries takes visitMePage from 1 to 2 and sets
				// visitMeOffset to 10 × 2 = 20. An empty page leaves both unchanged, so the next
				// load-more asks for the same page again.
				if (list.size() > 0) {
					visitMePage++;
					Logger.error("jjjj", "加载page-->" + visitMePage);
					visitMeOffset = visitMePageSize * visitMePage;
				}
				visitMeAdapter.addItems(1, list);
				// Stops the load-more indicator of whichever list showingVisitMe selects.
				finishRefreshOrLoad(1);
			}

			// A full page of 10 or more entries enables pull loading; a short page, such as 7
			// entries, disables it and so ends this list.
			if (list.size() >= visitMePageSize) {
				((LaXListView) listView).setPullLoadEnable(true);
			} else {
				((LaXListView) listView).setPullLoadEnable(false);
			}
			if (visitMeAdapter.getItems().size() <= 0) {
				handler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Mirror of handleVisitMeResult for the visited list, using code 3, iVisitPage and
	 * secondListView, with the same page arithmetic.
	 */
	private void handleIVisitResult(JsonObject json) throws JsonException {
		emptyIVisitText.setVisibility(View.GONE);
		((LaXListView) secondListView).setVisibility(View.VISIBLE);
		List<EditSessionInfo> list = new ArrayList<EditSessionInfo>();
		JsonArray jArray = JsonUtils.getJsonArray(json, "data");
		if (jArray == null) {
			handler.sendEmptyMessage(3);
		} else {
			for (int i = 0; i < jArray.length(); i++) {
				JsonObject jObj = jArray.getJsonObject(i);
				EditSessionInfo visitInfo = parseVisitor(jObj);
				if (visitInfo != null) {
					list.add(visitInfo);
				}
			}
			if (iVisitAdapter == null) {
				iVisitOffset = iVisitPageSize;
				iVisitAdapter = new IVisitAdapter(activity, list);
				((LaXListView) secondListView).setAdapter(iVisitAdapter);
				if (list.size() <= 0) {
					handler.sendEmptyMessage(3);
				} else {
					iVisitPage++;
				}
			} else {
				if (list.size() > 0) {
					iVisitPage++;
					Logger.error("jjjj", "加载page-->" + iVisitPage);
					iVisitOffset = iVisitPageSize * iVisitPage;
				}
				iVisitAdapter.addItems(1, list);
				finishRefreshOrLoad(1);
			}

			if (list.size() >= iVisitPageSize) {
				((LaXListView) secondListView).setPullLoadEnable(true);
			} else {
				((LaXListView) secondListView).setPullLoadEnable(false);
			}
			if (iVisitAdapter.getItems().size() <= 0) {
				handler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * finishType 0 ends a pull-to-refresh and sets the refresh time text to "刚刚" ("just now"); 1
	 * ends a load-more; other values do nothing.
	 */
	private void finishRefreshOrLoad(int finishType) {
		switch (finishType) {
		case 0:
			if (showingVisitMe) {
				((LaXListView) listView).stopRefresh();
				((LaXListView) listView).setRefreshTime("刚刚");
			} else {
				((LaXListView) secondListView).stopRefresh();
				((LaXListView) secondListView).setRefreshTime("刚刚");
			}

			break;
		case 1:
			if (showingVisitMe) {
				((LaXListView) listView).stopLoadMore();
			} else {
				((LaXListView) secondListView).stopLoadMore();
			}
			break;
		}
	}

	/**
	 * 解析访客我和我访的人
	 */
	private EditSessionInfo parseVisitor(JsonObject json) {
		// The JSON fields do not follow the setter names: uid→code, province→tag, sex→order,
		// age→width, haspic→sortKey, city→url, county→source, education→count, income→revision,
		// nickname→thumbUrl, picurl→iconUrl, time→title, bid→name. The adapters read them back
		// through the matching getters.
		EditSessionInfo info = null;
		try {
			info = new EditSessionInfo();
			info.setCode(JsonUtils.getString(json, "uid"));
			info.setTag(JsonUtils.getString(json, "province"));
			info.setOrder(JsonUtils.getInt(json, "sex"));
			info.setWidth(JsonUtils.getInt(json, "age"));
			info.setSortKey(JsonUtils.getInt(json, "haspic"));
			info.setUrl(JsonUtils.getString(json, "city"));
			info.setSource(JsonUtils.getString(json, "county"));
			info.setCount(JsonUtils.getInt(json, "education"));
			info.setHeight(JsonUtils.getInt(json, "height"));
			info.setRevision(JsonUtils.getInt(json, "income"));
			info.setThumbUrl(JsonUtils.getString(json, "nickname"));
			info.setIconUrl(JsonUtils.getString(json, "picurl"));
			info.setTitle(JsonUtils.getString(json, "time"));
			info.setName(JsonUtils.getString(json, "bid"));
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}

		return info;
	}

	/**
	 * Fades an avatar in over 500 ms only the first time its URL finishes loading; later loads of
	 * that URL, from either adapter, appear without animation. displayedUrls is static and
	 * synchronized, shared by every instance, and onDestroy empties it.
	 */
	public static class FadeInImageListener extends SimpleImageLoadingListener {
		static final List<String> displayedUrls = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap is ignored and its URL stays unrecorded, so a later successful load
			// still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedUrls.add(imageUri);
				}
			}
		}
	}

	/**
	 * 访客我列表适配
	 * 
	 */
	class VisitMeAdapter extends BaseAdapter {

		/**
		 * Backs the visitors list. items is the live list: addItems appends to it, and
		 * handleDelayedMessage may swap it through setItems.
		 */
		private Context context;
		private List<EditSessionInfo> items = null;
		private LayoutInflater inflater;
		private ImageLoadingListener imageListener = new FadeInImageListener();

		public VisitMeAdapter(Context context, List<EditSessionInfo> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items == null ? null : items.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions outside 0 to size−1 give null instead of throwing.
			return position >= 0 && position < getCount() && items != null ? items
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows reuse la_love_item views. The holder stored as the view's tag saves the three
			// findViewById calls on recycled rows.
			VisitMeViewHolder holder = null;
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.la_love_item, parent,
						false);

				holder = new VisitMeViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.peopleView = (TextView) convertView
						.findViewById(R.id.tv_people);

				convertView.setTag(holder);
			} else {
				holder = (VisitMeViewHolder) convertView.getTag();
			}

			try {
				final EditSessionInfo item = items.get(position);
				imageLoader.displayImage(item.getIconUrl(), holder.icon, displayOptions, imageListener);
				holder.nameView.setText(item.getThumbUrl());
				int height = item.getHeight();
				// When PREFS_SEX_OF_LA is 1, the second line shows age, height, province and photo
				// count, and -1000 in age, height or photo count prints as 0. Example: age 28,
				// height -1000 and haspic 3 give "28岁   0cm   <province>   照片3张".
				if (PrefsDataProvider.getPrefInt(activity, "PREFS_SEX_OF_LA") == 1) {
					holder.peopleView
							.setText((item.getWidth() == -1000 ? 0 : item
									.getWidth())
									+ "岁   "
									+ (height == -1000 ? 0 : height)
									+ "cm   "
									+ item.getTag()
									+ "   照片"
									+ (item.getSortKey() != -1000 ? item
											.getSortKey() : 0) + "张");
				} else {
					// Otherwise income replaces photo count. A non-negative income is mapped by
					// AppUtils.getIncomeIndex to an index into options, and an index inside
					// options shows that option's value. For example, index 2 with five options
					// shows options[2].getValue(). Index -1 or a negative income becomes "请选择",
					// which prints as nothing, and any other out-of-range index also leaves it
					// empty.
					try {
						String incomeStr = "";
						if (item
								.getRevision() >= 0) {
							int incomeIndex = AppUtils
									.getIncomeIndex(item
											.getRevision());
							if (incomeIndex > -1
									&& incomeIndex < options.length) {
								incomeStr = options[incomeIndex].getValue();
							} else if (incomeIndex == -1) {
								incomeStr = "请选择";
							}
						} else {
							incomeStr = "请选择";
						}

						holder.peopleView
								.setText((item.getWidth() == -1000 ? 0 : item
										.getWidth())
										+ "岁   "
										+ (height == -1000 ? 0 : height)
										+ "cm   "
										+ item.getTag()
										+ "   "
										+ (incomeStr.equals("请选择") ? ""
												: incomeStr));
					} catch (Exception e) {
					}
				}

				// A new listener is attached on every bind, so a recycled row opens the item it
				// shows now. Clicks are ignored while AppUtils.isActionBlocked is true; otherwise
				// LaOthersHomePageActivity opens with the row's uid as "toUid" and a fixed
				// "requestsource".
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(AppUtils.isActionBlocked(activity)){
							return;
						}
						Intent intent = new Intent(activity,
								LaOthersHomePageActivity.class);
						intent.putExtra("toUid", item.getCode());
						intent.putExtra("requestsource", "12003");
						startIntent(activity, intent);

					}
				});
			} catch (Exception ex) {

			}
			return convertView;
		}

		/***
		 * 添加更多
		 */
		public void addItems(int flag, List<EditSessionInfo> msgList) {

			// A flag above 0 appends after the last item. 0 inserts at the front, and any other
			// value is used as the insert index, which List.addAll rejects when negative or past
			// the size. The notify call redraws the list.
			if (flag > 0) {
				// 加载更多
				items.addAll(items.size(), msgList);
			} else {
				items.addAll(flag, msgList);
			}
			this.notifyDataSetChanged();
		}

		public List<EditSessionInfo> getItems() {
			return items;
		}

		public void setItems(List<EditSessionInfo> items) {
			// No redraw happens here; callers must call notifyDataSetChanged, as
			// handleDelayedMessage does.
			this.items = items;
		}

		private class VisitMeViewHolder {
			public ImageView icon;
			public TextView nameView;
			public TextView peopleView;
		}
	}

	/**
	 * 我访的人列表适配
	 * 
	 */
	class IVisitAdapter extends BaseAdapter {

		/**
		 * Same behaviour as VisitMeAdapter, including row layout, text rules and click target, but
		 * bound to the visited list.
		 */
		private Context context;
		private List<EditSessionInfo> items = null;
		private LayoutInflater inflater;
		private ImageLoadingListener imageListener = new FadeInImageListener();

		public IVisitAdapter(Context context, List<EditSessionInfo> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items == null ? null : items.size();
		}

		@Override
		public Object getItem(int position) {
			return position >= 0 && position < getCount() && items != null ? items
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IVisitViewHolder holder = null;
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.la_love_item, parent,
						false);

				holder = new IVisitViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.peopleView = (TextView) convertView
						.findViewById(R.id.tv_people);

				convertView.setTag(holder);
			} else {
				holder = (IVisitViewHolder) convertView.getTag();
			}

			try {
				final EditSessionInfo item = items.get(position);
				imageLoader.displayImage(item.getIconUrl(), holder.icon, displayOptions, imageListener);
				int height = item.getHeight();
				holder.nameView.setText(item.getThumbUrl());
				// Same text rules as the visitors adapter: photo count when PREFS_SEX_OF_LA is 1,
				// the income label from options otherwise, and -1000 printed as 0.
				if (PrefsDataProvider.getPrefInt(activity, "PREFS_SEX_OF_LA") == 1) {
					holder.peopleView
							.setText((item.getWidth() == -1000 ? 0 : item.getWidth())
									+ "岁   " + (height == -1000 ? 0 : height)
									+ "cm   " + item.getTag() + "   照片"
									+ (item.getSortKey() != -1000 ? item.getSortKey() : 0)
									+ "张");
				} else {
					try {
						String incomeStr = "";
						if (item
								.getRevision() >= 0) {
							int incomeIndex = AppUtils
									.getIncomeIndex(item
											.getRevision());
							if (incomeIndex > -1
									&& incomeIndex < options.length) {
								incomeStr = options[incomeIndex].getValue();
							} else if (incomeIndex == -1) {
								incomeStr = "请选择";
							}
						} else {
							incomeStr = "请选择";
						}

						holder.peopleView
								.setText((item.getWidth() == -1000 ? 0 : item
										.getWidth())
										+ "岁   "
										+ (height == -1000 ? 0 : height)
										+ "cm   "
										+ item.getTag()
										+ "   "
										+ (incomeStr.equals("请选择") ? ""
												: incomeStr));
					} catch (Exception e) {
					}
				}

				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(AppUtils.isActionBlocked(activity)){
							return;
						}
						Intent intent = new Intent(activity,
								LaOthersHomePageActivity.class);
						intent.putExtra("toUid", item.getCode());
						intent.putExtra("requestsource", "12003");
						startIntent(activity, intent);

					}
				});
			} catch (Exception ex) {

			}
			return convertView;
		}

		/***
		 * 添加更多
		 */
		public void addItems(int flag, List<EditSessionInfo> msgList) {

			// Same insert rules as VisitMeAdapter.addItems; the result handlers always pass 1,
			// which appends.
			if (flag > 0) {
				// 加载更多
				items.addAll(items.size(), msgList);
			} else {
				items.addAll(flag, msgList);
			}
			this.notifyDataSetChanged();
		}

		public List<EditSessionInfo> getItems() {
			return items;
		}

		public void setItems(List<EditSessionInfo> items) {
			this.items = items;
		}

		private class IVisitViewHolder {
			public ImageView icon;
			public TextView nameView;
			public TextView peopleView;
		}
	}

	@Override
	protected void handleDelayedMessage(Message msg) {
		super.handleDelayedMessage(msg);

		try {
			// Codes 2 and 3 switch the visitors or visited list to its empty state only if its
			// adapter holds no rows, so a failed load-more after earlier pages keeps the shown
			// rows. The adapter then gets a fresh empty list before redrawing.
			switch (msg.what) {
			case 2:
				if (visitMeAdapter.getItems().size() <= 0) {
					emptyVisitMeText.setVisibility(View.VISIBLE);
					visitMeAdapter.setItems(new ArrayList<EditSessionInfo>());
					visitMeAdapter.notifyDataSetChanged();
					((LaXListView) listView).setVisibility(View.GONE);
				}
				break;
			case 3:
				if (iVisitAdapter.getItems().size() <= 0) {
					emptyIVisitText.setVisibility(View.VISIBLE);
					iVisitAdapter.setItems(new ArrayList<EditSessionInfo>());
					iVisitAdapter.notifyDataSetChanged();
					((LaXListView) secondListView).setVisibility(View.GONE);
				}
				break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver and empties the shared URL record before the base class tears
		// down. Failures are only printed, so super.onDestroy still runs.
		try {
			if (resultReceiver != null) {
				unregisterReceiver(resultReceiver);
			}
			FadeInImageListener.displayedUrls.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh sends no request; after 2000 ms it only ends the refresh animation of
		// the list that is showing.
		listHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finishRefreshOrLoad(0);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Posted with no delay. For the showing tab, a false hasMore flag shows the no-more-data
		// footer; otherwise a request for the current page goes out unless one is already pending.
		listHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (showingVisitMe) {
					if (!hasMoreVisitMe) {
						Logger.error("jjjj", "page-->" + visitMePage);
						((LaXListView) listView).noMoreData4Load();
					} else {
						if (!visitMeLoading) {
							visitMeLoading = true;
							// visitMePage was already advanced after the last non-empty page, so
							// this requests the next unseen page; after an empty reply it requests
							// the same page again.
							BizUtil.getInstance()
									.getVisitorList(
											activity,
											visitMePage,
											visitMePageSize,
											"com.ralnetia.action_la_visit_me_list");
						}

					}
				} else {
					if (!hasMoreIVisit) {
						Logger.error("jjjj", "page-->" + visitMePage);
						((LaXListView) secondListView).noMoreData4Load();
					} else {
						// Same guard for the visited list: iVisitLoading stays true until the
						// receiver handles the reply for this action.
						if (!iVisitLoading) {
							iVisitLoading = true;
							BizUtil.getInstance()
									.getMyVisitList(
											activity,
											iVisitPage,
											iVisitPageSize,
											"com.ralnetia.action_la_i_visit_list");
						}

					}
				}

			}
		}, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page and session tracking. The page name passed here must match the one given to
		// onPageEnd in onPause so the pair closes.
		MobclickAgent.onPageStart("我的访客页"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the page and session opened in onResume, using the same page name.
		MobclickAgent.onPageEnd("我的访客页");
		MobclickAgent.onPause(this);
	}

}
