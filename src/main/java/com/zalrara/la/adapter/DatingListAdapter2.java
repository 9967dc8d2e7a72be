/*
 * Binds a list of dating posts (Topic) to rows of a ListView-style widget using the view-holder
 * pattern. The constructor reads the signed-in user's uid from preferences and precomputes three
 * photo sizes from the screen width. getView fills each recycled row and attaches click listeners.
 * Those listeners send the user either to their own screens or to another user's screens,
 * depending on whether the post's uid matches that stored uid. insertItems and setItems change the
 * backing list that getCount, getItem and getView all read.
 */
package com.zalrara.la.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrara.la.activity.dating.LaDatingMessageDetailActivity;
import com.zalrara.la.activity.dating.LaMyDatingDetailCompetitionActivity;
import com.zalrara.la.activity.dating.LaMyDatingDetailNormalActivity;
import com.zalrara.la.activity.me.LaMyDetailsActivity;
import com.zalrara.la.activity.me.LaOthersHomePageActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.Topic;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.util.AppUtils;
import app.util.Logger;

import java.util.List;

/**
 * Adapter whose rows all share the single layout la_item_dating_common, so getViewTypeCount is 1
 * and every in-range row reports type DatingConstants.DEFAULT.
 */
public class DatingListAdapter2 extends BaseAdapter {

	private Context context;
	private ImageLoadingListener loadingListener = null;// 加载图片监听器
	private ImageLoadingListener loadingListenerAlt = null;// 加载图片监听器
	private ImageLoader imageLoader;
	private DisplayImageOptions photoOptions;
	private DisplayImageOptions maleOptions;
	private DisplayImageOptions femaleOptions;
	private LayoutInflater inflater;
	/**
	 * Backing list shared by reference with the caller; getCount and getItem treat null as empty,
	 * but getView indexes it without a null check.
	 */
	private List<Topic> items = null;
	private AbsListView listView;

	// 常用常量
	private RelativeLayout.LayoutParams photoLayoutLarge = null;
	/**
	 * The three LayoutParams instances are built once and set on the photo views of every row, so
	 * all rows share the same objects; changing one changes the size of every photo view that uses
	 * it.
	 */
	private RelativeLayout.LayoutParams photoLayoutMedium = null;
	private RelativeLayout.LayoutParams photoLayoutSmall = null;
	/**
	 * Pixel value from density-independent units, e.g. density 3.0 gives 15 px; the int cast
	 * truncates fractions.
	 */
	private int leftMargin = (int) (5 * AppConstants2.density);
	private int largeSize;
	private int mediumSize;
	private int smallSize;
	/**
	 * Truncated like leftMargin: 3.5 at density 3.0 is 10.5 and becomes 10.
	 */
	private int gap = (int) (3.5 * AppConstants2.density);
	private int minSize = 35;
	private int maxAlpha = 255;
	private int threshold = 70;
	private Handler handler;

	/**
	 * Starts empty and is replaced in the constructor by the stored "uid"; both click listeners
	 * compare each post's uid with it.
	 */
	private String currentUid = "";

	/**
	 * 构造方法
	 * @param context
	 * @param items
	 * @param photoOptions
	 * @param maleOptions
	 * @param femaleOptions
	 * @param imageLoader
	 * @param loadingListener
	 * @param loadingListenerAlt
	 * @param listView
	 */
	public DatingListAdapter2(Context context, List<Topic> items,
			DisplayImageOptions photoOptions,
			DisplayImageOptions maleOptions, DisplayImageOptions femaleOptions, ImageLoader imageLoader,
			ImageLoadingListener loadingListener, ImageLoadingListener loadingListenerAlt,Handler handler, AbsListView listView) {
		this.context = context;
		this.items = items;
		this.photoOptions = photoOptions;
		this.femaleOptions = femaleOptions;
		this.maleOptions = maleOptions;
		this.imageLoader = imageLoader;
		this.loadingListener = loadingListener;
		this.loadingListenerAlt = loadingListenerAlt;
		this.handler = handler;
		this.listView = listView;
		
		//获取personid
		currentUid = PrefsDataProvider.getUserInfoValue(context,"uid");
		
		// 计算图片尺寸
		largeSize = (AppConstants2.screenWidth) / 2;
		// Integer division of the screen width, e.g. 1080 px gives large 540, medium 360 and small
		// 216.
		mediumSize = (AppConstants2.screenWidth) / 3;
		smallSize = (AppConstants2.screenWidth) / 5;
		photoLayoutLarge = new RelativeLayout.LayoutParams(largeSize, largeSize);
		// Only the left margin is set, so photos placed side by side are separated by leftMargin
		// pixels.
		photoLayoutLarge.setMargins(leftMargin, 0, 0, 0);
		photoLayoutMedium = new RelativeLayout.LayoutParams(mediumSize,mediumSize);
		photoLayoutMedium.setMargins(leftMargin, 0, 0, 0);
		photoLayoutSmall = new RelativeLayout.LayoutParams(smallSize, smallSize);
		photoLayoutSmall.setMargins(leftMargin, 0, 0, 0);
	}
	
	@Override
	public int getItemViewType(int position) {
		// Out-of-range positions get -2; valid positions get DEFAULT, which must stay below
		// getViewTypeCount for the recycler to accept it.
		int result = -2;
		if (position >= 0 && position < getCount()) {
			result = DatingConstants.DEFAULT;
		}

		return result;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getCount() {
		int result = 0;
		if (items != null) {
			result = items.size();
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		Object result = null;
		// Returns null rather than throwing when the list is missing or the position is out of
		// range.
		if (items != null && position >= 0 && position < getCount()) {
			result = items.get(position);
		}

		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the child views of one inflated row so a recycled row is rebound without repeated
	 * findViewById calls; it is stored as the row's tag.
	 */
	public class ViewHolder {

		private ImageView sexView;

		private ImageView iconView;

		private TextView nicknameView;

		private TextView timeView;

		private TextView userInfoView;

		private ImageView typeView;

		private TextView themeView;

		private TextView contentView;

		private RelativeLayout timeLayout;

		private TextView timeText;
		
		private TextView joinView;

		private RelativeLayout photoContainer;

		private ImageView photoView1;

		private ImageView photoView2;

		private ImageView photoView3;

		private RelativeLayout photoLayout1;

		private RelativeLayout photoLayout2;

		private RelativeLayout photoLayout3;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Read before any bounds or null check, so a stale position or a null list throws here,
		// outside the try block.
		final Topic item = items.get(position);
		int type = getItemViewType(position);
		Logger.info("TrendView", "调用getView-->" + position);
		ViewHolder viewHolder = null;
		// A new row is inflated only when the recycler has nothing to reuse; otherwise the holder
		// is taken from the tag set below.
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.la_item_dating_common, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.sexView = (ImageView)convertView.findViewById(R.id.iv_join_sex);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_dating_icon);
			viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.tv_dating_nickname);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_dating_ctime);
			viewHolder.userInfoView = (TextView) convertView.findViewById(R.id.tv_dating_userinfo);
			viewHolder.typeView = (ImageView) convertView.findViewById(R.id.iv_dating_type);
			viewHolder.themeView = (TextView) convertView.findViewById(R.id.tv_dating_theme);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_dating_content);
			viewHolder.timeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_dating_time);
			viewHolder.timeText =(TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.joinView = (TextView) convertView.findViewById(R.id.tv_dating_join);
			viewHolder.photoContainer = (RelativeLayout) convertView.findViewById(R.id.ll_common_photo);
			viewHolder.photoView1 = (ImageView) convertView.findViewById(R.id.iv_dating_common_photo1);
			viewHolder.photoView2 = (ImageView) convertView.findViewById(R.id.iv_dating_common_photo2);
			viewHolder.photoView3 =(ImageView) convertView.findViewById(R.id.iv_dating_common_photo3);
			viewHolder.photoLayout1 = (RelativeLayout) convertView.findViewById(R.id.rl_common_photo1);
			viewHolder.photoLayout2 = (RelativeLayout) convertView.findViewById(R.id.rl_common_photo2);
			viewHolder.photoLayout3 = (RelativeLayout) convertView.findViewById(R.id.rl_common_photo3);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Any exception while binding is printed and swallowed, and the row is returned with
		// whatever fields were already set.
		try {
			// 设置文本内容及图片
			viewHolder.nicknameView.setText(AppUtils.truncateText(item.getNickname(), 5));
			Logger.info("eeee", "约会状态-->" + item.getShareCount());
			// The getShareCount value picks the status label: -2 not approved, -1 under review, 0
			// in progress, 1 or 2 ended. Other values leave the label a recycled row already
			// showed.
			switch (item.getShareCount()) {
			case -2:
				viewHolder.timeView.setText( "未通过");
				break;
			case -1:
				viewHolder.timeView.setText( "审核中");
				break;
			case 0:
				viewHolder.timeView.setText( "进行中");
				break;
			case 1:
				viewHolder.timeView.setText( "已结束");
				break;
			case 2:
				viewHolder.timeView.setText( "已结束");
				break;
			default:
				break;
			}

			//性别
			//年龄
			if (2 == item.getSex()) {
				imageLoader.displayImage(item.getAvatar(), viewHolder.iconView,femaleOptions, loadingListener);
				Drawable drawable= context.getResources().getDrawable(R.drawable.la_female_icon);
				// setCompoundDrawables draws with the drawable's own bounds, so they are set
				// first; unset bounds would leave the icon drawn at zero size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.userInfoView.setCompoundDrawables(drawable, null, null, null);
                viewHolder.userInfoView.setBackgroundResource(R.drawable.la_shape_trends_age_bg_female);
                viewHolder.userInfoView.setText(""+item.getAge());
                viewHolder.sexView.setImageResource(R.drawable.la_join_male);
			} else if (1 == item.getSex()) {
				imageLoader.displayImage(item.getAvatar(), viewHolder.iconView,maleOptions, loadingListener);
				Drawable drawable= context.getResources().getDrawable(R.drawable.la_male_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				viewHolder.userInfoView.setCompoundDrawables(drawable, null, null, null);
				viewHolder.userInfoView.setBackgroundResource(R.drawable.la_shape_trends_age_bg_male);
				viewHolder.userInfoView.setText(""+item.getAge());
                viewHolder.sexView.setImageResource(R.drawable.la_join_female);
			}

			//约会类型
			switch (item.getLikes()) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				viewHolder.typeView.setImageResource(AppConstants2.DATING_ICONS[item.getLikes()]);
				break;
			default:
				viewHolder.typeView.setImageResource(AppConstants2.DATING_ICONS[0]);
				break;
			}
			
			//标签
			if(TextUtils.isEmpty(item.getTag())){
				viewHolder.themeView.setVisibility(View.GONE);
			}else{
				viewHolder.themeView.setVisibility(View.VISIBLE);
				viewHolder.themeView.setText(item.getTag());
			}

			//约会主题
			if(TextUtils.isEmpty(item.getTitle())){
				viewHolder.contentView.setVisibility(View.GONE);
			}else{
				viewHolder.contentView.setVisibility(View.VISIBLE);
				viewHolder.contentView.setText(item.getTitle());
			}
			
			//约会时间
			if(TextUtils.isEmpty(item.getLocation())){
				viewHolder.timeLayout.setVisibility(View.GONE);
			}else{
				viewHolder.timeLayout.setVisibility(View.VISIBLE);
				// The location field carries the dating time and is shown through
				// AppUtils.formatTime.
				viewHolder.timeText.setText(AppUtils.formatTime(item.getLocation()));
			}
	        
	        viewHolder.joinView.setText(""+item.getRank());
			
			//点击头像，进入用户个人详情
			viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//网络不可用或未登录的情况
					if (AppUtils.isNetworkUnavailable()
							|| AppUtils.isActionBlocked(context)) {
						return;
					}
					// The user's own avatar opens their own details with the stored user info; any
					// other avatar opens that user's home page, keyed by toUid.
					if(currentUid.equals(item.getUid())){
						Intent dintent = new Intent(context, LaMyDetailsActivity.class);
						dintent.putExtra("lauserinfo",PrefsDataProvider.getUserInfo(context, false));
						context.startActivity(dintent);
					} else {
						Intent dintent = new Intent(context, LaOthersHomePageActivity.class);
		                dintent.putExtra("toUid",item.getUid());
		                dintent.putExtra("requestsource", "19001");
		                context.startActivity(dintent);
					}
				}
			});
			
			//配置图片
			int size=0;
			if (item.getImages() != null) {
				size = item.getImages().size();
				Logger.info("yasuo", "约会照片数量-->"+item.getImages().size());
				// One photo uses the large size, two use medium, and three or more use small, with
				// only the first three shown; e.g. five images give three views at width/5 each.
				switch (size) {
				case 0:
					// The empty list is handled like a null list below: the container and all
					// three slots are hidden.
					viewHolder.photoContainer.setVisibility(View.GONE);
					viewHolder.photoLayout1.setVisibility(View.GONE);
					viewHolder.photoLayout2.setVisibility(View.GONE);
					viewHolder.photoLayout3.setVisibility(View.GONE);
					break;
				case 1:
					// Each case resets visibility of every slot, because a recycled row may have
					// shown a different number of photos.
					viewHolder.photoView1.setLayoutParams(photoLayoutLarge);
					viewHolder.photoView2.setVisibility(View.GONE);
					viewHolder.photoView3.setVisibility(View.GONE);
					viewHolder.photoView1.setVisibility(View.VISIBLE);
					viewHolder.photoContainer.setVisibility(View.VISIBLE);
					viewHolder.photoLayout2.setVisibility(View.GONE);
					viewHolder.photoLayout3.setVisibility(View.GONE);
					viewHolder.photoLayout1.setVisibility(View.VISIBLE);
					imageLoader.displayImage(item.getImages().get(0), viewHolder.photoView1,photoOptions, loadingListener);
					break;
				case 2:
					viewHolder.photoView1.setLayoutParams(photoLayoutMedium);
					viewHolder.photoView2.setLayoutParams(photoLayoutMedium);
					viewHolder.photoView3.setVisibility(View.GONE);
					viewHolder.photoView1.setVisibility(View.VISIBLE);
					viewHolder.photoView2.setVisibility(View.VISIBLE);
					viewHolder.photoContainer.setVisibility(View.VISIBLE);
					viewHolder.photoLayout1.setVisibility(View.VISIBLE);
					viewHolder.photoLayout2.setVisibility(View.VISIBLE);
					viewHolder.photoLayout3.setVisibility(View.GONE);
					imageLoader.displayImage(item.getImages().get(0), viewHolder.photoView1,photoOptions, loadingListener);
					imageLoader.displayImage(item.getImages().get(1), viewHolder.photoView2,photoOptions, loadingListener);
					break;
				default:
					viewHolder.photoView1.setLayoutParams(photoLayoutSmall);
					viewHolder.photoView2.setLayoutParams(photoLayoutSmall);
					viewHolder.photoView3.setLayoutParams(photoLayoutSmall);
					viewHolder.photoView1.setVisibility(View.VISIBLE);
					viewHolder.photoView2.setVisibility(View.VISIBLE);
					viewHolder.photoView3.setVisibility(View.VISIBLE);
					viewHolder.photoContainer.setVisibility(View.VISIBLE);
					viewHolder.photoLayout1.setVisibility(View.VISIBLE);
					viewHolder.photoLayout2.setVisibility(View.VISIBLE);
					viewHolder.photoLayout3.setVisibility(View.VISIBLE);
					imageLoader.displayImage(item.getImages().get(0), viewHolder.photoView1,photoOptions, loadingListener);
					imageLoader.displayImage(item.getImages().get(1), viewHolder.photoView2,photoOptions, loadingListener);
					imageLoader.displayImage(item.getImages().get(2), viewHolder.photoView3,photoOptions, loadingListener);
					break;
				}
			} else {
				viewHolder.photoContainer.setVisibility(View.GONE);
				viewHolder.photoLayout1.setVisibility(View.GONE);
				viewHolder.photoLayout2.setVisibility(View.GONE);
				viewHolder.photoLayout3.setVisibility(View.GONE);
			}

			// 设置监听器
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//网络不可用或未登录的情况
					if (AppUtils.isNetworkUnavailable()
							|| AppUtils.isActionBlocked(context)) {
						return;
					}
					Logger.info("dating", "约会类型-->"+item.getType());
					// Type "1" is an auction-style post and "0" is a normal post, going to
					// different detail screens for the user's own posts; any other type does
					// nothing on click.
					if("1".equals(item.getType())){//叫价约会
						// Calls equals on the post's uid, unlike the avatar listener, so a post
						// with a null uid throws here inside the click handler.
						if(item.getUid().equals(currentUid)){//发布人是自己
							Intent intent = new Intent(context, LaMyDatingDetailCompetitionActivity.class);
							intent.putExtra("datingid", item.getId()+"");
							context.startActivity(intent);
						}else{
							// For other users' posts both types open the same message screen. The
							// extras are stored under keys that differ from the getter names, e.g.
							// getCover under "province" and getSummary under "height".
							Intent intent = new Intent(context, LaDatingMessageDetailActivity.class);
							intent.putExtra("toUid", item.getUid());
							intent.putExtra("nickname", item.getNickname());
							intent.putExtra("picurl", item.getAvatar());
							intent.putExtra("province", item.getCover());
							intent.putExtra("sex", item.getSex());
							intent.putExtra("age", item.getAge()+"");
							intent.putExtra("height", item.getSummary());
							intent.putExtra("photos", item.getPriority());
							intent.putExtra("income", item.getCommentCount());
							intent.putExtra("datingid", item.getId()+"");
							context.startActivity(intent);
						}
					}else if("0".equals(item.getType())){//普通约会
						if(item.getUid().equals(currentUid)){//发布人是自己
							Intent intent = new Intent(context, LaMyDatingDetailNormalActivity.class);
							intent.putExtra("datingid", item.getId()+"");
							context.startActivity(intent);
						}else{//点击别人的约会
							Intent intent = new Intent(context, LaDatingMessageDetailActivity.class);
							intent.putExtra("toUid", item.getUid());
							intent.putExtra("nickname", item.getNickname());
							intent.putExtra("picurl", item.getAvatar());
							intent.putExtra("province", item.getCover());
							intent.putExtra("sex", item.getSex());
							intent.putExtra("age", item.getAge()+"");
							intent.putExtra("height", item.getSummary());
							intent.putExtra("photos", item.getPriority());
							intent.putExtra("income", item.getCommentCount());
							intent.putExtra("datingid", item.getId()+"");
							context.startActivity(intent);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Any positive index appends at the end, e.g. index 3 on a 10-item list adds at 10. Index 0
	 * inserts at the front, and a negative index makes addAll throw. The list must be non-null and
	 * must support addAll.
	 */
	public void insertItems(int index, List<Topic> list) {
		if (index > 0) {
			items.addAll(items.size(), list);
		} else {
			items.addAll(index, list);
		}
		// Tells the attached list to re-query getCount and redraw visible rows.
		notifyDataSetChanged();
	}

	/**
	 * @return the items
	 */
	public List<Topic> getItems() {
		// Returns the live list; changes made through it are not shown until notifyDataSetChanged
		// is called.
		return items;
	}

	/**
	 * @param items
	 *            the items to set
	 */
	public void setItems(List<Topic> items) {
		// Swaps the backing list without notifying, so the caller must call notifyDataSetChanged
		// for the view to update.
		this.items = items;
	}
	
	/**
	 * Holds the one row type returned by getItemViewType for valid positions.
	 */
	public interface DatingConstants {
		public final static int DEFAULT = 0;
	}

}
