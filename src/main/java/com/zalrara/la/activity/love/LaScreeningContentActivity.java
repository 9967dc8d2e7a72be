package com.zalrara.la.activity.love;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;

import com.zalrara.la.activity.me.LaOthersHomePageActivity;
import com.zalrara.la.activity.recharge.LaOpenVipByCoinActivity;
import com.zalrara.la.base.activity.LaAbsListViewBaseActivity;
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
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public class LaScreeningContentActivity extends LaAbsListViewBaseActivity implements
		LaXListView.IXListViewListener {

	private Handler refreshHandler;
	private int offset = 0;
	private int pageSize = 12;
	private int page = 1;
	private boolean hasMore = true;
	private UserAdapter adapter = null;
	private int fid = 0;
	private String content = "";
	private int flag = 0;// 1代表按标签查找 2代表按条件查找
	private final char reservedChar = '\u0002';

	private DisplayImageOptions displayOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_activity_screening_content);
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 1);
		if (flag == 1) {
			fid = intent.getIntExtra("fid", 0);
			content = intent.getStringExtra("content");
		} else {
			searchParams = new Hashtable<String, String>();
			searchParams.put("agegroup", intent.getStringExtra("agegroup"));
			searchParams.put("province", intent.getStringExtra("province"));
			searchParams.put("city", intent.getStringExtra("city"));
			searchParams.put("hashouse", intent.getStringExtra("hashouse"));
			searchParams.put("hascar", intent.getStringExtra("hascar"));
			searchParams.put("sex", "" + PrefsDataProvider.getPrefInt(activity,
					"PREFS_SEX_OF_LA"));
			searchParams.put("loveopinion", intent.getStringExtra("loveopinion"));
			searchParams.put("sexopinion", intent.getStringExtra("sexopinion"));
			searchParams.put("datingidea", intent.getStringExtra("datingidea"));
			searchParams.put("charm", intent.getStringExtra("charm"));
			searchParams.put("hascontact", intent.getStringExtra("hascontact"));
			searchParams.put("jgprovince", intent.getStringExtra("jgprovince"));
			searchParams.put("job", intent.getStringExtra("job"));
			searchParams.put("hot", intent.getStringExtra("hot"));
			String strOSex = intent.getStringExtra("osex");
			if ("2".equals(strOSex) || "1".equals(strOSex))
				searchParams.put("osex", strOSex);
		}

		findTitleViews();

		if (AppUtils.getNetworkType(activity) <= 0) {
			PrefsDataProvider.setPrefString(activity,
					"LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			this.finish();
			return;
		}
		
		// 服务器配置中的收入选项
		configItems = PrefsDataProvider.getInstance().getIncomeOptions();
		if(configItems.length <= 0) {
			PrefsDataProvider.setPrefString(activity,
					"LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			this.finish();
			return;
		}
		initListView();
		refreshHandler = new Handler();
		initData();
	}

	private void initListView() {
		setLeftButtonIcon(R.drawable.la_back_new);
		titleText.setText(R.string.la_title_right);

		listView = (LaXListView) findViewById(R.id.xlistview);
		((LaXListView) listView).setXListViewListener(this);
		((LaXListView) listView).setHeaderHide(false);
		((LaXListView) listView).setPullLoadEnable(false);
		((LaXListView) listView).setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (totalItemCount > visibleItemCount) {
					((LaXListView) listView).setPullLoadEnable(true);
				} else {
					((LaXListView) listView).setPullLoadEnable(false);
				}
			}
		});
	}

	public static class FadeInDisplayListener extends SimpleImageLoadingListener {

		static final List<String> loadedUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUris.add(imageUri);
				}
			}
		}
	}

	private TextView emptyView;
	private Hashtable<String, String> searchParams;

	private void initData() {

		emptyView = (TextView) this.findViewById(R.id.empty_tv);

		final int size = PrefsDataProvider.getPrefInt(activity,
				"PREFS_SEX_OF_LA");
		if (size == 1) { // 看女生
			try {
				emptyView.setText(String.format(
						resources.getString(R.string.not_people), "美女"));
			} catch (Exception e) {
			}
			if (AppUtils.isEmpty(content))
				content = "美女";
			displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(
							R.drawable.la_women_yuan)
					.showImageForEmptyUri(
							R.drawable.la_women_yuan)
					.showImageOnFail(
							R.drawable.la_women_yuan)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true).build();
		} else {
			if (AppUtils.isEmpty(content))
				content = "帅哥";
			try {
				emptyView.setText(String.format(
						resources.getString(R.string.not_people), "帅哥"));
			} catch (Exception e) {
			}

			displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(
							R.drawable.la_man_yuan)
					.showImageForEmptyUri(
							R.drawable.la_man_yuan)
					.showImageOnFail(
							R.drawable.la_man_yuan)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true).build();
		}

		// 注册广播

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralnetia.action_la_users_byfid");
		filter.addAction("com.ralnetia.action_la_select_user");
		AppUtils.registerAppReceiver(activity, userSearchReceiver, filter);
		showProgressDialog("正在查找-" + content);

		if (flag == 1) {
			Logger.info("bb", "标签内容==" + content + "  标签id===" + fid);
			BizUtil.getInstance().getUsersByFid(activity, fid + "",
					pageSize + "", offset + "");
		} else {
			searchParams.put("limit", pageSize + "");
			searchParams.put("offset", offset + "");
			BizUtil.getInstance().selectUser(activity, searchParams);
		}
	}

	private List<EditSessionInfo> items = new ArrayList<EditSessionInfo>();

	private BroadcastReceiver userSearchReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			dismissProgressDialog();

			String action = intent.getAction();

			String retStr = intent.getStringExtra("msg");
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			try {
				JsonObject jsobj = new JsonObject(retStr);
				retStr = JsonUtils.getString(jsobj, "result");
				Logger.info("zzw", "retStr ====" + retStr + "  返回内容==="
						+ jsobj.toString());
				if (retStr.equals("0")) {

					handleResult(jsobj);

				} else if (retStr.equals("-99")) {
					bundle.putString("msg",
							JsonUtils.getString(jsobj, "reason"));
					msg.what = 2;
				} else if (retStr.equals("6")) {
					((LaXListView) listView).setXListViewListener(null);
					String reason_04 = JsonUtils.getString(jsobj, "reason");
					if (!TextUtils.isEmpty(reason_04)) {
						AppUtils
								.createCustomDialog(
										resources
												.getString(R.string.mo_home_succ_title),
										reason_04,
										resources
												.getString(R.string.la_view_screen_desc),
										resources
												.getString(R.string.la_upgrade_vip),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intentchat = new Intent(
														activity,
														LaScreenDescActivity.class);
												startActivity(intentchat);
												finish();
											}
										},
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intentchat = new Intent(
														activity,
														LaOpenVipByCoinActivity.class);
												intentchat.putExtra("topage",
														"12003");
												startActivity(intentchat);
												finish();
											}
										},
										null, false, context,
										R.layout.la_custom_dialog_with_closebtn,
										new DialogInterface.OnDismissListener() {
											@Override
											public void onDismiss(
													DialogInterface dialog) {
												finish();
											}
										})
								.show();
					}
				} else {
					msg.what = 2;
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 2;
			} finally {
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	};
	private static CheckedOption[] configItems = null;

	/**
	 * 处理返回的结果
	 */
	private void handleResult(JsonObject jsobj) throws JsonException {

		emptyView.setVisibility(View.GONE);
		List<EditSessionInfo> infos = new ArrayList<EditSessionInfo>();
		JsonArray jsonArr = JsonUtils.getJsonArray(jsobj, "data");
		if (jsonArr == null) {
			handler.sendEmptyMessage(2);
		} else {
			for (int i = 0; i < jsonArr.length(); i++) {

				EditSessionInfo info = parseUser(jsonArr.getJsonObject(i));
				if (info == null)
					continue;
				infos.add(info);
			}
			items.addAll(infos);

			if (adapter == null) {
				offset = pageSize;
				adapter = new UserAdapter(activity, infos);
				((LaXListView) listView).setAdapter(adapter);

				if (infos.size() <= 0) {
					handler.sendEmptyMessage(2);
				}
			} else {
				if (infos.size() > 0) {
					page++;
					Logger.error("jjjj", "加载page-->" + page);
					offset = pageSize * page;
				}

				adapter.addItems(1, infos);
				stopLoading(1);
			}

			if (infos.size() >= pageSize) {
				((LaXListView) listView).setPullLoadEnable(true);
			} else {
				hasMore = false;
				((LaXListView) listView).setPullLoadEnable(false);
			}

			if (items.size() <= 0) {
				handler.sendEmptyMessage(2);
			}
		}
	}

	private void stopLoading(int type) {
		switch (type) {
		case 0:
			((LaXListView) listView).stopRefresh();

			((LaXListView) listView).setRefreshTime("刚刚");
			break;
		case 1:
			((LaXListView) listView).stopLoadMore();
			break;
		}
	}

	private EditSessionInfo parseUser(JsonObject jsobj) {

		EditSessionInfo user = null;
		try {
			user = new EditSessionInfo();
			user.setWidth(JsonUtils.getInt(jsobj, "age"));
			user.setName(JsonUtils.getString(jsobj, "bid"));
			user.setHeight(JsonUtils.getInt(jsobj, "height"));
			user.setThumbUrl(JsonUtils.getString(jsobj, "nickname"));
			user.setIconUrl(JsonUtils.getString(jsobj, "picurl"));
			user.setTag(JsonUtils.getString(jsobj, "province"));
			user.setCode(JsonUtils.getString(jsobj, "uid"));

			user.setCount(JsonUtils.getInt(jsobj, "education"));
			user.setRevision(JsonUtils.getInt(jsobj, "income"));
			user.setSortKey(JsonUtils.getInt(jsobj, "haspic"));

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return user;
	}

	class UserAdapter extends BaseAdapter {

		private Context context = null;
		private List<EditSessionInfo> items = null;
		private LayoutInflater inflater;

		private ImageLoadingListener imageListener = new FadeInDisplayListener();

		public UserAdapter(Context context, List<EditSessionInfo> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null || position < 0 || position >= getCount() ? null
					: items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.la_love_item, parent,
						false);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.peopleView = (TextView) convertView
						.findViewById(R.id.tv_people);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				final EditSessionInfo info = items.get(position);

				imageLoader.displayImage(info.getIconUrl(), holder.icon,
						displayOptions, imageListener);
				holder.nameView.setText(info.getThumbUrl());

				int height = info.getHeight();

				if (PrefsDataProvider.getPrefInt(activity,
						"PREFS_SEX_OF_LA") == 1) {
					holder.peopleView
							.setText((info.getWidth() == -1000 ? 0 : info
									.getWidth())
									+ "岁   "
									+ (height == -1000 ? 0 : height)
									+ "cm   "
									+ info.getTag()
									+ "   照片"
									+ (info.getSortKey() != -1000 ? info
											.getSortKey() : 0) + "张");
				} else {
					String str = "";
					if (info.getRevision() >= 0) {
						int tag = AppUtils.getIncomeIndex(info.getRevision());
						if (tag > -1 && tag < configItems.length) {
							str = configItems[tag].getValue();
						} else if (tag == -1) {// 请选择
							str = "请选择";
						}
					} else {// 请选择
						str = "请选择";
					}
					holder.peopleView
							.setText((info.getWidth() == -1000 ? 0 : info
									.getWidth())
									+ "岁   "
									+ (height == -1000 ? 0 : height)
									+ "cm   "
									+ info.getTag()
									+ "   "
									+ (str.equals("请选择") ? "" : str));
				}

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (AppUtils.isActionBlocked(activity) == true) {
							return;
						}
						Intent m = new Intent(activity, LaOthersHomePageActivity.class);
						m.putExtra("toUid", info.getCode());
						m.putExtra("requestsource", "12003");
						startActivity(m);
					}
				});
			} catch (Exception e) {
			}
			return convertView;
		}

		private class ViewHolder {
			public ImageView icon;
			public TextView nameView;
			public TextView peopleView;
		}

		public void addItems(int position, List<EditSessionInfo> infos) {
			if (position > 0) {
				items.addAll(items.size(), infos);
			} else {
				items.addAll(position, infos);
			}

			notifyDataSetChanged();
		}

	}

	// 以下是自定义一些消息处理机制
	@Override
	protected void handleDelayedMessage(Message msg) {
		super.handleDelayedMessage(msg);
		try {
			switch (msg.what) {
			case 2:
				if (items.size() <= 0) {
					emptyView.setVisibility(View.VISIBLE);
					((LaXListView) listView).setVisibility(View.GONE);
				}
				break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		try {
			if (userSearchReceiver != null) {
				unregisterReceiver(userSearchReceiver);
			}

			FadeInDisplayListener.loadedUris.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh() { // 刷新

		refreshHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopLoading(0);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {

		refreshHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!hasMore) {
					Logger.error("jjjj", "page-->" + page);
					((LaXListView) listView).noMoreData4Load();
					return;
				} else {
					// 继续加载内容
					if (flag == 1) { // 标签
						BizUtil.getInstance().getUsersByFid(activity, fid + "",
								pageSize + "", offset + "");
					} else {
						searchParams.put("limit", pageSize + "");
						searchParams.put("offset", offset + "");
						BizUtil.getInstance().selectUser(activity, searchParams);
					}
				}
			}
		}, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("筛选结果");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("筛选结果");
		MobclickAgent.onPause(this);
	}
	
}
