/*
 * Static helpers that store and read EditSessionInfo records in one content-provider table at
 * CONTENT_URI, using each record's code as the uid key. insertAll writes a list with
 * delete-then-insert per uid. queryPage reads fixed pages of 12 rows, newest time first. count,
 * clearAll and deleteExpired cover the total, wiping the table and pruning by time. There is no
 * instance state: every call goes through the given Context's ContentResolver, and failures are
 * caught so callers get false, 0 or an empty or partial result instead of an exception.
 */
package com.zalrara.la.base.dataprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.util.Logger;

import com.zalrara.la.base.application.EditSessionInfo;

import java.util.ArrayList;
import java.util.List;

public class HeartToMeDb {
	
	public static final char NEWLINE_CHAR = '\n';
	public static final char CHAR_C8 = 200;
	public static final char CHAR_D2 = 210;

	public static final String TAG = "LaHeartToMeDb";

	/**
	 * Every method in this class reads or writes through this one URI; its path segment equals
	 * TABLE_NAME.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://"
	        + AppConstants.PROVIDER_AUTHORITY + "/la_heart_to_me");
	
	public final static String TABLE_NAME = "la_heart_to_me";
	public final static String ID_COLUMN = "_id";	
	public final static String UID_COLUMN = "uid";
	public final static String SEX_COLUMN = "sex";
	public final static String INCOME_COLUMN = "income";
	public final static String HEIGHT_COLUMN = "height";
	public final static String EDUCATION_COLUMN = "education";
	public final static String AGE_COLUMN = "age";
	public final static String TIME_COLUMN = "time";
	public final static String PROVINCE_COLUMN = "province";
	public final static String CITY_COLUMN = "city";
	public final static String COUNTY_COLUMN = "county";
	public final static String NICKNAME_COLUMN = "nickname";
	public final static String PICURL_COLUMN = "picurl";

	/**
	 * Null list or null context does nothing; an exception stops the loop at the failing item, and
	 * items already inserted stay, since no transaction wraps the loop.
	 */
	public static void insertAll(List<EditSessionInfo> edsList,Context context){
		if (null != edsList && null != context){
			try {
			
			Logger.info(TAG, "对我心动列表添加前======" + edsList.size());
			
			for (int i = 0; i < edsList.size(); i++){
				EditSessionInfo eds = edsList.get(i);
				// Deleting by uid first means a uid already stored is replaced rather than
				// duplicated; if the list holds the same code twice, the later entry is the one
				// left.
				deleteByUid(eds.getCode()+"", context);
				ContentValues values = new ContentValues();
				values.put(UID_COLUMN, eds.getCode());//uid
				values.put(SEX_COLUMN, eds.getOrder());//sex
				values.put(INCOME_COLUMN, eds.getRevision());//收入
				values.put(HEIGHT_COLUMN, eds.getHeight());//身高
				values.put(EDUCATION_COLUMN, eds.getCount());//学历
				values.put(AGE_COLUMN, eds.getWidth());//年龄
				values.put(TIME_COLUMN, eds.getTitle());//心动时间
				values.put(PROVINCE_COLUMN, eds.getTag());//省份
				values.put(CITY_COLUMN, eds.getUrl());//市
				values.put(COUNTY_COLUMN, eds.getSource());//县
				values.put(NICKNAME_COLUMN, eds.getThumbUrl());//昵称
				values.put(PICURL_COLUMN, eds.getIconUrl());//头像
				context.getContentResolver().insert(CONTENT_URI,values);
			}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 * 根据给定的uid判断是否存在对应的记录
	 * @param uid
	 * @param context
	 * @return
	 */
	public static boolean exists(String uid,Context context){
		boolean flag = false;
		// A null uid or context skips the query and returns false.
		if (null != uid && null != context){
			try {
				Cursor mCursor = context.getContentResolver().query(CONTENT_URI, null, UID_COLUMN + "=?", new String[]{uid}, null);
				// A null cursor or any exception also yields false, so false does not prove the
				// row is absent.
				if (null == mCursor){
					return false;
				}
				Logger.info(TAG,"mCursor.getCount()======" + mCursor.getCount());
				if (mCursor.getCount() > 0){
					flag = true;
				}else{
					flag = false;
				}
				
				if (null != mCursor){
					mCursor.close();
					mCursor = null;
				}
			} catch (Exception e) {
				flag = false;
			}
		}
		return flag;
	}
	
	/**
	 * 清空所有的记录
	 * @param context
	 */
	public static void clearAll(Context context){
		if (null != context ){
			try {
				// nums is the number of deleted rows, logged only.
				int nums = context.getContentResolver().delete(CONTENT_URI, null, null);
				Logger.info(TAG,"是否清空了数据库"+nums);
			} catch (Exception e) {
			}
		}
	}
	
	
	/**
	 * 删除心动
	 * @param uid
	 * @param context
	 */
	public static void deleteByUid(String uid, Context context){
		// Errors are silently ignored, so callers cannot tell whether anything was deleted.
		if (null != uid && null != context){
			try {
				context.getContentResolver().delete(CONTENT_URI, UID_COLUMN + "=?", new String[]{uid});
			} catch (Exception e) {
			}
		}
	}	
	
	/**
	 * 获取对我心动分页列表
	 * @param context
	 * @param pageIndex 当前分页的位置，从1开始
	 * @return
	 */
	public static ArrayList<EditSessionInfo> queryPage(Context context, int pageIndex){
		ArrayList<EditSessionInfo> edsList = new ArrayList<EditSessionInfo>();
		Cursor cursor = null;
		int pageSize = 12;
		// pageIndex is 1-based: page 1 gives pos 0, page 3 gives pos 24, so page 3 covers rows 25
		// to 36 in time order.
		int pos = (pageIndex-1) * pageSize;
		try {
			// The limit clause rides in the sort-order string, giving "time desc limit 24,12" for
			// page 3; it works only because the provider passes sortOrder into the SQL ORDER BY.
			cursor = context.getContentResolver().query(CONTENT_URI, null, null, null, TIME_COLUMN+" desc limit "+pos+","+pageSize);
			if (null == cursor){
				return edsList;
			}
			// On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped
			// and an empty list returns.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()){
				EditSessionInfo eds = new EditSessionInfo();
				// Columns are looked up by name because a null projection returns every column in
				// the provider's order.
				eds.setCode(cursor.getString(cursor.getColumnIndex(UID_COLUMN)));
				eds.setWidth(cursor.getInt(cursor.getColumnIndex(AGE_COLUMN)));//年龄
				eds.setCount(cursor.getInt(cursor.getColumnIndex(EDUCATION_COLUMN)));//学历
				eds.setRevision(cursor.getInt(cursor.getColumnIndex(INCOME_COLUMN)));//收入
				eds.setHeight(cursor.getInt(cursor.getColumnIndex(HEIGHT_COLUMN)));//身高
				eds.setOrder(cursor.getInt(cursor.getColumnIndex(SEX_COLUMN)));
				eds.setTitle(cursor.getString(cursor.getColumnIndex(TIME_COLUMN)));//心动时间
				eds.setTag(cursor.getString(cursor.getColumnIndex(PROVINCE_COLUMN)));//省份
				eds.setUrl(cursor.getString(cursor.getColumnIndex(CITY_COLUMN)));//市
				eds.setSource(cursor.getString(cursor.getColumnIndex(COUNTY_COLUMN)));//县
				eds.setThumbUrl(cursor.getString(cursor.getColumnIndex(NICKNAME_COLUMN)));//昵称
				eds.setIconUrl(cursor.getString(cursor.getColumnIndex(PICURL_COLUMN)));//头像
				edsList.add(eds);	
				cursor.moveToNext();
			}
			Logger.info(TAG, "list中对我心动的条数====" + edsList.size());
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The finally block closes the cursor on success and on exception; the null-cursor
			// early return has nothing to close.
			if (cursor != null){
				cursor.close();
				cursor = null;
			}
		}
	    return edsList;
	}
	
	/**
	 * 获取对我心动列表数目
	 * @param context
	 * @return
	 */
	public static int count(Context context){
        int count = 0;
        Cursor cursor = null;
        try {
            // Counting loads every row just to read getCount; a null context throws inside the try
            // and the result is 0.
            cursor = context.getContentResolver().query(CONTENT_URI, null, null, null, null);
            
            if (null == cursor) {
	             return count;
            }
            count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
	}
	
	/**
	 * 删除过期数据
	 * @param endtime 截止时间
	 * @param context 上下文
	 */
	public static void deleteExpired(String endtime, Context context) {
		// An empty or null endtime, or a null context, skips the delete.
		if (!TextUtils.isEmpty(endtime) && null != context) {
			try {
				Logger.info("deletethread","删除过期数据=="+TAG+"="+endtime);
				// Removes rows whose time value is less than endtime, as SQLite compares the
				// stored value with the bound string.
				context.getContentResolver().delete(CONTENT_URI, TIME_COLUMN + "<?" , new String[]{endtime});
			} catch (Exception e) {

			}
		}
	}
}
