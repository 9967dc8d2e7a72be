/*
 * Binds a list of Topic records to rows of an AbsListView, filling each row from the
 * la_item_dating_common_new layout with the poster's avatar, nickname, location, type icon, timed
 * content text, join count and up to three photos. The constructor reads the signed-in user's uid
 * and sex from PrefsDataProvider and precomputes the square photo size. getView recycles rows
 * through a ViewHolder kept in the view tag and attaches click listeners on every call. Those
 * listeners open the matching detail or profile screen. addItems and setDataList change the shared
 * list that getCount and getView read.
 */
package com.zalrara.la.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrara.la.activity.dating.LaDatingDetailCompetitionActivity;
import com.zalrara.la.activity.dating.LaDatingDetailNormalActivity;
import com.zalrara.la.activity.dating.LaMyDatingDetailCompetitionActivity;
import com.zalrara.la.activity.dating.LaMyDatingDetailNormalActivity;
import com.zalrara.la.activity.me.LaMyDetailsActivity;
import com.zalrara.la.activity.me.LaOthersHomePageActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.Topic;
import com.zalrara.la.view.widgets.RoundImageView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import app.util.AppUtils;
import app.util.Logger;

public class DatingListAdapter extends BaseAdapter{
	private Context context;
	private ImageLoadingListener loadingListener = null;
	private ImageLoadingListener extraLoadingListener = null;
	private List<Topic> dataList = null;
	private LayoutInflater inflater;
	private RelativeLayout.LayoutParams itemLayoutParams = null;
	private int halfWidth;
	private int thirdWidth;
	/**
	 * Left margin in pixels for each photo, derived from screen density; at density 3 this is 30.
	 */
	private int itemMargin = (int) (AppConstants2.density * 10);
	private int itemSpacing  = (int) (3.5 * AppConstants2.density);
	private int photoSize;
	private int lowAlpha = 35;
	private int highAlpha = 255;
	private int mediumAlpha = 70;
	private DisplayImageOptions photoOptions;
	private DisplayImageOptions femaleHeadOptions;
	private DisplayImageOptions maleHeadOptions;
	private ImageLoader imageLoader;
	private AbsListView listView;
	/**
	 * Read once in the constructor, so later changes to the stored uid are not seen by this
	 * adapter; compared with Topic.getUid() to choose the "my" screens over the "others" screens.
	 */
	private String currentUid = "";
	/**
	 * Compared with the string "1" when a competition dating posted by someone else is clicked;
	 * any other value skips the hint dialogs.
	 */
	private String currentSex = "";
	
	/**
	 * Only forwarded to AppUtils.createCustomDialog together with the message codes used by the
	 * hint dialogs.
	 */
	private Handler handler;


	/**
	 * All image options, listeners, the handler and the list come from the caller; only the user
	 * info and the photo geometry are computed here, so AppConstants2.screenWidth and density must
	 * be set before construction.
	 */
	public DatingListAdapter(Context context,List<Topic> dataList,DisplayImageOptions options,DisplayImageOptions maleHeadOptions,DisplayImageOptions femaleHeadOptions,ImageLoader imageLoader,ImageLoadingListener loadingListener,ImageLoadingListener extraLoadingListener,Handler handler,AbsListView listView) 
	{
		this.context=context;
		this.dataList=dataList;
		this.photoOptions=options;
		this.femaleHeadOptions=femaleHeadOptions;
		this.maleHeadOptions = maleHeadOptions;
		this.imageLoader=imageLoader;
		this.loadingListener = loadingListener;
		this.extraLoadingListener = extraLoadingListener;
		this.handler=handler;
		this.listView = listView;
		currentUid = PrefsDataProvider.getUserInfoValue(context, "uid");
		currentSex = PrefsDataProvider.getUserInfoValue(context, "sex");
		halfWidth=AppConstants2.screenWidth / 2;
		thirdWidth=AppConstants2.screenWidth / 3;
		// Three photos share the screen width minus 60dp of margins; for example, width 1080 at
		// density 3 gives (1080 - 180) / 3 = 300 pixels per side.
		photoSize = (int) ((AppConstants2.screenWidth - AppConstants2.density * 60) / 3);
		// One params object is shared by every photo ImageView in every row, so changing it
		// resizes them all.
		itemLayoutParams = new RelativeLayout.LayoutParams(photoSize,photoSize);
		itemLayoutParams.setMargins(itemMargin, 0, 0, 0);
	}

	@Override
	public int getItemViewType(int position) {
		// Every real position maps to the single type 0; out-of-range positions return -2, the
		// value of AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER.
		boolean isInterval = (position >= 0 && position < getCount());
		return isInterval ? 0 : -2; // 只有一种样式
	}

	@Override
	public int getViewTypeCount() {
		// DEFAULT_VALUE is 0, so this reports one view type, matching the type 0 returned above.
		return DatingConstants.DEFAULT_VALUE + 1;
	}
	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions or a null list yield null instead of an exception.
		if (dataList!=null&&position>=0&&position<getCount()) {
			return dataList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position,View convertView, ViewGroup parent) {
		// The topic is final so the click listeners created below capture this row's data.
		final Topic topic = dataList.get(position);
		Logger.info("TrendView", "调用getView-->" + position);
		ViewHolder viewHolder = null;
		// Inflates and looks up the child views only for a new row; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.la_item_dating_common_new, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.divider = convertView.findViewById(R.id.divide_view);
			viewHolder.locationIcon = (ImageView) convertView.findViewById(R.id.iv_location);
			viewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_dating_addr);
			viewHolder.headIcon = (RoundImageView) convertView.findViewById(R.id.iv_dating_icon);
			viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.tv_dating_nickname);
			viewHolder.ctimeView = (TextView) convertView.findViewById(R.id.tv_dating_ctime);
			viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_dating_type);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_dating_content);
			viewHolder.joinCountView = (TextView) convertView.findViewById(R.id.tv_dating_join);
			viewHolder.photoContainer = (RelativeLayout)convertView.findViewById(R.id.ll_common_photo);
			viewHolder.photoImage1 = (ImageView) convertView.findViewById(R.id.iv_dating_common_photo1);
			viewHolder.photoImage2 = (ImageView) convertView.findViewById(R.id.iv_dating_common_photo2);
			viewHolder.photoImage3 = (ImageView) convertView.findViewById(R.id.iv_dating_common_photo3);
			viewHolder.photoLayout1 = (RelativeLayout) convertView.findViewById(R.id.rl_common_photo1);
			viewHolder.photoLayout2 = (RelativeLayout) convertView.findViewById(R.id.rl_common_photo2);
			viewHolder.photoLayout3 = (RelativeLayout) convertView.findViewById(R.id.rl_common_photo3);
			viewHolder.modelIcon = (ImageView) convertView.findViewById(R.id.iv_model);
			viewHolder.successIcon = (ImageView) convertView.findViewById(R.id.iv_dating_succ);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Any exception while binding is printed and the partly bound row is still returned.
		try{
			// The nickname goes through AppUtils.truncateText with a limit of 5 before display.
			viewHolder.nicknameView.setText(AppUtils.truncateText(topic.getNickname(), 5));
			// Every field is set on both branches so a recycled row never shows the previous
			// topic's text or icons.
			if(TextUtils.isEmpty(topic.getLocation())){
				viewHolder.ctimeView.setText("");
			}else{
				viewHolder.ctimeView.setText(topic.getLocation());
			}
			if(TextUtils.isEmpty(topic.getAddress())){
				viewHolder.locationIcon.setVisibility(View.GONE);
				viewHolder.addressView.setText("");
			}else{
				viewHolder.locationIcon.setVisibility(View.VISIBLE);
				viewHolder.addressView.setText(topic.getAddress());
			}
			// A play count of exactly 1 shows the model icon; any other value hides it.
			if(1 == topic.getPlayCount()){
				viewHolder.modelIcon.setVisibility(View.VISIBLE);
			}else{
				viewHolder.modelIcon.setVisibility(View.GONE);
			}
			// A duration of exactly 1 shows the success icon; any other value hides it.
			if(1 == topic.getDuration()){
				viewHolder.successIcon.setVisibility(View.VISIBLE);
			}else{
				viewHolder.successIcon.setVisibility(View.GONE);
			}
			// Sex 2 uses the female border color and head options, and sex 1 the male ones; any
			// other value leaves the avatar and border as they were on the recycled row.
			if(2 == topic.getSex()){
				viewHolder.headIcon.setmBorderInsideColor(context.getResources().getColor(R.color.la_head_border_female));
				imageLoader.displayImage(topic.getAvatar(), viewHolder.headIcon, femaleHeadOptions,loadingListener);
			}else if(1 == topic.getSex()){
				viewHolder.headIcon.setmBorderInsideColor(context.getResources().getColor(R.color.la_head_border_male));
				imageLoader.displayImage(topic.getAvatar(), viewHolder.headIcon, maleHeadOptions,loadingListener);
			}
			// Values 0 to 6 index DATING_ICONS_NEW directly; anything else, such as 9 or -1, falls
			// back to entry 0.
			switch (topic.getLikes()) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				viewHolder.typeIcon.setImageResource(AppConstants2.DATING_ICONS_NEW[topic.getLikes()]);
				break;

			default:
				viewHolder.typeIcon.setImageResource(AppConstants2.DATING_ICONS_NEW[0]);
				break;
			}
			if(TextUtils.isEmpty(topic.getContent())){
				viewHolder.contentView.setVisibility(View.GONE);
			}else{
				viewHolder.contentView.setVisibility(View.VISIBLE);
				// Builds HTML with the formatted creation time in gray followed by the content in
				// a darker gray, separated by two non-breaking spaces.
				viewHolder.contentView.setText(Html.fromHtml("<font color='#A5A5A5'>"+ AppUtils.formatTime(topic.getCreateTime())+"之前</font>"+"&nbsp;&nbsp;<font color='#5C5C5C'>"+topic.getContent()+"</font>"));
			}
			// Fills the la_dating_joined_num format string with the topic's rank.
			viewHolder.joinCountView.setText(String.format(context.getResources().getString(R.string.la_dating_joined_num), topic.getRank()));
			// The listener is replaced on every bind so a recycled row opens the profile of its
			// current topic, not an earlier one.
			viewHolder.headIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both this tap and the row tap are ignored when AppUtils reports a fast
					// double click or a blocked action.
					if(!AppUtils.isFastDoubleClick() && !AppUtils.isActionBlocked(context)){
						// Tapping one's own avatar opens the own-details screen with the stored
						// user info; any other uid opens that user's home page.
						if(currentUid.equals(topic.getUid())){
							Intent intent = new Intent(context,LaMyDetailsActivity.class);
							intent.putExtra("lauserinfo", PrefsDataProvider.getUserInfo(context, false));
							context.startActivity(intent);
						}else{
							Intent intent = new Intent(context,LaOthersHomePageActivity.class);
							intent.putExtra("toUid", topic.getUid());
							intent.putExtra("requestsource", "19001");
							context.startActivity(intent);
						}
					}
				}
			});
			// With a null image list the whole photo area is hidden, the same as an empty list.
			if(topic.getImages() != null){
				Logger.info("yasuo", "约会照片数量-->" + topic.getImages().size());
				// The row shows at most three photos: for example, a list of 5 URLs takes the
				// default branch and displays only the first three.
				switch(topic.getImages().size()){
				case 0:
					viewHolder.photoContainer.setVisibility(View.GONE);
					viewHolder.photoLayout1.setVisibility(View.GONE);
					viewHolder.photoLayout2.setVisibility(View.GONE);
					viewHolder.photoLayout3.setVisibility(View.GONE);
					break;

				case 1:
					// Both the image views and their wrapping layouts are toggled, because a
					// recycled row may have shown a different number of photos.
					viewHolder.photoImage1.setLayoutParams(itemLayoutParams);
					viewHolder.photoImage2.setVisibility(View.GONE);
					viewHolder.photoImage3.setVisibility(View.GONE);
					viewHolder.photoImage1.setVisibility(View.VISIBLE);
					viewHolder.photoContainer.setVisibility(View.VISIBLE);
					viewHolder.photoLayout2.setVisibility(View.GONE);
					viewHolder.photoLayout3.setVisibility(View.GONE);
					viewHolder.photoLayout1.setVisibility(View.VISIBLE);
					imageLoader.displayImage(topic.getImages().get(0), viewHolder.photoImage1, photoOptions,loadingListener);
					break;

				case 2:
					viewHolder.photoImage1.setLayoutParams(itemLayoutParams);
					viewHolder.photoImage2.setLayoutParams(itemLayoutParams);
					viewHolder.photoImage3.setVisibility(View.GONE);
					viewHolder.photoImage1.setVisibility(View.VISIBLE);
					viewHolder.photoImage2.setVisibility(View.VISIBLE);
					viewHolder.photoContainer.setVisibility(View.VISIBLE);
					viewHolder.photoLayout1.setVisibility(View.VISIBLE);
					viewHolder.photoLayout2.setVisibility(View.VISIBLE);
					viewHolder.photoLayout3.setVisibility(View.GONE);
					imageLoader.displayImage(topic.getImages().get(0), viewHolder.photoImage1, photoOptions,loadingListener);
					imageLoader.displayImage(topic.getImages().get(1), viewHolder.photoImage2, photoOptions,loadingListener);
					break;

				default:
					viewHolder.photoImage1.setLayoutParams(itemLayoutParams);
					viewHolder.photoImage2.setLayoutParams(itemLayoutParams);
					viewHolder.photoImage3.setLayoutParams(itemLayoutParams);
					viewHolder.photoImage1.setVisibility(View.VISIBLE);
					viewHolder.photoImage2.setVisibility(View.VISIBLE);
					viewHolder.photoImage3.setVisibility(View.VISIBLE);
					viewHolder.photoContainer.setVisibility(View.VISIBLE);
					viewHolder.photoLayout1.setVisibility(View.VISIBLE);
					viewHolder.photoLayout2.setVisibility(View.VISIBLE);
					viewHolder.photoLayout3.setVisibility(View.VISIBLE);
					imageLoader.displayImage(topic.getImages().get(0), viewHolder.photoImage1, photoOptions,loadingListener);
					imageLoader.displayImage(topic.getImages().get(1), viewHolder.photoImage2, photoOptions,loadingListener);
					imageLoader.displayImage(topic.getImages().get(2), viewHolder.photoImage3, photoOptions,loadingListener);
					break;
				}
			}else{
				// Hides the container and all three wrappers so no stale photos remain from a
				// recycled row.
				viewHolder.photoContainer.setVisibility(View.GONE);
				viewHolder.photoLayout1.setVisibility(View.GONE);
				viewHolder.photoLayout2.setVisibility(View.GONE);
				viewHolder.photoLayout3.setVisibility(View.GONE);
			}
			// Row taps route by the topic's type string: "1" for competition, "0" for normal; any
			// other type does nothing.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(!AppUtils.isFastDoubleClick() && !AppUtils.isActionBlocked(context)){
						if("1".equals(topic.getType())){//竞价约会
							// The poster always gets their own competition screen, with the id
							// sent as a string extra.
							if(topic.getUid().equals(currentUid)){//当前约会是我发出的
								Intent intent = new Intent(context,LaMyDatingDetailCompetitionActivity.class);
								intent.putExtra("datingid", "" + topic.getId());
								context.startActivity(intent);
							}else{//他人发出的约会
								// Only a male viewer may see a hint first; for any other sex the
								// detail screen opens directly.
								if("1".equals(currentSex)){//男性查看
									if(1 == topic.getPlayCount()){//女神
										// The hint appears only when the topic's play count is 1,
										// its duration is 0 and the model-hint flag is still
										// false; the dialog text falls back to the built-in string
										// when the stored text is empty.
										if(0 == topic.getDuration() && !PrefsDataProvider.getPrefBoolean(context, "PREFS_SHOW_VIEW_DATING_MALE_HINT_MODEL", false)){//未约会成功的女神需要提示
											String text = PrefsDataProvider.getPrefStringOrDefault(context, "la_view_dating_male_model", "");
											AppUtils.createCustomDialog("温馨提示", TextUtils.isEmpty(text)?context.getResources().getString(R.string.la_dating_male_view_detail_hint_model):text, context.getResources().getString(R.string.la_i_know), "", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Setting the flag before navigating means this hint
													// is not shown again after the user confirms.
													PrefsDataProvider.setPrefBoolean(context, "PREFS_SHOW_VIEW_DATING_MALE_HINT_MODEL", true);
													Intent intent = new Intent(context,LaDatingDetailCompetitionActivity.class);
													intent.putExtra("datingid", "" + topic.getId());
													context.startActivity(intent);
												}
											}, null, null, false, context, R.layout.la_custom_dialog_with_closebtn_checkbox, context.getResources().getString(R.string.la_not_remind_any_more), false, handler, 258, 259, true).show();
										}else{//正常进入
											Intent intent = new Intent(context,LaDatingDetailCompetitionActivity.class);
											intent.putExtra("datingid", "" + topic.getId());
											context.startActivity(intent);
										}
									}else{
										// For the other topics the separate male-hint flag is
										// checked; this dialog's confirm callback opens the screen
										// without writing the flag itself.
										if(!PrefsDataProvider.getPrefBoolean(context, "PREFS_SHOW_VIEW_DATING_MALE_HINT", false)){//普通约会需要进行提示
											String text = PrefsDataProvider.getPrefStringOrDefault(context, "la_view_dating_male", "");
											AppUtils.createCustomDialog("温馨提示", TextUtils.isEmpty(text)?context.getResources().getString(R.string.la_dating_male_view_detail_hint):text, context.getResources().getString(R.string.la_i_know), "", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													Intent intent = new Intent(context,LaDatingDetailCompetitionActivity.class);
													intent.putExtra("datingid", "" + topic.getId());
													context.startActivity(intent);
												}
											}, null, null, false, context, R.layout.la_custom_dialog_with_closebtn_checkbox, context.getResources().getString(R.string.la_not_remind_any_more), true, handler, 256, 257, true).show();
										}else{//正常进入
											Intent intent = new Intent(context,LaDatingDetailCompetitionActivity.class);
											intent.putExtra("datingid", "" + topic.getId());
											context.startActivity(intent);
										}
									}
								}else{//女性查看,直接进入
									Intent intent = new Intent(context,LaDatingDetailCompetitionActivity.class);
									intent.putExtra("datingid", "" + topic.getId());
									context.startActivity(intent);
								}
							}
						}else if("0".equals(topic.getType())){//普通约会
							// Normal datings open the "my" screen for the poster and the plain
							// detail screen for everyone else, with no hint.
							if(topic.getUid().equals(currentUid)){//我发布的约会
								Intent intent = new Intent(context,LaMyDatingDetailNormalActivity.class);
								intent.putExtra("datingid", "" + topic.getId());
								context.startActivity(intent);
							}else{//他人发出的约会
								Intent intent = new Intent(context,LaDatingDetailNormalActivity.class);
								intent.putExtra("datingid", "" + topic.getId());
								context.startActivity(intent);
							}
						}
					}
				}
			});
		}catch(Exception e){
			// The error is only printed; the caller still receives convertView.
			e.printStackTrace();
		}
		// Returned even when binding failed, so the list always gets a row view.
		return convertView;
	}
	
	/**
	 * Holds each row's child views so findViewById runs once per inflated row; stored as the row's
	 * tag.
	 */
	public class ViewHolder{
		private View divider;
		private RoundImageView headIcon;
		private TextView nicknameView;
		private TextView ctimeView;
		private ImageView typeIcon;
		private TextView contentView;
		private TextView joinCountView;
		private RelativeLayout photoContainer;
		private ImageView photoImage1;
		private ImageView photoImage2;
		private ImageView photoImage3;
		private RelativeLayout photoLayout1;
		private RelativeLayout photoLayout2;
		private RelativeLayout photoLayout3;
		private ImageView locationIcon;
		private TextView addressView;
		private ImageView modelIcon;
		private ImageView successIcon;
	}
	
	/**
	 * A positive id appends the items at the end; zero inserts them at the front, for example id 0
	 * with a list of 2 puts them at positions 0 and 1. The adapter then notifies the list view.
	 */
	public void addItems(int id,List<Topic> list) {
		if (id > 0) {
			dataList.addAll(dataList.size(), list);
		} else {
			dataList.addAll(id, list);
		}
		notifyDataSetChanged();
	}
	
	public List<Topic> getDataList() {
		return dataList;
	}

	/**
	 * Replaces the list reference only and does not call notifyDataSetChanged, so the caller must
	 * trigger the refresh.
	 */
	public void setDataList(List<Topic> dataList) {
		this.dataList = dataList;
	}
	
	/**
	 * DEFAULT_VALUE feeds getViewTypeCount, which adds 1 to it.
	 */
	public interface DatingConstants{
		public static final int DEFAULT_VALUE = 0;
	}
}
