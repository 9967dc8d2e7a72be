/*
 * Reads and writes user profile rows in the la_userinfo table through the ContentResolver, keyed
 * by the userinfo_uid column. insertUserInfo adds a row without looking for an existing one, while
 * hasUserInfo and updateUserInfo are the uid-based pair for checking and changing a stored
 * profile, and clearAll removes every profile. Failures are caught inside each method and show up
 * only as null, false or no change.
 */
package com.zalrara.la.base.dataprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.util.Logger;

import com.zalrara.la.bean.UserInfo;

/**
 * 
 * @Description ：用户信息表
 */
public class UserProfileProvider {
	public static final String TAG = "LaUserProfile";
	/**
	 * 数据库表信息 用于增删改查 是否存在
	 */
	// 存储的表名
	public static final String TABLE_NAME = "la_userinfo";
	// 临时表名
	public static final String TEMP_TABLE_NAME = "la_userinfo_temp";
	// ID 与表中_ID一一对应
	public static final String COLUMN_ID = "userinfo_id"; // 顺序
	public static final String COLUMN_UID = "userinfo_uid";// 用户ID
	public static final String COLUMN_AGE = "userinfo_age"; // 年龄
	public static final String COLUMN_SEX = "userinfo_sex"; // 性别
	public static final String COLUMN_NICK = "userinfo_nick"; // 用户昵称
	public static final String COLUMN_HEAD = "userinfo_head"; // 头像链接地址
	public static final String COLUMN_HEIGHT = "userinfo_height";// 身高
	public static final String COLUMN_PHOTO_NUM = "userinfo_photonum"; // 照片数量
	public static final String COLUMN_INCOME = "userinfo_income"; // 收益
	public static final String COLUMN_ADDR = "userinfo_addr"; // 用户地址
	
	public static final char CHAR_10 = '\n';
	public static final char CHAR_100 = 'd';
	public static final char CHAR_110 = 'n';
	public static final char CHAR_200 = 200;
	public static final char CHAR_210 = 210;
	public static final char CHAR_300 = 300;
	public static final char CHAR_310 = 310;
	// 用户信息表的地址
	public static final Uri CONTENT_URI = Uri.parse("content://"+AppConstants.PROVIDER_AUTHORITY+"/" + TABLE_NAME);
	/**
	 * 向用户信息表添加用户信息
	 * @param _context 上下文
	 * @param _user_info 用户信息实体类
	 */
	public static Uri insertUserInfo(Context _context,UserInfo _user_info){
		// Returns null on null input or when the insert throws; otherwise whatever the resolver's
		// insert returns.
		if(_user_info == null || _context == null){
			return null;
		}
		Uri uri = Uri.parse("content://"+AppConstants.PROVIDER_AUTHORITY+"/" + TABLE_NAME);
		ContentValues cv = new ContentValues();
		try {
			cv.put(COLUMN_UID, _user_info.getUid());
			// Null text fields are stored as empty strings; uid, sex, income and photo count are
			// put without that substitution.
			cv.put(COLUMN_NICK, _user_info.getNick()==null?"":_user_info.getNick());
			cv.put(COLUMN_SEX, _user_info.getSex());
			cv.put(COLUMN_AGE, _user_info.getAge()==null?"":_user_info.getAge());
			cv.put(COLUMN_HEAD, _user_info.getHead()==null?"":_user_info.getHead());
			cv.put(COLUMN_HEIGHT, _user_info.getHeight()==null?"":_user_info.getHeight());
			cv.put(COLUMN_INCOME, _user_info.getIncome());
			cv.put(COLUMN_ADDR, _user_info.getAddr()==null?"":_user_info.getAddr());
			cv.put(COLUMN_PHOTO_NUM, _user_info.getPhotoCount());
			return _context.getContentResolver().insert(uri, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 清空数据库
	 */
	public static void clearAll(Context _context){
		if(_context == null){
			return;
		}
		try {
			Uri uri = Uri.parse("content://"+AppConstants.PROVIDER_AUTHORITY+"/" + TABLE_NAME);
			int deleteAll = _context.getContentResolver().delete(uri, null, null);
			Logger.info(TAG, "是否清空了数据库"+deleteAll);
		} catch (Exception e) {
		}
	}
	/**
	 * 根据ID修改用户的个人信息
	 * @param _context 上下文
	 * @param _user_info 用户信息实体类
	 */
	public static void updateUserInfo(Context _context,UserInfo _user_info){
		// Only the context is null-checked; a null _user_info throws inside the try and is just
		// printed.
		Uri uri = Uri.parse("content://"+AppConstants.PROVIDER_AUTHORITY+"/" + TABLE_NAME);
		if(_context == null){
			return;
		}
		try {
			ContentValues cv = new ContentValues();
			cv.put(COLUMN_NICK, _user_info.getNick()==null?"":_user_info.getNick());
			cv.put(COLUMN_SEX, _user_info.getSex());
			cv.put(COLUMN_AGE, _user_info.getAge()==null?"":_user_info.getAge());
			cv.put(COLUMN_HEAD, _user_info.getHead()==null?"":_user_info.getHead());
			cv.put(COLUMN_HEIGHT, _user_info.getHeight()==null?"":_user_info.getHeight());
			cv.put(COLUMN_INCOME, _user_info.getIncome());
			cv.put(COLUMN_ADDR, _user_info.getAddr()==null?"":_user_info.getAddr());
			cv.put(COLUMN_PHOTO_NUM, _user_info.getPhotoCount());
			// Every row with this uid is rewritten, the uid itself is not among the updated
			// values, and no matching row simply means 0 updates with no insert.
			int update=_context.getContentResolver().update(uri, cv, COLUMN_UID+"=?", 
					new String[]{_user_info.getUid()});
			Logger.info("isuserexist","修改成功了沒有"+update);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据uid查询数据是否存在
	 * @param _context 上下文
	 * @param _uid 用户ID
	 * @return 数据是否存在
	 */
	public static boolean hasUserInfo(Context _context,String _uid){
		Uri uri = Uri.parse("content://"+AppConstants.PROVIDER_AUTHORITY+"/" + TABLE_NAME);
		if(_context == null || _uid == null){
			return false;
		}
		Cursor _cur = null;
		try {
			// Only the uid column is fetched, since the caller needs only to know whether a row
			// exists.
			_cur = _context.getContentResolver()
					.query(uri, new String[]{COLUMN_UID}, COLUMN_UID + "=?",
					new String[] { _uid }, null);
			if(_cur == null){
				return false;
			}else{
				// moveToFirst is true exactly when at least one row matched; the finally block
				// still closes the cursor after this return.
				return _cur.moveToFirst();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeCursor(_cur);
		}
		return false;
	}
	/**
	 * 关闭数据库游标
	 */
	private static void closeCursor(Cursor _cur){
		// Close errors are swallowed so that this cleanup, called from a finally block, never
		// throws.
		if(_cur != null){
			try {
				_cur.close();
				Logger.info("cursor", "关闭游标");
			} catch (Exception e) {
			}
		}
	}
}
