/*
 * Keeps the per-user list of rich messages in its own table and drives the child-item table in
 * RichMessageContentProvider alongside it. Messages travel between callers and these methods as
 * two-element lists: a TypedRecord at index 0, whose level is the message id, and that message's
 * ArrayList<ListItemData> at index 1. insertMessages consumes that shape, queryMessages produces
 * it, and deleteMessage removes entries from it. Inserts write the message row before its content
 * rows, while deleteExpiredMessages removes content first because it reads the ids from the
 * expired message rows. Empty uids fall back to the stored uid, except in deleteExpiredMessages,
 * which uses each row's own owner.
 */
package com.zalrara.la.base.dataprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import app.util.Logger;

import com.zalrara.la.bean.ListItemData;
import com.zalrara.la.bean.TypedRecord;

import java.util.ArrayList;

/**
 * @Title RichMessageProvider.java
 * @Description 富媒体消息信息的存储表
 */
public class RichMessageProvider {
	
	public static final String TAG = "LaRichMessage";
	
	/**
	 * 数据库表信息 用于增删改查 是否存在
	 */
	// 存储的表名
	public static final String TABLE_NAME = "la_rich_message";
	// ID 与表中_ID一一对应
	public static final String COLUMN_ID = "_id"; 
	//富媒体消息ID
	public static final String COLUMN_MSG_ID = "msg_id"; 
	//消息类型
	public static final String COLUMN_MSG_TYPE = "msg_type";
	//消息模式
	public static final String COLUMN_MSG_STYLE = "msg_style";
	//消息ID
	public static final String COLUMN_MSG_BID = "msg_bid";
	//消息有效期
	public static final String COLUMN_EFFECT_TIME = "effect_time";
	//消息的创建时间
	public static final String COLUMN_CREATE_TIME = "create_time";
	//所属用户的id
	public static final String COLUMN_BELONG_UID = "belong_uid";
	
	/**
	 * Of these, only MSG_DELETED and MSG_DELETE_FAILED are used in this class, as Handler message codes in
	 * deleteMessage: 200 after both tables were deleted from, 210 otherwise.
	 */
	public static final char CHAR_10 = '\n';
	public static final char CHAR_100 = 'd';
	public static final char CHAR_110 = 'n';
	/**
	 * These codes are typed char but widen to the int what argument of Handler.sendEmptyMessage.
	 */
	public static final char MSG_DELETED = 200;
	public static final char MSG_DELETE_FAILED = 210;
	/**
	 * 插入一群富媒体消息通知
	 * @param _list 富媒体消息及其内容的集合
	 */
	public static void insertMessages(ArrayList<ArrayList<Object>> _list,Context _context,String _uid){
		if(_list == null || _context == null){
			return;
		}
		String uid;
		if(TextUtils.isEmpty(_uid)){
			uid=PrefsDataProvider.getUserInfoValue(_context,"uid");
			if(TextUtils.isEmpty(uid)){
				return;
			}
		}else {
			uid = _uid;
		}
		try {
			Logger.info(TAG, "添加前的数量======"+_list.size());
			// One try covers the whole loop, so the first bad entry, such as one whose index 0 is
			// not a TypedRecord, stops every later entry.
			for(int i = 0;i <_list.size();i++){
				ArrayList<Object> _Objects=_list.get(i);
				TypedRecord  tempRecord=(TypedRecord) _Objects.get(0);
				//如果是富媒体消息则把他添加进去
				if(tempRecord.getRank()==3||tempRecord.getRank()==4){
					// Skips a message this user already has, so repeating a call with the same
					// list adds no duplicate message rows or child items; the id checked is the
					// record's level as text.
					if(!hasMessage(tempRecord.getLevel()+"", uid,_context)){
						Uri uri = Uri.parse("content://"+AppConstants.PROVIDER_AUTHORITY+"/" + TABLE_NAME);
						ContentValues cv = new ContentValues();
						// Fields pair as level to msg_id, detail to msg_bid, label to msg_type,
						// rank to msg_style, note to effect_time and extra to create_time;
						// queryMessages reads them back with the matching setters.
						cv.put(COLUMN_MSG_ID, tempRecord.getLevel());
						cv.put(COLUMN_MSG_BID, tempRecord.getDetail());
						cv.put(COLUMN_MSG_TYPE, tempRecord.getLabel());
						cv.put(COLUMN_MSG_STYLE, tempRecord.getRank());
						cv.put(COLUMN_EFFECT_TIME, tempRecord.getNote());
						cv.put(COLUMN_CREATE_TIME, tempRecord.getExtra());
						cv.put(COLUMN_BELONG_UID, uid);
						//插入到富媒体消息表
						_context.getContentResolver().insert(uri, cv);
						//插入到富媒体图片链接表
						RichMessageContentProvider.insertContents((ArrayList<ListItemData>)_list.get(i).get(1), _context,uid);
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 根据是否存在查找数据库
	 * @param _id 富媒体消息id
	 * @param _uid 用户的id
	 * @param _context 上下文
	 * @return 是否存在
	 */
	public static boolean hasMessage(String _id,String _uid,Context _context){
		if(_id == null || _context == null){
			return false;
		}
		String uid;
		if(TextUtils.isEmpty(_uid)){
			uid=PrefsDataProvider.getUserInfoValue(_context,"uid");
			if(TextUtils.isEmpty(uid)){
				return false;
			}
		}else {
			uid = _uid;
		}
		Uri uri = Uri.parse("content://"+AppConstants.PROVIDER_AUTHORITY+"/" + TABLE_NAME);
		Cursor mCursor = null;
		try {
			mCursor = _context.getContentResolver()
					.query(uri, null, COLUMN_MSG_ID+ "=?"+" and "+COLUMN_BELONG_UID+"=?",new String[] { _id,uid }, null);
			// True only when a cursor comes back with at least one row; a null cursor or any query
			// exception counts as absent, which makes insertMessages insert.
			if(mCursor != null){
				Logger.info(TAG, "mCursor.getCount()======"+mCursor.getCount());
				if(mCursor.getCount()<=0){
					return false;
				}
			}else{
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}finally{
			if(mCursor != null){
				mCursor.close();
				mCursor = null;
			}
		}
	}
	/**
	 * 清空数据表
	 */
	public static void clearAll(Context _context){
		if(_context == null){
			return;
		}
		try {
			Uri uri = Uri.parse("content://"+AppConstants.PROVIDER_AUTHORITY+"/" + TABLE_NAME);
			// Empties both tables for all users, this one first; the content table is cleared only
			// if this delete did not throw.
			int deleteAll = _context.getContentResolver().delete(uri, null, null);
			Logger.info(TAG, "是否清空了数据库"+deleteAll);
			//清空富媒体消息内容
			RichMessageContentProvider.clearAll(_context);
		} catch (Exception e) {
		}
	}
	/**
	 * 删除某一条富媒体消息
	 * @param _msg_id 所要删除的ID
	 */
	public static void deleteMessage(String _msg_id,Handler _handle,Context _context,ArrayList<ArrayList<Object>> _list,String _uid){
		// Nothing is sent to the handler on these early returns, nor when an exception is caught,
		// such as from a null handler.
		if(_msg_id == null || _context == null){
			return;
		}
		String uid;
		if(TextUtils.isEmpty(_uid)){
			uid=PrefsDataProvider.getUserInfoValue(_context,"uid");
			if(TextUtils.isEmpty(uid)){
				return;
			}
		}else {
			uid = _uid;
		}
		try {
			Uri uri = Uri.parse("content://"+AppConstants.PROVIDER_AUTHORITY+"/" + TABLE_NAME);
			//删除目标内容
			Logger.info(TAG, "删除前id==="+_msg_id);
			// This delete matches msg_id and uid, as does the content delete below.
			int delete = _context.getContentResolver().delete(uri, COLUMN_MSG_ID+
					"=?"+" and "+COLUMN_BELONG_UID+"=?", new String[] { _msg_id, uid });
			if(delete>0){
				// 200 is sent only when both tables lose rows; if the message row goes but no
				// content rows match, 210 is sent and _list is left unchanged.
				if(RichMessageContentProvider.deleteContent(_msg_id,_context,_list,uid)){
					//删除数据集中的数据
					for(int i=0;i<_list.size();i++){
						TypedRecord tempRecord=(TypedRecord) _list.get(i).get(0);
						if(tempRecord.getLevel()==Integer.parseInt(_msg_id)){
							_list.remove(i);
							break;
						}
					}
					_handle.sendEmptyMessage(MSG_DELETED);			
				}else{
					_handle.sendEmptyMessage(MSG_DELETE_FAILED);
				}
			}else{
				_handle.sendEmptyMessage(MSG_DELETE_FAILED);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * 根据页数获取相应的富媒体列表
	 * @param _context 上下文
	 * @param _page_num 第几页
	 * @param _list 原数据集合
	 */
	public static ArrayList<ArrayList<Object>> queryMessages(Context _context,int _page_num,ArrayList<ArrayList<Object>> _list,String _uid){
		ArrayList<ArrayList<Object>> listTemp = new ArrayList<ArrayList<Object>>();
		String uid;
		if(TextUtils.isEmpty(_uid)){
			uid=PrefsDataProvider.getUserInfoValue(_context,"uid");
			if(TextUtils.isEmpty(uid)){
				return listTemp;
			}
		}else {
			uid = _uid;
		}
		Uri uri = Uri.parse("content://"+AppConstants.PROVIDER_AUTHORITY+"/" + TABLE_NAME);
		Cursor cursor = null;
		// Pages hold four rows and count from 1: page 1 gives the limit text "0,4", page 3 gives
		// "8,4".
		int pageSize=4;
		int startPage=(_page_num-1)*pageSize;
		String limit=startPage+","+pageSize;
		try {
			// The LIMIT clause rides in the sort-order argument, so paging works only where that
			// string ends up at the end of the SQL statement.
			cursor = _context.getContentResolver()
					.query(uri, null, COLUMN_BELONG_UID+"=?", new String[] { uid }, "_id desc"+" limit "+limit);
		
			if (cursor == null) {
				return listTemp;
			}else{
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					ArrayList<Object> _objects=new ArrayList<Object>();
					TypedRecord tempRecord=new TypedRecord();
					// The row _id is kept in kind, separate from the message id in level.
					tempRecord.setKind(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
					tempRecord.setLevel(cursor.getInt(cursor.getColumnIndex(COLUMN_MSG_ID)));
					tempRecord.setLabel(cursor.getString(cursor.getColumnIndex(COLUMN_MSG_TYPE)));
					tempRecord.setRank(cursor.getInt(cursor.getColumnIndex(COLUMN_MSG_STYLE)));
					tempRecord.setNote(cursor.getString(cursor.getColumnIndex(COLUMN_EFFECT_TIME)));
					tempRecord.setExtra(cursor.getString(cursor.getColumnIndex(COLUMN_CREATE_TIME)));
					tempRecord.setDetail(cursor.getString(cursor.getColumnIndex(COLUMN_MSG_BID)));
					boolean isContain=false;
					// A row is dropped when any entry already in _list has the same level, so a
					// page can yield fewer than four messages; a null _list throws and ends the
					// read.
					for(int j=0;j<_list.size();j++){
						TypedRecord tempRecordList=(TypedRecord) _list.get(j).get(0);
						if(tempRecordList.getLevel()==tempRecord.getLevel()){
							isContain=true;
						}
					}
					if(!isContain){
						Logger.info(TAG,"不包含富媒体消息");
						_objects.add(tempRecord);
				    	// One extra query per kept row loads its child items, using the same
				    	// resolved uid.
				    	_objects.add(RichMessageContentProvider.queryContents(tempRecord.getLevel()+"",uid,_context));
						// Inserting at 0 reverses the newest-first cursor order: rows with _id 10,
						// 9, 8, 7 come out as 7, 8, 9, 10.
						listTemp.add(0,_objects);
					}
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return listTemp;
	}
	/**
	 * 获取富媒体消息的总数
	 * @param _context 上下文
	 * @return 富媒体消息的总数
	 */
	public static int countMessages(Context _context,String _uid){
		Cursor cursor = null;
		String uid;
		if(TextUtils.isEmpty(_uid)){
			uid=PrefsDataProvider.getUserInfoValue(_context,"uid");
			if(TextUtils.isEmpty(uid)){
				return 0;
			}
		}else {
			uid = _uid;
		}
		Uri uri = Uri.parse("content://"+AppConstants.PROVIDER_AUTHORITY+"/" + TABLE_NAME);
		int count=0;
		try {
			cursor = _context.getContentResolver()
					.query(uri, null, COLUMN_BELONG_UID+"=?", new String[] { uid }, null);
			if (cursor == null) {
				return 0;
			}else{
				// The count covers all rows of this uid, not one page, and stays 0 if the query
				// throws.
				count=cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return count;
	}
	
	/**
	 * 删除过期数据
	 * @param _expire_time 过期时间
	 */
	public static void deleteExpiredMessages(String _expire_time,Context _context){
		// Rows are expired when create_time is less than this value, so a row stamped exactly at
		// it survives.
		if(TextUtils.isEmpty(_expire_time) || _context == null){
			return;
		}
		try {
			Uri uri = Uri.parse("content://"+AppConstants.PROVIDER_AUTHORITY+"/" + TABLE_NAME);
			Logger.info("deletethread", "删除过期数据=="+TAG+"="+_expire_time);
			// Selects expired rows of every user, reading only msg_id and owner so each message's
			// content is removed under its own uid.
			Cursor cursor=_context.getContentResolver().query(uri, new String[]{COLUMN_MSG_ID,COLUMN_BELONG_UID}, 
					COLUMN_CREATE_TIME+"<?", new String[]{_expire_time}, COLUMN_MSG_ID+" asc");
			if(cursor!=null){
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					//根据ID删除对应的ID的消息内容
					RichMessageContentProvider.deleteContentByMsgId(cursor.getInt(0),cursor.getString(1),_context);
					cursor.moveToNext();
				}
				cursor.close();
			}
			//删除过期的富媒体消息
			_context.getContentResolver().delete(uri, 
					COLUMN_CREATE_TIME+"<?", new String[]{_expire_time});
		} catch (Exception e) {
		}
	}
}
