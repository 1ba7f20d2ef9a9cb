package calculator;

public class CalcMethod {
public String name;

public FixedDecimal fajrAngle;

public String label;

public FixedDecimal ishaAngle;

public String extra;

public String reference;

  /**
   * Both angle strings hold degrees. PrayerTimes.calculate converts them with toRadians before
   * use.
   */
  public CalcMethod(String name, String fajrAngleStr, String label, String ishaAngleStr, String extra, String reference) {
    this.name = name;
    this.fajrAngle = new FixedDecimal(fajrAngleStr);
    this.label = label;
    this.ishaAngle = new FixedDecimal(ishaAngleStr);
    this.extra = extra;
    this.reference = reference;
  }
}
