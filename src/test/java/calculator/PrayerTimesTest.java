/*
 * Checks PrayerTimes against expected times for several towns, dates, calculation methods and both
 * Asr factors. Each case builds a Calendar for the day and calls calculate with longitude,
 * latitude and GMT offset as strings. It then reads the six times back through formatTime and
 * compares them as minutes of the day using Phone.minutes, allowing a few minutes for rounding.
 */
package calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import midlet.Phone;

import org.junit.BeforeClass;
import org.junit.Test;

public class PrayerTimesTest {

    @BeforeClass
    public static void phone() throws Exception {
        Phone.start();
    }

    /**
     * Month is 1-based here and Calendar's is 0-based, so month 12 becomes Calendar month 11. The
     * last argument of calculate is false in every case.
     */
    static PrayerTimes times(int year, int month, int day, String longitude, String latitude, String gmt,
                             int method, FixedDecimal asrFactor) {
        Calendar date = Calendar.getInstance();
        // Calendar.set(year, month, day) leaves the current time of day in place and changes only
        // the date.
        date.set(year, month - 1, day);
        PrayerTimes times = new PrayerTimes();
        times.calculate(date, longitude, latitude, gmt, method, asrFactor, false);
        return times;
    }

    /**
     * expected holds six space-separated "hh:mm" times in id order 1 to 6, and each computed time
     * must be within 3 minutes of its match. For example, an expected Fajr of 05:58 is 358
     * minutes, so 355 to 361 pass.
     */
    static void assertNear(String expected, PrayerTimes times) {
        String[] wanted = expected.split(" ");
        for (int id = 1; id <= 6; id++) {
            String time = times.formatTime(id);
            assertTrue(AlarmNames.getName(id) + " " + time + " not near " + wanted[id - 1],
                    Math.abs(Phone.minutes(time) - Phone.minutes(wanted[id - 1])) <= 3);
        }
    }

    @Test
    public void timesMatchKnownTimesForTwoPlacesAndDates() throws Exception {
        // London, Muslim World League (18 and 17 degrees)
        assertNear("05:58 08:01 11:57 13:37 15:53 17:50",
                times(2026, 12, 17, "-0.1167", "51.5", "0", 0, PrayerTimes.shafiAsrFactor));
        // the last day of a month: its own day, not one in the next month
        assertNear("05:45 07:40 12:14 14:23 16:47 18:37",
                times(2027, 1, 31, "-0.1167", "51.5", "0", 0, PrayerTimes.shafiAsrFactor));
        // Makkah at midsummer, Umm al-Qura: Isha 90 minutes after Maghrib
        PrayerTimes makkah = times(2026, 6, 21, "39.8262", "21.4225", "3", 4, PrayerTimes.shafiAsrFactor);
        assertNear("04:11 05:39 12:22 15:42 19:05 20:35", makkah);
        // Ids 6 and 5 are Isha and Maghrib: 20:35 is 1235 minutes and 19:05 is 1145, a gap of 90,
        // with 1 minute of slack.
        assertEquals(90, Phone.minutes(makkah.formatTime(6)) - Phone.minutes(makkah.formatTime(5)), 1);
        // Karachi at the equinox, Karachi method (18 and 18 degrees)
        assertNear("05:20 06:36 12:39 16:05 18:42 19:58",
                times(2026, 3, 20, "67.0011", "24.8607", "5", 3, PrayerTimes.shafiAsrFactor));
    }

    @Test
    public void aboveTheArcticCircleTheTimesComeFromTheFallbackLatitude() throws Exception {
        // Tromso in the polar night: Asr from the shadow rule at the fallback 45 degrees, 2 h 6 min after Zuhr
        PrayerTimes winter = times(2026, 12, 17, "18.9553", "69.6492", "1", 0, PrayerTimes.shafiAsrFactor);
        assertEquals(126, Phone.minutes(winter.formatTime(4)) - Phone.minutes(winter.formatTime(3)), 3);
        // and under the midnight sun
        PrayerTimes summer = times(2026, 6, 17, "18.9553", "69.6492", "1", 0, PrayerTimes.shafiAsrFactor);
        // Under the midnight sun only the order is checked: Fajr (id 1) must fall before Zuhr (id
        // 3) on the clock.
        assertTrue(Phone.minutes(summer.formatTime(1)) < Phone.minutes(summer.formatTime(3)));
    }

    @Test
    public void hanfiAsrComesWhenTheShadowIsTwiceTheLengthOfShafis() throws Exception {
        PrayerTimes shafi = times(2026, 12, 17, "-0.1167", "51.5", "0", 0, PrayerTimes.shafiAsrFactor);
        PrayerTimes hanfi = times(2026, 12, 17, "-0.1167", "51.5", "0", 0, PrayerTimes.hanfiAsrFactor);
        // 14:05 is 845 minutes. Shafi Asr for the same London day is 13:37 in the first test, so
        // the Hanafi factor moves Asr about 28 minutes later.
        assertEquals(14 * 60 + 5, Phone.minutes(hanfi.formatTime(4)), 3);
        // Only Asr depends on the factor, so Zuhr and Maghrib must match as strings.
        assertEquals(shafi.formatTime(3), hanfi.formatTime(3));
        assertEquals(shafi.formatTime(5), hanfi.formatTime(5));
    }
}
