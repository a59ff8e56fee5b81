package cern.accsoft.gui.beans;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultBoundedRangeModel;

/**
 * This BoundedRangeModel makes sure that you can only select those values
 * that are predefined to be selected.<br>
 * The possible values are defined via <code>setStep(int)</code>: every step starting at the minimum,
 * plus the maximum itself.<br>
 * A value that is set is always moved to the closest possible value. If the next lower and the
 * next higher possible value are equally close, the higher one is taken.
 */

class StepAdjustableSliderModel extends DefaultBoundedRangeModel {

    private int step;
    private List<Integer> possibleValuesList = new ArrayList<>();

    /**
     * constructs the model.
     */
    public StepAdjustableSliderModel() {
        // Fills the list once, so setValue never sees it empty.
        setStep(1);
    }

    /**
     * Set the slider value to the possible value closest to the given one.
     * If both neighbouring possible values are equally close, the higher one is used.
     */
    public void setValue(int valueArg) {
        // The first set clamps the argument into minimum..maximum, so the search below always
        // finds an entry at or above the value, since the list ends with the maximum.
        super.setValue(valueArg);

        int possibleValue;
        int value = getValue();
        int i = 0;

        while ((possibleValue = possibleValuesList.get(i++).intValue()) < value);

        // When the first entry already matches, there is no lower neighbour to compare against.
        if (possibleValuesList.get(0).intValue() != possibleValue) {
            // Step back past the post-increment and the found entry, to the next lower possible
            // value.
            i -= 2;
            // A strict comparison sends ties to the higher value, e.g. step 10, value 15 picks 20
            // over 10.
            if ((value - possibleValuesList.get(i).intValue()) < (possibleValue - value)) {
                possibleValue = possibleValuesList.get(i).intValue();
            }
        }
        super.setValue(possibleValue);
    }

    /**
     * return the step.
     * @return int step
     */
    int getStep() {
        return step;
    }

    /**
     * set the step.
     * @param value int
     */
    void setStep(int value) {
        this.step = value;
        calcPossibleValues();
    }

    /**
     * calculate possible slider values concerning the actual step and min / max of this model.<br>
     * Puts them into a internal Arraylist.<br>
     * Sets the first value to be the minimum, the last to be the maximum.
     */
    void calcPossibleValues() {
        possibleValuesList.clear();
        // With minimum 0, maximum 25 and step 10 this yields 0, 10, 20; the maximum is appended
        // afterwards.
        for (int possibleValue = super.getMinimum(); possibleValue <= super.getMaximum(); possibleValue += step) {
            possibleValuesList.add(Integer.valueOf(possibleValue));
        }
        if (possibleValuesList.get(possibleValuesList.size() - 1).intValue() != super.getMaximum()) {
            possibleValuesList.add(Integer.valueOf(super.getMaximum()));
        }

    }

}
