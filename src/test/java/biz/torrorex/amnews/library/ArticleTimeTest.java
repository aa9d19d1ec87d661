/*
 * Checks ArticleTime.createTimeString by building calendars with at and handing each to time
 * together with a fixed "today" and the day before it. The assertions pin the text shown for
 * articles of different ages, including across a year boundary.
 */
package biz.torrorex.amnews.library;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArticleTimeTest {

    /**
     * Seconds are set to zero, but milliseconds keep whatever Calendar.getInstance gave, so only
     * the fields down to the minute are fixed.
     */
    private static Calendar at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, 0);
        return calendar;
    }

    private static String time(Calendar article, Calendar today) {
        // The clone leaves the caller's today untouched while yesterday moves back one day.
        // Calendar.add carries into the year, so the first of January gives the last day of the
        // year before.
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return ArticleTime.createTimeString(RuntimeEnvironment.getApplication(), article, today, yesterday);
    }

    /** Today and yesterday show the time; this year, or December read in January, day and month; older, the year too. */
    @Test
    public void formatsByAge() {
        Calendar today = at(2013, Calendar.MARCH, 12, 9, 0);
        assertEquals("08:05", time(at(2013, Calendar.MARCH, 12, 8, 5), today));
        assertEquals("Yesterday 23:40", time(at(2013, Calendar.MARCH, 11, 23, 40), today));
        assertEquals("3 Feb", time(at(2013, Calendar.FEBRUARY, 3, 10, 0), today));
        assertEquals("3 Feb 2012", time(at(2012, Calendar.FEBRUARY, 3, 10, 0), today));

        Calendar newYear = at(2013, Calendar.JANUARY, 1, 9, 0);
        assertEquals("Yesterday 22:00", time(at(2012, Calendar.DECEMBER, 31, 22, 0), newYear));
        assertEquals("20 Dec", time(at(2012, Calendar.DECEMBER, 20, 22, 0), newYear));
        assertEquals("20 Nov 2012", time(at(2012, Calendar.NOVEMBER, 20, 22, 0), newYear));
    }
}
