/*
 * Runs a one-to-one private chat screen with a single peer (toUid). It loads the stored
 * conversation from the local letter store page by page into a LaReverseXListView, and sends text,
 * greeting, preset, photo-result and gift messages. Each outgoing letter is first inserted into
 * the store and appended to the adapter, and its store id is recorded in pendingMsgPositions. The
 * network reply then comes back as a broadcast whose action ends with this instance's
 * uniqueSuffix; MessageReceiver turns it into a handler code that handleDelayedMessage applies on
 * the main thread. Newer letters arrive through NewMsgReceiver and queryLetters, older ones
 * through onRefresh and loadHistory, and both are merged only after rows already shown are
 * dropped.
 */
package com.zalrara.la.activity.msg;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.activity.gift.LaSendGiftActivityNew;
import com.zalrara.la.activity.loading.LaPhotoViewPagerActivity;
import com.zalrara.la.activity.me.LaHeadEditActivity;
import com.zalrara.la.activity.me.LaMyDetailsActivity;
import com.zalrara.la.activity.me.LaOthersHomePageActivity;
import com.zalrara.la.activity.recharge.LaOpenVipByCoinActivity;
import com.zalrara.la.adapter.MessageListAdapter;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.application.LaApplication;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.dataprovider.PrivateMsgDb;
import com.zalrara.la.base.dataprovider.PrivateMsgHistory;
import com.zalrara.la.bean.CallRecord;
import com.zalrara.la.bean.CheckedOption;
import com.zalrara.la.view.widgets.LaReverseXListView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.NetworkUtil;
import json.JsonException;
import json.JsonObject;

/**
 * The fields activity, handler, imageLoader, titleText, leftButton, resources and activityHelper
 * are not declared here, so they come from LaBaseActivity. The class listens for clicks on its own
 * buttons and for pull-to-refresh on the message list.
 */
public class LaMessageDetailActivity extends LaBaseActivity implements
        View.OnClickListener, LaReverseXListView.IXListViewListener {
    /**
     * Both request codes take effect only when onActivityResult also receives RESULT_OK. Any other
     * result code is ignored before the request code is looked at.
     */
    private static final int REQUEST_SYS_MSG = 1006;
    private static final int REQUEST_SEND_GIFT = 1007;
    /**
     * These keys are read back in onRestoreInstanceState. setScrollListener hands the restored
     * flags to PauseOnScrollListener on each onResume.
     */
    protected static final String PAUSE_ON_SCROLL_KEY = "STATE_PAUSE_ON_SCROLL";
    protected static final String PAUSE_ON_FLING_KEY = "STATE_PAUSE_ON_FLING";
    /**
     * Stamps the local send time on every ChatMessage built in this class, always in the
     * yyyy-MM-dd HH:mm:ss form.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * Declared as AbsListView so that setSelection and setOnScrollListener can be called directly.
     * initViews stores a LaReverseXListView here, and the refresh calls cast back to that type.
     */
    private AbsListView messageList;
    private EditText inputEdit;
    private TextView sendButton;
    private ImageView profileIcon;
    private ImageView callIcon;
    private ImageView moreButton;
    private Button actionButton;

    private LayoutInflater inflater;

    /**
     * Peer profile values taken from the intent extras. They are copied into every ChatMessage and
     * CallRecord built here. The int extras fall back to -1 when absent, and the strings are
     * concatenated with "" so that null becomes the text "null".
     */
    private String age;
    private String height;
    private int photos;
    private int income;
    private int sex;
    private int itemPosition = -1;

    /**
     * fromPage gates two automatic sends: restoreHiContent only acts for "12004" and
     * sendPhotoMessage only for "12007". It is also written into analytics logs and VIP screen
     * extras.
     */
    private String messageType;
    private String fromPage = null;
    /**
     * While hiContent is non-empty, the send button takes the greeting path instead of the plain
     * text path. Case 14 clears it once a greeting is accepted.
     */
    private String hiContent = "";
    /**
     * compareResult and filePath together trigger the photo send. sendPhotoMessage clears
     * compareResult once the upload has started, which stops later history pages from sending it
     * again.
     */
    private String compareResult = "";
    private String filePath = "";
    private EditSessionInfo currentUser;

    private DisplayImageOptions maleOptions;
    private DisplayImageOptions femaleOptions;
    /**
     * A single listener instance is shared by every avatar row through the adapter. Its static URI
     * list decides whether a loaded image fades in.
     */
    private ImageLoadCompleteListener imageListener = new ImageLoadCompleteListener();

    /**
     * Number of rows per history page. loadHistory always asks for page 1 and narrows by creation
     * time instead of advancing a page number.
     */
    private int pageSize = 10;
    private MessageReceiver messageReceiver = null;
    /**
     * This is the first backing list given to the adapter. onNewIntent and case 7 replace it
     * through setMessages, so rows are always read back through adapter.getMessages().
     */
    private ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
    private MessageListAdapter adapter = null;

    /**
     * Parallel six-entry palettes for the preset-message dialog. Item i uses index i % 6 in both,
     * so text colour and background shape stay paired.
     */
    private static final int[] OPINION_TEXT_COLORS = { R.color.opinion_text_color1,
            R.color.opinion_text_color2, R.color.opinion_text_color3,
            R.color.opinion_text_color4, R.color.opinion_text_color5,
            R.color.opinion_text_color6 };
    private static final int[] OPINION_BG_DRAWABLES = {
            R.drawable.la_love_opinion_shape1,
            R.drawable.la_love_opinion_shape2, R.drawable.la_love_opinion_shape3,
            R.drawable.la_love_opinion_shape4, R.drawable.la_love_opinion_shape5,
            R.drawable.la_love_opinion_shape6 };

    /**
     * Defaults pause image loading only during a fling, not during a slow scroll. A restored
     * instance state can override both.
     */
    protected boolean pauseOnScroll = false;
    protected boolean pauseOnFling = true;

    /**
     * Holds the creation time of the oldest row loaded so far, and onRefresh passes it to
     * loadHistory. Null means the newest page is wanted.
     */
    private String lastMsgTime = null;// 私信最后一条消息时间
    /**
     * Only the first non-empty history page scrolls the list to the bottom. Older pages pulled in
     * later keep the user's place. onNewIntent sets it back to true.
     */
    private boolean firstLoad = true;
    /**
     * Maps a locally assigned message id to the adapter index of its row while the server call is
     * outstanding. Send and resend add entries; each reply that carries that mid removes its
     * entry. Rows inserted ahead of a stored index shift it along with them.
     */
    private Map<Integer, Integer> pendingMsgPositions = new HashMap<Integer, Integer>();

    /**
     * Passed to getNewMsgList as the starting point for new letters. It is recomputed in onCreate,
     * in onNewIntent and after each merge in case 320, so the next query starts past letters
     * already shown.
     */
    String messageQuery = "";// messageid的最大值

    /**
     * Stays true until a greeting has been sent from this screen. Once false, restoreHiContent
     * does nothing, and leaving the screen broadcasts that the stored greeting for toUid should be
     * cleared.
     */
    private boolean canSendHi = true;

    private String toUid;
    private String nickname;
    private String picUrl;
    private String province;

    /**
     * Static, so every instance sees the last array loaded in onCreate. fillOpinionLayout and
     * OpinionClickListener both index it by the same position.
     */
    private static CheckedOption[] opinionItems = null;

    @Override
    public void onRestoreInstanceState(Bundle instance) {
        super.onRestoreInstanceState(instance);
        pauseOnScroll = instance.getBoolean(PAUSE_ON_SCROLL_KEY, false);
        pauseOnFling = instance.getBoolean(PAUSE_ON_FLING_KEY, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.info("LaOther", "重新设置消息信息--");

        nickname = intent.getStringExtra("nickname");
        toUid = intent.getStringExtra("toUid");
        picUrl = intent.getStringExtra("picurl");
        province = intent.getStringExtra("province");
        age = intent.getStringExtra("age");
        height = intent.getStringExtra("height");
        photos = intent.getIntExtra("photos", -1);
        income = intent.getIntExtra("income", -1);
        sex = intent.getIntExtra("sex", -1);
        itemPosition = intent.getIntExtra("position", -1);
        messageType = intent.getStringExtra("messageType");
        fromPage = intent.getStringExtra("frompage");
        hiContent = intent.getStringExtra("hicontent");
        compareResult = intent.getStringExtra("compareresult");
        filePath = intent.getStringExtra("filepath");
        datingId = intent.getStringExtra("datingid");
        reason = intent.getStringExtra("reason");

        // Normalised to "" because datingId is bound as a selection argument for
        // msg_belong_datingid and is passed to markRead and getMaxMsgIdByUid.
        if (TextUtils.isEmpty(datingId)) {
            datingId = "";
        }

        // Recomputed before the reload so that the next new-letter query starts from this peer's
        // newest stored id, not from the previous peer's.
        messageQuery = PrivateMsgHistory.getMaxMsgIdByUid(activity, toUid,
                currentUser.getCode(), datingId);
        lastMsgTime = null;
        firstLoad = true;
        // Stored positions index the old adapter list. The list is emptied on the next lines, so
        // any stale entries have to go first.
        pendingMsgPositions.clear();
        adapter.setMessages(new ArrayList<ChatMessage>());
        adapter.notifyDataSetChanged();
        loadHistory(null, datingId);

        // sendPhotoMessage also requires fromPage to be "12007", so a file path and compare result
        // alone do not send anything.
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(compareResult)) {
            Logger.info("LaOther", "图片地址-->" + filePath);
            // The split result is only logged here. uploadMatchImage splits the path again on its
            // own to get the upload file name.
            String fileName[] = filePath.split("\\/");
            Logger.info("LaOther", "图片地址-->" + fileName[fileName.length - 1]);
            sendPhotoMessage(filePath, true);
        }

        titleText.setText(nickname);

        // A reason equal to the same literal that onActivityResult uses for its default toast is
        // shown as a short toast. Any other non-empty reason opens a dialog with a close button.
        if (!TextUtils.isEmpty(reason)) {
            if ("礼物赠送成功".equals(reason)) {
                activityHelper.showToast(reason, Toast.LENGTH_SHORT);
            } else {
                AppUtils.createCustomDialog("", reason, resources.getString(R.string.la_i_know), "", null, null, null, false, activity, R.layout.la_custom_dialog_with_closebtn, null).show();
            }
        }

        super.onNewIntent(intent);
    }

    /**
     * Scopes history queries, read marking and the max-id lookup to one dating context. It is
     * never null once onCreate or onNewIntent has normalised it.
     */
    private String datingId = "";
    private String reason;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la_letterdetail);

        // A per-instance suffix taken from the current time in milliseconds. Appending it to each
        // action name means a reply broadcast reaches only the screen that made the request.
        uniqueSuffix = "" + System.currentTimeMillis();

        Logger.info("getnew", "onCreate-->");

        titleText = (TextView) findViewById(R.id.sys_title_txt);
        leftButton = (LinearLayout) findViewById(R.id.btn_nav_left);

        // 同步请求服务器参数
        if (AppUtils.getNetworkType(activity) <= 0) {
            PrefsDataProvider.setPrefString(activity,
                    "LA_APPSERVER_DEFAULT_CONFIG", "");
            BizUtil.getInstance().syncServerConfig(activity);
            activityHelper.showToast("对不起，网络连接失败");
            finish();
        }
        // 系统定义私信选项
        opinionItems = PrefsDataProvider.getInstance().getOpinionItems();
        if (opinionItems.length <= 0) {
            PrefsDataProvider.setPrefString(activity,
                    "LA_APPSERVER_DEFAULT_CONFIG", "");
            BizUtil.getInstance().syncServerConfig(activity);
            activityHelper.showToast("对不起，网络连接失败");
            finish();
        }

        inflater = LayoutInflater.from(activity);
        nickname = getIntent().getStringExtra("nickname");
        toUid = getIntent().getStringExtra("toUid");
        picUrl = getIntent().getStringExtra("picurl");
        province = getIntent().getStringExtra("province");
        age = getIntent().getStringExtra("age");
        height = getIntent().getStringExtra("height");
        photos = getIntent().getIntExtra("photos", -1);
        income = getIntent().getIntExtra("income", -1);
        sex = getIntent().getIntExtra("sex", -1);
        itemPosition = getIntent().getIntExtra("position", -1);
        messageType = getIntent().getStringExtra("messageType");
        fromPage = getIntent().getStringExtra("frompage");
        hiContent = getIntent().getStringExtra("hicontent");
        compareResult = getIntent().getStringExtra("compareresult");
        filePath = getIntent().getStringExtra("filepath");
        titleText.setText(nickname);
        // Loaded before updateHeadPic and the null check. Every send path below reads the user's
        // code, icons, order and profile fields from this object.
        currentUser = PrefsDataProvider.getUserInfo(activity, false);
        datingId = getIntent().getStringExtra("datingid");
        reason = getIntent().getStringExtra("reason");

        if(TextUtils.isEmpty(datingId)){
        	datingId = "";
        }

        // Runs before the null check on purpose, because updateHeadPic itself skips the update
        // when currentUser is null.
        updateHeadPic();

        if (null == currentUser || null == currentUser.getCode()) {
            activityHelper.showToast("我的用户信息不存在！");
            finish();
        } else {
            // Two option sets that differ only in their fallback drawable, used for empty or
            // failed avatar URIs of male or female users. RGB_565 stores two bytes per pixel
            // instead of four, and images are cached both in memory and on disc.
            maleOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.la_man_yuan)
                    .showImageOnFail(R.drawable.la_man_yuan)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisc(true)
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true).build();

            femaleOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.la_women_yuan)
                    .showImageOnFail(R.drawable.la_women_yuan)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisc(true)
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true).build();

            // Reads four integer bean amounts from a JSON preference. If any one key is absent,
            // all four are reset to 5. For example, a config without "malerec" yields -1000 for
            // that key, so every amount becomes 5.
            try {
                JsonObject response = new JsonObject(
                        PrefsDataProvider.getPrefString(activity,
                                "la_share_award_beans_config"));

                maleSendBeans = JsonUtils.getInt(response, "malesend");
                maleRecBeans = JsonUtils.getInt(response, "malerec");
                femaleSendBeans = JsonUtils.getInt(response, "femalesend");
                femaleRecBeans = JsonUtils.getInt(response, "femalerec");

                if (maleSendBeans == -1000 || maleRecBeans == -1000
                        || femaleSendBeans == -1000 || femaleRecBeans == -1000) {
                    maleSendBeans = 5;
                    maleRecBeans = 5;
                    femaleSendBeans = 5;
                    femaleRecBeans = 5;
                }
            } catch (JsonException e1) {
                maleSendBeans = 5;
                maleRecBeans = 5;
                femaleSendBeans = 5;
                femaleRecBeans = 5;
                e1.printStackTrace();
            }

            // Must run after the display options exist, because initViews passes femaleOptions and
            // maleOptions to the adapter constructor.
            initViews();
            // 注册广播接受者
            messageReceiver = new MessageReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ralnetia.action_la_sendmsg" + uniqueSuffix);// 私信文字发送广播
            filter.addAction("com.ralnetia.action_la_msg_user_letter_new" + uniqueSuffix);// 拉取新消息
            filter.addAction("com.ralnetia.action_la_msg_user_letter_all" + uniqueSuffix);// 拉取所有消息
            filter.addAction("com.ralnetia.action_la_sendmsg_hi" + uniqueSuffix);// 打招呼
            filter.addAction("com.ralnetia.action_la_sendmsg_match_result"
                    + uniqueSuffix);// 发送情侣脸匹配结果
            // This is the only action here without the instance suffix, so every open chat screen
            // reacts to it by refreshing the user's avatar URL.
            filter.addAction("com.ralnetia.action_la_head_icon_to_examine");// 图像审核
            filter.addAction("com.ralnetia.action_la_invite_open_chat_letters" + uniqueSuffix);
            filter.addAction("com.ralnetia.action_la_upload_match_img" + uniqueSuffix);// 上传图片
            filter.addAction("com.ralnetia.ACTION_LA_GET_ACCESS_CALL_MSG" + uniqueSuffix);// 获取通话权限
            filter.addAction("com.ralnetia.action_la_sys_msg" + uniqueSuffix);

            AppUtils.registerAppReceiver(this, messageReceiver, filter);

            // Listens on a global action, so a new-letter broadcast reaches this screen whichever
            // request caused it.
            AppUtils.registerAppReceiver(this, newMsgReceiver, new IntentFilter(
                    "com.ralnetia.action_la_get_new_private_msg"));

            // 查询数据库
            messageQuery = PrivateMsgHistory.getMaxMsgIdByUid(activity, toUid,
                    currentUser.getCode(), datingId);

            // Set to true for as long as this screen exists; onDestroy sets it back to false.
            PrefsDataProvider.setPrefBoolean(LaApplication.getAppContext(),
                    "stoppull", true);

            // A null time selects the newest page. The result arrives as handler code 300, or 310
            // when nothing was loaded.
            lastMsgTime = null;
            loadHistory(lastMsgTime, datingId);

            if(!TextUtils.isEmpty(reason)){
            	if("礼物赠送成功".equals(reason)){
            		activityHelper.showToast(reason, Toast.LENGTH_SHORT);
            	}else{
            		AppUtils.createCustomDialog("", reason, resources.getString(R.string.la_i_know), "", null, null, null, false, activity, R.layout.la_custom_dialog_with_closebtn, null).show();
            	}
            }
        }
    }

    /**
     * Binds the views and listeners. The adapter receives the activity handler along with the
     * image loader, both option sets and the shared image listener.
     */
    private void initViews() {
        messageList = (LaReverseXListView) findViewById(R.id.la_msg_detail_list);
        inputEdit = (EditText) findViewById(R.id.la_msg_content);
        sendButton = (TextView) findViewById(R.id.la_msg_send);
        profileIcon = (ImageView) findViewById(R.id.iv_profile);
        callIcon = (ImageView) findViewById(R.id.iv_call);
        moreButton = (ImageView) findViewById(R.id.la_msg_more);
        sendButton.setOnClickListener(this);

        // An order value of 2 hides the gift controls and their divider, which matches the click
        // handler where only order 1 opens the gift screen.
        if (currentUser.getOrder() == 2) {
            findViewById(R.id.rl_left_btn).setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            findViewById(R.id.split_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_left_btn).setVisibility(View.VISIBLE);
            moreButton.setBackgroundResource(R.drawable.la_msg_left_btn_gift);
            moreButton.setVisibility(View.VISIBLE);
            findViewById(R.id.split_view).setVisibility(View.VISIBLE);
        }

        moreButton.setOnClickListener(this);
        findViewById(R.id.rl_left_btn).setOnClickListener(this);
        findViewById(R.id.la_msg_send_ll).setVisibility(View.VISIBLE);
        findViewById(R.id.bottome_line).setVisibility(View.VISIBLE);
        adapter = new MessageListAdapter(this, messages, imageLoader, handler,
                femaleOptions, maleOptions, imageListener);
        ((LaReverseXListView) messageList).setAdapter(adapter);
        ((LaReverseXListView) messageList).setPullLoadEnable(false);
        ((LaReverseXListView) messageList).setXListViewListener(this);
        profileIcon.setOnClickListener(this);
        callIcon.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        inputEdit.addTextChangedListener(new InputWatcher());
    }

    @Override
    protected void onLeftButtonClick() {
        AppUtils.hideSoftInput(activity, inputEdit);
        sendRefreshBroadcast();
        if (!canSendHi) {
            Logger.info("LaUtil", "hi信发送过，清空111");
            Intent change = new Intent("com.ralnetia.la_action_clear_hicontent");
            change.putExtra("uid", toUid);
            activity.sendBroadcast(change);
        }
        super.onLeftButtonClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts only to the first key-down of a back press, so holding the key does not repeat
        // the broadcasts. Returning true consumes the event after finish.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            sendRefreshBroadcast();
            if (!canSendHi) {
                Logger.info("LaUtil", "hi信发送过，清空222");
                Intent change = new Intent("com.ralnetia.la_action_clear_hicontent");
                change.putExtra("uid", toUid);
                activity.sendBroadcast(change);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The action has no instance suffix, so any registered receiver for it refreshes its list.
     */
    private void sendRefreshBroadcast() {
        Logger.info("tttt", "发送广播更新列表1");
        Intent intent = new Intent("com.ralnetia.la_action_refresh_msg_list");
        activity.sendBroadcast(intent);
        Logger.info("tttt", "发送广播更新列表2");
    }

	@Override
    public void onDestroy() {
		PrefsDataProvider.setPrefBoolean(LaApplication.getAppContext(),
				"stoppull", false);

		try {
			if (messageReceiver != null) {
				unregisterReceiver(messageReceiver);
			}
			if (newMsgReceiver != null) {
				unregisterReceiver(newMsgReceiver);
			}
			ImageLoadCompleteListener.loadedUris.clear();
		} catch (Exception e) {
		}

        super.onDestroy();
    }

    /**
     * Type 0 ends a pull-to-refresh and labels the refresh time; type 1 ends a load-more. Any
     * other value does nothing.
     */
    private void handleLoadResult(int loadType) {
        switch (loadType) {
        case 0:// 刷新
    		Logger.error("la_beifen", "加载完成");
        	((LaReverseXListView) messageList).stopRefresh();
        	((LaReverseXListView) messageList).setRefreshTime("刚刚");
            break;

        case 1:
    		((LaReverseXListView) messageList).stopLoadMore();
            break;
        }
    }

	@Override
	public void onRefresh() {
		Logger.error("la_beifen", "加载");
		loadHistory(lastMsgTime, datingId);
	}

	@Override
	public void onLoadMore() {
	}

    @Override
    public void onClick(View view) {
        if (!AppUtils.isFastDoubleClick()) {
            switch (view.getId()) {
            case R.id.btn_nav_left:// 返回
                onLeftButtonClick();
                break;
            case R.id.iv_call:// 打电话
                // A blocked action skips both the log and the access request. The reply comes back
                // on the suffixed access-call action and is handled in MessageReceiver.
                if (!AppUtils.isActionBlocked(activity)) {
                    BizUtil.getInstance().uploadLog(
                            activity,
                            AppConstants2.CALL_LOG_CODE + ","
                                    + "12005"
                                    + "," + (toUid == null ? "" : toUid));
                    BizUtil.getInstance().getAccess(
                            toUid,
                            "5",
                            activity,
                            "com.ralnetia.ACTION_LA_GET_ACCESS_CALL_MSG"
                                    + uniqueSuffix, "", "");
                }

                break;
            case R.id.iv_profile:// 进入个人主页--
                // Passes the current hiContent along, so the profile screen receives the same
                // greeting text that this screen would send.
                Intent intent = new Intent(activity,
                        LaOthersHomePageActivity.class);
                intent.putExtra("toUid", toUid);
                intent.putExtra("requestsource", "12005");
                intent.putExtra("new", "true");
                intent.putExtra("hicontent", hiContent);
                startActivity(intent);
                break;
            case R.id.rl_left_btn:// 进入赠送礼物---
            case R.id.la_msg_more:// 进入赠送礼物---
            	// Only order 1 opens the gift screen. The result comes back to onActivityResult
            	// under REQUEST_SEND_GIFT.
            	if (currentUser.getOrder() != 2) {
            		if (currentUser.getOrder() == 1) {// 进入礼物赠送界面
            			PrefsDataProvider.getPrefBoolean(
            					activity, "LA_JKEY_SHOW_APPOINT_GUIDE", true);

            			Intent gift = new Intent(activity,
            					LaSendGiftActivityNew.class);
            			gift.putExtra("frompage", "12005");
            			gift.putExtra("touid", toUid);
            			startActivityForResult(gift, REQUEST_SEND_GIFT);
            		}
            	}
                break;
            case R.id.la_msg_send:// 发送私信
                // Checks run in this order: blank after trimming, emoji, raw length over 200, no
                // network, sending to oneself. The length check uses the untrimmed text, so 201
                // characters are rejected even if some are spaces, and exactly 200 pass.
                if (inputEdit.getText().toString().trim().length() == 0) {
                    Toast.makeText(this,
                            this.getString(R.string.la_msg_is_empty),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (AppUtils.containsEmoji(inputEdit.getText().toString())) {
                    activityHelper.showToast(getString(R.string.la_msg_expression), Toast.LENGTH_SHORT);
                    return;
                }

                if (inputEdit.getText().toString().length() > 200) {
                    Toast.makeText(this,
                            this.getString(R.string.la_msg_too_long),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!NetworkUtil.isNetworkAvailable(this)) {
                    // The positive button opens the system settings screen. The negative one only
                    // cancels the dialog, and the message stays in the input box.
                    AppUtils.createCustomDialog(
                            "提示",
                            "网络连接异常，请检查您的网络是否连接！",
                            "确定",
                            "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    Intent intent = new Intent(
                                            Settings.ACTION_SETTINGS);
                                    startActivity(intent);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.cancel();
                                }
                            }, null, true, activity,
                            R.layout.la_myself_dialog_yes).show();
                    return;
                }

                // Compares the peer id with the logged-in user's code. toUid comes straight from
                // the intent extras and is not null-checked here.
                if (toUid.equals(currentUser.getCode())) {
                    activityHelper.showToast("请不要给自己发送私信");
                    return;
                }

                // A pending greeting turns this send into a greeting. The greeting path differs
                // from plain text in the value 1 instead of 0 given to ChatMessage, in sendTypeMsg
                // with type "2", and in its reply action.
                if (!TextUtils.isEmpty(hiContent)) {
                    ChatMessage obj = new ChatMessage(currentUser.getCode(),
                            currentUser.getThumbUrl(),
                            currentUser.getIconUrl(), currentUser.getOrder(),
                            toUid, nickname, picUrl, sex, inputEdit.getText()
                                    .toString(), "1001", "fms",
                            2, DATE_FORMAT
                                    .format(new Date()), false, true, false, -1,
                            currentUser.getWidth() + "", currentUser.getHeight()
                                    + "", currentUser.getSortKey(),
                            1, currentUser.getRevision(),
                            age + "", height + "", photos, income,
                            currentUser.getTag(), province, 3, "", "");
                    // The letter is stored before any network call, so it has an id to match the
                    // reply against. The store's returned URI ends in that id.
                    Uri uri = PrivateMsgHistory.insertLetter(obj,
                            getApplicationContext());
                    try {
                        // Parses the last URI path segment as the id; for example, a URI ending in
                        // /57 gives 57. If anything in this block throws, the remaining steps for
                        // this letter are skipped without notice.
                        int messageId = Integer.parseInt(uri.toString()
                                .substring(uri.toString().lastIndexOf("/") + 1));
                        obj.setMessageId(messageId);
                        // Appends the row. Code 0, used in case 300, places rows ahead of the
                        // existing ones, while 1 adds them at the end, which is why the new row's
                        // index is size - 1.
                        adapter.insertMessage(1, obj);

                        messageList.setSelection(adapter.getMessages().size() + 1);
                        // After the append, the new row is the last one. For example, with 12 rows
                        // now present the pending index is 11.
                        int position = adapter.getMessages().size() - 1;
                        pendingMsgPositions.put(messageId, position);
                        // Set before the network call so that restoreHiContent cannot auto-send
                        // the same greeting while this one is in flight.
                        canSendHi = false;

                        BizUtil.getInstance().sendTypeMsg(
                                activity,
                                toUid,
                                inputEdit.getText().toString(),
                                messageId + "",
                                "2",
                                "com.ralnetia.action_la_sendmsg_hi" + uniqueSuffix,
                                "", "");

                        // Cleared only after the text has been read for both the letter and the
                        // send call. Clearing earlier would send an empty message.
                        inputEdit.setText("");

                        // 统计打招呼人数
                        BizUtil.getInstance().uploadLog(
                                activity,
                                AppConstants2.HI_LOG_CODE + ","
                                        + (fromPage == null ? "" : fromPage)
                                        + "," + (toUid == null ? "" : toUid));
                    } catch (Exception e) {
                    }

                } else {
                    // Plain text uses 0 in the constructor where the greeting used 1. The reply
                    // comes on the suffixed sendmsg action and maps to codes 1, 2 or 3.
                    ChatMessage obj = new ChatMessage(currentUser.getCode(),
                            currentUser.getThumbUrl(),
                            currentUser.getIconUrl(), currentUser.getOrder(),
                            toUid, nickname, picUrl, sex, inputEdit.getText()
                                    .toString(), "1001", "fms",
                            2, DATE_FORMAT
                                    .format(new Date()), false, true, false, -1,
                            currentUser.getWidth() + "", currentUser.getHeight()
                                    + "", currentUser.getSortKey(),
                            0, currentUser.getRevision(),
                            age + "", height + "", photos, income,
                            currentUser.getTag(), province, 3, "", "");
                    Uri uri = PrivateMsgHistory.insertLetter(obj,
                            getApplicationContext());

                    try {
                        int messageId = Integer.parseInt(uri.toString()
                                .substring(uri.toString().lastIndexOf("/") + 1));
                        obj.setMessageId(messageId);
                        adapter.insertMessage(1, obj);

                        messageList.setSelection(adapter.getMessages().size() + 1);
                        int position = adapter.getMessages().size() - 1;
                        pendingMsgPositions.put(messageId, position);
                        Logger.info("sendletter", "私信position-->" + position);
                        // The reply returns on the suffixed sendmsg action, where MessageReceiver
                        // maps result "0" to success, "6" to the VIP prompt and anything else to
                        // failure.
                        sendTextMessage(toUid, inputEdit.getText().toString(),
                                messageId, "com.ralnetia.action_la_sendmsg"
                                        + uniqueSuffix);

                        inputEdit.setText("");

                        // 统计发送私信
                        BizUtil.getInstance().uploadLog(
                                activity,
                                AppConstants2.SEND_LOG_CODE
                                        + ","
                                        + (toUid == null ? "" : toUid)
                                        + ","
                                        + (fromPage == null ? "" : fromPage));
                    } catch (Exception e) {
                    }

                }

                break;
            default:
                break;
            }
        }
    }

    /**
     * Sends a preset option text as a message of type "4", with 3 in the constructor. Empty input
     * is ignored. code is used only in the analytics log line. The reply comes on the suffixed
     * sys_msg action, which MessageReceiver maps to the plain text codes 1 and 2.
     */
    private void sendSysDefinedMsg(String input, int code) {
        if (!TextUtils.isEmpty(input)) {
            Logger.info("LaUtil", "系统定义私信-->" + input);
            ChatMessage obj = new ChatMessage(currentUser.getCode(),
                    currentUser.getThumbUrl(), currentUser.getIconUrl(),
                    currentUser.getOrder(), toUid, nickname, picUrl, sex,
                    input, "1001", "fms",
                    2, DATE_FORMAT.format(new Date()),
                    false, true, false, -1, currentUser.getWidth() + "",
                    currentUser.getHeight() + "", currentUser.getSortKey(),
                    3, currentUser.getRevision(),
                    age + "", height + "", photos, income, currentUser.getTag(),
                    province, 3, "", "");
            Uri uri = PrivateMsgHistory.insertLetter(obj,
                    getApplicationContext());

            try {
                int messageId = Integer.parseInt(uri.toString().substring(
                        uri.toString().lastIndexOf("/") + 1));
                obj.setMessageId(messageId);
                adapter.insertMessage(1, obj);

                messageList.setSelection(adapter.getMessages().size() + 1);
                int position = adapter.getMessages().size() - 1;
                pendingMsgPositions.put(messageId, position);
                Logger.info("dddd", "消息位置-newMsgId" + messageId + "->" + position);

                BizUtil.getInstance().sendTypeMsg(
                        activity,
                        toUid,
                        input,
                        messageId + "",
                        "4",
                        "com.ralnetia.action_la_sys_msg" + uniqueSuffix, "", "");

                // 统计系统定义私信人数
                BizUtil.getInstance()
                        .uploadLog(
                                activity,
                                AppConstants2.SYS_LOG_CODE + ","
                                        + (toUid == null ? "" : toUid) + ","
                                        + code);
            } catch (Exception e) {
            }
        }
    }

	/**
	 * Shows a full-screen dialog pinned to the top that slides up from the bottom edge over 500
	 * ms. Its four hints are filled with the bean amounts, and the fourth is made visible only
	 * when the stored user sex is "2". The confirm button turns off the guide preference and opens
	 * the gift screen for a result.
	 */
	public void showAppointDialog(final Context context1) {
		final Dialog dialog = new Dialog(context1,
				R.style.CommonDialogStyle);
		View contentView = View.inflate(context1,
				R.layout.la_gift_appoint_dialog, null);
		TextView hint1 = (TextView) contentView.findViewById(R.id.la_appoint_hint5);
		TextView hint2 = (TextView) contentView.findViewById(R.id.la_appoint_hint6);
		TextView hint3 = (TextView) contentView.findViewById(R.id.la_appoint_hint7);
		TextView hint4 = (TextView) contentView.findViewById(R.id.la_appoint_hint8);
		String sex = PrefsDataProvider.getUserInfoValue(context1, "sex");
		if ("2".equals(sex)) {
			contentView.findViewById(R.id.la_appoint_hint8).setVisibility(
					View.VISIBLE);
		}
		Button btn = (Button) contentView.findViewById(R.id.la_appoint_ensure);
		ImageView lineLeft = (ImageView) contentView
				.findViewById(R.id.title_line_left);
		ImageView lineRight = (ImageView) contentView
				.findViewById(R.id.title_line_right);
		// Each hint resource is used as a format string and filled with one of the four amounts,
		// which are 5 unless onCreate parsed other values.
		hint1.setText(String.format(
				resources.getString(R.string.appoint_hint5), maleSendBeans));
		hint2.setText(String.format(
				resources.getString(R.string.appoint_hint6), maleRecBeans));
		hint3.setText(String.format(
				resources.getString(R.string.appoint_hint7), femaleSendBeans));
		hint4.setText(String.format(
				resources.getString(R.string.appoint_hint8), femaleRecBeans));

		// Both title line images and the cancel listener only close the dialog. Only the confirm
		// button changes the preference.
		lineLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
			}
		});

		lineRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
			}
		});

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrefsDataProvider.setPrefBoolean(context1,
						"LA_JKEY_SHOW_APPOINT_GUIDE", false);
				dialog.dismiss();
				dialog.cancel();

				Intent gift = new Intent(context1,
						LaSendGiftActivityNew.class);
				gift.putExtra("frompage", "12005");
				gift.putExtra("touid", toUid);
				startActivityForResult(gift, REQUEST_SEND_GIFT);
			}
		});

		dialog.setContentView(contentView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP);
		lp.x = 0;
		lp.y = 0;
		lp.width = AppConstants2.screenWidth;
		lp.height = AppConstants2.screenHeight;
		lp.alpha = 1.0f;
		dialogWindow.setAttributes(lp);
		// Starts the content a full screen height below its place and moves it up to 0, so the
		// dialog appears to rise from the bottom.
		TranslateAnimation animation = new TranslateAnimation(0, 0,
				AppConstants2.screenHeight, 0);
		animation.setDuration(500);
		contentView.startAnimation(animation);
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
	}

	@Override
	protected void handleDelayedMessage(Message msg) {
		super.handleDelayedMessage(msg);
		try {
			switch (msg.what) {
			// A send was accepted. The row is located through pendingMsgPositions, marked as
			// checked, and the stored letter is marked as sent with the server time, or the local
			// time when none was given.
			case 1:// 发送私信成功（成功返回）
				Bundle bundle = msg.getData();

				int msgId = Integer.parseInt(bundle.getString("mid"));
				String time = bundle.getString("sendtime");

				// remove both returns the row index and drops the entry, so the map keeps only
				// sends that are still waiting for a reply.
				int position = pendingMsgPositions.remove(msgId);

				adapter.setItemChecked(position, true);

				if (TextUtils.isEmpty(time)) {
					time = AppUtils.getCurrentTime();
				}

				PrivateMsgHistory.updateLetterSended(activity, msgId,
						true, time);
				break;
			// The server rejected the send. The row is unchecked and stored as not sent, and the
			// server's reason is shown, with a default text when it gave none. This case has its
			// own try block, so a bad payload only skips this case.
			case 2:// 发送私信失败（服务器返回错误）----普通提示内容
				try {
					bundle = msg.getData();
					String str = bundle.getString("msg");
					Logger.info("serverack", "后台反馈-->" + str);

					if (TextUtils.isEmpty(str)) {
						str = "私信发送失败";
					}

					int msgId1 = Integer.parseInt(bundle.getString("mid"));
					time = bundle.getString("sendtime");

					int position1 = pendingMsgPositions.remove(msgId1);

					adapter.setItemChecked(position1, false);

					if (TextUtils.isEmpty(time)) {
						time = AppUtils.getCurrentTime();
					}
					PrivateMsgHistory.updateLetterSended(activity, msgId1,
							false, time);

					activityHelper.showToast(str, Toast.LENGTH_SHORT);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Reached for result "6" on the text send action. It does the same bookkeeping as a
			// failure, then offers the VIP screen. shouldHideBeans selects which fallback text
			// resource is shown when the server gave no reason.
			case 3:// 发送私信失败，提示开通会员
				bundle = msg.getData();

                Logger.info("message1", pendingMsgPositions.toString());
				String str = bundle.getString("msg");
				int msgId1 = Integer.parseInt(bundle.getString("mid"));
				time = bundle.getString("sendtime");

				int position1 = pendingMsgPositions.remove(msgId1);

				adapter.setItemChecked(position1, false);

				if (TextUtils.isEmpty(time)) {
					time = AppUtils.getCurrentTime();
				}

				Logger.info("serverack", "后台反馈-->" + str);

				PrivateMsgHistory.updateLetterSended(activity, msgId1,
						false, time);
				if (AppUtils.shouldHideBeans(activity)) {
					AppUtils.createCustomDialog("", TextUtils.isEmpty(str) ? activity
							.getResources().getString(R.string.la_notvip_msg)
							: str, resources.getString(R.string.la_open_vip),
							"", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
                                    Intent openVip = new Intent(activity, LaOpenVipByCoinActivity.class);
									openVip.putExtra("topage", fromPage);
									startActivity(openVip);
								}
							}, null, null, false, activity,
							R.layout.la_custom_dialog_with_closebtn, null).show();
				} else {
					AppUtils.createCustomDialog(
							"",
							TextUtils.isEmpty(str) ? activity.getResources()
									.getString(R.string.la_notvip_msg_beans)
									: str,
							resources.getString(R.string.la_open_vip),
							"",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
                                    Intent openVip = new Intent(activity, LaOpenVipByCoinActivity.class);
									openVip.putExtra("topage", fromPage);
									startActivity(openVip);
								}
							}, null, null, false, activity,
							R.layout.la_custom_dialog_with_closebtn, null)
							.show();
				}
				break;
			// Does not read the letters in the bundle. It queries the store again from
			// messageQuery, and the result comes back as code 320.
			case 4:
				queryLetters(toUid, currentUser.getCode(), messageQuery, datingId);
				break;
			// Empties the list and reloads from the newest page. Pending positions are not cleared
			// here, unlike in onNewIntent.
			case 7:
				lastMsgTime = null;
				adapter.setMessages(new ArrayList<ChatMessage>());
				adapter.notifyDataSetChanged();
				loadHistory(null, datingId);
				break;
			// Both non-success results of the all-letters request only retry the automatic
			// greeting.
			case 8:
			case 9:
				restoreHiContent();
				break;
			// Posted 300 ms after a touch on the input box. An empty or absent list selects 0;
			// otherwise the selection goes past the last row to show the bottom.
			case 10:// 点击输入框后滚动到底部
				if (adapter != null) {
					if (adapter.getMessages().size() <= 0) {
						messageList.setSelection(0);
					} else {
						messageList.setSelection(adapter.getMessages().size() + 1);
					}
				} else {
					messageList.setSelection(0);
				}
				break;
			// A failed new-letter query is only logged, and the list stays as it is.
			case 330:// 拉去新消息失败（服务器返回错误）
				Logger.info("getnew", "拉取新消息失败-->");
				break;
			// New letters are appended, not prepended, so pending positions stay valid without any
			// shift.
			case 320:// 拉去新消息成功（成功返回）
				Logger.info("getnew", "拉取新消息返回");
				bundle = msg.getData();

				List<ChatMessage> letters = (List<ChatMessage>) bundle
						.getSerializable("letters");

				if (letters != null && letters.size() > 0) {

					Logger.info("getnew", "拉取新消息数量-去重前->" + letters.size());

					// removeAll drops every letter equal to a row already in the adapter, using
					// ChatMessage.equals, so a letter already shown is not added twice.
					letters.removeAll(adapter.getMessages());

					if (letters.size() > 0) {
						Logger.info("getnew", "拉取新消息数量--去重后-->" + letters.size());

						// Recomputed from the store, not from the received letters, so the next
						// query starts past whatever is now stored for this conversation.
						messageQuery = PrivateMsgHistory
								.getMaxMsgIdByUid(activity, toUid,
										currentUser.getCode(), datingId);

						adapter.insertMessages(1, letters);

						if (adapter.getMessages().size() >= 1) {
							messageList
									.setSelection(adapter.getMessages().size() + 1);
						}
					}
				}
				break;

			// A history page. The query orders by msg_ctime descending, so reversing puts the
			// oldest letter first. That letter's ctime becomes the boundary for the next
			// pull-to-refresh.
			case 300:
				bundle = msg.getData();

				letters = (List<ChatMessage>) bundle
						.getSerializable("letters");

				if (letters != null && letters.size() > 0) {
					Collections.reverse(letters);

					Logger.info("getnew", "去重前-->" + letters.size());

					letters.removeAll(adapter.getMessages());

					Logger.info("getnew", "去重后-->" + letters.size());

					if (letters.size() > 0) {
						lastMsgTime = letters.get(0).getCtime();
						// The older page goes in front of the existing rows, so every pending
						// index moves by the page size. For example, pending {42→9} with 10 new
						// older rows becomes {42→19}, so a later reply for id 42 still finds its
						// row.
						adapter.insertMessages(0, letters);
						for (Map.Entry<Integer, Integer> entry : pendingMsgPositions.entrySet()) {
							entry.setValue(entry.getValue() + letters.size());
						}

						// Scrolls to the bottom only for the first page that produced rows, so
						// later refreshes keep the reader's position.
						if (firstLoad && adapter.getMessages().size() >= 1) {
							messageList
									.setSelection(adapter.getMessages().size() + 1);
							firstLoad = false;
						}
					}
				}

                // Runs after the first page is in place, so an automatic greeting row lands after
                // the loaded history. canSendHi stops it from running again on later pages.
                restoreHiContent();

                // Sends the pending match photo once history is shown. sendPhotoMessage clears
                // compareResult, so later pages skip this.
                if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(compareResult)) {
                    Logger.info("LaLa", "图片地址-->" + filePath);
                    String fileName[] = filePath.split("\\/");
                    Logger.info("LaLa", "图片地址-->" + fileName[fileName.length - 1]);
                    sendPhotoMessage(filePath, true);
                }
                
                handleLoadResult(0);
                break;

			// No rows were loaded. This only ends the refresh animation and does not attempt the
			// greeting or photo send.
			case 310:
				handleLoadResult(0);
				break;
			// The greeting was accepted. Clearing hiContent sends later input down the plain text
			// path.
			case 14:
				hiContent = "";

				bundle = msg.getData();
				msgId = Integer.parseInt(bundle.getString("mid"));
				time = bundle.getString("sendtime");

				position = pendingMsgPositions.remove(msgId);

				adapter.setItemChecked(position, true);

				if (TextUtils.isEmpty(time)) {
					time = AppUtils.getCurrentTime();
				}

				PrivateMsgHistory.updateLetterSended(activity, msgId,
						true, time);
				break;
			// The greeting failed. hiContent is kept, so the next send button press takes the
			// greeting path again.
			case 15:
				activityHelper.showToast("对不起，发送失败，请重试", Toast.LENGTH_SHORT);
				bundle = msg.getData();
				msgId = Integer.parseInt(bundle.getString("mid"));
				time = bundle.getString("sendtime");

				position = pendingMsgPositions.remove(msgId);

				adapter.setItemChecked(position, false);

				if (TextUtils.isEmpty(time)) {
					time = AppUtils.getCurrentTime();
				}

				PrivateMsgHistory.updateLetterSended(activity, msgId,
						false, time);
				break;
			// MessageReceiver maps greeting result "69" to this code. The row is treated as not
			// sent, like a failure, but with a different toast.
			case 16:// 已发送过
				activityHelper.showToast("已发送过了哦", Toast.LENGTH_SHORT);
				bundle = msg.getData();
				msgId = Integer.parseInt(bundle.getString("mid"));
				time = bundle.getString("sendtime");

				position = pendingMsgPositions.remove(msgId);
				Logger.info("dddd", "消息位置-->" + position);

				adapter.setItemChecked(position, false);

				if (TextUtils.isEmpty(time)) {
					time = AppUtils.getCurrentTime();
				}

				PrivateMsgHistory.updateLetterSended(activity, msgId,
						false, time);
				break;
			// Cases 19 and 20 both come from the suffixed invite action, for success and failure
			// alike. Each only shows the server's text when there is one.
			case 19:
				bundle = msg.getData();
				str = bundle.getString("msg");

				if (!TextUtils.isEmpty(str)) {
					activityHelper.showToast(str, Toast.LENGTH_LONG);
				}
				break;
			case 20:
				bundle = msg.getData();
				str = bundle.getString("msg");

				if (!TextUtils.isEmpty(str)) {
					activityHelper.showToast(str, Toast.LENGTH_LONG);
				}
				break;
			// The match result was accepted. compareResult is cleared as well, so no later history
			// load can send the photo again.
			case 17:// 发送匹配结果成功
                try {
                    createCustomDialog("温馨提示",
                            getString(R.string.la_match_msg_send_hint), null, null,
                            null, null, null, true,
                            R.layout.la_myself_dialog_tips).show();

                    compareResult = "";

                    bundle = msg.getData();
                    msgId = Integer.parseInt(bundle.getString("mid"));
                    time = bundle.getString("sendtime");

                    position = pendingMsgPositions.remove(msgId);

                    adapter.setItemChecked(position, true);

                    if (TextUtils.isEmpty(time)) {
                        time = AppUtils.getCurrentTime();
                    }

                    PrivateMsgHistory.updateLetterSended(activity, msgId,
                            true, time);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
				break;
			// The match result failed. Case 22 also posts this code, without a sendtime, when the
			// upload fails, so the stored time falls back to now.
			case 18:// 发送匹配结果失败
				activityHelper.showToast("对不起，发送失败，请重试", Toast.LENGTH_SHORT);
				bundle = msg.getData();
				msgId = Integer.parseInt(bundle.getString("mid"));
				time = bundle.getString("sendtime");

				position = pendingMsgPositions.remove(msgId);

				adapter.setItemChecked(position, false);

				if (TextUtils.isEmpty(time)) {
					time = AppUtils.getCurrentTime();
				}

				PrivateMsgHistory.updateLetterSended(activity, msgId,
						false, time);
				break;
			// Opens the user's own details when the uid is their own, and the other user's home
			// page otherwise. This is skipped when the uid is empty or the action is blocked.
			case 201:
				String imToUid = msg.getData().getString("toUid");
				if (!TextUtils.isEmpty(imToUid)) {
					if (!AppUtils.isActionBlocked(activity)) {
						if (currentUser.getCode().equals(imToUid)) {
							Intent personalcenter = new Intent(activity,
									LaMyDetailsActivity.class);
							personalcenter.putExtra("lauserinfo",
									PrefsDataProvider.getUserInfo(activity, false));
							activity.startActivity(personalcenter);
						} else {
							Intent intent = new Intent(activity,
									LaOthersHomePageActivity.class);
							intent.putExtra("toUid", imToUid);
							intent.putExtra("requestsource", "12005");
							startActivity(intent);
						}
					}
				}
				break;
			// The upload succeeded. The stored letter gets the remote URL and time first, then the
			// match result message is sent with that URL. Its reply comes back as 17 or 18.
			case 21:
				bundle = msg.getData();
				String fileUrl = bundle.getString("atturi");
				int newMsgId = Integer.parseInt(bundle.getString("msgid"));
				String message = bundle.getString("message");
				String urlInfo = bundle.getString("urlinfo");
				time = bundle.getString("sendtime");
				if (TextUtils.isEmpty(time)) {
					time = AppUtils.getCurrentTime();
				}
				PrivateMsgHistory.updateMsgUrl(activity, newMsgId,
						fileUrl, time);
				sendMatchResult(newMsgId, fileUrl, message, urlInfo);
				break;
			case 22:
				bundle = msg.getData();
				bundle.getString("filepath");
				newMsgId = Integer.parseInt(bundle.getString("msgid"));

				// Turns an upload failure into a case 18 for the same id. The "msg" key is still
				// part of the message because setData keeps the same Bundle object, which is
				// changed afterwards.
				Bundle failData = new Bundle();
				Message failMessage = new Message();
				failData.putString("mid", newMsgId + "");
				failMessage.setData(failData);
				failMessage.what = 18;
				failData.putString("msg", "消息发送失败，请重试");

				handler.sendMessage(failMessage);
				break;
			// Posted by NewMsgReceiver after it marks the conversation read. The query result
			// comes back as code 320.
			case 23:
				Logger.info("newmsg", "newmsg handlemessage");
				queryLetters(toUid, currentUser.getCode(), messageQuery, datingId);
				break;

			// Codes 1000 to 1003 each ask for confirmation before resending the row at the given
			// index. Text, greeting, photo and preset rows each have their own listener.
			case 1000:
				int pos = msg.getData().getInt("position");
				createCustomDialog("", "需要重新发送此私信吗？", getString(R.string.la_ensure),
						getString(R.string.la_cancel),
						new TextResendListener(pos),
						null, null, true, R.layout.la_myself_dialog_yes).show();

				break;

			case 1001:
				int pos1 = msg.getData().getInt("position");
				createCustomDialog("", "需要重新发送吗？", getString(R.string.la_ensure),
						getString(R.string.la_cancel),
						new HiResendListener(pos1),
						null, null, true, R.layout.la_myself_dialog_yes).show();

				break;

			case 1002:
				int pos2 = msg.getData().getInt("position");
				createCustomDialog("", "需要重新发送吗？", getString(R.string.la_ensure),
						getString(R.string.la_cancel),
						new PhotoResendListener(pos2),
						null, null, true, R.layout.la_myself_dialog_yes).show();

				break;

			case 1003:
				int pos3 = msg.getData().getInt("position");
				createCustomDialog("", "需要重新发送吗？", getString(R.string.la_ensure),
						getString(R.string.la_cancel),
						new SysMsgResendListener(pos3),
						null, null, true, R.layout.la_myself_dialog_yes).show();

				break;
			case 1004:
				int pos4 = msg.getData().getInt("position");
				String photoUrl = adapter.getMessages().get(pos4).getToProvince();
				if(!photoUrl.contains("http:") && !photoUrl.contains("https:")){
					photoUrl = "file://" + photoUrl;
				}

				Intent photoViewer = new Intent(activity, LaPhotoViewPagerActivity.class);
				List<String[]> infos = new ArrayList<String[]>();
				infos.add(new String[]{"", "", photoUrl});
				photoViewer.putExtra("photos", (Serializable) infos);
				photoViewer.putExtra("sex", currentUser.getOrder());
				photoViewer.putExtra("hidepage", true);
				startActivity(photoViewer);
				break;

			case 1006:
				Intent personalcenter = new Intent(activity,
						LaMyDetailsActivity.class);
				personalcenter.putExtra("lauserinfo",
						PrefsDataProvider.getUserInfo(activity, false));
				startActivity(personalcenter);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

    /**
     * Sends or prefills the greeting handed over by the caller. This only happens while canSendHi
     * is true, fromPage is "12004" and hiContent is non-empty. A user status of 0 sends it at once
     * as a type "2" message; any other status only puts the text into the input box.
     */
    private void restoreHiContent() {
        if (canSendHi
                && "12004".equals(fromPage)
                && !TextUtils.isEmpty(hiContent)) {
            if (0 == currentUser.getStatus()) {
                ChatMessage obj = new ChatMessage(currentUser.getCode(),
                        currentUser.getThumbUrl(),
                        currentUser.getIconUrl(), currentUser.getOrder(),
                        toUid, nickname, picUrl, sex, hiContent,
                        "1001", "fms", 2,
                        DATE_FORMAT.format(new Date()), false, true,
                        false, -1, currentUser.getWidth()
                        + "", currentUser.getHeight()
                        + "", currentUser.getSortKey(),
                        1, currentUser.getRevision(),
                        age + "", height + "", photos, income,
                        currentUser.getTag(), province, 3, "", "");
                Uri uri = PrivateMsgHistory.insertLetter(obj,
                        getApplicationContext());
                try {
                    int newMsgId = Integer.parseInt(uri.toString()
                            .substring(
                                    uri.toString().lastIndexOf("/") + 1));
                    obj.setMessageId(newMsgId);
                    adapter.insertMessage(1, obj);

                    messageList.setSelection(adapter.getMessages()
                            .size() + 1);
                    int position = adapter.getMessages().size() - 1;
                    pendingMsgPositions.put(newMsgId, position);
                    Logger.info("dddd", "消息位置-newMsgId"
                            + newMsgId + "->" + position);

                    // Set before the send, so that cases 8, 9 and later history pages cannot send
                    // the greeting a second time.
                    canSendHi = false;

                    BizUtil.getInstance()
                            .sendTypeMsg(
                                    activity,
                                    toUid,
                                    hiContent,
                                    newMsgId
                                            + "",
                                    "2",
                                    "com.ralnetia.action_la_sendmsg_hi"
                                            + uniqueSuffix,
                                    "", "");

                    // 统计打招呼人数
                    BizUtil.getInstance()
                            .uploadLog(
                                    activity,
                                    AppConstants2.HI_LOG_CODE
                                            + ","
                                            + (fromPage == null ? ""
                                            : fromPage)
                                            + ","
                                            + (toUid == null ? ""
                                            : toUid));
                } catch (Exception e) {
                }
            } else {
                inputEdit.setText(hiContent);
            }
        }
    }

    /**
     * Sends the text that accompanies an uploaded match photo as type "3", together with the
     * remote URL and urlInfo. The reply arrives on the suffixed match_result action.
     */
    private void sendMatchResult(int msgId, String fileUrl, String message, String urlInfo) {
        BizUtil.getInstance().sendTypeMsg(
                activity,
                toUid,
                message,
                msgId + "",
                "3",
                "com.ralnetia.action_la_sendmsg_match_result"
                        + uniqueSuffix, fileUrl, urlInfo);

        // 统计匹配结果发送人数
        BizUtil.getInstance().uploadLog(
                activity,
                AppConstants2.MATCH_LOG_CODE
                        + ","
                        + (toUid == null ? "" : toUid));
    }

    /**
     * 发送包含图片的私信
     */
    private void sendPhotoMessage(String path, boolean isSending) {
        // Adds a row for the match photo and starts its upload, but only when the caller is
        // "12007" and a compare result exists. The row uses 2 in the constructor and 2 in a later
        // argument where text rows use 3.
        if ("12007".equals(fromPage)
                && !TextUtils.isEmpty(compareResult)) {
            ChatMessage obj = new ChatMessage(currentUser.getCode(),
                    currentUser.getThumbUrl(),
                    currentUser.getIconUrl(), currentUser.getOrder(),
                    toUid, nickname, picUrl, sex, compareResult,
                    "1001", "fms", 2,
                    DATE_FORMAT.format(new Date()), false, true,
                    false, -1, currentUser.getWidth()
                    + "", currentUser.getHeight()
                    + "", currentUser.getSortKey(),
                    2, currentUser.getRevision(),
                    age + "", height + "", photos, income,
                    currentUser.getTag(), province, 2, "", "");
            // With inJustDecodeBounds set, BitmapFactory reads only the image size and allocates
            // no pixels. For example, a 1080 by 1920 file gives toCity "0_1080_1920". The bounds
            // come from the filePath field, which every caller passes as path.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);
            obj.setToCity("0_" + opts.outWidth + "_" + opts.outHeight);
            // toProvince holds the local path until the upload succeeds. The photo viewer in case
            // 1004 and PhotoResendListener both read the location from this field.
            obj.setToProvince(path);// 图片地址
            obj.setSended(true);
            obj.setSending(isSending);
            Uri uri = PrivateMsgHistory.insertLetter(obj,
                    getApplicationContext());
            try {
                int newMsgId = Integer.parseInt(uri.toString()
                        .substring(
                                uri.toString().lastIndexOf("/") + 1));
                obj.setMessageId(newMsgId);
                adapter.insertMessage(1, obj);

                messageList.setSelection(adapter.getMessages()
                        .size() + 1);
                int position = adapter.getMessages().size() - 1;
                pendingMsgPositions.put(newMsgId, position);
                Logger.info("dddd", "消息位置-newMsgId"
                        + newMsgId + "->" + position);

                // The upload reply arrives on the suffixed upload_match_img action, and
                // MessageReceiver maps it to 21 or 22. compareResult is cleared only after the
                // upload has started, so a failure before this point leaves it set.
                uploadMatchImage(path, newMsgId, compareResult);
                compareResult = "";
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads the upload size limit from the "normal" key of a JSON preference. A value of -1000 or
     * a parse error gives 500. The last path segment becomes the upload name; for example, a path
     * ending in /IMG_1.jpg uploads as IMG_1.jpg.
     */
    private void uploadMatchImage(String fileName, int messageId,
            String message) {
        int size = 500;
        try {
            JsonObject response = new JsonObject(
                    PrefsDataProvider
                            .getPrefString(activity,
                                    "la_base_photo_max_size"));

            size = JsonUtils.getInt(response, "normal");

            if (size == -1000) {
                size = 500;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            size = 500;
        }
        Logger.info("LaLa", "图片地址-->" + fileName);
        String fileName1[] = fileName.split("\\/");
        Logger.info("LaLa", "图片地址-->" + fileName1[fileName1.length - 1]);
        BizUtil.getInstance().sendImMessage(activity,
                currentUser.getCode(), "1", toUid,
                fileName, "1",fileName1[fileName1.length - 1],
                "com.ralnetia.action_la_upload_match_img" + uniqueSuffix,
                messageId, message, size);
    }

	/**
	 * A thin wrapper around BizUtil.sendMsg. The caller chooses the reply action, and every call
	 * in this class passes the suffixed sendmsg action.
	 */
	private void sendTextMessage(String toUid, String message, int messageId,
			String intentFilter) {
		BizUtil.getInstance().sendMsg(activity, toUid, message, messageId,
				intentFilter);
	}

    /**
     * Created with the instance, so it is non-null even when onCreate closes before registering
     * it. onDestroy relies on its catch for that case.
     */
    private NewMsgReceiver newMsgReceiver = new NewMsgReceiver();

	/**
	 * On each new-letter broadcast, marks this conversation as read, then posts code 23 so that
	 * the query runs through the handler.
	 */
	private class NewMsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.ralnetia.action_la_get_new_private_msg".equals(intent
					.getAction())) {
				// 主线程中执行
				try {
					Logger.info("newmsg", "newmsg NewMsgReceiver");
					PrivateMsgDb.markRead(activity, toUid, datingId);
					handler.sendEmptyMessage(23);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Stays "" until onCreate assigns it, which happens before any receiver is registered or any
	 * request is sent.
	 */
	private String uniqueSuffix = "";

	/**
	 * Selects info types 1001, 1002 and 1008 exchanged in either direction between the two users,
	 * stored for the current user and this dating id, newest first, page 1 of pageSize rows. With
	 * a lastTime, msg_ctime<? keeps only rows older than it, which gives ten bound arguments
	 * instead of nine.
	 */
	private void loadHistory(String lastTime, String datingId) {
        if (lastTime != null) {
            PrivateMsgHistory.getMsgList(
                    getApplicationContext(),
                    null,
                    "(msg_infotype=? or msg_infotype=? or msg_infotype=?) and ((msg_fromuid=? and msg_touid=?) or (msg_fromuid=? and msg_touid=?)) and msg_ctime<? and msg_belong_uid=? and msg_belong_datingid=?",
                    new String[] { "1001", "1002", "1008", currentUser.getCode(),
                            toUid, toUid, currentUser.getCode(), lastTime,
                            currentUser.getCode(), datingId }, "msg_ctime desc",
                    1, pageSize, true, handler,
                    currentUser.getCode().toString());
        } else {
            PrivateMsgHistory.getMsgList(
                    getApplicationContext(),
                    null,
                    "(msg_infotype=? or msg_infotype=? or msg_infotype=?) and ((msg_fromuid=? and msg_touid=?) or (msg_fromuid=? and msg_touid=?)) and msg_belong_uid=? and msg_belong_datingid=?",
                    new String[] { "1001", "1002", "1008", currentUser.getCode(),
                            toUid, toUid, currentUser.getCode(),
                            currentUser.getCode(), datingId }, "msg_ctime desc",
                    1, pageSize, true, handler,
                    currentUser.getCode().toString());
        }

	}

	/**
	 * Asks the store for this conversation's letters newer than maxMsgId. The result comes back
	 * through the handler as code 320, or 330 when the query fails.
	 */
	private void queryLetters(String toUid, String ownUid, String maxMsgId,
							  String datingId) {
		PrivateMsgHistory.getNewMsgList(getApplicationContext(), toUid, ownUid,
				handler, maxMsgId, datingId);
	}

	/**
	 * Parses the JSON in the "msg" extra and maps each suffixed action and its result code to a
	 * handler code, carrying mid, time and reason in the bundle. If the parse fails, nothing is
	 * posted. Actions that set no code, such as the avatar one, still post code 0, which falls to
	 * the default branch.
	 */
	class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("msg");
			Bundle bundle = new Bundle();
			Message msg = handler.obtainMessage();

			try {
				JsonObject response = new JsonObject(result);
				String resultCode = JsonUtils.getString(response, "result");

				// Result "0" maps to 1, "6" to 3 (the VIP prompt) and anything else to 2. mid and
				// time are copied for all three outcomes.
				if (("com.ralnetia.action_la_sendmsg" + uniqueSuffix).equals(intent
						.getAction())) {
					bundle.putString("mid", JsonUtils.getString(response, "mid"));
					bundle.putString("sendtime",
							JsonUtils.getString(response, "time"));
					if ("0".equals(resultCode)) {
						msg.what = 1;
					} else if ("6".equals(resultCode)) {
						msg.what = 3;
						bundle.putString("msg", JsonUtils.getString(response, "reason"));
					} else {
						msg.what = 2;
						bundle.putString("msg", JsonUtils.getString(response, "reason"));
					}
				} else if (("com.ralnetia.action_la_msg_user_letter_new" + uniqueSuffix)
						.equals(intent.getAction())) {
					if ("0".equals(resultCode)) {
						msg.what = 4;
						bundle.putSerializable("letters",
								intent.getSerializableExtra("messages"));
					} else if ("empty".equals(resultCode)) {
						msg.what = 6;
						bundle.putString("msg", JsonUtils.getString(response, "reason"));
					} else {
						msg.what = 5;
						bundle.putString("msg", JsonUtils.getString(response, "reason"));
					}
				} else if (("com.ralnetia.action_la_msg_user_letter_all" + uniqueSuffix)
						.equals(intent.getAction())) {
					if ("0".equals(resultCode)) {
						msg.what = 7;
						bundle.putSerializable("letters",
								intent.getSerializableExtra("messages"));
					} else if ("empty".equals(resultCode)) {
						msg.what = 9;
						bundle.putString("msg", JsonUtils.getString(response, "reason"));
					} else {
						msg.what = 8;
						bundle.putString("msg", JsonUtils.getString(response, "reason"));
					}
				} else if (("com.ralnetia.action_la_sendmsg_hi" + uniqueSuffix).equals(intent
						.getAction())) {
					// The avatar check runs before the result code is looked at, so the upload
					// prompt appears even when the greeting succeeded.
					if (!AppUtils.hasHeadPic(activity, currentUser)) {
						AppUtils.showNoHeadDialog(activity,
								getString(R.string.la_no_head_hint),
                                getString(R.string.la_upload_now),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Intent info = new Intent(activity,
												LaHeadEditActivity.class);
										info.putExtra("flag", true);
										info.putExtra("picurl",
												currentUser.getIconUrl());
										info.putExtra("sex",
												currentUser.getOrder());
										info.putExtra("fromPage", "12005");
										startActivity(info);
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();

									}
								});
					}

					bundle.putString("mid", JsonUtils.getString(response, "mid"));
					bundle.putString("sendtime",
							JsonUtils.getString(response, "time"));
					// Result "0" gives 14 and "69" gives 16. Any other result gives 15, which
					// shows a fixed toast and ignores the reason put in the bundle.
					if ("0".equals(resultCode)) {
						msg.what = 14;
					} else if ("69".equals(resultCode)) {
						msg.what = 16;
					} else {
						msg.what = 15;
						bundle.putString("msg", JsonUtils.getString(response, "reason"));
					}
				} else if (("com.ralnetia.action_la_sendmsg_match_result" + uniqueSuffix)
						.equals(intent.getAction())) {
					Logger.info("erer", "情侣脸匹配结果" + response.toString());
					bundle.putString("mid", JsonUtils.getString(response, "mid"));
					bundle.putString("sendtime",
							JsonUtils.getString(response, "time"));
					if ("0".equals(resultCode)) {
						msg.what = 17;
					} else {
						msg.what = 18;
						bundle.putString("msg", JsonUtils.getString(response, "reason"));
					}
				} else if (("com.ralnetia.action_la_sys_msg" + uniqueSuffix)
						.equals(intent.getAction())) {
					bundle.putString("mid", JsonUtils.getString(response, "mid"));
					bundle.putString("sendtime",
							JsonUtils.getString(response, "time"));
					if ("0".equals(resultCode)) {
						msg.what = 1;
					} else {
						msg.what = 2;
						bundle.putString("msg", JsonUtils.getString(response, "reason"));
					}
				} else if (intent.getAction().equals(
						"com.ralnetia.action_la_head_icon_to_examine")) {
					Logger.info("uuujjj", "头像审核消息");
					updateHeadPic();
				} else if (("com.ralnetia.action_la_invite_open_chat_letters" + uniqueSuffix).equals(intent.getAction())) {
					if ("0".equals(resultCode)) {
						msg.what = 19;
						bundle.putString("msg", JsonUtils.getString(response, "reason"));
					} else {
						msg.what = 20;
						bundle.putString("msg", JsonUtils.getString(response, "reason"));

					}
				} else if (("com.ralnetia.action_la_upload_match_img" + uniqueSuffix)
						.equals(intent.getAction())) {
					Logger.info("LaLa", "上传图片返回-->" + response.toString());
					if ("0".equals(resultCode)) {
						msg.what = 21;
						bundle.putString("atturi", JsonUtils.getString(response, "atturi"));
						bundle.putString("msgid", JsonUtils.getString(response, "msgid"));
						bundle.putString("message", JsonUtils.getString(response, "message"));
						bundle.putString("urlinfo", JsonUtils.getString(response, "urlinfo"));
						bundle.putString("sendtime",
								JsonUtils.getString(response, "time"));
					} else {
						Logger.info("LaLa", "上传图片失败-->");
						bundle.putString("filepath",
								JsonUtils.getString(response, "filepath"));
						bundle.putString("msgid", JsonUtils.getString(response, "msgid"));

						msg.what = 22;
					}
				} else if (("com.ralnetia.ACTION_LA_GET_ACCESS_CALL_MSG" + uniqueSuffix)
						.equals(intent.getAction())) {
					// Each dialog shows reason with real line breaks turned into the two
					// characters backslash and n.
					String reason = JsonUtils.getString(response, "reason");
					if ("0".equals(resultCode)) {
						msg.what = 24;
						if (!AppUtils.isActionBlocked(activity)) {
							SimpleDateFormat simpleDataFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							String currTime = simpleDataFormat
									.format(new Date());
							AppUtils.startCall(
									new CallRecord(nickname, picUrl,
											currTime, age + "", province, height
													+ "", false,
                                            2, sex, toUid
													+ "", currentUser.getCode(),
											photos, income,
                                            1),
                                    activity,
                                    "com.ralnetia.action_la_invite_open_chat_letters"
                                            + uniqueSuffix,
                                    "12005");
						}
					} else if ("115".equals(resultCode)) {
						msg.what = 29;
						if (!TextUtils.isEmpty(reason)) {
							AppUtils.createCustomDialog(
									LaMessageDetailActivity.this.resources
											.getString(R.string.mo_home_succ_title),
									reason.replace("\n", "\\n"),
									LaMessageDetailActivity.this.resources
											.getString(R.string.la_call_now),
									LaMessageDetailActivity.this.resources
											.getString(R.string.la_let_me_think),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (!AppUtils.isActionBlocked(activity)) {
												SimpleDateFormat simpleDataFormat = new SimpleDateFormat(
														"yyyy-MM-dd HH:mm:ss");
												String currTime = simpleDataFormat
														.format(new Date());
                                                AppUtils.startCall(new CallRecord(
                                                                nickname, picUrl,
                                                                currTime, age + "",
                                                                province, height + "",
                                                                false,
                                                                2,
                                                                sex, toUid + "",
                                                                currentUser.getCode(),
                                                                photos, income,
                                                                1),
                                                        activity,
                                                        "com.ralnetia.action_la_invite_open_chat_letters"
                                                                + uniqueSuffix,
                                                        "12005");

											}
										}
									}, null, null, false, context,
									R.layout.la_custom_dialog_with_closebtn, null)
									.show();
						}
					} else if ("6".equals(resultCode)) {
						msg.what = 25;
						if (!TextUtils.isEmpty(reason)) {
							AppUtils.createCustomDialog(
									LaMessageDetailActivity.this.resources
											.getString(R.string.mo_home_succ_title),
									reason.replace("\n", "\\n"),
									LaMessageDetailActivity.this.resources
											.getString(R.string.la_me_open_vip4),
									LaMessageDetailActivity.this.resources
											.getString(R.string.la_giveup_fate),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent(activity,
													LaOpenVipByCoinActivity.class);
											intent.putExtra("topage", "12005");
											startActivity(intent);
											// After opening the VIP screen, this chat screen
											// closes. The same happens in the "113" and "114"
											// dialogs.
											finish();
										}
									}, null, null, false, context,
									R.layout.la_custom_dialog_with_closebtn, null)
									.show();
						}
					} else if ("113".equals(resultCode)) {
						msg.what = 27;
						if (!TextUtils.isEmpty(reason)) {
							AppUtils.createCustomDialog(
									LaMessageDetailActivity.this.resources
											.getString(R.string.mo_home_succ_title),
									reason.replace("\n", "\\n"),
									LaMessageDetailActivity.this.resources
											.getString(R.string.la_upgrade_vip),
									LaMessageDetailActivity.this.resources
											.getString(R.string.la_call_tomorrow),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent(activity,
													LaOpenVipByCoinActivity.class);
											intent.putExtra("topage", "12005");
											startActivity(intent);
											finish();
										}
									}, null, null, false, context,
									R.layout.la_custom_dialog_with_closebtn, null)
									.show();
						}
					} else if ("114".equals(resultCode)) {
						msg.what = 26;
						if (!TextUtils.isEmpty(reason)) {
							AppUtils.createCustomDialog(
									LaMessageDetailActivity.this.resources
											.getString(R.string.mo_home_succ_title),
									reason.replace("\n", "\\n"),
									LaMessageDetailActivity.this.resources
											.getString(R.string.la_upgrade_vip),
									LaMessageDetailActivity.this.resources
											.getString(R.string.la_giveup_fate),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent(activity,
													LaOpenVipByCoinActivity.class);
											intent.putExtra("topage", "12005");
											startActivity(intent);
											finish();
										}
									}, null, null, false, context,
									R.layout.la_custom_dialog_with_closebtn, null)
									.show();
						}
					} else if ("116".equals(resultCode)) {
						msg.what = 30;
						if (!TextUtils.isEmpty(reason)) {
							AppUtils.createCustomDialog(
									LaMessageDetailActivity.this.resources
											.getString(R.string.mo_home_succ_title),
									reason.replace("\n", "\\n"),
									LaMessageDetailActivity.this.resources
											.getString(R.string.la_call_tomorrow),
									"", null, null, null, false, context,
									R.layout.la_custom_dialog_with_closebtn,
									null).show();
						}
					} else {
						msg.what = 28;
						try {
							activityHelper.showToast(reason);
						} catch (Exception e) {
						}
					}
				}

				// Every branch reaches this point, so exactly one message is posted per broadcast
				// unless the JSON parse failed.
				msg.setData(bundle);
				handler.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A static nested class, so loadedUris is shared by all instances and outlives any one screen
	 * until onDestroy clears it. The list is wrapped to be synchronised.
	 */
	private static class ImageLoadCompleteListener extends
			SimpleImageLoadingListener {

		static final List<String> loadedUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// An image fades in over 500 ms only the first time its URI completes. Later loads
				// of the same URI are shown at once.
				boolean firstDisplay = !loadedUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUris.add(imageUri);
				}
			}
		}
	}

	// 约会奖励积分
	private int maleSendBeans = 5;
	/**
	 * These stay at 5 until onCreate parses la_share_award_beans_config. showAppointDialog formats
	 * them into its hints.
	 */
	private int maleRecBeans = 5;
	private int femaleSendBeans = 5;
	private int femaleRecBeans = 5;

	/**
	 * Resends the text row at the captured index. Without network it only shows the settings
	 * dialog and leaves the row as it was. Otherwise the row is marked as sending, is registered
	 * again under its existing id so that the reply finds it, and goes out on the sendmsg action.
	 * A position of -1 does nothing.
	 */
	class TextResendListener implements DialogInterface.OnClickListener{
		private int position = -1;
		public TextResendListener(int position){
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface di, int which) {
			if (!NetworkUtil.isNetworkAvailable(LaMessageDetailActivity.this)) {
				AppUtils.createCustomDialog(
						"提示",
						"网络连接异常，请检查您的网络是否连接！",
						"确定",
						"取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(
										Settings.ACTION_SETTINGS);
								startActivity(intent);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}, null, true, activity,
						R.layout.la_myself_dialog_yes).show();

			} else if (position > -1) {
				ChatMessage obj = adapter.getMessages().get(position);
				obj.setSended(false);
				obj.setSending(true);
				adapter.getMessages().set(position, obj);
				adapter.notifyDataSetChanged();
				// The same store id is reused, so the reply's mid matches this entry and the
				// stored letter is updated in place.
				pendingMsgPositions.put(obj.getMessageId(), position);

				Logger.info("sendletter", "私信position-->"
						+ position);

				sendTextMessage(obj.getToUid(), obj.getContent(),
						obj.getMessageId(), "com.ralnetia.action_la_sendmsg"
								+ uniqueSuffix);

				// 统计发送私信
				BizUtil.getInstance().uploadLog(
						activity,
						AppConstants2.SEND_LOG_CODE + ","
								+ (toUid == null ? "" : toUid) + ","
								+ (fromPage == null ? "" : fromPage));
			}
		}

	}

	/**
	 * Resends a greeting row as type "2" on the suffixed greeting action, so the reply is handled
	 * by 14, 15 or 16. canSendHi is not changed here.
	 */
	class HiResendListener implements DialogInterface.OnClickListener{
		private int position = -1;
		public HiResendListener(int position){
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface di, int which) {
			if (!NetworkUtil.isNetworkAvailable(LaMessageDetailActivity.this)) {
				AppUtils.createCustomDialog(
						"提示",
						"网络连接异常，请检查您的网络是否连接！",
						"确定",
						"取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(
										Settings.ACTION_SETTINGS);
								startActivity(intent);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}, null, true, activity,
						R.layout.la_myself_dialog_yes).show();

			} else if (position > -1) {
				ChatMessage obj = adapter.getMessages().get(position);
				obj.setSended(false);
				obj.setSending(true);
				adapter.getMessages().set(position, obj);
				adapter.notifyDataSetChanged();
				pendingMsgPositions.put(obj.getMessageId(), position);

				Logger.info("sendletter", "私信position-->"
						+ position);

				BizUtil.getInstance().sendTypeMsg(
						activity,
						obj.getToUid(),
						obj.getContent(),
						obj.getMessageId() + "",
                        "2",
                        "com.ralnetia.action_la_sendmsg_hi"
								+ uniqueSuffix, "", "");

				// 统计打招呼人数
				BizUtil.getInstance()
						.uploadLog(
								activity,
								AppConstants2.HI_LOG_CODE
										+ ","
										+ (fromPage == null ? "" : fromPage)
										+ "," + (toUid == null ? "" : toUid));

			}
		}
	}

	/**
	 * Resends a photo row. If the row's location contains http:, the match result is sent straight
	 * away with that URL and toCity. Otherwise the local file is uploaded again, which again ends
	 * in case 21 or 22.
	 */
	class PhotoResendListener implements DialogInterface.OnClickListener{
		private int position = -1;

		public PhotoResendListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface di, int which) {
			if (!NetworkUtil.isNetworkAvailable(LaMessageDetailActivity.this)) {
				AppUtils.createCustomDialog(
						"提示",
						"网络连接异常，请检查您的网络是否连接！",
						"确定",
						"取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								Intent intent = new Intent(
										Settings.ACTION_SETTINGS);
								startActivity(intent);
							}
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.cancel();
							}
						}, null, true, activity,
						R.layout.la_myself_dialog_yes).show();

			} else if (position > -1) {
				ChatMessage obj = adapter.getMessages().get(position);
				obj.setSended(false);
				obj.setSending(true);
				adapter.getMessages().set(position, obj);
				adapter.notifyDataSetChanged();
				pendingMsgPositions.put(obj
						.getMessageId(), position);

				Logger.info("sendletter", "私信position-->"
						+ position);

				if(obj.getToProvince().contains("http:")){
					BizUtil.getInstance().sendTypeMsg(
							activity,
							obj.getToUid(),
							obj.getContent(),
							obj.getMessageId() + "",
                            "3",
                            "com.ralnetia.action_la_sendmsg_match_result"
									+ uniqueSuffix,
							obj
									.getToProvince(),
							obj.getToCity());

					// 统计匹配结果发送人数
					BizUtil.getInstance().uploadLog(
							activity,
							AppConstants2.MATCH_LOG_CODE
									+ ","
									+ (toUid == null ? "" : toUid));
				}else{
					// Applies the same size rule as uploadMatchImage: the "normal" value, or 500
					// when it is -1000 or cannot be parsed.
					int size = 500;
					try {
						JsonObject response = new JsonObject(
								PrefsDataProvider
										.getPrefString(activity,
												"la_base_photo_max_size"));

						size = JsonUtils.getInt(response, "normal");

						if (size == -1000) {
							size = 500;
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						size = 500;
					}
					Logger.info("LaLa", "图片地址-->" + filePath);
					String fileName[] = obj.getToProvince()
							.split("\\/");
					Logger.info("LaLa", "图片地址-->" + fileName[fileName.length - 1]);
					BizUtil.getInstance().sendImMessage(
							activity,
							currentUser.getCode(),
							"1",
							toUid,
							obj.getToProvince(),
							"1",fileName[fileName.length - 1],
							"com.ralnetia.action_la_upload_match_img"
									+ uniqueSuffix,
							obj.getMessageId(),
							obj.getContent(), size);
				}
			}

		}
	}

	/**
	 * Resends a preset row as type "4" on the suffixed sys_msg action, so its reply is handled by
	 * cases 1 and 2. Unlike the other resends, it writes no analytics log.
	 */
	class SysMsgResendListener implements DialogInterface.OnClickListener{
		private int position = -1;
		public SysMsgResendListener(int position){
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface di, int which) {
			if (!NetworkUtil.isNetworkAvailable(LaMessageDetailActivity.this)) {
				AppUtils.createCustomDialog(
						"提示",
						"网络连接异常，请检查您的网络是否连接！",
						"确定",
						"取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(
										Settings.ACTION_SETTINGS);
								startActivity(intent);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}, null, true, activity,
						R.layout.la_myself_dialog_yes).show();

			} else if (position > -1) {
				ChatMessage obj = adapter.getMessages().get(position);
				obj.setSended(false);
				obj.setSending(true);
				adapter.getMessages().set(position, obj);
				adapter.notifyDataSetChanged();
				pendingMsgPositions.put(obj.getMessageId(), position);

				Logger.info("sendletter", "私信position-->"
						+ position);

				BizUtil.getInstance().sendTypeMsg(
						activity,
						obj.getToUid(),
						obj.getContent(),
						obj.getMessageId() + "",
                        "4",
                        "com.ralnetia.action_la_sys_msg" + uniqueSuffix, "", "");
			}
		}
	}

	/**
	 * Shows the preset options at the bottom, 40 dp above the edge, 40 dp narrower than the screen
	 * and 300 dp high. For example, at density 2 on a 1080 px wide screen that is y 80, width 1000
	 * and height 600 pixels. Touching outside or pressing back closes it.
	 */
	public void showSysDefineMsgDialog(Context context) {
		final Dialog dialog = new Dialog(context,
				R.style.CommonDialogStyle);
		View contentView = View.inflate(context,
				R.layout.la_sys_define_msg, null);
		LinearLayout llSysDefineMsg = (LinearLayout) contentView
				.findViewById(R.id.ll_sys_difine_msg);
		fillOpinionLayout(llSysDefineMsg, dialog);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);// 能点击外部消失
		dialog.setCancelable(true);// 能点击返回消失
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		lp.x = 0;
		lp.y = (int) (40 * AppConstants2.density);
		lp.width = AppConstants2.screenWidth - (int) (40 * AppConstants2.density);
		lp.height = (int) (300 * AppConstants2.density);
		lp.alpha = 1.0f;
		dialogWindow.setAttributes(lp);
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
	}

	/**
	 * Rebuilds the option list from opinionItems, with 5 dp margins and 10 dp padding per item.
	 * Colours and shapes cycle with i % 6; for example, the eighth item (i = 7) uses index 1. Each
	 * item's listener keeps its index and the dialog so that it can close it.
	 */
	private void fillOpinionLayout(LinearLayout llSysDefineMsg,
			Dialog dialog) {
		llSysDefineMsg.removeAllViews();
		int count = opinionItems.length;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < count; i++) {
			TextView view = (TextView) inflater.inflate(
					R.layout.la_love_opinion_item, null);
			int margins = (int) (5 * AppConstants2.density);
			int padding = (int) (10 * AppConstants2.density);
			lp.setMargins(margins, margins, margins, margins);
			view.setLayoutParams(lp);
			view.setPadding(padding, padding, padding, padding);
			view.setBackgroundResource(OPINION_BG_DRAWABLES[i % OPINION_BG_DRAWABLES.length]);
			view.setTextColor(resources.getColor(OPINION_TEXT_COLORS[i
					% OPINION_TEXT_COLORS.length]));
			view.setText(opinionItems[i].getValue());
			view.setOnClickListener(new OpinionClickListener(i,
					dialog));
			llSysDefineMsg.addView(view);
		}
	}

	/**
	 * Shows the chosen item as selected, closes the dialog and sends the option's value, passing
	 * its key only as the log code.
	 */
	class OpinionClickListener implements View.OnClickListener {

		private int position;

		private Dialog dialog;

		public OpinionClickListener(int position, Dialog dialog) {
			this.position = position;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View arg0) {
			arg0.setBackgroundResource(R.drawable.la_love_opinion_selected_shape);
			((TextView) arg0).setTextColor(resources
					.getColor(R.color.la_white));
			dialog.dismiss();
			sendSysDefinedMsg(opinionItems[position].getValue(),
					opinionItems[position].getKey());
		}
	}

	/**
	 * A one-button panel pinned so that its bottom edge meets the screen bottom. For example, with
	 * a 1920 px screen at density 3 the height is 801 and y is 1119. Outside touches are ignored,
	 * back cancels, and the button ignores fast double taps.
	 */
	public void showOneButtonDialog(Context context1) {
		final Dialog dialog = new Dialog(context1,
				R.style.CommonDialogStyle);
		View contentView = View.inflate(context1,
				R.layout.la_dialog_pop_onebtn, null);
		((Button) contentView.findViewById(R.id.la_diolog_btn_ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!AppUtils.isFastDoubleClick())
							dialog.dismiss();
					}
				});
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP);
		lp.x = 0;
		lp.y = (int) (AppConstants2.screenHeight - 267 * AppConstants2.density);
		lp.width = AppConstants2.screenWidth;
		lp.height = (int) (267 * AppConstants2.density);
		lp.alpha = 1.0f;
		dialogWindow.setAttributes(lp);
		TranslateAnimation animation = new TranslateAnimation(0, 0,
				AppConstants2.screenHeight, 0);
		animation.setDuration(500);
		contentView.startAnimation(animation);
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (AppUtils.isTouchInView(this, R.id.la_msg_content, (int) ev.getX(),
                    (int) ev.getY())) {
                Logger.info("serverack", "点击私信内容输入框");

                handler.sendEmptyMessageDelayed(10, 300);
            }

            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 更新当前用户的头像地址
     */
    private void updateHeadPic() {
        String showingStatus = PrefsDataProvider.getUserInfoValue(activity,
                "headpicstatus");
        String picUrl = null;
        if ("0".equals(showingStatus)) {
            picUrl = PrefsDataProvider.getUserInfoValue(activity,
                    "picurl");
        } else {
            picUrl = PrefsDataProvider.getUserInfoValue(activity,
                    "picurl");
        }

        Logger.info("uuujjj", "头像地址-->" + picUrl);

        if (currentUser != null) {
            currentUser.setIconUrl(picUrl);
        }
    }

    /**
     * Switches the send button to its highlighted background whenever the box holds any text,
     * spaces included. Only the no-argument constructor is used here.
     */
    class InputWatcher implements TextWatcher {
        private EditText editText;

        public InputWatcher() {

        }

        public InputWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                sendButton
                        .setBackgroundResource(R.drawable.la_send_btn_dating_selecter_red);
            } else {
                sendButton
                        .setBackgroundResource(R.drawable.la_send_btn_dating_selecter);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Logger.info("LaUtil", "onActivityResult" + resultCode);
            switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                case REQUEST_SEND_GIFT:// 赠送礼物成功
                    Logger.info("sendgift", "礼物赠送成功");

                    String giftName = data.getStringExtra("giftname");
                    String giftUrl = data.getStringExtra("gifturl");
                    String content = data.getStringExtra("message");
                    String sendReason = data.getStringExtra("reason");

                    if(TextUtils.isEmpty(sendReason)){
                    	activityHelper.showToast("礼物赠送成功", Toast.LENGTH_SHORT);
                    }else{
                    	AppUtils.createCustomDialog("", sendReason, resources.getString(R.string.la_i_know), "", null, null, null, false, activity, R.layout.la_custom_dialog_with_closebtn, null).show();
                    }

                    // A gift row is added only when both the gift name and URL are present. When
                    // the message is empty, it is built from the nickname and the gift name. The
                    // row is not added to pendingMsgPositions and no send call follows here, so no
                    // reply is expected for it.
                    if (!TextUtils.isEmpty(giftName)
                            && !TextUtils.isEmpty(giftUrl)) {
                        if (TextUtils.isEmpty(content)) {
                            content = "成功给" + nickname + "送出"
                                    + giftName;
                        }
                        ChatMessage obj = new ChatMessage(
                                currentUser.getCode(),
                                currentUser.getThumbUrl(),
                                currentUser.getIconUrl(),
                                currentUser.getOrder(),
                                toUid,
                                nickname,
                                picUrl,
                                sex,
                                content,
                                "1001",
                                "fms",
                                2,
                                DATE_FORMAT.format(new Date()),
                                false,
                                true,
                                false,
                                -1,
                                currentUser.getWidth() + "",
                                currentUser.getHeight() + "",
                                currentUser.getSortKey(),
                                4,
                                currentUser.getRevision(),
                                age + "",
                                height + "",
                                photos,
                                income,
                                currentUser.getTag(),
                                province,
                                1,
                                giftName,
                                content);
                        obj.setToProvince(giftUrl);
                        Uri uri = PrivateMsgHistory.insertLetter(obj,
                                getApplicationContext());
                        // A parse failure here is caught by the outer block in this method, so the
                        // row would not be saved through saveMsg or shown.
                        int messageId = Integer.parseInt(uri.toString()
                                .substring(uri.toString().lastIndexOf("/") + 1));
                        obj.setMessageId(messageId);
                        PrivateMsgDb.saveMsg(obj, activity, true);
                        adapter.insertMessage(1, obj);
                        messageList.setSelection(adapter.getMessages().size() + 1);
                    }
                    break;
                // Follows sendSysDefinedMsg step by step, except that it writes no analytics log.
                // Its reply also arrives as case 1 or 2.
                case REQUEST_SYS_MSG:// 系统定义私信回调
                    String sysMsg = data.getStringExtra("sys_msg");

                    if(!TextUtils.isEmpty(sysMsg)){
                    	Logger.info("LaUtil", "系统定义私信-->" + sysMsg);
                        ChatMessage obj = new ChatMessage(currentUser.getCode(),
                                currentUser.getThumbUrl(), currentUser.getIconUrl(),
                                currentUser.getOrder(), toUid, nickname, picUrl, sex, sysMsg,
                                "1001", "fms", 2,
                                DATE_FORMAT.format(new Date()), false, true, false, -1,
                                currentUser.getWidth() + "", currentUser.getHeight() + "",
                                currentUser.getSortKey(), 3,
                                currentUser.getRevision(), age + "", height + "", photos,
                                income, currentUser.getTag(), province, 3, "", "");
                        Uri uri = PrivateMsgHistory.insertLetter(obj,
                                getApplicationContext());

                        try {
                            int messageId = Integer.parseInt(uri.toString().substring(
                                    uri.toString().lastIndexOf("/") + 1));
                            obj.setMessageId(messageId);
                            adapter.insertMessage(1, obj);

                            messageList.setSelection(adapter.getMessages().size() + 1);
                            int position = adapter.getMessages().size() - 1;
                            pendingMsgPositions.put(messageId, position);
                            Logger.info("dddd", "消息位置-newMsgId" + messageId + "->" + position);

                            BizUtil.getInstance().sendTypeMsg(
                                    activity, toUid, sysMsg, messageId + "",
                                    "4",
                                    "com.ralnetia.action_la_sys_msg" + uniqueSuffix, "", "");
                        } catch (Exception e) {
                        }
                    }
                    break;
                }
                break;

            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a full-screen guide that slides up over 500 ms. Any touch on it closes it. The
     * background alpha of 76 out of 255 is about 30 percent, over a grey of 68, 68, 68.
     */
    public void showGiftGuideDialog(Context context1) {
        final Dialog dialog = new Dialog(context1, R.style.CommonDialogStyle);
        View contentView = View.inflate(context1, R.layout.la_dialog_pop_gift_guide, null);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                dialog.cancel();
                return true;
            }
        });
        ((RelativeLayout) contentView.findViewById(R.id.la_rl_gift_guide))
                .setBackgroundColor(Color.argb(76, 68, 68, 68));
        dialog.setContentView(contentView);

        dialog.setCanceledOnTouchOutside(true);// 能点击外部消失
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置窗口弹出位置
        dialogWindow.setGravity(Gravity.TOP);
        // 设置x,y坐标
        lp.x = 0;
        lp.y = 0;
        // 设置对话框大小
        lp.width = AppConstants2.screenWidth;
        lp.height = AppConstants2.screenHeight;
        lp.alpha = 1.0f;
        dialogWindow.setAttributes(lp);
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                AppConstants2.screenHeight, 0);
        animation.setDuration(500);
        contentView.startAnimation(animation);
        dialog.show();

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
    }

    @Override
	public void onResume() {
		super.onResume();
		setScrollListener();

        MobclickAgent.onPageStart("私信聊天页");
        MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

        MobclickAgent.onPageEnd("私信聊天页");
        MobclickAgent.onPause(this);
	}

	/**
	 * PauseOnScrollListener holds image loading while the list scrolls or flings, as the two flags
	 * allow, and resumes it when scrolling stops.
	 */
	private void setScrollListener() {
		messageList.setOnScrollListener(new PauseOnScrollListener(imageLoader,
				pauseOnScroll, pauseOnFling));
	}
}
