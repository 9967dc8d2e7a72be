package com.zalrara.la.activity.me;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.bean.CheckedOption;
import com.ralnetia.R;
import java.util.ArrayList;
import java.util.List;
import app.util.AppUtils;
import app.util.Logger;

/**
 * Shows the user's own profile details. Each of the three sections turns a stored comma-separated
 * list of option ids into rows of up to four tag labels.
 */
public class LaMyDetailsActivity extends LaBaseActivity implements
		View.OnClickListener {

	public static final int REQUEST_CODE_DETAILS = 102;

	private static final int[] featureBackgrounds = {
			R.drawable.la_shape_feature_bg_round,
			R.drawable.la_shape_hobbies_bg_round,
			R.drawable.la_shape_likes_bg_round,
			R.drawable.la_shape_charms_bg_round,
			R.drawable.la_shape_labels_bg_round };

	private List<String[]> featureLabels = null;
	private List<String[]> privatePhotos = null;
	private LayoutInflater inflater;
	/** 个性特征 **/
	String featureIds = "";
	/** 兴趣爱好 **/
	String hobbies = "";
	/** 喜欢的异性 **/
	String appearanceLabels = "";
	/**
	 * Options that the ids in featureIds, hobbies and appearanceLabels are matched against by key.
	 * Labels take their text from the matched option's value.
	 */
	private List<CheckedOption> featureList = new ArrayList<CheckedOption>();
	private List<CheckedOption> hobbyList = new ArrayList<CheckedOption>();
	private List<CheckedOption> likeList = new ArrayList<CheckedOption>();
	private TextView featureEmptyText;
	private TextView hobbiesEmptyText;
	private TextView likeEmptyText;
	private LinearLayout featureContainer;
	private LinearLayout hobbiesLayout;
	private LinearLayout likeContainer;
	private ImageView giftEmptyImage;
	/**
	 * One listener per section, each built with its own number. A section's placeholder, container
	 * and labels all use the same listener.
	 */
	private CategoryClickListener featureClickListener = new CategoryClickListener(
			1);
	private CategoryClickListener hobbiesClickListener = new CategoryClickListener(
			2);
	private CategoryClickListener likeClickListener = new CategoryClickListener(
			3);


	/**
	 * 刷新个性特征，每行最多四个标签
	 */
	private void refreshFeatureLabels() {
		// Rebuilds the feature section from featureIds. With no ids, the placeholder text is shown
		// instead and becomes the tap target.
		if (TextUtils.isEmpty(featureIds)) {
			featureEmptyText.setVisibility(View.VISIBLE);
			featureContainer.removeAllViews();
			featureContainer.setVisibility(View.GONE);
			featureEmptyText.setOnClickListener(featureClickListener);
		} else {

			featureEmptyText.setVisibility(View.GONE);
			featureContainer.setVisibility(View.VISIBLE);
			featureContainer.removeAllViews();
			// The container and every label share one listener, so a tap anywhere in the section
			// is handled the same way.
			featureContainer.setOnClickListener(featureClickListener);
			int size = featureList.size();
			try {
				String[] cfeatures = featureIds.split(",");
				Logger.info("iscity", "我的个性特征-->" + cfeatures);
				Logger.info("iscity", "我的个性特征个数-->" + cfeatures.length);
				Logger.info("iscity", "size-->" + size);
				// A string made only of commas, such as ",", splits into an empty array because
				// split drops trailing empty strings. Nothing is drawn and the container stays
				// visible but empty. An empty featureList skips drawing the same way.
				if (cfeatures.length > 0 && size > 0) {
					int j = 0;
					Logger.info("iscity", "初始化j->" + j);
					View v = null;
					TextView t1 = null, t2 = null, t3 = null, t4 = null;
					int count = 0;
					List<String> itemList = new ArrayList<String>();
					// Ids are kept only when AppUtils.indexOfKey finds them in featureList, in the
					// order they appear in featureIds. Empty pieces, as in "3,,5", are skipped. A
					// repeated id is kept each time and drawn twice. A non-numeric piece throws
					// here, before any row is added.
					for (String string : cfeatures) {
						if (!TextUtils.isEmpty(string)) {
							int element = Integer.parseInt(string);
							if (AppUtils.indexOfKey(featureList, element) != -1) {
								itemList.add(string);
								count++;
							}
						}
					}
					String[] strings = new String[count];
					itemList.toArray(strings);

					for (String strings2 : strings) {
						Logger.info("iscity", "我的个性特征-->" + strings2);
						for (int i = 0; i < size; i++) {
							Logger.info("iscity", "strings->" + strings2);
							// j advances once per kept id. The break means only the first option
							// with an equal key is used.
							if (Integer.parseInt(strings2) == featureList.get(i)
									.getKey()) {
								Logger.info("iscity", "j-->" + j);
								// A row is added to the container only when the next row starts.
								// The last row is added after the loop, so adding it here as well
								// would add it twice.
								if (j % 4 == 0) {
									if (j != 0) {
										Logger.info("iscity", "j-添加view->" + j);
										featureContainer.addView(v);
									}
									// Inflating with no parent drops the layout attributes of the
									// item's root, which is why width, height and margins are set
									// in code just below.
									v = inflater.inflate(R.layout.la_feature_item, null);
									Logger.info("iscity",
											"j-实例view，显示TextView1->" + j);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									// The first row has no top margin and later rows get 14 units
									// of top spacing. Every row gets a right margin of 15.5 units.
									// Both are scaled by AppConstants2.femaleDisplayOptions and
									// truncated to int, so a factor of 2.0 gives 31 and 28, and
									// 1.5 gives 23 and 21.
									if (j == 0) {
										params.setMargins(
												0,
												0,
												(int) (15.5 * AppConstants2.femaleDisplayOptions
														.floatValue()), 0);
									} else {
										params.setMargins(
												0,
												(int) (14 * AppConstants2.femaleDisplayOptions),
												(int) (15.5 * AppConstants2.femaleDisplayOptions
														.floatValue()), 0);
									}
									v.setLayoutParams(params);
									t1 = (TextView) v
											.findViewById(R.id.label_1);
									t1.setVisibility(View.VISIBLE);
									// Feature labels use background 0 of featureBackgrounds,
									// hobbies use 1 and likes use 2.
									t1.setBackgroundResource(featureBackgrounds[0]);
									t1.setTextColor(getResources().getColor(
											labelColors[4]));
									t1.setText(featureList.get(i).getValue());
									t1.setOnClickListener(featureClickListener);
								} else if (j % 4 == 1) {
									Logger.info("iscity", "j-显示TextView2->" + j);

									t2 = (TextView) v
											.findViewById(R.id.label_2);
									t2.setVisibility(View.VISIBLE);
									t2.setBackgroundResource(featureBackgrounds[0]);
									t2.setTextColor(getResources().getColor(
											labelColors[4]));
									t2.setText(featureList.get(i).getValue());
									t2.setOnClickListener(featureClickListener);
								} else if (j % 4 == 2) {
									Logger.info("iscity", "j-显示TextView3->" + j);
									t3 = (TextView) v
											.findViewById(R.id.label_3);
									t3.setVisibility(View.VISIBLE);
									t3.setBackgroundResource(featureBackgrounds[0]);
									t3.setTextColor(getResources().getColor(
											labelColors[4]));
									t3.setText(featureList.get(i).getValue());
									t3.setOnClickListener(featureClickListener);
								} else if (j % 4 == 3) {
									Logger.info("iscity", "j-显示TextView4->" + j);
									t4 = (TextView) v
											.findViewById(R.id.label_4);
									t4.setVisibility(View.VISIBLE);
									t4.setBackgroundResource(featureBackgrounds[0]);
									t4.setTextColor(getResources().getColor(
											labelColors[4]));
									t4.setText(featureList.get(i).getValue());
									t4.setOnClickListener(featureClickListener);
								}
								break;
							}
						}
						j++;
					}
					Logger.info("iscity", "j--前->" + j);
					// After the loop j equals the number of kept ids, so stepping back gives the
					// index of the last label and j % 4 its slot in the final row. Example: 6
					// labels leave j at 5, and 5 % 4 = 1, so slots 1 and 2 show while slots 3 and
					// 4 are hidden.
					j--;
					// Unfilled slots are set INVISIBLE rather than GONE so they keep their space
					// and the labels of the last row stay in line with the columns above.
					if (j % 4 == 0) {
						Logger.info("iscity", "j-显示TextView1，隐藏其它->" + j);
						t1.setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.label_2))
								.setVisibility(View.INVISIBLE);
						((TextView) v.findViewById(R.id.label_3))
								.setVisibility(View.INVISIBLE);
						((TextView) v.findViewById(R.id.label_4))
								.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 1) {
						Logger.info("iscity", "j-显示TextView1,2，隐藏其它->" + j);
						t1.setVisibility(View.VISIBLE);
						t2.setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.label_3))
								.setVisibility(View.INVISIBLE);
						((TextView) v.findViewById(R.id.label_4))
								.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 2) {
						Logger.info("iscity", "j-显示TextView1,2,3，隐藏其它->" + j);
						t1.setVisibility(View.VISIBLE);
						t2.setVisibility(View.VISIBLE);
						t3.setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.label_4))
								.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 3) {
						Logger.info("iscity", "j-显示TextView1,2,3,4，隐藏其它->" + j);
						t1.setVisibility(View.VISIBLE);
						t2.setVisibility(View.VISIBLE);
						t3.setVisibility(View.VISIBLE);
						t4.setVisibility(View.VISIBLE);
					}
					featureContainer.addView(v);
					Logger.info("iscity", "j-添加最后一行view->" + j);
				}
			} catch (Exception e) {
				// Any failure ends drawing for this section only. Rows already added stay, and the
				// placeholder text stays hidden.
				Logger.info("iscity", "出错-->;" + e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 刷新兴趣爱好
	 */
	private void refreshHobbyLabels() {
		// Same row layout, filtering and edge cases as refreshFeatureLabels, driven by hobbies and
		// hobbyList, with background 1.
		if (TextUtils.isEmpty(hobbies)) {
			hobbiesEmptyText.setVisibility(View.VISIBLE);
			hobbiesLayout.removeAllViews();
			hobbiesLayout.setVisibility(View.GONE);
			hobbiesEmptyText.setOnClickListener(hobbiesClickListener);
		} else {
			hobbiesEmptyText.setVisibility(View.GONE);
			hobbiesLayout.setVisibility(View.VISIBLE);
			hobbiesLayout.removeAllViews();
			hobbiesLayout.setOnClickListener(hobbiesClickListener);
			int size = hobbyList.size();
			try {
				String[] cfeatures = hobbies.split(",");
				Logger.info("iscity", "我的兴趣爱好-->" + cfeatures);
				Logger.info("iscity", "我的兴趣爱好个数-->" + cfeatures.length);
				Logger.info("iscity", "size-->" + size);
				if (cfeatures.length > 0 && size > 0) {
					int j = 0;
					Logger.info("iscity", "初始化j->" + j);
					View v = null;
					TextView t1 = null, t2 = null, t3 = null, t4 = null;
					int count = 0;
					List<String> itemList = new ArrayList<String>();
					for (String string : cfeatures) {
						if (!TextUtils.isEmpty(string)) {
							int element = Integer.parseInt(string);
							// Ids not found in hobbyList are dropped. A non-numeric piece throws
							// before any row is added.
							if (AppUtils.indexOfKey(hobbyList, element) != -1) {
								itemList.add(string);
								count++;
							}
						}
					}
					String[] strings = new String[count];
					itemList.toArray(strings);

					for (String strings2 : strings) {
						Logger.info("iscity", "我的兴趣爱好-->" + strings2);
						for (int i = 0; i < size; i++) {
							Logger.info("iscity", "strings->" + strings2);
							if (Integer.parseInt(strings2) == hobbyList.get(i)
									.getKey()) {
								Logger.info("iscity", "j-->" + j);
								if (j % 4 == 0) {
									if (j != 0) {
										Logger.info("iscity", "j-添加view->" + j);
										hobbiesLayout.addView(v);
									}
									v = inflater.inflate(R.layout.la_feature_item, null);
									Logger.info("iscity",
											"j-实例view，显示TextView1->" + j);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									if (j == 0) {
										params.setMargins(
												0,
												0,
												(int) (15.5 * AppConstants2.femaleDisplayOptions
														.floatValue()), 0);
									} else {
										params.setMargins(
												0,
												(int) (14 * AppConstants2.femaleDisplayOptions),
												(int) (15.5 * AppConstants2.femaleDisplayOptions
														.floatValue()), 0);
									}
									v.setLayoutParams(params);
									t1 = (TextView) v
											.findViewById(R.id.label_1);
									t1.setVisibility(View.VISIBLE);
									t1.setBackgroundResource(featureBackgrounds[1]);
									t1.setTextColor(getResources().getColor(
											labelColors[1]));
									t1.setText(hobbyList.get(i).getValue());
									t1.setOnClickListener(hobbiesClickListener);
								} else if (j % 4 == 1) {
									Logger.info("iscity", "j-显示TextView2->" + j);

									t2 = (TextView) v
											.findViewById(R.id.label_2);
									t2.setVisibility(View.VISIBLE);
									t2.setBackgroundResource(featureBackgrounds[1]);
									t2.setTextColor(getResources().getColor(
											labelColors[1]));
									t2.setText(hobbyList.get(i).getValue());
									t2.setOnClickListener(hobbiesClickListener);
								} else if (j % 4 == 2) {
									Logger.info("iscity", "j-显示TextView3->" + j);
									t3 = (TextView) v
											.findViewById(R.id.label_3);
									t3.setVisibility(View.VISIBLE);
									t3.setBackgroundResource(featureBackgrounds[1]);
									t3.setTextColor(getResources().getColor(
											labelColors[1]));
									t3.setText(hobbyList.get(i).getValue());
									t3.setOnClickListener(hobbiesClickListener);
								} else if (j % 4 == 3) {
									Logger.info("iscity", "j-显示TextView4->" + j);
									t4 = (TextView) v
											.findViewById(R.id.label_4);
									t4.setVisibility(View.VISIBLE);
									t4.setBackgroundResource(featureBackgrounds[1]);
									t4.setTextColor(getResources().getColor(
											labelColors[1]));
									t4.setText(hobbyList.get(i).getValue());
									t4.setOnClickListener(hobbiesClickListener);
								}
								break;
							}
						}
						j++;
					}
					Logger.info("iscity", "j--前->" + j);
					j--;
					if (j % 4 == 0) {
						Logger.info("iscity", "j-显示TextView1，隐藏其它->" + j);
						t1.setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.label_2))
								.setVisibility(View.INVISIBLE);
						((TextView) v.findViewById(R.id.label_3))
								.setVisibility(View.INVISIBLE);
						((TextView) v.findViewById(R.id.label_4))
								.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 1) {
						Logger.info("iscity", "j-显示TextView1,2，隐藏其它->" + j);
						t1.setVisibility(View.VISIBLE);
						t2.setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.label_3))
								.setVisibility(View.INVISIBLE);
						((TextView) v.findViewById(R.id.label_4))
								.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 2) {
						Logger.info("iscity", "j-显示TextView1,2,3，隐藏其它->" + j);
						t1.setVisibility(View.VISIBLE);
						t2.setVisibility(View.VISIBLE);
						t3.setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.label_4))
								.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 3) {
						Logger.info("iscity", "j-显示TextView1,2,3,4，隐藏其它->" + j);
						t1.setVisibility(View.VISIBLE);
						t2.setVisibility(View.VISIBLE);
						t3.setVisibility(View.VISIBLE);
						t4.setVisibility(View.VISIBLE);
					}
					hobbiesLayout.addView(v);
					Logger.info("iscity", "j-添加最后一行view->" + j);
				}
			} catch (Exception e) {
				Logger.info("iscity", "出错-->;" + e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 刷新异性标签
	 */
	private void refreshLikeLabels() {
		// Same row layout, filtering and edge cases as refreshFeatureLabels, driven by
		// appearanceLabels and likeList, with background 2.
		if (TextUtils.isEmpty(appearanceLabels)) {
			likeEmptyText.setVisibility(View.VISIBLE);
			likeContainer.removeAllViews();
			likeContainer.setVisibility(View.GONE);
			likeEmptyText.setOnClickListener(likeClickListener);
		} else {
			likeEmptyText.setVisibility(View.GONE);
			likeContainer.setVisibility(View.VISIBLE);
			likeContainer.removeAllViews();
			likeContainer.setOnClickListener(likeClickListener);
			int size = likeList.size();
			try {
				String[] cfeatures = appearanceLabels.split(",");
				Logger.info("iscity", "我喜欢的异性-->" + cfeatures);
				Logger.info("iscity", "我喜欢的异性个数-->" + cfeatures.length);
				Logger.info("iscity", "size-->" + size);
				if (cfeatures.length > 0 && size > 0) {
					int j = 0;
					Logger.info("iscity", "初始化j->" + j);
					View v = null;
					TextView t1 = null, t2 = null, t3 = null, t4 = null;
					int count = 0;
					List<String> itemList = new ArrayList<String>();
					for (String string : cfeatures) {
						if (!TextUtils.isEmpty(string)) {
							int element = Integer.parseInt(string);
							// Ids not found in likeList are dropped. A non-numeric piece throws
							// before any row is added.
							if (AppUtils.indexOfKey(likeList, element) != -1) {
								itemList.add(string);
								count++;
							}
						}
					}
					String[] strings = new String[count];
					itemList.toArray(strings);

					for (String strings2 : strings) {
						Logger.info("iscity", "我喜欢的异性-->" + strings2);
						for (int i = 0; i < size; i++) {
							Logger.info("iscity", "strings->" + strings2);
							if (Integer.parseInt(strings2) == likeList.get(i)
									.getKey()) {
								Logger.info("iscity", "j-->" + j);
								if (j % 4 == 0) {
									if (j != 0) {
										Logger.info("iscity", "j-添加view->" + j);
										likeContainer.addView(v);
									}
									v = inflater.inflate(R.layout.la_feature_item, null);
									Logger.info("iscity",
											"j-实例view，显示TextView1->" + j);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									if (j == 0) {
										params.setMargins(
												0,
												0,
												(int) (15.5 * AppConstants2.femaleDisplayOptions
														.floatValue()), 0);
									} else {
										params.setMargins(
												0,
												(int) (14 * AppConstants2.femaleDisplayOptions),
												(int) (15.5 * AppConstants2.femaleDisplayOptions
														.floatValue()), 0);
									}
									v.setLayoutParams(params);
									t1 = (TextView) v
											.findViewById(R.id.label_1);
									t1.setVisibility(View.VISIBLE);
									t1.setBackgroundResource(featureBackgrounds[2]);
									t1.setTextColor(getResources().getColor(
											labelColors[6]));
									t1.setText(likeList.get(i).getValue());
									t1.setOnClickListener(likeClickListener);
								} else if (j % 4 == 1) {
									Logger.info("iscity", "j-显示TextView2->" + j);

									t2 = (TextView) v
											.findViewById(R.id.label_2);
									t2.setVisibility(View.VISIBLE);
									t2.setBackgroundResource(featureBackgrounds[2]);
									t2.setTextColor(getResources().getColor(
											labelColors[6]));
									t2.setText(likeList.get(i).getValue());
									t2.setOnClickListener(likeClickListener);
								} else if (j % 4 == 2) {
									Logger.info("iscity", "j-显示TextView3->" + j);
									t3 = (TextView) v
											.findViewById(R.id.label_3);
									t3.setVisibility(View.VISIBLE);
									t3.setBackgroundResource(featureBackgrounds[2]);
									t3.setTextColor(getResources().getColor(
											labelColors[6]));
									t3.setText(likeList.get(i).getValue());
									t3.setOnClickListener(likeClickListener);
								} else if (j % 4 == 3) {
									Logger.info("iscity", "j-显示TextView4->" + j);
									t4 = (TextView) v
											.findViewById(R.id.label_4);
									t4.setVisibility(View.VISIBLE);
									t4.setBackgroundResource(featureBackgrounds[2]);
									t4.setTextColor(getResources().getColor(
											labelColors[6]));
									t4.setText(likeList.get(i).getValue());
									t4.setOnClickListener(likeClickListener);
								}
								break;
							}
						}
						j++;
					}
					Logger.info("iscity", "j--前->" + j);
					j--;
					if (j % 4 == 0) {
						Logger.info("iscity", "j-显示TextView1，隐藏其它->" + j);
						t1.setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.label_2))
								.setVisibility(View.INVISIBLE);
						((TextView) v.findViewById(R.id.label_3))
								.setVisibility(View.INVISIBLE);
						((TextView) v.findViewById(R.id.label_4))
								.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 1) {
						Logger.info("iscity", "j-显示TextView1,2，隐藏其它->" + j);
						t1.setVisibility(View.VISIBLE);
						t2.setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.label_3))
								.setVisibility(View.INVISIBLE);
						((TextView) v.findViewById(R.id.label_4))
								.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 2) {
						Logger.info("iscity", "j-显示TextView1,2,3，隐藏其它->" + j);
						t1.setVisibility(View.VISIBLE);
						t2.setVisibility(View.VISIBLE);
						t3.setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.label_4))
								.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 3) {
						Logger.info("iscity", "j-显示TextView1,2,3,4，隐藏其它->" + j);
						t1.setVisibility(View.VISIBLE);
						t2.setVisibility(View.VISIBLE);
						t3.setVisibility(View.VISIBLE);
						t4.setVisibility(View.VISIBLE);
					}
					likeContainer.addView(v);
					Logger.info("iscity", "j-添加最后一行view->" + j);
				}
			} catch (Exception e) {
				Logger.info("iscity", "出错-->;" + e.toString());
				e.printStackTrace();
			}
		}

	}

}
