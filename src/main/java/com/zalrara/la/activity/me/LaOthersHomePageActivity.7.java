package com.zalrara.la.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalrara.la.activity.gift.LaOthersReceivedGiftActivity;
import com.zalrara.la.activity.gift.LaSendGiftActivityNew;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CheckedOption;
import com.zalrara.la.bean.CountedSelectableItem;
import com.zalrara.la.bean.TopicItem;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.socialize.controller.listener.SocializeListeners;
import java.util.ArrayList;
import java.util.List;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.Logger;
import app.util.NetworkUtil;

/**
 * Profile screen for another user. It shows gifts, dating entries, soliloquy and labels from
 * userInfo, and sends photo and contact invites.
 */
public class LaOthersHomePageActivity extends LaBaseActivity implements View.OnClickListener {

	/**
	 * updateLabels uses index 4 for every label.
	 */
	final private static int LABEL_BACKGROUNDS[] = { R.drawable.la_shape_feature_bg_round, R.drawable.la_shape_hobbies_bg_round, R.drawable.la_shape_likes_bg_round,
		R.drawable.la_shape_charms_bg_round, R.drawable.la_shape_labels_bg_round };
	
	private Button inviteButton;
	
	private RelativeLayout chatLayout,sentGiftLayout,giftSlot1,giftSlot2,giftSlot3;
	private ImageView noGiftImage;
	private Button sendGiftButton;
	private LinearLayout giftLayout;

	private ImageView giftImage1,giftImage2,giftImage3;
	private TextView giftCount1,giftCount2,giftCount3;
	private String targetUid;
	
	//约会
	private TextView datingEmptyText;
	private LinearLayout datingLayout;
	
	//标签
	private LinearLayout labelLayout;
	private EditSessionInfo userInfo;
	private DisplayImageOptions imageOptions;
	private LayoutInflater inflater;
	private List<CheckedOption> labelOptions;
	
	private RelativeLayout datingStateLayout;
	
	//自言自语
	private TextView soliloquyText;
	
	public String phone,selfUid,mySex,remark;
	private String inviteMsgId;

	private TextView extraInfoText;
	
	private String actionSuffix;
	
	private boolean isInDating;
	
	SocializeListeners.SnsPostListener snsPostListener;
	
	/**
	 * 更新礼物信息
	 */
	private void updateGiftView() {
		// When getOrder() is 1 the gift section is hidden whatever the items are.
		if(userInfo.getOrder()==1){
			findViewById(R.id.split_gift).setVisibility(View.GONE);
			findViewById(R.id.la_rl_gift).setVisibility(View.GONE);
			findViewById(R.id.rl_gift_info).setVisibility(View.GONE);
		}else{
			findViewById(R.id.split_gift).setVisibility(View.VISIBLE);
			findViewById(R.id.la_rl_gift).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_gift_info).setVisibility(View.VISIBLE);
			// A null item list and an empty one are handled the same way: the placeholder image is
			// shown. When mySex is "2" the whole gift section is hidden. When it is "1" a send
			// button opens LaSendGiftActivityNew with request code 1007. For any other value the
			// section stays with the placeholder and no button.
			if(userInfo.getItems()==null){
				giftLayout.setVisibility(View.GONE);
				findViewById(R.id.iv_gift_right_icon).setVisibility(View.GONE);
				findViewById(R.id.btn_send_gift1).setVisibility(View.GONE);
				noGiftImage.setVisibility(View.VISIBLE);
				if("2".equals(mySex)){
					findViewById(R.id.split_gift).setVisibility(View.GONE);
					findViewById(R.id.la_rl_gift).setVisibility(View.GONE);
					findViewById(R.id.rl_gift_info).setVisibility(View.GONE);
				}else if("1".equals(mySex)){
					sendGiftButton.setVisibility(View.VISIBLE);
					sendGiftButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PrefsDataProvider.getPrefBoolean(activity, "LA_JKEY_SHOW_APPOINT_GUIDE", true);
							Intent in = new Intent(activity, LaSendGiftActivityNew.class);
							in.putExtra("frompage", "12004");
							in.putExtra("touid", userInfo.getCode());
							startActivityForResult(in, 1007);
						}
					});
				}
			}else{
				if(userInfo.getItems()!=null && userInfo.getItems().size()==0){
					giftLayout.setVisibility(View.GONE);
					findViewById(R.id.iv_gift_right_icon).setVisibility(View.GONE);
					findViewById(R.id.btn_send_gift1).setVisibility(View.GONE);
					noGiftImage.setVisibility(View.VISIBLE);
					if("2".equals(mySex)){
						findViewById(R.id.split_gift).setVisibility(View.GONE);
						findViewById(R.id.la_rl_gift).setVisibility(View.GONE);
						findViewById(R.id.rl_gift_info).setVisibility(View.GONE);
					}else if("1".equals(mySex)){
						sendGiftButton.setVisibility(View.VISIBLE);
						sendGiftButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PrefsDataProvider.getPrefBoolean(activity, "LA_JKEY_SHOW_APPOINT_GUIDE", true);
								Intent in = new Intent(activity, LaSendGiftActivityNew.class);
								in.putExtra("frompage", "12004");
								in.putExtra("touid", userInfo.getCode());
								startActivityForResult(in, 1007);
							}
						});
					}
				}else{
					// The list is non-empty here. The send button inside the row replaces the
					// standalone one, and only when mySex is "1".
					giftLayout.setVisibility(View.VISIBLE);
					findViewById(R.id.iv_gift_right_icon).setVisibility(View.VISIBLE);
					noGiftImage.setVisibility(View.GONE);
					sendGiftButton.setVisibility(View.GONE);
					if("2".equals(mySex)){
						findViewById(R.id.btn_send_gift1).setVisibility(View.GONE);
					}else if("1".equals(mySex)){
						findViewById(R.id.btn_send_gift1).setVisibility(View.VISIBLE);
						findViewById(R.id.btn_send_gift1).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PrefsDataProvider.getPrefBoolean(activity, "LA_JKEY_SHOW_APPOINT_GUIDE", true);
								Intent in = new Intent(activity, LaSendGiftActivityNew.class);
								in.putExtra("frompage", "12004");
								in.putExtra("touid", userInfo.getCode());
								startActivityForResult(in, 1007);
							}
						});
					}
					int giftCount=userInfo.getItems().size();
					//跳转到别人收到的礼物列表
					View.OnClickListener toOtherGiftListActivity = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent in = new Intent(activity, LaOthersReceivedGiftActivity.class);
							in.putExtra("nickname", userInfo.getThumbUrl());
							in.putExtra("uid", userInfo.getCode());
							startActivity(in);
						}
					};
					findViewById(R.id.rl_gift_info).setOnClickListener(toOtherGiftListActivity);
					Logger.info("gift", "礼物数量-->" + giftCount);
					// A list entry that is not a CountedSelectableItem fails its cast, and the
					// catch hides the whole gift row.
					try {
						switch (giftCount) {
						case 0:
							giftLayout.setVisibility(View.GONE);
							break;
						case 1: {
							// INVISIBLE rather than GONE keeps the empty slots' space, so the
							// shown gifts stay in their fixed positions.
							giftSlot2.setVisibility(View.INVISIBLE);
							giftSlot3.setVisibility(View.INVISIBLE);
							giftSlot1.setVisibility(View.VISIBLE);

							CountedSelectableItem firstGift = (CountedSelectableItem) userInfo.getItems().get(0);
							imageLoader.displayImage(firstGift.getPicture(), giftImage1, imageOptions, null);
							giftCount1.setText(""+firstGift.getCount());
							break;
						}
						case 2: {
							giftSlot3.setVisibility(View.INVISIBLE);
							giftSlot1.setVisibility(View.VISIBLE);
							giftSlot2.setVisibility(View.VISIBLE);

							CountedSelectableItem firstGift = (CountedSelectableItem) userInfo.getItems().get(0);
							imageLoader.displayImage(firstGift.getPicture(), giftImage1, imageOptions, null);
							giftCount1.setText(""+firstGift.getCount());

							CountedSelectableItem secondGift = (CountedSelectableItem) userInfo.getItems().get(1);
							imageLoader.displayImage(secondGift.getPicture(), giftImage2, imageOptions, null);
							giftCount2.setText(""+secondGift.getCount());
							break;
						}
						// Three or more gifts show only the first three items.
						default: {
							giftSlot1.setVisibility(View.VISIBLE);
							giftSlot2.setVisibility(View.VISIBLE);
							giftSlot3.setVisibility(View.VISIBLE);

							CountedSelectableItem firstGift = (CountedSelectableItem) userInfo.getItems().get(0);
							imageLoader.displayImage(firstGift.getPicture(), giftImage1, imageOptions, null);
							giftCount1.setText(""+firstGift.getCount());

							CountedSelectableItem secondGift = (CountedSelectableItem) userInfo.getItems().get(1);
							imageLoader.displayImage(secondGift.getPicture(), giftImage2, imageOptions, null);
							giftCount2.setText(""+secondGift.getCount());

							CountedSelectableItem thirdGift = (CountedSelectableItem) userInfo.getItems().get(2);
							imageLoader.displayImage(thirdGift.getPicture(), giftImage3, imageOptions, null);
							giftCount3.setText(""+thirdGift.getCount());
							break;
						}
						}
					} catch (Exception e) {
						e.printStackTrace();
						giftLayout.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	/**
	 * 邀请对方上传生活照
	 */
	private void inviteWithPhoto(){
		// The message id is the current time in milliseconds. It is overwritten even when the
		// network check fails and nothing is sent.
		inviteMsgId = ""+System.currentTimeMillis();
		if(!NetworkUtil.isNetworkAvailable(activity)){
			AppUtils.createDialog("提示", "网络连接异常，请检查您的网络是否连接！", 
				    "确定", "取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(Settings.ACTION_SETTINGS));
						}
					}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}, null, true, activity, R.layout.la_myself_dialog_yes).show();
				return;
		}else{
			// targetUid must be set before this runs; a null value throws here.
			if(targetUid.equals(selfUid)){
				toastUtil.show("不要给自己发送邀请哦");
			}else{
				// Type "1" marks a photo invite, while inviteContact sends type "5" with empty
				// text. The broadcast action name gets actionSuffix appended.
				BizUtil.getInstance().sendTypeMsg(activity, targetUid, "你还没有生活照哦，能看看吗？", inviteMsgId, "1","com.ralnetia.action_la_sendmsg_invite" + actionSuffix, "", "");
				// The log entry is the constant, the target's code and "12004", the same page code
				// passed as frompage.
				BizUtil.getInstance().uploadLog(activity, AppConstants2.INVITE_PHOTO_LOG + "," + userInfo.getCode()+",12004");
			}
		}
	}
	
	/**
	 * 邀请对方交换联系方式
	 */
	private void inviteContact(){
		inviteMsgId = ""+System.currentTimeMillis();
		if(!NetworkUtil.isNetworkAvailable(activity)){
			AppUtils.createDialog("提示", "网络连接异常，请检查您的网络是否连接！", 
				    "确定", "取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(Settings.ACTION_SETTINGS));
						}
					}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}, null, true, activity, R.layout.la_myself_dialog_yes).show();
				return;
		}else{
			if(targetUid.equals(selfUid)){
				toastUtil.show("不要给自己发送邀请哦");
			}else{
				BizUtil.getInstance().sendTypeMsg(activity, targetUid, "",inviteMsgId, "5","com.ralnetia.action_la_sendmsg_invite_contact" + actionSuffix, "", "");
				BizUtil.getInstance().uploadLog(activity, AppConstants2.INVITE_CONTACT_LOG + "," + userInfo.getCode()+",12004");
			}
		}
	}

	/**
	 * 更新约会信息
	 */
	private void updateDatingView() {
		try {
			// Clears old rows first, so calling this again does not stack duplicate dating
			// entries.
			datingLayout.removeAllViews();
			// When getOrder() is 1, or photos are null or empty, the dating section is hidden.
			// datingEmptyText is hidden in every branch.
			if(userInfo.getOrder()==1){
				findViewById(R.id.split_dating).setVisibility(View.GONE);
				findViewById(R.id.la_rl_dating).setVisibility(View.GONE);
				datingLayout.setVisibility(View.GONE);
				datingEmptyText.setVisibility(View.GONE);
			}else{
				if(userInfo.getPhotos()==null){
					findViewById(R.id.split_dating).setVisibility(View.GONE);
					findViewById(R.id.la_rl_dating).setVisibility(View.GONE);
					datingLayout.setVisibility(View.GONE);
					datingEmptyText.setVisibility(View.GONE);
				}else{
					if(userInfo.getPhotos()!=null && userInfo.getPhotos().size()==0){
						findViewById(R.id.split_dating).setVisibility(View.GONE);
						findViewById(R.id.la_rl_dating).setVisibility(View.GONE);
						datingLayout.setVisibility(View.GONE);
						datingEmptyText.setVisibility(View.GONE);
					}else{
						findViewById(R.id.split_dating).setVisibility(View.VISIBLE);
						findViewById(R.id.la_rl_dating).setVisibility(View.VISIBLE);
						datingLayout.setVisibility(View.VISIBLE);
						datingEmptyText.setVisibility(View.GONE);
						int size=userInfo.getPhotos().size();
						Logger.info("gift", "约会数量-->" + size);
						for (int i = 0; i < size; i++) {
							// Entries are cast to TopicItem. A failed cast or a bad icon index
							// jumps to the catch, and rows already added stay on screen.
							TopicItem dating=(TopicItem) userInfo.getPhotos().get(i);
							Logger.info("gift", "约会-->" + dating.toString());
							View datingView=inflater.inflate(R.layout.la_item_dating_userinfo, null);
							ImageView typeIcon=(ImageView) datingView.findViewById(R.id.iv_dating_type);
							TextView theme=(TextView) datingView.findViewById(R.id.tv_dating_theme);
							TextView content=(TextView) datingView.findViewById(R.id.tv_dating_content);
							TextView time=(TextView) datingView.findViewById(R.id.tv_dating_time);
							TextView addr=(TextView) datingView.findViewById(R.id.tv_dating_addr);
							Button viewDating=(Button) datingView.findViewById(R.id.btn_view_dating_detail);
							// getSex() values 0 to 6 index DATING_TYPE_ICONS directly, so the
							// array needs at least seven entries. Any other value falls back to
							// icon 0.
							switch (dating.getSex()) {
							case 0:
								typeIcon.setImageResource(AppConstants2.DATING_TYPE_ICONS[dating.getSex()]);
								break;
							case 1:
								typeIcon.setImageResource(AppConstants2.DATING_TYPE_ICONS[dating.getSex()]);
								break;
							case 2:
								typeIcon.setImageResource(AppConstants2.DATING_TYPE_ICONS[dating.getSex()]);
								break;
							case 3:
								typeIcon.setImageResource(AppConstants2.DATING_TYPE_ICONS[dating.getSex()]);
								break;
							case 4:
								typeIcon.setImageResource(AppConstants2.DATING_TYPE_ICONS[dating.getSex()]);
								break;
							case 5:
								typeIcon.setImageResource(AppConstants2.DATING_TYPE_ICONS[dating.getSex()]);
								break;
							case 6:
								typeIcon.setImageResource(AppConstants2.DATING_TYPE_ICONS[dating.getSex()]);
								break;
							default:
								typeIcon.setImageResource(AppConstants2.DATING_TYPE_ICONS[0]);
								break;
							}
							if(TextUtils.isEmpty(dating.getRemark())){
								theme.setVisibility(View.GONE);
							}else{
								theme.setVisibility(View.VISIBLE);
								theme.setText(dating.getRemark());
							}
							if(TextUtils.isEmpty(dating.getTitle())){
								content.setVisibility(View.GONE);
							}else{
								content.setVisibility(View.VISIBLE);
								content.setText(dating.getTitle());
							}
							// The time line comes from getUid() and the address from getExtra3().
							// Each is formatted into its string resource, and an empty value hides
							// its line.
							if(TextUtils.isEmpty(dating.getUid())){
								time.setVisibility(View.GONE);
							}else{
								time.setVisibility(View.VISIBLE);
								time.setText(String.format(resources.getString(R.string.la_dating_time), dating.getUid()));
							}
							if(TextUtils.isEmpty(dating.getExtra3())){
								addr.setVisibility(View.GONE);
							}else{
								addr.setVisibility(View.VISIBLE);
								addr.setText(String.format(resources.getString(R.string.la_dating_addr), dating.getExtra3()));
							}
							Logger.info("dating", "约会类型-->" + dating.getType());
							// The detail button and the whole row share one listener, so both open
							// the same entry.
							DatingClickListener listener=new DatingClickListener(dating, activity);
							viewDating.setOnClickListener(listener);
							datingView.setOnClickListener(listener);
							datingLayout.addView(datingView);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 自言自语
	 */
	private void updateSoliloquy() {
		// 自言自语
		if(TextUtils.isEmpty(userInfo.getPath())){
			findViewById(R.id.split_dubai).setVisibility(View.GONE);
			findViewById(R.id.la_rl_dubai).setVisibility(View.GONE);
			soliloquyText.setVisibility(View.GONE);
		}else{
			findViewById(R.id.split_dubai).setVisibility(View.VISIBLE);
			findViewById(R.id.la_rl_dubai).setVisibility(View.VISIBLE);
			soliloquyText.setVisibility(View.VISIBLE);
			soliloquyText.setText(userInfo.getPath());
		}
	}

	/**
	 * 更新标签
	 */
	@SuppressWarnings("deprecation")
	private void updateLabels() {
		// getLink() holds comma-separated label keys. With "3,,7", split gives "3", "" and "7";
		// the empty entry is skipped, and keys not found in labelOptions are dropped.
		if (TextUtils.isEmpty(userInfo.getLink())) {
			findViewById(R.id.split_label).setVisibility(View.GONE);
			findViewById(R.id.la_rl_label).setVisibility(View.GONE);
			labelLayout.removeAllViews();
			labelLayout.setVisibility(View.GONE);
		} else {
			findViewById(R.id.split_label).setVisibility(View.VISIBLE);
			findViewById(R.id.la_rl_label).setVisibility(View.VISIBLE);
			int size = labelOptions.size();
			String[] strings = userInfo.getLink().split(",");
			Logger.info("iscity", "我的标签-->" + strings);
			Logger.info("iscity", "我的标签个数-->" + strings.length);
			Logger.info("iscity", "size-->" + size);
			List<String> list = new ArrayList<String>();
			int i2 = 0;
			for (int i = 0; i < strings.length; i++) {
				String string = strings[i];
				if (!TextUtils.isEmpty(string)) {
					// Every non-empty entry must be an integer. A non-numeric entry throws
					// NumberFormatException here, and this loop is outside the try below.
					int key = Integer.parseInt(string);
					int index = AppUtils.indexOfKey(labelOptions, key);
					if (index != -1) {
						list.add(string);
						++i2;
					}
				}
			}
			// i2 equals list.size(), so the array is filled exactly by toArray.
			strings = new String[i2];
			list.toArray(strings);
			Logger.info("label", "标签个数-->" + strings.length);
			Logger.info("label", "TextUtils.isEmpty(userInfo.getSoliloquy())-->"
					+ TextUtils.isEmpty(userInfo.getPath()));

			// Visibility follows the filtered count, not the raw split, so a link made only of
			// unknown keys hides the section.
			if (strings.length == 0) {
				findViewById(R.id.split_label).setVisibility(View.GONE);
				findViewById(R.id.la_rl_label).setVisibility(View.GONE);
				labelLayout.setVisibility(View.GONE);
			} else {
				findViewById(R.id.split_label).setVisibility(View.VISIBLE);
				findViewById(R.id.la_rl_label).setVisibility(View.VISIBLE);
				labelLayout.setVisibility(View.VISIBLE);
			}
			try {
				// Rows are built only when labels survived the filter and labelOptions is
				// non-empty. Otherwise the layout is cleared and hidden.
				if (strings.length > 0 && size > 0) {
					labelLayout.setVisibility(View.VISIBLE);
					labelLayout.removeAllViews();
					View v = null;
					LinearLayout.LayoutParams p = null;
					TextView tv1 = null, tv2 = null, tv3 = null, tv4 = null;
					int j = 0;
					// One LayoutParams object is shared by every row, and each row sets the same
					// margins on it. Margins are dp values scaled by density: at density 2.0 they
					// are 24, 28 and 31 px (15.5 × 2), with no bottom margin.
					p = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					Logger.info("iscity", "初始化j->" + j);
					// 每行四个标签，每满四个换一行
					for (String string : strings) {
						for (int j2 = 0; j2 < size; j2++) {
							Logger.info("iscity", "strings->" + string);
							if (Integer.parseInt(string) == labelOptions.get(j2).getKey()) {
								Logger.info("iscity", "j-->" + j);
								if (j % 4 == 0) {
									if (j != 0) {
										Logger.info("iscity", "j-添加view->" + j);
										labelLayout.addView(v);
									}
									v = inflater.inflate(R.layout.la_label_item,
											null);
									Logger.info("iscity", "j-实例view，显示TextView1->"
											+ j);
									p.setMargins(
											(int) (12 * AppConstants2.density),
											(int) (14 * AppConstants2.density),
											(int) (15.5 * AppConstants2.density), 0);
									v.setLayoutParams(p);
									tv1 = (TextView) v.findViewById(R.id.label_1);
									tv1.setVisibility(View.VISIBLE);
									tv1.setBackgroundResource(LABEL_BACKGROUNDS[4]);
									tv1.setTextColor(resources
											.getColor(LABEL_TEXT_COLORS[0]));
									tv1.setText(labelOptions.get(j2)
											.getValue());
								} else if (j % 4 == 1) {
									Logger.info("iscity", "j-显示TextView2->" + j);
									tv2 = (TextView) v.findViewById(R.id.label_2);
									tv2.setVisibility(View.VISIBLE);
									tv2.setBackgroundResource(LABEL_BACKGROUNDS[4]);
									tv2.setTextColor(resources
											.getColor(LABEL_TEXT_COLORS[0]));
									tv2.setText(labelOptions.get(j2)
											.getValue());
								} else if (j % 4 == 2) {
									Logger.info("iscity", "j-显示TextView3->" + j);
									tv3 = (TextView) v.findViewById(R.id.label_3);
									tv3.setVisibility(View.VISIBLE);
									tv3.setBackgroundResource(LABEL_BACKGROUNDS[4]);
									tv3.setTextColor(resources
											.getColor(LABEL_TEXT_COLORS[0]));
									tv3.setText(labelOptions.get(j2)
											.getValue());
								} else if (j % 4 == 3) {
									Logger.info("iscity", "j-显示TextView4->" + j);
									tv4 = (TextView) v.findViewById(R.id.label_4);
									tv4.setVisibility(View.VISIBLE);
									tv4.setBackgroundResource(LABEL_BACKGROUNDS[4]);
									tv4.setTextColor(resources
											.getColor(LABEL_TEXT_COLORS[0]));
									tv4.setText(labelOptions.get(j2)
											.getValue());
								}
								// Stops at the first option with a matching key, so a key listed
								// twice in labelOptions never fills two slots.
								break;
							}
						}
						// Every string left in strings matched a key in the filter above, so each
						// step of j matches exactly one filled slot.
						j++;
					}
					Logger.info("iscity", "j--前->" + j);
					// j now indexes the last label placed, so j % 4 is its slot in the final row.
					// With six labels j becomes 5 and 5 % 4 = 1: slots one and two stay shown and
					// slots three and four turn INVISIBLE, which keeps their width so the row
					// stays aligned. tv2 to tv4 may still point at the previous row's views or be
					// null, so they are looked up again in v.
					j = j - 1;
					if (j % 4 == 0) {
						Logger.info("iscity", "j-显示TextView1，隐藏其它->" + j);
						tv1.setVisibility(View.VISIBLE);
						tv2 = (TextView) v.findViewById(R.id.label_2);
						tv2.setVisibility(View.INVISIBLE);
						tv3 = (TextView) v.findViewById(R.id.label_3);
						tv3.setVisibility(View.INVISIBLE);
						tv4 = (TextView) v.findViewById(R.id.label_4);
						tv4.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 1) {
						Logger.info("iscity", "j-显示TextView1,2，隐藏其它->" + j);
						tv1.setVisibility(View.VISIBLE);
						tv2.setVisibility(View.VISIBLE);
						tv3 = (TextView) v.findViewById(R.id.label_3);
						tv3.setVisibility(View.INVISIBLE);
						tv4 = (TextView) v.findViewById(R.id.label_4);
						tv4.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 2) {
						Logger.info("iscity", "j-显示TextView1,2,3，隐藏其它->" + j);
						tv1.setVisibility(View.VISIBLE);
						tv2.setVisibility(View.VISIBLE);
						tv3.setVisibility(View.VISIBLE);
						tv4 = (TextView) v.findViewById(R.id.label_4);
						tv4.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 3) {
						Logger.info("iscity", "j-显示TextView1,2,3,4，隐藏其它->" + j);
						tv1.setVisibility(View.VISIBLE);
						tv2.setVisibility(View.VISIBLE);
						tv3.setVisibility(View.VISIBLE);
						tv4.setVisibility(View.VISIBLE);
					}
					labelLayout.addView(v);
					Logger.info("iscity", "j-添加最后一行view->" + j);
				} else {
					labelLayout.removeAllViews();
					labelLayout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Logger.info("iscity", "出错-->;" + e.toString());
				e.printStackTrace();
			}
		}
	}

}
