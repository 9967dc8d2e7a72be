/*
 * Hosts four tab fragments on one portrait screen and switches between them by hiding all four and
 * showing one. The chosen index is mirrored in the shared AppConstants2.currentIndicator, so
 * onResume can rebuild the tabs when another screen has changed it. On create, the activity
 * registers two broadcast receivers, then either reuses the IM token stored for the current uid or
 * requests one. It also starts a one-shot network location and watches the Home key. A token reply
 * goes from the receiver to handler message 120 and then to connectRongIm. The first location fix
 * drives reverse geocoding and a dating-list broadcast.
 */
package com.zalrara.la.activity.loading;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.zalrara.la.activity.video.LaVideoPreviewActivity;
import com.zalrara.la.base.application.LaApplication;
import com.zalrara.la.base.dataprovider.AppConstants;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.fragment.LaMsgFragment;
import com.zalrara.la.base.util.HomeKeyWatcher;
import com.zalrara.la.bean.ChatMessage;
import com.zalrara.la.bean.VideoEditResult;
import com.zalrara.la.view.widgets.LaFragmentIndicator;
import com.igexin.sdk.PushManager;
import com.ralnetia.R;
import com.belretix.im.CustomizeMessage;
import com.belretix.im.ReceiveMessageListener;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import json.JsonObject;

public class LaMainActivity extends FragmentActivity implements AMapLocationListener  {
    /**
     * Passed to the recorder page and matched in onActivityResult to send the recorded video to
     * the preview screen.
     */
    public static final int REQUEST_CODE_VIDEO = 1006;
    private static final char FLAG_CHAR = 'x';

	public Context context;
	public Resources resources;
	public Fragment[] fragments;
	/**
	 * Static so other code can toggle the message-tab badge; onDestroy clears it only when the
	 * view belongs to this instance, so a newer instance keeps its own view.
	 */
	public static ImageView msgRedDot;
	public static ImageView meRedDot;
	/**
	 * Index 0..3 of the visible tab, kept equal to AppConstants2.currentIndicator so onResume can
	 * detect a change made elsewhere.
	 */
	public int indicator=0;
	/**
	 * Sub-page code from the launching intent; only refreshMsgFragment reads it, and only when tab
	 * 2 is chosen.
	 */
	public String toPage=null;
	private HomeKeyWatcher homeKeyWatcher = null;
	private LocationManagerProxy locationManager;
	/**
	 * Main-thread handler whose callback acts only on what == 120 by connecting the IM client; it
	 * returns false for every message.
	 */
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context = this;
		// Writes the "stoppull" preference as false each time this screen is created.
		PrefsDataProvider.setPrefBoolean(LaApplication.getAppContext(), "stoppull", false);
		resources = getResources();
		setContentView(R.layout.la_activity_main);
		Intent intent = getIntent();
		// A missing extra gives 0, so the first tab is shown; the value indexes the fragments
		// array, so it must be in 0..3.
		indicator = intent.getIntExtra("la_indicator", 0);
		toPage = intent.getStringExtra("topage");
		Logger.info("showmsglist","MainActivity onCreate--");
		Logger.info("GDK", "onCreate  la_indicator ===" + indicator);
		initTabs(indicator);
		AppUtils.setSoftInputHidden(LaMainActivity.this);
		
	    IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralnetia.action_show_mian_page");
        intentFilter.addAction("com.ralnetia.action_la_video_authority_again");
        AppUtils.registerAppReceiver(context, messageReceiver, intentFilter);
		LaApplication.getInstance().addActivity(this);
		
		//预加载数据
		if(!AppConstants.initialized){
			//加载配置信息
			BizUtil.getInstance().getGoodsConfig(context, "beans");
		}
		// Server config is synced only while the shared receiverRegistered flag is still false.
		if(!AppConstants.receiverRegistered){
			BizUtil.getInstance().syncServerConfig(context);				
		}

		//初始化推送服务
		PushManager.getInstance().initialize(this.getApplicationContext());

		handler=new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {

				switch (msg.what) {
				case 120:
					connectRongIm();					
				break;
				default:
					break;
				}

				return false;
			}
		});
		
		// Registered before the token request below, so the token reply broadcast cannot arrive
		// before a receiver exists.
		IntentFilter tokenIntentFilter=new IntentFilter();
		tokenIntentFilter.addAction("com.ralnetia.action_la_get_rong_im_token");
		tokenIntentFilter.addAction("com.ralnetia.action_la_get_new_msg");
		tokenIntentFilter.addAction("com.ralnetia.action_la_login_pressent_rose");
		AppUtils.registerAppReceiver(this, tokenReceiver,tokenIntentFilter);
		
		//连接融云IM服务器
		String rong_token=PrefsDataProvider.getPrefStringOrDefault(context, "rong_token_"+PrefsDataProvider.getUserInfoValue(context, "uid"), "");
		// With no token stored for this uid, the request's reply comes back as the token action,
		// which stores the token and posts message 120; otherwise the stored token is used to
		// connect at once.
		if(TextUtils.isEmpty(rong_token)){
			BizUtil.getInstance().getRongToken(context,"com.ralnetia.action_la_get_rong_im_token");    		
		}else{
			connectRongIm();
		}
		// Runs after initTabs so the message fragment can be looked up; it only acts when tab 2
		// was requested.
		refreshMsgFragment();
		//启动服务
		AppUtils.startServices(context);
		startLocation();
        //监听HOME键
		initHomeKeyWatcher();
		//显示登录后的送花弹出框
		showLoginPresentRose();
	}

	/**
	 * Opens the recorder for REQUEST_CODE_VIDEO. The "has video" preference defaults to true and
	 * is written false after each call, so later calls pass false until something sets it again.
	 */
	private void showVideoRecorder(){
		QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
		if(qupaiService == null){
			Toast.makeText(context, "插件没有初始化，无法获取 QupaiService", Toast.LENGTH_LONG).show();
			return;
		}
		Boolean hasVideoExistInUserListPref = PrefsDataProvider.getPrefBoolean(context, "Qupai_has_video_exist_in_user_list_pref", true);
		// The cast holds because onCreate sets context to this activity.
		qupaiService.showRecordPage((LaMainActivity) context,REQUEST_CODE_VIDEO,hasVideoExistInUserListPref, new FailureCallback() {
			@Override
			public void onFailure(int i, String s) {
				Toast.makeText(LaMainActivity.this.context, "onFailure:" + s + "CODE" + i, Toast.LENGTH_LONG).show();
			}
		});
		PrefsDataProvider.setPrefBoolean(context, "Qupai_has_video_exist_in_user_list_pref", false);
	}

	/**
	 * Reads the token keyed by the current uid, installs the message listener and registers the
	 * custom message type before connecting. A registration failure is only printed and the
	 * connect still goes ahead. On success nothing happens; a wrong token or an error only shows a
	 * toast.
	 */
	private void connectRongIm()
	{
		String rong_token=PrefsDataProvider.getPrefStringOrDefault(context, "rong_token_"+PrefsDataProvider.getUserInfoValue(context, "uid"), "");
		//设置监听新消息
		RongIMClient.setOnReceiveMessageListener(new ReceiveMessageListener());
		//注册消息
		try {
			RongIMClient.registerMessageType(CustomizeMessage.class);
		} catch (AnnotationNotFoundException e) {
			e.printStackTrace();
		}
		RongIMClient.connect(rong_token, new RongIMClient.ConnectCallback() {
			@Override
			public void onTokenIncorrect() {
				Toast.makeText(LaMainActivity.this.context, "onTokenIncorrect", Toast.LENGTH_LONG).show();
			}
	
			@Override
			public void onSuccess(String userId) {
			}
	
			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Toast.makeText(LaMainActivity.this.context, "connect onError", Toast.LENGTH_LONG).show();
			}
		});
		
	}
	
	/**
	 * Handles three actions: a token reply, a new chat message, and a request to show the login
	 * rose dialog.
	 */
	private class TokenMessageReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.ralnetia.action_la_get_rong_im_token".equals(intent.getAction())){
				String json = intent.getStringExtra("msg");
				JsonObject jsonObj;
				try {
					jsonObj = new JsonObject(json);
					String retStr = JsonUtils.getString(jsonObj, "result");
					Logger.info("zzw", "retStr ===="+retStr+"  返回内容==="+jsonObj.toString());
					// Only result "0" with a non-empty token is stored and triggers a connect; any
					// other result, or a JSON parse exception, is logged and no connection is
					// attempted.
					if ("0".equals(retStr)) {
						String token=JsonUtils.getString(jsonObj, "token");
						if(!TextUtils.isEmpty(token)){
							PrefsDataProvider.setPrefString(LaMainActivity.this.context, "rong_token_"+PrefsDataProvider.getUserInfoValue(LaMainActivity.this.context, "uid"), token);
							// Routes the connect through the main-thread handler rather than
							// calling it directly from the receiver.
							handler.sendEmptyMessage(120);   			
						}
					}
				} catch (Exception e) {
					Logger.info("zzw", "token解析失败:" + e);
				}
			}else if("com.ralnetia.action_la_get_new_msg".equals(intent.getAction())){
				final ChatMessage msg=(ChatMessage)intent.getSerializableExtra("message");
				if (msg != null) {
				}
			}else if("com.ralnetia.action_la_login_pressent_rose".equals(intent.getAction())){
				showLoginPresentRose();
			}
		}
		
	}
	/**
	 * Created with the instance, so the receiver already exists when onCreate registers it.
	 */
	private TokenMessageReceiver tokenReceiver=new TokenMessageReceiver();
	
	/**
	 * Requests network ("lbs") fixes every 60 s or 15 m with GPS off; results reach
	 * onLocationChanged(AMapLocation), which stops updates after the first callback.
	 */
	private void startLocation(){
		//初始化定位类，使用lbs定位
	    locationManager = LocationManagerProxy.getInstance(this);
	    locationManager.requestLocationData(
				"lbs", 60*1000, 15, this);
		locationManager.setGpsEnable(false);
	}
	
	/**
	 * Nulls the proxy after destroying it, so a second call (success path, then onDestroy) does
	 * nothing; exceptions are swallowed.
	 */
	private void stopLocation(){
		try {
        	if (locationManager != null) {
				locationManager.removeUpdates(this);
				locationManager.destroy();
			}
			locationManager = null;
        }catch (Exception e){
        }
	}
	
	/**
	 * A Home press posts the user log on a background thread through syncUserInfo; a long press is
	 * only logged.
	 */
	private void initHomeKeyWatcher()
	{
		homeKeyWatcher = new HomeKeyWatcher(this);
		homeKeyWatcher.setListener(new HomeKeyWatcher.OnHomeKeyListener() {
			@Override
			public void onHomeKeyPressed() {
				Logger.info("xsl", "点击home键");
				syncUserInfo();
			}
			@Override
			public void onHomeKeyLongPressed() {
				Logger.info("xsl", "长按home键");
			}
		});
		homeKeyWatcher.start();
	}
	
	/**
	 * Only for tab 2: toPage "14001" hides the trend tab and "18001" shows it; null or any other
	 * value leaves it as it is.
	 */
	private void  refreshMsgFragment(){
		if(indicator != 0  && indicator == 2){
			LaMsgFragment msgFragment = (LaMsgFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_msg);
			if(toPage !=null && toPage.equals("14001")){
				msgFragment.setTrendTabShown(false);
			}else if(toPage !=null && toPage.equals("18001")){
				msgFragment.setTrendTabShown(true);
			}
		}
	}
	
	/**
	 * Looks up the four fragments by id on every call, shows the chosen one, stores it in the
	 * shared indicator and re-attaches the tab listener.
	 */
	private void initTabs(int indicat) {
		msgRedDot = (ImageView)findViewById(R.id.iv_msg_red_dot);
		fragments=new Fragment[4];
		fragments[0] = getSupportFragmentManager().findFragmentById(R.id.fragment_dating);
		fragments[1] = getSupportFragmentManager().findFragmentById(R.id.fragment_love);
		fragments[2] = getSupportFragmentManager().findFragmentById(R.id.fragment_msg);
		fragments[3] = getSupportFragmentManager().findFragmentById(R.id.fragment_me);
		//默认显示
		showFragment(indicat);
		AppConstants2.currentIndicator = indicat;
		LaFragmentIndicator indicator = (LaFragmentIndicator) findViewById(R.id.la_indicator);
		indicator.setIndicator(indicat);
		
		indicator.setOnIndicateListener(new LaFragmentIndicator.OnIndicateListener() {
			@Override
			public void onIndicate(View v, int which) {
				showFragment(which);
				if(which == 0){
				}else if(which == 1){
				}else if(which == 2){
					// Selecting the message tab hides its red badge.
					msgRedDot.setVisibility(View.INVISIBLE);
				}
				// Keeps the instance and shared indicators equal, so the next onResume sees no
				// change and does not rebuild.
				LaMainActivity.this.indicator=which;
				AppConstants2.currentIndicator=which;
			}
			
		});
		
	}

	/**
	 * All four fragments are hidden and one is shown in a single transaction.
	 * commitAllowingStateLoss lets it commit even after state has been saved, for example from a
	 * broadcast, at the cost of the change being lost on restore. Index 3 also sends the
	 * switch-to-me broadcast first.
	 */
	public void showFragment(int indicat){
		
		if(indicat == 3){
			sendBroadcast(new Intent("com.ralnetia.action_la_switch_tab_me"));
		}
		getSupportFragmentManager().beginTransaction().hide(fragments[0])
		.hide(fragments[1]).hide(fragments[2])
		.hide(fragments[3]).show(fragments[indicat])
		.commitAllowingStateLoss();

		Logger.info("showmsglist","MainActivity showFragment--");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, not held-key repeats. Confirming disconnects IM
		// and finishes this and every activity the application tracks; cancelling just closes the
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			//返回弹出对话框
			AppUtils.createCustomDialog(resources
					.getString(R.string.mo_home_succ_title), "确定退出猎爱？", getString(R.string.la_ensure),
					getString(R.string.la_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							RongIMClient.getInstance().disconnect();
							LaMainActivity.this.finish();
							LaApplication.getInstance().finishAllActivities();
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					}, null, false, context,R.layout.la_myself_dialog_no).show();

			// Consuming back keeps the default handler from finishing the activity before the user
			// confirms.
			return true;
		} else{
			return super.onKeyDown(keyCode, event);
		}
	
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// The activity style is applied only while the shared status flag is 0.
		if(AppConstants2.statusFlag ==0){
			AppUtils.setActivityStyle(LaMainActivity.this);
		}
		
		Logger.info("GDK", "onresume indicator="+indicator+"la_curIndicator=" + AppConstants2.currentIndicator);
		// For example, if this screen shows tab 1 and another screen sets currentIndicator to 3,
		// initTabs(3) runs and indicator becomes 3.
		if(AppConstants2.currentIndicator != indicator){
			initTabs(AppConstants2.currentIndicator);
		}
		
		indicator = AppConstants2.currentIndicator;
		AppConstants2.resumeCounter=20;
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	@Override
	protected void onDestroy() {
		homeKeyWatcher.stop();
		// Unregister failures are swallowed so the remaining teardown still runs.
		try {
			if(tokenReceiver!=null){
				unregisterReceiver(tokenReceiver);
			}
			
			if (messageReceiver != null) {
				context.unregisterReceiver(messageReceiver);
			}
		}catch (Exception ex){
		}
		
		Logger.info("GDK", "onDestroy=" + AppConstants2.currentIndicator);
		// Resets the shared index so a later instance starting on tab 0 does not see a stale value
		// and rebuild to it.
		AppConstants2.currentIndicator = 0;
		indicator = 0;
		syncUserInfo();
		AppUtils.releaseResources();
		stopLocation();
		if (msgRedDot != null && msgRedDot.getContext() == this) {
			msgRedDot = null;
		}
		super.onDestroy();
	}

	/**
	 * Starts a new thread on every call with no deduplication; it is called on Home presses and
	 * again in onDestroy.
	 */
	public void syncUserInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				BizUtil.getInstance().postLog(context, false);
			}
		}).start();
	}

	/**
	 * Platform listener callbacks are left empty; fixes are handled in the AMapLocation overload
	 * below.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
     * 定位回调函数
     */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Success needs a non-null fix with error code 0; anything else takes the failure branch.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			Logger.info("location","当前经度-高德->"+amapLocation.getLongitude());
			Logger.info("location","当前纬度-高德->"+amapLocation.getLatitude());
			final LatLng latLng=new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
			reverseGeocode(latLng);
			// Stopping after the first fix makes location one-shot for each activity instance.
			stopLocation();
			// The shared flag lets only the first successful fix in the process report the
			// formatted coordinates with type "0"; later fixes broadcast empty values.
			if(!AppConstants2.locationReported){
				AppConstants2.locationReported = true;
				BizUtil.getInstance().reportLocation(context, "0",AppUtils.formatCoordinate(amapLocation.getLongitude()),AppUtils.formatCoordinate(amapLocation.getLatitude()),"com.ralnetia.action_la_report_location_login");
				Intent intent = new Intent("com.ralnetia.action_la_get_datinglist_with_location");
				intent.putExtra("type", "0");
				intent.putExtra("longitude", AppUtils.formatCoordinate(amapLocation.getLongitude()));
				intent.putExtra("latitude", AppUtils.formatCoordinate(amapLocation.getLatitude()));
				sendBroadcast(intent);	
			}else{
				Intent intent = new Intent("com.ralnetia.action_la_get_datinglist_with_location");
				intent.putExtra("type", "");
				intent.putExtra("longitude", "");
				intent.putExtra("latitude", "");
				sendBroadcast(intent);
			}
		
		} else {
			// A failure also sets the flag, so after a failure later successful fixes send empty
			// values too.
			AppConstants2.locationReported = true;
			stopLocation();
			if (amapLocation != null) {
				Logger.info("uuuj","location.getAMapException().getErrorCode()-->"+amapLocation.getAMapException().getErrorCode());
			}
			//定位失败获取当前城市列表
			Intent intent = new Intent("com.ralnetia.action_la_get_datinglist_with_location");
			intent.putExtra("type", "");
			intent.putExtra("longitude", "");
			intent.putExtra("latitude", "");
			sendBroadcast(intent);
		}
	}
	/**
	 * 逆向地理编码
	 */
	private void reverseGeocode(final LatLng latLng){
		
		// The asynchronous query uses a 1000 m radius and "autonavi" coordinates. Only rCode 0
		// with a formatted address is used, and '省' is removed from the province before it is
		// normalized. A null pair or any exception leaves the saved province and city unchanged.
		GeocodeSearch geocodeSearch=new GeocodeSearch(LaMainActivity.this);
		geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			
			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				if (rCode == 0) {
					if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
						try{
							String[] addarr=AppUtils.normalizeProvinceCity(result.getRegeocodeAddress().getProvince().replace("省", ""),result.getRegeocodeAddress().getCity());
							if(addarr!=null){
								Logger.info("location","省份-->"+addarr[0]);
								Logger.info("location","城市-->"+addarr[1]);
								String addressProvince=addarr[0];
								String addressCity=addarr[1];
								PrefsDataProvider.setPrefString(LaMainActivity.this.context, "la_jkey_province", addressProvince);
								PrefsDataProvider.setPrefString(LaMainActivity.this.context, "la_jkey_city", addressCity);
							}
						}catch (Exception e){

						}

					}
				}
			}
			
			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
			}
		});
		LatLonPoint point=new LatLonPoint(latLng.latitude,latLng.longitude);
		RegeocodeQuery query=new RegeocodeQuery(point, 1000, "autonavi");
		geocodeSearch.getFromLocationAsyn(query);
	}
	
	/**
	 * The pending text is cleared before it is shown, so the dialog appears once. The regex
	 * "\\\\n" matches a literal backslash followed by n, not a newline. For example, text "A\nB"
	 * written with a real backslash gives title "A" and body "B"; with no separator, the whole
	 * text becomes the body with an empty title.
	 */
	private void showLoginPresentRose(){
		String prosedata=PrefsDataProvider.getPrefStringOrDefault(context, "PREFS_LOGIN_PRESENT_ROSE", "");
		if(!TextUtils.isEmpty(prosedata)){
			PrefsDataProvider.setPrefString(context, "PREFS_LOGIN_PRESENT_ROSE", "");
			String[] hintArr=prosedata.split("\\\\n");
			// split never returns null; with three or more parts, only the first two are shown.
			if(hintArr!= null && hintArr.length > 1){
				AppUtils.createCustomDialog(hintArr[0],  hintArr[1], "朕知道了", "", null, null, null, true, context, R.layout.la_custom_dialog_with_closebtn, null).show();
			} else{
				AppUtils.createCustomDialog("",prosedata, "朕知道了", "", null, null, null, true, context, R.layout.la_custom_dialog_with_closebtn, null).show();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Logger.info("img_config", "requestCode:" + requestCode + "resultCode:" + resultCode);

		// Only the video request is handled; other request codes are ignored after the super call.
		switch (requestCode) {
			case REQUEST_CODE_VIDEO:
				if (resultCode == RESULT_OK) {
					try {
						VideoEditResult videoEditResult = new VideoEditResult(intent);
						String videopath = videoEditResult.getPath();
						String[] tmepImgpaths = videoEditResult.getThumbnails();
						// A null or empty thumbnail array throws here and lands in the catch, so a
						// toast is shown and no preview opens.
						Logger.info("img_config", "视频路径:" + videopath + "图片路径:" + tmepImgpaths[0]);
						Intent Intent = new Intent(context, LaVideoPreviewActivity.class);
						Intent.putExtra("videopath", videopath);
						Intent.putExtra("imgpath", tmepImgpaths);
						Intent.putExtra("duration", videoEditResult.getDuration());
						Intent.putExtra("frompage", "00000");
						startActivity(Intent);
					} catch (Exception e) {
						Logger.info("img_config", "视频结果解析失败:" + e);
						Toast.makeText(context, "视频处理失败", Toast.LENGTH_LONG).show();
						return;
					}

				}
				break;
		}
	}
    /**
     * "show main page" re-reads the tab (default 0) and sub-page from the broadcast and rebuilds
     * the tabs and the message fragment; "video authority again" reopens the recorder.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.ralnetia.action_show_mian_page")) {// 显示某个标签页
				indicator = intent.getIntExtra("la_indicator", 0);
				toPage = intent.getStringExtra("topage");
				Logger.info("GDK", "onCreate  la_indicator ===" + indicator);
				initTabs(indicator);
				refreshMsgFragment();
            }else if("com.ralnetia.action_la_video_authority_again".equals(intent.getAction())) {
				Logger.info("lalalala", "重新认证");
				showVideoRecorder();
			}
        }
    };
}
