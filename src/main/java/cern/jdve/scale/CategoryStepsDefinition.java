/*
 * Places ticks and labels on a category axis. On the x axis, update() takes one tick per point of
 * the chart's DataSet, starting at the first x value and spaced by the gap between the first two,
 * shifted by half a step when stepBetweenCategory is set. computeLabel() maps a tick value back to
 * a point index and returns the category name, the DataSet's data label or the index. On the y
 * axis each DataSet of the chart's DataSource gets two ticks, and only the even one carries a
 * name. getSteps() only reflects the current chart after update() has run, and no code here adds
 * sub steps.
 */
package cern.jdve.scale;

import cern.jdve.StepsDefinition;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DoubleArray;

public class CategoryStepsDefinition extends StepsDefinition {
    public static final String PROPERTY_CATEGORY_NAMES = "categoryNames";
    public static final String PROPERTY_DATASET = "dataSet";
    public static final String PROPERTY_STEP_BETWEEN_CATEGORY = "stepBetweenCategory";

    private final DoubleArray steps = new DoubleArray();
    private final DoubleArray subSteps = new DoubleArray();
    private DataSet dataSet;
    private String[] categoryNames;
    /**
     * When true, x ticks sit halfway between categories instead of on them; the no-argument
     * constructor sets it to true.
     */
    private boolean stepBetweenCategory;


    public CategoryStepsDefinition() {
        this(true);
    }

    /**
     * A constructor that determines if the grid can be shown between two categories.
     *
     * @param stepBetweenCategory if <code>true</code> then the grid is shown between two categories.
     */
    public CategoryStepsDefinition(boolean stepBetweenCategory) {
        this.stepBetweenCategory = stepBetweenCategory;
    }

    public CategoryStepsDefinition(boolean stepBetweenCategory,
                                   String[] categoryNames) {
        this(stepBetweenCategory);
        AssertUtils.notNull("categories", categoryNames);

        this.categoryNames = categoryNames;
    }

    public CategoryStepsDefinition(boolean stepBetweenCategory,
                                   DataSet dataSet) {
        this(stepBetweenCategory);
        AssertUtils.notNull("dataSet", dataSet);

        this.dataSet = dataSet;
    }

    public void setCategoryNames(String[] categoryNames) {
        AssertUtils.notNull("categories", categoryNames);

        this.categoryNames = categoryNames;
        // The change event is fired with null as the old value.
        firePropertyChange(PROPERTY_CATEGORY_NAMES, null, categoryNames);
    }

    public void setDataSet(DataSet dataSet) {
        AssertUtils.notNull("dataSet", dataSet);

        this.dataSet = dataSet;
        firePropertyChange(PROPERTY_DATASET, null, dataSet);
    }

    public DataSet getDataSet() {
        return this.dataSet;
    }

    public String[] getCategoryNames() {
        return categoryNames;
    }

    public boolean isStepBetweenCategory() {
        return stepBetweenCategory;
    }

    public void setStepBetweenCategory(boolean stepBetweenCategory) {
        this.stepBetweenCategory = stepBetweenCategory;
        firePropertyChange(PROPERTY_STEP_BETWEEN_CATEGORY, null, stepBetweenCategory);
    }

    public String computeLabel(double value) {
        if (getScale().getAxis().isXAxis()) {
            // Example: 2.7 gives index 3, while 2.5 stays at 2, so a tick at 2.5 placed between
            // categories is labelled with category 2.
            int index = (int) value;
            double rest = value - (int) value;

            // for x steps between categories the value is N + 0.5,
            // which must still map to index N
            if (rest > 0.5) {
                ++index;
            }

            // Category names take priority while the index is within the array; beyond it the
            // label comes from the DataSet, or is the index itself when the DataSet has no label
            // for it.
            if (null != categoryNames && index < categoryNames.length) {
                    return categoryNames[index];
            } else {
                String lbl = dataSet.getDataLabel(index);
                return (null != lbl) ? lbl : ("" + index);
            }
        } else {
            // Negative values lie below the first DataSet and get no label.
            if (value < 0) {
                return "";
            } else {
                // Example: 4 gives dataSetIndex 2 and rest 0, so it is labelled with DataSet 2; 5
                // gives rest 0.5 and an empty label.
                double yNormalized = value / 2;
                int dataSetIndex = (int) Math.floor(yNormalized);
                double rest = yNormalized - dataSetIndex;
                // each DataSet covers two y units; only values in the first half
                // [2N, 2N + 1) of that interval get the label of DataSet N
                boolean belongsToDataSet = rest >= 0 && rest < 0.5; 
                if (!belongsToDataSet)
                    return "";
                if (null != categoryNames && dataSetIndex < categoryNames.length) {
                    return categoryNames[dataSetIndex];
                } else {
                    // Without a name for that index, the label is the name of the DataSet at that
                    // position in the chart's DataSource.
                    return getScale().getChart().getDataSource().getDataSet(dataSetIndex).getName();
                }
            }
        }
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

        int stepsCnt = 0;
        double minValue = 0;
        double step = 0;
        if (getScale().getAxis().isXAxis()) {
            if (null == dataSet || dataSet != super.getScale().getChart().getDataSet()) {
                // resynchronise with the chart's current DataSet
                dataSet = super.getScale().getChart().getDataSet();
            }
            if (null == dataSet)
                return;

            // Example: x values 0, 1, 2 give three steps, minValue 0 and step 1; a single point
            // leaves step at 0, so its only tick sits on that point.
            stepsCnt = dataSet.getDataCount();

            if (stepsCnt > 0) {
                minValue = dataSet.getX(0);

                if (stepsCnt > 1) {
                    // x values are assumed to be evenly spaced, so the step
                    // is taken from the first two points
                     step = dataSet.getX(1) - minValue;
                }
            }
        } else {
            DataSource dataSource = getScale().getChart().getDataSource();
            if (null == dataSource)
                return;

            // two steps per category
            stepsCnt = dataSource.getDataSetsCount() * 2 ;
            // Example: three DataSets give six ticks at 0 to 5, and computeLabel names only 0, 2
            // and 4.
            minValue = 0;
            step = 1;
        }

        // The steps array is reused, so earlier ticks are dropped before it is refilled.
        steps.clear();
        // Example with x values 0, 1, 2: steps are 0.5, 1.5 and 2.5 when stepBetweenCategory is
        // set, otherwise 0, 1 and 2; the y axis always takes the second loop.
        if (getScale().getAxis().isXAxis() && stepBetweenCategory) {
            for (int i = 0; i < stepsCnt; i++) {
                steps.add(minValue + step * (i + 0.5));
            }
        } else {
            for (int i = 0; i < stepsCnt; i++) {
                steps.add(minValue + step * i);
            }
        }
    }
}
