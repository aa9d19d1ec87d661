package biz.torrorex.amnews.library.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import biz.torrorex.amnews.library.Global;
import biz.torrorex.amnews.library.Log;
import biz.torrorex.amnews.library.primitives.Feed;

/**
 * Creates the schema and seeds it from Global.databaseInitData(). Any version change wipes and
 * reseeds everything.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	Context mContext;

	// Constructor
	public DatabaseHelper(Context context, DatabaseInfo dbInfo) {
		// Changing dbInfo.version() runs onUpgrade, which drops all tables, so cached and seeded
		// data are lost.
		super(context, dbInfo.name(), null, dbInfo.version());
		mContext = context;
	}

	// Called when no database exists in disk and the helper class needs
	// to create a new one.
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.db("DatabaseHelper onCreate() create DB tables");
		DbNewspaper.createTable(db);
		DbFeed.createTable(db);
		DbFeedArticle.createTable(db);
		DbArticle.createTable(db);
		DbShowing.createTable(db);
		DbFetching.createTable(db);

		// The application context must be a Global.
		Global g = (Global)mContext.getApplicationContext();
		DatabaseInitData dbInitData = g.databaseInitData();

		// Init the database with the initial data provided by Global
		DbNewspaper.insert(db, dbInitData.newspaper());
		for (Feed f : dbInitData.feeds()) {
			DbFeed.insert(db, f);
		}
		DbShowing.insert(db, dbInitData.showing());
	}

	// Called when there is a database version mismatch meaning that
	// the version of the database on disk needs to be upgraded to
	// the current version.
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.db("DatabaseHelper onUpgrade() drop DB tables");
		// Drop library tables
		DbNewspaper.dropTable(db);
		DbFeed.dropTable(db);
		DbFeedArticle.dropTable(db);
		DbArticle.dropTable(db);
		DbShowing.dropTable(db);
		DbFetching.dropTable(db);

		// Drop some old app-specific tables
		db.execSQL("DROP TABLE IF EXISTS country");
		db.execSQL("DROP TABLE IF EXISTS zoom");

		// Create library tables again
		onCreate(db);
	}
}
