package com.zalrara.la.activity.me;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalrara.la.activity.dating.LaDatingThemeSelectActivity;
import com.zalrara.la.activity.dating.LaMyDatingActivityFemale;
import com.zalrara.la.activity.dating.LaMyDatingDetailCompetitionActivity;
import com.zalrara.la.activity.dating.LaMyDatingDetailNormalActivity;
import com.zalrara.la.activity.gift.LaReceivedGiftGroupActivityFemale;
import com.zalrara.la.activity.gift.LaSendedGiftGroupActivityMale;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.util.AppHelper;
import com.zalrara.la.bean.CheckedOption;
import com.zalrara.la.bean.CountedSelectableItem;
import com.zalrara.la.bean.TopicItem;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import java.util.ArrayList;
import java.util.List;
import app.util.AppUtils;
import app.util.Logger;

/**
 * 我的资料
 */
public class LaMyDetailsActivity extends LaBaseActivity implements OnClickListener {

	public static final int REQUEST_CODE_DETAILS = 102;
	public static final int REQUEST_CODE_CROP = 1011;

	// 特色分类 0.特色,1.爱好,2.喜欢,3.魅力,4.标签
	private static final int[] featureBackgrounds = {
			R.drawable.la_shape_feature_bg_round,
			R.drawable.la_shape_hobbies_bg_round,
			R.drawable.la_shape_likes_bg_round,
			R.drawable.la_shape_charms_bg_round,
			R.drawable.la_shape_labels_bg_round };

	private LinearLayout labelContainer;
	/**
	 * Key and value pairs that the keys in editLabels are matched against. Only the values are
	 * shown.
	 */
	private List<CheckedOption> labelList = new ArrayList<CheckedOption>();

	PhotoGridAdapter photoAdapter;
	PhotoGridAdapter privatePhotoAdapter;

	private ImageView giftEmptyImage;
	private TextView giftEmptyText;
	private LinearLayout giftContainer;
	private RelativeLayout datingEmptyLayout;
	private LinearLayout datingContainer;

	private GridView gridView;
	private TextView labelEmptyText;

	private TextView labelTitleText;

	private LayoutInflater inflater;
	private EditLabelsClickListener editLabelsListener = new EditLabelsClickListener();

	private DisplayImageOptions displayOptions;
	TextView cardText;

	/**
	 * Comma-separated label keys. The empty string means no labels are chosen.
	 */
	String editLabels = "";

	public AppHelper appHelper = AppHelper.getInstance();
	EditSessionInfo userInfo;
	Uri photoUri = null;

	int[] educationIncomeY = new int[2];
	int[] endLocation = new int[2];
	int[] centerLocation = new int[2];

	private RelativeLayout gift1Layout, gift2Layout, gift3Layout;
	private ImageView arrowImage, gift2Image, gift3Image;
	private TextView gift1Count, gift2Count, gift3Count;

	/**
	 * Rebuilds the dating list from userInfo.getPhotos(), where each entry is cast to TopicItem.
	 * Order 1 hides the whole section. Any exception is printed and swallowed, so the list may
	 * stay partly built.
	 */
	private void refreshDatingSection() {
		try {
			// Clearing first keeps repeated refreshes from stacking duplicate rows.
			datingContainer.removeAllViews();
			if (userInfo.getOrder() == 1) {// 男
				datingContainer.setVisibility(View.GONE);
				datingEmptyLayout.setVisibility(View.GONE);
				this.findViewById(R.id.split_dating).setVisibility(View.GONE);
				this.findViewById(R.id.la_rl_dating).setVisibility(View.GONE);
			} else {
				// A null list and an empty list both show the empty layout with the release
				// button.
				if (userInfo.getPhotos() == null
						|| (userInfo.getPhotos() != null && userInfo.getPhotos()
								.size() == 0)) {
					datingContainer.setVisibility(View.GONE);
					datingEmptyLayout.setVisibility(View.VISIBLE);
					this.findViewById(R.id.btn_release_dating)
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// When this pref is unset or false, the rule dialog is shown
									// before the theme picker. When it is true, the picker opens
									// directly.
									boolean isShow = PrefsDataProvider
											.getPrefBoolean(
													activity,
													"PREFS_SHOW_DATING_RELEASE_HINT",
													false);
									if (!isShow) {
										String aString = PrefsDataProvider
												.getPrefStringOrDefault(
														activity,
														"la_dating_rule",
														"");
										String aStringTitle = PrefsDataProvider
												.getPrefStringOrDefault(
														activity,
														"la_dating_rule_title",
														"");
										// Rule text and title from prefs replace the bundled
										// strings only when they are non-empty.
										String hintMessage = TextUtils
												.isEmpty(aString) ? resources
												.getString(R.string.la_dating_release_hint)
												: aString;
										String title = TextUtils
												.isEmpty(aStringTitle) ? resources
												.getString(R.string.la_dating_release_hint_title)
												: aStringTitle;
										Dialog alertDialog = AppUtils
												.createDialog(title,
														hintMessage,
														resources.getString(R.string.la_i_know),
														"",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// Confirming the dialog opens the same theme picker,
																// with the same animation, as the direct path below.
																Intent intent = new Intent(
																		activity,
																		LaDatingThemeSelectActivity.class);
																startActivity(intent);
																activity.overridePendingTransition(
																		R.anim.top_in,
																		0);
															}
														}, null, null, false,
														activity,
														R.layout.la_custom_dialog_with_closebtn_checkbox,
														resources
																.getString(R.string.la_not_remind_any_more),
														true, handler,
														255,
														254,
														true);
										alertDialog.show();
									} else {
										Intent intent = new Intent(activity,
												LaDatingThemeSelectActivity.class);
										startActivity(intent);
										activity.overridePendingTransition(
												R.anim.top_in, 0);
									}

								}
							});
				} else {
					datingContainer.setVisibility(View.VISIBLE);
					datingEmptyLayout.setVisibility(View.GONE);
					this.findViewById(R.id.la_rl_dating).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									startActivity(new Intent(activity,
											LaMyDatingActivityFemale.class));
								}
							});
					int count = userInfo.getPhotos().size();
					Logger.info("gift", "约会数量-->" + count);
					for (int i = 0; i < count; i++) {
						TopicItem datingItem = (TopicItem) userInfo.getPhotos().get(i);
						Logger.info("gift", "约会-->"
								+ datingItem.toString());
						View view = inflater.inflate(
								R.layout.la_item_dating_userinfo, null);
						ImageView iv_dating_type = (ImageView) view
								.findViewById(R.id.iv_dating_type);
						TextView tv_dating_theme = (TextView) view
								.findViewById(R.id.tv_dating_theme);
						TextView tv_dating_content = (TextView) view
								.findViewById(R.id.tv_dating_content);
						TextView tv_dating_time = (TextView) view
								.findViewById(R.id.tv_dating_time);
						TextView tv_dating_addr = (TextView) view
								.findViewById(R.id.tv_dating_addr);
						Button btn_view_dating_detail = (Button) view
								.findViewById(R.id.btn_view_dating_detail);
						// getSex() selects the theme icon here. Values 0 to 6 index
						// datingThemeIcons directly, and any other value falls back to icon 0.
						switch (datingItem.getSex()) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6: {
							iv_dating_type
									.setImageResource(AppConstants2.datingThemeIcons[datingItem
											.getSex()]);
							break;
						}
						default:
							iv_dating_type
									.setImageResource(AppConstants2.datingThemeIcons[0]);
							break;
						}
						// Each optional field hides its view when empty, so the row collapses
						// instead of showing a blank line.
						if (TextUtils.isEmpty(datingItem.getRemark())) {
							tv_dating_theme.setVisibility(View.GONE);
						} else {
							tv_dating_theme.setVisibility(View.VISIBLE);
							tv_dating_theme.setText(datingItem.getRemark());
						}
						if (TextUtils.isEmpty(datingItem.getTitle())) {
							tv_dating_content.setVisibility(View.GONE);
						} else {
							tv_dating_content.setVisibility(View.VISIBLE);
							tv_dating_content.setText(datingItem.getTitle());
						}
						// getUid() is shown as the time through the la_dating_time format, and
						// getExtra3() below as the address through la_dating_addr.
						if (TextUtils.isEmpty(datingItem.getUid())) {
							tv_dating_time.setVisibility(View.GONE);
						} else {
							tv_dating_time.setVisibility(View.VISIBLE);
							tv_dating_time
									.setText(String
											.format(resources
													.getString(R.string.la_dating_time),
													datingItem.getUid()));
						}
						if (TextUtils.isEmpty(datingItem.getExtra3())) {
							tv_dating_addr.setVisibility(View.GONE);
						} else {
							tv_dating_addr.setVisibility(View.VISIBLE);
							tv_dating_addr
									.setText(String
											.format(resources
													.getString(R.string.la_dating_addr),
													datingItem.getExtra3()));
						}
						Logger.info("dating",
								"约会类型-->" + datingItem.getType());
						// The button and the whole row share one listener, so either opens the
						// same detail screen.
						DatingItemClickListener clickListener = new DatingItemClickListener(
								datingItem.getId(), datingItem.getType());
						btn_view_dating_detail.setOnClickListener(clickListener);
						view.setOnClickListener(clickListener);
						datingContainer.addView(view);

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows up to three gifts from userInfo.getItems(). Order 1 hides the section, and null or
	 * empty items show the empty image and text.
	 */
	private void refreshGiftSection() {
		if (userInfo.getOrder() == 1) {// 男生
			this.findViewById(R.id.split_gift).setVisibility(View.GONE);
			this.findViewById(R.id.la_rl_gift).setVisibility(View.GONE);
			this.findViewById(R.id.rl_gift_info).setVisibility(View.GONE);
		} else {
			if (userInfo.getItems() == null
					|| (userInfo.getItems() != null && userInfo.getItems()
							.size() == 0)) {
				giftContainer.setVisibility(View.GONE);
				giftEmptyImage.setVisibility(View.VISIBLE);
				giftEmptyText.setVisibility(View.VISIBLE);
			} else {
				giftContainer.setVisibility(View.VISIBLE);
				giftEmptyImage.setVisibility(View.GONE);
				giftEmptyText.setVisibility(View.GONE);

				int count = userInfo.getItems().size();
				// Order is read when the click happens, not when the listener is built.
				View.OnClickListener giftOnClickListener = new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (userInfo.getOrder() == 2) {// 女生

							Intent intent;
							intent = new Intent(activity,
									LaReceivedGiftGroupActivityFemale.class);
							startActivity(intent);
						} else if (userInfo.getOrder() == 1) {// 男生
							Intent intent = new Intent(activity,
									LaSendedGiftGroupActivityMale.class);
							intent.putExtra("page", "sended");
							startActivity(intent);

						}
					}

				};
				findViewById(R.id.rl_gift_info).setOnClickListener(
						giftOnClickListener);
				findViewById(R.id.la_rl_gift).setOnClickListener(
						giftOnClickListener);
				Logger.info("gift", "礼物数量-->" + count);
				// Unused slots are INVISIBLE rather than GONE. Five or more items still show only
				// the first three. Any failure while binding hides the whole gift row.
				try {
					// 显示几个view,展示几个对应的礼物
					switch (count) {
					case 0:
						giftContainer.setVisibility(View.GONE);
						break;
					case 1:
						gift2Layout.setVisibility(View.INVISIBLE);
						gift3Layout.setVisibility(View.INVISIBLE);
						gift1Layout.setVisibility(View.VISIBLE);
						CountedSelectableItem item = (CountedSelectableItem) userInfo.getItems().get(0);
						// arrowImage is the image view of the first gift slot.
						imageLoader.displayImage(item.getPicture(),
								this.arrowImage, displayOptions, null);
						gift1Count.setText(item.getCount() + "");
						break;
					case 2:
						gift3Layout.setVisibility(View.INVISIBLE);
						gift1Layout.setVisibility(View.VISIBLE);
						gift2Layout.setVisibility(View.VISIBLE);

						item = (CountedSelectableItem) userInfo.getItems().get(0);
						imageLoader.displayImage(item.getPicture(),
								this.arrowImage, displayOptions, null);
						gift1Count.setText(item.getCount() + "");

						CountedSelectableItem item2 = (CountedSelectableItem) userInfo.getItems()
								.get(1);
						imageLoader.displayImage(item2.getPicture(),
								this.gift2Image, displayOptions, null);
						gift2Count.setText(item2.getCount() + "");
						break;
					default:
						gift1Layout.setVisibility(View.VISIBLE);
						gift2Layout.setVisibility(View.VISIBLE);
						gift3Layout.setVisibility(View.VISIBLE);

						item = (CountedSelectableItem) userInfo.getItems().get(0);
						imageLoader.displayImage(item.getPicture(),
								this.arrowImage, displayOptions, null);
						gift1Count.setText(item.getCount() + "");

						item2 = (CountedSelectableItem) userInfo.getItems().get(1);
						imageLoader.displayImage(item2.getPicture(),
								this.gift2Image, displayOptions, null);
						gift2Count.setText(item2.getCount() + "");

						CountedSelectableItem item3 = (CountedSelectableItem) userInfo.getItems()
								.get(2);
						imageLoader.displayImage(item3.getPicture(),
								this.gift3Image, displayOptions, null);
						gift3Count.setText(item3.getCount() + "");
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					giftContainer.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * 刷新标签
	 */
	private void refreshLabelSection() {
		// editLabels is a comma-separated list of integer keys into labelList. When it is empty,
		// the hint text is shown instead of the label rows.
		if (TextUtils.isEmpty(this.editLabels)) {
			this.labelEmptyText.setVisibility(View.VISIBLE);
			this.labelContainer.removeAllViews();
			this.labelContainer.setVisibility(View.GONE);
			this.findViewById(R.id.rl_label_hint).setOnClickListener(
					editLabelsListener);
			this.labelEmptyText.setOnClickListener(editLabelsListener);
		} else {
			this.labelEmptyText.setVisibility(View.GONE);
			this.labelContainer.setVisibility(View.VISIBLE);
			this.labelContainer.removeAllViews();
			this.findViewById(R.id.rl_label_hint).setOnClickListener(
					editLabelsListener);
			this.labelContainer.setOnClickListener(editLabelsListener);

			int count = labelList.size();
			try {
				// split keeps inner empty entries such as in "3,,5", and these are skipped below.
				// A non-numeric entry throws NumberFormatException, which the catch at the bottom
				// swallows, leaving any rows already added in place.
				String[] editStrings = editLabels.split(",");
				String strings = "";
				Logger.info("iscity", "我的标签-->" + editStrings);
				Logger.info("iscity", "我的标签个数-->" + editStrings.length);
				Logger.info("iscity", "size-->" + count);
				if (editStrings.length > 0 && count > 0) {
					int j = 0;
					Logger.info("iscity", "初始化j->" + j);
					TextView textView1 = null, textView2 = null, textView3 = null, textView4 = null;
					View labelView = null;
					// One LayoutParams instance is shared by every row, and its margins are reset
					// to the same values for each new row.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Keeps only keys found in labelList, so j below counts labels that actually
					// fill a slot and the four-per-row arithmetic stays aligned.
					List<String> matchs = new ArrayList<String>();
					for (String string : editStrings) {
						if (!TextUtils.isEmpty(string)) {
							int key = Integer.parseInt(string);
							int index = AppUtils.indexOfKey(labelList, key);
							if (index != -1) {
								matchs.add(string);
							}
						}
					}
					// Labels are placed four to a row, in editLabels order rather than labelList
					// order. j is the running index of the placed label.
					for (String string : matchs.toArray(new String[matchs
							.size()])) {
						for (int i = 0; i < count; i++) {
							strings = string;
							Logger.info("iscity", "strings->" + strings);

							if (Integer.parseInt(strings) == labelList.get(
									i).getKey()) {
								Logger.info("iscity", "j-->" + j);
								// A new row starts at every fourth label. The previous full row is
								// added only at that point, so the last row, full or not, is added
								// after the loop.
								if (j % 4 == 0) {
									if (j != 0) {
										Logger.info("iscity", "j-添加view->"
												+ j);
										labelContainer.addView(labelView);
									}
									labelView = inflater.inflate(
											R.layout.la_label_item, null);
									Logger.info("iscity", "j-实例view，显示TextView1->"
											+ j);
									// Margins are in dp scaled by density. At density 2 this gives
									// 24, 28, 31 and 0 px.
									layoutParams
											.setMargins(
													(int) (12 * AppConstants2.density),
													(int) (14 * AppConstants2.density),
													(int) (15.5 * AppConstants2.density),
													0);
									labelView.setLayoutParams(layoutParams);

									textView1 = (TextView) labelView
											.findViewById(R.id.label_1);
									textView1
											.setVisibility(View.VISIBLE);
									textView1
											.setBackgroundResource(featureBackgrounds[4]);
									textView1.setTextColor(resources
											.getColor(labelColors[0]));
									// 標簽
									textView1.setText(labelList.get(i)
											.getValue());
									textView1
											.setOnClickListener(editLabelsListener);

								} else if (j % 4 == 1) {
									Logger.info("iscity", "j-显示TextView2->"
											+ j);
									textView2 = (TextView) labelView
											.findViewById(R.id.label_2);
									textView2
											.setVisibility(View.VISIBLE);
									textView2
											.setBackgroundResource(featureBackgrounds[4]);
									textView2.setTextColor(resources
											.getColor(labelColors[0]));
									// 標簽
									textView2.setText(labelList.get(i)
											.getValue());
									textView2
											.setOnClickListener(editLabelsListener);
								} else if (j % 4 == 2) {
									Logger.info("iscity", "j-显示TextView3->"
											+ j);
									textView3 = (TextView) labelView
											.findViewById(R.id.label_3);
									textView3
											.setVisibility(View.VISIBLE);
									textView3
											.setBackgroundResource(featureBackgrounds[4]);
									textView3.setTextColor(resources
											.getColor(labelColors[0]));
									// 標簽
									textView3.setText(labelList.get(i)
											.getValue());
									textView3
											.setOnClickListener(editLabelsListener);

								} else if (j % 4 == 3) {
									Logger.info("iscity", "j-显示TextView4->"
											+ j);
									textView4 = (TextView) labelView
											.findViewById(R.id.label_4);
									textView4
											.setVisibility(View.VISIBLE);
									textView4
											.setBackgroundResource(featureBackgrounds[4]);
									textView4.setTextColor(resources
											.getColor(labelColors[0]));
									// 標簽
									textView4.setText(labelList.get(i)
											.getValue());
									textView4
											.setOnClickListener(editLabelsListener);
								}
								break;
							}
						}
						j++;

					}
					Logger.info("iscity", "j--前->" + j);
					// j-1
					j--;
					if (j % 4 == 0) {
						Logger.info("iscity", "j-显示TextView1，隐藏其它->" + j);
						textView1.setVisibility(View.VISIBLE);
						((TextView) labelView.findViewById(R.id.label_2))
								.setVisibility(View.INVISIBLE);
						((TextView) labelView.findViewById(R.id.label_3))
								.setVisibility(View.INVISIBLE);
						((TextView) labelView.findViewById(R.id.label_4))
								.setVisibility(View.INVISIBLE);

					} else if (j % 4 == 1) {
						Logger.info("iscity", "j-显示TextView1,2，隐藏其它->" + j);
						textView1.setVisibility(View.VISIBLE);
						textView2.setVisibility(View.VISIBLE);
						((TextView) labelView.findViewById(R.id.label_3))
								.setVisibility(View.INVISIBLE);
						((TextView) labelView.findViewById(R.id.label_4))
								.setVisibility(View.INVISIBLE);

					} else if (j % 4 == 2) {
						Logger.info("iscity", "j-显示TextView1,2,3，隐藏其它->" + j);
						textView1.setVisibility(View.VISIBLE);
						textView2.setVisibility(View.VISIBLE);
						textView3.setVisibility(View.VISIBLE);
						((TextView) labelView.findViewById(R.id.label_4))
								.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 3) {
						Logger.info("iscity", "j-显示TextView1,2,3,4，隐藏其它->"
								+ j);
						textView1.setVisibility(View.VISIBLE);
						textView2.setVisibility(View.VISIBLE);
						textView3.setVisibility(View.VISIBLE);
						textView4.setVisibility(View.VISIBLE);
					}
					labelContainer.addView(labelView);
					Logger.info("iscity", "j-添加最后一行view->" + j);
				}
			} catch (Exception e) {
				Logger.info("iscity", "出错-->;" + e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 约会条目点击监听器
	 */
	class DatingItemClickListener implements OnClickListener {

		private int datingId;
		private String datingType;

		public DatingItemClickListener(int aDatingId, String aDatingType) {
			this.datingId = aDatingId;
			this.datingType = aDatingType;
		}

		@Override
		public void onClick(View v) {
			// Clicks are dropped during a fast double click or when AppUtils.isRestricted is true.
			// Type "1" opens the competition detail and "0" the normal detail, while any other
			// type does nothing. The id is sent as the string extra "datingid".
			if (!AppUtils.isFastDoubleClick() && !AppUtils.isRestricted(activity)) {
				if ("1".equals(datingType)) {
					Intent intent = new Intent(activity,
							LaMyDatingDetailCompetitionActivity.class);
					intent.putExtra("datingid", "" + datingId);
					activity.startActivity(intent);
				} else if ("0".equals(datingType)) {
					Intent intent = new Intent(activity,
							LaMyDatingDetailNormalActivity.class);
					intent.putExtra("datingid", "" + datingId);
					activity.startActivity(intent);
				}
			}
		}
	}

}
