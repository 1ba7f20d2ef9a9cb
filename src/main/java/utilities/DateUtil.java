/*
 * Formats dates and times as short strings and turns fixed-decimal values into whole hours and
 * minutes.
 */
package utilities;

import java.util.Calendar;
import java.util.Date;

import calculator.FixedDecimal;
import calculator.FixedMath;

public class DateUtil {
    public static final String[] MONTH_NAMES =
        {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct",
         "Nov", "Dec"};

    /**
     * Gives the day without padding and the short month name, for example "5-Mar"; Calendar's
     * month index runs 0 to 11, which matches MONTH_NAMES.
     */
    public static String formatDayMonth(Date d) {
        Calendar g = DateUtil.getCalendar();
        g.setTime(d);

        StringBuffer buffer = new StringBuffer();

        buffer.append(g.get(Calendar.DAY_OF_MONTH));
        buffer.append("-");
        buffer.append(MONTH_NAMES[g.get(Calendar.MONTH)]);

        return buffer.toString();
    }


    /**
     * Adds a leading zero below ten, so 7 gives "07" and 42 gives "42".
     */
    public static String padTwoDigits(int i) {
        if (i < 10) return "0" + i;
        else
            return Integer.toString(i);
    }

    public static String formatTimeWithSeconds(int hourOfDay, int minute, int seconds,
                                                boolean use24hr) {


      if (use24hr)
       return DateUtil.padTwoDigits(hourOfDay) + ":" + DateUtil.padTwoDigits(minute) +
           ":" + DateUtil.padTwoDigits(seconds);
      else {
         // In 12-hour form the hour is not padded: 0 becomes 12 am, 12 stays 12 pm and 13 becomes
         // 1 pm, so (13, 5, 9) gives "1:05:09 pm".
         String postfix = "";
         if (hourOfDay == 0) {
            postfix = "am";
            hourOfDay = 12;
         }
         else if (hourOfDay == 12){
            postfix = "pm";
         }
         else if (hourOfDay > 12) {
            postfix = "pm";
            hourOfDay=hourOfDay-12;
         }
         else
            postfix = "am";
         return hourOfDay + ":" + padTwoDigits(minute) + ":"+ padTwoDigits(seconds) + " " + postfix;
      }

   }

  /**
   * Uses the same hour rules as formatTimeWithSeconds but without seconds, so (0, 30, false) gives
   * "12:30 am" and (0, 30, true) gives "00:30".
   */
  public static String formatTimeShort( int hourOfDay, int minute,
                                                boolean use24hr) {


      if (use24hr)
       return DateUtil.padTwoDigits(hourOfDay) + ":" + DateUtil.padTwoDigits(minute) ;
      else {
         String postfix = "";
         if (hourOfDay == 0) {
            postfix = "am";
            hourOfDay = 12;
         }
         else if (hourOfDay == 12){
            postfix = "pm";
         }
         else if (hourOfDay > 12) {
            postfix = "pm";
            hourOfDay=hourOfDay-12;
         }
         else
            postfix = "am";
         return hourOfDay + ":" + padTwoDigits(minute) + " " + postfix;
      }

   }

    /**
     * Increment a date by 1 day!
     */
    public static Calendar addOneDay(Date d){
        Calendar c = DateUtil.getCalendar();
        Date d2 = c.getTime();
        d2.setTime(d.getTime());
        // Exactly 86,400,000 milliseconds are added, which is a fixed 24 hours rather than one
        // calendar day.
        d2.setTime(d2.getTime() + 1000*60*60*24);
        c = DateUtil.getCalendar();
        c.setTime(d2);
        return c;
    }

    public static synchronized Calendar getCalendar() {
        return Calendar.getInstance();
    }

  public static int parseCalcInt(FixedDecimal a){
      return Integer.parseInt(FixedMath.wholePartToString(a));
  }

  /**
   * Takes the fractional part, multiplies it by sixty and keeps the whole part, so 5.5 gives 30
   * here while parseCalcInt gives 5.
   */
  public static int parseCalcMinutes(FixedDecimal a){
      FixedDecimal m = new FixedDecimal(FixedMath.fractionalPart(a));
      return Integer.parseInt(FixedMath.wholePartToString(FixedMath.multiply(m, FixedMath.sixty)));
  }

}
