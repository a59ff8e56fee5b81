/*
 * Places ticks at whole powers of the axis's logarithmic base and sub ticks at multiples inside
 * each decade. update() computes steps first, then sub steps, which walk the steps array, and
 * then, if no format has been set, tunes the number format from the range minimum. The base comes
 * from the axis's LogarithmicAxisTransformer, and getTransformer throws when the axis has none. A
 * non-positive minimum is treated as 1, and a NaN or infinite maximum leaves both arrays empty.
 */
package cern.jdve.scale;

import cern.jdve.LogarithmicAxisTransformer;
import cern.jdve.StepsDefinition;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DoubleArray;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class LogarithmicStepsDefinition extends StepsDefinition {
    public static final String PROPERTY_NUMBER_FORMAT = "numberFormat";
    private NumberFormat numberFormat;
    /**
     * Cleared by setNumberFormat; while true, update reshapes numberFormat in place.
     */
    private boolean autoNumberFormat = true;
    private final DoubleArray steps;
    private final DoubleArray subSteps;

    public LogarithmicStepsDefinition() {
        this.steps = new DoubleArray();
        this.subSteps = new DoubleArray();

        // use the US decimal separator regardless of the default locale
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        this.numberFormat = new DecimalFormat("#.##", symbols);
    }

    public NumberFormat getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(NumberFormat numberFormat) {
        this.numberFormat = numberFormat;
        autoNumberFormat = false;
        firePropertyChange(PROPERTY_NUMBER_FORMAT, null, numberFormat);
    }

    public String computeLabel(double value) {
        return numberFormat.format(value);
    }

    public double round(double value) {
        try {
            // Rounds by formatting and parsing back: with "#.##", 3.14159 becomes 3.14.
            return Double.parseDouble(computeLabel(value));
        } catch (NumberFormatException nfex) {
            // the label cannot be parsed, keep the value unrounded
        }

        return value;
    }

    public DoubleArray getSteps() {
        return steps;
    }

    public DoubleArray getSubSteps() {
        return subSteps;
    }

    public void update() {
        if (null == getScale() || null == getScale().getAxis())
            return;

        // Sub steps are computed after steps because they iterate over the steps array.
        computeStepsArray();
        computeSubStepsArray();

        if (autoNumberFormat) {
            adjustNumberFormat();
        }
    }

    /**
     * 
     * @return the logarithmic transformer of the axis
     * 
     * @throws IllegalStateException
     *             if no transformer is associated with the axis
     */
    private LogarithmicAxisTransformer getTransformer() {
        // A transformer of another type fails here with ClassCastException before the null check.
        LogarithmicAxisTransformer transformer = (LogarithmicAxisTransformer) getScale().getAxis().getTransformer();

        if (null == transformer) {
            throw new IllegalStateException(
                "Logarithmic steps defininition can be used "
                    + "only if the LogarithmicAxisTransformer is associated with the axis!");
        }

        return transformer;
    }

    private void computeStepsArray() {
        steps.clear();

        DataRange range = getRange();
        // Returns only when the range is both undefined and of zero length.
        if (!range.isDefined() && (range.getLength() == 0d)) {
            return;
        }

        LogarithmicAxisTransformer transformer = getTransformer();
        double logBase = transformer.getLogBase();

        double min = range.getMin();
        double max = range.getMax();

        // A non-positive minimum has no logarithm, so ticks start from base^0 = 1.
        if (min <= 0) {
            min = 1;
        }

        if (max <= 0) {
            return;
        }

        // skip ranges with a NaN or infinite maximum
        if (isInfiniteOrNaN(max)) {
            return;
        }

        // Example with base 10 and range 0.35 to 300: log10(0.35) is about -0.46, ceil gives
        // exponent 0, and the loop adds 1, 10 and 100.
        int exponent = (int) Math.ceil(Math.log(min) / Math.log(logBase));
        double step = Math.pow(logBase, exponent);

        // Each step is taken directly as a power of the exponent rather than by repeated
        // multiplication.
        for (; step <= max; exponent++ , step = Math.pow(logBase, exponent)) {
            steps.add(step);
        }
    }

    private void computeSubStepsArray() {
        subSteps.clear();

        DataRange range = getRange();
        if (!range.isDefined() && (range.getLength() == 0d)) {
            return;
        }

        // skip ranges with a NaN or infinite bound
        if (isInfiniteOrNaN(range.getMax()) || isInfiniteOrNaN(range.getMin())) {
            return;
        }

        LogarithmicAxisTransformer transformer = getTransformer();
        double logBase = transformer.getLogBase();

        // A non-positive min is replaced by 1, as for the steps.
        double min = range.getMin();
        if (min <= 0) {
            min = 1;
        }

        // Sub ticks before the first step start in the decade holding min: for min 0.35, exponent
        // -1 and factor 4 give multiples of 0.1 from 0.4 up to below 1.
        int exponent = (int) Math.floor(Math.log(min) / Math.log(logBase));

        int firstSubStepFactor = (int) Math.ceil(min / Math.pow(logBase, exponent));

        double subStep = Math.pow(logBase, exponent) * firstSubStepFactor;
        double firstStep = Math.pow(logBase, exponent + 1);

        while ((subStep < range.getMax()) && (subStep < firstStep)) {
            subSteps.add(subStep);
            subStep = subStep + Math.pow(logBase, exponent);
        }

        // Inside each decade the sub ticks are 2, 3 and further multiples of the step, below both
        // the next step and the range max: with step 100 and max 300 only 200 is added.
        for (int i = 0; i < steps.getSize(); i++) {
            double step = steps.get(i);
            double nextStep = step * logBase;

            subStep = step * 2;

            while ((subStep < range.getMax()) && (subStep < nextStep)) {
                subSteps.add(subStep);
                subStep = subStep + step;
            }
        }
    }

    private void adjustNumberFormat() {
        DataRange range = getRange();

        if (!range.isDefined()) {
            return;
        }

        // The cast holds because autoNumberFormat is only true while numberFormat is still the
        // DecimalFormat built in the constructor.
        DecimalFormat format = (DecimalFormat) numberFormat;
        // The magnitude of the minimum is truncated toward zero; non-negative magnitudes get
        // "#.##", -1 to -6 allow that many fraction digits, and smaller ones switch to scientific
        // notation.
        int log10 = (int) (Math.log(range.getMin()) / Math.log(10));

        if (log10 >= 0) {
            format.applyPattern("#.##");
        } else if (log10 > -7) {
            format.setMaximumFractionDigits(-log10);
        } else {
            format.applyPattern("0.######E0");
        }
    }


    private static boolean isInfiniteOrNaN(double value) {
        return Double.isNaN(value) || Double.isInfinite(value);
    }

}
