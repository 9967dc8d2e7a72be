package com.zalrara.la.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.ralnetia.R;

import java.util.Hashtable;

import app.net.ActionDispatcher;
import app.util.AppUtils;
import app.util.JsonUtils;
import app.util.Rc4Cipher;
import json.JsonObject;

/**
 * 注册页：填写手机号和密码，注册出账号并像登录一样保存，再交给验证码页 LaRegisterVerifyActivity 绑定手机
 * (也可暂不验证，用这个账号继续)；验证码页返回时带回已填的内容。
 */
public class LaRegisterActivity extends LaBaseActivity implements View.OnClickListener {

	private EditText phoneEdit;
	private EditText passwordEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_register);
		findTitleViews();
		titleText.setText(R.string.la_register);
		setLeftButtonIcon(R.drawable.la_back_new);
		phoneEdit = (EditText) findViewById(R.id.la_register_phonenumber);
		passwordEdit = (EditText) findViewById(R.id.la_register_password);
		Button nextButton = (Button) findViewById(R.id.la_register_next);
		nextButton.setOnClickListener(this);
		String phone = getIntent().getStringExtra("phonenumber");
		String password = getIntent().getStringExtra("password");
		if (phone != null) {
			phoneEdit.setText(phone);
		}
		if (password != null) {
			passwordEdit.setText(password);
		}
	}

	@Override
	public void onClick(View v) {
		String phone = phoneEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			activityHelper.showToast(resources.getString(R.string.la_account_erro_isnull));
		} else if (!phone.matches("1\\d{10}")) {
			activityHelper.showToast(resources.getString(R.string.la_phone_error));
		} else if (TextUtils.isEmpty(password)) {
			activityHelper.showToast(resources.getString(R.string.la_pwd_isnull_str));
		} else if (password.length() < 6 || password.length() > 12) {
			// 密码长度 只能6 - 12位，与登录页一致
			activityHelper.showToast(resources.getString(R.string.la_pwd_len_error));
		} else {
			showProgressDialog("注册中，请稍候……");
			registerActionReceiver("com.ralnetia.action_la_register");
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("phone", phone);
			params.put("password", password);
			ActionDispatcher.getInstance().fetchConfig(activity, "/user/register", "auto", params,
					"com.ralnetia.action_la_register");
		}
	}

	@Override
	protected void onBroadcastReceived(Context context, Intent reply) {
		super.onBroadcastReceived(context, reply);
		dismissProgressDialog();
		String phone = phoneEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		try {
			JsonObject json = new JsonObject(reply.getStringExtra("msg"));
			if (!"0".equals(JsonUtils.getString(json, "result"))) {
				activityHelper.showToast(JsonUtils.getString(json, "reason"));
				return;
			}
			// 保存账号，与登录页相同；手机号待验证码页绑定
			PrefsDataProvider.setPrefString(activity, "PREFS_ID_OF_LA", JsonUtils.getString(json, "uid"));
			PrefsDataProvider.setPrefString(activity, "PREFS_PASSWORD_OF_LA",
					Rc4Cipher.encryptAndEncode(password, "YOUR_PASSWORD_KEY"));
			PrefsDataProvider.setPrefString(activity, "JKey_PBPhoneNumber", JsonUtils.getString(json, "mobile"));
			PrefsDataProvider.setPrefString(activity, "LA_PREFS_PHONE_NUMBER", "");
			AppUtils.saveAccount(JsonUtils.getString(json, "uid"), password);
			PrefsDataProvider.setPrefBoolean(activity, "is_need_validate_login", false);
		} catch (Exception e) {
			activityHelper.showToast("对不起，出错了");
			return;
		}
		Intent intent = new Intent(this, LaRegisterVerifyActivity.class);
		intent.putExtra("phonenumber", phone);
		intent.putExtra("password", password);
		startActivity(intent);
		finish();
	}
}
