/*
 * Describes one fetch: whether it targets a feed or an article, the URI fetched and when it
 * started. The int constructor turns a stored ordinal back into a Type.
 */
package biz.torrorex.amnews.library.primitives;

import android.net.Uri;

import java.util.Date;

public class Fetching {

    public enum Type {
        FEED,
        ARTICLE
    }

    private Type mFetchType;
    private Uri mUri;
    private Date mFetchingStartTime;
    
    /**
     * Constructors
     */
    public Fetching() {
        mFetchType = Type.FEED; 
        mUri = Uri.parse(""); 
        mFetchingStartTime = new Date(0);
    }

    public Fetching(Type fetchType, Uri uri, Date fetchingStartTime) {
        mFetchType =         fetchType; 
        mUri =               uri; 
        mFetchingStartTime = fetchingStartTime;
    }

    public Fetching(int fetchTypeInt, Uri uri, Date fetchingStartTime) {

        // Only the ARTICLE ordinal, 1, maps to ARTICLE; any other int, including out-of-range
        // values, falls back to FEED.
        if (fetchTypeInt == Type.ARTICLE.ordinal()) {
            mFetchType = Type.ARTICLE;
        } else {
            mFetchType = Type.FEED;
        }
        
        mUri =               uri; 
        mFetchingStartTime = fetchingStartTime;
    }
    
    /**
     * Setters / Getters 
     */

    public Type fetchType() {
        return mFetchType;
    }
    
    public Uri uri() {
        return mUri;
    }

    public Date fetchingStartTime() {
        return mFetchingStartTime;
    }

    /**
     * isValid()
     */
    public boolean isValid() {
        boolean result = true;
        
        result =  result && ((mFetchType == Type.FEED) || (mFetchType == Type.ARTICLE));
        result =  result && (mFetchingStartTime != null);
        // The trimmed URI text must be longer than three characters, so the default empty URI
        // fails.
        result =  result && (mUri != null)          && (mUri.toString().trim().length() > 3);
        
        return result;
    }
    
}
