/*
 * Runs the app against the local site from AppDriver.site, which the JVM uses as its HTTP proxy,
 * so the services the screens start fetch pages from it. Each test opens a feed or an article and
 * runs the started service to its end with AppDriver.runStartedService. It then checks the HTML
 * the web view was given, what was stored, and which activity or intent each tap or menu item
 * starts. openFeed and openArticle hold the shared path from newspaper to feed to article.
 */
package biz.torrorex.amnews.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import biz.torrorex.amnews.library.activity.ShowArticle;
import biz.torrorex.amnews.library.activity.ShowFeed;
import biz.torrorex.amnews.library.activity.ShowNewspaper;
import biz.torrorex.amnews.library.db.Database;
import biz.torrorex.amnews.library.primitives.Fetching;

import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedArticleTest {

    /**
     * The rule starts the site before each test and stops it after.
     */
    @Rule
    public final ExternalResource mSite = AppDriver.site();

    /**
     * Taps a newspaper link and expects a DlgProgress to show while the fetch runs. After the
     * service ends, the dialog must be gone and the screen still open, even when the fetch fails,
     * as with href "3".
     */
    private ShowFeed openFeed(String href) throws Exception {
        ShowNewspaper newspaper = AppDriver.startApp();
        AppDriver.tap(newspaper, href);
        ShowFeed feed = AppDriver.next(ShowFeed.class);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DlgProgress);
        assertTrue(progress.isShowing());
        AppDriver.runStartedService(feed);
        assertFalse(progress.isShowing());
        assertFalse(feed.isFinishing());
        return feed;
    }

    /**
     * Always goes through feed "0", so an article href is a position in that feed's list.
     */
    private ShowArticle openArticle(String href) throws Exception {
        ShowFeed feed = openFeed("0");
        AppDriver.tap(feed, href);
        ShowArticle article = AppDriver.next(ShowArticle.class);
        AppDriver.runStartedService(article);
        return article;
    }

    /** A feed's articles with times and shortened descriptions; unusable links left out. */
    @Test
    public void openFeedShowsItsArticles() throws Exception {
        ShowFeed feed = openFeed("0");
        String html = AppDriver.html(feed);
        // Items are linked by their list index and shown in a title span; the item with an
        // unusable link does not appear at all.
        assertTrue(html, html.contains("<a href=\"0\"><span class=\"title\">Budget agreed</span>"));
        assertTrue(html, html.contains("12 Mar 2013"));
        assertFalse(html, html.contains("Evening bulletin"));
        assertTrue(html, html.contains("<a href=\"1\"><span class=\"title\">Story elsewhere</span>"));
        // Long descriptions are cut and end in "..."; one made only of x's ends as 130 of them
        // followed by the ellipsis.
        assertTrue(html, html.contains("after weeks of talks, and the vote in parliament is now expected to pass with a clear...</span>"));
        assertTrue(html, html.contains("<span class=\"descr\">" + "x".repeat(130) + "...</span>"));
    }

    /** A feed queued behind an article that is being fetched is fetched all the same. */
    @Test
    public void feedQueuedBehindArticleIsFetched() throws Exception {
        Database db = Database.acquire(RuntimeEnvironment.getApplication());
        // A fresh ARTICLE fetch record for another address must not hold back the FEED fetch that
        // opening feed 0 starts.
        db.insertOrUpdateFetching(new Fetching(Fetching.Type.ARTICLE, AppDriver.STORED_ARTICLE, new Date()));
        Database.release();
        assertTrue(AppDriver.html(openFeed("0")).contains("Budget agreed"));
    }

    /** An article's extract, stored and shown with the app's article CSS and the download time. */
    @Test
    public void openArticleShowsItsExtract() throws Exception {
        ShowArticle article = openArticle("0");
        String html = AppDriver.html(article);
        assertTrue(html, html.contains("div.content-before{font-weight:bold;}"));
        assertTrue(html, html.contains("<h1>Budget agreed</h1>"));
        assertTrue(html, html.contains("The parties agreed on the budget."));
        assertTrue(html, html.contains("By A. Writer"));
        // The two spaces before nobr are part of the expected text.
        assertTrue(html, html.contains("<i>Downloaded  <nobr>"));
        // Page parts that the extract leaves out.
        for (String cut : new String[] { "Front page", "Hidden preamble", "Advert", "track()", "chart.png", "Comments", "Menu" }) {
            assertFalse(cut, html.contains(cut));
        }
        Database db = Database.acquire(article);
        String stored = db.getArticle(Uri.parse("http://www.dn.se/nyheter/sverige/budget-agreed")).contents();
        Database.release();
        // The shown page embeds exactly the contents stored under the article's address.
        assertTrue(html.contains(stored));
    }

    /** A page that can't be had ends on the error page, whose "try again" fetches again. */
    @Test
    public void fetchFailureShowsErrorPage() throws Exception {
        ShowFeed feed = openFeed("3");
        String html = AppDriver.html(feed);
        // The error page's "Try again" link is -1, and when the device is online a second link
        // opens the feed's address in the browser.
        assertTrue(html, html.contains("<body>Could not download <i>Sport</i><br /><br /><a href=\"-1\">Try again</a>"
                + "<br /><br /><a href=\"http://www.dn.se/sport/m/rss/senaste-nytt\">Open in the browser</a></body>"));
        // Tapping -1 finishes this screen and starts a new one of the same type, which fetches
        // again.
        AppDriver.tap(feed, "-1");
        assertTrue(feed.isFinishing());
        AppDriver.nextStarted(ShowFeed.class);

        ConnectivityManager connectivity = (ConnectivityManager) feed.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the error page opens with the no-connection line and has no
        // browser link.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShowArticle article = openArticle("2");
        html = AppDriver.html(article);
        assertTrue(html, html.contains("<body>There is no internet connection.<br /><br />Could not download <i>Page gone</i>"));
        assertFalse(html, html.contains("Open in the browser"));
        AppDriver.tap(article, "-1");
        assertTrue(article.isFinishing());
        AppDriver.nextStarted(ShowArticle.class);
    }

    /** Article links go to the browser, relative ones completed; a numeric one reloads. */
    @Test
    public void linksGoToBrowserOrReload() throws Exception {
        ShowArticle article = openArticle("0");
        // A relative href resolves against the article's address, a leading-slash one against its
        // host, and an absolute one stays as it is. Each opens with ACTION_VIEW.
        AppDriver.tap(article, "budget-details");
        assertBrowser("http://www.dn.se/nyheter/sverige/budget-details");
        AppDriver.tap(article, "/ekonomi/");
        assertBrowser("http://www.dn.se/ekonomi/");
        AppDriver.tap(article, "http://www.example.com/other");
        assertBrowser("http://www.example.com/other");
        // A numeric href reloads: the screen finishes and a new ShowArticle starts.
        AppDriver.tap(article, "4");
        assertTrue(article.isFinishing());
        AppDriver.nextStarted(ShowArticle.class);

        // Feed 0 was fetched earlier in this test, so it shows without running a service. Its item
        // 1 opens the browser at the item's address.
        ShowNewspaper newspaper = AppDriver.startApp();
        AppDriver.tap(newspaper, "0");
        ShowFeed feed = AppDriver.next(ShowFeed.class);
        AppDriver.tap(feed, "1");
        assertBrowser("http://www.example.com/story");
    }

    /**
     * The next started intent must be ACTION_VIEW with exactly this address.
     */
    private static void assertBrowser(String address) {
        Intent intent = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(address, intent.getData().toString());
    }

    /** Reload drops the cached feed or article and fetches it again. */
    @Test
    public void reloadFetchesAgain() throws Exception {
        ShowArticle article = openArticle("0");
        Uri articleUri = Uri.parse("http://www.dn.se/nyheter/sverige/budget-agreed");
        // Reload drops the article's stored copy before the screen finishes and restarts.
        shadowOf(article).clickMenuItem(R.id.menuid_reload);
        assertTrue(article.isFinishing());
        Database db = Database.acquire(article);
        assertFalse(db.getArticle(articleUri).isValid());
        Database.release();
        article = AppDriver.next(ShowArticle.class);
        AppDriver.runStartedService(article);
        assertTrue(AppDriver.html(article).contains("By A. Writer"));

        ShowNewspaper newspaper = AppDriver.startApp();
        AppDriver.tap(newspaper, "0");
        ShowFeed feed = AppDriver.next(ShowFeed.class);
        shadowOf(feed).clickMenuItem(R.id.menuid_reload);
        assertTrue(feed.isFinishing());
        db = Database.acquire(feed);
        // Reload on a feed empties its stored articles; the new screen then fetches them again.
        assertTrue(db.getFeedArticles(db.getFeed(0)).isEmpty());
        Database.release();
        feed = AppDriver.next(ShowFeed.class);
        AppDriver.runStartedService(feed);
        assertTrue(AppDriver.html(feed).contains("Budget agreed"));
    }
}
