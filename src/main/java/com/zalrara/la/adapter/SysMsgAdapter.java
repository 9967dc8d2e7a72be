/*
 * Feeds a list view of system messages from a caller-supplied list of ChatMessage objects, each
 * row showing a formatted send time and the message text. getView reuses rows through a holder
 * kept in the view tag and makes the text open a web or wap page when the message carries a link.
 * addItem and addItems change the shared list and then notify the view.
 */
package com.zalrara.la.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrara.la.activity.msg.ChatMessage;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import app.util.AppUtils;

public class SysMsgAdapter extends BaseAdapter {

	private static final String TAG = SysMsgAdapter.class.getSimpleName();

	private Activity activity;
	private List<ChatMessage> items;
	private LayoutInflater inflater;

	public SysMsgAdapter(Activity activity, List<ChatMessage> msgItem,
			ImageLoader imageLoader) {
		this.activity = activity;
		this.items = msgItem;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int localPosition) {
		if (localPosition < 0 || localPosition >= getCount() || items == null)
			return null;

		return items.get(localPosition);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.la_item_sysmsg, parent, false);
			holder = new ViewHolder();
			holder.sendTime = (TextView) view
					.findViewById(R.id.la_msg_tv_sendtime);
			holder.content = (TextView) view
					.findViewById(R.id.la_msg_tv_chatcontent);
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();
		try {
			final ChatMessage msgItem = items.get(position);
			holder.sendTime.setText(AppUtils.formatTime(msgItem.getCtime()));
			// A non-empty province field marks the content as HTML to be rendered; otherwise it is
			// shown as plain text.
			if (TextUtils.isEmpty(msgItem.getFromProvince())) {
				holder.content.setText(msgItem.getContent());
			} else {
				holder.content
						.setText(Html.fromHtml(msgItem.getContent()));
			}
			// Set on every bind so a recycled row never keeps the previous message's link; it acts
			// only when the city field is "url", with the province field choosing web or wap and
			// the district field giving the address.
			holder.content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("url".equals(msgItem.getFromCity())) {
						if ("web".equals(msgItem.getFromProvince())) {
							AppUtils.openWebPage(msgItem.getFromDistrict(),
									activity, true);
						} else if ("wap".equals(msgItem.getFromProvince())) {
							AppUtils.openWapPage(msgItem.getFromDistrict(), "",
									activity, 2, true);
						}
					}
				}
			});

		} catch (Exception e) {
			// On a binding failure the row is blanked and its listener removed, so a recycled view
			// shows no leftover text or link.
			Log.e(TAG, "Failed to bind system message at " + position, e);
			holder.sendTime.setText("");
			holder.content.setText("");
			holder.content.setOnClickListener(null);
		}

		return view;
	}

	/**
	 * 添加消息
	 */
	public void addItems(int position, List<ChatMessage> items) {
		// Any positive position appends at the end, so 5 on a three-item list still appends; only
		// 0 inserts, at the front.
		if (position > 0) {
			this.items.addAll(this.items.size(), items);
		} else {
			this.items.addAll(position, items);
		}
		notifyDataSetChanged();
	}

	/**
	 * 添加消息
	 */
	public void addItem(int position, ChatMessage item) {
		if (position > 0) {
			this.items.add(this.items.size(), item);
		} else {
			this.items.add(position, item);
		}
		notifyDataSetChanged();
	}

	/**
	 * 获取数据源
	 */
	public List<ChatMessage> getItems() {
		return items;
	}

	/**
	 * 设置数据源
	 */
	public void setItems(List<ChatMessage> items) {
		// Only the reference changes; notifyDataSetChanged is not called here.
		this.items = items;
	}

	static class ViewHolder {
		public TextView sendTime;
		public TextView content;
	}

}
