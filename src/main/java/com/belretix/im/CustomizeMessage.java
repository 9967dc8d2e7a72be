/*
 * Parses a custom IM message payload, received as UTF-8 JSON bytes, into a ChatMessage, runs side
 * effects chosen by the message category, and stores the result in local history and the message
 * database. The byte-array constructor reads the top-level fields first. It then reads the nested
 * ext.messageInfo object, and for types 4 or 5 a further nested desc object, keeping the values in
 * instance fields. judgeMsg later copies those fields into the ChatMessage. judgeMsg branches on
 * infotype: 1001/1002/1008 read sender profile data from ext.frominfo, 1004 reads ext.check and
 * requests profile refreshes, 1006 and 1007 update stored review state, and other values copy the
 * shared fields. The Parcel constructor and writeToParcel move the same string fields in one fixed
 * order.
 */
package com.belretix.im;

import json.JsonException;
import json.JsonObject;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;

import com.zalrara.la.base.application.LaApplication;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.dataprovider.PrivateMsgDb;
import com.zalrara.la.base.dataprovider.PrivateMsgHistory;
import com.zalrara.la.base.fragment.LaMeFragment;
import com.zalrara.la.bean.ChatMessage;
import com.ralnetia.R;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers the type with the IM library under the tag "app:custom", which links incoming payloads
 * with that tag to this class's byte-array constructor.
 */
@MessageTag(value = "app:custom", flag = 3)
public class CustomizeMessage extends MessageContent {
	
	/**
	 * Raw server values are kept as strings. The byte-array constructor fills them from JSON, and
	 * judgeMsg copies them into the ChatMessage, parsing numeric ones with -1 as the fallback.
	 */
	private String bid = "";
	private String fromUid = "";// 发送消息的用户id
	private String toUid = "";// 接收消息的用户id
	private String content = "";// 消息的内容
	private String infotype = "";// 消息的类型
	private String status = "";
	private String showposition = "";// 界面位置
	private String topage = "";// 跳转页面Url
	private String url = "";
	private String urlInfo = "";
	private String datingId = "";
	private String datingType = "";
	private String datingTitle = "";
	private String ctime = "";// 消息的时间
	private String province = "";
	private String city = "";
	private String county = "";
	private String nickname = "";
	private String picurl = "";
	private String sex = "";
	private String srcsystem = "";// 消息来源的系统
	private String msgId = "";
	private String jumptype = "";
	private String type = "";
	private String age = "";
	private String height = "";
	private String haspic = "";
	private String income = "";
	private String typeWhole = "";
	// 礼物名称
	private String name = "";
	// 礼物价格
	private String giftprice = "";
	private String desc = "";
	/**
	 * Defaults to "3" when messageInfo has no type. judgeMsg replaces it with "0" for system hints
	 * and stores its parsed number in extra13.
	 */
	private String msg_type = "3";
	// 是否是系统提示
	private String isSysHint = "";
	// 我的uid
	private String myUid = "";
	
	/**
	 * Defaults to "1". Only a dating desc (type 4 or 5) can change it, and only the value "0"
	 * hides the ChatMessage.
	 */
	private String show = "1";

	/**
	 * JSON parse failures are logged and not rethrown, so the object is still created, with
	 * default values in every field not yet read.
	 */
	public CustomizeMessage(byte[] data) {
		Logger.info("bbbb", "CustomizeMessage--" + new String(data));
		String jsonStr = null;
		try {
			jsonStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}

		try {
			// Read before any field is stored, because messages addressed to another user are
			// dropped early.
			myUid = PrefsDataProvider.getUserInfoValue(
					LaApplication.getAppContext(), "uid");

			ChatMessage chatMessage = new ChatMessage();
			// Visible by default. Only a dating desc whose show is "0" turns it off.
			chatMessage.setShow("1");

			JsonObject jsonObject = new JsonObject(jsonStr);

			Logger.error("receive_msg", "CustomizeMessage-myUid-" + myUid);
			
			// A payload without touid is accepted. With one, it must equal the logged-in uid;
			// otherwise the constructor returns and judgeMsg never runs. For example, myUid "42"
			// with touid "43" stops here.
			if (jsonObject.has("touid")) {
				String toUid = JsonUtils.getString(jsonObject, "touid");

				Logger.error("receive_msg", "CustomizeMessage-toUid-" + toUid);

				if (!myUid.equals(toUid)) {
					Logger.error("receive_msg",
							"CustomizeMessage-myUid.equals(toUid)-"
									+ myUid.equals(toUid));

					return;
				}
			}

			if (jsonObject.has("bid")) {
				bid = JsonUtils.getString(jsonObject, "bid");
				chatMessage.setExtra1(bid);
			}

			if (jsonObject.has("id")) {
				msgId = JsonUtils.getString(jsonObject, "id");
				// Non-numeric ids fall back to -1: "abc" gives -1, while "123" gives 123.
				// Infotype, status and showposition below use the same fallback.
				try {
					chatMessage.setMsgId(Integer.parseInt(msgId));
				} catch (Exception e) {
					chatMessage.setMsgId(-1);
				}
			}

			if (jsonObject.has("infotype")) {
				infotype = JsonUtils.getString(jsonObject, "infotype");
				try {
					// infotype decides the branch in judgeMsg. An unparsable value becomes -1,
					// which matches none of the specific branches.
					chatMessage.setInfotype(Integer.parseInt(infotype));
				} catch (Exception e) {
					chatMessage.setInfotype(-1);
				}
			}

			if (jsonObject.has("fromuid")) {
				fromUid = JsonUtils.getString(jsonObject, "fromuid");
				chatMessage.setFromUid(fromUid);
			}

			if (jsonObject.has("content")) {
				content = JsonUtils.getString(jsonObject, "content");
				chatMessage.setContent(content);
			}

			if (jsonObject.has("srcsystem")) {
				srcsystem = JsonUtils.getString(jsonObject, "srcsystem");
				chatMessage.setSrcsystem(srcsystem);
			}

			if (jsonObject.has("status")) {
				status = JsonUtils.getString(jsonObject, "status");
				try {
					chatMessage.setStatus(Integer.parseInt(status));
				} catch (Exception e) {
					chatMessage.setStatus(-1);
				}
			}

			if (jsonObject.has("showposition")) {
				showposition = JsonUtils.getString(jsonObject, "showposition");
				try {
					chatMessage.setExtra2(Integer.parseInt(showposition));
				} catch (Exception e) {
					chatMessage.setExtra2(-1);
				}
			}

			if (jsonObject.has("topage")) {
				topage = JsonUtils.getString(jsonObject, "topage");
				chatMessage.setExtra3(topage);
			}

			if (jsonObject.has("ctime")) {
				ctime = JsonUtils.getString(jsonObject, "ctime");
				chatMessage.setCtime(ctime);
			}

			// The receiver is always set to the current user. The touid value only served the
			// filter above.
			chatMessage.setToUid(myUid);// 直接设置为当前登录的用户账号

			if (jsonObject.has("ext")) {
				String getExt = JsonUtils.getString(jsonObject, "ext");
				// ext arrives as a JSON string, not an object, so it is read as text and parsed
				// again. messageInfo, desc, frominfo and check are handled the same way.
				JsonObject ext = new JsonObject(getExt);

				// When messageInfo is absent, url, type, name, desc, msg_type and the dating
				// fields keep their defaults.
				if (ext != null && ext.has("messageInfo")) {
					String getMessageInfo = JsonUtils.getString(ext,
							"messageInfo");
					JsonObject messageInfo = new JsonObject(getMessageInfo);

					if (messageInfo.has("url")) {
						url = JsonUtils.getString(messageInfo, "url");
					}

					if (messageInfo.has("urlinfo")) {
						urlInfo = JsonUtils.getString(messageInfo, "urlinfo");
					}

					if (messageInfo.has("type")) {
						msg_type = JsonUtils.getString(messageInfo, "type");
					}

					if (messageInfo.has("contenttype")) {
						type = JsonUtils.getString(messageInfo, "contenttype");
					}

					if (messageInfo.has("jumptype")) {
						jumptype = JsonUtils.getString(messageInfo, "jumptype");
					}

					// jumpurl overrides the top-level topage read earlier, so the later copies of
					// topage into extra3 use it.
					if (messageInfo.has("jumpurl")) {
						topage = JsonUtils.getString(messageInfo, "jumpurl");
					}

					if (messageInfo.has("name")) {
						name = JsonUtils.getString(messageInfo, "name");
					}

					if (messageInfo.has("price")) {
						giftprice = JsonUtils.getString(messageInfo, "price");
					}

					if (messageInfo.has("issystemnotice")) {
						isSysHint = JsonUtils.getString(messageInfo,
								"issystemnotice");
					}
					// Types 4 and 5 carry desc as nested JSON with dating fields, while other
					// types keep desc as plain text. For example, type "4" with desc
					// {"datingid":"9","show":"0"} sets datingId to "9" and hides the message.
					if ("4".equals(msg_type) || "5".equals(msg_type)) {
						// desc 为嵌套的约会信息
						if (messageInfo.has("desc")) {
							String descStr = JsonUtils.getString(messageInfo,
									"desc");
							JsonObject descJson = new JsonObject(descStr);

							datingId = JsonUtils.getString(descJson,
									"datingid");
							desc = JsonUtils
									.getString(descJson, "message");

							datingType = JsonUtils.getString(descJson,
									"datingtopictype");
							
							datingTitle = JsonUtils.getString(descJson,
									"datingtitle");

							// Any show value other than "0", including an empty one, keeps the
							// message visible.
							show = JsonUtils.getString(descJson, "show");
							if("0".equals(show)){
								chatMessage.setShow("0");
							} else {
								chatMessage.setShow("1");
							}
						}

					} else {
						desc = JsonUtils.getString(messageInfo, "desc");
					}
				}
			}

			// Reached only when the touid check passed and every JSON step above succeeded. A
			// JsonException thrown inside judgeMsg is caught by the same handler below.
			judgeMsg(chatMessage, jsonObject);

		} catch (JsonException e) {
			Logger.error("JSONException", e.getMessage());
		}

		Logger.info("bbbb", "CustomizeMessage-11-" + new String(data));
	}

	/**
	 * Completes the ChatMessage from the instance fields, triggers category side effects
	 * (preferences, broadcasts, profile refresh requests) and stores the message. The constructor
	 * must have filled the fields first. Every branch copies jumptype, type, url, urlInfo, the
	 * dating fields, name and desc, and derives extra13 from msg_type.
	 */
	private void judgeMsg(ChatMessage chatMessage, JsonObject jsonObject)
			throws JsonException {
		JsonObject getMsg = null;

		// Sender profile data comes from ext.frominfo. When it is missing, the profile setters are
		// skipped and only the shared fields below are set.
		if (chatMessage.getInfotype() == 1001
				|| chatMessage.getInfotype() == 1002
				|| chatMessage.getInfotype() == 1008) {
			// 带发送者资料（frominfo）的消息

			if (jsonObject.has("ext")) {
				String getExt = JsonUtils.getString(jsonObject, "ext");
				JsonObject ext = new JsonObject(getExt);

				if (ext.has("frominfo")) {
					String getFromInfo = JsonUtils.getString(ext, "frominfo");
					getMsg = new JsonObject(getFromInfo);
				}
			}

			if (getMsg != null) {
				chatMessage.setNickname(JsonUtils.getString(getMsg, "nickname"));
				chatMessage.setProvince(JsonUtils.getString(getMsg, "province"));
				chatMessage.setExtra6(JsonUtils.getString(getMsg, "city"));
				chatMessage.setExtra7(JsonUtils.getString(getMsg, "county"));
				chatMessage.setPicurl(JsonUtils.getString(getMsg, "picurl"));
				// sex, haspic and income are read as ints, unlike the other profile values.
				chatMessage.setExtra8(JsonUtils.getInt(getMsg, "sex"));
				chatMessage.setAge(JsonUtils.getString(getMsg, "age"));
				chatMessage.setHeight(JsonUtils.getString(getMsg, "height"));
				chatMessage.setHaspic(JsonUtils.getInt(getMsg, "haspic"));
				chatMessage.setIncome(JsonUtils.getInt(getMsg, "income"));
			}

			chatMessage.setExtra9(jumptype);
			chatMessage.setExtra10(type);
			chatMessage.setExtra3(topage);
			chatMessage.setExtra4(url);
			chatMessage.setExtra5(urlInfo);
			chatMessage.setDatingid(datingId);
			try{
				// An empty datingType, which is the default when no dating desc was parsed, throws
				// on parsing and gives -1.
				chatMessage.setDatingType(Integer.parseInt(datingType));
			}catch (Exception e){
				chatMessage.setDatingType(-1);
			}
			chatMessage.setDatingTitle(datingTitle);
			// A system hint skips the gift handling and forces msg_type to "0", so extra13 becomes
			// 0.
			if ("1".equals(isSysHint)) {
				msg_type = "0";
			} else {
				// 收到礼物的消息
				if ("1".equals(msg_type) || "4".equals(msg_type)) {
					// Types 1 and 4 replace the content with a resource template filled with the
					// sender nickname, gift price and gift name, in that order. They then set the
					// new-gift preference flag and broadcast it.
					chatMessage.setContent(String.format(LaApplication
							.getAppContext().getResources()
							.getString(R.string.la_gift_desc_recieve),
							chatMessage.getNickname(), giftprice, name));
					PrefsDataProvider.setPrefBoolean(
							LaApplication.getAppContext(),
							"LA_PREFS_GIFT_NEW", true);
					LaApplication.getAppContext().sendBroadcast(
							new Intent("com.ralnetia.action_la_receive_gift_new"));
				}
				// Type 4 also sends a second, dating-specific broadcast after the general gift
				// broadcast above.
				if ("4".equals(msg_type)) {
					LaApplication.getAppContext().sendBroadcast(
							new Intent("com.ralnetia.action_la_receive_gift_new_dating"));
				}
			}
			try {
				// The default msg_type "3" yields 3, and a non-numeric value yields -1.
				chatMessage.setExtra13(Integer.parseInt(msg_type));
			} catch (Exception e) {
				chatMessage.setExtra13(-1);
			}
			chatMessage.setExtra12(name);
			chatMessage.setExtra11(desc);
			
		} else { 
			// 认证结果消息（1004）
			if (chatMessage.getInfotype() == 1004) {
				JsonObject getCheckInfo = null;

				if (jsonObject.has("ext")) {
					String getExt = JsonUtils.getString(jsonObject, "ext");
					JsonObject ext = new JsonObject(getExt);

					if (ext.has("check")) {
						String getCheck = JsonUtils.getString(ext, "check");
						getCheckInfo = new JsonObject(getCheck);
					}
				}

				if (getCheckInfo != null) {
					// The check type selects the follow-up. Types 1, 2 and 7 clear the refresh
					// flag and request user info. Types 1 and 2 also store the status and
					// broadcast a result. Types 4 and 5 request talent info. Other types do
					// nothing.
					int typeInterior = JsonUtils
							.getInt(getCheckInfo, "type");
					int statusInterior = JsonUtils.getInt(getCheckInfo,
							"status");
					
					Logger.info("bbbb", "认证通过类型-->" + typeInterior);
					Logger.info("bbbb", "认证状态-->" + statusInterior);

					if (typeInterior == 1) {
						LaMeFragment.setNeedRefresh(false);
						BizUtil.getInstance().getMyInfo(
								LaApplication.getAppContext(),
								"com.ralnetia.action_la_my_info_metab");

						// The status is stored as text; for example, status 2 is saved as "2".
						PrefsDataProvider.setPrefString(
								LaApplication.getAppContext(),
								"PREFS_INTERIOR_ID_CARD_STATUS",
								"" + statusInterior);

						Intent intentInterior = new Intent(
								"com.ralnetia.action_la_card_authority_result");
						LaApplication.getAppContext().sendBroadcast(
								intentInterior);
					} else if (typeInterior == 2) {
						LaMeFragment.setNeedRefresh(false);
						BizUtil.getInstance().getMyInfo(
								LaApplication.getAppContext(),
								"com.ralnetia.action_la_my_info_metab");

						// The car brand text is taken from the check object's content field and
						// stored next to the status.
						String carBrand = JsonUtils.getString(getCheckInfo, "content");// 车品牌

						PrefsDataProvider.setPrefString(
								LaApplication.getAppContext(),
								"PREFS_INTERIOR_CAR_STATUS",
								""+statusInterior);

						PrefsDataProvider.setPrefString(
								LaApplication.getAppContext(),
								"PREFS_INTERIOR_CAR_BRAND",
								carBrand);

						Intent intentInterior = new Intent(
								"com.ralnetia.action_la_car_authority_result");
						LaApplication.getAppContext().sendBroadcast(
								intentInterior);
					} else if (typeInterior == 4) {
						BizUtil.getInstance().getTalentMyInfo(
								LaApplication.getAppContext(),
								"com.ralnetia.action_la_get_talent_info_me");
					} else if (typeInterior == 5) {
						BizUtil.getInstance().getTalentMyInfo(
								LaApplication.getAppContext(),
								"com.ralnetia.action_la_get_talent_info_me");

					}
					else if (typeInterior == 7) {
						LaMeFragment.setNeedRefresh(false);
						BizUtil.getInstance().getMyInfo(
								LaApplication.getAppContext(),
								"com.ralnetia.action_la_my_info_metab");
					}

				}

				// ext is parsed a second time to see whether messageInfo exists. getMsg only
				// serves as a presence marker here, and its contents are not read.
				if (jsonObject.has("ext")) {
					String getExt = JsonUtils.getString(jsonObject, "ext");
					JsonObject ext = new JsonObject(getExt);

					if (ext.has("messageInfo")) {
						String getFromInfo = JsonUtils.getString(ext,
								"messageInfo");
						getMsg = new JsonObject(getFromInfo);
					}
				}

				if (getMsg != null) {
					// A contenttype of "url" appends name, underlined in a colored font tag, to
					// the top-level content. When messageInfo is missing, <br> tags in the content
					// become newlines instead.
					if ("url".equals(type)) {
						chatMessage.setContent(JsonUtils.getString(jsonObject,
								"content")
								+ "<u><font color=#2A00FF>"
								+ name
								+ "</font></u>");
					} else {
						chatMessage.setContent(JsonUtils.getString(jsonObject,
								"content"));
					}
				} else {
					chatMessage.setContent(JsonUtils
							.getString(jsonObject, "content").replace("<br>",
									"\n"));
				}

				chatMessage.setExtra9(jumptype);
				chatMessage.setExtra10(type);
				chatMessage.setExtra3(url);
				chatMessage.setExtra4(url);
				chatMessage.setExtra5(urlInfo);
				chatMessage.setDatingid(datingId);
				try{
					chatMessage.setDatingType(Integer.parseInt(datingType));
				}catch (Exception e){
					chatMessage.setDatingType(-1);
				}
				chatMessage.setDatingTitle(datingTitle);
				if ("1".equals(isSysHint)) {
					msg_type = "0";
				}
				try {
					chatMessage.setExtra13(Integer.parseInt(msg_type));
				} catch (Exception e) {
					chatMessage.setExtra13(-1);
				}
				chatMessage.setExtra12(name);
				chatMessage.setExtra11(desc);
				
			} else { 
				
				// For all remaining infotypes, <br> tags in the content become newlines before the
				// per-type handling below.
				chatMessage.setContent(JsonUtils.getString(jsonObject, "content")
						.replace("<br>", "\n"));
				// 头像审核消息（1006）/内心独白审核消息（1007）
				if (chatMessage.getInfotype() == 1006) {
					
					if (jsonObject.has("ext")) {
						String getExt = JsonUtils.getString(jsonObject, "ext");
						JsonObject ext = new JsonObject(
								getExt);
	
						if (ext.has("check")) {
							String getCheck = JsonUtils.getString(ext, "check");
							getMsg = new JsonObject(getCheck);
						}
					}
	
					// status 为 1 表示审核通过
					// picurl 头像链接
					String picurl = "";
	
					// picurl stays empty when ext.check is missing.
					if (getMsg != null) {
						picurl = JsonUtils.getString(getMsg, "picurl");
					}
	
					// The profile refresh is requested whatever the review result is.
					LaMeFragment.setNeedRefresh(false);
					BizUtil.getInstance().getMyInfo(
							LaApplication.getAppContext(),
							"com.ralnetia.action_la_my_info_metab");
	
					// Status 1 stores the passed status text, clears the tip text and saves the
					// reviewed picurl as the current avatar.
					if (JsonUtils.getInt(getMsg, "status") == 1) {
						PrefsDataProvider
								.setPrefString(
										LaApplication.getAppContext(),
										"PREFS_PICURL_STATUS_OF_LA",
										"审核通过");
						PrefsDataProvider
								.setPrefString(
										LaApplication.getAppContext(),
										"PREFS_PICURL_STATUS_TIPS_OF_LA",
										"");
						PrefsDataProvider.setPrefString(
								LaApplication.getAppContext(),
								"PREFS_PICURL_OF_LA", picurl);
					} else {
						PrefsDataProvider
								.setPrefString(
										LaApplication.getAppContext(),
										"PREFS_PICURL_STATUS_OF_LA",
										"审核不通过");
	
						// On rejection, the stored avatar depends on the user's saved picurl. With
						// none, it is cleared and an upload prompt is stored. If the saved value
						// equals the rejected picurl, it is cleared. Otherwise the saved one is
						// kept: saved "a.jpg" with rejected "b.jpg" keeps "a.jpg".
						String picurlStr = PrefsDataProvider.getUserInfoValue(
								LaApplication.getAppContext(),
								"picurl");
	
						if (TextUtils.isEmpty(picurlStr)) {
							PrefsDataProvider
									.setPrefString(
											LaApplication.getAppContext(),
											"PREFS_PICURL_OF_LA", "");
	
							PrefsDataProvider
									.setPrefString(
											LaApplication.getAppContext(),
											"PREFS_PICURL_STATUS_TIPS_OF_LA",
											"您上传的头像审核未通过，请重新上传");
						} else {
							if(PrefsDataProvider.getUserInfoValue(LaApplication.getAppContext(),
									"picurl").equals(picurl)){
								PrefsDataProvider
										.setPrefString(
												LaApplication.getAppContext(),
												"PREFS_PICURL_OF_LA", "");
								
							}else{
								PrefsDataProvider.setPrefString(
										LaApplication.getAppContext(),
										"PREFS_PICURL_OF_LA",
										PrefsDataProvider.getUserInfoValue(LaApplication.getAppContext(),
												"picurl"));
							}
	
							PrefsDataProvider
									.setPrefString(
											LaApplication.getAppContext(),
											"PREFS_PICURL_STATUS_TIPS_OF_LA",
											"您更换的头像审核未通过，请重新上传");
						}
					}
	
					chatMessage.setExtra9(jumptype);
					chatMessage.setExtra10(type);
					chatMessage.setExtra3(topage);
					chatMessage.setExtra4(url);
					chatMessage.setExtra5(urlInfo);
					chatMessage.setDatingid(datingId);
					try{
						chatMessage.setDatingType(Integer.parseInt(datingType));
					}catch (Exception e){
						chatMessage.setDatingType(-1);
					}
					chatMessage.setDatingTitle(datingTitle);
					if ("1".equals(isSysHint)) {
						msg_type = "0";
					}
					try {
						chatMessage.setExtra13(Integer.parseInt(msg_type));
					} catch (Exception e) {
						chatMessage.setExtra13(-1);
					}
					chatMessage.setExtra12(name);
					chatMessage.setExtra11(desc);
				} else if(chatMessage.getInfotype() == 1007){
					if (jsonObject.has("ext")) {
						String getExt = JsonUtils.getString(jsonObject, "ext");
						JsonObject ext = new JsonObject(
								getExt);
						if (ext.has("check")) {
							String getCheck = JsonUtils.getString(ext, "check");
							getMsg = new JsonObject(getCheck);
						}
					}
					// Status 1 stores 1 and any other status stores 2. Nothing is stored when
					// ext.check is missing, but the broadcast at the end of this branch still
					// fires.
					if (getMsg != null) {
						Logger.info("eeee","内心独白消息");
						if (JsonUtils.getInt(getMsg, "status") == 1) {
							PrefsDataProvider.setPrefInt(
									LaApplication.getAppContext(),
									"PREFS_INTERIOR_MONOLOGUE_TYPE_OF_LA",
									1);
						}else{
							PrefsDataProvider.setPrefInt(
									LaApplication.getAppContext(),
									"PREFS_INTERIOR_MONOLOGUE_TYPE_OF_LA",
									2);
						}
					}
					chatMessage.setExtra9(jumptype);
					chatMessage.setExtra10(type);
					chatMessage.setExtra3(topage);
					chatMessage.setExtra4(url);
					chatMessage.setExtra5(urlInfo);
					chatMessage.setDatingid(datingId);
					try{
						chatMessage.setDatingType(Integer.parseInt(datingType));
					}catch (Exception e){
						chatMessage.setDatingType(-1);
					}	
					chatMessage.setDatingTitle(datingTitle);
					if ("1".equals(isSysHint)) {
						msg_type = "0";
					}
					try {
						chatMessage.setExtra13(Integer.parseInt(msg_type));
					} catch (Exception e) {
						chatMessage.setExtra13(-1);
					}
					chatMessage.setExtra12(name);
					chatMessage.setExtra11(desc);
					LaApplication.getAppContext().sendBroadcast(new Intent("com.ralnetia.action_la_interior_monologue_type"));
					
				}else {
					// Other infotypes, including -1 from an unparsable value, only get the shared
					// fields copied.
					chatMessage.setExtra9(jumptype);
					chatMessage.setExtra10(type);
					chatMessage.setExtra3(topage);
					chatMessage.setExtra4(url);
					chatMessage.setExtra5(urlInfo);
					chatMessage.setDatingid(datingId);
					try{
						chatMessage.setDatingType(Integer.parseInt(datingType));
					}catch (Exception e){
						chatMessage.setDatingType(-1);
					}
					chatMessage.setDatingTitle(datingTitle);
					if ("1".equals(isSysHint)) {
						msg_type = "0";
					}
					try {
						chatMessage.setExtra13(Integer.parseInt(msg_type));
					} catch (Exception e) {
						chatMessage.setExtra13(-1);
					}
					chatMessage.setExtra12(name);
					chatMessage.setExtra11(desc);
				}
			}
		}

		// A message whose id is already in history is dropped, so a redelivered id is not stored
		// twice. A new message goes into both the history store and the per-user database.
		List<ChatMessage> chatMsgList = new ArrayList<ChatMessage>();

		// Ids are compared as text; for example, msgId 123 is checked as "123".
		if (!PrivateMsgHistory.isMsgExist(LaApplication.getAppContext(),
				"" + chatMessage.getMsgId())) {
			chatMsgList.add(chatMessage);
		}

		if (chatMsgList.size() > 0) {
			PrivateMsgHistory.insertMsgList(chatMsgList,
					LaApplication.getAppContext());

			PrivateMsgDb.insertMsgs(chatMsgList,
					LaApplication.getAppContext(), myUid);
		}
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, so adding or reordering a
	 * field means changing both methods. myUid is not part of the parcel, so it stays empty here.
	 */
	public CustomizeMessage(Parcel in) {
		Logger.error("receive_msg", "CustomizeMessage(Parcel in)--");
		bid = ParcelUtils.readFromParcel(in);
		fromUid = ParcelUtils.readFromParcel(in);
		toUid = ParcelUtils.readFromParcel(in);
		content = ParcelUtils.readFromParcel(in);
		infotype = ParcelUtils.readFromParcel(in);
		status = ParcelUtils.readFromParcel(in);
		showposition = ParcelUtils.readFromParcel(in);
		topage = ParcelUtils.readFromParcel(in);
		url = ParcelUtils.readFromParcel(in);
		urlInfo = ParcelUtils.readFromParcel(in);
		datingId = ParcelUtils.readFromParcel(in);
		datingType = ParcelUtils.readFromParcel(in);
		datingTitle = ParcelUtils.readFromParcel(in);
		ctime = ParcelUtils.readFromParcel(in);
		province = ParcelUtils.readFromParcel(in);
		city = ParcelUtils.readFromParcel(in);
		county = ParcelUtils.readFromParcel(in);
		nickname = ParcelUtils.readFromParcel(in);
		picurl = ParcelUtils.readFromParcel(in);
		sex = ParcelUtils.readFromParcel(in);
		srcsystem = ParcelUtils.readFromParcel(in);
		msgId = ParcelUtils.readFromParcel(in);
		jumptype = ParcelUtils.readFromParcel(in);
		type = ParcelUtils.readFromParcel(in);
		age = ParcelUtils.readFromParcel(in);
		height = ParcelUtils.readFromParcel(in);
		haspic = ParcelUtils.readFromParcel(in);
		income = ParcelUtils.readFromParcel(in);
		typeWhole = ParcelUtils.readFromParcel(in);
		name = ParcelUtils.readFromParcel(in);
		desc = ParcelUtils.readFromParcel(in);
		msg_type = ParcelUtils.readFromParcel(in);
		isSysHint = ParcelUtils.readFromParcel(in);
		show = ParcelUtils.readFromParcel(in);

	}

	@Override
	public byte[] encode() {
		JsonObject jsonObj = new JsonObject();

		try {
			return jsonObj.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Required by Parcelable. Rebuilds instances through the Parcel constructor and creates typed
	 * arrays for bulk reads.
	 */
	public static final Parcelable.Creator<CustomizeMessage> CREATOR = new Parcelable.Creator<CustomizeMessage>() {

		@Override
		public CustomizeMessage createFromParcel(Parcel source) {
			return new CustomizeMessage(source);
		}

		@Override
		public CustomizeMessage[] newArray(int size) {
			return new CustomizeMessage[size];
		}
	};

	@Override
	public int describeContents() {

		// Zero declares that the parcel holds no file descriptors or other special objects.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Logger.error("receive_msg", "writeToParcel(Parcel dest)--");

		// This write order is the read order of the Parcel constructor. Any mismatch shifts every
		// later field into the wrong slot.
		ParcelUtils.writeToParcel(dest, bid);
		ParcelUtils.writeToParcel(dest, fromUid);
		ParcelUtils.writeToParcel(dest, toUid);
		ParcelUtils.writeToParcel(dest, content);
		ParcelUtils.writeToParcel(dest, infotype);
		ParcelUtils.writeToParcel(dest, status);
		ParcelUtils.writeToParcel(dest, showposition);
		ParcelUtils.writeToParcel(dest, topage);
		ParcelUtils.writeToParcel(dest, url);
		ParcelUtils.writeToParcel(dest, urlInfo);
		ParcelUtils.writeToParcel(dest, datingId);
		ParcelUtils.writeToParcel(dest, datingType);
		ParcelUtils.writeToParcel(dest, datingTitle);
		ParcelUtils.writeToParcel(dest, ctime);
		ParcelUtils.writeToParcel(dest, province);
		ParcelUtils.writeToParcel(dest, city);
		ParcelUtils.writeToParcel(dest, county);
		ParcelUtils.writeToParcel(dest, nickname);
		ParcelUtils.writeToParcel(dest, picurl);
		ParcelUtils.writeToParcel(dest, sex);
		ParcelUtils.writeToParcel(dest, srcsystem);
		ParcelUtils.writeToParcel(dest, msgId);
		ParcelUtils.writeToParcel(dest, jumptype);
		ParcelUtils.writeToParcel(dest, type);
		ParcelUtils.writeToParcel(dest, age);
		ParcelUtils.writeToParcel(dest, height);
		ParcelUtils.writeToParcel(dest, haspic);
		ParcelUtils.writeToParcel(dest, income);
		ParcelUtils.writeToParcel(dest, typeWhole);
		ParcelUtils.writeToParcel(dest, name);
		ParcelUtils.writeToParcel(dest, desc);
		ParcelUtils.writeToParcel(dest, msg_type);
		ParcelUtils.writeToParcel(dest, isSysHint);
		ParcelUtils.writeToParcel(dest, show);
	}
}
