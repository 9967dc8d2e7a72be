/*
 * Binds a list of feed entries to list rows, each showing the poster's avatar, age badge, time,
 * like button, optional videos and voice clips, location and a category-specific block of title,
 * content and photos. getItemViewType maps each entry's category string to one of ten types, and
 * getView fills a new or recycled row through a ViewHolder, resetting the alpha and visibility it
 * may have inherited from another entry. Taps either open activities directly (profile pages, the
 * photo pager, an external video player) or are posted as Messages to the Handler given at
 * construction, carrying the feed id, list position and target uid. The adapter holds one shared
 * VoicePlayer that AudioClickListener stops and replaces, and updateZanState patches both the
 * visible row and the backing list after a like changes.
 */
package com.zalrara.la.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrara.la.activity.loading.LaPhotoViewPagerActivity;
import com.zalrara.la.activity.me.LaMyDetailsActivity;
import com.zalrara.la.activity.me.LaOthersHomePageActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.util.VoicePlayer;
import com.zalrara.la.bean.FeedItem2;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.util.Logger;

/**
 * Entries are read from the list passed to the constructor, which the adapter shares with its
 * caller rather than copying; getTrends, setTrends and addItems all work on that same list object.
 */
public class TrendAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private Context context;
	private DisplayImageOptions videoOptions;
	private DisplayImageOptions maleOptions; // 男头像
	private DisplayImageOptions femaleOptions; // 女头像
	/**
	 * Given to the image loader for avatars, and also for video thumbnails, gift images and photos
	 * shown without an overlay.
	 */
	private ImageLoadingListener avatarListener = null; // 图片监听器
	/**
	 * Given to the image loader only for photos drawn under an overlay: dimmed private photos and
	 * half-dimmed identity or license photos.
	 */
	private ImageLoadingListener photoListener = null;
	/**
	 * Must be non-null whenever getView, addItems or updateZanState run; only getCount and getItem
	 * tolerate null, treating it as zero entries.
	 */
	private List<FeedItem2> trends = null; // 动态数据集
	/**
	 * Null until the first clip is tapped; afterwards AudioClickListener stops the held player
	 * before installing a new one, so this field holds the only player the adapter tracks.
	 */
	private VoicePlayer audioPlayer; // 播放器

	/**
	 * Built once in the constructor and handed to every ImageView that takes this size, so the
	 * same instance is shared by many views; editing its fields would resize all of them together.
	 */
	private RelativeLayout.LayoutParams halfLayoutParams = null; // 二分
	private RelativeLayout.LayoutParams thirdLayoutParams = null;// 三分
	private RelativeLayout.LayoutParams fifthLayoutParams = null;// 五分
	/**
	 * Density-scaled left margin applied to all three LayoutParams; with a density of 3.0 it is 15
	 * px.
	 */
	private int margin = (int) (5 * AppConstants2.density);
	/**
	 * The int cast truncates: a density of 1.5 gives 5.25, stored as 5.
	 */
	private int marginSmall = (int) (3.5 * AppConstants2.density);

	/**
	 * Receives the Messages built by the like, contact and private-photo listeners; message.what
	 * tells the receiver which listener sent it, and the Bundle carries feedid, position, touid
	 * and, for photos, index.
	 */
	private Handler handler; // 回传数据
	/**
	 * Pixel sizes derived once from AppConstants2.screenWidth in the constructor; a later change
	 * of that value does not reach an existing adapter.
	 */
	private int halfSize;
	private int thirdSize;
	private int fifthSize;

	/**
	 * Read only by updateZanState, to find the on-screen child that shows a given list position.
	 */
	private AbsListView listView;
	/**
	 * ImageView alpha levels on the 0 to 255 scale of setAlpha(int): 35 dims a private photo
	 * behind its overlay, 70 half-dims an identity or license photo, and 255 is fully opaque and
	 * is restored at the start of every bind.
	 */
	private int dimAlpha = 35;
	private int fullAlpha = 255;
	private int midAlpha = 70;

	/**
	 * uid of the signed-in user, read from preferences once; the avatar click compares it with the
	 * poster's uid to choose between the own-profile and other-user screens.
	 */
	private String currentUid = "";

	/**
	 * Stores the collaborators and precomputes the three square sizes so getView does no per-row
	 * arithmetic. AppConstants2.screenWidth and density must already hold real values when this
	 * runs; if they are still zero, every photo square and margin is zero too.
	 */
	public TrendAdapter(Context context, List<FeedItem2> trends, DisplayImageOptions videoOptions, DisplayImageOptions maleOptions, DisplayImageOptions femaleOptions, ImageLoader imageLoader, ImageLoadingListener avatarListener,
			ImageLoadingListener photoListener, Handler handler, AbsListView listView) {
		super();
		this.context = context;
		this.trends = trends;
		this.videoOptions = videoOptions;
		this.femaleOptions = femaleOptions;
		this.maleOptions = maleOptions;
		this.imageLoader = imageLoader;
		this.avatarListener = avatarListener;
		this.photoListener = photoListener;

		this.handler = handler;
		this.listView = listView;

		// Integer division floors each size: a 1080 px wide screen gives 540, 360 and 216 px,
		// while 1079 px gives 539, 359 and 215.
		halfSize = AppConstants2.screenWidth / 2;
		thirdSize = AppConstants2.screenWidth / 3;
		fifthSize = AppConstants2.screenWidth / 5;

		// Width and height are equal, so every photo or thumbnail slot is square whatever the
		// image's own aspect ratio; the image loader's display options decide how the picture fits
		// inside.
		halfLayoutParams = new RelativeLayout.LayoutParams(halfSize, halfSize);
		halfLayoutParams.setMargins(margin, 0, 0, 0);

		thirdLayoutParams = new RelativeLayout.LayoutParams(thirdSize, thirdSize);
		thirdLayoutParams.setMargins(margin, 0, 0, 0);

		fifthLayoutParams = new RelativeLayout.LayoutParams(fifthSize, fifthSize);
		fifthLayoutParams.setMargins(margin, 0, 0, 0);

		// Read once, so a change of signed-in user is not seen by an adapter that already exists.
		currentUid = PrefsDataProvider.getUserInfoValue(context, "uid");
	}

	/**
	 * Values returned by getItemViewType. ListView keeps one recycle pool per type and needs every
	 * type to be below getViewTypeCount, which returns 10 to cover 0 through 9.
	 */
	public interface ViewTypes {
		int viewType0 = 0;
		int viewType1 = 1;
		int viewType2 = 2;
		int viewType3 = 3;
		int viewType4 = 4;
		int viewType5 = 5;
		int viewType6 = 6;
		int viewType7 = 7;
		int viewType8 = 8;
		int viewType9 = 9;
	}

	public interface CharCodes {
		char code0 = 'd';
		char code1 = 'e';
		char code2 = 'f';
		char code3 = 'g';
		char code4 = 'h';
		char code5 = 'i';
		char code6 = 'j';
	}

	/**
	 * Category strings "0" to "8" map to the type of the same number; null, empty or any other
	 * string becomes viewType9. In getView, types 4 and 9 both go through the default branch.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position >= 0 && position < getCount()) {
			FeedItem2 trend = trends.get(position);
			// equals is called on the literal, so a null category does not throw; it falls through
			// to the final else.
			if ("0".equals(trend.getCategory())) { // 数据分类
				return ViewTypes.viewType0;
			} else if ("1".equals(trend.getCategory())) {
				return ViewTypes.viewType1;
			} else if ("2".equals(trend.getCategory())) {
				return ViewTypes.viewType2;
			} else if ("3".equals(trend.getCategory())) {
				return ViewTypes.viewType3;
			} else if ("4".equals(trend.getCategory())) {
				return ViewTypes.viewType4;
			} else if ("5".equals(trend.getCategory())) {
				return ViewTypes.viewType5;
			} else if ("6".equals(trend.getCategory())) {
				return ViewTypes.viewType6;
			} else if ("7".equals(trend.getCategory())) {
				return ViewTypes.viewType7;
			} else if ("8".equals(trend.getCategory())) {
				return ViewTypes.viewType8;
			} else {
				return ViewTypes.viewType9;
			}
		} else {
			// getView never gets here, because it has already fetched the entry at position and
			// would have thrown for an index outside the list.
			return -2;
		}
	}

	/**
	 * Must stay greater than the largest ViewTypes value. All ten types inflate the same layout,
	 * so a recycled view of any type still carries a ViewHolder tag.
	 */
	@Override
	public int getViewTypeCount() {
		return 10;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view draws nothing instead of failing.
		return trends == null ? 0 : trends.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when the list is null or the index lies outside 0 to
		// size minus 1.
		if (trends == null || position < 0 || position >= getCount()) {
			return null;
		}
		return trends.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so every id shifts when addItems inserts entries at
		// the front.
		return position;
	}

	/**
	 * Binds in a fixed order: reset alpha, header fields and like button, avatar click, videos,
	 * voice clips, location, then the category block. The row may have shown another category
	 * before, so each section sets visibility for the views it uses; anything a branch leaves
	 * unset keeps the recycled row's state. All binding runs in one try, so an exception is
	 * printed and the row is returned as far as it got.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Fetched outside the try, so an index outside the list throws out of getView instead of
		// being caught below.
		final FeedItem2 item = trends.get(position);
		int type = getItemViewType(position);
		ViewHolder holder = null;
		Logger.info("TrendView", "调用getView-->" + position);
		// Child views are looked up only on a fresh inflation; the lookups are cached in the
		// ViewHolder stored as the tag, which the else branch and updateZanState read back.
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			// Passing parent with attachToRoot false lets the layout's root parameters be resolved
			// against the list without adding the row to it; the list view attaches the row
			// itself.
			convertView = inflater.inflate(R.layout.la_item_trends_common, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.userInfo = (TextView) convertView.findViewById(R.id.tv_userinfo);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.zan = (TextView) convertView.findViewById(R.id.tv_zan);
			holder.title = (TextView) convertView.findViewById(R.id.tv_common_title);
			holder.content = (TextView) convertView.findViewById(R.id.tv_common_content);
			holder.giftLayout = (RelativeLayout) convertView.findViewById(R.id.rl_trends_gift_img);
			holder.giftImage = (ImageView) convertView.findViewById(R.id.iv_trends_gift_img);

			holder.photoLayout = (RelativeLayout) convertView.findViewById(R.id.ll_common_photo);
			holder.photo1 = (ImageView) convertView.findViewById(R.id.iv_trends_common_photo1);
			holder.photo2 = (ImageView) convertView.findViewById(R.id.iv_trends_common_photo2);
			holder.photo3 = (ImageView) convertView.findViewById(R.id.iv_trends_common_photo3);

			holder.photoLayout1 = (RelativeLayout) convertView.findViewById(R.id.rl_common_photo1);
			holder.photoLayout2 = (RelativeLayout) convertView.findViewById(R.id.rl_common_photo2);
			holder.photoLayout3 = (RelativeLayout) convertView.findViewById(R.id.rl_common_photo3);
			holder.photoTop1 = (ImageView) convertView.findViewById(R.id.la_common_photo_top1);
			holder.photoTop2 = (ImageView) convertView.findViewById(R.id.la_common_photo_top2);
			holder.photoTop3 = (ImageView) convertView.findViewById(R.id.la_common_photo_top3);

			holder.videoLayout = (LinearLayout) convertView.findViewById(R.id.ll_common_video);
			holder.video1 = (ImageView) convertView.findViewById(R.id.iv_trends_common_video1);
			holder.video2 = (ImageView) convertView.findViewById(R.id.iv_trends_common_video2);
			holder.video3 = (ImageView) convertView.findViewById(R.id.iv_trends_common_video3);

			holder.videoLayout1 = (RelativeLayout) convertView.findViewById(R.id.rl_common_video1);
			holder.videoLayout2 = (RelativeLayout) convertView.findViewById(R.id.rl_common_video2);
			holder.videoLayout3 = (RelativeLayout) convertView.findViewById(R.id.rl_common_video3);

			holder.videoTop1 = (ImageView) convertView.findViewById(R.id.la_common_video_top1);
			holder.videoTop2 = (ImageView) convertView.findViewById(R.id.la_common_video_top2);
			holder.videoTop3 = (ImageView) convertView.findViewById(R.id.la_common_video_top3);

			holder.audioLayout = (LinearLayout) convertView.findViewById(R.id.ll_common_audio);

			holder.audioIcon1 = (ImageView) convertView.findViewById(R.id.la_common_audio_icon1);
			holder.audioIcon2 = (ImageView) convertView.findViewById(R.id.la_common_audio_icon2);
			holder.audioIcon3 = (ImageView) convertView.findViewById(R.id.la_common_audio_icon3);

			holder.audioLayout1 = (RelativeLayout) convertView.findViewById(R.id.rl_common_audio1);
			holder.audioLayout2 = (RelativeLayout) convertView.findViewById(R.id.rl_common_audio2);
			holder.audioLayout3 = (RelativeLayout) convertView.findViewById(R.id.rl_common_audio3);

			holder.audioSeconds1 = (TextView) convertView.findViewById(R.id.la_common_audio_second1);
			holder.audioSeconds2 = (TextView) convertView.findViewById(R.id.la_common_audio_second2);
			holder.audioSeconds3 = (TextView) convertView.findViewById(R.id.la_common_audio_second3);
			
			holder.audioProgress1 = (ProgressBar) convertView.findViewById(R.id.la_audio_progress1);
			holder.audioProgress2 = (ProgressBar) convertView.findViewById(R.id.la_audio_progress2);
			holder.audioProgress3 = (ProgressBar) convertView.findViewById(R.id.la_audio_progress3);

			holder.locationText = (TextView) convertView.findViewById(R.id.la_common_location);
			holder.locationLayout = (LinearLayout) convertView.findViewById(R.id.ll_location);
			// This tag is what the else branch and updateZanState cast back to ViewHolder.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			// Categories 3, 7, 8 and the default branch dim photos. Resetting every photo, overlay
			// and video thumbnail to opaque first keeps a recycled row from carrying a dimmed
			// alpha into an entry that shows the same slot normally.
			holder.photo1.setAlpha(fullAlpha);
			holder.photo2.setAlpha(fullAlpha);
			holder.photo3.setAlpha(fullAlpha);
			holder.photoTop1.setAlpha(fullAlpha);
			holder.photoTop2.setAlpha(fullAlpha);
			holder.photoTop3.setAlpha(fullAlpha);
			holder.video1.setAlpha(fullAlpha);
			holder.video2.setAlpha(fullAlpha);
			holder.video3.setAlpha(fullAlpha);

			// Hidden on every bind; only the gift category with exactly one image shows it again.
			holder.giftLayout.setVisibility(View.GONE);
			holder.name.setText(item.getNickname());
			holder.time.setText(AppUtils.formatTime(item.getCreateTime()));
			// Sex 2 loads the avatar with the female placeholder options and a female-styled age
			// badge, sex 1 with the male ones; for any other value neither branch runs, and the
			// avatar and badge keep what the recycled row showed.
			if (2 == item.getSex()) {
				imageLoader.displayImage(item.getHead(), holder.icon, femaleOptions, avatarListener);
				Drawable drawable = context.getResources().getDrawable(R.drawable.la_female_icon);
				// setCompoundDrawables does not size the drawable, so its bounds are set to the
				// drawable's own minimum size first; with empty bounds nothing would be drawn.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.userInfo.setCompoundDrawables(drawable, null, null, null);
				holder.userInfo.setBackgroundResource(R.drawable.la_shape_trends_age_bg_female);
				// Concatenating with "" turns the age into text; if getAge returns an int, passing
				// it directly would pick setText(int), which treats the number as a string
				// resource id.
				holder.userInfo.setText("" + item.getAge());
			} else if (1 == item.getSex()) {
				imageLoader.displayImage(item.getHead(), holder.icon, maleOptions, avatarListener);
				Drawable drawable = context.getResources().getDrawable(R.drawable.la_male_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.userInfo.setCompoundDrawables(drawable, null, null, null);
				holder.userInfo.setBackgroundResource(R.drawable.la_shape_trends_age_bg_male);
				holder.userInfo.setText("" + item.getAge());
			}

			// The like icon follows the entry's current liked flag; updateZanState later swaps the
			// same pair of drawables on a visible row without a full rebind.
			Drawable drawable;
			if (item.isLiked()) { //zan
				drawable = context.getResources().getDrawable(R.drawable.la_trend_zan_pressed);
			} else {
				drawable = context.getResources().getDrawable(R.drawable.la_trend_zan_normal);
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			
			holder.zan.setCompoundDrawables(drawable, null, null, null);
			// A count of 0 or less shows the label text instead of a number; 12 likes show "12".
			holder.zan.setText(item.getLikeCount() <= 0 ? "赞" : item.getLikeCount() + "");
			// A new listener is made on every bind, so it always holds this row's feed id and
			// position; the liked argument is only a starting value, because onClick rereads the
			// flag from the list.
			holder.zan.setOnClickListener(new LikeClickListener(context,item.getId(),position, item.isLiked(), item.getUid()));

			// Ignores rapid repeat taps and taps while AppUtils reports the action blocked. The
			// signed-in user's own avatar opens LaMyDetailsActivity with the stored user info;
			// anyone else's opens LaOthersHomePageActivity with the poster's uid and a fixed
			// request-source string.
			holder.icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!AppUtils.isFastDoubleClick() && !AppUtils.isActionBlocked(context)) {
						// item is final, so the listener keeps the entry bound now; when the row
						// is rebound for another entry, a new listener replaces this one.
						if (currentUid.equals(item.getUid())) { // 查看自己的个人中心
							Intent intent = new Intent(context, LaMyDetailsActivity.class);
							intent.putExtra("lauserinfo", PrefsDataProvider.getUserInfo(context, false));
							context.startActivity(intent);
						} else { // 查看他人的主页
							Intent intent = new Intent(context, LaOthersHomePageActivity.class); // 他人主页
							intent.putExtra("toUid", item.getUid());
							intent.putExtra("requestsource", "18001");
							context.startActivity(intent);
						}
					}
				}
			});

			// Each video entry is a String array whose element 0 is the thumbnail URL and element
			// 2 the media URL handed to VideoClickListener. One or two videos use third-width
			// slots; three or more use fifth-width slots, and only the first three are shown.
			if (item.getVideos() != null) {
				switch (item.getVideos().size()) {
				case 0:
					// An empty list hides the container and all three slots, the same as a null
					// list below.
					holder.videoLayout.setVisibility(View.GONE);
					holder.videoLayout1.setVisibility(View.GONE);
					holder.videoLayout2.setVisibility(View.GONE);
					holder.videoLayout3.setVisibility(View.GONE);
					break;
				case 1:
					// Slots 2 and 3 are hidden explicitly because a recycled row may have shown
					// them for an entry with more videos.
					holder.videoLayout.setVisibility(View.VISIBLE);
					holder.videoLayout1.setVisibility(View.VISIBLE);
					holder.videoLayout2.setVisibility(View.GONE);
					holder.videoLayout3.setVisibility(View.GONE);

					// Only the thumbnail gets new LayoutParams; the thumbnail and its top overlay
					// both get a listener for the same URL, so a tap on either part of the slot
					// plays the video.
					holder.video1.setLayoutParams(thirdLayoutParams);
					Logger.info("charm", "视频缩略图-->" + item.getVideos().get(0)[0]);
					imageLoader.displayImage(item.getVideos().get(0)[0], holder.video1, videoOptions, avatarListener);
					holder.videoTop1.setOnClickListener(new VideoClickListener(context, item.getVideos().get(0)[2]));
					holder.video1.setOnClickListener(new VideoClickListener(context, item.getVideos().get(0)[2]));

					break;
				case 2:
					Logger.info("charm", "视频缩略图-->" + item.getVideos().get(0)[0]);
					Logger.info("charm", "视频缩略图-->" + item.getVideos().get(1)[0]);
					// Two videos: both fill third-width squares and slot 3 is hidden, leaving a
					// gap where a third thumbnail would go.
					holder.videoLayout.setVisibility(View.VISIBLE);
					holder.videoLayout1.setVisibility(View.VISIBLE);
					holder.videoLayout2.setVisibility(View.VISIBLE);
					holder.videoLayout3.setVisibility(View.GONE);

					holder.video1.setLayoutParams(thirdLayoutParams);
					holder.video2.setLayoutParams(thirdLayoutParams);

					imageLoader.displayImage(item.getVideos().get(0)[0], holder.video1, videoOptions, avatarListener);
					holder.videoTop1.setOnClickListener(new VideoClickListener(context, item.getVideos().get(0)[2]));
					holder.video1.setOnClickListener(new VideoClickListener(context, item.getVideos().get(0)[2]));
					
					imageLoader.displayImage(item.getVideos().get(1)[0], holder.video2, videoOptions, avatarListener);
					holder.videoTop2.setOnClickListener(new VideoClickListener(context, item.getVideos().get(1)[2]));
					holder.video2.setOnClickListener(new VideoClickListener(context, item.getVideos().get(1)[2]));

					break;
				// Reached for three or more videos; indexes 0 to 2 are read and any further videos
				// are not shown.
				default:
					Logger.info("charm", "视频缩略图-->" + item.getVideos().get(0)[0]);
					Logger.info("charm", "视频缩略图-->" + item.getVideos().get(1)[0]);
					Logger.info("charm", "视频缩略图-->" + item.getVideos().get(2)[0]);
					holder.videoLayout.setVisibility(View.VISIBLE);
					holder.videoLayout1.setVisibility(View.VISIBLE);
					holder.videoLayout2.setVisibility(View.VISIBLE);
					holder.videoLayout3.setVisibility(View.VISIBLE);

					// Three thumbnails plus their margins need fifth-width squares to fit in one
					// row; with a 1080 px screen each is 216 px.
					holder.video1.setLayoutParams(fifthLayoutParams);
					holder.video2.setLayoutParams(fifthLayoutParams);
					holder.video3.setLayoutParams(fifthLayoutParams);

					imageLoader.displayImage(item.getVideos().get(0)[0], holder.video1, videoOptions, avatarListener);
					holder.videoTop1.setOnClickListener(new VideoClickListener(context, item.getVideos().get(0)[2]));
					holder.video1.setOnClickListener(new VideoClickListener(context, item.getVideos().get(0)[2]));

					imageLoader.displayImage(item.getVideos().get(1)[0], holder.video2, videoOptions, avatarListener);
					holder.videoTop2.setOnClickListener(new VideoClickListener(context, item.getVideos().get(1)[2]));
					holder.video2.setOnClickListener(new VideoClickListener(context, item.getVideos().get(1)[2]));

					imageLoader.displayImage(item.getVideos().get(2)[0], holder.video3, videoOptions, avatarListener);
					holder.videoTop3.setOnClickListener(new VideoClickListener(context, item.getVideos().get(2)[2]));
					holder.video3.setOnClickListener(new VideoClickListener(context, item.getVideos().get(2)[2]));

					break;
				}
			} else {
				holder.videoLayout.setVisibility(View.GONE);
				holder.videoLayout1.setVisibility(View.GONE);
				holder.videoLayout2.setVisibility(View.GONE);
				holder.videoLayout3.setVisibility(View.GONE);
			}

			// Progress bars are hidden on every bind so a recycled row does not keep showing the
			// loading state of a clip that belonged to another entry.
			holder.audioProgress1.setVisibility(View.GONE);
			holder.audioProgress2.setVisibility(View.GONE);
			holder.audioProgress3.setVisibility(View.GONE);
			// Each audio entry is an array whose element 0 is the length printed with a trailing
			// double-quote mark, so "15" shows as 15", and whose element 2 is the clip URL. Up to
			// three clips are shown; a fourth and later are ignored.
			if (item.getAudios() != null) {
				switch (item.getAudios().size()) {
				case 0:
					holder.audioLayout.setVisibility(View.GONE);
					holder.audioLayout1.setVisibility(View.GONE);
					holder.audioLayout2.setVisibility(View.GONE);
					holder.audioLayout3.setVisibility(View.GONE);
					break;
				case 1:
					// The outer container and each used slot are shown; unused slots are hidden so
					// clips from a recycled row do not linger.
					holder.audioLayout.setVisibility(View.VISIBLE);
					holder.audioLayout1.setVisibility(View.VISIBLE);
					holder.audioLayout2.setVisibility(View.GONE);
					holder.audioLayout3.setVisibility(View.GONE);

					// 设置数据
					holder.audioSeconds1.setText(item.getAudios().get(0)[0] + "\"");
					// Each listener gets this slot's own icon, seconds label and progress bar,
					// plus the list position and clip index, which the VoicePlayer keeps so a
					// later tap can tell whether it hits the clip already playing.
					holder.audioLayout1.setOnClickListener(new AudioClickListener(context, item.getId(), position, item.getAudios().get(0)[2], 0,false,this, holder.audioIcon1, holder.audioSeconds1,holder.audioProgress1));
					break;
				case 2:
					holder.audioLayout.setVisibility(View.VISIBLE);
					holder.audioLayout1.setVisibility(View.VISIBLE);
					holder.audioLayout2.setVisibility(View.VISIBLE);
					holder.audioLayout3.setVisibility(View.GONE);

					// 设置数据
					holder.audioSeconds1.setText(item.getAudios().get(0)[0] + "\"");
					holder.audioLayout1.setOnClickListener(new AudioClickListener(context, item.getId(), position, item.getAudios().get(0)[2], 0,false,this, holder.audioIcon1, holder.audioSeconds1,holder.audioProgress1));

					holder.audioSeconds2.setText(item.getAudios().get(1)[0] + "\"");
					// Clip index 1 lets the player tell this slot apart from the first clip of the
					// same entry, which shares the position.
					holder.audioLayout2.setOnClickListener(new AudioClickListener(context, item.getId(), position, item.getAudios().get(1)[2], 1,false,this, holder.audioIcon2, holder.audioSeconds2,holder.audioProgress2));
					break;
				default:
					// Three or more clips fill every slot; the index argument runs 0, 1 and 2 to
					// match the array entries read.
					holder.audioLayout.setVisibility(View.VISIBLE);
					holder.audioLayout1.setVisibility(View.VISIBLE);
					holder.audioLayout2.setVisibility(View.VISIBLE);
					holder.audioLayout3.setVisibility(View.VISIBLE);
					
					// 设置数据
					holder.audioSeconds1.setText(item.getAudios().get(0)[0] + "\"");
					holder.audioLayout1.setOnClickListener(new AudioClickListener(context, item.getId(), position, item.getAudios().get(0)[2], 0,false,this, holder.audioIcon1, holder.audioSeconds1,holder.audioProgress1));

					holder.audioSeconds2.setText(item.getAudios().get(1)[0] + "\"");
					holder.audioLayout2.setOnClickListener(new AudioClickListener(context, item.getId(), position, item.getAudios().get(1)[2], 1,false,this, holder.audioIcon2, holder.audioSeconds2,holder.audioProgress2));

					holder.audioSeconds3.setText(item.getAudios().get(2)[0] + "\"");
					holder.audioLayout3.setOnClickListener(new AudioClickListener(context, item.getId(), position, item.getAudios().get(2)[2], 2,false,this, holder.audioIcon3, holder.audioSeconds3,holder.audioProgress3));
					break;
				}
			} else {
				holder.audioLayout.setVisibility(View.GONE);
				holder.audioLayout1.setVisibility(View.GONE);
				holder.audioLayout2.setVisibility(View.GONE);
				holder.audioLayout3.setVisibility(View.GONE);
			}

			// The location row shows only for a non-empty string; TextUtils.isEmpty treats null
			// and "" the same.
			if (TextUtils.isEmpty(item.getLocation())) {
				holder.locationLayout.setVisibility(View.GONE);
			} else {
				holder.locationLayout.setVisibility(View.VISIBLE);
				holder.locationText.setText(item.getLocation());
			}

			// Category block. Every branch colours the title and content, shows the title only
			// when it is non-empty, and decides the photo area; branches differ in how images are
			// sized, dimmed and made tappable.
			switch (type) {
			case ViewTypes.viewType5: // 联系方式
				// Colours are set on every bind because the gift branch gives the content a
				// different colour, and a recycled row would otherwise keep it.
				holder.title.setTextColor(context.getResources().getColor(R.color.la_trend_title));
				holder.content.setTextColor(context.getResources().getColor(R.color.la_trend_content));
				if (TextUtils.isEmpty(item.getTitle())) {
					holder.title.setVisibility(View.GONE);
				} else {
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setText(item.getTitle());
				}

				// With no content text, the content line still appears with a stock resource
				// string, so in this category there is always a visible line that posts the
				// contact request when tapped.
				if (TextUtils.isEmpty(item.getContent())) {
					holder.content.setVisibility(View.VISIBLE);
					holder.content.setText(context.getResources().getText(R.string.la_view_contact));
					// Code 101 is posted for both the stock text and the entry's own text; the
					// listener is what makes the content line tappable in this category.
					holder.content.setOnClickListener(new ContactClickListener(context, item.getId(), position, item.getUid()));
				} else {
					holder.content.setVisibility(View.VISIBLE);
					holder.content.setText(item.getContent());
					holder.content.setOnClickListener(new ContactClickListener(context, item.getId(), position, item.getUid()));
				}

				// This category never shows photos, so all four photo containers are hidden.
				holder.photoLayout.setVisibility(View.GONE);
				holder.photoLayout1.setVisibility(View.GONE);
				holder.photoLayout2.setVisibility(View.GONE);
				holder.photoLayout3.setVisibility(View.GONE);
				break;

			case ViewTypes.viewType6: // 礼品
				holder.title.setTextColor(context.getResources().getColor(R.color.la_trend_title));
				// The content uses the title colour here, unlike every other category.
				holder.content.setTextColor(context.getResources().getColor(R.color.la_trend_title));
				if (TextUtils.isEmpty(item.getTitle())) {
					holder.title.setVisibility(View.GONE);
				} else {
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setText(item.getTitle());
				}

				if (TextUtils.isEmpty(item.getContent())) {
					holder.content.setVisibility(View.GONE);
				} else {
					holder.content.setVisibility(View.VISIBLE);
					holder.content.setText(item.getContent());
				}

				holder.photoLayout.setVisibility(View.GONE);
				// The gift image is element 2 of the first image entry, shown only when there is
				// exactly one image; with two or more, giftLayout stays hidden from the reset near
				// the top of the bind.
				if (item.getImages() != null) {
					switch (item.getImages().size()) {
					case 0:
						holder.giftLayout.setVisibility(View.GONE);
						break;
					case 1:
						holder.giftLayout.setVisibility(View.VISIBLE);
						imageLoader.displayImage(item.getImages().get(0)[2], holder.giftImage, videoOptions, avatarListener);
						break;
					default:
						break;
					}
				} else {
					// With no image list, the photo slots are hidden and the gift area stays
					// hidden from the earlier reset.
					holder.photoLayout.setVisibility(View.GONE);
					holder.photoLayout1.setVisibility(View.GONE);
					holder.photoLayout2.setVisibility(View.GONE);
					holder.photoLayout3.setVisibility(View.GONE);
				}
				break;

			// Private photos: every shown slot is a fifth-width square whose picture is dimmed to
			// alpha 35 under an opaque private-photo overlay. Only the overlay gets a click
			// listener, which posts code 100 with the photo's index instead of opening the
			// picture.
			case ViewTypes.viewType3: // 私照
				holder.title.setTextColor(context.getResources().getColor(R.color.la_trend_title));
				holder.content.setTextColor(context.getResources().getColor(R.color.la_trend_content));
				if (TextUtils.isEmpty(item.getTitle())) {
					holder.title.setVisibility(View.GONE);
				} else {
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setText(item.getTitle());
				}

				if (TextUtils.isEmpty(item.getContent())) {
					holder.content.setVisibility(View.GONE);
				} else {
					holder.content.setVisibility(View.VISIBLE);
					holder.content.setText(item.getContent());
				}

				if (item.getImages() != null) {
					switch (item.getImages().size()) {
					case 0:
						holder.photoLayout.setVisibility(View.GONE);
						holder.photoLayout1.setVisibility(View.GONE);
						holder.photoLayout2.setVisibility(View.GONE);
						holder.photoLayout3.setVisibility(View.GONE);
						break;
					case 1:
						// The overlay gets the same size as the picture so it covers it exactly.
						holder.photo1.setLayoutParams(fifthLayoutParams);
						holder.photoTop1.setLayoutParams(fifthLayoutParams);

						// Picture dimmed, overlay fully opaque: the overlay stands out while the
						// picture shows faintly beneath it.
						holder.photo1.setAlpha(dimAlpha);
						holder.photoTop1.setAlpha(fullAlpha);
						holder.photoTop1.setImageResource(R.drawable.la_private_photo);
						holder.photo1.setVisibility(View.VISIBLE);
						holder.photoTop1.setVisibility(View.VISIBLE);

						holder.photoLayout.setVisibility(View.VISIBLE);
						holder.photoLayout1.setVisibility(View.VISIBLE);
						holder.photoLayout2.setVisibility(View.GONE);
						holder.photoLayout3.setVisibility(View.GONE);

						// Photos under an overlay are loaded with photoListener rather than
						// avatarListener.
						imageLoader.displayImage(item.getImages().get(0)[2], holder.photo1, videoOptions, photoListener);
						// The single-image case passes true for isPrivate, the two- and
						// three-image cases false; the index argument is the slot's position in
						// the image list.
						holder.photoTop1.setOnClickListener(new PrivatePhotoClickListener(context, item.getId(), position, 0, item.getImages(), true,item.getUid()));
						break;
					case 2:
						// Two images: both slots and both overlays are fifth-width, matching the
						// three-image layout rather than growing to fill the row.
						holder.photo1.setLayoutParams(fifthLayoutParams);
						holder.photoTop1.setLayoutParams(fifthLayoutParams);
						holder.photo2.setLayoutParams(fifthLayoutParams);
						holder.photoTop2.setLayoutParams(fifthLayoutParams);

						holder.photo1.setAlpha(dimAlpha);
						holder.photoTop1.setAlpha(fullAlpha);
						holder.photoTop1.setImageResource(R.drawable.la_private_photo);
						holder.photo2.setAlpha(dimAlpha);
						holder.photoTop2.setAlpha(fullAlpha);
						holder.photoTop2.setImageResource(R.drawable.la_private_photo);

						holder.photo1.setVisibility(View.VISIBLE);
						holder.photo2.setVisibility(View.VISIBLE);
						holder.photoTop1.setVisibility(View.VISIBLE);
						holder.photoTop2.setVisibility(View.VISIBLE);

						holder.photoLayout.setVisibility(View.VISIBLE);
						holder.photoLayout1.setVisibility(View.VISIBLE);
						holder.photoLayout2.setVisibility(View.VISIBLE);
						holder.photoLayout3.setVisibility(View.GONE);

						imageLoader.displayImage(item.getImages().get(0)[2], holder.photo1, videoOptions, photoListener);
						holder.photoTop1.setOnClickListener(new PrivatePhotoClickListener(context, item.getId(), position, 0, item.getImages(), false,item.getUid()));
						 
						imageLoader.displayImage(item.getImages().get(1)[2], holder.photo2, videoOptions, photoListener);
						holder.photoTop2.setOnClickListener(new PrivatePhotoClickListener(context, item.getId(), position, 1, item.getImages(), false,item.getUid()));
						break;
					// Three or more images: slots for images 0 to 2 are shown and later images are
					// not.
					default:
						holder.photo1.setLayoutParams(fifthLayoutParams);
						holder.photoTop1.setLayoutParams(fifthLayoutParams);
						holder.photo2.setLayoutParams(fifthLayoutParams);
						holder.photoTop2.setLayoutParams(fifthLayoutParams);
						holder.photo3.setLayoutParams(fifthLayoutParams);
						holder.photoTop3.setLayoutParams(fifthLayoutParams);

						holder.photo1.setAlpha(dimAlpha);
						holder.photoTop1.setAlpha(fullAlpha);
						holder.photoTop1.setImageResource(R.drawable.la_private_photo);
						holder.photo2.setAlpha(dimAlpha);
						holder.photoTop2.setAlpha(fullAlpha);
						holder.photoTop2.setImageResource(R.drawable.la_private_photo);
						holder.photo3.setAlpha(dimAlpha);
						holder.photoTop3.setAlpha(fullAlpha);
						holder.photoTop3.setImageResource(R.drawable.la_private_photo);

						holder.photo1.setVisibility(View.VISIBLE);
						holder.photo2.setVisibility(View.VISIBLE);
						holder.photo3.setVisibility(View.VISIBLE);
						holder.photoTop1.setVisibility(View.VISIBLE);
						holder.photoTop2.setVisibility(View.VISIBLE);
						holder.photoTop3.setVisibility(View.VISIBLE);

						holder.photoLayout.setVisibility(View.VISIBLE);
						holder.photoLayout1.setVisibility(View.VISIBLE);
						holder.photoLayout2.setVisibility(View.VISIBLE);
						holder.photoLayout3.setVisibility(View.VISIBLE);

						imageLoader.displayImage(item.getImages().get(0)[2], holder.photo1, videoOptions, photoListener);
						holder.photoTop1.setOnClickListener(new PrivatePhotoClickListener(context, item.getId(), position, 0, item.getImages(),false,item.getUid()));

						imageLoader.displayImage(item.getImages().get(1)[2], holder.photo2, videoOptions, photoListener);
						holder.photoTop2.setOnClickListener(new PrivatePhotoClickListener(context, item.getId(), position, 1, item.getImages(),false,item.getUid()));

						imageLoader.displayImage(item.getImages().get(2)[2], holder.photo3, videoOptions, photoListener);
						holder.photoTop3.setOnClickListener(new PrivatePhotoClickListener(context, item.getId(), position, 2, item.getImages(),false,item.getUid()));
						break;
					}
				} else {
					holder.photoLayout.setVisibility(View.GONE);
					holder.photoLayout1.setVisibility(View.GONE);
					holder.photoLayout2.setVisibility(View.GONE);
					holder.photoLayout3.setVisibility(View.GONE);
				}
				break;

			// Recommended entry: the title gets a coloured suffix through Html.fromHtml, so any
			// markup inside the title text is interpreted as well. Element 1 of each image entry
			// picks the style: empty or "0" shows a normal tappable photo, "1" shows an identity
			// overlay over a half-dimmed photo and removes the photo's click listener.
			case ViewTypes.viewType7: // 推荐
				holder.title.setTextColor(context.getResources().getColor(R.color.la_trend_title));
				holder.content.setTextColor(context.getResources().getColor(R.color.la_trend_content));
				if (TextUtils.isEmpty(item.getTitle())) {
					holder.title.setVisibility(View.GONE);
				} else {
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setText(Html.fromHtml(item.getTitle() + "<font color='#3AC2F7'>（推荐）</font>"));
				}

				if (TextUtils.isEmpty(item.getContent())) {
					holder.content.setVisibility(View.GONE);
				} else {
					holder.content.setVisibility(View.VISIBLE);
					holder.content.setText(item.getContent());
				}

				if (item.getImages() != null) {
					switch (item.getImages().size()) {
					case 0:
						holder.photoLayout.setVisibility(View.GONE);
						holder.photoLayout1.setVisibility(View.GONE);
						holder.photoLayout2.setVisibility(View.GONE);
						holder.photoLayout3.setVisibility(View.GONE);
						break;
					case 1:
						// One image takes a half-width square, e.g. 540 px on a 1080 px screen.
						holder.photo1.setLayoutParams(halfLayoutParams);
						holder.photoTop1.setLayoutParams(halfLayoutParams);

						holder.photoLayout.setVisibility(View.VISIBLE);
						holder.photoLayout1.setVisibility(View.VISIBLE);
						holder.photoLayout2.setVisibility(View.GONE);
						holder.photoLayout3.setVisibility(View.GONE);

						// For a flag other than empty, "0" or "1", neither branch runs and slot 1
						// keeps the overlay, alpha and listener the recycled row had.
						if (TextUtils.isEmpty(item.getImages().get(0)[1]) || "0".equals(item.getImages().get(0)[1])) {
							holder.photoTop1.setVisibility(View.GONE);
							holder.photo1.setVisibility(View.VISIBLE);
							holder.photo1.setAlpha(fullAlpha);
							imageLoader.displayImage(item.getImages().get(0)[2], holder.photo1, videoOptions, avatarListener);
							holder.photo1.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// The pager receives a new one-element list with hidepage
									// true, so it shows only the tapped photo, at index 0.
									Intent intent = new Intent(context, LaPhotoViewPagerActivity.class);
									List<String[]> photos = new ArrayList<String[]>();
									photos.add(item.getImages().get(0));
									intent.putExtra("photos", (Serializable) photos);
									intent.putExtra("sex", item.getSex());
									intent.putExtra("index", 0);
									intent.putExtra("hidepage", true);
									context.startActivity(intent);
								}
							});
						} else if ("1".equals(item.getImages().get(0)[1])) {
							holder.photoTop1.setImageResource(R.drawable.la_identity_top);
							holder.photoTop1.setVisibility(View.VISIBLE);
							holder.photoTop1.setAlpha(fullAlpha);
							holder.photo1.setVisibility(View.VISIBLE);
							holder.photo1.setAlpha(midAlpha);
							// Clearing the listener matters on a recycled row, where photo1 may
							// still hold a pager listener from a previous entry.
							holder.photo1.setOnClickListener(null);
							imageLoader.displayImage(item.getImages().get(0)[2], holder.photo1, videoOptions, photoListener);

						}
						break;
					// Two or more images: only the first two are shown, in third-width slots; slot
					// 3 stays hidden even when a third image exists.
					default:
						holder.photo1.setLayoutParams(thirdLayoutParams);
						holder.photoTop1.setLayoutParams(thirdLayoutParams);

						holder.photo2.setLayoutParams(thirdLayoutParams);
						holder.photoTop2.setLayoutParams(thirdLayoutParams);

						holder.photoLayout.setVisibility(View.VISIBLE);
						holder.photoLayout1.setVisibility(View.VISIBLE);
						holder.photoLayout2.setVisibility(View.VISIBLE);
						holder.photoLayout3.setVisibility(View.GONE);

						// Each slot checks its own flag, so the first photo can open normally
						// while the second carries an identity overlay.
						if (TextUtils.isEmpty(item.getImages().get(0)[1]) || "0".equals(item.getImages().get(0)[1])) {
							holder.photoTop1.setVisibility(View.GONE);
							holder.photo1.setVisibility(View.VISIBLE);
							holder.photo1.setAlpha(fullAlpha);
							imageLoader.displayImage(item.getImages().get(0)[2], holder.photo1, videoOptions, avatarListener);

							holder.photo1.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, LaPhotoViewPagerActivity.class);
									List<String[]> photos = new ArrayList<String[]>();
									photos.add(item.getImages().get(0));
									intent.putExtra("photos", (Serializable) photos);
									intent.putExtra("sex", item.getSex());
									intent.putExtra("index", 0);
									intent.putExtra("hidepage", true);
									context.startActivity(intent);
								}
							});
						} else if ("1".equals(item.getImages().get(0)[1])) {
							holder.photoTop1.setImageResource(R.drawable.la_identity_top);
							holder.photoTop1.setVisibility(View.VISIBLE);
							holder.photo1.setVisibility(View.VISIBLE);
							holder.photoTop1.setAlpha(fullAlpha);
							holder.photo1.setAlpha(midAlpha);
							holder.photo1.setOnClickListener(null);
							imageLoader.displayImage(item.getImages().get(0)[2], holder.photo1, videoOptions, photoListener);
						}
						
						if (TextUtils.isEmpty(item.getImages().get(1)[1]) || "0".equals(item.getImages().get(1)[1])) {
							holder.photoTop2.setVisibility(View.GONE);
							holder.photo2.setVisibility(View.VISIBLE);
							holder.photo2.setAlpha(fullAlpha);
							imageLoader.displayImage(item.getImages().get(1)[2], holder.photo2, videoOptions, avatarListener);

							holder.photo2.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, LaPhotoViewPagerActivity.class);
									List<String[]> photos = new ArrayList<String[]>();
									// Another one-element list, so index 0 here refers to this
									// second image, not the first image of the entry.
									photos.add(item.getImages().get(1));
									intent.putExtra("photos", (Serializable) photos);
									intent.putExtra("sex", item.getSex());
									intent.putExtra("index", 0);
									intent.putExtra("hidepage", true);
									context.startActivity(intent);
								}
							});
						} else if ("1".equals(item.getImages().get(1)[1])) {
							holder.photoTop2.setImageResource(R.drawable.la_identity_top);
							holder.photoTop2.setVisibility(View.VISIBLE);
							holder.photo2.setVisibility(View.VISIBLE);
							holder.photoTop2.setAlpha(fullAlpha);
							holder.photo2.setAlpha(midAlpha);
							holder.photo2.setOnClickListener(null);
							imageLoader.displayImage(item.getImages().get(1)[2], holder.photo2, videoOptions, photoListener);
						}
						
						break;
					}
				} else {
					holder.photoLayout.setVisibility(View.GONE);
					holder.photoLayout1.setVisibility(View.GONE);
					holder.photoLayout2.setVisibility(View.GONE);
					holder.photoLayout3.setVisibility(View.GONE);
				}
				break;

			// Same rules as the category above, except that the marked-photo overlay is the
			// license drawable instead of the identity one.
			case ViewTypes.viewType8: // 推荐
				holder.title.setTextColor(context.getResources().getColor(R.color.la_trend_title));
				holder.content.setTextColor(context.getResources().getColor(R.color.la_trend_content));
				if (TextUtils.isEmpty(item.getTitle())) {
					holder.title.setVisibility(View.GONE);
				} else {
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setText(Html.fromHtml(item.getTitle() + "<font color='#3AC2F7'>（推荐）</font>"));
				}

				if (TextUtils.isEmpty(item.getContent())) {
					holder.content.setVisibility(View.GONE);
				} else {
					holder.content.setVisibility(View.VISIBLE);
					holder.content.setText(item.getContent());
				}

				if (item.getImages() != null) {
					switch (item.getImages().size()) {
					case 0:
						holder.photoLayout.setVisibility(View.GONE);
						holder.photoLayout1.setVisibility(View.GONE);
						holder.photoLayout2.setVisibility(View.GONE);
						holder.photoLayout3.setVisibility(View.GONE);
						break;
					case 1:
						holder.photo1.setLayoutParams(halfLayoutParams);
						holder.photoTop1.setLayoutParams(halfLayoutParams);

						holder.photoLayout.setVisibility(View.VISIBLE);
						holder.photoLayout1.setVisibility(View.VISIBLE);
						holder.photoLayout2.setVisibility(View.GONE);
						holder.photoLayout3.setVisibility(View.GONE);

						// Empty or "0" in element 1 means a plain photo; the element 2 URL goes
						// through avatarListener and a tap opens it alone in the pager.
						if (TextUtils.isEmpty(item.getImages().get(0)[1]) || "0".equals(item.getImages().get(0)[1])) {
							holder.photoTop1.setVisibility(View.GONE);
							holder.photo1.setVisibility(View.VISIBLE);
							holder.photo1.setAlpha(fullAlpha);
							imageLoader.displayImage(item.getImages().get(0)[2], holder.photo1, videoOptions, avatarListener);
							holder.photo1.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, LaPhotoViewPagerActivity.class);
									List<String[]> photos = new ArrayList<String[]>();
									photos.add(item.getImages().get(0));
									intent.putExtra("photos", (Serializable) photos);
									intent.putExtra("sex", item.getSex());
									intent.putExtra("index", 0);
									intent.putExtra("hidepage", true);
									context.startActivity(intent);
								}

							});
						} else if ("1".equals(item.getImages().get(0)[1])) {
							// A flag of "1" puts the license overlay over the photo at alpha 70
							// and leaves the photo itself with no click listener.
							holder.photoTop1.setImageResource(R.drawable.la_license_top);
							holder.photoTop1.setVisibility(View.VISIBLE);
							holder.photo1.setVisibility(View.VISIBLE);
							holder.photoTop1.setAlpha(fullAlpha);
							holder.photo1.setAlpha(midAlpha);
							holder.photo1.setOnClickListener(null);
							imageLoader.displayImage(item.getImages().get(0)[2], holder.photo1, videoOptions, photoListener);

						}
						break;

					default:
						// Two or more images: third-width slots for images 0 and 1; slot 3 stays
						// hidden.
						holder.photo1.setLayoutParams(thirdLayoutParams);
						holder.photoTop1.setLayoutParams(thirdLayoutParams);

						holder.photo2.setLayoutParams(thirdLayoutParams);
						holder.photoTop2.setLayoutParams(thirdLayoutParams);

						holder.photoLayout.setVisibility(View.VISIBLE);
						holder.photoLayout1.setVisibility(View.VISIBLE);
						holder.photoLayout2.setVisibility(View.VISIBLE);
						holder.photoLayout3.setVisibility(View.GONE);

						Logger.info("charm", "图片1类型-->" + item.getImages().get(0)[1]);
						Logger.info("charm", "图片1类型-->" + item.getImages().get(0)[2]);
						// The first image's flag is checked on its own; the second image is
						// checked separately below.
						if (TextUtils.isEmpty(item.getImages().get(0)[1]) || "0".equals(item.getImages().get(0)[1])) {
							holder.photoTop1.setVisibility(View.GONE);
							holder.photo1.setVisibility(View.VISIBLE);
							holder.photo1.setAlpha(fullAlpha);
							imageLoader.displayImage(item.getImages().get(0)[2], holder.photo1, videoOptions, avatarListener);
							holder.photo1.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, LaPhotoViewPagerActivity.class);
									List<String[]> photos = new ArrayList<String[]>();
									photos.add(item.getImages().get(0));
									intent.putExtra("photos", (Serializable) photos);
									intent.putExtra("sex", item.getSex());
									intent.putExtra("index", 0);
									intent.putExtra("hidepage", true);
									context.startActivity(intent);
								}

							});
						} else if ("1".equals(item.getImages().get(0)[1])) {
							holder.photoTop1.setImageResource(R.drawable.la_license_top);
							holder.photoTop1.setVisibility(View.VISIBLE);
							holder.photo1.setVisibility(View.VISIBLE);
							holder.photoTop1.setAlpha(fullAlpha);
							holder.photo1.setAlpha(midAlpha);
							holder.photo1.setOnClickListener(null);
							imageLoader.displayImage(item.getImages().get(0)[2], holder.photo1, videoOptions, photoListener);
						}
						
						if (TextUtils.isEmpty(item.getImages().get(1)[1]) || "0".equals(item.getImages().get(1)[1])) {
							holder.photoTop2.setVisibility(View.GONE);
							holder.photo2.setVisibility(View.VISIBLE);
							holder.photo2.setAlpha(fullAlpha);
							imageLoader.displayImage(item.getImages().get(1)[2], holder.photo2, videoOptions, avatarListener);
							holder.photo2.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, LaPhotoViewPagerActivity.class);
									List<String[]> photos = new ArrayList<String[]>();
									photos.add(item.getImages().get(1));
									intent.putExtra("photos", (Serializable) photos);
									intent.putExtra("sex", item.getSex());
									intent.putExtra("index", 0);
									intent.putExtra("hidepage", true);
									context.startActivity(intent);
								}

							});
						} else if ("1".equals(item.getImages().get(1)[1])) {
							// Same marking for the second slot: opaque license overlay over a
							// half-dimmed photo, with the photo's listener cleared.
							holder.photoTop2.setImageResource(R.drawable.la_license_top);
							holder.photoTop2.setVisibility(View.VISIBLE);
							holder.photo2.setVisibility(View.VISIBLE);
							holder.photoTop2.setAlpha(fullAlpha);
							holder.photo2.setAlpha(midAlpha);
							holder.photo2.setOnClickListener(null);
							imageLoader.displayImage(item.getImages().get(1)[2], holder.photo2, videoOptions, photoListener);
						}
						
						break;
					}
				} else {
					holder.photoLayout.setVisibility(View.GONE);
					holder.photoLayout1.setVisibility(View.GONE);
					holder.photoLayout2.setVisibility(View.GONE);
					holder.photoLayout3.setVisibility(View.GONE);
				}
				break;

			// Public photos: nothing is dimmed and every overlay is hidden. A lone photo opens
			// alone; with two or more, each slot passes the entry's whole image list with its own
			// index and hidepage false, so the pager starts at the tapped photo and can page
			// through the rest.
			case ViewTypes.viewType2: // 有图 公开照片
				Logger.info("testfeed", "公开照内容-->" + item.toString());
				holder.title.setTextColor(context.getResources().getColor(R.color.la_trend_title));
				holder.content.setTextColor(context.getResources().getColor(R.color.la_trend_content));

					if (TextUtils.isEmpty(item.getTitle())) {
						holder.title.setVisibility(View.GONE);
					} else {
						holder.title.setVisibility(View.VISIBLE);
						holder.title.setText(item.getTitle());
					}

					if (TextUtils.isEmpty(item.getContent())) {
						holder.content.setVisibility(View.GONE);
					} else {
						holder.content.setVisibility(View.VISIBLE);
						holder.content.setText(item.getContent());
					}

					if (item.getImages() != null) {
						switch (item.getImages().size()) {
						case 0:
							holder.photoLayout.setVisibility(View.GONE);
							holder.photoLayout1.setVisibility(View.GONE);
							holder.photoLayout2.setVisibility(View.GONE);
							holder.photoLayout3.setVisibility(View.GONE);
							break;
						case 1:
							Logger.info("testfeed", "公开照数量-->" + item.getImages().size());
							// Only photo1's size changes; photoTop1 keeps whatever size an earlier
							// bind gave it, but it is hidden below, and a GONE view takes no
							// space.
							holder.photo1.setLayoutParams(halfLayoutParams);
							holder.photo1.setAlpha(fullAlpha);
							holder.photo1.setAlpha(fullAlpha);
							// Slots 2 and 3 and every overlay are hidden explicitly, since a
							// recycled row may have shown them.
							holder.photoTop2.setVisibility(View.GONE);
							holder.photo2.setVisibility(View.GONE);
							holder.photoTop3.setVisibility(View.GONE);
							holder.photo3.setVisibility(View.GONE);
							holder.photoTop1.setVisibility(View.GONE);
							holder.photo1.setVisibility(View.VISIBLE);
							holder.photoLayout.setVisibility(View.VISIBLE);
							holder.photoLayout2.setVisibility(View.GONE);
							holder.photoLayout3.setVisibility(View.GONE);
							holder.photoLayout1.setVisibility(View.VISIBLE);
							Logger.info("testfeed", "公开照数量-holder.iv_pic1.getLayoutParams().height->" + holder.photo1.getLayoutParams().height);
							Logger.info("testfeed", "公开照数量-holder.iv_pic1.getLayoutParams().width->" + holder.photo1.getLayoutParams().width);
							Logger.info("testfeed", "公开照数量-holder.iv_pic_top1.getLayoutParams().height->" + holder.photoTop1.getLayoutParams().height);
							Logger.info("testfeed", "公开照数量-holder.iv_pic_top1.getLayoutParams().width->" + holder.photoTop1.getLayoutParams().width);
							imageLoader.displayImage(item.getImages().get(0)[2], holder.photo1, videoOptions, avatarListener);
							holder.photo1.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, LaPhotoViewPagerActivity.class);
									List<String[]> photos = new ArrayList<String[]>();
									photos.add(item.getImages().get(0));
									intent.putExtra("photos", (Serializable) photos);
									intent.putExtra("sex", item.getSex());
									intent.putExtra("index", 0);
									intent.putExtra("hidepage", true);
									context.startActivity(intent);
								}

							});
							break;
						case 2:
							// Only the pictures get third-width params here; their overlays are
							// hidden, so their sizes do not affect the layout.
							holder.photo1.setLayoutParams(thirdLayoutParams);
							holder.photo2.setLayoutParams(thirdLayoutParams);

							holder.photoTop3.setVisibility(View.GONE);
							holder.photo3.setVisibility(View.GONE);
							holder.photo1.setAlpha(fullAlpha);
							holder.photoTop1.setVisibility(View.GONE);
							holder.photo1.setVisibility(View.VISIBLE);
							holder.photo2.setAlpha(fullAlpha);
							holder.photoTop2.setVisibility(View.GONE);
							holder.photo2.setVisibility(View.VISIBLE);
							
							holder.photoLayout.setVisibility(View.VISIBLE);
							holder.photoLayout1.setVisibility(View.VISIBLE);
							holder.photoLayout2.setVisibility(View.VISIBLE);
							holder.photoLayout3.setVisibility(View.GONE);
							
							Logger.info("testfeed", "公开照数量-holder.iv_pic1.getLayoutParams().height->" + holder.photo1.getLayoutParams().height);
							Logger.info("testfeed", "公开照数量-holder.iv_pic1.getLayoutParams().width->" + holder.photo1.getLayoutParams().width);
							Logger.info("testfeed", "公开照数量-holder.iv_pic_top1.getLayoutParams().height->" + holder.photoTop1.getLayoutParams().height);
							Logger.info("testfeed", "公开照数量-holder.iv_pic_top1.getLayoutParams().width->" + holder.photoTop1.getLayoutParams().width);
							Logger.info("testfeed", "公开照数量-holder.iv_pic2.getLayoutParams().height->" + holder.photo2.getLayoutParams().height);
							Logger.info("testfeed", "公开照数量-holder.iv_pic2.getLayoutParams().width->" + holder.photo2.getLayoutParams().width);
							Logger.info("testfeed", "公开照数量-holder.iv_pic_top2.getLayoutParams().height->" + holder.photoTop2.getLayoutParams().height);
							Logger.info("testfeed", "公开照数量-holder.iv_pic_top2.getLayoutParams().width->" + holder.photoTop2.getLayoutParams().width);

							imageLoader.displayImage(item.getImages().get(0)[2], holder.photo1, videoOptions, avatarListener);
							holder.photo1.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, LaPhotoViewPagerActivity.class);
									// The entry's own image list is passed, so the pager can page
									// through every image, including any beyond the third.
									List<String[]> photos = item.getImages();
									intent.putExtra("photos", (Serializable) photos);
									intent.putExtra("sex", item.getSex());
									intent.putExtra("index", 0);
									intent.putExtra("hidepage", false);
									context.startActivity(intent);
								}

							});

							 
							// The second slot opens the same full list, starting at index 1.
							imageLoader.displayImage(item.getImages().get(1)[2], holder.photo2, videoOptions, avatarListener);
							holder.photo2.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, LaPhotoViewPagerActivity.class);
									List<String[]> photos = item.getImages();
									 
									intent.putExtra("photos", (Serializable) photos);
									intent.putExtra("sex", item.getSex());
									intent.putExtra("index", 1);
									intent.putExtra("hidepage", false);
									context.startActivity(intent);
								}

							});
							break;
						// Three or more images: fifth-width slots for images 0 to 2, while the
						// pager still gets the full list.
						default:
							holder.photo1.setLayoutParams(fifthLayoutParams);
							holder.photo2.setLayoutParams(fifthLayoutParams);
							holder.photo3.setLayoutParams(fifthLayoutParams);

							holder.photo1.setAlpha(fullAlpha);
							holder.photoTop1.setVisibility(View.GONE);
							holder.photo1.setVisibility(View.VISIBLE);
							holder.photo2.setAlpha(fullAlpha);
							holder.photoTop2.setVisibility(View.GONE);
							holder.photo2.setVisibility(View.VISIBLE);
							holder.photo3.setAlpha(fullAlpha);
							holder.photoTop3.setVisibility(View.GONE);
							holder.photo3.setVisibility(View.VISIBLE);

							holder.photoLayout.setVisibility(View.VISIBLE);
							holder.photoLayout1.setVisibility(View.VISIBLE);
							holder.photoLayout2.setVisibility(View.VISIBLE);
							holder.photoLayout3.setVisibility(View.VISIBLE);

							imageLoader.displayImage(item.getImages().get(0)[2], holder.photo1, videoOptions, avatarListener);
							holder.photo1.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, LaPhotoViewPagerActivity.class);
									List<String[]> photos = item.getImages();
									intent.putExtra("photos", (Serializable) photos);
									intent.putExtra("sex", item.getSex());
									intent.putExtra("index", 0);
									intent.putExtra("hidepage", false);
									context.startActivity(intent);
								}

							});

							imageLoader.displayImage(item.getImages().get(1)[2], holder.photo2, videoOptions, avatarListener);
							holder.photo2.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, LaPhotoViewPagerActivity.class);
									List<String[]> photos = item.getImages();
									intent.putExtra("photos", (Serializable) photos);
									intent.putExtra("sex", item.getSex());
									intent.putExtra("index", 1);
									intent.putExtra("hidepage", false);
									context.startActivity(intent);
								}

							});

							// The third slot opens the full list at index 2; images after the
							// third have no slot but can still be reached by paging.
							imageLoader.displayImage(item.getImages().get(2)[2], holder.photo3, videoOptions, avatarListener);
							holder.photo3.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, LaPhotoViewPagerActivity.class);
									List<String[]> photos = item.getImages();
									intent.putExtra("photos", (Serializable) photos);
									intent.putExtra("sex", item.getSex());
									intent.putExtra("index", 2);
									intent.putExtra("hidepage", false);
									context.startActivity(intent);
								}

							});
							break;
						}
					} else {
						holder.photoLayout.setVisibility(View.GONE);
						holder.photoLayout1.setVisibility(View.GONE);
						holder.photoLayout2.setVisibility(View.GONE);
						holder.photoLayout3.setVisibility(View.GONE);
					}
				
				break;

			// Category 0: any non-empty image list shows only the first image, in a half-width
			// square, whatever the count; element 1 flags are not checked here.
			case ViewTypes.viewType0:
				holder.title.setTextColor(context.getResources().getColor(R.color.la_trend_title));
				holder.content.setTextColor(context.getResources().getColor(R.color.la_trend_content));

				if (TextUtils.isEmpty(item.getTitle())) {
					holder.title.setVisibility(View.GONE);
				} else {
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setText(item.getTitle());
				}

				if (TextUtils.isEmpty(item.getContent())) {
					holder.content.setVisibility(View.GONE);
				} else {
					holder.content.setVisibility(View.VISIBLE);
					holder.content.setText(item.getContent());
				}

				if (item.getImages() != null) {
					switch (item.getImages().size()) {
					case 0:
						holder.photoLayout.setVisibility(View.GONE);
						holder.photoLayout1.setVisibility(View.GONE);
						holder.photoLayout2.setVisibility(View.GONE);
						holder.photoLayout3.setVisibility(View.GONE);
						break;
					default:
						holder.photo1.setLayoutParams(halfLayoutParams);
						holder.photoTop1.setLayoutParams(halfLayoutParams);

						holder.photoLayout.setVisibility(View.VISIBLE);
						holder.photoLayout1.setVisibility(View.VISIBLE);
						holder.photoLayout2.setVisibility(View.GONE);
						holder.photoLayout3.setVisibility(View.GONE);

						holder.photo1.setAlpha(fullAlpha);
						holder.photo1.setVisibility(View.VISIBLE);
						holder.photoTop1.setVisibility(View.GONE);
						// Loaded with avatarListener and fully opaque, since this category never
						// uses an overlay.
						imageLoader.displayImage(item.getImages().get(0)[2], holder.photo1, videoOptions, avatarListener);
						holder.photo1.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, LaPhotoViewPagerActivity.class);
								List<String[]> photos = new ArrayList<String[]>();
								photos.add(item.getImages().get(0));
								intent.putExtra("photos", (Serializable) photos);
								intent.putExtra("sex", item.getSex());
								// No "index" extra is put here, unlike the other pager launches,
								// so the pager uses whatever default it reads for a missing index.
								intent.putExtra("hidepage", true);
								context.startActivity(intent);
							}
						});
						break;
					}
				} else {
					Logger.info("testfeed", "新加入用户--无头像");
					holder.photoLayout.setVisibility(View.GONE);
					holder.photoLayout1.setVisibility(View.GONE);
					holder.photoLayout2.setVisibility(View.GONE);
					holder.photoLayout3.setVisibility(View.GONE);
				}
				break;

			// Category 1 binds the same way as category 0: title, content, and only the first
			// image at half width.
			case ViewTypes.viewType1:
				holder.title.setTextColor(context.getResources().getColor(R.color.la_trend_title));
				holder.content.setTextColor(context.getResources().getColor(R.color.la_trend_content));

				if (TextUtils.isEmpty(item.getTitle())) {
					holder.title.setVisibility(View.GONE);
				} else {
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setText(item.getTitle());
				}

				if (TextUtils.isEmpty(item.getContent())) {
					holder.content.setVisibility(View.GONE);
				} else {
					holder.content.setVisibility(View.VISIBLE);
					holder.content.setText(item.getContent());
				}

				// A null list hides every photo slot, just like an empty one.
				if (item.getImages() != null) {
					switch (item.getImages().size()) {
					case 0:
						holder.photoLayout.setVisibility(View.GONE);
						holder.photoLayout1.setVisibility(View.GONE);
						holder.photoLayout2.setVisibility(View.GONE);
						holder.photoLayout3.setVisibility(View.GONE);
						break;
					default:
						holder.photo1.setLayoutParams(halfLayoutParams);
						holder.photoTop1.setLayoutParams(halfLayoutParams);

						holder.photo1.setAlpha(fullAlpha);
						holder.photo1.setVisibility(View.VISIBLE);
						holder.photoTop1.setVisibility(View.GONE);

						holder.photoLayout.setVisibility(View.VISIBLE);
						holder.photoLayout1.setVisibility(View.VISIBLE);
						holder.photoLayout2.setVisibility(View.GONE);
						holder.photoLayout3.setVisibility(View.GONE);

						imageLoader.displayImage(item.getImages().get(0)[2], holder.photo1, videoOptions, avatarListener);
						holder.photo1.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, LaPhotoViewPagerActivity.class);
								List<String[]> photos = new ArrayList<String[]>();
								photos.add(item.getImages().get(0));
								intent.putExtra("photos", (Serializable) photos);
								intent.putExtra("sex", item.getSex());
								intent.putExtra("hidepage", true);
								context.startActivity(intent);
							}
						});
						break;
					}
				} else {
					holder.photoLayout.setVisibility(View.GONE);
					holder.photoLayout1.setVisibility(View.GONE);
					holder.photoLayout2.setVisibility(View.GONE);
					holder.photoLayout3.setVisibility(View.GONE);
				}
				break;

			// Categories 4 and 9, which includes null or unrecognised category strings. Images are
			// sized by count (half, third or fifth width), and each slot chooses by element 1:
			// empty or "0" opens that single photo in the pager, "1" dims it to alpha 35 under the
			// private-photo overlay with no click handler.
			default:
				holder.title.setTextColor(context.getResources().getColor(R.color.la_trend_title));
				holder.content.setTextColor(context.getResources().getColor(R.color.la_trend_content));

				if (TextUtils.isEmpty(item.getTitle())) {
					holder.title.setVisibility(View.GONE);
				} else {
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setText(item.getTitle());
				}

				if (TextUtils.isEmpty(item.getContent())) {
					holder.content.setVisibility(View.GONE);
				} else {
					holder.content.setVisibility(View.VISIBLE);
					holder.content.setText(item.getContent());
				}

				if (item.getImages() != null) {
					switch (item.getImages().size()) {
					case 0:
						holder.photoLayout.setVisibility(View.GONE);
						holder.photoLayout1.setVisibility(View.GONE);
						holder.photoLayout2.setVisibility(View.GONE);
						holder.photoLayout3.setVisibility(View.GONE);
						break;
					case 1:
						// One image: half-width square for both the picture and its overlay.
						holder.photo1.setLayoutParams(halfLayoutParams);
						holder.photoTop1.setLayoutParams(halfLayoutParams);

						holder.photoLayout.setVisibility(View.VISIBLE);
						holder.photoLayout1.setVisibility(View.VISIBLE);
						holder.photoLayout2.setVisibility(View.GONE);
						holder.photoLayout3.setVisibility(View.GONE);
						//以图片1为准显示
						if (TextUtils.isEmpty(item.getImages().get(0)[1]) || "0".equals(item.getImages().get(0)[1])) {
							holder.photoTop1.setVisibility(View.GONE);
							holder.photo1.setVisibility(View.VISIBLE);
							holder.photo1.setAlpha(fullAlpha);
							imageLoader.displayImage(item.getImages().get(0)[2], holder.photo1, videoOptions, avatarListener);
							holder.photo1.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, LaPhotoViewPagerActivity.class);
									List<String[]> photos = new ArrayList<String[]>();
									photos.add(item.getImages().get(0));
									intent.putExtra("photos", (Serializable) photos);
									intent.putExtra("sex", item.getSex());
									intent.putExtra("index", 0);
									intent.putExtra("hidepage", true);
									context.startActivity(intent);
								}

							});
						} else if ("1".equals(item.getImages().get(0)[1])) {
							// Here a flagged photo gets the private-photo overlay and alpha 35,
							// unlike the identity and license overlays at alpha 70 in categories 7
							// and 8.
							holder.photoTop1.setImageResource(R.drawable.la_private_photo);
							holder.photoTop1.setVisibility(View.VISIBLE);
							holder.photoTop1.setAlpha(fullAlpha);
							holder.photo1.setVisibility(View.VISIBLE);
							holder.photo1.setAlpha(dimAlpha);
							holder.photo1.setOnClickListener(null);
							imageLoader.displayImage(item.getImages().get(0)[2], holder.photo1, videoOptions, photoListener);
						}
						break;
					case 2:
						// Two images: third-width squares for both pictures and overlays, with
						// slot 3 hidden.
						holder.photo1.setLayoutParams(thirdLayoutParams);
						holder.photoTop1.setLayoutParams(thirdLayoutParams);

						holder.photo2.setLayoutParams(thirdLayoutParams);
						holder.photoTop2.setLayoutParams(thirdLayoutParams);

						holder.photoLayout.setVisibility(View.VISIBLE);
						holder.photoLayout1.setVisibility(View.VISIBLE);
						holder.photoLayout2.setVisibility(View.VISIBLE);
						holder.photoLayout3.setVisibility(View.GONE);

						if (TextUtils.isEmpty(item.getImages().get(0)[1]) || "0".equals(item.getImages().get(0)[1])) {
							// This gives photoTop1 the half-width params, replacing the
							// third-width ones set above, but the overlay is GONE in this branch
							// and takes no space.
							holder.photoTop1.setLayoutParams(halfLayoutParams);
							holder.photoTop1.setVisibility(View.GONE);
							holder.photo1.setVisibility(View.VISIBLE);
							holder.photo1.setAlpha(fullAlpha);
							imageLoader.displayImage(item.getImages().get(0)[2], holder.photo1, videoOptions, avatarListener);

							holder.photo1.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, LaPhotoViewPagerActivity.class);
									List<String[]> photos = new ArrayList<String[]>();
									photos.add(item.getImages().get(0));
									intent.putExtra("photos", (Serializable) photos);
									intent.putExtra("sex", item.getSex());
									intent.putExtra("index", 0);
									intent.putExtra("hidepage", true);
									context.startActivity(intent);
								}

							});
						} else if ("1".equals(item.getImages().get(0)[1])) {
							holder.photoTop1.setImageResource(R.drawable.la_private_photo);
							holder.photoTop1.setVisibility(View.VISIBLE);
							holder.photoTop1.setAlpha(fullAlpha);
							holder.photo1.setVisibility(View.VISIBLE);
							holder.photo1.setAlpha(dimAlpha);
							holder.photo1.setOnClickListener(null);
							imageLoader.displayImage(item.getImages().get(0)[2], holder.photo1, videoOptions, photoListener);
						}

						// The second slot is judged by its own flag in element 1 of the second
						// entry.
						if (TextUtils.isEmpty(item.getImages().get(1)[1]) || "0".equals(item.getImages().get(1)[1])) {
							holder.photoTop2.setVisibility(View.GONE);
							holder.photo2.setVisibility(View.VISIBLE);
							holder.photo2.setAlpha(fullAlpha);
							imageLoader.displayImage(item.getImages().get(1)[2], holder.photo2, videoOptions, avatarListener);
							holder.photo2.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, LaPhotoViewPagerActivity.class);
									List<String[]> photos = new ArrayList<String[]>();
									photos.add(item.getImages().get(1));
									intent.putExtra("photos", (Serializable) photos);
									intent.putExtra("sex", item.getSex());
									intent.putExtra("index", 0);
									intent.putExtra("hidepage", true);
									context.startActivity(intent);
								}

							});
						} else if ("1".equals(item.getImages().get(1)[1])) {
							holder.photoTop2.setImageResource(R.drawable.la_private_photo);
							holder.photoTop2.setVisibility(View.VISIBLE);
							holder.photoTop2.setAlpha(fullAlpha);
							holder.photo2.setVisibility(View.VISIBLE);
							holder.photo2.setAlpha(dimAlpha);
							holder.photo2.setOnClickListener(null);
							imageLoader.displayImage(item.getImages().get(1)[2], holder.photo2, videoOptions, photoListener);
						}
						break;

					default:
						// Three or more images: three fifth-width slots, each judged by its own
						// flag; images after the third are not shown.
						holder.photo1.setLayoutParams(fifthLayoutParams);
						holder.photoTop1.setLayoutParams(fifthLayoutParams);

						holder.photo2.setLayoutParams(fifthLayoutParams);
						holder.photoTop2.setLayoutParams(fifthLayoutParams);

						holder.photo3.setLayoutParams(fifthLayoutParams);
						holder.photoTop3.setLayoutParams(fifthLayoutParams);

						holder.photoLayout.setVisibility(View.VISIBLE);
						holder.photoLayout1.setVisibility(View.VISIBLE);
						holder.photoLayout2.setVisibility(View.VISIBLE);
						holder.photoLayout3.setVisibility(View.VISIBLE);

						if (TextUtils.isEmpty(item.getImages().get(0)[1]) || "0".equals(item.getImages().get(0)[1])) {
							holder.photoTop1.setVisibility(View.GONE);
							holder.photo1.setVisibility(View.VISIBLE);
							holder.photo1.setAlpha(fullAlpha);
							imageLoader.displayImage(item.getImages().get(0)[2], holder.photo1, videoOptions, avatarListener);
							holder.photo1.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, LaPhotoViewPagerActivity.class);
									List<String[]> photos = new ArrayList<String[]>();
									photos.add(item.getImages().get(0));
									intent.putExtra("photos", (Serializable) photos);
									intent.putExtra("sex", item.getSex());
									intent.putExtra("index", 0);

									intent.putExtra("hidepage", true);
									context.startActivity(intent);
								}
							});
						} else if ("1".equals(item.getImages().get(0)[1])) {
							holder.photoTop1.setImageResource(R.drawable.la_private_photo);
							holder.photoTop1.setVisibility(View.VISIBLE);
							holder.photoTop1.setAlpha(fullAlpha);
							holder.photo1.setVisibility(View.VISIBLE);
							holder.photo1.setAlpha(dimAlpha);
							holder.photo1.setOnClickListener(null);
							imageLoader.displayImage(item.getImages().get(0)[2], holder.photo1, videoOptions, photoListener);
						}

						if (TextUtils.isEmpty(item.getImages().get(1)[1]) || "0".equals(item.getImages().get(1)[1])) {
							holder.photoTop2.setVisibility(View.GONE);
							holder.photo2.setVisibility(View.VISIBLE);
							holder.photo2.setAlpha(fullAlpha);
							imageLoader.displayImage(item.getImages().get(1)[2], holder.photo2, videoOptions, avatarListener);
							holder.photo2.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, LaPhotoViewPagerActivity.class);
									List<String[]> photos = new ArrayList<String[]>();
									photos.add(item.getImages().get(1));
									intent.putExtra("photos", (Serializable) photos);
									intent.putExtra("sex", item.getSex());
									intent.putExtra("index", 0);
									intent.putExtra("hidepage", true);
									context.startActivity(intent);
								}

							});
						} else if ("1".equals(item.getImages().get(1)[1])) {
							holder.photoTop2.setImageResource(R.drawable.la_private_photo);
							holder.photoTop2.setVisibility(View.VISIBLE);
							holder.photoTop2.setAlpha(fullAlpha);
							holder.photo2.setVisibility(View.VISIBLE);
							holder.photo2.setAlpha(dimAlpha);
							holder.photo2.setOnClickListener(null);
							imageLoader.displayImage(item.getImages().get(1)[2], holder.photo2, videoOptions, photoListener);
						}

						// Third slot, same rule: a plain photo opens alone in the pager, a flagged
						// one is dimmed under the overlay with its listener cleared.
						if (TextUtils.isEmpty(item.getImages().get(2)[1]) || "0".equals(item.getImages().get(2)[1])) {
							holder.photoTop3.setVisibility(View.GONE);
							holder.photo3.setVisibility(View.VISIBLE);
							holder.photo3.setAlpha(fullAlpha);
							imageLoader.displayImage(item.getImages().get(2)[2], holder.photo3, videoOptions, avatarListener);
							holder.photo3.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, LaPhotoViewPagerActivity.class);
									List<String[]> photos = new ArrayList<String[]>();
									photos.add(item.getImages().get(2));
									intent.putExtra("photos", (Serializable) photos);
									intent.putExtra("sex", item.getSex());
									intent.putExtra("index", 0);
									intent.putExtra("hidepage", true);
									context.startActivity(intent);
								}

							});
						} else if ("1".equals(item.getImages().get(2)[1])) {
							holder.photoTop3.setImageResource(R.drawable.la_private_photo);
							holder.photoTop3.setVisibility(View.VISIBLE);
							holder.photoTop3.setAlpha(fullAlpha);
							holder.photo3.setVisibility(View.VISIBLE);
							holder.photo3.setAlpha(dimAlpha);
							holder.photo3.setOnClickListener(null);
							imageLoader.displayImage(item.getImages().get(2)[2], holder.photo3, videoOptions, photoListener);
						}
						break;
					}
				} else {
					holder.photoLayout.setVisibility(View.GONE);
					holder.photoLayout1.setVisibility(View.GONE);
					holder.photoLayout2.setVisibility(View.GONE);
					holder.photoLayout3.setVisibility(View.GONE);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * A positive i appends; zero prepends. With 10 entries, addItems(1, two) places the new ones
	 * at 10 and 11, while addItems(0, two) places them at 0 and 1. A negative i reaches
	 * List.addAll(int, ...) with a negative index, which throws IndexOutOfBoundsException. The
	 * list must be non-null and modifiable.
	 */
	public void addItems(int i, List<FeedItem2> feedsItem2s) {
		if (i > 0) {
			trends.addAll(trends.size(), feedsItem2s);
		} else {
			trends.addAll(i, feedsItem2s);
		}
		// Rebinds every visible row; because item ids equal positions, a prepend shifts every id.
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy; changes made through it show on screen only after
	 * notifyDataSetChanged.
	 */
	public List<FeedItem2> getTrends() {
		return this.trends;
	}

	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged for the list view to
	 * redraw with the new entries.
	 */
	public void setTrends(List<FeedItem2> trends) {
		this.trends = trends;
	}

	/**
	 * Caches the child views of the one row layout. Because every view type inflates
	 * la_item_trends_common, the tag is a ViewHolder whatever the type. The fields are private,
	 * but the enclosing adapter can still read them, since Java lets an outer class reach the
	 * private members of its inner classes.
	 */
	public class ViewHolder {
		// common
		private TextView name, userInfo, title, time, zan, content;
		private ImageView icon;
		private ImageView videoTop3;
		private RelativeLayout videoLayout1;
		private RelativeLayout videoLayout2;
		private RelativeLayout videoLayout3;
		private LinearLayout audioLayout;
		private RelativeLayout audioLayout1;
		private RelativeLayout audioLayout2;
		private RelativeLayout audioLayout3;
		private ImageView audioIcon1;
		private ImageView audioIcon2;
		private ImageView audioIcon3;
		private TextView audioSeconds1;
		private TextView audioSeconds2;
		private TextView audioSeconds3;
		private ProgressBar audioProgress1;
		private ProgressBar audioProgress2;
		private ProgressBar audioProgress3;
		private TextView locationText;
		private LinearLayout locationLayout;

		// gift
		private RelativeLayout giftLayout;
		private ImageView giftImage;

		// photo
		private RelativeLayout photoLayout;
		private ImageView photo1;
		private ImageView photo2;
		private ImageView photo3;

		private ImageView photoTop1;
		private ImageView photoTop2;
		private ImageView photoTop3;

		private RelativeLayout photoLayout1;
		private RelativeLayout photoLayout2;
		private RelativeLayout photoLayout3;

		// video
		private LinearLayout videoLayout;
		private ImageView video1;
		private ImageView video2;
		private ImageView video3;

		private ImageView videoTop1;
		private ImageView videoTop2;

	}

	/**
	 * @ClassName: LikeClickListener
	 * @Description: 点赞监听器
	 */
	 class LikeClickListener implements OnClickListener {

		/**
		 * Each listener keeps its own context reference, which shadows the adapter's field of the
		 * same name.
		 */
		private Context context;
		private int feedId;
		/**
		 * Overwritten on every click from the list entry, so the constructor value only matters
		 * until the first tap.
		 */
		private boolean liked;
		private String toUid;
		private int position;

		/**
		 * Feed id, position and target uid are fixed at bind time and copied into the posted
		 * Bundle.
		 */
		public LikeClickListener(Context context, int feedId, int position, boolean liked, String toUid) {
			this.context = context;
			this.feedId = feedId;
			this.position = position;
			this.liked = liked;
			this.toUid = toUid;

		}

		/**
		 * Both the double-tap guard and the action-blocked check must pass. A liked entry posts
		 * code 103 and an unliked one 102, and the Handler owner decides what each does.
		 */
		@Override
		public void onClick(View v) {
			if (!AppUtils.isFastDoubleClick() && !AppUtils.isActionBlocked(context)) {
				try {
					Bundle bundle = new Bundle();
					// obtainMessage takes a pooled Message already targeted at this handler, so
					// sendMessage delivers it on that handler's thread.
					Message message = handler.obtainMessage();
					bundle.putInt("feedid", feedId);
					bundle.putInt("position", position);
					bundle.putString("touid", toUid);

					// The liked flag is read from the list at click time, because updateZanState
					// can change the entry after this listener was made without rebinding the row;
					// if position no longer lies inside the list, the catch below absorbs the
					// exception.
					liked = (trends.get(position)).isLiked();
					if (liked) { //取消点赞
						message.what = 103;
					} else {
						message.what = 102;
					}
					message.setData(bundle);
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * @ClassName: ContactClickListener
	 * @Description: 联系方式监听器
	 */
	class ContactClickListener implements OnClickListener {
		private Context context;
		private int feedId;
		private int position;
		private String toUid;

		/**
		 * Captures what the contact request needs: the feed id, the list position and the uid of
		 * the poster whose contact is being asked for.
		 */
		public ContactClickListener(Context context, int feedId, int position, String toUid) {
			this.context = context;
			this.feedId = feedId;
			this.position = position;
			this.toUid = toUid;
		}

		/**
		 * Double-tap guard first, then a log line, then the action-blocked check; only when both
		 * checks pass is code 101 posted with feed id, position and target uid.
		 */
		@Override
		public void onClick(View v) {
			if (!AppUtils.isFastDoubleClick()) {
				Logger.info("LaOther", "查看联系方式");
				if (!AppUtils.isActionBlocked(context)) {
					try {
						Bundle bundle = new Bundle();
						Message message = handler.obtainMessage();
						bundle.putInt("feedid", feedId);
						bundle.putInt("position", position);
						bundle.putString("touid", toUid);
						message.what = 101;
						message.setData(bundle);
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * 
	 * @ClassName: AudioClickListener
	 * @Description: 音频点击监听器
	 */
	class AudioClickListener implements OnClickListener {

		private Context context;
		private String audioUrl;
		private int feedId;
		private int index;
		private int position;
		private TrendAdapter adapter;
		private ImageView icon;
		private TextView seconds;
		private ProgressBar progress;

		/**
		 * Holds the views of one audio slot so a new VoicePlayer can be built around them on a
		 * tap; adapter is the owning TrendAdapter, through which the shared player is read and
		 * replaced.
		 */
		public AudioClickListener(Context context, int feedId, int position, String audioUrl, int index, boolean isContact, TrendAdapter adapter, ImageView icon, TextView seconds,ProgressBar progress) {
			this.context = context;
			this.feedId = feedId;
			this.position = position;
			this.index = index;
			this.audioUrl = audioUrl;
			this.adapter = adapter;
			this.icon = icon;
			this.seconds = seconds;
			this.progress = progress;

		}

		/**
		 * With no player yet, a player for this slot is built and starts loading the URL. If the
		 * current player has the same position, its getMaxLevel() equals this clip's index and
		 * isPreparing() is true, the tap only stops it. Every other case stops the current player
		 * and replaces it with one for this slot, so tapping clip 1 while clip 0 of the same entry
		 * is held switches to clip 1.
		 */
		@Override
		public void onClick(View v) {
			if (!AppUtils.isFastDoubleClick() && !AppUtils.isActionBlocked(context)) {
				try {
					if (adapter.getAudioPlayer() == null) {
						adapter.setAudioPlayer(new VoicePlayer(icon, seconds, position, index,progress));
						Logger.info("yasuo", "音频地址-->" + audioUrl);
						adapter.getAudioPlayer().load(audioUrl);
					} else {
						// Two clips of one entry share a position, so the index comparison is what
						// tells them apart.
						if (position == adapter.getAudioPlayer().getPosition() && index == adapter.getAudioPlayer().getMaxLevel()) {
							if (adapter.getAudioPlayer().isPreparing()) { // 正在播放
								adapter.getAudioPlayer().stop();
							} else {
								// Same clip but not preparing: the old player is stopped and a
								// fresh one reloads the URL, so a second tap after playback has
								// finished plays the clip again.
								adapter.getAudioPlayer().stop();
								adapter.setAudioPlayer(new VoicePlayer(icon, seconds, position, index,progress));
								adapter.getAudioPlayer().load(audioUrl);
							}
						} else {
							adapter.getAudioPlayer().stop();
							adapter.setAudioPlayer(new VoicePlayer(icon, seconds, position, index,progress));
							adapter.getAudioPlayer().load(audioUrl);
						}
					}
					Logger.info("car", "点击播放音频");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	};

	class PrivatePhotoClickListener implements OnClickListener {
		private Context context;
		private int feedId;
		private int position;
		private int index;
		private List<String[]> photos;
		private boolean isPrivate;
		private String toUid;

		/**
		 * Stores the tapped overlay's feed id, list position, index within the image list and the
		 * poster's uid for the posted request.
		 */
		public PrivatePhotoClickListener(Context context, int feedId, int position, int index, List<String[]> photos, boolean isPrivate, String toUid) {
			this.context = context;
			this.feedId = feedId;
			this.position = position;
			this.index = index;
			this.photos = photos;
			this.isPrivate = isPrivate;
			this.toUid = toUid;
		}

		/**
		 * Posts code 100 with feed id, target uid, list position and the tapped slot's index; the
		 * Handler owner decides what to do with the request.
		 */
		@Override
		public void onClick(View v) {
			if (!AppUtils.isFastDoubleClick() && !AppUtils.isActionBlocked(context)) {
				try {
					Logger.info("LaUp", "查看私房照");
					Bundle bundle = new Bundle();
					Message message = handler.obtainMessage();
					bundle.putInt("feedid", feedId);
					bundle.putString("touid", toUid);
					bundle.putInt("position", position);
					bundle.putInt("index", index);
					message.what = 100;
					message.setData(bundle);
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Updates the like icon and count of one entry without a full rebind. The on-screen child
	 * index is the position minus the first visible position plus one, so first visible 4 and
	 * position 6 give child 3. When that child exists its views are changed directly; whenever the
	 * index is not negative the list entry is updated too, so later binds and LikeClickListener
	 * see the new state.
	 */
	public void updateZanState(int position, boolean isLiked, int likeCount) {
		// A negative position returns without changing anything.
		if (position < 0 || position > trends.size()) {
			return;
		}
		int p = position - listView.getFirstVisiblePosition() + 1;

		// When the computed index is negative, neither the row nor the list entry is changed.
		if (p >= 0) {
			// getChildAt returns null for an index past the last attached child, for example once
			// the row has scrolled off screen; then only the list entry is updated.
			View itemView = listView.getChildAt(p);
			Logger.info("LaOther", "更新界面--" + (itemView == null));
			if (itemView != null) {
				Drawable drawable;
				if (isLiked) {
					drawable = context.getResources().getDrawable(R.drawable.la_trend_zan_pressed);
				} else {
					drawable = context.getResources().getDrawable(R.drawable.la_trend_zan_normal);
				}
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());

				Logger.info("LaOther", "更新界面--" + getItemViewType(position));
				// Relies on the child being a row made by this adapter, whose tag is a ViewHolder.
				ViewHolder holder = (ViewHolder) itemView.getTag();
				holder.zan.setCompoundDrawables(drawable, null, null, null);
				// Same rule as in getView: zero or fewer likes show the label, otherwise the
				// number.
				holder.zan.setText(likeCount <= 0 ? "赞" : likeCount + "");
			}

			FeedItem2 item = trends.get(position);
			item.setLiked(isLiked);
			item.setLikeCount(likeCount);
			// The entry was already changed in place; set stores the same object back at its
			// position.
			trends.set(position, item);
		}
	}

	class VideoClickListener implements OnClickListener {

		private Context context;
		private String url;

		/**
		 * Keeps only the media URL, which is element 2 of a video entry.
		 */
		public VideoClickListener(Context context, String url) {
			this.context = context;
			this.url = url;
		}

		/**
		 * An empty or null URL does nothing; otherwise the URL is handed through ACTION_VIEW with
		 * a video MIME type, so any installed app that plays video can take it.
		 */
		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Logger.info("car", "videoUrl-->" + url);
				Uri uri = Uri.parse(url);

				intent.setDataAndType(uri, "video/*");
				context.startActivity(intent);
			}
		}
	};

	/**
	 * Null until the first clip is tapped; AudioClickListener reads it to decide whether to stop
	 * or replace the current player.
	 */
	public VoicePlayer getAudioPlayer() {
		return audioPlayer;
	}

	/**
	 * Only replaces the reference and does not stop the previous player; AudioClickListener calls
	 * stop() on the old one before calling this.
	 */
	public void setAudioPlayer(VoicePlayer audioPlayer) {
		this.audioPlayer = audioPlayer;
	}

}
