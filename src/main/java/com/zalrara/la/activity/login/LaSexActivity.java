/*
 * Lets a new user pick a sex during registration. Tapping either option highlights it and opens a
 * confirmation dialog; confirming stores the choice, posts the registration log codes once and
 * moves on to LaLabelSelectActivity. selectedSex is shared by the click handler, both dialog
 * listeners and resetSelection: -1 means none, 1 male and 2 female. The isRegistered extra from
 * the previous step is copied into prefs on creation. Leaving by the back key or the title button
 * clears the saved registered state and returns to LaStartActivity.
 */
package com.zalrara.la.activity.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.Logger;

/**
 * 
 * ClassName: LaSexActivity
 * @Description: 注册流程中的性别选择页
 */
public class LaSexActivity extends LaBaseActivity implements View.OnClickListener {

    /**
     * @Fields selectedSex : 当前选择的性别
     */
    private int selectedSex = -1;
    private LinearLayout maleLayout;
    private LinearLayout femaleLayout;
    private ImageView maleIcon;
    private ImageView femaleIcon;
    private TextView maleText;
    private TextView femaleText;
    
    /**
     * @Fields isRegistered : 标识是否已经注册
     */
    private boolean isRegistered = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la_select_sex);
        findTitleViews();
        titleText.setText(R.string.la);
        setLeftButtonIcon(R.drawable.la_back_new);
        initViews();
        Intent intent = getIntent();
        // Defaults to false when the extra is missing, and the value is stored under
        // la_reg_register.
        isRegistered = intent.getBooleanExtra("isRegistered", false);
        Logger.info("uploadHead", "是否已经注册-11->"+isRegistered);
        PrefsDataProvider.setPrefBoolean(activity, "la_reg_register", isRegistered);
    }

    private void initViews() {
        maleLayout = (LinearLayout) findViewById(R.id.la_ll_sex_male);
        femaleLayout = (LinearLayout) findViewById(R.id.la_ll_sex_female);
        maleIcon = (ImageView) findViewById(R.id.la_iv_sex_male);
        femaleIcon = (ImageView) findViewById(R.id.la_iv_sex_female);
        maleText = (TextView) findViewById(R.id.la_tv_sex_male);
        femaleText = (TextView) findViewById(R.id.la_tv_sex_female);
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Dialog createCustomDialog;
        switch (view.getId()) {
        case R.id.la_ll_sex_male:
            // Tapping the option that is already selected does nothing, so dialogs do not stack;
            // cancelling sets selectedSex back to -1, after which the same option can be tapped
            // again.
            if (selectedSex != 1) {
                selectedSex = 1;
                femaleLayout.setBackgroundColor(resources.getColor(R.color.la_white));
                maleLayout.setBackgroundColor(resources.getColor(R.color.la_sex_selected));
                maleIcon.setImageResource(R.drawable.la_male_white);
                femaleIcon.setImageResource(R.drawable.la_female_gray);
                maleText.setTextColor(resources.getColor(R.color.la_white));
                femaleText.setTextColor(resources.getColor(R.color.la_black));
                try {
                    // The format string gets the chosen sex first and the other one second; the
                    // female branch swaps them.
                    createCustomDialog = createCustomDialog("温馨提示", 
                            String.format(getString(R.string.la_sex_confirm),"男","女"), getString(R.string.la_ensure),
                            getString(R.string.la_cancel), new ConfirmSexClickListener(), 
                            new CancelSexClickListener() ,null, false, R.layout.la_myself_dialog_yes);
                    //点击返回键也是取消
                    createCustomDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            // Dismissing with the back key counts as cancel and clears the
                            // selection and the highlight; unlike the cancel button, this path
                            // does not write -1 to la_reg_sex.
                            selectedSex = -1;
                            resetSelection();
                        }
                    });
                    createCustomDialog.show();
                } catch (Exception e) {
                }
            }
            break;
        case R.id.la_ll_sex_female:
            if (selectedSex != 2) {
                selectedSex = 2;
                maleLayout.setBackgroundColor(resources.getColor(R.color.la_white));
                femaleLayout.setBackgroundColor(resources.getColor(R.color.la_sex_selected));
                maleIcon.setImageResource(R.drawable.la_male_gray);
                femaleIcon.setImageResource(R.drawable.la_female_white);
                maleText.setTextColor(resources.getColor(R.color.la_black));
                femaleText.setTextColor(resources.getColor(R.color.la_white));
                try {
                    createCustomDialog = createCustomDialog("温馨提示", 
                            String.format(getString(R.string.la_sex_confirm),"女","男"), 
                            getString(R.string.la_ensure), getString(R.string.la_cancel),
                            new ConfirmSexClickListener(), new CancelSexClickListener() ,null , false, R.layout.la_myself_dialog_yes);
                  //点击返回键也是取消
                    createCustomDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            selectedSex = -1;
                            resetSelection();
                        }
                    });
                    createCustomDialog.show();
                } catch (Exception e) {
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * @Description: 恢复为未选择性别的状态;
     */
    private void resetSelection() {
        // Only restores the look of both options; callers reset selectedSex themselves.
        maleLayout.setBackgroundColor(resources.getColor(R.color.la_white));
        femaleLayout.setBackgroundColor(resources.getColor(R.color.la_white));
        maleIcon.setImageResource(R.drawable.la_male_gray);
        femaleIcon.setImageResource(R.drawable.la_female_gray);
        maleText.setTextColor(resources.getColor(R.color.la_black));
        femaleText.setTextColor(resources.getColor(R.color.la_black));
    }

    class CancelSexClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Acts only when an option is chosen, and saves -1 so a previous choice does not stay
            // in la_reg_sex.
            if (selectedSex == 1 || selectedSex == 2) {
                selectedSex = -1;
                // 保存重置后的性别
                PrefsDataProvider.setPrefInt(activity, "la_reg_sex", selectedSex);
                resetSelection();
            }
        }
    }

    class ConfirmSexClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        //上报日志
            String log=PrefsDataProvider.getPrefStringOrDefault(activity, "la_reg_log", "");
            Logger.info("reg_log", "sex已存在的日志-->"+log);
            // The codes are posted only if the stored log lacks them, and appending |11002,11003
            // afterwards makes later confirmations skip the post. Example: an empty log posts once
            // and then becomes |11002,11003.
            if(TextUtils.isEmpty(log) || !log.contains("11002,11003")){
                 BizUtil.getInstance().postRealtimeLog(activity, AppConstants2.REG_LOG_CODES+",11002,11003");
                 PrefsDataProvider.setPrefString(activity, "la_reg_log", log+"|11002,11003");
            }
            Logger.info("reg_log", "sex新的日志-->"+PrefsDataProvider.getPrefStringOrDefault(activity, "la_reg_log", ""));
            //跳转 
            Intent i = new Intent(LaSexActivity.this, LaLabelSelectActivity.class);
            // The sex is saved before the next page starts, and this page finishes so it is not
            // left on the back stack.
            PrefsDataProvider.setPrefInt(activity, "la_reg_sex", selectedSex);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onLeftButtonClick() {
        // 回退到启动界面时将注册状态置为false
        AppUtils.saveRegisteredState(activity, false);
        startActivity(new Intent(activity, LaStartActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // 判断是否按下的是返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Handled like the title button and returns true so the default back action is
            // skipped; other keys go to super.
            AppUtils.saveRegisteredState(activity, false);
            startActivity(new Intent(activity, LaStartActivity.class));
            finish();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    /**
     * 在子线程中上报日志
     */
    public void uploadData() {
        // postLog runs on a new thread so the caller does not wait for it; nothing waits for the
        // thread or reads its result.
        Thread uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                BizUtil.getInstance().postLog(activity , false);
            }
        });
        uploadThread.start();
    }
    @Override
    public void onResume() {
      super.onResume();
      //umeng页面监控，不需要可删除
      MobclickAgent.onPageStart("性别选择");
      MobclickAgent.onResume(this);
   }
   @Override
   public void onPause() {
      super.onPause();
      //umeng页面监控，不需要可删除
      MobclickAgent.onPageEnd("性别选择");
      MobclickAgent.onPause(this);
    }
}
