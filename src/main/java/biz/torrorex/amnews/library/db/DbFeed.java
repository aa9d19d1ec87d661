/*
 * Maps Feed objects to and from rows of the feed table, which Database queries by id, newspaper
 * and uri. Rows are only written by insert here; Database changes a feed's fetched time through
 * direct updates, where the epoch formatted with Global.DB_DATE_FORMAT marks a feed whose articles
 * were dropped.
 */
package biz.torrorex.amnews.library.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import biz.torrorex.amnews.library.Global;
import biz.torrorex.amnews.library.primitives.Feed;

import java.text.ParseException;
import java.util.Date;

public class DbFeed {

	////////////////////////////////////////////////////////////////////////////////////

	public static final String StrTable = "feed";

	public static final String StrId = "id";
	public static final String StrNewspaperId = "newspaper_id";
	public static final String StrTitle = "title";
	public static final String StrUri = "uri";
	public static final String StrFetchedTime = "fetchedtime";

	////////////////////////////////////////////////////////////////////////////////////

	public static void dropTable(SQLiteDatabase database) {
		final String sql = "DROP TABLE IF EXISTS " + StrTable;
		database.execSQL(sql);
	}
	
	public static void createTable(SQLiteDatabase database) {
		// Because id is an INTEGER PRIMARY KEY it becomes the rowid, so a second insert with the
		// same id conflicts and insert returns -1 instead of adding a row.
		final String sql = "CREATE TABLE " + StrTable + " ("
				+ StrId + " INTEGER PRIMARY KEY,"
				+ StrNewspaperId + " INTEGER,"
				+ StrTitle + " TEXT,"
				+ StrUri + " TEXT,"
				+ StrFetchedTime + " DATE"
				+ ");";
		database.execSQL(sql);
	}
	
	/**
	 * Column indexes are looked up by name, so the cursor must include all five columns, as SELECT
	 * * does; an unparsable time yields a null fetched time after the stack trace is printed.
	 */
	public static Feed get(Cursor c) {
		int iId = c.getColumnIndex(DbFeed.StrId);
		int iNewspaperId = c.getColumnIndex(DbFeed.StrNewspaperId);
		int iTitle = c.getColumnIndex(DbFeed.StrTitle);
		int iUri = c.getColumnIndex(DbFeed.StrUri);
		int iFetchedTime = c.getColumnIndex(DbFeed.StrFetchedTime);

		Date fetchedTime = null;
		try {
			fetchedTime = Global.DB_DATE_FORMAT.parse(c.getString(iFetchedTime));
		}
		catch (ParseException e) {
			e.printStackTrace();
		}
		return new Feed(c.getInt(iId), c.getInt(iNewspaperId),
							c.getString(iTitle), Uri.parse(c.getString(iUri)),
							fetchedTime);
	}
	
	public static long insert(SQLiteDatabase db, Feed feed) {

		long rowId = -1;		
		if (feed.isValid()) {
			ContentValues values = new ContentValues();
			// The caller's id is written explicitly instead of letting SQLite assign one, so on
			// success the returned rowId equals feed.id().
			values.put(DbFeed.StrId, feed.id());
			values.put(DbFeed.StrNewspaperId, feed.newspaperId());
			values.put(DbFeed.StrTitle, feed.title());
			values.put(DbFeed.StrUri, feed.uri().toString());
			values.put(DbFeed.StrFetchedTime, Global.DB_DATE_FORMAT.format(feed.fetchedTime()));
			rowId = db.insert(DbFeed.StrTable, null, values);
		}
		return rowId;
	}
}
