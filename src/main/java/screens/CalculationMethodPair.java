/*
 * Plain holder that carries two FixedDecimal values as one object; both fields are public and
 * mutable.
 */
package screens;

import calculator.FixedDecimal;

public class CalculationMethodPair {
    public FixedDecimal first = null;
    public FixedDecimal second = null;

    public CalculationMethodPair(FixedDecimal first, FixedDecimal second) {
        this.first = first;
        this.second = second;
    }
}
