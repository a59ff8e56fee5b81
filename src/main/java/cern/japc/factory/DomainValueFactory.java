/*
 * Creates discrete functions and lists of them through two static methods, which are the only way
 * to reach the private implementations. newDiscreteFunction checks that x and y have equal lengths
 * and copies both arrays. Function hands out copies again, so its points cannot be changed through
 * the arrays it returns. FunctionList copies only its array of functions, not the functions
 * themselves. Equality works against any implementation of the two interfaces, comparing points or
 * functions in order.
 */
package cern.japc.factory;

import cern.japc.DiscreteFunction;
import cern.japc.DiscreteFunctionList;

import java.util.Arrays;

/**
 * Creates the domain values: discrete functions and lists of them.
 */
public final class DomainValueFactory {

    private DomainValueFactory() {
    }

    /** A function of the points (x[i], y[i]); both arrays must have the same length. */
    public static DiscreteFunction newDiscreteFunction(double[] x, double[] y) {
        // size() reads x alone, so equal lengths keep every x paired with a y; x of length 3 with
        // y of length 2 fails with "3 != 2".
        if (x.length != y.length) {
            throw new IllegalArgumentException("x and y differ in length: " + x.length + " != " + y.length);
        }
        return new Function(x.clone(), y.clone());
    }

    public static DiscreteFunctionList newDiscreteFunctionList(DiscreteFunction[] functions) {
        // Copying the array means later changes to the caller's array leave the list as it was;
        // the function objects are shared, and null entries are not checked.
        return new FunctionList(functions.clone());
    }

    private static final class Function implements DiscreteFunction {
        private static final long serialVersionUID = 1L;
        private final double[] x;
        private final double[] y;

        Function(double[] x, double[] y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public int size() {
            return x.length;
        }

        @Override
        public double getX(int index) {
            return x[index];
        }

        @Override
        public double[] toXArray() {
            return x.clone();
        }

        @Override
        public double[] toYArray() {
            return y.clone();
        }

        @Override
        public boolean equals(Object o) {
            // Compares with any DiscreteFunction through the arrays it returns, element by
            // element; Arrays.equals on doubles treats NaN as equal to NaN.
            return o instanceof DiscreteFunction && Arrays.equals(x, ((DiscreteFunction) o).toXArray())
                    && Arrays.equals(y, ((DiscreteFunction) o).toYArray());
        }

        @Override
        public int hashCode() {
            // Built from the same two arrays that equals compares, so equal functions hash alike.
            return 31 * Arrays.hashCode(x) + Arrays.hashCode(y);
        }

        @Override
        public String toString() {
            return "x=" + Arrays.toString(x) + " y=" + Arrays.toString(y);
        }
    }

    private static final class FunctionList implements DiscreteFunctionList {
        private static final long serialVersionUID = 1L;
        private final DiscreteFunction[] functions;

        FunctionList(DiscreteFunction[] functions) {
            this.functions = functions;
        }

        @Override
        public int size() {
            return functions.length;
        }

        @Override
        public DiscreteFunction getFunction(int index) {
            return functions[index];
        }

        @Override
        public boolean equals(Object o) {
            // Sizes are compared first, so getFunction is never called past the end of the other
            // list.
            if (!(o instanceof DiscreteFunctionList) || ((DiscreteFunctionList) o).size() != functions.length) {
                return false;
            }
            for (int i = 0; i < functions.length; i++) {
                // Pairs are compared in order, so the same functions in a different order make the
                // lists unequal.
                if (!functions[i].equals(((DiscreteFunctionList) o).getFunction(i))) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the hash codes of the functions in order, matching the ordered comparison
            // in equals.
            return Arrays.hashCode(functions);
        }

        @Override
        public String toString() {
            return Arrays.toString(functions);
        }
    }
}
