/*
 * Wraps one fixed-point number as a raw long in the library's scale. It can be built from an int,
 * a decimal string or an already scaled long. The ordering and equality methods compare those raw
 * longs directly.
 */
package calculator;

import java.util.Hashtable;

public class FixedDecimal {

  static Hashtable longCache = new Hashtable();
  static Hashtable stringCache = new Hashtable();
  static int counter = 0;

  private long value = 0;

  public FixedDecimal(Integer a) {
    value = net.nordavex.math.FixedMath.toFixed(a.intValue());
  }

  public FixedDecimal(String a) {
    value = net.nordavex.math.FixedMath.parse(a);
  }

  /**
   * The long is taken as already scaled, not as a whole number: new FixedDecimal(1L) is the
   * smallest positive raw step, which solveKepler uses as its stopping tolerance.
   */
  public FixedDecimal(long a) {
    value = a;
  }

/**
* Returns the decimal representation of the value.
*/
  public String toDecimalString() { return net.nordavex.math.FixedMath.format(value); }

  /**
   * Truncates toward zero through wholePartToString: 2.7 gives 2 and -2.7 gives -2.
   */
  public int toInt() { return Integer.parseInt(FixedMath.wholePartToString( this )); }

  public long getValue() { return value; }

  /**
   * Exact raw equality, so values one raw step apart compare unequal.
   */
  public boolean isEqualTo(FixedDecimal b) {
    return getValue() == b.getValue();
  }

  public boolean isNotEqualTo(FixedDecimal b) {
    return ! isEqualTo( b );
  }

  public boolean isGreaterThan(FixedDecimal b) {
    return getValue()  > b.getValue();
  }

  public boolean isLessThan(FixedDecimal b) {
    return getValue()  < b.getValue();
  }

  public String toString() {
    return toDecimalString();
  }
}
