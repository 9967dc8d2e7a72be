/*
 * Shows the user's chosen labels in a grid and hands the possibly edited label string back to the
 * caller. onCreate reads a serialized user object from the launching intent, splits its
 * comma-separated index string and looks up each index in the label table for the user's sex,
 * collecting both the label entries and the index strings. The edit button sends those indexes to
 * LaEditMyLabelsActivity. A RESULT_OK reply replaces the string and rebuilds both collections. The
 * back arrow and the back key both write the current string into the user object and return it
 * with RESULT_OK.
 */
package com.zalrara.la.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.GridView;

import com.gl.la.LaLabelsAdapter;
import com.gl.la.LaUserInfo;
import com.gl.la.LaLog;
import com.gl.la.LaLabelsData;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.ralnetia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class LaMyLabelsActivity extends LaBaseActivity {

	/**
	 * Ten color resource ids, exposed only through the static getter at the end of the class.
	 */
	private static final int[] screeningColors = { R.color.la_screening_color1,
			R.color.la_screening_color2, R.color.la_screening_color3,
			R.color.la_screening_color4, R.color.la_screening_color5,
			R.color.la_screening_color6, R.color.la_screening_color7,
			R.color.la_screening_color8, R.color.la_screening_color9,
			R.color.la_screening_color10 };

	private int sex;

	private String labels;

	private LaUserInfo userInfo;

	private LaLabelsAdapter labelsAdapter;

	private GridView gridView;

	private List selectedLabels = null;

	private List allLabels = null;

	/**
	 * Index strings are compared as text, so they sort "1", "10", "3" rather than numerically, and
	 * a repeated index is stored once.
	 */
	private TreeSet selectedIndexes = new TreeSet();;

	@Override
	protected void leftButtonClick() {
		userInfo.setLabels(labels);
		Intent intent = new Intent();
		intent.putExtra("lauserinfo", userInfo);
		setResult(Activity.RESULT_OK, intent);
		super.leftButtonClick();
	}

	@Override
	protected void rightButtonClick() {
		Intent intent = new Intent(mContext, LaEditMyLabelsActivity.class);
		// The set's toString gives "[1, 10, 3]". Stripping the brackets and spaces leaves
		// "1,10,3", the same comma format as the labels string.
		intent.putExtra("labels",
				selectedIndexes.toString().replace("[", "").replace("]", "")
						.replace(" ", ""));
		intent.putExtra("sex", sex);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, not requestCode. Any result other than RESULT_OK leaves
		// the current labels untouched.
		switch (resultCode) {
		case Activity.RESULT_OK:// 标签更改
			labels = data.getStringExtra("labels");
			LaLog.d("mydetail", "我的标签返回-->" + labels);
			selectedIndexes.clear();
			selectedLabels = new ArrayList();
			// The list is refilled only when the returned string is non-empty.
			if (!TextUtils.isEmpty(labels)) {
				String as[] = labels.split(",");
				String labels[] = null;
				int i = 0;
				for (i = 0; i < as.length; i++) {
					String index = as[i];
					labels = null;
					if (sex == 1) {
						labels = (String[]) allLabels.get(Integer
								.parseInt(index));
					} else if (sex == 2) {
						labels = (String[]) allLabels.get(Integer
								.parseInt(index));
					}
					// This writes into the array object held by allLabels, because the ArrayList
					// copy copies references rather than arrays.
					labels[2] = "0";
					selectedLabels.add(labels);
					selectedIndexes.add(index);
				}
			}
			labelsAdapter.setData(selectedLabels);
			labelsAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_mylabels);
		initTitleNavBar();
		titleView.setText(R.string.la_my_labels);
		showLeftImage(R.drawable.la_back);
		showRightText(getString(R.string.la_edit));

		userInfo = (LaUserInfo) getIntent().getSerializableExtra("lauserinfo");
		if (userInfo == null) {
			toastHelper.show("您的用户信息不存在");
			finish();
		} else {
			sex = userInfo.getSex();
			labels = userInfo.getLabels();
		}

		LaLog.d("LaMyLabelsActivity", "标签-sex11->" + sex);
		// The selection loop below resolves each stored index against this list, so index 4 means
		// the fifth entry for this sex.
		allLabels = new ArrayList(LaLabelsData.getInstance().getLabels(sex));
		for (Object object : allLabels) {
			String i[] = (String[]) object;
			LaLog.i("LaMyLabelsActivity", "标签-->" + i[0] + ";" + i[1] + ";" + i[2]);
		}
		// A null labels string, a non-numeric piece or an out-of-range index throws here, which
		// shows an error toast and finishes the activity.
		try {
			selectedLabels = new ArrayList();
			String as[] = labels.split(",");
			int len = as.length;
			int j = 0;
			String s[] = null;
			for (; j < len; j++) {
				String index = as[j];
				// Empty pieces are skipped, such as the middle one in "3,,5" or the single piece
				// that splitting "" produces.
				if (TextUtils.isEmpty(index)) {
					continue;
				}
				s = null;
				if (sex == 1) {
					s = (String[]) allLabels.get(Integer.parseInt(index));
				} else if (sex == 2) {
					s = (String[]) allLabels.get(Integer.parseInt(index));
				}
				s[2] = "0";
				selectedLabels.add(s);
				selectedIndexes.add(index);
			}
		} catch (Exception e) {
			toastHelper.show("对不起，出错了");
			finish();
		}

		// This runs after the loop so that the adapter is built from the filled selectedLabels
		// list.
		initGridView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the same result as the title bar's left button, then consumes the
		// event.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			userInfo.setLabels(labels);
			Intent intent = new Intent();
			intent.putExtra("lauserinfo", userInfo);
			setResult(Activity.RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initGridView() {
		gridView = (GridView) findViewById(R.id.la_gv_labels);
		labelsAdapter = new LaLabelsAdapter(this, this, selectedLabels);
		gridView.setAdapter(labelsAdapter);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	public static int[] getScreeningColors() {
		return screeningColors;
	}

}
