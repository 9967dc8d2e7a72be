/*
 * Lets the user pick one option and returns its key as the "dating_opinion" extra. The intent's
 * "type" selects the list: 0 loads dating opinions and 1 loads the screening option list, each
 * with its own hint. Both come from PrefsDataProvider. If the stored config has no options, the
 * cached config string is cleared, a server sync is started, a toast is shown and the screen
 * finishes. renderOpinions adds one coloured TextView per option and highlights the option whose
 * key equals the incoming "dating_opinion". A tap returns RESULT_OK with that key, while back or
 * the left button return RESULT_CANCELED.
 */
package com.zalrara.la.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * 交友观
 */
public class LaDatingOpinionActivity extends LaBaseActivity implements
		OnClickListener {
	private static final String TAG = "LaDatingOpinionActivity";

	/**
	 * The six text colours pair by index with the six backgrounds below; both arrays are indexed
	 * with i % 6, so they must stay the same length of six.
	 */
	private static final int[] textColors = {R.color.opinion_text_color1,
			R.color.opinion_text_color2, R.color.opinion_text_color3,
			R.color.opinion_text_color4, R.color.opinion_text_color5,
			R.color.opinion_text_color6 };

	private static final int[] backgrounds = {
			R.drawable.la_love_opinion_shape1,
			R.drawable.la_love_opinion_shape2,
			R.drawable.la_love_opinion_shape3,
			R.drawable.la_love_opinion_shape4,
			R.drawable.la_love_opinion_shape5,
			R.drawable.la_love_opinion_shape6 };
	
	/**
	 * Static, so the array is shared by every instance; onCreate assigns it for type 0 or 1 before
	 * renderOpinions reads it.
	 */
	private static CheckedOption[] opinions = null;

	// 容器
	private LinearLayout container;

	private LayoutInflater inflater;

	/**
	 * Holds the key of the current choice, not its list position; it is compared with getKey()
	 * when painting rows.
	 */
	private int selectedId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_dating_opinion);

		findViews();
		
		selectedId = this.getIntent().getIntExtra("dating_opinion", 0);
		
		// A type other than 0 or 1 loads nothing, so opinions keeps whatever array an earlier
		// instance stored.
		int type = this.getIntent().getIntExtra("type", 0);
		
		if(type == 0){
			((TextView) this.findViewById(R.id.la_dating_opinion_hint))
					.setText(R.string.la_dating_opinion_hint);
			
			if (AppUtils.getDatingOpinionCount(activity) <= 0) {
				// Clears the cached server config string and then asks BizUtil to fetch the config
				// again.
				PrefsDataProvider.setPrefString(activity,
						"LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);

				activityHelper.showToast("对不起，网络连接失败");
				// finish() only schedules the close, so onCreate keeps running past this point.
				finish();
			}
			opinions = PrefsDataProvider.getInstance().getDatingOpinions();
		}else if(type == 1){
			((TextView) this.findViewById(R.id.la_dating_opinion_hint))
				.setText(R.string.la_dating_opinion_hint_screen);
			
			if (AppUtils.getScreenOpinionCount(activity) <= 0) {
				PrefsDataProvider.setPrefString(activity,
						"LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);

				activityHelper.showToast("对不起，网络连接失败");
				finish();
			}
			opinions = PrefsDataProvider.getInstance().getDatingOptionList();
			
		}
		
		// Checks the loaded array itself, in addition to the count check made for the chosen type.
		if (opinions.length <= 0) {
			PrefsDataProvider.setPrefString(activity,
					"LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);

			activityHelper.showToast("对不起，网络连接失败");
			finish();
		}

		inflater = LayoutInflater.from(activity);
		renderOpinions();
	}

	private void findViews() {
		container = (LinearLayout) findViewById(R.id.ll_dating_opinion);
	}

	private void renderOpinions() {
		container.removeAllViews();

		View view;
		final int length = opinions.length;
		// Sizes are in units scaled by AppConstants2.dn and truncated; with dn 1.5 the margin is 7
		// px and the padding is 15 px.
		int margin = (int) (5 * AppConstants2.dn);
		int padding = (int) (10 * AppConstants2.dn);

		// One params object is shared by every row; each row sets the same margins on it again.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		for (int i = 0; i < length; i++) {
			// Inflated without a parent, so layout params are set explicitly; the item layout's
			// root is cast to TextView and must be one.
			view = inflater.inflate(R.layout.la_love_opinion_item, null);

			params.setMargins(margin, margin, margin, margin);
			view.setLayoutParams(params);
			view.setPadding(padding, padding, padding, padding);
	
			// The selected row is matched by key; other rows cycle styles by position, so row 7
			// uses backgrounds[1] and textColors[1].
			if (opinions[i].getKey() != selectedId) {
				view.setBackgroundResource(backgrounds[i % 6]);
				((TextView) view).setTextColor(resources
						.getColor(textColors[i % 6]));
			} else {
				view.setBackgroundResource(R.drawable.la_dating_opinion_selected_shape);
				((TextView) view).setTextColor(resources
						.getColor(R.color.la_white));
			}

			((TextView) view).setText(opinions[i].getValue());
			// Each listener keeps the row index and looks up opinions[index] only when tapped.
			view.setOnClickListener(new OpinionClickListener(i));
			container.addView(view);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// Returning RESULT_CANCELED tells the caller that the choice did not change.
			setResult(Activity.RESULT_CANCELED);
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
	public void onClick(View v) {
		if (AppUtils.isFastDoubleClick()) {
			return;
		}

		switch (v.getId()) {
		default:
			break;
		}
	}
	
	private void onOpinionPicked(int key) {
	}

	@Override
	protected void onLeftButtonClick() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("交友想法 ");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("交友想法");
        MobclickAgent.onPause(this);
    }

	/**
	 * Paints the tapped row in the selected style, then returns its key under the same
	 * "dating_opinion" name used for the input.
	 */
	class OpinionClickListener implements OnClickListener {
		private int position;

		public OpinionClickListener(int index) {
			position = index;
		}

		@Override
		public void onClick(View v) {
			v.setBackgroundResource(R.drawable.la_dating_opinion_selected_shape);
			((TextView) v).setTextColor(resources.getColor(R.color.la_white));
			
			Intent intent = new Intent();
			intent.putExtra("dating_opinion", opinions[position].getKey());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
