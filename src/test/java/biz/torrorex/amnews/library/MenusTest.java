/*
 * Tests the options menu through Robolectric-driven screens. It covers day/night colours, zoom,
 * settings, Forward and Back. Each test starts the app with AppDriver, clicks a menu item on the
 * activity's shadow, then inspects the screen that replaces it. Several items do not change the
 * current screen in place. They finish it so that the next screen started is a rebuilt copy, which
 * is why most checks are made on the result of AppDriver.next rather than on the original
 * activity.
 */
package biz.torrorex.amnews.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.Menu;

import biz.torrorex.amnews.library.activity.ShowArticle;
import biz.torrorex.amnews.library.activity.ShowFeed;
import biz.torrorex.amnews.library.activity.ShowNewspaper;
import biz.torrorex.amnews.library.activity.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    /** Day/night rebuilds the page with the night CSS, and back again. */
    @Test
    public void dayNightSwapsTheCss() {
        ShowNewspaper newspaper = AppDriver.startApp();
        // Switching day/night finishes this newspaper instead of restyling it, so the night CSS is
        // checked on the next ShowNewspaper started.
        shadowOf(newspaper).clickMenuItem(R.id.menuid_daynight);
        assertTrue(newspaper.isFinishing());
        ShowNewspaper night = AppDriver.next(ShowNewspaper.class);
        String html = AppDriver.html(night);
        assertTrue(html, html.contains("background-color:#000000;") && html.contains("a{color:#BDB76B;")
                && html.contains("hr{border-color:DimGray;}"));
        // The web view's own background must match the CSS background, black at night and white by
        // day.
        assertEquals(Color.BLACK, shadowOf(AppDriver.webView(night)).getBackgroundColor());

        // A second click on the rebuilt night screen swaps back, which shows the item toggles
        // rather than always selecting night.
        shadowOf(night).clickMenuItem(R.id.menuid_daynight);
        ShowNewspaper day = AppDriver.next(ShowNewspaper.class);
        assertTrue(AppDriver.html(day).contains("background-color:#FFFFFF;font-family:Tahoma,Verdana,Calibri,Futura;} a{color:#000000;text-decoration:none;}</style>"));
        assertEquals(Color.WHITE, shadowOf(AppDriver.webView(day)).getBackgroundColor());
    }

    /** Zoom off and on; a toast says which, the web view follows, only the other item shows. */
    @Test
    public void zoomFollowsTheSetting() {
        ShowNewspaper newspaper = AppDriver.startApp();
        assertTrue(AppDriver.webView(newspaper).getSettings().getBuiltInZoomControls());
        // With zoom on, only Disable zoom is visible; the two items always show opposite
        // visibility.
        Menu menu = AppDriver.optionsMenu(newspaper);
        assertFalse(menu.findItem(R.id.menuid_enable_zoom).isVisible());
        assertTrue(menu.findItem(R.id.menuid_disable_zoom).isVisible());

        // The toast is checked before AppDriver.next, while it is still the latest one shown.
        shadowOf(newspaper).clickMenuItem(R.id.menuid_disable_zoom);
        assertEquals("Zoom disabled", ShadowToast.getTextOfLatestToast());
        ShowNewspaper fixed = AppDriver.next(ShowNewspaper.class);
        assertFalse(AppDriver.webView(fixed).getSettings().getBuiltInZoomControls());
        menu = AppDriver.optionsMenu(fixed);
        assertTrue(menu.findItem(R.id.menuid_enable_zoom).isVisible());
        assertFalse(menu.findItem(R.id.menuid_disable_zoom).isVisible());

        // The zoom setting is shared, so it is switched back on from the feed screen rather than
        // from the newspaper.
        ShowFeed feed = AppDriver.openStoredFeed(fixed);
        shadowOf(feed).clickMenuItem(R.id.menuid_enable_zoom);
        assertEquals("Zoom enabled", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.webView(AppDriver.next(ShowFeed.class)).getSettings().getBuiltInZoomControls());
    }

    /** The settings screen's colour lists and About entry; the screen behind restarts with the new colours. */
    @Test
    public void settingsChangeColoursAndRestartTheScreenBehind() {
        // A controller is used instead of a plain activity so the test can pause and later resume
        // the newspaper around the settings screen.
        ActivityController<ShowNewspaper> newspaper = AppDriver.startAppController();
        shadowOf(newspaper.get()).clickMenuItem(R.id.menuid_settings);
        newspaper.pause();
        UserSettings settings = AppDriver.next(UserSettings.class);

        ListPreference day = (ListPreference) settings.findPreference("daycolors");
        assertEquals("Black text on white", day.getSummary());
        // Each value holds the text colour, then the background colour. "#000000;#FFFF99" gives
        // black text on yellow, and its background reappears in the restarted newspaper's CSS.
        day.setValue("#000000;#FFFF99");
        assertEquals("Black text on yellow", day.getSummary());
        ListPreference night = (ListPreference) settings.findPreference("nightcolors");
        assertEquals("Yellow text on black", night.getSummary());
        night.setValue("#FFFFFF;#000000");
        assertEquals("White text on black", night.getSummary());

        Preference about = settings.findPreference("dummy_about");
        assertEquals("Show at startup", about.getSummary());
        // Calls the click listener directly rather than simulating a tap on the preference row.
        about.getOnPreferenceClickListener().onPreferenceClick(about);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DlgAboutApplication);

        // Resuming after the colours changed makes the newspaper finish itself and start a fresh
        // copy.
        newspaper.resume();
        assertTrue(newspaper.get().isFinishing());
        assertTrue(AppDriver.html(AppDriver.next(ShowNewspaper.class)).contains("background-color:#FFFF99;"));
    }

    /** Forward is enabled once there is a last feed (newspaper) or last article (feed). */
    @Test
    public void forwardGoesToTheLastFeedOrArticle() {
        ShowNewspaper newspaper = AppDriver.startApp();
        // Forward starts disabled, because no feed has been opened yet.
        assertFalse(AppDriver.optionsMenu(newspaper).findItem(R.id.menuid_forward).isEnabled());
        ShowFeed feed = AppDriver.openStoredFeed(newspaper);
        assertFalse(AppDriver.optionsMenu(feed).findItem(R.id.menuid_forward).isEnabled());
        // The newspaper's menu is built again here, and Forward is now enabled because a feed was
        // opened.
        assertTrue(AppDriver.optionsMenu(newspaper).findItem(R.id.menuid_forward).isEnabled());
        shadowOf(newspaper).clickMenuItem(R.id.menuid_forward);
        AppDriver.nextStarted(ShowFeed.class);

        // Taps the first article link, href "0", which makes it the feed screen's last article.
        AppDriver.tap(feed, "0");
        AppDriver.nextStarted(ShowArticle.class);
        assertTrue(AppDriver.optionsMenu(feed).findItem(R.id.menuid_forward).isEnabled());
        shadowOf(feed).clickMenuItem(R.id.menuid_forward);
        AppDriver.nextStarted(ShowArticle.class);
    }

    /** Back from an article slides back; back from the newspaper finishes every screen. */
    @Test
    public void backGoesBackOrKillsEveryScreen() {
        ShowNewspaper newspaper = AppDriver.startApp();
        ShowFeed feed = AppDriver.openStoredFeed(newspaper);
        AppDriver.tap(feed, "0");
        ShowArticle article = AppDriver.next(ShowArticle.class);

        article.onBackPressed();
        assertTrue(article.isFinishing());
        // Back from an article sets the slide-back animations before finishing, while the feed
        // below stays alive.
        assertEquals(R.anim.enter_from_left, shadowOf(article).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.exit_to_right, shadowOf(article).getPendingTransitionExitAnimationResourceId());
        assertFalse(feed.isFinishing());

        newspaper.onBackPressed();
        // Runs the main looper's queued work; the finishing of every screen is asserted only after
        // this.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(newspaper.isFinishing());
        assertTrue(feed.isFinishing());
    }
}
