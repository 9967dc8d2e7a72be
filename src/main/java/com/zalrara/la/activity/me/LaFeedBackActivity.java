/*
 * Runs a feedback form where the user enters an email or phone contact and up to 200 characters of
 * text, then posts them to "/statistic/feedback". RemainingCountWatcher redraws the
 * remaining-character hint on every edit of the content field. SubmitClickListener validates the
 * contact with isEmailOrPhone, checks the content, and shows a progress dialog. It registers a
 * receiver for "com.ralnetia.la_action_feeb_back" before it starts the request, so the reply
 * broadcast has a listener. onBroadcastReceived closes the dialog and reads the reply's "code",
 * and onResume and onPause bracket the page for MobclickAgent.
 */
package com.zalrara.la.activity.me;

import json.JsonObject;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.net.ActionDispatcher;
import app.util.AppUtils;
import app.util.JsonUtils;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

public class LaFeedBackActivity extends LaBaseActivity{

    private EditText emailEt;
    private TextView hintTv;
    private EditText contentEt;
    private Button submitBtn;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la_course_opinion_ticking);
        findTitleViews();
        titleText.setText(R.string.course_opinion_tickling);
        setLeftButtonIcon(R.drawable.la_back_new);
        initViews();
        
    }

    private void initViews(){
        emailEt = (EditText) findViewById(R.id.yx_qq_et);
        hintTv = (TextView) findViewById(R.id.input_hint_tv);
        contentEt = (EditText) findViewById(R.id.content_et);
        submitBtn = (Button) findViewById(R.id.feedback_btn);
        contentEt.addTextChangedListener(new RemainingCountWatcher());
        submitBtn.setOnClickListener(new SubmitClickListener());
        // The hint starts at 200 because onTextChanged runs only after an edit, and 200 is the
        // same limit that SubmitClickListener enforces.
        hintTv.setText(Html.fromHtml("还剩<font color='#FF8237'>200</font>字"));
        
    }
    
    
    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        dismissProgressDialog();
        String msg = intent.getStringExtra("msg");
        try {
            // The reply is JSON in the "msg" extra; a parse error or any other exception in this
            // block lands in the catch and shows the generic failure toast.
            JsonObject jsonObject = new JsonObject(msg);
            String code = JsonUtils.getString(jsonObject, "code");
            // Code "0" means success, so the content field is cleared; the email field keeps its
            // value for the next submission.
            if(code.equals("0")){
                contentEt.setText(null);
                activityHelper.showToast("提交成功！",0);
            }else{
                // For code "-99", the toast is skipped only when AppUtils.isActionBlocked returns
                // true; otherwise control falls through and the server's "reason" is shown, as for
                // any other non-zero code.
                if(code.equals("-99")){
                    dismissProgressDialog();
                    if(AppUtils.isActionBlocked(activity)){
                        return ;
                    }
                }
                activityHelper.showToast(JsonUtils.getString(jsonObject, "reason"),0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activityHelper.showToast("提交失败，请稍后再试！",0);
        }
    }
    
    private boolean isEmailOrPhone(String emailorphone){
        // Spaces are removed only for this check; for example, "12 345 678" becomes "12345678" and
        // passes isPhone.
        String trimEP = emailorphone.replaceAll(" ", "");
        return isPhone(trimEP) || isEmail(trimEP);
    }
    
    private boolean isEmail(String email){
        // matches() must cover the whole string. For "a.b@c-d.com", "a" and ".b" form the name,
        // "c" and "-d" the domain, and ".com" the required final dot part.
        return email.matches("\\w+([.-]\\w+)*@\\w+([.-]\\w+)*\\.\\w+");
    }
    
    private boolean isPhone(String phone){
        // Only 5 to 12 digits pass, so "1234" and "1234567890123" fail, and any "+" or "-" also
        // fails.
        return phone.matches("[0-9]{5,12}");
    }
    
    private class RemainingCountWatcher implements TextWatcher{

        @Override
        public void afterTextChanged(Editable s) {
            
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // The count is 200 minus the current length and is not clamped: 150 characters show
            // 50, and 205 show -5.
            hintTv.setText(Html.fromHtml("还剩<font color='#FF8237'>"+(200-s.length())+"</font>字"));
        }
        
    }
    
    private class SubmitClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Taps that AppUtils.isFastDoubleClick reports as too fast are ignored, so a double
            // tap sends only one request.
            if(!AppUtils.isFastDoubleClick()){
                String emailOrPhone = emailEt.getText().toString();
                if("".equals(emailOrPhone)){
                    activityHelper.showText(R.string.feedback_qqoryxisnull, 0);
                    return;
                }
                if(!isEmailOrPhone(emailOrPhone)){
                    activityHelper.showText(R.string.feedback_qqoryxerror, 0);
                    return;
                }
                String content = contentEt.getText().toString();
                if("".equals(content)){
                    activityHelper.showText(R.string.feedback_content_isnull, 0);
                    return;
                }
                // Matches the 200 limit in the hint; an empty field is rejected just above.
                if(content.length() >200){
                    activityHelper.showText(R.string.feedback_content_error, 0);
                    return;
                }
                LaFeedBackActivity.this.showProgressDialog(getResources().getString(R.string.submit_feedback_hint));
                // The old receiver is unregistered before a new KcBroadcastReceiver is created, so
                // repeated submits swap receivers instead of adding more.
                unregisterActionReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.ralnetia.la_action_feeb_back");
                receiver = new KcBroadcastReceiver();
                AppUtils.registerAppReceiver(LaFeedBackActivity.this, receiver, intentFilter);
                Hashtable<String, String> params = new Hashtable<String, String>();
                params.put("title", "");
                // The contact is sent as typed, spaces included; the stripping in isEmailOrPhone
                // applies only to validation.
                params.put("email",emailEt.getText().toString());
                params.put("content", contentEt.getText().toString());
                // Falls back to AppConstants.SOURCE_ID when the "invited" preference has no value.
                params.put("invitedby",PrefsDataProvider.getPrefStringOrDefault(activity, "invited", AppConstants.SOURCE_ID));
                params.put("pv", "android");
                params.put("clientVer", AppConstants2.appVersion);
                params.put("productId", "la");
                params.put("mobile", PrefsDataProvider.getPrefString(activity, "LA_PREFS_PHONE_NUMBER"));
                // The last argument is the action string registered above, so it must stay equal
                // to the IntentFilter action.
                ActionDispatcher.getInstance().startRequestThreadNoObject(activity, "/statistic/feedback", "uid", params, "com.ralnetia.la_action_feeb_back");
            }
            
        }
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause for the page to be
        // tracked as one visit.
        MobclickAgent.onPageStart("意见反馈");
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("意见反馈");
        MobclickAgent.onPause(this);
    }
}
