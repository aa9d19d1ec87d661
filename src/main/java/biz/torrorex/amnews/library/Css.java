/*
 * Builds the CSS text for the three kinds of page the library shows: newspaper, feed and article.
 * css() picks the day or night variant from the night-mode flag in PrefsUi. Each variant takes
 * body and text colours from a PrefsUserSettings object, together with fixed constants for fonts,
 * link colours, heading sizes and rule colours. Rules are joined with a space, and each
 * declaration ends with a semicolon.
 */
package biz.torrorex.amnews.library;

import android.content.Context;

import biz.torrorex.amnews.library.primitives.Showing;

public abstract class Css {

    /**
     * A CSS fallback list: the renderer uses the first font in it that is available.
     */
    private static final String FONT_FAMILY = "Tahoma,Verdana,Calibri,Futura";

    private static final String ARTICLE_LINK_DAY_COLOR = "MediumBlue";
    private static final String ARTICLE_LINK_NIGHT_COLOR = "RoyalBlue";
    /**
     * Percentages are relative to the parent's font size, so h1 is drawn at 1.45 times the
     * surrounding text.
     */
    private static final String ARTICLE_H1_SIZE = "145%";
    private static final String ARTICLE_H2_SIZE = "130%";

    private static final String HR_BORDER_NIGHT_COLOR = "DimGray";

    private static final String TIME_DAY_COLOR = "#CC0000";
    private static final String TIME_NIGHT_COLOR = "#FF4040";

    /**
     * Any show type other than NEWSPAPER and FEED, including null, gets the article CSS. The
     * night-mode flag is read afresh on each call.
     */
    public static String css(Context context, Showing.ShowType showType) {
        boolean isNightMode = new PrefsUi(context).isNightMode();
        return
            (showType == Showing.ShowType.NEWSPAPER)
            ? (isNightMode ? newspaperNightCss(context) : newspaperDayCss(context))
            : (showType == Showing.ShowType.FEED)
              ? (isNightMode ? feedNightCss(context) : feedDayCss(context))
              : (isNightMode ? articleNightCss(context) : articleDayCss(context));
    }

    // -------------------------------------------------------------------------------------------------------
    // Newspaper CSS
    // -------------------------------------------------------------------------------------------------------
    private static String newspaperDayCss (Context context) {
        PrefsUserSettings s = new PrefsUserSettings(context);
        // Only links get the text colour here; body has no color rule of its own, unlike the feed
        // and article variants.
        return "body{" +
                   "font-size:x-large;" + 
                   "background-color:" + s.dayBgColor() + ";" + 
                   "font-family:" + FONT_FAMILY + ";" + 
               "} " +
               "a{" +
                   "color:" + s.dayTxtColor() + ";" + 
                   "text-decoration:none;" + 
               "}";
    }
    
    private static String newspaperNightCss (Context context) {
        PrefsUserSettings s = new PrefsUserSettings(context);
        // Same as the day version, plus a DimGray colour for hr borders.
        return "body{" +
                    "font-size:x-large;" + 
                    "background-color:" + s.nightBgColor() + ";" + 
                    "font-family:" + FONT_FAMILY + ";" + 
               "} " +
               "a{" +
                    "color:" + s.nightTxtColor() + ";" + 
                    "text-decoration:none;" + 
               "} " +
               "hr{" +
                    "border-color:" + HR_BORDER_NIGHT_COLOR + ";" + 
               "}";
    }

    // -------------------------------------------------------------------------------------------------------
    // Feed CSS
    // -------------------------------------------------------------------------------------------------------
    private static String feedDayCss (Context context) {
        PrefsUserSettings s = new PrefsUserSettings(context);
        // Title and description repeat the body text colour; only .time uses a fixed colour that
        // ignores the user settings.
        return "body{" +
                    "color:" + s.dayTxtColor() + ";" + 
                    "background-color:" + s.dayBgColor() + ";" + 
                    "font-family:" + FONT_FAMILY + ";" + 
               "} " +
               "a{" +
                   "text-decoration:none;" +
               "} " +
               ".title{" +
                   "color:" + s.dayTxtColor() + ";" + 
                   "font-weight:bold;" + 
               "} " +
               ".time{" +
                   "color:" + TIME_DAY_COLOR + ";" + 
               "} " +
               ".descr{" +
                   "color:" + s.dayTxtColor() + ";" + 
               "}";
    }
    
    private static String feedNightCss (Context context) {
        PrefsUserSettings s = new PrefsUserSettings(context);
        // Mirrors the day feed CSS with the night colours, plus the hr border rule.
        return "body{" +
                   "color:" + s.nightTxtColor() + ";" + 
                   "background-color:" + s.nightBgColor() + ";" + 
                   "font-family:" + FONT_FAMILY + ";" + 
               "} " +
               "a{" +
                 "text-decoration:none;" +
               "} " +
               "hr{" +
                   "border-color:" + HR_BORDER_NIGHT_COLOR + ";" + 
               "} " +
               ".title{" +
                   "color:" + s.nightTxtColor() + ";" + 
                   "font-weight:bold;" + 
               "} " +
               ".time{" +
                   "color:" + TIME_NIGHT_COLOR + ";" + 
               "} " +
               ".descr{" +
                   "color:" + s.nightTxtColor() + ";" + 
               "}";
    }

    // -------------------------------------------------------------------------------------------------------
    // Article CSS
    // -------------------------------------------------------------------------------------------------------
    private static String articleDayCss (Context context) {
        PrefsUserSettings s = new PrefsUserSettings(context);
        // Article links use a fixed colour instead of the user's text colour. Only h1 is resized
        // here, while the night version also resizes h2.
        return "body{" +
                    "color:" + s.dayTxtColor() + ";" + 
                    "background-color:" + s.dayBgColor() + ";" + 
                    "font-family:" + FONT_FAMILY + ";" + 
               "} " +
               "a{" +
                   "text-decoration:none;color:" + ARTICLE_LINK_DAY_COLOR + ";" + 
               "} " +
               "h1{" +
                   "font-size:" + ARTICLE_H1_SIZE + ";" +
                   "font-weight:normal;" + 
               "}";
           }
    
    private static String articleNightCss (Context context) {
        PrefsUserSettings s = new PrefsUserSettings(context);
        // Night article CSS: it adds the hr border rule and an h2 rule at 130% with normal weight.
        return "body{" +
                   "color:" + s.nightTxtColor() + ";" + 
                   "background-color:" + s.nightBgColor() + ";" + 
                   "font-family:" + FONT_FAMILY + ";" + 
               "} " +
               "a{" +
                   "text-decoration:none;" +
                   "color:" + ARTICLE_LINK_NIGHT_COLOR + ";" + 
               "} " +
               "hr{" +
                   "border-color:" + HR_BORDER_NIGHT_COLOR + ";" + 
               "} " +
               "h1{" +
                   "font-size:" + ARTICLE_H1_SIZE + ";" +
                   "font-weight:normal;" + 
               "} " +
               "h2{" +
                   "font-size:" + ARTICLE_H2_SIZE + ";" +
                   "font-weight:normal;" + 
               "}";
    }

}
