package biz.torrorex.amnews.library;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import biz.torrorex.amnews.library.db.Database;
import biz.torrorex.amnews.library.primitives.Article;
import biz.torrorex.amnews.library.primitives.Fetching;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Service used to fetch and parse a web page and extract the article
 * text. Articles are queued via onStartCommand() and fetched by a
 * worker thread.
 *
 */
public class HtmlParserService extends Service {

    /**
     * Static, so it is shared by every instance. It is set true when the worker is started and
     * false once no ARTICLE entry remains, both while the database is held, and it stops a second
     * worker being started.
     */
    private static boolean mThreadRunning = false;

    /**
     * Inside the anonymous Thread, this is the Thread, so the service is kept here for
     * Database.acquire().
     */
    private Service mThis = this;            // Used to pass service to worker thread

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
	}

    @Override
    public IBinder onBind(Intent intent) { return null; }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String uriStr = intent.getStringExtra(Global.INTENTDATA_URI);
		if (null != uriStr) {
            Uri articleUri = Uri.parse(uriStr);
			Log.service("HtmlParserService onStartCommand() BEGIN articleUri=" + articleUri);
			Database db = Database.acquire(this);
			if (null != db) {
				// A zero date marks the URI as queued. The worker overwrites it with the current
				// time when it starts fetching.
				db.insertOrUpdateFetching(new Fetching(Fetching.Type.ARTICLE, articleUri, new Date(0)));
			}

			// Fetch and parse the page
			if (!mThreadRunning) {
				mThreadRunning = true;
				Thread t = new Thread() {
					public void run() {
						Log.service("HtmlParserService run() BEGIN");
						while (mThreadRunning) {
							String articleStr;
							boolean freeToFetch = false;

							// Find next article to fetch in db
                            Uri articleUri = Uri.parse("");
                            List<Fetching> fetchingList = new ArrayList<>();
							Database db = Database.acquire(mThis);
							if (null != db) {
								fetchingList = db.getAllFetching(); // TODO - Find better way to ensure db is closed
								// Takes the first ARTICLE entry in list order, whether or not it
								// is already marked as being fetched.
								for (Fetching fetching : fetchingList) {
									if (fetching.fetchType() == Fetching.Type.ARTICLE) {
										articleUri = fetching.uri();
										Log.service("HtmlParserService run() found articleUri: " + articleUri);
										freeToFetch = true;
										break;
									}
								}
								mThreadRunning = freeToFetch;
								Database.release();
							}

							// Leaving the while loop falls through to stopSelf(). The flag was
							// cleared above, and a new start may have set it since.
							if (!freeToFetch) {
								// We have no more articles to fetch, stop and destroy service
								// TODO - Also shutdown if nothing accessed in x minutes
								Log.service("HtmlParserService run() will stop");
								break;
							}

							// Mark the article as being fetched
							db = Database.acquire(mThis);
							if (null != db) {
								db.insertOrUpdateFetching(new Fetching(Fetching.Type.ARTICLE, articleUri, new Date()));
								Database.release();
							}

							// Requires the application class to extend Global.
							Global g = (Global)getApplicationContext();
							articleStr = g.htmlParser().fetchArticle(articleUri);
							// Stays an empty Article when nothing was fetched. Only valid articles
							// are stored.
							Article fetchedArticle = new Article();
							if (articleStr.length() > 0) {
								fetchedArticle = new Article(articleStr, articleUri, new Date());
							}

							// Now save in database
							db = Database.acquire(mThis);
							if (null != db) {
								if (fetchedArticle.isValid()) {
									db.insertArticle(fetchedArticle);
								}
								// The entry is deleted even when the fetch failed, so the loop
								// moves on instead of retrying the same URI.
								db.deleteFetching(articleUri); // TODO - Make sure db is always closed down
								Database.release(); // TODO - Make sure db is always closed down
							}

							// Finally send out a broadcast so the interested can refresh
							Intent broadcastIntent = new Intent();
							// The action is prefixed by the package name, e.g.
							// "<package>.ArticleFetched". It is sent on failure too, so receivers
							// must check the database themselves.
							String broadcastStr = getPackageName() + "." + Global.BROADCAST_ARTICLE_FETCHED;
							broadcastIntent.setAction(broadcastStr);
							broadcastIntent.putExtra(Global.INTENTDATA_URI, articleUri.toString());
							Log.service("HtmlParserService run() sendBroadcast " + broadcastStr + " " + articleUri.toString());
							sendBroadcast(broadcastIntent);
						}
						Log.service("HtmlParserService run() stopSelf END");
						stopSelf();
					}
				};
				t.start();
			}
			if (null != db) {
				Database.release(); // TODO - Make sure db is always closed down
			}
			Log.service("HtmlParserService onStartCommand() END");
		}
		// TODO - This should be a high priority thread, do sound clips use that for high priority?
        return START_REDELIVER_INTENT;
	}

}
