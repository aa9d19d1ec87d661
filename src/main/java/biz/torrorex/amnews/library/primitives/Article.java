/*
 * Holds an article's text contents, its URI and the time it was fetched; isValid accepts it only
 * when contents and URI are non-blank and a fetch time is set.
 */
package biz.torrorex.amnews.library.primitives;

import android.net.Uri;

import java.util.Date;

public class Article {

    private String mContents;
    private Uri mUri;
    private Date mFetchedTime;


    public Article() {
        // The defaults are blank or epoch values, and with no setters a default-constructed
        // Article always fails isValid.
        mContents    = ""; 
        mUri         = Uri.parse(""); 
        mFetchedTime = new Date(0); 
    }

    public Article(String contents, Uri uri, Date fetchedTime ) {
        mContents    = contents;
        mUri         = uri; 
        mFetchedTime = fetchedTime; 
    }

    public String contents() {
        return mContents; 
    }

    public Uri uri() { 
        return mUri; 
    }

    public Date fetchedTime() {
        return mFetchedTime; 
    }


    /**
     * isValid()
     */
    public boolean isValid() {
        boolean result = true;
        
        result =  result && (mContents != null)     && (mContents.trim().length() >= 1);
        result =  result && (mUri != null)          && (mUri.toString().trim().length() >= 1);
        result =  result && (mFetchedTime != null);
        
        return result;
    }
    
}
