/*
 * Settings screen for the signed-in user: it shows the account ID, bound phone, app version and
 * service phone, and opens screens for phone binding, password change and about. The accept-calls
 * switch flips on screen at once, and the new flag is sent through BizUtil.updateUser.
 * SettingResultReceiver turns the broadcast reply into a handler message, and that message either
 * stores the flag or flips the switch back. The update row and the logout dialog also post handler
 * messages. handleDelayedMessage runs each result, including the full logout that clears stored
 * user data and restarts at the start screen.
 */
package com.zalrara.la.activity.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrara.la.activity.login.LaBindPhoneActivity;
import com.zalrara.la.activity.login.LaResetPasswordActivity;
import com.zalrara.la.activity.login.LaStartActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.LaApplication;
import com.zalrara.la.base.dataprovider.CallLogDao;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.Hashtable;

import json.JsonObject;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.UpgradeDownloader;

public class LaSettingActivity extends LaBaseActivity implements View.OnClickListener {
	// 设置
	private static final String TAG = "LaSettingActivity";
	private TextView uidText, bindPhoneText, updateHintText, chatTopText, serverPhoneText;
	private RelativeLayout bindPhoneRow, changePwdRow, updateRow, logoutRow, aboutRow, callRow;
	private ImageButton acceptSwitch;
	/**
	 * True when the stored call flag is 0, meaning private calls are accepted; the server and
	 * preferences use 0 for accept and 1 for refuse.
	 */
	private boolean callEnabled = false;
	private String servicePhone, uid;
	/**
	 * When false, tapping the update row shows a progress dialog and delays the check by one
	 * second; when true, the check message is posted at once.
	 */
	private boolean updateChecking = false;
	private static final char CHAR_SOH = 1, CHAR_STX = 2, CHAR_ETX = 3, CHAR_G = 71;
	/**
	 * Created with the activity so the same instance is registered in onCreate and unregistered in
	 * onDestroy; it listens for the user-setting reply action.
	 */
	private SettingResultReceiver settingReceiver = new SettingResultReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_setting_layout);
		findTitleViews();
		titleText.setText(R.string.la_setting);
		setLeftButtonIcon(R.drawable.la_back_new);

		// Both the uid and a saved call flag are required; -1 is the default returned when the
		// flag has never been saved, so either missing value shows a toast and finishes the
		// screen.
		uid = PrefsDataProvider.getUserInfoValue(activity, "uid");
		int callFlag = PrefsDataProvider.getPrefIntOrDefault(activity, "la_action_callflag", -1);
		if (callFlag == -1 || TextUtils.isEmpty(uid)) {

			activityHelper.showToast("用户信息不存在！");
			finish();
		}
		Logger.info(TAG, "接听私聊-->" + callFlag);
		// Flag 0 maps to accepted calls; any other stored value maps to refused.
		callEnabled = callFlag == 0;

		// saveCallFlag passes this same action string to updateUser, so the reply to a flag change
		// arrives at settingReceiver.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ralnetia.action_la_update_user_setting");
		AppUtils.registerAppReceiver(this, settingReceiver, intentFilter);

		initViews();
	}

	private void initViews() {
		chatTopText = (TextView) findViewById(R.id.tv_chat_top);
		uidText = (TextView) findViewById(R.id.tv_uid);
		bindPhoneText = (TextView) findViewById(R.id.la_bind_phonenumber);
		bindPhoneRow = (RelativeLayout) findViewById(R.id.la_acount_bind_rl);
		changePwdRow = (RelativeLayout) findViewById(R.id.la_acount_change_pwd_rl);
		updateRow = (RelativeLayout) findViewById(R.id.kc_setting_update);
		updateHintText = (TextView) findViewById(R.id.kc_setting_update_hint);
		logoutRow = (RelativeLayout) findViewById(R.id.la_account_login_out);
		acceptSwitch = (ImageButton) findViewById(R.id.la_setting_ib_accept);
		callRow = (RelativeLayout) findViewById(R.id.rl_call);
		serverPhoneText = (TextView) findViewById(R.id.la_about_server_phone);
		aboutRow = (RelativeLayout) findViewById(R.id.la_rl_about);

		// With calls accepted the header shows the open text; otherwise it shows the empty text or
		// a text formatted with the number of visible call logs for this uid, e.g. 3 logs gives
		// the not-empty string with 3 filled in.
		if (callEnabled) {
				acceptSwitch.setBackgroundResource(R.drawable.la_switch_open_red);
				chatTopText.setText(R.string.la_invite_chat_open);
		} else {
			acceptSwitch.setBackgroundResource(R.drawable.la_switch_close_red);
			int cnt = CallLogDao.countVisibleCallLogs(activity, PrefsDataProvider.getUserInfoValue(activity, "uid"));
			if (cnt == 0) {
				chatTopText.setText(getString(R.string.la_invite_chat_close_empty));
			} else {
				// A format failure is swallowed and leaves the header text as it was.
				try {
					chatTopText.setText(String.format(getString(R.string.la_invite_chat_close_notempty), cnt));
				} catch (Exception e) {
				}
			}
		}

		uidText.setText("ID号：" + uid);

		String phone = PrefsDataProvider.getPrefString(activity, "LA_PREFS_PHONE_NUMBER");
		if (TextUtils.isEmpty(phone)) {
			bindPhoneText.setText("");
		} else {
			bindPhoneText.setText(phone);
		}

		servicePhone = PrefsDataProvider.getPrefString(activity, "la_service_phone");
		if (servicePhone.length() > 0) {
			serverPhoneText.setText(servicePhone);
		}

		updateRow.setOnClickListener(this);
		acceptSwitch.setOnClickListener(this);
		aboutRow.setOnClickListener(this);
		logoutRow.setOnClickListener(this);
		callRow.setOnClickListener(this);
		updateHintText.setText(AppUtils.getVersionName(activity));

		bindPhoneRow.setOnClickListener(this);
		changePwdRow.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only the first back key event finishes the screen; repeats from a held key are consumed,
		// returning true without reaching the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is ignored so the rest of teardown is not interrupted.
		try {
			if (settingReceiver != null) {
				this.unregisterReceiver(settingReceiver);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.la_acount_bind_rl:
				launchActivity(this, LaBindPhoneActivity.class);
				break;
			case R.id.la_acount_change_pwd_rl:
				Intent changePwdIntent = new Intent(this, LaResetPasswordActivity.class);
				changePwdIntent.putExtra("flag", "reset");
				startActivity(changePwdIntent);
				break;
			case R.id.la_setting_ib_accept:
				// The switch and callEnabled change before the server answers; saveCallFlag sends
				// the new value, and case 2 of handleDelayedMessage flips both back if the update
				// fails.
				if (callEnabled) {
					// 拒绝
					callEnabled = !callEnabled;
					acceptSwitch.setBackgroundResource(R.drawable.la_switch_close_red);
					saveCallFlag();
				} else {
					// 接收
					callEnabled = !callEnabled;
					acceptSwitch.setBackgroundResource(R.drawable.la_switch_open_red);
					saveCallFlag();
				}
				break;
			case R.id.kc_setting_update:
				// Nothing happens while the network is unavailable. Message 71 is handled in
				// handleDelayedMessage, which decides from the stored upgrade URL whether to offer
				// an update.
				if (!AppUtils.isNetworkUnavailable(activity)) {
					if (!updateChecking) {
						showProgressDialog(getResources().getString(R.string.upgrade_checking_version));
						handler.sendEmptyMessageDelayed(71, 1000);
					} else {
						handler.sendEmptyMessage(71);
					}
				}
				break;
			case R.id.la_rl_about:
				startActivity(new Intent(activity, LaAboutActivity.class));
				break;
			case R.id.rl_call:
				// isFastDoubleClick filters rapid repeated taps so that one burst of taps dials
				// once.
				if (!AppUtils.isFastDoubleClick()) {
					AppUtils.callPhone(activity, servicePhone);
				}
				break;
			case R.id.la_account_login_out:
				// Confirming posts message 3, which runs logout2 from handleDelayedMessage; the
				// cancel button has no listener.
				AppUtils.createCustomDialog(getResources().getString(R.string.mo_home_succ_title),
						getResources().getString(R.string.setting_logoutsoft),
						getResources().getString(R.string.la_ensure), getResources().getString(R.string.la_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								handler.sendEmptyMessage(3);
							}
						}, null, null, false, activity, R.layout.la_myself_dialog_yes).show();
				break;
			default:
				break;
		}
	}

	/**
	 * Sends "0" when calls are now accepted and "1" when refused, e.g. turning the switch off
	 * sends callflag 1. The progress dialog stays open until case 1 or 2 handles the reply.
	 */
	private void saveCallFlag() {
		showProgressDialog("修改中，请稍候……");
		Hashtable<String, String> paramsHashtable = new Hashtable<String, String>();
		paramsHashtable.put("callflag", callEnabled ? "0" : "1");
		BizUtil.getInstance().updateUser(activity, paramsHashtable, "com.ralnetia.action_la_update_user_setting");
	}

	@Override
	protected void onLeftButtonClick() {
		finish();
	}

	/**
	 * Listener for the confirm button of the upgrade dialog: it closes the dialog and starts
	 * downloading from the stored upgrade URL.
	 */
	private class UpgradeDialogListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			checkUpgrade();
		}

	}

	@Override
	protected void handleDelayedMessage(Message msg) {
		super.handleDelayedMessage(msg);
		try {
			switch (msg.what) {
				case 1:// 修改成功
					dismissProgressDialog();
					activityHelper.showToast("修改成功", 0);
					// The flag is saved only after the server accepts it, so preferences keep the
					// last confirmed value.
					PrefsDataProvider.setPrefInt(activity, "la_action_callflag", callEnabled ? 0 : 1);
					updateChatText();
					break;
				case 2:// 修改失败
					// Undoes the optimistic toggle made in onClick, so the switch again shows the
					// state the server still holds.
					callEnabled = !callEnabled;
					if (callEnabled) {
						acceptSwitch.setBackgroundResource(R.drawable.la_switch_open_red);
					} else {
						acceptSwitch.setBackgroundResource(R.drawable.la_switch_close_red);
					}
					// updateChatText reads preferences, which still hold the old flag here, so the
					// header matches the reverted switch.
					updateChatText();
					dismissProgressDialog();
					String msgstr = msg.getData().getString("msg");
					if (!TextUtils.isEmpty(msgstr)) {
						activityHelper.showToast(msgstr, 0);
					}
					break;
				case 71:
					dismissProgressDialog();
					// A stored upgrade URL longer than 5 characters counts as an available update,
					// and JKey_UpgradeInfo supplies the dialog text; otherwise a toast says the
					// version is current.
					if (PrefsDataProvider.getPrefString(activity, "JKey_UpgradeUrl").length() > 5) {
						AppUtils.createCustomDialog(getResources().getString(R.string.upgrade_check_title),
								PrefsDataProvider.getPrefString(activity, "JKey_UpgradeInfo"),
								getResources().getString(R.string.la_ensure),
								getResources().getString(R.string.la_cancel), new UpgradeDialogListener(),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}, null, false, activity, R.layout.la_myself_dialog_yes).show();

					} else {
						activityHelper.showToast("您的猎爱版本已是最新版本，无需升级！", 0);
					}
					break;
				case 3:
					logout2();
					break;
				default:
					break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds the header from the stored call flag rather than from callEnabled. Here a missing
	 * flag defaults to 0, the accepted state, unlike the -1 default used in onCreate.
	 */
	private void updateChatText() {
		if (PrefsDataProvider.getPrefIntOrDefault(activity, "la_action_callflag", 0) == 0) {
			chatTopText.setText(R.string.la_invite_chat_open);
		} else {
			int cnt = CallLogDao.countVisibleCallLogs(activity, PrefsDataProvider.getUserInfoValue(activity, "uid"));
			Logger.info("uuuj", "拨打记录-->" + cnt);
			if (cnt == 0) {
				chatTopText.setText(getString(R.string.la_invite_chat_close_empty));
			} else {
				try {
					chatTopText.setText(String.format(getString(R.string.la_invite_chat_close_notempty), cnt));
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Reads the upgrade URL from preferences at the moment the user confirms, then hands it to
	 * UpgradeDownloader.
	 */
	private void checkUpgrade() {
		new UpgradeDownloader(activity).download(PrefsDataProvider.getPrefString(activity, "JKey_UpgradeUrl"), true, null);
	}


	/**
	 * Turns the broadcast reply into a handler message so the UI work runs in
	 * handleDelayedMessage. The extra "msg" is parsed as JSON: result "0" gives what 1, and any
	 * other result gives what 2 with the server reason stored in the bundle under "msg".
	 */
	class SettingResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String response = intent.getStringExtra("msg");
			Bundle bundle = new Bundle();
			Message msg = handler.obtainMessage();

			try {
				// If the response is not valid JSON, the dialog is dismissed and the error is
				// shown. The message is then sent with what = 2, so the switch is reverted.
				JsonObject jo = new JsonObject(response);
				String result = JsonUtils.getString(jo, "result");
				// For any other action, msg.what keeps the value obtainMessage gave it, and
				// handleDelayedMessage has no case that acts on it.
				if ("com.ralnetia.action_la_update_user_setting".equals(intent.getAction())) {
					if ("0".equals(result)) {
						msg.what = 1;
					} else {
						msg.what = 2;
						bundle.putString("msg", JsonUtils.getString(jo, "reason"));
					}
				}
			} catch (Exception e) {
				msg.what = 2;
				dismissProgressDialog();
				activityHelper.showToast(e.toString(), 0);
				e.printStackTrace();
			}
			// The bundle is attached even when empty; case 2 then finds no reason and shows no
			// toast of its own.
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("设置页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("设置页");
		MobclickAgent.onPause(this);
	}

	/**
	 * 退出登录：清空Prefs，回到开始界面
	 */
	private void logout2() {
		// start is used only for the elapsed time logged after local data is cleared.
		long start = System.currentTimeMillis();
		showProgressDialog("正在退出，请稍候…");
		// Logs are posted and the chat client is logged out before any stored user data is reset.
		stopBackgroundService();
		RongIMClient.getInstance().logout();
		// Each key is overwritten with an empty or default value rather than removed. Several
		// status keys use -1, and the gift and appointment guide flags are set back to true.
		PrefsDataProvider.setPrefString(activity, "la_jkey_get_userinfo", "");
		PrefsDataProvider.setPrefInt(activity, "la_action_callflag", 0);
		PrefsDataProvider.setPrefString(activity, "PREFS_INTERIOR_MONOLOGUE_OF_LA","");// 内心独白内容清空
		PrefsDataProvider.setPrefString(activity, "LA_PREFS_HEART2ME_UID","");
		PrefsDataProvider.setPrefString(activity, "LA_PREFS_HEART2ME_NICK","");
		PrefsDataProvider.setPrefString(activity, "LA_PREFS_HEART2ME_TIME","");
		PrefsDataProvider.setPrefString(activity, "LA_PREFS_HEART2ME_READ","");
		PrefsDataProvider.setPrefString(activity, "LA_PREFS_VISITOR_UID","");
		PrefsDataProvider.setPrefString(activity, "LA_PREFS_VISITOR_NICK","");
		PrefsDataProvider.setPrefString(activity, "LA_PREFS_VISITOR_TIME","");
		PrefsDataProvider.setPrefString(activity, "LA_PREFS_VISITOR_READ","");
		PrefsDataProvider.setPrefString(activity, "LA_PREFS_INVITE_PHOTO_UID","");
		PrefsDataProvider.setPrefString(activity, "LA_PREFS_INVITE_PHOTO_NICK","");
		PrefsDataProvider.setPrefInt(activity, "LA_PREFS_INVITE_PHOTO_SEX",-1);
		PrefsDataProvider.setPrefString(activity, "LA_PREFS_INVITE_PHOTO_PIC","");
		PrefsDataProvider.setPrefString(activity, "LA_PREFS_INVITE_PHOTO_TIME","");
		PrefsDataProvider.setPrefString(activity, "PREFS_PICURL_OF_LA","");
		PrefsDataProvider.setPrefString(activity, "PREFS_PICURL_STATUS_OF_LA","");
		PrefsDataProvider.setPrefString(activity, "PREFS_INTERIOR_MONOLOGUE_TYPE_OF_LA","");
		PrefsDataProvider.setPrefString(activity, "PREFS_INTERIOR_MONOLOGUE_OF_LA","");
		PrefsDataProvider.setPrefString(activity, "PREFS_PICURL_STATUS_TIPS_OF_LA","");
		PrefsDataProvider.setPrefInt(activity, "LA_JKEY_SHOW_SLIDE_GUIDE",0 );
		PrefsDataProvider.setPrefString(activity, "la_reg_log","");
		PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG","");
		PrefsDataProvider.setPrefString(activity, "la_beans_num","");
		PrefsDataProvider.setPrefString(activity, "la_beans_until","");
		PrefsDataProvider.setPrefString(activity, "la_coins_num","");
		PrefsDataProvider.setPrefString(activity, "la_coins_until","");
		PrefsDataProvider.setPrefInt(activity, "la_vip_renew",0);
		PrefsDataProvider.setPrefString(activity, "la_vip_until","");
		PrefsDataProvider.setPrefInt(activity, "la_vip_level",0);
		PrefsDataProvider.setPrefString(activity, "PREFS_INTERIOR_ID_CARD_STATUS","");
		PrefsDataProvider.setPrefString(activity, "PREFS_INTERIOR_CAR_STATUS","");
		PrefsDataProvider.setPrefString(activity, "PREFS_INTERIOR_CAR_BRAND","");
		PrefsDataProvider.setPrefString(activity, "PREFS_INTERIOR_CAR_BRAND_REVIEW","");
		PrefsDataProvider.setPrefString(activity, "PREFS_ID_CARD_FRONT","");
		PrefsDataProvider.setPrefString(activity, "PREFS_ID_CARD_BACK","");
		PrefsDataProvider.setPrefString(activity, "PREFS_CAR_PIC","");
		PrefsDataProvider.setPrefString(activity, "PREFS_LICENCE_PIC","");
		PrefsDataProvider.setPrefInt(activity, "PREFS_INTERIOR_VIDEO_STATUS",-1);
		PrefsDataProvider.setPrefString(activity, "PREFS_AUTHENTICATE_VIDEO_URL","");
		PrefsDataProvider.setPrefString(activity, "PREFS_AUTHENTICATE_VIDEO_POSTER","");
		PrefsDataProvider.setPrefInt(activity, "PREFS_AUTHENTICATE_VIDEO_DURATION",0);
		PrefsDataProvider.setPrefString(activity, "PREFS_AUTHENTICATE_VIDEO_URL_NEW","");
		PrefsDataProvider.setPrefString(activity, "PREFS_AUTHENTICATE_VIDEO_POSTER_NEW","");
		PrefsDataProvider.setPrefInt(activity, "PREFS_AUTHENTICATE_VIDEO_DURATION_NEW",0);
		PrefsDataProvider.setPrefString(activity, "PREFS_WITHDRAW_ISNEW", "");
		PrefsDataProvider.setPrefInt(activity, "PREFS_INTERIOR_NICK_STATUS",-1);
		PrefsDataProvider.setPrefInt(activity, "PREFS_INTERIOR_NICK_EDITABLE",-1);
		PrefsDataProvider.setPrefBoolean(activity, "LA_JKEY_SHOW_GIFT_GUIDE", true);
		PrefsDataProvider.setPrefBoolean(activity, "LA_JKEY_SHOW_APPOINT_GUIDE", true);
		PrefsDataProvider.setPrefBoolean(activity, "LA_PREFS_GIFT_NEW", false);
		PrefsDataProvider.setPrefString(activity, "la_jkey_talent_info", "");
		// Deletes the cached file la_2.txt under the app data directory, when it exists, before
		// AppUtils.clearLocalData runs.
		String filePath = AppUtils.getDataDirPath() + "la_2.txt";
		File f = new File(filePath);
		if (f.exists()) {	// 清空缓存文件内容
			f.delete();
		}
		AppUtils.clearLocalData(activity);
		PrefsDataProvider.setPrefString(activity, "la_rnms_update_time", "");
		PrefsDataProvider.setPrefBoolean(activity, PrefsDataProvider.logoutButtonKey, true);
		
		PrefsDataProvider.setPrefBoolean(activity, "is_need_validate_login", true);
		
		Logger.info("exitsys", "(end-start)-->" + (System.currentTimeMillis() - start));


		// Every activity tracked by the application is finished before the start screen is
		// launched. The launch goes through the application context, which is not an activity, so
		// FLAG_ACTIVITY_NEW_TASK is required.
		LaApplication.getInstance().finishAllActivities();
		try {
		    dismissProgressDialog();
		   }  catch (Exception e) {
		    
		   }

		// 直接回到开始登录界面
		Intent intent = new Intent(getApplicationContext(), LaStartActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(intent);
		finish();
	}

	/**
	 * Despite its name, it only asks BizUtil to post the log upload event with the application
	 * context.
	 */
	public void stopBackgroundService(){
		BizUtil.getInstance().postLog(getApplicationContext(), true);//发送上传日志事件
	}
}
