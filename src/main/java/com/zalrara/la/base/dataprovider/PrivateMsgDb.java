/*
 * Static helpers that keep private-message rows in the la_private_msg table and keep the peer's
 * profile current through UserProfileProvider. A row is located by sender uid, receiver uid,
 * owning uid and dating id. insertMsgs deletes and reinserts the row for that key, and saveMsg
 * updates it or inserts a new one, so each new message replaces or updates the existing row
 * instead of adding to it. markRead and updateShow change flags on rows owned by the logged-in uid
 * read from PrefsDataProvider, and return early when no uid is stored. queryMsgs pages the current
 * user's rows through a UserProfileProvider path that also supplies profile columns; nothing is
 * held between calls.
 */
package com.zalrara.la.base.dataprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.util.Logger;

import com.zalrara.la.bean.ChatMessage;
import com.zalrara.la.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信数据库操作类
 */
public class PrivateMsgDb {
	public static final char NEWLINE_CHAR = '\n';
	public static final char CHAR_C8 = 200;
	public static final char CHAR_D2 = 210;
	

	public static final String TAG = "LaPrivateMsg";
	public final static String TEMP_TABLE_NAME = "la_private_msg_temp";
	
	public final static String TABLE_NAME = "la_private_msg";
	public final static String ID_COLUMN = "_id";	
	public final static String MSG_BID_COLUMN = "msg_bid";
	public final static String FROM_UID_COLUMN = "msg_from_uid";
	public final static String TO_UID_COLUMN = "msg_to_uid";
	public final static String CONTENT_COLUMN = "msg_content";
	public final static String INFOTYPE_COLUMN = "msg_infotype";
	public final static String STATUS_COLUMN = "msg_status";
	public final static String SHOWPOSITION_COLUMN = "msg_showposition";
	public final static String TOPAGE_COLUMN = "msg_topage";
	public final static String CTIME_COLUMN = "msg_ctime";
	public final static String JUMPTYPE_COLUMN = "msg_jumptype";
	public final static String TYPE_COLUMN = "msg_type";
	public final static String BELONG_UID_COLUMN = "msg_belong_uid";
	public final static String BELONG_DATINGID_COLUMN = "msg_belong_datingid";
	public final static String BELONG_DATING_TYPE_COLUMN = "msg_belong_dating_type";
	public final static String BELONG_DATING_TITLE_COLUMN = "msg_belong_dating_title";
	public final static String SHOW_COLUMN = "msg_show";

	/**
	 * The loop runs from the last element to the first, so the first element is written last; if
	 * two entries share a key, the first one in the list is the row kept.
	 */
	public static void insertMsgs(List<ChatMessage> chatmsgList,Context context,String datingId){
		if (null != chatmsgList && null != context){
			try {
			Logger.info(TAG, "私信列表添加前======" + chatmsgList.size());
			for (int i = chatmsgList.size() - 1; i >= 0; i--) {

				ChatMessage cmsg = chatmsgList.get(i);
				Logger.info(TAG, "私信列表添加前======" + cmsg.toString());
				// The delete uses the receiver uid as the owning uid, matching the BELONG_UID
				// value written below, so it removes exactly the row this insert would duplicate.
				deleteMsg(cmsg.getFromUid(), cmsg.getToUid(), context,cmsg.getDatingid());
				Uri uri = Uri.parse("content://" + AppConstants.PROVIDER_AUTHORITY + "/la_private_msg");
				ContentValues values = new ContentValues();
				values.put(FROM_UID_COLUMN, cmsg.getFromUid());//发送者
				values.put(TO_UID_COLUMN, cmsg.getToUid());//接收者
				values.put(MSG_BID_COLUMN, cmsg.getExtra1());// 私信消息id
				values.put(CONTENT_COLUMN, cmsg.getContent());// 私信内容
				values.put(INFOTYPE_COLUMN, cmsg.getInfotype());//消息类型
				values.put(STATUS_COLUMN, cmsg.getStatus());//私信状态，1=未读  2=已读
				values.put(SHOWPOSITION_COLUMN, cmsg.getExtra2());//跳转 位置
				values.put(TOPAGE_COLUMN, cmsg.getExtra3());//跳转url
				values.put(CTIME_COLUMN, cmsg.getCtime());//私信时间
				values.put(JUMPTYPE_COLUMN, cmsg.getExtra9());//跳转类型
			 	values.put(TYPE_COLUMN, cmsg.getExtra10()); //类型
				values.put(BELONG_UID_COLUMN, cmsg.getToUid());//所属人uid
				values.put(BELONG_DATINGID_COLUMN, cmsg.getDatingid());//约会id
				values.put(BELONG_DATING_TYPE_COLUMN, cmsg.getDatingType());//约会类型
				values.put(BELONG_DATING_TITLE_COLUMN, cmsg.getDatingTitle());//约会标题
				values.put(SHOW_COLUMN, cmsg.getShow());
				// The sender's profile is built from the message fields and then updated if
				// UserProfileProvider already has that uid, otherwise inserted, so the list can
				// show current names and pictures.
				UserInfo info = new UserInfo(
						cmsg.getFromUid(), 
						cmsg.getAge()+"",
						cmsg.getExtra8(),
						cmsg.getNickname(),
						cmsg.getPicurl(),
						cmsg.getHeight()+"",
						cmsg.getHaspic(),
						cmsg.getIncome(),
						cmsg.getProvince());
				
				Logger.info("isuserexist", "判断用户信息---insertContact"+ info.toString());
				if (UserProfileProvider.hasUserInfo(context, info.getUid())) {
					UserProfileProvider.updateUserInfo(context, info);

				} else {
					UserProfileProvider.insertUserInfo(context, info);

				}
				// The row is inserted after the profile write; an exception anywhere aborts the
				// remaining items without undoing earlier ones.
				context.getContentResolver().insert(uri, values);
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 清空所有的记录
	 * @param context
	 */
	public static void clearAll(Context context){
		if (null != context ){
			try {
				Uri uri = Uri.parse("content://" + AppConstants.PROVIDER_AUTHORITY + "/la_private_msg");
				int nums = context.getContentResolver().delete(uri, null, null);
				Logger.info(TAG,"是否清空了数据库"+nums);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 标记该私信已读
	 * @param context
	 * @param fromUid
	 * @param datingId
	 */
	public static void markRead(Context context,String fromUid,String datingId){
		Uri uri = Uri.parse("content://" + AppConstants.PROVIDER_AUTHORITY + "/la_private_msg");
		if (null != context) {
			// Only the logged-in user's rows are touched; with no stored uid the method returns
			// without an update.
			String myUid = PrefsDataProvider
					.getUserInfoValue(context, "uid");
			if (TextUtils.isEmpty(myUid)) {
				return;
			}
			try {
				ContentValues values = new ContentValues();
				//私信状态，1=未读  2=已读
				values.put(STATUS_COLUMN, 2);
				// Sets status 2 only on rows from fromUid to me, owned by me, in datingId and
				// still at status 1; for sender A, me B and dating D the arguments are A, B, B,
				// "1", D.
				int saveflag = context.getContentResolver().update(uri, values,  
						FROM_UID_COLUMN + "=? and " + TO_UID_COLUMN + "=? and " + BELONG_UID_COLUMN + "=? and " + STATUS_COLUMN + "=? and " + BELONG_DATINGID_COLUMN + "=?",
						new String[] { fromUid,myUid,myUid,"1",datingId}); 
				Logger.info(TAG, "修改成功了没有" + saveflag); 
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		
	}
	
	/**
	 * 标记该公告是否展示
	 * @param context
	 * @param fromUid
	 * @param datingId
	 * @param show
	 */
	public static void updateShow(Context context,String fromUid,String datingId,String show){
		Uri uri = Uri.parse("content://" + AppConstants.PROVIDER_AUTHORITY + "/la_private_msg");
		if (null != context) {
			String myUid = PrefsDataProvider
					.getUserInfoValue(context, "uid");
			if (TextUtils.isEmpty(myUid)) {
				return;
			}
			try {
				ContentValues values = new ContentValues();
				// Same filter as markRead, except it only changes rows whose show value is still
				// "0", so a value once set is not overwritten by a later call.
				values.put(SHOW_COLUMN, show);
				int saveflag = context.getContentResolver().update(uri, values,  
						FROM_UID_COLUMN + "=? and " + TO_UID_COLUMN + "=? and " + BELONG_UID_COLUMN + "=? and " + SHOW_COLUMN + "=? and " + BELONG_DATINGID_COLUMN + "=?",
						new String[] { fromUid,myUid,myUid,"0",datingId}); 
				Logger.info(TAG, "修改成功了没有" + saveflag); 
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		
	}
	
	
	/**
	 * 删除私信
	 * @param fromUid
	 * @param toUid
	 * @param context
	 * @param datingId
	 */
	public static void deleteMsg(String fromUid,String toUid, Context context,String datingId){
		if (null != fromUid && null != context){
			try {
				Uri uri = Uri.parse("content://" + AppConstants.PROVIDER_AUTHORITY + "/la_private_msg");
				Logger.info(TAG, "删除前uid==="+fromUid);
				// toUid is passed twice because rows store the receiver as their owner; done
				// counts the deleted rows and only chooses the log message.
				int done = context.getContentResolver().delete(uri, FROM_UID_COLUMN + "=? and " + TO_UID_COLUMN + "=? and " + BELONG_UID_COLUMN + "=? and " + BELONG_DATINGID_COLUMN + "=?", new String[]{fromUid,toUid,toUid,datingId});
				if (done > 0) {
					Logger.info(TAG, "删除私信成功"+fromUid);
				}else {
					Logger.info(TAG, "删除私信失败"+fromUid);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取私信分页列表
	 * @param context
	 * @param offset 起始位置
	 * @param pageSize 条数
	 * @return
	 */
	public static List<ChatMessage> queryMsgs(Context context, int offset, int pageSize){
		List<ChatMessage> chatmsgList = new ArrayList<ChatMessage>();
		// If the stored profile is null, getUid throws inside the try below and an empty list is
		// returned.
		UserInfo selfInfo = PrefsDataProvider.getUserProfile(context);
		// The userinfo_ columns come from the provider behind UserProfileProvider.CONTENT_URI,
		// which answers the la_private_msg path queried below.
		String[] columns = new String[]{MSG_BID_COLUMN,FROM_UID_COLUMN,TO_UID_COLUMN,CONTENT_COLUMN,INFOTYPE_COLUMN
				,STATUS_COLUMN,SHOWPOSITION_COLUMN,TOPAGE_COLUMN,CTIME_COLUMN,JUMPTYPE_COLUMN
				,TYPE_COLUMN,BELONG_DATINGID_COLUMN,BELONG_DATING_TYPE_COLUMN,BELONG_DATING_TITLE_COLUMN
				,SHOW_COLUMN,"userinfo_sex","userinfo_age",
				"userinfo_addr","userinfo_head",
				"userinfo_height","userinfo_nick",
				"userinfo_income","userinfo_photonum"};
		Cursor cursor = null;
		try {
			Uri uri = Uri.withAppendedPath(UserProfileProvider.CONTENT_URI, "la_private_msg");
			cursor = context.getContentResolver().query(uri, 
					columns , TO_UID_COLUMN + "=? and " + BELONG_UID_COLUMN + "=?"
					, new String[]{selfInfo.getUid(),selfInfo.getUid()}, CTIME_COLUMN+" desc, "+STATUS_COLUMN +" asc limit "+offset+","+pageSize);
			if (null == cursor){
				return chatmsgList;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()){
				ChatMessage cmsg = new ChatMessage();
				// Values are read by position, so every index must match the order of the columns
				// array; for example index 15 is userinfo_sex into setExtra8 and index 17 is
				// userinfo_addr into setProvince, and reordering the array would shift every
				// field.
				cmsg.setExtra1(cursor.getString(0));
				cmsg.setFromUid(cursor.getString(1));
				cmsg.setToUid(cursor.getString(2));
				cmsg.setContent(cursor.getString(3));
				cmsg.setInfotype(cursor.getInt(4));
				cmsg.setStatus(cursor.getInt(5));
				cmsg.setExtra2(cursor.getInt(6));
				cmsg.setExtra3(cursor.getString(7));
				cmsg.setCtime(cursor.getString(8));
				cmsg.setExtra9(cursor.getString(9));
				cmsg.setExtra10(cursor.getString(10));
				cmsg.setDatingid(cursor.getString(11));
				cmsg.setDatingType(cursor.getInt(12));
				cmsg.setDatingTitle(cursor.getString(13));
				cmsg.setShow(cursor.getString(14));
				cmsg.setExtra8(cursor.getInt(15));
				cmsg.setAge(cursor.getString(16));
				cmsg.setProvince(cursor.getString(17));
				cmsg.setPicurl(cursor.getString(18));
				cmsg.setHeight(cursor.getString(19));
				cmsg.setNickname(cursor.getString(20));
				cmsg.setIncome(cursor.getInt(21));
				cmsg.setHaspic(cursor.getInt(22));
				Logger.info(TAG, "fromUid============"+cmsg.toString());
				chatmsgList.add(cmsg);	
				cursor.moveToNext();
			}
			Logger.info(TAG, "list中私信的条数====" + chatmsgList.size());
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeCursor(cursor);
		}
	    return chatmsgList;
	}
	
	/**
	 * 获取最近联系人列表数目
	 * @param context
	 * @return
	 */
	public static int count(Context context){
		Uri uri = Uri.parse("content://" + AppConstants.PROVIDER_AUTHORITY + "/la_private_msg");
        int count = 0;
        Cursor cursor = null;
        try {
            // Counts every row in the table regardless of owner or receiver.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            
            if (null == cursor) {
	             return count;
            }
            count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return count;
	}
	
	/**
	 * 删除过期数据
	 * @param endtime 截止时间
	 * @param context 上下文
	 */
	public static void deleteExpired(String endtime, Context context) {
		if (!TextUtils.isEmpty(endtime) && null != context) {
			try {
				Uri uri = Uri.parse("content://" + AppConstants.PROVIDER_AUTHORITY + "/la_private_msg");
				Logger.info("deletethread","删除过期数据=="+TAG+"="+endtime);
				// Deletes rows whose ctime is less than endtime; an empty endtime or null context
				// skips it, and errors are ignored.
				context.getContentResolver().delete(uri, CTIME_COLUMN + "<?" , new String[]{endtime});
			} catch (Exception e) {

			}
		}
	}
	
	/**
	 * 保存私信到数据库
	 * @param msg 当前私信内容
	 * @param context 当前上下文
	 * @param isSend true 发送 false 接收
	 */
	public static void saveMsg(com.zalrara.la.activity.msg.ChatMessage msg, Context context, boolean isSend){
		if (null != msg && null != context) {
			try {
				Logger.info(TAG, "私信添加前===insertMsg===" + msg.toString());
				String myUid = PrefsDataProvider.getUserInfoValue(context, "uid");
				if (TextUtils.isEmpty(myUid)) {
					return;
				}
				String fromUid;
				String toUid;
				// Swapping on send files a sent message under the same pair as a received one:
				// user B sending to A gives from A and to B, the same key as a message received
				// from A.
				if (isSend) {
					fromUid = msg.getToUid();
					toUid = msg.getFromUid();
				}else {
					fromUid = msg.getFromUid();
					toUid = msg.getToUid();
				}
				Uri uri = Uri.parse("content://" + AppConstants.PROVIDER_AUTHORITY + "/la_private_msg");
				// Only the sender column is fetched; the query just tests whether a row for this
				// peer, user, owner and dating already exists.
				Cursor cursor = context.getContentResolver().query(uri, 
						new String[]{FROM_UID_COLUMN}, FROM_UID_COLUMN + "=? and " + TO_UID_COLUMN + "=? and " + BELONG_UID_COLUMN + "=? and " + BELONG_DATINGID_COLUMN + "=?"
						, new String[]{fromUid,toUid,myUid,msg.getDatingId()}, null);
				try {
				if (null != cursor && cursor.getCount() > 0) {
					ContentValues values = new ContentValues();
					UserInfo info;
					if (isSend) {
						// A message the user sent counts as read (2), a received one as unread
						// (1).
						values.put(STATUS_COLUMN, 2);
						// The stored profile is always the peer's: the receiver's fields when
						// sending, the sender's fields when receiving.
						info = new UserInfo(
								msg.getToUid(), 
								msg.getToAge()+"",
								msg.getToSex(),
								msg.getToNickName(),
								msg.getToPic(),
								msg.getToHeight()+"",
								msg.getToHasPic(),
								msg.getToIncome(),
								msg.getToAddr());
					}else {
						values.put(STATUS_COLUMN, 1);
						info = new UserInfo(
								msg.getFromUid(), 
								msg.getFromAge()+"",
								msg.getFromSex(),
								msg.getFromNickName(),
								msg.getFromPic(),
								msg.getFromHeight()+"",
								msg.getFromHasPic(),
								msg.getFromIncome(),
								msg.getFromAddr());

					}
					Logger.info("isuserexist", "判断用户信息--insertMsg-->"+ info.toString());
					
					if (UserProfileProvider.hasUserInfo(context, info.getUid())) {
						UserProfileProvider.updateUserInfo(context, info);

					} else {
						UserProfileProvider.insertUserInfo(context, info);
						
					}
					// Only status, content and ctime change on the existing row; all other columns
					// keep their earlier values.
					values.put(CONTENT_COLUMN, msg.getContent()); 
					values.put(CTIME_COLUMN, msg.getCtime()); 
					Logger.info(TAG, "修改私信列表中的记录-->" + msg.toString()); 
					// The update matches on sender, receiver and dating id only.
					int saveflag = context.getContentResolver().update(uri, values,  
							FROM_UID_COLUMN + "=? and " + TO_UID_COLUMN + "=? and " + BELONG_DATINGID_COLUMN + "=?",
							new String[] { fromUid,toUid,msg.getDatingId()}); 
					Logger.info(TAG, "修改私信列表中的记录-->" + saveflag); 
				}else {
					Logger.info(TAG, "往私信列表中添加记录-->" + msg.toString()); 
					ContentValues values = new ContentValues();
					UserInfo info;
					if (isSend) {
						info = new UserInfo(
								msg.getToUid(), 
								msg.getToAge()+"",
								msg.getToSex(),
								msg.getToNickName(),
								msg.getToPic(),
								msg.getToHeight()+"",
								msg.getToHasPic(),
								msg.getToIncome(),
								msg.getToAddr());
						// Setting status on the caller's message object is how the value reaches
						// the STATUS_COLUMN put below, and the caller sees the change too.
						msg.setStatus(2);
					}else {
						info = new UserInfo(
								msg.getFromUid(), 
								msg.getFromAge()+"",
								msg.getFromSex(),
								msg.getFromNickName(),
								msg.getFromPic(),
								msg.getFromHeight()+"",
								msg.getFromHasPic(),
								msg.getFromIncome(),
								msg.getFromAddr());
						msg.setStatus(1);
					}
					if (UserProfileProvider.hasUserInfo(context, info.getUid())) {
						UserProfileProvider.updateUserInfo(context, info);
						
					} else {
						UserProfileProvider.insertUserInfo(context, info);
						
					}
					values.put(FROM_UID_COLUMN, fromUid);
					values.put(TO_UID_COLUMN, toUid);
					// A locally saved message has no server id, jump position or target page, so
					// these columns are stored as empty strings.
					values.put(MSG_BID_COLUMN, "");// 私信消息id
					values.put(CONTENT_COLUMN, msg.getContent());// 私信内容
					values.put(INFOTYPE_COLUMN, msg.getInfoType());//消息类型
					values.put(STATUS_COLUMN, msg.getStatus());//私信状态，1=未读  2=已读
					values.put(SHOWPOSITION_COLUMN, "");//跳转 位置
					values.put(TOPAGE_COLUMN, "");//跳转url
					values.put(CTIME_COLUMN, msg.getCtime());//私信时间
					values.put(BELONG_UID_COLUMN, myUid);//所属人uid
					values.put(BELONG_DATINGID_COLUMN, msg.getDatingId());//约会id
					values.put(BELONG_DATING_TYPE_COLUMN, msg.getDatingType());//约会类型
					values.put(BELONG_DATING_TITLE_COLUMN, msg.getDatingTitle());//约会标题
					values.put(SHOW_COLUMN, msg.getShow());
					context.getContentResolver().insert(uri, values);
					
				}
				} catch (Exception e) {
					// The inner try covers everything after the query so the finally closes the
					// cursor on every path; the outer catch covers failures of the uid lookup or
					// the query itself.
					e.printStackTrace();
				} finally {
					closeCursor(cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
	}
	
	/**
	 * 关闭游标
	 * @param cursor
	 */
	private static void closeCursor(Cursor cursor){
		// Accepts null, and close errors are ignored, so it can be called from any finally block.
		if (null != cursor) {
			try {
				cursor.close();
				Logger.info("cursor", "关闭游标");
			} catch (Exception e) {
			}
		}
	}
}
