package cern.accsoft.commons.value;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Set;
import java.util.TreeSet;

/**
 * The Values class provides static utility methods to compare values that need to take some precision parameters into
 * account.
 */
public final class Values {
    private Values() {
        // utility class; cannot be instantiated
    }

    /**
     * This is the absolute tolerance used by equals(double, double) and isZero. It is not
     * relative, so it is the same for values near 1 and for values near 1e9.
     */
    public static final double DEFAULT_DOUBLE_PRECISION = 1.E-12;
    public static final double INFINITE_PRECISION = 0;
    /**
     * This mutable static is global state. Changing it through setPrecision affects every caller
     * in the JVM.
     */
    public static double doublePrecision = DEFAULT_DOUBLE_PRECISION;

    /**
     * Method that returns the precision used in float/double comparisons.
     * 
     * @return The distance under which two float/double values are considered identical.
     */
    public static final double getPrecision() {
        return doublePrecision;
    }

    /**
     * Method that sets the precision used in float/double comparisons. Use setPrecision(0) to trigger exact double
     * comparison based on bit values.
     * 
     * @param precision
     *            The distance under which two float/double values will be considered identical.
     */
    public static final void setPrecision(final double precision) {
        Values.doublePrecision = precision;
    }

    /**
     * Tests if two Values are equal using {@link ImmutableValue#equals(Object)}.
     * <p>
     * If two <i>null</i> values are compared, this method will return <i>true</i>. However if one of the operands is
     * <i>null</i> it will return <i>false</i>.
     * </p>
     * 
     * @param v1
     *            The first Value (may be null)
     * @param v2
     *            The second Value (may be null)
     * @return True if both are equal, otherwise false.
     */
    public static final boolean equals(final ImmutableValue v1, final ImmutableValue v2) {
        // Two nulls are equal, exactly one null is never equal, and only non-null pairs reach
        // ImmutableValue.equals.
        if ((v1 == null) && (v2 == null)) {
            return true;
        } else if ((v1 == null) ^ (v2 == null)) {
            return false;
        }

        return v1.equals(v2);
    }

    /**
     * Compares two <code>double</code> values and returns true if they are considered equal. The double precision is
     * prescribed by {@link Values#setPrecision(double)} or is equal to the default double precision. This method is
     * often used e.g. to decide whether a setting was successful. It is needed because double values had returned when
     * getting a setting can normally be slightly different than the double value used for setting the setting. This
     * difference is due to limited precision of the double data type and general inaccuracy of doubles.
     * 
     * <h1>Border cases</h1>
     * <ul>
     * <li>if {@code firstOperand == secondOperand==} NaN, this method returns {@code equal} </li>
     * <li>if one is {@code +} infinity and the other is {@code -} infinity the two numbers are considered NOT equal</li>
     * </ul>
     * 
     * <h1>Example:</h1> Let's assume that the set value is set to {@code 3.3}, while we read out {@code 3.29999999999},
     * then we will decide that these two values are {@code equal}.
     * 
     * @param firstOperand
     *            the first of the two values to compare
     * @param secondOperand
     *            the second of the two values to compare
     * @return
     *         <ul>
     *         <li>{@code true} if the difference of the two input double values is less or equal than proscribed by the
     *         precision</li>
     *         <li>{@code false} if the difference of the two input double values is greater than proscribed by the
     *         precision</li>
     *         <li>{@code true} if {@code firstOperand} and {@code secondOperand} are both Not a Number (NaN</li>
     *         <li>{@code false} if exactly one of the input arguments is not a number</li>
     *         <li>{@code false} if one operator is a infinite and the second is not equal</li>
     *         </ul>
     */
    public static final boolean equals(final double firstOperand, final double secondOperand) {
        return equals(firstOperand, secondOperand, getPrecision());
    }

    /**
     * Determines if the {@code firstOperand} and {@code secondOperand} {@code double} values are the same within the
     * given {@code precision}
     * 
     * <h1>Border cases</h1>
     * <ul>
     * <li>if {@code firstOperand == secondOperand==} NaN, this method returns {@code equal} </li>
     * <li>if one is {@code +} infinity and the other is {@code -} infinity the two numbers are considered NOT equal</li>
     * </ul>
     * 
     * 
     * <h1>Example:</h1> Let's assume that the set value is set to {@code 3.3} with precision {@code 0.1}, while we read
     * out {@code 3.29999999999}, then we will decide that these two values are {@code equal}.
     * 
     * @param firstOperand
     *            the first of the two values to compare
     * @param secondOperand
     *            the second of the two values to compare
     * @param precision
     *            the absolute precision. If the global precision set by {@link Values#setPrecision(double)} is
     *            {@code 0} the two {@code double} values are compared based on the underlying bits.
     * @return
     *         <ul>
     *         <li>{@code true} if the difference of the two input {@code double} values is less or equal than proscribed
     *         by the {@code precision} parameter</li>
     *         <li>{@code false} if the difference of the two input {@code double} values is greater than proscribed by
     *         the {@code precision} parameter</li>
     *         <li>{@code false} if exactly one of the input arguments is not a number (NaN) or only one operator is a
     *         infinite</li>
     *         <li>{@code true} if {@code firstOperand} and {@code secondOperand} are both Not a Number (NaN)</li>
     *         </ul>
     */
    public static final boolean equals(final double firstOperand, final double secondOperand, final double precision) {
        // NaN is handled first because NaN compares false with everything, including itself. Two
        // NaNs count as equal, and exactly one NaN never does.
        if (Double.isNaN(firstOperand) || Double.isNaN(secondOperand)) {
            return (Double.isNaN(firstOperand) && Double.isNaN(secondOperand));
        }

        // If either operand is infinite, only an identical infinity is equal, whatever the
        // precision. A subtraction such as Infinity - Infinity would give NaN and must not be
        // reached.
        if (Double.isInfinite(firstOperand) || Double.isInfinite(secondOperand)) {
            return (firstOperand == secondOperand);
        }

        // A global precision of 0 switches to bit comparison. With bit comparison, 0.0 and -0.0
        // are different, because their bit patterns differ.
        if (getPrecision() == INFINITE_PRECISION) {
            return (Double.doubleToLongBits(firstOperand) == Double.doubleToLongBits(secondOperand));
        } else if ((firstOperand <= 0 && secondOperand <= 0) || (firstOperand >= 0 && secondOperand >= 0)) {
            return Math.abs(firstOperand - secondOperand) <= precision;
        } else if (firstOperand >= 0) {
            return firstOperand - secondOperand <= precision;
        } else {
            return secondOperand - firstOperand <= precision;
        }
    }

    /**
     * Determines if {@code d}'s value is too small for the precision used by this class.
     * 
     * @param d
     *            the value to compare to {@code 0}
     * @return
     *         <ul>
     *         <li>{@code true} if the difference of the input value and {@code 0} is less or equal than than
     *         proscribed by the precision</li>
     *         <li>{@code false} if the difference of the input value and {@code 0} is greater than proscribed by the
     *         precision</li>
     *         </ul>
     * 
     * @see Values#equals(double, double)
     */
    public static final boolean isZero(final double d) {
        // This uses the global precision, so with the default setting any |d| <= 1e-12 counts as
        // zero.
        return Values.equals(d, 0);
    }

    /**
     * Checks if the {@code value} is in limits as defined by its {@link ValueDescriptor}.
     * 
     * @param value
     *            the value to be checked against its value descriptor
     * @return boolean, true if the value is in limits or its type is not checked, false if outside limits
     * @throws IllegalArgumentException
     *             if the {@code value} is null
     */
    public static boolean isInLimits(final ImmutableValue value) {

        // A null value is rejected here, while a missing descriptor means there are no limits and
        // the value passes.
        if (value == null) {
            throw new IllegalArgumentException("The value to be checked must be non-null!");
        }

        ValueDescriptor valueDescriptor = value.getValueDescriptor();
        if (valueDescriptor == null) {
            // without value descriptor there are no limits to check
            return true;
        }

        // Dispatch is by type tag, and each cast below relies on that tag matching the runtime
        // class. Types that are not listed fall through to true.
        if (Type.isScalarType(value.getType())) {
            return isInLimits((ImmutableScalar) value);
        } else if (Type.isScalarArrayType(value.getType()) || Type.isScalarArray2DType(value.getType())) {
            return isInLimits((ImmutableScalarArray) value);
        } else if (value.getType().isFunction()) {
            if (value.getType() == Type.FUNCTION || value.getType() == Type.FUNCTION_LIST) {
                return isInLimits((ImmutableDiscreteFunction) value);
            } else if (value.getType() == Type.FUNCTIONS_ARRAY) {
                return isInLimits((ImmutableDiscreteFunctionsArray) value);
            }
        }
        return true;
    }

    private static boolean isInLimits(final ImmutableScalar scalar) {
        final Type valueType = scalar.getType();
        assert Type.isScalarType(valueType) : "Expected scalar type but got: " + valueType;

        // text document is never limited
        if (valueType == Type.TEXT_DOCUMENT) {
            return true;
        }

        final ValueDescriptor valueDescriptor = scalar.getValueDescriptor();
        if (valueType == Type.STRING) {
            // For a scalar string, the descriptor's column count acts as the maximum string
            // length.
            return isStringInLimits(scalar.getString(), valueDescriptor.getColumnCount());
        } else if (valueType.isEnumeric()) {
            return true;
        } else {
            final double number = scalar.getDouble();
            return isNumberInLimits(number, valueDescriptor.getMin(), valueDescriptor.getMax());
        }
    }

    private static boolean isStringInLimits(final String value, final Integer limit) {
        if (value == null) {
            return false;
        }
        // A null string is never within limits. A missing limit accepts any length.
        return limit != null ? (value.length() <= limit) : true;
    }

    private static boolean isNumberInLimits(final double value, final Double min, final Double max) {
        // The bounds are inclusive, and a null bound is not checked. A NaN value passes both
        // checks, because comparisons with NaN are false.
        if (min != null && (value < min)) {
            return false;
        }
        if (max != null && value > max) {
            return false;
        }
        return true;
    }

    private static boolean isInLimits(final ImmutableScalarArray value) {
        final ValueDescriptor valueDescriptor = value.getValueDescriptor();

        final Integer columnCnt = valueDescriptor.getColumnCount();
        final Integer rowCnt = valueDescriptor.getRowCount();
        // check string types first
        if (Type.isStringType(value.getType())) {
            return isInLimits(value.getStrings(), rowCnt, columnCnt);
        }

        // check limits on data dimensions
        if (Type.isScalarArrayType(value.getType()) && columnCnt != null && value.getLength() > columnCnt) {
            return false;
        }
        if (Type.isScalarArray2DType(value.getType())) {
            if (columnCnt != null && value.getArray2D().getColumnCount() > columnCnt) {
                return false;
            }
            if (rowCnt != null && value.getArray2D().getRowCount() > rowCnt) {
                return false;
            }
        }

        // check limits on data values now
        return isInLimits(value.getDoubles(), valueDescriptor.getMin(), valueDescriptor.getMax());
    }

    private static boolean isInLimits(final ImmutableDiscreteFunctionsArray value) {
        // Every function in the array is checked against the single descriptor that belongs to the
        // array. The first y value out of range fails the whole array.
        for (ImmutableDiscreteFunction discreteFunction : value.getFunctions()) {
            if (!isInLimits(discreteFunction.toYArray(), value.getValueDescriptor().getMin(), value
                    .getValueDescriptor().getMax())) {
                return false;
            }
        }
        return true;
    }

    private static boolean isInLimits(final ImmutableDiscreteFunction value) {
        // Only the y values are range-checked. The x values are not limited.
        return isInLimits(value.toYArray(), value.getValueDescriptor().getMin(), value.getValueDescriptor().getMax());
    }

    /**
     * The array-length limit is checked before any element is visited.
     */
    private static boolean isInLimits(final String[] values, final Integer arrayLengthLimit, final Integer stringLengthLimit) {
        if (arrayLengthLimit != null && values.length > arrayLengthLimit) {
            return false;
        }
        for (int i = 0; i < values.length; i++) {
            if (!isStringInLimits(values[i], stringLengthLimit)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isInLimits(final double[] values, final Double min, final Double max) {
        // With no bounds at all, the scan over the elements is skipped.
        if (min == null && max == null) {
            return true;
        }
        for (int i = 0; i < values.length; i++) {
            if (!isNumberInLimits(values[i], min, max)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rounds the input {@code value}'s data according to the precision specified by the {@link ValueDescriptor} of the
     * input {@code value}. If the {@link ValueDescriptor} of the input {@code value} is missing or there are no
     * precision parameters specified in it, the input {@code value} is returned unchanged.
     * 
     * @param value
     *            the value to be rounded
     * @return data rounded to the precision specified in the input value's {@link ValueDescriptor}, or the input
     *         {@code value} if its type is not rounded
     * @throws IllegalArgumentException
     *             if the {@code value} is {@code null}
     */
    public static ImmutableValue roundValue(final ImmutableValue value) {
        if (value == null) {
            throw new IllegalArgumentException("Argument null or precision not specified");
        }

        final ValueDescriptor valueDescriptor = value.getValueDescriptor();
        if (valueDescriptor == null) {
            return value;
        }

        final Integer xPrec = valueDescriptor.getXPrecision();
        final Integer yPrec = valueDescriptor.getYPrecision();
        // With neither an x nor a y precision there is nothing to round, and the same instance is
        // returned.
        if (xPrec == null && yPrec == null) {
            return value;
        }

        final Type type = value.getType();
        // Function types are handled before the yPrec check because they may round x alone.
        if (type == Type.FUNCTION) {
            return roundFunction((ImmutableDiscreteFunction) value, xPrec, yPrec);
        }

        if (type == Type.FUNCTION_LIST) {
            return roundFunctionList((ImmutableDiscreteFunctionList) value, xPrec, yPrec);
        }

        if (type == Type.FUNCTIONS_ARRAY) {
            return roundFunctionsArray((ImmutableDiscreteFunctionsArray) value, xPrec, yPrec);
        }

        // in cases below, no need to go further if there's no precision for values.
        if (yPrec == null) {
            return value;
        }

        if (type == Type.DOUBLE || type == Type.FLOAT) {
            return roundScalar((ImmutableScalar) value, yPrec);
        } else if (type == Type.DOUBLE_ARRAY || type == Type.FLOAT_ARRAY || type == Type.DOUBLE_ARRAY_2D
                || type == Type.FLOAT_ARRAY_2D) {
            return roundArray((ImmutableScalarArray) value, yPrec);
        }
        return value;
    }

    public static ImmutableScalar roundScalar(final ImmutableScalar value, final int precision) {
        final double original = value.getDouble();
        final double rounded = round(original, precision);
        // The rounded result goes into a mutable copy obtained from makeMutable, and that copy is
        // returned in place of the input.
        final Scalar scalar = (Scalar) value.makeMutable();
        scalar.setDouble(rounded);
        return scalar;
    }

    public static ImmutableScalarArray roundArray(final ImmutableScalarArray value, final int precision) {
        // String arrays have no numeric data, so they are returned unchanged.
        if (Type.isStringType(value.getType())) { // not quite gracefully handled here
            return value;
        }

        final double[] doubles = value.getDoubles();
        for (int i = 0; i < doubles.length; i++) {
            doubles[i] = round(doubles[i], precision);
        }
        // 2D arrays are rebuilt with the source's column and row counts, so their shape is
        // preserved.
        if (value.getType().isArray2D()) {
            final ScalarArray2D scalarArray = (ScalarArray2D) value.makeMutable();
            scalarArray.setDoubles2D(doubles, ((ScalarArray2D) value).getColumnCount(),
                    ((ScalarArray2D) value).getRowCount());
            return scalarArray;
        } else {
            final ScalarArray scalarArray = (ScalarArray) value.makeMutable();
            scalarArray.setDoubles(doubles);
            return scalarArray;
        }
    }

    public static ImmutableDiscreteFunction roundFunction(final ImmutableDiscreteFunction function, final Integer xPrec,
            final Integer yPrec) {
        double[] x = function.toXArray();
        double[] y = function.toYArray();
        if (xPrec != null) {
            x = round(x, xPrec);
        }
        if (yPrec != null) {
            y = round(y, yPrec);
        }

        // check for repeating x values created by rounding (only for more than 2 points)
        if (containsRepeatingValues(x) && x.length > 2) {
            // rounding may create subsets of points with the same x value; such duplicate points are removed
            final int n = x.length;
            // A TreeSet keeps the indices sorted and free of duplicates, which the merge loop
            // below relies on. A point may be marked from more than one iteration.
            Set<Integer> indicesOfPointsToBeRemoved = new TreeSet<Integer>();
            for (int i = 1; i < n; ++i) {
                // The comparison is exact (==) on purpose. Rounding has already collapsed nearby
                // values onto the same double.
                if (x[i] == x[i - 1]) { // mind the double value precision thing here
                    // At the start of a run of equal x values, the first point (index 0) is kept
                    // and its successor is dropped.
                    if (i == 1) { // i is 1, i-1 is 0; hence i shd be removed
                        indicesOfPointsToBeRemoved.add(i);
                    } else if ((i == n - 1) || (equals(y[i], y[i + 1]) && !equals(y[i], y[i - 1]))) {
                        // mark (i-1)-th point for deletion
                        if (!indicesOfPointsToBeRemoved.add(i - 1)) {
                            // this point is shared between two segments, that's why the prev point might be visited in
                            // another iteration
                            // in this case basically move further back until we find the point that is not supposed to
                            // be removed
                            for (int j = i - 2; j > 0 && x[j] == x[i]; --j) {
                                // When the earlier point was already marked, the marking walks
                                // further back through the same run of x values. It stops before
                                // index 0, so the first point is never removed here.
                                indicesOfPointsToBeRemoved.add(j);
                            }
                        }
                    } else {
                        // i-th point is marked for deletion
                        indicesOfPointsToBeRemoved.add(i);
                    }
                }
            }
            if (!indicesOfPointsToBeRemoved.isEmpty()) {
                int[] indicesToRemove = new int[indicesOfPointsToBeRemoved.size()];
                int ii = 0;
                for (int i : indicesOfPointsToBeRemoved) {
                    indicesToRemove[ii++] = i;
                }

                double[] newX = new double[x.length - indicesToRemove.length];
                double[] newY = new double[newX.length];
                int idxToRemove = 0;
                int newXIndex = 0;
                for (int k = 0; k < x.length; k++) {
                    // indicesToRemove is ascending, so one pass with a single cursor copies every
                    // point whose index is not marked. newX and newY keep the same order as x and
                    // y.
                    if (idxToRemove >= indicesToRemove.length || k != indicesToRemove[idxToRemove]) {
                        // (idxToRemove >= indicesToRemove.length) means there are no more points to be removed; need to
                        // add all points from the old x array to new x.
                        newX[newXIndex] = x[k];
                        newY[newXIndex] = y[k];
                        ++newXIndex;
                    } else {
                        // k-th point is marked for removal
                        ++idxToRemove;
                    }
                }
                x = newX;
                y = newY;
            }
        }

        return ValueFactory.createFunction(x, y, function.getValueDescriptor());
    }

    /**
     * Checks if the input {@code array} contains duplicate values. For example it will return {@code true} if it
     * contains 2 or more consecutive values that are equal.
     * <p/>
     * Basically, the method compares every value with its successor and returns true if there exists an equal pair of
     * consecutive values in the array.
     * 
     * @param array
     *            array to check for duplicated values
     * @return {@code true} if the input {@code array} contains two or more consecutive values that are exactly equal
     *         (just like if they were compared with the == operator)
     */
    private static boolean containsRepeatingValues(final double[] array) {
        // An empty array has no pairs, so it contains no repeats.
        if (array.length == 0) {
            return false;
        }
        for (int i = 1; i < array.length; i++) {
            // The comparison is exact, and only neighbouring elements are compared. Equal values
            // that are not adjacent are not reported.
            if (array[i] == array[i - 1]) { // mind the double value precision thing here
                return true;
            }
        }
        return false;
    }

    public static ImmutableValue roundFunctionList(final ImmutableDiscreteFunctionList funcList, final Integer xPrec,
            final Integer yPrec) {
        // Each element of the array returned by getFunctions is replaced in place, and the list is
        // rebuilt from that array.
        ImmutableDiscreteFunction[] functions = funcList.getFunctions();
        for (int i = 0; i < functions.length; i++) {
            functions[i] = roundFunction(functions[i], xPrec, yPrec);
        }
        return ValueFactory.createDiscreteFunctionList(functions);
    }

    public static ImmutableValue roundFunctionsArray(final ImmutableDiscreteFunctionsArray functionsArray,
            final Integer xPrec, final Integer yPrec) {
        // As for function lists, the rounded functions are written back into the fetched array
        // before the array value is rebuilt.
        ImmutableDiscreteFunction[] functions = functionsArray.getFunctions();
        for (int i = 0; i < functions.length; i++) {
            functions[i] = roundFunction(functions[i], xPrec, yPrec);
        }
        return ValueFactory.createDiscreteFunctionsArray(functions);
    }

    /**
     * Rounds the elements in place and returns the same array instance.
     */
    public static double[] round(final double[] values, final int precision) {
        for (int i = 0; i < values.length; ++i) {
            values[i] = round(values[i], precision);
        }
        return values;
    }

    /**
     * Each float is widened to double for rounding and then narrowed back, so the result carries
     * only float precision.
     */
    public static float[] round(final float[] values, final int precision) {
        for (int i = 0; i < values.length; ++i) {
            values[i] = (float) (round((double) values[i], precision));
        }
        return values;
    }

    public static float round(final float value, final int precision) {
        return (float) round((double) value, precision);
    }

    /**
     * Values that are NaN or infinite are returned unchanged, since scaling and rounding them has
     * no meaningful result. For finite values the number is scaled by 10^precision, rounded to a
     * long and scaled back. For example, 3.14159 with precision 2 gives 314.159, which rounds to
     * 314 and returns 3.14. A negative precision rounds to tens, hundreds and so on.
     */
    public static double round(final double value, final int precision) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        double f = Math.pow(10.0, precision);
        final long round = Math.round(value * f);
        // Math.round saturates at Long.MAX_VALUE or Long.MIN_VALUE when value * f is outside the
        // long range. The scaled result would then be wrong, so those values are rounded through
        // BigDecimal instead.
        if (round == Long.MAX_VALUE || round == Long.MIN_VALUE) {
            return roundBigDecimal(value, precision);
        }
        return round / f;
    }

    private static double roundBigDecimal(final double value, final int precision) {
        if (Double.isNaN(value) || value == Double.POSITIVE_INFINITY || value == Double.NEGATIVE_INFINITY) {
            return value;
        }
        // The order is the number of digits before the decimal point. For example, 1.5E20 has a
        // log10 of about 20.18, which gives an order of 21. Adding the precision turns decimal
        // places into the significant-digit count that MathContext expects.
        int order = ((int) Math.log10(Math.abs(value))) + 1;
        BigDecimal decimal = new BigDecimal(value);
        double convertedValue = decimal.round(new MathContext(order + precision)).doubleValue();
        // A result that is too large for double after BigDecimal rounding is reported as an
        // exception, not returned as infinity.
        if (convertedValue == Double.POSITIVE_INFINITY || convertedValue == Double.NEGATIVE_INFINITY) {
            throw new IllegalStateException("Current value is too big for double type");
        }
        return convertedValue;
    }

    /**
     * Tells if the input scalar, or each element of the input array, is within the limits defined by its value
     * descriptor. Enum and enum set values are always allowed. If no value descriptor is available, everything is
     * allowed.
     * 
     * @param value
     *            scalar or array to check (not null)
     * @return <code>true</code> if the input value is within the limits of its descriptor, or if there is no descriptor
     */
    public static boolean hasAllowedValue(final ImmutableScalar value) {
        final ValueDescriptor descriptor = value.getValueDescriptor();
        if (descriptor == null) {
            return true;
        }
        // A non-scalar type is assumed to be an array of scalars, and each element is checked
        // against the shared descriptor.
        if (value.getType().isScalar()) {
            return hasAllowedValue(value, descriptor);
        } else {
            final ImmutableScalarArray array = (ImmutableScalarArray) value;
            final int length = array.getLength();
            for (int i = 0; i < length; i++) {
                if (!hasAllowedValue(array.getScalar(i), descriptor)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean hasAllowedValue(final ImmutableScalar value, final ValueDescriptor descriptor) {
        assert descriptor != null;

        // no point in checking enum/enum set values against the range
        if (value.getType().isEnum() || value.getType().isEnumSet()) {
            return true;
        }

        return isInLimits(value);
    }

    /**
     * Returns the display value of this value, which can be subsequently used e.g. for showing it in a table.
     * 
     * @param value
     *            the value to obtain the {@code String} representation of. It is not checked against its descriptor.
     * @return {@code null} if the value is {@code null}, "Undefined" if the value is not defined, otherwise the value's
     *         {@link ImmutableValue#getString()}
     * @deprecated Use always the {@link ImmutableValue#getString()}
     */
    @Deprecated
    public static String getDisplayValue(final ImmutableValue value) {
        if (value == null) {
            return null;
        }
        // A value that is not defined is shown as the fixed text "Undefined", whatever its type.
        if (!value.isDefined()) {
            return "Undefined";
        }

        return value.getString();
    }
}
