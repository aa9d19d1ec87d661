/*
 * Drives the app through AppDriver and writes rows straight into the database, backdating times
 * with raw SQL where needed. It then checks which screens show stored content without starting a
 * service, which ones wait for a fetch already recorded, and what Activity1's startup cleanup
 * removes or resets. Each test starts the app before storing rows; the cleanup test then builds
 * Activity1 once more, so its startup work runs over those rows.
 */
package biz.torrorex.amnews.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import biz.torrorex.amnews.library.activity.Activity1;
import biz.torrorex.amnews.library.activity.ShowArticle;
import biz.torrorex.amnews.library.activity.ShowFeed;
import biz.torrorex.amnews.library.activity.ShowNewspaper;
import biz.torrorex.amnews.library.db.Database;
import biz.torrorex.amnews.library.primitives.Article;
import biz.torrorex.amnews.library.primitives.Feed;
import biz.torrorex.amnews.library.primitives.Fetching;
import biz.torrorex.amnews.library.primitives.Showing;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What is young enough is shown without fetching, a running fetch is waited for, and the startup cleanup drops the rest. */
@RunWith(RobolectricTestRunner.class)
public class CacheRulesTest {

    /**
     * One minute in milliseconds: 60 * 1000 = 60000. Ages are written as multiples of it, such as
     * 100 * MINUTE for an article 100 minutes old.
     */
    private static final long MINUTE = 60 * 1000;
    private static final Uri ARTICLE = Uri.parse("http://www.dn.se/nyheter/sverige/cached");

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Opens the app's "mynews" database file directly, outside Database, so a test can set columns
     * such as fetchedtime or showtime to chosen past times. Each call opens the file, runs one
     * statement and closes it.
     */
    private static void sql(String statement, Object... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("mynews").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(statement, args);
        db.close();
    }

    /**
     * Formats the moment millis before now with Global.DB_DATE_FORMAT, the text the sql updates
     * write into date columns. For example, ago(16 * MINUTE) is sixteen minutes before now.
     */
    private static String ago(long millis) {
        return Global.DB_DATE_FORMAT.format(new Date(new Date().getTime() - millis));
    }

    @Test
    public void youngFeedAndArticleShowWithoutFetching() {
        ShowNewspaper newspaper = AppDriver.startApp();
        AppDriver.storeFeed(0, ARTICLE, "Cached item");
        Database db = Database.acquire(mContext);
        // The article is stored as 100 minutes old; the final null service check shows that both
        // it and the feed were shown as stored.
        db.insertArticle(new Article("<p>Cached article</p>", ARTICLE, new Date(new Date().getTime() - 100 * MINUTE)));
        Database.release();

        AppDriver.tap(newspaper, "0");
        ShowFeed feed = AppDriver.next(ShowFeed.class);
        assertTrue(AppDriver.html(feed).contains("Cached item"));
        AppDriver.tap(feed, "0");
        ShowArticle article = AppDriver.next(ShowArticle.class);
        assertTrue(AppDriver.html(article).contains("Cached article"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void fetchStartedWithinAMinuteIsWaitedFor() {
        ShowNewspaper newspaper = AppDriver.startApp();
        Database db = Database.acquire(mContext);
        Feed waited = db.getFeed(1);
        // Feed 1's fetch record is 30 seconds old and feed 2's is two minutes old; only the first
        // is waited for.
        db.insertOrUpdateFetching(new Fetching(Fetching.Type.FEED, waited.uri(), new Date(new Date().getTime() - MINUTE / 2)));
        db.insertOrUpdateFetching(new Fetching(Fetching.Type.FEED, db.getFeed(2).uri(), new Date(new Date().getTime() - 2 * MINUTE)));
        Database.release();

        AppDriver.tap(newspaper, "1");
        ShowFeed feed = AppDriver.next(ShowFeed.class);
        // Opening feed 1 starts no service and shows a progress dialog instead.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        AppDriver.storeFeed(1, ARTICLE, "Fetched elsewhere");
        // Sends the FeedFetched broadcast with the waited feed's address. Idling the main looper
        // delivers it, which closes the dialog and rebuilds the page from the feed just stored.
        feed.sendBroadcast(new Intent(feed.getPackageName() + ".FeedFetched").putExtra("uri", waited.uri().toString()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertTrue(AppDriver.html(feed).contains("Fetched elsewhere"));

        // Feed 2's record is older than a minute, so opening it starts RssParserService.
        AppDriver.tap(newspaper, "2");
        AppDriver.next(ShowFeed.class);
        assertEquals(RssParserService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void startupCleanupDropsWhatIsTooOld() {
        AppDriver.startApp();
        Feed old = AppDriver.storeFeed(0, ARTICLE, "Old item");
        Feed young = AppDriver.storeFeed(1, ARTICLE, "Young item");
        // Only feed 0's fetched time is moved 16 minutes back; feed 1 keeps the time storeFeed
        // gave it.
        sql("UPDATE feed SET fetchedtime=? WHERE id=?", ago(16 * MINUTE), old.id());
        Uri youngArticle = Uri.parse("http://www.dn.se/young");
        Database db = Database.acquire(mContext);
        // The old article is 121 minutes old and the young one is new. The fetch records are two
        // minutes old for the old feed and new for the young one.
        db.insertArticle(new Article("<p>old</p>", ARTICLE, new Date(new Date().getTime() - 121 * MINUTE)));
        db.insertArticle(new Article("<p>young</p>", youngArticle, new Date()));
        db.insertOrUpdateFetching(new Fetching(Fetching.Type.FEED, old.uri(), new Date(new Date().getTime() - 2 * MINUTE)));
        db.insertOrUpdateFetching(new Fetching(Fetching.Type.FEED, young.uri(), new Date()));
        db.updateShowingFeed(young.id());
        Database.release();
        // The showing row, just pointed at the young feed, is backdated six minutes.
        sql("UPDATE showing SET showtime=?", ago(6 * MINUTE));

        // Building Activity1 runs the startup cleanup over these rows.
        Robolectric.buildActivity(Activity1.class).setup();

        db = Database.acquire(mContext);
        // The old feed loses its articles and its fetched time returns to 0. The young feed keeps
        // its one article. Only the old article and the old fetch record are dropped, and showing
        // goes back to the newspaper with feed id -1.
        assertTrue(db.getFeedArticles(old).isEmpty());
        assertEquals(0, db.getFeed(old.id()).fetchedTime().getTime());
        assertEquals(1, db.getFeedArticles(young).size());
        assertFalse(db.getArticle(ARTICLE).isValid());
        assertTrue(db.getArticle(youngArticle).isValid());
        assertFalse(db.getFetching(old.uri()).isValid());
        assertTrue(db.getFetching(young.uri()).isValid());
        Showing showing = db.getShowing();
        Database.release();
        assertEquals(Showing.ShowType.NEWSPAPER, showing.showType());
        assertEquals(-1, showing.feedId());
    }
}
