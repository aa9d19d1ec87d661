/*
 * Exercises long presses, menu items and the About and share paths on the newspaper, feed and
 * article screens, mostly on a feed that AppDriver.openStoredFeed opens from a stored copy, so no
 * fetch runs. longPress gives the web view an anchor hit test, opens its context menu and clicks
 * one position in the resulting AlertDialog. assertAboutLink and sharedIntent then check what that
 * click produced.
 */
package biz.torrorex.amnews.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import biz.torrorex.amnews.library.activity.ShowArticle;
import biz.torrorex.amnews.library.activity.ShowFeed;
import biz.torrorex.amnews.library.activity.ShowNewspaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 11, 12 and 14: the About feed/article dialogs, sharing, and the menus of a long press on a link. */
@RunWith(RobolectricTestRunner.class)
public class LinkMenusTest {

    /**
     * Feed 0's address, expected in About feed and in the feed's shared text.
     */
    private static final String FEED = "http://www.dn.se/nyheter/m/rss/";

    /** Long-presses the link and picks the menu's item at that position, as a user would. */
    private static AlertDialog longPress(Activity screen, String href, int position) {
        WebView webView = AppDriver.webView(screen);
        // A SRC_ANCHOR_TYPE hit test carrying href makes the long press count as one on that link;
        // the menu is the latest dialog shown.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, href));
        webView.showContextMenu();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(position);
        return menu;
    }

    private static void assertAboutLink(String header, String address) {
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof DlgAboutLink);
        assertEquals(header + "\n" + address, ((TextView) about.findViewById(R.id.aboutMsg)).getText().toString());
        // About-link dialogs have no extraControls view, and their close button dismisses them.
        assertNull(about.findViewById(R.id.extraControls));
        about.findViewById(R.id.closeButton).performClick();
        assertFalse(about.isShowing());
    }

    /**
     * Sharing goes through an ACTION_CHOOSER whose EXTRA_INTENT is a plain-text ACTION_SEND.
     */
    private static Intent sharedIntent() {
        Intent chooser = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send;
    }

    /** About feed and About article from the menus show the address as a link. */
    @Test
    public void aboutDialogsShowTheAddress() {
        ShowFeed feed = AppDriver.openStoredFeed(AppDriver.startApp());
        shadowOf(feed).clickMenuItem(R.id.menuid_about_feed);
        assertAboutLink("Address of the feed:", FEED);

        AppDriver.tap(feed, "0");
        ShowArticle article = AppDriver.next(ShowArticle.class);
        shadowOf(article).clickMenuItem(R.id.menuid_about_article);
        assertAboutLink("Address of the article:", AppDriver.STORED_ARTICLE.toString());
    }

    /** Sharing a feed or an article starts a chooser with its subject and text. */
    @Test
    public void shareStartsAChooser() {
        ShowFeed feed = AppDriver.openStoredFeed(AppDriver.startApp());
        shadowOf(feed).clickMenuItem(R.id.menuid_share);
        Intent send = sharedIntent();
        assertEquals("Newspaper reader", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The feed's share text is its address, a blank line, and then the shown page; for an
        // article, the subject adds the article title after the app name.
        assertEquals(FEED + "\n\n" + AppDriver.html(feed), send.getStringExtra(Intent.EXTRA_TEXT));

        AppDriver.tap(feed, "0");
        ShowArticle article = AppDriver.next(ShowArticle.class);
        shadowOf(article).clickMenuItem(R.id.menuid_share);
        send = sharedIntent();
        assertEquals("Newspaper reader - Item", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(AppDriver.STORED_ARTICLE + "\n\n" + AppDriver.html(article), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Newspaper links offer about feed and read; feed links about article, read, browser and share. */
    @Test
    public void linkMenusDoWhatTheySay() {
        ShowNewspaper newspaper = AppDriver.startApp();
        AlertDialog menu = longPress(newspaper, "1", 0);
        // A newspaper link's menu has two items: About feed at 0 and reading the feed at 1.
        assertEquals(2, menu.getListView().getCount());
        assertAboutLink("Address of the feed:", "http://www.dn.se/m/rss/senaste-nytt");
        longPress(newspaper, "1", 1);
        AppDriver.nextStarted(ShowFeed.class);

        ShowFeed feed = AppDriver.openStoredFeed(newspaper);
        menu = longPress(feed, "0", 0);
        // A feed link's menu has four items in order: About article, read, browser and share.
        assertEquals(4, menu.getListView().getCount());
        assertAboutLink("Address of the article:", AppDriver.STORED_ARTICLE.toString());
        longPress(feed, "0", 1);
        AppDriver.nextStarted(ShowArticle.class);
        longPress(feed, "0", 2);
        Intent browser = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(AppDriver.STORED_ARTICLE, browser.getData());
        longPress(feed, "0", 3);
        Intent send = sharedIntent();
        assertEquals("Newspaper reader - Item", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Shared from a link menu, the text is the article address alone, without the page.
        assertEquals(AppDriver.STORED_ARTICLE.toString(), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
