/*
 * Adapts a list of CallRecord entries into list rows with two layouts of one inflated view:
 * outgoing records (view type 0) show a nickname with profile details or an invite hint, depending
 * on a stored preference, while other records (view type 1) branch on call type 0 or 2. Avatars
 * load through the supplied ImageLoader with fallback drawables picked by the record's sex value.
 * Clicks and long clicks never act directly; they pack record fields into a Bundle and send a
 * Message with code 100, 102 or 103 to the supplied Handler. Click handlers first set the record's
 * status to 1 and call notifyDataSetChanged, so the row is rebound with its red dot hidden.
 */
package com.zalrara.la.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CallRecord;
import com.zalrara.la.bean.CheckedOption;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.util.AppUtils;
import app.util.BizUtil;

public class CallLogAdapter extends BaseAdapter {
	private static final String TAG = CallLogAdapter.class.getSimpleName();

	private Context context;

	/**
	 * The caller's list reference is stored as given, so addItem and addItems change the same list
	 * the caller holds.
	 */
	private List<CallRecord> callLogs;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	private DisplayImageOptions maleOptions;
	private DisplayImageOptions femaleOptions;

	/**
	 * There is one listener per adapter, but the set of URIs it has already faded in is static and
	 * shared by every adapter instance.
	 */
	private ImageLoadingListener imageLoadingListener = new FadeInImageListener();

	private Handler handler;

	/**
	 * Indexed by the result of AppUtils.getIncomeIndex; an index outside the array leaves the
	 * income text empty.
	 */
	private CheckedOption[] regions;

	public CallLogAdapter(Context context, List<CallRecord> callLogs, ImageLoader imageLoader, Handler handler,
						  CheckedOption[] regions) {
		super();
		this.context = context;
		this.callLogs = callLogs;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.handler = handler;
		this.regions = regions;
		// The two option sets differ only in the drawable shown for an empty or failed URI;
		// RGB_565 uses two bytes per pixel instead of four, and resetViewBeforeLoading clears a
		// recycled ImageView before the new load.
		maleOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.la_man_yuan)
				.showImageOnFail(R.drawable.la_man_yuan).resetViewBeforeLoading(true).cacheOnDisc(true)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
		femaleOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.la_women_yuan)
				.showImageOnFail(R.drawable.la_women_yuan).resetViewBeforeLoading(true).cacheOnDisc(true)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view never calls getView.
		return callLogs == null ? 0 : callLogs.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null instead of throwing.
		return position >= 0 && position < getCount() && callLogs != null ? callLogs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Outgoing maps to FIRST_INT (0) and everything else to SECOND_INT (1); an invalid
		// position gives -2, which matches no case in getView's switch.
		return position >= 0 && position < getCount() ? (callLogs.get(position).isOutgoing() ? IntCodes.FIRST_INT
				: IntCodes.SECOND_INT) : -2;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct codes getItemViewType returns for valid positions,
		// because the list view recycles convertViews per type.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position;
		// Unlike getItem, this does no bounds check; an invalid position throws.
		final CallRecord record = callLogs.get(pos);
		boolean outgoing = record.isOutgoing();
		int viewType = getItemViewType(pos);

		ViewHolder holder;
		// Both view types use the same layout, so a recycled view of either type can be reused;
		// every visibility that a branch depends on has to be set again below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.la_item_calllog, parent, false);
			holder = new ViewHolder();
			holder.nicknameView = (TextView) convertView.findViewById(R.id.la_cl_tv_nickname);
			holder.timeView = (TextView) convertView.findViewById(R.id.la_cl_tv_time);
			holder.headView = (ImageView) convertView.findViewById(R.id.la_cl_iv_userhead);
			holder.callTypeView = (ImageView) convertView.findViewById(R.id.la_cl_iv_call_type);
			holder.dialView = (ImageView) convertView.findViewById(R.id.la_cl_iv_dial);
			holder.inviteMsgView = (TextView) convertView.findViewById(R.id.la_cl_tv_invite_msg);
			holder.userInfoLayout = (LinearLayout) convertView.findViewById(R.id.la_cl_ll_userinfo);
			holder.infoView = (TextView) convertView.findViewById(R.id.la_cl_tv_info);
			holder.redDotView = (ImageView) convertView.findViewById(R.id.la_cl_iv_red_dot);
			holder.outgoing = outgoing;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.outgoing = outgoing;
		}
		// The fallback drawable is set first so a recycled view does not show the previous row's
		// avatar while the new image loads.
		if (record.getSex() == 1) {
			holder.headView.setImageResource(R.drawable.la_man_yuan);
			imageLoader.displayImage(record.getPicUrl(), holder.headView, maleOptions, imageLoadingListener);
		} else {
			holder.headView.setImageResource(R.drawable.la_women_yuan);
			imageLoader.displayImage(record.getPicUrl(), holder.headView, femaleOptions, imageLoadingListener);
		}
		switch (viewType) {
		case IntCodes.FIRST_INT:
			holder.nicknameView.setTextColor(context.getResources().getColor(R.color.la_black));
			holder.nicknameView.setText(record.getNickName());

			// A missing preference reads as -1, which takes the invite-hint branch below just like
			// any non-zero value.
			int callFlag = PrefsDataProvider.getPrefIntOrDefault(context, "la_action_callflag", -1);
			if (record.getSex() == 1) {
				String info = "";
				// A negative income or an index of -1 sets the placeholder string, which the
				// replace call then removes, so both cases show nothing; for example, index 2 with
				// five regions shows regions[2].getName().
				if (record.getIncome() >= 0) {
					int code = AppUtils.getIncomeIndex(record.getIncome());
					if (code > -1 && code < regions.length) {
						info = regions[code].getName();
					} else if (code == -1) {
						info = "请选择";
					}
				} else {
					info = "请选择";
				}
				holder.infoView.setText(record.getAge() + "岁  " + record.getHeight() + "cm  " + record.getAddress() + "  "
						+ info.replace("请选择", ""));
			} else if (record.getSex() == 2) {
				// Formatting failures are swallowed, so the info text keeps whatever the recycled
				// view last showed.
				try {
					holder.infoView.setText(record.getAge() + "岁  " + record.getHeight() + "cm  " + record.getAddress() + "  "
							+ String.format(context.getResources().getString(R.string.la_photo_num), record.getPhotoNum()));
				} catch (Exception e) {
				}
			}
			// A flag of 0 shows the profile details with no red dot; any other value hides the
			// details and shows the hint with a red dot for status 0.
			if (callFlag == 0) {
				holder.inviteMsgView.setVisibility(View.GONE);
				holder.userInfoLayout.setVisibility(View.VISIBLE);
				holder.redDotView.setVisibility(View.GONE);
			} else {
				holder.inviteMsgView.setText(context.getResources().getString(R.string.la_invite_chat_hint));
				holder.inviteMsgView.setVisibility(View.VISIBLE);
				holder.userInfoLayout.setVisibility(View.GONE);
				// A status other than 0 or 1 leaves the red dot as the recycled view had it.
				if (record.getStatus() == 0) {
					holder.redDotView.setVisibility(View.VISIBLE);
				} else if (record.getStatus() == 1) {
					holder.redDotView.setVisibility(View.GONE);
				}
			}
			holder.dialView.setVisibility(View.VISIBLE);
			holder.callTypeView.setVisibility(View.INVISIBLE);
			break;
		case IntCodes.SECOND_INT:
			holder.dialView.setVisibility(View.VISIBLE);
			// 0: incoming call, 2: outgoing call
			if (record.getCallType() == 0) {
				try {
					String nickName = record.getNickName() == null ? "" : record.getNickName();
					// Nicknames longer than two characters are cut to two plus an ellipsis, e.g.
					// "Alexander" becomes "Al..."; a null nickname becomes an empty string.
					holder.inviteMsgView.setText(String.format(context.getResources().getString(R.string.la_callin_hint), nickName.length() > 2 ? nickName
							.subSequence(0, 2) + "..." : nickName));
				} catch (Exception e) {
				}
				holder.inviteMsgView.setVisibility(View.VISIBLE);
				holder.userInfoLayout.setVisibility(View.GONE);
				holder.nicknameView.setTextColor(context.getResources().getColor(R.color.la_theme_color));
				holder.callTypeView.setImageResource(R.drawable.la_icon_calltype_in);
				
				if (record.getStatus() == 0) {
					holder.redDotView.setVisibility(View.VISIBLE);
				} else if (record.getStatus() == 1) {
					holder.redDotView.setVisibility(View.GONE);
				}
			} else if (record.getCallType() == 2) {
				holder.nicknameView.setTextColor(context.getResources().getColor(R.color.la_black));
				holder.callTypeView.setImageResource(R.drawable.la_icon_calltype_out);
				holder.inviteMsgView.setVisibility(View.GONE);
				holder.userInfoLayout.setVisibility(View.VISIBLE);
				// Same income and photo-count text as the outgoing branch.
				if (record.getSex() == 1) {
					String info = "";
					if (record.getIncome() >= 0) {
						int code = AppUtils.getIncomeIndex(record.getIncome());
						if (code > -1 && code < regions.length) {
							info = regions[code].getName();
						} else if (code == -1) {
							info = "请选择";
						}
					} else {
						info = "请选择";
					}
					holder.infoView.setText(record.getAge() + "岁  " + record.getHeight() + "cm  " + record.getAddress() + "  "
							+ info.replace("请选择", ""));
				} else if (record.getSex() == 2) {
					try {
						holder.infoView.setText(record.getAge() + "岁  " + record.getHeight() + "cm  " + record.getAddress() + "  "
								+ String.format(context.getResources().getString(R.string.la_photo_num), record.getPhotoNum()));
					} catch (Exception e) {
					}
				}
				holder.redDotView.setVisibility(View.GONE);
			}
			holder.nicknameView.setText(record.getNickName());
			break;
		}

		holder.timeView.setText(AppUtils.formatTime(record.getTime()));
		// Listeners are rebuilt on every bind so they capture the current record and position
		// instead of those of the view's previous row.
		holder.headView.setOnClickListener(new InviteClickListener(context, record.getUid(), record.getId(), pos));
		// The dial button and the whole row send the same chat message; the height and age strings
		// drop their unit suffixes, so "170cm" becomes "170".
		holder.dialView.setOnClickListener(new ChatClickListener(context, record.getUid(), record.getNickName(), record.getSex(), record
				.getHeight().replace("cm", ""), record.getPicUrl(), record.getAge().replace("岁", ""), record.getAddress(), record.getPhotoNum(), record.getIncome(),
				record.getId(), pos));
		convertView.setOnClickListener(new ChatClickListener(context, record.getUid(), record.getNickName(), record.getSex(), record.getHeight()
				.replace("cm", ""), record.getPicUrl(), record.getAge().replace("岁", ""), record.getAddress(), record.getPhotoNum(), record.getIncome(), record
				.getId(), pos));
		// Sends message 103 with the record id and position; returning true consumes the long
		// press, so the row's click listener does not also fire.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Bundle data = new Bundle();
				Message msg = handler.obtainMessage();
				data.putInt("callogid", record.getId());
				data.putInt("position", pos);
				msg.what = 103;
				msg.setData(data);
				handler.sendMessage(msg);
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Cached on the row view with setTag so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		public TextView nicknameView;
		public TextView timeView;
		public ImageView headView;
		public ImageView callTypeView;
		public ImageView dialView;
		public LinearLayout userInfoLayout;
		public TextView infoView;
		public TextView inviteMsgView;
		public boolean outgoing = false;
		private ImageView redDotView;
	}

	/**
	 * Handles avatar taps: marks the row read and sends message 102 with the target uid and record
	 * id.
	 */
	class InviteClickListener implements View.OnClickListener {

		private Context context;
		private String uid;
		private int id;
		private int position;

		public InviteClickListener(Context context, String uid, int id, int position) {
			super();
			this.context = context;
			this.uid = uid;
			this.id = id;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Both checks must pass; a rapid second tap or a blocked action sends nothing and
			// leaves the status unchanged.
			if (!AppUtils.isFastDoubleClick() && !AppUtils.isActionBlocked(context)) {
				callLogs.get(position).setStatus(1);
				notifyDataSetChanged();

				Bundle data = new Bundle();
				Message msg = handler.obtainMessage();
				data.putString("toUid", uid);
				data.putInt("id", id);
				msg.what = 102;
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Carries a snapshot of the record's fields taken at bind time, so the message sent with code
	 * 100 reflects values as they were when the row was last bound.
	 */
	class ChatClickListener implements View.OnClickListener {

		private Context context;
		private String uid;
		private String nickName;
		private int sex;
		private String height;
		private String picUrl;
		private String age;
		private String address;
		private int photoNum;
		private int income;
		private int id;
		private int position;

		public ChatClickListener(Context context, String uid, String nickName, int sex, String height, String picUrl,
				String age, String address, int photoNum, int income, int id, int position) {
			super();
			this.context = context;
			this.uid = uid;
			this.nickName = nickName;
			this.sex = sex;
			this.height = height;
			this.picUrl = picUrl;
			this.age = age;
			this.address = address;
			this.photoNum = photoNum;
			this.income = income;
			this.id = id;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Any exception inside is swallowed, so a failure can leave the status set without the
			// message or log being sent.
			if (!AppUtils.isFastDoubleClick() && !AppUtils.isActionBlocked(context)) {
				try {
					Bundle data = new Bundle();
					Message msg = handler.obtainMessage();
					data.putString("toUid", uid);
					data.putString("nickName", nickName);
					data.putInt("sex", this.sex);
					data.putString("height", height);
					data.putString("picurl", picUrl);
					data.putString("age", age);
					data.putString("addr", address);
					data.putInt("photonum", photoNum);
					data.putInt("income", income);
					data.putInt("id", id);

					// The position is the index captured at bind time; this marks whichever record
					// is at that index in the current list.
					callLogs.get(position).setStatus(1);
					notifyDataSetChanged();

					msg.what = 100;
					msg.setData(data);
					handler.sendMessage(msg);
					// The log line joins the constant prefix, the code "15002" and the uid, with
					// an empty string for a null uid.
					BizUtil.getInstance().uploadLog(context,
							AppConstants2.LOG_PREFIX + "," + "15002" + ",".concat(uid == null ? "" : uid));
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Any positive pos appends to the end rather than inserting there; 0 inserts at the front, and
	 * a negative pos makes List.addAll throw IndexOutOfBoundsException.
	 */
	public void addItems(int pos, List<CallRecord> items) {
		if (pos > 0) {
			callLogs.addAll(callLogs.size(), items);
		} else {
			callLogs.addAll(pos, items);
		}
		notifyDataSetChanged();
	}

	/**
	 * Same placement rule as addItems for a single record.
	 */
	public void addItem(int pos, CallRecord item) {
		if (pos > 0) {
			callLogs.add(callLogs.size(), item);
		} else {
			callLogs.add(pos, item);
		}
		notifyDataSetChanged();
	}

	public List<CallRecord> getItems() {
		return callLogs;
	}

	/**
	 * Replaces the list without notifying, so rows refresh only on a later notifyDataSetChanged.
	 */
	public void setItems(List<CallRecord> items) {
		this.callLogs = items;
	}

	/**
	 * Fades an avatar in over 500 ms the first time a given URI finishes loading; later loads of
	 * the same URI appear without animation.
	 */
	private static class FadeInImageListener extends SimpleImageLoadingListener {

		static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A null bitmap skips both the animation and the record, so a failed URI is still
				// treated as new on its next successful load.
				boolean firstDisplay = !loadedUris.contains(uri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUris.add(uri);
				}
			}
		}
	}

	public interface CharCodes {
		char FIRST = 'd';
		char SECOND = 'e';
		char THIRD = 'f';
		char FOURTH = 'g';
	}

	/**
	 * View-type codes returned by getItemViewType; they must stay within 0 to getViewTypeCount() -
	 * 1.
	 */
	public interface IntCodes {
		int FIRST_INT = 0;
		int SECOND_INT = 1;
	}
}
