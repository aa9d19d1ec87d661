/*
 * Supplies the newspaper-specific settings that the shared library reads through its Global
 * overrides. These are the URI authority, extra article CSS, the database name and version, and
 * the initial newspaper and feed rows. It also provides a URL filter for articles and the parser
 * that extracts article bodies. Apart from the two database constants it holds no state; each
 * method builds its value when called.
 */
package biz.torrorex.amdn;

import android.net.Uri;

import biz.torrorex.amnews.library.Global;
import biz.torrorex.amnews.library.HtmlParser;
import biz.torrorex.amnews.library.db.DatabaseInfo;
import biz.torrorex.amnews.library.db.DatabaseInitData;
import biz.torrorex.amnews.library.primitives.Feed;
import biz.torrorex.amnews.library.primitives.Newspaper;

import java.util.ArrayList;
import java.util.Date;

public class MyGlobal extends Global {

    private static final String DB_NAME = "mynews";
    private static final int DB_VERSION = 12;
    
    public MyGlobal () {
    }
    
    @Override
    public String uriAuthority () {
        return "dn.se";
    }

    @Override
    public String extraCssArticle () {
        return "div.content-before{font-weight:bold;} " +
               ".published{font-size:small;}";
    }

    @Override
    public DatabaseInfo databaseInfo() {
        return new DatabaseInfo(DB_NAME, DB_VERSION);
    }
    
    /**
     * Builds one newspaper and its feeds, taken from the name/URL table below, and wraps them for
     * the library's database initialisation.
     */
    @Override
    public DatabaseInitData databaseInitData() {
        // The newspaper.
        Newspaper n = new Newspaper(0, "Dagens Nyheter", "SE", "sv", "utf-8");

        // The feeds of this newspaper.
        String [][] feeds = { 
            { "Nyheter"        , "http://www.dn.se/nyheter/m/rss/" },
            { "Senaste nytt"   , "http://www.dn.se/m/rss/senaste-nytt" },
            { "Ekonomi"        , "http://www.dn.se/ekonomi/m/rss/senaste-nytt" },
            { "Sport"          , "http://www.dn.se/sport/m/rss/senaste-nytt" },
            { "Kultur"         , "http://www.dn.se/kultur-noje/m/rss/senaste-nytt" },
            { "Debatt"         , "http://www.dn.se/debatt/m/rss" },
            { "Ledare"         , "http://www.dn.se/ledare/m/rss" }
        };

        // Create them.
        Date zeroTime = new Date(0);
        ArrayList<Feed> feedList = new ArrayList<Feed>(); 
        for (int i = 0; i < feeds.length; i++) {
            // Feed ids follow the table order, so the first row gets 0 and the last gets 6;
            // reordering or inserting rows changes which id each feed receives. The 0 passed next
            // is the same value as the newspaper's id above, and every feed starts with the epoch
            // as its time value.
            int feedId = i;
            feedList.add(new Feed(feedId, 0, feeds[i][0], Uri.parse(feeds[i][1]), zeroTime));
        }
        
        // Now combine them in a structure that can be used by the initialization code.
        DatabaseInitData initData = new DatabaseInitData (n, feedList);
        return initData;
    }
    
    @Override
    public boolean isUsableArticle(String articleUrl) {
        // Rejects a URL containing any of the three path segments, e.g. one with "/webb-tv/"
        // returns false. The match is case-sensitive, and a null URL throws a
        // NullPointerException.
        return  !articleUrl.contains("/webbtv/") &&
                !articleUrl.contains("/webb-tv/") &&
                !articleUrl.contains("/fragesport/");
    }

    @Override
    public HtmlParser htmlParser() {
        // A new parser object is created on every call.
        return new MyHtmlParser();
    }
}
