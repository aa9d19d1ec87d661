package biz.torrorex.amnews.library;

import android.app.Application;
import android.text.format.DateUtils;

import biz.torrorex.amnews.library.db.DatabaseInfo;
import biz.torrorex.amnews.library.db.DatabaseInitData;

import java.text.SimpleDateFormat;

/**
 * Each feed app's Application subclass extends this, and the service casts the application context
 * to Global, so the manifest must name such a subclass.
 */
public abstract class Global extends Application {
	
	// Constants
	public static final boolean DEBUG = true;
	public final static boolean LOG_TO_FILE = false;

	public static final String DEFAULT_CHARENCODING = "utf-8";
	public static final String DEFAULT_LANGCODE = "en";
	public static final int NEWSPAPER_ID = 0;

	/**
	 * Sanity-check if an article link of a feed leads to relevant news.
	 * Implementation differs for different feeds.
	 * 
	 * @param  articleUrl  Link of the article
	 * @return  Returns true if the article is relevant,
	 *          false otherwise.
	 */
	abstract public boolean isUsableArticle(String articleUrl);

	/**
	 * Extra CSS to be loaded by WebView for article. Used to produce night-mode views
	 * and similar.
	 * 
	 * @return CSS rules added to the article's style sheet.
	 */
	abstract public String extraCssArticle();

	/**
	 * Provides an initialized instance of HtmlParser.
	 *
	 * @return Instance of initialized HtmlParser.
	 */
	abstract public HtmlParser htmlParser();

	/**
	 * Provides an initialized instance of DatabaseInfo.
	 *
	 * @return DatabaseInfo instance.
	 */
	abstract public DatabaseInfo databaseInfo();
	abstract public DatabaseInitData databaseInitData();

	/**
	 * Provides the feed's Uri authority string.
	 *
	 * @return Uri authority string.
	 */
	abstract public String uriAuthority();

    /**
     * Fixed-width fields from year down to second, so formatted values sort correctly as plain
     * text.
     */
    public static final SimpleDateFormat DB_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // TODO - Rename to something more suitable with a Lib prefix
    /**
     * Extra key used both for the URI in the start intent and for the URI in the fetched
     * broadcast.
     */
    public static final String INTENTDATA_URI = "uri";
    
    public static final int MAX_FEEDARTICLE_LENGTH = 150;
    public static final int MAX_NO_OF_FEEDARTICLES = 50;
    
    /**
     * 15 * 60,000 = 900,000 ms.
     */
    public static final long FEED_MAX_AGE = DateUtils.MINUTE_IN_MILLIS * 15;
    /**
     * 2 * 3,600,000 = 7,200,000 ms.
     */
    public static final long ARTICLE_MAX_AGE = DateUtils.HOUR_IN_MILLIS * 2;

    public static final long SHOWING_MAX_AGE = DateUtils.MINUTE_IN_MILLIS * 5;
    
    public static final long MAX_FETCH_TIME = DateUtils.MINUTE_IN_MILLIS * 1;
    
    // Broadcast events
    public static final String BROADCAST_FEED_FETCHED = "FeedFetched";
    public static final String BROADCAST_ARTICLE_FETCHED = "ArticleFetched";
    public static final String BROADCAST_KILL = "Kill";
}
