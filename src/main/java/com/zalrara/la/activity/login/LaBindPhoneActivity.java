/*
 * Lets the user bind a phone number to the account, or rebind it, with an SMS verification code.
 * initViews fills the phone field from stored preferences and picks the button label from whether
 * a bound number is stored. It also registers a confirmation broadcast receiver and an SMS content
 * observer that is given the handler. Requesting a code and submitting a bind each swap in a fresh
 * receiver for their own reply action before starting the network call. onBroadcastReceived turns
 * replies into handler messages or finishes on success, and handleDelayedMessage runs both
 * countdowns by reposting delayed messages to itself.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.util.SmsCodeObserver;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

import json.JsonObject;
import app.net.ActionDispatcher;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.Md5Utils;
import app.util.Rc4Cipher;

public class LaBindPhoneActivity extends LaBaseActivity implements View.OnClickListener
{
    private SmsCodeObserver smsObserver;

    private final char unitSeparatorChar = 31;

    private Animation shakeAnimation;

    private EditText phoneInput;

    /**
     * Seconds left before "get code" is enabled again; requestVerifyCode sets it to 60 and each
     * message 30 lowers it by one.
     */
    private int resendCountdown = 0;

    private TextView phoneLabel, resendText, resendSeconds;
    private LinearLayout phoneNumberLayout, resendLayout;
    private EditText codeInput;
    private String latestRegistedPhone;
    private Button bindButton;
    private ImageView clearPhoneButton;
    private ImageView clearCodeButton;
    private String bindType = null; // 是否是点到手机绑定界面
    /**
     * Only when true does a 4-digit code, whether typed or taken from a message 32, start
     * bindPhone on its own; it starts false and is not changed in this class.
     */
    private boolean autoSubmit = false;
    private String keyText, otherText, noteText;

    /**
     * Last captured code, which may come from the code field's watcher, from message 32 or from
     * the bind button. onClick uses it when the code field is empty.
     */
    private String verifyCode;
    /**
     * Set only from preferences in initViews. Message 32 checks this value, not the current text
     * of the phone field.
     */
    private String phoneNumber;

    private ProgressDialog bindProgressDialog;
    /**
     * Seconds shown in the bind progress dialog. Message 39 counts it down from 30, and
     * MoBindReceiver sets it to 0 so that the next message 39 ends the chain.
     */
    private int dialogCountdown = 30;

    /**
     * Guards against posting a second chain of message 30, which would make the resend countdown
     * tick twice per second.
     */
    private boolean resendRunning = false;

    /**
     * Same guard for the message 39 chain that drives the dialog countdown.
     */
    private boolean dialogCountdownRunning = false;

    private MoBindReceiver moBindReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la_message_bind);
        findTitleViews();
        titleText.setText(R.string.la_bind_phone);
        setLeftButtonIcon(R.drawable.la_back_new);
        initViews();

        BizUtil.getInstance().requestPhoneNumber(activity);
    }

    /**
     * Hides the keyboard when a press lands outside the title bar, the resend button, the phone
     * header, both dividers and the code box.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            int x = (int) ev.getX(); // 触点X值
            int y = (int) ev.getY(); // 触点Y值

            boolean isTouchInTitleBar = AppUtils.isTouchInView(this, R.id.small_title_common, x, y); // 头部
            boolean isTouchInResend = AppUtils.isTouchInView(this, R.id.msg_bind_agin_layout, x, y); // 获取验证码按钮
            boolean isTouchInPhoneHead = AppUtils.isTouchInView(this, R.id.la_bind_rl_phone, x, y); // 本机手机号（已绑定提示）
            boolean isTouchInSplit1 = AppUtils.isTouchInView(this, R.id.la_bind_split1, x, y); // 分隔线1
            boolean isTouchInSplit2 = AppUtils.isTouchInView(this, R.id.la_bind_split2, x, y); // 分隔线2
            boolean isTouchInVerifyCode = AppUtils.isTouchInView(this, R.id.la_msg_hint_textView_layout, x, y);// 验证码输入框
            if (!isTouchInTitleBar && !isTouchInResend && !isTouchInPhoneHead && !isTouchInSplit1 && !isTouchInSplit2 && !isTouchInVerifyCode)
            {
                AppUtils.hideSoftInput(activity, phoneInput); // 不是点中手机、头部、验证码区，就隐藏键盘
            }
        // ACTION_DOWN falls through to default, which only breaks, so the fall-through has no
        // effect.
        default:
            break;
        }
        // Always delegates, so views still get every touch, including those that hid the keyboard.
        return super.dispatchTouchEvent(ev);
    }

    // 绑定界面初始化
    private void initViews()
    {
        phoneInput = (EditText) findViewById(R.id.msg_bind_phoneNumber);
        resendText = (TextView) findViewById(R.id.msg_bind_agin_text);// 获取验证码文本显示区域
        resendSeconds = (TextView) findViewById(R.id.msg_bind_agin_second);// 获取验证码文本秒数显示
        resendLayout = (LinearLayout) findViewById(R.id.msg_bind_agin_layout);// 获取验证码按钮
        phoneLabel = (TextView) findViewById(R.id.msg_bind_phone);
        phoneNumberLayout = (LinearLayout) findViewById(R.id.msg_bind_phoneNumber_layout);
        codeInput = (EditText) findViewById(R.id.la_msg_hint_textView);// 验证码框
        phoneInput.addTextChangedListener(new PhoneTextWatcher(R.id.msg_bind_phoneNumber));

        clearPhoneButton = (ImageView) findViewById(R.id.la_set_msg_verify_eidt_del);// 清除待绑定手机
        clearCodeButton = (ImageView) findViewById(R.id.la_set_password_eidt_del);// 清除验证码
        bindButton = (Button) findViewById(R.id.la_msg_button_text);// 立即绑定、立即改绑

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.la_shake);

        resendLayout.setOnClickListener(this);// 获取验证码
        bindButton.setOnClickListener(this);
        clearCodeButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);

        codeInput.addTextChangedListener(new PhoneTextWatcher(R.id.la_msg_hint_textView));
        phoneInput.addTextChangedListener(new PhoneTextWatcher(R.id.msg_bind_phoneNumber));

        // Clears any code left from an earlier capture so a new screen starts with none.
        verifyCode = null;
        //获取是点到手机绑定界面
        bindType = getIntent().getStringExtra("type");

        // JKey_PBPhoneNumber holds a candidate number and is cleared after a successful bind.
        // LA_PREFS_PHONE_NUMBER holds the bound number and is written on success in
        // onBroadcastReceived.
        String bindPhoneNumber = PrefsDataProvider.getPrefString(activity, "JKey_PBPhoneNumber");
        String laPhone = PrefsDataProvider.getPrefString(activity, "LA_PREFS_PHONE_NUMBER");
        // A stored bound number takes priority over the candidate one and switches the button
        // label to rebinding.
        if (!TextUtils.isEmpty(laPhone))
        {
            // If formatting the label fails, the exception is swallowed and the label keeps its
            // layout text, but the field is still filled.
            try
            {
                phoneLabel.setText(String.format(getString(R.string.account_phonenumber_str), laPhone));
            }
            catch (Exception e)
            {
            }
            phoneInput.setText(laPhone);
            phoneInput.setSelection(phoneInput.getText().length());
            phoneNumber = laPhone;
            //已绑定手机，所以初始是改绑
            bindButton.setText("立即改绑");
        }
        else
        {
            phoneLabel.setText(R.string.account_phonenumber_no);
            if (bindPhoneNumber != null && !"".equals(bindPhoneNumber))
            {
                phoneInput.setText(bindPhoneNumber);
                phoneInput.setSelection(phoneInput.getText().length());
                phoneNumber = bindPhoneNumber;
            }
            bindButton.setText("立即绑定");
        }
        // Null checks keep a second initViews call from registering the receiver or the observer
        // twice.
        if (moBindReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.ralnetia.action.mo_bind");
            moBindReceiver = new MoBindReceiver();
            AppUtils.registerAppReceiver(this, moBindReceiver, filter);
        }
        if (smsObserver == null)
        {
            // 短信内容变化监听器
            smsObserver = new SmsCodeObserver(handler);
            getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
            Logger.info("kcdebug", "短信监听器注册次数------------");
        }
    }

    @Override
    public void onClick(View v) // 文本视图的点击监听器
    {
        // Clicks that AppUtils.isFastDoubleClick marks as too quick are dropped, so one double tap
        // cannot start two requests.
        if (!AppUtils.isFastDoubleClick())
        {
            switch (v.getId())
            {
            case R.id.msg_bind_agin_layout:// 获取验证码按钮
                // The length must be exactly 11 characters, so "138 0000 0000" with spaces (13
                // characters) is rejected here.
                if (AppUtils.isEmpty(phoneInput.getText().toString()) || phoneInput.getText().toString().length() != 11)
                {
                    activityHelper.showToast("请输入正确的11位手机号码", Toast.LENGTH_SHORT);
                    return;
                }
                requestVerifyCode(phoneInput.getText().toString());
                break;
            case R.id.la_set_msg_verify_eidt_del:// 清除绑定手机
                phoneInput.setText("");
                break;
            case R.id.la_set_password_eidt_del:// 清除绑定验证码
                codeInput.setText("");
                break;
            case R.id.la_msg_button_text:// 提交绑定按钮
                if (TextUtils.isEmpty(phoneInput.getText().toString()) || phoneInput.getText().toString().length() != 11)
                {
                    activityHelper.showToast("请输入正确的11位手机号码", Toast.LENGTH_SHORT);
                    return;
                }
                if (codeInput.getText().length() > 0)
                {
                    verifyCode = codeInput.getText().toString();
                }
                if (TextUtils.isEmpty(verifyCode))
                {
                    verifyCode = codeInput.getText().toString();
                    if (verifyCode != null && !"".equals(verifyCode))
                    {
                        bindPhone(verifyCode, phoneInput.getText().toString());
                    }
                    else
                    {
                        activityHelper.showToast("请输入验证码！", Toast.LENGTH_SHORT);
                    }
                }
                else
                {
                    bindPhone(verifyCode, phoneInput.getText().toString());
                }
                break;
            default:
            }
        }
    }

    /**
     * Builds the text "bind|la|<id>|<16 hex characters>|" plus a fixed note, and opens the
     * messaging app addressed to a number from preferences; the user must still send it.
     */
    private void sendBindSms()
    { // 发送短信绑定
        try
        {
            StringBuffer body = new StringBuffer();
            body.append("bind");
            body.append("|");
            body.append("la");
            body.append("|");
            body.append(PrefsDataProvider.getPrefString(activity, "PREFS_ID_OF_LA"));
            body.append("|");
            String id = PrefsDataProvider.getPrefString(activity, "PREFS_PASSWORD_OF_LA");
            // The stored password is decrypted with Rc4Cipher, and characters 8 to 23 of its
            // 32-character MD5 hex digest are sent in place of the password.
            String password = Rc4Cipher.decryptHex(id, "YOUR_PASSWORD_KEY");
            body.append(Md5Utils.md5(password).substring(8, 24));
            body.append("|");
            body.append("【猎爱验证码，请勿修改】");
            body.append("发送短信绑定猎爱");
            Uri uri = Uri.fromParts("smsto", PrefsDataProvider.getPrefString(activity, "JKEY_SENDNOTESERVICESPHONE"), null);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra("sms_body", body.toString());
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(it);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 请求手机验证码
    private void requestVerifyCode(String phone)
    {
        // Proceeds only when AppUtils.isNetworkUnavailable returns false; otherwise the click does
        // nothing and shows no message.
        if (!AppUtils.isNetworkUnavailable(activity))
        {
            // Unregisters the previous reply receiver before replacing the shared receiver field,
            // so only one reply receiver is registered at a time.
            unregisterActionReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ralnetia.action_mo_regbind_getverify");
            receiver = new KcBroadcastReceiver();
            AppUtils.registerAppReceiver(this, receiver, filter);

            BizUtil.getInstance().rebindAccount(activity, "/user/bind_req", phone, "com.ralnetia.action_mo_regbind_getverify");

            // Each request resets the count to 60. If a chain is already running, it keeps ticking
            // from 60 without a second message, and the first tick one second later shows 59s.
            resendCountdown = 60;
            if (!resendRunning)
            {
                handler.sendEmptyMessageDelayed(30, 1000);
                resendRunning = true;
            }
        }
    }

    private void bindPhone(String verifyCodeStr, String bindPhoneNumber)
    {
        // Null input returns quietly, without a dialog or a request.
        if (verifyCodeStr == null || bindPhoneNumber == null)
        {
            return;
        }
        showProgressDialog("手机绑定中，请稍等....");

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("code", verifyCodeStr);
        params.put("phone", bindPhoneNumber);
        // Same receiver swap as in requestVerifyCode; the reply action passed to the request
        // matches the filter, so onBroadcastReceived gets the result.
        unregisterActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralnetia.action.bind");
        receiver = new KcBroadcastReceiver();
        AppUtils.registerAppReceiver(this, receiver, filter);
        ActionDispatcher.getInstance().startRequestThreadNoObject(activity, "/user/bind_phone", "auto", params, "com.ralnetia.action.bind");

    }

    // 显示进度框
    protected void showProgress(String message)
    {
        // Dismisses the previous dialog first so only one spinner is on screen.
        if (bindProgressDialog != null)
        {
            bindProgressDialog.dismiss();
        }
        bindProgressDialog = new ProgressDialog(activity);
        bindProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        bindProgressDialog.setMessage(message);
        bindProgressDialog.show();
    }

    @Override
    protected void handleDelayedMessage(Message msg)
    {
        super.handleDelayedMessage(msg);
        try
        {
            Bundle b;
            switch (msg.what)
            {
            // With a start of 60, ticks show 59s down to 1s. The next tick finds 1, which is not
            // greater than 1, and enables the button again, about 60 seconds after the request.
            case 30:// 获取验证码 秒计时
                if (resendCountdown > 1)
                {
                    resendCountdown--;
                    resendLayout.setEnabled(false);
                    resendText.setText(R.string.msg_verify_agin_str);
                    resendLayout.setBackgroundResource(R.color.la_screening_line);
                    resendSeconds.setText(resendCountdown + "s");
                    resendSeconds.setVisibility(View.VISIBLE);
                    resendText.setTextColor(getResources().getColor(R.color.la_gray));
                    handler.sendEmptyMessageDelayed(30, 1000);
                }
                else
                {
                    resendLayout.setEnabled(true);
                    resendText.setText(R.string.msg_verify_agin_str);
                    resendLayout.setBackgroundResource(R.color.la_theme_color_new);
                    resendSeconds.setVisibility(View.GONE);
                    resendText.setTextColor(getResources().getColor(R.color.white));
                    resendRunning = false;
                }
                break;
            // A failed bind shakes the code box, and message 35 clears the field 500 ms later so
            // the user can type a new code.
            case 31:// 验证码错误 动画
                codeInput.startAnimation(shakeAnimation);
                AlphaAnimation alpha = new AlphaAnimation(1, 0);
                alpha.setDuration(500);
                Message msg_tmp = handler.obtainMessage();
                msg_tmp.what = 35;
                handler.sendMessageDelayed(msg_tmp, 500);
                b = msg.getData();
                String message = b.getString("msg");
                if (!TextUtils.isEmpty(message))
                {
                    activityHelper.showToast(message, Toast.LENGTH_SHORT);
                }
                break;
            case 32: // 从短信内容获取的验证码
                b = msg.getData();
                verifyCode = b.getString("code");
                // Only a 4-character code is accepted. An 11-character phoneNumber is also
                // required, and the return exits without submitting.
                if (!TextUtils.isEmpty(verifyCode) && verifyCode.length() == 4)
                {
                    if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11)
                    {
                        activityHelper.showToast("请输入手机号", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (autoSubmit)
                    {
                        bindPhone(verifyCode, phoneNumber);
                    }
                }
                break;
            // replace is false, so resetCodeInput empties the code field.
            case 35:
                resetCodeInput(getResources().getColor(R.color.textblack), false);
                break;
            case 38:
                b = msg.getData();
                String bindmessage = b.getString("msg");
                if (!TextUtils.isEmpty(bindmessage))
                {
                    activityHelper.showToast(bindmessage, Toast.LENGTH_LONG);
                }
                break;
            case 39:
                // From 30, ticks show 29s down to 1s. The tick that finds 1 (or 0 after
                // MoBindReceiver) dismisses the dialog and stops the chain.
                if (dialogCountdown > 1)
                {
                    dialogCountdown--;
                    bindProgressDialog.setMessage("绑定中，请稍候……" + dialogCountdown + "s");
                    handler.sendEmptyMessageDelayed(39, 1000);
                }
                else
                {
                    dialogCountdownRunning = false;
                    bindProgressDialog.dismiss();
                }
                break;
            case 101:
                // Resets nothing, so it shows the current dialogCountdown value; the guard starts
                // at most one message 39 chain.
                showProgress("绑定中，请稍候……" + dialogCountdown);
                if (!dialogCountdownRunning)
                {
                    handler.sendEmptyMessageDelayed(39, 1000);
                    dialogCountdownRunning = true;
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

    public void resetCodeInput(int color, boolean replace)
    {
        // Clears the code field only when replace is false; when replace is true it does nothing.
        if (!replace)
        {
            codeInput.setText("");
        }
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent)
    {
        super.onBroadcastReceived(context, intent);
        // The reply is JSON in the "msg" extra, and a "result" value of "0" means success.
        String result = intent.getStringExtra("msg");
        Bundle bundle = new Bundle();
        Message msg = handler.obtainMessage();
        try
        {
            JsonObject json = new JsonObject(result);
            result = JsonUtils.getString(json, "result");
            String currentReceiverAction = intent.getAction();
            // The typed number is used in the toast; when the field is empty, the stored bound
            // number is used instead.
            String tempPhoneNumber = !AppUtils.isEmpty(phoneInput.getText().toString()) ? phoneInput.getText().toString() : PrefsDataProvider
                .getPrefString(activity, "LA_PREFS_PHONE_NUMBER");
            // Code-request replies go through message 38 as a long toast, either a confirmation
            // with the number or the server's "reason".
            if ("com.ralnetia.action_mo_regbind_getverify".equals(currentReceiverAction))
            {
                if ("0".equals(result))
                {
                    bundle.putString("msg", "验证码已发送至手机 :" + tempPhoneNumber);
                }
                else
                {
                    bundle.putString("msg", JsonUtils.getString(json, "reason"));
                }
                msg.what = 38;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
            else if ("com.ralnetia.action.bind".equals(currentReceiverAction))
            {
                // The spinner is dismissed before the result is checked, so it closes on both
                // success and failure.
                dismissProgressDialog();
                if ("0".equals(result))
                {
                    // Spaces are stripped before the number is stored, and the candidate number is
                    // cleared so that later screens prefill the bound number.
                    PrefsDataProvider.setPrefString(activity, "LA_PREFS_PHONE_NUMBER", phoneInput.getText().toString().replaceAll(" ", ""));
                    // 绑定成功后清空备选手机号码
                    PrefsDataProvider.setPrefString(activity, "JKey_PBPhoneNumber", "");
                    activityHelper.showToast("绑定成功！", Toast.LENGTH_SHORT);
                    finish();
                }
                else
                {
                    // On failure, message 31 shows the server's reason, shakes the code box and
                    // then clears it.
                    msg.what = 31;
                    bundle.putString("msg", JsonUtils.getString(json, "reason"));
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            dismissProgressDialog();
            activityHelper.showToast(e.toString(), Toast.LENGTH_SHORT);
        }
    }

    private static final char recordSeparatorChar = 30;

    private final char hashChar = 35; // 0x00000023

    private final char ampersandChar = 38; // 0x00000026

    private final char apostropheChar = 39; // 0x00000027

    /**
     * A "mo_bind" broadcast confirms a bind made by other means. Setting the countdown to 0 ends a
     * running dialog countdown at its next message 39, and the screen then closes.
     */
    class MoBindReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("com.ralnetia.action.mo_bind".equals(action))
            {
                dialogCountdown = 0;
                dialogCountdownRunning = false;
                if (bindProgressDialog != null)
                {
                    bindProgressDialog.dismiss();
                }
                activityHelper.showToast("绑定成功");
                finish();
            }
        }
    }

    /**
     * One watcher class serves both fields and chooses its branch by the view id it was built
     * with.
     */
    class PhoneTextWatcher implements TextWatcher
    {
        private int viewId;

        public PhoneTextWatcher(int viewId)
        {
            this.viewId = viewId;
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            switch (viewId)
            {
            case R.id.msg_bind_phoneNumber:
                // The clear icon and the active button background follow whether the field has
                // text; the background reflects whichever field changed last.
                if (phoneInput.getText().toString().length() > 0)
                {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                    bindButton.setBackgroundDrawable(resources.getDrawable(R.drawable.la_confirm_btn_selector));
                }
                else
                {
                    clearPhoneButton.setVisibility(View.GONE);
                    bindButton.setBackgroundDrawable(resources.getDrawable(R.drawable.la_btn_dating_agree_gray));
                }
                break;
            case R.id.la_msg_hint_textView:
                String codeStr = codeInput.getText().toString();
                if (codeStr.length() > 0)
                {
                    clearCodeButton.setVisibility(View.VISIBLE);
                    bindButton.setBackgroundDrawable(resources.getDrawable(R.drawable.la_confirm_btn_selector));
                }
                else
                {
                    clearCodeButton.setVisibility(View.GONE);
                    bindButton.setBackgroundDrawable(resources.getDrawable(R.drawable.la_btn_dating_agree_gray));
                }
                String phone = phoneInput.getText().toString();
                // Reaching exactly 4 characters stores the code. Submitting also needs an
                // 11-character phone field and autoSubmit.
                if (codeStr != null && codeStr.length() == 4)
                {
                    verifyCode = codeStr;
                    if (phone == null || "".equals(phone) || phone.length() != 11)
                    {
                        activityHelper.showToast("请输入11位正确的手机号码", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (autoSubmit)
                    {
                        bindPhone(verifyCode, phone);
                    }
                }
                break;
            default:
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            // Unregisters the SMS observer and the confirmation receiver and sets each to null.
            // Any exception during cleanup is swallowed so onDestroy finishes.
            if (smsObserver != null)
            {
                getContentResolver().unregisterContentObserver(smsObserver);
                smsObserver = null;
            }
            if (moBindReceiver != null)
            {
                unregisterReceiver(moBindReceiver);
                moBindReceiver = null;
            }
        }
        catch (Exception e)
        {

        }
    }

    /** 友盟页面统计 */
    @Override
    public void onResume()
    {
        super.onResume();
        // Page start is paired with the page end in onPause under the same name, so the time on
        // this screen is recorded.
        MobclickAgent.onPageStart("手机绑定");
        MobclickAgent.onResume(this);
    }

    /** 友盟页面统计 */
    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("手机绑定");
        MobclickAgent.onPause(this);
    }
}
