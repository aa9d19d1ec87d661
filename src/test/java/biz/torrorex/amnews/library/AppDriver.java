package biz.torrorex.amnews.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;

import biz.torrorex.amnews.library.activity.Activity0;
import biz.torrorex.amnews.library.activity.Activity1;
import biz.torrorex.amnews.library.activity.ShowFeed;
import biz.torrorex.amnews.library.activity.ShowNewspaper;
import biz.torrorex.amnews.library.db.Database;
import biz.torrorex.amnews.library.primitives.Article;
import biz.torrorex.amnews.library.primitives.Feed;
import biz.torrorex.amnews.library.primitives.FeedArticle;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import site.NewspaperSite;

/** Does the host's part: builds each activity that the app starts, as Android would. */
public final class AppDriver {

    public static final Uri STORED_ARTICLE = Uri.parse("http://www.dn.se/nyheter/sverige/item");

    private AppDriver() {}

    public static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return intent;
    }

    public static Intent nextStarted(Class<?> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static <T extends Activity> ActivityController<T> nextController(Class<T> type) {
        return Robolectric.buildActivity(type, nextStarted(type)).setup();
    }

    public static <T extends Activity> T next(Class<T> type) {
        return nextController(type).get();
    }

    /** Stores a fetched feed, as RssParserService does, with one article per title, all at the given address. */
    public static Feed storeFeed(int feedId, Uri articleUri, String... titles) {
        Database db = Database.acquire(RuntimeEnvironment.getApplication());
        Feed feed = db.getFeed(feedId);
        ArrayList<FeedArticle> articles = new ArrayList<FeedArticle>();
        for (String title : titles) {
            articles.add(new FeedArticle(feedId, title, "", new Date(), articleUri, articles.size()));
        }
        db.setFeed(feed, articles);
        Database.release();
        return feed;
    }

    /** The site stand-in on test data, the JVM's HTTP proxy while a test runs. */
    public static ExternalResource site() {
        return new ExternalResource() {
            private NewspaperSite mSite;

            @Override
            protected void before() throws Exception {
                mSite = new NewspaperSite(Paths.get(AppDriver.class.getResource("/site").toURI()));
                System.setProperty("http.proxyHost", "127.0.0.1");
                System.setProperty("http.proxyPort", String.valueOf(mSite.port()));
            }

            @Override
            protected void after() {
                mSite.stop();
            }
        };
    }

    public static Intent nextStartedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no service was started", intent);
        return intent;
    }

    /** Runs the service that the screen started and delivers its broadcast, until the page shows and the service has stopped. */
    @SuppressWarnings("unchecked")
    public static void runStartedService(Activity screen) throws Exception {
        Intent intent = nextStartedService();
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        long end = System.currentTimeMillis() + 20000;
        while ((shadowOf(webView(screen)).getLastLoadDataWithBaseURL() == null || !shadowOf(service).isStoppedBySelf())
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps link number or address on the screen's page. */
    public static void tap(Activity screen, String href) {
        shadowOf(webView(screen)).getWebViewClient().shouldOverrideUrlLoading(webView(screen), href);
    }

    /** From the newspaper, opens feed 0 from a stored copy that has one article, "Item", stored too. */
    public static ShowFeed openStoredFeed(ShowNewspaper newspaper) {
        storeFeed(0, STORED_ARTICLE, "Item");
        Database db = Database.acquire(newspaper);
        db.insertArticle(new Article("<p>Stored article</p>", STORED_ARTICLE, new Date()));
        Database.release();
        tap(newspaper, "0");
        return next(ShowFeed.class);
    }

    /** Launcher to newspaper: Activity0, its Close button, Activity1, ShowNewspaper. */
    public static ActivityController<ShowNewspaper> startAppController() {
        Activity0 start = Robolectric.buildActivity(Activity0.class).setup().get();
        start.findViewById(R.id.closeButton).performClick();
        next(Activity1.class);
        return nextController(ShowNewspaper.class);
    }

    public static ShowNewspaper startApp() {
        return startAppController().get();
    }

    /** The options menu as the screen builds and prepares it. */
    public static Menu optionsMenu(Activity screen) {
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        return menu;
    }

    public static WebView webView(Activity activity) {
        return activity.findViewById(R.id.idCustomWebview);
    }

    /** The page that the screen's web view was last given. */
    public static String html(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadDataWithBaseURL().data;
    }
}
