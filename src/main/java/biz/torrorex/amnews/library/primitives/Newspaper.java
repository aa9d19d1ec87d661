/*
 * Holds a newspaper's id, name, country code, language code and character encoding; every field is
 * set at construction and isValid checks their form.
 */
package biz.torrorex.amnews.library.primitives;

public class Newspaper {


    private int mId;
    private String mName;
    private String mCountryCode;
    private String mLangCode;
    private String mCharEncoding;

    
    /**
     * Construction 
     */
    public Newspaper() {
        // The -1 id and empty strings make a default Newspaper fail isValid, and with no setters
        // it stays invalid.
        mId          = -1; 
        mName         = ""; 
        mCountryCode  = ""; 
        mLangCode     = ""; 
        mCharEncoding = ""; 

    }
    
    public Newspaper(int id, String name, String countryCode, String langCode, String charEncoding) {
        mId =           id; 
        mName =         name; 
        mCountryCode =  countryCode; 
        mLangCode =     langCode; 
        mCharEncoding = charEncoding; 
    }


    
    /**
     * Setters / Getters
     */
    public int id() {
        return mId;
    }

    public String name() {
        return mName;
    }

    public String countryCode() {
        return mCountryCode;
    }
    
    public String langCode() {
        return mLangCode;
    }
    
    public String charEncoding() {
        return mCharEncoding;
    }

    /**
     * isValid()
     */
    public boolean isValid() {
        boolean result = true;
        
        result =  result && (mId >= 0);
        result =  result && (mName != null)        && (mName.trim().length() >= 1);
        // Both codes must be exactly two characters once trimmed, so "se" passes while "swe" or ""
        // fails; their content is not checked.
        result =  result && (mCountryCode != null) && (mCountryCode.trim().length() == 2);
        result =  result && (mLangCode != null)    && (mLangCode.trim().length() == 2);
        result =  result && (mCharEncoding != null)&& (mCharEncoding.trim().length() >= 1);
        
        return result;
    }

}
