/*
 * Bundles the newspaper, feeds and Showing row that DatabaseHelper.onCreate() inserts into a
 * freshly created database.
 */
package biz.torrorex.amnews.library.db;

import biz.torrorex.amnews.library.primitives.Feed;
import biz.torrorex.amnews.library.primitives.Newspaper;
import biz.torrorex.amnews.library.primitives.Showing;

import java.util.ArrayList;
import java.util.Date;

/**
 * The data used by DatabaseHelper.onCreate() to initialize a newly created database.
 */
public class DatabaseInitData {
	Newspaper mNewspaper;
	ArrayList<Feed> mFeeds;
	Showing mShowing;
	
	public DatabaseInitData(Newspaper newspaper, ArrayList<Feed> feeds) {
		mNewspaper = newspaper;
		mFeeds = feeds;
		// The initial Showing points at the given newspaper and carries the time this object is
		// built, so newspaper must be non-null here.
		mShowing = new Showing(newspaper.id(), new Date());
	}
	
	public Newspaper newspaper() { return mNewspaper; }
	public ArrayList<Feed> feeds() { return mFeeds; }
	public Showing showing() { return mShowing; }
	
}
