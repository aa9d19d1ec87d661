/*
 * Reads an RSS feed with SAX and turns each item element into a FeedArticle. The constructor
 * stores the feed URI and a placeholder article that carries the feed id. getFeedArticles() then
 * registers this object as the content handler and parses the URI on the calling thread.
 * startElement(), characters() and endElement() share the text buffer, the current article, the
 * skip flag and the order counter. A finished item is added when its link passed the usability
 * check and the article reports itself valid. The list and the counter are never reset, so each
 * instance is meant for one parse.
 */
package biz.torrorex.amnews.library;

import android.content.Context;
import android.net.Uri;

import biz.torrorex.amnews.library.primitives.FeedArticle;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

// class RssParser ------------------------------------------------------------

public class RssParser extends DefaultHandler {

    /**
     * Matches RFC 822 style dates, a day name, comma, day, month name, year, time and numeric
     * zone; Locale.ENGLISH lets the day and month names parse whatever the device locale is.
     */
    static final SimpleDateFormat FORMATTER = new SimpleDateFormat(
            "EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);

    /**
     * Holds only the text read since the most recent start tag, because startElement() empties it.
     */
    private String mCurrentString;
    private Global mGlobalApplication;
    private FeedArticle mCurrentFeedArticle;
    private ArrayList<FeedArticle> mFeedArticles;
    private Uri mFeedUri;
    /**
     * Next order number, taken only by items whose link was not rejected.
     */
    private int mCounter;
    /**
     * Set when a link is rejected and cleared whenever a new item begins, so one rejected link
     * drops its whole item.
     */
    private boolean mSkipArticle;

    // RssParser() ----------------------------------------------
    public RssParser(Context context, int feedId,
                     Uri feedUri
                     ) {

        // The cast needs the application object to be a Global, whose isUsableArticle() judges
        // each link.
        mGlobalApplication = (Global) context.getApplicationContext();
        mFeedUri           = feedUri;
        mFeedArticles      = new ArrayList<FeedArticle>();
        mCurrentString     = new String();
        // Placeholder whose feed id every later article copies; text read before the first item
        // lands here and is then discarded.
        mCurrentFeedArticle = new FeedArticle(feedId);
        mCounter           = 0;
        mSkipArticle       = false;
    }


    // getFeedArticles() ------------------------------------------------------
    public ArrayList<FeedArticle> getFeedArticles() {

        // Errors are only printed. On a failure the articles read before it are dropped, so the
        // list is empty, but it is never null.
        Log.parser("RssParser getFeedArticles() BEGIN");

        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp         = spf.newSAXParser();
            XMLReader xr         = sp.getXMLReader();
            xr.setContentHandler(this);

            // Do not resolve external entities from the feed.
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (SAXException se) {
                // Parser does not support these features; go on with its defaults.
            }

            Log.parser("RssParser getFeedArticles() parse \"" +
                                 mFeedUri.toString() + "\"");

            // The parser opens the URI itself and makes every handler callback on this thread
            // before parse() returns.
            xr.parse(mFeedUri.toString());
        }
        catch (IOException ioe) { ioe.printStackTrace(); mFeedArticles.clear(); }
        catch (SAXException se) { se.printStackTrace(); mFeedArticles.clear(); }
        catch (ParserConfigurationException pce) { pce.printStackTrace(); }

        Log.parser("RssParser getFeedArticles() END " +
                   mFeedArticles.size() + " no of FeedArticles");
        return mFeedArticles;
    }

    // startElement() ---------------------------------------------------------
    @Override
    public void startElement(String uri, String name,
                             String qName, Attributes atts) {

        mCurrentString = "";
        // The local name is lowercased, so "pubDate" and "PUBDATE" both match the checks in
        // endElement().
        name = name.trim().toLowerCase();

        if (name.equals("item")) {
            // A fresh article ensures that the channel's own title, description and link, read
            // before the first item, are not carried into it.
            mCurrentFeedArticle = new FeedArticle(mCurrentFeedArticle.feedId());
            mSkipArticle = false;
        }
  }

    // characters() -----------------------------------------------------------
    @Override
    public void characters(char ch[], int start, int length) {
        // SAX may split one element's text over several calls, so the pieces are appended.
        mCurrentString+= (new String(ch)).substring(start, start + length);
    }

    // endElement() -----------------------------------------------------------
    @Override
    public void endElement(String uri, String name, String qName)
        throws SAXException {

        name = name.trim().toLowerCase();

        if (name.equals("title")) {

            // Replace % with &#37 which is the entity for %.
            String titleStr = mCurrentString.trim().replaceAll("%", "&#37");
            mCurrentFeedArticle.setTitle(titleStr);
        }

        else if (name.equals("description")) {

            String descrStr = mCurrentString.trim().replaceAll("%", "&#37");
            mCurrentFeedArticle.setDescription(descrStr);
        }

        else if (name.equals("pubdate")) {

            try {
                String dateStr = mCurrentString.trim();
                Date pubDate   = FORMATTER.parse(dateStr);
                mCurrentFeedArticle.setUtcPubDate(pubDate);
            }
            catch (ParseException pe) { pe.printStackTrace(); }
        }

        else if (name.equals("link")) {

            String trimmedLink = mCurrentString.trim();

            // A link inside the channel but outside any item also sets this flag, but the next
            // item start clears it.
            mSkipArticle = !mGlobalApplication.isUsableArticle(trimmedLink);

            if (!mSkipArticle) {
                mCurrentFeedArticle.setUri(Uri.parse(trimmedLink));
            }
        }

        else if (name.equals("item")) {

            if (!mSkipArticle) {
                // The number is used up before the validity check, so gaps can appear: with items
                // valid, invalid, valid, the stored orders are 0 and 2.
                mCurrentFeedArticle.setOrder(mCounter++);

                if (mCurrentFeedArticle.isValid()) {
                    mFeedArticles.add(mCurrentFeedArticle);
                }
            }

            // Resetting here makes sure elements after the last item only change a discarded
            // article.
            mCurrentFeedArticle = new FeedArticle(mCurrentFeedArticle.feedId());
            mSkipArticle = false;
        }
    }
}
// class RssParser ------------------------------------------------------------
