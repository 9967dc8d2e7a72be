/*
 * Drives the SMS verification step of a password reset. It reads the phone number, new password
 * and a flag from the launching intent, starts a resend countdown, and submits a 4-character code
 * through BizUtil. Results come back as broadcasts caught by SmsReceiver, which turns each one
 * into a Message for handler; handleDelayedMessage then updates the UI by msg.what. An SMS content
 * observer is given the same handler so a received code can fill the input. The flag decides
 * whether success opens the login page or saves the new password locally, and it is passed back
 * when the user leaves.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.util.SmsCodeObserver;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.Rc4Cipher;
import json.JsonObject;

/**
 * 
 * ClassName: LaResetPwdVerifyActivity
 * @Description: 重置密码的短信验证页
 */
public class LaResetPwdVerifyActivity extends LaBaseActivity implements View.OnClickListener {
    /**
     * @Fields msgResendCode : 重新获取验证码
     */
    private static final char msgResendCode = 334;
    /**
     * @Fields msgCountdownTick : 获取验证码倒计时刷新
     */
    private final char msgCountdownTick = 330;
    /**
     * @Fields msgApplyCodeFailed : 申请验证码失败提示
     */
    private final char msgApplyCodeFailed = 331;
    /**
     * @Fields msgApplyCodeSent : 申请验证码成功提示
     */
    private final char msgApplyCodeSent = 332;
    private final char stateKeyFour = 333;
    /**
     * @Fields msgDialogCountdown : progressDialog倒计时刷新
     */
    private final char msgDialogCountdown = 39;

    /**
     * Built by showProgress and counted down by the msgDialogCountdown case; showProgress
     * dismisses the previous dialog before replacing this field.
     */
    private ProgressDialog requestProgressDialog;

    /**
     * @Fields countdownSeconds : 获取短信验证码计时（秒）
     */
    private int countdownSeconds = 0;

    /**
     * @Fields phoneNumber : 手机号码
     */
    private String phoneNumber = null;
    /**
     * @Fields password : 密码
     */
    private String password = null;
    /**
     * @Fields verifyCode : 验证码
     */
    private String verifyCode = null;

    /**
     * @Fields countdownText : 计时滴滴滴的textView
     */
    private TextView countdownText;

    /**
     * @Fields verifyHintText : 验证短信textView
     */
    private TextView verifyHintText;
    /**
     * @Fields getCodeText : 重新获取的按钮
     */
    private TextView getCodeText;
    /**
     * @Fields confirmButton : 提交按钮
     */
    private Button confirmButton;
    /**
     * @Fields clearButton : 清空验证码的按钮
     */
    private ImageView clearButton;
    /**
     * @Fields codeEdit : 验证码的编辑框
     */
    private EditText codeEdit;
    /**
     * @Fields getCodeLayout : 获取验证码的布局
     */
    private LinearLayout getCodeLayout;

    private String unusedText = null;
    /**
     * @Fields dialogCountdown : 用户显示progressDialog的倒计时
     */
    private int dialogCountdown = 30;
    /**
     * @Fields loadingFlag : 请求状态标识
     */
    private boolean loadingFlag = false;
    /**
     * @Fields smsObserver : 接受短信的observer
     */
    SmsCodeObserver smsObserver = null;

    private final char msgTypeOne = 1;
    private final char msgTypeTwo = 2;
    private final char msgTypeThree = 3;
    /**
     * @Fields msgCodeVerified : 验证码正确跳转
     */
    private final char msgCodeVerified = 4;
    private final char msgTypeFive = 5;
    /**
     * @Fields msgClearCode : 清空验证码编辑框
     */
    private final char msgClearCode = 31;

    /**
     * @Fields isRegistered : 标识是否注册过
     */
    private boolean isRegistered = false;
    /**
     * @Fields mainStarted : 表示主界面是否已启动
     */
    private boolean mainStarted = false;
    /**
     * @Fields sexStarted : 表示性别界面是否已执行，如果已执行了，不会在跳转了。
     */
    private boolean sexStarted = false;

    /**
     * @Fields smsReceiver : 重置密码请求结果的接收器
     */
    private SmsReceiver smsReceiver = new SmsReceiver();
    /**
     * @Fields flag : 标示是密码登录界面跳转还是登录界面跳转：login表示登录界面，reset表示密码重置界面
     */
    private String flag = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la_reset_password_msg);
        findTitleViews();
        //注册广播监听
        IntentFilter intentFilter = new IntentFilter();
        // Both reset actions go to smsReceiver, which tells them apart by getAction(); onDestroy
        // undoes this registration.
        intentFilter.addAction("com.ralnetia.com.ralnetia.logic.reset_pwd_apply");
        intentFilter.addAction("com.ralnetia.com.ralnetia.logic.reset_pwd");
        AppUtils.registerAppReceiver(this, smsReceiver,intentFilter);
        initViews();
    }
    
    /**
     * Reads the extras, binds the views and starts the countdown; getStringExtra gives null for
     * any of phonenumber, password or flag that the launching screen did not set.
     */
    private void initViews() {
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phonenumber");
        password = intent.getStringExtra("password");
        flag = intent.getStringExtra("flag");
        titleText.setText(R.string.la_msg_verify);
        setLeftButtonIcon(R.drawable.la_back_new);
        verifyHintText = (TextView) findViewById(R.id.la_reset_pwd_verify_hint);
        codeEdit = (EditText) findViewById(R.id.la_reset_pwd_msg_code);
        getCodeLayout = (LinearLayout) findViewById(R.id.la_ll_get_msg_code);
        getCodeText = (TextView) findViewById(R.id.la_get_msg_code);
        countdownText = (TextView) findViewById(R.id.la_msg_get_agin_second);
        confirmButton = (Button) findViewById(R.id.la_reset_pwd_confirm);
        clearButton = (ImageView) findViewById(R.id.la_msg_reset_pwd_code_eidt_del);
        confirmButton.setOnClickListener(this);
        getCodeLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // 给验证码编辑框添加监听器
        CodeTextWatcher editTextWatcher = new CodeTextWatcher();
        codeEdit.addTextChangedListener(editTextWatcher);
        // The hint naming the number is only filled in for an exactly 11-character number;
        // otherwise the layout's own text stays, and a format failure is swallowed.
        if(phoneNumber != null && !"".equals(phoneNumber) && phoneNumber.length() == 11){
            try {
                verifyHintText.setText(String.format(getString(R.string.la_reset_pwd_verify_hint),phoneNumber));
            } catch (Exception e) {
            }
        }
        // The observer is handed this activity's handler, whose what 32 case writes a 4-character
        // code into codeEdit.
        smsObserver = new SmsCodeObserver(handler);
        getContentResolver().registerContentObserver(Uri.parse("content://sms"),true,smsObserver);
        // Starting at 60, the first tick runs at once and shows 59s, so the resend area stays
        // disabled for about 59 seconds.
        countdownSeconds = 60;
        handler.sendEmptyMessage(msgCountdownTick);
    }

    /*页面按钮点击事件*/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The trimmed code must be exactly 4 characters; an empty field and a wrong length
            // each get their own toast, and nothing is sent.
            case R.id.la_reset_pwd_confirm:
                verifyCode = codeEdit.getText().toString().trim();
                if (verifyCode != null && !"".equals(verifyCode)) {
                    if (verifyCode.length() == 4) {
                        /*提交校验验证码至服务端*/
                        submitVerifyCode(verifyCode);
                    } else {
                        activityHelper.showToast("请输入4位验证码！");
                    }
                } else {
                    activityHelper.showToast("验证码不能为空！");
                }
                break;
            // Resending goes through handler as msgResendCode rather than calling sendVerifyCode
            // directly; the countdown keeps this layout disabled until it reaches 1.
            case R.id.la_ll_get_msg_code:
                /*再次发送验证码请求*/
                Message msg_get_agin = new Message();
                msg_get_agin.what = msgResendCode;
                msg_get_agin.setData(new Bundle());
                handler.sendMessage(msg_get_agin);
                break;
            case R.id.la_msg_reset_pwd_code_eidt_del:
                codeEdit.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 请求重新发送验证码
     */
    private void sendVerifyCode(String phone) {
        // 开启progressDialog
        showProgressDialog("请求提交中，请稍候……");
        /* 发送验证码至手机，请求服务端 begin */
        if (phone == null || phone.length() < 11) {
            // A number shorter than 11 characters only gets a toast; no request is sent and the
            // countdown is not restarted.
            activityHelper.showToast("请输入手机号", Toast.LENGTH_SHORT);
            return;
        }
        // 选择申请校验码目的，调用相应方法
        BizUtil.getInstance().resetPwdApply(activity , phone);
        /* 发送验证码至手机，请求服务端 end */
        countdownSeconds = 60;
        // The countdown restarts at 60 and ticks at once, disabling the resend area again; if the
        // apply broadcast reports failure, SmsReceiver sets the count to 0 so the next tick
        // re-enables it.
        handler.sendEmptyMessage(msgCountdownTick);
    }

    /**
     * @Description: 提交验证码
     * @param code 验证码;
     */
    private void submitVerifyCode(String code) {
     // 开启progressDialog
        showProgressDialog("正在校验验证码……");
        // Sends the code together with the phone and new password from the intent; the outcome
        // returns as the reset_pwd broadcast handled in SmsReceiver.
        BizUtil.getInstance().ResetPwd(activity , code , phoneNumber , password);
    }

    /**
     * @Description: 显示progress
     * @param msg 提示内容;
     */
    protected void showProgress(String msg) {
        // 开启progressDialog
        if (requestProgressDialog != null) {
            // Only one progress dialog is held at a time: an earlier one is dismissed before the
            // field is replaced.
            requestProgressDialog.dismiss();
        }
        requestProgressDialog = new ProgressDialog(activity);
        requestProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        requestProgressDialog.setMessage(msg);
        requestProgressDialog.show();
    }
    
    /*消息处理函数*/
    @Override
    protected void handleDelayedMessage(Message msg) {
        super.handleDelayedMessage(msg);
        try {
            String comeString = null;
            // msg.what is an int, and the char constants used as case labels widen to int, so
            // msgCountdownTick matches 330, msgClearCode matches 31, and so on.
            switch (msg.what) {
            // Cases 2, 3 and msgTypeFive each dismiss the progress dialog and show the msg entry
            // if it is present; only case 2 uses a long toast.
            case 2:
                dismissProgressDialog();
                comeString = msg.getData().getString("msg");
                if (!TextUtils.isEmpty(comeString)) {
                    activityHelper.showToast(comeString, Toast.LENGTH_LONG);
                }
                break;
            case 3:
                dismissProgressDialog();
                comeString = msg.getData().getString("msg");
                if (!TextUtils.isEmpty(comeString)) {
                    activityHelper.showToast(comeString);
                }
                break;
            // The sexStarted guard keeps a second verified message from opening LaSexActivity
            // twice; isRegistered is both passed as an extra and saved through AppUtils before
            // this page finishes.
            case msgCodeVerified:
                comeString = msg.getData().getString("msg");
                if (!TextUtils.isEmpty(comeString)) {
                    activityHelper.showToast(comeString);
                }
                if (!sexStarted) {
                    sexStarted = true;
                    Intent intent = new Intent(activity, LaSexActivity.class);
                    /*设置是否注册的标示*/
                    intent.putExtra("isRegistered", isRegistered);
                    AppUtils.saveRegisteredState(activity, isRegistered);
                    startActivity(intent);
                    finish();
                }
                break;

            case msgTypeFive:
                dismissProgressDialog();
                comeString = msg.getData().getString("msg");
                if (!TextUtils.isEmpty(comeString)) {
                    activityHelper.showToast(comeString);
                }
                break;
                
            // SmsReceiver sends this when code verification fails, so the user retypes into an
            // empty field.
            case msgClearCode :
                // 清空编辑框文本
                codeEdit.setText("");
                break;
            // Runs once per second while countdownSeconds is above 1. Example: from 2 it drops to
            // 1, shows 1s and schedules one more tick; that tick takes the else branch, which
            // re-enables the layout and switches its text to the resend label.
            case msgCountdownTick:
                if (countdownSeconds > 1) {
                    countdownSeconds--;
                    getCodeLayout.setEnabled(false);
                    getCodeLayout.setBackgroundResource(R.color.la_screening_line);
                    countdownText.setText(countdownSeconds + "s");
                    countdownText.setVisibility(View.VISIBLE);
                    getCodeText.setTextColor(getResources().getColor(R.color.la_gray));
                    handler.sendEmptyMessageDelayed(msgCountdownTick, 1000);
                } else {
                    getCodeLayout.setEnabled(true);
                    getCodeLayout.setBackgroundResource(R.color.la_theme_color_new);
                    countdownText.setVisibility(View.GONE);
                    getCodeText.setText(R.string.msg_verify_agin_str);
                    getCodeText.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case msgApplyCodeFailed:
                comeString = msg.getData().getString("msg");
                if (!TextUtils.isEmpty(comeString)) {
                    activityHelper.showToast(comeString);
                }
                break;
            // 验证码获取成功
            case msgApplyCodeSent:
                comeString = msg.getData().getString("msg");
                if (!TextUtils.isEmpty(comeString)) {
                    activityHelper.showToast(comeString, Toast.LENGTH_LONG);
                }
                break;
            // 识别短信里面的验证码,自动填充
            case 32:
                comeString = msg.getData().getString("code");
                if (comeString != null && !"".equals(comeString) && comeString.length() == 4) {
                    codeEdit.setText(comeString);
                    codeEdit.setSelection(comeString.length());
                }
                break;
            // Counts dialogCountdown down from its start value of 30 and refreshes the dialog text
            // each second; at 1 it clears loadingFlag and dismisses the dialog. This case does not
            // reset dialogCountdown.
            case msgDialogCountdown:
                if (dialogCountdown > 1) {
                    dialogCountdown--;
                    requestProgressDialog.setMessage("请求中，请稍候……" + dialogCountdown);
                    handler.sendEmptyMessageDelayed(msgDialogCountdown, 1000);
                } else {
                    loadingFlag = false;
                    requestProgressDialog.dismiss();
                }
                break;
            // The deferred resend from onClick; it uses the phone number read from the intent.
            case msgResendCode:
                sendVerifyCode(phoneNumber);
                break;
            default:
                break;
            }
        } catch (Exception e) {
        }
    }

    /*短信验证码的edit文本变化监听器/重写的方法*/
    class CodeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int before) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Uses the trimmed text, so spaces alone count as empty: the clear icon hides and the
            // confirm button gets the gray background. Only the look changes; the button stays
            // clickable, and onClick does the real checks.
            if (codeEdit.getText().toString().trim().length() > 0) {
                confirmButton.setBackgroundDrawable(resources.getDrawable(R.drawable.la_confirm_btn_selector));
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
                confirmButton.setBackgroundDrawable(resources.getDrawable(R.drawable.la_btn_dating_agree_gray));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // 判断是否按下的是返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
             // Back opens LaResetPasswordActivity instead of leaving normally. It passes the
             // number under the key phone and the original flag so that screen keeps its mode, and
             // it returns true so default back handling does not also run; other keys go to super.
             Intent intent = new Intent(this, LaResetPasswordActivity.class);
             intent.putExtra("phone", phoneNumber);
             intent.putExtra("flag", flag);
             startActivity(intent);
             finish();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    @Override
    protected void onLeftButtonClick() {
        // The same hand-off as the back key, for the title bar's left button.
        Intent intent = new Intent(this, LaResetPasswordActivity.class);
        intent.putExtra("phone", phoneNumber);
        intent.putExtra("flag", flag);
        startActivity(intent);
        finish();
    }
    private void goToMain() {
        // mainStarted makes repeat calls start LaMainActivity only once.
        if (!mainStarted) {
            mainStarted = true;
            startActivity(new Intent(activity, LaMainActivity.class));
            finish();
        }
    }

    /**
     * 注销短信监听和广播接收器
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the observer and the receiver; any exception from unregistering is swallowed so
        // destruction carries on.
        try {
            if(smsObserver != null){
                getContentResolver().unregisterContentObserver(smsObserver);
                smsObserver = null;
            }
            if(smsReceiver!=null){
                unregisterReceiver(smsReceiver);
            }
        } catch (Exception e) {
        }
    }
    /**
     * 触摸标题栏、验证码区域以外的地方时隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN, hides the keyboard unless the touch lands in the title bar, the
        // code input area or the get-code layout; the event is always passed to super so the
        // touched view still receives it.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                if(!AppUtils.isTouchInView(this, R.id.small_title_common, x, y) &&
                        !AppUtils.isTouchInView(this, R.id.la_rl_reset_pwd_code, x, y) &&
                        !AppUtils.isTouchInView(this, R.id.la_ll_get_msg_code, x, y)){
                    AppUtils.hideSoftInput(activity,codeEdit);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onResume() {
        super.onResume();
        //umeng页面监控，不需要可删除
        MobclickAgent.onPageStart("重置密码验证");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //umeng页面监控，不需要可删除
        MobclickAgent.onPageEnd("重置密码验证");
        MobclickAgent.onPause(this);
    }
    /**
     * 重置密码请求结果的广播接收器，对返回结果做处理
     */
    class SmsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String retMsg = intent.getStringExtra("msg");
            // A message obtained this way starts with what 0, which handleDelayedMessage ignores;
            // the success branch of reset_pwd leaves it that way.
            android.os.Message message = handler.obtainMessage();
            android.os.Bundle dataBundle = new Bundle();
            try {
                // The msg extra must parse as JSON with a result field; "0" means success for both
                // actions. Any exception in this try block falls to the catch.
                JsonObject json = new JsonObject(retMsg);
                String retStr = JsonUtils.getString(json, "result");
                Logger.info("resetpwd", "retStr ====" + retStr +"  返回内容==="+json.toString());
                if("com.ralnetia.com.ralnetia.logic.reset_pwd_apply".equals(action)){
                    // 申请校验码成功
                    if ("0".equals(retStr)) {
                        message.what = msgApplyCodeSent;
                        // On success the toast repeats the verify hint text already shown on the
                        // page.
                        dataBundle.putString("msg", ""+verifyHintText.getText().toString());// 验证码已经发至手机，注意查收！
                    } else {
                        // Zeroing the countdown makes the next tick take its else branch, which
                        // re-enables the resend area right away.
                        countdownSeconds = 0;
                        dataBundle.putString("msg", JsonUtils.getString(json, "reason"));
                        message.what = msgApplyCodeFailed;
                    }
                    dismissProgressDialog();
                }
                else if("com.ralnetia.com.ralnetia.logic.reset_pwd".equals(action)){
                if ("0".equals(retStr)) {
                    // 提交校验码成功
                    Logger.info("changepwd", "修改密码成功");
                    dismissProgressDialog();
                    
                    // The flag from the intent decides the exit: login opens LaLoginActivity with
                    // the number under phonenumber, and reset stores the new password and
                    // finishes. Any other value only dismisses the dialog and stays on this page.
                    if("login".equals(flag)){
                        activityHelper.showToast("密码修改成功，请登录");
                        Intent intent2 = new Intent(LaResetPwdVerifyActivity.this, LaLoginActivity.class);
                        intent2.putExtra("phonenumber", phoneNumber);
                        startActivity(intent2);
                        finish();}else if("reset".equals(flag)){
                            
                            // 将加密后的密码保存到本地
                            PrefsDataProvider.setPrefString(activity,
                                    "PREFS_PASSWORD_OF_LA",
                                    Rc4Cipher.encryptAndEncode(password, "YOUR_PASSWORD_KEY"));
                            // 更新从新获得的密码到本地
                            AppUtils.saveAccount(PrefsDataProvider.getPrefString(activity, "PREFS_ID_OF_LA"),password);
                            // The new password is kept under PREFS_PASSWORD_OF_LA only after
                            // Rc4Cipher encrypts and encodes it, while AppUtils.saveAccount
                            // receives the unencrypted password with the stored account id.
                            activityHelper.showToast("密码修改成功");
                            finish();
                        }
                      } else {
                    // 提交校验码失败，动态获取失败原因
                    dismissProgressDialog();
                    // A failed code shows the reason at once and clears codeEdit through
                    // msgClearCode; the reason is also put in the bundle, which that case does not
                    // read.
                    message.what = msgClearCode;
                    dataBundle.putString("msg", JsonUtils.getString(json, "reason"));
                    activityHelper.showToast(JsonUtils.getString(json, "reason"));
                }
                }
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
                // Any exception in the try block ends here and shows the app's busy string through
                // the msgApplyCodeFailed case.
                dataBundle.putString("msg", getResources().getString(R.string.la_servicer_busying));
                message.what = msgApplyCodeFailed;
            }
            // Sent last, so each branch only needs to set what and the bundle.
            message.setData(dataBundle);
            handler.sendMessage(message);
        }
    }
}
