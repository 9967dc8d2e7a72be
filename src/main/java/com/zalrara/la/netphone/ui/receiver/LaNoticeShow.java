/*
 * Tap target of a notification that shows nothing itself: it reads la_indicator and topage, hands
 * them to LaMainActivity and finishes. Which of two routes it takes depends on whether
 * LaApplication still counts any live activity.
 */
package com.zalrara.la.netphone.ui.receiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.base.application.LaApplication;
import com.zalrara.la.base.dataprovider.AppConstants2;

import app.util.Logger;

/**
 * 根据通知跳转到要显示的页面
 */
public class LaNoticeShow extends Activity {
    public Activity self = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        // A missing la_indicator becomes 0; a missing topage stays null and is forwarded as null.
        int la_indicator = intent.getIntExtra("la_indicator", 0);
        String topage = intent.getStringExtra("topage");
        Logger.info("topage", "心动-->"+topage);
        Logger.info("GDK", "onCreate  la_indicator ===" + la_indicator + "LaApplication.getInstance().getActivitySize()=" + LaApplication.getInstance().getActivityCount());
        // With no activity alive, the main tab bar flag is cleared and LaMainActivity is started
        // with both extras.
        if (LaApplication.getInstance().getActivityCount() == 0) { // 如果主界面不存在
            AppConstants2.mainTabsVisible = false;
            Intent i = new Intent(self,
                    LaMainActivity.class);
            i.putExtra("la_indicator", la_indicator);
            i.putExtra("topage", topage);
            startActivity(i);
        } else { // 如果主界面已经存在
            // With the app already running, topage travels only in this broadcast, tagged with the
            // package name; the activity start below carries just la_indicator.
            Intent i = new Intent("com.ralnetia.action_show_mian_page");
            i.putExtra("la_indicator", la_indicator);
            i.putExtra("topage", topage);
            i.putExtra("packname", self.getPackageName());
            self.sendBroadcast(i); // 自定义全局广播
            Intent constantInfoIntent =new Intent(self,
                    LaMainActivity.class);
            constantInfoIntent.putExtra("la_indicator", la_indicator);
            startActivity(constantInfoIntent);
        }
        // Finishing right away keeps this pass-through screen out of the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
