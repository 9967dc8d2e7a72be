/*
 * Lets the user pick a province and city on two wheels and type a familiar place, then returns all
 * three to the caller. onCreate seeds province and city from the intent extras and routes the
 * address row, the confirm button and the wheel panel to onClick. Tapping the address row shows
 * the wheel panel and calls initWheels, which loads the lists from helper, preselects the current
 * choice and adds change listeners that keep provinceIndex and cityIndex in step. The wheel OK
 * button copies the selected names into province and city, and confirm returns RESULT_OK only once
 * both are set and the place text passes its checks.
 */
package com.zalrara.la.activity.dating;

import wheel.ArrayWheelAdapter;
import wheel.OnWheelChangedListener;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.NetUtil;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.util.AppHelper;
import com.zalrara.la.view.widgets.WheelView;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

public class LaDatingLocationFillinActivity extends LaBaseActivity implements
		View.OnClickListener {
	private TextView addressText;
	private EditText addressEdit;
	private Button ensureButton;
	/**
	 * Empty means no region chosen; the confirm button rejects that state with a toast.
	 */
	private String province="";
	private String city="";

	
	// location
		private LinearLayout wheelDialog;
		private ImageView wheelOkButton;
		private ImageView wheelCancelButton;
		private TextView wheelHint;
		private WheelView wheelFirst;
		private WheelView wheelSecond;
		/**
		 * Filled by initWheels; cities[i] holds the city names for provinces[i], so both arrays
		 * share the province position as index.
		 */
		private String[] provinces = null;
		private String[][] cities = null;
		private WheelView wheelThird;
		/**
		 * Kept across openings of the wheel panel: when province or city is empty, initWheels
		 * reuses whatever indices the previous wheel session left, or 0 the first time.
		 */
		private int provinceIndex = 0;
		private int cityIndex = 0;
		
		/**
		 * 提供省市列表
		 */
		public AppHelper helper = AppHelper.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_fillin_dating_location);
		findTitleViews();
		titleText.setText(R.string.la_dating_fillin_location);
		setLeftButtonIcon(R.drawable.la_back_new);
		addressText = (TextView) findViewById(R.id.tv_dating_addr);
		
		addressEdit = (EditText) findViewById(R.id.la_et_dating_addr);
		ensureButton=(Button) findViewById(R.id.la_fillin_ensure);
		
		// Null extras are turned into empty strings below so later isEmpty checks and string
		// concatenation never see null; a province without a city shows just the province.
		province=getIntent().getStringExtra("province");
		city=getIntent().getStringExtra("city");
		if(TextUtils.isEmpty(province)){
			province="";
			city="";
			addressText.setText("");
		}else if(TextUtils.isEmpty(city))
		{
			addressText.setText(province);
		}else{
			addressText.setText(province+" "+city);
		}
		
		
		findViewById(R.id.la_rl_dating_addr).setOnClickListener(this);
		ensureButton.setOnClickListener(this);
		wheelDialog = (LinearLayout) findViewById(R.id.la_ll_wheelview_dialog);
		wheelOkButton = (ImageView) findViewById(R.id.la_wheel_ok);
		wheelCancelButton = (ImageView) findViewById(R.id.la_wheel_cancel);
		wheelHint = (TextView) findViewById(R.id.la_wheel_hint);
		wheelFirst = (WheelView) findViewById(R.id.la_wheel_first);
		wheelSecond = (WheelView) findViewById(R.id.la_wheel_second);
		wheelThird = (WheelView) findViewById(R.id.la_wheel_third);

		wheelDialog.setOnClickListener(this);
		wheelCancelButton.setOnClickListener(this);
		wheelOkButton.setOnClickListener(this);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.la_rl_dating_addr:
			wheelHint.setText(getString(R.string.la_select_your_addr));
			wheelDialog.setVisibility(View.VISIBLE);
			// Listeners are removed before initWheels sets adapters and current items, so old
			// listeners do not fire during setup; initWheels then adds fresh ones.
			removeWheelListeners();
			wheelFirst.setItemTextSize(14);
			wheelFirst.setValueTextSize(16);
			wheelSecond.setItemTextSize(14);
			wheelSecond.setValueTextSize(16);
			wheelThird.setItemTextSize(14);
			wheelThird.setValueTextSize(16);
			wheelFirst.setVisibility(View.VISIBLE);
			wheelSecond.setVisibility(View.VISIBLE);
			// Only the province and city wheels are used here; the third stays hidden.
			wheelThird.setVisibility(View.GONE);
			initWheels();
			break;
		case R.id.la_fillin_ensure:
			//点击确认
			if(!TextUtils.isEmpty(province)&&!TextUtils.isEmpty(city)){
				if (TextUtils.isEmpty(addressEdit.getText().toString()
						.trim())) {
					activityHelper.showToast("请输入您熟悉的地方");
					return;
				} else {
					if (addressEdit.getText().toString()
							.length() > 30) {
						activityHelper.showToast("您熟悉的地方不能超过30个字");
						return;
					}
				}
				Intent intent=new Intent();
				intent.putExtra("province", province);
				intent.putExtra("city", city);
				intent.putExtra("location", addressEdit.getText().toString());
				setResult(RESULT_OK,intent);
				finish();
			}else{
				activityHelper.showToast("请选择活动地点");
			}
			break;
		case R.id.la_wheel_cancel:
			removeWheelListeners();
			wheelDialog.setVisibility(View.GONE);
			break;
		case R.id.la_wheel_ok:
			removeWheelListeners();
			// The wheel positions index straight into the arrays loaded by initWheels; any
			// exception leaves province, city and the label unchanged and just closes the panel.
			int firstPos = wheelFirst.getCurrentItem();
			int secondPos = wheelSecond.getCurrentItem();

			try {
				province = provinces[firstPos];
				city = cities[firstPos][secondPos];
				addressText.setText(province+" "+city);
			} catch (Exception e) {
			
			}

			wheelDialog.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void removeWheelListeners() {
		wheelFirst.removeAllChangingListener();
		wheelSecond.removeAllChangingListener();
		wheelThird.removeAllChangingListener();
	}
	private void initWheels() {

		provinces = helper.getProvinces();
		cities = helper.getCities();

		wheelFirst.setAdapter(new ArrayWheelAdapter(provinces), true);

		
		// Indices are looked up only when both names are set; otherwise the indices from the
		// previous session are used.
		if(!TextUtils.isEmpty(province)&&!TextUtils.isEmpty(city)){
			try {
				provinceIndex =NetUtil
						.getProvinceIndex(province);
				cityIndex =NetUtil
						.getCityIndex(provinceIndex, city);
			} catch (Exception e) {
			}
		}
		
		// A -1 province index resets both indices to the first entry; a -1 city index alone resets
		// only the city.
		if (provinceIndex == -1) {
			provinceIndex = 0;
			cityIndex = 0;
		} else {
			if (cityIndex == -1) {
				cityIndex = 0;
			}
		}
		try {
			wheelFirst.setCurrentItem(provinceIndex);
			wheelSecond.setAdapter(
					new ArrayWheelAdapter(cities[provinceIndex]), true);
			// Clamps the city to the last entry of the chosen province: cityIndex 12 with a 5-city
			// province becomes 4.
			if (cityIndex > cities[provinceIndex].length - 1) {
				cityIndex = cities[provinceIndex].length - 1;
				wheelSecond.setCurrentItem(cityIndex);
			} else {
				wheelSecond.setCurrentItem(cityIndex);
			}
		} catch (Exception e) {
		}
		wheelFirst.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Switching province rebuilds the city wheel and keeps the same city position if
				// that province has one, otherwise its last city.
				try {
					provinceIndex = newValue;
					wheelSecond.setAdapter(new ArrayWheelAdapter(
							cities[provinceIndex]), true);
					if (cityIndex > cities[provinceIndex].length - 1) {
						cityIndex = cities[provinceIndex].length - 1;
						wheelSecond.setCurrentItem(cityIndex);
					} else {
						wheelSecond.setCurrentItem(cityIndex);
					}
				} catch (Exception e) {
				}
			}
		});
		wheelSecond.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				try {
					// Tracks the city position so a later province change can try to keep it.
					cityIndex = newValue;
				} catch (Exception e) {
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name matches the one passed to onPageEnd in onPause so the two calls pair up.
		MobclickAgent.onPageStart("约会地点自输入");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("约会地点自输入");
		MobclickAgent.onPause(this);
	}

	
}
