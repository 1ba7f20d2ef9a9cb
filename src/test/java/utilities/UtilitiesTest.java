/*
 * Checks the time formatters in 12- and 24-hour forms, and the line splitter on comma-separated
 * town lines.
 */
package utilities;

import static org.junit.Assert.assertEquals;

import midlet.Phone;

import org.junit.Test;

public class UtilitiesTest {

    @Test
    public void twelveAndTwentyFourHourForms() {
        assertEquals("00:30", DateUtil.formatTimeShort(0, 30, true));
        // In 12-hour form, hour 0 shows as 12 am and hour 12 as 12 pm.
        assertEquals("12:30 am", DateUtil.formatTimeShort(0, 30, false));
        assertEquals("11:05 am", DateUtil.formatTimeShort(11, 5, false));
        assertEquals("12:05 pm", DateUtil.formatTimeShort(12, 5, false));
        assertEquals("13:05:09", DateUtil.formatTimeWithSeconds(13, 5, 9, true));
        assertEquals("1:05:09 pm", DateUtil.formatTimeWithSeconds(13, 5, 9, false));
        assertEquals("12:00:00 am", DateUtil.formatTimeWithSeconds(0, 0, 0, false));
    }

    @Test
    public void splitLinesTrimsAndStopsAtTheFirstBlankLine() throws Exception {
        Phone.start();
        assertEquals("[-1.5491,53.8008,Leeds, -4.2518,55.8642,Glasgow]",
                AppConfig.splitLines("-1.5491,53.8008,Leeds\r\n -4.2518,55.8642,Glasgow ").toString());
        // Each line is trimmed and splitting stops at the first empty line, so "b" is dropped;
        // empty input gives an empty list.
        assertEquals("[a]", AppConfig.splitLines("a\n\nb\n").toString());
        assertEquals("[]", AppConfig.splitLines("").toString());
    }
}
