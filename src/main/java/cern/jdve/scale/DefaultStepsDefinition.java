/*
 * Computes evenly spaced numeric ticks and their labels for a linear scale. update() either copies
 * tick positions from a master scale through pixel coordinates, or picks a 1-2-5 step unit from
 * the range length, enlarges it until the labels fit the plot width (x axis) or height (y axis),
 * then lays ticks on multiples of the unit and fills sub steps between them. The unit chosen for a
 * range length is cached, and label text is cached per value; automatic number format changes
 * clear the label cache. unitMod is state shared between the unit computation and the enlargement
 * loop and tracks the mantissa of the current unit.
 */
package cern.jdve.scale;

import cern.jdve.CoordinateSystem;
import cern.jdve.Scale;
import cern.jdve.StepsDefinition;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DoubleArray;

import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class DefaultStepsDefinition extends StepsDefinition {
    public static final String PROPERTY_NUMBER_FORMAT = "numberFormat";
    public static final String PROPERTY_AUTO_STEP_UNIT = "autoStepUnit";
    public static final String PROPERTY_AUTO_SUB_STEP_UNIT = "autoSubStepUnit";
    public static final String PROPERTY_STEP_UNIT = "stepUnit";
    public static final String PROPERTY_SUB_STEP_UNIT =
        "subStepUnit";
    /**
     * The shared formats use US symbols, so the decimal separator is a dot in any locale;
     * automatic mode switches numberFormat among these three instances.
     */
    private static final DecimalFormatSymbols SYMBOLS = new DecimalFormatSymbols(Locale.US);
    private static final DecimalFormat FORMAT_1 = new DecimalFormat("0.######E0", SYMBOLS);
    private static final DecimalFormat FORMAT_2 = new DecimalFormat("#.##", SYMBOLS);
    private static final DecimalFormat FORMAT_3 = new DecimalFormat("#.######", SYMBOLS);
    private NumberFormat numberFormat;
    /**
     * Cleared by setNumberFormat, after which the range no longer changes the format.
     */
    private boolean autoNumberFormat = true;
    private boolean autoStepUnit = true;
    private boolean autoSubStepUnit = true;
    private double stepUnit = 0.0;
    private double subStepUnit = 0.0;
    private int subStepCount = 0;
    private DoubleArray steps;
    private final DoubleArray subSteps;
    /**
     * Mantissa of the current step unit, 1, 2 or 5; set by computeDefaultStepUnit and advanced by
     * computeStepUnit(double) along the 1, 2, 5, 10 sequence.
     */
    private int unitMod = 0;
    /**
     * When set, update copies ticks from this scale instead of computing its own.
     */
    private Scale masterScale;

    public DefaultStepsDefinition() {
        super();
        this.steps = new DoubleArray();
        this.subSteps = new DoubleArray();
        this.numberFormat = FORMAT_2;
    }

    public NumberFormat getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(NumberFormat numberFormat) {
        this.numberFormat = numberFormat;
        autoNumberFormat = false;
        firePropertyChange(PROPERTY_NUMBER_FORMAT, null, numberFormat);
    }

    public boolean isAutoStepUnit() {
        return autoStepUnit;
    }

    public void setAutoStepUnit(boolean autoStepUnit) {
        this.autoStepUnit = autoStepUnit;
        firePropertyChange(PROPERTY_AUTO_STEP_UNIT, null, autoStepUnit);
    }

    public boolean isAutoSubStepUnit() {
        return autoSubStepUnit;
    }

    public void setAutoSubStepUnit(boolean autoSubStepUnit) {
        this.autoSubStepUnit = autoSubStepUnit;
        firePropertyChange(PROPERTY_AUTO_SUB_STEP_UNIT, null, autoSubStepUnit);
    }

    public double getStepUnit() {
        return stepUnit;
    }

    public void setStepUnit(double newStepUnit) {
        setupStepUnit(newStepUnit);
        // An explicit unit disables automatic units, so later updates keep it; two change events
        // fire, one for the auto flag and one for the unit.
        setAutoStepUnit(false);
        firePropertyChange(PROPERTY_STEP_UNIT, null, new Double(stepUnit));
    }

    public double getSubStepUnit() {
        return subStepUnit;
    }

    public void setSubStepUnit(double newSubStepUnit) {
        // Also recomputes subStepCount from the current stepUnit, so the step unit should be set
        // first when both are set.
        setupSubStepUnit(newSubStepUnit);
        setAutoSubStepUnit(false);
        firePropertyChange(PROPERTY_SUB_STEP_UNIT, null, new Double(subStepUnit));
    }

    public int getSubStepCount() {
        return subStepCount;
    }

    public void setSubStepCount(int newSubStepCount) {
        // If subStepUnit is positive, computeSubStepsArray derives the count from it and overrides
        // the value set here.
        setupSubStepCount(newSubStepCount);
        setAutoSubStepUnit(false);
    }

    public String computeLabel(double value) {
        Double val = new Double(value);
        // Labels are cached per value; the cache is cleared when automatic formatting picks
        // another format.
        String label = getCachedLabel(val);

        if (null == label) {
            label = numberFormat.format(value);
            addLabelToCache(val, label);
        }

        return label;
    }

    public double round(double value) {
        // Keeps two digits more than the format shows: with the default two fraction digits the
        // factor is 10^4, so 1.234567 becomes 1.2346.
        int precision = numberFormat.getMaximumFractionDigits() + 2;
        double factor = Math.pow(10, precision);

        return Math.round(value * factor) / factor;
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

        // With a master scale the sub steps are not recomputed and keep their previous content.
        if (null != masterScale) {
            steps = computeStepsArrayFromMasterScale();
        } else {
            // The step unit is settled before the sub unit because setupSubStepUnit divides by
            // stepUnit.
            if (isAutoStepUnit()) {
                setupStepUnit(computeStepUnit());
            }

            if (isAutoSubStepUnit()) {
                setupSubStepUnit(computeSubStepUnit());
            }

            steps = computeStepsArray(stepUnit);
            computeSubStepsArray();
        }
    }

    public void update(Scale masterScale) {
        // The master stays set for later update() calls; passing null returns to computing steps
        // here.
        this.masterScale = masterScale;
        update();
    }

    private void setupStepUnit(double newStepUnit) {
        stepUnit = newStepUnit;
    }

    private void setupSubStepUnit(double newSubStepUnit) {
        this.subStepUnit = newSubStepUnit;
        // Example: stepUnit 2 and sub unit 0.5 give 3, the sub ticks strictly between two steps; a
        // zero sub unit gives 0.
        subStepCount = subStepUnit == 0.0 ? 0 : ((int) (stepUnit / subStepUnit)) - 1;
    }

    private void setupSubStepCount(int newSubStepCount) {
        this.subStepCount = newSubStepCount;
    }

    private double computeDefaultStepUnit() {
        // log10(range)
        double range = getRange().getLength();

        if (range == 0)
            return 0;

        // Order of magnitude of the range: 37 gives 1, 0.03 gives -2, 1.5 gives 0.
        double log10ofRange = Math.floor(Math.log(Math.abs(range)) / Math.log(10));

        if (autoNumberFormat) {
            adjustNumberFormat((int) log10ofRange);
        }

        // case 0.2, 0.5, 1
        if (log10ofRange == 0) {
            // Example: range 1.5 gives unit 0.2, range 4 gives 0.5, range 8 gives 1.
            if (range <= 2) {
                unitMod = 2;

                return 0.2;
            }

            if (range <= 5) {
                unitMod = 5;

                return 0.5;
            }

            unitMod = 1;
            return 1;
        }

        // case 0.2, 0.5, 1 * pow(10, log10ofRange)
        double pow10ofRange = Math.pow(10, log10ofRange);
        // The range in units of its magnitude, so 0.03 gives 3 and 37 gives 3.7.
        double nbOf10Units = range / pow10ofRange;

        if (log10ofRange < 0) {
            // Example: range 0.03 has nbOf10Units 3 and gives 5 * 0.01 / 10 = 0.005 with unitMod
            // 5.
            if (nbOf10Units <= 1) {
                unitMod = 2;

                return 2 * pow10ofRange / 10.0;
            }

            if (nbOf10Units <= 5) {
                unitMod = 5;

                return 5 * pow10ofRange / 10.0;
            }

            unitMod = 1;

            return pow10ofRange;
        }

        // case 1, 2, 5 * pow(10, log10ofRange-1)
        if (nbOf10Units < 1) {
            unitMod = 1;

            return pow10ofRange / 10.0;
        }

        // Example: range 150 has nbOf10Units 1.5 and gives 20 with unitMod 2; range 37 falls to
        // the next branch and gives 5.
        if (nbOf10Units < 2) {
            unitMod = 2;

            return 2 * pow10ofRange / 10.0;
        }

        if (nbOf10Units < 5) {
            unitMod = 5;

            return 5 * pow10ofRange / 10.0;
        }

        unitMod = 1;

        return pow10ofRange;
    }

    /**
     * With automatic sub units update stores 0 here, which sets subStepCount to 0, so
     * computeSubStepsArray adds nothing.
     */
    private double computeSubStepUnit() {
        // sub-steps are not computed automatically
        return 0.0;
    }

    protected boolean isXScale() {
        // Decides whether labels are fitted by total width or by total height.
        return getScale().getAxis().isXAxis();
    }

    private double computeStepUnit() {
        Double rangeLength = new Double(getRange().getLength());

        // A cache hit skips computeDefaultStepUnit, so the number format is adjusted here from the
        // same magnitude that method would have used.
        Double cachedUnit = getCachedUnit(rangeLength);
        if (cachedUnit != null) {
            double length = rangeLength.doubleValue();
            if (autoNumberFormat && length != 0) {
                adjustNumberFormat((int) Math.floor(Math.log(Math.abs(length)) / Math.log(10)));
            }
            return cachedUnit.doubleValue();
        }

        double stepUnit = 0;
        if (isXScale()) {
            stepUnit = computeXStepUnit();
        } else {
            stepUnit = computeYStepUnit();
        }

        // The unit is cached by range length alone, so another plot size with the same range
        // reuses it.
        addUnitToCache(rangeLength, stepUnit);

        return stepUnit;
    }

    private double computeXStepUnit() {
        double unit = computeDefaultStepUnit();
        Rectangle plotRect = getPlotRect();
        // Without a usable plot rectangle the default unit is kept unchanged.
        if (plotRect == null || unit == 0 || plotRect.height <= 0 || plotRect.width <= 0) {
            return unit;
        }

        int plotRectWidth = plotRect.width;

        // computeStepsArray refills the shared steps field; update overwrites it afterwards using
        // the final unit.
        DoubleArray stepsArray = computeStepsArray(unit);
        int stepLabelsWidth = computeTotalStepLabelsWidth(stepsArray);

        // enlarge the unit until the labels fit into the plot width
        while ((stepLabelsWidth > plotRectWidth) && (stepsArray.getSize() > 1)) {
            unit = computeStepUnit(unit);
            stepsArray = computeStepsArray(unit);
            stepLabelsWidth = computeTotalStepLabelsWidth(stepsArray);
        }

        // If even a single tick does not fit, unit 0 makes computeStepsArray return no ticks.
        if (stepsArray.getSize() <= 1 && stepLabelsWidth > plotRectWidth) {
            unit = 0;
        }

        return unit;
    }

    private double computeYStepUnit() {
        double unit = computeDefaultStepUnit();
        Rectangle plotRect = getPlotRect();
        if (plotRect == null || plotRect.height <= 0 || plotRect.width <= 0) {
            return unit;
        }

        int plotRectHeight = plotRect.height;

        DoubleArray stepsArray = computeStepsArray(unit);
        int stepLabelsHeight = computeTotalStepLabelsHeight(stepsArray);

        // Same enlargement as for x, measured against the plot height.
        while ((stepLabelsHeight > plotRectHeight) && (stepsArray.getSize() > 1)) {
            unit = computeStepUnit(unit);
            stepsArray = computeStepsArray(unit);
            stepLabelsHeight = computeTotalStepLabelsHeight(stepsArray);
        }

        if (stepsArray.getSize() <= 1 && stepLabelsHeight > plotRectHeight) {
            unit = 0;
        }

        return unit;
    }

    private double computeStepUnit(double unit) {
        // From unitMod 1 the unit doubles, from 2 it grows by 2.5, from 5 it doubles: 0.2 becomes
        // 0.5, then 1, then 2.
        if (unitMod == 1) {
            unitMod = 2;

            return unit * 2;
        }

        if (unitMod == 2) {
            unitMod = 5;

            return (unit / 2) * 5;
        }

        unitMod = 1;

        return unit * 2;
    }

    private DoubleArray computeStepsArrayFromMasterScale() {
        assert masterScale != null;

        // Master ticks go to pixel positions through the master's coordinate system and back to
        // values through this scale's own, so both scales put ticks at the same vertical
        // positions.
        DoubleArray masterStepsArray = masterScale.getStepsDefinition().getSteps();

        int axisIndex = getAxisIndex(masterScale.getAxis());
        CoordinateSystem masterCoordinateSystem = getScale().getChart().getCoordinateSystem(axisIndex);

        if (masterScale.getAxis().getRange().isDefined() && getScale().getAxis().getRange().isDefined()) {
            int[] stepsInPixels = masterCoordinateSystem.yToDisplay(masterStepsArray);
            axisIndex = getAxisIndex(masterScale.getAxis());

            CoordinateSystem coordSystem = getScale().getChart().getCoordinateSystem(getAxisIndex(getScale().getAxis()));

            return coordSystem.yToData(stepsInPixels, false);
        }

        // With either range undefined there are no ticks.
        return new DoubleArray(0);
    }

    private DoubleArray computeStepsArray(double unit) {
        // Clears and refills the steps field in place and returns it, so every caller shares that
        // array.
        steps.empty();

        if (unit == 0) {
            return steps;
        }

        DataRange range = getRange();
        // Example: min -3.2, max 7, unit 2: firstStep is -2, delta 1.2, and (10.2 - 1.2) / 2 = 4.5
        // truncates to 4, giving five ticks -2, 0, 2, 4, 6.
        double firstStep = Math.ceil(range.getMin() / unit) * unit;
        double delta = firstStep - range.getMin();

        int numberOfSteps = ((int) ((range.getLength() - delta) / unit)) + 1;

        steps.ensureCapacity(numberOfSteps);
        for (int i = 0; i < numberOfSteps; i++) {
            steps.add(firstStep + i * unit);
        }

        return steps;
    }

    private void computeSubStepsArray() {
        subSteps.empty();

        // Needs at least one step and either a positive sub unit or a positive count.
        if (!((steps.getSize() > 0) && ((subStepUnit > 0) || (subStepCount > 0)))) {
            return;
        }

        double subUnit = subStepUnit;
        // A positive sub unit wins and redefines the count; otherwise the count splits each step,
        // so stepUnit 2 with count 4 gives a sub unit of 0.5.
        if (subStepUnit > 0) {
            subStepCount = (subStepUnit == 0.0) ? 0 : ((int) (stepUnit / subStepUnit));
        } else {
            subUnit = stepUnit / subStepCount;
        }

        int stepsCount = steps.getSize();
        DataRange range = getRange();
        double axisMax = range.getMax();
        double axisMin = range.getMin();

        // Example with axis -3.2 to 7, first step -2 and sub unit 0.5: two sub ticks, -3 and -2.5,
        // come before the first step.
        int nbOfSubSteps = (int) ((steps.get(0) - axisMin) / subUnit);
        double firstSubStep = Math.ceil(axisMin / subUnit) * subUnit;

        // Before first Step
        for (int i = 0; i < nbOfSubSteps; i++) {
            subSteps.add(firstSubStep + i * subUnit);
        }

        // Between two steps
        for (int i = 0; i < (stepsCount - 1); i++) {
            // With count 4 and sub unit 0.5 this adds step + 0.5, + 1 and + 1.5, stopping short of
            // the next step.
            for (int j = 1; j < subStepCount; j++) {
                subSteps.add(steps.get(i) + (j * subUnit));
            }
        }

        // After last step
        double lastStep = steps.get(steps.getSize() - 1);
        // With max 7 and last step 6 this adds 6.5 and 7.
        nbOfSubSteps = (int) ((axisMax - lastStep) / subUnit);

        for (int i = 1; i <= nbOfSubSteps; i++) {
            subSteps.add(lastStep + (i * subUnit));
        }
    }

    private void adjustNumberFormat(int log10ofRange) {
        NumberFormat nf = this.numberFormat;

        // Magnitudes above 4 or below -4 use scientific notation, -4 to -2 allow six fraction
        // digits, and the rest two.
        if (log10ofRange > 0) {
            if (log10ofRange > 4) {
                this.numberFormat = FORMAT_1;
            } else {
                this.numberFormat = FORMAT_2;
            }
        } else if (log10ofRange < -4) {
            this.numberFormat = FORMAT_1;
        } else if (log10ofRange < -1) {
            this.numberFormat = FORMAT_3;
        } else {
            this.numberFormat = FORMAT_2;
        }

        // Cached labels were made with the old format, so they are dropped when it changes.
        if (nf != this.numberFormat) {
            clearLabelsCache();
        }
    }
}
