/*
 * Runs a phone-and-password login screen and the two-step server exchange behind it. onCreate
 * registers loginReceiver for two broadcast actions, then initViews prefills the fields, and
 * tapping login checks the input and asks BizUtil to log in. The login reply arrives as a
 * broadcast, is saved to preferences and turned into a message code for handleDelayedMessage,
 * whose success case requests the user's profile under the second action. The profile reply either
 * opens the main screen, sends an already-registered account to the sex selection screen, or shows
 * the server's reason. passwordText is shared between the click handler and the receiver, so it
 * must be set before the login reply is read.
 */
package com.zalrara.la.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.NetworkUtil;
import app.util.Rc4Cipher;
import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;
import json.JsonObject;

/**
 * 登录界面
 */
public class LaLoginActivity extends LaBaseActivity implements View.OnClickListener
{
	/**手机号**/
	private EditText	phoneEdit;

	/**
	 * Clear icons beside each field; each is shown only while its field holds non-blank text, and
	 * tapping it empties that field.
	 */
	private ImageView	phoneClearButton, passwordClearButton;

	/**找回密码**/
	private TextView	forgetPasswordView;

	/**密码**/
	private EditText	passwordEdit;

	/**登录按钮**/
	private Button		loginButton;

	// 密码框里面输入的密码
	private String		passwordText;

	// 用来区分手机号的删除键
	private int			lastPhoneLength		= 0;

	/**
	 * Set by InputWatcher to true when the trimmed phone text got shorter than on the previous
	 * edit, false otherwise.
	 */
	private boolean		isPhoneShrinking	= false;

	/**
	 * 消息类型
	 */
	private final char	codeOne				= 0x1;

	/**
	 * These char fields are compile-time constants, which lets handleDelayedMessage use them as
	 * switch case labels: codeOne means login succeeded, codeTwo login failed, codeThree the reply
	 * could not be handled, codeFour the profile call returned 41, and codeFive any other profile
	 * failure.
	 */
	private final char	codeTwo				= 0x2;

	private final char	codeThree			= 0x3;

	private final char	codeFour			= 0x4;

	private final char	codeFive			= 0x5;

	/** 是否已经注册过 **/
	private boolean		isRegistered		= false;

	// 是否已经跳转过
	private boolean		isNavigating		= false;

	/** 是否处理过日志 **/
	private boolean		hasHandledRegLog	= false;

	/**
	 * 重写onCreate()
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The receiver is registered before initViews, so it is already listening before a login
		// can be started from this screen.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_login);
		findTitleViews();
		titleText.setText(R.string.la_login);
		setLeftButtonIcon(R.drawable.la_back_new);
		// Both actions share one receiver, which tells the login reply from the profile reply by
		// the intent action.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralnetia.action_la_login");
		filter.addAction("com.ralnetia.action_la_my_info_login");
		AppUtils.registerAppReceiver(this, loginReceiver, filter);
		initViews();
	}

	private void initData()
	{
	}

	/**
	 * 初始化控件
	 */
	private void initViews()
	{
		phoneEdit = (EditText) findViewById(R.id.la_login_phonenumber);
		phoneClearButton = (ImageView) findViewById(R.id.la_phonenumber_eidt_del);
		passwordEdit = (EditText) findViewById(R.id.la_login_password);
		passwordClearButton = (ImageView) findViewById(R.id.la_login_password_del);
		forgetPasswordView = (TextView) findViewById(R.id.la_forget_password);
		loginButton = (Button) findViewById(R.id.la_login_btn);

		phoneClearButton.setOnClickListener(this);
		passwordClearButton.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
		loginButton.setOnClickListener(this);

		// 为登录框监听
		phoneEdit.addTextChangedListener(new InputWatcher(phoneEdit));
		passwordEdit.addTextChangedListener(new InputWatcher(passwordEdit));

		// Phone prefill order: a non-empty phonenumber extra, else the number saved under
		// LA_PREFS_PHONE_NUMBER by an earlier login whose check flag was true, else the device's
		// own number. Each branch moves the cursor to the end.
		Intent intent = getIntent();
		String phone = intent.getStringExtra("phonenumber");
		String pwd = intent.getStringExtra("pppp");
		String phonetel = PrefsDataProvider.getPrefString(activity, "LA_PREFS_PHONE_NUMBER");

		try
		{
			if (!TextUtils.isEmpty(phone))
			{
				phoneEdit.setText(phone);
				phoneEdit.setSelection(phone.length());
			}
			else if (!TextUtils.isEmpty(phonetel))
			{
				phoneEdit.setText(phonetel);
				phoneEdit.setSelection(phonetel.length());
			}
			else
			{
				// Any exception in this block is swallowed, leaving the phone field as it was.
				String numUtil = AppUtils.getLocalPhoneNumber(activity);
				if (!TextUtils.isEmpty(numUtil))
				{
					phoneEdit.setText(numUtil);
					phoneEdit.setSelection(numUtil.length());
				}
			}
		}
		catch (Exception e)
		{
		}
		// The watchers are added before this setText, so prefilling the password also updates the
		// password clear icon and the button.
		if (!TextUtils.isEmpty(pwd))
		{
			passwordEdit.setText(pwd);
		}
	}

	/**
	 * One watcher class serves both fields. It finds which field changed from the id of the
	 * EditText it was built with, not from the Editable passed in.
	 */
	class InputWatcher implements TextWatcher
	{
		private EditText	editText;

		public InputWatcher(EditText editText)
		{
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void afterTextChanged(Editable editable)
		{
			// The phone case breaks out of the switch, so after every phone edit the password
			// check below also runs and sets the button background last. With a filled phone and
			// an empty password, the button ends up gray. Any other id returns before that check.
			switch (editText.getId())
			{
			case R.id.la_login_phonenumber:
				String phoneStr = phoneEdit.getText().toString().trim();
				if (phoneStr.length() > 0)
				{
					phoneClearButton.setVisibility(View.VISIBLE);
					loginButton.setBackgroundDrawable(resources.getDrawable(R.drawable.la_confirm_btn_selector));
				}
				else
				{
					phoneClearButton.setVisibility(View.GONE);
					loginButton.setBackgroundDrawable(resources.getDrawable(R.drawable.la_btn_dating_agree_gray));
				}
				// A stored length of 0 only records a baseline. Example: with 11 characters,
				// deleting one gives 11 > 10, so isPhoneShrinking is true. Clearing the field
				// stores 0, so the next edit starts a new baseline.
				if (lastPhoneLength == 0)
				{
					lastPhoneLength = phoneStr.length();
					break;
				}
				else
				{
					if (lastPhoneLength > phoneStr.length())
					{
						isPhoneShrinking = true;
					}
					else
					{
						isPhoneShrinking = false;
					}
					lastPhoneLength = phoneStr.length();
					break;
				}

			case R.id.la_login_password:
				break;
			default:
				return;
			}

			// Reached for the password field and, through the break above, for the phone field.
			// The icon and button follow whether the trimmed password is non-blank, while the
			// password used for login is not trimmed.
			if (passwordEdit.getText().toString().trim().length() > 0)
			{
				passwordClearButton.setVisibility(View.VISIBLE);
				loginButton.setBackgroundDrawable(resources.getDrawable(R.drawable.la_confirm_btn_selector));
			}
			else
			{
				passwordClearButton.setVisibility(View.GONE);
				loginButton.setBackgroundDrawable(resources.getDrawable(R.drawable.la_btn_dating_agree_gray));
			}
		}
	}

	/**
	 * 开启按钮事件
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 清空手机号输入框中的文字
		case R.id.la_phonenumber_eidt_del:
			phoneEdit.setText("");
			break;

		// 清空密码输入框中的文字
		case R.id.la_login_password_del:
			passwordEdit.setText("");
			break;

		// 重置密码
		case R.id.la_forget_password:
			// Passes the trimmed phone number to the reset screen when there is one, and finishes
			// this screen.
			String phoneStr = phoneEdit.getText().toString().trim();
			Intent intent = new Intent(activity, LaResetPasswordActivity.class);
			intent.putExtra("flag", "login");
			if (!TextUtils.isEmpty(phoneStr))
			{
				intent.putExtra("phone", phoneStr);
			}
			startActivity(intent);
			finish();
			break;

		// 操作登录
		case R.id.la_login_btn:
			// Without a network no login is tried. A dialog offers the system settings screen or
			// cancel, and the method returns early.
			if (!NetworkUtil.isNetworkAvailable(this))
			{
				AppUtils.createCustomDialog("提示", "网络连接异常，请检查您的网络是否连接！", "确定", "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent i = new Intent(Settings.ACTION_SETTINGS);
						startActivity(i);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				}, null, true, activity, R.layout.la_myself_dialog_yes).show();
				return;
			}
			String phoneNO = phoneEdit.getText().toString().trim();
			// Kept in a field rather than a local because LoginReceiver encrypts and saves it when
			// the login reply arrives. It is not trimmed, so spaces count toward its length.
			passwordText = passwordEdit.getText().toString();

			if (TextUtils.isEmpty(phoneNO))
			{
				activityHelper.showToast(resources.getString(R.string.la_account_erro_isnull));
				break;
			}
			else if (TextUtils.isEmpty(passwordText) || passwordText.length() < 6 || passwordText.length() > 12)
			{
				// Only lengths 6 to 12 are accepted. An empty password shows the empty-password
				// toast, and any other length, such as 5 or 13 characters, shows the length error.
				// Neither case starts a login.
				if (TextUtils.isEmpty(passwordText))
					activityHelper.showToast(resources.getString(R.string.la_pwd_isnull_str));
				else
				// 密码长度 只能6 - 12位
				if (passwordText.length() >= 6 && passwordText.length() <= 12)
				{

				}
				else
				{

					activityHelper.showToast(getResources().getString(R.string.la_pwd_len_error));
				}
			}
			else
			{
				login(phoneNO, passwordText);
			}
			break;

		default:
			break;
		}
	}

	private void login(String phoneNo, String loginPwd)
	{
		// The dialog stays up until a reply is handled: the failure codes and the profile reply
		// dismiss it, while codeOne keeps it open.
		showProgressDialog("登录中，请稍候......");
		// Only a leading +86 is removed, so "+8612345" becomes "12345"; a +86 later in the string
		// is kept.
		if (phoneNo.indexOf("+86") == 0)
		{
			phoneNo = phoneNo.substring(3, phoneNo.length());
		}
		// Nothing is returned here. This screen learns the outcome only through the broadcasts
		// LoginReceiver listens for.
		BizUtil.getInstance().loginNoBind(activity, phoneNo, loginPwd);
		BizUtil.getInstance().postRealtimeLog(activity, "" + AppConstants2.LOGIN_LOG_CODE);
	}

	private void gotoMainActivity()
	{
		// isNavigating makes this run at most once, so a repeated success reply cannot start the
		// main screen twice.
		if (!isNavigating)
		{
			isNavigating = true;
			AppConstants2.mainStartFlag = false;
			startActivity(new Intent(activity, LaMainActivity.class));
			finish();
		}
	}

	class LoginReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The msg extra is parsed as JSON. If it is missing or invalid, or any later step
			// throws, the outer catch sends codeThree with the server-busy text instead.
			String action = intent.getAction();
			String retStr = intent.getStringExtra("msg");
			Message msg = handler.obtainMessage();
			Bundle data = new Bundle();
			try
			{
				JsonObject jsonObject = new JsonObject(retStr);
				String result = JsonUtils.getString(jsonObject, "result");
				Logger.info("zzw", "retStr ====" + result + "  返回内容===" + jsonObject.toString());
				// Login reply: result "0" is success, and any other value fails with codeTwo. In
				// both cases the server's reason goes into the message bundle.
				if (action.equals("com.ralnetia.action_la_login"))
				{
					if (result.equals("0"))
					{
						PrefsDataProvider.setPrefString(activity, "PREFS_ID_OF_LA",
								JsonUtils.getString(jsonObject, "uid"));
						// The saved password is the untrimmed passwordText captured when login was
						// tapped, stored encrypted and encoded.
						PrefsDataProvider.setPrefString(activity, "PREFS_PASSWORD_OF_LA",
								Rc4Cipher.encryptAndEncode(passwordText, "YOUR_PASSWORD_KEY"));
						// When check is "true", the mobile is stored under LA_PREFS_PHONE_NUMBER,
						// which initViews uses for prefill, and JKey_PBPhoneNumber is cleared.
						// Otherwise the two keys swap roles.
						if ("true".equals(JsonUtils.getString(jsonObject, "check")))
						{
							PrefsDataProvider.setPrefString(activity, "LA_PREFS_PHONE_NUMBER",
									JsonUtils.getString(jsonObject, "mobile"));
							PrefsDataProvider.setPrefString(activity, "JKey_PBPhoneNumber", "");
						}
						else
						{
							PrefsDataProvider.setPrefString(activity, "JKey_PBPhoneNumber",
									JsonUtils.getString(jsonObject, "mobile"));
							PrefsDataProvider.setPrefString(activity, "LA_PREFS_PHONE_NUMBER", "");
						}
						AppUtils.saveAccount(JsonUtils.getString(jsonObject, "uid"), passwordText);
						Logger.info("bb", "登录成功");
						msg.what = codeOne;
						// 登录成功以后把是否要验证的登录的boolean值为false;
						PrefsDataProvider.setPrefBoolean(activity, "is_need_validate_login", false);
					}
					else
					{
						msg.what = codeTwo;
					}
					data.putString("msg", JsonUtils.getString(jsonObject, "reason"));
				}
				else if (action.equals("com.ralnetia.action_la_my_info_login"))
				{
					// The progress dialog is closed first, because every outcome of the profile
					// reply ends the wait.
					dismissProgressDialog();
					try
					{
						Logger.info("bb", "获取个人信息返回内容" + jsonObject.toString());
					}
					catch (Exception e)
					{

					}
					// On success, msg.what stays at the 0 that a freshly obtained Message carries,
					// which handleDelayedMessage ignores. Navigation happens directly through
					// gotoMainActivity instead.
					if (result.equals("0"))
					{
						try
						{
							// Sex, callflag and the isay fields come from the nested data object,
							// while the verification, nickname and video fields below come from
							// the top level of the reply. A failure partway through keeps the keys
							// already saved and still opens the main screen.
							JsonObject dataJson = JsonUtils.getJsonObject(jsonObject, "data");
							PrefsDataProvider.setPrefString(activity,
									"la_jkey_get_userinfo", dataJson.toString());
							Logger.info("weiwei", " sh我的性别====" + JsonUtils.getInt(dataJson, "sex"));
							PrefsDataProvider.setPrefInt(activity, "PREFS_SEX_OF_LA",
									JsonUtils.getInt(dataJson, "sex"));
							PrefsDataProvider.setPrefInt(activity, "la_action_callflag",
									JsonUtils.getInt(dataJson, "callflag"));
							
							// 保存Isay 和 isaystatus
							PrefsDataProvider.setPrefString(activity, "PREFS_INTERIOR_MONOLOGUE_OF_LA",
									JsonUtils.getString(dataJson, "isay"));
							PrefsDataProvider.setPrefInt(activity, "PREFS_INTERIOR_MONOLOGUE_TYPE_OF_LA",
									JsonUtils.getInt(dataJson, "isaystatus"));
							// 保存 身份验证 信息
							PrefsDataProvider.setPrefString(context, "PREFS_INTERIOR_ID_CARD_STATUS",
									"" + JsonUtils.getInt(jsonObject, "realnameauth"));
							PrefsDataProvider.setPrefString(context, "PREFS_INTERIOR_CAR_STATUS",
									"" + JsonUtils.getInt(jsonObject, "carcertifystatus"));
							// 车型
							PrefsDataProvider.setPrefString(context, "PREFS_INTERIOR_CAR_BRAND",
									JsonUtils.getString(jsonObject, "carcertify"));
							PrefsDataProvider.setPrefString(context, "PREFS_INTERIOR_CAR_BRAND_REVIEW",
									JsonUtils.getString(jsonObject, "carbrand"));
							PrefsDataProvider.setPrefString(context, "PREFS_ID_CARD_FRONT",
									JsonUtils.getString(jsonObject, "frontpic"));
							PrefsDataProvider.setPrefString(context, "PREFS_ID_CARD_BACK",
									JsonUtils.getString(jsonObject, "backpic"));
							PrefsDataProvider.setPrefString(context, "PREFS_CAR_PIC",
									JsonUtils.getString(jsonObject, "carpic"));
							PrefsDataProvider.setPrefString(context, "PREFS_LICENCE_PIC",
									JsonUtils.getString(jsonObject, "dirvingpermitpic"));
							// 昵称状态
							PrefsDataProvider.setPrefInt(context, "PREFS_INTERIOR_NICK_STATUS",
									JsonUtils.getInt(jsonObject, "nicknamestatus"));
							// 昵称是否可编辑
							PrefsDataProvider.setPrefInt(context, "PREFS_INTERIOR_NICK_EDITABLE",
									JsonUtils.getInt(jsonObject, "nicknameupdate"));
							// 认证视频信息存储
							PrefsDataProvider.setPrefInt(context, "PREFS_INTERIOR_VIDEO_STATUS",
									JsonUtils.getInt(jsonObject, "videostatus"));
							PrefsDataProvider.setPrefString(context, "PREFS_AUTHENTICATE_VIDEO_URL",
									JsonUtils.getString(jsonObject, "videourl"));
							PrefsDataProvider.setPrefString(context, "PREFS_AUTHENTICATE_VIDEO_POSTER",
									JsonUtils.getString(jsonObject, "posterurl"));
							PrefsDataProvider.setPrefInt(context, "PREFS_AUTHENTICATE_VIDEO_DURATION",
									JsonUtils.getInt(jsonObject, "duration"));
							
							PrefsDataProvider.setPrefString(context, "PREFS_AUTHENTICATE_VIDEO_URL_NEW",JsonUtils.getString(jsonObject, "newvideourl"));
							PrefsDataProvider.setPrefString(context, "PREFS_AUTHENTICATE_VIDEO_POSTER_NEW",JsonUtils.getString(jsonObject, "newposterurl"));
							PrefsDataProvider.setPrefInt(context, "PREFS_AUTHENTICATE_VIDEO_DURATION_NEW",JsonUtils.getInt(jsonObject, "newduration"));
							
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						gotoMainActivity();
					}
					else if (result.equals("41"))
					{
						// Result 41 marks the account as already registered; the codeFour case
						// handles it.
						msg.what = codeFour;
						// 发现41错误确定为注册过的用户
						isRegistered = true;
					}
					else if (result.equals("-99") || result.equals("500"))
					{
						// -99, 500 and every other non-zero result lead to the same codeFive
						// toast.
						msg.what = codeFive;
					}
					else
					{
						msg.what = codeFive;
					}
					try
					{
						data.putString("msg", JsonUtils.getString(jsonObject, "reason"));
						Logger.info("car", "错误原因-->" + JsonUtils.getString(jsonObject, "reason"));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				data.putString("msg", LaLoginActivity.this.getResources().getString(R.string.la_servicer_busying));
				msg.what = codeThree;
			}
			// Every path reaches here, so a message is always sent, including the successful
			// profile reply with what 0.
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Created with the activity instance, registered in onCreate and unregistered in onDestroy.
	 */
	LoginReceiver	loginReceiver	= new LoginReceiver();

	/**
	 * Acts on the codes set by LoginReceiver. codeOne requests the profile, whose reply comes back
	 * under the second action. The failure codes close the dialog and toast the server's reason
	 * when one was given.
	 */
	@Override
	protected void handleDelayedMessage(Message delayMsg)
	{
		super.handleDelayedMessage(delayMsg);
		Bundle data = delayMsg.getData();
		try
		{
			switch (delayMsg.what)
			{
			case codeOne:
				Logger.info("bb", "获取个人信息");
				BizUtil.getInstance().getMyInfo(activity, "com.ralnetia.action_la_my_info_login");
				break;
			case codeTwo:
				dismissProgressDialog();
				String retStr = data.getString("msg");
				if (!TextUtils.isEmpty(retStr))
				{
					activityHelper.showToast(retStr);
				}
				break;
			case codeFour:
				String reason = data.getString("msg");
				if (!TextUtils.isEmpty(reason))
				{
					activityHelper.showToast(reason);
				}
				// hasHandledRegLog makes the registration log and the jump to the sex screen
				// happen only once, even if code 41 arrives again.
				if (!hasHandledRegLog)
				{
					hasHandledRegLog = true;
					String locaLog = PrefsDataProvider.getPrefStringOrDefault(activity, "la_reg_log", "");
					Logger.info("reg_log", "sex已存在的日志-->" + locaLog);
					// 如果日志含有注册的日志就不再存注册日志
					if (TextUtils.isEmpty(locaLog) || !locaLog.contains("11014,11002"))
					{
						// The marker is added only when absent. An empty stored log becomes
						// "|11014,11002", and a log that already contains it is left alone.
						BizUtil.getInstance().postRealtimeLog(activity,
								AppConstants2.REG_LOG_PREFIX + ",11014,11002");
						PrefsDataProvider.setPrefString(activity, "la_reg_log", locaLog
								+ "|11014,11002");
					}
					Intent regInt = new Intent(activity, LaSexActivity.class);
					regInt.putExtra("isRegistered", isRegistered);
					// isRegistered is true here, since codeFour is only sent after the receiver
					// sets it.
					AppUtils.saveRegisteredState(activity, isRegistered);
					startActivity(regInt);
					finish();
				}
				break;
			case codeThree:
			case codeFive:
				dismissProgressDialog();
				String cause = data.getString("msg");
				Logger.info("car", "服务器出错-->" + cause);
				if (!TextUtils.isEmpty(cause))
				{
					activityHelper.showToast(cause);
				}
				break;
			default:
				break;
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * 重写onDestroy()
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			// The catch absorbs the exception unregisterReceiver throws when the receiver is not
			// registered.
			if (loginReceiver != null)
			{
				unregisterReceiver(loginReceiver);
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	protected void onLeftButtonClick()
	{
		super.onLeftButtonClick();
		// Opens the start screen after the base handling. Unlike the back key below, this method
		// does not call finish itself.
		startActivity(new Intent(LaLoginActivity.this, LaStartActivity.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back event goes to the start screen and finishes this one, not the
		// repeats while the key is held; returning true consumes it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			startActivity(new Intent(LaLoginActivity.this, LaStartActivity.class));
			finish();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			int x = (int) event.getX();
			int y = (int) event.getY();
			// A press outside the title bar, both input rows and the two split lines hides the
			// keyboard. The event is still passed on, so taps on buttons keep working.
			if (!AppUtils.isTouchInView(LaLoginActivity.this, R.id.small_title_common, x, y)
					&& !AppUtils.isTouchInView(LaLoginActivity.this, R.id.la_rl_phonenumber, x, y)
					&& !AppUtils.isTouchInView(LaLoginActivity.this, R.id.la_rl_password, x, y)
					&& !AppUtils.isTouchInView(LaLoginActivity.this, R.id.la_login_split1, x, y)
					&& !AppUtils.isTouchInView(LaLoginActivity.this, R.id.la_login_split2, x, y))
			{
				AppUtils.hideSoftInput(activity, passwordEdit);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Page start and end are paired in onResume and onPause under the same page name.
		MobclickAgent.onPageStart("登录");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("登录");
		MobclickAgent.onPause(this);
	}
}
