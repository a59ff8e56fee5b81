/*
 * Wraps eighteen one-argument java.lang.Math functions as named MathFunctionOperation entries
 * reported as UNARY. Each private nested class makes one Math call in compute and returns its
 * public name constant from toString. registerOperations wraps a fresh instance of each, keyed by
 * that name. Inputs and results are plain doubles, so NaN and infinities follow Math's own rules.
 */
package cern.accsoft.commons.value.spi.operation.factory;

import cern.accsoft.commons.value.operation.MathFunctionOperation;
import cern.accsoft.commons.value.operation.OperationType;
import cern.accsoft.commons.value.operation.factory.AbstractOperationProvider;
import cern.accsoft.commons.value.spi.function.AbstractMathFunction;

import java.util.HashMap;
import java.util.Map;

public class MathFunctionOperationProvider extends AbstractOperationProvider<MathFunctionOperation> {

    public static final String ABS = "abs";
    public static final String ACOS = "acos";
    public static final String ASIN = "asin";
    public static final String ATAN = "atan";
    public static final String CEIL = "ceil";
    public static final String COS = "cos";
    public static final String EXP = "exp";
    public static final String FLOOR = "floor";
    public static final String LOG = "log";
    public static final String LOG10 = "log10";
    public static final String POW2 = "pow2";
    public static final String RINT = "rint";
    public static final String ROUND = "round";
    public static final String SIN = "sin";
    public static final String SQRT = "sqrt";
    public static final String TAN = "tan";
    public static final String TODEGREES = "toDegrees";
    public static final String TORADIANS = "toRadians";

    @Override
    protected Map<String, MathFunctionOperation> registerOperations() {
	Map<String, MathFunctionOperation> operations = new HashMap<String, MathFunctionOperation>();

	// Most keys are the constants as written, and these are already lowercase; only the two
	// camel-case names below are lowercased before use as keys.
	operations.put(ABS, new MathFunctionOperation(new Abs()));
	operations.put(ACOS, new MathFunctionOperation(new Acos()));
	operations.put(ASIN, new MathFunctionOperation(new Asin()));
	operations.put(ATAN, new MathFunctionOperation(new Atan()));
	operations.put(CEIL, new MathFunctionOperation(new Ceil()));
	operations.put(COS, new MathFunctionOperation(new Cos()));
	operations.put(EXP, new MathFunctionOperation(new Exp()));
	operations.put(FLOOR, new MathFunctionOperation(new Floor()));
	operations.put(LOG, new MathFunctionOperation(new Log()));
	operations.put(LOG10, new MathFunctionOperation(new Log10()));
	operations.put(POW2, new MathFunctionOperation(new Pow2()));
	operations.put(RINT, new MathFunctionOperation(new Rint()));
	operations.put(ROUND, new MathFunctionOperation(new Round()));
	operations.put(SIN, new MathFunctionOperation(new Sin()));
	operations.put(SQRT, new MathFunctionOperation(new Sqrt()));
	operations.put(TAN, new MathFunctionOperation(new Tan()));
	// Stored as "todegrees" and "toradians", while the wrapped functions' toString still returns
	// "toDegrees" and "toRadians", so the map key and the function's own name differ in case.
	operations.put(TODEGREES.toLowerCase(), new MathFunctionOperation(new ToDegrees()));
	operations.put(TORADIANS.toLowerCase(), new MathFunctionOperation(new ToRadians()));

	return operations;
    }

    private static class Abs extends AbstractMathFunction {
	@Override
	public double compute(double value) {
	    return Math.abs(value);
	}

	@Override
	public String toString() {
	    return ABS;
	}
    }

    /**
     * Defined only on [-1, 1]; any input outside it, such as 2.0, yields NaN, and results lie in
     * [0, π].
     */
    private static class Acos extends AbstractMathFunction {
	@Override
	public double compute(double value) {
	    return Math.acos(value);
	}

	@Override
	public String toString() {
	    return ACOS;
	}
    }

    /**
     * Inputs outside [-1, 1] yield NaN; results lie in [-π/2, π/2].
     */
    private static class Asin extends AbstractMathFunction {
	@Override
	public double compute(double value) {
	    return Math.asin(value);
	}

	@Override
	public String toString() {
	    return ASIN;
	}
    }

    private static class Atan extends AbstractMathFunction {
	@Override
	public double compute(double value) {
	    return Math.atan(value);
	}

	@Override
	public String toString() {
	    return ATAN;
	}
    }

    /**
     * Rounds toward positive infinity: 1.2 gives 2.0 and -1.5 gives -1.0.
     */
    private static class Ceil extends AbstractMathFunction {
	@Override
	public double compute(double value) {
	    return Math.ceil(value);
	}

	@Override
	public String toString() {
	    return CEIL;
	}
    }

    /**
     * Input is in radians, as with Sin and Tan; cos(Math.PI) is -1.0.
     */
    private static class Cos extends AbstractMathFunction {
	@Override
	public double compute(double value) {
	    return Math.cos(value);
	}

	@Override
	public String toString() {
	    return COS;
	}
    }

    /**
     * Overflows to positive infinity for inputs above about 709.78, so exp(710) gives Infinity;
     * large negative inputs underflow to 0.0.
     */
    private static class Exp extends AbstractMathFunction {
	@Override
	public double compute(double value) {
	    return Math.exp(value);
	}

	@Override
	public String toString() {
	    return EXP;
	}
    }

    /**
     * Rounds toward negative infinity: -1.5 gives -2.0 and 1.8 gives 1.0.
     */
    private static class Floor extends AbstractMathFunction {
	@Override
	public double compute(double value) {
	    return Math.floor(value);
	}

	@Override
	public String toString() {
	    return FLOOR;
	}
    }

    /**
     * Natural logarithm: log(0) is -Infinity and any negative input gives NaN.
     */
    private static class Log extends AbstractMathFunction {
	@Override
	public double compute(double value) {
	    return Math.log(value);
	}

	@Override
	public String toString() {
	    return LOG;
	}
    }

    private static class Log10 extends AbstractMathFunction {
	@Override
	public double compute(double value) {
	    return Math.log10(value);
	}

	@Override
	public String toString() {
	    return LOG10;
	}
    }

    /**
     * Squares the input, so -3.0 gives 9.0, rather than computing a power of two.
     */
    private static class Pow2 extends AbstractMathFunction {
	@Override
	public double compute(double value) {
	    return Math.pow(value, 2);
	}

	@Override
	public String toString() {
	    return POW2;
	}
    }

    /**
     * Rounds to the nearest integer value and breaks ties toward the even one: 2.5 gives 2.0 and
     * 3.5 gives 4.0.
     */
    private static class Rint extends AbstractMathFunction {
	@Override
	public double compute(double value) {
	    return Math.rint(value);
	}

	@Override
	public String toString() {
	    return RINT;
	}
    }

    /**
     * Math.round(double) returns a long that is widened back to double here. Ties round up, so 2.5
     * gives 3.0 and -2.5 gives -2.0, unlike Rint, and NaN gives 0.0.
     */
    private static class Round extends AbstractMathFunction {
	@Override
	public double compute(double value) {
	    return Math.round(value);
	}

	@Override
	public String toString() {
	    return ROUND;
	}
    }

    private static class Sin extends AbstractMathFunction {
	@Override
	public double compute(double value) {
	    return Math.sin(value);
	}

	@Override
	public String toString() {
	    return SIN;
	}
    }

    private static class Sqrt extends AbstractMathFunction {
	@Override
	public double compute(double value) {
	    return Math.sqrt(value);
	}

	@Override
	public String toString() {
	    return SQRT;
	}
    }

    /**
     * Input is in radians; near odd multiples of π/2 the result grows very large.
     */
    private static class Tan extends AbstractMathFunction {
	@Override
	public double compute(double value) {
	    return Math.tan(value);
	}

	@Override
	public String toString() {
	    return TAN;
	}
    }

    /**
     * Multiplies by 180/π, so Math.PI gives 180.0.
     */
    private static class ToDegrees extends AbstractMathFunction {
	@Override
	public double compute(double value) {
	    return Math.toDegrees(value);
	}

	@Override
	public String toString() {
	    return TODEGREES;
	}
    }

    /**
     * Multiplies by π/180, so 180.0 gives Math.PI.
     */
    private static class ToRadians extends AbstractMathFunction {
	@Override
	public double compute(double value) {
	    return Math.toRadians(value);
	}

	@Override
	public String toString() {
	    return TORADIANS;
	}
    }

    @Override
    public OperationType getType() {
	// Reported as UNARY because every function here takes one operand.
	return OperationType.UNARY;
    }
}
