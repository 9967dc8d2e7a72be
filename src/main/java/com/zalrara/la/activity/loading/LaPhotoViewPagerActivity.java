/*
 * Shows the photos passed in the launching intent as a full-screen, swipeable pager without
 * editing. The intent supplies the start index, a sex flag that picks the placeholder image, a
 * private flag passed to the adapter, and a flag that hides the page counter. The pager position
 * is saved across recreation, and handler message 3333 closes the viewer without setting a result.
 */
package com.zalrara.la.activity.loading;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrara.la.adapter.LaMyImageViewPagerAdapter;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.view.widgets.ViewPagerFixed;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 相册大图
 */

public class LaPhotoViewPagerActivity extends LaBaseActivity implements ViewPager.OnPageChangeListener
{
    /**
     * The key under which onSaveInstanceState stores the pager position, so that onCreate can
     * restore it over the intent's "index".
     */
    private static final String STATE_POSITION_KEY = "STATE_POSITION";
    private ViewPagerFixed viewPager;
    private DisplayImageOptions displayOptions;
    /**
     * Each entry is a String array shown by the adapter. A trailing entry whose third element is
     * "add" is removed before display.
     */
    private List<String[]> photos = null;
    private int currentIndex = 0;
    private TextView pageText;
    /** 性别 0女，1男 */
    private int sex = 0;
    /**
     * Read from the "isprivate" extra, which defaults to false, and passed unchanged to the
     * adapter.
     */
    private boolean isPrivate;
    /** 隐藏页码 */
    private boolean hidePageNumber = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.la_photo_viewer);

        photos = (List<String[]>) getIntent().getSerializableExtra("photos");
        if (photos == null)
        {
            activityHelper.showToast("对不起，出错了");
            finish();
            return;
        }
        try
        {
            // Drops a trailing "add" entry so it is not paged as a photo. The empty catch ignores
            // malformed entries, such as an array shorter than three elements.
            if (photos.size() > 0 && "add".equals(photos.get(photos.size() - 1)[2]))
            {
                photos.remove(photos.size() - 1);
            }
        }
        catch (Exception e)
        {
        }

        currentIndex = getIntent().getIntExtra("index", 0);
        sex = getIntent().getIntExtra("sex", 0);
        isPrivate = getIntent().getBooleanExtra("isprivate", false);
        hidePageNumber = getIntent().getBooleanExtra("hidepage", false);
        // A saved position overrides the intent's starting index.
        if (savedInstanceState != null)
        {
            currentIndex = savedInstanceState.getInt(STATE_POSITION_KEY);
        }
        setupViews();
    }

    private void setupViews()
    {
        // A sex of 1 selects the male placeholder for empty or failed loads; any other value
        // selects the female one. The caching, RGB_565 decoding and 10 ms fade-in are the same in
        // both cases.
        if (sex == 1)
        {
            // 男
            displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.la_man_empty).showImageOnFail(R.drawable.la_man_empty).resetViewBeforeLoading(true).cacheOnDisc(true)
                    .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(10)).build();
        }
        else
        {
            // 女
            displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.la_women_empty).showImageOnFail(R.drawable.la_women_empty).resetViewBeforeLoading(true)
                    .cacheOnDisc(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(10)).build();
        }
        viewPager = (ViewPagerFixed) findViewById(R.id.la_photo_viewpager);
        pageText = (TextView) findViewById(R.id.la_photo_page_text);
        // The adapter receives the activity handler, which is how message 3333 can reach
        // handleDelayedMessage.
        viewPager.setAdapter(new LaMyImageViewPagerAdapter(photos, this, imageLoader, displayOptions, handler, isPrivate));
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnPageChangeListener(this);
        if (hidePageNumber) {
        	pageText.setVisibility(View.GONE);
        }
        // The counter is one-based, so index 2 of 4 photos shows "3/4". The text is set even when
        // the view is hidden.
        pageText.setText(currentIndex + 1 + "/" + photos.size());
    }

    @Override
    public void onSaveInstanceState(Bundle out)
    {
        super.onSaveInstanceState(out);
        out.putInt(STATE_POSITION_KEY, viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {

    }

    @Override
    public void onPageSelected(int arg0)
    {
        // Only the counter is updated here; onSaveInstanceState reads the position straight from
        // the pager.
        pageText.setText(arg0 + 1 + "/" + photos.size());
    }

    @Override
    protected void handleDelayedMessage(Message msg)
    {
        super.handleDelayedMessage(msg);

        switch (msg.what)
        {
            // Closes the viewer without setting a result, since nothing here changes the list.
            case 3333:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Errors are swallowed, for example when onCreate returned early on a missing list before
        // the pager was found.
        try
        {
            viewPager.removeAllViews();
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Page start and end are reported in pairs in onResume and onPause under the same page
        // name.
        MobclickAgent.onPageStart("图片浏览");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("图片浏览");
        MobclickAgent.onPause(this);
    }

}
