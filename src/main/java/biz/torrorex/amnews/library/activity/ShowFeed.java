/*
 * Shows one feed's articles as a clickable HTML list in the shared web-view screen. onCreate reads
 * the current Showing from the Database to find the feed and its newspaper. It hands titles,
 * language, encoding, the feed Uri and RssParserService to initialize, with the context menu
 * enabled. loadData refreshes mFeed and mFeedArticles, and htmlData writes each article as a link
 * whose href is its index in that list. The click, context-menu and context-item handlers parse
 * that index back to pick the FeedArticle, so the list must stay as rendered until a click
 * arrives. Options that change preferences or clear stored articles restart the feed view and
 * finish this instance.
 */
package biz.torrorex.amnews.library.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import biz.torrorex.amnews.library.ArticleTime;
import biz.torrorex.amnews.library.DlgAboutLink;
import biz.torrorex.amnews.library.Global;
import biz.torrorex.amnews.library.Log;
import biz.torrorex.amnews.library.PrefsUi;
import biz.torrorex.amnews.library.R;
import biz.torrorex.amnews.library.RssParserService;
import biz.torrorex.amnews.library.Starter;
import biz.torrorex.amnews.library.db.Database;
import biz.torrorex.amnews.library.primitives.Feed;
import biz.torrorex.amnews.library.primitives.FeedArticle;
import biz.torrorex.amnews.library.primitives.Newspaper;
import biz.torrorex.amnews.library.primitives.Showing;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.jsoup.Jsoup;

/**
 * Display a list of articles from a feed, inside an Html view.
 * 
 * Since article links are active links within the Html view, we need to
 * keep track of the actual internal links.
 */
public class ShowFeed extends BaseActivity {
    
    /**
     * Feed being shown. onCreate gets it by the Showing's feed id, and loadData re-reads it by its
     * own id, so the fetch time checked in loadedDataIsValid is the latest stored one.
     */
    private Feed mFeed;
    /**
     * Articles in the order htmlData renders them; each rendered link's href is an index into this
     * list.
     */
    private ArrayList<FeedArticle> mFeedArticles;
    
    private void log(String logMsg) { Log.ui("ShowFeed " + logMsg); }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        log("onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customwebview);
        
        mFeedArticles = new ArrayList<FeedArticle>();
        Showing showing = new Showing();
        Newspaper newspaper = new Newspaper();
        // Blank defaults stand in for all three objects when Database.acquire returns null, so the
        // titles use empty values and the global language and encoding defaults apply.
        mFeed = new Feed();
        
        Database db = Database.acquire(this);
        if(db != null) {
            showing = db.getShowing();
            newspaper = db.getNewspaper(showing.newspaperId());
            mFeed = db.getFeed(showing.feedId());
            Database.release();
        }
        SubclassData subclassData = new SubclassData();
        subclassData.showType = Showing.ShowType.FEED;
        subclassData.zoomType = PrefsUi.ZoomType.ZOOM_SMALL;
        subclassData.longTitle = newspaper.name() + " - " + mFeed.title();
        subclassData.shortTitle = mFeed.title();
        subclassData.cssExtra = "";
        subclassData.langCode = newspaper.isValid() ? newspaper.langCode() : Global.DEFAULT_LANGCODE;
        subclassData.charEncoding = newspaper.isValid() ? newspaper.charEncoding() : Global.DEFAULT_CHARENCODING;
        subclassData.uri = mFeed.uri();
        subclassData.serviceClass = RssParserService.class;
        // True here, so the index links get the per-article menu built in myCreateContextMenu.
        subclassData.registerForContextMenu = true;
        
        super.initialize(subclassData);
    }

    @Override protected void restartUiChanged() {
        log("restartUiChanged()");
        // Same restart-then-finish pattern as the menu actions, but with the back animation.
        Starter.restartFeed(this, Starter.Animation.BACK);
        finish();
    }

    @Override protected Showing loadData() {
        Showing showing = new Showing();
        Database db = Database.acquire(this);
        if(db != null) {
            // Re-reads the feed by id before loading its articles, so both reflect the same stored
            // fetch.
            mFeed = db.getFeed(mFeed.id());
            mFeedArticles = db.getFeedArticles(mFeed);
            showing = db.getShowing();
            Database.release();
        }
        return showing;
    }

    /**
     * The feed counts as fresh while the milliseconds since its fetch time are under
     * Global.FEED_MAX_AGE.
     */
    @Override protected boolean loadedDataIsValid() {
        // We save the feed for 15 minutes
        return (new Date().getTime() - mFeed.fetchedTime().getTime()) < Global.FEED_MAX_AGE;
    }

    @Override protected HtmlData htmlData() {
        Calendar calToday = Calendar.getInstance();
        Calendar calYesterday = Calendar.getInstance();
        calYesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar calArticle = Calendar.getInstance();

        String htmlBody = "";
        // count starts at -1 and is raised before each entry, so entries get hrefs 0, 1, 2 and so
        // on, and every entry but the first is preceded by a rule. The limit is checked before
        // raising it, so the loop stops after writing the entry with index
        // Global.MAX_NO_OF_FEEDARTICLES. With a limit of 2, entries 0, 1 and 2 appear.
        int count = -1;
        for(FeedArticle fa : mFeedArticles) {
            // Restrict the length of the list.
            if(count >= Global.MAX_NO_OF_FEEDARTICLES)
                break;
        
            if(++count > 0) {
                htmlBody += "<hr />";
            }
            // Add link to the article, using its index in the list.
            htmlBody += "<a href=\"" + count + "\">";

            // Title (if any)
            if(fa.title().length() > 0) {
                // Title and description are HTML-escaped, while the time string from ArticleTime
                // is inserted as it is.
                htmlBody += "<span class=\"title\">" + TextUtils.htmlEncode(fa.title()) + "</span><br />";
            }
            // Time of publication
            calArticle.setTime(fa.utcPubDate());
            // Each entry's time is the article's UTC publication date, worded against the same
            // today and yesterday calendars for the whole list.
            String timeStr = ArticleTime.createTimeString(this, calArticle, calToday, calYesterday);
            htmlBody += "<span class=\"time\">" + timeStr + "</span> ";
            // Description, shortened at a word or sentence boundary if too long
            String descr = fa.description();
            if(descr.length() > Global.MAX_FEEDARTICLE_LENGTH) {
                // Descriptions longer than Global.MAX_FEEDARTICLE_LENGTH are first cut to their
                // first 149 characters, then trimmed back to a space or period no earlier than
                // index 130.
                descr = descr.substring(0, 149);
                int indexLastChar = descr.length()-1;
                char c = descr.charAt(indexLastChar);
                // Walks back from index 148 while the character is neither a space nor a period
                // and the index is above 130. The cut drops the character found and adds "...".
                // Example: a space at index 140 keeps characters 0 to 139, and no space or period
                // from 131 to 148 keeps characters 0 to 129.
                while((c != ' ') && (c != '.') && (indexLastChar > 130)) {
                    indexLastChar--;
                    c = descr.charAt(indexLastChar);
                }
                descr = descr.substring(0, indexLastChar) + "...";
            }
            htmlBody += "<span class=\"descr\">" + TextUtils.htmlEncode(descr) + "</span>";
            htmlBody += "</a>";
        }
        // Get the string from the feed of when it was downloaded.
        if(htmlBody.length() > 0) {
            // The download-time footer is added only when at least one entry was written, so an
            // empty feed renders as empty HTML and empty text.
            Calendar calFeed = Calendar.getInstance();
            calFeed.setTime(mFeed.fetchedTime());
            String timeStr = ArticleTime.createTimeString(this, calFeed, calToday, calYesterday);
            htmlBody += "<hr />" + 
                    "<div align=\"center\">" +
                    "<font size=\"-1\">" +
                        "<i>" + getString(R.string.downloaded_at) + " " + " <nobr>" + timeStr + "</nobr></i>" + 
                    "</font>" +
                    "</div>";
        }
        // The plain text comes from Jsoup parsing the finished markup.
        return new HtmlData(htmlBody, Jsoup.parse(htmlBody).text());
    }

    @Override protected void myOverrideUrlLoading(final String uriStr) {
        log("myOverrideUrlLoading(\"" + uriStr + "\")");

        int pos;
        // A non-numeric href is not one of the list indexes, so it goes straight to the browser.
        try {
            pos = Integer.parseInt(uriStr);
        } catch(NumberFormatException nfe) {
            // We will only get here if something else than a stored Url is clicked.
            // It's likely a link within one article for example; Open that link.
            Starter.startBrowser(this, Uri.parse(uriStr));
            return;
        }
        
        // A negative number restarts the feed view instead of selecting an entry.
        if(pos < 0) {
            // Reload the feed
            Starter.restartFeed(this, Starter.Animation.FADE);
            finish();
        } else {
            // A non-negative number indexes mFeedArticles directly, matching the hrefs written by
            // htmlData.
            FeedArticle selected = mFeedArticles.get(pos);
            Uri uri = selected.uri();
            // Url is open-able if it's a http-link that links to the actual server.
            boolean openable = false;
            String scheme = uri.getScheme();
            if(scheme != null && scheme.contains("http")) {
                String authority = uri.getAuthority();
                String myAuthority = ((Global)getApplicationContext()).uriAuthority();
                if(authority != null && authority.contains(myAuthority))
                    openable = true;
            }
            
            if(openable)
                Starter.startArticle(this, uri);
            else
                Starter.startBrowser(this, uri);
        }
    }

    @Override protected void myCreateContextMenu(final String uriStr, final ContextMenu menu) {
        // With an empty list no menu is built. Any parse or index failure is caught and printed,
        // leaving the menu empty, and invalid articles get no header or items.
        if(!mFeedArticles.isEmpty()) {
            try {
                int pos = Integer.parseInt(uriStr);
                FeedArticle selected = mFeedArticles.get(pos);
                if(selected.isValid()) {
                    menu.setHeaderTitle(selected.title());
        
                    MenuInflater inflater = getMenuInflater();
                    inflater.inflate(R.menu.about_article, menu);
                    inflater.inflate(R.menu.read, menu);
                    inflater.inflate(R.menu.open_article_in_browser, menu);
                    inflater.inflate(R.menu.share, menu);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override protected void myContextItemSelected(final String linkText, final int linkType,
            final MenuItem item) {
        // Uses the same index lookup as the context menu. Failures are printed, and the selection
        // is then ignored.
        try {
            if(!mFeedArticles.isEmpty()) {
                int pos = Integer.parseInt(linkText);
                FeedArticle selected = mFeedArticles.get(pos);
                int itemId = item.getItemId();
                if(itemId == R.id.menuid_about_article) {
                    new DlgAboutLink(this, selected);
                } else if(itemId == R.id.menuid_read) {
                    Starter.startArticle(this, selected.uri());
                } else if(itemId == R.id.menuid_open_article_in_browser) {
                    Starter.startBrowser(this, selected.uri());
                } else if(itemId == R.id.menuid_share) {
                    // Shared text here is the article Uri alone, without the debug HTML the
                    // options-menu share adds.
                    String subject = getString(R.string.app_name) + " - " + selected.title(); 
                    String text = selected.uri().toString();
                    Starter.startShare(this, subject, text);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.forward, menu);
        inflater.inflate(R.menu.about_feed, menu);
        inflater.inflate(R.menu.share, menu);
        inflater.inflate(R.menu.reload, menu);
        inflater.inflate(R.menu.settings, menu);
        inflater.inflate(R.menu.daynight, menu);
        inflater.inflate(R.menu.zoom_enable, menu);
        inflater.inflate(R.menu.zoom_disable, menu);
        return true;
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        boolean forwardEnabled = false;
        Database db = Database.acquire(this);
        if(db != null) {
            // Forward is enabled only when the stored Showing's article Uri string is longer than
            // three characters. The database is acquired and released on each menu preparation for
            // this check.
            forwardEnabled = (db.getShowing().articleUri().toString().length() > 3);
            Database.release();
        }
        menu.findItem(R.id.menuid_forward).setEnabled(forwardEnabled);
        boolean isZoomable = new PrefsUi(this).isZoomable();
        menu.findItem(R.id.menuid_enable_zoom).setVisible(!isZoomable);
        menu.findItem(R.id.menuid_disable_zoom).setVisible(isZoomable);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        
        int itemId = item.getItemId();
        // Forward calls restartArticle without an animation and, unlike the other actions, leaves
        // this feed screen open.
        if(itemId == R.id.menuid_forward) {
            Starter.restartArticle(this);
        } else if(itemId == R.id.menuid_about_feed) {
            new DlgAboutLink(this, mFeed);
        } else if(itemId == R.id.menuid_share) {
            // Feed share uses the app name alone as the subject, and the feed Uri plus
            // mDebugHtmlData as the text.
            String subject = getString(R.string.app_name);
            String text = mFeed.uri().toString() + "\n\n" + mDebugHtmlData;
            Starter.startShare(this, subject, text);
        } else if(itemId == R.id.menuid_reload) {
            // Stored articles are deleted only for a valid feed, but the restart happens either
            // way.
            if(mFeed.isValid()) {
                Database db = Database.acquire(this);
                if(db != null) {
                    db.deleteFeedArticles(mFeed);
                    Database.release();
                }
            }
            Starter.restartFeed(this, Starter.Animation.FADE);
            finish();
        } else if(itemId == R.id.menuid_settings) {
            Starter.startUserSettings(this);
        } else if(itemId == R.id.menuid_daynight) {
            PrefsUi prefsUi = new PrefsUi(this);
            prefsUi.setIsNightMode(!prefsUi.isNightMode());
            Starter.restartFeed(this, Starter.Animation.FADE);
            finish();
        } else if(itemId == R.id.menuid_enable_zoom) {
            new PrefsUi(this).setIsZoomable(true);
            Toast.makeText(this, R.string.zoom_enabled, Toast.LENGTH_SHORT).show();
            Starter.restartFeed(this, Starter.Animation.FADE);
            finish();
        } else if(itemId == R.id.menuid_disable_zoom) {
            new PrefsUi(this).setIsZoomable(false);
            Toast.makeText(this, R.string.zoom_disabled, Toast.LENGTH_SHORT).show();
            Starter.restartFeed(this, Starter.Animation.FADE);
            finish();
        } else
            handled = super.onOptionsItemSelected(item);
        // True for every id handled above; otherwise this is the base class's answer.
        return handled;
    }
}
