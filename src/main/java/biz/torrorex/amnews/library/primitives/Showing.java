/*
 * Records what the user is shown: a NEWSPAPER, FEED or ARTICLE view with the ids and article URI
 * it needs, the show time, and UI numbers for all three view types at once. The UI numbers live in
 * a 3 by 3 grid indexed by ShowType and UiDataType ordinals. Each typed constructor zeroes the
 * grid, setUiData replaces one view type's row, and isValid decides which combinations may be
 * stored.
 */
package biz.torrorex.amnews.library.primitives;

import android.net.Uri;

import biz.torrorex.amnews.library.Log;

import java.util.Date;

/**
 * 1. what showing type
 * 2. scroll position
 * 3. height of content
 * 4. zoom
 */

/**
 *  uiData dimension 1: ShowType (NEWSPAPER, FEED, ARTICLE)
 *  uiData dimension 2: UiDataType
 *  UiDataType.SCROLL_Y       = 0;
 *  UiDataType.CONTENT_HEIGHT = 1;
 *  UiDataType.ZOOM           = 2;
 *
 *  holds ui data for every showing type at once
 */



public class Showing {

    /**
     * These counts must equal the number of constants in ShowType and UiDataType, because loops
     * run over the counts while indexes come from ordinals.
     */
    public static final int NO_OF_TYPES   = 3;
    public static final int NO_OF_UIDATA  = 3;

    // uidata dimension 1
    public enum ShowType {NEWSPAPER, FEED, ARTICLE}

    // uidata dimension 2
    public enum UiDataType {SCROLL_Y, CONTENT_HEIGHT, ZOOM}

    // rows: ShowType, columns: SCROLL_Y, CONTENT_HEIGHT, ZOOM
    private int mUiData[][] = {{-1, -1, -1}, 
                               {-1, -1, -1}, 
                               {-1, -1, -1}};

    private ShowType mShowType;
    private int mNewspaperId;
    private int mFeedId;
    private Uri mArticleUri;
    private Date mShowTime;

    
    /**
     * Ctr:s 
     */

    public Showing() {
        // The grid keeps its -1 field defaults here, so a default Showing fails isValid.
        mShowType     = ShowType.NEWSPAPER; 
        mNewspaperId  = -1; 
        mFeedId       = -1; 
        mArticleUri   = Uri.parse(""); 
        mShowTime     = new Date(0);
    }

    public Showing(int showTypeInt,       int newspaperId,      int feedId,
                   Uri articleUri,        Date showTime,        int[][] uiData) {

        // The type arrives as a stored ordinal and is mapped by getShowType.
        mShowType     = getShowType(showTypeInt); 
        mNewspaperId  = newspaperId; 
        mFeedId       = feedId; 
        mArticleUri   = articleUri; 
        mShowTime     = showTime;

        // The grid is copied cell by cell, so later changes to the caller's array do not reach
        // this object; the array must be at least 3 by 3.
        for (int i = 0; i < NO_OF_TYPES; i++) {
            for (int j = 0; j < NO_OF_UIDATA; j++) {
                mUiData[i][j] = uiData[i][j]; 
            }
        }
    }

    // Article construc.
    public Showing(int newspaperId, int feedId, Uri articleUri, Date showTime) {
        mShowType     = ShowType.ARTICLE; 
        mNewspaperId  = newspaperId; 
        mFeedId       = feedId; 
        mArticleUri   = articleUri; 
        mShowTime     = showTime;

        for (int i = 0; i < NO_OF_TYPES; i++) {
            for (int j = 0; j < NO_OF_UIDATA; j++) {
                // Zeroing every cell lets the grid pass isValid's non-negative check.
                mUiData[i][j] = 0; 
            }
        }
    }

    // Feed  constr.
    public Showing(int newspaperId, int feedId, Date showTime) {
        mShowType     = ShowType.FEED; 
        mNewspaperId  = newspaperId; 
        mFeedId       = feedId; 
        mArticleUri   = Uri.parse(""); 
        mShowTime     = showTime;
    
        for (int i = 0; i < NO_OF_TYPES; i++) {
            for (int j = 0; j < NO_OF_UIDATA; j++) {
                mUiData[i][j] = 0; 
            }
        }
    }

    // Newspaper constr.
    public Showing( int newspaperId, Date showTime) {
        mShowType     = ShowType.NEWSPAPER; 
        mNewspaperId  = newspaperId; 
        // A newspaper view has no feed, so the feed id stays -1; isValid ignores it for NEWSPAPER.
        mFeedId       = -1; 
        mArticleUri   = Uri.parse(""); 
        mShowTime     = showTime;

        for (int i = 0; i < NO_OF_TYPES; i++) {
            for (int j = 0; j < NO_OF_UIDATA; j++) {
                mUiData[i][j] = 0; 
            }
        }
    }

    /**
     * Getters / Setters
     */
    ShowType getShowType(int showTypeInt) {
        // 0 maps to NEWSPAPER and 1 to FEED; every other value, 2 or out of range, becomes
        // ARTICLE.
        if (showTypeInt == ShowType.NEWSPAPER.ordinal()) {
            return ShowType.NEWSPAPER;
        } else if (showTypeInt == ShowType.FEED.ordinal()) {
            return ShowType.FEED;
        } else {
            return ShowType.ARTICLE;
        }
    }

    public ShowType showType() {
        return mShowType;
    }

    public int newspaperId() {
        return mNewspaperId;
    }

    public int feedId() {
        return mFeedId;
    }

    public Uri articleUri() {
        return mArticleUri;
    }

    public Date showTime() {
        return mShowTime;
    }

    public int uiData(int showTypeInt, int uiDataTypeInt) {

        // Out-of-range indexes return -1 instead of throwing: (1, 2) returns the FEED row's ZOOM,
        // while (3, 0) returns -1.
        if ((showTypeInt >= 0) && (showTypeInt < NO_OF_TYPES)) {
            if ((uiDataTypeInt >= 0) && (uiDataTypeInt < NO_OF_UIDATA)) {
                return mUiData[showTypeInt][uiDataTypeInt];
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }
    
    public int uiData(ShowType showType, UiDataType uiDataType) {
        return uiData( showType.ordinal(), uiDataType.ordinal() );
    }


    public void setUiData(ShowType showType, int[] uiData) {
        String logMsg = "";
        for (int j = 0; j < NO_OF_UIDATA; j++) {
              // Only the row for showType is replaced; the array must hold at least NO_OF_UIDATA
              // entries, and values are stored as given, so a negative one makes isValid fail.
              mUiData[showType.ordinal()][j] = uiData[j];
              logMsg += " " + showType.toString() + "=" + uiData[j];
        }
        Log.db("Showing setUiData()" + logMsg);
    }

    /**
     * isValid()
     */
    public boolean isValid() {

        boolean result = false;

        if (mShowTime != null) {

            for (int i = 0; i < NO_OF_TYPES; i++) {
                for (int j = 0; j < NO_OF_UIDATA; j++) {
                    // Any negative cell, such as a -1 left by the default constructor, rejects the
                    // showing before the type is checked.
                    if ( !(mUiData[i][j] >= 0) )
                        return result;
                }
            }

            switch (mShowType) {
            case NEWSPAPER:
                if (mNewspaperId >= 0) {
                    result =  true;
                }
                break;
            case FEED:
                if ((mNewspaperId >= 0) && (mFeedId >= 0)) {
                    result =  true;
                }
                break;
            case ARTICLE:
                // An article view needs both ids and a URI whose untrimmed text is longer than
                // three characters.
                if ( (mNewspaperId >= 0) && (mFeedId >= 0) &&
                     mArticleUri != null && mArticleUri.toString().length() > 3) {
                    result =  true;
                }
                break;
            default:
                break;
            }
        }

        return result;
    }
}
