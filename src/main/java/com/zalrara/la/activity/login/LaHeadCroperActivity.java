/*
 * Shows a screen that swallows the back key: onKeyDown returns true for KEYCODE_BACK, so the
 * default finish never runs. Every other key goes to the base class, and onResume and onPause
 * report page start and end to analytics.
 */
package com.zalrara.la.activity.login;

import android.os.Bundle;
import android.view.KeyEvent;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.umeng.analytics.MobclickAgent;

public class LaHeadCroperActivity extends LaBaseActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Reads the key code from the event rather than the keyCode parameter; for a key-down
        // callback the two are the same.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) // 监控/拦截/屏蔽返回键
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
        
    }

    /** 友盟页面统计 */
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("图片裁剪");
        MobclickAgent.onResume(this);
    }

    /** 友盟页面统计 */
    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("图片裁剪");
        MobclickAgent.onPause(this);
    }
}
