/*
 * Shows a two-tab gift picker and returns the chosen gift to the caller. One tab lists store gifts
 * read from locally stored config. The other lists the user's own gift cabinet, fetched through a
 * broadcast reply. onCreate checks the extras and the stored profile, builds both adapters in
 * initViews and picks the starting tab; only when the "sex" extra is "1" does it register
 * resultReceiver and request the cabinet. The receiver turns the reply into a handler message,
 * handleDelayedMessage parses it through loadCabinetGifts, and the cabinet adapter redraws.
 * Tapping any gift cell opens showGiftConfirmDialog, whose confirm button sets RESULT_OK with the
 * gift's id, name and type and finishes.
 */
package com.zalrara.la.activity.gift;

import json.JsonObject;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CountedSelectableItem;
import com.zalrara.la.bean.PricedItem;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import json.JsonArray;
import json.JsonException;

public class LaSelectGiftDatingReleaseActivityNew extends LaBaseActivity
        implements OnClickListener {
	private static final String TAG = "LaSelectGiftDatingReleaseActivityNew";
	
	/**
	 * Gifts priced below this are left out of both tabs; a price of exactly 5 is kept.
	 */
	private static final int MIN_LEVEL = 5;
	private LayoutInflater layoutInflater;
	
    private StoreGiftAdapter storeAdapter;
    private ListView storeListView;
    /**
     * Full store list copied from stored config in initViews; filteredStoreGifts holds only the
     * entries that pass MIN_LEVEL, and it is the list the store adapter draws.
     */
    private List<PricedItem> storeGifts = null; // 商城礼物
    private List<PricedItem> filteredStoreGifts = new ArrayList<PricedItem>();
    
    private CabinetGiftAdapter cabinetAdapter;
    /**
     * cabinetGifts keeps every parsed cabinet entry; filteredCabinetGifts is the same list object
     * handed to cabinetAdapter, so items added to it appear after notifyDataSetChanged.
     */
    private List<CountedSelectableItem> cabinetGifts = new ArrayList<>();
    private List<CountedSelectableItem> filteredCabinetGifts = new ArrayList<>();;
    private ListView cabinetListView; // 礼物柜
    
    private RelativeLayout storeLayout;
    private RelativeLayout cabinetLayout;
    
    private TextView emptyStoreText;
    private TextView emptyCabinetText;
    
    private String fromPage = null;
	private String extra = "";
	/**
	 * 1 for a store gift, 2 for a cabinet gift; set by showGiftConfirmDialog and copied into the
	 * "gifttype" result extra.
	 */
	private int giftType = 1;
	private DisplayImageOptions imageOptions;
    /**
     * These are the what codes of the handler messages that resultReceiver posts and
     * handleDelayedMessage dispatches; they must differ from each other and from 0.
     */
    private final char successCode = 8;
    private final char failureCode = 9;
    
    private String gender = "";
    
    private TextView storeTitle; // 商城礼物标题
    private TextView cabinetTitle; // 礼物柜标题 
    private ImageView storeIndicator;
    private ImageView cabinetIndicator;
    private boolean inCabinetMode = false;
    
    /**
     * Selection copied in by showGiftConfirmDialog; -1 means nothing has been chosen, and then the
     * confirm button only shows an error toast.
     */
    private int selectedGiftId = -1;
	private String selectedGiftImageUrl = "";
	private String selectedGiftName = "";
	private int selectedGiftPrice = 0;
	
	/**
	 * Set from the clock in onCreate and appended to the broadcast action, so the receiver only
	 * matches the reply to the request this instance made.
	 */
	private String timestampTag = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la_select_gift_dating_release_new);
        
        // Must be set before the action strings below are built, since both the registration and
        // the request append it.
        timestampTag = System.currentTimeMillis() + "";
        
        // Shared by every image cell in both tabs and by the confirm dialog; while loading, for an
        // empty URL and on failure, the same default picture is shown. RGB_565 stores two bytes
        // per pixel instead of four.
        imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.la_pic_default)
		.showImageForEmptyUri(R.drawable.la_pic_default)
		.showImageOnFail(R.drawable.la_pic_default)
		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	
		fromPage = getIntent().getStringExtra("frompage");
        
        // A missing or empty "sex" extra shows an error toast and finishes the screen.
        gender = getIntent().getStringExtra("sex");
        if(TextUtils.isEmpty(gender)) {
        	activityHelper.showToast("对不起，出错了");
			finish();
        }
        
        // initViews must run before the tab choice, because showCabinetTab and showStoreTab use
        // the title, indicator and layout views it looks up.
        initViews();
        
       String from = getIntent().getStringExtra("page");
        
        // Only the exact "page" value "cabinet" opens the cabinet tab; null or any other value
        // opens the store tab.
        if("cabinet".equals(from)) {
        	showCabinetTab();
        } else {
        	showStoreTab();
        }
        
        layoutInflater = LayoutInflater.from(activity);
        
        // The cabinet is requested only when the "sex" extra is "1"; otherwise the cabinet tab
        // keeps its empty adapter. The receiver is registered before the request is sent, so the
        // reply cannot arrive before anyone listens.
        if("1".equals(gender)) {
        	IntentFilter filter = new IntentFilter();
        	filter.addAction("com.ralnetia.action_la_my_gift_cabinet_release" + timestampTag);
        	AppUtils.registerAppReceiver(activity, resultReceiver, filter);
        	
        	BizUtil.getInstance().getMyGiftCabinet(activity, "com.ralnetia.action_la_my_gift_cabinet_release" + timestampTag);
        }
        	
    }

    /**
     * Binds the tab titles, the back button and both lists, checks the stored profile, and fills
     * the store adapter from stored config; the cabinet adapter starts over an empty list that
     * loadCabinetGifts fills later.
     */
    private void initViews() {    
    	storeTitle = (TextView) findViewById(R.id.title_gift_store);
    	cabinetTitle = (TextView) findViewById(R.id.title_gift_cabinet);
    	storeIndicator = (ImageView) findViewById(R.id.iv_store_selected);
    	cabinetIndicator = (ImageView) findViewById(R.id.iv_cabinet_selected);
    	
    	// A tap on the active tab's title does nothing; only a tap on the other title switches
    	// tabs.
    	storeTitle.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(inCabinetMode){
					showStoreTab();
				}
			}
    	});
    	
    	cabinetTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!inCabinetMode){
					showCabinetTab();
				}
			}
    	});
    	
    	findViewById(R.id.btn_nav_left).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				LaSelectGiftDatingReleaseActivityNew.this.finish();
			}
    	});
		
        storeListView = (ListView) findViewById(R.id.listview_gift_store);
        cabinetListView = (ListView) findViewById(R.id.listview_gift_cabinet);
        storeLayout = (RelativeLayout) findViewById(R.id.rl_gift_store);
        emptyStoreText = (TextView) findViewById(R.id.empty_tv_store);
        cabinetLayout = (RelativeLayout) findViewById(R.id.rl_gift_cabinet);
        emptyCabinetText = (TextView) findViewById(R.id.empty_tv_cabinet);
        
        // The stored profile value, not the intent extra, picks which store list is loaded; it
        // must parse to 1 or 2, and an empty value, a non-number or any other number shows an
        // error toast and finishes.
        String sex = PrefsDataProvider.getUserInfoValue(activity, "sex");
        int sexNum = -1;
        if(TextUtils.isEmpty(sex)) {
        	activityHelper.showToast("对不起，出错了");
			finish();
        } else {
        	try {
        		sexNum = Integer.parseInt(sex);
        		if(sexNum != 2 && sexNum != 1) {
        			activityHelper.showToast("对不起，出错了");
					finish(); 
        		}
        	} catch(Exception e) {
        		activityHelper.showToast("对不起，出错了");
				finish(); 
        	}
        }
        
        // When no gifts are available for this profile, the stored server config is blanked and a
        // sync is started, so a later visit can load fresh config; this visit ends with a network
        // error toast.
        if(AppUtils.getGiftCount(activity, sexNum) <= 0) {
			PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			finish();
		}
        
        // Copied into a new ArrayList, so this screen owns the list it filters.
        storeGifts = new ArrayList<PricedItem>(PrefsDataProvider.getInstance().getVipList(sexNum)); 
        
        // An empty list for the profile takes the same reset-and-sync path as above.
        if(storeGifts.size() == 0) {
        	PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			finish();
        }
        
        // Example: store prices 3, 5 and 10 leave 5 and 10, which the sort then orders by the
        // items' own compareTo.
        for(PricedItem cg : storeGifts) {
        	if(cg.getPrice() >= MIN_LEVEL) {
        		filteredStoreGifts.add(cg);
        	}
        }
        Collections.sort(filteredStoreGifts);
        storeAdapter = new StoreGiftAdapter(this, filteredStoreGifts);
        storeListView.setAdapter(storeAdapter);
        
        cabinetAdapter = new CabinetGiftAdapter(this, filteredCabinetGifts);
        cabinetListView.setAdapter(cabinetAdapter);
    }
    
    /**
     * Sets inCabinetMode first, because the title click listeners test it. The store title is then
     * highlighted and its indicator shown; the cabinet layout is removed with GONE, while the
     * cabinet indicator keeps its space with INVISIBLE.
     */
    private void showStoreTab(){
		inCabinetMode = false;
		cabinetTitle.setTextColor(resources.getColor(R.color.la_black_a5));
		storeTitle.setTextColor(resources.getColor(R.color.la_theme_color_new));
		cabinetIndicator.setVisibility(View.INVISIBLE);
		storeIndicator.setVisibility(View.VISIBLE);
		
		storeLayout.setVisibility(View.VISIBLE);
		cabinetLayout.setVisibility(View.GONE);
    }
    
    /**
     * Mirror of showStoreTab: it marks cabinet mode, highlights the cabinet title and indicator,
     * and removes the store layout with GONE.
     */
    private void showCabinetTab(){
    	inCabinetMode = true;
    	storeTitle.setTextColor(resources.getColor(R.color.la_black_a5));
		cabinetTitle.setTextColor(resources.getColor(R.color.la_theme_color_new));
		storeIndicator.setVisibility(View.INVISIBLE);
		cabinetIndicator.setVisibility(View.VISIBLE);
		
		cabinetLayout.setVisibility(View.VISIBLE);
		storeLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Only the first back-key event (repeat count 0) is taken here: it returns RESULT_CANCELED
        // and finishes. Held-key repeats and all other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            setResult(RESULT_CANCELED);
            finish();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }
    
    @Override
	protected void onDestroy() {
    	// The catch lets super.onDestroy run even when unregistering throws, as Android does for a
    	// receiver that was never registered, which is the case unless the "sex" extra was "1".
    	try {
    		if(resultReceiver != null)
    			unregisterReceiver(resultReceiver);
    	} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
    
    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped by AppUtils.isFastDoubleClick before any view id is
        // looked at.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
        }
    }

    @Override
	protected void onLeftButtonClick() {
        // Same outcome as the back key: RESULT_CANCELED with no data.
        setResult(RESULT_CANCELED);
        finish();
    }  

    @Override
	protected void handleDelayedMessage(Message msg) {
        // Runs on the handler after resultReceiver posts. On success the full reply JSON stored
        // under "msg" is parsed; a parse failure is swallowed and the cabinet stays as it was.
        switch (msg.what) {
	    	case successCode:
	    	{
	    		try{
	    			loadCabinetGifts(new JsonObject(msg.getData().getString("msg")));
	    		}catch(Exception e){
	    			
	    		}
	    		break;
	    	}
        
	    	case failureCode:
	    	{
	    		// On failure, the empty text replaces the list only if no cabinet gifts were
	    		// loaded earlier, so a list that is already shown stays visible.
	    		if(cabinetGifts.size() <= 0){
	    			emptyCabinetText.setVisibility(View.VISIBLE);
	    			cabinetListView.setVisibility(View.GONE);
	    		}
	    		break;
	    	}
        }
    }
    
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast this receiver gets dismisses the progress dialog first, whatever its
            // action.
            dismissProgressDialog();

            String action = intent.getAction();
            String data = intent.getStringExtra("msg");
            Message msg = handler.obtainMessage();
            Bundle bundle = new Bundle();

            // Only the exact action built with this instance's timestampTag is handled.
            if ( ("com.ralnetia.action_la_my_gift_cabinet_release" + timestampTag).equals(action)) {
                try {
                	Logger.info("yasuo", "礼物柜-->" + data);
                    JsonObject jb = new JsonObject(data);
                    String cmdReturn = JsonUtils.getString(jb, "result");
                  
                    // A "result" of "0" forwards the whole raw reply for parsing, "-99" forwards
                    // the "reason" text, and any other value is a plain failure.
                    if (cmdReturn.equals("0")) {
                        msg.what = successCode;
                        bundle.putString("msg", data);
                    } else if (cmdReturn.equals("-99")) {
                        bundle.putString("msg", JsonUtils.getString(jb, "reason"));
                        msg.what = failureCode;
                    } else {
                        msg.what = failureCode;
                    }
                } catch (Exception e) {
                	// The finally block still posts the message after this return; if parsing
                	// failed before what was set, what stays 0, which matches neither case in
                	// handleDelayedMessage.
                	return;
                } finally {
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            } 
        }
    };
    
    /**
     * Parses the reply's "data" array into gifts and drops the entries that parseCabinetGift
     * rejects. It then replaces cabinetGifts, appends the entries priced at MIN_LEVEL or more to
     * filteredCabinetGifts and sorts them, and shows either the list or the empty text. A missing
     * "data" array shows the empty text and leaves both lists untouched.
     */
    private void loadCabinetGifts(JsonObject jsonObject) throws JsonException {
    	
    	List<CountedSelectableItem> newCabinetGifts = new ArrayList<CountedSelectableItem>();
    	
    	// Logging is wrapped, so a failure while printing the JSON cannot stop the load.
    	try{
    		Logger.info("textlog", "礼物柜===" + jsonObject.toString());
    	}catch(Exception e){
    		
    	}
    	JsonArray jArray = JsonUtils.getJsonArray(jsonObject, "data");
    	if(jArray == null){
    		emptyCabinetText.setVisibility(View.VISIBLE);
			cabinetListView.setVisibility(View.GONE);
    	}else{
    		for (int i = 0; i < jArray.length(); i++) {
    			JsonObject obj = jArray.getJsonObject(i);
                CountedSelectableItem gift = parseCabinetGift(obj);
                Logger.info("gift", "礼物柜-->" + gift);
                if(gift != null) {
                	newCabinetGifts.add(gift);
                }
            }

            // Cleared and refilled rather than reassigned, so the same list object is kept.
            cabinetGifts.clear();
            cabinetGifts.addAll(newCabinetGifts);
        	
        	// Example: entries priced 2, 5 and 8 put 5 and 8 into filteredCabinetGifts, while 2
        	// stays only in cabinetGifts.
        	for(CountedSelectableItem cg : cabinetGifts) {
        		 if(cg.getPrice() >= MIN_LEVEL) {
             		filteredCabinetGifts.add(cg);
             	 }
        	}
            
        	Collections.sort(filteredCabinetGifts);
            
            if(filteredCabinetGifts.size() == 0) {
            	emptyCabinetText.setVisibility(View.VISIBLE);
    			cabinetListView.setVisibility(View.GONE);
            } else {
            	cabinetListView.setVisibility(View.VISIBLE);
    			emptyCabinetText.setVisibility(View.GONE);
    			
            	// setGifts receives the list object the adapter already holds;
            	// notifyDataSetChanged is what makes the ListView call getCount and getView again.
            	cabinetAdapter.setGifts(filteredCabinetGifts);
            	cabinetAdapter.notifyDataSetChanged();
            }
            
    	}
    }
    
    /**
     * Maps "giftid", "giftname", "gifturl", "costcoin" and "count" onto one item. If any lookup
     * throws, null is returned and the caller skips that entry instead of losing the whole list.
     */
    private CountedSelectableItem parseCabinetGift(JsonObject object) {
    	CountedSelectableItem cg = null;
    	try {
    		cg = new CountedSelectableItem();
    		
    		cg.setId(JsonUtils.getInt(object, "giftid"));
    		cg.setName(JsonUtils.getString(object, "giftname"));
    		cg.setImageUrl(JsonUtils.getString(object, "gifturl"));
    		cg.setPrice(JsonUtils.getInt(object, "costcoin"));
    		cg.setCount(JsonUtils.getInt(object, "count"));
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    		cg = null;
    	}
    	return cg;
    }
    
    /**
     * Lays the store gifts out three per ListView row: row p shows list indices 3p, 3p+1 and 3p+2,
     * and each filled cell opens the confirm dialog for its gift.
     */
    class StoreGiftAdapter extends BaseAdapter {
    	private List<PricedItem> gifts;
    	private Context context;
    	
    	public StoreGiftAdapter() {
		}
    	
    	public StoreGiftAdapter(Context context, List<PricedItem> gifts) {
    		this.context = context;
			this.gifts = gifts;
		}

		/**
		 * Rows needed at three cells each, rounding up: 7 gifts give 7/3 = 2 with remainder 1, so
		 * 3 rows; 6 gifts give exactly 2 rows; a null list gives 0.
		 */
		@Override
		public int getCount() {
			// 每行显示三个礼物
			return gifts == null ? 0 : (gifts.size()%3 == 0 ? gifts.size() / 3 : (gifts.size() / 3 + 1));
		}
		
		/**
		 * Returns the first gift of a row, the one at index*3, after checking index against the
		 * row count rather than the gift count; for example, with 7 gifts, row 2 returns
		 * gifts.get(6).
		 */
		public PricedItem getGiftAt(int index) {
			if (gifts != null && index >= 0 && index < getCount()) {
				return gifts.get(index * 3);
			}
			return null;
		}
		
		@Override
		public Object getItem(int position) {
			// Returns the row's first gift, not a whole row of three.
			return getGiftAt(position);
		}
		
		@Override
		public long getItemId(int position) {
			// The row position serves as the id, so ids follow row order, not particular gifts.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 // Row views are reused: a new one is inflated and its cells looked up once, the
			 // holder is stored as its tag, and later reuse reads the holder back.
			 StoreGiftHolder holder;
			 if (convertView == null) {
				 convertView = getLayoutInflater().inflate(R.layout.la_item_select_gift_new, parent, false);
				 holder = new StoreGiftHolder();
				 holder.gift1Layout = (RelativeLayout) convertView.findViewById(R.id.rl_gift1);
				 holder.gift1Icon = (ImageView) convertView.findViewById(R.id.iv_gift_icon1);
				 holder.gift1Name = (TextView) convertView.findViewById(R.id.tv_gift_name1);
				 holder.gift1Price = (TextView) convertView.findViewById(R.id.tv_gift_price1);
				 
				 holder.gift2Layout = (RelativeLayout) convertView.findViewById(R.id.rl_gift2);
				 holder.gift2Icon = (ImageView) convertView.findViewById(R.id.iv_gift_icon2);
				 holder.gift2Name = (TextView) convertView.findViewById(R.id.tv_gift_name2);
				 holder.gift2Price = (TextView) convertView.findViewById(R.id.tv_gift_price2);
				 
				 holder.gift3Layout = (RelativeLayout) convertView.findViewById(R.id.rl_gift3);
				 holder.gift3Icon = (ImageView) convertView.findViewById(R.id.iv_gift_icon3);
				 holder.gift3Name = (TextView) convertView.findViewById(R.id.tv_gift_name3);
				 holder.gift3Price = (TextView) convertView.findViewById(R.id.tv_gift_price3);
				 
				 convertView.setTag(holder);
	        } else {
	        	holder = (StoreGiftHolder) convertView.getTag();
	        }  
			 
			// Each cell is filled when its index exists and the gift is not null. Otherwise it is
			// hidden with INVISIBLE, so the row keeps three evenly spaced columns, and its
			// listener is cleared so a reused view cannot open a stale gift. Example: with 7
			// gifts, row 2 shows index 6 and hides the cells for 7 and 8.
			try {
				// 礼物1的数据显示
				if (position * 3 < gifts.size()) {
					
					final PricedItem gift = gifts.get(position * 3);
					if(gift != null) {
						holder.gift1Layout.setVisibility(View.VISIBLE);
						
						imageLoader.displayImage(gift.getImageUrl(), holder.gift1Icon, imageOptions, null);
						holder.gift1Price.setText(gift.getPrice() + "");
						holder.gift1Name.setText(gift.getName() + "");
						
						// The listener is replaced on every bind, because this view may have shown
						// another row before.
						holder.gift1Layout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showGiftConfirmDialog(activity, gift);
							}
						});
					} else {
						holder.gift1Layout.setVisibility(View.INVISIBLE);
						
						holder.gift1Layout.setOnClickListener(null);
					}
					
			    } else {
			    	holder.gift1Layout.setVisibility(View.INVISIBLE);
			    	
			    	holder.gift1Layout.setOnClickListener(null);
			    }
				
				// 礼物2的数据显示
				if (position * 3 + 1 < gifts.size()) {
					final PricedItem gift = gifts.get(position * 3 + 1);
					if(gift != null) {
						holder.gift2Layout.setVisibility(View.VISIBLE);

						imageLoader.displayImage(gift.getImageUrl(), holder.gift2Icon, imageOptions, null);
						holder.gift2Price.setText(gift.getPrice() + "");
						holder.gift2Name.setText(gift.getName() + "");
						
						holder.gift2Layout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showGiftConfirmDialog(activity, gift);
							}
						});
					} else {
						holder.gift2Layout.setVisibility(View.INVISIBLE);
						
						holder.gift2Layout.setOnClickListener(null);
					}
			    } else {
			    	holder.gift2Layout.setVisibility(View.INVISIBLE);

			    	holder.gift2Layout.setOnClickListener(null);
			    }
				
				// 礼物3的数据显示
				if (position * 3 + 2 < gifts.size()) {
					final PricedItem gift = gifts.get(position * 3 + 2);
					if(gift != null) {

						holder.gift3Layout.setVisibility(View.VISIBLE);
						
						imageLoader.displayImage(gift.getImageUrl(), holder.gift3Icon, imageOptions, null);
						holder.gift3Price.setText(gift.getPrice() + "");
						holder.gift3Name.setText(gift.getName() + "");
						
						holder.gift3Layout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showGiftConfirmDialog(activity, gift);
							}
						});
					} else {
						holder.gift3Layout.setVisibility(View.INVISIBLE);
						
						holder.gift3Layout.setOnClickListener(null);
					}
			    } else {
			    	holder.gift3Layout.setVisibility(View.INVISIBLE);
					
			    	holder.gift3Layout.setOnClickListener(null);
			    }
				
			} catch (Exception e) {
				
			}
			
			return convertView;
		}

		public List<PricedItem> getGifts() {
			return gifts;
		}

		/**
		 * Only swaps the list reference; the caller must call notifyDataSetChanged before the
		 * ListView redraws.
		 */
		public void setGifts(List<PricedItem> gifts) {
			this.gifts = gifts;
		}
		
		/**
		 * Caches the looked-up views for the three cells of one row.
		 */
		private class StoreGiftHolder {
			private RelativeLayout gift1Layout; 
			private ImageView gift1Icon;
			private TextView gift1Name;
			private TextView gift1Price;
			
			private RelativeLayout gift2Layout;
			private ImageView gift2Icon;
			private TextView gift2Name;
			private TextView gift2Price;
			
			private RelativeLayout gift3Layout;
			private ImageView gift3Icon;
			private TextView gift3Name;
			private TextView gift3Price;
		}
	}
    
    /**
     * Same three-per-row layout as StoreGiftAdapter, using a different row layout with an
     * owned-count view in each cell.
     */
    class CabinetGiftAdapter extends BaseAdapter {
    	private List<CountedSelectableItem> gifts;
    	private Context context;
    	
    	public CabinetGiftAdapter() {
		}
    	
    	public CabinetGiftAdapter(Context context, List<CountedSelectableItem> gifts) {
    		this.context = context;
			this.gifts = gifts;
		}

		/**
		 * Same rounding as the store adapter: 4 gifts are 1 full row plus one gift, so 2 rows.
		 */
		@Override
		public int getCount() {
			// 每行显示三个礼物
			return gifts == null ? 0 : (gifts.size()%3 == 0 ? gifts.size() / 3 : (gifts.size() / 3 + 1));
		}
		
		/**
		 * Like StoreGiftAdapter.getGiftAt, this returns the row's first gift, the one at index*3.
		 */
		public CountedSelectableItem getGiftAt(int index) {
			if (gifts != null && index >= 0 && index < getCount()) {
				return gifts.get(index * 3);
			}
			return null;
		}
		
		@Override
		public Object getItem(int position) {
			return getGiftAt(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 CabinetGiftHolder holder;
			 if (convertView == null) {
				 convertView = getLayoutInflater().inflate(R.layout.la_item_gift_group, parent, false);
				 holder = new CabinetGiftHolder();
				 holder.gift1Layout = (RelativeLayout) convertView.findViewById(R.id.rl_gift1);
				 holder.gift1Icon = (ImageView) convertView.findViewById(R.id.iv_gift_icon1);
				 holder.gift1Name = (TextView) convertView.findViewById(R.id.tv_gift_name1);
				 holder.gift1Price = (TextView) convertView.findViewById(R.id.tv_gift_price1);
				 holder.gift1Num = (TextView) convertView.findViewById(R.id.la_gift_num1);
				 
				 holder.gift2Layout = (RelativeLayout) convertView.findViewById(R.id.rl_gift2);
				 holder.gift2Icon = (ImageView) convertView.findViewById(R.id.iv_gift_icon2);
				 holder.gift2Name = (TextView) convertView.findViewById(R.id.tv_gift_name2);
				 holder.gift2Price = (TextView) convertView.findViewById(R.id.tv_gift_price2);
				 holder.gift2Num = (TextView) convertView.findViewById(R.id.la_gift_num2);
				 
				 holder.gift3Layout = (RelativeLayout) convertView.findViewById(R.id.rl_gift3);
				 holder.gift3Icon = (ImageView) convertView.findViewById(R.id.iv_gift_icon3);
				 holder.gift3Name = (TextView) convertView.findViewById(R.id.tv_gift_name3);
				 holder.gift3Price = (TextView) convertView.findViewById(R.id.tv_gift_price3);
				 holder.gift3Num = (TextView) convertView.findViewById(R.id.la_gift_num3);
				 
				 convertView.setTag(holder);
	        } else {
	        	holder = (CabinetGiftHolder) convertView.getTag();
	        }
			 
			
			// The same per-cell rule as the store adapter: a cell is shown for an existing,
			// non-null gift and hidden with INVISIBLE otherwise.
			try {
				// 礼物1的数据显示
				if (position * 3 < gifts.size()) {
					final CountedSelectableItem gift = gifts.get(position * 3);
					
					if(gift != null) {

						holder.gift1Layout.setVisibility(View.VISIBLE);
						
						imageLoader.displayImage(gift.getImageUrl(), holder.gift1Icon, imageOptions, null);
						holder.gift1Price.setText(gift.getPrice() + "");
						holder.gift1Name.setText(gift.getName() + "");
						// Shows how many of this gift the user holds; store cells have no view for
						// this.
						holder.gift1Num.setText(gift.getCount() + "");
						
						holder.gift1Layout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showGiftConfirmDialog(activity, gift);
							}
						});
						
					} else {
						holder.gift1Layout.setVisibility(View.INVISIBLE);
						
						holder.gift1Layout.setOnClickListener(null);
					}
			    } else {
			    	holder.gift1Layout.setVisibility(View.INVISIBLE);
			    }
				
				// 礼物2的数据显示
				if (position * 3 + 1 < gifts.size()) {
					final CountedSelectableItem gift = gifts.get(position * 3 + 1);
					
					if(gift != null) {
						holder.gift2Layout.setVisibility(View.VISIBLE);
						
						imageLoader.displayImage(gift.getImageUrl(), holder.gift2Icon, imageOptions, null);
						holder.gift2Price.setText(gift.getPrice() + "");
						holder.gift2Name.setText(gift.getName() + "");
						holder.gift2Num.setText(gift.getCount() + "");
						
						holder.gift2Layout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showGiftConfirmDialog(activity, gift);
							}
						});
						
					} else {
						holder.gift2Layout.setVisibility(View.INVISIBLE);
						
						holder.gift2Layout.setOnClickListener(null);
					}
			    } else {
					holder.gift2Layout.setVisibility(View.INVISIBLE);
					
					holder.gift2Layout.setOnClickListener(null);
			    }
				
				// 礼物3的数据显示
				if (position * 3 + 2 < gifts.size()) {
					final CountedSelectableItem gift = gifts.get(position * 3 + 2);
					
					if(gift != null) {
						holder.gift3Layout.setVisibility(View.VISIBLE);
						
						imageLoader.displayImage(gift.getImageUrl(), holder.gift3Icon, imageOptions, null);
						holder.gift3Price.setText(gift.getPrice() + "");
						holder.gift3Name.setText(gift.getName() + "");
						holder.gift3Num.setText(gift.getCount() + "");
						
						holder.gift3Layout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showGiftConfirmDialog(activity, gift);
							}
						});
						
					} else {
						holder.gift3Layout.setVisibility(View.INVISIBLE);
						
						holder.gift3Layout.setOnClickListener(null);
					}
			    } else {
					holder.gift3Layout.setVisibility(View.INVISIBLE);
					
			    	holder.gift3Layout.setOnClickListener(null);
			    }
				
			} catch (Exception e) {
				
			}
			
			return convertView;
		}

		public List<CountedSelectableItem> getGifts() {
			return gifts;
		}

		/**
		 * As with the store adapter, notifyDataSetChanged must follow for the change to show.
		 */
		public void setGifts(List<CountedSelectableItem> gifts) {
			this.gifts = gifts;
		}
		
		/**
		 * Holds the same cell views as the store holder, plus the three count views.
		 */
		private class CabinetGiftHolder {
			private RelativeLayout gift1Layout;
			private ImageView gift1Icon;
			private TextView gift1Name;
			private TextView gift1Price;
			private TextView gift1Num;
			
			private RelativeLayout gift2Layout;
			private ImageView gift2Icon;
			private TextView gift2Name;
			private TextView gift2Price;
			private TextView gift2Num;
			
			private RelativeLayout gift3Layout;
			private ImageView gift3Icon;
			private TextView gift3Name;
			private TextView gift3Price;
			private TextView gift3Num;
		}

	}
    
    /**
     * Opens a dialog anchored to the top that shows the tapped gift, and copies its id, image URL,
     * name and price into the selection fields. The object o is either a cabinet item (type 2) or
     * a store item (type 1); any other object leaves the previous selection in place.
     */
    public void showGiftConfirmDialog(final Context context, final Object o) {
		final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
		View view = View.inflate(context, R.layout.la_gift_select_confirm,
				null);

		Button btn_gift_cancel = (Button) view
				.findViewById(R.id.btn_gift_cancel);
		
		ImageView imgGiftIcon = (ImageView) view.findViewById(R.id.iv_gift_icon);
		TextView txtGiftName = (TextView) view.findViewById(R.id.tv_gift_name);
		TextView txtGiftPriceNum = (TextView) view.findViewById(R.id.tv_gift_price);
		
		
		Button btnSend = (Button) view.findViewById(R.id.btn_confirm);
		TextView txtHint = (TextView) view.findViewById(R.id.tv_hint);
		// The hint is cleared and the confirm button relabelled on each call, so the screen does
		// not depend on the texts set in the layout.
		txtHint.setText("");
		btnSend.setText(resources.getString(R.string.la_ensure));
		
		// The cabinet type is tested first, and its branch sets giftType 2.
		if(o instanceof CountedSelectableItem){
			CountedSelectableItem gift = (CountedSelectableItem) o;
			imageLoader.displayImage(gift.getImageUrl(), imgGiftIcon, imageOptions, null);
			txtGiftName.setText(gift.getName());
			txtGiftPriceNum.setText(gift.getPrice() + "");
			selectedGiftId = gift.getId();
			selectedGiftImageUrl = gift.getImageUrl();
			selectedGiftName = gift.getName();
			selectedGiftPrice = gift.getPrice();
			giftType = 2;
		}else if(o instanceof PricedItem){
			PricedItem gift = (PricedItem) o;
			imageLoader.displayImage(gift.getImageUrl(), imgGiftIcon, imageOptions, null);
			txtGiftName.setText(gift.getName());
			txtGiftPriceNum.setText(gift.getPrice() + "");
			selectedGiftId = gift.getId();
			selectedGiftImageUrl = gift.getImageUrl();
			selectedGiftName = gift.getName();
			selectedGiftPrice = gift.getPrice();
			giftType = 1;
		}
		
		btn_gift_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss hides the dialog; cancel then also calls the OnCancelListener set after
				// show.
				dialog.dismiss();
				dialog.cancel();
			}
		});
		
		// 确认按钮：把选中的礼物返回给调用页
		btnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a valid selection, the result extras carry the id as a string, the name and
				// the type "1" or "2"; the store branch also adds an empty "message". finish
				// closes the screen, and the dialog is dismissed afterwards.
				if(selectedGiftId != -1){
					if(giftType == 1){
						try{
							Intent intent = new Intent();
							intent.putExtra("giftid", selectedGiftId + "");
							intent.putExtra("giftname", selectedGiftName);
							intent.putExtra("gifttype", "1");
							intent.putExtra("message", "");
							setResult(RESULT_OK, intent);
							finish();
						} catch(Exception e) {
								
						}
					}else if(giftType == 2){
						try{
							Intent intent = new Intent();
							intent.putExtra("giftid", selectedGiftId + "");
							intent.putExtra("giftname", selectedGiftName);
							intent.putExtra("gifttype", "2");
							setResult(RESULT_OK, intent);
							finish();
						} catch (Exception e) {

						}
					}
					dialog.dismiss();
					dialog.cancel();
				}else{
					activityHelper.showToast("对不起，出错了");
				}
			}
		});

		// Taps outside the dialog do not close it, but the back key does, through
		// setCancelable(true).
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);

		Window dialogWindow = dialog.getWindow();
		LayoutParams p = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP);
		p.x = 0;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = AppConstants2.dn;
		// Measuring with UNSPECIFIED in both directions gives the content's natural size, which
		// then becomes the window's width and height.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// The offset from the top is 100 times AppConstants2.dn; for example, a value of 3.0
		// places the dialog 300 pixels down.
		p.y = (int) (100 * density);
		p.width = view.getMeasuredWidth();
		p.height = view.getMeasuredHeight();
		p.alpha = 1.0f;
		dialogWindow.setAttributes(p);

		dialog.show();

		// Set after show; every cancel, from the back key or from the cancel button, ends in
		// dismiss.
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog2) {
				dialog.dismiss();
				dialog.cancel();
			}
		});

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page is reported under the same name in onPause, so MobclickAgent can pair each
		// start with its end.
		MobclickAgent.onPageStart("选礼物发约");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Must mirror onResume and use the same page label.
		MobclickAgent.onPageEnd("选礼物发约");
		MobclickAgent.onPause(this);
	}
	
}
