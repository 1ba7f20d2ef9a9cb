/*
 * Supplies the shared constants and static helpers that JulianDate and PrayerTimes inherit, so
 * their formulas call add, multiply or sin unqualified. Each helper returns a new FixedDecimal and
 * leaves its arguments unchanged, since FixedDecimal sets its value only in a constructor.
 * Rounding is built on wholePart, which divides the raw value by the raw value of one, and
 * truncate and roundHalfUp both return whole numbers. Multiplications with an operand above 35000
 * go through multiplyInParts, which multiplies the whole and fractional parts separately.
 */
package calculator;

import java.util.Hashtable;

/**
 * Static fixed-point arithmetic on FixedDecimal. add, subtract and the comparisons work on the raw
 * long; the rest goes through net.nordavex.math.FixedMath.
 */
public abstract class FixedMath {
  static Hashtable angleCache = new Hashtable();
  static Hashtable textCache = new Hashtable();
  static FixedDecimal largeThreshold = new FixedDecimal("35000");

  /**
   * Shared constants built once from decimal strings; halfCircle and fullCircle are degrees, and
   * twelve and twentyFour are hours in the subclasses' formulas.
   */
  public static final FixedDecimal minusOne = new FixedDecimal("-1");
  public static final FixedDecimal zero = new FixedDecimal("0");
  public static final FixedDecimal quarter = new FixedDecimal("0.25");
  public static final FixedDecimal half = new FixedDecimal("0.5");
  public static final FixedDecimal one = new FixedDecimal("1");
  public static final FixedDecimal two = new FixedDecimal("2");
  public static final FixedDecimal three = new FixedDecimal("3");
  public static final FixedDecimal four = new FixedDecimal("4");
  public static final FixedDecimal seven = new FixedDecimal("7");
  public static final FixedDecimal nine = new FixedDecimal("9");
  public static final FixedDecimal twelve = new FixedDecimal("12");
  public static final FixedDecimal twentyFour = new FixedDecimal("24");
  public static final FixedDecimal sixty = new FixedDecimal("60");
  public static final FixedDecimal halfCircle = new FixedDecimal("180");
  public static final FixedDecimal fullCircle = new FixedDecimal("360");

  private static String negativeSign = "-";
  private static String decimalPoint = ".";

  /**
   * A subclass constructor such as new PrayerTimes() reaches this through its implicit super call,
   * so the library precision is set again with every instance.
   */
  public FixedMath() {
    initPrecision();
  }

  public static void initPrecision(){
    net.nordavex.math.FixedMath.setPrecision(24);
  }

  public static final FixedDecimal getPi() { return new FixedDecimal(net.nordavex.math.FixedMath.PI); }

  public static FixedDecimal add(FixedDecimal a, FixedDecimal b) { return new FixedDecimal(a.getValue() + b.getValue()); }

  public static FixedDecimal subtract(FixedDecimal a, FixedDecimal b) {
      return new FixedDecimal(a.getValue() - b.getValue());
     }

  public static FixedDecimal multiply(FixedDecimal a, FixedDecimal b) throws ArithmeticException {
    // Library exceptions of these two types are rethrown as the same type with both operands added
    // to the message.
    try {
      // Operands above 35000, such as Julian day numbers, are split by multiplyInParts. For
      // example, 2451545.5 times 2 becomes 2451545 times 2 plus 0.5 times 2.
      if (a.isGreaterThan( largeThreshold )) {
        return multiplyInParts(a, b);
      } else if (b.isGreaterThan( largeThreshold )) {
        return multiplyInParts(b, a);
      } else {
        return new FixedDecimal(net.nordavex.math.FixedMath.multiply(a.getValue(), b.getValue()));
      }
    } catch (ArithmeticException e) { throw new ArithmeticException(e + " mul: a=" + a + " b=" + b); }
      catch (NumberFormatException e) { throw new NumberFormatException(e + " mul: a=" + a + " b=" + b); }
  }

  public static FixedDecimal divide(FixedDecimal a, FixedDecimal b) {
    return new FixedDecimal(net.nordavex.math.FixedMath.divide(a.getValue(), b.getValue()));
  }

  public static FixedDecimal sin(FixedDecimal a) { return new FixedDecimal(net.nordavex.math.FixedMath.sin(a.getValue())); }

  public static FixedDecimal cos(FixedDecimal a) { return new FixedDecimal(net.nordavex.math.FixedMath.cos(a.getValue())); }

  public static FixedDecimal tan(FixedDecimal a) { return new FixedDecimal(net.nordavex.math.FixedMath.tan(a.getValue())); }

  public static FixedDecimal asin(FixedDecimal a) { return new FixedDecimal(net.nordavex.math.FixedMath.asin(a.getValue())); }

  public static FixedDecimal acos(FixedDecimal a) { return new FixedDecimal(net.nordavex.math.FixedMath.acos(a.getValue())); }

  public static FixedDecimal atan(FixedDecimal a) { return new FixedDecimal(net.nordavex.math.FixedMath.atan(a.getValue())); }

  /**
   * The absolute value is taken first, so sqrt of -4 gives the same result as sqrt of 4.
   */
  public static FixedDecimal sqrt(FixedDecimal a) { return new FixedDecimal(net.nordavex.math.FixedMath.sqrtIterated(abs(a).getValue(), 16)); }

  public static FixedDecimal abs(FixedDecimal a) { return new FixedDecimal(net.nordavex.math.FixedMath.abs(a.getValue())); }

  public static FixedDecimal toRadians(FixedDecimal angDeg) throws ArithmeticException {
    // Divides by 180 before multiplying by pi: 90 degrees gives 0.5 times pi.
    try { return new FixedDecimal(net.nordavex.math.FixedMath.multiply(net.nordavex.math.FixedMath.divide(angDeg.getValue(), halfCircle.getValue()), net.nordavex.math.FixedMath.PI)); }
    catch (ArithmeticException e) { throw new ArithmeticException(e + " toRadians: angDeg=" + angDeg); }
  }

  public static FixedDecimal square(FixedDecimal a) {
    return new FixedDecimal(net.nordavex.math.FixedMath.multiply(a.getValue(), a.getValue()));
  }

  public static FixedDecimal negate(FixedDecimal a) {
    return new FixedDecimal(net.nordavex.math.FixedMath.multiply(a.getValue(), minusOne.getValue()));
  }

  /**
   * Subtracting half here and adding it back in roundHalfUp is exact on the raw longs, so truncate
   * returns the whole part with the fraction dropped toward zero: 2.7 gives 2 and -2.7 gives -2.
   */
  public static FixedDecimal truncate(FixedDecimal a) { return roundHalfUp(subtract(a, half)); }

  /**
   * Adds half and keeps the whole part, rebuilt from the int's decimal string: 2.5 gives 3 and 2.4
   * gives 2.
   */
  public static FixedDecimal roundHalfUp(FixedDecimal a) {
    FixedDecimal b = add(a, half);
    return new FixedDecimal(Integer.toString(wholePart(b)));
  }

  /**
   * Java long division truncates toward zero for both signs, and the cast to int keeps only the
   * low 32 bits, so the whole part must fit an int.
   */
  private static int wholePart(FixedDecimal a) { return (int) (a.getValue() / one.getValue()); }

  public static String wholePartToString(FixedDecimal a) { return Integer.toString(wholePart(a)); }

  /**
   * Java's remainder keeps the dividend's sign, so 2.7 gives 0.7 and -2.7 gives -0.7, returned as
   * the formatted decimal string.
   */
  public static String fractionalPart(FixedDecimal a) { return new FixedDecimal(a.getValue() % one.getValue()).toString(); }

  public static FixedDecimal multiplyInParts(FixedDecimal a, FixedDecimal b) {
    FixedDecimal wholeNumber = new FixedDecimal(wholePartToString(a));
    FixedDecimal remainder = new FixedDecimal(FixedMath.fractionalPart(a));

    // This product uses the library multiply directly, so it is not split again.
    FixedDecimal wholeProduct = new FixedDecimal(net.nordavex.math.FixedMath.multiply(b.getValue(), wholeNumber.getValue()));
    // The fraction product goes back through multiply, so if b is also above 35000 it is split in
    // turn.
    FixedDecimal fractionProduct = multiply(b, remainder);

    return add(wholeProduct, fractionProduct);
  }
}
