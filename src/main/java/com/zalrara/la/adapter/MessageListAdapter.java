/*
 * Shows a conversation as a list of chat rows. It binds each ChatMessage in a list shared with the
 * caller to one of seven row layouts, and turns most taps on those rows into Handler messages for
 * the owning screen. getItemViewType sorts a message by direction, flag and fromCity. getView then
 * inflates or reuses the matching layout, caches its child views in a holder and fills it, loading
 * avatars and pictures through the supplied ImageLoader. Row actions such as resend and view photo
 * carry the row index in a Bundle. The insert and update methods change the list in place and then
 * call notifyDataSetChanged so the list redraws.
 */
package com.zalrara.la.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrara.la.activity.msg.ChatMessage;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.view.widgets.RoundImageView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import app.util.AppUtils;
import app.util.Logger;

/**
 * @Description 和某个朋友的聊天内容监听适配
 * 
 */
public class MessageListAdapter extends BaseAdapter {
	private static final String TAG = MessageListAdapter.class.getSimpleName();
	/**
	 * Used to read border colours and the gift description string, and as the host when a link
	 * message opens a web or wap page.
	 */
	private Context context;
	/**
	 * The same list object the caller passed in or set later, and getMessages hands it back out,
	 * so changes from either side show up here. Only the insert methods and setItemChecked also
	 * tell the list view to redraw.
	 */
	private List<ChatMessage> messages;
	private LayoutInflater inflater;
	/**
	 * Receives every row action: all ActionMessageCodes and ProfileMessageCodes values go through
	 * obtainMessage and sendMessage on it. It is only touched inside click listeners, so it must
	 * be set before any row is tapped.
	 */
	private Handler handler;
	private ImageLoader imageLoader;
	/**
	 * When true, received text rows whose show value is "0" are masked. It starts false and
	 * changes only through setSelectMode, which does not redraw the list by itself.
	 */
	private boolean selectMode; // 是否处于选取模式
	// 男人圆形头像配置
	private DisplayImageOptions maleOptions;
	// 女人圆形头像配置
	private DisplayImageOptions femaleOptions;
	// 礼物展示配置
	private DisplayImageOptions giftOptions;
	// 圆角图片配置
	private DisplayImageOptions roundedImageOptions;
	/**
	 * Passed only to avatar loads; chat pictures and gift pictures are loaded with a null
	 * listener.
	 */
	private ImageLoadingListener loadingListener = null;

	/**
	 * Values placed in Message.what by the post methods below; the char constants widen to int.
	 * They run from 1000 to 1007, which keeps them apart from the 201 and 202 codes below, so one
	 * handler can tell every code apart.
	 */
	public interface ActionMessageCodes {
		/** 重发，发送类型 0 */
		char RESEND_TEXT = 1000;
		/** 重发，发送类型 1 */
		char RESEND_HI = 1001;
		/** 重发，发送类型 2 */
		char RESEND_PHOTO = 1002;
		/** 重发，发送类型 3 */
		char RESEND_SYS_MSG = 1003;
		/** 查看大图 */
		char VIEW_PHOTO = 1004;
		/** 重发，flag 为 5 的消息 */
		char RESEND_FLAG5 = 1005;
		/** 点击头像 */
		char OPEN_MY_DETAILS = 1006;
		/** 点击新消息提示 */
		char REFRESH = 1007;
	}

	// 点击头像
	public interface ProfileMessageCodes {
		/**
		 * Sent when the sender's avatar is tapped in a received row. The Bundle holds the sender's
		 * uid under "toUid".
		 */
		char OPEN_PROFILE = 201; // 点击头像
		char CODE_202 = 202;
	}

	/**
	 * Indexes returned by getItemViewType. They run 0 to 6 and must stay below getViewTypeCount,
	 * because the list view keeps a separate pool of recycled rows per index.
	 */
	public interface ViewTypes {
		int RECEIVE_TEXT = 0;// 接收文字
		int SEND_TEXT = 1;
		int SEND_IMAGE = 2;
		int RECEIVE_IMAGE = 3;
		int SEND_GIFT = 4;
		int RECEIVE_GIFT = 5;
		int SYS_HINT = 6;
	}

	/**
	 * The male and female avatar options come from the caller and are picked per row by fromSex;
	 * the female options come before the male ones in the parameter list. The gift and rounded
	 * picture options are built here, once per adapter.
	 */
	public MessageListAdapter(Context context, List<ChatMessage> intMessages, ImageLoader imageLoader,
			Handler messageHandler, DisplayImageOptions mFemaleOptions, DisplayImageOptions mMaleOptions,
			ImageLoadingListener mLoadingListener) {
		this.context = context;
		this.messages = intMessages;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.handler = messageHandler;
		this.maleOptions = mMaleOptions;
		this.femaleOptions = mFemaleOptions;
		this.loadingListener = mLoadingListener;

		// Gift pictures show the default drawable while loading, for an empty URI and on failure.
		// They are cached in memory and on disc, follow EXIF orientation, and decode as RGB_565,
		// which uses two bytes per pixel and has no alpha.
		this.giftOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_pic_default)
				.showImageForEmptyUri(R.drawable.la_pic_default)
				.showImageOnFail(R.drawable.la_pic_default)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Same settings as giftOptions plus a RoundedBitmapDisplayer with a 20 pixel corner radius
		// and a 15 pixel margin. Used for both sent and received chat pictures.
		this.roundedImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_pic_default)
				.showImageForEmptyUri(R.drawable.la_pic_default)
				.showImageOnFail(R.drawable.la_pic_default)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20, 15))
				.build();

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return this.messages == null ? 0 : this.messages.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for any index outside 0 to count minus 1.
		if (position >= 0 && position < getCount() && this.messages != null) {
			return this.messages.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The index doubles as the id, so a message's id changes whenever insertMessages or
		// insertMessage puts messages in front of it.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Received (isComMeg true) and sent messages follow the same rules. Flag 1 or 4 is a gift,
		// 2 a picture and 0 a system hint. Any other flag is a picture when fromCity equals "img"
		// ignoring case, and text otherwise. Example: a received message with flag 5 and fromCity
		// "IMG" gives RECEIVE_IMAGE; with fromCity null it gives RECEIVE_TEXT, since
		// equalsIgnoreCase(null) is false.
		if (position >= 0 && position < getCount()) {
			ChatMessage message = this.messages.get(position);
			if (message.isComMeg()) {
				if (message.getFlag() != 1 && message.getFlag() != 4) {
					if (message.getFlag() == 2) { // 图片
						return ViewTypes.RECEIVE_IMAGE;
					} else if (message.getFlag() == 0) {
						return ViewTypes.SYS_HINT;
					} else {
						if ("img".equalsIgnoreCase(message.getFromCity())) {
							return ViewTypes.RECEIVE_IMAGE;
						} else {
							return ViewTypes.RECEIVE_TEXT;
						}
					}

				} else {
					// 礼物样式
					return ViewTypes.RECEIVE_GIFT;
				}
			}

			else {
				if (message.getFlag() != 1 && message.getFlag() != 4) {

					if (message.getFlag() == 2) {
						return ViewTypes.SEND_IMAGE;
					} else if (message.getFlag() == 0) {
						return ViewTypes.SYS_HINT;
					} else {
						if ("img".equalsIgnoreCase(message.getFromCity())) {
							return ViewTypes.SEND_IMAGE;
						} else {
							return ViewTypes.SEND_TEXT;
						}
					}
				} else {
					// 礼物样式
					return ViewTypes.SEND_GIFT;
				}
			}
		}
		// Positions outside the list get -2, which matches none of the ViewTypes cases.
		return -2;
	}

	/**
	 * Must cover every ViewTypes value, 0 to 6. Adding a type there means raising this count as
	 * well.
	 */
	@Override
	public int getViewTypeCount() {
		// 共有七种样式
		return 7;
	}

	/**
	 * Works in two passes. The first switch builds or recovers the holder for the row type, and
	 * the second binds this message into it. Listeners are set again on every bind because a
	 * recycled row still carries the ones from its previous message. Each listener captures the
	 * final message and position of this bind, so a tap reports the index the row had when it was
	 * last bound.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChatMessage message = this.messages.get(position);
		boolean isComMsg = message.isComMeg(); // 判断是谁发送的消息
		int itemViewType = getItemViewType(position);
		ReceiveTextHolder viewHolderRecvText = null;
		SendTextHolder viewHolderSendText = null;
		ReceiveGiftHolder viewHolderRecvGift = null;
		SendGiftHolder viewHolderSendGift = null;
		ReceiveImageHolder viewHolderRecvImage = null;
		SendImageHolder viewHolderSendImage = null;
		SysHintHolder viewHolderSysHint = null;
		Logger.info("msglistview", "消息类型-->" + itemViewType);
		// A new row is inflated against parent without being attached (false), and its holder is
		// stored as the view's tag for later reuse.
		if (convertView == null) {
			switch (itemViewType) {
			case ViewTypes.SYS_HINT: // 系统提示
				convertView = inflater.inflate(R.layout.la_item_sys_hint,
						parent, false);
				viewHolderSysHint = new SysHintHolder();
				viewHolderSysHint.sendTime = (TextView) convertView
						.findViewById(R.id.la_letter_tv_sendtime);
				viewHolderSysHint.content = (TextView) convertView
						.findViewById(R.id.la_letter_tv_chatcontent);
				viewHolderSysHint.isComMsg = isComMsg;
				convertView.setTag(viewHolderSysHint);
				break;
			case ViewTypes.RECEIVE_TEXT: // 接收文字
				convertView = inflater.inflate(R.layout.la_item_letter_receive,
						parent, false);
				viewHolderRecvText = new ReceiveTextHolder();
				viewHolderRecvText.sendTime = (TextView) convertView
						.findViewById(R.id.la_letter_tv_sendtime);
				viewHolderRecvText.userName = (TextView) convertView
						.findViewById(R.id.la_letter_tv_username);
				viewHolderRecvText.content = (TextView) convertView
						.findViewById(R.id.la_letter_tv_chatcontent);
				viewHolderRecvText.mask = (TextView) convertView
						.findViewById(R.id.la_letter_tv_mask);
				viewHolderRecvText.headImage = (RoundImageView) convertView
						.findViewById(R.id.la_letter_iv_userhead);
				viewHolderRecvText.isComMsg = isComMsg;
				convertView.setTag(viewHolderRecvText);
				break;
			case ViewTypes.SEND_TEXT:
				convertView = inflater.inflate(R.layout.la_item_letter_send,
						parent, false);
				viewHolderSendText = new SendTextHolder();
				viewHolderSendText.sendTime = (TextView) convertView
						.findViewById(R.id.la_letter_tv_sendtime);
				viewHolderSendText.userName = (TextView) convertView
						.findViewById(R.id.la_letter_tv_username);
				viewHolderSendText.content = (TextView) convertView
						.findViewById(R.id.la_letter_tv_chatcontent);
				viewHolderSendText.headImage = (RoundImageView) convertView
						.findViewById(R.id.la_letter_iv_userhead);
				viewHolderSendText.isComMsg = isComMsg;
				viewHolderSendText.sendAgain = (ImageView) convertView
						.findViewById(R.id.la_letter_send_again);
				viewHolderSendText.progress = (ProgressBar) convertView
						.findViewById(R.id.la_letter_send_progress);
				convertView.setTag(viewHolderSendText);
				break;
			case ViewTypes.SEND_IMAGE:
				convertView = inflater.inflate(
						R.layout.la_item_letter_send_img, parent, false);
				viewHolderSendImage = new SendImageHolder();
				viewHolderSendImage.sendTime = (TextView) convertView
						.findViewById(R.id.la_letter_tv_sendtime);
				viewHolderSendImage.image = (ImageView) convertView
						.findViewById(R.id.la_letter_img);
				viewHolderSendImage.sendAgain = (ImageView) convertView
						.findViewById(R.id.la_letter_send_again);
				viewHolderSendImage.progress = (ProgressBar) convertView
						.findViewById(R.id.la_letter_img_progress);
				viewHolderSendImage.headImage = (RoundImageView) convertView
						.findViewById(R.id.la_letter_iv_userhead);
				viewHolderSendImage.isComMsg = isComMsg;
				convertView.setTag(viewHolderSendImage);
				break;

			case ViewTypes.RECEIVE_IMAGE:
				convertView = inflater
						.inflate(R.layout.la_item_letter_receive_img, parent,
								false);
				viewHolderRecvImage = new ReceiveImageHolder();
				viewHolderRecvImage.sendTime = (TextView) convertView
						.findViewById(R.id.la_letter_tv_sendtime);
				viewHolderRecvImage.image = (ImageView) convertView
						.findViewById(R.id.la_letter_img);
				viewHolderRecvImage.headImage = (RoundImageView) convertView
						.findViewById(R.id.la_letter_iv_userhead);
				viewHolderRecvImage.isComMsg = isComMsg;
				convertView.setTag(viewHolderRecvImage);
				break;

			case ViewTypes.SEND_GIFT:
				convertView = inflater.inflate(
						R.layout.la_item_letter_send_gift, parent, false);
				viewHolderSendGift = new SendGiftHolder();
				viewHolderSendGift.sendTime = (TextView) convertView
						.findViewById(R.id.la_letter_tv_sendtime);
				viewHolderSendGift.giftImage = (ImageView) convertView
						.findViewById(R.id.la_letter_img);
				viewHolderSendGift.giftName = (TextView) convertView
						.findViewById(R.id.la_letter_gif_name);
				viewHolderSendGift.giftContent = (TextView) convertView
						.findViewById(R.id.la_letter_gif_content);
				viewHolderSendGift.headImage = (RoundImageView) convertView
						.findViewById(R.id.la_letter_iv_userhead);
				viewHolderSendGift.isComMsg = isComMsg;
				convertView.setTag(viewHolderSendGift);
				break;

			case ViewTypes.RECEIVE_GIFT:
				convertView = inflater.inflate(
						R.layout.la_item_letter_receive_gift, parent, false);
				viewHolderRecvGift = new ReceiveGiftHolder();
				viewHolderRecvGift.sendTime = (TextView) convertView
						.findViewById(R.id.la_letter_tv_sendtime);
				viewHolderRecvGift.giftImage = (ImageView) convertView
						.findViewById(R.id.la_letter_img);
				viewHolderRecvGift.giftName = (TextView) convertView
						.findViewById(R.id.la_letter_gif_name);
				viewHolderRecvGift.giftContent = (TextView) convertView
						.findViewById(R.id.la_letter_gif_content);
				viewHolderRecvGift.headImage = (RoundImageView) convertView
						.findViewById(R.id.la_letter_iv_userhead);
				viewHolderRecvGift.giftLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_gift_content);
				viewHolderRecvGift.isComMsg = isComMsg;
				convertView.setTag(viewHolderRecvGift);
				break;
			default:
				break;
			}
		} else {
			// Reuse relies on the list view handing back only a view that was inflated for the
			// same type. That keeps the cast to this type's holder in line with the tag set in the
			// branch above.
			switch (itemViewType) {
			case ViewTypes.RECEIVE_TEXT:
				viewHolderRecvText = (ReceiveTextHolder) convertView.getTag();
				break;
			case ViewTypes.SEND_TEXT:
				viewHolderSendText = (SendTextHolder) convertView.getTag();
				break;
			case ViewTypes.SEND_IMAGE:
				viewHolderSendImage = (SendImageHolder) convertView.getTag();
				break;
			case ViewTypes.RECEIVE_IMAGE:
				viewHolderRecvImage = (ReceiveImageHolder) convertView.getTag();
				break;
			case ViewTypes.SEND_GIFT:
				viewHolderSendGift = (SendGiftHolder) convertView.getTag();
				break;
			case ViewTypes.RECEIVE_GIFT:
				viewHolderRecvGift = (ReceiveGiftHolder) convertView.getTag();
				break;
			case ViewTypes.SYS_HINT:
				viewHolderSysHint = (SysHintHolder) convertView.getTag();
			}
		}
		// 设置资源
		switch (itemViewType) {
		case ViewTypes.RECEIVE_TEXT:
			viewHolderRecvText.sendTime.setText(AppUtils.formatTime(message.getCtime()));
			// In select mode, a received text whose show field is "0" has its content replaced by
			// a fixed notice and covered by the mask. Only flag 5 messages get a click on the
			// mask, which posts REFRESH.
			if (getSelectMode() && "0".equals(message.getShow())) {
				viewHolderRecvText.content.setText("您收到一条新消息");
				viewHolderRecvText.mask.setText("您收到一条新消息");
				viewHolderRecvText.mask.setVisibility(View.VISIBLE);
				if (message.getFlag() == 5) {
					viewHolderRecvText.mask.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MessageListAdapter.this.postRefreshAction();

						}
					});
				}
			} else {
				viewHolderRecvText.content.setText(message.getContent());
				viewHolderRecvText.mask.setVisibility(View.GONE);
			}
			// fromSex 1 picks the male border colour, placeholder and options; any other value, 0
			// included, picks the female ones. The placeholder drawable is set before
			// displayImage, so the view holds this row's default until the loader delivers the
			// avatar.
			if (message.getFromSex() == 1) {
				viewHolderRecvText.headImage.setmBorderInsideColor(context.getResources().getColor(R.color.la_head_border_male));
				viewHolderRecvText.headImage.setImageResource(R.drawable.la_man_yuan);
				imageLoader.displayImage(message.getFromPic(),
						viewHolderRecvText.headImage, maleOptions, loadingListener);
			} else {
				viewHolderRecvText.headImage.setmBorderInsideColor(context.getResources().getColor(R.color.la_head_border_female));
				viewHolderRecvText.headImage.setImageResource(R.drawable.la_women_yuan);
				imageLoader.displayImage(message.getFromPic(),
						viewHolderRecvText.headImage, femaleOptions, loadingListener);
			}
			// Received rows send OPEN_PROFILE with the sender's uid under "toUid". Sent rows post
			// OPEN_MY_DETAILS with no data.
			viewHolderRecvText.headImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap that AppUtils.isFastDoubleClick flags sends nothing.
					if (!AppUtils.isFastDoubleClick()) {
						Bundle data = new Bundle();
						Message msgs = handler.obtainMessage();
						data.putString("toUid", message.getFromUid());// 好友的Uid
						msgs.what = ProfileMessageCodes.OPEN_PROFILE;
						msgs.setData(data);
						handler.sendMessage(msgs);
					}

				}
			});

			// A text message with fromCity "url" opens fromDistrict as a web page when
			// fromProvince is "web", or as a wap page when it is "wap". A tap on any other
			// received text does nothing.
			viewHolderRecvText.content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("url".equals(message.getFromCity())) {
						if ("web".equals(message.getFromProvince())) {
							AppUtils.openWebPage(
									message.getFromDistrict(), context, true);
						} else if ("wap".equals(message.getFromProvince())) {
							// 如果是wap地址
							AppUtils.openWapPage(
									message.getFromDistrict(),
									"", context, 2, true);
						}
					}

				}
			});
			break;
		case ViewTypes.SEND_TEXT:
			viewHolderSendText.sendTime.setText(AppUtils.formatTime(message.getCtime()));
			viewHolderSendText.content.setText(message.getContent());
			if (message.getFromSex() == 1) {
				viewHolderSendText.headImage.setmBorderInsideColor(context.getResources().getColor(R.color.la_head_border_male));
				viewHolderSendText.headImage.setImageResource(R.drawable.la_man_yuan);
				imageLoader.displayImage(message.getFromPic(),
						viewHolderSendText.headImage, maleOptions, loadingListener);
			} else {
				viewHolderSendText.headImage.setmBorderInsideColor(context.getResources().getColor(R.color.la_head_border_female));
				viewHolderSendText.headImage.setImageResource(R.drawable.la_women_yuan);
				imageLoader.displayImage(message.getFromPic(),
						viewHolderSendText.headImage, femaleOptions, loadingListener);
			}
			// Both indicators start hidden and are then shown by the sent and sending checks
			// below. This way a recycled row does not keep the state of the message it showed
			// before.
			viewHolderSendText.sendAgain.setVisibility(View.INVISIBLE);
			viewHolderSendText.progress.setVisibility(View.INVISIBLE);

			viewHolderSendText.headImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					postHeadTapAction();

				}
			});
			// An unsent message shows the resend icon and gets click and long-click handlers on
			// both the content and the icon. All four pick the code the same way. Flag 5 is
			// checked first and gives RESEND_FLAG5; otherwise sendFlag 0 to 3 gives text, hi,
			// photo or system message, and any other sendFlag posts nothing. Example: flag 5 with
			// sendFlag 2 posts RESEND_FLAG5, not RESEND_PHOTO.
			if (!message.isSended()) {
				viewHolderSendText.sendAgain.setVisibility(View.VISIBLE);
				viewHolderSendText.content.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!AppUtils.isFastDoubleClick()) {
							// isSended is checked again at tap time, because the same message
							// object may have been marked sent, for example by setItemChecked,
							// after this row was bound.
							if (!message.isSended()) {
								if (message.getFlag() == 5) {
									postResendFlag5(position);
								} else if (message.getSendFlag() == 0) {
									postResendText(position);
								} else if (message.getSendFlag() == 1) {
									postResendHi(position);
								} else if (message.getSendFlag() == 2) {
									postResendPhoto(position);
								} else if (message.getSendFlag() == 3) {
									postResendSysMsg(position);
								}
							}
						}
					}
				});
				// Long clicks skip the double-tap check. They return true, which consumes the
				// event so no click follows the long press.
				viewHolderSendText.content
						.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								if (!message.isSended()) {
									if (message.getFlag() == 5) {
										postResendFlag5(position);
									} else if (message.getSendFlag() == 0) {
										postResendText(position);
									} else if (message.getSendFlag() == 1) {
										postResendHi(position);
									} else if (message.getSendFlag() == 2) {
										postResendPhoto(position);
									} else if (message.getSendFlag() == 3) {
										postResendSysMsg(position);
									}
								}
								return true;
							}
						});
				viewHolderSendText.sendAgain.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!AppUtils.isFastDoubleClick()) {
							if (!message.isSended()) {
								if (message.getFlag() == 5) {
									postResendFlag5(position);
								} else if (message.getSendFlag() == 0) {
									postResendText(position);
								} else if (message.getSendFlag() == 1) {
									postResendHi(position);
								} else if (message.getSendFlag() == 2) {
									postResendPhoto(position);
								} else if (message.getSendFlag() == 3) {
									postResendSysMsg(position);
								}
							}
						}
					}
				});
				viewHolderSendText.sendAgain
						.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								if (!message.isSended()) {
									if (message.getFlag() == 5) {
										postResendFlag5(position);
									} else if (message.getSendFlag() == 0) {
										postResendText(position);
									} else if (message.getSendFlag() == 1) {
										postResendHi(position);
									} else if (message.getSendFlag() == 2) {
										postResendPhoto(position);
									} else if (message.getSendFlag() == 3) {
										postResendSysMsg(position);
									}
								}
								return true;
							}
						});
			} else {
				// A sent message clears the content handlers that a recycled row may still hold
				// from an unsent message. The icon keeps its handlers but stays hidden.
				viewHolderSendText.sendAgain.setVisibility(View.INVISIBLE);
				viewHolderSendText.content.setOnClickListener(null);
				viewHolderSendText.content.setOnLongClickListener(null);
			}
			// The sending state wins over the unsent state: while isSending is true, the progress
			// bar shows and the resend icon is hidden even if isSended is false.
			if (message.isSending()) {
				viewHolderSendText.progress.setVisibility(View.VISIBLE);
				viewHolderSendText.sendAgain.setVisibility(View.INVISIBLE);
			} else {
				viewHolderSendText.progress.setVisibility(View.INVISIBLE);
			}
			break;
		case ViewTypes.SEND_IMAGE:
			viewHolderSendImage.sendTime.setText(AppUtils.formatTime(message.getCtime()));
			Logger.info("LaLa", "发送的图片地址-->" + message.getToProvince());
			Logger.info("LaLa", "发送的图片地址-->" + message.getToCity());
			// AppUtils.getImageSize reads a size from toCity; index 0 is used as the width and
			// index 1 as the height. When either is 0 no sizing is done, and the view keeps
			// whatever layout params it already has.
			int[] imageInfo = AppUtils.getImageSize(message.getToCity());
			if (imageInfo[0] != 0 && imageInfo[1] != 0) {// 如果取得到图片宽高
				float scale = 1.0f;
				float scaleX = 1.0f;
				float scaleY = 1.0f;
				int width = imageInfo[0];
				int height = imageInfo[1];

				// A side is shrunk by 0.75 once it reaches its limit, half the screen height or
				// the full screen width, and the smaller of the two factors is applied to both
				// sides. Example on a 1080 by 1920 screen: 1200 wide by 400 high gives scaleX 0.75
				// and scaleY 1, so 900 by 300, while 500 by 300 stays as it is. The factor is
				// applied only once, so a 2000 pixel wide picture ends at 1500.
				if (height >= AppConstants2.screenHeight / 2) {
					scaleY = 0.75f;
				} else {
					scaleY = 1.0f;
				}
				if (width >= AppConstants2.screenWidth) {
					scaleX = 0.75f;
				} else {
					scaleX = 1.0f;
				}

				if (scaleX < scaleY) {
					scale = scaleX;
				} else {
					scale = scaleY;
				}
				// The int cast truncates, so for example 333 * 0.75 = 249.75 becomes 249.
				width = (int) (width * scale);
				height = (int) (height * scale);
				int r = (int) ((AppConstants2.density) * 5);
				// A freshly built RelativeLayout.LayoutParams carries no layout rules, so setting
				// it replaces any rules the layout file gave this view with just the computed
				// width and height.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						width, height);
				viewHolderSendImage.image.setLayoutParams(lp);
				// A value without "http:" or "https:" is taken as a local path and given the file://
				// scheme for the image loader. Otherwise the URL is used as it is.
				if (!message.getToProvince().contains("http:") && !message.getToProvince().contains("https:")) {
					imageLoader.displayImage("file://" + message.getToProvince(),
							viewHolderSendImage.image, roundedImageOptions, null);
				} else {
					imageLoader.displayImage(message.getToProvince(),
							viewHolderSendImage.image, roundedImageOptions, null);
				}

			} else {
				// Same choice between a local path and a URL as above, used when no size could be
				// read.
				if (!message.getToProvince().contains("http:") && !message.getToProvince().contains("https:")) {
					imageLoader.displayImage("file://" + message.getToProvince(),
							viewHolderSendImage.image, roundedImageOptions, null);
				} else {
					imageLoader.displayImage(message.getToProvince(),
							viewHolderSendImage.image, roundedImageOptions, null);
				}
			}
			// Avatar binding follows the same fromSex rule as the text rows.
			if (message.getFromSex() == 1) {
				viewHolderSendImage.headImage.setmBorderInsideColor(context.getResources().getColor(R.color.la_head_border_male));
				viewHolderSendImage.headImage
						.setImageResource(R.drawable.la_man_yuan);
				imageLoader.displayImage(message.getFromPic(),
						viewHolderSendImage.headImage, maleOptions, loadingListener);
			} else {
				viewHolderSendImage.headImage.setmBorderInsideColor(context.getResources().getColor(R.color.la_head_border_female));
				viewHolderSendImage.headImage.setImageResource(R.drawable.la_women_yuan);
				imageLoader.displayImage(message.getFromPic(),
						viewHolderSendImage.headImage, femaleOptions, loadingListener);
			}
			viewHolderSendImage.sendAgain.setVisibility(View.INVISIBLE);
			viewHolderSendImage.progress.setVisibility(View.INVISIBLE);

			viewHolderSendImage.headImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					postHeadTapAction();

				}
			});

			// Tapping a sent picture posts VIEW_PHOTO with this row's index.
			viewHolderSendImage.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					postViewPhoto(position);

				}
			});
			if (!message.isSended()) {
				viewHolderSendImage.sendAgain.setVisibility(View.VISIBLE);
				viewHolderSendImage.sendAgain.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!AppUtils.isFastDoubleClick()) {
							if (!message.isSended()) {
								// Image resends look only at sendFlag; flag 5 does not lead to
								// RESEND_FLAG5 here.
								if (message.getSendFlag() == 0) {
									postResendText(position);
								} else if (message.getSendFlag() == 1) {
									postResendHi(position);
								} else if (message.getSendFlag() == 2) {
									postResendPhoto(position);
								} else if (message.getSendFlag() == 3) {
									postResendSysMsg(position);
								}
							}
						}
					}
				});
				// Same dispatch as the click handler above, without the double-tap check. It
				// returns true to consume the long press.
				viewHolderSendImage.sendAgain
						.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								if (!message.isSended()) {
									if (message.getSendFlag() == 0) {
										postResendText(position);
									} else if (message.getSendFlag() == 1) {
										postResendHi(position);
									} else if (message.getSendFlag() == 2) {
										postResendPhoto(position);
									} else if (message.getSendFlag() == 3) {
										postResendSysMsg(position);
									}
								}
								return true;
							}
						});
			} else {
				viewHolderSendImage.sendAgain.setVisibility(View.INVISIBLE);
			}
			if (message.isSending()) {
				viewHolderSendImage.progress.setVisibility(View.VISIBLE);
				viewHolderSendImage.sendAgain.setVisibility(View.INVISIBLE);
			} else {
				viewHolderSendImage.progress.setVisibility(View.INVISIBLE);
			}
			break;
		case ViewTypes.RECEIVE_IMAGE:
			viewHolderRecvImage.sendTime.setText(AppUtils.formatTime(message.getCtime()));
			Logger.info("LaImg", "收到的图片-->" + message.getToProvince());
			Logger.info("LaImg", "收到的图片-->" + message.getToCity());
			int[] imageInfoRecev = AppUtils.getImageSize(message.getToCity());
			if (imageInfoRecev[0] != 0 && imageInfoRecev[1] != 0) {
				float scale = 1.0f;
				float scaleX = 1.0f;
				float scaleY = 1.0f;
				int width = imageInfoRecev[0];
				int height = imageInfoRecev[1];
				Logger.info("LaImg", "屏幕宽度->" + AppConstants2.screenWidth);
				Logger.info("LaImg", "屏幕高度->" + AppConstants2.screenHeight);
				if (height >= AppConstants2.screenHeight / 2) {
					scaleY = 0.75f;
				} else {
					scaleY = 1.0f;
				}
				if (width >= AppConstants2.screenWidth) {
					scaleX = 0.75f;
				} else {
					scaleX = 1.0f;
				}

				if (scaleX < scaleY) {
					scale = scaleX;
				} else {
					scale = scaleY;
				}
				Logger.info("LaImg", "收到的图片-缩放比例->" + scale);
				width = (int) (width * scale);
				height = (int) (height * scale);
				Logger.info("LaImg", "收到的图片-控件宽度->" + width);
				Logger.info("LaImg", "收到的图片-控件高度->" + height);
				int r = (int) ((AppConstants2.density) * 5);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						width, height);
				viewHolderRecvImage.image.setLayoutParams(lp);
				imageLoader.displayImage(message.getToProvince(),
						viewHolderRecvImage.image, roundedImageOptions, null);
			} else {
				imageLoader.displayImage(message.getToProvince(),
						viewHolderRecvImage.image, roundedImageOptions, null);
			}
			if (message.getFromSex() == 1) {
				viewHolderRecvImage.headImage.setmBorderInsideColor(context.getResources().getColor(R.color.la_head_border_male));
				viewHolderRecvImage.headImage
						.setImageResource(R.drawable.la_man_yuan);
				imageLoader.displayImage(message.getFromPic(),
						viewHolderRecvImage.headImage, maleOptions, loadingListener);
			} else {
				viewHolderRecvImage.headImage.setmBorderInsideColor(context.getResources().getColor(R.color.la_head_border_female));
				viewHolderRecvImage.headImage
						.setImageResource(R.drawable.la_women_yuan);
				imageLoader.displayImage(message.getFromPic(),
						viewHolderRecvImage.headImage, femaleOptions, loadingListener);
			}
			// Link messages open their page; every other received image posts VIEW_PHOTO to show it
			// large.
			viewHolderRecvImage.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("url".equals(message.getFromCity())) {
						if ("web".equals(message.getFromProvince())) {
							AppUtils.openWebPage(
									message.getFromDistrict(), context, true);
						} else if ("wap".equals(message.getFromProvince())) {
							// 如果是wap地址
							AppUtils.openWapPage(
									message.getFromDistrict(),
									"", context, 2, true);
						}
					} else {
						postViewPhoto(position);
					}

				}
			});

			// Tapping the sender's avatar sends OPEN_PROFILE with the sender's uid, as in received
			// text rows.
			viewHolderRecvImage.headImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!AppUtils.isFastDoubleClick()) {
						Bundle data = new Bundle();
						Message msgs = handler.obtainMessage();
						data.putString("toUid", message.getFromUid());// 好友的Uid
						msgs.what = ProfileMessageCodes.OPEN_PROFILE;
						msgs.setData(data);
						handler.sendMessage(msgs);
					}

				}
			});
			break;
		case ViewTypes.SEND_GIFT:
			viewHolderSendGift.sendTime.setText(AppUtils.formatTime(message.getCtime()));
			// The gift line fills the la_gift_desc_send format string with the receiver's nickname
			// and extraKey, while received gifts show their content as it is.
			viewHolderSendGift.giftName.setText(String.format(context.getResources()
					.getString(R.string.la_gift_desc_send),
					message.getToNickName(), message.getExtraKey()));
			// Gift pictures from toProvince use giftOptions, which has no rounded displayer,
			// unlike chat pictures.
			imageLoader.displayImage(message.getToProvince(),
					viewHolderSendGift.giftImage, giftOptions, null);
			if (message.getFromSex() == 1) {
				viewHolderSendGift.headImage.setmBorderInsideColor(context.getResources().getColor(R.color.la_head_border_male));
				viewHolderSendGift.headImage
						.setImageResource(R.drawable.la_man_yuan);
				imageLoader.displayImage(message.getFromPic(),
						viewHolderSendGift.headImage, maleOptions, loadingListener);
			} else {
				viewHolderSendGift.headImage.setmBorderInsideColor(context.getResources().getColor(R.color.la_head_border_female));
				viewHolderSendGift.headImage
						.setImageResource(R.drawable.la_women_yuan);
				imageLoader.displayImage(message.getFromPic(),
						viewHolderSendGift.headImage, femaleOptions, loadingListener);
			}
			// Like the other sent rows, a sent gift posts OPEN_MY_DETAILS when its avatar is
			// tapped.
			viewHolderSendGift.headImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					postHeadTapAction();

				}
			});
			break;
		case ViewTypes.RECEIVE_GIFT:
			viewHolderRecvGift.sendTime.setText(AppUtils.formatTime(message.getCtime()));
			viewHolderRecvGift.giftName.setText(message.getContent());
			Logger.info("LaUp", "收到的礼物-->" + message.getToProvince());
			imageLoader.displayImage(message.getToProvince(),
					viewHolderRecvGift.giftImage, giftOptions, null);
			if (message.getFromSex() == 1) {
				viewHolderRecvGift.headImage.setmBorderInsideColor(context.getResources().getColor(R.color.la_head_border_male));
				viewHolderRecvGift.headImage
						.setImageResource(R.drawable.la_man_yuan);
				imageLoader.displayImage(message.getFromPic(),
						viewHolderRecvGift.headImage, maleOptions, loadingListener);
			} else {
				viewHolderRecvGift.headImage.setmBorderInsideColor(context.getResources().getColor(R.color.la_head_border_female));
				viewHolderRecvGift.headImage
						.setImageResource(R.drawable.la_women_yuan);
				imageLoader.displayImage(message.getFromPic(),
						viewHolderRecvGift.headImage, femaleOptions, loadingListener);
			}
			viewHolderRecvGift.headImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!AppUtils.isFastDoubleClick()) {
						Bundle data = new Bundle();
						Message msgs = handler.obtainMessage();
						data.putString("toUid", message.getFromUid());// 好友的Uid
						msgs.what = ProfileMessageCodes.OPEN_PROFILE;
						msgs.setData(data);
						handler.sendMessage(msgs);
					}

				}
			});

			// In received gifts only the gift area reacts to taps. It follows the same link rule
			// as received text, and a tap does nothing when the message is not a link.
			viewHolderRecvGift.giftLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("url".equals(message.getFromCity())) {
						if ("web".equals(message.getFromProvince())) {
							AppUtils.openWebPage(
									message.getFromDistrict(), context, true);
						} else if ("wap".equals(message.getFromProvince())) {
							// 如果是wap地址
							AppUtils.openWapPage(
									message.getFromDistrict(),
									"", context, 2, true);
						}
					}

				}
			});
			break;
		case ViewTypes.SYS_HINT:
			// System hints show only the time and the content and get no listeners.
			viewHolderSysHint.sendTime.setText(AppUtils.formatTime(message.getCtime()));
			viewHolderSysHint.content.setText(message.getContent());
			break;
		}
		return convertView;
	}

	/**
	 * 点击查看大图
	 * 
	 * @param position
	 */
	private void postViewPhoto(final int position) {
		// Posts VIEW_PHOTO with the row's list index, as it was at bind time, under "position".
		Bundle data = new Bundle();
		Message msgs = handler.obtainMessage();
		data.putInt("position", position);
		msgs.what = ActionMessageCodes.VIEW_PHOTO;
		msgs.setData(data);
		handler.sendMessage(msgs);
	}

	/**
	 * 重发，发送类型 0
	 * 
	 * @param position
	 */
	private void postResendText(final int position) {
		// Posts RESEND_TEXT with the row's list index under "position". postResendHi, postResendPhoto,
		// postResendSysMsg and postResendFlag5 differ only in the code.
		Bundle data = new Bundle();
		Message msgs = handler.obtainMessage();
		data.putInt("position", position);
		msgs.what = ActionMessageCodes.RESEND_TEXT;
		msgs.setData(data);
		handler.sendMessage(msgs);
	}

	/**
	 * 重发，发送类型 1
	 * 
	 * @param position
	 */
	private void postResendHi(final int position) {
		Bundle data = new Bundle();
		Message msgs = handler.obtainMessage();
		data.putInt("position", position);
		msgs.what = ActionMessageCodes.RESEND_HI;
		msgs.setData(data);
		handler.sendMessage(msgs);
	}

	/**
	 * 重发，发送类型 2
	 * 
	 * @param position
	 */
	private void postResendPhoto(final int position) {
		Bundle data = new Bundle();
		Message msgs = handler.obtainMessage();
		data.putInt("position", position);
		msgs.what = ActionMessageCodes.RESEND_PHOTO;
		msgs.setData(data);
		handler.sendMessage(msgs);
	}

	/**
	 * 重发，发送类型 3
	 * 
	 * @param position
	 */
	private void postResendSysMsg(final int position) {
		Bundle data = new Bundle();
		Message msgs = handler.obtainMessage();
		data.putInt("position", position);
		msgs.what = ActionMessageCodes.RESEND_SYS_MSG;
		msgs.setData(data);
		handler.sendMessage(msgs);
	}

	/**
	 * 重发 flag 为 5 的消息
	 * 
	 * @param position
	 */
	private void postResendFlag5(final int position) {
		Bundle data = new Bundle();
		Message msgs = handler.obtainMessage();
		data.putInt("position", position);
		msgs.what = ActionMessageCodes.RESEND_FLAG5;
		msgs.setData(data);
		handler.sendMessage(msgs);
	}

	/**
	 * 点击头像
	 */
	private void postHeadTapAction() {
		// No Bundle is attached, so the handler gets no row index for this code.
		Message msgs = handler.obtainMessage();
		msgs.what = ActionMessageCodes.OPEN_MY_DETAILS;
		handler.sendMessage(msgs);
	}

	/**
	 * 点击新消息提示
	 */
	private void postRefreshAction() {
		// REFRESH carries an empty Bundle; the handler gets no row index.
		Bundle data = new Bundle();
		Message msgs = handler.obtainMessage();
		msgs.what = ActionMessageCodes.REFRESH;
		msgs.setData(data);
		handler.sendMessage(msgs);
	}

	/**
	 * canLoadMore greater than 0 appends the batch at the end. 0 or less puts it at the head in
	 * its given order: list [c, d] with batch [a, b] becomes [a, b, c, d]. The list must be
	 * non-null, since addAll is called on it directly.
	 */
	public void insertMessages(int canLoadMore, List<ChatMessage> messages) {
		if (canLoadMore > 0) {
			this.messages.addAll(messages);
		} else {
			this.messages.addAll(0, messages);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Any positive position appends at the end whatever its value, so with 3 messages a position
	 * of 7 lands at index 3. Position 0 inserts at the head. A negative value reaches List.add,
	 * which throws IndexOutOfBoundsException.
	 */
	public void insertMessage(int position, ChatMessage message) {
		if (position > 0) {
			this.messages.add(this.messages.size(), message);
		} else {
			this.messages.add(position, message);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Marks the message sent when isChecked is true and unsent otherwise, and always clears
	 * sending, so the row drops its progress bar on the next bind. set writes the same object
	 * back. An out-of-range position changes nothing, but the list is still redrawn.
	 */
	public void setItemChecked(int position, boolean isChecked) {
		if (position >= 0 && position < messages.size()) {
			ChatMessage cm = messages.get(position);
			cm.setSended(isChecked);
			cm.setSending(false);
			messages.set(position, cm);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy. Callers that change it must call notifyDataSetChanged
	 * themselves.
	 */
	public List<ChatMessage> getMessages() {
		return this.messages;
	}

	/**
	 * Replaces the list without redrawing, so callers follow it with notifyDataSetChanged. A null
	 * list makes getCount return 0.
	 */
	public void setMessages(List<ChatMessage> messages) {
		this.messages = messages;
	}

	/**
	 * Each holder caches the child views of one row layout and is kept as that row's tag, so
	 * findViewById runs once per inflated row instead of on every bind.
	 */
	static class SysHintHolder {
		public TextView sendTime;
		public TextView content;
		public boolean isComMsg = true;
	}

	/**
	 * mask covers the content when select mode hides a message, and holds the tap target for flag
	 * 5 refreshes.
	 */
	static class ReceiveTextHolder {
		public RoundImageView headImage;
		public TextView sendTime;
		public TextView userName;
		public TextView content;
		public TextView mask;
		public boolean isComMsg = true;
	}

	/**
	 * sendAgain and progress show the resend icon and the sending progress for sent text.
	 */
	static class SendTextHolder {
		public RoundImageView headImage;
		public TextView sendTime;
		public TextView userName;
		public TextView content;
		public ImageView sendAgain;
		public ProgressBar progress;
		public boolean isComMsg = true;
	}

	static class ReceiveImageHolder {
		public RoundImageView headImage;
		public TextView sendTime;
		public ImageView image;
		public boolean isComMsg = true;
	}

	/**
	 * Same resend icon and progress pair as SendTextHolder, here for sent pictures.
	 */
	static class SendImageHolder {
		public RoundImageView headImage;
		public TextView sendTime;
		public ImageView image;
		public ImageView sendAgain;
		public ProgressBar progress;
		public boolean isComMsg = true;
	}

	/**
	 * giftLayout is the tap target for link gifts; giftContent is looked up but not filled by
	 * getView.
	 */
	static class ReceiveGiftHolder {
		public RoundImageView headImage;
		public RelativeLayout giftLayout;
		public TextView sendTime;
		public ImageView giftImage;
		public TextView giftName;
		public TextView giftContent;
		public boolean isComMsg = true;
	}

	static class SendGiftHolder {
		public RoundImageView headImage;

		public TextView sendTime;
		public ImageView giftImage;
		public TextView giftName;
		public TextView giftContent;
		public boolean isComMsg = true;
	}
	
	/**
	 * Read by getView only for received text rows.
	 */
	public boolean getSelectMode() {
		return selectMode;
	}

	/**
	 * Takes effect at the next bind; rows already on screen change only after notifyDataSetChanged
	 * or scrolling.
	 */
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}
}
