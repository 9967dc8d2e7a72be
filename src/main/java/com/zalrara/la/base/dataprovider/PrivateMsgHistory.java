/*
 * Keeps a local history of private chat messages in one content provider table and reads it back
 * as ChatMessage objects. The insert methods deduplicate by message id (MID) where they query
 * first, and they also refresh a sender or recipient profile through UserProfileProvider, updating
 * it when hasUserInfo reports it present and inserting it otherwise. The read methods build each
 * ChatMessage from fixed cursor column positions and pass the list to the caller's Handler under a
 * what code, also returning it. Delete methods report through the same Handler codes, and most
 * failures are caught and only logged or ignored. Cursors are released through closeCursor, both
 * inside loops before each new query and in finally blocks.
 */
package com.zalrara.la.base.dataprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.util.Logger;
import com.zalrara.la.activity.msg.ChatMessage;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static. Callers pass a Context for the ContentResolver, and a Handler where
 * results are posted back.
 */
public class PrivateMsgHistory {
	public static final String TAG = "LaPrivateMsgHistory";

	/**
	 * Table path appended to the provider authority or to UserProfileProvider.CONTENT_URI. The
	 * constants that follow are its column names, used in selections and ContentValues.
	 */
	public static final String TABLE_NAME = "la_private_msg_history";
	public static final String TEMP_TABLE_NAME = "la_private_msg_history_temp";
	public static final String ID = "_id";
	public static final String INFO_TYPE = "msg_infotype";
	public static final String SRC_SYSTEM = "msg_srcsystem";
	public static final String STATUS = "msg_status";
	public static final String CONTENT = "msg_content";
	public static final String CTIME = "msg_ctime";
	public static final String SENDED = "msg_sended";
	public static final String FROM_UID = "msg_fromuid";
	public static final String TO_UID = "msg_touid";
	public static final String MID = "msg_mid";
	public static final String JUMP_TYPE = "msg_jumptype";
	public static final String TYPE = "msg_type";
	public static final String TO_PAGE = "msg_topage";
	public static final String IS_HIM_MSG = "msg_ishimsg";
	public static final String BELONG_UID = "msg_belong_uid";
	public static final String BELONG_DATING_ID = "msg_belong_datingid";
	public static final String BELONG_DATING_TYPE = "msg_belong_dating_type";
	public static final String BELONG_DATING_TITLE = "msg_belong_dating_title";
	public static final String TYPE_WHOLE = "msg_type_whole";
	public static final String NAME = "msg_name";
	public static final String DESC = "msg_desc";
	public static final String URL = "msg_url";
	public static final String URL_INFO = "msg_url_info";
	public static final String TABLE_MSG_SHOW = "msg_show";
	public static final char N_CHAR = 110;
	public static final char D_CHAR = 100;
	/**
	 * Handler what codes sent by the load and delete methods. Being char, they widen to int when
	 * assigned to Message.what or passed to sendEmptyMessage.
	 */
	public static final char MSG_NEW_LETTERS_LOADED = 320;
	public static final char MSG_NEW_LETTERS_FAILED = 330;
	public static final char MSG_LETTERS_FAILED = 310;
	public static final char MSG_NOTHING_DELETED = 210;
	public static final char MSG_DELETED = 200;
	public static final char MSG_LETTERS_LOADED = 300;
	public static final char NEWLINE_CHAR = '\n';

	/**
	 * Inserts server messages for the signed-in user, skipping any whose MID is already stored.
	 * Nothing happens if the list or context is null, or if no session info is stored. SENDED is
	 * always 1 and IS_HIM_MSG always "0". Several columns take the message's numbered extra
	 * fields.
	 */
	public static void insertMsgList(List<com.zalrara.la.bean.ChatMessage> list_msg, Context context) {
		if ((list_msg == null) || (context == null))
			return;
		Logger.info("insertzw", "私信聊天记录添加前===list_msg.size()===" + list_msg.size());
		EditSessionInfo eSessionInfo = PrefsDataProvider.getUserInfo(context, false);
		if (eSessionInfo != null) {
			Logger.info("insertzw", "私信聊天记录添加前====userInfo==" + eSessionInfo.getThumbUrl());
			Cursor cursor = null;
			try {
				Logger.info("insertzw", "私信聊天记录添加前======" + list_msg.size());
				for (int i = 0; i < list_msg.size(); i++) {
					// Releases the previous iteration's cursor before the next query. The last
					// cursor is closed in finally.
					closeCursor(cursor);
					com.zalrara.la.bean.ChatMessage cmessage = list_msg.get(i);
					Uri uri = Uri.parse("content://" + AppConstants.PROVIDER_AUTHORITY + "/la_private_msg_history");
					Logger.info("insertzw", "私信聊天记录添加前=====存在消息id=" + cmessage.getMsgId());
					cursor = context.getContentResolver().query(uri,
							new String[] { MID }, MID + "=?",
							new String[] {"" + cmessage.getMsgId()}, null);
					// A row is written only when the query returned a cursor with no rows. An
					// existing MID skips the message, and a null cursor also skips it.
					if ((cursor!=null)&&(!cursor.moveToFirst())) {
						ContentValues values = new ContentValues();
						values.put(INFO_TYPE, cmessage.getInfotype());
						values.put(SRC_SYSTEM, cmessage.getSrcsystem());
						values.put(STATUS, cmessage.getStatus());
						values.put(CONTENT, cmessage.getContent());
						values.put(CTIME, cmessage.getCtime());
						values.put(SENDED, 1);
						// A null sender is stored as an empty string, and no profile is written
						// for it.
						if (cmessage.getFromUid() == null) {
							values.put(FROM_UID, "");
						} else {
							values.put(FROM_UID, cmessage.getFromUid() + "");
							// The sender's profile is built from fields carried on the message,
							// then updated or inserted depending on hasUserInfo.
							UserInfo user = new UserInfo(cmessage.getFromUid(),cmessage.getAge() + "", cmessage.getExtra8(),
									cmessage.getNickname(), cmessage.getPicurl(),cmessage.getHeight() + "", cmessage.getHaspic(),
									cmessage.getIncome(), cmessage.getProvince());
							Logger.info("isuserexist", "判断用户信息--insertMsgByList" + user.toString());
							if(UserProfileProvider.hasUserInfo(context, user.getUid())){
								UserProfileProvider.updateUserInfo(context, user);
							}else{
								UserProfileProvider.insertUserInfo(context,user);
							}
						}
						// An order of -1000 triggers a fresh read of the session info from prefs
						// before its code is used as recipient and owner.
						if (eSessionInfo.getOrder()==-1000) {
							eSessionInfo = PrefsDataProvider.getUserInfo(context, false);
						}
						// TO_UID and BELONG_UID both take the session code, so every message from
						// this path is filed as received by the current user.
						values.put(TO_UID, eSessionInfo.getCode());
						values.put(MID, cmessage.getMsgId());
						values.put(IS_HIM_MSG, "0");
						values.put(BELONG_UID, eSessionInfo.getCode());
						values.put(JUMP_TYPE, cmessage.getExtra9());
						values.put(TYPE, cmessage.getExtra10());
						values.put(TO_PAGE, cmessage.getExtra3());
						values.put(URL, cmessage.getExtra4());
						values.put(URL_INFO, cmessage.getExtra5());
						values.put(BELONG_DATING_ID, cmessage.getDatingid());
						values.put(BELONG_DATING_TYPE, cmessage.getDatingType());
						values.put(BELONG_DATING_TITLE, cmessage.getDatingTitle());
						values.put(TYPE_WHOLE, cmessage.getExtra13());
						values.put(NAME, cmessage.getExtra12());
						values.put(DESC, cmessage.getExtra11());
						values.put(TABLE_MSG_SHOW, cmessage.getShow());
						context.getContentResolver().insert(uri, values);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Logger.info("cursor", "关闭insertMsgByList 游标---1");
				closeCursor(cursor);
			}
		}
	}

	/**
	 * Inserts app-side letters that are not yet stored, keyed by MID, and writes each new letter's
	 * sender profile. It also passes the newest letter of info type 1001, 1002 or 1008 to
	 * PrivateMsgDb.saveMsg.
	 */
	public static void insertLetterLogByList(List<ChatMessage> list_letter,
			Context context) {
		if ((list_letter == null) || (context == null)) {
			return;
		}
		Cursor cursor = null;
		try {
			Logger.info("getnew", "添加未读私信======" + list_letter.size());
			int max_position = -1;
			String max_ctime = null;
			for (int i = 0; i < list_letter.size(); i++) {
				Logger.info("getnew", "添加未读私信======" + list_letter.get(i).toString());
				closeCursor(cursor);
				ChatMessage message = list_letter.get(i);
				// remember the newest letter of info type 1001, 1002 or 1008
				if ((message.getInfoType().equals("1002")) || (message.getInfoType().equals("1001"))|| (message.getInfoType().equals("1008"))) {
					if (max_ctime == null) {
						max_ctime = message.getCtime();
						max_position = i;
					} else if (message.getCtime().compareTo(max_ctime) > 0) {
						max_ctime = message.getCtime();
						max_position = i;
					}
				}
				Uri uri = Uri.parse("content://" + AppConstants.PROVIDER_AUTHORITY + "/la_private_msg_history");
				cursor = context.getContentResolver().query(uri,
						new String[] {MID }, MID + "=?",
						new String[] {"" + message.getMid() }, null);
				// Unlike insertMsgList, a null cursor leads to an insert. On a fresh cursor,
				// moveToNext returns false when there are no rows, which also means the MID is
				// new.
				if (!(cursor!=null)||!cursor.moveToNext()) {
					ContentValues values = new ContentValues();
					values.put(INFO_TYPE, message.getInfoType());
					values.put(SRC_SYSTEM, message.getSrcSystem());
					values.put(STATUS, message.getStatus());
					values.put(CONTENT, message.getContent());
					values.put(CTIME, message.getCtime());
					values.put(SENDED, message.isSended() ? 1 : 0);
					values.put(FROM_UID, message.getFromUid());
					values.put(TO_UID, message.getToUid());
					values.put(MID, message.getMid());
					values.put(IS_HIM_MSG, "0");
					// The owner is the recipient here, while insertLetter uses the sender.
					values.put(BELONG_UID, message.getToUid());
					// These columns are filled from location-named getters. insertLetter uses the
					// same pairing, so both writers must stay in step.
					values.put(JUMP_TYPE, message.getFromProvince());
					values.put(TYPE, message.getFromCity());
					values.put(TO_PAGE, message.getFromDistrict());
					values.put(URL, message.getToProvince());
					values.put(URL_INFO, message.getToCity());
					values.put(BELONG_DATING_ID, message.getDatingId());
					values.put(BELONG_DATING_TYPE, message.getDatingType());
					values.put(BELONG_DATING_TITLE, message.getDatingTitle());
					values.put(TYPE_WHOLE, message.getFlag());
					values.put(NAME, message.getExtraKey());
					values.put(DESC, message.getExtraValue());
					values.put(TABLE_MSG_SHOW, message.getShow());
					context.getContentResolver().insert(uri, values);
					// The profile is written only for newly inserted letters and comes from the
					// sender ("from") fields.
					UserInfo user = new UserInfo(message.getFromUid(),
							message.getFromAge() + "", message.getFromSex(),
							message.getFromNickName(), message.getFromPic(),
							message.getFromHeight() + "",
							message.getFromHasPic(), message.getFromIncome(),
							message.getFromAddr());
					Logger.info("isuserexist", "判断用户信息--insertLetterLogByList" + user.toString());
					if(UserProfileProvider.hasUserInfo(context, user.getUid())){
						UserProfileProvider.updateUserInfo(context, user);
					}else{
						UserProfileProvider.insertUserInfo(context,user);
					}
				}
			}
			Logger.info("getnew", "添加未读私信===index===" + max_position);
			// max_position stays -1 when no letter has a tracked info type, so saveMsg is skipped.
			if ((max_position >= 0) && (max_position < list_letter.size())) {
				ChatMessage letter_review = list_letter
						.get(max_position);
				PrivateMsgDb.saveMsg(letter_review, context, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Logger.info("cursor", "关闭insertLetterLogByList 游标---1");
			closeCursor(cursor);
		}
	}

	/**
	 * Inserts one letter without checking for an existing MID. It returns the new row's Uri, or
	 * null on null input or any exception. IS_HIM_MSG comes from the letter's send flag, the owner
	 * is the sender, TABLE_MSG_SHOW is not written, and the profile refreshed is the recipient's
	 * ("to" fields).
	 */
	public static Uri insertLetter(ChatMessage letter, Context context) {
		if ((letter == null) || (context == null)) {
			return null;
		}
		Uri result = null;
		try {
			Uri uri = Uri.parse("content://" + AppConstants.PROVIDER_AUTHORITY + "/la_private_msg_history");
			ContentValues values = new ContentValues();
			values.put(INFO_TYPE, letter.getInfoType());
			values.put(SRC_SYSTEM, letter.getSrcSystem());
			values.put(STATUS, letter.getStatus());
			values.put(CONTENT, letter.getContent());
			values.put(CTIME, letter.getCtime());
			values.put(SENDED, letter.isSended() ? 1 : 0);
			values.put(FROM_UID, letter.getFromUid());
			values.put(TO_UID, letter.getToUid());
			values.put(MID, letter.getMid());
			values.put(IS_HIM_MSG, letter.getSendFlag());
			values.put(BELONG_UID, letter.getFromUid());
			values.put(JUMP_TYPE, letter.getFromProvince());
			values.put(TYPE, letter.getFromCity());
			values.put(TO_PAGE, letter.getFromDistrict());
			values.put(URL, letter.getToProvince());
			values.put(URL_INFO, letter.getToCity());
			values.put(BELONG_DATING_ID, letter.getDatingId());
			values.put(BELONG_DATING_TYPE, letter.getDatingType());
			values.put(BELONG_DATING_TITLE, letter.getDatingTitle());
			values.put(TYPE_WHOLE, letter.getFlag());
			values.put(NAME, letter.getExtraKey());
			values.put(DESC, letter.getExtraValue());
			result = context.getContentResolver().insert(uri, values);
			UserInfo user = new UserInfo(letter.getToUid(),
					letter.getToAge() + "", letter.getToSex(),
					letter.getToNickName(), letter.getToPic(),
					letter.getToHeight() + "", letter.getToHasPic(),
					letter.getToIncome(), letter.getToAddr());
			Logger.info("isuserexist", "判断用户信息--insertLetterLogSingle-->" + user.toString());
			if(UserProfileProvider.hasUserInfo(context, user.getUid())){
				UserProfileProvider.updateUserInfo(context, user);
			}else{
				UserProfileProvider.insertUserInfo(context,user);
			}
			Logger.info(TAG, "插入私信--->" + result);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} 
		return result;
	}

	/**
	 * Deletes every row of the table. The deleted count is only logged, and failures are ignored.
	 */
	public static void clearAll(Context context) {
		if (context == null) {
			return;
		}
		try {
			Uri uri = Uri.parse("content://" + AppConstants.PROVIDER_AUTHORITY + "/la_private_msg_history");
			int sub = context.getContentResolver().delete(uri, null, null);
			Logger.info(TAG, "是否清空了数据库" + sub);
		} catch (Exception e) {
		} 
	}

	/**
	 * Updates the sent flag and ctime of one row by _id, then reads that row back and passes it to
	 * PrivateMsgDb.saveMsg with true. Nothing runs when the context is null or no uid is stored in
	 * prefs.
	 */
	public static void updateLetterSended(Context context, int letter_id,
			boolean sended, String ctime) {
		Uri uri = Uri.parse("content://" + AppConstants.PROVIDER_AUTHORITY + "/la_private_msg_history");
		if (context != null) {
			String myUid = PrefsDataProvider.getUserInfoValue(context, "uid");
			if (!TextUtils.isEmpty(myUid)) {
				Cursor cursor = null;
				try {
					ContentValues values = new ContentValues();
					values.put(SENDED, sended ? 1 : 0);
					values.put(CTIME, ctime);
					int id = context.getContentResolver().update(uri, values,
							ID + "=?", new String[] { letter_id + "" });
					Logger.info("updatestate", "修改成功了沒有" + id);
					// The read-back goes through UserProfileProvider.CONTENT_URI plus the table
					// name, which is the same URI form getMsgList and getNewMsgList query.
					Uri historyUri = Uri.withAppendedPath(UserProfileProvider.CONTENT_URI,TABLE_NAME);
					cursor = context.getContentResolver().query(historyUri, null,
							ID + "=? ",
							new String[] { letter_id + "" }, null);
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						ChatMessage cmessage = new ChatMessage();
						// Columns are read by position from a null projection. The mapping matches
						// getMsgList and getNewMsgList and skips indexes 14, 24, 25, 34 and 35, so
						// a change in column order has to be applied in all three places.
						cmessage.setMessageId(cursor.getInt(0));
						cmessage.setInfoType(cursor.getString(1));
						cmessage.setSrcSystem(cursor.getString(2));
						cmessage.setStatus(cursor.getInt(4));
						cmessage.setContent(cursor.getString(3));
						cmessage.setCtime(cursor.getString(5));
						cmessage.setSended(cursor.getInt(6) == 1);
						cmessage.setFromUid(cursor.getString(7));
						cmessage.setSendFlag(cursor.getInt(8));
						cmessage.setToUid(cursor.getString(9));
						// The letter is marked as a received message when its recipient column
						// equals the stored uid. A null recipient throws and is caught.
						cmessage.setComMeg(cursor.getString(9).equals(
								myUid));
						cmessage.setFromProvince(cursor.getString(10));
						cmessage.setFromCity(cursor.getString(11));
						cmessage.setFromDistrict(cursor.getString(12));
						cmessage.setMid(cursor.getInt(13));
						cmessage.setSending(false);
						cmessage.setFlag(cursor.getInt(15));
						cmessage.setExtraKey(cursor.getString(16));
						cmessage.setExtraValue(cursor.getString(17));
						cmessage.setToProvince(cursor.getString(18));
						cmessage.setToCity(cursor.getString(19));
						cmessage.setDatingId(cursor.getString(20));
						cmessage.setDatingType(cursor.getInt(21));
						cmessage.setDatingTitle(cursor.getString(22));
						cmessage.setShow(cursor.getString(23));
						cmessage.setFromAge(cursor.getString(26));
						cmessage.setFromSex(cursor.getInt(27));
						cmessage.setFromHeight(cursor.getString(28));
						cmessage.setFromNickName(cursor.getString(29));
						cmessage.setFromPic(cursor.getString(30));
						cmessage.setFromAddr(cursor.getString(31));
						cmessage.setFromHasPic(cursor.getInt(32));
						cmessage.setFromIncome(cursor.getInt(33));
						cmessage.setToAge(cursor.getString(36));
						cmessage.setToSex(cursor.getInt(37));
						cmessage.setToHeight(cursor.getString(38));
						cmessage.setToNickName(cursor.getString(39));
						cmessage.setToPic(cursor.getString(40));
						cmessage.setToAddr(cursor.getString(41));
						cmessage.setToHasPic(cursor.getInt(42));
						cmessage.setToIncome(cursor.getInt(43));
						Logger.info("updatestate","修改成功了沒有-->" + cmessage.toString());
						PrivateMsgDb.saveMsg(cmessage, context, true);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					Logger.info("cursor", "关闭updateLetterSended 游标---1");
					closeCursor(cursor);
				}
			}
		}
	}

	/**
	 * Sets URL and ctime on one row by _id, guarded by the same context and stored-uid checks as
	 * updateLetterSended. The row count is only logged.
	 */
	public static void updateMsgUrl(Context context, int letter_id, String url,String ctime) {
		Uri uri = Uri.parse("content://" + AppConstants.PROVIDER_AUTHORITY + "/la_private_msg_history");
		if (context != null) {
			String myUid = PrefsDataProvider.getUserInfoValue(context, "uid");
			if (!TextUtils.isEmpty(myUid)) {
				try {
					ContentValues values = new ContentValues();
					values.put(URL, url);
					values.put(CTIME, ctime);
					int id = context.getContentResolver().update(
							uri,values,ID + "=?", 
							new String[] { letter_id + "" });
					Logger.info("updatestate", "修改成功了沒有" + id);
					Uri.withAppendedPath(UserProfileProvider.CONTENT_URI,TABLE_NAME);
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					Logger.info("cursor", "关闭updateLetterSended 游标---1");
					closeCursor(null);
				}
			}
		}
	}

	/**
	 * Writes letter_id into the show column of this user's received rows from fromuid in one
	 * dating, but only rows whose show is still "0". For example, a first call with "55" marks
	 * them, and a second call with "60" changes none of them because their show is no longer "0".
	 */
	public static void updateMsgShow(Context context, String fromuid,String datingId, String letter_id) {
		Uri uri = Uri.parse("content://" + AppConstants.PROVIDER_AUTHORITY + "/la_private_msg_history");
		if (context != null) {
			String myUid = PrefsDataProvider.getUserInfoValue(context, "uid");
			if (!TextUtils.isEmpty(myUid)) {
				try {
					ContentValues values = new ContentValues();
					values.put(TABLE_MSG_SHOW, letter_id);
					int id = context.getContentResolver().update(uri, values,
							FROM_UID + "=? and " + TO_UID + "=? and "+ BELONG_UID + "=? and "
									+ TABLE_MSG_SHOW + "=? and "+ BELONG_DATING_ID + "=?",
							new String[] { fromuid, myUid, myUid, "0" , datingId});
					Logger.info(TAG, "修改成功了沒有" + id);
				} catch (Exception ex) {
					ex.printStackTrace();
				} 
			}
		}
	}

	/**
	 * Deletes one row by _id and posts MSG_DELETED if any row went, otherwise MSG_NOTHING_DELETED.
	 * A negative id or null context returns without posting. Exceptions, including one from a null
	 * handler after the delete, are swallowed without a message.
	 */
	public static void deleteById(int id, Handler handler, Context context) {
		if ((id < 0) || (context == null)) {
			return;
		}
		try {
			Uri uri = Uri.parse("content://" + AppConstants.PROVIDER_AUTHORITY + "/la_private_msg_history");
			Logger.info(TAG, "删除前id===" + id);
			int sub = context.getContentResolver().delete(uri, ID + "=?",new String[] { id + "" });
			if (sub > 0) {
				handler.sendEmptyMessage(MSG_DELETED);
			} else {
				handler.sendEmptyMessage(MSG_NOTHING_DELETED);
			}
		} catch (Exception e) {
		} 
	}

	/**
	 * Deletes every row whose owner column equals uid, reporting through the handler as deleteById
	 * does.
	 */
	public static void deleteByUid(String uid, Handler handler, Context context) {
		if ((uid == null) || (context == null)) {
			return;
		}
		try {
			Uri uri = Uri.parse("content://" + AppConstants.PROVIDER_AUTHORITY + "/la_private_msg_history");
			Logger.info(TAG, "删除前uid===" + uid);
			int sub = context.getContentResolver().delete(uri, BELONG_UID + "=?",new String[] { uid });
			if (sub > 0)
				handler.sendEmptyMessage(MSG_DELETED);
			else
				handler.sendEmptyMessage(MSG_NOTHING_DELETED);
		} catch (Exception e) {
		} 
	}

	/**
	 * Queries history with the caller's projection, selection and order. When is_limit is set, a
	 * paging clause is appended. The rows are posted under MSG_LETTERS_LOADED and also returned.
	 */
	public static ArrayList<ChatMessage> getMsgList(Context context,String[] project, String selet, String[] selet_values,String orderby, int page, int max_size, boolean is_limit,Handler handler, String selfUid) {
		ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
		Cursor cursor = null;
		String sort = orderby;
		if(is_limit) {
			// Offset is (page-1)*max_size. With page 3 and max_size 20, the order "msg_ctime asc"
			// becomes "msg_ctime asc limit 40,20", and a null order becomes " limit 40,20".
			int begin = (page-1)*max_size;
			if(sort == null)
				sort = " limit "+begin + "," + max_size;
			else
				sort = sort + " limit "+begin + "," + max_size;
		}
		try {
			Uri uri = Uri.withAppendedPath(UserProfileProvider.CONTENT_URI, TABLE_NAME);
			cursor = context.getContentResolver().query(uri, project,
					selet, selet_values, sort);
			// A null cursor returns an empty list and posts nothing to the handler.
			if (cursor == null) 
				return list;
			// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop is skipped and
			// an empty list is still posted as loaded.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ChatMessage chat = new ChatMessage();
				// The column positions here are fixed regardless of the project argument, so a
				// narrower projection makes these reads fail and the failure path runs.
				chat.setMessageId(cursor.getInt(0));
				chat.setInfoType(cursor.getString(1));
				chat.setSrcSystem(cursor.getString(2));
				chat.setStatus(cursor.getInt(4));
				chat.setContent(cursor.getString(3));
				chat.setCtime(cursor.getString(5));
				chat.setSended(cursor.getInt(6) == 1);
				chat.setFromUid(cursor.getString(7));
				chat.setSendFlag(cursor.getInt(8));
				chat.setToUid(cursor.getString(9));
				// selfUid marks which letters were received by the current user.
				chat.setComMeg(cursor.getString(9).equals(selfUid));
				chat.setFromProvince(cursor.getString(10));
				chat.setFromCity(cursor.getString(11));
				chat.setFromDistrict(cursor.getString(12));
				chat.setMid(cursor.getInt(13));
				chat.setSending(false);
				chat.setFlag(cursor.getInt(15));
				chat.setExtraKey(cursor.getString(16));
				chat.setExtraValue(cursor.getString(17));
				chat.setToProvince(cursor.getString(18));
				chat.setToCity(cursor.getString(19));
				chat.setDatingId(cursor.getString(20));
				chat.setDatingType(cursor.getInt(21));
				chat.setDatingTitle(cursor.getString(22));
				chat.setShow(cursor.getString(23));
				chat.setFromAge(cursor.getString(26));
				chat.setFromSex(cursor.getInt(27));
				chat.setFromHeight(cursor.getString(28));
				chat.setFromNickName(cursor.getString(29));
				chat.setFromPic(cursor.getString(30));
				chat.setFromAddr(cursor.getString(31));
				chat.setFromHasPic(cursor.getInt(32));
				chat.setFromIncome(cursor.getInt(33));
				chat.setToAge(cursor.getString(36));
				chat.setToSex(cursor.getInt(37));
				chat.setToHeight(cursor.getString(38));
				chat.setToNickName(cursor.getString(39));
				chat.setToPic(cursor.getString(40));
				chat.setToAddr(cursor.getString(41));
				chat.setToHasPic(cursor.getInt(42));
				chat.setToIncome(cursor.getInt(43));
				Logger.info("letters", "list中私信====" + chat.toString());
				list.add(chat);
				cursor.moveToNext();
			}
			// The list is placed in the message Bundle under "letters" as a Serializable.
			Message msg = handler.obtainMessage();
			msg.what = MSG_LETTERS_LOADED;
			Bundle data = new Bundle();
			data.putSerializable("letters", list);
			msg.setData(data);
			handler.sendMessage(msg);
			Logger.info(TAG, "list中私信的条数====" + list.size());
		} catch (Exception ex) {
			Logger.info("getnew", "查询出错==getMsgList==" + ex.toString());
			// On failure the handler gets MSG_LETTERS_FAILED, and the method still returns
			// whatever rows were built before the error.
			handler.sendEmptyMessage(MSG_LETTERS_FAILED);
			ex.printStackTrace();
		} finally {
			Logger.info("cursor", "关闭getMsgList 游标---1");
			closeCursor(cursor);
		}
		return list;
	}

	/**
	 * Returns the largest MID in one conversation (sender, recipient as owner, dating) as a
	 * string, or "" when there is none. The query sorts MID descending, so the first row holds the
	 * maximum. It runs outside the try block, so its exceptions reach the caller.
	 */
	public static String getMaxMsgIdByUid(Context context, String fromuid,String touid, String datingid) {
		String result = "";
		Uri urivs = Uri.parse("content://" + AppConstants.PROVIDER_AUTHORITY + "/la_private_msg_history");
		Cursor cursor = context.getContentResolver().query(urivs,new String[] { MID }, FROM_UID + "=? and " + TO_UID
				+ "=? and " + BELONG_UID + "=? and " + BELONG_DATING_ID + "=?",
				new String[] { fromuid, touid, touid, datingid },MID + " desc");
		try {
			if ((cursor != null) && (cursor.moveToFirst())) {
				int mid = cursor.getInt(0);
				result = mid + "";
				Logger.info("getnew", "最大消息ID==" + result);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			Logger.info("cursor", "关闭getMaxMsgIdbyUid 游标---1");
			closeCursor(cursor);
		}
		return result;
	}

	/**
	 * Loads letters from uid to myuid in one dating whose MID is above the time argument, oldest
	 * MID first. It posts them under MSG_NEW_LETTERS_LOADED and returns them.
	 */
	public static ArrayList<ChatMessage> getNewMsgList(Context context,String uid, String myuid, Handler handler, String time, String datingId) {
		ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
		Logger.info("getnew", "新未读消息====toUid-" + uid + ";myUid--" + myuid+ ";maxMsgId--" + time + ";datingId--" + datingId);
		Cursor cursor = null;
		try {
			Uri uri = Uri.withAppendedPath(UserProfileProvider.CONTENT_URI,
					TABLE_NAME);
			String mid_str = time;
			// A null or empty bound becomes "-1001", so every letter of the conversation with MID
			// above -1001 is returned.
			if (TextUtils.isEmpty(time)) {
				mid_str = "-1001";
			}
			cursor = context.getContentResolver().query(uri, null,
					FROM_UID + "=? and " + TO_UID + "=? and "
							+ BELONG_UID + "=? and " + BELONG_DATING_ID + "=? and "
							+ MID + ">?", new String[] { uid, myuid, myuid, datingId, mid_str }, MID + " asc");
			if (cursor == null)
				return list;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ChatMessage chat = new ChatMessage();
				chat.setMessageId(cursor.getInt(0));
				chat.setInfoType(cursor.getString(1));
				chat.setSrcSystem(cursor.getString(2));
				chat.setStatus(cursor.getInt(4));
				chat.setContent(cursor.getString(3));
				chat.setCtime(cursor.getString(5));
				chat.setSended(cursor.getInt(6) == 1);
				chat.setFromUid(cursor.getString(7));
				chat.setSendFlag(cursor.getInt(8));
				chat.setToUid(cursor.getString(9));
				// Received letters are those whose recipient equals myuid, using the same
				// positional mapping as getMsgList.
				chat.setComMeg(cursor.getString(9).equals(myuid));
				chat.setFromProvince(cursor.getString(10));
				chat.setFromCity(cursor.getString(11));
				chat.setFromDistrict(cursor.getString(12));
				chat.setMid(cursor.getInt(13));
				chat.setSending(false);
				chat.setFlag(cursor.getInt(15));
				chat.setExtraKey(cursor.getString(16));
				chat.setExtraValue(cursor.getString(17));
				chat.setToProvince(cursor.getString(18));
				chat.setToCity(cursor.getString(19));
				chat.setDatingId(cursor.getString(20));
				chat.setDatingType(cursor.getInt(21));
				chat.setDatingTitle(cursor.getString(22));
				chat.setShow(cursor.getString(23));
				chat.setFromAge(cursor.getString(26));
				chat.setFromSex(cursor.getInt(27));
				chat.setFromHeight(cursor.getString(28));
				chat.setFromNickName(cursor.getString(29));
				chat.setFromPic(cursor.getString(30));
				chat.setFromAddr(cursor.getString(31));
				chat.setFromHasPic(cursor.getInt(32));
				chat.setFromIncome(cursor.getInt(33));
				chat.setToAge(cursor.getString(36));
				chat.setToSex(cursor.getInt(37));
				chat.setToHeight(cursor.getString(38));
				chat.setToNickName(cursor.getString(39));
				chat.setToPic(cursor.getString(40));
				chat.setToAddr(cursor.getString(41));
				chat.setToHasPic(cursor.getInt(42));
				chat.setToIncome(cursor.getInt(43));
				Logger.info("getnew", "新未读消息====" + chat.toString());
				list.add(chat);
				cursor.moveToNext();
			}
			Message msg = handler.obtainMessage();
			msg.what = MSG_NEW_LETTERS_LOADED;
			Bundle data = new Bundle();
			data.putSerializable("letters", list);
			msg.setData(data);
			handler.sendMessage(msg);
			Logger.info("getnew", "新未读消息的条数====" + list.size());
		} catch (Exception ex) {
			Logger.info("getnew", "查询出错====" + ex.toString());
			// Failures post MSG_NEW_LETTERS_FAILED, and the partly built list is still returned.
			handler.sendEmptyMessage(MSG_NEW_LETTERS_FAILED);
			ex.printStackTrace();
		} finally {
			Logger.info("cursor", "关闭getNewMsgList 游标---1");
			closeCursor(cursor);
		}
		return list;
	}

	/**
	 * Returns true when at least one row has MID equal to msgid. A null cursor or a query with no
	 * rows gives false.
	 */
	public static boolean isMsgExist(Context context, String msgid){
		boolean is_exist = false;
		Uri uri = Uri.parse("content://" + AppConstants.PROVIDER_AUTHORITY + "/la_private_msg_history" );
		Cursor cursor = context.getContentResolver().query(uri, new String[] {MID}, MID + "=?",new String[] {msgid}, null);
		try {
			if ((cursor!=null) && (cursor.moveToFirst())) {
				is_exist = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Logger.info("cursor", "关闭isMsgExist 游标---1");
			closeCursor(cursor);
		}
		return is_exist;
		
	}
	
	/**
	 * Deletes rows whose ctime is below the given value. That comparison uses the stored strings,
	 * so the same equal-width format matters as in insertLetterLogByList. An empty ctime or null
	 * context deletes nothing, and errors are ignored.
	 */
	public static void deleteExpired(String ctime, Context context) {
		if ((TextUtils.isEmpty(ctime)) || (context==null)) {
			return;
		}
		try {
			Uri uri = Uri.parse("content://" + AppConstants.PROVIDER_AUTHORITY + "/la_private_msg_history");
			Logger.info("deletethread", "删除过期数据==LaPrivateMsgHistory=" + ctime);
			context.getContentResolver().delete(uri, CTIME + "<?", new String[] { ctime });
		} catch (Exception e) {
		} 
	}
	
	/**
	 * Accepts null and swallows close errors, so callers can invoke it on any cursor state,
	 * including inside loops and finally blocks.
	 */
	private static void closeCursor(Cursor cursor) {
		try {
			if (cursor != null) {
				cursor.close();
				Logger.info("cursor", "关闭游标");
			}
		} catch (Exception e) {}
	}
}
