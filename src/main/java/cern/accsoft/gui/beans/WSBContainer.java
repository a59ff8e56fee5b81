package cern.accsoft.gui.beans;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.JPanel;

/**
 * This class is a container for buttons. It have to be used only inside the WheelSwitch class.
 * 
 * 
 */
final class WSBContainer extends JPanel {
    private static final long serialVersionUID = 258453946843750089L;

    /**
     * Array containing the wheelswitch buttons.
     */
    private WSButton wheelSwitchButtonArray[] = new WSButton[0];

    /**
     * WheelSwitch containing this container.
     */
    private WheelSwitch wheelSwitch = null;

    /**
     * Arrowtype of the WSContainer.
     */
    private WSArrowType arrowType;

    private String format = "";

    private Dimension buttonDimension = new Dimension(1, 1);

    private double minValue = Double.MIN_VALUE;
    private double maxValue = Double.MAX_VALUE;
    private DecimalFormat decimalFormat = null;

    @Override
    public String toString() {
        return "WSBContainer arrowType=[" + arrowType + "], wheelSwitchButtonArray=[" + getWSButtonCount() + "]";
    }

    /**
     * WSBContainer constructor.
     * 
     * @param whSw Wheel switch containing the container.
     * @param type the container type: UP, DOWN or NONE
     */
    WSBContainer(WheelSwitch whSw, WSArrowType type) {
        super();

        arrowType = type;
        wheelSwitch = whSw;

        decimalFormat = new DecimalFormat();

        setOpaque(false);
        setBackground(Color.RED);

        setLayout(new GridLayout(1, 0, 0, 0));
    }

    /**
     * Rebuilds the buttons of this container for the given format, one button per digit.
     * 
     * @param format the number format, optionally starting with '-' and containing a '.'
     */
    synchronized void setFormat(String format) {
        // The buttons are rebuilt only if the format or either wheel switch bound has changed.
        if (minValue == wheelSwitch.getMinValue() && maxValue == wheelSwitch.getMaxValue() && this.format != null
                && this.format.equals(format)) {
            return;
        }

        this.format = format;
        minValue = wheelSwitch.getMinValue();
        maxValue = wheelSwitch.getMaxValue();

        // A leading '-' marks a sign slot. It is not part of the DecimalFormat pattern. An empty
        // format throws here.
        String pattern = (format.charAt(0) == '-' ? format.substring(1) : format);
        decimalFormat.applyPattern(pattern);

        int arrayLength = format.length();
        String form = format;

        if (format.charAt(0) == '-') {
            form = format.substring(1);
            arrayLength--;
        }

        // Power is the index of the most significant digit's exponent. For example, "-00.00" gives
        // form "00.00", power 2-1=1, four buttons and weights 10, 1, 0.1 and 0.01.
        int power = form.indexOf(".");

        if (power == -1) {
            power = form.length();

        } else {
            arrayLength--;
        }

        power--;

        double weight = Math.pow(10, power);

        // The old buttons are removed before the new array replaces them, so the panel never holds
        // buttons from two formats.
        removeAll();

        wheelSwitchButtonArray = new WSButton[arrayLength];

        int j = 0;

        for (int i = 0; i < format.length(); i++) {
            if (format.charAt(i) == '.' || format.charAt(i) == '-') {
                // Sign and point slots get an arrowless placeholder with weight 0. The placeholder
                // is added to the panel but not stored in the array, so the array indices count
                // digits only.
                add(new WSButton(wheelSwitch, buttonDimension, WSArrowType.ARROW_NONE, 0));

            } else {
                wheelSwitchButtonArray[j] = new WSButton(wheelSwitch, buttonDimension, arrowType, weight);

                add(wheelSwitchButtonArray[j]);
                weight /= 10;
                // New buttons take the container's current enabled state.
                wheelSwitchButtonArray[j].setEnabled(isEnabled());
                j++;
            }
        }

        arrayLength--;

        updateButtonsState();
        updateToolTipText();
    }

    /**
     * @return the wheelSwitchButtonArray.
     */
    synchronized WSButton[] getWSButtonArray() {
        // Returns the internal array itself, not a copy.
        return wheelSwitchButtonArray;
    }

    /**
     * To get the number of buttons in this container.
     * 
     * @return the number of buttons in this container.
     */
    int getWSButtonCount() {
        return getWSButtonArray().length;
    }

    /**
     * Checks if the given button is visible.
     * 
     * @param buttonIndex the index of the button to check.
     * @return true if the button is visible.
     */
    boolean isVisibleButton(int buttonIndex) {
        // An out-of-range index returns false instead of throwing.
        if (buttonIndex >= 0 && buttonIndex < getWSButtonCount() && getWSButtonArray()[buttonIndex] != null) {
            return getWSButtonArray()[buttonIndex].isVisible();

        } else {
            return false;
        }
    }

    /**
     * Sets the tooltip of this container and its buttons from the wheel switch bounds.
     */
    public void updateToolTipText() {
        String tooltip = "???";
        // Inverted bounds take priority and give the same warning on every container. A container
        // with no arrow and valid bounds keeps "???".
        if (wheelSwitch.getMinValue() > wheelSwitch.getMaxValue()) {
            tooltip = "Problem: Min value " + wheelSwitch.getMinValue() + " > Max value: "
                    + wheelSwitch.getMaxValue();
        } else if (arrowType == WSArrowType.ARROW_UP) {
            tooltip = "Max value: " + wheelSwitch.getMaxValue();
        } else if (arrowType == WSArrowType.ARROW_DOWN) {
            tooltip = "Min value: " + wheelSwitch.getMinValue();
        }

        setToolTipText(tooltip);
        final WSButton[] wsButtons = getWSButtonArray();
        if (wsButtons != null) {
            for (int i = 0; i < wsButtons.length; i++) {
                if (wsButtons[i] != null) {
                    wsButtons[i].setToolTipText(tooltip);
                }
            }
        }
    }

    /* =========== Setters for LAFT Appearance =========== */

    /**
     * To set the size of the buttons for this container.
     * 
     * @param dim the size of the buttons to set.
     */
    void setButtonDimension(Dimension dim) {
        if (buttonDimension.equals(dim)) {
            return;
        }
        buttonDimension = dim;

        final WSButton[] wsButtons = getWSButtonArray();
        if (wsButtons != null) {
            for (int i = 0; i < wsButtons.length; i++) {
                if (wsButtons[i] != null) {
                    WheelSwitch.setComponentSize(wsButtons[i], dim);
                }
            }
        }
    }

    /**
     * @see java.awt.Component#setBackground(java.awt.Color)
     */
    @Override
    public void setBackground(Color bg) {
        super.setBackground(bg);
        final WSButton[] wsButtons = getWSButtonArray();
        if (wsButtons != null) {
            for (int i = 0; i < wsButtons.length; i++) {
                if (wsButtons[i] != null) {
                    wsButtons[i].setBackground(bg);
                }
            }
        }
    }

    /**
     * @see java.awt.Component#setForeground(java.awt.Color)
     */
    @Override
    public void setForeground(Color fg) {
        super.setForeground(fg);
        final WSButton[] wsButtons = getWSButtonArray();
        if (wsButtons != null) {
            for (int i = 0; i < wsButtons.length; i++) {
                if (wsButtons[i] != null) {
                    wsButtons[i].setForeground(fg);
                }
            }
        }
    }

    /**
     * @param b true if WheelSwitch is enabled, otherwise false.
     * @see java.awt.Component#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);

        final WSButton[] wsButtons = getWSButtonArray();
        if (wsButtons != null) {
            for (int i = 0; i < wsButtons.length; i++) {
                if (wsButtons[i] != null) {
                    wsButtons[i].setEnabled(b);
                }
            }
        }
    }

    /*-****************** Setters for values and bounds *****************-*/

    /**
     * Method to update the graphic state of all buttons in this container. The container is opaque only if the
     * minimum value is greater than the maximum; each button then updates its state from the current value and bounds.
     */
    void updateButtonsState() {
        // Opaque only if min > max
        setOpaque(wheelSwitch.getMinValue() > wheelSwitch.getMaxValue());

        final WSButton[] wsButtons = getWSButtonArray();
        if (wsButtons != null) {
            for (int i = 0; i < wsButtons.length; i++) {
                if (wsButtons[i] != null) {
                    // Every button receives the same value and bounds and decides its own state
                    // from its weight.
                    wsButtons[i].updateButtonState(
                            wheelSwitch.getValue(),
                            wheelSwitch.getMinValue(),
                            wheelSwitch.getMaxValue());
                }
            }
        }
    }
}
