/*
 * Shows the share options after a dating post is published and sends the post's link through SMS,
 * QQ, WeChat or WeChat Moments. onCreate builds a long share URL from a stored JSON config plus
 * the post's uid and code, picks a share image, and registers a receiver on an action suffixed
 * with a per-instance request id. Tapping an icon asks BizUtil for a short URL tagged with that
 * action and the share type. The receiver turns the JSON reply into a handler message, and
 * handleDelayedMessage fills in that platform's content and posts the share. shareListener then
 * uploads a log line for the outcome.
 */
package com.zalrara.la.activity.dating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.FeedItem;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import json.JsonObject;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;

/**
 * @Description:约会发布成功页面
 */
public class LaDatingReleaseSuccActivity extends LaBaseActivity implements View.OnClickListener {
	private static final String TAG = "LaDatingReleaseSuccActivity";

	private final static char RELEASE_KIND = 'e';//发布
	private final static char DATING_KIND = 'd';//约会

	//页面控件
	private ImageView shareSmsIcon;//分享短信
	private ImageView shareQqIcon;//分享QQ
	private ImageView shareWeixinIcon;//分享微信
	private ImageView shareFriendsIcon;//分享朋友圈

	//信息数据
	private FeedItem datingInfo;
	/**
	 * Overwritten in onCreate by the configured datingshare value, even when that value is empty;
	 * this default survives only if reading or parsing the config throws before that assignment.
	 */
	private String shareUrl = "http://www.share.example";//分享地址
	private String shareTitle = "";
	private String shareDesc = "";
	private UMImage shareImage = null;//分享图片
	/**
	 * Set in onCreate to the current millisecond time and appended to the short-URL broadcast
	 * action, so this instance reacts only to replies that carry its own action.
	 */
	private String requestId = "";
	private ShortUrlReceiver shortUrlReceiver = new ShortUrlReceiver();


	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.la_dating_release_succ);
		requestId = "" + System.currentTimeMillis();
		findTitleViews();
		setLeftButtonIcon(R.drawable.la_back_new);//设置左按钮样式
		titleText.setText(resources.getText(R.string.la_dating_release));
		datingInfo = (FeedItem) getIntent().getSerializableExtra("datinginfo");
		// A missing extra or a post whose code is -1000 ends the page at once; nothing below runs,
		// so no receiver is registered.
		if (datingInfo == null || (datingInfo != null && datingInfo.getCode() == (-1000))) {
			activityHelper.showToast("对不起，出错了");
			this.finish();
			return;
		}
		// An unparsable config, an empty datingshare value or any exception returns from onCreate
		// here, before the image, title, receiver and click listeners are set up, so the icons
		// then have no listeners.
		try {
			Logger.info("LaUtil", "分享地址-->" + PrefsDataProvider.getPrefString(activity, "la_share_url_beans_config"));
			JsonObject jObj = new JsonObject(PrefsDataProvider.getPrefString(activity, "la_share_url_beans_config"));
			shareUrl = JsonUtils.getString(jObj, "datingshare");
			if (TextUtils.isEmpty(shareUrl)) {
				return;
			}
			shareUrl = shareUrl + "?_bid=la&_uid=" + datingInfo.getUid() + "&_id=" + datingInfo.getCode();
			Logger.info("LaUtil", "分享地址->" + shareUrl);
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}

		//初始化图片
		shareImage = null;
		// Image choice: with no pics list, or a list whose first entry has an empty second
		// element, a placeholder is used (sex 2 gets the women image, any other value the man
		// image); otherwise the first picture is decoded from disk.
		if (datingInfo.getPics() == null) {
			if (2 == datingInfo.getSex()) {
				shareImage = new UMImage(activity, R.drawable.la_women_empty);
			} else {
				shareImage = new UMImage(activity, R.drawable.la_man_empty);
			}
		} else if (datingInfo.getPics().size() > 0 && ((datingInfo.getPics().size() > 0 && !TextUtils.isEmpty(datingInfo.getPics().get(0)[1])))) {
			String imagePath = datingInfo.getPics().get(0)[1].replace("file://", "");
			Logger.info("LaUtil", "图片地址--" + imagePath);
			shareImage = new UMImage(activity, BitmapFactory.decodeFile(imagePath));

		} else {
			if (2 == datingInfo.getSex()) {
				shareImage = new UMImage(activity, R.drawable.la_women_empty);
			} else {
				shareImage = new UMImage(activity, R.drawable.la_man_empty);
			}
		}

		// QQ and both WeChat targets use the keywords as title and the location as description;
		// SMS builds its own text in handleDelayedMessage.
		shareTitle = datingInfo.getKeywords();
		shareDesc = datingInfo.getLocation();

		//动态注册短地址生成广播
		IntentFilter filter = new IntentFilter();
		// Must equal the action string built in shareVia and checked in ShortUrlReceiver; all
		// three append the same requestId.
		filter.addAction("com.ralnetia.action_la_release_succ_get_short_addr" + requestId);
		AppUtils.registerAppReceiver(this, shortUrlReceiver, filter);
		initViews();
	}

	/**
	 * @Description:初始化页面控件
	 */
	private void initViews() {
		shareSmsIcon = (ImageView) findViewById(R.id.la_share_message);
		shareQqIcon = (ImageView) findViewById(R.id.la_share_qq);
		shareWeixinIcon = (ImageView) findViewById(R.id.la_share_weixin);
		shareFriendsIcon = (ImageView) findViewById(R.id.la_share_friends);
		shareSmsIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//短信分享
				shareVia("sm",shareUrl);
			}
		});
		shareQqIcon.setOnClickListener(new View.OnClickListener() {//分享qq
			@Override
			public void onClick(View v) {
				if (AppUtils.isQQInstalled()) {
					shareVia("tx_qq",shareUrl);
				} else {
					activityHelper.showToast("你还没有安装QQ");
				}
			}
		});
		shareWeixinIcon.setOnClickListener(new View.OnClickListener() {//分享微信
			@Override
			public void onClick(View v) {
				shareVia("wx_friend",shareUrl);
			}
		});
		shareFriendsIcon.setOnClickListener(new View.OnClickListener() {//分享朋友圈
			@Override
			public void onClick(View v) {
				shareVia("wx_quan",shareUrl);
			}
		});
	}

	/**
	 * @Description:获取短地址
	 */
	private void shareVia(String shareType,String longUrl) {
		// Example: with type "wx_quan" the long URL gains "&_invitedway=wx_quan". The share type
		// is also passed to addShortUrl, and the receiver reads it back from the reply's
		// "sharetype" extra to pick the platform.
		BizUtil.getInstance().addShortUrl(activity, longUrl +"&_invitedway=" + shareType, "com.ralnetia.action_la_release_succ_get_short_addr" + requestId, shareType);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes and is consumed; repeats from a held key fall through
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// If onCreate returned early the receiver was never registered, and unregisterReceiver
		// throws for an unregistered receiver; the empty catch absorbs that so super.onDestroy
		// still runs.
		try {
			if (shortUrlReceiver != null) {
				unregisterReceiver(shortUrlReceiver);
			}
		} catch (Exception ex) {

		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Drops a second tap that arrives too soon after the first.
		if (AppUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
			default:
				break;
		}
	}

	/**
	 * @Description:处理消息，更新界面
	 */
	@Override
	protected void handleDelayedMessage(Message msg) {
		// Any exception while building or posting a share is swallowed, so the user sees no error
		// for it.
		try {
			// 100 comes from ShortUrlReceiver with the short URL and share type; 101 means the
			// short-URL reply had a result other than "0".
			switch (msg.what) {
				case 100:
					String url = msg.getData().getString("msg");
					String shareType = msg.getData().getString("sharetype");
					// The receiver turns missing values into "", so a reply without a short URL or
					// share type ends here and nothing is shared.
					if (TextUtils.isEmpty(url) || TextUtils.isEmpty(shareType)) {
						return;
					}
					// For SMS, the description is replaced with fixed text for sex 1 or 2. Only a
					// local copy changes, so later QQ or WeChat shares from this page still use
					// the location. Other sex values keep the location.
					if ("sm".equals(shareType)) {
						//短信分享
						String smsDesc = shareDesc;
						if (datingInfo.getSex() == 2) {
							smsDesc = "女神约你吃饭看电影，敢来应约吗？";
						} else if (datingInfo.getSex() == 1) {
							smsDesc = "土豪请吃饭看电影，敢来应约吗？";
						}
						AppUtils.setSmsShareContent(url,smsDesc + url, null);
						AppUtils.postShare(this, SHARE_MEDIA.SMS, shareListener);
					} else if ("tx_qq".equals(shareType)) {
						//分享qq
						AppUtils.setQQShareContent(url,shareTitle,shareDesc, shareImage);
						AppUtils.postShare(this, SHARE_MEDIA.QQ, shareListener);
					} else if ("wx_friend".equals(shareType)) {
						//分享微信
						AppUtils.setWeixinShareContent(url,shareTitle,shareDesc, shareImage);
						AppUtils.postShare(this, SHARE_MEDIA.WEIXIN, shareListener);
					} else if ("wx_quan".equals(shareType)) {
						//分享朋友圈
						AppUtils.setWeixinCircleShareContent(url,shareTitle,shareDesc, shareImage);
						AppUtils.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
					}
					break;
				case 101:
					activityHelper.showToast("分享失败，请重试", Toast.LENGTH_SHORT);
					break;
			}
		} catch (Exception ex) {
		}
	}

	//获取短地址广播
	class ShortUrlReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("msg");
			Bundle b = new Bundle();
			// The message is obtained up front but sent only when the action matches; for other
			// actions it is simply left unused.
			Message msg = handler.obtainMessage();
			try {
				if (("com.ralnetia.action_la_release_succ_get_short_addr" + requestId).equals(intent.getAction())) {
					JsonObject jObj = new JsonObject(result);
					// Only a result of "0" counts as success; any other value, including a missing
					// one, becomes message 101.
					if ("0".equals(JsonUtils.getString(jObj, "result"))) {
						String url = JsonUtils.getString(jObj, "shorturl");
						String shareTyype = intent.getStringExtra("sharetype");
						Logger.info("LaOther", "短链接地址-->" + url);
						msg.what = 100;
						// Nulls are stored as "" so that handleDelayedMessage's empty checks drop
						// the reply instead of failing.
						b.putString("msg", TextUtils.isEmpty(url) ? "" : url);
						b.putString("sharetype", TextUtils.isEmpty(shareTyype) ? "" : shareTyype);
					}else{
						msg.what = 101;
						b.putString("msg", jObj.optString("reason"));
					}
					msg.setData(b);
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				// A null or non-JSON reply lands here: a toast is shown and no message reaches the
				// handler.
				e.printStackTrace();
				activityHelper.showToast("对不起，出错了", Toast.LENGTH_SHORT);
			}
		}

	}

	/**
	 * 自定义分享监听
	 */
	SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
			Logger.info("LaShare", "开始分享3-->");
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
			Logger.info("LaShare", "分享完成-->" + platform);
			// Each log line joins LOG_DATING_SHARE, uid, code, type, subtitle, a flag, 19005 and a
			// platform number: SMS 1, WEIXIN 2, QQ and QZONE both 3, WEIXIN_CIRCLE 4. The flag is
			// 1 only for a non-SMS platform with status 200; SMS writes 0 in both branches, so its
			// success and failure lines are identical. Other platforms log nothing.
			if (stCode == 200) {
				if (platform.equals(SHARE_MEDIA.SMS)) {
					BizUtil.getInstance().uploadLog(activity, AppConstants2.LOG_DATING_SHARE + ","+datingInfo.getUid()+","+datingInfo.getCode()+","+datingInfo.getType()+","+datingInfo.getSubtitle()+","+0+",19005,"+1);
				}else if(platform.equals(SHARE_MEDIA.WEIXIN)){
					BizUtil.getInstance().uploadLog(activity, AppConstants2.LOG_DATING_SHARE + ","+datingInfo.getUid()+","+datingInfo.getCode()+","+datingInfo.getType()+","+datingInfo.getSubtitle()+","+1+",19005,"+2);
				}else if(platform.equals(SHARE_MEDIA.QQ)){
					BizUtil.getInstance().uploadLog(activity, AppConstants2.LOG_DATING_SHARE + ","+datingInfo.getUid()+","+datingInfo.getCode()+","+datingInfo.getType()+","+datingInfo.getSubtitle()+","+1+",19005,"+3);
				}else if(platform.equals(SHARE_MEDIA.QZONE)){
					BizUtil.getInstance().uploadLog(activity, AppConstants2.LOG_DATING_SHARE + ","+datingInfo.getUid()+","+datingInfo.getCode()+","+datingInfo.getType()+","+datingInfo.getSubtitle()+","+1+",19005,"+3);
				}else if(platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)){
					BizUtil.getInstance().uploadLog(activity, AppConstants2.LOG_DATING_SHARE + ","+datingInfo.getUid()+","+datingInfo.getCode()+","+datingInfo.getType()+","+datingInfo.getSubtitle()+","+1+",19005,"+4);
				}


			} else {
				// Any status other than 200 ends here, and every platform gets flag 0.
				if (platform.equals(SHARE_MEDIA.SMS)) {
					BizUtil.getInstance().uploadLog(activity, AppConstants2.LOG_DATING_SHARE + "," + datingInfo.getUid() + "," + datingInfo.getCode() + "," + datingInfo.getType() + "," + datingInfo.getSubtitle() + "," + 0 + ",19005," + 1);
				} else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
					BizUtil.getInstance().uploadLog(activity, AppConstants2.LOG_DATING_SHARE + "," + datingInfo.getUid() + "," + datingInfo.getCode() + "," + datingInfo.getType() + "," + datingInfo.getSubtitle() + "," + 0 + ",19005," + 2);
				} else if (platform.equals(SHARE_MEDIA.QQ)) {
					BizUtil.getInstance().uploadLog(activity, AppConstants2.LOG_DATING_SHARE + "," + datingInfo.getUid() + "," + datingInfo.getCode() + "," + datingInfo.getType() + "," + datingInfo.getSubtitle() + "," + 0 + ",19005," + 3);
				} else if (platform.equals(SHARE_MEDIA.QZONE)) {
					BizUtil.getInstance().uploadLog(activity, AppConstants2.LOG_DATING_SHARE + "," + datingInfo.getUid() + "," + datingInfo.getCode() + "," + datingInfo.getType() + "," + datingInfo.getSubtitle() + "," + 0 + ",19005," + 3);
				} else if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
					BizUtil.getInstance().uploadLog(activity, AppConstants2.LOG_DATING_SHARE + "," + datingInfo.getUid() + "," + datingInfo.getCode() + "," + datingInfo.getType() + "," + datingInfo.getSubtitle() + "," + 0 + ",19005," + 4);
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the analytics can
		// pair start and end.
		MobclickAgent.onPageStart("约会发布成功页");
		MobclickAgent.onResume(this);
	}

	/** 页面结束执行 **/
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("约会发布成功页");
		MobclickAgent.onPause(this);
	}
}
