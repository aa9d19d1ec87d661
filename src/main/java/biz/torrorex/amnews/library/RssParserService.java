package biz.torrorex.amnews.library;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import biz.torrorex.amnews.library.db.Database;
import biz.torrorex.amnews.library.primitives.Feed;
import biz.torrorex.amnews.library.primitives.FeedArticle;
import biz.torrorex.amnews.library.primitives.Fetching;

import java.util.ArrayList;
import java.util.Date;

public class RssParserService extends Service {

    /**
     * Static, so it is shared by every instance. At most one worker loop is started from here;
     * later start commands only queue their feed. It is set and cleared only while the database
     * is held, so a feed queued as the worker finds the queue empty still gets a worker.
     */
    private static boolean mThreadRunning    = false;
    private Service        mThis             = this;


    @Override
    public void onCreate() { super.onCreate(); }

    @Override
    public void onDestroy() { super.onDestroy(); }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // An intent without a "uri" extra does nothing but still returns the redeliver flag.
        String feedUriStr = intent.getStringExtra(Global.INTENTDATA_URI);

        if (feedUriStr != null) {
            Uri feedUri = Uri.parse(feedUriStr);

            Log.service("RssParserService onStartCommand() BEGIN feedUri=" +
                        feedUriStr);

            Database database = Database.acquire(this);

            if (database != null) {
                // Queue the feed in the fetching table with a zero date. The worker reads its work
                // from this table.
                database.insertOrUpdateFetching(new Fetching(Fetching.Type.FEED,
                                                             feedUri,
                                                             new Date(0)
                                                             ));
            }


            // A running worker picks up the new entry on a later pass of its loop.
            if (!mThreadRunning) {
                mThreadRunning = true;

                new Thread() {
                    public void run() {
                        Feed feed = new Feed();

                        Log.service("RssParserService run() BEGIN");

                        while (mThreadRunning) {

                            feed = new Feed();
                            ArrayList<Fetching> fList = new ArrayList<Fetching>();

                            Database database = Database.acquire(mThis);

                            if (database != null) {
                                fList = database.getAllFetching();

                                // The first FEED entry is taken; the ARTICLE entries that share
                                // the table are passed over. With none, feed stays an empty Feed
                                // and the loop stops.
                                for (Fetching fetching : fList) {

                                    if (fetching.fetchType() == Fetching.Type.FEED) {
                                        feed = database.getFeed(fetching.uri());

                                        Log.service("RssParserService run() found" +
                                                    " feedId: " + feed.id()
                                                    );
                                        break;
                                    }
                                }

                                mThreadRunning = feed.isValid();
                                Database.release();
                            }

                            // An invalid feed means the queue is empty, which ends the loop; the
                            // flag was cleared above, and a new start may have set it since.
                            if (feed.isValid()) {

                                database = Database.acquire(mThis);

                                if (database != null) {

                                    // Stamp the entry with the current time before parsing.
                                    database.insertOrUpdateFetching(
                                            new Fetching(Fetching.Type.FEED,
                                            feed.uri(), new Date()));

                                    Database.release();
                                }

                                ArrayList<FeedArticle> feedArticles =
                                        new RssParser(mThis,
                                                             feed.id(),
                                                             feed.uri()
                                                             ).getFeedArticles();

                                database = Database.acquire(mThis);

                                if (database != null) {

                                    if (feedArticles.size() > 0) {
                                        // If RssParser failed then feedArticles has size() == 0.
                                        // In that case the old articles are kept instead of
                                        // emptying the list.
                                        database.setFeed(feed, feedArticles);
                                    }

                                    // The entry is removed whatever the parse gave, so the next
                                    // pass moves on to the next queued feed.
                                    database.deleteFetching(feed.uri());
                                    Database.release();
                                }


                                Intent i = new Intent();
                                // Action is "<package name>.FeedFetched", with the feed uri as
                                // extra "uri".
                                String action = getPackageName() + "." +
                                                Global.BROADCAST_FEED_FETCHED;

                                // Broadcast that the feed has been fetched.
                                i.setAction(action);
                                i.putExtra(Global.INTENTDATA_URI, feed.uri().toString());

                                Log.service("RssParserService run() sendBroadcast " +
                                            action + " " + feed.uri().toString());
                                sendBroadcast(i);
                            }
                            else {
                                Log.service("RssParserService run() will stop");
                                break;
                            }
                        }

                        Log.service("RssParserService run() stopSelf END");
                        // Stop the service once no queued feed remains.
                        mThis.stopSelf();
                    }
                }.start();
            }

            if (database != null) {
                Database.release();
            }

            Log.service("RssParserService onStartCommand() END");

        }

        // If the process is killed, the intent is delivered again and the feed is queued once
        // more.
        return Service.START_REDELIVER_INTENT;
    }
}
