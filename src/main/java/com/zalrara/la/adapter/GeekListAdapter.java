/*
 * Binds a list of talent profiles to rows that show an avatar, name, age badge, description and up
 * to three skill labels, and turns taps into messages on the Handler the owner supplies. getView
 * reuses row views through GeekViewHolder, chooses gender-specific placeholders and badge styles,
 * and maps the comma-separated skill codes through AppUtils.toSkillIndex into the CheckedOption
 * array. A row tap sends what=100 with the profile data, and an avatar tap sends what=102 with
 * only the uid and id. An avatar fades in only the first time its URL finishes loading, tracked in
 * one URL list shared by every adapter instance.
 */
package com.zalrara.la.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrara.la.bean.CheckedOption;
import com.zalrara.la.bean.TalentItem;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.util.AppUtils;
import app.util.BizUtil;

public class GeekListAdapter extends BaseAdapter {

	private static final String TAG = GeekListAdapter.class.getSimpleName();

	private Context context;
	/**
	 * Held by reference, so insert and insertAll change the caller's list; getView assumes it is
	 * non-null.
	 */
	private List<TalentItem> geekList;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions maleOptions;
	private DisplayImageOptions femaleOptions;
	private Handler handler;
	/**
	 * Skill labels, indexed by the values AppUtils.toSkillIndex returns; getView skips indexes
	 * outside 0 to length-1.
	 */
	private CheckedOption[] infoArray;

	public GeekListAdapter(Context ctx, List<TalentItem> talents,
			ImageLoader loader, Handler hnd, CheckedOption[] checkOption) {
		context = ctx;
		geekList = talents;
		inflater = LayoutInflater.from(context);
		imageLoader = loader;
		handler = hnd;
		infoArray = checkOption;
		// The two option sets differ only in the drawable shown for an empty or failed URL; both
		// cache in memory and on disk and decode as RGB_565.
		maleOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.la_man_yuan)
				.showImageOnFail(R.drawable.la_man_yuan).cacheOnDisc(true)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();
		femaleOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.la_women_yuan)
				.showImageOnFail(R.drawable.la_women_yuan).cacheOnDisc(true)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		int count = 0;
		if (this.geekList != null) {
			count = geekList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		// An out-of-range position returns null instead of throwing.
		if (position >= 0 && position < getCount() && geekList != null) {
			obj = geekList.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public interface CharCodes {
		public char CHAR_FIRST = 'd';
		public char CHAR_SECOND = 'e';
		public char CHAR_THIRD = 'f';
		public char CHAR_FOURTH = 'g';
	}

	@Override
	public View getView(int position, final View convertView,
			final ViewGroup parent) {
		final TalentItem talent = geekList.get(position);
		GeekViewHolder viewHolder = null;
		View view = null;
		// The holder stored in the tag lets recycled rows skip the findViewById lookups.
		if (convertView == null) {
			view = inflater.inflate(R.layout.la_item_geek_list, parent, false);
			viewHolder = new GeekViewHolder();
			viewHolder.avatar = (ImageView) view.findViewById(R.id.iv_icon);
			viewHolder.descView = (TextView) view.findViewById(R.id.tv_desc);
			viewHolder.infoView = (TextView) view
					.findViewById(R.id.tv_userinfo);
			viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.skillView1 = (TextView) view.findViewById(R.id.tv_skill1);
			viewHolder.skillView2 = (TextView) view
					.findViewById(R.id.tv_skill2);
			viewHolder.skillView3 = (TextView) view
					.findViewById(R.id.tv_skill3);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (GeekViewHolder) view.getTag();
		}

		// Only sex 1 takes the male branch; any other value, including 0, is shown as female.
		if (talent.getSex() == 1) {
			// Resetting to the placeholder before the load keeps a recycled row from showing the
			// previous profile's avatar while the new one loads.
			viewHolder.avatar.setImageResource(R.drawable.la_man_yuan);
			imageLoader.displayImage(talent.getPicUrl(), viewHolder.avatar, maleOptions, imageLoadingListener);
			Drawable d = context.getResources().getDrawable(R.drawable.la_male_icon);
			// setCompoundDrawables draws nothing without bounds, so the bounds are set from the
			// drawable's minimum size.
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			viewHolder.infoView.setCompoundDrawables(d, null, null, null);
			viewHolder.infoView.setBackgroundResource(R.drawable.la_shape_trends_age_bg_male);
			viewHolder.infoView.setText("" + talent.getAge());
		} else {
			viewHolder.avatar.setImageResource(R.drawable.la_women_yuan);
			imageLoader.displayImage(talent.getPicUrl(), viewHolder.avatar, femaleOptions, imageLoadingListener);
			Drawable d = context.getResources().getDrawable(R.drawable.la_female_icon);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			viewHolder.infoView.setCompoundDrawables(d, null, null, null);
			viewHolder.infoView.setBackgroundResource(R.drawable.la_shape_trends_age_bg_female);
			viewHolder.infoView.setText("" + talent.getAge());
		}
		viewHolder.nameView.setText(talent.getNickName());
		viewHolder.descView.setText(talent.getContent());
		// A null or empty stunt hides all three labels with GONE, so they take no space.
		if (TextUtils.isEmpty(talent.getStunt())) {
			viewHolder.skillView1.setVisibility(View.GONE);
			viewHolder.skillView2.setVisibility(View.GONE);
			viewHolder.skillView3.setVisibility(View.GONE);
		} else {
			try {
				String[] stunt = talent.getStunt().split(",");
				List<Integer> skillIndexList = new ArrayList<Integer>();
				// Example: stunt "3,8,12" gives three codes, and any whose mapped index falls
				// outside infoArray is dropped, so two survivors mean two labels. A token that is
				// not a plain integer, such as one containing a space, throws and goes to the
				// catch.
				for (int index = 0; index < stunt.length; index++) {
					int skillNo = Integer.parseInt(stunt[index]);
					int x = AppUtils.toSkillIndex(skillNo);
					if ((x > -1) && (x < infoArray.length)) {
						skillIndexList.add(x);
					}
				}
				
				int arraySize = skillIndexList.size();
				// When at least one skill shows, unused slots become INVISIBLE rather than GONE,
				// so the visible labels keep their positions. Indexes beyond the third are
				// ignored.
				switch (arraySize) {
				case 0:
					viewHolder.skillView1.setVisibility(View.GONE);
					viewHolder.skillView2.setVisibility(View.GONE);
					viewHolder.skillView3.setVisibility(View.GONE);
					break;
				case 1:
					viewHolder.skillView1.setVisibility(View.VISIBLE);
					viewHolder.skillView2.setVisibility(View.INVISIBLE);
					viewHolder.skillView3.setVisibility(View.INVISIBLE);
					viewHolder.skillView1.setText(infoArray[skillIndexList.get(0)].getValue());
					break;
				case 2:
					viewHolder.skillView1.setVisibility(View.VISIBLE);
					viewHolder.skillView2.setVisibility(View.VISIBLE);
					viewHolder.skillView3.setVisibility(View.INVISIBLE);
					viewHolder.skillView1.setText(infoArray[skillIndexList.get(0)].getValue());
					viewHolder.skillView2.setText(infoArray[skillIndexList.get(1)].getValue());
					break;
				default:
					viewHolder.skillView1.setVisibility(View.VISIBLE);
					viewHolder.skillView2.setVisibility(View.VISIBLE);
					viewHolder.skillView3.setVisibility(View.VISIBLE);
					viewHolder.skillView1.setText(infoArray[skillIndexList.get(0)].getValue());
					viewHolder.skillView2.setText(infoArray[skillIndexList.get(1)].getValue());
					viewHolder.skillView3.setText(infoArray[skillIndexList.get(2)].getValue());

				}
			} catch (Exception e) {
				// Any failure hides every skill label rather than showing a partial set.
				e.printStackTrace();
				viewHolder.skillView1.setVisibility(View.GONE);
				viewHolder.skillView2.setVisibility(View.GONE);
				viewHolder.skillView3.setVisibility(View.GONE);
			}
		}
		// New listeners are made on each bind, so they carry this row's data and replace the ones
		// the recycled view held.
		viewHolder.avatar.setOnClickListener(new AvatarClickListener(context, talent.getUid(), talent.getId(), position));
		// Arguments map by position: Height becomes height, Province becomes address, HasPic
		// becomes photo count, Income becomes price, and Id becomes the id.
		view.setOnClickListener(new ChatClickListener(context, talent.getUid(), talent.getNickName(), talent.getSex(), "" + talent.getHeight(), talent.getPicUrl(), "" + talent.getAge(), talent.getProvince(), talent.getHasPic(), talent.getIncome(), talent.getId(), position));
		return view;
	}
	
	/**
	 * Keeps a copy of the row's profile values taken at bind time and posts them to the handler as
	 * what=100 when the row is tapped.
	 */
	class ChatClickListener implements OnClickListener {
		
		private String toUid;
		private String nickName;
		private int sex;
		private String height;
		private String picUrl;
		private String age;
		private String address;
		private int photoNum;
		private int photoPrice;
		private Context context;
		private int userId;
		private int extra;

		public ChatClickListener(Context con, String toUid, String name, int gender, String height, String url, String age, String address, int photoNum, int price, int iid, int position) {
			this.context = con;
			this.toUid = toUid;
			this.nickName = name;
			sex = gender;
			this.height = height;
			picUrl = url;
			this.age = age;
			this.address = address;
			this.photoNum = photoNum;
			photoPrice = price;
			userId = iid;
			extra = position;
		}

		@Override
		public void onClick(View arg0) {
			// Taps that fall inside AppUtils' fast-double-click window, or that come while
			// AppUtils.isActionBlocked returns true, are ignored.
			if (!AppUtils.isFastDoubleClick()) {

				if (!AppUtils.isActionBlocked(context)) {
					try {
						Bundle bundle = new Bundle();
						Message msg = handler.obtainMessage();
						bundle.putString("toUid", toUid);
						bundle.putString("nickName", nickName);
						bundle.putInt("sex", sex);
						bundle.putString("height", height);
						bundle.putString("picurl", picUrl);
						bundle.putString("age", age);
						bundle.putString("addr", address);
						bundle.putInt("photonum", photoNum);
						// The "income" key carries the value the constructor received as price.
						bundle.putInt("income", photoPrice);
						bundle.putInt("id", userId);
						// The list refreshes before the message is sent. The log entry records
						// code 20001 and the target uid, or an empty string when the uid is null.
						// Any exception here is swallowed, so the tap then has no visible effect.
						notifyDataSetChanged();
						msg.what = 100;
						msg.setData(bundle);
						handler.sendMessage(msg);
						BizUtil.getInstance().uploadLog(context, AppConstants2.LOG_KEY_GEEK_CLICK + "," + "20001" + "," + (toUid == null ? "" : toUid));
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Posts what=102 with only the uid and numeric id, after the same double-click and blocked
	 * checks as the row tap.
	 */
	class AvatarClickListener implements OnClickListener {
		private String toUid;
		private Context context;
		private int userId;
		private int extra;

		public AvatarClickListener(Context context, String toUid, int id, int position) {
			this.context = context;
			this.toUid = toUid;
			userId = id;
			extra = position;
		}

		@Override
		public void onClick(View v) {
			if (!AppUtils.isFastDoubleClick()) {

				if (!AppUtils.isActionBlocked(context)) {
					notifyDataSetChanged();
					Bundle bundle = new Bundle();
					Message msg = handler.obtainMessage();
					bundle.putString("toUid", toUid);
					bundle.putInt("id", userId);
					msg.what = 102;
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
		}
	}

	static class GeekViewHolder {
		public ImageView avatar;
		public TextView nameView;
		public TextView infoView;
		public TextView descView;
		public TextView skillView1, skillView2, skillView3;
	}
	
	/**
	 * Any positive position appends at the end whatever its value, and only 0 inserts at the
	 * front. Example: position 5 on a three-item list adds after index 2. A negative position
	 * makes List.addAll throw.
	 */
	public void insertAll(int position, List<TalentItem> geeks) {
		if (position > 0) {
			this.geekList.addAll(this.geekList.size(), geeks);
		} else {
			this.geekList.addAll(position, geeks);
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Follows the same position rule as insertAll, for a single item.
	 */
	public void insert(int position, TalentItem geek) {
		if (position > 0) {
			this.geekList.add(this.geekList.size(), geek);
		} else {
			this.geekList.add(position, geek);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<TalentItem> getGeekList() {
		return geekList;
	}

	/**
	 * Does not refresh the view; call notifyDataSetChanged after swapping lists.
	 */
	public void setGeekList(List<TalentItem> geekList) {
		this.geekList = geekList;
	}
	
	private ImageLoadingListener imageLoadingListener = new FadeInImageListener();

	private static class FadeInImageListener extends SimpleImageLoadingListener {

		/**
		 * Static, so all adapters share it for the life of the process. Nothing here removes
		 * entries, so it grows by one for each distinct URI. The synchronized wrapper makes each
		 * individual call atomic.
		 */
		static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
			if (loadedBitmap != null) {
				ImageView imageView = (ImageView) view;
				// The 500 ms fade runs only the first time a URI completes. Later completions of
				// the same URI, such as a row scrolling back into view, show at once. A null
				// bitmap skips the fade.
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(imageUri);
				}
			}
		}
	}
}
