/*
 * Turns the date of a Calendar into a fixed-point Julian day number at 0h, using FixedMath's
 * helpers for every step. PrayerTimes builds one per date and offsets the result.
 */
package calculator;

import java.util.Calendar;

public class JulianDate extends FixedMath {

  static final FixedDecimal J2000 = new FixedDecimal(new Integer(2451545));
  protected Calendar calendar;

  public JulianDate() {
    // Calendar.getInstance() gives the current date in the default time zone.
    calendar = Calendar.getInstance();
  }

  public JulianDate(Calendar calendar) {
    this.calendar = calendar;
  }

  /**
   * Turns the zero-based Calendar.MONTH into the month 1 to 12 that the day-count formula takes.
   */
  public FixedDecimal toJulianDay() {
    int year = calendar.get( Calendar.YEAR );
    int month = calendar.get( Calendar.MONTH ) + 1;
    int day = calendar.get( Calendar.DAY_OF_MONTH );

    FixedDecimal jyear = new FixedDecimal(new Integer(year));

    FixedDecimal jmonth = new FixedDecimal(new Integer(month));
    FixedDecimal jday = new FixedDecimal(new Integer(day));

    // Worked for 2000-01-01: a is 734000, b 3500, c 15, d 30 and e 1721029.5, which gives
    // 2451544.5.
    FixedDecimal a = multiply(new FixedDecimal("367"), jyear);
    FixedDecimal b = truncate(multiply(seven, divide(add(jyear, truncate(divide(add(jmonth, nine), twelve))), four)));
    FixedDecimal c = truncate(divide(multiply(three, add(truncate(divide(add(jyear, divide(subtract(jmonth, nine), seven)), new FixedDecimal("100"))), one)), four));
    FixedDecimal d = truncate(multiply(new FixedDecimal("275"), divide(jmonth, nine)));
    // The hour term divides zero by 24 and adds nothing, so the result keeps the .5 of 1721028.5,
    // the 0h instant of the date.
    FixedDecimal e = add(add(jday, new FixedDecimal("1721028.5")),
                                divide(zero, twentyFour));

    return add(add(subtract(subtract(a, b), c), d), e);
  }
}
