package net.nordavex.math;

/**
 * This class contains methods to deal with fixed point decimal arithmetic.
 *
 */
public abstract class FixedMath
{


	// the precision bits is the fixed bit split
	private static int    precisionBits = 24;  // number of bits to the right of the decimal
	/**
	 * Decimal digits used by parse and format. setPrecision recounts them from one.
	 */
	private static int decimalDigits = 8;  // number of digits to the right of the decimal
	                                       // used in parsing decimals and formatting by us
	private static long one = 1 << precisionBits;
	/**
	 * The low precisionBits bits, which hold the fraction.
	 */
	private static long fractionMask = one - 1; 	// for rounding and operations
	private static long decimalScale = 100000000; // 100 million, used in parsing and formatting decimals
	/**
	 * How far the 24-bit constants are shifted right to match the current precision. It is 0 at
	 * the default.
	 */
	private static long shift = 0; // used to shift values

	/**
	 * Following constants are shifted already for the real value
	 * So they are converted to fixed point decimals
	 */
	// RAW values below
	private static long piRaw     = 52707178; // Used in calculations involving pi
	// array of constants, element 1 is used for E
	private static long[] constants = new long[]{1L << precisionBits, 45605201, 123967790, 336979391, 916004956};

	/**
	 * PI and E start as 24-bit fixed-point values, and setPrecision rescales them.
	 */
	public static long PI           = piRaw;
	public static long E            = constants[1];

	/**
	 * This function sets the global precision and recalculates variables
	 * Takes a precision value between 0 and 24.
	 */
	public static int setPrecision (int precision)
	{
		// Out-of-range precision leaves every value unchanged and returns the current digit count.
		if ((precision <= 24) && (precision >= 0))
		{
			// precision was within the digit range
			precisionBits = precision;
			one = 1L << precisionBits;
			// Built-in constants are 24-bit values, so they shift down by the difference. For
			// example, precision 16 gives shift 8.
			shift = 24 - precisionBits;  // hard coded for 24 bits of precision
			decimalDigits = 0; // counted up below
			decimalScale = 1; // multiplied by ten for each digit below
			fractionMask = one - 1;
			// Update important representations as well
			PI = piRaw >> shift;
			E = constants[1] >> shift;
			// now figure out the decimal digits
			long remainder = one;
            // Counts the decimal digits of one. At 16 bits one is 65536, which has five digits, so
            // decimalDigits is 5 and decimalScale is 100000.
            do
            {
                remainder = remainder/10;
                decimalDigits++;
                decimalScale = decimalScale * 10;
            } while (remainder != 0);
			return decimalDigits;
		}
		return decimalDigits;
	}

	/**
	 * converts a value to a decimal
	 *
	 * @param x long
	 *
	 * @return long
	 */
	public static long toFixed(long x)
	{
		// There is no overflow check, so magnitudes at or above 2^(63 - precisionBits) lose high
		// bits.
		return (x << precisionBits);
	}

	/**
	 * Parses a decimal into the fixed format
	 *
	 * @param a String
	 *
	 * @return long
	 */
	public static long parse(String a)
	{
        // generate the decimal format

		long left = 0, right = -1;
		boolean negative = false;
		boolean hasLeft = false;

		// Check for negative
		int index = 0;
		// An empty string throws at charAt.
		if (a.charAt(0) == '-')
		{
			negative = true;
			index = 1;
		}

		int decimal;
	    String alpha;

		// The fraction is padded or cut to decimalDigits. For example, "1.5" at 8 digits gives
		// 50000000.
		if ((decimal = a.indexOf('.')) >= 0)
		{
			alpha = a.substring(decimal + 1, a.length());
			while(alpha.length() < decimalDigits)
				alpha = alpha + "0";
			if(alpha.length() > decimalDigits)
				alpha = alpha.substring(0,decimalDigits);
			right = Long.parseLong(alpha);
		}
		else
			decimal = a.length(); // I like to store it in the decimal for just a moment

		// Text with nothing before the point, like ".5" or "-.5", leaves the integer part at 0.
		if (index != decimal)
		{
			hasLeft = true;
			left = Long.parseLong(a.substring(index, decimal));
		}

		if (!hasLeft) left = 0;

		// With no point, right goes from -1 to 0, so an integer string adds no fraction.
		right++; // we have to add one to get the correct scale

		// Truncating scale to 2^precisionBits. At 24 bits, 50000001 << 24 divided by 10^8 gives
		// 8388608, which is one half.
		long scaledFraction = (((right << precisionBits) / decimalScale)) ;
		long scaledInteger = (left << precisionBits );
		long result =  scaledInteger + scaledFraction;
		// The sign is applied last, so "-1.5" is the exact negative of "1.5".
		if(negative)
			result *= -1;
		return result;
	}

	/**
	 * Formats a fixed point value as a decimal string
	 */
	public static String format (long a)
	{
		boolean isNegative = false;
		if (a < 0)
		{
			isNegative = true;
			a = -a;
		}
		// The fraction digits are the low bits times decimalScale, shifted back and truncated. For
		// example, 8388608 at 24 bits prints 50000000.
		long integer = (a >> precisionBits);
		// now get the decimals
        String alphaFraction = Long.toString((decimalScale * (a & fractionMask)) >> precisionBits) ;  // followed by
        // pad it out with zeros if needed
        while (alphaFraction.length () < decimalDigits)
        { // insert a zero to front
            // Left padding keeps place value: a fraction of 5 at 8 digits prints as 00000005.
            alphaFraction = "0" + alphaFraction;
        }
		return (isNegative ? "-" : "") + Long.toString(integer) + "." + alphaFraction;
	}

	/**
	 * Returns the larger of two values
	 *
	 * @param a long
	 * @param b long
	 *
	 * @return long
	 */
	public static long max(long a, long b)
	{
		return a < b? b : a;
	}

	/**
	 * Multiplies two fixed point values
	 *
	 * @param a long
	 * @param b long
	 *
	 * @return long
	 */
	public static long multiply(long a, long b)
	{
		int log = precisionBits;
		long mask = fractionMask;

		// When a side is a whole number, multiplying by its integer part skips the split below.
		// The arithmetic shift keeps the sign.
		if ((a & mask) == 0) return (a >> log) * b;
		if ((b & mask) == 0) return a * (b >> log);

		long temp1, temp2;
		boolean negative = false;

		// Works on magnitudes and reapplies the sign at the end. A zero on either side leaves
		// negative false.
		if (((a < 0) && (b > 0)) || ((a > 0) && (b < 0))) negative = true;
		if (a < 0)
			a = -a;
		if (b < 0)
			b = -b;

        // Operands at or above 2^(63 - log) are halved together until they fit. log falls by the
        // same count, and the final shift restores the scale at the cost of low bits.
        while (max(a, b) >= (1L << (63 - log)))
        {
            // overflow protection
            a >>= 1;
            b >>= 1;
            mask >>= 1;
            log--;
        }


		// Splits each operand into integer and fraction bits so that each partial product stays in
		// range.
		temp1 = ((a >> log) * (b >> log)) << log;
		temp2 = (((a & mask) * (b & mask)) >> log);
		temp2 += ((a & ~mask) * (b & mask) >> log);
		temp2 += ((a & mask) * (b & ~mask) >> log);
		long result = ((temp1 + temp2) << (precisionBits - log));
		// A product that wrapped to negative throws ArithmeticException.
		if (result < 0) throw new ArithmeticException("Overflow");
		if (negative) return -result;
		else return result;
	}

	/**
	 * Divides two fixed point values
	 *
	 * @param a long
	 * @param b long
	 *
	 * @return long
	 */
	public static long divide(long a, long b)
	{
		int log = precisionBits;
		boolean negative = false;

		// Whole-number divisors need no fixed-point scaling, and the quotient truncates toward
		// zero. A divisor of 0 throws ArithmeticException on the next line.
		if (b == one) return a;

		if ((b & fractionMask) == 0) return a / (b >> log);

		if (((a < 0) && (b > 0)) || ((a > 0) && (b < 0))) negative = true;
		if (a < 0) a = -a;
		if (b < 0) b = -b;

        // Halving both operands keeps their ratio and keeps a << log in range, dropping one low
        // bit each time.
        while (max(a, b) >= (1L << (63 - log)))
        {
            // overflow protection
            a >>= 1;
            b >>= 1;
            log--;
        }

		// a is shifted up first so the quotient keeps log fraction bits, then it is rescaled. For
		// example, 1.0 / 0.5 at 24 bits gives 2^48 / 2^23 = 2^25, which is 2.0.
		long result = ((((a << log) / b) << (precisionBits - log)));

		if (negative) return -result;
		else return result;
	}

	/**
	 * Absolute value
	 *
	 * @param a long
	 *
	 * @return long
	 */
	public static long abs(long a)
	{
		if (a < 0) return -a;
		return a;
	}

	/**
	 * Square root by a fixed number of iterations
	 *
	 * @param x long
	 * @param iterations int
	 *
	 * @return long
	 */
	public static long sqrtIterated (long x, int iterations)
	{
		if (x < 0) throw new ArithmeticException("Bad Input");
		if (x == 0) return 0;

		// Initial guess
		long guess = x + one;
		// halve the initial guess
		guess = guess >> 1;

		// Newton steps g = (g + x/g) / 2 from (x + 1) / 2. For example, for x = 4.0 the steps are
		// 2.5, 2.05, then about 2.0006, with no convergence test.
		for(int i = 0; i < iterations; i++)
			guess = (guess + divide(x, guess)) >> 1;
		if (guess < 0) throw new ArithmeticException("Overflow");
		return guess;
	}

	/**
	 * Square root
	 *
	 * @param x long
	 *
	 * @return long
	 */
	public static long sqrt (long x)
	{
		// Always 24 iterations, whatever the input size.
		return sqrtIterated(x, 24);
	}

	/**
	 * Sine function
	 *
	 * @param x long
	 *
	 * @return long
	 */
	public static long sin(long x)
	{
		long x2, y;
		// Converts radians to degrees and reduces mod 360. Java's % keeps the sign, so negative
		// angles are moved up by 360.
		x = multiply(x, divide(FixedMath.toFixed(180), PI)) % FixedMath.toFixed(360);
		if (x < 0)
			x = FixedMath.toFixed(360) + x;

		// Now x is in angles
		long x1 = x;
		// Folds into -90..90 degrees, where the odd polynomial applies: 120 becomes 60 and 300
		// becomes -60.
		if ((x >= FixedMath.toFixed(90)) && x < FixedMath.toFixed(270))
		{
			x1 = FixedMath.toFixed(180) - x;
		}
		else if ((x >= FixedMath.toFixed(270)) && x < FixedMath.toFixed(360))
		{
			x1 = -(FixedMath.toFixed(360) - x);
		}
		// Plain division by 90 maps -90..90 degrees to -1..1 in fixed point.
		long alpha = x1 / 90;

		x2 = multiply(alpha, alpha);
		// Odd polynomial by Horner's rule, with 24-bit coefficients shifted to the current
		// precision.
		y = multiply(-73190 	>> shift, x2);
		y += 1333581 >> shift;
		y = multiply(y, x2);
		y -= 10836755 >> shift;
		y = multiply(y, x2);
		y += 26353564 >> shift;
        y = multiply(y, alpha);
        return y;
    }

	/**
	 * Arc sine function
	 *
	 * @param x long
	 *
	 * @return long
	 */
	public static long asin(long x)
	{
		long x2, y;

		// Inputs outside -1..1 throw. The sign is removed here and restored at the end, since asin
		// is odd.
		if ((abs(x)) > one)
			throw new ArithmeticException("Bad Input");

		boolean negative = (x < 0);

		x = abs(x);


		// Horner polynomial in x, combined as PI/2 - sqrt(1 - x) * poly(x).
		y = multiply(145103 >> shift, x);
		y -= 599880 >> shift;
		y = multiply(y, x);
		y += 1420468 >> shift;
		y = multiply(y, x);
		y -= 3592413 >> shift;
		y = multiply(y, x);
		y += 26353447 >> shift;

		y=PI/2L - multiply(sqrt(one - x), y);
		
		if (negative)
			return -y;
			else
			return y;
	}

	/**
	 * Cosine function
	 *
	 * @param x long
	 *
	 * @return long
	 */
	public static long cos(long x)
	{
		// cos(x) = sin(PI / 2 - x)
		return FixedMath.sin(PI/2 - x);
	}

	/**
	 * Arc cosine function
	 *
	 * @param x long
	 *
	 * @return long
	 */
	public static long acos(long x)
	{
		// acos =  PI / 2 - asin
		return PI/2 - asin(x);
	}

	/**
	 * Tangent function
	 *
	 * @param x long
	 *
	 * @return long
	 */
	public static long tan(long x)
	{
		// tan = sin / cos
		return divide(sin(x), cos(x));
	}

	/**
	 * Arc tangent function
	 *
	 * @param x long
	 *
	 * @return long
	 */
	public static long atan(long x)
	{
		// Uses the identity atan(x) = asin(x / sqrt(1 + x*x)).
		return asin(divide(x, sqrt(one + multiply(x, x))));
	}
}
