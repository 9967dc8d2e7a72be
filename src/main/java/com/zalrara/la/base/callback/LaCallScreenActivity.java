/*
 * Shows an outgoing call-request screen for a call record passed in the launching intent. It sends
 * the request through BizUtil, stores the record locally, then waits for a result broadcast. A
 * BroadcastReceiver built in an instance initializer parses the JSON "msg" extra and turns its
 * "result" code into a message code. It posts that to callHandler, which makes every UI change on
 * the main thread: status text, VIP, coin, bind and invite dialogs, a looping dot animation and
 * delayed closing. After an accepted call, listenPhoneState registers a phone-state listener that
 * reports to the same handler, and onDestroy unregisters the receiver.
 */
package com.zalrara.la.base.callback;

import json.JsonObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;

import com.zalrara.la.activity.login.LaBindPhoneActivity;
import com.zalrara.la.activity.recharge.LaCoinsExchangeActivity;
import com.zalrara.la.activity.recharge.LaOpenVipByCoinActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.CallLogDao;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.widget.CustomDialogActivity;
import com.zalrara.la.bean.CallRecord;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import telephony.TelephonyService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Extends LaBaseActivity, which supplies the activity, imageLoader, activityHelper and resources
 * members this class uses without declaring them.
 */
public class LaCallScreenActivity extends LaBaseActivity {

	/**
	 * Created by the instance initializer during construction, so it already exists when onCreate
	 * registers it. onDestroy nulls it so it is unregistered at most once.
	 */
	private BroadcastReceiver callReceiver;
	private ImageView headImage;

	/**
	 * One listener is shared by all avatar loads, so each URL fades in only on its first
	 * successful load.
	 */
	private ImageLoadingListener imageLoadingListener = new FadeInImageListener();

	private ImageButton backButton;

	private int callFlag = 0;

	private ViewGroup.LayoutParams para;
	private LinearLayout contentLayout;
	private LinearLayout page_indicator_layout;
	/**
	 * Fourteen indicator dots; this length drives both their creation in onCreate and the
	 * wraparound of the dot animation.
	 */
	private ImageView[] page_indicator_views = new ImageView[14];

	private TextView callingText;

	private TextView localText;

	private TextView numberText;

	/**
	 * Set by the receiver just before it posts msgCallFailed. msgCallAccepted replaces the number
	 * text only while this is still empty.
	 */
	private String errorReason;

	private CallRecord callLog;

	private DisplayImageOptions options;

	private String pendingText;

	private String lastText;

	/**
	 * Taken from the "frompage" extra and forwarded as "topage" to the VIP and coin-exchange
	 * screens.
	 */
	private String fromPage;

	/**
	 * Taken from the "action" extra and passed to inviteOpenCall when the user chooses to invite.
	 */
	private String action;

	/**
	 * SDK版本
	 */
	public int sdkVersion = Integer.parseInt(Build.VERSION.SDK);

	/**
	 * 消息CODE
	 */
	private final char msgCloseScreen = 0;
	/**
	 * Message.what codes shared by the receiver and callHandler; the receiver picks one per result
	 * and the handler switches on it.
	 */
	private final char msgCallAccepted = 1;
	private final char msgCallFailed = 2;
	private final char msgOfferCallDialog = 3;
	private final char msgFinish = 5;
	private final char msgShowLocal = 100;
	private final char msgNotVip = 101;
	private final char msgCallNotOpen = 102;
	private final char msgBindPhone = 103;
	private final char msgCoinsLess = 104;
	private final char msgAnimateDots = 11;
	private final char codeG2 = 103;
	private final char codeH2 = 104;

	/**
	 * Becomes true once the failure status has been displayed by the msgCallFailed branch.
	 */
	boolean errorShown = false;

	private String unknownLabel = "未知";

	/**
	 * Handler code 23, whose branch dismisses a dialog through CancelDialogListener.cancel.
	 */
	private final int answerMessageWhat = 23;

	private TelephonyService telephonyService;

	private final String TAG = "CallScreenActivity";

	/**
	 * Index of the dot that is currently animating; dots before it are gray and dots after it are
	 * focused.
	 */
	private int dotIndex = 0;

	private IncomingCallStateListener phoneStateListener;
	TelephonyManager telephonyManager;
	/**
	 * Holds the animating dot's drawable so the next tick can stop it, keeping only one dot
	 * animating at a time.
	 */
	private AnimationDrawable animation;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_call_screen);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Intent paramIntent = getIntent();
		contentLayout = (LinearLayout) this.findViewById(R.id.ll_content);
		page_indicator_layout = (LinearLayout) findViewById(R.id.ll_open_close);
		this.localText = ((TextView) this.findViewById(R.id.calling_local));
		numberText = ((TextView) this.findViewById(R.id.tv_call_number));
		callingText = ((TextView) this.findViewById(R.id.calling_text));
		backButton = (ImageButton) this.findViewById(R.id.iv_back);
		headImage = (ImageView) findViewById(R.id.calling_head);
		// Makes the avatar a square 55% of the screen width, for example 720 px wide gives 396 x
		// 396 px.
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) headImage.getLayoutParams(); // 取头像控件当前的布局参数
		linearParams.width = (int) (AppConstants2.screenWidth * 0.55);
		linearParams.height = (int) (AppConstants2.screenWidth * 0.55);
		headImage.setLayoutParams(linearParams);
		AppConstants2.callScreenOpened = true;

		para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Empties the container first so only the fourteen dots built here are shown.
		page_indicator_layout.removeAllViews();
		for (int j = 0; j < page_indicator_views.length; j++) {
			page_indicator_views[j] = new ImageView(this);
			page_indicator_views[j].setLayoutParams(para);
			page_indicator_views[j].setImageResource(R.drawable.page_indicator_focused);
			// Horizontal padding of 5 dp per side scaled by density, for example density 2.0 gives
			// 10 px each side.
			page_indicator_views[j].setPadding(
					(int) (5.0F * AppConstants2.density), 0,
					(int) (5.0F * AppConstants2.density), 0);
			page_indicator_views[j].setClickable(true);
			page_indicator_views[j].setTag(Integer.valueOf(j));
			page_indicator_layout.addView(page_indicator_views[j]);

		}
		
		callFlag = paramIntent.getIntExtra("call_flag", 0);
		fromPage = paramIntent.getStringExtra("frompage");
		action = paramIntent.getStringExtra("action");

		// 广播接收器
		IntentFilter callFilter = new IntentFilter();
		callFilter.addAction("com.ralnetia.action_la_call");
		// Registered before BizUtil.call below, so a result broadcast sent in reply already has a
		// receiver.
		AppUtils.registerAppReceiver(activity, callReceiver, callFilter);

		// The "calllog" extra is required: without it, getNickName throws NullPointerException.
		final CallRecord callLog = (CallRecord) paramIntent.getSerializableExtra("calllog");
		this.callLog = callLog;
		
		String str = callLog.getNickName();
		// The name is shown only when non-empty; otherwise the layout's own text stays.
		if (!TextUtils.isEmpty(str)) {
			((TextView) this.findViewById(R.id.calling_name)).setText(str);
		}
		
		numberText.setText(R.string.callrequestok1);
		
		// With a uid, the screen sends the call request, saves the record, broadcasts a call-log
		// update and loads the avatar. Without one, it only shows a toast, but the dot loop and
		// the 15-second finish below still run.
		if (!TextUtils.isEmpty(callLog.getUid())) {
			BizUtil.getInstance().call(activity, callLog.getUid());
			CallLogDao.insertCallLog(callLog, this.getApplicationContext());
			Intent localIntent = new Intent("com.ralnetia.la_action_update_calllog");
			localIntent.putExtra("packname", activity.getPackageName());
			localIntent.putExtra("msg","{\"result\":0,\"reason\":\"更新通话记录\"}");
			this.sendBroadcast(localIntent);
			// Sex 2 uses the women placeholder for the loading, empty and failed states, and any
			// other value uses the man placeholder. RGB_565 stores 2 bytes per pixel instead of 4.
			if (callLog.getSex() == 2) {
				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.la_women_empty)
						.showImageForEmptyUri(R.drawable.la_women_empty)
						.showImageOnFail(R.drawable.la_women_empty)
						.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
						.cacheOnDisc(true).considerExifParams(true).build();
			} else {
				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.la_man_empty)
						.showImageForEmptyUri(R.drawable.la_man_empty)
						.showImageOnFail(R.drawable.la_man_empty)
						.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
						.cacheOnDisc(true).considerExifParams(true).build();
			}
			imageLoader.displayImage(callLog.getPicUrl(), headImage, options, imageLoadingListener);
		}else{
			activityHelper.showToast("用户信息不存在");
		}

		// Starts the dot loop; each tick reposts itself every 400 ms until onDestroy removes it.
		callHandler.sendEmptyMessage(msgAnimateDots);

		// Finishes the screen after 15 s whatever happens, so it still closes if no result
		// broadcast ever arrives.
		Message finishMessage = new Message();
		finishMessage.what = msgFinish;
		callHandler.sendMessageDelayed(finishMessage, 15000L);

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				// isFastDoubleClick filters repeated taps so finish is not triggered twice in
				// quick succession.
				if (!AppUtils.isFastDoubleClick()) {
					finish();
				}
			}
		});

	}

	/**
	 * Swaps the main content for a single status line by hiding contentLayout.
	 */
	private void showStatus(String status) {
		callingText.setText(status);
		callingText.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
	}

	/**
	 * 关闭通话框
	 */
	private void closeScreen() {
		finish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and reports the key as handled; other keys get the default
		// handling.
		boolean result = false;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			closeScreen();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
	
	/**
	 * 处理返回结果的Handler
	 */
	private Handler callHandler =  new Handler(new Handler.Callback() {

		@SuppressWarnings({ "deprecation", "incomplete-switch" })
		@Override
		public boolean handleMessage(Message msg) {	
			try {
				switch (msg.what) {
				case msgCloseScreen:
					// Stops phone-state callbacks before closing so the listener does not keep
					// reporting after the screen is gone.
					if(telephonyManager != null && phoneStateListener != null) {
						telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
					}
					closeScreen();
					break;
				case answerMessageWhat:
					try {
						CancelDialogListener.cancel(activity);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case msgCallAccepted:
					// 启动监听对方挂断
					if (PrefsDataProvider.getPrefBoolean(activity,"call_answer_switch", true)) {
						listenPhoneState();
					}
					try {
						// Sleeps 200 ms on the main thread before continuing.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					String phoneNumber = PrefsDataProvider.getPrefString(activity, "LA_PREFS_PHONE_NUMBER");
					// Falls back to the second preference key when the first holds no number.
					if (TextUtils.isEmpty(phoneNumber)) {
						phoneNumber = PrefsDataProvider.getPrefString(activity, "JKey_PBPhoneNumber");
					}
					// The number text changes to the callrequest string only if no error reason
					// was recorded.
					if (AppUtils.isEmpty(errorReason)) {
						numberText.setText(getString(R.string.callrequest));
					}

					// 15秒后关闭通话界面
					callHandler.sendEmptyMessageDelayed(msgCloseScreen, 1000 * 15L);
					break;
				case msgFinish:
					finish();
					break;
				case msgAnimateDots:
					// Wraps the dot loop: after the last dot (index 13), dotIndex is 14 and resets
					// to 0.
					if(dotIndex == page_indicator_views.length){
						dotIndex = 0;
					}
					if(animation!=null){
						animation.stop();
					}
					// Example with dotIndex 3: dots 0 to 2 are gray, dot 3 runs the mouth
					// animation, and dots 4 to 13 show the focused image.
					for (int j = 0; j < page_indicator_views.length; j++) {
						if (j < dotIndex) {
							page_indicator_views[j].setImageResource(R.drawable.gray_point);
						} else if (j == dotIndex) {
							page_indicator_views[j].setImageResource(R.anim.la_open_close_mouth);
							// The cast requires the resource set just above to inflate to an
							// AnimationDrawable.
							animation = (AnimationDrawable) page_indicator_views[j].getDrawable();
							animation.start();
						} else {
							page_indicator_views[j].setImageResource(R.drawable.page_indicator_focused);
						} 
					}
					dotIndex++;
					callHandler.sendEmptyMessageDelayed(msgAnimateDots, 400L);
					break;
				case msgShowLocal:
					// Reads the "local" string from the message bundle into the location label.
					localText.setText( msg.getData().getString("local"));
					break;
				case msgNotVip:
					String notVipReason = msg.getData().getString("reason");
					// When the broadcast gave no reason, falls back to la_notvip_chat. The
					// positive button opens LaOpenVipByCoinActivity with "topage" and finishes
					// this screen.
					AppUtils.createCustomDialog("",TextUtils.isEmpty(notVipReason)?activity.getResources().getString(
									R.string.la_notvip_chat):notVipReason,
									resources.getString(R.string.la_open_vip),"",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(activity,LaOpenVipByCoinActivity.class);
									intent.putExtra("topage", fromPage);
									startActivity(intent);
									finish();
								}
							}, null, null, false,activity, R.layout.la_custom_dialog_with_closebtn, null).show();
					break;
				case msgCallNotOpen:
					// Both buttons finish the screen; only the positive one first sends an
					// open-call invite for this record's uid and action.
					AppUtils.createCustomDialog("",activity.getResources().getString(
									R.string.la_chat_notopen),
									resources.getString(R.string.la_invite),
									resources.getString(R.string.la_cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											BizUtil.getInstance().inviteOpenCall(activity, callLog.getUid(),action);
											finish();
										}
									},
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											finish();
										}
									}, null, false, activity, R.layout.la_custom_dialog_with_closebtn, null).show();
					break;
				case msgBindPhone:
					String bindReason = msg.getData().getString("reason");
					// A null reason becomes an empty message. The button opens LaBindPhoneActivity
					// and finishes this screen.
					AppUtils.createCustomDialog("",bindReason == null ? "" : bindReason, resources.getString(R.string.la_main_bind_mobind_str2), "",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(activity,LaBindPhoneActivity.class);
									startActivity(intent);
									finish();
								}
							}, null, null, false, activity, R.layout.la_custom_dialog_with_closebtn, null).show();
					break;
				case msgCoinsLess:
					String coinsReason = msg.getData().getString("reason");
					// Falls back to la_chat_coins_less when no reason was sent. The button opens
					// LaCoinsExchangeActivity with "topage" and finishes.
					AppUtils.createCustomDialog("", TextUtils.isEmpty(coinsReason)?activity.getResources().getString(
									R.string.la_chat_coins_less):coinsReason,
							resources.getString(R.string.la_buy_beans_now),"",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(activity,LaCoinsExchangeActivity.class);
									intent.putExtra("topage", fromPage);
									startActivity(intent);
									finish();
								}
							}, null, null, false, activity, R.layout.la_custom_dialog_with_closebtn, null).show();
					break;
				case msgOfferCallDialog:
					// The CallDialog screen is offered only when at least one of the two named
					// packages is installed; otherwise nothing happens.
					boolean qihooInstalled = AppUtils.isAppInstalled(LaCallScreenActivity.this, "com.qihoo360.mobilesafe");
					boolean phonebookInstalled = AppUtils.isAppInstalled(LaCallScreenActivity.this, "com.tencent.qqphonebook");
					if(!qihooInstalled && !phonebookInstalled){
						break;
					}
					Intent intent = new Intent(LaCallScreenActivity.this,CustomDialogActivity.class);
					intent.putExtra("business", "CallDialog");
					startActivity(intent);
					break;
				case msgCallFailed:
					// Shows the reason as a toast and as status text, then closes after 5 s,
					// sooner than the 15-second finish.
					activityHelper.showToast(errorReason, 0);
					showStatus(errorReason);
					Message closeMessage = new Message();
					closeMessage.what = msgCloseScreen;
					callHandler.sendMessageDelayed(closeMessage, 5000L);
					errorShown = true;
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});

	/**
	 * 监听广播
	 */
	{
		// Maps the JSON "result" string to a handler code: "0" to msgCallAccepted, "6" to
		// msgNotVip, "99" to msgCoinsLess, "24" to msgCallNotOpen, "38" to msgBindPhone. Any other
		// value stores "reason" in errorReason and posts msgCallFailed. If the action does not
		// match, what keeps obtainMessage's default 0, which is msgCloseScreen.
		callReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String str = intent.getStringExtra("msg");
				Message localMessage = callHandler.obtainMessage();
				Bundle localBundle = new Bundle();
				try {
					// A null or malformed "msg" throws here and is caught below, giving the
					// servicer_wrong text and msgCallFailed.
					JsonObject obj = new JsonObject(str);
					// 以下是返回的结果
					String result = JsonUtils.getString(obj, "result");
					if ("com.ralnetia.action_la_call".equals(intent.getAction())) {
						if ("0".equals(result)) {
							localMessage.what = msgCallAccepted;
						} else if("6".equals(result)){
							String reason = JsonUtils.getString(obj, "reason");
							localBundle.putString("reason", reason);
							localMessage.what = msgNotVip;
						}else if("99".equals(result)){
							String reason = JsonUtils.getString(obj, "reason");
							localBundle.putString("reason", reason);
							localMessage.what = msgCoinsLess;
						}else if("24".equals(result)){
							localMessage.what = msgCallNotOpen;
						}else if("38".equals(result)){
							String reason = JsonUtils.getString(obj, "reason");
							localBundle.putString("reason", reason);
							localMessage.what = msgBindPhone;
						}else{
							errorReason = JsonUtils.getString(obj, "reason");
							localMessage.what = msgCallFailed;
						}						
					}
					
				} catch (Exception e) {
					errorReason = activity.getResources().getString(R.string.servicer_wrong);
					localMessage.what = msgCallFailed;
				}
				// The bundle is attached even when empty; only the reason-carrying branches fill
				// it.
				localMessage.setData(localBundle);
				callHandler.sendMessage(localMessage);
			}
		};
	}

	/**
	 * The static list is shared by every instance and cleared in onDestroy, so a new call screen
	 * fades its avatar in again.
	 */
	public static class FadeInImageListener extends SimpleImageLoadingListener {

		static final List<String> loadedUrls = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The first display of a URL runs a 500 ms fade and records the URL; later loads
				// of the same URL appear without fading.
				boolean isFirstDisplay = !loadedUrls.contains(imageUri);
				if (isFirstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(imageUri);
				}
			}
		}
	}
	  
	/**
	 * 监听客户端通话的结束
	 */
	public void listenPhoneState() {
		try {
			// Java反射得到方法和参数
			Class clazz = Class.forName("android.os.ServiceManager");
			Method method = clazz.getMethod("getService", String.class);
			// 回调对象
			IBinder binder = (IBinder) method.invoke(null, Context.TELEPHONY_SERVICE);
			telephonyService = TelephonyService.TelephonyStub.asInterface(binder);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 回调类
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = new IncomingCallStateListener(telephonyService, callHandler);
		telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);

		// Queues another msgFinish 15 s after listening starts, in addition to the one queued in
		// onCreate.
		Message finishMessage = new Message();
		finishMessage.what = msgFinish;
		callHandler.sendMessageDelayed(finishMessage, 1000 * 15L);
	}
	  
	/**
	 * 判断程序是否安装
	 */
	protected boolean isPackageInstalled(String packageName) {
		PackageManager pm = activity.getPackageManager();
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		int count = pinfo.size();
		for (int i = 0; i < count; i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver at most once, clears the fade-in URL list and stops the dot
		// loop. Any exception here is swallowed.
		super.onDestroy();
		try {
			if (callReceiver != null) {
				unregisterReceiver(callReceiver);
				callReceiver = null;
			}
			FadeInImageListener.loadedUrls.clear();
			callHandler.removeMessages(msgAnimateDots);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Starts page timing under the same page name that onPause ends, so each visit is paired.
		MobclickAgent.onPageStart("回拨页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page timing begun in onResume before the activity leaves the foreground.
		MobclickAgent.onPageEnd("回拨页");
		MobclickAgent.onPause(this);
	}
	
}
