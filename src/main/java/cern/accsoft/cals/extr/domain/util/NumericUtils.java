package cern.accsoft.cals.extr.domain.util;

public class NumericUtils
{
    /**
     * 2^53 - 1 is the largest integer a double holds exactly; beyond it, adjacent longs map to the
     * same double.
     */
    private static final long MAX_DOUBLE_LONG_REPRESENTATION = 9007199254740991L;

    private static final long MIN_DOUBLE_LONG_REPRESENTATION = -9007199254740991L;

    /**
     * Shared preallocated exceptions: their stack traces point to class initialisation, not to the
     * failing call.
     */
    private static final ArithmeticException ARITHMETIC_DOUBLE_TO_LONG_EXCEPTION = new ArithmeticException(
            "Can't convert double to long. Use double representation instead.");

    private static final ArithmeticException ARITHMETIC_LONG_TO_DOUBLE_EXCEPTION = new ArithmeticException(
            "Can't convert long to double. Use long representation instead.");

    public static double convertLongToDoubleSafely(long longValue)
    {
        if (longValue < MIN_DOUBLE_LONG_REPRESENTATION || longValue > MAX_DOUBLE_LONG_REPRESENTATION)
        {
            throw ARITHMETIC_LONG_TO_DOUBLE_EXCEPTION;
        }
        return (double) longValue;
    }

    /**
     * Safe conversion of double value to long value
     */
    public static long convertDoubleToLongSafely(double doubleValue)
    {
        // Rejects fractions, infinities and NaN (floor(NaN) != NaN). Long.MAX_VALUE widens to
        // 2^63, so exactly 2^63 passes and is cast down to Long.MAX_VALUE.
        if (Math.floor(doubleValue) != doubleValue || doubleValue > Long.MAX_VALUE || doubleValue < Long.MIN_VALUE)
        {
            throw ARITHMETIC_DOUBLE_TO_LONG_EXCEPTION;
        }
        return (long) doubleValue;
    }

    /**
     * Convert a double value to a human-readable string.
     * <p/>
     * If the input double value is NaN, an empty string will be returned in order to support text-rendering of missing
     * values. If the double input value is an integral, one that is a whole number, then the integral value is
     * converted to a String representation. If the input double is not an integral it is converted to a String
     * representation of that double.
     */
    public static String convertDoubleToStringEfficiently(double doubleValue)
    {
        String result;
        if (Double.isNaN(doubleValue))
        {
            result = "";
        }
        else
        {
            try
            {
                // Integral values print without a decimal part: 3.0 gives "3" and 3.5 gives "3.5".
                result = String.valueOf(convertDoubleToLongSafely(doubleValue));
            }
            // not an integral double value and thus out of the scope of the
            // faster integral string conversion
            catch (ArithmeticException ex)
            {
                // double to String conversion
                result = String.valueOf(doubleValue);
            }
        }
        return result;
    }

    /**
     * Determines if two given double are equal.
     * <p>
     * This method takes into account the {@link Double#NaN} value.
     * 
     * @return <code>true</code> if the two double values are equal, <code>false</code> otherwise.
     */
    public static boolean areEqual(final double d1, final double d2)
    {
        if (d1 == d2)
        {
            // For normal cases.
            return true;
        }
        if (Double.isNaN(d1) && Double.isNaN(d2))
        {
            // NaN equal to itself within this class.
            return true;
        }
        return false;
    }
}
