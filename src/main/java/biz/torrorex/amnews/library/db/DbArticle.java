/*
 * Maps Article objects to and from rows of the article table: it creates and drops the table,
 * reads a row from a cursor, inserts a valid Article and deletes rows by uri. Fetched times are
 * stored as text formatted with Global.DB_DATE_FORMAT, which Database's cleanup compares as
 * strings against a cutoff formatted the same way.
 */
package biz.torrorex.amnews.library.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import biz.torrorex.amnews.library.Global;
import biz.torrorex.amnews.library.primitives.Article;

import java.text.ParseException;
import java.util.Date;

public class DbArticle {

	////////////////////////////////////////////////////////////////////////////////////

	public static final String StrTable = "article";

	public static final String StrContents = "contents";
	public static final String StrUri = "uri";
	public static final String StrFetchedTime = "fetchedtime";

	////////////////////////////////////////////////////////////////////////////////////

	public static void dropTable(SQLiteDatabase database) {
		final String sql = "DROP TABLE IF EXISTS " + StrTable;
		database.execSQL(sql);
	}
	
	public static void createTable(SQLiteDatabase database) {
		// There is no key or unique constraint on uri, so duplicates are possible;
		// Database.insertArticle deletes by uri before inserting to keep one row per uri.
		final String sql = "CREATE TABLE " + StrTable + " ("
				+ StrContents + " TEXT,"
				+ StrUri + " TEXT,"
				+ StrFetchedTime + " DATE"
				+ ");";
		database.execSQL(sql);
	}
	
	/**
	 * Reads the cursor's current row by column name, so column order does not matter; if the
	 * stored time fails to parse, the stack trace is printed and the Article gets a null fetched
	 * time.
	 */
	public static Article get(Cursor c) {
		int iContents = c.getColumnIndex(DbArticle.StrContents);
		int iUri = c.getColumnIndex(DbArticle.StrUri);
		int iFetchedTime = c.getColumnIndex(DbArticle.StrFetchedTime);

		Date fetchedTime = null;
		try {
			fetchedTime = Global.DB_DATE_FORMAT.parse(c.getString(iFetchedTime));
		}
		catch (ParseException e) {
			e.printStackTrace();
		}
		return new Article(c.getString(iContents),
							Uri.parse(c.getString(iUri)),
							fetchedTime);
	}
	
	public static long insert(SQLiteDatabase db, Article article) {
		
		long rowId = -1;
		// Invalid articles are skipped and -1 is returned, the same value SQLiteDatabase.insert
		// returns on failure.
		if (article.isValid()) {
			ContentValues values = new ContentValues();
			values.put(DbArticle.StrContents, article.contents());
			values.put(DbArticle.StrUri, article.uri().toString());
			values.put(DbArticle.StrFetchedTime, Global.DB_DATE_FORMAT.format(article.fetchedTime()));
			rowId = db.insert(DbArticle.StrTable, null, values);
		}
		return rowId;
	}

	/**
	 * Returns the number of rows removed, zero when no row has that uri.
	 */
	public static int delete(SQLiteDatabase db, Uri articleUri) {
		String where = DbArticle.StrUri + "=?";
		return db.delete(DbArticle.StrTable, where, new String[] { articleUri.toString() });
	}
}
