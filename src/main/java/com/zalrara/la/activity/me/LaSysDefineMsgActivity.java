/*
 * Shows a list of predefined system messages and returns the one the user taps to the calling
 * screen. onCreate checks the network, loads the options from PrefsDataProvider into a static
 * array, and then populateOptions inflates one TextView per option into the container, each with
 * an OptionClickListener that holds its array position. A tap sends that option's value back as
 * the "sys_msg" extra with RESULT_OK, while the back key or the left button returns
 * RESULT_CANCELED. When there is no network or the list is empty, it clears a stored config
 * string, asks BizUtil to sync the server config, shows a toast and finishes.
 */
package com.zalrara.la.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CheckedOption;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import app.util.AppUtils;
import app.util.BizUtil;

public class LaSysDefineMsgActivity extends LaBaseActivity {
	private static final String TAG = "LaSysDefineMsgActivity";
	/**
	 * Static, so every instance shares it; onCreate fills it and the click listener reads it.
	 */
	private static CheckedOption[] messages = null;
    /**
     * Holds six entries, indexed by i % 6 so the colours cycle; for example, i = 7 uses index 1.
     */
    private static final int[] textColors = new int[] {R.color.opinion_text_color1, R.color.opinion_text_color2, R.color.opinion_text_color3, R.color.opinion_text_color4, R.color.opinion_text_color5, R.color.opinion_text_color6};
    private static final int[] backgrounds = new int[] {R.drawable.la_love_opinion_shape1, R.drawable.la_love_opinion_shape2, R.drawable.la_love_opinion_shape3, R.drawable.la_love_opinion_shape4, R.drawable.la_love_opinion_shape5, R.drawable.la_love_opinion_shape6};
	/**
	 * Compared against option ids rather than list positions; it stays 0 here, so an option with
	 * id 0 is drawn as selected.
	 */
	private int selectedIndex = 0;
	private LinearLayout container;
	private LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la_sys_define_msg);
        initViews();
        // A network type of zero or below is treated as no connection; the return keeps the
        // messages from loading.
        if(AppUtils.getNetworkType(activity)<=0){
        	PrefsDataProvider.setPrefString(activity,
					"LA_APPSERVER_DEFAULT_CONFIG","");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			finish();
			return;
		}
        messages = PrefsDataProvider.getInstance().getSysMessages();
        // finish() does not end the method, so the code below still runs; with an empty array the
        // loop adds no views.
        if(messages.length<=0){
        	PrefsDataProvider.setPrefString(activity,
					"LA_APPSERVER_DEFAULT_CONFIG","");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			finish();
        }
        // Must be set before populateOptions, which uses it to inflate each item.
        inflater = LayoutInflater.from(activity);
        populateOptions();
    }
    
    private void initViews(){
    	container = (LinearLayout) findViewById(R.id.ll_sys_difine_msg);
    }
    
    private void populateOptions(){
    	container.removeAllViews();
    	int temp = messages.length;
    	View view;
    	// One params object is shared by all items; each pass sets the same margins on it.
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    	for(int i = 0; i < temp; i ++){
    		// The casts below rely on the root of the item layout being a TextView.
    		view = inflater.inflate(R.layout.la_love_opinion_item, null);
    		// Converts dp to pixels; a density of 2.0 gives a 10 px margin and 20 px padding.
    		int tempMargin = (int) (5.0F * AppConstants2.density);
    		int tempPadding = (int) (10.0F * AppConstants2.density);
    		layoutParams.setMargins(tempMargin, tempMargin, tempMargin, tempMargin);
    		view.setLayoutParams(layoutParams);
    		view.setPadding(tempPadding, tempPadding, tempPadding, tempPadding);
        	if(messages[i].getId()!=selectedIndex) {
        		view.setBackgroundResource(backgrounds[i % 6]);
        		((TextView)view).setTextColor(resources.getColor(textColors[i % 6]));
        	} else {
        		view.setBackgroundResource(R.drawable.la_love_opinion_selected_shape);
        		((TextView)view).setTextColor(resources.getColor(R.color.la_white));
        	}
        	((TextView)view).setText(messages[i].getValue());
            // Captures the array position i, not the option id.
            view.setOnClickListener(new OptionClickListener(i));
            container.addView(view);
    	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDown = false;
        // A repeat count of 0 limits this to the first press, ignoring auto-repeat events.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
        	setResult(RESULT_CANCELED);
        	finish();
            isDown = true;
        } else {
            isDown = super.onKeyDown(keyCode, event);
        }
        return isDown;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onLeftButtonClick() {
    	setResult(RESULT_CANCELED);
    	finish();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("系统定义私信");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("系统定义私信");
        MobclickAgent.onPause(this);
    }
	
	class OptionClickListener implements View.OnClickListener {
		private int position;

		public OptionClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// Highlights the tapped item before the activity closes.
			v.setBackgroundResource(R.drawable.la_love_opinion_selected_shape);
    		((TextView)v).setTextColor(resources.getColor(R.color.la_white));
			Intent intent = new Intent();
			intent.putExtra("sys_msg", messages[position].getValue());
	        setResult(RESULT_OK, intent);
	        finish();
		}
	}
}
