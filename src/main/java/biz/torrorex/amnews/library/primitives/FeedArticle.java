/*
 * Holds one article entry of a feed: feed id, title, description, UTC publication date, URI and
 * its position in the feed. The feed id is fixed at construction while the other fields can be
 * filled in through setters, and isValid decides whether the entry may be stored.
 */
package biz.torrorex.amnews.library.primitives;

import android.net.Uri;

import java.util.Date;

public class FeedArticle {

    private int mFeedId;
    private String mTitle;
    private String mDescription;
    private Date   mUtcPubDate;
    private Uri    mUri;
    private int    mOrder;

    
    /**
     * constructors
     */
    public FeedArticle() {
        mFeedId      = -1;
        mTitle       = "";
        mDescription = "";
        mUtcPubDate  = new Date(0);
        mUri         = Uri.parse("");
        mOrder       = -1;
    }

    public FeedArticle(int feedId) {
        // Only the feed id is set here; order stays -1 and the title empty, so isValid fails until
        // setTitle, setUri and setOrder supply values.
        mFeedId      = feedId;
        mTitle       = "";
        mDescription = "";
        mUtcPubDate  = new Date(0);
        mUri         = Uri.parse("");
        mOrder       = -1;
    }
    
    public FeedArticle(int feedId, String title, String description, Date utcPubDate, Uri uri, int order) {
        mFeedId      = feedId;
        mTitle       = title;
        mDescription = description;
        mUtcPubDate  = utcPubDate;
        mUri         = uri;
        mOrder       = order;
    }

    /**
     * Setters / Getters
     */
    public int feedId() {
        return mFeedId;
    }
    
    public String title() {
        return mTitle;
    }
    
    public String description() {
        return mDescription;
    }
    
    public Date utcPubDate() {
        return mUtcPubDate;
    }

    public Uri uri() {
        return mUri;
    }

    public int order() {
        return mOrder;
    }
    
    
    public void setTitle(String str) {
        mTitle = str;
    }
    
    public void setDescription(String str) {
        mDescription = str;
    }
    
    public void setUtcPubDate(Date d) {
        mUtcPubDate = d;
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    public void setOrder(int order) {
        mOrder = order;
    }
    
    /**
     * isValid()
     */
    public boolean isValid() {
        boolean result = true;
        
        result =  result && (mFeedId >= 0);
        result =  result && (mTitle != null)        && (mTitle.trim().length() >= 1);
        // An empty description passes, since only null is rejected, while title and URI must hold
        // non-blank text.
        result =  result && (mDescription != null);
        result =  result && (mUtcPubDate != null);
        result =  result && (mUri != null)          && (mUri.toString().trim().length() >= 1);
        // order must be 0 or more, so the -1 default marks an entry not yet positioned.
        result =  result && (mOrder >= 0);
        
        return result;
    }
    
}
