/*
 * Formats an article's time relative to the today and yesterday calendars the caller passes in.
 * Today shows only hours and minutes, and yesterday shows the localised "yesterday" text before
 * the time. Other dates in the same year show day and month, as does a December article viewed in
 * January. Anything older shows day, month and year.
 */
package biz.torrorex.amnews.library;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ArticleTime {
    
    private static final SimpleDateFormat FORMAT_TIME = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat FORMAT_DAY_MONTH = new SimpleDateFormat("d MMM");
    private static final SimpleDateFormat FORMAT_DAY_MONTH_YEAR = new SimpleDateFormat("d MMM yyyy");
    
    public static String createTimeString(Context context, Calendar calArticle, Calendar calToday, Calendar calYesterday) {

        // We have three date formats. One with hours and minutes for today and yesterday, one with
        // day and month for recent dates and one with the full year.
        boolean isToday = false;
        boolean isYesterday = false;
        int yearDiff = calToday.get(Calendar.YEAR) - calArticle.get(Calendar.YEAR);
        // Yesterday is matched against the caller's calYesterday rather than computed here, so the
        // year boundary is handled only if the caller sets it one day before calToday.
        if (yearDiff == 0 &&
                calToday.get(Calendar.DAY_OF_YEAR) == calArticle.get(Calendar.DAY_OF_YEAR)) {
            isToday = true;
        } else if (calYesterday.get(Calendar.YEAR) == calArticle.get(Calendar.YEAR) &&
                   calYesterday.get(Calendar.DAY_OF_YEAR) == calArticle.get(Calendar.DAY_OF_YEAR)) {
            isYesterday = true;
        }
        SimpleDateFormat dateFormat = FORMAT_DAY_MONTH_YEAR;
        if (!isToday && !isYesterday) {
            // && binds tighter than ||, so this reads yearDiff == 0 || (yearDiff == 1 && January
            // && December). A December article viewed in January of the next year gets day and
            // month, while a November one then gets the full year.
            if (yearDiff == 0 ||
                    yearDiff == 1 &&
                    calToday.get(Calendar.MONTH) == Calendar.JANUARY &&
                    calArticle.get(Calendar.MONTH) == Calendar.DECEMBER) {
                dateFormat = FORMAT_DAY_MONTH;
            }
        } else {
            dateFormat = FORMAT_TIME;
        }

        // Create the final string.
        String result = dateFormat.format(calArticle.getTime());
        // Only yesterday's times get a prefix; today's are plain "HH:mm".
        if (isYesterday) {
            result = context.getString(R.string.yesterday) + " " + result;
        }
        return result;
    }

}
