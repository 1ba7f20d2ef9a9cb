/*
 * Holds one calculation method from the method table: its name, the Fajr and Isha angles parsed
 * into fixed-point degrees with their display text, and a regions string.
 */
package calculator;

public class CalcMethod {
public String name;

public FixedDecimal fajrAngle;

public String fajrAngleText;

public FixedDecimal ishaAngle;

public String ishaAngleText;

public String regions;

  public CalcMethod(String name, String fajrAngleStr, String fajrAngleText, String ishaAngleStr, String ishaAngleText, String regions) {
    this.name = name;
    // The angle strings are parsed once here, and PrayerTimes.calculate later turns these degree
    // values into radians.
    this.fajrAngle = new FixedDecimal(fajrAngleStr);
    this.fajrAngleText = fajrAngleText;
    this.ishaAngle = new FixedDecimal(ishaAngleStr);
    this.ishaAngleText = ishaAngleText;
    this.regions = regions;
  }
}
