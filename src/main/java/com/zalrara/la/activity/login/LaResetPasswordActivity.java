/*
 * Lets a user enter a phone number and a new password, checks that the account exists, asks for a
 * verification code, and then opens the verification screen. A tap on the next button validates
 * both fields and sends a user query. Each reply arrives as a broadcast in ResetPasswordReceiver,
 * which turns it into a message posted through handler, and handleDelayedMessage acts on that
 * message. A code request is sent only after a query reply with result "0", and the verify screen
 * opens only after a code reply with result "0". The fields phoneNumber, password and entryFlag
 * carry state between these steps and are passed on as intent extras.
 */
package com.zalrara.la.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

import json.JsonObject;
import app.net.ActionDispatcher;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;

public class LaResetPasswordActivity extends LaBaseActivity implements
		View.OnClickListener
{
	private EditText phoneEdit ;
	private EditText passwordEdit ;
	private ImageView clearPhoneBtn ;
	private ImageView clearPasswordBtn ;
	private Button nextBtn ;
	/**
	 * Filled from the "phone" extra, then overwritten with the trimmed field text on each next
	 * tap; later steps read this value, not the field.
	 */
	private String phoneNumber = null ;
	private String password = null ;
	// message codes handled in handleDelayedMessage
	private final char stateKeyOne = (char) 301;
	/**
	 * The case labels compare these char constants against msg.what. obtainMessage leaves what at
	 * 0, which matches none of them, so a message whose what is never set falls to the default
	 * branch.
	 */
	private final char stateKeyTwo = (char) 22;
	private final char stateKeyThree = (char) 23;
	private ResetPasswordReceiver resetPasswordReceiver = new ResetPasswordReceiver();
	/**
	 * Taken from the "flag" extra. It is passed to the verify screen, and the value "login" makes
	 * both back paths reopen the login screen.
	 */
	private String entryFlag = null ;


	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_reset_password);
		findTitleViews();
		titleText.setText(R.string.la_reset_pwd);
		setLeftButtonIcon(R.drawable.la_back_new);
		// This receiver gets both the query reply and the code reply. It stays registered until
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralnetia.com.la.logic.checkuser");
		filter.addAction("com.ralnetia.com.ralnetia.logic.reset_pwd_apply");
		AppUtils.registerAppReceiver(this, resetPasswordReceiver, filter);
		initViews();
	}

	private void initViews()
	{
		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("phone");
		entryFlag = intent.getStringExtra("flag");
		clearPasswordBtn = (ImageView)findViewById(R.id.la_reset_password_del);
		passwordEdit = (EditText)findViewById(R.id.la_reset_password);
		clearPhoneBtn = (ImageView)findViewById(R.id.la_reset_pwd_phone_eidt_del);
		phoneEdit = (EditText)findViewById(R.id.la_reset_pwd_phonenumber);
		nextBtn = (Button)findViewById(R.id.la_reset_pwd_next_btn);
		clearPasswordBtn.setOnClickListener(this);
		clearPhoneBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		passwordEdit.addTextChangedListener(new InputWatcher(passwordEdit));
		phoneEdit.addTextChangedListener(new InputWatcher(phoneEdit));
		
		// The prefill picks the first non-empty value in this order: the "phone" extra, the saved
		// preference, then the device's own number. Any exception is swallowed and leaves the
		// field empty.
		String savedPhone = PrefsDataProvider.getPrefString(activity,
				"LA_PREFS_PHONE_NUMBER");
		try
		{
			if (!TextUtils.isEmpty(phoneNumber))
			{
				phoneEdit.setText(phoneNumber);
				phoneEdit.setSelection(phoneNumber.length());
			} else
			{
				if (!TextUtils.isEmpty(savedPhone))
				{
					phoneEdit.setText(savedPhone);
					phoneEdit.setSelection(savedPhone.length());
				} else
				{
					savedPhone = AppUtils.getLocalPhoneNumber(activity);
					if (!TextUtils.isEmpty(savedPhone))
					{
						phoneEdit.setText(savedPhone);
						phoneEdit.setSelection(savedPhone.length());
					}
				}
			}
		} catch (Exception e)
		{
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.la_reset_pwd_phone_eidt_del:
			phoneEdit.setText("");
			break;
		case R.id.la_reset_password_del:
			passwordEdit.setText("");
			break;

		case R.id.la_reset_pwd_next_btn:
			// Both values are trimmed before validation. For example, " 123 " is checked as "123".
			phoneNumber = phoneEdit.getText().toString().trim();
			password = passwordEdit.getText().toString().trim();
			if (AppUtils.isPhoneNumber(phoneNumber))
			{
				if (AppUtils.isValidPassword(password))
				{
					// Validation happens in order: the phone number first, then the password, so
					// at most one error toast appears per tap.
					checkUserRegistered(phoneNumber) ;
				} else
				{
					activityHelper.showToast(getResources().getString(R.string.la_newpassword_error));
				}
			} else
			{
				activityHelper.showToast(getResources().getString(R.string.la_phone_error));
			}
			break;

		}
	}
	
	private void checkUserRegistered(String phoneNumber)
	{
		// The progress dialog stays up while the query and, on success, the code request are
		// pending. Each other path closes it.
		this.showProgressDialog("请求提交中，请稍候……");
		// Swaps the base-class action receiver for a fresh one on the checkuser action. resetPasswordReceiver
		// is separate and stays registered.
		unregisterActionReceiver() ;
		IntentFilter filter = new IntentFilter() ;
		filter.addAction("com.ralnetia.com.la.logic.checkuser") ;
		receiver  = new KcBroadcastReceiver() ;
		AppUtils.registerAppReceiver(this, receiver, filter) ;
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		// These three entries are the request parameters for the query endpoint, together with the
		// "key" argument and the action on which the reply is broadcast.
		hashtable.put("account", phoneNumber); // 手机号
		hashtable.put("accounttype", "mobile"); // phone
		hashtable.put("deviceid", AppUtils.getDeviceId(activity)); // 设备ID
		ActionDispatcher.getInstance().startRequestThreadNoObject(activity,
				"/user/query_user", "key", hashtable,
				"com.ralnetia.com.la.logic.checkuser");
	}

	@Override
	protected void handleDelayedMessage(Message msg)
	{
		super.handleDelayedMessage(msg);		
		try
		{
			// stateKeyOne opens the verify screen and finishes this one. stateKeyTwo shows the
			// "msg" text from the bundle when it is non-empty. stateKeyThree requests the
			// verification code. Any exception here is swallowed.
			switch (msg.what)
			{
			case stateKeyOne:
				Intent intent = new Intent(activity, LaResetPwdVerifyActivity.class);
				intent.putExtra("phonenumber", phoneNumber);
				intent.putExtra("password", password);
				intent.putExtra("flag", entryFlag);
				startActivity(intent);
				finish();
				break;
			case stateKeyTwo:
				String showMsg = msg.getData().getString("msg");
				if (!TextUtils.isEmpty(showMsg))
				{
					activityHelper.showToast(showMsg);
				}
				break;
			case stateKeyThree:
				sendVerifyCode(phoneNumber) ;
				break;
			default:
				break;
			}
		} catch (Exception e)
		{
		}
	}
	
	private void sendVerifyCode(String phoneNumber)
	{
		// For example, "13800000000" has 11 characters and is sent. A 10-character number gets a
		// toast instead, and the progress dialog is left as it is.
		if (phoneNumber != null && phoneNumber.length() >= 11)
		{
			BizUtil.getInstance().resetPwdApply(activity, phoneNumber);
		}else{
			activityHelper.showToast("请输入手机号", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			// The field is never set to null, so this unregisters on every destroy. A failure is
			// ignored.
			if (resetPasswordReceiver != null)
			{
				unregisterReceiver(resetPasswordReceiver);
			}
		} catch (Exception e)
		{
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back returns to login only when the screen was entered with the "login" flag; otherwise
		// it just closes. The event is always consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if ("login".equals(entryFlag))
			{
				Intent intent = new Intent(this, LaLoginActivity.class);
				intent.putExtra("phonenumber", phoneNumber);
				startActivity(intent);
			}
			finish();
			return true;
		} else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	class ResetPasswordReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// A missing or malformed "msg" extra makes the JsonObject constructor throw. The catch
			// block then shows the server-busy string through stateKeyTwo.
			String retTsg = intent.getStringExtra("msg");
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			try
			{
				JsonObject jo = new JsonObject(retTsg);
				String retStr = JsonUtils.getString(jo, "result");
				Logger.info("dev", "retStr ====" + retStr + "  返回内容===" + jo.toString());
				if ("com.ralnetia.com.la.logic.checkuser".equals(action))
				{
					// Result "39" goes straight to registration with the typed phone number and
					// password. In that case msg.what stays 0, so the message sent at the end does
					// nothing.
					if ("39".equals(retStr))
					{
						dismissProgressDialog() ;
						activityHelper.showToast("您还未注册哦，请先注册");
						Intent intent1 = new Intent(LaResetPasswordActivity.this, LaRegisterActivity.class);
						intent1.putExtra("phonenumber", phoneNumber);
						intent1.putExtra("password", password);
						startActivity(intent1);
						finish();
					}else if ("0".equals(retStr))
					{
						// The dialog stays open here because the code request follows in
						// handleDelayedMessage.
						msg.what = stateKeyThree;
					}else{
						dismissProgressDialog() ;
						// Any other result shows the server's "reason" text.
						bundle.putString("msg", JsonUtils.getString(jo, "reason"));
						msg.what = stateKeyTwo;
					}
				}else if (action.equals("com.ralnetia.com.ralnetia.logic.reset_pwd_apply"))
				{
					dismissProgressDialog() ;
					if ("0".equals(retStr))
					{
						bundle.putString(
								"msg",
								"验证码已发送到您的手机 :" + phoneNumber + "，请注意查收");
						activityHelper
								.showToast("验证码已发送到您的手机 :" + phoneNumber + "，请注意查收");
						// The toast is shown here already, so stateKeyOne only navigates and
						// ignores the bundle text.
						msg.what = stateKeyOne;
					}else{
						bundle.putString("msg", JsonUtils.getString(jo, "reason"));
						msg.what = stateKeyTwo;
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				dismissProgressDialog() ;
				bundle.putString("msg", getResources().getString(R.string.la_servicer_busying));
				msg.what = stateKeyTwo;
			}
			// A message is sent on every path, including one whose what is unset, which the switch
			// ignores.
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

	}

	class InputWatcher implements TextWatcher
	{
		private EditText editText;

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
		public void afterTextChanged(Editable s)
		{			
			// The watcher reads the id of the field it was built with, so one class serves both
			// fields.
			switch (editText.getId())
			{
			case R.id.la_reset_pwd_phonenumber:
				if (phoneEdit.getText().toString().trim().length() > 0)
				{
					clearPhoneBtn.setVisibility(View.VISIBLE) ;
					// The button background set in this branch is always replaced by the password
					// branch below. As a result, the background reflects only whether the password
					// field is empty.
					nextBtn.setBackgroundDrawable(resources.getDrawable(R.drawable.la_confirm_btn_selector));
				}else{
					clearPhoneBtn.setVisibility(View.GONE) ;
					nextBtn.setBackgroundDrawable(resources.getDrawable(R.drawable.la_btn_dating_agree_gray));
				}
				// falls through: the password state also sets the button background
			case R.id.la_reset_password:
				if (passwordEdit.getText().toString().trim().length() > 0)
				{
					clearPasswordBtn.setVisibility(View.VISIBLE) ;
					nextBtn.setBackgroundDrawable(resources.getDrawable(R.drawable.la_confirm_btn_selector));
				}else{
					clearPasswordBtn.setVisibility(View.GONE) ;
					nextBtn.setBackgroundDrawable(resources.getDrawable(R.drawable.la_btn_dating_agree_gray));
				}
				break;

			default:
				break;
			}
	
		}

	}
	
	@Override
	protected void onLeftButtonClick()
	{
		// This mirrors the back-key path, so the title-bar back button and the hardware back key
		// behave the same.
		if ("login".equals(entryFlag))
		{
			Intent intent = new Intent(this, LaLoginActivity.class);
			intent.putExtra("phonenumber", phoneNumber);
			startActivity(intent);
		}
		finish() ;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent motion)
	{
		switch (motion.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				int x = (int) motion.getX();
				int y = (int) motion.getY();
				// A touch-down outside the title bar, both input rows and both split views hides
				// the keyboard. The event is still passed on, so taps keep working.
				if (!AppUtils
						.isTouchInView(this, R.id.small_title_common, x, y)
						&& !AppUtils.isTouchInView(this, R.id.la_rl_phonenumber, x, y)
						&& !AppUtils.isTouchInView(this, R.id.la_rl_password, x, y)
						&& !AppUtils.isTouchInView(this, R.id.la_resetpwd_split1, x, y)
						&& !AppUtils.isTouchInView(this, R.id.la_resetpwd_split2, x, y))
				{
					AppUtils.hideSoftInput(activity, phoneEdit);
				}
				break;
		}
		return super.dispatchTouchEvent(motion);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The page name is paired with onPageEnd in onPause so the analytics agent records time
		// spent on this screen.
		MobclickAgent.onPageStart("重置密码");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("重置密码");
		MobclickAgent.onPause(this);
	}
	
	
}
