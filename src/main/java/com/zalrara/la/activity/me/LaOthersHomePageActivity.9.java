package com.zalrara.la.activity.me;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalrara.la.activity.msg.ChatMessage;
import com.zalrara.la.activity.msg.LaMessageDetailActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.dataprovider.PrivateMsgDb;
import com.zalrara.la.base.dataprovider.PrivateMsgHistory;
import com.zalrara.la.bean.CheckedOption;
import com.zalrara.la.bean.UserInfo;
import com.ralnetia.R;
import com.umeng.socialize.controller.listener.SocializeListeners;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util.AppUtils;
import app.util.Logger;

public class LaOthersHomePageActivity extends LaBaseActivity implements
		View.OnClickListener {
	/**
	 * This is one shared static SimpleDateFormat, which is not thread-safe, so format with it from
	 * a single thread.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private LayoutInflater inflater;
	private Button backButton;

	private Button actionButton,actionButton2;
	private List<CheckedOption> blockedProfiles;
	private List<CheckedOption> favoriteProfiles;
	private LinearLayout charmLayout2,likesLayout;
	private RelativeLayout charmRowLayout,csHiLayout;
	private RelativeLayout featureInfoLayoutC;
	private EditSessionInfo userInfo;
	public String avatarUrl2;
	private String targetUid;

	private boolean featureEmpty;
	private UserInfo myInfo;
	private String hiContent;

	public String nickName;
	SocializeListeners.SnsPostListener snsPostListener;

	/**
	 * Index 2 is used for the liked-profile labels and index 3 for the charm labels.
	 */
	static private final int labelBackgrounds[] = {
			R.drawable.la_shape_feature_bg_round,R.drawable.la_shape_hobbies_bg_round,R.drawable.la_shape_likes_bg_round,
			R.drawable.la_shape_charms_bg_round,R.drawable.la_shape_labels_bg_round};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.info("LaUtil", "onActivityResult-->" + requestCode);
		switch (requestCode) {
		case 999:
			// RESULT_OK from request 999 means the hi message has gone out, so its text is not
			// kept.
			if (resultCode == RESULT_OK) {// 如果hi信发送过了
				Logger.info("LaUtil", "hi信发送过，清空");
				hiContent = "";// 清空hi信内容
			}
			break;
		case 1007:
			if(resultCode == RESULT_OK){
				String reason = data.getStringExtra("reason");
				String gname = data.getStringExtra("giftname");
				String gurl = data.getStringExtra("gifturl");
				String message=data.getStringExtra("message");
				// The gift result is handled only when both the gift name and the gift url are
				// present and userInfo is loaded. When myInfo is null, nothing is recorded or
				// opened.
				if(!TextUtils.isEmpty(gname) && !TextUtils.isEmpty(gurl) && userInfo != null){
					// When no message comes back, a default text is built from
					// userInfo.getThumbUrl() and the gift name.
					if(TextUtils.isEmpty(message)) message="成功给"+userInfo.getThumbUrl()+"送出"+gname;
					if(myInfo!=null){
						ChatMessage message2=new ChatMessage(myInfo.getUid(), myInfo.getNickname(),
									myInfo.getHead(), myInfo.getSex(), userInfo.getCode(),
									userInfo.getThumbUrl(),
									userInfo.getIconUrl(),
									userInfo.getOrder(),
									message, "1001", "fms", 2,
									dateFormat.format(new Date()), false, true, false, -1,
									""+myInfo.getAge(), ""+myInfo.getHeight(), myInfo.getPhotoCount(),4,myInfo.getIncome(),userInfo.getWidth()+"",userInfo.getHeight()+"",
									userInfo.getSortKey(),userInfo.getRevision(),myInfo.getAddr(),userInfo.getTag(),1,gname,message);
						// The gift url is carried in the toProvince field of the stored message.
						message2.setToProvince(gurl);
						// The message is inserted first so that its row id is known before it is
						// saved through PrivateMsgDb.
						Uri uri = PrivateMsgHistory.insertLetter(message2, getApplicationContext());
						// The message id is the last path segment of the Uri returned by the
						// insert. A segment that is not a number throws NumberFormatException
						// here.
						message2.setMessageId(Integer.parseInt(uri.toString().substring(uri.toString().lastIndexOf("/")+1)));
						PrivateMsgDb.saveMsg(message2, activity, true);
						Logger.info("tttt", "发送广播更新列表121");
						// The message list is told to refresh only after the message has been
						// saved.
						activity.sendBroadcast(new Intent("com.ralnetia.la_action_refresh_msg_list"));
						Logger.info("tttt", "发送广播更新列表122");
				    	Intent i=new Intent(LaOthersHomePageActivity.this, LaMessageDetailActivity.class);
			    		i.putExtra("toUid", targetUid);
						i.putExtra("messageType","1001");
						i.putExtra("nickname",userInfo.getThumbUrl());
						i.putExtra("picurl",userInfo.getIconUrl());
						i.putExtra("province",userInfo.getTag());
						i.putExtra("sex", userInfo.getOrder());
						i.putExtra("frompage", "12004");
						i.putExtra("age", userInfo.getWidth()+"");
						i.putExtra("height", userInfo.getHeight()+"");
						i.putExtra("photos", userInfo.getSortKey());
						i.putExtra("hicontent", "");
						i.putExtra("income", userInfo.getRevision());
						i.putExtra("reason", TextUtils.isEmpty(reason)?"礼物赠送成功":reason);
						// This opens the chat with this user and shows the returned reason, or a
						// default success text when the reason is empty.
						startActivityForResult(i, 820);
						exitOnFailure();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	// 刷新喜欢的异性
	private void refreshLikesView() {
		// When nothing is set, both the labels and the section row are hidden.
		if (TextUtils.isEmpty(userInfo.getExtra())) { // 如果没设置
			likesLayout.removeAllViews();
			likesLayout.setVisibility(View.GONE);
			featureInfoLayoutC.setVisibility(View.GONE);
		} else {
			TextView title1 = null, title2 = null, title3 = null, title4 = null;
			final int size = favoriteProfiles.size();
			String likesArray[] = userInfo.getExtra().split(",");
			Logger.info("iscity", "我喜欢的异性-->" + likesArray);
			Logger.info("iscity", "我喜欢的异性个数-->" + likesArray.length);
			Logger.info("iscity", "size-->" + size);
			List<String> tempList = new ArrayList<String>();
			int length = 0;
			for (String string : likesArray) { // 遍历喜欢的异性
				if (!TextUtils.isEmpty(string)) {
					// Empty entries, as from ",," are skipped. A non-numeric entry throws out of
					// this method because it is outside the try below.
					int likKey = Integer.parseInt(string);
					int index = AppUtils.indexOfKey(favoriteProfiles, likKey);
					if (index != -1) {
						tempList.add(string);
						length++;
					}
				}
			}
			// Only keys found in favoriteProfiles are kept. The drawing loop below adds 1 to j for
			// every entry, even one with no match, so an unmatched key would leave an empty slot
			// and shift every later label.
			likesArray = new String[length];
			tempList.toArray(likesArray);
			// 存在 显示标签
			if (likesArray.length > 0) {
				featureInfoLayoutC.setVisibility(View.VISIBLE);
				// This only ever clears featureEmpty. Nothing in this method sets it back to true.
				featureEmpty = false;
				likesLayout.setVisibility(View.VISIBLE);
				likesLayout.removeAllViews();
				// If building fails, the rows already added stay in likesLayout. The error is only
				// logged.
				try {
					if (likesArray.length > 0 && size > 0) { // 避免超出范围的索引
						View layout = null;
						Logger.info("iscity", "初始化j->" + 0);
						int j = 0;
						for (String string : likesArray) {
							Logger.info("iscity", "我喜欢的异性-->" + string);
							for (int i = 0; i < size; i++) {
								Logger.info("iscity", "strings->" + string);
								// Break stops at the first matching entry, so each key produces
								// exactly one label.
								if (Integer.parseInt(string) == favoriteProfiles.get(i).getKey()) {
									Logger.info("iscity", "j-->" + j);
									// Labels are laid out four to a row. A new row is inflated at
									// every fourth label, and the finished row is added only when
									// the next one starts. The last row is added after the loop.
									if (j % 4 == 0) {
										if (j != 0) {// 第二行时，添加第1行
											Logger.info("iscity", "j-添加view->" + j);
											likesLayout.addView(layout);
										}
										layout = inflater.inflate(R.layout.la_feature_item, null);
										Logger.info("iscity", "j-实例view，显示TextView1->" + j);
										LinearLayout.LayoutParams paramsTemp = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);
										// The first row has no top margin, and later rows get 14
										// dp above them. Both get a 15.5 dp right margin. At
										// density 2 that is 28 px on top and 31 px on the right.
										if (j == 0) {
											paramsTemp.setMargins(0, 0,
													(int) (15.5 * AppConstants2.density), 0);
										} else {
											paramsTemp.setMargins(0,
													(int) (14 * AppConstants2.density),
													(int) (15.5 * AppConstants2.density),
													0);
										}
										layout.setLayoutParams(paramsTemp);
										title1 = (TextView) layout.findViewById(R.id.label_1);
										title1.setVisibility(View.VISIBLE);
										title1.setBackgroundResource(labelBackgrounds[2]);
										title1.setTextColor(getResources().getColor(labelTextColors[6]));
										title1.setText(favoriteProfiles.get(i).getValue());
									} else if (j % 4 == 1) {
										Logger.info("iscity", "j-显示TextView2->" + j);
										title2 = (TextView) layout.findViewById(R.id.label_2);
										title2.setVisibility(View.VISIBLE);
										title2.setBackgroundResource(labelBackgrounds[2]);
										title2.setTextColor(getResources().getColor(labelTextColors[6]));
										title2.setText(favoriteProfiles.get(i).getValue());
									} else if (j % 4 == 2) {
										Logger.info("iscity", "j-显示TextView3->" + j);
										title3 = (TextView) layout.findViewById(R.id.label_3);
										title3.setVisibility(View.VISIBLE);
										title3.setBackgroundResource(labelBackgrounds[2]);
										title3.setTextColor(getResources().getColor(labelTextColors[6]));
										title3.setText(favoriteProfiles.get(i).getValue());
									} else if (j % 4 == 3) {
										Logger.info("iscity", "j-显示TextView4->" + j);
										title4 = (TextView) layout.findViewById(R.id.label_4);
										title4.setVisibility(View.VISIBLE);
										title4.setBackgroundResource(labelBackgrounds[2]);
										title4.setTextColor(getResources().getColor(labelTextColors[6]));
										title4.setText(favoriteProfiles.get(i).getValue());
									}
									break;
								}
							}
							j++;
						}
						Logger.info("iscity", "j--前->" + j);
						// The loop leaves j one past the last label, so after this j % 4 is the
						// slot of the last label in the final row. For example, 6 labels end the
						// loop at j = 6; j becomes 5, 5 % 4 = 1, so labels 1 and 2 stay visible
						// and labels 3 and 4 are hidden.
						j = j - 1; // 最后一次循环后多加了1
						// 显示最后一行标签未显示的
						if (j % 4 == 0) {
							Logger.info("iscity", "j-显示TextView1，隐藏其它->" + j);
							title1.setVisibility(View.VISIBLE);
							title2 = (TextView) layout.findViewById(R.id.label_2);
							title2.setVisibility(View.INVISIBLE);
							title3 = (TextView) layout.findViewById(R.id.label_3);
							title3.setVisibility(View.INVISIBLE);
							title4 = (TextView) layout.findViewById(R.id.label_4);
							title4.setVisibility(View.INVISIBLE);
						} else if (j % 4 == 1) {
							Logger.info("iscity", "j-显示TextView1,2，隐藏其它->" + j);
							title1.setVisibility(View.VISIBLE);
							title2.setVisibility(View.VISIBLE);
							title3 = (TextView) layout.findViewById(R.id.label_3);
							title3.setVisibility(View.INVISIBLE);
							title4 = (TextView) layout.findViewById(R.id.label_4);
							title4.setVisibility(View.INVISIBLE);
						} else if (j % 4 == 2) {
							Logger.info("iscity", "j-显示TextView1,2,3，隐藏其它->" + j);
							title1.setVisibility(View.VISIBLE);
							title2.setVisibility(View.VISIBLE);
							title3.setVisibility(View.VISIBLE);
							title4 = (TextView) layout.findViewById(R.id.label_4);
							title4.setVisibility(View.INVISIBLE);
						} else if (j % 4 == 3) {
							Logger.info("iscity", "j-显示TextView1,2,3,4，隐藏其它->" + j);
							title1.setVisibility(View.VISIBLE);
							title2.setVisibility(View.VISIBLE);
							title3.setVisibility(View.VISIBLE);
							title4.setVisibility(View.VISIBLE);
						}
						likesLayout.addView(layout);
						Logger.info("iscity", "j-添加最后一行view->" + j);
					}
				} catch (Exception e) {
					Logger.info("iscity", "出错-->;" + e.toString());
					e.printStackTrace();
				}
			} else {
				likesLayout.setVisibility(View.GONE);
				likesLayout.removeAllViews();
				featureInfoLayoutC.setVisibility(View.GONE);
			}
		}

	}

	// 刷新魅力部位
	private void refreshHobbiesView() {
		if (TextUtils.isEmpty(userInfo.getDescription())) { // 如果没设置
			charmLayout2.removeAllViews();
			charmLayout2.setVisibility(View.GONE);
			charmRowLayout.setVisibility(View.GONE);
		} else {
			TextView title1 = null, title2 = null, title3 = null, title4 = null;
			// The charm keys are looked up in blockedProfiles. The drawing below mirrors
			// refreshLikesView, so a change to one method usually belongs in both.
			final int size = blockedProfiles.size();
			String charmsArray[] = userInfo.getDescription().split(",");
			Logger.info("iscity", "我的魅力部位-->" + charmsArray);
			Logger.info("iscity", "我的魅力部位个数-->" + charmsArray.length);
			Logger.info("iscity", "size-->" + size);
			List<String> tempList = new ArrayList<String>();
			int length = 0;
			for (String string : charmsArray) { // 遍历魅力部位
				if (!TextUtils.isEmpty(string)) {
					int likKey = Integer.parseInt(string);
					int index = AppUtils.indexOfKey(blockedProfiles, likKey);
					if (index != -1) {
						tempList.add(string);
						length++;
					}
				}
			}
			// This filtering keeps j in step with the drawn labels, for the same reason as in
			// refreshLikesView.
			charmsArray = new String[length];
			tempList.toArray(charmsArray);
			// 存在 显示标签
			if (charmsArray.length > 0) {
				charmRowLayout.setVisibility(View.VISIBLE);
				featureEmpty = false;
				charmLayout2.setVisibility(View.VISIBLE);
				charmLayout2.removeAllViews();
				try {
					// With no lookup entries, nothing is drawn, even though the section was made
					// visible above.
					if (charmsArray.length > 0 && size > 0) { // 避免超出范围的索引
						View layout = null;
						Logger.info("iscity", "初始化j->" + 0);
						int j = 0;
						for (String string : charmsArray) {
							Logger.info("iscity", "我喜欢的异性-->" + string);
							for (int i = 0; i < size; i++) {
								Logger.info("iscity", "strings->" + string);
								if (Integer.parseInt(string) == blockedProfiles.get(i).getKey()) {
									Logger.info("iscity", "j-->" + j);
									if (j % 4 == 0) {
										if (j != 0) {// 第二行时，添加第1行
											Logger.info("iscity", "j-添加view->" + j);
											charmLayout2.addView(layout);
										}
										layout = inflater.inflate(R.layout.la_feature_item, null);
										Logger.info("iscity", "j-实例view，显示TextView1->" + j);
										LinearLayout.LayoutParams paramsTemp = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);
										if (j == 0) {
											paramsTemp.setMargins(0, 0,
													(int) (15.5 * AppConstants2.density),
													0);
										} else {
											paramsTemp.setMargins(0,
													(int) (14 * AppConstants2.density),
													(int) (15.5 * AppConstants2.density),
													0);
										}
										layout.setLayoutParams(paramsTemp);
										title1 = (TextView) layout.findViewById(R.id.label_1);
										title1.setVisibility(View.VISIBLE);
										title1.setBackgroundResource(labelBackgrounds[3]);
										Logger.info("coll", "颜色值-->" + labelTextColors[3]);
										title1.setTextColor(getResources().getColor(labelTextColors[3]));
										title1.setText(blockedProfiles.get(i).getValue());
									} else if (j % 4 == 1) {
										Logger.info("iscity", "j-显示TextView2->" + j);
										title2 = (TextView) layout.findViewById(R.id.label_2);
										title2.setVisibility(View.VISIBLE);
										title2.setBackgroundResource(labelBackgrounds[3]);
										title2.setTextColor(getResources().getColor(labelTextColors[3]));
										title2.setText(blockedProfiles.get(i).getValue());
									} else if (j % 4 == 2) {
										Logger.info("iscity", "j-显示TextView3->" + j);
										title3 = (TextView) layout.findViewById(R.id.label_3);
										title3.setVisibility(View.VISIBLE);
										title3.setBackgroundResource(labelBackgrounds[3]);
										title3.setTextColor(getResources().getColor(labelTextColors[3]));
										title3.setText(blockedProfiles.get(i).getValue());
									} else if (j % 4 == 3) {
										Logger.info("iscity", "j-显示TextView4->" + j);
										title4 = (TextView) layout.findViewById(R.id.label_4);
										title4.setVisibility(View.VISIBLE);
										title4.setBackgroundResource(labelBackgrounds[3]);
										title4.setTextColor(getResources().getColor(labelTextColors[3]));
										title4.setText(blockedProfiles.get(i).getValue());
									}
									break;
								}
							}
							j++;
						}
						Logger.info("iscity", "j--前->" + j);
						// After this, j % 4 is the slot of the last charm label in the final row.
						j = j - 1; // 最后一次循环后多加了1
						// 显示最后一行标签未显示的
						if (j % 4 == 0) {
							Logger.info("iscity", "j-显示TextView1，隐藏其它->" + j);
							title1.setVisibility(View.VISIBLE);
							title2 = (TextView) layout.findViewById(R.id.label_2);
							title2.setVisibility(View.INVISIBLE);
							title3 = (TextView) layout.findViewById(R.id.label_3);
							title3.setVisibility(View.INVISIBLE);
							title4 = (TextView) layout.findViewById(R.id.label_4);
							title4.setVisibility(View.INVISIBLE);
						} else if (j % 4 == 1) {
							Logger.info("iscity", "j-显示TextView1,2，隐藏其它->" + j);
							title1.setVisibility(View.VISIBLE);
							title2.setVisibility(View.VISIBLE);
							title3 = (TextView) layout.findViewById(R.id.label_3);
							title3.setVisibility(View.INVISIBLE);
							title4 = (TextView) layout.findViewById(R.id.label_4);
							title4.setVisibility(View.INVISIBLE);
						} else if (j % 4 == 2) {
							Logger.info("iscity", "j-显示TextView1,2,3，隐藏其它->" + j);
							title1.setVisibility(View.VISIBLE);
							title2.setVisibility(View.VISIBLE);
							title3.setVisibility(View.VISIBLE);
							title4 = (TextView) layout.findViewById(R.id.label_4);
							title4.setVisibility(View.INVISIBLE);
						} else if (j % 4 == 3) {
							Logger.info("iscity", "j-显示TextView1,2,3,4，隐藏其它->" + j);
							title1.setVisibility(View.VISIBLE);
							title2.setVisibility(View.VISIBLE);
							title3.setVisibility(View.VISIBLE);
							title4.setVisibility(View.VISIBLE);
						}
						charmLayout2.addView(layout);
						Logger.info("iscity", "j-添加最后一行view->" + j);
					}
				} catch (Exception e) {
					Logger.info("iscity", "出错-->;" + e.toString());
					e.printStackTrace();
				}
			} else {
				charmLayout2.removeAllViews();
				charmLayout2.setVisibility(View.GONE);
				charmRowLayout.setVisibility(View.GONE);
			}
		}
	}

	/** 加载头像信息 */
	private void loadHeadPicInfo() {
		// nickName is read from the "headpicstatus" preference.
		nickName = PrefsDataProvider.getString(activity, "headpicstatus");
		// When the preference is absent, the value is an empty string rather than null.
		avatarUrl2 = PrefsDataProvider.getStringOrDefault(activity, "PREFS_PICURL_OF_LA", "");
	}
	
	public void showSlideUpGuide(Context mContext){
		final Dialog dialog = new Dialog(mContext, R.style.CommonDialogStyle);
		View view = View.inflate(mContext, R.layout.la_dialog_pop_slide_up_guide,null);
		// Any touch on the guide closes it, and returning true consumes the touch.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				dialog.dismiss();
				dialog.cancel();
				return true;
			}
		});
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow(); 
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.TOP);
        params.x = 0; 
        params.y = 0; 
        params.width = AppConstants2.screenWidth;
        // The division happens before the multiplication. For example, a width of 1080 gives 1080
        // / 21 = 51, and 51 * 26 = 1326, not the exact 1337.
        params.height=AppConstants2.screenWidth/21*26;
        params.alpha = 1f;
        window.setAttributes(params);
        
		// The start offset equals the dialog height, so the guide slides up from just below its
		// place to its final position over 500 ms.
		TranslateAnimation ta=new TranslateAnimation(0, 0, AppConstants2.screenWidth/21*26, 0);
		ta.setDuration(500);
		view.startAnimation(ta);
        dialog.show();
        // A back press or an outside touch also cancels the dialog, which ends up here.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
	}

}
