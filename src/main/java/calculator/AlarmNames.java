package calculator;

/**
 * Names of the prayer ids 1 to 6, in PrayerTimes' slot order. Id 2 is sunrise, whose alarm rings
 * half an hour before it.
 */
public class AlarmNames {
  private static final String[] NAMES = {"Fajr", "Sunrise", "Zuhr", "Asr", "Maghrib", "Isha"};

  public static String getName(int id) { return NAMES[id - 1]; }

  /**
   * The title of the prayer's alarm alert, which is also its key in help_data.txt.
   */
  public static String getAlarmName(int id) { return (id == 2 ? "Pre-" : "") + getName(id) + " Alarm"; }
}
