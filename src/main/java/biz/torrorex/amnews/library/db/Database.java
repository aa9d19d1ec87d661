package biz.torrorex.amnews.library.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import biz.torrorex.amnews.library.Global;
import biz.torrorex.amnews.library.Log;
import biz.torrorex.amnews.library.primitives.Article;
import biz.torrorex.amnews.library.primitives.Feed;
import biz.torrorex.amnews.library.primitives.FeedArticle;
import biz.torrorex.amnews.library.primitives.Fetching;
import biz.torrorex.amnews.library.primitives.Newspaper;
import biz.torrorex.amnews.library.primitives.Showing;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Semaphore;

/**
 * Singleton over one writable SQLite connection. A fair one-permit semaphore gates it: a
 * successful acquire() keeps the permit, and release() closes the helper and hands the permit
 * back.
 */
public class Database {

	private static Database mDatabase = null;
	
	// There should only be a single instance of this class
	private static final Semaphore mSemaphore = new Semaphore(1, true);
	
	private DatabaseHelper mDbHelper;

	private SQLiteDatabase mSqliteDb;

	////////////////////////////////////////////////////////////////////////////////////

	private void log(String logMsg) {
		Log.db("Database " + logMsg);
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	/** 
	 * This method is used to make class Database into a singleton.
	 * It returns the singleton instance when it is created by this call, otherwise null.
	 * You must remember to call release() when done with it so it can destroy
	 * the single object of this class and free up that memory.
	 * 
	 * @param context
	 * @return an instance of Database, or null
	 */
	public static Database acquire(Context context) {
		Database database = null;
		try {
			// This blocks until the current holder calls release(). On interruption or any other
			// failure it returns null without holding a permit.
			mSemaphore.acquire();
		}
		catch (InterruptedException e) {
			return database;
		}
		catch (Exception e) {
			return database;
		}
		// The permit is held here while an instance still exists. The permit is given back and
		// null is returned, so callers must check for null.
		if (mDatabase != null) {
			// Someone already has a reference to a Database. I must release
			// the semaphore.
			mSemaphore.release();
		}
		else {
			mDatabase = new Database(context);
			database = mDatabase;
		}
		return database;
	}

	/**
	 * Pair this with a successful acquire(). It releases a permit every time, even when no
	 * instance exists.
	 */
	public static void release() {
		// If there is an instance of Database then free up its resources
		if (mDatabase != null) {
			// Closing the helper also closes mSqliteDb, which was opened through it, so the old
			// instance must not be used after this.
			mDatabase.mDbHelper.close();
			mDatabase = null;
		}
		
		// Now let someone else be granted access to Database
		mSemaphore.release();
	}
	
	////////////////////////////////////////////////////////////////////////////////////

	private Database(Context context) {
		// The application context must be a Global, or the cast throws. DatabaseInfo supplies the
		// file name and schema version.
		mDbHelper = new DatabaseHelper(context, ((Global)context.getApplicationContext()).databaseInfo());
		// On first open this creates or upgrades the file through
		// DatabaseHelper.onCreate/onUpgrade.
		mSqliteDb = mDbHelper.getWritableDatabase();
	}

	////-------------------------------------------------------------------------------
	// Housecleaning methods

	public void startupCleanup() {

		// Expires cached data by age, measured against a single "now": feeds fetched over 15
		// minutes ago, articles over 2 hours, fetching rows over 1 minute, and a Showing over 5
		// minutes.
		log("startupCleanup() BEGIN");

		Date now = new Date();
		String oldTimeStr;
		long nowTime, oldTime;
		String select, where, whereClause;
		Cursor c;
		int index, noOfOldFeeds, noOfRows;
		String oldFeedIds;

		nowTime = now.getTime();

		// --------------------------------- Feed --------------------------------------------

		// First retrieve ids of all feeds that are more than 15 minutes old
		oldTime = nowTime - Global.FEED_MAX_AGE; // (15 minutes)
		// The '<' in the SQL compares text, so DB_DATE_FORMAT must produce strings whose lexical
		// order matches time order. Example: now 10:00 gives a cutoff of 09:45 (900000 ms
		// earlier).
		oldTimeStr = Global.DB_DATE_FORMAT.format(new Date(oldTime));
		select = "SELECT " + DbFeed.StrId + " FROM " + DbFeed.StrTable;
		where = " WHERE " + DbFeed.StrFetchedTime + "<'" + oldTimeStr + "'";
		c = mSqliteDb.rawQuery(select + where, null);
		noOfOldFeeds = c.getCount();

		// Construct a list of feed-ids separated by comma, used below
		if (noOfOldFeeds > 0) {
			// This builds a list such as "3,7,12" for both IN clauses below. The loop runs exactly
			// getCount() times, so no end-of-cursor check is needed.
			c.moveToFirst();
			index = 0;
			oldFeedIds = "";
			while (index < noOfOldFeeds) {
				if (index > 0) {
					oldFeedIds += ",";
				}
				oldFeedIds += c.getLong(0);
				c.moveToNext();
				index++;
			}
			// The cursor is closed on both branches before c is reused for the showing query.
			c.close();

			// 1. Delete all their FeedArticle objects
			whereClause = "feed_id IN (" + oldFeedIds + ")";
			noOfRows = mSqliteDb.delete("feedarticle", whereClause, null);
			log("startupCleanup() deleted " + noOfRows + " FeedArticle");

			// 2. Reset fetchedtime for them
			Date zeroTime = new Date(0);
			String zeroTimeStr = Global.DB_DATE_FORMAT.format(zeroTime);
			ContentValues values = new ContentValues();
			values.put(DbFeed.StrFetchedTime, zeroTimeStr);
			whereClause = DbFeed.StrId + " IN (" + oldFeedIds + ")";
			noOfRows = mSqliteDb.update(DbFeed.StrTable, values, whereClause, null);
			log("startupCleanup() updated " + noOfRows + " Feed (fetch-time zero)");
		}
		else {
			c.close();
		}

		// --------------------------------- Article --------------------------------------------

		// Delete Article objects that are more than two hours old
		oldTime = nowTime - Global.ARTICLE_MAX_AGE; // (= 2h)
		oldTimeStr = Global.DB_DATE_FORMAT.format(new Date(oldTime));
		whereClause = DbArticle.StrFetchedTime + "<'" + oldTimeStr + "'";
		noOfRows = mSqliteDb.delete(DbArticle.StrTable, whereClause, null);
		log("startupCleanup() deleted " + noOfRows + " Article");

		// --------------------------------- Fetching --------------------------------------------

		// Delete any latent Fetching objects that were created more than one minute ago.
		oldTime = nowTime - Global.MAX_FETCH_TIME; // (= 1m)
		oldTimeStr = Global.DB_DATE_FORMAT.format(new Date(oldTime));
		// starttime is also compared as text, so the same date-format ordering rule applies.
		whereClause = "starttime<'" + oldTimeStr + "'";
		noOfRows = mSqliteDb.delete("fetching", whereClause, null);
		log("startupCleanup() deleted " + noOfRows + " Fetching");

		// --------------------------------- Showing --------------------------------------------

		// Reset the Showing object if it is older than five minutes
		select = "SELECT * FROM showing";
		c = mSqliteDb.rawQuery(select, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			Showing sgCurrent = DbShowing.get(c);

			oldTime = nowTime - Global.SHOWING_MAX_AGE; // (= 5m)
			// A stale Showing is replaced by a new one that keeps only its newspaperId and is
			// stamped with the current time.
			if (sgCurrent.showTime().getTime() < oldTime) {
				// Prepare a new Showing object and persist it.
				int newspaperId = sgCurrent.newspaperId();
				Showing newSg = new Showing(newspaperId, new Date());
				noOfRows = DbShowing.update(mSqliteDb, newSg);
				log("startupCleanup() updated " + noOfRows + " Showing: newspaperId=" + newspaperId);
			}
		}
		c.close();

		log("startupCleanup() END");
	}


	////-------------------------------------------------------------------------------
	// Access methods
	
	// --------------------------------- Newspaper ------------------------------------------

	
	public Newspaper getNewspaper(int newspaperId) {
		String select = "SELECT * FROM newspaper";
		String where = " WHERE id=" + newspaperId;
		
		// A default Newspaper is returned when no row matches, never null. The getFeed,
		// getFeedArticle, getArticle, getShowing and getFetching lookups below follow the same
		// pattern.
		Newspaper returnVal = new Newspaper();

		Cursor c = mSqliteDb.rawQuery(select + where, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			returnVal = DbNewspaper.get(c);
		}
		c.close();

		return returnVal;
	}
	
	// --------------------------------- Feed ------------------------------------------
	
	public Feed getFeed(int feedId) {
		String select = "SELECT * FROM " + DbFeed.StrTable;
		String where = " WHERE " + DbFeed.StrId + "=" + feedId;
		
		Feed returnVal = new Feed();

		Cursor c = mSqliteDb.rawQuery(select + where, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			returnVal = DbFeed.get(c);
		}
		c.close();

		return returnVal;
	}

	public Feed getFeed(Uri feedUri) {
	
		String select = "SELECT * FROM " + DbFeed.StrTable;
		String where = " WHERE " + DbFeed.StrUri + "=?";
		
		Feed returnVal = new Feed();

		Cursor c = mSqliteDb.rawQuery(select + where, new String[] { feedUri.toString() });
		if (c.getCount() > 0) {
			c.moveToFirst();
			returnVal = DbFeed.get(c);
		}
		c.close();

		return returnVal;
	}

	public ArrayList<Feed> getFeeds() {
		
		String select = "SELECT * FROM " + DbFeed.StrTable;
		
		ArrayList<Feed> returnVal = new ArrayList<Feed>();

		Cursor c = mSqliteDb.rawQuery(select, null);
		int noOfRows = c.getCount();
		// On an empty result moveToFirst fails, but the loop body never runs. Rows failing
		// isValid() are skipped silently.
		c.moveToFirst();
		int index = 0;
		while (index < noOfRows) {
			Feed feed = DbFeed.get(c);
			if (feed.isValid()) {
				returnVal.add(feed);
			}
			
			c.moveToNext();
			index++;
		}
		c.close();
		
		return returnVal;
	}
	
	public ArrayList<Feed> getFeeds(Newspaper newspaper) {
	
		String select = "SELECT * FROM " + DbFeed.StrTable;
		String where = " WHERE " + DbFeed.StrNewspaperId + "=" + newspaper.id();
		
		ArrayList<Feed> returnVal = new ArrayList<Feed>();
		
		Cursor c = mSqliteDb.rawQuery(select + where, null);
		int noOfRows = c.getCount();
		c.moveToFirst();
		int index = 0;
		while (index < noOfRows) {
			Feed feed = DbFeed.get(c);
			if (feed.isValid()) {
				returnVal.add(feed);
			}
			
			c.moveToNext();
			index++;
		}
		c.close();
		
		return returnVal;
	}
	
	/**
	 * Replaces the feed's FeedArticle rows and stamps fetchedtime with now. The passed Feed is
	 * modified and returned.
	 */
	public Feed setFeed(Feed feed, ArrayList<FeedArticle> feedArticles) {
	
		// 1. Delete any preexisting FeedArticle objects for given Feed
		DbFeedArticle.delete(mSqliteDb, feed);
		
		// 2. Insert the FeedArticle objects of this updated feed
		mSqliteDb.beginTransaction();
		for (FeedArticle ai : feedArticles) {
			DbFeedArticle.insert(mSqliteDb, ai);
		}
		mSqliteDb.setTransactionSuccessful();
		mSqliteDb.endTransaction();
		
		// 3. Update Feed to reflect current datetime
		feed.setFetchedTime(new Date());
		ContentValues values = new ContentValues();
		values.put(DbFeed.StrFetchedTime, Global.DB_DATE_FORMAT.format(feed.fetchedTime()));
		String whereClause = DbFeed.StrId + "=" + feed.id();
		int noOfRows = mSqliteDb.update(DbFeed.StrTable, values, whereClause, null);
		
		return feed;
	}

	/**
	 * Drops the feed's articles and sets fetchedtime to the epoch, the same reset startupCleanup
	 * applies.
	 */
	public Feed deleteFeedArticles(Feed feed) {
		
		// 1. Delete any preexisting FeedArticle objects for given Feed
		DbFeedArticle.delete(mSqliteDb, feed);
		
		// 2. Update Feed to reflect zero datetime
		feed.setFetchedTime(new Date(0));
		ContentValues values = new ContentValues();
		values.put(DbFeed.StrFetchedTime, Global.DB_DATE_FORMAT.format(feed.fetchedTime()));
		String whereClause = DbFeed.StrId + "=" + feed.id();
		mSqliteDb.update(DbFeed.StrTable, values, whereClause, null);
		
		return feed;
	}

	
	// --------------------------------- FeedArticle ------------------------------------------
	
	public FeedArticle getFeedArticle(Uri uri) {
		String select = "SELECT * FROM feedarticle";
		String where = " WHERE uri=?";
		
		FeedArticle returnVal = new FeedArticle();

		Cursor c = mSqliteDb.rawQuery(select + where, new String[] { uri.toString() });
		if (c.getCount() > 0) {
			c.moveToFirst();
			returnVal = DbFeedArticle.get(c);
		}
		c.close();

		return returnVal;
	}
	
	public ArrayList<FeedArticle> getFeedArticles(Feed feed) {
		String select = "SELECT * FROM feedarticle";
		String where = " WHERE feed_id=" + feed.id();
		// Ordered ascending by article order
		String order = " ORDER BY artorder ASC";
		
		ArrayList<FeedArticle> returnVal = new ArrayList<FeedArticle>();
		
		Cursor c = mSqliteDb.rawQuery(select + where + order, null);
		int noOfRows = c.getCount();
		c.moveToFirst();
		int index = 0;
		while (index < noOfRows) {
			FeedArticle ai = DbFeedArticle.get(c);
			if (ai.isValid()) {
				returnVal.add(ai);
			}
			
			c.moveToNext();
			index++;
		}
		c.close();
		
		return returnVal;
	}
	
	// --------------------------------- Article ------------------------------------------

	/**
	 * Retrieves an Article from the DB.
	 * Uses the uri of the Article as search criterion.
	 * Returns a default Article if a matching Article cannot be retrieved.
	 */
	public Article getArticle(Uri articleUri) {
		String select = "SELECT * FROM " + DbArticle.StrTable + " WHERE ";
		String where = DbArticle.StrUri + "=?";
		
		Article returnVal = new Article();

		Cursor c = mSqliteDb.rawQuery(select + where, new String[] { articleUri.toString() });
		if (c.getCount() > 0) {
			c.moveToFirst();
			returnVal = DbArticle.get(c);
		}
		c.close();

		return returnVal;
	}

	public ArrayList<Article> getArticles() {
		
		String select = "SELECT * FROM " + DbArticle.StrTable;
		
		ArrayList<Article> returnVal = new ArrayList<Article>();

		Cursor c = mSqliteDb.rawQuery(select, null);
		int noOfRows = c.getCount();
		c.moveToFirst();
		int index = 0;
		while (index < noOfRows) {
			Article a = DbArticle.get(c);
			if (a.isValid()) {
				returnVal.add(a);
			}
			
			c.moveToNext();
			index++;
		}
		c.close();
		
		return returnVal;
	}
	
	/**
	 * Delete-then-insert keeps one row per uri, because the article table has no unique key.
	 */
	public void insertArticle(Article article) {
		
		// First delete any preexisting
		DbArticle.delete(mSqliteDb, article.uri());
	
		// Then insert the new one
		DbArticle.insert(mSqliteDb, article);
	}
	
	public void deleteArticle(Uri articleUri) {
		DbArticle.delete(mSqliteDb, articleUri);
	}
	
	// --------------------------------- Showing ------------------------------------------

	public Showing getShowing() {
		String select = "SELECT * FROM showing";
		
		Showing returnVal = new Showing();

		Cursor c = mSqliteDb.rawQuery(select, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			returnVal = DbShowing.get(c);
		}
		c.close();

		return returnVal;
	}

	/**
	 * A null where clause updates every row of showing.
	 */
	public void updateShowingTime() {
		ContentValues values = new ContentValues();
		values.put("showtime", Global.DB_DATE_FORMAT.format(new Date()));
		mSqliteDb.update("showing", values, null, null);
	}

	/**
	 * Column names are uidata_<ShowType ordinal>_<0..2>; for example, ordinal 1 writes uidata_1_0
	 * to uidata_1_2. uiData needs at least 3 elements. Reordering ShowType changes which columns
	 * are used.
	 */
	public void updateShowingUiData(Showing.ShowType showType, int[] uiData) {
		ContentValues values = new ContentValues();
		int showTypeInt = showType.ordinal();
		String key;
		String logMsg = "";
		for (int i = 0; i < Showing.NO_OF_UIDATA; i++) {
			key = "uidata_" + showTypeInt + "_" + i;
			values.put(key, uiData[i]);
			logMsg += " " + key + "=" + uiData[i];
		}
		log("updateShowingUiData()" + logMsg);
		mSqliteDb.update("showing", values, null, null);
	}

	public void updateShowingFeed(int feedId) {
		ContentValues values = new ContentValues();
		values.put("feedid", feedId);
		String where = "feedid<>" + feedId;
		
		// This matches only when the stored feedid differs, so rowsUpdated > 0 means the feed
		// changed.
		int rowsUpdated = mSqliteDb.update("showing", values, where, null);

		// Also update the showing object with current time
		ContentValues values1 = new ContentValues();
		values1.put("showtype", Showing.ShowType.FEED.ordinal());
		values1.put("feedid", feedId);
		values1.put("showtime", Global.DB_DATE_FORMAT.format(new Date()));
		
		// When the feed changes, reset the UI data and the article
		if (rowsUpdated > 0) {
			int showTypeInt = Showing.ShowType.FEED.ordinal();
			String key;
			for (int i = 0; i < Showing.NO_OF_UIDATA; i++) {
				key = "uidata_" + showTypeInt + "_" + i;
				values1.put(key, 0);
			}
			values1.put("articleuri", "");
		}
		
		// Type, feed and time are always written. The FEED UI data and articleuri are reset only
		// when the feed changed.
		mSqliteDb.update("showing", values1, null, null);
	}

	public void updateShowingArticle(Uri articleUri) {
		ContentValues values = new ContentValues();
		values.put("articleuri", articleUri.toString());
		String where = "articleuri<>?";
		
		// Same pattern as updateShowingFeed, keyed on articleuri. A positive count means the
		// article changed, and only then is the ARTICLE UI data zeroed.
		int rowsUpdated = mSqliteDb.update("showing", values, where, new String[] { articleUri.toString() });

		// Also update the showing object with current time
		ContentValues values1 = new ContentValues();
		values1.put("showtype", Showing.ShowType.ARTICLE.ordinal());
		values1.put("articleuri", articleUri.toString());
		values1.put("showtime", Global.DB_DATE_FORMAT.format(new Date()));
		
		// When the article changes, reset the UI data
		if (rowsUpdated > 0) {
			int showTypeInt = Showing.ShowType.ARTICLE.ordinal();
			String key;
			for (int i = 0; i < Showing.NO_OF_UIDATA; i++) {
				key = "uidata_" + showTypeInt + "_" + i;
				values1.put(key, 0);
			}
		}

		mSqliteDb.update("showing", values1, null, null);
	}

	// --------------------------------- Fetching ------------------------------------------

	public Fetching getFetching(Uri uri) {

		String select = "SELECT * FROM fetching WHERE ";
		String where = "fetchuri=?";

		Fetching returnVal = new Fetching();
		
		Cursor c = mSqliteDb.rawQuery(select + where, new String[] { uri.toString() });
		if (c.getCount() > 0) {
			c.moveToFirst();
			returnVal = DbFetching.get(c);
		}
		c.close();
	
		return returnVal;
	}

	public ArrayList<Fetching> getAllFetching() {
		
		String select = "SELECT * FROM fetching";
		
		ArrayList<Fetching> returnVal = new ArrayList<Fetching>();
	
		Cursor c = mSqliteDb.rawQuery(select, null);
		int noOfRows = c.getCount();
		c.moveToFirst();
		int index = 0;
		while (index < noOfRows) {
			Fetching f = DbFetching.get(c);
			if (f.isValid()) {
				returnVal.add(f);
			}
			
			c.moveToNext();
			index++;
		}
		c.close();
		
		return returnVal;
	}

	public void insertOrUpdateFetching(Fetching fetching) {

		// First delete any preexisting
		int deletedRowCount = DbFetching.delete(mSqliteDb, fetching.uri());

		long insertedRowId = DbFetching.insert(mSqliteDb, fetching);
			
		String logMsg = "insertOrUpdateFetching()";
		logMsg += " deleted " + deletedRowCount + " noOfRows";
		logMsg += ", inserted rowId=" + insertedRowId;
		log(logMsg);
	}

	public int deleteFetching(Uri uri) {
		int noOfRows = DbFetching.delete(mSqliteDb, uri);
		log("deleteFetching(" + uri + ") deleted " + noOfRows + " noOfRows");
		return noOfRows;
	}
}
