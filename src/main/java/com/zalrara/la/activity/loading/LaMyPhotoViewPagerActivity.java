/*
 * Shows the photos passed in the launching intent as a full-screen, swipeable pager and lets the
 * user delete the photo on screen. A delete click hands the photo's first element to BizUtil. A
 * broadcast receiver, registered for the action that matches the album type, turns the JSON reply
 * into a handler message. handleDelayedMessage then removes the entry, rebuilds the pager and
 * updates the page counter. The photo list, currentIndex and the adapter are shared by the page
 * listener, the click handler and the message handler. If any deletion succeeded, the back key and
 * message 3333 return the adapter's list as the result.
 */
package com.zalrara.la.activity.loading;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.adapter.LaMyImageViewPagerAdapter;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.view.widgets.ViewPagerFixed;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import json.JsonObject;

/**
 * 相册大图（可删除）
 */

public class LaMyPhotoViewPagerActivity extends LaBaseActivity implements ViewPager.OnPageChangeListener
{

    /**
     * The key under which onSaveInstanceState stores the pager position, so that a recreated
     * activity reopens on the same page rather than on the intent's "index".
     */
    private static final String STATE_POSITION_KEY = "STATE_POSITION";
    /** 删除成功 */
    private static final char MSG_DELETE_SUCCESS = 3;
    /** 删除失败 */
    private static final char MSG_DELETE_FAILED = 4;
    // 公开相册
    private static final int TYPE_PUBLIC = 0;
    // 专属相册
    private static final int TYPE_PRIVATE = 1;
    private ViewPagerFixed viewPager;
    private DisplayImageOptions displayOptions;
    /**
     * Each entry is a String array: element 0 is sent as the id to delete, and element 2 is
     * checked for "add". Entries are removed in place as deletions succeed.
     */
    private List<String[]> photos = null;
    /**
     * The page on screen. onPageSelected keeps it current, and both the delete click and the
     * success handler use it to choose which entry to remove.
     */
    private int currentIndex = 0;
    private TextView pageText;
    private TextView deleteView;
    private LaMyImageViewPagerAdapter adapter;

    /**
     * Runs on each delete-result broadcast and forwards the outcome to the activity handler, so
     * that the list and views are changed only in handleDelayedMessage.
     */
    class DeleteResultReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The "msg" extra must hold JSON text. If parsing fails, the catch below closes the
            // progress dialog and shows the exception text instead of sending a message.
            String res = intent.getStringExtra("msg");
            Bundle replyData = new Bundle();
            Message replyMessage = handler.obtainMessage();

            try
            {
                JsonObject response = new JsonObject(res);
                String result = JsonUtils.getString(response, "result");

                String action = intent.getAction();
                // Only the two delete actions produce a message; any other action leaves the
                // obtained Message unsent.
                if ("com.ralnetia.action_la_del_pics_public".equals(action)
                        || "com.ralnetia.action_la_del_pics_private".equals(action))
                {
                    // A "result" of "0" counts as success and any other value as failure. Both
                    // branches forward "reason", and the handler acts only when that text is
                    // non-empty.
                    if ("0".equals(result))
                    {
                        replyMessage.what = MSG_DELETE_SUCCESS;
                        replyData.putString("msg", JsonUtils.getString(response, "reason"));
                    }
                    else
                    {
                        replyMessage.what = MSG_DELETE_FAILED;
                        replyData.putString("msg", JsonUtils.getString(response, "reason"));
                    }
                    replyMessage.setData(replyData);
                    handler.sendMessage(replyMessage);
                }
            }
            catch (Exception e)
            {
                // Without this the progress dialog opened by deletePhoto would stay up, because no
                // handler message follows.
                dismissProgressDialog();
                activityHelper.showToast(e.toString(), Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
        }
    }

    /** 对照片进行删除操作是否有时发生 */
    private boolean isdirty = false;
    /** 性别 0女，1男 */
    private int sex = 0;
    private int type = TYPE_PUBLIC;

    /**
     * Registered in onCreate for one album type's action and unregistered in onDestroy.
     */
    private DeleteResultReceiver deleteResultReceiver = new DeleteResultReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.la_my_photo_viewer);
        Logger.info("photo", "onCreate---");
        photos = (List<String[]>) getIntent().getSerializableExtra("photos");
        type = getIntent().getIntExtra("type", TYPE_PUBLIC);

        if (photos == null)
        {
            activityHelper.showToast("对不起，出错了");
            finish();
            return;
        }

        try
        {
            // A trailing entry whose third element is "add" is dropped so that it is not paged as
            // a photo. The empty catch ignores malformed entries, such as an array shorter than
            // three elements.
            if (photos.size() > 0 && "add".equals(photos.get(photos.size() - 1)[2]))
            {
                photos.remove(photos.size() - 1);
            }
        }
        catch (Exception e)
        {
        }

        currentIndex = getIntent().getIntExtra("index", 0);
        if (savedInstanceState != null)
        {
            // A saved position takes precedence over the intent's starting index.
            currentIndex = savedInstanceState.getInt(STATE_POSITION_KEY);
        }
        sex = getIntent().getIntExtra("sex", 0);

        setupViews();
        IntentFilter filter = new IntentFilter();
        // Only the action for this album type is listened for. A type other than 0 or 1 adds no
        // action, so no delete result is received.
        if (type == TYPE_PUBLIC)
        {
            filter.addAction("com.ralnetia.action_la_del_pics_public");
        }
        else if (type == TYPE_PRIVATE)
        {
            filter.addAction("com.ralnetia.action_la_del_pics_private");
        }

        AppUtils.registerAppReceiver(this, deleteResultReceiver, filter);
    }

    private void setupViews()
    {
        // A sex of 1 selects the male placeholder for empty or failed loads; any other value
        // selects the female one. Otherwise both options are the same: memory and disk caching,
        // RGB_565 decoding and a 10 ms fade-in.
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
        deleteView = (TextView) findViewById(R.id.la_photo_page_del);

        adapter = new LaMyImageViewPagerAdapter(photos, this, imageLoader, displayOptions, handler, false);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnPageChangeListener(this);

        // The counter is one-based, so index 0 of 5 photos shows "1/5".
        pageText.setText(currentIndex + 1 + "/" + photos.size());

        deleteView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Rapid repeat taps are ignored so the same photo is not sent for deletion twice.
                if (AppUtils.isFastDoubleClick())
                    return;

                // Reads the adapter's list at currentIndex; the success handler resets that list
                // from photos after each removal.
                String[] photo = adapter.getPhotoList().get(currentIndex);
                deletePhoto(photo[0]);
            }
        });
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
        currentIndex = arg0;
        pageText.setText(arg0 + 1 + "/" + photos.size());
    }

    /**
     * 删除图片
     * 
     * @param picid
     */
    private void deletePhoto(String picid)
    {
        if (AppUtils.isNetworkUnavailable(activity))
            return;

        // The dialog stays up until the handler receives a success or failure message, or until
        // the receiver fails.
        showProgressDialog("照片删除中，请稍候……");
        // The outcome arrives later through DeleteResultReceiver, not as a return value.
        BizUtil.getInstance().deletePics(activity, picid, type);
    }

    @Override
    protected void handleDelayedMessage(Message msg)
    {
        super.handleDelayedMessage(msg);

        try
        {
            switch (msg.what)
            {
                case MSG_DELETE_SUCCESS:
                    // 删除成功
                    dismissProgressDialog();
                    String msgdel = msg.getData().getString("msg");
                    // If the reason is empty, the dialog still closes and isdirty is still set,
                    // but the list and pager are left unchanged.
                    if (!TextUtils.isEmpty(msgdel))
                    {
                        // remove current and display
                        viewPager.removeAllViews();
                        // Removes the entry for the page the user was viewing when the result
                        // arrived.
                        photos.remove(currentIndex);
                        // Deleting the last photo returns result code 2 with the empty list.
                        // finish does not stop this method, so the rebuild below still runs with
                        // an empty list.
                        if (photos.size() == 0)
                        {
                            // 当没有照片时，直接返回上一界面
                            Intent intent = new Intent();
                            intent.putExtra("photos", (Serializable) photos);
                            setResult(2, intent);
                            activityHelper.showToast("相册已经空了，请继续添加");
                            finish();
                        }
                        adapter.setPhotoList(photos);
                        adapter.notifyDataSetChanged();
                        // Deleting the final page, for example index 4 of 5, leaves 4 photos, so
                        // the index steps back to 3. In any other case the same index now shows
                        // the following photo.
                        if (currentIndex >= photos.size())
                        {
                            // 删除最后一张
                            currentIndex--;
                        }
                        // Setting the adapter again makes the pager rebuild its pages from the
                        // shortened list before jumping to currentIndex.
                        viewPager.setAdapter(adapter);
                        viewPager.setCurrentItem(currentIndex);
                        viewPager.setOnPageChangeListener(this);

                        pageText.setText(currentIndex + 1 + "/" + photos.size());
                        activityHelper.showToast("删除成功");
                    }
                    // Makes leaving through the back key or message 3333 return the changed list
                    // with RESULT_OK.
                    isdirty = true;
                    break;
                case MSG_DELETE_FAILED:
                    // 失败
                    dismissProgressDialog();
                    String msgerr4 = msg.getData().getString("msg");
                    if (!TextUtils.isEmpty(msgerr4))
                    {
                        activityHelper.showToast(msgerr4);
                    }
                    break;
                // Closes the viewer the same way as the back key, returning the adapter's list
                // only if a deletion succeeded.
                case 3333:
                    if (isdirty)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("photos", (Serializable) adapter.getPhotoList());
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;
        // Back is handled here and always consumed, so the result can be set before finishing.
        // Other keys go to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if (isdirty)
            {
                Intent intent = new Intent();
                intent.putExtra("photos", (Serializable) adapter.getPhotoList());
                setResult(RESULT_OK, intent);
            }

            finish();
            result = true;
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Errors are swallowed, for example when onCreate returned early on a missing list, before
        // registering the receiver or finding the pager.
        try
        {
            if (deleteResultReceiver != null)
            {
                unregisterReceiver(deleteResultReceiver);
            }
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
        MobclickAgent.onPageStart("图片浏览可删除");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("图片浏览可删除");
        MobclickAgent.onPause(this);
    }

}
