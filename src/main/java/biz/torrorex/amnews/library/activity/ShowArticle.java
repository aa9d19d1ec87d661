/*
 * Shows one downloaded article in the shared web-view screen of BaseActivity. onCreate reads the
 * current Showing from the Database to find the article Uri, its newspaper and its feed entry. It
 * packs titles, language, encoding, the Uri and HtmlParserService into SubclassData and hands that
 * to initialize. The loadData, loadedDataIsValid and htmlData overrides reload the stored article,
 * judge its age and turn its contents plus a download-time footer into HTML. Numeric link clicks
 * and the menu actions that change preferences or delete the stored article restart the article
 * screen and finish this instance; other links open in a browser.
 */
package biz.torrorex.amnews.library.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import biz.torrorex.amnews.library.ArticleTime;
import biz.torrorex.amnews.library.DlgAboutLink;
import biz.torrorex.amnews.library.Global;
import biz.torrorex.amnews.library.HtmlParserService;
import biz.torrorex.amnews.library.Log;
import biz.torrorex.amnews.library.PrefsUi;
import biz.torrorex.amnews.library.R;
import biz.torrorex.amnews.library.Starter;
import biz.torrorex.amnews.library.db.Database;
import biz.torrorex.amnews.library.primitives.Article;
import biz.torrorex.amnews.library.primitives.FeedArticle;
import biz.torrorex.amnews.library.primitives.Newspaper;
import biz.torrorex.amnews.library.primitives.Showing;

import java.util.Calendar;
import java.util.Date;

import org.jsoup.Jsoup;

public class ShowArticle extends BaseActivity {
    
    /**
     * Article Uri taken from the stored Showing. It keys the database lookups, is the base for
     * resolving relative links and starts the shared text. It stays an empty Uri if the database
     * could not be acquired.
     */
    private Uri mUri;
    /**
     * Stored article, replaced with a fresh empty Article at the start of every loadData so an
     * unavailable database leaves no earlier contents behind.
     */
    private Article mArticle;
    /**
     * Feed entry for the same Uri, read once in onCreate. It supplies the titles, the share
     * subject and the about dialog, and its title is added to the titles only when isValid is
     * true.
     */
    private FeedArticle mFeedArticle;
    
    private void log(String logMsg)  { Log.ui("ShowArticle " + logMsg); }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        log("onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customwebview);
        
        // Blank defaults keep every later call working when Database.acquire returns null; the
        // titles and Uri then come from these empty objects, and the global language and encoding
        // defaults are used.
        mUri = Uri.parse("");
        mArticle = new Article();
        mFeedArticle = new FeedArticle();
        Showing showing = new Showing();
        Newspaper newspaper = new Newspaper();
        
        // Release is called only inside the branch, so it pairs with a successful acquire.
        Database db = Database.acquire(this);
        if(db != null) {
            showing = db.getShowing();
            newspaper = db.getNewspaper(showing.newspaperId());
            mUri = showing.articleUri();
            mFeedArticle = db.getFeedArticle(mUri);
            Database.release();
        }
        
        SubclassData subclassData = new SubclassData();
        subclassData.showType = Showing.ShowType.ARTICLE;
        subclassData.zoomType = PrefsUi.ZoomType.ZOOM_SMALL;
        // Long title is the newspaper name, extended with " - " and the feed entry's title when
        // that entry is valid; the short title falls back to the raw Uri string.
        subclassData.longTitle = newspaper.name();
        if(mFeedArticle.isValid()) 
            subclassData.longTitle += " - " + mFeedArticle.title();
        subclassData.shortTitle = mFeedArticle.isValid() ? mFeedArticle.title() : mUri.toString();
        subclassData.cssExtra = ((Global)getApplicationContext()).extraCssArticle();
        subclassData.langCode = newspaper.isValid() ? newspaper.langCode() : Global.DEFAULT_LANGCODE;
        subclassData.charEncoding = newspaper.isValid() ? newspaper.charEncoding() : Global.DEFAULT_CHARENCODING;
        subclassData.uri = mUri;
        subclassData.serviceClass = HtmlParserService.class;
        subclassData.registerForContextMenu = false;
        
        super.initialize(subclassData);
    }

    /**
     * Requests a fresh article screen with the back animation, then finishes this instance so only
     * the new one remains.
     */
    @Override protected void restartUiChanged() {
        log("restartUiChanged()");
        Starter.restartArticle(this, Starter.Animation.BACK);
        finish();
    }

    @Override protected Showing loadData() {
        // Reads both the article by mUri and the current Showing, and returns the Showing to the
        // caller.
        mArticle = new Article();
        Showing showing = new Showing();
        
        Database db = Database.acquire(this);
        if(db != null) {
            mArticle = db.getArticle(mUri);
            showing = db.getShowing();
            Database.release();
        }
        return showing;
    }

    /**
     * Age is the milliseconds between now and the article's fetch time; the stored copy counts as
     * usable only while that age is under Global.ARTICLE_MAX_AGE.
     */
    @Override protected boolean loadedDataIsValid() {
        // We save articles for two hours
        return (new Date().getTime() - mArticle.fetchedTime().getTime()) < Global.ARTICLE_MAX_AGE;
    }

    @Override protected HtmlData htmlData() {
        String htmlBody = mArticle.contents();
        // An empty article body yields empty HTML and empty text. Otherwise a centred footer with
        // the localized download time is appended, worded by ArticleTime against today and
        // yesterday.
        if(htmlBody.length() > 0) {
            Calendar calToday = Calendar.getInstance();
            Calendar calYesterday = Calendar.getInstance();
            calYesterday.add(Calendar.DAY_OF_YEAR, -1);
            Calendar calArticle = Calendar.getInstance();
            calArticle.setTime(mArticle.fetchedTime());
            String timeStr = ArticleTime.createTimeString(this, calArticle, calToday, calYesterday);
            htmlBody += "<hr />" + 
                    "<div align=\"center\">" +
                    "<font size=\"-1\">" +
                        "<i>" + getString(R.string.downloaded_at) + " " + " <nobr>" + timeStr + "</nobr></i>" + 
                    "</font>" +
                    "</div>";
        }
        
        // The second value is the plain text Jsoup extracts from the same markup, footer included.
        return new HtmlData(htmlBody, Jsoup.parse(htmlBody).text());
    }

    @Override protected void myOverrideUrlLoading(final String uriStr) {
        log("myOverrideUrlLoading(\"" + uriStr + "\")");
        if(uriStr != null && uriStr.length() > 0) {
            // parseInt only tests whether the link is a number. Its value is discarded, so any
            // numeric link just restarts this article view with a fade.
            try {
                // If we're able to parse the "uriStr" string as a number, restart
                // the article view.
                Integer.parseInt(uriStr);
                Starter.restartArticle(this, Starter.Animation.FADE);
                finish();
            } catch(NumberFormatException nfe) {
                // Could not parse any number from the "uri" string; It's likely an actual link within
                // the displayed article; Forward to some web browser
                Uri uri = Uri.parse(uriStr);
                // A relative link keeps mUri's scheme and authority. A path without a leading
                // slash is appended to mUri's path up to and including its last slash. Example:
                // mUri path "/news/world/story.html" and link "img/a.jpg" give
                // "/news/world/img/a.jpg", while the link "/top.html" is used as the path
                // unchanged.
                if(uri.isRelative()) {
                    // If the Url we're cliking on is a relative Url, we need to extend it.
                    Uri.Builder builder = new Uri.Builder();
                    builder.scheme(mUri.getScheme());
                    builder.authority(mUri.getAuthority());
                    String path = uriStr;
                    if(!path.startsWith("/")) {
                        String articleUriStr = mUri.getEncodedPath();
                        int index = articleUriStr.lastIndexOf('/');
                        path = articleUriStr.substring(0, index + 1) + path;
                        log("myOverrideUrlLoading() path=" + path);
                    }
                    builder.encodedPath(path);
                    uri = builder.build();
                    log("myOverrideUrlLoading() new uriStr=" + uri.toString());
                }
                log("myOverrideUrlLoading() startBrowser \"" + uri.toString() + "\"");
                Starter.startBrowser(this, uri);
            }
        }
    }

    /**
     * Both context-menu hooks are empty, in line with registerForContextMenu being false in
     * onCreate.
     */
    @Override protected void myCreateContextMenu(final String uriStr, final ContextMenu menu) { }

    @Override protected void myContextItemSelected(final String linkText, final int linkType,
            final MenuItem item) {
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.share, menu);
        inflater.inflate(R.menu.about_article, menu);
        inflater.inflate(R.menu.reload, menu);
        inflater.inflate(R.menu.settings, menu);
        inflater.inflate(R.menu.daynight, menu);
        inflater.inflate(R.menu.zoom_enable, menu);
        inflater.inflate(R.menu.zoom_disable, menu);
        return true;
    }

    /**
     * Exactly one of the two zoom items is visible: the one that flips the current zoom
     * preference.
     */
    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        boolean isZoomable = new PrefsUi(this).isZoomable();
        menu.findItem(R.id.menuid_enable_zoom).setVisible(!isZoomable);
        menu.findItem(R.id.menuid_disable_zoom).setVisible(isZoomable);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        
        int itemId = item.getItemId();
        // Share text is the article Uri, a blank line, then the inherited mDebugHtmlData.
        if(itemId == R.id.menuid_share) {
            String subject = getString(R.string.app_name) + " - " + mFeedArticle.title(); 
            String text = mUri.toString();
            text += "\n\n" + mDebugHtmlData;
            Starter.startShare(this, subject, text);
        } else if(itemId == R.id.menuid_about_article) {
            new DlgAboutLink(this, mFeedArticle);
        } else if(itemId == R.id.menuid_reload) {
            Database db = Database.acquire(this);
            if(db != null) {
                db.deleteArticle(mUri);
                Database.release();
            }
            Starter.restartArticle(this, Starter.Animation.FADE);
            finish();
        } else if(itemId == R.id.menuid_settings) {
            Starter.startUserSettings(this);
        } else if(itemId == R.id.menuid_daynight) {
            PrefsUi prefsUi = new PrefsUi(this);
            prefsUi.setIsNightMode(!prefsUi.isNightMode());
            Starter.restartArticle(this, Starter.Animation.FADE);
            finish();
        } else if(itemId == R.id.menuid_enable_zoom) {
            new PrefsUi(this).setIsZoomable(true);
            Toast.makeText(this, R.string.zoom_enabled, Toast.LENGTH_SHORT).show();
            Starter.restartArticle(this, Starter.Animation.FADE);
            finish();
        } else if(itemId == R.id.menuid_disable_zoom) {
            new PrefsUi(this).setIsZoomable(false);
            Toast.makeText(this, R.string.zoom_disabled, Toast.LENGTH_SHORT).show();
            Starter.restartArticle(this, Starter.Animation.FADE);
            finish();
        } else
            handled = super.onOptionsItemSelected(item);
        // True for every id handled above; otherwise this is whatever the base class returned.
        return handled;
    }
}
