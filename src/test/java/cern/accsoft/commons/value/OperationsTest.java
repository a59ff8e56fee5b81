/*
 * Exercises the value library. It covers arithmetic on functions, scalars and arrays through
 * Operations, parsing and evaluating expressions, type conversion in ValueFactory, plain and
 * bounded polynomials, and slicing, sampling and compressing discrete functions. Each test builds
 * its inputs with ValueFactory or BoundedPolynomials and compares the results with numbers worked
 * out by hand.
 */
package cern.accsoft.commons.value;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.commons.value.expression.ExpressionParser;
import cern.accsoft.commons.value.expression.ValueMap;
import cern.accsoft.commons.value.expression.ValueMapAdapter;
import cern.accsoft.commons.value.operation.BoundedPolynomialOperations;
import cern.accsoft.commons.value.operation.OperationException;
import cern.accsoft.commons.value.operation.PolynomialOperations;
import cern.accsoft.commons.value.spi.operation.Division;

import org.junit.jupiter.api.Test;

class OperationsTest {

    /**
     * Uses a bare ValueMapAdapter, so it suits only expressions made of literals; the cast assumes
     * the result is a scalar.
     */
    private static double evaluate(String expression) {
        return ((ImmutableScalar) ExpressionParser.parse(expression).evaluate(new ValueMapAdapter())).getDouble();
    }

    @Test
    void addingFunctionsMergesTheirPointsAndLeavesTheOperandsUnchanged() {
        DiscreteFunction f1 = ValueFactory.createFunction(new double[] { 0, 10 }, new double[] { 0, 10 });
        DiscreteFunction f2 = ValueFactory.createFunction(new double[] { 5, 10 }, new double[] { 1, 1 });

        // The sum takes the union of x values {0, 5, 10}. At 0 only f1's 0 counts. At 5, f1
        // interpolates to 5 and f2 adds 1, giving 6. At 10 the sum is 10 + 1 = 11.
        DiscreteFunction sum = Operations.add(f1, f2);

        assertArrayEquals(new double[] { 0, 5, 10 }, sum.toXArray());
        assertArrayEquals(new double[] { 0, 6, 11 }, sum.toYArray());
        // f1 still has two points and still interpolates 7.5 at 7.5, so add builds a new function
        // and leaves its operands untouched.
        assertEquals(2, f1.size());
        assertEquals(7.5, f1.interpolate(7.5));
    }

    @Test
    void aScalarTurnedIntoAFunctionIsSubtractedFromEveryPoint() {
        DiscreteFunction f = ValueFactory.createFunction(new double[] { 0, 1, 2 }, new double[] { 3, 4, 5 });
        // Subtracting the constant 1 lowers each y by one: 3, 4, 5 become 2, 3, 4.
        ImmutableDiscreteFunction constant = ValueFactory.createFunction(ValueFactory.createScalar(1.0));

        DiscreteFunction difference = Operations.subtract(f, constant);

        assertArrayEquals(new double[] { 2, 3, 4 }, difference.toYArray());
        // A double 5.0 minus a long 2 gives a double result of 3.0.
        Scalar scalar = Operations.subtract(ValueFactory.createScalar(5.0), ValueFactory.createScalar(2L, Type.LONG));
        assertEquals(3.0, scalar.getDouble());
        assertEquals(2.0, Operations.abs(ValueFactory.createScalar(-2.0)).getDouble());
    }

    @Test
    void expressionsFollowPrecedenceAndRightAssociativePowers() {
        // The result is 7 rather than 9, so * binds tighter than +.
        assertEquals(7.0, evaluate("1 + 2 * 3"));
        // The result is 3.5 rather than 3, so these literals are not divided as integers.
        assertEquals(3.5, evaluate("7 / 2"));
        // The exponents group to the right: 2^(3^2) = 2^9 = 512, whereas grouping to the left
        // would give 8^2 = 64.
        assertEquals(512.0, evaluate("2^3^2"));
        assertEquals(-1.0, evaluate("2 - 3"));
    }

    @Test
    void variablesVectorsAndIndexesAreResolvedThroughTheValueMap() {
        // Returns the scalar 2.0 for "k" and the array {5, 7} for any other name, so "v" below
        // resolves to that array.
        ValueMap values = new ValueMapAdapter() {
            @Override
            public ImmutableValue get(String name) {
                return "k".equals(name) ? ValueFactory.createScalar(2.0)
                        : ValueFactory.createScalarArray(new double[] { 5, 7 }, Type.DOUBLE_ARRAY);
            }
        };

        ImmutableValue scaled = ExpressionParser.parse("k * {1, 2, 3}").evaluate(values);

        assertArrayEquals(new double[] { 2, 4, 6 }, ((ImmutableScalarArray) scaled).getDoubles());
        // Indexes start at zero: v[1] is 7, and adding k gives 9.
        assertEquals(9.0, ((ImmutableScalar) ExpressionParser.parse("v[1] + k").evaluate(values)).getDouble());
        // Multiplying a scalar by a vector works element by element, but subtracting a vector from
        // a scalar is refused.
        assertThrows(OperationException.class, () -> ExpressionParser.parse("k - {1, 2}").evaluate(values));
    }

    @Test
    void integerValuesAreDividedAsIntegersAndArraysMustMatchInLength() {
        // execute changes the receiver in place: 7 / 2 with INT scalars leaves 3, dropping the
        // fraction.
        Scalar quotient = ValueFactory.createScalar(7L, Type.INT);
        quotient.execute(new Division(), ValueFactory.createScalar(2L, Type.INT));
        assertEquals(3, quotient.getInt());
        Scalar real = ValueFactory.createScalar(5.0);
        // A double divided by a long keeps the double type, so 5.0 / 2 gives 2.5.
        real.execute(new Division(), ValueFactory.createScalar(2L, Type.LONG));
        assertEquals(2.5, real.getDouble());

        // Doubles stored as an INT_ARRAY are truncated: 1.7 becomes 1 and 2.2 becomes 2.
        ScalarArray array = ValueFactory.createScalarArray(new double[] { 1.7, 2.2 }, Type.INT_ARRAY);
        assertArrayEquals(new int[] { 1, 2 }, array.getInts());
        // Arrays of lengths 2 and 3 cannot be paired element by element.
        assertThrows(OperationException.class, () -> Operations.add(array, ValueFactory.createScalarArray(
                new int[] { 1, 2, 3 }, Type.INT_ARRAY)));
    }

    @Test
    void valuesGivenAsTextAreConvertedToTheRequestedType() {
        // The text "42" is parsed into the requested INT type.
        assertEquals(42, ValueFactory.createScalar(Type.INT, null, "42").getInt());
        assertTrue(ValueFactory.createScalar(Type.BOOLEAN, "true").getBoolean());
        // With no type given, the type follows the object's runtime class, so a Double becomes
        // Type.DOUBLE.
        assertEquals(Type.DOUBLE, ValueFactory.createScalar((Object) 1.5).getType());
    }

    @Test
    void polynomialsEvaluateAndDifferentiate() {
        // Coefficients go in ascending powers, giving 1 + 2x + 3x². At 2 this is 1 + 4 + 12 = 17,
        // and its derivative 2 + 6x is 14 at 2. Descending powers would give 11 instead.
        Polynomial p = ValueFactory.createPolynomial(1, 2, 3);

        assertEquals(17.0, p.interpolate(2));
        assertEquals(14.0, PolynomialOperations.differentiate(p).interpolate(2));
        // The polynomial 1 + 2t is measured from the lower bound 5 and holds up to 10. At 7, t =
        // 2, which gives 5. Outside the interval, at 11, the result is NaN.
        BoundedPolynomial relative = BoundedPolynomials.forRelativeBoundedPolynomial(
                ValueFactory.createPolynomial(1, 2), 5, 10);
        assertEquals(5.0, relative.interpolate(7));
        assertTrue(Double.isNaN(relative.interpolate(11)));
    }

    @Test
    void aBoundedPolynomialShiftedAlongXKeepsItsValuesAtTheMovedPoints() {
        // The line gives t = x - 1 on [1, 3], so its value is 0 at 1 and 2 at 3.
        BoundedPolynomial line = BoundedPolynomials.forRelativeBoundedPolynomial(
                ValueFactory.createPolynomial(0, 1), 1, 3);

        // Shifting by 2 moves the interval to [3, 5] and carries each value along: shifted(3)
        // equals line(1).
        BoundedPolynomial shifted = BoundedPolynomialOperations.shiftArg(line, 2);

        assertEquals(3.0, shifted.getInterval().getLowerBound());
        assertEquals(line.interpolate(1), shifted.interpolate(3));
        assertEquals(line.interpolate(3), shifted.interpolate(5));
    }

    @Test
    void polynomialSequencesInterpolateAndSampleOnlyWithinTheirSegments() {
        // The sequence joins the points (2,1), (4,5) and (6,5) with straight lines; 3 is halfway
        // from 1 to 5 on the first segment.
        BoundedPolynomialSequence linear = BoundedPolynomials.createLinearBoundedPolynomialSequence(
                new double[] { 2, 4, 6 }, new double[] { 1, 5, 5 });
        assertEquals(3.0, linear.interpolate(3));

        // The curve is t² measured from 1, on [1, 1.3].
        BoundedPolynomialSequence curved = BoundedPolynomials.createBoundedPolynomialSequence(
                BoundedPolynomials.forRelativeBoundedPolynomial(ValueFactory.createPolynomial(0, 0, 1), 1, 1.3));
        DiscreteFunction sampled = BoundedPolynomials.toDiscreteFunction(curved);
        // Sampling ends exactly at the upper bound 1.3, where t = 0.3 and t² = 0.09.
        assertEquals(1.3, sampled.getX(sampled.size() - 1), 1e-9);
        assertEquals(0.09, sampled.getY(sampled.size() - 1), 1e-9);
    }

    @Test
    void aFractionalConstantTakenFromAnIntegerArrayGivesTheTruncatedDifference() {
        ScalarArray values = ValueFactory.createScalarArray(new int[] { 10, -10 }, Type.INT_ARRAY);

        // The results are truncated toward zero. 10 - 2.7 = 7.3 becomes 7, and -10 - 2.7 = -12.7
        // becomes -12 rather than the floor -13.
        ScalarArray difference = Operations.subtract(values, ValueFactory.createScalar(2.7));

        assertArrayEquals(new int[] { 7, -12 }, difference.getInts());
    }

    @Test
    void aSubFunctionStartingInALaterPieceKeepsTheListsValues() {
        // The three pieces lie end to end, so piece k covers x from 10k to 10k + 10, and y rises
        // 0→2, 2→4, 4→6.
        DiscreteFunctionList list = ValueFactory.createDiscreteFunctionList(
                ValueFactory.createFunction(new double[] { 0, 10 }, new double[] { 0, 2 }),
                ValueFactory.createFunction(new double[] { 0, 10 }, new double[] { 2, 4 }),
                ValueFactory.createFunction(new double[] { 0, 10 }, new double[] { 4, 6 }));

        // The range 12..27 gives points at 12 (second piece, 2 + 0.2·2 = 2.4), at the joint 20 (4)
        // and at 27 (third piece, 4 + 0.2·7 = 5.4).
        ImmutableDiscreteFunction sub = list.subFunction(12, 27);

        assertArrayEquals(new double[] { 2.4, 4, 5.4 }, sub.toYArray(), 1e-9);
    }

    @Test
    void aCompressedFunctionKeepsOnlyMaxSizeOfTheOriginalPoints() {
        DiscreteFunction f = ValueFactory.createFunction(new double[] { 10, 20, 30, 40, 50, 60, 70, 80, 90, 100 },
                new double[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 });

        // The ten points all lie on y = x/10, and every kept point must satisfy that too; f keeps
        // its 10 points afterwards.
        DiscreteFunction compressed = new DiscreteFunctionCompressor(f, 6).compressFunction();

        assertEquals(6, compressed.size());
        for (int i = 0; i < compressed.size(); i++) {
            assertEquals(compressed.getX(i) / 10, compressed.getY(i));
        }
        assertEquals(10, f.size());
    }

    @Test
    void aSubViewFindsNoPointOutsideItsRange() {
        DiscreteFunction f = ValueFactory.createFunction(new double[] { 1, 2, 3, 4, 5 },
                new double[] { 10, 20, 30, 40, 50 });

        // The view holds only x = 3 and x = 4, at indexes 0 and 1.
        DiscreteFunction sub = f.subView(3, 4);

        // A miss returns -(insertion point) - 1. Both 1.5 and 1 would go in at index 0, giving -1.
        // The value 5 would go in at index 2, giving -3.
        assertEquals(1, sub.indexOf(4));
        assertEquals(-1, sub.indexOf(1.5));
        assertEquals(-1, sub.indexOf(1));
        assertEquals(-3, sub.indexOf(5));
        // Although the full function covers 1.5, interpolating the view outside its range gives
        // NaN.
        assertTrue(Double.isNaN(DiscreteFunctions.interpolate(sub, 1.5)));
    }
}
