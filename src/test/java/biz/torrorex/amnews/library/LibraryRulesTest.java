/*
 * Works on the app's default SharedPreferences and on the database directly, without screens. Css
 * output is checked per show type against day and night mode and the stored colours.
 * PrefsUserSettings is checked against stored and unknown values, Showing.isValid against each
 * constructor's arguments, and the Database showing updates against the UI data they keep or
 * reset.
 */
package biz.torrorex.amnews.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import biz.torrorex.amnews.library.db.Database;
import biz.torrorex.amnews.library.primitives.Showing;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the menus, settings and screens rest on: Css, PrefsUserSettings, Showing and the showing table. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

    @Test
    public void cssFollowsShowTypeModeAndUserColours() {
        // A known "text;background" colour pair is used as stored, and the feed CSS opens with it.
        mPrefs.edit().putString("daycolors", "#000000;#FFFF99").commit();
        String feedDay = Css.css(mContext, Showing.ShowType.FEED);
        assertTrue(feedDay, feedDay.startsWith("body{color:#000000;background-color:#FFFF99;"));
        assertTrue(feedDay, feedDay.contains(".time{color:#CC0000;}"));
        String articleDay = Css.css(mContext, Showing.ShowType.ARTICLE);
        assertTrue(articleDay, articleDay.contains("a{text-decoration:none;color:MediumBlue;}"));
        // The article CSS carries no hr rule.
        assertFalse(articleDay, articleDay.contains("hr{"));

        // Night mode is set through PrefsUi. Css then takes the night colours, which are the
        // defaults here because none were stored.
        new PrefsUi(mContext).setIsNightMode(true);
        String feedNight = Css.css(mContext, Showing.ShowType.FEED);
        assertTrue(feedNight, feedNight.startsWith("body{color:#BDB76B;background-color:#000000;"));
        assertTrue(feedNight, feedNight.contains(".time{color:#FF4040;}"));
        String articleNight = Css.css(mContext, Showing.ShowType.ARTICLE);
        assertTrue(articleNight, articleNight.contains("color:RoyalBlue;"));
        assertTrue(articleNight, articleNight.endsWith("h2{font-size:130%;font-weight:normal;}"));
    }

    @Test
    public void unknownStoredColoursFallBackToTheDefaultsAndAreWrittenBack() {
        // Neither stored value is accepted, so each is replaced by its default and the default is
        // written back under the same key.
        mPrefs.edit().putString("daycolors", "#123456;#FFFFFF").putString("nightcolors", "white").commit();
        PrefsUserSettings settings = new PrefsUserSettings(mContext);
        assertEquals("#000000;#FFFFFF", settings.dayColors());
        assertEquals("#BDB76B;#000000", settings.nightColors());
        assertEquals("#000000;#FFFFFF", mPrefs.getString("daycolors", null));
        assertEquals("#BDB76B;#000000", mPrefs.getString("nightcolors", null));
    }

    @Test
    public void showAtStartupFollowsTheVersionItWasHiddenUnder() {
        // With nothing stored the start screen shows. Hiding it stores a value under
        // hide_at_startup, and a stored "0.9" makes it show again.
        PrefsUserSettings settings = new PrefsUserSettings(mContext);
        assertTrue(settings.showAtStartup());
        settings.setShowAtStartup(false);
        assertFalse(new PrefsUserSettings(mContext).showAtStartup());
        mPrefs.edit().putString("hide_at_startup", "0.9").commit();
        assertTrue(new PrefsUserSettings(mContext).showAtStartup());
    }

    @Test
    public void showingIsValidPerShowType() {
        Date now = new Date();
        // Each constructor form is invalid with a -1 id or a null time. The address form accepts
        // the first address but not a:b, and the no-argument form is not valid.
        assertTrue(new Showing(0, now).isValid());
        assertFalse(new Showing(-1, now).isValid());
        assertFalse(new Showing(0, null).isValid());
        assertTrue(new Showing(0, 2, now).isValid());
        assertFalse(new Showing(0, -1, now).isValid());
        assertTrue(new Showing(0, 2, Uri.parse("http://a"), now).isValid());
        assertFalse(new Showing(0, 2, Uri.parse("a:b"), now).isValid());
        assertFalse(new Showing().isValid());
        // The six-argument form, given an empty address and a UI-data table holding a -1, must not
        // be valid.
        int[][] negative = { { 0, 0, 0 }, { 0, -1, 0 }, { 0, 0, 0 } };
        assertFalse(new Showing(0, 0, 2, Uri.parse(""), now, negative).isValid());
    }

    @Test
    public void aChangedFeedOrArticleResetsThatTypesUiData() {
        // The asserts below read 20 back as the feed's CONTENT_HEIGHT and 30 as the article's ZOOM
        // from this array.
        int[] uiData = { 10, 20, 30 };
        Uri article = Uri.parse("http://www.dn.se/a");
        Database db = Database.acquire(mContext);
        db.updateShowingFeed(2);
        db.updateShowingArticle(article);
        db.updateShowingUiData(Showing.ShowType.FEED, uiData);
        db.updateShowingUiData(Showing.ShowType.ARTICLE, uiData);
        // Repeating the same feed and article keeps the stored UI data. A different article then
        // resets only the article's data, and a different feed resets the feed's data and empties
        // the article address.
        db.updateShowingFeed(2);
        db.updateShowingArticle(article);
        Showing same = db.getShowing();
        db.updateShowingArticle(Uri.parse("http://www.dn.se/b"));
        Showing otherArticle = db.getShowing();
        db.updateShowingFeed(3);
        Showing otherFeed = db.getShowing();
        Database.release();

        assertEquals(Showing.ShowType.ARTICLE, same.showType());
        assertEquals(20, same.uiData(Showing.ShowType.FEED, Showing.UiDataType.CONTENT_HEIGHT));
        assertEquals(30, same.uiData(Showing.ShowType.ARTICLE, Showing.UiDataType.ZOOM));
        assertEquals(0, otherArticle.uiData(Showing.ShowType.ARTICLE, Showing.UiDataType.ZOOM));
        assertEquals(20, otherArticle.uiData(Showing.ShowType.FEED, Showing.UiDataType.CONTENT_HEIGHT));
        assertEquals(Showing.ShowType.FEED, otherFeed.showType());
        assertEquals(3, otherFeed.feedId());
        assertEquals(0, otherFeed.uiData(Showing.ShowType.FEED, Showing.UiDataType.CONTENT_HEIGHT));
        assertEquals("", otherFeed.articleUri().toString());
    }
}
