/*
 * Stores and reads the child items of rich messages through the ContentResolver, one row per
 * ListItemData, each tagged with its parent message id and owning user id. insertContents,
 * queryContents and the deletes scope rows by that msg_id and belong_uid pair, while clearAll
 * ignores it and empties the table for every user. When a caller passes an empty uid,
 * insertContents, deleteContent and queryContents fall back to the "uid" stored through
 * PrefsDataProvider, and give up with nothing done, false or an empty list if that is empty too.
 * RichMessageProvider calls these methods to keep this table in step with its own message table.
 */
package com.zalrara.la.base.dataprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.util.Logger;

import com.zalrara.la.bean.ListItemData;
import com.zalrara.la.bean.TypedRecord;

import java.util.ArrayList;

/**
 *该类为富媒体子Item内容的存储表
 *含有下标，链接地址，图片地址，属于富媒体的ID
 */
public class RichMessageContentProvider {
	
	public static final String TAG ="LaRichMsgContent";
	
	/**
	 * 数据库表信息 用于增删改查 是否存在
	 */
	// 存储的表名
	public static final String TABLE_NAME = "la_rich_message_content";
	// ID 与表中_ID一一对应
	public static final String COLUMN_ID = "_id"; 
	//富媒体消息ID（外键）
	public static final String COLUMN_MSG_ID = "msg_id";
	//文本消息
	public static final String COLUMN_MSG_TITLE="msg_title";
	//概要描述
	public static final String COLUMN_SUMMARY = "summary";
	//图片url
	public static final String COLUMN_IMG_URL = "img_url";
	//跳转类型
	public static final String COLUMN_JUMP_TYPE = "jump_type";
	//跳转按钮标题
	public static final String COLUMN_JUMP_BTN_TITLE = "jump_btn_title";
	//跳转url
	public static final String COLUMN_JUMP_URL = "jump_url";
	//图片数组下标
	public static final String COLUMN_IMG_INDEX = "img_index";
	//所属用户的id
	public static final String COLUMN_BELONG_UID = "belong_uid";
	
	/**
	 * 插入富媒体消息详情，每个小ITEM
	 * @param _list 子条目集合
	 * @param _context 上下文
	 */
	public static void insertContents(ArrayList<ListItemData> _list,Context _context,String _uid){
		// A null list or context inserts nothing, and an empty list runs the loop zero times.
		if(_list == null || _context == null){
			return;
		}
		String uid;
		// An explicit uid wins; otherwise the stored uid is used, and with neither no rows are
		// written, since every row must carry an owner.
		if(TextUtils.isEmpty(_uid)){
			uid=PrefsDataProvider.getUserInfoValue(_context,"uid");
			if(TextUtils.isEmpty(uid)){
				return;
			}
		}else {
			uid = _uid;
		}
		// One try covers the whole loop, so an exception on any item stops the items after it,
		// while rows already inserted stay.
		try {
			Logger.info(TAG, "添加前几条数据===="+_list.size());
			for(ListItemData _Objects:_list){
				Uri uri = Uri.parse("content://"+AppConstants.PROVIDER_AUTHORITY+"/" + TABLE_NAME);
				ContentValues cv = new ContentValues();
				// The getter-to-column pairing does not follow the names (getSummary feeds
				// img_url, getIconUrl feeds jump_type, getFooter feeds summary), and queryContents
				// applies the exact reverse with the matching setters, so a change here must be
				// mirrored there.
				cv.put(COLUMN_MSG_ID, _Objects.getViewType());
				cv.put(COLUMN_MSG_TITLE, _Objects.getTitleText());
				cv.put(COLUMN_SUMMARY, _Objects.getFooter());
				cv.put(COLUMN_IMG_URL, _Objects.getSummary());
				cv.put(COLUMN_JUMP_TYPE, _Objects.getIconUrl());
				cv.put(COLUMN_JUMP_BTN_TITLE, _Objects.getTag());
				cv.put(COLUMN_JUMP_URL, _Objects.getActionUrl());
				cv.put(COLUMN_IMG_INDEX, _Objects.getItemIndex());
				cv.put(COLUMN_BELONG_UID, uid);
				_context.getContentResolver().insert(uri, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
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
			// A null selection deletes every row of every user; the count is only logged and any
			// failure is swallowed.
			int deleteAll = _context.getContentResolver().delete(uri, null, null);
			Logger.info(TAG, "是否清空了数据库消息内容"+deleteAll);
		} catch (Exception e) {
		}
	}
	/**
	 * 根据id删除相应的小条目
	 * @param _msg_id 富媒体消息id
	 * @param _list 原数据列表
	 * @return 是否删除成功
	 */
	public static boolean deleteContent(String _msg_id,Context _context,ArrayList<ArrayList<Object>> _list,String _uid){
		if(_msg_id == null || _context == null){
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
		try {
			Uri uri = Uri.parse("content://"+AppConstants.PROVIDER_AUTHORITY+"/" + TABLE_NAME);
			// Removes all content rows of this message for this user; a message with no child rows
			// gives 0, and the method then returns false without touching _list.
			int delete = _context.getContentResolver().delete(uri, COLUMN_MSG_ID+ "=?"+" and "+COLUMN_BELONG_UID+"=?", 
					new String[] { _msg_id,uid });
			if(delete>0){
				Logger.info(TAG, "删除KcRichMsgContent成功");
				//删除数据集中的数据
				for(int i=0;i<_list.size();i++){
					TypedRecord tempRecord=(TypedRecord) _list.get(i).get(0);
					if(tempRecord.getLevel()==Integer.parseInt(_msg_id)){
						_list.remove(i);
						break;
					}
				}
				return true;
			}
		} catch (Exception e) {
		}
		// Also reached on any caught exception, such as a null _list, or a non-numeric _msg_id in
		// parseInt, which is only thrown after the delete has already run.
		return false;
	}
	/**
	 * 根据富媒体消息id得到相应的子条目
	 * @param _msg_id 富媒体消息ID
	 * @param _context 上下文
	 * @return 数据集合
	 */
	public static ArrayList<ListItemData> queryContents(String _msg_id,String _uid,Context _context){
		// Returned as is when no uid can be resolved or no cursor comes back, so callers get an
		// empty list rather than null.
		ArrayList<ListItemData> listTemp = new ArrayList<ListItemData>();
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
		try {
			cursor = _context.getContentResolver()
					.query(uri, null, COLUMN_MSG_ID+"=?"+" and "+COLUMN_BELONG_UID+"=?", new String[] { _msg_id,uid }, null);
			if (cursor == null) {
				return listTemp;
			}else{
				// On an empty result moveToFirst fails and isAfterLast is already true, so the
				// loop body never runs.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					ListItemData tempItem=new ListItemData();
					// The table's own _id goes into sortOrder, separate from the item's img_index.
					tempItem.setSortOrder(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
					tempItem.setViewType(cursor.getInt(cursor.getColumnIndex(COLUMN_MSG_ID)));
					tempItem.setTitleText(cursor.getString(cursor.getColumnIndex(COLUMN_MSG_TITLE)));
					tempItem.setFooter(cursor.getString(cursor.getColumnIndex(COLUMN_SUMMARY)));
					tempItem.setSummary(cursor.getString(cursor.getColumnIndex(COLUMN_IMG_URL)));
					tempItem.setIconUrl(cursor.getString(cursor.getColumnIndex(COLUMN_JUMP_TYPE)));
					tempItem.setTag(cursor.getString(cursor.getColumnIndex(COLUMN_JUMP_BTN_TITLE)));
					tempItem.setActionUrl(cursor.getString(cursor.getColumnIndex(COLUMN_JUMP_URL)));
					tempItem.setItemIndex(cursor.getInt(cursor.getColumnIndex(COLUMN_IMG_INDEX)));
					listTemp.add(tempItem);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			// A failure mid-read still returns the items built so far, since the list is returned
			// after the finally block.
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		Logger.info(TAG, "内容的大小=========="+listTemp.size());
		return listTemp;
	}
	
	/**
	 * 根据富媒体消息的ID删除内容 针对过期时间进行删除
	 * @param _msg_id 富媒体消息的ID
	 */
	public static void deleteContentByMsgId(int _msg_id,String _uid,Context _context){
		if(_context == null){
			return;
		}
		try {
			Uri uri = Uri.parse("content://"+AppConstants.PROVIDER_AUTHORITY+"/" + TABLE_NAME);
			// The int id becomes text by concatenation, so 42 is bound as "42"; unlike the other
			// methods, _uid has no preferences fallback and is bound as given.
			int delete = _context.getContentResolver().delete(uri, COLUMN_MSG_ID+ "=?"+" and "+COLUMN_BELONG_UID+"=?", new String[] {_msg_id+"",_uid });
			Logger.info("deletethread", "删除富媒体消息内容===LaRichMsgContent+"+delete);
		} catch (Exception e) {
		}
	}
}
