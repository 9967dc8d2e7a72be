/*
 * Lets the user report another user, named by the "touid" intent extra, by choosing one reason
 * from a grid and optionally adding detail text of up to 80 characters. The reasons come from
 * PrefsDataProvider's cached profile list. The grid click handler keeps selectedIndex and the
 * selected flags in that list in step, and ReasonAdapter redraws each cell from those flags.
 * Submitting calls BizUtil.reportAbuse with a broadcast action made unique by a timestamp suffix;
 * ReasonReceiver listens for that action, closes the progress dialog and reads the JSON reply. The
 * back key and the title's left button both go to LaReportStatementActivity instead of just
 * closing.
 */
package com.zalrara.la.activity.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CheckedOption;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import json.JsonData;

/**
 * 举报主页面
 * 
 */
public class LaReportActivity extends LaBaseActivity implements View.OnClickListener{
	
	private final static String TAG = "LaReportActivity";
	private String toUid = null;
	private List<CheckedOption> reasons = null;
	private int selectedIndex = -1;//选择举报原因位置，默认-1,即未选原因
	private ReasonReceiver reportReceiver = new ReasonReceiver();
	/**
	 * Default only; onCreate replaces it with 15 dp in pixels, and ReasonAdapter adds it once per
	 * grid row.
	 */
	private int gridSpacing = 30;
	private RelativeLayout.LayoutParams gridLayoutParams = null;
	/**
	 * Default only; onCreate replaces it with 37 dp in pixels.
	 */
	private int itemHeight = 74;
	
	/**
	 * Timestamp suffix shared by the receiver's filter and the reportAbuse call, so this
	 * instance's receiver matches only replies to its own request.
	 */
	private String actionTag = "";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_report);
		findTitleViews();
		titleText.setText(R.string.la_report);
		setLeftButtonIcon(R.drawable.la_back_new);
		toUid = getIntent().getStringExtra("touid");
		if(TextUtils.isEmpty(toUid)) {
			activityHelper.showToast("\u5bf9\u4e0d\u8d77\uff0cuid\u4e3a\u7a7a");
			finish();
		}
		// Converts dp to pixels; at density 2.0 this gives 30 and 74, the same as the field
		// defaults.
		gridSpacing = (int)(15*AppConstants2.density);
		itemHeight = (int)(37*AppConstants2.density);
		// Must be set before the filter below is built and before any submit, because both use the
		// same suffixed action.
		actionTag = ""+System.currentTimeMillis();
		initViews();
		IntentFilter filter = new IntentFilter("com.ralnetia.action_la_report_user"+actionTag);
		AppUtils.registerAppReceiver(this, reportReceiver, filter);
	}


	private ReasonAdapter reasonAdapter = null;
	
	private Button ensureButton = null;
	private GridView reasonGrid = null;//选择举报原因的select item
	private EditText	reasonEdit = null;//举报详细说明
	private TextView reasonLenHint = null;//举报详细说明文字长度提示（最多80个字）

	private void initViews() {
		ensureButton = (Button)findViewById(R.id.la_report_ensure);
		reasonGrid = (GridView)findViewById(R.id.la_gv_reasoncode);
		reasonEdit = (EditText)findViewById(R.id.la_report_reason);
		reasonLenHint = (TextView)findViewById(R.id.la_reason_len_hint);
		ensureButton.setOnClickListener(this);
		// The configured reason count is checked before the cached list is read; either check
		// failing shows a toast and finishes.
		if(AppUtils.getReportReasonCount(activity) <= 0) {
			activityHelper.showToast("\u5bf9\u4e0d\u8d77\uff0c\u6570\u636e\u521d\u59cb\u5316\u5931\u8d25");
			finish();
		}
		// The ArrayList copy means the set() calls in the click handler replace entries in this
		// activity's list, not in the provider's list.
		reasons = new ArrayList<CheckedOption>(PrefsDataProvider.getInstance().getCachedProfileList());
		if(reasons.size()==0) {
			activityHelper.showToast("\u5bf9\u4e0d\u8d77\uff0c\u6570\u636e\u521d\u59cb\u5316\u5931\u8d25");
			finish();
		}
		
		// Starts the length hint at 0 before any typing.
		reasonLenHint.setText(String.format(resources.getString(R.string.la_reason_len_hint), 0));
		reasonEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Recomputed after every edit from the current text length; any formatting
					// exception is swallowed so typing never fails.
					reasonLenHint.setText(String.format(resources.getString(R.string.la_reason_len_hint), s.length()));
				} catch (Exception e) {
				}
				
			}
		});
		reasonAdapter = new ReasonAdapter(this, reasons);
		reasonGrid.setAdapter(reasonAdapter);
		reasonGrid.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		reasonGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A new CheckedOption is built from the list entry, changed, then written back
				// with set(), so the adapter sees the new selected flag.
				CheckedOption option = new CheckedOption(reasonAdapter.getReasons().get(position));
				if(!option.isSelected()) {
					// Clears the previous choice so at most one entry is selected; for example,
					// with 0 selected, tapping 2 unselects entry 0, selects entry 2 and sets
					// selectedIndex to 2, and tapping 2 again sets it back to -1.
					if(selectedIndex >= 0 && selectedIndex < reasonAdapter.getReasons().size()) {//取消上次选择
						CheckedOption tempOption = new CheckedOption(reasonAdapter.getReasons().get(selectedIndex));
						tempOption.setSelected(false);
						reasonAdapter.getReasons().set(selectedIndex, tempOption);
					}
					selectedIndex = position;//记录选中项
					option.setSelected(true);
					reasonAdapter.getReasons().set(position, option);					
				} else {
					selectedIndex = -1;//取消选中
					option.setSelected(false);
					reasonAdapter.getReasons().set(position, option);					
				}
				Logger.error(TAG, "\u5df2\u9009\u6807\u7b7e\uff1a"+ selectedIndex);
				reasonAdapter.notifyDataSetChanged();
			}
		});
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 ignores auto-repeats from a held key; the press is consumed with true
		// even when toUid is empty.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(!TextUtils.isEmpty(toUid)) {
				Intent intent = new Intent(this, LaReportStatementActivity.class);
				intent.putExtra("touid", toUid);
				startActivity(intent);
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onDestroy() {
		try {
			// Any exception from unregistering is ignored so super.onDestroy always runs.
			if(reportReceiver!=null)
				unregisterReceiver(reportReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	
	
	@Override
	public void onClick(View v) {
		// Debounces rapid taps so one report is not sent twice.
		if(AppUtils.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.la_report_ensure://确认按钮
			if(selectedIndex==-1) {
				activityHelper.showToast("\u8bf7\u9009\u62e9\u4e3e\u62a5\u539f\u56e0");
				return;
			}
			// The limit is checked on the untrimmed text, and the text is trimmed only when it is
			// sent.
			if(reasonEdit.getText().toString().length()>80) {
				activityHelper.showToast("\u4e3e\u62a5\u8be6\u7ec6\u539f\u56e0\u4e0d\u80fd\u8d85\u8fc780\u4e2a\u5b57\u7b26\u54e6~");
				return;
			}
			if(AppUtils.containsSpecialChars(reasonEdit.getText().toString())) {
				activityHelper.showToast("\u4e3e\u62a5\u8be6\u7ec6\u539f\u56e0\u4e0d\u80fd\u5305\u542b\u7279\u6b8a\u5b57\u7b26\u54e6~");
				return;
			}
			
			showProgressDialog("\u6b63\u5728\u63d0\u4ea4\u2026\u2026");
			String reason = reasonEdit.getText().toString().trim();
			// The reason code sent is the selected option's key turned into a string.
			String reasonCode = ""+reasonAdapter.getReasons().get(selectedIndex).getKey();
			// The result comes back as a broadcast on the suffixed action; the progress dialog
			// stays open until ReasonReceiver handles it.
			BizUtil.getInstance().reportAbuse(activity, toUid, reasonCode, reason, "", "com.ralnetia.action_la_report_user"+actionTag);
			// Log line format is "uid,toUid,reasonCode", with an empty string used for a null
			// toUid.
			BizUtil.getInstance().uploadLog(activity, AppConstants2.uid+","+(toUid==null?"":toUid)+","+reasonCode);//日志
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onLeftButtonClick() {
		// Same route as the back key.
		if(!TextUtils.isEmpty(toUid)) {//去声明页
			Intent intent = new Intent(this, LaReportStatementActivity.class);
			intent.putExtra("touid", toUid);
			startActivity(intent);
			finish();
		}
	}
	
	//receiver
	class ReasonReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Only this instance's suffixed action is handled.
			if (("com.ralnetia.action_la_report_user"+actionTag).equals(action)) {// 举报返回
				dismissProgressDialog();
				String msg = intent.getStringExtra("msg");
				try {
					JsonData respObj = new JsonData(msg);
					// A "result" of "0" means success: show the reason text and close. Any other
					// value shows the reason and keeps the page open so the user can retry.
					if (JsonUtils.getString(respObj, "result").equals("0")) {// 成功
						activityHelper.showToast(JsonUtils.getString(respObj, "reason"), 1);
						finish();
					} else {
						activityHelper.showToast(JsonUtils.getString(respObj, "reason"), 0);
					}
				} catch (Exception e) {
					// A null message, bad JSON or a missing field ends here with a generic failure
					// toast.
					e.printStackTrace();
					activityHelper.showToast("\u4e3e\u62a5\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", 0);
				}
			}
		}
	}
	
	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		// Only defers to the base class.
		super.onBroadcastReceived(context, intent);
	}

	/**
	 * Holds the same list instance as the activity's reasons field, so the click handler's set()
	 * calls show up here after notifyDataSetChanged.
	 */
	class ReasonAdapter extends BaseAdapter {
		
		private Context context;
		private List<CheckedOption> items;
		public ReasonAdapter() {
		}

		public ReasonAdapter(Context cxt, List<CheckedOption> ptrs) {
			this.context = cxt;
			this.items = ptrs;
		}
		@Override
		public Object getItem(int position) {
			return getReasonAt(position);
		}
		@Override
		public int getCount() {
			return null == items ? 0 : items.size();
		}

		public CheckedOption getReasonAt(int pos) {
			// Returns null for a null list or an out-of-range position instead of throwing.
			if (null != items && pos >= 0 && pos < getCount()) {
				return items.get(pos);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Every getView call also resizes the grid to fit all rows: rows = ceil(size/3). For
			// example, 7 reasons give 3 rows, and at density 2.0 the height is 3*74 + 3*30 = 312.
			int reasonSize = items.size();
			int rowCount = 0;
			if(reasonSize%3==0) {
				rowCount = reasonSize/3;
			} else {
				rowCount = reasonSize/3+1;
			}
			gridLayoutParams = (RelativeLayout.LayoutParams) reasonGrid.getLayoutParams();
			gridLayoutParams.height = itemHeight*rowCount+gridSpacing*rowCount;
			
			Logger.info("LaUtil", "\u884c\u6570-->"+rowCount);
			Logger.info("LaUtil", "gridview\u9ad8\u5ea6-->"+gridLayoutParams.height);
			reasonGrid.setLayoutParams(gridLayoutParams);
			
			ReasonViewHolder holder = null;
			// Inflates a cell only when none is being recycled; recycled cells reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.la_include_reason_select, parent,false);
				holder = new ReasonViewHolder();
				
				holder.labelBg = (LinearLayout)convertView.findViewById(R.id.la_label_bg);
				holder.labelText = (TextView)convertView.findViewById(R.id.la_label4select);
				holder.selectIcon = (ImageView)convertView.findViewById(R.id.la_label_select);
				
				convertView.setTag(holder);
			} else {
				holder = (ReasonViewHolder) convertView.getTag();
			}
			try {
				CheckedOption option = items.get(position);
				holder.labelText.setText(option.getValue());
				// The selected flag picks the text colour, the icon visibility and the background
				// together.
				if(option.isSelected()) {//被选中
					holder.labelText.setTextColor(resources.getColor(R.color.la_label_selected));
					holder.selectIcon.setVisibility(View.VISIBLE);
					holder.labelBg.setBackgroundResource(R.drawable.la_shape_label_bg_selected);
				} else {//默认
					holder.labelText.setTextColor(resources.getColor(R.color.la_label_normal));
					holder.selectIcon.setVisibility(View.GONE);
					holder.labelBg.setBackgroundResource(R.drawable.la_shape_label_bg_normal);
				}
				
			} catch (Exception e) {
			}
			return convertView;
		}

		public List<CheckedOption> getReasons() {
			return items;
		}

		public void setReasons(List<CheckedOption> ptrs) {
			this.items = ptrs;
		}
		
		private class ReasonViewHolder {
			LinearLayout labelBg;
			TextView labelText;
			ImageView selectIcon;
		}
	}
	
	/**
	 * 友盟统计
	 */
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name given to onPageStart here must match the one given to onPageEnd in
		// onPause.
		MobclickAgent.onPageStart("\u4e3e\u62a5\u9875");
		MobclickAgent.onResume(this);
	};
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("\u4e3e\u62a5\u9875");
		MobclickAgent.onPause(this);
	};
}
