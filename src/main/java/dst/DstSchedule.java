package dst;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import utilities.AppConfig;
import utilities.DateUtil;
import utilities.Tokenizer;

/**
 * Singleton map from zone name to DstEntry, filled once from a resource file when first requested.
 */
public class DstSchedule
{

  private Hashtable zones = new Hashtable();

  private static DstSchedule instance = null;

  /** get singleton instance
   */
  public static synchronized DstSchedule getInstance()
  {

    if (instance == null)
    {
      instance = new DstSchedule();
    }
    return instance;
  }

  /**
   * Constructor
   */
  private DstSchedule()
  {

    this.loadData();
  }

  /**
   * Load data from file and store it in this.zones
   *
   */
  private void loadData()
  {

    // Each line is "name|startRule|endRule", or "name|d" when daylight saving is undefined for
    // that zone.
    Vector lines = AppConfig.readResourceLines("/dst/dst_data.txt");
    for (int x = 0; x < lines.size(); x++)
    {
      String line = (String) lines.elementAt(x);

      Tokenizer tokenizer = new Tokenizer(line, '|');
      // now we have the tokens
      String name = tokenizer.nextToken();
      String startRule = tokenizer.nextToken();
      String endRule = null;
      if (!startRule.equals("d"))
      {
        endRule = tokenizer.nextToken();
      }
      else
      { // d means daylight saving is undefined
        // The undefined case falls back to last Sunday of March until last Sunday of October.
        startRule = "0,3,l,s";
        endRule = "0,10,l,s";
      }
      // create DST and add it to the hashtable
      DstEntry entry = new DstEntry(name, new DstRule(startRule), new DstRule(endRule));
      // A later line with the same name replaces the earlier entry.
      zones.put(name, entry);
    }
  }

  /**
   * tells you if the given time zone has an entry
   */
  public boolean hasEntry(String str)
  {

    DstEntry entry = (DstEntry) zones.get(str);
    if (entry == null)
    {
      return false;
    }
    return true;
  }

  /**
   * tells you if daylight saving applies to the given time zone at the given time
   */
  public boolean isAllowedAt(String timeZoneString, Calendar cal)
  {

    if (!this.hasEntry(timeZoneString))
    {
      return false;
    }
    DstEntry dstEntry = (DstEntry) zones.get(timeZoneString);
    // reset the hours to 4 AM
    cal.set(Calendar.HOUR_OF_DAY, 4);
    int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
    // get the time zone start time
    // Both bounds are resolved in cal's own year.
    Calendar cal1 = resolveDate(dstEntry.start, cal.get(Calendar.YEAR));
    cal1.set(Calendar.HOUR_OF_DAY, 3);
    cal1.set(Calendar.MINUTE, 0);
    cal1.set(Calendar.SECOND, 0);
    // get the time zone end time
    Calendar cal2 = resolveDate(dstEntry.end, cal.get(Calendar.YEAR));
    cal2.set(Calendar.HOUR_OF_DAY, 2);
    cal2.set(Calendar.MINUTE, 0);
    cal2.set(Calendar.SECOND, 0);
    // When start comes before end in the year, daylight saving holds from start through end,
    // boundaries included.
    if (cal1.before(cal2))
    {
      // Example: timezone is from March till October
      if (cal.before(cal1) || cal.after(cal2))
      {
        return false;
      }
    }
    else
    { // timezone is over the year change: from Oct till March
      if (cal.after(cal2) && cal.before(cal1))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * resolves a dstrule for the given year and returns a calendar set to that
   * rule
   */
  private Calendar resolveDate(DstRule rule, int year)
  {

    // Only year, month and day are set here, so the time of day stays as DateUtil.getCalendar()
    // returns it.
    Calendar cal = DateUtil.getCalendar();
    cal.set(Calendar.YEAR, year);
    // set it to the entry month
    cal.set(Calendar.MONTH, (rule.month - 1)); // month is 0  based
    // now check if it is the literal day of the month
    if (rule.dayOfMonth != 0)
    {
      // great, that is easy
      cal.set(Calendar.DAY_OF_MONTH, rule.dayOfMonth);
    }
    else
    {
      // you are interested in this year's day: start on the day before the 1st
      cal.set(Calendar.DAY_OF_MONTH, 0);
      // Now find the day before the Sunday or Friday and add one to it
      if (rule.sunday)
      {
        // Walks forward from the day before the 1st to a Saturday, then one more day. For example,
        // if the 1st is a Wednesday, Saturday is the 4th and the result is Sunday the 5th; if the
        // 1st is a Sunday, the result is the 1st.
        while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)
        {
          cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
        }
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
      }
      else
      {
        // must be friday, so look for thursday
        while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY)
        {
          cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
        }
        // The same walk for Friday: find a Thursday, then step one day.
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
      }
      int dayOfTheMonth = cal.get(Calendar.DAY_OF_MONTH);
      // ok, now check for the first week
      if (!rule.firstWeek)
      {
        // that means the last one
        dayOfTheMonth = dayOfTheMonth + 7 * 3; // add for three weeks
        // try it and see if you go to another month
        Calendar cal2 = DateUtil.getCalendar();
        cal2.set(Calendar.YEAR, year);
        cal2.set(Calendar.MONTH, (rule.month - 1));
        // Probes 28 days past the first match. A lenient calendar rolls a day past month end into
        // the next month, leaving 8 or less. For example, a first match on the 2nd gives 23, which
        // moves to 30 when the probe does not roll.
        cal2.set(Calendar.DAY_OF_MONTH, dayOfTheMonth + 7); // add across the week
        if (cal2.get(Calendar.DAY_OF_MONTH) > 8)
        {
          dayOfTheMonth = dayOfTheMonth + 7;
        }
      }
      // The first match for a first-week rule, otherwise the fourth or fifth match.
      cal.set(Calendar.DAY_OF_MONTH, dayOfTheMonth);
    }
    return cal;
  }
}
