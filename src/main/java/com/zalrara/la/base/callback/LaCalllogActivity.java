package com.zalrara.la.base.callback;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrara.la.activity.me.LaOthersHomePageActivity;
import com.zalrara.la.activity.recharge.LaOpenVipByCoinActivity;
import com.zalrara.la.adapter.CallLogAdapter;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.CallLogDao;
import com.zalrara.la.base.dataprovider.DisplayConfig;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CallRecord;
import com.zalrara.la.bean.CheckedOption;
import com.zalrara.la.view.widgets.LaXListView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import json.JsonObject;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;

public class LaCalllogActivity extends LaBaseActivity implements View.OnClickListener, LaXListView.IXListViewListener{
	
	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat (
			"yyyy-MM-dd HH:mm:ss");
	
	private AbsListView listView;
    private TextView emptyText;
    private int pageSize = 10;
    private ArrayList<CallRecord> callLogs = new ArrayList<CallRecord>();
    private CallLogAdapter adapter = null;
	private static CheckedOption[] serverList = null;
	
	private String myUid;
	// message codes sent by the receiver below
	private final char msgCallOk='\u0001';
	private final char msgCallFailed='\u0002';
	private final char msgNotVip='\u0003';
	private final char msgChatNotOpen='\u0004';
	private final char msgInviteOk='\u0005';
	private final char msgInviteFailed='\u0006';
	private final char msgCallListOk='\u0007';
	private final char msgCallListFailed='\b';
	private final char msgCallListEmpty='\t';
	private final char msgCalllogUpdated='\n';
	private final char msgAccessGranted='\u001b';
	private final char msgAccessOpenVip='\u001c';
	private final char msgAccessUpgradeVip='\u001d';
	private final char msgAccessUpgradeOrTomorrow='\u001e';
	private final char msgAccessFailed='\u001f';
	private final char msgAccessConfirmCall=' ';
	private final char msgAccessTryTomorrow='!';

	
	protected static final String STATE_PAUSE_ON_SCROLL_KEY = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING_KEY = "STATE_PAUSE_ON_FLING";
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL_KEY, false);
		pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING_KEY, true);
	}
	
	private void bindScrollListener() {
		listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_calllog);
		findTitleViews();
		
		if (AppUtils.getNetworkType(activity) <= 0) {//网络未连接
			
			PrefsDataProvider.setPrefString(activity,"LA_APPSERVER_DEFAULT_CONFIG","");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			finish();
			return;
		}
		
		serverList = PrefsDataProvider.getInstance().getServerList();
		if( serverList.length<=0 ){
			
			PrefsDataProvider.setPrefString(activity,"LA_APPSERVER_DEFAULT_CONFIG","");
    		BizUtil.getInstance().syncServerConfig(activity);
    		activityHelper.showToast("对不起，网络连接失败");
    		finish();
    		return;
		}

		setLeftButtonIcon(R.drawable.la_back_new);
		titleText.setText(R.string.la_calllog);
		
		myUid = PrefsDataProvider.getUserInfoValue(activity, "uid");
		if(TextUtils.isEmpty(myUid)){
			activityHelper.showToast("对不起，您的用户信息不存在");
			finish();
			return;
		}
		
		initViews();
		callLogReceiver = new CallLogReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralnetia.action_la_invite_open_chat_calllog");
		filter.addAction("com.ralnetia.action_la_call_list_calllog");
		filter.addAction("com.ralnetia.la_action_update_calllog");
		filter.addAction("com.ralnetia.ACTION_LA_GET_ACCESS_CALL_CALLLOG");
		AppUtils.registerAppReceiver(this, callLogReceiver, filter);

	}

	private void initViews() {
		listView = (LaXListView) findViewById(R.id.la_calllog_list);
		emptyText=(TextView)findViewById(R.id.empty_tv);
		emptyText.setVisibility(View.GONE);
		
		adapter = new CallLogAdapter(this, callLogs,imageLoader,handler,serverList);
		((LaXListView) listView).setAdapter(adapter);
		((LaXListView) listView).setPullLoadEnable(false);
		((LaXListView) listView).setXListViewListener(this);
		lastCallTime=null;
		queryCallLogs(lastCallTime);
	}

	@Override
	protected void onRightButtonClick() {

		super.onRightButtonClick();
	}

	@Override
	public void onDestroy() {
		try {
			AvatarLoadListener.loadedUris.clear();
			if(callLogReceiver!=null)
			    unregisterReceiver(callLogReceiver);
		} catch (Exception e) {

		}
		super.onDestroy();
	}
	
	
	
	private void updateListState(int refreshFlag){
		switch (refreshFlag) {
		case 0:
			((LaXListView) listView).stopRefresh();
			((LaXListView) listView).setRefreshTime("刚刚");
			break;
		case 1:
			((LaXListView) listView).stopLoadMore();
			break;
		}
		
	}

	
	@Override
	public void onRefresh() {

		requestCallList();
	}


	@Override
	public void onLoadMore() {

		queryCallLogs(lastCallTime);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void queryCallLogs(String callTime) {
		if (callTime != null) {
			// 查询小于指定时间的纪录
			CallLogDao.queryCallLogs(getApplicationContext(), null,
					"calllog_time<? and calllog_my_uid=?", new String[] {
							callTime, myUid }, "calllog_time desc", 1, pageSize, true, handler);
		} else {
			CallLogDao.queryCallLogs(getApplicationContext(), null,
					"calllog_my_uid=?", new String[] { myUid },
					"calllog_time desc", 1, pageSize,
					true, handler);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handleDelayedMessage(Message msg) {
		super.handleDelayedMessage(msg);
		try {
			switch (msg.what) {
			case 100:
				String toUid=msg.getData().getString("toUid");
				String nickName=msg.getData().getString("nickName");
				int gender=msg.getData().getInt("sex");
				String height=msg.getData().getString("height");
				String picUrl=msg.getData().getString("picurl");
				String age=msg.getData().getString("age");
				String address=msg.getData().getString("addr");

				int actionCoin=msg.getData().getInt("income");
				int callTimes = msg.getData().getInt("photonum");
				
				if(!TextUtils.isEmpty(toUid)&&!TextUtils.isEmpty(nickName)){

					CallRecord callRecord=new CallRecord(nickName,picUrl,DATE_FORMAT.format(new Date()),age,address,height,false,2,gender,toUid,myUid, callTimes,actionCoin, 1);
					requestAccessCall(callRecord);
					CallLogDao.updateCallLogStatus(activity, msg.getData().getInt("id"), 1);

				}

				break;
			case 101:
				String avaUid=msg.getData().getString("toUid");
				if(avaUid!=null){
					inviteUser(avaUid);
				}

				break;
			case 102://跳转到详情页
				
				String uid=msg.getData().getString("toUid");
                if(!TextUtils.isEmpty(uid)){
                	
    				CallLogDao.updateCallLogStatus(activity, msg.getData().getInt("id"), 1);
    				Intent intent = new Intent(LaCalllogActivity.this,
    						LaOthersHomePageActivity.class);
    				intent.putExtra("toUid",uid);
    				intent.putExtra("requestsource", "15002");
    				startActivity(intent);
					
				}
				break;
			case 103://删除通话记录
				
				int callLogId=msg.getData().getInt("callogid");
				int position=msg.getData().getInt("position");

				createCustomDialog("温馨提示", "您确定要删除此通话记录吗？", getString(R.string.la_ensure), getString(R.string.la_cancel), new CallLogDeleteListener(callLogId,position),
						null, null, true, R.layout.la_myself_dialog_yes).show();
				break;
			case 200://删除通话记录
				int deletePosition=msg.getData().getInt("position");
				if(deletePosition>=0&&deletePosition<adapter.getItems().size()){
				     adapter.getItems().remove(deletePosition);	
				     adapter.notifyDataSetChanged();
				}
				break;
				
			case 2:
				String reasonStr=msg.getData().getString("msg");
				if(!TextUtils.isEmpty(reasonStr))
					activityHelper.showToast(reasonStr,1);
				break;
			case 3:
				showNotVipDialog(activity);
				break;
			case 4:
				showInviteDialog(activity);	
				break;
			case 5:
				String inviteReason=msg.getData().getString("msg");
				if(!TextUtils.isEmpty(inviteReason))
					activityHelper.showToast(inviteReason,1);
				break;	
			case 6:
				String inviteOpenReason=msg.getData().getString("msg");
				if(!TextUtils.isEmpty(inviteOpenReason))
					activityHelper.showToast(inviteOpenReason,1);
				break;	
			case 7:
				lastCallTime=null;
				adapter.setItems(new ArrayList<CallRecord>());
				adapter.notifyDataSetChanged();
				queryCallLogs((String) null);
				updateListState(0);
				break;
			case 8:
				
				String reason=msg.getData().getString("msg");
				if(!TextUtils.isEmpty(reason))
					activityHelper.showToast(reason,1);
				
				lastCallTime=null;
				adapter.setItems(new ArrayList<CallRecord>());
				adapter.notifyDataSetChanged();
				queryCallLogs((String) null);
				updateListState(0);
				break;
			case 9:
				lastCallTime=null;
				adapter.setItems(new ArrayList<CallRecord>());
				adapter.notifyDataSetChanged();
				queryCallLogs((String) null);
				updateListState(0);
				break;
			case 10:
				lastCallTime=null;
				adapter.setItems(new ArrayList<CallRecord>());
				adapter.notifyDataSetChanged();
				queryCallLogs((String) null);
				updateListState(0);
				break;	
			case 300:
				if (firstLoad) {
					dismissProgressDialog();
					firstLoad = false;
				}
				List<CallRecord> callLogList = (List<CallRecord>) msg.getData().getSerializable("calllogs");
				if (callLogList != null&&callLogList.size()>0 ) {

					lastCallTime = callLogList.get(callLogList.size() - 1).getTime();

					adapter.addItems(adapter.getItems().size(), callLogList);

					emptyText.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);

					if (adapter.getItems().size() >= pageSize)
						((LaXListView) listView).setPullLoadEnable(true);
					else
						((LaXListView) listView).setPullLoadEnable(false);

				} else {
					// 无更多结果
					if (adapter.getItems().size() == 0) {
						listView.setVisibility(View.GONE);
						emptyText.setVisibility(View.VISIBLE);
					}
				}
				
				updateListState(1);
				break;
			case 310:
				if (firstLoad) {
					dismissProgressDialog();
					firstLoad = false;
				}
				activityHelper.showToast("查询失败", 0);
				updateListState(1);
				break;	
				
			default:
				break;
				
			}
			
		} catch (Exception e) {
		
		}
		
	}

	
	
	private CallLogReceiver callLogReceiver=null;
	class CallLogReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String msgStr = intent.getStringExtra("msg");
			Bundle b =new Bundle();
			Message msg = handler.obtainMessage();	
			
			
				try {
		             JsonObject json = new JsonObject(msgStr);
		             String ret = JsonUtils.getString(json, "result");
		             String action=intent.getAction();
		             
		             
						if ("com.ralnetia.action_la_invite_open_chat_calllog".equals(action)) {
							if("0".equals(ret)){
								msg.what=5;
								b.putString("msg", JsonUtils.getString(json, "reason"));
							}else{
								msg.what=6;
								b.putString("msg", JsonUtils.getString(json, "reason"));
							}
						}else if ("com.ralnetia.action_la_call".equals(action)) {
							if("0".equals(ret)){
								msg.what = 1;	
							}else if("24".equals(ret)){
								msg.what = 4;

							}else if("25".equals(ret)){
								msg.what = 3;

							}else{
								msg.what=2;
								b.putString("msg", JsonUtils.getString(json, "reason"));
							}
							//打电话
						}else if ("com.ralnetia.action_la_call_list_calllog".equals(action)) {
							if("0".equals(ret)){
								msg.what = 7;
								b.putSerializable("calllog", intent.getSerializableExtra("calllog"));
				
							}else if("empty".equals(ret)){
								msg.what = 9;
								b.putString("msg", JsonUtils.getString(json, "reason"));

							}else{
								msg.what=8;
								b.putString("msg", JsonUtils.getString(json, "reason"));
							}
							//获取通话列表信息
						}else if ("com.ralnetia.la_action_update_calllog".equals(action)) {
							msg.what = 10;		
				
							//更新通话记录
						}else if ("com.ralnetia.ACTION_LA_GET_ACCESS_CALL_CALLLOG".equals(action)){
							String reason=JsonUtils.getString(json, "reason");
								CallRecord callRecord=(CallRecord) intent.getSerializableExtra("calllog");

							if("0".equals(ret)){
								msg.what = 27;	
								if(!AppUtils.isActionBlocked(activity)){
									AppUtils.startCall(callRecord, activity, "com.ralnetia.action_la_invite_open_chat_calllog","15002");
								}
							}else if("115".equals(ret)){
								msg.what = 32;	
								if(!TextUtils.isEmpty(reason))
									AppUtils.createCustomDialog(resources.getString(R.string.mo_home_succ_title), reason.replace("\n", "\\n")
										, resources.getString(R.string.la_call_now), resources.getString(R.string.la_let_me_think), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												if(!AppUtils.isActionBlocked(activity)){
													AppUtils.startCall(callRecord, activity, "com.ralnetia.action_la_invite_open_chat_calllog","15002");
												}
											}
										}, null, null, false,context,R.layout.la_custom_dialog_with_closebtn,null).show();
								
							}else if("6".equals(ret)){
								msg.what = 28;	
								if(!TextUtils.isEmpty(reason))
									AppUtils.createCustomDialog(resources.getString(R.string.mo_home_succ_title), reason.replace("\n", "\\n")
										, resources.getString(R.string.la_me_open_vip4), resources.getString(R.string.la_giveup_fate), new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												
												Intent intent=new Intent(activity,LaOpenVipByCoinActivity.class);
												intent.putExtra("topage", "15002");
												startActivity(intent);
												finish();
												
											}
										}, null, null, false,context,R.layout.la_custom_dialog_with_closebtn,null).show();
									
							}else if("113".equals(ret)){
								msg.what = 30;	
								if(!TextUtils.isEmpty(reason))
									AppUtils.createCustomDialog(resources.getString(R.string.mo_home_succ_title), reason.replace("\n", "\\n")
										, resources.getString(R.string.la_upgrade_vip), resources.getString(R.string.la_call_tomorrow), new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												
												Intent intent=new Intent(activity,LaOpenVipByCoinActivity.class);
												intent.putExtra("topage", "15002");
												startActivity(intent);
												finish();
												
											}
										}, null, null, false,context,R.layout.la_custom_dialog_with_closebtn,null).show();
									
							}else if("114".equals(ret)){
								msg.what = 29;	
								if(!TextUtils.isEmpty(reason))
									AppUtils.createCustomDialog(resources.getString(R.string.mo_home_succ_title), reason.replace("\n", "\\n")
										, resources.getString(R.string.la_upgrade_vip), resources.getString(R.string.la_giveup_fate), new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												
												Intent intent=new Intent(activity,LaOpenVipByCoinActivity.class);
												intent.putExtra("topage", "15002");
												startActivity(intent);
												finish();
												
											}
										}, null, null, false,context,R.layout.la_custom_dialog_with_closebtn,null).show();
									
							}else if("116".equals(ret)){
								msg.what = 33;	
								if(!TextUtils.isEmpty(reason))
									AppUtils.createCustomDialog(resources.getString(R.string.mo_home_succ_title), reason.replace("\n", "\\n")
										, resources.getString(R.string.la_call_tomorrow), "", null, null, null, false,context,R.layout.la_custom_dialog_with_closebtn,null).show();
									
							
							}else{
								msg.what = 31;	
								try {
									activityHelper.showToast(reason);	
								} catch (Exception e) {}
								
							}
							
							   
						}
						
	 		
	 			msg.setData(b);
	 			handler.sendMessage(msg);	
	 			
		        }catch (Exception e1) {
		          e1.printStackTrace();
		          dismissProgressDialog();
		          activityHelper.showToast(e1.toString(),0);	
	   
			        }
				
			
			
		}
		
		
		
	}
	
	
	
	private void inviteUser(String toUid){
		  
	}
	
	
	private void requestAccessCall(CallRecord callRecord){
		BizUtil.getInstance().getAccessWithCallback(callRecord.getUid(), "5",activity, "com.ralnetia.ACTION_LA_GET_ACCESS_CALL_CALLLOG","","",callRecord);
	}
	
	private void requestCallList(){
		BizUtil.getInstance().getCallList(activity, "com.ralnetia.action_la_call_list_calllog");
	}
	
	public void showNotVipDialog(Context context){
    	final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
    	View mView = View.inflate(context, R.layout.la_dialog_pop_onebtn, null);
    	Button qd = (Button) mView.findViewById(R.id.la_diolog_btn_ok);
    	TextView hint=(TextView)mView.findViewById(R.id.la_diolog_tv_hint);
    	
    	hint.setText(getString(R.string.la_notvip_chat));
    	qd.setText(getString(R.string.la_i_know));
     
    	qd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (AppUtils.isFastDoubleClick())
					return;
				dialog.dismiss();
			}
		});
    	
    	dialog.setContentView(mView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		
		w.setGravity(Gravity.TOP);
		lp.x = 0;
		lp.y =(int)(DisplayConfig.screenHeight-DisplayConfig.density*(155+112));

		lp.width = DisplayConfig.screenWidth; 
		lp.height =(int)(DisplayConfig.density*267);

		lp.alpha = 1.0f;
		w.setAttributes(lp);
		
		
       TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, DisplayConfig.screenHeight,  0f);
	   translateAnimation.setDuration(500);
	   mView.startAnimation(translateAnimation);
		
		dialog.show();

    	dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				dialog.dismiss();
				dialog.cancel();

			}
		});
    	


    }
	
	public void showInviteDialog(Context context){
    	final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
    	View mView = View.inflate(context, R.layout.la_dialog_pop_twobtn, null);
    	Button qd = (Button) mView.findViewById(R.id.la_diolog_btn_ok);
    	
    	Button qx = (Button) mView.findViewById(R.id.la_diolog_btn_cancel);
    	TextView hint=(TextView)mView.findViewById(R.id.la_diolog_tv_hint);
    	
    	hint.setText(getString(R.string.la_chat_notopen));
    	qx.setText(getString(R.string.la_cancel));
    	qd.setText(getString(R.string.la_invite));
    	qd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (AppUtils.isFastDoubleClick())
					return;
				inviteUser("toUid");//通过邀请
				dialog.dismiss();
			}
		});
    	qx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (AppUtils.isFastDoubleClick())
					return;
				dialog.dismiss();
			}
		});
    	dialog.setContentView(mView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		
		w.setGravity(Gravity.TOP);
		lp.x = 0;
		lp.y =(int)(DisplayConfig.screenHeight-DisplayConfig.density*(155+112));

		lp.width = DisplayConfig.screenWidth; 
		lp.height =(int)(DisplayConfig.density*267);

		lp.alpha = 1.0f;
		w.setAttributes(lp);
		
		
       TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, DisplayConfig.screenHeight,  0f);
	   translateAnimation.setDuration(500);
	   mView.startAnimation(translateAnimation);
		
		dialog.show();

    	dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				dialog.dismiss();
				dialog.cancel();

			}
		});
    	


    }
	
	
	private boolean firstLoad=true;
	private String lastCallTime=null;

	private static class AvatarLoadListener extends SimpleImageLoadingListener {

		static final List<String> loadedUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView avatarImageView = (ImageView) view;
				boolean firstDisplay = !loadedUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(avatarImageView, 500);
					loadedUris.add(imageUri);
				}
			}
		}
	}



	

	class CallLogDeleteListener implements DialogInterface.OnClickListener{
		private int callLogId=-1;
		private int position=-1;
		public CallLogDeleteListener(int callLogId,int position){
			this.callLogId=callLogId;
			this.position=position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
            if(callLogId>-1){
            	CallLogDao.deleteCallLog(callLogId, handler, activity, position);
            }
		}
		
	}
	
	@Override 
	protected void onResume() { 
		super.onResume(); 
		bindScrollListener();

		MobclickAgent.onPageStart( "通话记录" ); 
		MobclickAgent.onResume(this); 
	} 
	 
	 
	@Override 
	protected void onPause() { 
		super.onPause(); 
		MobclickAgent.onPageEnd( "通话记录"); 
		MobclickAgent.onPause(this); 
	}

	
}
