/*
 * Holds one feed's id, owning newspaper id, title, URI and last fetch time. Only the fetch time
 * can change after construction, and isValid decides whether the values are usable.
 */
package biz.torrorex.amnews.library.primitives;

import android.net.Uri;

import java.util.Date;

public class Feed {

    private int     mId;
    private int     mNewspaperId;
    private String  mTitle;
    private Uri     mUri;
    private Date    mFetchedTime;

    
    public Feed() {
        // The -1 ids and empty title and URI mark an unset feed, which fails isValid on the ids
        // alone.
        mId = -1;
        mNewspaperId = -1;
        mTitle = "";
        mUri = Uri.parse("");
        mFetchedTime = new Date(0);
    }

    public Feed(int id, int newspaperId, String title, Uri uri, Date fetchedTime) {
        mId = id;
        mNewspaperId = newspaperId;
        mTitle = title;
        mUri = uri;
        mFetchedTime = fetchedTime;
    }


    /**
     * Setters / Getters
     */
    public int id() {
        return mId;
    }
    
    public int newspaperId() {
        return mNewspaperId;
    }
    
    public String title() {
        return mTitle;
    }
    
    public Uri uri() {
        return mUri;
    }

    public Date fetchedTime() {
        return mFetchedTime;
    }

    public void setFetchedTime(Date d) {
        mFetchedTime = d;
    }

    public boolean isValid() {
        boolean result = true;
        result =  result && (mId >= 0);
        result =  result && (mNewspaperId >= 0);
        // trim() makes a title of only spaces count as empty, so "  " fails while "a" passes.
        result =  result && (mTitle != null)         && (mTitle.trim().length() >= 1);
        result =  result && (mUri != null)           && (mUri.toString().trim().length() >= 1);
        result =  result && (mFetchedTime != null);
        return result;
    }
}
