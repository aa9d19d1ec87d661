/*
 * Shows the current newspaper as a list of its feeds, rendered as HTML links in the web view that
 * BaseActivity sets up. onCreate reads the stored Showing from the database and loads that
 * newspaper and its feeds into mShownFeeds. It then passes the titles, language and encoding to
 * the base class through initialize. htmlData turns mShownFeeds into links whose href is the
 * feed's list index, and the URL-loading and context-menu hooks parse that index back to look the
 * feed up in the same list. Options items either open other screens or store a UI preference and
 * restart this screen so the change takes effect.
 */
package biz.torrorex.amnews.library.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import biz.torrorex.amnews.library.DlgAboutApplication;
import biz.torrorex.amnews.library.DlgAboutLink;
import biz.torrorex.amnews.library.Global;
import biz.torrorex.amnews.library.Log;
import biz.torrorex.amnews.library.PrefsUi;
import biz.torrorex.amnews.library.PrefsUserSettings;
import biz.torrorex.amnews.library.R;
import biz.torrorex.amnews.library.Starter;
import biz.torrorex.amnews.library.db.Database;
import biz.torrorex.amnews.library.primitives.Feed;
import biz.torrorex.amnews.library.primitives.Newspaper;
import biz.torrorex.amnews.library.primitives.Showing;

import java.util.ArrayList;

import org.jsoup.Jsoup;

public class ShowNewspaper extends BaseActivity {

    /**
     * Feeds in display order; each link's href is an index into this list, so it must keep the
     * same order between building the HTML and handling a link.
     */
    private ArrayList<Feed> mShownFeeds;

    private void log(String logMsg) {
        Log.ui("ShowNewspaper " + logMsg);
    }


    /**
     * Escapes the five HTML-special characters so a feed title renders as text, not markup. For
     * example, "Q&A <live>" becomes "Q&amp;A &lt;live&gt;".
     */
    private static String escapeHtml(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        log("onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.customwebview);

        // These defaults stand if the database can't be acquired: a plain Newspaper and an empty
        // feed list, which renders a page with no links.
        Newspaper newspaper = new Newspaper();
        mShownFeeds = new ArrayList<Feed>();
        // acquire may return null, and each successful acquire is paired with release once the
        // reads are done.
        Database db = Database.acquire(this);
        if (db != null) {
            Showing showing = db.getShowing();
            newspaper = db.getNewspaper(showing.newspaperId());
            mShownFeeds = db.getFeeds(newspaper);
            Database.release();
        }

        SubclassData subclassData = new SubclassData();
        subclassData.showType = Showing.ShowType.NEWSPAPER;
        subclassData.zoomType = PrefsUi.ZoomType.ZOOM_LARGE;
        subclassData.longTitle = newspaper.name();
        subclassData.shortTitle = newspaper.name();
        subclassData.cssExtra = "";
        // When the newspaper is not valid, the language and encoding fall back to the global
        // defaults instead of the newspaper's own.
        subclassData.langCode = newspaper.isValid() ? newspaper.langCode() : Global.DEFAULT_LANGCODE;
        subclassData.charEncoding = newspaper.isValid() ? newspaper.charEncoding() : Global.DEFAULT_CHARENCODING;
        subclassData.uri = Uri.parse("");
        subclassData.serviceClass = null;
        subclassData.registerForContextMenu = true;
        super.initialize(subclassData);

        PrefsUserSettings prefs = new PrefsUserSettings(this);
        // The flag is cleared before the dialog opens, so the about dialog shows once per setting
        // of the flag, not on every recreation of this screen.
        if (prefs.showAtThisStartup()) {
            prefs.setShowAtThisStartup(false);
            new DlgAboutApplication(this);
        }
    }


    @Override
    protected void restartUiChanged() {
        log("restartUiChanged()");
        // Starts a new newspaper screen with the back animation and finishes this instance so the
        // new one replaces it.
        Starter.restartNewspaper(this, Starter.Animation.BACK);
        finish();
    }


    @Override
    protected Showing loadData() {
        Showing showing = new Showing();
        Database db = Database.acquire(this);
        if (db != null) {
            showing = db.getShowing();
            Database.release();
        }
        return showing;
    }


    @Override
    protected boolean loadedDataIsValid() {
        // Every loaded Showing is accepted, including the default one loadData returns when the
        // database is unavailable.
        return true;
    }


    @Override
    protected HtmlData htmlData() {
        // Every title is padded to the longest title length, with a minimum of 20 characters. With
        // titles "News" (4 chars) and one of 30 chars, the maximum is 30, so "News" gets one
        // leading space plus 26 padding spaces.
        int maxNoOfChars = 20;
        for (Feed feed : mShownFeeds)
            maxNoOfChars = Math.max(maxNoOfChars, feed.title().length());

        String html = "";
        // Starts at -1 so the increment at the top of the loop gives the first feed href "0",
        // which matches its index in mShownFeeds.
        int count = -1;
        for (Feed feed : mShownFeeds) {
            count++;
            html += "<a href=\"" + count + "\">";
            int noOfChars = feed.title().length();
            // Escaping must come before the space replacement. Otherwise the "&" of each "&nbsp;"
            // would itself become "&amp;".
            html += "&nbsp;" + escapeHtml(feed.title()).replace(" ", "&nbsp;");
            // The padding uses the raw title length, not the escaped length, so a title such as
            // "Q&A" still counts as 3 characters.
            for (int i = maxNoOfChars - noOfChars; i > 0; i--)
                html += "&nbsp;";

            html += "</a>";
            html += "<hr />";
        }

        // The second value is the plain text of the same markup, with Jsoup decoding entities such
        // as &nbsp; and &amp;.
        return new HtmlData(html, Jsoup.parse(html).text());
    }


    @Override
    protected void myOverrideUrlLoading(String url) {
        log("myOverrideUrlLoading(\"" + url + "\")");
        // If url is not a number, the parse error is printed, pos stays 0 and the first feed is
        // started.
        int pos = 0;
        try {
            pos = Integer.parseInt(url);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Starter.startFeed(this, mShownFeeds.get(pos).id());
    }


    @Override
    protected void myCreateContextMenu(String url, ContextMenu menu) {
        // Any failure, such as a non-numeric url or an index outside mShownFeeds, is printed and
        // leaves the menu without a header or items.
        try {
            int pos = Integer.parseInt(url);

            Feed feed = mShownFeeds.get(pos);
            MenuInflater inflater = getMenuInflater();
            menu.setHeaderTitle(feed.title());
            // Two menu resources are inflated into the same menu; their items are told apart by id
            // in myContextItemSelected.
            inflater.inflate(R.menu.about_feed, menu);
            inflater.inflate(R.menu.read, menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void myContextItemSelected(String text, int linkType, MenuItem menuItem) {
        try {
            int pos = Integer.parseInt(text);
            Feed selectedFeed = mShownFeeds.get(pos);
            // Item ids other than about and read are ignored.
            if (menuItem.getItemId() == R.id.menuid_about_feed)
                new DlgAboutLink(this, selectedFeed);
            else if (menuItem.getItemId() == R.id.menuid_read)
                Starter.startFeed(this, selectedFeed.id());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Options menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // All five menu resources are added once; onPrepareOptionsMenu then sets which items are
        // enabled or visible each time the menu is shown.
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.forward, menu);
        inflater.inflate(R.menu.settings, menu);
        inflater.inflate(R.menu.daynight, menu);
        inflater.inflate(R.menu.zoom_enable, menu);
        inflater.inflate(R.menu.zoom_disable, menu);
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean hasFeed = false;
        Database db = Database.acquire(this);
        if (db != null) {
            Showing showing = db.getShowing();
            // A negative feedId means the stored Showing has no feed to go forward to, so forward
            // stays disabled; it also stays disabled when the database can't be acquired.
            hasFeed = showing.feedId() >= 0;
            Database.release();
        }

        menu.findItem(R.id.menuid_forward).setEnabled(hasFeed);

        boolean isZoomable = new PrefsUi(this).isZoomable();
        // Only one of the two zoom items is visible: the one that flips the current setting.
        menu.findItem(R.id.menuid_enable_zoom).setVisible(!isZoomable);
        menu.findItem(R.id.menuid_disable_zoom).setVisible(isZoomable);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();
        if (itemId == R.id.menuid_forward) {
            Starter.restartFeed(this);
        } else if (itemId == R.id.menuid_settings) {
            Starter.startUserSettings(this);
        } else if (itemId == R.id.menuid_daynight) {
            PrefsUi prefs = new PrefsUi(this);
            prefs.setIsNightMode(!prefs.isNightMode());
            // Night mode and both zoom choices restart this screen with a fade and finish the
            // current instance, so the page is rebuilt with the new preference.
            Starter.restartNewspaper(this, Starter.Animation.FADE);
            finish();
        } else if (itemId == R.id.menuid_enable_zoom) {
            new PrefsUi(this).setIsZoomable(true);
            Toast.makeText(this, R.string.zoom_enabled, Toast.LENGTH_SHORT).show();
            Starter.restartNewspaper(this, Starter.Animation.FADE);
            finish();
        } else if (itemId == R.id.menuid_disable_zoom) {
            new PrefsUi(this).setIsZoomable(false);
            Toast.makeText(this, R.string.zoom_disabled, Toast.LENGTH_SHORT).show();
            Starter.restartNewspaper(this, Starter.Animation.FADE);
            finish();
        } else {
            // Unrecognised items go to the base class, and its result is returned.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

}
