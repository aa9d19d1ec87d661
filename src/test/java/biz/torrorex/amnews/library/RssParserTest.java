/*
 * Runs RssParser against the feed served by the test site rule and checks the articles it builds.
 * It checks the order of items, their fields, the order numbers kept across skipped items, and the
 * fallback for a missing publication date.
 */
package biz.torrorex.amnews.library;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import biz.torrorex.amnews.library.primitives.FeedArticle;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RssParserTest {

    /**
     * Set up by AppDriver for each test; the parser's HTTP request for the feed address below is
     * answered from it.
     */
    @Rule
    public final ExternalResource mSite = AppDriver.site();

    /** Items in feed order; unusable links skipped without a gap, untitled ones with one; pubDate parsed. */
    @Test
    public void parsesItemsOrderAndDates() {
        // The feed id 1 is stored on every article, as checked on the first one.
        ArrayList<FeedArticle> items = new RssParser(RuntimeEnvironment.getApplication(), 1,
                Uri.parse("http://www.dn.se/m/rss/senaste-nytt")).getFeedArticles();
        assertEquals(2, items.size());
        FeedArticle rates = items.get(0);
        assertEquals(1, rates.feedId());
        assertEquals("Rates up 5&#37", rates.title());
        assertEquals("Up by 5&#37.", rates.description());
        assertEquals("http://www.dn.se/ekonomi/rates", rates.uri().toString());
        assertEquals(0, rates.order());
        assertEquals(1363162500000L, rates.utcPubDate().getTime());
        FeedArticle undated = items.get(1);
        assertEquals("Undated", undated.title());
        // The second article has order 2 although it is at index 1, so one skipped item still used
        // up order 1.
        assertEquals(2, undated.order());
        // An item without a pubDate gets the epoch, time 0, rather than being dropped.
        assertEquals(0, undated.utcPubDate().getTime());
    }
}
