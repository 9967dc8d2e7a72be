/*
 * Lets the user pick one opinion from a list of options read from stored server configuration, and
 * returns the chosen key to the calling activity. The caller passes the current choice as the
 * love_opinion extra and a type extra that selects between two option sets and hint texts. If the
 * stored count for that set is zero or less, the cached config is emptied, a server sync is
 * requested, a network-failure toast is shown and the screen finishes. Otherwise populateOptions
 * builds one styled item per option. Tapping an item returns its key with RESULT_OK, while back or
 * the left title button returns RESULT_CANCELED.
 */
package com.zalrara.la.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.BizUtil;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CheckedOption;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能介绍：    选择对爱情的看法
 */
public class LaLoveOpinionActivity extends LaBaseActivity implements View.OnClickListener{
	private static final String TAG = "LaLoveOpinionActivity";
	/**
	 * This array is static, so the one loaded by an instance stays after that instance finishes.
	 * If the type extra is neither 0 nor 1, onCreate keeps whatever array an earlier instance
	 * left.
	 */
	private static CheckedOption[] options = null;
	
	/**
	 * Text colors are paired index by index with itemShapes. populateOptions picks both with i %
	 * 6, so each array must keep six entries.
	 */
	private static final int [] textColors = {
		R.color.opinion_text_color1,
		R.color.opinion_text_color2,
		R.color.opinion_text_color3,
		R.color.opinion_text_color4,
		R.color.opinion_text_color5,
		R.color.opinion_text_color6
	};
	
	private static final int [] itemShapes = {
		R.drawable.la_love_opinion_shape1,
		R.drawable.la_love_opinion_shape2,
		R.drawable.la_love_opinion_shape3,
		R.drawable.la_love_opinion_shape4,
		R.drawable.la_love_opinion_shape5,
		R.drawable.la_love_opinion_shape6
	};
	
	private LinearLayout optionContainer;
	private LayoutInflater inflater;
	/**
	 * Holds the key of the option shown as selected, not an index into options; it is 0 when the
	 * caller passes none.
	 */
	private int selectedOpinion = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_love_opinion);
		initViews();
		selectedOpinion = this.getIntent().getIntExtra("love_opinion", 0);
		int type = this.getIntent().getIntExtra("type", 0);
		if (type == 0) {
			TextView hintText = (TextView)findViewById(R.id.la_love_opinion_hint);
			hintText.setText(R.string.la_love_opinion_hint);
			if (AppUtils.getLoveOpinionCount(activity) <= 0) {
            	// With no options counted, the list cannot be built. The stored default config is
            	// emptied, a sync is requested and the activity finishes; the return skips the
            	// rest of onCreate.
            	PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
            	BizUtil.getInstance().syncServerConfig(activity);
            	activityHelper.showToast("对不起，网络连接失败");
            	finish();
            	return;
            }
			options = PrefsDataProvider.getInstance().getLoveOpinions();
		} else if (type == 1) {
			TextView hintText = (TextView)findViewById(R.id.la_love_opinion_hint);
			hintText.setText(R.string.la_love_opinion_hint_screen);
			if (AppUtils.getLoveOpinionScreenCount(activity) <= 0) {
            	PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
            	BizUtil.getInstance().syncServerConfig(activity);
            	activityHelper.showToast("对不起，网络连接失败");
            	finish();
            	return;
            }
			options = PrefsDataProvider.getInstance().getLoveOpinionScreenOptions();
		}
		// A loaded but empty array goes through the same reset, sync, toast and finish steps.
		if (options.length <= 0) {
        	PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
        	BizUtil.getInstance().syncServerConfig(activity);
        	activityHelper.showToast("对不起，网络连接失败");
        	finish();
        }
		inflater = LayoutInflater.from(activity);
		populateOptions();
	}
	
	private void initViews() {
		optionContainer = (LinearLayout)findViewById(R.id.ll_love_opinion);
	}
	
	private void populateOptions() {
		optionContainer.removeAllViews();
        int len = options.length;
        // One LayoutParams object is shared by every item; setMargins writes the same values on
        // each pass, so all items get identical margins.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < len; i++) {
			// The item layout's root must be a TextView, because the item is cast to one below to
			// set its text and color.
			View item = inflater.inflate(R.layout.la_love_opinion_item, null);
			// Margin 5 and padding 10 are scaled by AppConstants2.density; at a density of 2.0
			// they become 10 and 20 pixels.
			int margin = (int)(5 * AppConstants2.density);
			int imagePadding = (int)(10 * AppConstants2.density);
			
			imageParams.setMargins(margin, margin, margin, margin);
			item.setLayoutParams(imageParams);
			item.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
			
			// Items are matched by key, not position. The option whose key equals selectedOpinion
			// gets the selected shape and white text; the others cycle through six styles, so for
			// example index 7 uses itemShapes[1] and textColors[1].
			if (options[i].getKey() != selectedOpinion) {
				item.setBackgroundResource(itemShapes[i%6]);
				((TextView) item).setTextColor(resources.getColor(textColors[i%6]));
			} else {
				item.setBackgroundResource(R.drawable.la_love_opinion_selected_shape);
				((TextView) item).setTextColor(resources.getColor(R.color.la_white));
			}
			
			((TextView) item).setText(options[i].getValue());
			// The listener keeps the loop index i, so a tap can look up that option's key in
			// options.
			item.setOnClickListener(new OpinionClickListener(i));
			optionContainer.addView(item);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, like the left title button, sets RESULT_CANCELED with no data intent before
		// finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		if (AppUtils.isFastDoubleClick()) {
            return;
        } 
		int id = view.getId();
        switch (id) {
        	
        	default:
        		break;
        }
	}
	
	private void onItemSelected(int index) {
		
	}
	
	/**
	 * Highlights the tapped item, returns that option's key under love_opinion with RESULT_OK, and
	 * finishes. The other items keep their styles, since the screen closes at once.
	 */
	class OpinionClickListener implements View.OnClickListener {
		
		private int opinionIndex;
		
		public OpinionClickListener(int index) {
			opinionIndex = index;
		}

		@Override
		public void onClick(View v) {
			v.setBackgroundResource(R.drawable.la_love_opinion_selected_shape);
			((TextView) v).setTextColor(resources.getColor(R.color.la_white));
			Intent data = new Intent();
			data.putExtra("love_opinion", options[opinionIndex].getKey());
			setResult(RESULT_OK, data);
			finish();
		}
	}
	
	@Override
	protected void onLeftButtonClick() {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page label must match the one in onPause, so analytics can pair page start with page
		// end.
		MobclickAgent.onPageStart("对爱情看法");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("对爱情看法");
		MobclickAgent.onPause(this);
	}
}
