package com.zalrara.la.base.dataprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import com.zalrara.la.bean.CallRecord;
import com.zalrara.la.bean.UserInfo;

import app.util.Logger;

/**
 * 通话记录表la_call_log的读写。对方的资料保存在la_userinfo中，查询时按uid连接。
 * 通话类型：0 来电，2 去电；状态：0 未读，1 已读。
 */
public class CallLogDao {

	private static final String TAG = "CallLogDao";

	public static final String TABLE_NAME = "la_call_log";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TYPE = "calllog_type";
	public static final String COLUMN_TIME = "calllog_time";
	public static final String COLUMN_UID = "calllog_uid";
	public static final String COLUMN_MY_UID = "calllog_my_uid";
	public static final String COLUMN_STATUS = "calllog_status";

	public static final int TYPE_RECEIVED = 0;
	public static final int TYPE_DIALED = 2;

	/** 删除成功时发给Handler的消息，data中带"position" */
	public static final int MSG_DELETED = 200;
	public static final int MSG_DELETE_NONE = 210;
	/** 查询结果，data中"calllogs"为ArrayList<CallRecord> */
	public static final int MSG_QUERIED = 300;
	public static final int MSG_QUERY_FAILED = 310;

	private static Uri tableUri() {
		return Uri.parse("content://" + AppConstants.PROVIDER_AUTHORITY + "/" + TABLE_NAME);
	}

	/** 通话记录连接用户资料表的地址 */
	private static Uri joinUri() {
		return Uri.withAppendedPath(UserProfileProvider.CONTENT_URI, TABLE_NAME);
	}

	/**
	 * 插入一条通话记录，并保存或更新对方的资料。没有时间的记录记为当前时间。
	 */
	public static void insertCallLog(CallRecord record, Context context) {
		if (record == null || context == null || record.getUid() == null) {
			return;
		}
		try {
			String time = record.getTime();
			if (time == null || time.length() == 0) {
				time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			}
			ContentValues cv = new ContentValues();
			cv.put(COLUMN_TYPE, record.getCallType());
			cv.put(COLUMN_TIME, time);
			cv.put(COLUMN_UID, record.getUid());
			cv.put(COLUMN_MY_UID, record.getOwnerUid() == null ? "" : record.getOwnerUid());
			cv.put(COLUMN_STATUS, record.getStatus());
			Uri uri = context.getContentResolver().insert(tableUri(), cv);
			if (uri != null) {
				try {
					record.setId(Integer.parseInt(uri.getLastPathSegment()));
				} catch (NumberFormatException e) {
				}
			}

			UserInfo user = new UserInfo(record.getUid(), record.getAge(), record.getSex(), record.getNickName(),
					record.getPicUrl(), record.getHeight(), record.getPhotoNum(), record.getIncome(),
					record.getAddress());
			if (UserProfileProvider.hasUserInfo(context, record.getUid())) {
				UserProfileProvider.updateUserInfo(context, user);
			} else {
				UserProfileProvider.insertUserInfo(context, user);
			}
		} catch (Exception e) {
			Logger.info(TAG, "插入通话记录出错:" + e);
		}
	}

	/**
	 * 按id删除一条通话记录。删除了记录时发MSG_DELETED（data中带position），否则发MSG_DELETE_NONE。
	 */
	public static void deleteCallLog(int id, Handler handler, Context context, int position) {
		if (id < 0 || context == null) {
			return;
		}
		try {
			int count = context.getContentResolver().delete(tableUri(), COLUMN_ID + "=?",
					new String[] { String.valueOf(id) });
			if (handler != null) {
				Message msg = handler.obtainMessage(count > 0 ? MSG_DELETED : MSG_DELETE_NONE);
				Bundle data = new Bundle();
				data.putInt("position", position);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			Logger.info(TAG, "删除通话记录出错:" + e);
		}
	}

	/** 修改一条通话记录的状态（0未读，1已读）。 */
	public static void updateCallLogStatus(Context context, int id, int status) {
		if (id < 0 || context == null) {
			return;
		}
		try {
			ContentValues cv = new ContentValues();
			cv.put(COLUMN_STATUS, status);
			context.getContentResolver().update(tableUri(), cv, COLUMN_ID + "=?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			Logger.info(TAG, "修改通话记录状态出错:" + e);
		}
	}

	/**
	 * 查询通话记录（带对方资料），结果以MSG_QUERIED发给handler，出错时发MSG_QUERY_FAILED。
	 *
	 * @param projection 查询的列，null为全部
	 * @param selection 条件，参数用?占位
	 * @param selectionArgs 条件参数
	 * @param sortOrder 排序
	 * @param page 页码，从1开始
	 * @param pageSize 每页条数
	 * @param paged 是否分页
	 */
	public static ArrayList<CallRecord> queryCallLogs(Context context, String[] projection, String selection,
			String[] selectionArgs, String sortOrder, int page, int pageSize, boolean paged, Handler handler) {
		ArrayList<CallRecord> list = new ArrayList<CallRecord>();
		String sort = sortOrder;
		if (paged) {
			int begin = (Math.max(page, 1) - 1) * pageSize;
			sort = (sort == null ? "" : sort) + " limit " + begin + "," + pageSize;
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(joinUri(), projection, selection, selectionArgs, sort);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					list.add(readRecord(cursor));
				}
			}
			if (handler != null) {
				Message msg = handler.obtainMessage(MSG_QUERIED);
				Bundle data = new Bundle();
				data.putSerializable("calllogs", list);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			Logger.info(TAG, "查询通话记录出错:" + e);
			if (handler != null) {
				handler.sendEmptyMessage(MSG_QUERY_FAILED);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private static CallRecord readRecord(Cursor cursor) {
		int type = intOf(cursor, COLUMN_TYPE);
		CallRecord record = new CallRecord(stringOf(cursor, UserProfileProvider.COLUMN_NICK),
				stringOf(cursor, UserProfileProvider.COLUMN_HEAD), stringOf(cursor, COLUMN_TIME),
				stringOf(cursor, UserProfileProvider.COLUMN_AGE), stringOf(cursor, UserProfileProvider.COLUMN_ADDR),
				stringOf(cursor, UserProfileProvider.COLUMN_HEIGHT), false, type,
				intOf(cursor, UserProfileProvider.COLUMN_SEX), stringOf(cursor, COLUMN_UID),
				stringOf(cursor, COLUMN_MY_UID), intOf(cursor, UserProfileProvider.COLUMN_PHOTO_NUM),
				intOf(cursor, UserProfileProvider.COLUMN_INCOME), intOf(cursor, COLUMN_STATUS));
		record.setId(intOf(cursor, COLUMN_ID));
		return record;
	}

	private static String stringOf(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 || cursor.isNull(index) ? "" : cursor.getString(index);
	}

	private static int intOf(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
	}

	/** 该用户未读的来电数 */
	public static int countUnreadReceivedCalls(Context context, String myUid) {
		return count(context, COLUMN_MY_UID + "=? and " + COLUMN_TYPE + "=? and " + COLUMN_STATUS + "=?",
				new String[] { myUid == null ? "" : myUid, String.valueOf(TYPE_RECEIVED), "0" });
	}

	/** 该用户未读的去电数 */
	public static int countUnreadDialedCalls(Context context, String myUid) {
		return count(context, COLUMN_MY_UID + "=? and " + COLUMN_TYPE + "=? and " + COLUMN_STATUS + "=?",
				new String[] { myUid == null ? "" : myUid, String.valueOf(TYPE_DIALED), "0" });
	}

	/** 通话记录页能显示的记录数（有对方资料的记录） */
	public static int countVisibleCallLogs(Context context, String myUid) {
		if (context == null) {
			return 0;
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(joinUri(), new String[] { TABLE_NAME + "." + COLUMN_ID },
					COLUMN_MY_UID + "=?", new String[] { myUid == null ? "" : myUid }, null);
			return cursor == null ? 0 : cursor.getCount();
		} catch (Exception e) {
			Logger.info(TAG, "统计通话记录出错:" + e);
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private static int count(Context context, String selection, String[] args) {
		if (context == null) {
			return 0;
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(tableUri(), new String[] { COLUMN_ID }, selection, args, null);
			return cursor == null ? 0 : cursor.getCount();
		} catch (Exception e) {
			Logger.info(TAG, "统计通话记录出错:" + e);
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
