/*
 * Runs the phone-verification step of registration. On creation it reads the phone number and
 * password from the launching intent, asks the server to send an SMS code, and starts countdowns
 * on the shared handler. Server replies arrive as broadcasts on RegisterSmsReceiver and
 * BindResultReceiver, which either post handler messages or move straight on to the sex-selection
 * screen. handleDelayedMessage dispatches on message codes: 30 runs the resend cooldown, 40 the
 * delay before the skip link appears, 31/35 the wrong-code shake and reset, 38 toasts, and 101/39
 * a registration progress countdown. The receivers and the SMS observer are registered during
 * creation and released in onDestroy.
 */
package com.zalrara.la.activity.login;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.util.SmsCodeObserver;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

import app.net.ActionDispatcher;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.Md5Utils;
import app.util.Rc4Cipher;
import json.JsonObject;

public class LaRegisterVerifyActivity extends LaBaseActivity implements View.OnClickListener {
	private final char unitSeparator  = 0x1F;
	private static final char recordSeparator   = 0x1E;
	private final char hashSeparator   = 0x23;
	private final char ampSeparator   = 0x26;
	private final char quoteSeparator   = 0x27;
	private static final char openParen   = 0x28;
	private static final char closeParen   = 0x29;
	private Button verifyButton;
	/**
	 * Seconds left before the "not now" skip link is shown; set to 30 and decremented once per
	 * message-40 tick.
	 */
	private int countTime = 0;
	/**
	 * Seconds left in the resend cooldown; each code request sets it to 60 and message 30
	 * decrements it.
	 */
	private int agintime = 0;
	private EditText codeInput;
	private String code;
	private TextView timeTxt;
	private String phoneNumber;
	private TextView skipTextView;

	private SmsCodeObserver smsContent = null;
	/**
	 * While false, as initialised, a typed or observed 4-character code is only stored, and
	 * submission waits for the verify button.
	 */
	private boolean autoSubmit = false; // 是否自动提交
	private ProgressDialog registerProgressDialog;
	private int registerCountdown = 30; // 注册超时计时秒数
	/**
	 * These three flags make sure only one delayed-message chain per timer is pending; a second
	 * chain would make that timer count down twice per second.
	 */
	private boolean isAgaintime = false;
	private boolean isRegisterTime = false;
	private boolean isCountTime = false;
	private BindResultReceiver bindResult = null;
	private boolean isShowProgress = false;

	private Animation shake;

	private String password;
	/**
	 * Created with the field rather than in onCreate, so onDestroy can always unregister it.
	 */
	private RegisterSmsReceiver phoneReceiver = new RegisterSmsReceiver();

	private TextView resendSeconds;
	private LinearLayout get_code_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_register_msg);

		findTitleViews();
		titleText.setText(R.string.la_msg_verify);
		setLeftButtonIcon(R.drawable.la_back_new);

		// initViews also reads the phonenumber and password extras, so it must run before the
		// phone check below.
		initViews();

		// One receiver takes both the code-request reply and the bind reply and tells them apart
		// by action.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ralnetia.action_mo_regbind_getverify");
		intentFilter.addAction("com.ralnetia.action.bind");
		AppUtils.registerAppReceiver(this, phoneReceiver, intentFilter);

		BizUtil.getInstance().requestPhoneNumber(activity);

		// The number must be exactly 11 characters; otherwise only a toast is shown and no code is
		// requested, but the skip-link countdown below still starts.
		if (AppUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
			activityHelper.showToast("请输入正确的11位手机号码", Toast.LENGTH_SHORT);
		} else {
			requestVerifyCode(phoneNumber);
		}
		// 第一次显示30秒倒计时
		countTime = 30;
		if (!isCountTime) {
			handler.sendEmptyMessageDelayed(40, 1000);
			isCountTime = true;
		}
	}

	private void initViews() {
		verifyButton = (Button) this.findViewById(R.id.la_register_verify);
		timeTxt = (TextView) this.findViewById(R.id.la_get_msg_code);
		resendSeconds = (TextView) this.findViewById(R.id.la_msg_bind_agin_second);
		get_code_layout = (LinearLayout) this.findViewById(R.id.la_ll_get_msg_code);
		codeInput = (EditText) this.findViewById(R.id.la_msg_code);
		skipTextView = (TextView) this.findViewById(R.id.la_register_verify_notnow);
		shake = AnimationUtils.loadAnimation(this, R.anim.la_shake);

		verifyButton.setOnClickListener(this);
		get_code_layout.setOnClickListener(this);
		skipTextView.setOnClickListener(this);
		codeInput.addTextChangedListener(new MsgTextWatcher(R.id.la_msg_code));
		code = null;
		phoneNumber = getIntent().getStringExtra("phonenumber");
		password = getIntent().getStringExtra("password");

		// The null checks keep the bind receiver and SMS observer from being registered twice.
		if (bindResult == null) {
			IntentFilter intentFilter = new IntentFilter("com.ralnetia.action.mo_bind");
			bindResult = new BindResultReceiver();
			AppUtils.registerAppReceiver(this, bindResult, intentFilter);
		}

		if (smsContent == null) {
			smsContent = new SmsCodeObserver(handler);
			// Watches the SMS provider and its descendants; the observer reports through the
			// activity's handler.
			getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsContent);
			Logger.info("kcdebug", "短信监听器注册次数------------");
		}

	}

	/**
	 * Values 1 and 2 both show the code box and resend area; any other value hides both.
	 */
	public void setCodeVisibility(int visibility) {
		if (visibility == 1) {
			codeInput.setVisibility(View.VISIBLE);

			get_code_layout.setVisibility(View.VISIBLE);
			if (!autoSubmit) {
			}
		} else if (visibility == 2) {
			codeInput.setVisibility(View.VISIBLE);

			get_code_layout.setVisibility(View.VISIBLE);
			if (!autoSubmit) {
			}
		} else {
			codeInput.setVisibility(View.GONE);

			get_code_layout.setVisibility(View.GONE);
			if (!autoSubmit) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Ignores rapid repeat taps so one tap cannot send two requests or open two screens.
		if (!AppUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.la_register_verify_notnow:
				navigateToSex();
				break;
			case R.id.la_ll_get_msg_code:
				if (AppUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
					activityHelper.showToast("请输入正确的11位手机号码", Toast.LENGTH_SHORT);
				} else {
					requestVerifyCode(phoneNumber);
					// 点击重新验证，重置倒计时
					countTime = 30;
					// Clearing the flag first forces a new message-40 chain to be posted, which
					// also restarts the skip-link countdown if typing had stopped it.
					isCountTime = false;
					if (!isCountTime) {
						handler.sendEmptyMessageDelayed(40, 1000);
						isCountTime = true;
					}
				}
				break;
			case R.id.la_register_verify:
				// The text in the box wins; if the box is empty, a code stored earlier by the text
				// watcher or by message 32 is submitted instead.
				if (codeInput.getText().length() > 0) {
					code = codeInput.getText().toString();
				}
				if (code == null || "".equals(code)) {
					code = codeInput.getText().toString();
					if ((code == null) || ("".equals(code))) {
						activityHelper.showToast("请输入验证码！", Toast.LENGTH_SHORT);
						break;
					} else {
						submitCode(code, phoneNumber);
						break;

					}
				}
				submitCode(code, phoneNumber);
				break;
			}
		}
	}

	/**
	 * 发送验证码请求
	 * 
	 * @param s_phoneNumber 手机号码
	 */
	private void requestVerifyCode(String s_phoneNumber) {
		// Nothing happens without a network. The reply comes back as the
		// action_mo_regbind_getverify broadcast, and each request restarts the 60-second resend
		// cooldown.
		if (!AppUtils.isNetworkUnavailable(activity)) {
			// 请求服务器验证码
			BizUtil.getInstance().rebindAccount(activity, "/user/bind_req", s_phoneNumber,
					"com.ralnetia.action_mo_regbind_getverify");
			agintime = 60;
			if (!isAgaintime) {
				handler.sendEmptyMessageDelayed(30, 1000);
				isAgaintime = true;
			}

		}
	}

	/**
	 * Builds a "bind|la|id|hash" SMS body from stored preferences and opens the SMS composer
	 * addressed to a stored service number. Any failure is only printed.
	 */
	private void sendBindSms() {

		try {
			String activID = "la";
			String packageID = PrefsDataProvider.getPrefString(activity,
					"PREFS_ID_OF_LA");
			String password = PrefsDataProvider.getPrefString(activity,
					"PREFS_PASSWORD_OF_LA");
			// The stored password is hex RC4 text; it is decrypted and hashed, and characters 8 to
			// 23 of the digest (16 characters) go into the message. A digest shorter than 24
			// characters throws and is caught below.
			password = Rc4Cipher.decryptHex(password, "YOUR_PASSWORD_KEY");
			password = Md5Utils.md5(password);
			// 短信内容：bind|la|对应平台下的对应的id|密码（MD5中间16位）
			String smsText = "bind|" + activID + "|" + packageID + "|"
					+ password.substring(8, 24)
					+ "|【猎爱验证码，请勿修改】发送短信绑定猎爱";

			String destNumber = PrefsDataProvider.getPrefString(activity,
					"JKEY_SENDNOTESERVICESPHONE");
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", destNumber, null));
			sendIntent.putExtra("sms_body", smsText);
			sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(sendIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置验证码文字颜色，由于解决验证码错误时的动画效果需要
	 * 
	 * @param ecolor 颜色值
	 * @param isfailure 是否为黄色
	 */
	public void setCodeTextColor(int ecolor, boolean isfailure) {
		// On failure the wrong code stays visible in the new colour; on reset the box is also
		// emptied for a fresh entry.
		if (isfailure) {
			codeInput.setTextColor(ecolor);
		} else {
			codeInput.setTextColor(ecolor);
			codeInput.setText("");
		}
	}

	/**
	 * 将收取到的验证码提交给服务器进行验证
	 * 
	 * @param s_code 短信验证码（4位）
	 * @param s_phone 手机号码
	 */
	private void submitCode(String s_code, String s_phone) {
		// Empty code or phone returns silently without showing the dialog. Otherwise the result
		// arrives as the action.bind broadcast handled by RegisterSmsReceiver.
		if (TextUtils.isEmpty(s_phone) || TextUtils.isEmpty(s_code)) {
			return;
		}
		showProgressDialog("验证手机中，请稍候……");
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("code", s_code);
		params.put("phone", s_phone);
		ActionDispatcher.getInstance().fetchConfig(activity, "/user/bind_phone",
				"auto", params, "com.ralnetia.action.bind");
	}

	/**
	 * 显示等待框
	 */
	protected void showProgress(String s) {

		// Dismissing any earlier dialog keeps a single spinner on screen, and later updates from
		// message 39 go to the latest one.
		if (registerProgressDialog != null) {
			registerProgressDialog.dismiss();
		}
		registerProgressDialog = new ProgressDialog(activity);
		registerProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		registerProgressDialog.setMessage(s);
		registerProgressDialog.show();
	}

	@Override
	protected void handleDelayedMessage(Message msg) {
		super.handleDelayedMessage(msg);

		// Any exception in a handler case is swallowed, so one failing case does not crash the
		// activity.
		try {
			Bundle bundle = null;
			switch (msg.what) {

			case 30:

				// From 60, each tick shows 59s, 58s … 1s; on the 60th tick agintime is 1, so the
				// resend area is re-enabled and the flag is cleared for the next request.
				if (agintime > 1) {
					agintime--;
					get_code_layout.setEnabled(false);

					timeTxt.setText(R.string.msg_verify_agin_str);
					get_code_layout.setBackgroundResource(R.color.la_screening_line);
					resendSeconds.setText(agintime + "s");
					resendSeconds.setVisibility(View.VISIBLE);
					timeTxt.setTextColor(getResources().getColor(R.color.la_gray));
					handler.sendEmptyMessageDelayed(30, 1000);
					// 重新发送验证码的值变为灰色
				} else {
					get_code_layout.setEnabled(true);
					timeTxt.setText(R.string.msg_verify_agin_str);
					get_code_layout.setBackgroundResource(R.color.la_theme_color_new);
					resendSeconds.setVisibility(View.GONE);
					timeTxt.setTextColor(getResources().getColor(R.color.white));
					isAgaintime = false;
				}

				break;

			// 验证失败,短信验证码为错误,提示动画
			case 31:
				// Wrong code: the text turns yellow and shakes, then message 35 after 500 ms
				// restores black and clears the box.
				setCodeTextColor(getResources().getColor(R.color.textyellow), true);
				codeInput.startAnimation(shake);
				AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
				animation.setDuration(500);
				Message resetMsg = handler.obtainMessage();
				resetMsg.what = 35;
				// 短信验证码为黑色
				handler.sendMessageDelayed(resetMsg, 500);
				bundle = msg.getData();
				String odd = bundle.getString("msg");
				if (!TextUtils.isEmpty(odd)) {
					activityHelper.showToast(odd);
				}

				break;
			case 35:
				setCodeTextColor(getResources().getColor(R.color.textblack), false);
				break;
			case 32:
				bundle = msg.getData();
				code = bundle.getString("code");
				if (code != null && !"".equals(code)) {
					// Only a 4-character code with an 11-character phone number is accepted; a bad
					// phone number gets a toast.
					if (code.length() == 4) {
						if (phoneNumber != null && !"".equals(phoneNumber) && phoneNumber.length() == 11) {
							if (autoSubmit) {
								submitCode(code, phoneNumber);
							}
						} else {
							activityHelper.showToast("请输入手机号", Toast.LENGTH_SHORT);
						}
					}
				}
				break;
			case 38:
				bundle = msg.getData();
				String process = bundle.getString("msg");
				if (!TextUtils.isEmpty(process)) {
					activityHelper.showToast(process);
				}
				break;

			case 40:
				// From 30, the chain ticks down to 1 and the next tick shows the skip link. Typing
				// in the code box clears isCountTime, which stops rescheduling here, so the link
				// stays hidden until the resend button restarts the chain.
				if (countTime > 1) {
					Logger.info("iscity", "倒计时-->" + countTime);

					countTime--;
					if (isCountTime) {
						handler.sendEmptyMessageDelayed(40, 1000);
					}
				} else {
					skipTextView.setVisibility(View.VISIBLE);
				}
				break;

			case 101:
				showProgress("注册中，请稍候……" + registerCountdown);
				if (!isRegisterTime) {
					handler.sendEmptyMessageDelayed(39, 1000);
					isRegisterTime = true;
				}
				break;
			case 39:
				// Counts the registration dialog down from 30, updating its text every second, and
				// dismisses it when the count reaches 1.
				if (registerCountdown > 1) {
					registerCountdown--;
					registerProgressDialog.setMessage("注册中，请稍候……" + registerCountdown + "s");
					handler.sendEmptyMessageDelayed(39, 1000);
				} else {
					isRegisterTime = false;
					registerProgressDialog.dismiss();
				}
				break;





			default:
				break;
			}
		} catch (Exception e) {
		}

	}

	private void navigateToSex() {
		// The stored log string records which registration steps were already posted; the step
		// pair is posted once and then appended, e.g. an empty log becomes "|11008,11002".
		String str = PrefsDataProvider.getPrefStringOrDefault(activity, "la_reg_log", "");
		Logger.info("reg_log", "sex已存在的日志-->" + str);
		if (TextUtils.isEmpty(str) || !str.contains("11008,11002")) {
			BizUtil.getInstance().postRealtimeLog(activity, AppConstants2.REG_LOG_CODE + ",11008,11002");
			PrefsDataProvider.setPrefString(activity, "la_reg_log", (str + "|11008,11002"));
		}
		// The step always moves on to LaSexActivity, and this screen finishes so Back does not
		// return to it.
		final Intent intent = new Intent(this, LaSexActivity.class);
		intent.putExtra("isRegistered", true);
		startActivity(intent);
		finish();

	}


	/**
	 * Turns server replies into handler messages: code request results become message 38 toasts,
	 * bind failures become message 31, and bind success saves the phone number and leaves the
	 * screen.
	 */
	class RegisterSmsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String msg = intent.getStringExtra("msg");
			Bundle bundle = new Bundle();
			Message handleMessage = handler.obtainMessage();
			try {
				JsonObject result = new JsonObject(msg);

				String stateCode = JsonUtils.getString(result, "result");

				String action = intent.getAction();
				if ("com.ralnetia.action_mo_regbind_getverify".equals(action)) {
					// The server signals success with result "0"; any other value shows the
					// server's reason text.
					if ("0".equals(stateCode)) {
						bundle.putString("msg", "验证码已发送至手机 :" + phoneNumber);
					} else {
						bundle.putString("msg", JsonUtils.getString(result, "reason"));
					}
					handleMessage.what = 38;
				} else if ("com.ralnetia.action.bind".equals(action)) {
					dismissProgressDialog();
					if ("0".equals(stateCode)) {
						// Spaces are stripped before the verified number is saved, and the
						// JKey_PBPhoneNumber preference is cleared.
						PrefsDataProvider.setPrefString(activity,
								"LA_PREFS_PHONE_NUMBER",
								phoneNumber.replaceAll(" ", ""));
						PrefsDataProvider.setPrefString(activity,
								"JKey_PBPhoneNumber", "");
						navigateToSex();
					} else {						
						handleMessage.what = 31;
						bundle.putString("msg", JsonUtils.getString(result, "reason"));
					}
				}

			} catch (Exception e) {
				// A reply that is not valid JSON only produces a toast with the exception text.
				e.printStackTrace();
				dismissProgressDialog();
				activityHelper.showToast(e.toString(), Toast.LENGTH_SHORT);
			}
			// A message is sent on every path; when what keeps the default 0 from obtainMessage,
			// as on bind success or a parse error, the switch in handleDelayedMessage ignores it.
			handleMessage.setData(bundle);
			handler.sendMessage(handleMessage);
		}
	}

	class BindResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.ralnetia.action.mo_bind".equals(action)) {
				// Zeroing the countdown and clearing the flag make the next message-39 tick
				// dismiss and stop instead of counting on.
				registerCountdown = 0;
				isRegisterTime = false;
				if (registerProgressDialog != null) {
					registerProgressDialog.dismiss();
				}

				activityHelper.showToast("验证手机成功");
				navigateToSex();
			}
		}

	}

	/**
	 * One watcher class serves the views by id; only the code box is handled.
	 */
	class MsgTextWatcher implements TextWatcher {

		private int widgetId;

		public MsgTextWatcher(int viewId) {
			widgetId = viewId;
		}

		@Override
		public void afterTextChanged(Editable s) {
			switch (widgetId) {
			case R.id.la_msg_code:
				String code = codeInput.getText().toString();
				String phoneNumber = LaRegisterVerifyActivity.this.phoneNumber;
				// A non-empty box switches the verify button to its active style and stops the
				// skip-link countdown.
				if (code.length() > 0) {
					verifyButton.setBackgroundDrawable(resources.getDrawable(R.drawable.la_confirm_btn_selector));
					isCountTime = false;
				} else {
					verifyButton.setBackgroundDrawable(resources.getDrawable(R.drawable.la_btn_dating_agree_gray));
				}
				if (code != null)
					if (code.length() == 4) {
						LaRegisterVerifyActivity.this.code = code;
						if (phoneNumber != null && !"".equals(phoneNumber) && phoneNumber.length() == 11) {
							if (autoSubmit)
								submitCode(LaRegisterVerifyActivity.this.code, phoneNumber);
						} else {
							LaRegisterVerifyActivity.this.activityHelper.showToast("请输入11位正确的手机号码", Toast.LENGTH_SHORT);
						}
					}
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Each registration is released and nulled; any unregister error is swallowed so
			// teardown finishes.
			if (smsContent != null) {
				getContentResolver().unregisterContentObserver(smsContent);
				smsContent = null;
			}
			if (bindResult != null) {
				unregisterReceiver(bindResult);
				bindResult = null;
			}
			if (phoneReceiver != null) {
				unregisterReceiver(phoneReceiver);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onLeftButtonClick() {
		// Back navigation reopens the registration form, passing the phone number and password
		// back.
		Intent intent = new Intent(this, LaRegisterActivity.class);
		intent.putExtra("phonenumber", phoneNumber);
		intent.putExtra("password", password);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The Back key takes the same route as the title back button; returning true consumes the
		// key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, LaRegisterActivity.class);
			intent.putExtra("phonenumber", phoneNumber);
			intent.putExtra("password", password);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int downX = (int) event.getX();
			int downY = (int) event.getY();
			// A touch outside the title bar, code area, resend button and skip link hides the
			// keyboard. The event is always passed on.
			if (AppUtils.isTouchInView(this, R.id.small_title_common, downX, downY)) {
				break;
			} else if (AppUtils.isTouchInView(this, R.id.la_rl_code, downX, downY)) {
				break;
			} else if (AppUtils.isTouchInView(this, R.id.la_ll_get_msg_code, downX, downY)) {
				break;
			} else if (AppUtils.isTouchInView(this, R.id.la_register_verify_notnow, downX, downY)) {
				break;
			}
			AppUtils.hideSoftInput(activity, codeInput);
			break;
		}

		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking starts on resume and ends in onPause under the same page name, so
		// each visit is timed.
		MobclickAgent.onPageStart("注册验证");  
		MobclickAgent.onResume(this);   
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("注册验证");  
		MobclickAgent.onPause(this);
	}
}
