package com.zalrara.la.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.ralnetia.R;

/**
 * 注册页：填写手机号和密码，交给验证码页 LaRegisterVerifyActivity；验证码页返回时带回已填的内容。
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
			Intent intent = new Intent(this, LaRegisterVerifyActivity.class);
			intent.putExtra("phonenumber", phone);
			intent.putExtra("password", password);
			startActivity(intent);
			finish();
		}
	}
}
