/*
 * Checks DstSchedule.isAllowedAt by country name for a Calendar at noon of chosen days. Most
 * boundary Sundays are found with java.time in the current year, so the dates tested move from
 * year to year. Fixed years cover months whose boundary Sunday falls on a calendar edge. The rule
 * checked is that daylight saving is on from the start day through the day before the end day.
 */
package dst;

import static org.junit.Assert.assertEquals;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Calendar;

import midlet.Phone;

import org.junit.BeforeClass;
import org.junit.Test;

public class DstScheduleTest {

    @BeforeClass
    public static void phone() throws Exception {
        Phone.start();
    }

    /**
     * Converts the LocalDate to a Calendar at 12:00:00 of that day; LocalDate months are 1-based,
     * Calendar's 0-based.
     */
    static boolean at(String country, LocalDate day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth(), 12, 0, 0);
        return DstSchedule.getInstance().isAllowedAt(country, calendar);
    }

    /**
     * First or last Sunday of the month in the current year; sunday(3, true) is the last Sunday in
     * March.
     */
    static LocalDate sunday(int month, boolean last) {
        LocalDate first = LocalDate.now().withMonth(month).withDayOfMonth(1);
        return first.with(last ? TemporalAdjusters.lastInMonth(DayOfWeek.SUNDAY)
                : TemporalAdjusters.firstInMonth(DayOfWeek.SUNDAY));
    }

    @Test
    public void daylightSavingRunsFromTheStartDayToTheDayBeforeTheEnd() {
        // The European pattern: on from the last Sunday in March until the last Sunday in October.
        LocalDate start = sunday(3, true), end = sunday(10, true);
        for (String country : new String[] {"United Kingdom", "France"}) {
            assertEquals(false, at(country, start.minusDays(1)));
            assertEquals(true, at(country, start));
            assertEquals(true, at(country, end.minusDays(1)));
            assertEquals(false, at(country, end));
        }
        // Pakistan reads false even a month into the European season.
        assertEquals(false, at("Pakistan", start.plusDays(30)));
    }

    @Test
    public void aSouthernRuleHoldsAcrossTheYearChange() {
        // The southern pattern runs from the last Sunday in September to the first Sunday in
        // April, so mid-January and mid-December are both inside it.
        LocalDate start = sunday(9, true), end = sunday(4, false);
        assertEquals(true, at("New Zealand", LocalDate.now().withMonth(1).withDayOfMonth(15)));
        assertEquals(true, at("New Zealand", end.minusDays(1)));
        assertEquals(false, at("New Zealand", end));
        assertEquals(false, at("New Zealand", start.minusDays(1)));
        assertEquals(true, at("New Zealand", start));
        assertEquals(true, at("New Zealand", LocalDate.now().withMonth(12).withDayOfMonth(17)));
        // other years: an April that begins on a Sunday, a September whose last Sunday is the 24th
        assertEquals(true, at("New Zealand", LocalDate.of(2029, 3, 31)));
        // The end day itself is off: with April 1 a Sunday, March 31 is the last day on.
        assertEquals(false, at("New Zealand", LocalDate.of(2029, 4, 1)));
        assertEquals(false, at("New Zealand", LocalDate.of(2028, 9, 23)));
        assertEquals(true, at("New Zealand", LocalDate.of(2028, 9, 24)));
    }
}
