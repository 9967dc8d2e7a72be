/*
 * Exposes the local SQLite database skype.db as a content provider. The first path segment of a
 * URI names a table, so insert, query, update and delete resolve their table through UriTarget and
 * run on one static SQLiteDatabase opened in onCreate. A two-segment URI of the form
 * la_userinfo/<table> is picked out by uriMatcher in query and becomes an inner join of that table
 * with la_userinfo. Writes notify the content resolver, and applyBatch runs a whole batch of
 * operations in one transaction. DatabaseHelper owns the schema: it creates eight tables and three
 * indexes, rebuilds four tables when upgrading from versions 23 to 25, and drops everything for
 * older versions or on downgrade.
 */
package com.zalrara.la.base.dataprovider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import app.util.Logger;

import java.util.ArrayList;

/**
 * Skype 本地数据库处理.
 */
public class SkypeProvider extends ContentProvider {

	/**
	 * Match codes handed to uriMatcher in registerUris. Query compares only against
	 * USERINFO_JOIN_CODE, and no method in this class branches on the other codes, because those
	 * requests find their table from the URI path through UriTarget.
	 */
	public static final int USERINFO_CODE = 1;
	public static final int CALL_LOG_CODE = 2;
	public static final int PRIVATE_MSG_CODE = 3;
	public static final int PRIVATE_MSG_HISTORY_CODE = 4;
	public static final int ACTION_CODE = 5;
	public static final int RICH_MESSAGE_CONTENT_CODE = 6;
	public static final int RICH_MESSAGE_CODE = 7;
	public static final int USERINFO_JOIN_CODE = 8;
	private static final String TAG = "SkypeProvider";
	/** 数据库文件名. */
	private static final String DB_NAME = "skype.db";
	/** 数据库schema版本. */
	private static final int DB_VERSION = 26;
	/** 数据库. */
	private static SQLiteDatabase database;

	// call_log/msg/userprofile索引
	private static final String CALL_LOG_INDEX_NAME = "callog_inxex";
	private static final String MSG_INDEX_NAME = "msg_inxex";
	private static final String USERPROFILE_INDEX_NAME = "userprofile_inxex";

	// temp table update script
	private static String ALTER_CALL_LOG_SQL = "alter table "
			+ "la_call_log rename to la_call_log_temp";

	/**
	 * Copies rows back by column position with select *, so the renamed table must have the same
	 * columns in the same order as the freshly created one. COPY_USERINFO_SQL relies on the same
	 * rule.
	 */
	private static String COPY_CALL_LOG_SQL = "insert into "
			+ "la_call_log select * from la_call_log_temp";

	private static String DROP_CALL_LOG_TEMP_SQL = "DROP TABLE IF EXISTS "
			+ "la_call_log_temp";

	/**
	 * Each ALTER_* statement frees the table name so the current CREATE statement can build the
	 * new table, while the old rows stay readable under the _temp name for the copy that follows.
	 */
	private static String ALTER_PRIVATE_MSG_SQL = "alter table "
			+ "la_private_msg rename to la_private_msg_temp";
	
	/**
	 * The old table is four columns short. The appended '', -1, '' and '1' fill
	 * msg_belong_datingid, msg_belong_dating_type, msg_belong_dating_title and msg_show, which are
	 * the last four columns of createPrivateMsgTableSql. Used when upgrading from 23 or 24.
	 */
	private static String COPY_PRIVATE_MSG_SQL = "insert into "
			+ "la_private_msg select *,'',-1,'','1' from la_private_msg_temp";

	/**
	 * A version 25 table lacks only the last column, msg_show, which is filled with '1'.
	 */
	private static String COPY_PRIVATE_MSG_V25_SQL = "insert into "
			+ "la_private_msg select *,'1' from la_private_msg_temp";

	private static String DROP_PRIVATE_MSG_TEMP_SQL = "DROP TABLE IF EXISTS "
			+ "la_private_msg_temp";
	
	private static String ALTER_PRIVATE_MSG_HISTORY_SQL = "alter table "
			+ "la_private_msg_history rename to la_private_msg_history_temp";
	
	/**
	 * A version 23 history table gets nine trailing values: '3' for msg_type_whole, empty strings
	 * for msg_name, msg_desc, msg_url, msg_url_info and msg_belong_datingid, -1 for
	 * msg_belong_dating_type, '' for msg_belong_dating_title, and '1' for msg_show.
	 */
	private static String COPY_PRIVATE_MSG_V23_SQL = "insert into "
			+ "la_private_msg_history select *,'3','','','','','',-1,'','1' from la_private_msg_history_temp";
	
	/**
	 * A version 24 history table lacks only the last four columns, which are filled as in
	 * COPY_PRIVATE_MSG_SQL.
	 */
	private static String COPY_PRIVATE_MSG_V24_SQL = "insert into "
			+ "la_private_msg_history select *,'',-1,'','1' from la_private_msg_history_temp";
	
	/**
	 * A version 25 history table gets only msg_show appended, with the value '1'.
	 */
	private static String COPY_PRIVATE_MSG_HISTORY_V25_SQL = "insert into "
			+ "la_private_msg_history select *,'1' from la_private_msg_history_temp";
	
	private static String DROP_PRIVATE_MSG_HISTORY_TEMP_SQL = "DROP TABLE IF EXISTS "
			+ "la_private_msg_history_temp";
	
	private static String ALTER_USERINFO_SQL = "alter table "
			+ "la_userinfo rename to la_userinfo_temp";
	
	private static String COPY_USERINFO_SQL = "insert into "
			+ "la_userinfo select * from la_userinfo_temp";
	
	private static String DROP_USERINFO_TEMP_SQL = "DROP TABLE IF EXISTS "
			+ "la_userinfo_temp";
	

	/**
	 * Set from getContext() in onCreate and passed to the helper that opens the database file.
	 */
	private Context context;
	/** Database helper, conduct the creation and update of database. */
	private DatabaseHelper helper;

	/**
	 * Filled once per instance by registerUris from the constructor, and read only in query.
	 */
	private UriMatcher uriMatcher = null;

	public SkypeProvider() {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		registerUris();
	}

	private void registerUris() {
		uriMatcher.addURI(AppConstants.PROVIDER_AUTHORITY,
				"la_userinfo", USERINFO_CODE);
		uriMatcher.addURI(AppConstants.PROVIDER_AUTHORITY,
				"la_call_log", CALL_LOG_CODE);
		uriMatcher.addURI(AppConstants.PROVIDER_AUTHORITY,
				"la_private_msg", PRIVATE_MSG_CODE);
		uriMatcher.addURI(AppConstants.PROVIDER_AUTHORITY,
				"la_private_msg_history",
				PRIVATE_MSG_HISTORY_CODE);
		uriMatcher.addURI(AppConstants.PROVIDER_AUTHORITY,
				"action", ACTION_CODE);
		uriMatcher.addURI(AppConstants.PROVIDER_AUTHORITY,
				"la_rich_message_content",
				RICH_MESSAGE_CONTENT_CODE);
		uriMatcher.addURI(AppConstants.PROVIDER_AUTHORITY,
				"la_rich_message", RICH_MESSAGE_CODE);
		// The '*' matches a single text segment, so this pattern catches only two-segment URIs
		// that start with la_userinfo.
		uriMatcher.addURI(AppConstants.PROVIDER_AUTHORITY,
				"la_userinfo/*", USERINFO_JOIN_CODE);

	}

	
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// With a one-segment URI the caller's selection applies to the whole table. A two-segment
		// URI such as la_call_log/7 deletes the row with _id=7 and refuses any selection.
		SkypeProvider.UriTarget target = new SkypeProvider.UriTarget(uri,selection, selectionArgs);
		int count = database
				.delete(target.table, target.selection, target.selectionArgs);
		// Observers of the request URI are notified whatever the count, including zero.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// The target is built with no selection, so the type depends only on the segment count.
		// For example, la_private_msg gives vnd.android.cursor.dir/la_private_msg, while
		// la_private_msg/3 gets the selection _id=3 and yields
		// vnd.android.cursor.item/la_private_msg. Three or more segments throw
		// IllegalArgumentException from UriTarget.
		UriTarget target = new UriTarget(uri, null, null);
		return TextUtils.isEmpty(target.selection) ? "vnd.android.cursor.dir/"+ target.table : "vnd.android.cursor.item/" + target.table;
	}

	@Override
	public ContentProviderResult[] applyBatch(final ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		// The base applyBatch calls this provider's insert, update and delete once per operation,
		// so all those writes share this transaction. If any of them throws,
		// setTransactionSuccessful is skipped and endTransaction rolls every operation back. Each
		// call still sends its change notification before the commit.
		database.beginTransaction();
		final ContentProviderResult[] results;
		try {
			results = super.applyBatch(operations);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		return results;
	}

	@Override
	public Uri insert(android.net.Uri uri, ContentValues values) {
		// The one-argument UriTarget accepts only a one-segment URI, so an insert always targets a
		// whole table named by that segment.
		SkypeProvider.UriTarget target = new SkypeProvider.UriTarget(uri);
		// replace deletes any row that clashes with a unique constraint and then inserts the new
		// one. For example, a profile whose userinfo_uid already exists replaces the old row and
		// gets a new row id. replace returns -1 on failure.
		long rowId = database.replace(target.table, "", values);

		if (target.table.equals("action")) {
			Uri actionUri = Uri.parse("content://"
					+ AppConstants.PROVIDER_AUTHORITY + "/action");

			if (rowId > 0) {
				Uri noteUri = ContentUris.withAppendedId(actionUri, rowId);
				getContext().getContentResolver().notifyChange(noteUri, null);
				return noteUri;
			}
		} else if (target.table.equals("la_private_msg")) {
			Uri actionUri = Uri.parse("content://"
					+ AppConstants.PROVIDER_AUTHORITY + "/la_private_msg");

			if (rowId > 0) {
				Uri noteUri = ContentUris.withAppendedId(actionUri, rowId);
				getContext().getContentResolver().notifyChange(noteUri, null);
				return noteUri;
			}

		} else if (target.table.equals("la_rich_message")) {
			Uri actionUri = Uri.parse("content://"
					+ AppConstants.PROVIDER_AUTHORITY + "/la_rich_message");

			if (rowId > 0) {
				Uri noteUri = ContentUris.withAppendedId(actionUri, rowId);
				getContext().getContentResolver().notifyChange(noteUri, null);
				return noteUri;
			}

		} else if (target.table.equals("la_rich_message_content")) {
			Uri actionUri = Uri.parse("content://"
					+ AppConstants.PROVIDER_AUTHORITY
					+ "/la_rich_message_content");

			if (rowId > 0) {
				Uri noteUri = ContentUris.withAppendedId(actionUri, rowId);
				getContext().getContentResolver().notifyChange(noteUri, null);
				return noteUri;
			}

		} else if (target.table.equals("la_heart_to_me")) {
			Uri actionUri = Uri.parse("content://"
					+ AppConstants.PROVIDER_AUTHORITY + "/la_heart_to_me");

			if (rowId > 0) {
				Uri noteUri = ContentUris.withAppendedId(actionUri, rowId);
				getContext().getContentResolver().notifyChange(noteUri, null);
				return noteUri;
			}

		} else if (target.table.equals("la_private_msg_history")) {
			Uri actionUri = Uri.parse("content://"
					+ AppConstants.PROVIDER_AUTHORITY
					+ "/la_private_msg_history");

			if (rowId > 0) {
				Uri noteUri = ContentUris.withAppendedId(actionUri, rowId);
				getContext().getContentResolver().notifyChange(noteUri, null);
				return noteUri;
			}

		} else if (target.table.equals("la_call_log")) {
			Uri actionUri = Uri.parse("content://"
					+ AppConstants.PROVIDER_AUTHORITY + "/la_call_log");

			if (rowId > 0) {
				Uri noteUri = ContentUris.withAppendedId(actionUri, rowId);
				getContext().getContentResolver().notifyChange(noteUri, null);
				return noteUri;
			}

		} else if (target.table.equals("la_userinfo")) {
			Uri actionUri = Uri.parse("content://"
					+ AppConstants.PROVIDER_AUTHORITY + "/la_userinfo");

			if (rowId > 0) {
				Uri noteUri = ContentUris.withAppendedId(actionUri, rowId);
				getContext().getContentResolver().notifyChange(noteUri, null);
				return noteUri;
			}

		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {
		// The database handle is static, so every instance in the process shares whichever handle
		// was opened last.
		context = getContext();
		helper = new DatabaseHelper(context, DB_NAME, null, DB_VERSION);

		try {
			// Opening the database may run DatabaseHelper.onCreate, onUpgrade or onDowngrade. If
			// the writable open throws, getReadableDatabase is tried instead.
			database = helper.getWritableDatabase();
		} catch (Exception e) {
			database = helper.getReadableDatabase();
		}

		// Returning false reports to the platform that the provider did not load.
		if (database != null) {
			Logger.info(TAG, "SkypeProvider were loaded...");
			return true;
		} else {
			Logger.info(TAG, "SkypeProvider were loaded failed");
			return false;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		// Only the join pattern is told apart here. Every other URI, matched or not, takes the
		// single-table path below.
		final int uriType = uriMatcher.match(uri);
		Cursor cursor;
		// The join condition goes into the WHERE clause, appended after the caller's selection
		// (wrapped in parentheses) with AND. With selection "calllog_my_uid=?" the clause becomes
		// "(calllog_my_uid=?) AND la_call_log.calllog_uid = la_userinfo.userinfo_uid". A null or empty selection leaves
		// the condition on its own.
		if(uriType == USERINFO_JOIN_CODE){
			// For la_userinfo/la_call_log these are la_userinfo and la_call_log. The first segment
			// must be la_userinfo, and the second selects the table to join.
			final String uuser = uri.getPathSegments().get(0);
			final String umessage = uri.getPathSegments().get(1);
			
			String wherecase = selection;
			SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder(); 
			if("la_userinfo".equals(uuser) && 
					"la_call_log".equals(umessage))
			{
				// Without an ON clause, an inner join is a cross product, so the WHERE clause
				// built below carries the join condition. Each call-log row pairs with the profile
				// whose userinfo_uid equals its calllog_uid.
				sqlBuilder.setTables("la_call_log" + " inner join " + "la_userinfo");
				if (selection!=null) {
					if (selection.length()>0) {
						wherecase = "(" + selection + ") AND " + "la_call_log" +
								"." + "calllog_uid" + 
								" = " + "la_userinfo" +
								"." + "userinfo_uid";
					}else {
						wherecase = "la_call_log" +
								"." + "calllog_uid" + 
								" = " + "la_userinfo" +
								"." + "userinfo_uid";
					}
				} else {
					wherecase = "la_call_log" +
							"." + "calllog_uid" + 
							" = " + "la_userinfo" +
							"." + "userinfo_uid";
				}
			} else if("la_userinfo".equals(uuser) && 
					"la_private_msg".equals(umessage)){
				// Same shape as the call-log join, but keyed on msg_from_uid, so each message is
				// paired with its sender's profile.
				sqlBuilder.setTables("la_private_msg" + " inner join " + "la_userinfo");
				if (selection!=null) {
					if (selection.length()>0) {
						wherecase = "(" + selection + ") AND " + "la_private_msg" +
								"." + "msg_from_uid" + 
								" = " + "la_userinfo" +
								"." + "userinfo_uid";
					}else {
						wherecase = "la_private_msg" +
								"." + "msg_from_uid" + 
								" = " + "la_userinfo" +
								"." + "userinfo_uid";
					}
				} else {
					wherecase = "la_private_msg" +
							"." + "msg_from_uid" + 
							" = " + "la_userinfo" +
							"." + "userinfo_uid";
				}
			} else if("la_userinfo".equals(uuser) &&
					"la_private_msg_history".equals(umessage)){
				// The history table is joined to la_userinfo twice under aliases: b for the sender
				// on msg_fromuid and c for the receiver on msg_touid. Because b and c have the
				// same columns, a projection or selection naming a userinfo column must prefix it
				// with b. or c. to avoid an ambiguous column name.
				sqlBuilder.setTables("la_private_msg_history" + " a " +"inner join " + "la_userinfo"
						+ " b " + "inner join " + "la_userinfo" + " c");
				if (selection!=null) {
					if (selection.length()>0) {
						// For example, the selection a.msg_belong_uid=? gives (a.msg_belong_uid=?)
						// AND  a.msg_fromuid = b.userinfo_uid AND a.msg_touid = c.userinfo_uid.
						wherecase = "(" + selection + ") AND  " + "a" + "." + "msg_fromuid"
								+" = " + "b" + "." + "userinfo_uid"
								+ " AND " + "a" + "." + "msg_touid"
								+" = " + "c" + "." + "userinfo_uid";
					}else {
						wherecase = " a" + "." + "msg_fromuid"
								+" = " + "b" + "." + "userinfo_uid"
								+ " AND " + "a" + "." + "msg_touid"
								+" = " + "c" + "." + "userinfo_uid";
					}
				} else {
					wherecase = " a" + "." + "msg_fromuid"
								+" = " + "b" + "." + "userinfo_uid"
								+ " AND " + "a" + "." + "msg_touid"
								+" = " + "c" + "." + "userinfo_uid";
				}
			}
			// selectionArgs pass through unchanged, since the join condition adds no placeholders.
			// This cursor is returned without a notification URI.
			cursor = sqlBuilder.query(
					database, // The database to query
	                projection, // The columns to return from the query
	                wherecase, // The columns for the where clause
	                selectionArgs, // The values for the where clause
	                null, // don't group the rows
	                null, // don't filter by row groups
	                sortOrder // The sort order
	                );

		} else { 
			// Table and selection are resolved as in delete and update, so a two-segment URI
			// becomes an _id lookup and refuses a caller's selection.
			final SkypeProvider.UriTarget target = new SkypeProvider.UriTarget(uri,
					selection, selectionArgs);

	
			SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
			sqlBuilder.setTables(target.table);

	
			cursor = sqlBuilder.query(database, projection, target.selection,
					target.selectionArgs, null, null, sortOrder);
			// The cursor watches the request URI and its descendants. Update and delete notify the
			// request URI, and insert notifies a row URI under the table path, so writes through
			// this provider to the same table reload it.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Uses the same URI rules as delete, and notifies observers of the request URI even when
		// no row changed.
		SkypeProvider.UriTarget target = new SkypeProvider.UriTarget(uri,
				selection, selectionArgs);
		int count = database.update(target.table, values, target.selection,
				target.selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * SkypeProvider.UriTarget.
	 */
	static class UriTarget {
		/** Actual table name to be updating. */
		public final String table;

		/** Selection. */
		public final String selection;

		/** Selection arguments. */
		public final String[] selectionArgs;

		/**
		 * additional is the caller's selection. For la_call_log/42 the result is table
		 * la_call_log, selection _id=42 and null args. parseId reads the last segment as a long,
		 * so a non-numeric id throws NumberFormatException. Zero segments, or three or more, throw
		 * IllegalArgumentException.
		 */
		UriTarget(Uri uri, String additional, String[] args) {
			if (uri.getPathSegments().size() == 1) {
				table = uri.getPathSegments().get(0);
				selection = additional;
				selectionArgs = args;
			} else if (uri.getPathSegments().size() == 2) {
				// A caller's WHERE clause is refused here rather than merged with the id
				// condition. An empty or null selection passes.
				if (!TextUtils.isEmpty(additional)) {
					throw new UnsupportedOperationException(
							"WHERE clause not supported: " + uri);
				}
				table = uri.getPathSegments().get(0);
				// In this case it is not supported to passing WHERE condition.
				selection = "_id=" + ContentUris.parseId(uri);
				selectionArgs = null;
			} else {
				throw new IllegalArgumentException("Invalid URI: " + uri);
			}
		}

		/**
		 * Used by insert. Every URI with other than exactly one segment is rejected.
		 */
		UriTarget(Uri uri) {
			if (uri.getPathSegments().size() == 1) {
				table = uri.getPathSegments().get(0);
				selection = null;
				selectionArgs = null;
			} else {
				throw new IllegalArgumentException("Invalid URI: " + uri);
			}
		}
	}

	/**
	 * Database helper.
	 * 
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		// Actions schema.
		String createActionTableSql = "CREATE TABLE action ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "actionbody INTEGER NOT NULL, "
				+ "actiontype TEXT NOT NULL, "
				+ "actionctime TEXT , "
				+ "actionusertime TEXT , "
				+ "actionreserve TEXT);";

		// Private message schema.
		String createPrivateMsgTableSql = "CREATE TABLE la_private_msg ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "msg_bid TEXT NOT NULL DEFAULT '', "
				+ "msg_from_uid TEXT NOT NULL DEFAULT '', "
				+ "msg_to_uid TEXT NOT NULL DEFAULT '', "
				+ "msg_content TEXT NOT NULL DEFAULT '', "
				+ "msg_infotype INTEGER NOT NULL DEFAULT '0', "
				+ "msg_status INTEGER NOT NULL DEFAULT '0', "
				+ "msg_showposition INTEGER NOT NULL DEFAULT '0', "
				+ "msg_topage TEXT NOT NULL DEFAULT '', "
				+ "msg_ctime  TEXT NOT NULL DEFAULT '', "
				+ "msg_jumptype TEXT NOT NULL DEFAULT '', "
				+ "msg_type TEXT NOT NULL DEFAULT '', "
				+ "msg_belong_uid TEXT NOT NULL DEFAULT '', "
				+ "msg_belong_datingid TEXT NOT NULL DEFAULT '', "
				+ "msg_belong_dating_type INTEGER NOT NULL DEFAULT -1, "
				+ "msg_belong_dating_title TEXT NOT NULL DEFAULT '', "
				+ "msg_show TEXT NOT NULL DEFAULT '1');";
		
		// Rich message schema.
		String createRichMessageTableSql = "CREATE TABLE la_rich_message ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "msg_id INTEGER , "
				+ "msg_type TEXT , "
				+ "msg_bid TEXT , "
				+ "msg_style INTEGER NOT NULL DEFAULT '0', "
				+ "effect_time TEXT , " // 生效时间
				+ "create_time TEXT NOT NULL DEFAULT '', "
				+ "belong_uid TEXT NOT NULL DEFAULT '');";

		// Rich message content schema.
		String createRichMessageContentTableSql = "CREATE TABLE la_rich_message_content ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "msg_id INTEGER NOT NULL DEFAULT '0', "
				+ "msg_title TEXT NOT NULL DEFAULT '', "
				+ "summary  TEXT NOT NULL DEFAULT '', "
				+ "img_url TEXT NOT NULL DEFAULT '', "
				+ "jump_type TEXT NOT NULL DEFAULT '', "
				+ "jump_btn_title TEXT NOT NULL DEFAULT '', "
				+ "jump_url TEXT NOT NULL DEFAULT '', "
				+ "img_index INTEGER NOT NULL DEFAULT '0', "
				+ "belong_uid TEXT NOT NULL DEFAULT '');";

		// Heart-to-me schema.
		String createHeartToMeTableSql = "CREATE TABLE la_heart_to_me ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "age INTEGER NOT NULL DEFAULT '0', "
				+ "education INTEGER NOT NULL DEFAULT '0', "
				+ "height INTEGER NOT NULL DEFAULT '0', "
				+ "income INTEGER NOT NULL DEFAULT '0', "
				+ "city TEXT NOT NULL DEFAULT '', "
				+ "county  TEXT NOT NULL DEFAULT '', "
				+ "uid  TEXT NOT NULL DEFAULT '', "
				+ "nickname TEXT NOT NULL DEFAULT '', "
				+ "picurl TEXT NOT NULL DEFAULT '', "
				+ "province TEXT NOT NULL DEFAULT '', "
				+ "time TEXT NOT NULL DEFAULT '', "
				+ "sex INTEGER NOT NULL DEFAULT '0');";

		// PM schema.
		String createPrivateMsgHistoryTableSql = "CREATE TABLE la_private_msg_history ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "msg_infotype VARCHAR(10) NOT NULL DEFAULT '', "
				+ "msg_srcsystem VARCHAR(30) NOT NULL DEFAULT '', "
				+ "msg_content TEXT NOT NULL DEFAULT '', "
				+ "msg_status INTEGER NOT NULL DEFAULT 0, "
				+ "msg_ctime VARCHAR(19) NOT NULL DEFAULT '', "
				+ "msg_sended INTEGER NOT NULL DEFAULT 1, "
				+ "msg_fromuid TEXT NOT NULL DEFAULT '', "
				+ "msg_ishimsg  INTEGER NOT NULL DEFAULT 0, "
				+ "msg_touid TEXT NOT NULL DEFAULT '', "
				+ "msg_jumptype TEXT NOT NULL DEFAULT '', "
				+ "msg_type TEXT NOT NULL DEFAULT '', "
				+ "msg_topage TEXT NOT NULL DEFAULT '', "
				+ "msg_mid  INTEGER NOT NULL DEFAULT -1, "
				+ "msg_belong_uid TEXT NOT NULL DEFAULT '', "
				+ "msg_type_whole  INTEGER NOT NULL DEFAULT 3, "
				+ "msg_name  TEXT NOT NULL DEFAULT '', "
				+ "msg_desc  TEXT NOT NULL DEFAULT '', "
				+ "msg_url  TEXT NOT NULL DEFAULT '', "
				+ "msg_url_info  TEXT NOT NULL DEFAULT '', "
				+ "msg_belong_datingid  TEXT NOT NULL DEFAULT '', "
				+ "msg_belong_dating_type  INTEGER NOT NULL DEFAULT -1, "
				+ "msg_belong_dating_title  TEXT NOT NULL DEFAULT '', "
				+ "msg_show  TEXT NOT NULL DEFAULT '1');";
		
		
		// Call_log schema.
		String createCallLogTableSql = "CREATE TABLE la_call_log ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "calllog_type INTEGER NOT NULL DEFAULT 0, "
				+ "calllog_time CHAR(19) NOT NULL DEFAULT '', "
				+ "calllog_uid TEXT NOT NULL DEFAULT '', "
				+ "calllog_my_uid TEXT NOT NULL DEFAULT '', "
				+ "calllog_status INTEGER NOT NULL DEFAULT 0 );";

		// Userprofile schema.
		String createUserInfoTableSql = "CREATE TABLE la_userinfo ("
				+ "userinfo_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "userinfo_uid TEXT NOT NULL DEFAULT '', "
				+ "userinfo_age CHAR(3) NOT NULL DEFAULT '', "
				+ "userinfo_sex INTEGER NOT NULL DEFAULT 0, "
				+ "userinfo_height CHAR(3) NOT NULL DEFAULT '', "
				+ "userinfo_nick TEXT NOT NULL DEFAULT '', "
				+ "userinfo_head TEXT NOT NULL DEFAULT '', "
				+ "userinfo_addr TEXT NOT NULL DEFAULT '', "
				+ "userinfo_photonum INTEGER NOT NULL DEFAULT 0, "
				+ "userinfo_income INTEGER NOT NULL DEFAULT 0 );";
		/**
		 * Indexes the call log on calllog_time and the message history on msg_ctime. Both are
		 * non-unique.
		 */
		String createCallLogIndexSql = "CREATE INDEX " + CALL_LOG_INDEX_NAME + 
				" ON la_call_log (calllog_time);";
		String createMsgIndexSql = "CREATE INDEX " + MSG_INDEX_NAME + 
				" ON la_private_msg_history (msg_ctime);";
		/**
		 * Because this index is unique, insert's replace overwrites an existing profile with the
		 * same uid instead of adding a second row.
		 */
		String createUserProfileIndexSql = "CREATE UNIQUE INDEX " + USERPROFILE_INDEX_NAME + 
				" ON la_userinfo (userinfo_uid);";

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Tables are created before the indexes that reference them. Any exception is logged
			// and swallowed, so the statements after the failing one are skipped and
			// SQLiteOpenHelper still records the new version.
			try {
				Logger.info("dbupdate", "数据库创建-->");
				Logger.info(TAG, "ready to create table.");
							
				db.execSQL(createActionTableSql);
				db.execSQL(createPrivateMsgTableSql);
				db.execSQL(createRichMessageTableSql);
				db.execSQL(createRichMessageContentTableSql);
				db.execSQL(createHeartToMeTableSql);
				db.execSQL(createPrivateMsgHistoryTableSql);
				db.execSQL(createCallLogTableSql);
				db.execSQL(createUserInfoTableSql);				
				
				// create index.
				db.execSQL(createCallLogIndexSql);
				db.execSQL(createMsgIndexSql);
				db.execSQL(createUserProfileIndexSql);
				

			} catch (Exception ex) {
				Logger.info(TAG, "failed to create table." + ex.toString());
				ex.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Branches on oldVersion only, and each branch brings the schema straight to the
			// current CREATE statements, so newVersion appears only in the log. SQLiteOpenHelper
			// runs this inside a transaction, so an exception from any statement rolls back the
			// whole upgrade.
			Logger.info("dbupdate", "数据库升级-->" + oldVersion + "升级到" + newVersion);
			// Versions below 23 get no data migration. Every index and table is dropped, and
			// onCreate rebuilds them empty, so all stored rows are lost.
			if (oldVersion < 23) {
				db.execSQL("DROP INDEX IF EXISTS " + CALL_LOG_INDEX_NAME);
				db.execSQL("DROP INDEX IF EXISTS " + MSG_INDEX_NAME);
				db.execSQL("DROP INDEX IF EXISTS " + USERPROFILE_INDEX_NAME);
				db.execSQL("DROP TABLE IF EXISTS "
						+ "action");
				db.execSQL("DROP TABLE IF EXISTS "
						+ "la_private_msg");
				db.execSQL("DROP TABLE IF EXISTS "
						+ "la_rich_message");
				db.execSQL("DROP TABLE IF EXISTS "
						+ "la_rich_message_content");
				db.execSQL("DROP TABLE IF EXISTS "
						+ "la_private_msg_history");
				db.execSQL("DROP TABLE IF EXISTS "
						+ "la_heart_to_me");
				db.execSQL("DROP TABLE IF EXISTS "
						+ "la_call_log");
				db.execSQL("DROP TABLE IF EXISTS "
						+ "la_userinfo");

				onCreate(db);
			} else if (oldVersion == 23) {
				// Rebuilds four tables by renaming, creating, copying and dropping. The action,
				// la_rich_message, la_rich_message_content and la_heart_to_me tables keep their
				// rows and schema.
				Logger.info("dbupdate", "数据库由23升级到新版本");
				// A renamed table carries its indexes along, so the index is dropped first.
				// Otherwise createCallLogIndexSql would fail on the existing name. It is recreated
				// after the copy.
				db.execSQL("DROP INDEX IF EXISTS " + CALL_LOG_INDEX_NAME);
				db.execSQL(ALTER_CALL_LOG_SQL);
				db.execSQL(createCallLogTableSql);
				db.execSQL(COPY_CALL_LOG_SQL);
				db.execSQL(DROP_CALL_LOG_TEMP_SQL);
				db.execSQL(createCallLogIndexSql);
				
				db.execSQL(ALTER_PRIVATE_MSG_SQL);
				db.execSQL(createPrivateMsgTableSql);
				// Old rows lack the four dating and show columns, which receive the values listed
				// at COPY_PRIVATE_MSG_SQL.
				db.execSQL(COPY_PRIVATE_MSG_SQL);
				db.execSQL(DROP_PRIVATE_MSG_TEMP_SQL);
				
				db.execSQL("DROP INDEX IF EXISTS " + MSG_INDEX_NAME);
				db.execSQL(ALTER_PRIVATE_MSG_HISTORY_SQL);
				db.execSQL(createPrivateMsgHistoryTableSql);
				// Version 23 history rows need nine trailing columns, which
				// COPY_PRIVATE_MSG_V23_SQL supplies.
				db.execSQL(COPY_PRIVATE_MSG_V23_SQL);
				db.execSQL(DROP_PRIVATE_MSG_HISTORY_TEMP_SQL);
				db.execSQL(createMsgIndexSql);
				// The unique index is dropped before the rename so createUserProfileIndexSql can
				// reuse its name. The copied rows already had unique uids under the old index, so
				// the rebuilt index accepts them.
				db.execSQL("DROP INDEX IF EXISTS " + USERPROFILE_INDEX_NAME);
				db.execSQL(ALTER_USERINFO_SQL);
				db.execSQL(createUserInfoTableSql);
				db.execSQL(COPY_USERINFO_SQL);
				db.execSQL(DROP_USERINFO_TEMP_SQL);
				db.execSQL(createUserProfileIndexSql);
				
			}else if (oldVersion == 24) {
				// Differs from the version 23 branch only in the history copy, which appends four
				// columns instead of nine.
				Logger.info("dbupdate", "数据库由24升级到新版本");
				db.execSQL("DROP INDEX IF EXISTS " + CALL_LOG_INDEX_NAME);
				db.execSQL(ALTER_CALL_LOG_SQL);
				db.execSQL(createCallLogTableSql);
				db.execSQL(COPY_CALL_LOG_SQL);
				db.execSQL(DROP_CALL_LOG_TEMP_SQL);
				db.execSQL(createCallLogIndexSql);
				
				db.execSQL(ALTER_PRIVATE_MSG_SQL);
				db.execSQL(createPrivateMsgTableSql);
				db.execSQL(COPY_PRIVATE_MSG_SQL);
				db.execSQL(DROP_PRIVATE_MSG_TEMP_SQL);
				
				db.execSQL("DROP INDEX IF EXISTS " + MSG_INDEX_NAME);
				db.execSQL(ALTER_PRIVATE_MSG_HISTORY_SQL);
				db.execSQL(createPrivateMsgHistoryTableSql);
				db.execSQL(COPY_PRIVATE_MSG_V24_SQL);
				db.execSQL(DROP_PRIVATE_MSG_HISTORY_TEMP_SQL);
				db.execSQL(createMsgIndexSql);
				
				db.execSQL("DROP INDEX IF EXISTS " + USERPROFILE_INDEX_NAME);
				db.execSQL(ALTER_USERINFO_SQL);
				db.execSQL(createUserInfoTableSql);
				db.execSQL(COPY_USERINFO_SQL);
				db.execSQL(DROP_USERINFO_TEMP_SQL);
				db.execSQL(createUserProfileIndexSql);
			}else if (oldVersion == 25) {
				// From version 25, la_private_msg and la_private_msg_history each gain only
				// msg_show, which the V25 copies fill with '1'. The call log and user info tables
				// are rebuilt with unchanged columns.
				Logger.info("dbupdate", "数据库由25升级到新版本");
				db.execSQL("DROP INDEX IF EXISTS " + CALL_LOG_INDEX_NAME);
				db.execSQL(ALTER_CALL_LOG_SQL);
				db.execSQL(createCallLogTableSql);
				db.execSQL(COPY_CALL_LOG_SQL);
				db.execSQL(DROP_CALL_LOG_TEMP_SQL);
				db.execSQL(createCallLogIndexSql);
				
				db.execSQL(ALTER_PRIVATE_MSG_SQL);
				db.execSQL(createPrivateMsgTableSql);
				db.execSQL(COPY_PRIVATE_MSG_V25_SQL);
				db.execSQL(DROP_PRIVATE_MSG_TEMP_SQL);
				
				db.execSQL("DROP INDEX IF EXISTS " + MSG_INDEX_NAME);
				db.execSQL(ALTER_PRIVATE_MSG_HISTORY_SQL);
				db.execSQL(createPrivateMsgHistoryTableSql);
				db.execSQL(COPY_PRIVATE_MSG_HISTORY_V25_SQL);
				db.execSQL(DROP_PRIVATE_MSG_HISTORY_TEMP_SQL);
				db.execSQL(createMsgIndexSql);
				
				db.execSQL("DROP INDEX IF EXISTS " + USERPROFILE_INDEX_NAME);
				db.execSQL(ALTER_USERINFO_SQL);
				db.execSQL(createUserInfoTableSql);
				db.execSQL(COPY_USERINFO_SQL);
				db.execSQL(DROP_USERINFO_TEMP_SQL);
				db.execSQL(createUserProfileIndexSql);
			}
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any downgrade discards all data: indexes and tables are dropped, and onCreate builds
			// the current schema. Without this override, SQLiteOpenHelper throws when the stored
			// version is newer than DB_VERSION.
			db.execSQL("DROP INDEX IF EXISTS " + CALL_LOG_INDEX_NAME);
			db.execSQL("DROP INDEX IF EXISTS " + MSG_INDEX_NAME);
			db.execSQL("DROP INDEX IF EXISTS " + USERPROFILE_INDEX_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + "action");
			db.execSQL("DROP TABLE IF EXISTS "
					+ "la_private_msg");
			db.execSQL("DROP TABLE IF EXISTS "
					+ "la_rich_message");
			db.execSQL("DROP TABLE IF EXISTS "
					+ "la_rich_message_content");
			db.execSQL("DROP TABLE IF EXISTS "
					+ "la_private_msg_history");
			db.execSQL("DROP TABLE IF EXISTS "
					+ "la_heart_to_me");
			db.execSQL("DROP TABLE IF EXISTS "
					+ "la_call_log");
			db.execSQL("DROP TABLE IF EXISTS "
					+ "la_userinfo");
			onCreate(db);
		}
	}
}
