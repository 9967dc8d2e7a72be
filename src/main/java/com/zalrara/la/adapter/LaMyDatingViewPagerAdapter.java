/*
 * Builds one ViewPager page per dating Topic, filling a card with nickname, place, avatar, type
 * icon, text, participant count and up to three photos. Every page is inflated fresh in
 * instantiateItem, and the inflated view is its own key, which destroyItem and isViewFromObject
 * rely on. The widget fields are overwritten on each call, so they only point into the most
 * recently built page. Avatar and photo loads go through the shared ImageLoader with the caller's
 * listener.
 */
package com.zalrara.la.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.Logger;

import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.bean.Topic;
import com.zalrara.la.view.widgets.RoundImageView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 约会浏览器，适配器类
 */
public class LaMyDatingViewPagerAdapter extends PagerAdapter {

	/**
	 * Read by position in instantiateItem; null gives a count of zero.
	 */
	private List<Topic> datingList;
	private Activity activity;
	private LayoutInflater inflater;
	private DisplayImageOptions photoOptions;
	private DisplayImageOptions maleHeadOptions;
	private DisplayImageOptions femaleHeadOptions;
	private ImageLoader imageLoader;
	private ImageLoadingListener listener = null;
	private RelativeLayout.LayoutParams photoLayoutParams = null;
	/**
	 * Left margin before each photo: 10 dp in pixels, for example 30 px at density 3.0.
	 */
	private int photoMargin = (int) (AppConstants2.density * 10.0F);
	/**
	 * Width and height of each square photo, computed in the constructor.
	 */
	private int photoSize;
	private Handler handler;
	
	/**
	 * Reassigned on every instantiateItem call, like the widget fields below, so after several
	 * pages are built they refer only to the last one.
	 */
	View itemView;
	private View divideView;	// 分割线
	private ImageView locationIcon;	// 位置图标
	private TextView addressView;	// 地址
	private RoundImageView headIcon;// 头像
	private TextView nicknameView;	// 昵称
	private TextView timeView;		// 发约会的时间
	private ImageView typeIcon;		// 类型图标
	private TextView contentView;	// 约会内容
	private TextView joinView;		// 加入人数
	private RelativeLayout commonPhotoLayout;	// 公共照片布局
	private RelativeLayout photoContainer1;		// 公共照片布局
	private ImageView photoView1;  	// "我"的照片
	private RelativeLayout photoContainer2;		// 公共照片布局
	private ImageView photoView2;  	// "我"约的对象的照片
	private RelativeLayout photoContainer3;		// 公共照片布局
	private ImageView photoView3;  	// "我"约的对象的照片
	
	// 分身标识
	private ImageView modelIcon;
	
	/**
	 * @param datingList         list
	 * @param activity        context
	 * @param photoOptions    Universal-Image-Loader图片加载器Options
	 * @param maleHeadOptions     头像加载器Options
	 * @param femaleHeadOptions    头像加载器Options
	 * @param imageLoader      Universal-Image-Loader图片加载器实例
	 * @param listener    为图片显示器添加监听器
	 */
	public LaMyDatingViewPagerAdapter(List<Topic> datingList, Activity activity, DisplayImageOptions photoOptions, DisplayImageOptions maleHeadOptions, 
			DisplayImageOptions femaleHeadOptions, ImageLoader imageLoader, ImageLoadingListener listener, Handler handler) {
		
		this.datingList = datingList;
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		this.photoOptions = photoOptions;
		this.femaleHeadOptions = femaleHeadOptions;
		this.maleHeadOptions = maleHeadOptions;
		this.imageLoader = imageLoader;
		this.listener = listener;
		this.handler = handler;
		// Splits the screen width minus 80 dp into three equal squares. With a 1080 px screen at
		// density 3.0 that is (1080 - 240) / 3 = 280 px. The single LayoutParams object built here
		// is later applied to every photo view.
		photoSize = (int) ((AppConstants2.screenWidth - AppConstants2.density * 80.0F) / 3.0F);
		photoLayoutParams = new RelativeLayout.LayoutParams(photoSize, photoSize);
		photoLayoutParams.setMargins(photoMargin, 0, 0, 0);
	}
	
	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		view.removeView((View) object);
	}

	@Override
	public int getCount() {
		return datingList == null ? 0 : datingList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		
		// Inflated without attaching and added to the container at the end, so it can double as
		// the page key.
		itemView = inflater.inflate(R.layout.la_item_dating_viewpager, view, false);
		assert itemView != null;
		Logger.info("viewpager", "instantiateItem");
		// Throws if position is outside the list, so the list must not shrink unless the pager is
		// told.
		final Topic dating = datingList.get(position);
		
		divideView = itemView.findViewById(R.id.divide_view);
		locationIcon = (ImageView) itemView.findViewById(R.id.iv_location);
		addressView = (TextView) itemView.findViewById(R.id.tv_dating_addr);
		headIcon = (RoundImageView) itemView.findViewById(R.id.iv_dating_icon);
		nicknameView = (TextView) itemView.findViewById(R.id.tv_dating_nickname);
		timeView = (TextView) itemView.findViewById(R.id.tv_dating_ctime);
		typeIcon = (ImageView) itemView.findViewById(R.id.iv_dating_type);
		contentView = (TextView) itemView.findViewById(R.id.tv_dating_content);
		joinView = (TextView) itemView.findViewById(R.id.tv_dating_join);
		commonPhotoLayout = (RelativeLayout) itemView.findViewById(R.id.ll_common_photo);
		photoView1 = (ImageView) itemView.findViewById(R.id.iv_dating_common_photo1);
		photoView2 = (ImageView) itemView.findViewById(R.id.iv_dating_common_photo2);
		photoView3 = (ImageView) itemView.findViewById(R.id.iv_dating_common_photo3);
		photoContainer1 = (RelativeLayout) itemView.findViewById(R.id.rl_common_photo1);
		photoContainer2 = (RelativeLayout) itemView.findViewById(R.id.rl_common_photo2);
		photoContainer3 = (RelativeLayout) itemView.findViewById(R.id.rl_common_photo3);
		
		modelIcon = (ImageView) itemView.findViewById(R.id.iv_model);
		
		// 填充数据
		nicknameView.setText(AppUtils.truncateText(dating.getNickname(), 5));		// 昵称
		if (TextUtils.isEmpty(dating.getAddress())) {
			timeView.setText("");
		} else {
			timeView.setText(dating.getAddress());
		}
		
		// With an empty getExtra3 value the location icon is hidden and the address text cleared;
		// otherwise the icon is shown beside the text.
		if (TextUtils.isEmpty(dating.getExtra3())) {
			locationIcon.setVisibility(View.GONE);
			addressView.setText("");
		} else {
			locationIcon.setVisibility(View.VISIBLE);
			addressView.setText(dating.getExtra3());				// 城市
		}
		
		// Only a play count of exactly 1 shows the marker icon.
		if(dating.getPlayCount() == 1) {
			modelIcon.setVisibility(View.VISIBLE);
		} else {
			modelIcon.setVisibility(View.GONE);
		}
				
		// Sex 2 gets the female border colour and head options, and 1 gets the male ones. Any
		// other value leaves the border as inflated and loads no avatar.
		if(2 == dating.getSex()) {

			headIcon.setmBorderInsideColor(activity.getResources().getColor(R.color.la_head_border_female));	// 外边框颜色
			imageLoader.displayImage(dating.getAvatar(),    // 图片url
					headIcon,	//imageView
					femaleHeadOptions,	// Options
					listener);	// listener

		} else if(1 == dating.getSex()){

			headIcon.setmBorderInsideColor(activity.getResources().getColor(R.color.la_head_border_male));	// 外边框颜色
			imageLoader.displayImage(dating.getAvatar(),    // 图片url
					headIcon,	// ImageView
					maleHeadOptions, // Options
					listener); // listener
		}
		
		// Values 0 to 6 index DATING_ICONS_NEW directly. Anything else, including negatives, falls
		// back to entry 0, which keeps the array access in range.
		switch (dating.getLikes()) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			typeIcon.setImageResource(AppConstants2.DATING_ICONS_NEW[dating.getLikes()]);
			break;
			
		default:
			typeIcon.setImageResource(AppConstants2.DATING_ICONS_NEW[0]);
			break;
		}
		
		// An empty title hides the content line entirely, so the elapsed time is not shown either.
		if(TextUtils.isEmpty(dating.getTitle())) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setVisibility(View.VISIBLE);
			// The grey prefix is the formatted value of getLocation followed by "之前". It is
			// followed by two non-breaking spaces and the title in darker grey, all rendered
			// through Html.fromHtml.
			String createTime = "<font color='#A5A5A5'>" + AppUtils.formatTime(dating.getLocation()) + "之前</font>";
			contentView.setText(Html.fromHtml(createTime + "&nbsp;&nbsp;<font color='#5C5C5C'>" + dating.getTitle() + "</font>"));
		}
		String numText = activity.getResources().getString(R.string.la_dating_joined_num);
		// The localized format string receives getRank as its only argument.
		joinView.setText(String.format(numText, dating.getRank()));		// XX人参与
		
		// A null image list is handled like an empty one by the else branch: the photo row and all
		// three containers are hidden.
		if(dating.getImages() != null) {
			Logger.info("yasuo", "约会照片数量-->" + dating.getImages().size());
			// Shows as many photo slots as there are images, up to three. With 5 images the
			// default branch shows only the first three.
			switch (dating.getImages().size()) {
			case 0:
				commonPhotoLayout.setVisibility(View.GONE);
				photoContainer1.setVisibility(View.GONE);
				photoContainer2.setVisibility(View.GONE);
				photoContainer3.setVisibility(View.GONE);
				break;
			case 1:

				// Each visible photo gets the shared square size and left margin before its image
				// is requested.
				photoView1.setLayoutParams(photoLayoutParams);
				
				photoView2.setVisibility(View.GONE);
				photoView3.setVisibility(View.GONE);
				photoView1.setVisibility(View.VISIBLE);
				commonPhotoLayout.setVisibility(View.VISIBLE);
				photoContainer2.setVisibility(View.GONE);
				photoContainer3.setVisibility(View.GONE);
				photoContainer1.setVisibility(View.VISIBLE);
				
				imageLoader.displayImage(dating.getImages().get(0),    // 图片url
						photoView1,	// ImageView
						photoOptions, // Options
						listener); // listener
				
				break;
			case 2:
				
				photoView1.setLayoutParams(photoLayoutParams);
				photoView2.setLayoutParams(photoLayoutParams);

				photoView3.setVisibility(View.GONE);
				photoView1.setVisibility(View.VISIBLE);
				photoView2.setVisibility(View.VISIBLE);
				commonPhotoLayout.setVisibility(View.VISIBLE);
				photoContainer1.setVisibility(View.VISIBLE);
				photoContainer2.setVisibility(View.VISIBLE);
				photoContainer3.setVisibility(View.GONE);
				
				imageLoader.displayImage(dating.getImages().get(0),    // 图片url
						photoView1,	// ImageView
						photoOptions, // Options
						listener); // listener
				
				imageLoader.displayImage(dating.getImages().get(1),    // 图片url
						photoView2,	// ImageView
						photoOptions, // Options
						listener); // listener
				
				break;

			default:
				
				photoView1.setLayoutParams(photoLayoutParams);
				photoView2.setLayoutParams(photoLayoutParams);
				photoView3.setLayoutParams(photoLayoutParams);
				
				photoView1.setVisibility(View.VISIBLE);
				photoView2.setVisibility(View.VISIBLE);
				photoView3.setVisibility(View.VISIBLE);
				commonPhotoLayout.setVisibility(View.VISIBLE);
				photoContainer1.setVisibility(View.VISIBLE);
				photoContainer2.setVisibility(View.VISIBLE);
				photoContainer3.setVisibility(View.VISIBLE);
				
				imageLoader.displayImage(dating.getImages().get(0),    // 图片url
						photoView1,	// ImageView
						photoOptions, // Options
						listener); // listener
				
				imageLoader.displayImage(dating.getImages().get(1),    // 图片url
						photoView2,	// ImageView
						photoOptions, // Options
						listener); // listener
				
				imageLoader.displayImage(dating.getImages().get(2),    // 图片url
						photoView3,	// ImageView
						photoOptions, // Options
						listener); // listener
				
				break;
			}
		
		} else {
			commonPhotoLayout.setVisibility(View.GONE);
			photoContainer1.setVisibility(View.GONE);
			photoContainer2.setVisibility(View.GONE);
			photoContainer3.setVisibility(View.GONE);
		}
		
		view.addView(itemView);
		return itemView;
	}
	
	/**
	 * @Description: 获取列表数据
	 * @return list<Topic>
	 */
	public List<Topic> getDatingList() {
		return datingList;
	}

	/**
	 * @Description: 设置列表数据
	 * @param datingList
	 */
	public void setDatingList(List<Topic> datingList) {
		// Only replaces the reference; the pager does not see the change until the caller notifies
		// it.
		this.datingList = datingList;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

}
