/*
 * Shows a feed of information records, where each row's data is a two-element list: a TypedRecord
 * header followed by a list of ListItemData entries. The record's rank picks the layout. Rank 3
 * shows one large picture with a title, a footer and a jump label. Rank 4 shows one large picture
 * plus a strip of small picture entries, and other ranks leave the inflated layout unbound. Image
 * URLs are cut from each item's summary text, and taps pass an item to AppUtils.openInformation,
 * except on rows whose rank is 0 or 1.
 */
package com.zalrara.la.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrara.la.bean.ListItemData;
import com.zalrara.la.bean.TypedRecord;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import app.util.AppUtils;

public class InformationAdapter extends BaseAdapter {

	public final String tag = "KcInformationAdapter";

	private Activity activity = null;
	/**
	 * Each element must hold a TypedRecord at index 0 and an ArrayList<ListItemData> at index 1;
	 * getView casts them without checks.
	 */
	private ArrayList<ArrayList<Object>> data = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Supplied by the caller and passed to every displayImage call.
	 */
	ImageLoadingListener loadingListener;

	public InformationAdapter(Activity act, ArrayList<ArrayList<Object>> data, Handler msgHandler, ImageLoadingListener listener) {
		this.activity = act;
		this.data = data;

		inflater = LayoutInflater.from(this.activity);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
		.build();
		loadingListener = listener;
	}

	private LayoutInflater inflater;

	private class InformationViewHolder{

		private LinearLayout singleIconLayout;
		private TextView timeView;
		private TextView contentView;
		private TextView titleView;
		private TextView nowTimeView;
		private ImageView singleImage;
		private TextView jumpTitleView;
		/**
		 * The jump label's text as inflated, restored when an item has no tag so a recycled row
		 * does not keep another item's tag.
		 */
		private CharSequence jumpDefaultTitle;

		private LinearLayout multiIconLayout;
		private TextView multiTimeView;
		private TextView multiTitleView;
		private ImageView multiImage;
		private LinearLayout iconsLayout;

	}

	/**
	 * Copies into the existing list instead of swapping the reference. A null argument leaves the
	 * contents as they are but still refreshes.
	 */
	public void updateData(ArrayList<ArrayList<Object>> data) {
		if (data != null) {
			this.data.clear();
			this.data.addAll(data);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		if (this.data != null) {
			count = data.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		if (position >= 0 && position < getCount() && data != null) {
			obj = data.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private String imageUrl(String summary) {
		int start = summary.indexOf("http://");
		if (start < 0) {
			start = summary.indexOf("https://");
		}
		return start < 0 ? null : summary.substring(start);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A null or empty element list returns convertView unchanged, which is null when no view
		// is being recycled.
		ArrayList<Object> objs =  data.get(position);
		if(objs != null && objs.size()>0){
			final TypedRecord record = (TypedRecord) objs.get(0);
			final ArrayList<ListItemData> list = (ArrayList<ListItemData>) objs.get(1);
			// extra must be at least 16 characters long. Characters 0 to 9 and 11 to 15 go to
			// AppUtils.formatTime, and a shorter string throws.
			String time = AppUtils.formatTime(record.getExtra().substring(0, 10), record.getExtra().substring(11, 16));
			// Rank 0 is treated as 1, which makes the row's tap do nothing.
			final int typeValue = record.getRank()==0?1:record.getRank();
			InformationViewHolder viewHolder;

			if (convertView == null) {
				viewHolder = new InformationViewHolder();
				// The time is set here at inflation; the rank 3 and 4 branches set it again on
				// every bind.
				view = inflater.inflate(R.layout.la_information_content, null);
				viewHolder.singleIconLayout = (LinearLayout)view.findViewById(R.id.ll_information_singleicon_item);
				viewHolder.timeView = (TextView)view.findViewById(R.id.tv_information_time3);
				viewHolder.contentView = (TextView)view.findViewById(R.id.tv_information_content3);
				viewHolder.titleView = (TextView)view.findViewById(R.id.tv_information_title3);
				viewHolder.nowTimeView = (TextView) view.findViewById(R.id.tv_information_time_now3);
				viewHolder.jumpTitleView = (TextView)view.findViewById(R.id.tv_jumpbtn_title3);
				viewHolder.jumpDefaultTitle = viewHolder.jumpTitleView.getText();
				viewHolder.singleImage = (ImageView)view.findViewById(R.id.tv_information_image3);
				viewHolder.timeView.setText(time);

				viewHolder.multiIconLayout = (LinearLayout) view.findViewById(R.id.ll_information_multiicon_item);
				viewHolder.multiTimeView = (TextView)view.findViewById(R.id.tv_information_time4);
				viewHolder.multiTitleView = (TextView)view.findViewById(R.id.tv_information_title4);
				viewHolder.multiImage = (ImageView)view.findViewById(R.id.tv_information_image4);
				viewHolder.iconsLayout = (LinearLayout)view.findViewById(R.id.ll_information_icons4);
				viewHolder.multiTimeView.setText(time);

				view.setTag(viewHolder);
			} else {
				viewHolder = (InformationViewHolder) convertView.getTag();
			}

			if(list.size()>0){
				final ListItemData item = list.get(0);
				switch (typeValue) {
				case 3://单张大图
					viewHolder.timeView.setText(time);
					viewHolder.singleIconLayout.setVisibility(View.VISIBLE);
					viewHolder.multiIconLayout.setVisibility(View.GONE);
					String trim = record.getNote().trim();
					// The trimmed note needs at least 10 characters. Characters 5 to 6 and 8 to 9,
					// as in a yyyy-MM-dd prefix, become the month and day shown with their unit
					// characters.
					viewHolder.nowTimeView.setText(trim.substring(5, 7)+"月"+trim.substring(8, 10)+"日");
					viewHolder.titleView.setText(item.getTitleText());
					viewHolder.contentView.setText(item.getFooter());

					String picUrl = imageUrl(item.getSummary());
					imageLoader.displayImage(picUrl, viewHolder.singleImage, options, loadingListener);
					String tag = item.getTag();
					if(tag != null && !"".equals(tag)){
						viewHolder.jumpTitleView.setText(tag);
					} else {
						viewHolder.jumpTitleView.setText(viewHolder.jumpDefaultTitle);
					}
					break;
				case 4://一张大图加多张小图
					viewHolder.multiIconLayout.setVisibility(View.VISIBLE);
					viewHolder.singleIconLayout.setVisibility(View.GONE);

					viewHolder.multiTimeView.setText(time);
					viewHolder.multiTitleView.setText(item.getTitleText());
					// Clearing first stops a recycled row from piling up small entries left by
					// earlier binds.
					viewHolder.iconsLayout.removeAllViews();
					String biggraUrl = imageUrl(item.getSummary());
					imageLoader.displayImage(biggraUrl, viewHolder.multiImage, options, loadingListener);

					// Example: a list of four items shows item 0 as the large picture and items 1
					// to 3 as three small entries, each opening its own item.
					for(int i = 1;i<list.size();i++){//添加其余各条的小图view
						final ListItemData subItem = list.get(i);
						View iconView = inflater.inflate(R.layout.la_information_multiicon_item_smale, null);
						ImageView imageView = (ImageView)iconView.findViewById(R.id.iv_information_img);
						TextView textView = (TextView)iconView.findViewById(R.id.tv_information_content);

						String smaleUrl = imageUrl(subItem.getSummary());
						imageLoader.displayImage(smaleUrl,imageView, options, loadingListener);
						textView.setText(subItem.getTitleText());
						viewHolder.iconsLayout.addView(iconView);

						iconView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!AppUtils.isFastDoubleClick()) {
									AppUtils.openInformation(subItem, activity);
								}
							}
						});
					}
					break;
				default:
					break;
				}

				// Set on every bind, so a recycled row opens its current first item; rank 1 rows
				// return without opening anything.
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!AppUtils.isFastDoubleClick()) {
							if (typeValue == 1){
								return;
							}
							AppUtils.openInformation(item, activity);
						}
					}
				});
			}
		}
		return view;
	}

}
