package cern.accsoft.gui.beans;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * the StepSlider has its own UI so the thumb can be snapped
 * to the closest value to every side to align the thumb with the
 * ticks.<br>
 * The BasicSliderUI shows the Thumb always at the right position of
 * the value. this means, you will never see, that only a defined
 * value is allowed to be selected, because you will always see the
 * same thumb position for the same value.<br>
 * The UI also shows, that values between (less then next, greater
 * than previous possible slider-position) have the same effect.<br>
 * The StepDslider whishes the thumb NOT to get any steps in between,
 * so you can immediately see the selected value.
 *
 */

class StepSliderUI extends BasicSliderUI {

    public StepSliderUI(JSlider b) {
        super(b);
    }

    /**
     * Calculate the new location for our new Thumb-Position,
     * that was calculated by the Model
     */
    protected void calculateThumbLocation() {
        if (slider.getSnapToTicks()) {
            int sliderValue = slider.getValue();
            int snappedMinorTickValue =
                sliderValue;
            int snappedMajorTickValue =
                sliderValue;
            int majorTickSpacing = slider.getMajorTickSpacing();

            int minorTickSpacing = slider.getMinorTickSpacing();

            if (minorTickSpacing > 0) {
                // Only values off the minor tick grid need snapping.
                if ((sliderValue - slider.getMinimum()) % minorTickSpacing != 0) {
                    float temp = (float) (sliderValue - slider.getMinimum()) / (float) minorTickSpacing;
                    // Math.round sends halves upward, e.g. minimum 0, spacing 10 and value 15
                    // gives tick 2, so 20.
                    int whichTick = Math.round(temp);
                    snappedMinorTickValue = slider.getMinimum() + (whichTick * minorTickSpacing);
                }
            }

            if (majorTickSpacing > 0) {
                if ((sliderValue - slider.getMinimum()) % majorTickSpacing != 0) {
                    float temp = (float) (sliderValue - slider.getMinimum()) / (float) majorTickSpacing;
                    int whichTick = Math.round(temp);
                    snappedMajorTickValue = slider.getMinimum() + (whichTick * majorTickSpacing);
                }
            }

            int snappedValue =
                sliderValue;
            if (minorTickSpacing > 0 && majorTickSpacing > 0) {
                // On equal distance the major tick value wins.
                if (Math.abs(sliderValue - snappedMinorTickValue) < Math.abs(sliderValue - snappedMajorTickValue)) {
                    snappedValue = snappedMinorTickValue;
                } else {
                    snappedValue = snappedMajorTickValue;
                }
            } else if (minorTickSpacing > 0) {
                snappedValue = snappedMinorTickValue;
            } else if (majorTickSpacing > 0) {
                snappedValue = snappedMajorTickValue;
            } else {
                // Without any tick spacing nothing is snapped, and the thumb is placed at the
                // current value.
                snappedValue = sliderValue;
            }

            if (snappedValue != sliderValue) {
                // Setting the value here pushes the slider onto the tick before the thumb is
                // placed.
                slider.setValue(snappedValue);
            }
        }

        if (slider.getOrientation() == JSlider.HORIZONTAL) {
            int valuePosition = xPositionForValue(slider.getValue());

            // The thumb is centred on the pixel of the current value.
            thumbRect.x = valuePosition - (thumbRect.width / 2);
            thumbRect.y = trackRect.y;
        } else {
            int valuePosition = yPositionForValue(slider.getValue());

            thumbRect.x = trackRect.x;
            thumbRect.y = valuePosition - (thumbRect.height / 2);
        }

    }
}
