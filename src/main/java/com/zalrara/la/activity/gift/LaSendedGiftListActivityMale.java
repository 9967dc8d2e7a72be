/*
 * Shows the list of gifts the user has sent, loaded page by page through a server call whose reply
 * comes back as a broadcast. onCreate builds a per-instance timestamp suffix, registers the
 * receiver for the suffixed list action and the shared send-gift action, and asks for page 1. The
 * receiver turns each reply into a message code (5 with data, 3 on failure) for the inherited
 * handler, and handleDelayedMessage passes code 5 through handleGiftList into GiftListAdapter. The
 * page, hasMore and requesting fields are shared by the receiver, handleGiftList and onLoadMore,
 * and tapping a row opens that user's profile page.
 */
package com.zalrara.la.activity.gift;

import json.JsonArray;
import json.JsonException;
import json.JsonObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;

import com.zalrara.la.activity.me.LaOthersHomePageActivity;
import com.zalrara.la.base.activity.LaAbsListViewBaseActivity;
import com.zalrara.la.bean.CountedSelectableItem;
import com.zalrara.la.bean.GiftMessage;
import com.zalrara.la.view.widgets.LaXListView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 我送出的礼物 列表
 */
public class LaSendedGiftListActivityMale extends LaAbsListViewBaseActivity
        implements LaXListView.IXListViewListener {

    // 图片加载配置
    private DisplayImageOptions displayOptions;

	/**
	 * 空视图
	 */
	private TextView emptyView;
	private RelativeLayout giftContainer;

    /**
     * Created with an empty list in initData, so handleGiftList and handleDelayedMessage can call
     * getItems() before any reply arrives.
     */
    private GiftListAdapter adapter;

	/**
	 * 当前的页数
	 */
	private int page = 1;

    /** 页面显示条数 **/
	private int pageSize = 12;
	/**
	 * Checked by onLoadMore before it asks for another page; the receiver sets it to true on each
	 * successful list reply.
	 */
	private boolean hasMore = true;

	/**
	 * Set to true before each first-page request and cleared when a list reply comes in while page
	 * is 1. While it is true, a send-gift broadcast does not start a second reload.
	 */
	private boolean requesting = false;
	private TextView titleView;
	/**
	 * Created in onCreate; onRefresh and onLoadMore post their work to it, so list callbacks run
	 * after the current UI event.
	 */
	private Handler loadHandler;

	public LaSendedGiftListActivityMale() {
		adapter = null;
		firstChar = '\3';
		secondChar = '\5';
		thirdChar = '\b';
		fourthChar = '\t';
		requestSuffix = "";
		// Routes three reply actions. The list reply becomes message code 5 or 3, and a successful
		// send-gift reply restarts the list at page 1. The gift-cabinet reply becomes code 8 or 9.
		resultReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any matching broadcast ends the loading dialog shown by initData, even one that
				// fails to parse.
				dismissProgressDialog();
				String action = intent.getAction();
				String msg = intent.getStringExtra("msg");
				Message message = handler.obtainMessage();
				Bundle data = new Bundle();
				// The action name carries this instance's suffix, so replies to list requests made
				// by other screens do not match here.
				if (((new StringBuilder())
						.append("com.ralnetia.action_la_sended_gift_list")
						.append(requestSuffix).toString()).equals(action)) {
					try {
						JsonObject jo = new JsonObject(msg);
						String result = JsonUtils
								.getString(jo, "result");
						// Checks the page field before handleGiftList advances it, so only a reply
						// to a first-page request clears the flag.
						if (page == 1)
							requesting = false;
						// A result of "0" forwards the raw JSON under "msg" as code 5. A result of
						// "-99" forwards the server's reason text as code 3, and any other result
						// or a parse error also gives code 3.
						if (result.equals("0")) {
							hasMore = true;
							message.what = 5;
							data.putString("msg", msg);
						} else if (result.equals("-99")) {
							data.putString("msg",
									JsonUtils.getString(jo,
											"reason"));
							message.what = 3;
						} else {
							message.what = 3;
						}
					} catch (Exception e) {
						message.what = 3;
					} finally {
						// The finally block runs on every path, so the handler receives exactly
						// one message per list reply.
						message.setData(data);
						handler.sendMessage(message);
					}
				} else if ("com.ralnetia.action_la_send_gift".equals(action)) {
					try {
						JsonObject json = new JsonObject(msg);
						if ("0".equals(JsonUtils.getString(json,
								"result"))
								&& !requesting) {
							setPage(1);
							setRequesting(true);
							BizUtil.getInstance().getGiftList(
									activity,
									"1",
									(new StringBuilder()).append(pageSize)
											.toString(),
									(new StringBuilder())
											.append("com.ralnetia.action_la_sended_gift_list")
											.append(requestSuffix).toString(),
									"0");
						}
					} catch (JsonException e) {
						e.printStackTrace();
					}
				} else if ((new StringBuilder())
						.append("com.ralnetia.action_la_my_gift_cabinet_mygift")
						.append(requestSuffix).toString().equals(action)) {
					try {
						JsonObject jo = new JsonObject(msg);
						String result = JsonUtils
								.getString(jo, "result");
						if (result.equals("0")) {
							message.what = 8;
							data.putString("msg", msg);
						} else if (result.equals("-99")) {
							data.putString("msg",
									JsonUtils.getString(jo,
											"reason"));
							message.what = 9;
						} else {
							message.what = 9;
						}
					} catch (Exception e) {
						return;
					} finally {
						message.setData(data);
						handler.sendMessage(message);
					}
				}
			}
		};
	}

    private final char firstChar;

    private final char secondChar;

    private final char thirdChar;

    private final char fourthChar;

    private String requestSuffix;
    private BroadcastReceiver resultReceiver;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la_gift_list_male);
        // The suffix must exist before initData, because both the intent filter and the first
        // request build the reply action from it.
        requestSuffix = (new StringBuilder()).append(System.currentTimeMillis())
                .toString();
        // Runs before initTitleBar, which uses the titleView and giftContainer fields looked up
        // here.
        initViews();
        getIntent().getStringExtra("page");
        initTitleBar();
        loadHandler = new Handler();
        initData();
    }

    private void initViews() {
        findViewById(R.id.btn_nav_left).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        titleView = (TextView) findViewById(R.id.tv_sended_title);
        emptyView = (TextView) findViewById(R.id.empty_tv_gift_sended);
        giftContainer = (RelativeLayout) findViewById(R.id.rl_gift_sended);
        // The list starts with its header shown and load-more turned off. handleGiftList turns
        // load-more on only when a reply fills a whole page.
        listView = (LaXListView) findViewById(R.id.xlistview_gift_sended);
        ((LaXListView) listView).setXListViewListener(this);
        ((LaXListView) listView).setHeaderHide(false);
        ((LaXListView) listView).setPullLoadEnable(false);

    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // Recolours the title and shows its container; depends on initViews having run.
        titleView.setTextColor(resources
                .getColor(R.color.la_theme_color_new));
        giftContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        adapter = new GiftListAdapter(activity, new ArrayList<GiftMessage>());
        ((LaXListView) listView).setAdapter(adapter);
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.la_pic_default)
                .showImageForEmptyUri(R.drawable.la_pic_default)
                .showImageOnFail(R.drawable.la_pic_default)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .build();

        // Listens for this instance's list replies and for the shared send-gift action.
        IntentFilter filter = new IntentFilter();
        filter.addAction((new StringBuilder())
                .append("com.ralnetia.action_la_sended_gift_list")
                .append(requestSuffix).toString());
        filter.addAction("com.ralnetia.action_la_send_gift");
        AppUtils.registerAppReceiver(activity, resultReceiver, filter);

        showProgressDialog(getString(R.string.weibo_loading));

        // Resets paging and marks a first-page request as pending before the call, so a send-gift
        // broadcast arriving meanwhile does not duplicate it.
        setPage(1);
        setRequesting(true);
        // Asks for page "1" with pageSize (12) items; the reply is broadcast under the suffixed
        // list action.
        BizUtil.getInstance().getGiftList(
                activity,
                "1",
                (new StringBuilder()).append(pageSize).toString(),
                (new StringBuilder())
                        .append("com.ralnetia.action_la_sended_gift_list")
                        .append(requestSuffix).toString(), "0");
    }

    /**
     * Merges one list reply into the adapter. The reply's "pageid" decides whether the list is
     * cleared first, and the number of parsed items decides whether page advances and whether
     * load-more stays on.
     */
    private void handleGiftList(JsonObject json) throws JsonException {
        emptyView.setVisibility(View.GONE);
        ((LaXListView) listView).setVisibility(View.VISIBLE);
        List<GiftMessage> giftList = new ArrayList<GiftMessage>();
        try {
            Logger.info("textlog", "我送出的===" + json.toString());
        } catch (Exception e) {
        }
        // A reply with no "data" array is taken as no rows for the requested page.
        JsonArray jsonArray = JsonUtils.getJsonArray(json,
                "data");
        // No "data" array: a first-page result empties the list, ends the pull-to-refresh and
        // shows the empty view; otherwise it ends the load-more footer.
        if (null == jsonArray) {
            if (page == 1) {
                setRequesting(false);
                adapter.getItems().clear();
                updateLoadState(0);
                handler.sendEmptyMessage(3);
            } else {
                updateLoadState(1);
            }
        } else {
            // Rows that fail to parse come back null and are skipped, so giftList can be shorter
            // than the array.
            for (int i = 0; i < jsonArray.length(); i++) {
                GiftMessage giftItem = parseGiftItem(jsonArray.getJsonObject(i));
                if (null != giftItem) {
                    giftList.add(giftItem);
                }
            }
            // A pageid of 1 marks a fresh first page: old rows are dropped and the pull-to-refresh
            // header is closed before the new rows are appended.
            int pageid = JsonUtils.getInt(json, "pageid");
            if (pageid == 1) {
                adapter.getItems().clear();
                updateLoadState(0);
            }
            // Only reached if the adapter was never created. The new adapter then takes giftList
            // directly, and an empty list goes straight to the no-data view.
            if (adapter == null) {
                adapter = new GiftListAdapter(
                        activity, giftList);
                ((LaXListView) listView).setAdapter(adapter);
                if (giftList.size() <= 0) {
                    // 显示无数据页面
                    handler
                            .sendEmptyMessage(3);
                } else {
                    page++;
                }
            } else {
                // page only advances when rows arrive. For example, a first reply with 12 rows
                // moves page from 1 to 2, so the next onLoadMore asks for "2"; an empty later page
                // leaves page unchanged.
                if (giftList.size() > 0) {
                    page++;
                }
                if (pageid > 1) {
                    // Both branches append at the end, because any position above 0 appends. A
                    // later page also closes the load-more footer.
                    adapter.addItems(1, giftList);
                    updateLoadState(1);
                } else {
                    adapter.addItems(1, giftList);
                }
            }
            // A full page means more may follow. With pageSize 12, 12 rows turn load-more on,
            // while 5 rows turn it off.
            if (giftList.size() >= pageSize) {
                ((LaXListView) listView).setPullLoadEnable(true);
            } else {
                ((LaXListView) listView).setPullLoadEnable(false);
            }
            Logger.info("textlog",
                    "我送出的礼物列表===" + adapter.getItems().size());
            // Covers a first page whose "data" array was present but empty.
            if (adapter.getItems().size() <= 0) {
                // 显示无数据页面
                handler.sendEmptyMessage(3);
            }
        }
    }

    // 0: 结束下拉刷新, 1: 结束加载更多
    private void updateLoadState(int state) {
        switch (state) {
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
     * Maps one row of the reply onto a GiftMessage. Age, picture URL, province, sex and gift coin
     * go into the numbered extra fields, and extra5 is later shown as the price. Any exception
     * yields null, which handleGiftList skips.
     */
    private GiftMessage parseGiftItem(JsonObject json) {
        GiftMessage giftItem = null;
        try {
            giftItem = new GiftMessage();
            giftItem.setGiftId(JsonUtils.getInt(json,
                    "giftid"));
            giftItem.setUid(JsonUtils.getString(json,
                    "uid"));
            giftItem.setExtra1(JsonUtils.getInt(json,
                    "age"));
            giftItem.setNickname(JsonUtils.getString(json,
                    "nickname"));
            giftItem.setExtra2(JsonUtils.getString(json,
                    "picurl"));
            giftItem.setExtra3(JsonUtils.getString(json,
                    "province"));
            giftItem.setExtra4(JsonUtils.getInt(json,
                    "sex"));
            giftItem.setGiftName(JsonUtils.getString(json,
                    "giftname"));
            giftItem.setGiftUrl(JsonUtils.getString(json,
                    "gifturl"));
            giftItem.setAddBeans(JsonUtils.getInt(json,
                    "addbeans"));
            giftItem.setMessage(JsonUtils.getString(json,
                    "message"));
            giftItem.setExtra5(JsonUtils.getInt(json,
                    "giftcoin"));
        } catch (Exception e) {
            e.printStackTrace();
            giftItem = null;
        }
        return giftItem;
    }

    /**
     * Maps a row onto a CountedSelectableItem, storing "costcoin" as its rank. Any exception
     * yields null.
     */
    private CountedSelectableItem parseGiftCountItem(JsonObject json) {
        CountedSelectableItem giftCountItem;
        giftCountItem = null;
        try {
            giftCountItem = new CountedSelectableItem();
            giftCountItem.setId(JsonUtils.getInt(json,
                    "giftid"));
            giftCountItem.setName(JsonUtils.getString(json,
                    "giftname"));
            giftCountItem.setPicture(JsonUtils.getString(json,
                    "gifturl"));
            giftCountItem.setCount(JsonUtils.getInt(json,
                    "count"));
            giftCountItem.setRank(JsonUtils.getInt(json,
                    "costcoin"));
        } catch (Exception e) {
            e.printStackTrace();
            giftCountItem = null;
        }
        return giftCountItem;
    }

    /**
     * Acts on the codes the receiver sends: 5 parses the stored JSON and hands it to
     * handleGiftList, and 3 switches to the empty view. Exceptions from either are swallowed.
     */
    @Override
    protected void handleDelayedMessage(Message message) {
        super.handleDelayedMessage(message);
        try {
            switch (message.what) {
                case 5:
                    try {
                        Bundle bundle = message.getData();
                        String msg = bundle
                                .getString("msg");
                        JsonObject json;
                        json = new JsonObject(msg);
                        handleGiftList(json);
                    } catch (Exception e) {

                    }
                    break;
                case 3:
                    // 获取数据失败
                    if (adapter.getItems().size() <= 0) {
                        emptyView
                                .setVisibility(View.VISIBLE);
                        // Swaps in a fresh empty list, so later getItems().clear() calls act on
                        // this new list.
                        adapter.setItems(new ArrayList<GiftMessage>());
                        adapter.notifyDataSetChanged();
                        ((LaXListView) listView)
                                .setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception localException1) {
        }
    }

    /**
     * Backs the list view with a mutable list of GiftMessage. Rows are appended through addItems,
     * and the activity reads and replaces the list through getItems and setItems.
     */
    class GiftListAdapter extends BaseAdapter {

        private Context context;

        private List<GiftMessage> items;

        public GiftListAdapter() {
            super();
        }

        public GiftListAdapter(Context context,
                               List<GiftMessage> items) {
            super();
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Returns null for a missing list or an out-of-range position instead of throwing.
         */
        public GiftMessage getItemAt(int position) {
            return items == null || position < 0
                    || position >= getCount() ? null : items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through a holder stored in the view's tag. Each bound row shows the
         * nickname, the gift name and the price, and tapping it opens that user's profile.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GiftViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.la_item_gift_list, parent,
                        false);
                holder = new GiftViewHolder();
                holder.container = (RelativeLayout) convertView
                        .findViewById(R.id.rl_gift_item);
                holder.nicknameView = (TextView) convertView
                        .findViewById(R.id.la_gift_nickname);
                holder.giftNameView = (TextView) convertView
                        .findViewById(R.id.la_gift_name);
                holder.priceView = (TextView) convertView
                        .findViewById(R.id.la_gift_price);

                convertView.setTag(holder);
            } else {
                holder = (GiftViewHolder) convertView.getTag();
            }
            try {
                final GiftMessage gift = items
                        .get(position);
                if (gift != null) {
                    holder.nicknameView.setText(gift.getNickname());
                    holder.giftNameView.setText(gift.getGiftName());
                    // The price text formats the la_gift_price string with the gift's coin value
                    // taken from extra5.
                    holder.priceView.setText(String.format(
                            resources
                                    .getString(R.string.la_gift_price),
                            gift.getExtra5()));
                    holder.container
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Ignores rapid repeated taps, so one tap opens a single
                                    // profile screen.
                                    if (!AppUtils
                                            .isFastDoubleClick()) {
                                        openProfile(gift);
                                    }
                                }
                            });
                } else {
                    // A null row hides its container and drops its click listener, so a recycled
                    // view keeps no old action.
                    holder.container.setVisibility(View.INVISIBLE);
                    holder.container.setOnClickListener(null);
                }
            } catch (Exception localException) {
            }
            return convertView;
        }

        /**
         * Any position above 0 appends at the end. For example, addItems(1, list) with 12 rows
         * already present inserts the new rows from index 12; otherwise the rows are inserted at
         * the given index.
         */
        public void addItems(int position, List<GiftMessage> items) {
            if (position > 0) {
                this.items.addAll(this.items.size(), items);
            } else {
                this.items.addAll(position, items);
            }
            notifyDataSetChanged();
        }

        public List<GiftMessage> getItems() {
            return items;
        }

        public void setItems(List<GiftMessage> items) {
            this.items = items;
        }

        private class GiftViewHolder {
            RelativeLayout container;
            TextView nicknameView;
            TextView giftNameView;
            TextView priceView;
        }
    }

    /**
     * Does nothing when AppUtils reports the action as blocked. Otherwise it opens the profile
     * page with the row's uid under "toUid" and a fixed request source.
     */
    private void openProfile(GiftMessage gift) {
        if (AppUtils.isActionBlocked(activity)) {
        } else {
            Intent intent = new Intent(activity,
                    LaOthersHomePageActivity.class);
            intent.putExtra("toUid", gift.getUid());
            intent.putExtra("requestsource", "16014");
            startActivity(intent);
        }
    }

    /**
     * Fades an image in for 500 ms the first time each URI finishes loading in this process. Later
     * loads of the same URI appear without animation.
     */
    public static class GiftImageLoadingListener extends
            SimpleImageLoadingListener {

        /**
         * Static and shared by every instance, so it is wrapped as a synchronized list. onDestroy
         * clears it.
         */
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

    @Override
    protected void onDestroy() {
        // Failures while unregistering are caught, so super.onDestroy still runs.
        try {
            if (resultReceiver != null) {
                unregisterReceiver(resultReceiver);
            }
            GiftImageLoadingListener.loadedUris.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        loadHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
            }
        }, 0L);
    }

    @Override
    public void onLoadMore() {
        // Runs on loadHandler. If hasMore is false it marks the list as having no more data;
        // otherwise it requests the current page value, which handleGiftList has already advanced
        // past the last page received.
        loadHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!hasMore) {
                    Logger.error(
                            "jjjj", (new StringBuilder("page-->"))
                                    .append(page).toString());
                    ((LaXListView) listView).noMoreData4Load();
                } else {
                    // Unlike the first-page requests, this call does not set requesting and passes
                    // an empty last argument.
                    BizUtil.getInstance().getGiftList(
                            activity,
                            (new StringBuilder()).append(page).toString(),
                            (new StringBuilder()).append(pageSize)
                                    .toString(),
                            (new StringBuilder())
                                    .append("com.ralnetia.action_la_sended_gift_list")
                                    .append(requestSuffix).toString(), "");
                }
            }
        }, 0L);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isRequesting() {
        return requesting;
    }

    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    @Override
    public void onResume() {
        // Starts analytics page timing under a fixed name; onPause must end it with the same name.
        super.onResume();
        MobclickAgent.onPageStart("送出的礼物列表男");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        // Ends the page timing started in onResume, using the same page name.
        super.onPause();
        MobclickAgent.onPageEnd("送出的礼物列表男");
        MobclickAgent.onPause(this);
    }

}
