/*
 * Shows a list of options as tappable colored rows and returns the key of the tapped one to the
 * caller. The intent extra type picks the option list and hint text (0 or 1), and sex_opinion
 * marks the currently chosen key. Without a network, or with no options, the server config is
 * cleared and resynced and the screen closes. A tap sets RESULT_OK with the key, while back or the
 * left button set RESULT_CANCELED.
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

public class LaSexOpinionActivity extends LaBaseActivity implements View.OnClickListener {
	private static final String TAG = "LaSexOpinionActivity";
	private LinearLayout optionsContainer;
	private LayoutInflater inflater;
	/**
	 * Static, so the array loaded by one instance stays in place for the next; it is replaced only
	 * when type is 0 or 1.
	 */
	private static CheckedOption[] opinions = null;

	/**
	 * Both this array and optionBackgrounds have 6 entries and are indexed by position modulo 6,
	 * so the styles repeat; for example, the row at index 7 uses the second color and shape.
	 */
	private static final int[] textColors = {R.color.opinion_text_color1, R.color.opinion_text_color2,
		R.color.opinion_text_color3, R.color.opinion_text_color4, R.color.opinion_text_color5,
		R.color.opinion_text_color6};

	private static final int[] optionBackgrounds = {R.drawable.la_love_opinion_shape1, 
		R.drawable.la_love_opinion_shape2, R.drawable.la_love_opinion_shape3,
		R.drawable.la_love_opinion_shape4, R.drawable.la_love_opinion_shape5, 
		R.drawable.la_love_opinion_shape6};

	/**
	 * Compared with each option key. If the caller passes no extra the value is 0, so an option
	 * whose key is 0 starts highlighted.
	 */
	private int selectedOpinion = -1;

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.la_sex_opinion);

        initViews();
        selectedOpinion = getIntent().getIntExtra("sex_opinion", 0);
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
        	((TextView) findViewById(R.id.la_sex_opinion_hint)).setText(R.string.la_sex_opinion_hint);
			// A network type above 0 counts as connected, and nothing extra is done in that case.
			if (AppUtils.getNetworkType(activity) > 0) {
			} else {
				PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				activityHelper.showToast("对不起，网络连接失败");
				finish();
			}
			
        	opinions = PrefsDataProvider.getInstance().getSexOptions();
        }else if(type==1){
        	 ((TextView) findViewById(R.id.la_sex_opinion_hint)).setText(R.string.la_sex_opinion_hint_screen);
        	 if(AppUtils.getNetworkType(activity) > 0) {
			} else {
				PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				activityHelper.showToast("对不起，网络连接失败");
				finish();
			}
        	 opinions = PrefsDataProvider.getInstance().getScreenOptions();//获取筛选的对性的看法
        }
        // A missing or empty list also clears and resyncs the config, so the next sync fetches
        // options again.
        if (opinions == null || opinions.length <= 0) {
        	PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			finish();
			return;
        }
        inflater = LayoutInflater.from(activity);
        renderOpinions();
    }
    
    private void initViews() {
    	optionsContainer = (LinearLayout) findViewById(R.id.ll_sex_opinion);
    }
    
    /**
     * Clears the container and adds one inflated TextView row per option. All rows share one
     * LayoutParams object, with 5dp margins and 10dp padding converted through
     * AppConstants2.density, e.g. a density of 2 gives 10 and 20 pixels.
     */
    private void renderOpinions() {
    	optionsContainer.removeAllViews();
    	int len = opinions.length;
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	for (int i = 0; i < len; i++) {
    		View childView = inflater.inflate(R.layout.la_love_opinion_item, null);
    		
    		// 设置下间距
    		int marginSize = (int) (5.0F * AppConstants2.density);
    		int paddingSize = (int) (10.0F * AppConstants2.density);
    		params.setMargins(marginSize, marginSize, marginSize, marginSize);
    		childView.setLayoutParams(params);
    		childView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
            // Unselected rows take the cycling shape and color; the row whose key equals
            // selectedOpinion gets the selected shape with white text.
            if(opinions[i].getKey()!=selectedOpinion){
            	childView.setBackgroundResource(optionBackgrounds[i % 6]);
        		((TextView) childView).setTextColor(resources.getColor(textColors[i % 6]));
            }else{
            	childView.setBackgroundResource(R.drawable.la_sex_opinion_selected_shape);//选中项的背景颜色
	    		((TextView) childView).setTextColor(resources.getColor(R.color.la_white));//选中项  字体显示白色
            }
    		((TextView) childView).setText(opinions[i].getValue());//动态设置
    		// Each listener keeps its row index, not the key, and looks up the key in opinions
    		// when tapped.
    		childView.setOnClickListener(new OpinionClickListener(i));
    		optionsContainer.addView(childView);
    	}
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back sets RESULT_CANCELED, so the caller receives no key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (!AppUtils.isFastDoubleClick()) {
			v.getId();
		}
	}
	
	@SuppressWarnings("unused")
	private void onOpinionPicked(int index) {}
	
	@Override
	protected void onLeftButtonClick() {
		setResult(RESULT_CANCELED);
		finish();
	}

	class OpinionClickListener implements View.OnClickListener {
		private int position;

		public OpinionClickListener(int index) {
			this.position = index;
		}

		@Override
		public void onClick(View v) {
			// The row is highlighted first; then the key of the tapped option is returned with
			// RESULT_OK and the screen finishes.
			v.setBackgroundResource(R.drawable.la_sex_opinion_selected_shape);//点击后的背景颜色
    		((TextView) v).setTextColor(resources.getColor(R.color.la_white));//点击后  字体显示白色
    		
			Intent intent = new Intent();
			intent.putExtra("sex_opinion", opinions[position].getKey());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("对性的看法");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("对性的看法");
		MobclickAgent.onPause(this);		
	}
}
