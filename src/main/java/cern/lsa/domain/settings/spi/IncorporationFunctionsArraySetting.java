package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.ImmutableDiscreteFunctionsArray;
import cern.accsoft.commons.value.Point;
import cern.accsoft.commons.value.spi.PointImpl;
import cern.accsoft.commons.value.spi.function.DiscreteFunctionPointImpl;
import cern.accsoft.commons.value.spi.function.DiscreteFunctionsArrayImpl;

/**
 * <p>
 * Immutable implementation of FunctionsArraySetting containing constant DiscreteFunction's with only single point
 * having x as value of DEFAULT_X and values from constructor parameters.
 * </p>
 */
public class IncorporationFunctionsArraySetting extends FunctionsArraySetting {
    private static final long serialVersionUID = 1L;
    private static final double DEFAULT_X = 0.0;

    public IncorporationFunctionsArraySetting(double[] target, double[] correction) {
        Assert.argNotNull(target, "target");
        Assert.argNotNull(correction, "correction");
        // Each element needs one target and one correction, so arrays of different lengths are
        // rejected.
        Assert.isTrue(target.length == correction.length, "Target and correction must be of the same size. " +
                "Target size: " + target.length + ", correction size: " + correction.length);

        // This calls the superclass setters directly because the overrides in this class always
        // throw.
        super.setTargetValue(createFunctionArray(target));
        super.setCorrectionValue(createFunctionArray(correction));
    }

    private static ImmutableDiscreteFunctionsArray createFunctionArray(final double[] values) {
        ImmutableDiscreteFunction[] functions = new ImmutableDiscreteFunction[values.length];
        for (int index = 0; index < values.length; index++) {
            functions[index] = createFunction(values[index]);
        }
        return new DiscreteFunctionsArrayImpl(functions);
    }

    private static ImmutableDiscreteFunction createFunction(final double value) {
        // Each value becomes a one-point function at x = 0.0. For example, target {1.5, 2.0} gives
        // two functions with points (0.0, 1.5) and (0.0, 2.0).
        Point point = new PointImpl(DEFAULT_X, value);
        return new DiscreteFunctionPointImpl(new Point[] { point });
    }

    /**
     * @return Function's array containing always single point with X as DEFAULT_X
     */
    @Override
    public ImmutableDiscreteFunctionsArray getValue() {
        return (ImmutableDiscreteFunctionsArray) super.getValue();
    }

    /**
     * @return Function's array containing always single point with X as DEFAULT_X
     */
    @Override
    public ImmutableDiscreteFunctionsArray getTargetValue() {
        return (ImmutableDiscreteFunctionsArray) super.getTargetValue();
    }

    /**
     * Single point functions array is always returned.
     * 
     * @return Function's array containing always single point with X as DEFAULT_X
     */
    @Override
    public ImmutableDiscreteFunctionsArray getCorrectionValue() {
        return (ImmutableDiscreteFunctionsArray) super.getCorrectionValue();
    }

    @Override
    public void setTargetValue(ImmutableDiscreteFunctionsArray discreteFunctionsArray) {
        // Values are fixed at construction; any later change is rejected.
        throw new UnsupportedOperationException("Incorporation FunctionsArraySetting is immutable");
    }

    @Override
    public void setCorrectionValue(ImmutableDiscreteFunctionsArray discreteFunctionsArray) {
        throw new UnsupportedOperationException("Incorporation FunctionsArraySetting is immutable");
    }
}
