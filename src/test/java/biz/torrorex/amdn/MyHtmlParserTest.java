package biz.torrorex.amdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import biz.torrorex.amnews.library.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyHtmlParserTest {

    @Rule
    public final ExternalResource mSite = AppDriver.site();

    private static String fetch(String address) {
        return new MyHtmlParser().fetchArticle(Uri.parse(address));
    }

    /** The web-TV layout is the fallback: from the block with the h1 to the end, percent signs escaped. */
    @Test
    public void webTvLayoutIsCut() {
        String extract = fetch("http://www.dn.se/webb-tv/clip-page");
        assertTrue(extract, extract.contains("<div class=\"webtv-article\"><div class=\"info\"><h1>"));
        assertFalse(extract, extract.contains("Player"));
        assertTrue(extract, extract.contains("<h1>Clip of the day</h1>"));
        assertTrue(extract, extract.contains("Up by 50&#37 since <a href=\"/nyheter/\">yesterday</a>."));
    }

    /** A page with neither layout, and one that can't be had, give nothing. */
    @Test
    public void otherPagesGiveNothing() {
        assertEquals("", fetch("http://www.dn.se/nyheter/plain-page"));
        assertEquals("", fetch("http://www.dn.se/nyheter/no-such-page"));
    }
}
