package com.zalrara.la.activity.me;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalrara.la.activity.loading.LaPhotoViewPagerActivity;
import com.zalrara.la.activity.recharge.LaOpenVipByCoinActivity;
import com.zalrara.la.activity.video.LaOthersVideoViewActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.view.widgets.MyListView;
import com.ralnetia.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import json.JsonObject;
import java.io.Serializable;
import java.util.List;

/**
 * 他人的个人主页
 */
public class LaOthersHomePageActivity extends LaBaseActivity implements View.OnClickListener {
	private static final String TAG = "LaOhersHomePageActivity";
	private static final int DEFAULT_REQUEST_CODE = 1007;
	private TextView bloodText, giftName2, giftName3, qqText, weixinText;
	private LinearLayout contentLayout;
	private RelativeLayout basicLayoutF, appointContainer, callHimLayout, weixinLayout, qqLayout;
	private MyListView listView;
	private TextView datingText, beansContactText;
	private RelativeLayout bottomBar;
	private Button backButton, sendButton;
	private int coinCount;
	private String targetUid;
	private EditSessionInfo userInfo;
	private List<String[]> items;
	private int photoIndex;
	private Button actionButton;
	private boolean hasLoaded, canContact;
	public String avatarUrl, sex, nickName, avatarUrl2;
	private String dialogWidth, animOffset, shareTitle, actionSuffix;
	private UMImage shareImage;
	SocializeListeners.SnsPostListener shareListener;
	SocializeListeners.SnsPostListener shareListener2;

	/**
	 * Runs every result posted back to this page, keyed by msg.what. The outer catch swallows any
	 * exception, so a missing view or a bad bundle ends that message silently, with no toast and
	 * no state change.
	 */
	@Override
	protected void handleDelayedMessage(Message msg) {
		try {
			switch (msg.what) {
			case 6:
				Bundle bundleK = msg.getData();
				String chatmsgK = bundleK.getString("msg");
				if (!TextUtils.isEmpty(chatmsgK)) {
					ToastUtil.show(chatmsgK);
				}
				break;
			case 256:
				PrefsDataProvider.setPrefBoolean(activity,
						"PREFS_SHOW_VIEW_DATING_MALE_HINT", true);
				break;
			case 8:
				showChatNotOpenDialog(activity);
				break;
			case 9:
				dismissProgressDialog();
				// Set before refreshHomePage so the refresh already sees contact as allowed.
				canContact = true;
				refreshHomePage();
				break;
			case 10:
				Bundle notcontactbun = msg.getData();
				String notcontactbunmsg = notcontactbun.getString("msg");
				// This case and case 13 both clear canContact and show the not-found state. Case
				// 13 also offers the VIP dialog.
				canContact = false;
				showUserNotFound();
				dismissProgressDialog();
				break;
			case 15:
				try {
					ToastUtil.show("对不起，邀请失败，请重试", 0);
				} catch (Exception e) {
				}
				break;
			// Codes 14/15/16 and 22/23/24 show the same three invite outcomes (success, already
			// invited today, failure), so both groups must be changed together.
			case 14:
				try {
					ToastUtil.show("邀请成功", 0);
				} catch (Exception e) {
				}
				break;
			case 16:
				try {
					ToastUtil.show("今天已邀请过了哦，明天再邀请吧", 0);
				} catch (Exception e) {
				}
				break;

			case 127:
				try {
					Bundle handleDatingBundle = msg.getData();
					String handleDatingBundleMsg = handleDatingBundle
							.getString("msg");
					// A body that fails to parse is only printed, and the dating list stays as it
					// was.
					JsonObject jo = new JsonObject(handleDatingBundleMsg);
					handleDatingList(jo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 128:
				AppUtils.showCustomDialog(
						"",
						resources
								.getString(R.string.la_no_dating_valid),
						getString(R.string.la_release_dating),
						getString(R.string.la_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								openDatingRelease();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}, null, false, activity,
						R.layout.la_myself_dialog_no_dating).show();
				break;
			case 126:
				Logger.info("dating", "获取我发起的约会失败");
				ToastUtil.show("对不起，获取数据失败，请重试！");
				break;
			case 125:
				// Only an INVISIBLE bar is revealed; a bar set to GONE stays hidden.
				if (bottomBar.getVisibility() == View.INVISIBLE) {
					bottomBar.setVisibility(View.VISIBLE);
				}
				break;
			case 124:
				ToastUtil.show("分享失败，请重试", 0);
				break;
			// Same share flow as case 118, but the result goes to shareListener2 instead of
			// shareListener. Both cases need a non-empty "msg" and "sharetype", and an unknown
			// share type shares nothing.
			case 123:
				Bundle bundle123 = msg.getData();
				String text123 = bundle123.getString("msg");
				String shareType123 = bundle123.getString("sharetype");
				if (!TextUtils.isEmpty(text123)
						&& !TextUtils.isEmpty(shareType123)) {
					if ("sm".equals(shareType123)) {
						// The SMS body embeds coinCount as it is at send time; for example, 5
						// gives "...再送你5个猎爱诚意币...".
						AppUtils.shareToSms(text123,
								"一个不错的人介绍给你！再送你" + coinCount + "个猎爱诚意币，尝试认识一下吧：" + text123,
								(UMImage) null);
						AppUtils.postShare(LaOthersHomePageActivity.this,
								SHARE_MEDIA.SMS, shareListener2);
					} else if ("tx_qq".equals(shareType123)) {
						AppUtils.shareToQq(text123, shareTitle, animOffset,
								shareImage);
						AppUtils.postShare(LaOthersHomePageActivity.this,
								SHARE_MEDIA.QQ, shareListener2);
					} else if ("wx_friend".equals(shareType123)) {
						AppUtils.shareToWeixin(text123, shareTitle, animOffset,
								shareImage);
						AppUtils.postShare(LaOthersHomePageActivity.this,
								SHARE_MEDIA.WEIXIN, shareListener2);
					} else if ("wx_quan".equals(shareType123)) {
						AppUtils.shareToWeixinCircle(text123, shareTitle,
								animOffset, shareImage);
						AppUtils.postShare(LaOthersHomePageActivity.this,
								SHARE_MEDIA.WEIXIN_CIRCLE, shareListener2);
					}
				}
				break;
			case 122:
				try {
					Bundle bundle = msg.getData();
					String match_log = bundle.getString("msg");
					ToastUtil.show(match_log);
				} catch (Exception e) {
					ToastUtil.show("对不起，匹配失败，请重试");
				}
				break;
			case 118:
				Bundle bundle = msg.getData();
				String text = bundle.getString("msg");
				String shareType = bundle.getString("sharetype");
				if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(shareType)) {
					if ("sm".equals(shareType)) {
						AppUtils.shareToSms(text,
								"一个不错的人介绍给你！再送你" + coinCount + "个猎爱诚意币，尝试认识一下吧：" + text,
								(UMImage) null);
						AppUtils.postShare(LaOthersHomePageActivity.this,
								SHARE_MEDIA.SMS, shareListener);
					} else if ("tx_qq".equals(shareType)) {
						AppUtils.shareToQq(text, shareTitle, animOffset,
								shareImage);
						AppUtils.postShare(LaOthersHomePageActivity.this,
								SHARE_MEDIA.QQ, shareListener);
					} else if ("wx_friend".equals(shareType)) {
						AppUtils.shareToWeixin(text, shareTitle, animOffset,
								shareImage);
						AppUtils.postShare(LaOthersHomePageActivity.this,
								SHARE_MEDIA.WEIXIN, shareListener);
					} else if ("wx_quan".equals(shareType)) {
						AppUtils.shareToWeixinCircle(text, shareTitle,
								animOffset, shareImage);
						AppUtils.postShare(LaOthersHomePageActivity.this,
								SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
					}
				}
				break;
			case 121:
				try {
					Bundle bun = msg.getData();
					String info = bun.getString("msg");
					JsonObject jsonObj = new JsonObject(info);
					// Only the "reason" field is shown. If parsing fails, no toast appears.
					String reason = JsonUtils.getString(jsonObj, "reason");
					ToastUtil.show(reason);
				} catch (Exception e) {
				}
				break;
			case 11:
				Bundle bundle1 = msg.getData();
				String msg1 = bundle1.getString("msg");
				if (!TextUtils.isEmpty(msg1)) {
					ToastUtil.show(msg1, 1);
				}
				break;
			case 12:
				Bundle bundle12 = msg.getData();
				String msg12 = bundle12.getString("msg");
				if (!TextUtils.isEmpty(msg12)) {
					ToastUtil.show(msg12, 1);
				}
				break;
			case 13:
				canContact = false;
				showUserNotFound();
				dismissProgressDialog();
				AppUtils.showCustomDialog(
						"",
						activity.getResources().getString(
								R.string.la_notvip_profile),
						resources.getString(R.string.la_open_vip), "",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(activity,
										LaOpenVipByCoinActivity.class);
								// "12004" is the same page code this class writes into its upload
								// logs.
								intent.putExtra("topage", "12004");
								startActivity(intent);
							}
						}, null, null, false, activity,
						R.layout.la_custom_dialog_with_closebtn, null).show();
				break;
			case 17: // 获取对方联系方式
				Logger.info("LaUp", "获取访问QQ权限成功");
				Bundle bundle16 = msg.getData();
				String qq = bundle16.getString("qq");
				String weixin = bundle16.getString("weixin");
				// Each contact field is shown only when non-empty, but the hint below is hidden
				// even when both are empty.
				if (!TextUtils.isEmpty(qq)) {
					qqLayout.setVisibility(View.VISIBLE);
					qqText.setTextColor(resources
							.getColor(R.color.la_black_64));
					qqText.setText(qq);
				}
				if (!TextUtils.isEmpty(weixin)) {
					weixinLayout.setVisibility(View.VISIBLE);
					weixinText.setTextColor(resources
							.getColor(R.color.la_black_64));
					weixinText.setText(weixin);
				}
				beansContactText.setVisibility(View.GONE);
				break;
			case 18: // 获取对方联系方式失败
				Logger.info("LaUp", "获取访问QQ权限失败");
				Bundle bundle17 = msg.getData();
				String msg17 = bundle17.getString("msg");
				if (!TextUtils.isEmpty(msg17)) {
					ToastUtil.show(msg17, 1);
				}
				break;
			case 19: // 获取私密照访问权限成功
				Logger.info("LaUp", "获取访问私密照权限成功");
				Intent intent = new Intent(this, LaPhotoViewPagerActivity.class);
				// photoIndex must already be set before this result arrives, because it is read
				// only here.
				intent.putExtra("photos",
						(Serializable) userInfo.getExtraPairs());
				intent.putExtra("index", photoIndex);
				intent.putExtra("sex", userInfo.getOrder());
				intent.putExtra("isprivate", true);
				startActivity(intent);
				break;
			case 20: // 获取私密照访问权限失败
				Logger.info("LaUp", "获取访问私密照权限失败");
				Bundle bundle19 = msg.getData();
				String msg19 = bundle19.getString("msg");
				if (!TextUtils.isEmpty(msg19)) {
					ToastUtil.show(msg19, 1);
				}
				break;
			case 41: // 获取对方视频访问权限成功
				Logger.info("LaUp", "获取访问视频权限成功");
				Intent intent1 = new Intent(activity,
						LaOthersVideoViewActivity.class);
				Logger.info("videopath", "视频地址-->" + userInfo.getAccount());
				Logger.info("videopath", "视频缩略图地址-->" + userInfo.getSecret());
				// Path, thumbnail and duration are read from userInfo, so userInfo must be loaded
				// before this result is handled. Otherwise the outer catch drops it.
				intent1.putExtra("videopath", userInfo.getAccount());
				intent1.putExtra("imgpath", userInfo.getSecret());
				intent1.putExtra("duration", userInfo.getRetryCount());
				startActivity(intent1);
				break;
			case 42:
				Logger.info("LaUp", "获取访问视频权限失败");
				Bundle bundle20 = msg.getData();
				String msg20 = bundle20.getString("msg");
				if (!TextUtils.isEmpty(msg20)) {
					ToastUtil.show(msg20, 1);
				}
				break;
			case 22:
				try {
					ToastUtil.show("邀请成功", 0);
				} catch (Exception e) {
				}
				break;
			case 23:
				try {
					ToastUtil.show("今天已邀请过了哦，明天再邀请吧", 0);
				} catch (Exception e) {
				}
				break;
			case 24:
				try {
					ToastUtil.show("对不起，邀请失败，请重试", 0);
				} catch (Exception e) {
				}
				break;
			case 1:
				ToastUtil.show(getString(R.string.la_sayhi_succ));
				break;
			case 2:
				Bundle bundle41 = msg.getData();
				String msg41 = bundle41.getString("msg");
				if (!TextUtils.isEmpty(msg41)) {
					ToastUtil.show(msg41);
				}
				break;
			case 3:
				ToastUtil.show(getString(R.string.la_assistant_succ));
				break;
			case 4:
				Bundle bundle42 = msg.getData();
				String msg42 = bundle42.getString("msg");
				if (!TextUtils.isEmpty(msg42)) {
					ToastUtil.show(msg42);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Loads the other user's profile and records a visit. The action string is the fixed prefix
	 * plus actionSuffix; for example, suffix "_7" gives "com.ralnetia.action_la_other_others_info_7".
	 * A null suffix appends the text "null", so whatever takes this result must use exactly the
	 * same string.
	 */
	private void sendOtherInfo(String source, String sex, String secret) {
		String action = new StringBuilder()
				.append("com.ralnetia.action_la_other_others_info").append(actionSuffix)
				.toString();
		BizUtil.getInstance().getOthersInfo(activity, "", source, sex, action);
		BizUtil.getInstance().addVisitor(activity, source, secret);
	}

	/**
	 * Confirming sends the assistant request, logs choice 1 and opens the VIP page. Cancelling
	 * logs choice 2. The log line is prefix, page code 12004, uid and choice; for example, uid
	 * "88" on confirm gives "<prefix>,12004,88,1". A null uid leaves that field empty.
	 */
	private void showHeartDialog(final String uid) {
		AppUtils.showCustomDialog(
				getString(R.string.mo_home_succ_title),
				getString(R.string.la_heart_text)
						+ "\n"
						+ getString(R.string.la_heart_text_zuanshi),
				getString(R.string.la_ensure),
				getString(R.string.la_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BizUtil.getInstance().assistant(
								activity, uid,
								"com.ralnetia.action_la_assistant_other");
						BizUtil.getInstance().uploadLog(
								activity,
								AppConstants2.reportPrefix + ","
										+ "12004"
										+ ","
										+ (uid == null ? "" : uid)
										+ ",1");
						Intent intent1 = new Intent(
								LaOthersHomePageActivity.this.activity,
								LaOpenVipByCoinActivity.class);
						intent1.putExtra("topage", "12004");
						startActivity(intent1);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						BizUtil.getInstance().uploadLog(
								activity,
								AppConstants2.reportPrefix + ","
										+ "12004"
										+ ","
										+ (uid == null ? "" : uid)
										+ ",2");
						dialog.cancel();
					}
				}, null, false, activity, R.layout.la_myself_dialog_yes).show();
	}

	/**
	 * The action carries actionSuffix the same way as in sendOtherInfo.
	 */
	private void inviteOpenChat(String uid) {

		BizUtil.getInstance().inviteOpenCall(
				activity,
				uid,
				"com.ralnetia.action_la_invite_open_chat_homepage"
						+ actionSuffix);
	}

	/**
	 * A panel 267 dp high, pinned by TOP gravity plus a y offset of screen height minus its own
	 * height, so it sits on the bottom edge. For example, 1920 px at density 3.0 gives height 801
	 * and y 1119. It slides up from screenHeight over 500 ms.
	 */
	public void showNotVipChatDialog(Context context) {
		final Dialog dialog = new Dialog(context,
				R.style.CommonDialogStyle);
		View view = View.inflate(context,
				R.layout.la_dialog_pop_onebtn, null);
		TextView contentTV = (TextView) view
				.findViewById(R.id.la_diolog_tv_hint);
		Button okBtn = (Button) view.findViewById(R.id.la_diolog_btn_ok);
		contentTV.setText(getString(R.string.la_notvip_chat));
		okBtn.setText(getString(R.string.la_i_know));
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFastClick drops rapid repeat taps so the button is not handled twice.
				if (AppUtils.isFastClick()) {
					return;
				}
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		// The back key cancels the dialog, but touches outside it do not.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams LayoutParams = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP);
		LayoutParams.x = 0;
		LayoutParams.y = (int) (AppConstants2.screenHeight
				- AppConstants2.density * 267.0f);
		LayoutParams.width = AppConstants2.screenWidth;
		LayoutParams.height = (int) (AppConstants2.density * 267.0f);
		LayoutParams.alpha = 1.0f;
		dialogWindow.setAttributes(LayoutParams);
		TranslateAnimation animation = new TranslateAnimation(0,
				0, AppConstants2.screenHeight, 0);
		animation.setDuration(500);
		view.startAnimation(animation);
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
	 * 开通聊天，但对方未开通的弹框
	 */
	public void showChatNotOpenDialog(Context context) {
		// Same size, position and slide-in as showNotVipChatDialog; only the text and the second
		// button differ.
		final Dialog dialog = new Dialog(context,
				R.style.CommonDialogStyle);
		View view = View.inflate(context,
				R.layout.la_dialog_pop_twobtn, null);
		TextView contentTV = (TextView) view
				.findViewById(R.id.la_diolog_tv_hint);
		Button okBtn = (Button) view.findViewById(R.id.la_diolog_btn_ok);
		Button cancelBtn = (Button) view
				.findViewById(R.id.la_diolog_btn_cancel);
		contentTV.setText(getString(R.string.la_chat_notopen));
		cancelBtn.setText(getString(R.string.la_cancel));
		okBtn.setText(getString(R.string.la_invite));
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtils.isFastClick()) {
					return;
				}
				// targetUid is read when the button is tapped, not when the dialog was opened.
				inviteOpenChat(targetUid);
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtils.isFastClick()) {
					return;
				}
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams LayoutParams = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP);
		LayoutParams.x = 0;
		LayoutParams.y = (int) (AppConstants2.screenHeight
				- AppConstants2.density * 267.0f);
		LayoutParams.width = AppConstants2.screenWidth;
		LayoutParams.height = (int) (AppConstants2.density * 267.0f);
		LayoutParams.alpha = 1.0f;
		dialogWindow.setAttributes(LayoutParams);
		TranslateAnimation animation = new TranslateAnimation(0,
				0, AppConstants2.screenHeight, 0);
		animation.setDuration(500);
		view.startAnimation(animation);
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
	 * 有数据时显示列表，否则隐藏
	 */
	private void showDatingList() {
		// items must be non-null here. An empty list hides the view; otherwise a new adapter is
		// set on every call.
		if (items.size() == 0) {
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(new PhotoGridAdapter(activity, items));
		}
	}

}
