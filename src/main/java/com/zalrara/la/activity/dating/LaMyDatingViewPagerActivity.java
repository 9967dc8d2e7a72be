/*
 * Shows a full-screen pager of the dating topics passed in the launching intent, with a row of dot
 * indicators that follows the selected page, and lets the user send an invite for the shown topic
 * to the user named by the "touid" extra. onCreate checks the extras and calls initViews, which
 * builds the image options, the dots and the adapter. onPageSelected keeps currentPosition and the
 * dots in step. A click on the invite button runs sendInvite, which stores a local letter,
 * registers a receiver for a per-instance action and sends the request. onBroadcastReceived reads
 * the reply and, on success, posts message 1 so that handleDelayedMessage marks the letter sent
 * and finishes the screen.
 */
package com.zalrara.la.activity.dating;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalrara.la.activity.msg.ChatMessage;
import com.zalrara.la.adapter.LaMyDatingViewPagerAdapter;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrivateMsgHistory;
import com.zalrara.la.bean.Topic;
import com.zalrara.la.bean.UserInfo;
import com.zalrara.la.view.widgets.ViewPagerFixedFitChild;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import json.JsonObject;

public class LaMyDatingViewPagerActivity extends LaBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Key for the shown page in the saved state; onCreate reads the same literal "STATE_POSITION"
	 * back.
	 */
	private static final String positionStateKey = "STATE_POSITION";

    /**
     * Shared formatter for the timestamp written into each invite message.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
	private ViewPagerFixedFitChild viewPager;
	private LinearLayout indicatorLayout;
	private Button inviteButton;
	private LaMyDatingViewPagerAdapter adapter;
	private DisplayImageOptions defaultOptions;
	private DisplayImageOptions womenOptions;
	private DisplayImageOptions manOptions;
	/**
	 * Topics to show, one page per topic; taken from the "datinglist" extra, and the screen closes
	 * at once if it is null or empty.
	 */
	private List<Topic> datingList = null;
	/**
	 * Index of the shown page; set by onPageSelected, restored from saved state and read by
	 * onClick to pick the topic to invite for.
	 */
	private int currentPosition = 0;
    /**
     * One dot per topic, index-aligned with datingList.
     */
    private ImageView[] indicatorViews = null;
    private ImageLoadingListener loadingListener = new FadeInImageListener();
    /**
     * URIs that have already been faded in, so an image fades only on its first display and shows
     * directly when the same URI loads again.
     */
    private final List<String> loadedImageUris = Collections.synchronizedList(new LinkedList<String>());
    /**
     * Timestamp taken at creation and appended to the invite reply action, so this instance only
     * reacts to replies to its own requests.
     */
    private String sessionTag = "";
    private String toUid = "";
    private UserInfo myInfo = null;
    private EditSessionInfo userInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.la_my_dating_pager);
		sessionTag = "" + System.currentTimeMillis();
        Logger.info("photo", "onCreate---");
        datingList = (List<Topic>) getIntent().getSerializableExtra("datinglist");
        myInfo = (UserInfo) getIntent().getSerializableExtra("myinfo");
        userInfo = (EditSessionInfo) getIntent().getSerializableExtra("userinfo");
        toUid = getIntent().getStringExtra("touid");
        // Any missing extra shows an error toast and closes the screen; an empty list closes it
        // without a toast.
        if(datingList == null || TextUtils.isEmpty(toUid) || myInfo == null || userInfo == null) {
        	this.activityHelper.showToast("对不起，出错了");
        	finish();
        } else {
        	if(datingList.size() == 0) {
        		finish();
        	} else {
        		initViews();
        		// After recreation, moves the pager to the saved page; initViews has already shown
        		// page 0 at this point.
        		if (savedInstanceState != null) {
					currentPosition = savedInstanceState.getInt("STATE_POSITION");
					viewPager.setCurrentItem(currentPosition);
        		}
        	}
        }
	}

	/**
	 * Builds three image option sets that differ only in their placeholder drawable (default,
	 * female, male) and hands all three to the adapter. It then adds one dot per topic: the first
	 * has no margin and each later dot has a left margin of 15 density units, e.g. 30 px at
	 * density 2.
	 */
	private void initViews(){
		defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_pic_default)
				.showImageForEmptyUri(R.drawable.la_pic_default)
				.showImageOnFail(R.drawable.la_pic_default).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.build();
		womenOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_women_yuan)
				.showImageForEmptyUri(R.drawable.la_women_yuan)
				.showImageOnFail(R.drawable.la_women_yuan).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.build();
		
		manOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_man_yuan)
				.showImageForEmptyUri(R.drawable.la_man_yuan)
				.showImageOnFail(R.drawable.la_man_yuan).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.build();
		viewPager = (ViewPagerFixedFitChild)findViewById(R.id.la_dating_viewpager);
		indicatorLayout = (LinearLayout)findViewById(R.id.ll_indicator);
		inviteButton = (Button)findViewById(R.id.btn_invite_join);
        LinearLayout.LayoutParams lps0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lps1.leftMargin = (int) (AppConstants2.density * 15);
		int mListSize = datingList.size();

		if (mListSize > 0) {
			indicatorViews = new ImageView[mListSize];
			for (int i = 0; i < mListSize; i++) {
				indicatorViews[i] = new ImageView(this.activity);
				if(i == 0) {
					indicatorViews[i].setLayoutParams(lps0);
				} else {
					indicatorViews[i].setLayoutParams(lps1);
				}
				indicatorViews[i].setBackgroundResource(R.drawable.la_dating_indicator_unselect);
	            indicatorLayout.addView(indicatorViews[i]);
			}
			// The first dot starts selected, matching the initial page 0.
			indicatorViews[0].setBackgroundResource(R.drawable.la_dating_indicator_select);
		
			adapter = new LaMyDatingViewPagerAdapter(datingList, this.activity, defaultOptions, manOptions, womenOptions, imageLoader, loadingListener, handler);
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(currentPosition);
			viewPager.setOnPageChangeListener(this);
			inviteButton.setOnClickListener(this);
		} else {
            finish();
        }
		
	
	}
	/**
	 * Image loading listener given to the adapter. It fades a loaded bitmap in only if its URI is
	 * not yet in loadedImageUris, then records the URI.
	 */
	public class FadeInImageListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedImageUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 150);
                    loadedImageUris.add(imageUri);
                }
            }
        }
    }
	 @Override
	  public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Stores the pager's own current item instead of currentPosition.
	    outState.putInt(positionStateKey, viewPager.getCurrentItem());
	  }

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Marks only the dot at the new position as selected; e.g. with 3 topics and position 1,
		// dot 1 is selected and dots 0 and 2 are cleared.
		currentPosition = position;
        int mListSize = datingList.size();
        if (mListSize > 0) {
            for (int i = 0; i < mListSize; i++) {
                if (currentPosition == i) {
                	indicatorViews[i].setBackgroundResource(R.drawable.la_dating_indicator_select);
                } else {
                	indicatorViews[i].setBackgroundResource(R.drawable.la_dating_indicator_unselect);
                }
            }

        }
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly and consumes the key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_invite_join:
			try {
	        	// Takes the topic at currentPosition from the adapter's list. Any exception, such
	        	// as an index outside the list, is swallowed, so the click then does nothing.
	        	Topic topic = adapter.getDatingList().get(currentPosition);
	        	if(topic != null) {
	        		sendInvite(topic);
	        	}
        	} catch(Exception e) {
        		
        	}
			break;
		default:
			break;
		}
	}
	/**
	 * Builds the outgoing invite message, with sender fields from myInfo and recipient fields from
	 * userInfo, and tags it with the topic's id, title and likes. It inserts the message into
	 * local history before the request is sent.
	 */
	private void sendInvite(Topic topic) {
		if(myInfo != null && userInfo != null) {
			ChatMessage message = new ChatMessage(myInfo.getUid(), myInfo.getNick(), myInfo.getHead(),myInfo.getSex(), userInfo.getCode(),
					userInfo.getThumbUrl(), userInfo.getIconUrl(),userInfo.getOrder(), "邀约发送成功，等待对方回应", "1001", "fms", 2, dateFormat.format(new Date()),
					false, true, false, -1, myInfo.getAge()+"", myInfo.getHeight()+"", myInfo.getPhotoCount(), 4, myInfo.getIncome(), userInfo.getHeight()+"", userInfo.getWidth()+"", userInfo.getSortKey(), userInfo.getRevision(), myInfo.getAddr(), userInfo.getTag(), 0, "", "");
			message.setDatingId(topic.getId()+"");
			message.setDatingTitle(topic.getTitle());
			message.setDatingType(topic.getLikes());

			Uri item = PrivateMsgHistory.insertLetter(message, this.getApplicationContext());
			try {
                // The message id is the last path segment of the returned Uri, e.g. ".../42" gives
                // 42; if parsing fails, the id set by the constructor stays.
                int id = Integer.parseInt(item.toString().substring(item.toString().lastIndexOf("/") + 1));
                message.setMessageId(id);
            } catch (Exception e) {
            }
			showProgressDialog("努力请求中，请稍候…");
			// Called before a new receiver is created for this request's action.
			unregisterActionReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ralnetia.action_la_invite_male_join_dating" + sessionTag);
            receiver = new KcBroadcastReceiver();
            AppUtils.registerAppReceiver(this, receiver, filter);
			// The reply action passed here is the same string the filter above listens for, so the
			// result arrives in onBroadcastReceived.
			BizUtil.getInstance().inviteMaleCompete(activity, topic.getId()+"", toUid, "我想和你一起"+topic.getTag(), message.getMessageId()+"", "com.ralnetia.action_la_invite_male_join_dating" + sessionTag);
		}
	}
	
	@Override
	protected void handleDelayedMessage(Message msg) {
		super.handleDelayedMessage(msg);
		switch (msg.what) {
		case 1:
			try {
				int mid = Integer.parseInt(msg.getData().getString("mid"));
				String sendTime = msg.getData().getString("sendtime");
				if (TextUtils.isEmpty(sendTime)) {
					sendTime = AppUtils.getCurrentTime();
				}
				PrivateMsgHistory.updateLetterSended(activity, mid, true, sendTime);
				activity.sendBroadcast(new Intent("com.ralnetia.la_action_refresh_msg_list"));
				activityHelper.showToast("邀约成功");
				finish();
			} catch (Exception e) {
				
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
		String json = intent.getStringExtra("msg");
		Bundle bundle = new Bundle();
		Message msg = handler.obtainMessage();
		try {
			JsonObject jsonObject = new JsonObject(json);
			String result = JsonUtils.getString(jsonObject, "result");
			String action = intent.getAction();

			if (("com.ralnetia.action_la_invite_male_join_dating" + sessionTag).equals(action)) {
				dismissProgressDialog();
				if("0".equals(result)){
                    String datingId = intent.getStringExtra("datingid");
                    // The log line is the local uid, the target uid, the dating id (empty if
                    // absent) and the outcome flag, joined by commas.
                    BizUtil.getInstance().uploadLog(activity, AppConstants2.uid + "," + toUid + "," + (TextUtils.isEmpty(datingId) ? "" : datingId) + ",1");
					String sendTime = JsonUtils.getString(jsonObject, "time");
					if (TextUtils.isEmpty(sendTime)) {
						sendTime = AppUtils.getCurrentTime();
					}
					msg.what = 1;
					bundle.putString("mid", JsonUtils.getString(jsonObject, "mid"));
					bundle.putString("sendtime", JsonUtils.getString(jsonObject, "time"));
					msg.setData(bundle);
					handler.sendMessage(msg);
				}else{
                    String datingId = intent.getStringExtra("datingid");
                    BizUtil.getInstance().uploadLog(activity, AppConstants2.uid + "," + toUid + "," + (TextUtils.isEmpty(datingId) ? "" : datingId) + ",0");
					activityHelper.showToast(JsonUtils.getString(jsonObject, "reason"), Toast.LENGTH_SHORT);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			dismissProgressDialog();
			activityHelper.showToast("对不起，出错了", Toast.LENGTH_SHORT);
		}
	}

	@Override
    public void onResume(){
        super.onResume();
        // Analytics page tracking; start and resume here are paired with end and pause in onPause.
        MobclickAgent.onPageStart("邀请参加约会选择页");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("邀请参加约会选择页");
        MobclickAgent.onPause(this);
    }
}
